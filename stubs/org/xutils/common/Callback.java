// 替身（stand-in）：xUtils3 的回调接口。
package org.xutils.common;

/**
 * Only CommonCallback is kept here, while xUtils3 declares further callback interfaces.
 */
public interface Callback {
	interface CommonCallback<ResultType> extends Callback {
		void onSuccess(ResultType result);

		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	class CancelledException extends RuntimeException {
		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}

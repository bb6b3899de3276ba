// 替身（stand-in）：xUtils3 在这里的仓库中没有；只有 LwService 调用的成员。
// post 在后台线程把表单经 HTTP 发到 URL，再在主线程交回响应体或错误，随后 onFinished。
package org.xutils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public final class x {
	/**
	 * Both methods do nothing here; xUtils3's init keeps the Application and setDebug sets its
	 * debug flag.
	 */
	public static class Ext {
		// 这里无需保存 Application
		public static void init(Application app) {
		}

		public static void setDebug(boolean debug) {
		}
	}

	public static Http http() {
		return new Http();
	}

	public static class Http {
		@SuppressWarnings("unchecked")
		public <T> void post(final RequestParams params, final Callback.CommonCallback<T> callback) {
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(() -> {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
					conn.setDoOutput(true);
					conn.getOutputStream().write(params.getBody().getBytes("UTF-8"));
					final String body = new String(conn.getInputStream().readAllBytes(), "UTF-8");
					main.post(() -> {
						callback.onSuccess((T) body);
						callback.onFinished();
					});
				} catch (final Exception e) {
					main.post(() -> {
						callback.onError(e, false);
						callback.onFinished();
					});
				}
			}).start();
		}
	}
}

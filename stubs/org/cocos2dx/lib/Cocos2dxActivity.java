// 替身（stand-in）：cocos2d-x 引擎不在此重建；没有 GL 线程，runOnGLThread 在主线程执行。
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}

/*
 * Starts activities from intents the way Android would and drains the main looper. The start test
 * chains these steps for each argument, and LoginTest and PayExample reuse launch, start and run.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 游戏的启动器，在 Robolectric（这里的宿主）中运行：按清单的启动 intent 启动 AppActivity，
 * 再做 Lua 脚本的那一份：以 -Dhandler 和 -Dargs（JSON，多个用 ; 隔开）调用 AppInterface，
 * 让消息循环运行，打印脚本收到的回调。见 README。
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		launch();
		// Defaults to one call with {"platform":"2"} and handler AgentLogin. Arguments are split
		// on ";" without trimming.
		for (String arg : System.getProperty("args", "{\"platform\":\"2\"}").split(";")) {
			System.out.println("call(" + arg + ") = \"" + AppInterface.call(System.getProperty("handler", "AgentLogin"), "onLogin", arg, "login") + "\"");
			run();
		}
		System.out.println("Lua received: " + Cocos2dxLuaJavaBridge.calls);
	}

	/**
	 * The cast requires the manifest's launcher activity to be AppActivity.
	 */
	public static AppActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return (AppActivity) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	// 如 Android 那样启动 intent 所指的 Activity
	public static Activity start(Intent intent) throws Exception {
		// Builds the class named by the intent's component and takes it through create to resume;
		// an intent with no component throws.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	// 运行主线程的消息，并启动其间请求的 Activity
	public static void run() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		// Loops because a started activity may post more work or start another, e.g. a WeChat
		// entry finishing a login.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			start(next);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

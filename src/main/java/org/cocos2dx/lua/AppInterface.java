/*
 * Routes Lua calls to named IHandler objects. The constructor registers the login handler under
 * AgentLogin and stores itself in a static field, which the static call and getActivity read, so
 * an instance must exist before either is used. Answers go back to Lua through jsonCallback.
 */
package org.cocos2dx.lua;

import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;

import com.tencent.msdk.api.LoginRet;

// Lua 脚本调用的 Java 端
public class AppInterface {
	private static AppInterface instance = null;
	public Cocos2dxActivity _activity;
	private HandleAgentLogin agentLogin = new HandleAgentLogin();
	private HashMap<String, IHandler> handlers = new HashMap<String, IHandler>();

	public AppInterface(Cocos2dxActivity activity) {
		_activity = activity;
		handlers.put("AgentLogin", agentLogin);
		// A newer instance replaces the older one in the static field, so static calls reach the
		// latest activity's handlers.
		instance = this;
	}

	public static Cocos2dxActivity getActivity() {
		return instance._activity;
	}

	/**
	 * Lua 经 luaj 调用：name 处理器名，fun 回调函数名，arg JSON 参数，key 回调的键
	 */
	public static String call(String name, String fun, String arg, String key) throws Exception {
		// An unregistered name gives a null handler and a NullPointerException. Otherwise the
		// handler's string result goes straight back to the Lua caller.
		return instance.handlers.get(name).handle(instance, fun, arg, key);
	}

	public void onResume() {
		for (IHandler handler : handlers.values()) {
			handler.onResume();
		}
	}

	// MSDK 的登录通知
	public void loginCallback(LoginRet ret) throws Exception {
		agentLogin.loginCallback(ret);
	}

	public void ShowMsg(final String msg) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(_activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void jsonCallback(String fun, String key, String value) {
		try {
			JSONObject json = new JSONObject();
			// Wraps one key and value, e.g. key "login" and value "true" send {"login":"true"} to
			// the Lua global named by fun.
			json.put(key, value);
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(fun, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

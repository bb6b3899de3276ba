/*
 * Drives the game's login through WGPlatform. handle saves the script callback name and key, then
 * on the UI thread starts either an auto login from local info, shown with a waiting dialog, or a
 * manual login on the platform number given in the JSON argument. loginCallback takes the login
 * result, stores it on the AppActivity, closes the dialog, and shows a message for known error
 * flags. On flag 0 it calls letUserLogin, which reads the login record on the GL thread and
 * replies "true" or "false" through AppInterface.jsonCallback. Those replies use the fun and key
 * saved by the latest handle call.
 */
package org.cocos2dx.lua;

import android.app.ProgressDialog;
import android.util.Log;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import org.json.JSONObject;

class HandleAgentLogin implements IHandler {
	private ProgressDialog mAutoLoginWaitingDlg = null;
	/**
	 * These are set by handle and read by loginCallback and letUserLogin; each new handle call
	 * overwrites them.
	 */
	private String _login_callback_fun = "";
	private String _login_callback_key = "";
	private AppInterface app = null;

	public String handle(AppInterface app, String fun, final String arg, String key) throws Exception {
		this.app = app;
		_login_callback_fun = fun;
		_login_callback_key = key;

		app._activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonArg = new JSONObject(arg);
					Log.e("HandleAgentLogin", arg);
					// Auto login runs only when is_auto_login is the string "true"; any other
					// value or a missing key takes the manual branch. For example,
					// {"platform":"2"} goes manual.
					if (jsonArg.has("is_auto_login") && jsonArg.getString("is_auto_login").equals("true")) { // auto
						startWaiting();
						WGPlatform.WGLoginWithLocalInfo();
					} else { // manual
						// With no "platform" key, no login starts and no reply is ever sent.
						if (jsonArg.has("platform")) {
							int platform = Integer.parseInt(jsonArg.getString("platform"));
							// An unmapped number is only logged; the caller gets no reply.
							if (EPlatform.getEnum(platform) != null) {
								Log.e("HandleAgentLogin",
										jsonArg.getString("platform") + ":" + EPlatform.getEnum(platform).name());
								WGPlatform.WGLogin(EPlatform.getEnum(platform));
							} else {
								Log.e("HandleAgentLogin", "not find platform:" + platform);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		// Returns at once; the login outcome is reported later via jsonCallback.
		return "";
	}

	public void onResume() {

	}

	private void startWaiting() {
		Log.e("HandleAgentLogin", "startWaiting");
		// Any showing dialog is dismissed first, so a second auto login does not stack dialogs.
		stopWaiting();
		mAutoLoginWaitingDlg = new ProgressDialog(AppInterface.getActivity());
		mAutoLoginWaitingDlg.setTitle("\u81ea\u52a8\u767b\u5f55\u4e2d...");

		mAutoLoginWaitingDlg.show();
	}

	private void stopWaiting() {
		Log.e("HandleAgentLogin", "stopWaiting");
		// A dialog that exists but is not showing is left referenced and not cleared.
		if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
			mAutoLoginWaitingDlg.dismiss();
			mAutoLoginWaitingDlg = null;
		}
	}

	public void loginCallback(LoginRet ret) throws Exception {
		Log.e("HandleAgentLogin", "loginCallback,flag=" + ret.flag + ",ret.desc=" + ret.desc + ",userId=" + ret.open_id
				+ ",pf=" + ret.pf + ",fpkey=" + ret.pf_key);
		((AppActivity) AppInterface.getActivity()).login_ret = ret;
		// Every flag except 0 and -2 sends "false". -2 only closes the dialog and sends nothing,
		// while 0 defers the reply to letUserLogin. For example, flag 1001 sends "false" and then
		// shows its message below.
		if (ret.flag != 0 && ret.flag != -2) { // 登录失败：关掉等待框，并把结果告诉游戏
			stopWaiting();
			AppInterface.jsonCallback(_login_callback_fun, _login_callback_key, "false");
		}
		// Failure flags not listed here still get the "false" reply above, just without a message.
		switch (ret.flag) {
		case -3:
			app.ShowMsg("\u8d26\u53f7\u4e0d\u5728\u767d\u540d\u5355\u4e2d");
			break;
		case -2:
			stopWaiting();
			break;
		case -1:
			app.ShowMsg("\u767b\u5f55\u9519\u8bef");
			break;
		case 0:
			stopWaiting();
			letUserLogin();

			break;
		case 1000:
			app.ShowMsg("\u624bQ\u767b\u9646\u5931\u8d25\uff0c\u672a\u83b7\u53d6\u5230accesstoken");
			break;
		case 1001:
			app.ShowMsg("\u53d6\u6d88\u624bQ\u6388\u6743\u767b\u5f55");
			break;
		case 1002:
			app.ShowMsg("\u624bQ\u767b\u9646\u5931\u8d25");
			break;
		case 1003:
			app.ShowMsg("\u7f51\u7edc\u9519\u8bef");
			break;
		case 1004:
			app.ShowMsg("\u8bbe\u5907\u672a\u5b89\u88c5\u624bQ\u5ba2\u6237\u7aef");
			break;
		case 1005:
			app.ShowMsg("\u624bQ\u5ba2\u6237\u7aef\u4e0d\u652f\u6301\u6b64\u63a5\u53e3");
			break;
		case 1006:
			app.ShowMsg("accesstoken\u8fc7\u671f");
			break;
		case 1007:
			app.ShowMsg("paytoken\u8fc7\u671f");
			break;
		case 2000:
			app.ShowMsg("\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
			break;
		case 2001:
			app.ShowMsg("\u5fae\u4fe1\u5ba2\u6237\u7aef\u4e0d\u652f\u6301\u6b64\u63a5\u53e3");
			break;
			
		case 2002:
			app.ShowMsg("\u53d6\u6d88\u5fae\u4fe1\u6388\u6743\u767b\u5f55");
			break;
		case 2004:
			app.ShowMsg("\u5fae\u4fe1\u767b\u5f55\u5931\u8d25");
			break;

		case 2006:
			app.ShowMsg("\u5fae\u4fe1\u5237\u65b0\u7968\u636e\u5931\u8d25");
			break;

		case 2007:
			app.ShowMsg("\u5fae\u4fe1accessToken\u8fc7\u671f");
			break;

		case 2008:
			app.ShowMsg("\u5fae\u4fe1refreshtoken\u8fc7\u671f");
			break;
			
		case 3001:
			app.ShowMsg("\u6e38\u620f\u672c\u5730\u8d26\u53f7\u548c\u62c9\u8d77\u8d26\u53f7\u5747\u65e0\u6cd5\u767b\u9646");
			break;
		case 3002:
			app.ShowMsg("\u4e0d\u5b58\u5728\u5f02\u8d26\u53f7\uff0c\u6e38\u620f\u901a\u8fc7\u62c9\u8d77\u8d26\u53f7\u5feb\u901f\u767b\u9646\u6210\u529f");
			break;
		case 3003:
			app.ShowMsg("\u6e38\u620f\u672c\u5730\u8d26\u53f7\u548c\u62c9\u8d77\u8d26\u53f7\u5b58\u5728\u5f02\u8d26\u53f7");
			break;
		case 3004:
			app.ShowMsg("\u4e0d\u5b58\u5728\u5f02\u8d26\u53f7");
			break;
		}
	}

	public void letUserLogin() {
		// Both reading the record and calling jsonCallback happen on the GL thread.
		AppInterface.getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				final LoginRet ret = new LoginRet();
				WGPlatform.WGGetLoginRecord(ret);
				Log.e("HandleAgentLogin", "letUserLogin,flag: " + ret.flag + "platform:" + ret.platform);
				// For the QQ ids and the WX id, a record flag of 0 replies "true", and anything
				// else logs out and replies "false". Any other platform always logs out and
				// replies "false".
				if (ret.platform == WeGame.QQPLATID || ret.platform == WeGame.QQHALL) {
					if (ret.flag != 0) {
						WGPlatform.WGLogout();
						AppInterface.jsonCallback(_login_callback_fun, _login_callback_key, "false");
					} else {
						Log.e("HandleAgentLogin",
								"userId=" + ret.open_id + ",pf=" + ret.pf + ",fpkey=" + ret.pf_key);
						AppInterface.jsonCallback(_login_callback_fun, _login_callback_key, "true");
					}
				} else if (ret.platform == WeGame.WXPLATID) {
					if (ret.flag != 0) {
						WGPlatform.WGLogout();
						AppInterface.jsonCallback(_login_callback_fun, _login_callback_key, "false");
					} else {
						AppInterface.jsonCallback(_login_callback_fun, _login_callback_key, "true");
					}
				} else {
					WGPlatform.WGLogout();
					AppInterface.jsonCallback(_login_callback_fun, _login_callback_key, "false");
				}
			}
		});

	}

}

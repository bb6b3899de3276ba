// 替身（stand-in）：腾讯 MSDK 的登录服务不在此重建。QQ 登录即成功；微信登录如微信返回时那样
// 拉起本应用的 wxapi.WXEntryActivity。通知如 MSDK 一样稍后在主线程送达。
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.consts.EPlatform;

/**
 * Login results here are made up: loginDone, a method MSDK does not have, builds open_id, pf and
 * pf_key from the enum name instead of taking them from the platform's reply.
 */
public class WGPlatform {
	private static Activity activity;
	private static WGPlatformObserver observer;
	private static LoginRet record = null;

	public static void Initialized(Activity a, WGPlatformObserver o) {
		activity = a;
		observer = o;
	}

	public static void WGLogin(EPlatform platform) {
		if (platform == EPlatform.WeChat) {
			activity.startActivity(new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity"));
		} else {
			loginDone(platform);
		}
	}

	public static void loginDone(EPlatform platform) {
		record = new LoginRet();
		record.platform = platform.val;
		record.desc = "success";
		record.open_id = "open_" + platform.name();
		record.pf = platform.name();
		record.pf_key = "pf_key";
		notifyLogin(record);
	}

	public static void WGLoginWithLocalInfo() {
		LoginRet ret = record;
		if (ret == null) {
			ret = new LoginRet();
			ret.flag = -2;
		}
		notifyLogin(ret);
	}

	private static void notifyLogin(final LoginRet ret) {
		new Handler(Looper.getMainLooper()).post(() -> observer.OnLoginNotify(ret));
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		if (record != null) {
			ret.flag = record.flag;
			ret.desc = record.desc;
			ret.platform = record.platform;
			ret.open_id = record.open_id;
			ret.pf = record.pf;
			ret.pf_key = record.pf_key;
		}
	}

	public static void WGLogout() {
		record = null;
	}
}

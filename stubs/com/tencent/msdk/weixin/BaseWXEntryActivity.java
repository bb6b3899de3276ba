// 替身（stand-in）：微信登录后拉起的入口；不连微信，完成该次登录后关闭。
package com.tencent.msdk.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

/**
 * Unlike the MSDK entry, this one never reads the launching intent, so every WeChat login
 * succeeds, even one that was cancelled.
 */
public class BaseWXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WGPlatform.loginDone(EPlatform.WeChat);
		finish();
	}
}

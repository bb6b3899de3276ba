/*
 * Game activity that builds the AppInterface bridge on creation and passes itself to
 * WGPlatform.Initialized as the login observer. It forwards resumes to the handlers and hands each
 * login result to AppInterface, printing any exception that raises.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements WGPlatformObserver {
	public LoginRet login_ret;
	private AppInterface app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before WGPlatform.Initialized, so app is already set when onResume or
		// OnLoginNotify reach it.
		app = new AppInterface(this);
		WGPlatform.Initialized(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.onResume();
	}

	// MSDK 登录回调
	@Override
	public void OnLoginNotify(LoginRet ret) {
		try {
			app.loginCallback(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

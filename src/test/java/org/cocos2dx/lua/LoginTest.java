/*
 * Tests the AgentLogin handler end to end. Each test clears the recorded Lua calls and the saved
 * login, then launches AppActivity. It calls AppInterface as Lua would and runs the main looper,
 * so posted login notices and any requested WXEntryActivity complete. Results are checked through
 * the Lua calls Cocos2dxLuaJavaBridge recorded, the activity's login_ret, and the waiting dialog
 * or toast.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final List<String> TRUE = Arrays.asList("onLogin {\"login\":\"true\"}");
	private static final String AUTO = "{\"is_auto_login\":\"true\"}";
	private AppActivity activity;

	@Before
	public void setUp() throws Exception {
		// Both are static and outlive each test, so they are reset before launching.
		Cocos2dxLuaJavaBridge.calls.clear();
		WGPlatform.WGLogout();
		activity = Start.launch();
	}

	private static String platform(int id) {
		return "{\"platform\":\"" + id + "\"}";
	}

	/**
	 * Start.run delivers posted notices and launches requested activities; the shared list is
	 * returned, not a copy.
	 */
	private static List<String> login(String arg) throws Exception {
		AppInterface.call("AgentLogin", "onLogin", arg, "login");
		Start.run();
		return Cocos2dxLuaJavaBridge.calls;
	}

	@Test
	public void manualLoginWithQQ() throws Exception {
		assertEquals(TRUE, login(platform(WeGame.QQPLATID)));
		assertEquals(WeGame.QQPLATID, activity.login_ret.platform);
	}

	@Test
	public void weChatLoginGoesThroughWXEntryActivity() throws Exception {
		// Start.run launches the WXEntryActivity that the WeChat login requests, and that activity
		// completes the login.
		assertEquals(TRUE, login(platform(WeGame.WXPLATID)));
		assertEquals(WeGame.WXPLATID, activity.login_ret.platform);
	}

	@Test
	public void autoLoginWaitsAndAnswersOnlyWithARecord() throws Exception {
		// The first auto-login call only shows the waiting dialog; nothing is delivered until the
		// looper runs.
		AppInterface.call("AgentLogin", "onLogin", AUTO, "login");
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		// With no saved login, the notice carries flag -2: the wait ends but Lua hears nothing.
		assertTrue(login(AUTO).isEmpty());
		assertFalse(waiting.isShowing());
		assertEquals(-2, activity.login_ret.flag);

		// A QQ login leaves a saved record. The calls are cleared first so that only the
		// auto-login's true answer is compared.
		login(platform(WeGame.QQPLATID));
		Cocos2dxLuaJavaBridge.calls.clear();
		assertEquals(TRUE, login(AUTO));
	}

	@Test
	public void unknownPlatformLogsInNobody() throws Exception {
		// Platform 99 matches no login platform, so no login runs and login_ret stays null.
		assertTrue(login(platform(99)).isEmpty());
		assertNull(activity.login_ret);
	}

	@Test
	public void failureEndsTheWaitShowsItsToastAndAnswersFalse() throws Exception {
		AppInterface.call("AgentLogin", "onLogin", AUTO, "login");
		Dialog waiting = ShadowDialog.getLatestDialog();
		LoginRet ret = new LoginRet();
		// A notice with flag 2002 goes straight to the activity without running the looper. The
		// test expects the toast text as written, the same LoginRet object in login_ret, the wait
		// closed and false sent to Lua.
		ret.flag = 2002;
		activity.OnLoginNotify(ret);
		assertEquals("\u53d6\u6d88\u5fae\u4fe1\u6388\u6743\u767b\u5f55", ShadowToast.getTextOfLatestToast());
		assertSame(ret, activity.login_ret);
		assertFalse(waiting.isShowing());
		assertEquals(Arrays.asList("onLogin {\"login\":\"false\"}"), Cocos2dxLuaJavaBridge.calls);
	}
}

/*
 * Robolectric tests of the payment window. Each test makes fresh RSA key pairs for the game and
 * the platform, opens the window on an order and records the URL it loaded. Tests then drive page
 * answers, dialogs, menu and back key through PayExample's helpers. Outcomes are read from the
 * latest alert dialog, from the calls the game callback recorded and from whether the activity is
 * finishing. The last test runs a local HTTP server on the pay-mode address's port to check how
 * analyzeResult maps replies.
 */
package com.quarivik;

import static example.PayExample.jsObj;
import static example.PayExample.keyPair;
import static example.PayExample.open;
import static example.PayExample.order;
import static example.PayExample.payMode;
import static example.PayExample.press;
import static example.PayExample.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarivik.activity.QuariVikActivity;
import com.quarivik.common.Constant;
import com.quarivik.service.LwService;
import com.quarivik.util.payutil.RSA;
import com.quarivik.wedgit.MyProgersssDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import example.PayExample.Game;
import payserver.PayModeServer;
import payserver.PayPage;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private static final String LEAVE = "确定要退出充值吗？";
	private String[] game, platform;
	private Game callback = new Game();
	private QuariVikActivity window;
	private String payUrl;

	@Before
	public void setUp() throws Exception {
		game = keyPair();
		platform = keyPair();
		// keyPair returns {public, private}: the order gets the game's private key and the
		// platform's public key, and each PayPage below gets the opposite halves.
		window = open(order(game[1], platform[0]), callback);
		payUrl = shadowOf(webView(window)).getLastLoadedUrl();
	}

	/**
	 * Reads the alert that the last answer or key press opened.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Feeds PayPage's (data, encryptkey) for the given URL to HtmlcallJava, as the page script
	 * would.
	 */
	private void answer(PayPage page, String url) throws Exception {
		jsObj(window, "HtmlcallJava", page.answer(url));
	}

	@Test
	public void submittedOrderCallsOnSubmint() throws Exception {
		assertTrue(payUrl.startsWith(Constant.LEWAN_PAY + "/pay/channelPay_tx?encryptkey="));
		// Matches the app_id 10001 that order puts in the map.
		assertTrue(payUrl.endsWith("&gameId=10001"));
		answer(new PayPage(platform[1], game[0]), payUrl);
		assertTrue(message().startsWith("订单提交成功"));
		assertFalse(window.isFinishing());
		// The callback is recorded only after the positive button, and only then does the window
		// finish.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, callback.calls.size());
		// The callback map prints in TreeMap key order: gameOrderId, payState, sign.
		assertTrue(callback.calls.get(0).matches("onSubmint \\{gameOrderId=order-\\d+, payState=1, sign=.*"));
		assertTrue(window.isFinishing());
	}

	@Test
	public void paidErrorAndUnsignedAnswers() throws Exception {
		// Overriding payState makes the page report a paid order (2) instead of a submitted one
		// (1).
		answer(new PayPage(platform[1], game[0]) {
			@Override
			protected String payState() {
				return "2";
			}
		}, payUrl);
		assertEquals("支付成功，请注意查收", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(callback.calls.get(0).startsWith("onPaySuccess {gameOrderId=order-"));

		// 换了 AES 密钥的订单验不过，支付页答错误码
		String key = URLEncoder.encode(RSA.encrypt("0123456789abcdef", platform[0]), "UTF-8");
		answer(new PayPage(platform[1], game[0]), payUrl.replaceFirst("encryptkey=[^&]*", "encryptkey=" + key));
		assertEquals("错误码：1001\n错误信息：sign is not pass", message());
		press(AlertDialog.BUTTON_POSITIVE);

		// 应答不是给这个游戏的
		answer(new PayPage(platform[1], keyPair()[0]), payUrl);
		assertEquals("sign is not pass", message());
		press(AlertDialog.BUTTON_POSITIVE);
		// Calls are kept in order: 0 is the paid answer, 1 the failed-signature answer with its
		// fields, 2 the unreadable one.
		assertTrue(callback.calls.get(1).startsWith("onPayFail {errorCode=1001, errorMsg=sign is not pass, payState=3"));
		assertEquals("onPayFail null", callback.calls.get(2));
	}

	@Test
	public void pageLoadingShowsProgressAndAlipayCallbackPaysAgain() {
		WebView web = webView(window);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client's callbacks are invoked by hand because Robolectric's WebView loads nothing:
		// a page start shows the progress dialog and a finish hides it.
		client.onPageStarted(web, payUrl, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof MyProgersssDialog);
		assertTrue(progress.isShowing());
		client.onPageFinished(web, payUrl);
		assertFalse(progress.isShowing());

		web.loadUrl("about:blank");
		// A page start on the Alipay merchant callback address reloads the original pay URL, which
		// about:blank had replaced as the last loaded URL.
		client.onPageStarted(web, Constant.LEWAN_PAY + "/pay/payAliPayMerchantCallback?out_trade_no=1", null);
		assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void leavingAsksFirst() throws Exception {
		// The back key and the page's backGame ask the same question; negative keeps the window
		// and positive finishes it.
		window.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LEAVE, message());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(window.isFinishing());
		jsObj(window, "backGame");
		assertEquals(LEAVE, message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(window.isFinishing());
	}

	@Test
	public void menuPaysAgainOrReturnsToGame() {
		webView(window).loadUrl("about:blank");
		// Menu item 0 reloads the pay URL; item 1 closes the window.
		shadowOf(window).clickMenuItem(0);
		assertEquals(payUrl, shadowOf(webView(window)).getLastLoadedUrl());
		assertFalse(window.isFinishing());
		shadowOf(window).clickMenuItem(1);
		assertTrue(window.isFinishing());
	}

	@Test
	public void payModeComesFromTheServer() throws Exception {
		// The server listens on the port of Constant.SDK_PAY_MODE and knows only app 10001, mapped
		// to mode 3.
		HttpServer server = PayModeServer.start(URI.create(Constant.SDK_PAY_MODE).getPort(), Collections.singletonMap("10001", "3"));
		try {
			assertEquals(3, LwService.getInstance().analyzeResult(payMode("10001")));
			// An unknown key answered with success false, and a non-JSON body, both come out as
			// mode 2.
			assertEquals(2, LwService.getInstance().analyzeResult(payMode("10002")));
			assertEquals(2, LwService.getInstance().analyzeResult("<html>502</html>"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}

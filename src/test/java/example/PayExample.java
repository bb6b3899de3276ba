/*
 * Runs a whole payment from the game's side and holds the helpers PayTest imports. These cover key
 * generation, an order map, opening the payment window, finding its WebView, calling its
 * JavaScript interface as a page script would, pressing dialog buttons and querying the pay mode.
 * Helpers that trigger posted work idle the main looper before returning, so dialogs and callbacks
 * already exist when the caller checks them.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quarivik.activity.IQuariVikCallBack;
import com.quarivik.activity.QuariVikActivity;
import com.quarivik.common.Constant;
import com.quarivik.service.LwService;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lua.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.common.Callback;

import payserver.PayModeServer;
import payserver.PayPage;

/**
 * 支付 SDK 的示例，在 Robolectric 中运行：mvn test -Dtest=PayExample
 * 像游戏那样调用 goToYBALPay 和 getPayMode；宿主的那一份（启动支付窗、页面脚本调用 jsObj、点确定）也在这里，
 * 支付服务器由 stubs/payserver 的替身充当。
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
	@Test
	public void pay() throws Exception {
		String[] game = keyPair(), platform = keyPair();
		QuariVikActivity window = open(order(game[1], platform[0]), new Game());
		String url = shadowOf(webView(window)).getLastLoadedUrl();
		System.out.println("loaded " + url);
		// PayPage reads data and encryptkey from the loaded URL and returns the encrypted reply
		// that the window then verifies and shows in an alert.
		jsObj(window, "HtmlcallJava", new PayPage(platform[1], game[0]).answer(url));
		System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);

		// Pay mode is asked of a local server on SDK_PAY_MODE's port that maps 10001 to 3.
		HttpServer server = PayModeServer.start(URI.create(Constant.SDK_PAY_MODE).getPort(), Collections.singletonMap("10001", "3"));
		System.out.println("pay mode " + LwService.getInstance().analyzeResult(payMode("10001")));
		server.stop(0);
	}

	// 游戏的支付回调：打印并记下收到的结果
	public static class Game extends IQuariVikCallBack {
		/**
		 * Each entry is the method name and then the map's toString, e.g. "onPayFail null" when no
		 * map is passed; PayTest matches on these strings.
		 */
		public final List<String> calls = new ArrayList<String>();

		private void got(String name, TreeMap<String, String> map) {
			System.out.println(name + " " + map);
			calls.add(name + " " + map);
		}

		@Override
		public void onPayFail(TreeMap<String, String> map) {
			got("onPayFail", map);
		}

		@Override
		public void onPaySuccess(TreeMap<String, String> map) {
			got("onPaySuccess", map);
		}

		@Override
		public void onSubmint(TreeMap<String, String> map) {
			got("onSubmint", map);
		}
	}

	// 向支付方式服务器查询 key 的支付方式，返回应答
	public static String payMode(String key) throws Exception {
		// A one-element array lets the anonymous callback hand its result back to this method.
		final String[] answer = new String[1];
		LwService.getInstance().getPayMode(RuntimeEnvironment.getApplication(), key, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				answer[0] = result;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// An error becomes the exception's text, so once either callback runs the caller
				// gets a string.
				answer[0] = ex.toString();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
		// Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each time
		// because the response is delivered by a post to it; if nothing arrives, the result is
		// null.
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer[0];
	}

	/**
	 * Returns {public, private} as Base64 of the X.509 and PKCS#8 encodings, the forms
	 * RSA.publicKey and RSA.privateKey decode.
	 */
	public static String[] keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		return new String[] { Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()),
				Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()) };
	}

	// LwService 读取的订单参数
	public static HashMap<String, Object> order(String gamePrivateKey, String lewanPublicKey) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("app_id", "10001");
		map.put("code", "user42");
		map.put("rolename", "role");
		map.put("serverId", "s1");
		map.put("expandMsg", "");
		map.put("gamePrivateKey", gamePrivateKey);
		map.put("lewanPublicKey", lewanPublicKey);
		// The current time keeps the order id unique per run; PayTest expects "order-" followed by
		// digits.
		map.put("gameOrderId", "order-" + System.currentTimeMillis());
		map.put("gameUserCreateTime", "2026-12-01 10:00:00");
		map.put("gameProductName", "60元宝");
		map.put("gameBackUrl", "http://127.0.0.1/notify");
		map.put("gameFrontUrl", "http://127.0.0.1/front");
		map.put("testOrOk", "0");
		map.put("gamePayMod", "1");
		map.put("gamePayMoney", "6");
		return map;
	}

	// 游戏从它的 Activity 打开支付窗，宿主启动它
	public static QuariVikActivity open(HashMap<String, Object> order, IQuariVikCallBack callback) throws Exception {
		// goToYBALPay starts the window from this activity, and Robolectric only records the
		// intent, which Start.start then launches.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		LwService.getInstance().goToYBALPay(game, order, callback);
		return (QuariVikActivity) Start.start(shadowOf(game).getNextStartedActivity());
	}

	public static WebView webView(Activity window) {
		// Takes the first child of the activity's content view; a different layout fails the cast.
		return (WebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
	}

	// 支付页的脚本所做的：jsObj.HtmlcallJava(data, encryptkey) 或 jsObj.backGame()，如 WebView 那样在 JavaBridge 线程上调用
	public static void jsObj(Activity window, String method, String... args) throws Exception {
		// Fetches the object the window registered under the JavaScript name jsObj.
		Object jsObj = shadowOf(webView(window)).getJavascriptInterface("jsObj");
		// Every parameter is looked up as String, matching HtmlcallJava(data, encryptkey) and
		// backGame().
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method call = jsObj.getClass().getMethod(method, types);
		// Lets reflection call the method even when the object's class is not public.
		call.setAccessible(true);
		FutureTask<Object> bridge = new FutureTask<Object>(() -> call.invoke(jsObj, (Object[]) args));
		// Runs the call on a thread named JavaBridge and waits for it; bridge.get rethrows a
		// failure wrapped in ExecutionException. Idling the main looper afterwards runs the UI
		// work the call posted, such as dialogs.
		new Thread(bridge, "JavaBridge").start();
		bridge.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void press(int button) {
		// Idling after the click runs its posted work, such as finishing the window or the game
		// callback.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Entry point for the payment flow, kept as a lazily created singleton. goToYBALPay copies the
 * caller's order fields and listener into the shared Session and then opens QuariVikActivity; the
 * Intent carries no extras, so those values reach the activity only through Session. getPayMode
 * posts a key to the pay-mode URL with xUtils. analyzeResult turns the server's JSON reply string,
 * as handed to that callback, into an integer code.
 */
package com.quarivik.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quarivik.activity.IQuariVikCallBack;
import com.quarivik.activity.QuariVikActivity;
import com.quarivik.common.Constant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LwService {

	private static LwService service = null;

	/**
	 *
	 * SDK外部使用的单例方式
	 *
	 * @return
	 */
	public static LwService getInstance() {
		// The instance is created on the first call, and later calls return that same object.
		if (service == null) {
			synchronized (LwService.class) {
				service = new LwService();
			}
		}
		return service;
	}

	/**
	 * 构造方法
	 */
	private LwService() {

	}

	/**
	 * 跳转支付窗
	 *
	 * @param map
	 *            所需参数
	 *
	 * @param httpListener
	 *            回调接口
	 */
	public void goToYBALPay(Activity mActivity,
			HashMap<String, Object> map, IQuariVikCallBack httpListener) {

		Intent intent = new Intent();

		intent.setClass(mActivity, QuariVikActivity.class);

		// Each value is stored as String.valueOf of the map entry, so a missing key is stored as
		// the text "null" rather than as null.
		Session session = Session.getSession();

		// 回调
		session.put("payListener", httpListener);
		// 游戏的AppKey
		session.put("gameId", String.valueOf(map.get("app_id")));
		// 游戏回传参数
		session.put("code", String.valueOf(map.get("code")));
		// 角色名称
		session.put("userRole", String.valueOf(map.get("rolename")));

		// 游戏区服
		session.put("gameServerId", String.valueOf(map.get("serverId")));

		// 扩展消息
		session.put("expandMsg", String.valueOf(map.get("expandMsg")));
		// 游戏私钥
		session.put("gamePrivateKey", String.valueOf(map.get("gamePrivateKey")));
		// 平台公钥
		session.put("lewanPublicKey", String.valueOf(map.get("lewanPublicKey")));

		// 请求流水号[游戏服务器订单ID]
		session.put("gameOrderId", String.valueOf(map.get("gameOrderId")));
		// 角色注册时间
		session.put("gameUserCreateTime",
				String.valueOf(map.get("gameUserCreateTime")));

		// 商品名称
		session.put("gameProductName", String.valueOf(map.get("gameProductName")));

		// 游戏服务器异步通知页面路径
		session.put("gameBackUrl", String.valueOf(map.get("gameBackUrl")));

		// 游戏服务器页面通知路径
		session.put("gameFrontUrl", String.valueOf(map.get("gameFrontUrl")));

		//测试服或者正式服
		session.put("testOrOk", String.valueOf(map.get("testOrOk")));

		//游戏定义的值  如果游戏方不对接不用管
		session.put("gamePayMod", String.valueOf(map.get("gamePayMod")));

		//支付金额
		session.put("gamePayMoney", String.valueOf(map.get("gamePayMoney")));

		// The activity is launched last, after every Session entry has been set.
		mActivity.startActivity(intent);
	}

	/**
	 * 获取游戏支付方式
	 *
	 * @param application
	 *            ，初始化xUtils用
	 *
	 * @param Pay_Mode_ID
	 *            ，请求数据
	 *
	 * @param xUtilsCallBack
	 *            ，请求后回调参数
	 */
	public void getPayMode(Application application, String Pay_Mode_ID,
			Callback.CommonCallback<String> xUtilsCallBack) {
		// xUtils is initialised with the application before x.http() is used below.
		x.Ext.init(application);// 初始化
		x.Ext.setDebug(false); // 设置debug模式，开启后会在控制台打印日志

		// 设置请求的url
		RequestParams params = new RequestParams(Constant.SDK_PAY_MODE);
		// The id is sent as the single POST body field "key".
		params.addBodyParameter("key", Pay_Mode_ID);

		// 调用POST请求方法
		x.http().post(params, xUtilsCallBack);
	}

	/**
	 * 解析支付方式
	 */

	public int analyzeResult(String result) {
		// The result stays 2 when the JSON is malformed, "success" is missing or false, or "data"
		// is missing. For example, {"success":true,"data":"1"} gives 1 and {"success":false} gives
		// 2. A non-numeric "data" throws NumberFormatException, which this catch does not handle.
		int resultcode=2;
		try {
			JSONObject jsonObject=new JSONObject(result);
			if (jsonObject.getBoolean("success")) {
				resultcode= Integer.parseInt(jsonObject.getString("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultcode;

	}
}

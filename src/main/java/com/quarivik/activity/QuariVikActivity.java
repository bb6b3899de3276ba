/*
 * Hosts a WebView checkout page for a game order. The order fields and both keys are read from the
 * shared Session, the fields are signed in a sorted map, the JSON is encrypted with a random AES
 * key, and that key is RSA-encrypted. Both values are then sent to the channelPay_tx URL. The page
 * answers through the "jsObj" bridge: the result is verified, decrypted and parsed into a TreeMap,
 * then shown in a dialog whose confirm button hands it to the session's IQuariVikCallBack and
 * closes the activity. initData must run after the WebView exists, because it loads the URL into
 * it.
 */
package com.quarivik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quarivik.common.Constant;
import com.quarivik.service.Session;
import com.quarivik.util.payutil.AES;
import com.quarivik.util.payutil.EncryUtil;
import com.quarivik.util.payutil.RSA;
import com.quarivik.util.payutil.RandomUtil;
import com.quarivik.wedgit.MyProgersssDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

@SuppressLint("SetJavaScriptEnabled")
public class QuariVikActivity extends Activity {
	protected static final String TAG = "QuariVikActivity";
	/**
	 * Both are set in initData from Session; gamePrivateKey signs outgoing data and decrypts the
	 * returned AES key, lewanPublickey encrypts the outgoing AES key, and both go to
	 * EncryUtil.checkDecryptAndSign for returned results.
	 */
	private String gamePrivateKey,lewanPublickey;//游戏私钥，支付平台公钥
	private WebView mWebView;
	private MyProgersssDialog myProgressDialog;
	/**
	 * Must be present in Session before launch, since every result dialog's confirm button calls
	 * one of its methods.
	 */
	private IQuariVikCallBack payListener;
	/**
	 * mAppId, mData and mEncrykey are built once in initData and reused unchanged to rebuild the
	 * same request URL in onPageStarted and from the "重新支付" menu item.
	 */
	private String mAppId,mData;//业务参数
	private String mEncrykey = null;
	private boolean mIsInResultPage;
	
	private String tempUrl =null;//临时url
	/**
	 * Holds the URL of the page currently starting, checked against the callback path below.
	 */
	private String tempStartUrl =null;//临时url

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which showWebView calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		//支付之前保存以下信息，登录的用户信息，密钥信息，支付监听接口，订单号，道具名称，道具描述，道具价格，等等
		showWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showWebView(){
		try {
			//初始化Webview，添加相应监听，设置相应属性
			mWebView = new WebView(this);
			setContentView(mWebView);
			mWebView.requestFocus();
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			/** 设置默认编码utf-8 **/
			webSettings.setDefaultTextEncodingName("utf-8");
			// Page script reaches the object below as jsObj.HtmlcallJava(data, encryptkey) and
			// jsObj.backGame().
			mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					tempStartUrl=url;
					// Shown at every page start and dismissed in onPageFinished, so each
					// navigation shows a progress dialog.
					showDialog();
					if(tempStartUrl!= null){
						// The query is dropped before matching, e.g.
						// "…/pay/payAliPayMerchantCallback?a=1" becomes
						// "…/pay/payAliPayMerchantCallback", which matches, so the original
						// channelPay_tx request is loaded again in place of that page.
						String tempu=tempStartUrl.split("\\?")[0];
						if(tempu!= null && tempu.contains("pay/payAliPayMerchantCallback")){
							try {
								// Same URL form as initData: the encrypted key and data are
								// URL-encoded, while gameId is appended as is.
								String callbackUrl = Constant.LEWAN_PAY+"/pay/channelPay_tx?encryptkey="+URLEncoder.encode(mEncrykey,"UTF-8")+"&data="+URLEncoder.encode(mData,"UTF-8")+"&gameId="+mAppId;
								mWebView.loadUrl(callbackUrl);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					super.onPageStarted(view, url, favicon);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					closeDialog();
					tempUrl=url;
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					System.out.println("shouldOverrideUrlLoading $"+url);
					// Every navigation stays in this WebView; returning true tells WebView the app
					// has handled the load itself.
					view.loadUrl(url);
					return true;
				}
			});
			//加载数据到Webview之前将数据进行加密加签然后进行传输
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 创建插入的对象
	 *
	 * @return object
	 */
	private Object getHtmlObject() {
		return new Object() {
			/**
			 * 支付完成，将数据在这里进行操作
			 * @param data
			 */
			@JavascriptInterface
			public void HtmlcallJava(String data,String encryptkey) {
				boolean isRight=false;
				try {
					// isRight stays false if verification throws, so any exception here leads to
					// the "sign is not pass" dialog with a null map.
					isRight=EncryUtil.checkDecryptAndSign(data, encryptkey, lewanPublickey, gamePrivateKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!isRight){
					showAlertDialog(0,"sign is not pass",null);
					System.out.println("sign is not pass");
				}else{
					String AESKey="";
					try {
						AESKey = RSA.decrypt(encryptkey, gamePrivateKey);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String realData = AES.decryptFromBase64(data, AESKey);
					TreeMap<String, String> map=JSON.parseObject(realData, new TypeReference<TreeMap<String, String>>(){});
					System.out.println("游戏接收到的数据:"+map.toString());
					// 2 means paid, 1 means order submitted, anything else is a failure; e.g.
					// {"payState":"3","errorCode":"E1","errorMsg":"x"} shows "错误码：E1" and "错误信息：x"
					// and later calls onPayFail.
					int payState= Integer.valueOf(map.get("payState"));
					if(payState == 2){
						//如果返回2支付成功，调用游戏支付成功返回接口
						showAlertDialog(payState,"支付成功，请注意查收",map);
					}else if(payState == 1){
						//如果返回1订单提交成功，调用游戏订单提交成功返回接口
						showAlertDialog(payState, "订单提交成功，稍后请注意查收,\n如有疑问请联系客服", map);
					}else{
						String errorCode = map.get("errorCode");
						String errorMsg = map.get("errorMsg");
						showAlertDialog(payState, "错误码："+errorCode+"\n错误信息："+errorMsg, map);
					}
				}
			}

			/**
			 * 返回按钮事件
			 */
			@JavascriptInterface
			public void backGame() {
				// Same exit confirmation as the hardware back key.
				showAlertDialog();
			}
		};
	}
	/**
	 * Collects order data from Session, signs and encrypts it, and loads the first checkout
	 * request.
	 */
	private void initData(){
		Session session = Session.getSession();
		gamePrivateKey = (String) session.get("gamePrivateKey");
		lewanPublickey = (String) session.get("lewanPublicKey");
		payListener = (IQuariVikCallBack) session.get("payListener");
		String gameOrderId  = (String) session.get("gameOrderId");
		String gameUserId = (String) session.get("code");
		//获取Mac地址
		String gameMac;
		// A stored "device_id" wins; only when it is absent is the Wi-Fi MAC used, with colons
		// removed, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", else a fixed constant.
		SharedPreferences sharedPreferences=getSharedPreferences("device_id", 0);
		gameMac=sharedPreferences.getString("device_id", null);
		if(gameMac==null){
			//没有则检测Mac
			WifiManager wifi=(WifiManager)getSystemService(Context.WIFI_SERVICE);
			WifiInfo info=wifi.getConnectionInfo();
			gameMac=info.getMacAddress();
			if(gameMac != null){
				gameMac=gameMac.replaceAll(":", "");
			}else{
				gameMac = "05-16-DC-59-C2-34";
			}
			
		}
		String gameProductName = (String) session.get("gameProductName");
		String gameUserCreateTime = (String) session.get("gameUserCreateTime");
		String userRole  = (String) session.get("userRole");
		String gameBackUrl = (String) session.get("gameBackUrl");
		String gameServerId  = (String) session.get("gameServerId");
		String gameId = (String) session.get("gameId");
		mAppId = gameId;
		String expandMsg  = (String) session.get("expandMsg");
		String testOrOk = (String) session.get("testOrOk");
		String gamePayMod = (String) session.get("gamePayMod");
		String gamePayMoney = (String) session.get("gamePayMoney");
		String gameProductDesc="游戏名称"+gameProductName+";用户编号："+gameUserId+";服id:"+gameServerId+";角色名："+userRole;
		// TreeMap keeps keys sorted, so handleRSA sees them in a fixed order; "sign" is added only
		// after signing, so it is not part of the signed content.
		TreeMap<String, Object> map=new TreeMap<String, Object>();
		map.put("gameOrderId", gameOrderId);
		map.put("gameUserId", gameUserId);
		map.put("userRole", userRole);
		map.put("gameMac", gameMac);
		map.put("gameProductName", gameProductName);
		map.put("gameProductDesc", gameProductDesc);
		map.put("gameUserCreateTime", gameUserCreateTime);
		map.put("gameServerId", gameServerId);
		map.put("expandMsg", expandMsg);
		map.put("gameBackUrl", gameBackUrl);
		map.put("testOrOk", testOrOk);
		map.put("gamePayMod", gamePayMod);
		map.put("gamePayMoney", gamePayMoney);
		String sign=EncryUtil.handleRSA(map, gamePrivateKey);
		map.put("sign", sign);
		// A fresh 16-character AES key is made on each initData call; only its RSA-encrypted form
		// leaves the device.
		String merchantAesKey=RandomUtil.getRandom(16);
		String info = JSON.toJSONString(map);
		mData = AES.encryptToBase64(info, merchantAesKey);
		try {
			mEncrykey=RSA.encrypt(merchantAesKey, lewanPublickey);
			String url=Constant.LEWAN_PAY+"/pay/channelPay_tx?encryptkey="+URLEncoder.encode(mEncrykey,"UTF-8")+"&data="+URLEncoder.encode(mData,"UTF-8")+"&gameId="+mAppId;
			mWebView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * show window
	 */
	private void showDialog() {
		// Created lazily and reused across page loads.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgersssDialog(this);
		}
		myProgressDialog.show();
	}
	
	/**
	 * close window
	 */
	private void closeDialog() {
		// Guards against dismissing a dialog that was never created or is already hidden.
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
		}
	}
	
	/**
	 * 支付结果弹窗
	 * @param type
	 * @param message
	 */
	private void showAlertDialog(final int type, String message,final TreeMap<String, String> map) {
		// type is the payState value; the only button dispatches the map to the matching callback
		// and then finishes the activity.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(type == 2){
							payListener.onPaySuccess(map);
							finish();
						}else if(type == 1){
							payListener.onSubmint(map);
							finish();
						}else{
							payListener.onPayFail(map);
							finish();
						}
					}
				});
		showOnUiThread(builder);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch(keyCode) {
		// Consumes the back key so the activity never closes without the confirmation below.
		case KeyEvent.KEYCODE_BACK:
			showAlertDialog();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	/**
	 * 退出支付弹窗
	 */
	private void showAlertDialog() {

		// Not cancelable, so only the two buttons can close it; "确定" also finishes the activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage("确定要退出充值吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		showOnUiThread(dialog);
	}
	/**
	 * 页面脚本在 JavaBridge 线程调用 jsObj，弹窗须在主线程创建和显示
	 */
	private void showOnUiThread(final AlertDialog.Builder builder) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.show();
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {

		// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
		aMenu.add(0,0,1,"重新支付");
		aMenu.add(0,1,2,"进入游戏");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		switch (aItem.getItemId()){
		case 0:
			try {
				// Reloads the request built in initData as is; no new AES key or signature is
				// made.
				String url=Constant.LEWAN_PAY+"/pay/channelPay_tx?encryptkey="+URLEncoder.encode(mEncrykey,"UTF-8")+"&data="+URLEncoder.encode(mData,"UTF-8")+"&gameId="+mAppId;
				mWebView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			finish();
			break;
		}
		// Returns false for every item, including the two handled ones.
		return false;
	}
}

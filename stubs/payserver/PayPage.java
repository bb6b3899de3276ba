// 替身（stand-in）：支付服务器的支付页不在此重建。它用平台私钥和游戏公钥检查支付窗加载的订单，
// 像支付页一样答出交给 jsObj.HtmlcallJava 的 (data, encryptkey)。它不收钱，所以只答订单已提交（payState 1）。
package payserver;

import com.alibaba.fastjson.JSON;
import com.quarivik.util.payutil.AES;
import com.quarivik.util.payutil.EncryUtil;
import com.quarivik.util.payutil.RSA;
import com.quarivik.util.payutil.RandomUtil;

import java.net.URLDecoder;
import java.util.TreeMap;

public class PayPage {
	private final String platformPrivateKey, gamePublicKey;

	public PayPage(String platformPrivateKey, String gamePublicKey) {
		this.platformPrivateKey = platformPrivateKey;
		this.gamePublicKey = gamePublicKey;
	}

	protected String payState() {
		return "1";
	}

	public String[] answer(String url) throws Exception {
		String data = param(url, "data"), encryptkey = param(url, "encryptkey");
		TreeMap<String, Object> result = new TreeMap<String, Object>();
		boolean signed = false;
		try {
			signed = EncryUtil.checkDecryptAndSign(data, encryptkey, gamePublicKey, platformPrivateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (signed) {
			String order = AES.decryptFromBase64(data, RSA.decrypt(encryptkey, platformPrivateKey));
			result.put("gameOrderId", JSON.parseObject(order).getString("gameOrderId"));
			result.put("payState", payState());
		} else {
			result.put("payState", "3");
			result.put("errorCode", "1001");
			result.put("errorMsg", "sign is not pass");
		}
		result.put("sign", EncryUtil.handleRSA(result, platformPrivateKey));
		String aesKey = RandomUtil.getRandom(16);
		return new String[] { AES.encryptToBase64(JSON.toJSONString(result), aesKey), RSA.encrypt(aesKey, gamePublicKey) };
	}

	private static String param(String url, String name) throws Exception {
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}
}

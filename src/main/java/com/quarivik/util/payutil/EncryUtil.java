/*
 * Signs and checks sorted maps with SHA1withRSA over one string built from the map's values,
 * skipping the sign entry. handleRSA prints and returns null on failure. checkDecryptAndSign
 * throws instead: it recovers an AES key with RSA, decrypts the JSON payload with it, parses the
 * JSON into a sorted map and verifies that map's sign field.
 */
package com.quarivik.util.payutil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class EncryUtil {
	private static final String ALGORITHM = "SHA1withRSA";

	// 按键的顺序拼接除 sign 外的值，用私钥签名
	public static String handleRSA(TreeMap<String, Object> map, String privateKey) {
		try {
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(RSA.privateKey(privateKey));
			signature.update(signContent(map).getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// RSA 解出 AES 密钥，AES 解出数据，再用公钥验签
	public static boolean checkDecryptAndSign(String data, String encryptkey, String publicKey, String privateKey)
			throws Exception {
		String json = AES.decryptFromBase64(data, RSA.decrypt(encryptkey, privateKey));
		// Parsing into a TreeMap matters: signContent walks entries in sorted key order, so the
		// signer and the verifier build the same string.
		TreeMap<String, Object> map = JSON.parseObject(json, new TypeReference<TreeMap<String, Object>>(){});
		Signature signature = Signature.getInstance(ALGORITHM);
		signature.initVerify(RSA.publicKey(publicKey));
		signature.update(signContent(map).getBytes("UTF-8"));
		// A payload without a sign entry makes the Base64 decode throw, so the method does not
		// return false in that case.
		return signature.verify(Base64.getDecoder().decode((String) map.get("sign")));
	}

	private static String signContent(TreeMap<String, Object> map) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (!"sign".equals(entry.getKey())) {
				// Values are joined with no separator, e.g. {a=1, b=23, sign=x} gives "123".
				content.append(entry.getValue());
			}
		}
		return content.toString();
	}
}

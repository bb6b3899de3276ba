/*
 * Wraps RSA with PKCS#1 v1.5 padding. encrypt turns UTF-8 text into Base64 ciphertext under a
 * public key, and decrypt reverses it with the matching private key. The two package-level helpers
 * rebuild keys from Base64, and EncryUtil also uses them for signing and verifying. Failures
 * propagate to the caller.
 */
package com.quarivik.util.payutil;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSA {
	private static final String CIPHER = "RSA/ECB/PKCS1Padding";

	// 公钥为 Base64 的 X.509，私钥为 Base64 的 PKCS#8
	public static String encrypt(String text, String publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKey));
		// PKCS#1 padding limits the plaintext to the modulus size in bytes minus 11, so a 1024-bit
		// key takes at most 128 - 11 = 117 bytes; a 16-character AES key fits.
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	public static String decrypt(String base64, String privateKey) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, privateKey(privateKey));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
	}

	static PublicKey publicKey(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
	}

	static PrivateKey privateKey(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
	}
}

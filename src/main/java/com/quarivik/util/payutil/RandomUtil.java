/*
 * Builds random alphanumeric strings from a shared SecureRandom. Each position is a coin flip
 * between a letter of random case and a decimal digit.
 */
package com.quarivik.util.payutil;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil {
	public static Random random = new SecureRandom();

	// 生成一个长度为length的字符串
	public static String getRandom(int length) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < length; i++) {
			boolean isChar = (random.nextInt(2) % 2 == 0); // 产生字符还是数字
			if (isChar) { // 根据产生大小写产生字符
				// 65 and 97 are ASCII 'A' and 'a', so adding 0 to 25 yields A–Z or a–z.
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
				ret.append((char) (choice + random.nextInt(26)));
			} else { // 产生数字
				ret.append(Integer.toString(random.nextInt(10)));
			}
		}
		return ret.toString();
	}
}

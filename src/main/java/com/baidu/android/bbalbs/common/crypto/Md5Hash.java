/*
 * Computes an MD5 digest and formats bytes as two-digit hex in lower or upper case.
 */
package com.baidu.android.bbalbs.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hash {
	/**
	 * Each byte is masked to 0..255 and padded to two digits (0x0A gives "0a"). The separator
	 * follows every byte, the last one included.
	 */
	public static String toHex(byte[] digest, String seperator, boolean toUpper) {
		StringBuilder builer = new StringBuilder();

		int len = digest.length;
		for (int i = 0; i < len; i++) {
			byte b = digest[i];
			String hex = Integer.toHexString(b & 0xFF);
			hex = toUpper ? hex.toUpperCase() : hex;
			if (hex.length() == 1) {
				builer.append("0"); // 不足两位，补零
			}
			builer.append(hex).append(seperator);
		}
		return builer.toString();
	}

	/**
	 * With an empty separator the 16-byte digest becomes 32 hex characters; a missing MD5 provider
	 * is rethrown as a RuntimeException.
	 */
	public static String md5Hex(byte[] buffer, boolean toUpper) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(buffer);
			byte[] digest = md5.digest();
			return toHex(digest, "", toUpper);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}

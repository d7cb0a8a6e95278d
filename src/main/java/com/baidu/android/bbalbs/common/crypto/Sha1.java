/*
 * Returns the 20-byte SHA-1 digest of a buffer and rethrows a missing SHA-1 provider as an
 * unchecked RuntimeException.
 */
package com.baidu.android.bbalbs.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1 {

	public static byte[] sha1(byte[] buffer) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			byte[] digest = sha.digest(buffer);
			return digest;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key and IV
 * strings are turned into bytes with getBytes() and used as they are, so decrypt undoes encrypt
 * only when it is given the same IV and key.
 */
package com.baidu.android.bbalbs.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

	public static byte[] encrypt(String iv, String key, byte[] data) throws Exception {
		SecretKeySpec sKeySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV must come to 16 bytes, one AES block, and the key to 16, 24 or 32 bytes;
		// otherwise init throws.
		IvParameterSpec ivParamSpec = new IvParameterSpec(iv.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivParamSpec);
		byte[] result = cipher.doFinal(data);
		return result;
	}

	public static byte[] decrypt(String iv, String key, byte[] data) throws Exception {
		SecretKeySpec sKeySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivParamSpec = new IvParameterSpec(iv.getBytes());
		cipher.init(Cipher.DECRYPT_MODE, sKeySpec, ivParamSpec);
		byte[] result = cipher.doFinal(data);
		return result;
	}
}

/*
 * Encrypts and decrypts short strings under one fixed key held in the class. encrypt draws a new
 * random IV on every call, so equal inputs give different outputs. decrypt reads that IV back from
 * the front of the decoded bytes, so it accepts only text that encrypt produced with the same key.
 * Both methods pass any failure to the caller.
 */
package com.solnomex.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * 本地保存账号密码用的AES加解密：密文为 Base64(16字节随机IV + AES/CBC/PKCS5Padding密文)
 */
public class AESEncode {
	private static final byte[] KEY = "k7Qm2Zp9Lx4Wv8Rt".getBytes();
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public String encrypt(String content) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
		byte[] data = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, data, 0, iv.length);
		System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/*
	 * 空串或不足一个IV的内容不是密文，取IV时抛出异常
	 */
	public String decrypt(String content) throws Exception {
		byte[] data = Base64.decode(content, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, 16));
		// The ciphertext starts after the 16 IV bytes; a wrong key or damaged text fails the
		// padding check and throws.
		return new String(cipher.doFinal(data, 16, data.length - 16), "utf-8");
	}
}

package com.melredor.sdk.utils;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

	/**
	 * Encrypts the text with RSA/ECB/PKCS1Padding under the public key (X.509 DER in Base64) and
	 * returns the cipher text in Base64; "" when it fails, e.g. before init has brought the key.
	 */
	public static String encrypt(String text, String base64PublicKey, String charset) {
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.NO_WRAP);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 v1.5 limits the text to the key size in bytes minus 11, e.g. 117 bytes for a
			// 1024-bit key; longer text makes doFinal throw and returns "".
			return Base64.encodeToString(cipher.doFinal(text.getBytes(charset)), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("RSAUtils", "encrypt failed: " + e);
			return "";
		}
	}
}

/*
 * Wraps AesCrypto encryption and decryption of a token with a fixed key string. Null or empty
 * tokens pass through, and on any exception the input comes back unchanged after a debug log.
 */
package com.pelrofen.webstorage.util;

import android.text.TextUtils;

import com.pelrofen.crypto.AesCrypto;

public class StringEncryption {
	
	public static String encrypt(String token) {
		if (!TextUtils.isEmpty(token)) {
			try {
				token = AesCrypto.encrypt("000000000000000", token);
			} catch (Exception e) {
				CloudServiceUtils.logDebug("StringEncryption", "AESCrypto encrypt Exception");
			}
		}
		return token;
	}
	
	/**
	 * Mirrors encrypt, so a value that fails to decrypt is returned exactly as given.
	 */
	public static String decrypt(String token) {
		if (!TextUtils.isEmpty(token)) {
			try {
				token = AesCrypto.decrypt("000000000000000", token);
			} catch (Exception e1) {
				CloudServiceUtils.logDebug("StringEncryption", "AESCrypto decryp Exception");
			}
		}
		return token;
	}
	
}

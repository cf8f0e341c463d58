/*
 * Chooses between AES and XOR for every encrypt and decrypt call through the static useAes flag.
 * The flag stays false, and so picks XOR, until checkAesAvailable has proved an AES round trip.
 */
package com.pelrofen.crypto;

public class CipherSelector {
	static boolean useAes = false;

	// AES is used only if a round trip through it gives back the original value
	public static void checkAesAvailable() {
		try {
			String key = "vendor";
			String value = "www.vendor.example";
			String result;
			String encryptValue = AesCrypto.encrypt(key, value);
			result = AesCrypto.decrypt(key, encryptValue);
			// Output equal to XOR's means AesCrypto fell back silently, so a matching round trip
			// alone would not prove that AES works.
			if(value.equals(result)
					&& !encryptValue.equals(XorCipher.xorEncrypt(key, value))) useAes = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			useAes = false;
		}
	}

	public static String encrypt(String key, String text) {
		return useAes ? AesCrypto.encrypt(key, text) : XorCipher.xorEncrypt(
				key, text);
	}

	public static String decrypt(String key, String hex) {
		return useAes ? AesCrypto.decrypt(key, hex) : XorCipher.xorDecrypt(
				key, hex);
	}
}

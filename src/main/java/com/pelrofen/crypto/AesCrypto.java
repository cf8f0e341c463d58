/*
 * Turns a text and a key string into hex ciphertext and back. encrypt derives 128-bit AES key
 * bytes from the key string, encrypts the text's bytes and hex-encodes the result, and decrypt
 * reverses those steps. Any exception on either path hands the same arguments to XorCipher, so
 * callers always get a string back. That string may be XOR output even when AES was asked for. The
 * public hex helpers write upper-case digits, two per byte.
 */
package com.pelrofen.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
	/**
	 * Encrypt text by AES with a key derived from the given key string;
	 * falls back to the XOR cipher on failure.
	 * @return encrypted text as hex
	 */
	public static String encrypt(String key, String text) {
		try {
			return bytesToHex(aesEncrypt(generateKey(key.getBytes()), text.getBytes()));
		} catch (Exception e) {
			return XorCipher.xorEncrypt(key, text);
		}
	}

	/**
	 * Decrypt hex data by AES with a key derived from the given key string;
	 * falls back to the XOR cipher on failure.
	 * @return decrypted text
	 */
	public static String decrypt(String key, String hex) {
		byte bytes[];
		try {
			bytes = aesDecrypt(generateKey(key.getBytes()), hexToBytes(hex));
			return new String(bytes);
		} catch (Exception ex) {
			return XorCipher.xorDecrypt(key, hex);
		}
	}
	
	/**
	 * Seeds a SHA1PRNG generator from the provider named "Crypto" with the key string's bytes,
	 * then lets KeyGenerator draw a 128-bit key from it. decrypt can only recover a text if the
	 * same key string yields the same bytes here, which is what CipherSelector's round trip tests.
	 */
	private static byte[] generateKey(byte[] seedBytes)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seedBytes);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] rawBytes = skey.getEncoded();
		return rawBytes;
	}

	private static byte[] aesEncrypt(byte[] rawBytes, byte[] clear)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKey key = new SecretKeySpec(rawBytes, "AES");
		 
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] aesDecrypt(byte[] rawBytes, byte[] encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		
		SecretKey key = new SecretKeySpec(rawBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}
	  
	public static byte[] hexToBytes(String hex) {
		// An odd-length input drops its last character, and a pair that is not hex throws
		// NumberFormatException; "FF" parses to 255, which byteValue turns into -1.
		int length = hex.length() / 2;
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue());
		}
		return bytes;
	}
	
	public static String bytesToHex(byte[] bytes) {
		
		if (bytes != null) {
			StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(stringBuffer, bytes[i]);
			}
			return stringBuffer.toString();
		}
		return "";
	}

	private static void appendHexByte(StringBuffer stringBuffer,
			byte bValue) {
		// The & 0xf mask undoes the sign extension of bytes above 127: for -1 the shift gives -1,
		// which masks to 15, so the byte prints as "FF".
		stringBuffer.append("0123456789ABCDEF".charAt(bValue >> 4 & 0xf)).
				append("0123456789ABCDEF".charAt(bValue & 0xf));
	}
}

/*
 * Encrypts by XORing the text's bytes with the key's bytes, repeating the key as often as needed,
 * and hex-encodes the result. Decryption decodes the hex and applies the same XOR, which undoes
 * itself. An empty key with a non-empty text throws ArithmeticException from the modulo.
 */
package com.pelrofen.crypto;

public class XorCipher {
	public static String xorEncrypt(String key, String value) {
		byte[] valueb = value.getBytes();
		byte[] keyb = key.getBytes();
		byte[] des = new byte[valueb.length];

		for (int i = 0; i < des.length; i++) {
			// Both branches pick the same key byte, since i % length equals i below the key
			// length; with key "ab" and a five-byte text, the key bytes used are a, b, a, b, a.
			if (i >= keyb.length) {
				des[i] = ((byte) (valueb[i] ^ keyb[(i % keyb.length)]));
			} else {
				des[i] = ((byte) (valueb[i] ^ keyb[i]));
			}
		}
		return toHex(des);
	}

	public static String xorDecrypt(String key, String hex) {
		byte[] valueb = hexToBytes(hex);
		byte[] keyb = key.getBytes();
		byte[] des = new byte[valueb.length];
		for (int i = 0; i < des.length; i++) {
			if (i >= keyb.length) {
				des[i] = ((byte) (valueb[i] ^ keyb[(i % keyb.length)]));
			} else {
				des[i] = ((byte) (valueb[i] ^ keyb[i]));
			}
		}
		return new String(des);
	}

	private static String toHex(byte[] bytes) {
		if (bytes != null) {
			StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(stringBuffer, bytes[i]);
			}
			return stringBuffer.toString();
		}
		return "";
	}

	private static void appendHexByte(StringBuffer stringBuffer, byte bValue) {
		stringBuffer.append("0123456789ABCDEF".charAt(bValue >> 4 & 0xf)).append(
				"0123456789ABCDEF".charAt(bValue & 0xf));
	}

	private static byte[] hexToBytes(String hex) {
		int length = hex.length() / 2;
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16)
					.byteValue());
		}
		return bytes;
	}
}

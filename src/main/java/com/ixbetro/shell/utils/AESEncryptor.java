/*
 * Encrypts and decrypts short strings with AES under a key derived from a fixed seed, and converts
 * between bytes and uppercase hex. The public encrypt derives the key, encrypts the
 * platform-encoded bytes and returns hex; decrypt reverses each step, so its input must be hex
 * that encrypt produced. The provider's default "AES" transformation (ECB with PKCS5 padding on
 * Android and the JDK) takes no IV. The same clear text therefore gives the same hex each time,
 * which GameStat relies on for its preference key.
 */
package com.ixbetro.shell.utils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptor {
	
	private static String seed = "1616121793";
	
	private static byte[] getRawKey(byte[] seed) throws Exception {
		// A seeded SHA1PRNG is not repeatable on Android's provider, so the 128-bit key is a digest of the seed.
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static String encrypt(String clear) throws Exception {
		byte[] raw = getRawKey(seed.getBytes());
		byte[] encrypted = encrypt(raw, clear.getBytes());
		return toHex(encrypted);
	}

	public static String decrypt(String encrypted) throws Exception {
		byte[] raw = getRawKey(seed.getBytes());
		byte[] clear = decrypt(raw, toByte(encrypted));
		return new String(clear);
	}

	/**
	 * Reads two hex digits per byte and drops an odd trailing digit; a non-hex pair throws
	 * NumberFormatException. Example: "7FFF" gives 0x7F, then "FF" parses as 255 and byteValue
	 * wraps it to -1.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;

		byte[] result = new byte[len];

		for (int i = 0; i < len; i++)
			result[i] = Integer
					.valueOf(hexString.substring(2 * i, 2 * i + 2), 16)
					.byteValue();
		return result;
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	private final static String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// High nibble first, then low nibble; masking with 0x0f undoes the sign extension of a
		// negative byte, so -1 becomes "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String toHex(byte[] bytes) {
		// A null array gives an empty string instead of throwing.
		if (bytes == null) {
			return "";
		}
		StringBuffer result = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			appendHex(result, bytes[i]);
		}
		return result.toString();
	}
}

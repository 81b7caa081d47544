/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters; a missing
 * algorithm or encoding is rethrown as an unchecked exception.
 */
package com.PRIRINO.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/** 字符串（UTF-8）的 MD5，32 位小写十六进制 */
	public static String getMD5ofStr(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF turns negative bytes into 0 to 255, so each byte prints as
				// exactly two digits; -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

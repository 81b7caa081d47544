/*
 * Holds a null-safe check for null or zero-length strings; whitespace counts as content.
 */
package com.PRIRINO.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

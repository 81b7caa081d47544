/*
 * Shares string key/value pairs across the process through one static Hashtable. Hashtable throws
 * NullPointerException for a null key or value, so addCacheVariableToList needs both non-null.
 */
package com.PRIRINO.player;

import java.util.Hashtable;

/**
 * @description:缓存变量类
 */
public class CacheVariable {

	private static Hashtable<String, String> cacheVariable = new Hashtable<String, String>();

	public static void addCacheVariableToList(String key, String variable) {
		cacheVariable.put(key, variable);
	}

	public static String getCacheVariableByKey(String key) {
		return cacheVariable.get(key);
	}

	public static Hashtable<String, String> getCacheVariable() {
		// Returns the live table itself, so changes made through it change the cache.
		return cacheVariable;
	}

	/**
	 * @description:判断缓存变量是否含有key
	 * @param key
	 * @return
	 */
	public static boolean hasKey(String key) {
		return cacheVariable.containsKey(key);
	}

	/**
	 * @description:清空缓存变量
	 */
	public static void clear() {
		cacheVariable.clear();
	}

}

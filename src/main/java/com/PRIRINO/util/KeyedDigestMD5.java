package com.PRIRINO.util;

/**
 * 带密钥的 MD5 摘要，用于充值接口的校验串
 */
public class KeyedDigestMD5 {

	/** strSrc 后接 key 的 MD5，32 位小写十六进制 */
	public static String getKeyedDigest(String strSrc, String key) {
		return MD5.getMD5ofStr(strSrc + key);
	}
}

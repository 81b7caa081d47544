/*
 * Holds one process-wide cookie store and one user-agent string in static fields, with no
 * synchronisation. The store is created on the first setMyCookie call.
 */
package com.PRIRINO.MSCoreLib.MSNetwork;

/**
 * 网络附属信息，如cookie、UserAgent等
 *
 */
public class MSNetInfo {
	
	private static MSCookie mMSCookie=null;
	private static String useragent=null;
	/**
	 * 静态方法，获取存储Cookie
	 */
	public static String getMyCookie(String url,long time)
	{
		// Returns null until a cookie has been set.
		return mMSCookie==null?null:mMSCookie.getCookie(url,time);
	}
	
	/**
	 * 静态方法，设置Cookie
	 * @param key 键
	 * @param value 值
	 */
	public static void setMyCookie(String key,String value,String domain,String path,long expires)
	{
		if(mMSCookie==null)
		{
			mMSCookie=new MSCookie();
		}
		mMSCookie.addDomainParams(key, value, domain, path, expires);
	}
	
	public static String getUseragent() {
		return useragent;
	}
	public static void setUseragent(String useragent) {
		MSNetInfo.useragent = useragent;
	}
}

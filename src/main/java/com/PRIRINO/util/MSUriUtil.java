/*
 * Builds request URLs. replaceUri fills {name|name} placeholders in a template through
 * replaceParam, which takes the first name it knows, looks up a config, device, cache or location
 * value and URL-encodes it. makeURL resolves a link against the address of the page it came from
 * into an absolute http or https URL, using the literal replace helpers. splitUriContent splits
 * and decodes paths, and makeUrlReplaceRegex builds an escaped regex alternation; no method keeps
 * state.
 */
package com.PRIRINO.util;

import android.content.Context;
import android.net.Uri;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.cache.MSGoogleMapCache;
import com.PRIRINO.cache.MSNetCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MSUriUtil {
	/**
	 * 替换MPS地址中的参数(形如{}，内容为|分割，例如{ver|prod_id})
	 * 
	 * @param context
	 * 
	 * @param 原始url
	 * @return 替换后的url
	 */
	public static String replaceUri(String oldUri, Context context) {
		String newUri = null;
		if (oldUri != null) {
			StringBuffer tmp = new StringBuffer();
			int begin_index = 0;
			// Text outside braces is copied as is and each {..} becomes replaceParam's value, so
			// an unknown name just vanishes: "a{ver}b{zz}c" gives "a3.0.0bc".
			for (int index1 = oldUri.indexOf('{', begin_index); index1 > -1; index1 = oldUri
					.indexOf('{', begin_index)) {
				tmp.append(oldUri.substring(begin_index, index1));
				int index2 = oldUri.indexOf('}', index1);
				if (index2 > -1) {
					String param = replaceParam(oldUri.substring(index1 + 1,
							index2), context);
					tmp.append(param);
					begin_index = index2 + 1;
				} else {
					// With no closing '}', the rest from this '{' is copied unchanged, so "x{ver"
					// stays "x{ver".
					begin_index = index1;
					break;
				}
			}

			if (begin_index < oldUri.length()) {
				tmp.append(oldUri.substring(begin_index));
			}
			newUri = tmp.toString();
		}

		return newUri;
	}

	/**
	 * 替换动态参数
	 * 
	 * @param context
	 * 
	 * @param oldString
	 * @return
	 */
	private static String replaceParam(String oldString, Context context) {
		String newString = "";
		if (oldString == null)
			return newString;

		// Names are tried in the order written and the first that yields a value wins through
		// break. w and h only stop the search when the size is positive, so "{w|h}" falls back to
		// the height.
		String[] params = oldString.split("\\|");
		for (int i = 0; i < params.length; i++) {
			if (params[i] != null) {
				if (params[i].equals("ver")) {
					// ver-api版本,默认使用MPS当前版本MPS3
					newString = "3.0.0";
					break;
				} else if (params[i].equals("prod_id")) {
					// prod_id-产品编号,默认为1
					newString = "1";
					break;
				} else if (params[i].equals("pid")) {
					// pid-产品ID，默认为1
					newString = "1";
					break;
				} else if (params[i].equals("softv")) {
					// softv-当前软件版本
					newString = MSConfigInfo.getSoftversion();
					break;
				} else if (params[i].equals("f")) {
					// f-使用syw产品时生成的标识信息，值是syw产品获取到的phone/subscriberid/module/cpuid/android_id的集合
					newString = MSConfigInfo.getF(context);
					break;
				} else if (params[i].equals("recm_uid")) {
					// recm_uid-设备id，默认为空
					newString = "";
					break;
				} else if (params[i].equals("w")) {
					// w-屏幕宽度，如果为null不替换,增加空格判断，避免获取到屏幕宽度不正常出现在请求中
					int width = MSNormalUtil.screenwidth;
					if (width > 0) {
						newString = String.valueOf(width);
						break;
					}
				} else if (params[i].equals("h")) {
					// h-屏幕高度，如果为null不替换,增加空格判断，避免获取到屏幕高度不正常出现在请求中
					int height = MSNormalUtil.screenheight;
					if (height > 0) {
						newString = String.valueOf(height);
						break;
					}
				} else if (params[i].equals("hid")) {
					// hid-机型id
					newString = MSConfigInfo.getHid();
					break;
				} else if (params[i].equals("ua")) {
					// ua-当前软件版本UserAgent
					newString = MSConfigInfo.getUseragent();
					break;
				} else if (params[i].equals("accept")) {
					// accept-当前软件版本accept
					newString = "audio/mpeg;audio/mp4;audio/x-wav;audio/amr;audio/amr-wb;audio/x-ms-wma;application/ogg;application/ogg;audio/midi;audio/sp-midi;audio/imelody;audio/x-mpegurl;audio/x-scplsvideo/mp4;video/3gpp;video/3gpp2;video/x-ms-wmvimage/jpeg;image/gif;image/png;image/x-ms-bmp;image/vnd.wap.wbmp";
					break;
				}else if(params[i].equals("mcode")){
					newString = MSNetCache.getMcode();
					break;
				}else if(params[i].equals("location")){
					newString = MSGoogleMapCache.getLocation();
					break;
				}else if(params[i].equals("full_address")){
					newString = MSGoogleMapCache.getFormatted_address();
					break;
				}else if(params[i].equals("last_readtime")){
					newString = "";
					break;
				}else if(params[i].equals("longitude")){
					newString = MSConfigInfo.getLongitude();
					break;
				}else if(params[i].equals("latitude")){
					newString = MSConfigInfo.getLatitude();
					break;
				}else if(params[i].equals("latlng")){
					newString = MSConfigInfo.getLatlng();
					break;
				}else if(params[i].equals("net_type")){
					newString = ""+MSNetUtil.getNetworkType(context);
					break;
				}
			}
		}
		// A null value becomes ""; any other value is form-encoded in UTF-8, so a space becomes
		// '+' and the ';' and '/' of the accept list become %3B and %2F.
		if (newString == null) {
			newString = "";
		} else {
			try {
				newString = URLEncoder.encode(newString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				newString = "";
			}
		}
		return newString;
	}

	/**
	 * 分割url
	 * 
	 * @param uriContent
	 * @return
	 */
	public static String[] splitUriContent(String uriContent, int max) {
		// A positive max caps the number of pieces and leaves later slashes in the last one.
		// Decoding comes after splitting, so an encoded %2F never causes a split: "a/b%20c/d" with
		// max 2 gives ["a", "b c/d"].
		String[] temp = uriContent.split("/", max);
		for (int i = 0; i < temp.length; i++) {
			temp[i] = Uri.decode(temp[i]);
		}
		return temp;
	}
	
	public static String makeURL(String host, String oldURL)
	{
		final String HTTP_URL_STR_BEGIN = "http://";
		if (host == null) {
			host = "";
		}
		host = remove(host, HTTP_URL_STR_BEGIN);
		String url = "";
		try
		{
			if (oldURL == null) {
				url = host;
			} else if (oldURL.indexOf("://") > -1)
			{
				// "://" before the first '.' counts as an absolute link; an http link is rebuilt as
				// plain http and other schemes are kept. If there is no '.', or the '.' comes
				// earlier, oldURL is kept as is.
				if (oldURL.indexOf("://") < oldURL.indexOf(".")) {
					oldURL = remove(oldURL, HTTP_URL_STR_BEGIN);
					host = remove(host, HTTP_URL_STR_BEGIN);
					String l_url = host;
					if (host.indexOf("/") > -1) {
						l_url = host.substring(0, host.indexOf("/"));
					}
					if (oldURL.indexOf("://") > -1 && oldURL.indexOf("://") < oldURL.indexOf(".")) {
						url = oldURL;
					} else {
						url = HTTP_URL_STR_BEGIN + oldURL;
					}
				} else {
					url = oldURL;
				}
			} else {
				// 去掉域名部分
				String l_url = host;
				int l_url_begin = 0;
				if (l_url.indexOf("://") > -1) {
					l_url_begin = l_url.indexOf("://") + "://".length();
				}
				if (oldURL.startsWith("/"))
				{
					int l_url_end = l_url.indexOf("/", l_url_begin);
					if (l_url_end > -1) {
						l_url = l_url.substring(0, l_url_end);
					}
				} else if (oldURL.startsWith("../")) {
					//向上一级地址
					int l_url_end = l_url.lastIndexOf('/');
					if (l_url_end > -1 && l_url_end > l_url_begin) {
						l_url = l_url.substring(0, l_url_end);
					}
					int count = 0;
					while (oldURL.startsWith("../")) {
						count++;
						oldURL = oldURL.substring("../".length());
						l_url_end = l_url.lastIndexOf('/');
						if (l_url_end > -1 && l_url_end > l_url_begin) {
							l_url = l_url.substring(0, l_url_end);
						}
					}
					if (!l_url.endsWith("/")) {
						l_url = l_url.concat("/");
					}
				} else if (oldURL.startsWith("./")) {
					//当前目录
					oldURL = oldURL.substring("./".length());
					int l_url_end = l_url.lastIndexOf('/');
					if (l_url_end > -1 && l_url_end > l_url_begin) {
						l_url = l_url.substring(0, l_url_end);
					}
					if (!l_url.endsWith("/")) {
						l_url = l_url.concat("/");
					}
				} else if (oldURL.startsWith("?")) {
					//当前页面
					int l_url_end = l_url.indexOf("?");
					if (l_url_end > -1) {
						l_url = l_url.substring(0, l_url_end);
					}
				} else if (oldURL.startsWith("#")) {
					//当前页面
				} else {
					//当前目录
					int l_url_end = l_url.lastIndexOf('/');
					if (l_url_end > -1 && l_url_end > l_url_begin) {
						l_url = l_url.substring(0, l_url_end);
					}
					if (!l_url.endsWith("/")) {
						l_url = l_url.concat("/");
					}
				}
				// A "#" link is appended to the whole host, query included.
				url = l_url + oldURL;
				replace(l_url, l_url_begin, "//", "/");
			}
			if (!url.toLowerCase().startsWith(HTTP_URL_STR_BEGIN) && !url.toLowerCase().startsWith("https://")) {
				url = HTTP_URL_STR_BEGIN + url;
			}
		}catch(Exception e){}
		return url;
	}
	
	public static String remove(String string, String keyword)
	{
		return replace(string, keyword, "");
	}
	
	/**
	 * Literal replace-all, scanning left to right without overlap: replacing "aa" with "b" in
	 * "aaa" gives "ba". A null argument or an empty oldKey returns string unchanged.
	 */
	private static String replace(String string, String oldKey, String newKey)
	{          
	    String newString = string;
	    if ((string != null) && (oldKey != null) && (newKey != null) && (oldKey.length() > 0))
	    {            
	        StringBuffer sb = new StringBuffer();           
	        int startPos = 0;
	        int length = oldKey.length();
	        int index = string.indexOf(oldKey, startPos);
	        while (index > -1)
	        {
	            String clip = string.substring(startPos, index);
	            sb.append(clip);
	            sb.append(newKey);
	            startPos = index + length;
	            index = string.indexOf(oldKey, startPos);
	        }                        
	        sb.append(string.substring(startPos));            
	        newString = sb.toString();         
	    }          
	    return newString;
	}
	
	/**
	 * The result is built from startPos onward, so earlier text is left out: ("x//y//z", 2, "//",
	 * "/") gives "/y/z". startPos must lie between 0 and the string's length.
	 */
	public static String replace(String string, int startPos, String oldKey, String newKey)
	{          
	    String newString = string;
	    if ((string != null) && (oldKey != null) && (newKey != null) && (oldKey.length() > 0))
	    {            
	        StringBuffer sb = new StringBuffer();           
	        int length = oldKey.length();
	        int index = string.indexOf(oldKey, startPos);
	        while (index > -1)
	        {
	            String clip = string.substring(startPos, index);
	            sb.append(clip);
	            sb.append(newKey);
	            startPos = index + length;
	            index = string.indexOf(oldKey, startPos);
	        }                        
	        sb.append(string.substring(startPos));            
	        newString = sb.toString();         
	    }          
	    return newString;
	}
	
	/**
	 * {"a.com", null, "b.org"} gives "(a\.com|b\.org)"; a null or empty array, or one holding only
	 * nulls, gives "".
	 */
	public static String makeUrlReplaceRegex(String[] base_urls)
	{
		StringBuffer sb_regex = new StringBuffer(100);
		if ((base_urls != null) && (base_urls.length > 0))
		{
			sb_regex.append("(");
			for (String base_url : base_urls)
			{
				if (base_url != null)
				{
					sb_regex.append(escapeRegexStr(base_url));
					sb_regex.append("|");
				}				
			}
			if (sb_regex.length() > 1)
				sb_regex.replace(sb_regex.length() - 1, sb_regex.length(), ")");
			else
				sb_regex.setLength(0);//防止有数据
		}
		return sb_regex.toString();
	}

	public static String escapeRegexStr(String src)
	{
		String dest = null;
		if (src != null)
		{
			// Prefixes each listed metacharacter with a backslash, so "a.b" becomes "a\.b"; null
			// gives null.
			dest = src.replaceAll("(\\\\|\\^|\\~|\\$|\\*|\\+|\\?|\\{|\\}|\\.|\\(|\\)|\\[|\\])", "\\\\$1");
		}
		return dest;
	}

}

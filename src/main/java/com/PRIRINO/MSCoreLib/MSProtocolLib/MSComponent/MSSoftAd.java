/*
 * Parses soft-ad entries from a JSON array and, instead of returning them, appends each one to the
 * shared MSNetCache store through addSoftad.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSSoftAd {
	private String soft_imgurl = null;
	private String soft_href = null;
	
	/**
	 * Leaves both fields null until the setters are called.
	 */
	public MSSoftAd(){
		
	}
	
	public MSSoftAd(String soft_imgurl,String soft_href) {
		super();
		this.soft_imgurl = soft_imgurl;
		this.soft_href = soft_href;
	}

	/**
	 * Returns nothing; the parsed ads are visible only through MSNetCache. A null or empty array
	 * adds nothing. Calling this twice with the same data calls addSoftad twice for every element,
	 * so any removal of duplicates is up to MSNetCache.
	 */
	public static void getInstance(JSONArray obj){
		if(obj!=null && obj.length()>0){
			JSONObject objitem = null;
			for(int i=0;i<obj.length();i++){
				objitem = MSJSONUtil.getJSONObject(obj, i);
				MSSoftAd msSoftAd = new MSSoftAd(MSJSONUtil.getString(objitem, "soft_imgurl", null), 
						MSJSONUtil.getString(objitem, "soft_href", null));
				MSNetCache.addSoftad(msSoftAd);
			}
		}
	}
	public String getSoft_imgurl() {
		return soft_imgurl;
	}
	public void setSoft_imgurl(String soft_imgurl) {
		this.soft_imgurl = soft_imgurl;
	}
	public String getSoft_href() {
		return soft_href;
	}
	public void setSoft_href(String soft_href) {
		this.soft_href = soft_href;
	}
}

/*
 * Reads a JSON array of account-binding entries and does two things for each entry. For the four
 * login types named in the switch, it copies the entry's login_account and login_password strings
 * into the static AccountCache setters. For every entry, it also builds an MSUserBoundInfo and
 * stores it under its ltype. The cache writes happen as side effects, even though the method also
 * returns the map.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.util.MSJSONUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户绑定方式信息
 *
 */
public class MSUserBoundInfo{
	private int ltype;
	private int isbound;
	private String show_content;
	
	private MSUserBoundInfo(int ltype, int isbound, String show_content) {
		super();
		this.ltype = ltype;
		this.isbound = isbound;
		this.show_content = show_content;
	}
	
	public static HashMap<Integer, MSUserBoundInfo> getInstance(JSONArray obj){
		if(obj !=null && obj.length()>0){
			HashMap<Integer, MSUserBoundInfo> map = new HashMap<Integer, MSUserBoundInfo>();
			JSONObject objitem = null;
			for(int i=0;i<obj.length();i++){
				objitem = MSJSONUtil.getJSONObject(obj, i);
				// -1 is passed as the fallback. An entry whose ltype matches none of the cases
				// updates no cache field but is still put into the map.
				int ltype = MSJSONUtil.getInt(objitem, "ltype", -1);
				// Each case writes the account string to that login type's uid setter and the
				// password string to its token setter. A later entry with the same ltype
				// overwrites what an earlier one wrote.
				switch (ltype) {
				case AccountCache.QQ:
					AccountCache.setQq_uid(MSJSONUtil.getString(objitem, "login_account", null));
					AccountCache.setQq_token(MSJSONUtil.getString(objitem, "login_password", null));
					break;
				case AccountCache.WEIBO:
					AccountCache.setWeibo_uid(MSJSONUtil.getString(objitem, "login_account", null));
					AccountCache.setWeibo_token(MSJSONUtil.getString(objitem, "login_password", null));
					break;
				case AccountCache.RENREN:
					AccountCache.setRenren_uid(MSJSONUtil.getString(objitem, "login_account", null));
					AccountCache.setRenren_token(MSJSONUtil.getString(objitem, "login_password", null));
					break;
				case AccountCache.WEIXIN:
					AccountCache.setWeixin_uid(MSJSONUtil.getString(objitem, "login_account", null));
					AccountCache.setWeixin_token(MSJSONUtil.getString(objitem, "login_password", null));
					break;
				}
				// isbound gets 1 as its fallback, unlike the -1 and 0 fallbacks used by the other
				// parsers here.
				MSUserBoundInfo msUserBoundInfo = new MSUserBoundInfo(ltype, 
						MSJSONUtil.getInt(objitem, "isbound", 1), 
						MSJSONUtil.getString(objitem, "show_content", null));
				// HashMap.put replaces any earlier entry with the same ltype, so for duplicates
				// only the last element of the array is kept.
				map.put(ltype, msUserBoundInfo);
			}
			return map;
		}
		return null;
	}
	
	public int getLtype() {
		return ltype;
	}
	public void setLtype(int ltype) {
		this.ltype = ltype;
	}
	public int getIsbound() {
		return isbound;
	}
	public void setIsbound(int isbound) {
		this.isbound = isbound;
	}
	public String getShow_content() {
		return show_content;
	}
	public void setShow_content(String show_content) {
		this.show_content = show_content;
	}
}

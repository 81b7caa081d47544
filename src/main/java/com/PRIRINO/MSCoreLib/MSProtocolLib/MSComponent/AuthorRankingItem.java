/*
 * Builds a list of ranking entries from a JSON array, each pairing a hot_value string with the
 * author parsed by AuthorInfo.getInstance from the element's author key.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作者排行榜item
 */
public class AuthorRankingItem implements Serializable{

	private String hot_value = null; // 热度值
	private AuthorInfo authorInfo = null;
	public AuthorRankingItem(){}
	
	public AuthorRankingItem(String hot_value, AuthorInfo authorInfo){
		this.hot_value = hot_value;
		this.authorInfo = authorInfo;
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array; otherwise one item per element,
	 * in array order. hot_value passes null as fallback, and authorInfo is never null because
	 * AuthorInfo.getInstance always returns an instance.
	 */
	public static ArrayList<AuthorRankingItem> getInstance(JSONArray obj) {
		if (null != obj && obj.length() > 0) {
			ArrayList<AuthorRankingItem> list = new ArrayList<AuthorRankingItem>();
			for (int i = 0; i < obj.length(); i++) {
				JSONObject objitem = MSJSONUtil.getJSONObject(obj, i);
				AuthorRankingItem authorRankingItem = new AuthorRankingItem();
				authorRankingItem.setHot_value(MSJSONUtil.getString(objitem, "hot_value", null));
				authorRankingItem.setAuthorInfo(AuthorInfo.getInstance(MSJSONUtil.getJSONObject(objitem, "author")));
				
				list.add(authorRankingItem);
			}
			return list;
		}
		return null;
	}
	
	public String getHot_value() {
		return hot_value;
	}
	public void setHot_value(String hot_value) {
		this.hot_value = hot_value;
	}
	public AuthorInfo getAuthorInfo() {
		return authorInfo;
	}
	public void setAuthorInfo(AuthorInfo authorInfo) {
		this.authorInfo = authorInfo;
	}
	
	
	
}

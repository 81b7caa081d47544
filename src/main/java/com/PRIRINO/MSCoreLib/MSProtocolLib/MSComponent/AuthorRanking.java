/*
 * Parses one page of an author ranking into a total, a begin value and a list of items, handing
 * the JSON list to AuthorRankingItem to build each entry.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作者排行榜
 */
public class AuthorRanking {

	private int total = 0; 										//总数
	private int begin = 0;										// 下次拉取起始编号
	private List<AuthorRankingItem> authorRankingItems;
	public AuthorRanking(){}
	
	public AuthorRanking(int total, int begin,
			List<AuthorRankingItem> authorRankingItems) {
		this.total = total;
		this.begin = begin;
		this.authorRankingItems = authorRankingItems;
	}
	
	/**
	 * Never returns null. A null obj keeps total and begin at 0, while a non-null obj passes -1 as
	 * their fallback, so the two cases give different values. authorRankingItems is set only for a
	 * non-empty list and otherwise stays null, so callers must null-check it.
	 */
	public static AuthorRanking getInstance(JSONObject obj) {
		AuthorRanking authorRanking = new AuthorRanking();
		
		if (null != obj) {
			authorRanking.setTotal(MSJSONUtil.getInt(obj, "total", -1));
			authorRanking.setBegin(MSJSONUtil.getInt(obj, "begin", -1));
			
			JSONArray list = MSJSONUtil.getJSONArray(obj, "list");
			if (null != list && list.length() > 0) {
				authorRanking.setAuthorRankingItems(AuthorRankingItem.getInstance(list));
			}
		}
		return authorRanking;
	}
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getBegin() {
		return begin;
	}
	public void setBegin(int begin) {
		this.begin = begin;
	}
	public List<AuthorRankingItem> getAuthorRankingItems() {
		return authorRankingItems;
	}
	public void setAuthorRankingItems(
			List<AuthorRankingItem> authorRankingItems) {
		this.authorRankingItems = authorRankingItems;
	}
	
	
	
}

/*
 * Parses one page of game recommendations: begin and total, each with fallback 0, and the "list"
 * array converted into GameRecommend objects. getInstance returns null for a null object.
 * recommends ends up null whenever the array it receives is null or empty, because
 * GameRecommend.getInstance(JSONArray) returns null in that case.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONObject;

public class GameRecommendList {
	private int total;
	private int begin;
	private List<GameRecommend> recommends;

	/**
	 * 游戏推荐列表
	 */
	public static GameRecommendList getInstance(JSONObject obj) {
		GameRecommendList mGameRecommendList = null;
		if (obj != null) {
			mGameRecommendList = new GameRecommendList();
			mGameRecommendList.setBegin(MSJSONUtil.getInt(obj, "begin", 0));
			mGameRecommendList.setTotal(MSJSONUtil.getInt(obj, "total", 0));
			mGameRecommendList.setRecommends(GameRecommend.getInstance(MSJSONUtil
					.getJSONArray(obj, "list")));
		}
		return mGameRecommendList;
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

	public List<GameRecommend> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<GameRecommend> recommends) {
		this.recommends = recommends;
	}

}

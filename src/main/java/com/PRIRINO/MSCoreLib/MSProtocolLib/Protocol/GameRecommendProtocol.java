/*
 * Parses recommended games, kept as BannerData entries from "results.banners" of an "ok" reply.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRecommendProtocol extends MSBaseProtocol {

	public GameRecommendProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	/** 游戏推荐信息 */
	private List<BannerData> gameList;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				List<BannerData> list = BannerData.getInstance(MSJSONUtil
						.getJSONArray(results, "banners"));
				// A null list is not stored, so gameList keeps its earlier value, null on a new
				// object, while an empty list is stored as it is.
				if (null != list) {
					setGameList(list);
				}
				// traverse() has an empty body here, so parsing ends once the list is stored.
				traverse();
			}
		}
	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public List<BannerData> getGameList() {
		return gameList;
	}

	public void setGameList(List<BannerData> gameList) {
		this.gameList = gameList;
	}

}

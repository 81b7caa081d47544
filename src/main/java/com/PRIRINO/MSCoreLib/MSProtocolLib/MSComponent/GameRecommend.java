/*
 * Pairs a recommendation picture with the GameInfo parsed from the nested "advert" object, and
 * builds lists of these pairs from a JSON array. The list form hands each element to the object
 * form. The object form logs the raw object, reads "pic" with "未知" as its fallback and passes
 * "advert" to GameInfo.getInstance. Parsing does not fill gameRecommends; it stays null unless its
 * setter is called.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐游戏Data
 * 
 * 
 */
public class GameRecommend {
	private static String LOGTAG = "GameRecommend";
	/**
	 * 推荐列表对象
	 */
	private List<GameRecommend> gameRecommends;
	/**
	 * 游戏图片
	 */
	private String pic;

	/**
	 * 游戏信息
	 */
	private GameInfo gameInfo;

	/**
	 * 推荐列表实例对象
	 */
	public static List<GameRecommend> getInstance(JSONArray objitems) {
		// Returns null, not an empty list, for a null or empty array; GameRecommendList relies on
		// this for its recommends field.
		List<GameRecommend> mrtitems = null;
		if (objitems != null && objitems.length() > 0) {
			mrtitems = new ArrayList<GameRecommend>();
			for (int i = 0; i < objitems.length(); i++) {
				mrtitems.add(GameRecommend.getInstance(MSJSONUtil
						.getJSONObject(objitems, i)));
			}
		}
		return mrtitems;
	}

	/**
	 * 解析单个数据对象
	 */
	public static GameRecommend getInstance(JSONObject obj) {
		MSLog.i(LOGTAG, "obj = " + obj);
		GameRecommend mMSRecommendItem = null;
		if (obj != null) {
			mMSRecommendItem = new GameRecommend();
			mMSRecommendItem.setPic(MSJSONUtil.getString(obj, "pic", "未知"));
			mMSRecommendItem.setGameInfo(GameInfo
					.getInstance(MSJSONUtil.getJSONObject(obj, "advert")));
			if (mMSRecommendItem.getGameInfo() != null) {
				MSLog.d(LOGTAG, mMSRecommendItem.getGameInfo().getIcon_url());
			}
		}
		return mMSRecommendItem;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public List<GameRecommend> getGameRecommends() {
		return gameRecommends;
	}

	public void setGameRecommends(List<GameRecommend> gameRecommends) {
		this.gameRecommends = gameRecommends;
	}

}

/*
 * Parses a page of games from an "ok" reply and, on the first page, refreshes the shared banner
 * cache. The "adverts" object becomes a GameList whose list and total are copied into this object,
 * while current_time is stored on its own. Banners go to CommonCache rather than to a field, so
 * other code reads them from there.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameList;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏列表信息协议解析
 * 
 */
public class GameListProtocol extends MSBaseProtocol {
	public GameListProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	/** 总页数 */
	private int total;

	private String current_time;
	/** 游戏列表信息 */
	private List<GameInfo> gameList;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setCurrent_time(MSJSONUtil.getString(results, "current_time",
						null));
				// This local gameList shadows the field of the same name; only its getGameList()
				// result reaches the field.
				GameList gameList = GameList.getInstance(MSJSONUtil
						.getJSONObject(results, "adverts"));
				// If GameList.getInstance returns null, the list and total keep their prior
				// values, null and 0 on a new object.
				if (null != gameList) {
					// banner
					if (gameList.getBegin() == 0) {
						List<BannerData> bannerDatas = BannerData
								.getInstance(MSJSONUtil.getJSONArray(results,
										"banners"));
						// A null or empty banner list leaves the cache untouched rather than
						// clearing it.
						if (null != bannerDatas && bannerDatas.size() > 0) {
							CommonCache.setGameBanners(bannerDatas);
						}
					}
					setGameList(gameList.getGameList());
					setTotal(gameList.getTotal());
				}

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

	public List<GameInfo> getGameList() {
		return gameList;
	}

	public void setGameList(List<GameInfo> gameList) {
		this.gameList = gameList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

}

package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONObject;

public class GameList {
	private int total;
	private int begin;
	private List<GameInfo> gameList;

	/**
	 * 游戏列表(分页)
	 */
	public static GameList getInstance(JSONObject obj) {
		// Returns null for a null object. begin and total default to 0. gameList is null when the
		// list is absent or empty, because GameInfo.getInstance returns null then.
		GameList mGameList = null;
		if (obj != null) {
			mGameList = new GameList();
			mGameList.setBegin(MSJSONUtil.getInt(obj, "begin", 0));
			mGameList.setTotal(MSJSONUtil.getInt(obj, "total", 0));
			mGameList.setGameList(GameInfo.getInstance(MSJSONUtil.getJSONArray(obj, "list")));
		}
		return mGameList;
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

	public List<GameInfo> getGameList() {
		return gameList;
	}

	public void setGameList(List<GameInfo> gameList) {
		this.gameList = gameList;
	}

}

/*
 * Reads the "advert" object under "results" of an "ok" reply into one GameInfo, which
 * getGameInfo() returns after parse().
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoById extends MSBaseProtocol {

	public GameInfoById(String jsonString) throws JSONException {
		super(jsonString);
	}

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setGameInfo(GameInfo.getInstance(MSJSONUtil.getJSONObject(
						results, "advert")));
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	/**
	 * Declared after its accessors; it stays null until parse() runs on a reply whose status is
	 * "ok".
	 */
	private GameInfo gameInfo;

}

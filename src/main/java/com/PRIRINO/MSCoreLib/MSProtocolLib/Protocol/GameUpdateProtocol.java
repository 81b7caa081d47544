/*
 * Reads the isHasAdverts flag from an "ok" game update reply as an int, with 0 passed as its
 * default.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏更新回应消息
 * 
 */
public class GameUpdateProtocol extends MSBaseProtocol {
	public GameUpdateProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	/**
	 * Kept as an int rather than a boolean, so callers compare it with numbers; it stays 0 unless
	 * an "ok" reply supplies another value.
	 */
	private int isHasAdverts;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setIsHasAdverts(MSJSONUtil.getInt(results, "isHasAdverts", 0));
			}

		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public int getIsHasAdverts() {
		return isHasAdverts;
	}

	public void setIsHasAdverts(int isHasAdverts) {
		this.isHasAdverts = isHasAdverts;
	}

}

/*
 * Takes a game download url from the "results" object of an "ok" reply.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏下载协议解析
 * 
 */
public class GameDownloadProtocol extends MSBaseProtocol {
	public GameDownloadProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	/** 下载url **/
	private String url;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// On any other status url stays null, which callers can test through getUrl(); the
			// traverse() that follows has an empty body.
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setUrl(MSJSONUtil.getString(results, "url", null));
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

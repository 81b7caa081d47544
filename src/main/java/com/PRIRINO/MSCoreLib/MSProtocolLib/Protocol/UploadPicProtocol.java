/*
 * Handles an image upload response by writing the returned "image_url" into the shared
 * MSCommunityCache avatar slot rather than into a field of its own. After an "ok" status, parse
 * calls traverse, which logs the status and the cached URL.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicProtocol extends MSBaseProtocol {
	private final String LOGTAG = "UploadPicProtocol";

	public UploadPicProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (this.root != null) {
			setStatus(MSJSONUtil.getString(this.root, "status", "fail"));
			if ((this.status != null) && (this.status.equals("ok"))) {
				JSONObject resultsObj = MSJSONUtil.getJSONObject(this.root,
						"results");
				MSCommunityCache.setAvatar_url(MSJSONUtil.getString(resultsObj,
						"image_url", null));
				// Runs after the cache write, so the logged URL is the one just stored.
				this.traverse();
			}
		}

	}

	@Override
	public void traverse() {
		MSLog.e(LOGTAG, "遍历开始");
		MSLog.e(LOGTAG, "状态码:" + this.status);
		MSLog.v(LOGTAG, "上传图片地址:" + MSCommunityCache.getAvatar_url());
		MSLog.e(LOGTAG, "遍历结束");
	}

	@Override
	public <T> void traverse(T t) {
		

	}

}

/*
 * Parses an image upload response and, on status "ok", writes the returned "image_url" into the
 * shared MSCommunityCache VIP image slot instead of keeping it on this object. Both the raw
 * results and the cached value are logged, so the stored URL can be checked.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:上传图图片接口
 */
public class UploadVipImgProtocol extends MSBaseProtocol {
	public UploadVipImgProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (this.root != null) {
			setStatus(MSJSONUtil.getString(this.root, "status", "fail"));
			if ((this.status != null) && (this.status.equals("ok"))) {
				JSONObject resultsObj = MSJSONUtil.getJSONObject(this.root,
						"results");
				MSLog.e("UploadVipImgProtocol", "results == " + resultsObj);
				// Responses that are not "ok" never reach this write, so the cached VIP URL keeps
				// its earlier value.
				MSCommunityCache.setVip_img_url(MSJSONUtil.getString(resultsObj,
						"image_url", null));
				MSLog.e("UploadVipImgProtocol", "MSCommunityCache.getVip_img_url() == " + MSCommunityCache.getVip_img_url());
			}
		}
	}
	
	@Override
	public void traverse() {
		
	}
	
	@Override
	public <T> void traverse(T t) {
		
	}
}

/*
 * Parses the reply to an image upload for a new opus, keeping the returned image_url when status
 * is "ok".
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewOpusUploadImageProtocol extends MSBaseProtocol {

	public CreateNewOpusUploadImageProtocol(String jsonString)
			throws JSONException {
		super(jsonString);
	}

	/** 图片url */
	private String image_url;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// On any other status image_url stays null, so a null getImage_url() means no URL was
			// taken from the reply.
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setImage_url(MSJSONUtil.getString(results, "image_url", null));
			}
		}
	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

}

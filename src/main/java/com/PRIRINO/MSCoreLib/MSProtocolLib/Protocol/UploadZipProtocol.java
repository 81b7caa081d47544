/*
 * Parses a zip upload response into zip_url, which is read from "results" only when status is
 * "ok". Otherwise the getter returns null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:上传zip接口
 */
public class UploadZipProtocol extends MSBaseProtocol {
	
	/**
	 * Null until parse sees an "ok" status or the setter is used.
	 */
	private String zip_url;

	public UploadZipProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject resultObj = MSJSONUtil.getJSONObject(root, "results");
				setZip_url(MSJSONUtil.getString(resultObj, "zip_url", null));
			}
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T t) {
		
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}
}

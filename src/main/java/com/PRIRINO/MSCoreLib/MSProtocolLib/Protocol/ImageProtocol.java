/*
 * Parses an image-related server reply. Once parse() is called on a reply whose status is "ok",
 * the whole results object is kept as a JSON string, which callers read through
 * getSearchTypeString().
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageProtocol extends MSBaseProtocol {

	/** 搜索方式数据(results 的 JSON 字符串) */
	private String searchTypeString;

	public ImageProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// Only an "ok" status leads to reading results. Any other status leaves
			// searchTypeString at its earlier value, which is null on a fresh instance.
			if(this.status != null && this.status.equals("ok")){
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				this.setSearchTypeString(results.toString());
			}
		}
	}

	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T obj) {
	}

	/**
	 * 获取 searchTypeString <br>
	 *  @return searchTypeString searchTypeString
	 */
	public String getSearchTypeString() {
		return searchTypeString;
	}

	/**
	 * 设置 searchTypeString <br>
	 *  @param searchTypeString searchTypeString
	 */
	public void setSearchTypeString(String searchTypeString) {
		this.searchTypeString = searchTypeString;
	}
}

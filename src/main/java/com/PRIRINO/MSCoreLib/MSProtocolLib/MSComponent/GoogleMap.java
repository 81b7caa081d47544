/*
 * Maps one JSON entry of a geocoding result's address components onto an object holding its long
 * name, short name and list of type tags. getInstance fills every field in one pass, and isHasTag
 * then checks a tag against that list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 谷歌地址解析结果中的一个地址组成部分(address_components 的一项)。
 */
public class GoogleMap {
	/** 全称 */
	private String long_name;
	/** 简称 */
	private String short_name;
	/** 类型，如 country、locality */
	public List<String> types;

	/**
	 * Returns null for a null object. types is null when the key is missing.
	 */
	public static GoogleMap getInstance(JSONObject obj) {
		GoogleMap map = null;
		if (obj != null) {
			map = new GoogleMap();
			map.setLong_name(MSJSONUtil.getString(obj, "long_name", null));
			map.setShort_name(MSJSONUtil.getString(obj, "short_name", null));
			JSONArray arr = MSJSONUtil.getJSONArray(obj, "types");
			if (arr != null) {
				// The list is created only when the key is present, so an empty JSON array gives
				// an empty list while a missing key keeps types null.
				map.types = new ArrayList<String>();
				for (int i = 0; i < arr.length(); i++) {
					// Each element is read through MSJSONUtil with null as its default, and the
					// loop adds whatever comes back, null included.
					map.types.add(MSJSONUtil.getString(arr, i, null));
				}
			}
		}
		return map;
	}

	/** 是否包含该类型 */
	public boolean isHasTag(String type) {
		// A null types list, meaning the key was absent, answers false instead of throwing.
		return types != null && types.contains(type);
	}

	public String getLong_name() {
		return long_name;
	}

	public void setLong_name(String long_name) {
		this.long_name = long_name;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}
}

/*
 * Parses hot-category JSON into objects holding an id, a name and an image address, all three kept
 * as strings. The array overload builds the list through the object overload.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门分类：分类ID、分类名称和分类图片地址。
 */
public class SearchCategoryImg {
	/** 分类ID(数字字符串) */
	private String class_id;
	/** 分类名称 */
	private String class_name;
	/** 分类图片地址 */
	private String class_img;

	/**
	 * Never returns null: a null or empty array gives an empty list. Each element gives exactly
	 * one entry, and none is null, because the object overload always returns an object.
	 */
	public static List<SearchCategoryImg> getInstance(JSONArray arr) {
		List<SearchCategoryImg> list = new ArrayList<SearchCategoryImg>();
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				list.add(getInstance(MSJSONUtil.getJSONObject(arr, i)));
			}
		}
		return list;
	}

	/**
	 * This never returns null. A null obj leaves every field null.
	 */
	public static SearchCategoryImg getInstance(JSONObject obj) {
		SearchCategoryImg img = new SearchCategoryImg();
		if (obj != null) {
			// The id is read as a string, so callers that need a number must parse it themselves.
			img.setClass_id(MSJSONUtil.getString(obj, "class_id", null));
			img.setClass_name(MSJSONUtil.getString(obj, "class_name", null));
			img.setClass_img(MSJSONUtil.getString(obj, "class_img", null));
		}
		return img;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_img() {
		return class_img;
	}

	public void setClass_img(String class_img) {
		this.class_img = class_img;
	}
}

/*
 * Holds a total count and a list of OpusInfo read from a JSON object's "total" and "list" keys,
 * plus a jpListItem list of RecommendItem. Parsing does not fill jpListItem; only its setter does.
 * getInstance always returns a new object. For null input total stays 0; otherwise it falls back
 * to -1.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalItem {
	/**
	 * 总记录数
	 */
	private int total;
	/**
	 * Item
	 */
	private List<OpusInfo> opusInfos;
	/**
	 * 简版 Item
	 */
	private List<RecommendItem>  jpListItem;

	public HorizontalItem(int total, List<OpusInfo> opusInfos) {
		this.total = total;
		this.opusInfos = opusInfos;
	}
	
	public HorizontalItem() {
	}

	/**
	 * 碎片
	 */
	public static HorizontalItem getInstance(JSONObject obj) {
		HorizontalItem mHorizontalItem = new HorizontalItem();
		if (obj != null) {
			mHorizontalItem.setTotal(MSJSONUtil.getInt(obj, "total", -1));
			JSONArray list = MSJSONUtil.getJSONArray(obj, "list");
			// opusInfos is set only for a non-empty array and stays null otherwise.
			if (list != null && list.length() > 0) {
				mHorizontalItem.setOpusInfos(OpusInfo.getInstance(list));
			}
		}
		return mHorizontalItem;
	}
	
	public int getTotal() {
		return total;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	public List<OpusInfo> getOpusInfos() {
		return opusInfos;
	}
	
	public void setOpusInfos(List<OpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}

	public List<RecommendItem> getJpListItem() {
		return jpListItem;
	}

	public void setJpListItem(List<RecommendItem> jpListItem) {
		this.jpListItem = jpListItem;
	}
}

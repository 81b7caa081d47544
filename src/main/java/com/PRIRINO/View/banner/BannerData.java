/*
 * Holds one banner parsed from JSON: id, name, picture address and click action. Two factory
 * methods turn a JSON array or a single object into instances through MSJSONUtil and
 * Action.getInstance.
 */
package com.PRIRINO.View.banner;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Action;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * banner数据：id、名称、图片地址和点击后的动作。
 */
public class BannerData {
	/** banner ID */
	private String id;
	/** banner名称 */
	private String name;
	/** banner图片地址 */
	private String pic;
	/** 点击动作 */
	private Action action;

	/**
	 * 总是返回一个列表，数组为null或为空时返回空列表。
	 */
	public static ArrayList<BannerData> getInstance(JSONArray arr) {
		ArrayList<BannerData> list = new ArrayList<BannerData>();
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				// Entries that yield null are skipped, so the list can be shorter than the array.
				BannerData data = getInstance(MSJSONUtil.getJSONObject(arr, i));
				if (data != null) {
					list.add(data);
				}
			}
		}
		return list;
	}

	/**
	 * obj为null时返回null。
	 */
	public static BannerData getInstance(JSONObject obj) {
		BannerData data = null;
		if (obj != null) {
			data = new BannerData();
			// The default null is passed in, so a missing key leaves that field null.
			data.setId(MSJSONUtil.getString(obj, "id", null));
			data.setName(MSJSONUtil.getString(obj, "name", null));
			data.setPic(MSJSONUtil.getString(obj, "pic", null));
			// The nested "action" object is handed to Action.getInstance exactly as MSJSONUtil
			// returns it.
			data.setAction(Action.getInstance(MSJSONUtil.getJSONObject(obj, "action")));
		}
		return data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}

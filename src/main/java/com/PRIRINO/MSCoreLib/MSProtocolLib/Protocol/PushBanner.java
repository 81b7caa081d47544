/*
 * Holds one banner payload taken from a push message's JSON object. getInstance copies six keys
 * into fields, and the rest of the class is plain accessors plus a toString for logging.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class PushBanner {
	private String from;
	private int banner_id;           //banner ID
	private String  banner_name;     //banner名称
	private int banner_type;        //banner链接类型
	private String banner_url;       //banner url
	private int object_id;          //banner对象的ID
	
	/**
	 * Returns null when obj is null, so callers must check the result before use. Otherwise every
	 * field is set in turn, with -1 handed to the lookup as the fallback for the three int keys
	 * and null as the fallback for the three string keys.
	 */
	public static PushBanner getInstance(JSONObject obj){
		PushBanner pushBinner=null;
		if(obj!=null){
			pushBinner=new PushBanner();
			pushBinner.setBanner_id(MSJSONUtil.getInt(obj, "banner_id", -1));
			pushBinner.setFrom(MSJSONUtil.getString(obj, "from", null));
			pushBinner.setBanner_name(MSJSONUtil.getString(obj, "banner_name", null));
			pushBinner.setBanner_type(MSJSONUtil.getInt(obj, "banner_type", -1));
			pushBinner.setBanner_url(MSJSONUtil.getString(obj, "banner_url", null));
			pushBinner.setObject_id(MSJSONUtil.getInt(obj, "object_id", -1));
		}
		return pushBinner;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(int banner_id) {
		this.banner_id = banner_id;
	}

	public String getBanner_name() {
		return banner_name;
	}

	public void setBanner_name(String banner_name) {
		this.banner_name = banner_name;
	}

	public int getBanner_type() {
		return banner_type;
	}

	public void setBanner_type(int banner_type) {
		this.banner_type = banner_type;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public int getObject_id() {
		return object_id;
	}

	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}

	@Override
	public String toString() {
		// The printed label reads PushBinner, not the class name, so log searches need that
		// spelling.
		return "PushBinner [from=" + from + ", banner_id=" + banner_id
				+ ", banner_name=" + banner_name + ", banner_type="
				+ banner_type + ", banner_url=" + banner_url + ", object_id="
				+ object_id + "]";
	}

	
}

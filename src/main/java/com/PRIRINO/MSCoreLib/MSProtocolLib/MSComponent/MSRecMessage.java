/*
 * Turns a JSON array of message records into MSRecMessage objects, one per array element, in array
 * order. The constructor is private, so code outside the class gets instances only through
 * getInstance; after that, the setters can change any field.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSRecMessage {
	public int type;
	private int opus_id;
	private String url;
	private String show_content;
	
	private MSRecMessage(int type, int opus_id, String url, String show_content) {
		super();
		this.type = type;
		this.opus_id = opus_id;
		this.url = url;
		this.show_content = show_content;
	}

	/**
	 * Returns null rather than an empty list when the array is null or has no elements, so callers
	 * must check for null. Each element yields exactly one entry even when keys are absent: -1 is
	 * passed as the fallback for type and opus_id, and null for url and show_content.
	 */
	public static ArrayList<MSRecMessage> getInstance(JSONArray obj){
		if(obj!=null && obj.length()>0){
			ArrayList<MSRecMessage> list = new ArrayList<MSRecMessage>();
			JSONObject objitem = null;
			for(int i=0;i<obj.length();i++){
				objitem = MSJSONUtil.getJSONObject(obj, i);
				int type = MSJSONUtil.getInt(objitem, "type", -1);
				MSRecMessage msRecMessage = new MSRecMessage(type, MSJSONUtil.getInt(objitem, "opus_id", -1),
						MSJSONUtil.getString(objitem, "url", null),
						MSJSONUtil.getString(objitem, "show_content", null));
				list.add(msRecMessage);
			}
			return list;
		}
		return null;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOpus_id() {
		return opus_id;
	}
	public void setOpus_id(int opus_id) {
		this.opus_id = opus_id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShow_content() {
		return show_content;
	}
	public void setShow_content(String show_content) {
		this.show_content = show_content;
	}
}

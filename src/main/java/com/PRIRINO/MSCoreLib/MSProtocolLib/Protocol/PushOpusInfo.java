/*
 * Carries the work details of a push notification. getInstance copies five string keys from a JSON
 * object into fields, and the remaining members are accessors and a toString for logging.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class PushOpusInfo {
	private String from;
	private String opus_id;   //作品的ID
	private String opus_name;    //作品的名称
	private String last_reg_name; //最近更新的节点名称
	private String last_reg_time;  //最近的节点注册时间
	/**
	 * Gives null for a null object. Otherwise each of the five fields is filled, with null passed
	 * as the fallback for every key. The registration time is stored as the raw string and is not
	 * parsed into a date.
	 */
	public static PushOpusInfo getInstance(JSONObject obj){
		PushOpusInfo info=null;
		if(obj!=null){
			info=new PushOpusInfo();
			info.setFrom(MSJSONUtil.getString(obj, "from", null));
			info.setLast_reg_name(MSJSONUtil.getString(obj, "last_reg_name", null));
			info.setLast_reg_time(MSJSONUtil.getString(obj, "last_reg_time", null));
			info.setOpus_id(MSJSONUtil.getString(obj, "opus_id", null));
			info.setOpus_name(MSJSONUtil.getString(obj, "opus_name", null));
		}
		return info;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getOpus_id() {
		return opus_id;
	}
	public void setOpus_id(String opus_id) {
		this.opus_id = opus_id;
	}
	public String getOpus_name() {
		return opus_name;
	}
	public void setOpus_name(String opus_name) {
		this.opus_name = opus_name;
	}
	public String getLast_reg_name() {
		return last_reg_name;
	}
	public void setLast_reg_name(String last_reg_name) {
		this.last_reg_name = last_reg_name;
	}
	public String getLast_reg_time() {
		return last_reg_time;
	}
	public void setLast_reg_time(String last_reg_time) {
		this.last_reg_time = last_reg_time;
	}
	@Override
	public String toString() {
		return "PushOpusInfo [from=" + from + ", opus_id=" + opus_id
				+ ", opus_name=" + opus_name + ", last_reg_name="
				+ last_reg_name + ", last_reg_time=" + last_reg_time + "]";
	}
	
}

/*
 * Decodes a push payload string in its constructor. It reads the numeric type and hands the
 * custom_content object to the matching parser, so at most one of the three payload fields is set.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProtocol  {

	private int type;   //推送消息类型  0:新漫谈  1:漫鲸消息  2:推荐banner
	private PushOpusInfo pushOpusInfo;   //新漫谈
	private PushLetter pushLetter;      //漫鲸消息
	private PushBanner pushBinner;     //推荐banner
	/**
	 * Malformed JSON throws JSONException out of the constructor. A missing type gives -1, and any
	 * value other than 0, 1 or 2 leaves all payloads null. A null string skips parsing entirely,
	 * so type keeps its default of 0 while pushOpusInfo stays null.
	 */
	public PushProtocol(String jsonStr) throws JSONException{
		if(jsonStr!=null){
			JSONObject object=new JSONObject(jsonStr);
			type=MSJSONUtil.getInt(object, "type", -1);
			setType(type);
			if(type==0){
				setPushOpusInfo(PushOpusInfo.getInstance(MSJSONUtil.getJSONObject(object, "custom_content")));
			}
			if(type==1){
				setPushLetter(PushLetter.getInstance(MSJSONUtil.getJSONObject(object,"custom_content")));
			}
			if(type==2){
				setPushBinner(PushBanner.getInstance(MSJSONUtil.getJSONObject(object, "custom_content")));
			}
		}
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public PushOpusInfo getPushOpusInfo() {
		return pushOpusInfo;
	}
	public void setPushOpusInfo(PushOpusInfo pushOpusInfo) {
		this.pushOpusInfo = pushOpusInfo;
	}
	public PushLetter getPushLetter() {
		return pushLetter;
	}
	public void setPushLetter(PushLetter pushLetter) {
		this.pushLetter = pushLetter;
	}
	public PushBanner getPushBinner() {
		return pushBinner;
	}
	public void setPushBinner(PushBanner pushBinner) {
		this.pushBinner = pushBinner;
	}
	@Override
	public String toString() {
		return "GTPushProtocol [type=" + type + ", pushOpusInfo="
				+ pushOpusInfo + ", pushLetter=" + pushLetter + ", pushBinner="
				+ pushBinner + "]";
	}

	
}

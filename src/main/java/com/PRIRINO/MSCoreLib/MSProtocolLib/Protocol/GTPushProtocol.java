/*
 * Decodes a push message payload. The constructor reads an integer "type" and, for 0, 1 or 2,
 * builds the matching PushOpusInfo, PushLetter or PushBanner from the "custom_content" object. The
 * other two payloads are left null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GTPushProtocol {
	
	private int type;
	private PushOpusInfo pushOpusInfo;
	private PushLetter pushLetter;
	private PushBanner pushBinner;
	
	/**
	 * A null string leaves type at 0 with all payloads null. Malformed JSON throws JSONException
	 * from the JSONObject constructor.
	 */
	public GTPushProtocol(String jsonStr) throws JSONException {
		
		super();
		if (jsonStr != null) {
			JSONObject root = new JSONObject(jsonStr);
			// A missing "type" becomes -1, which matches none of the branches, so no payload is
			// built.
			type = MSJSONUtil.getInt(root, "type", -1);
			setType(type);
			if (type == 0) {
				JSONObject json = MSJSONUtil.getJSONObject(root,"custom_content");
				setPushOpusInfo(PushOpusInfo.getInstance(json));
			}
			if (type == 1) {
				JSONObject json = MSJSONUtil.getJSONObject(root,"custom_content");
				setPushLetter(PushLetter.getInstance(json));
			}
			if (type == 2) {
				JSONObject json = MSJSONUtil.getJSONObject(root,"custom_content");
				setPushBinner(PushBanner.getInstance(json));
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

	/**
	 * Relies on each payload's own toString; unset payloads print as "null".
	 */
	@Override
	public String toString() {
		return "GTPushProtocol [type=" + type + ", pushOpusInfo="
				+ pushOpusInfo + ", pushLetter=" + pushLetter
				+ ", pushBinner=" + pushBinner + "]";
	}
	
}

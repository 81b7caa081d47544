/*
 * Turns a raw push message string into a PushMsg that is kept for later reading.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PushMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgProtocol {
	private PushMsg pushMsg;
	
	/**
	 * Malformed JSON is only printed, and pushMsg keeps its earlier value.
	 */
	public void parse(String msg){
		try {
			JSONObject result=new JSONObject(msg);
			setPushMsg(PushMsg.getInstance(result));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public PushMsg getPushMsg() {
		return pushMsg;
	}

	public void setPushMsg(PushMsg pushMsg) {
		this.pushMsg = pushMsg;
	}

	
}

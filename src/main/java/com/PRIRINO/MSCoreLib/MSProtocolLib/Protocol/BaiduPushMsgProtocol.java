/*
 * Wraps the JSON text of a push message: parse() builds a JSONObject and stores the BaiduPushMsg
 * made from it, which getPushMsg() then returns.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.BaiduPushMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMsgProtocol {
	private BaiduPushMsg pushMsg;

	public void parse(String msg) {

		// On malformed JSON the stack trace is printed and pushMsg keeps its previous value, which
		// is null before any successful parse.
		try {
			JSONObject result = new JSONObject(msg);
			setPushMsg(BaiduPushMsg.getInstance(result));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public BaiduPushMsg getPushMsg() {
		return pushMsg;
	}

	public void setPushMsg(BaiduPushMsg pushMsg) {
		this.pushMsg = pushMsg;
	}

}

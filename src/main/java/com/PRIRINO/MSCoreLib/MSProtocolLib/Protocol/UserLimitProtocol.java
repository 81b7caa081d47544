/*
 * Parses a response on whether commenting is blocked. It stores only the status and the "msg"
 * text, with no "results" step.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

/**
 * 评论是否禁言协议
 *
 */
public class UserLimitProtocol extends MSBaseProtocol {
	
	/**
	 * getMsg and setMsg are overridden to use this field, so the message parse stores is written
	 * to and read from here.
	 */
	private String msg;

	public UserLimitProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			setMsg(MSJSONUtil.getString(root, "msg" ,null));
		}
	}

	@Override
	public void traverse() {
	}
	
	@Override
	public <T> void traverse(T t) {
		
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}
}

/*
 * Parses replies that carry no data, reading just the status with "fail" as default so callers can
 * check for "ok".
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

/**
 * 描述：各种协议共同的协议基本类，用于没有数据返回状态的协议
 */
public class CommonProtocol extends MSBaseProtocol {

	public CommonProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T data) {
		
	}

}

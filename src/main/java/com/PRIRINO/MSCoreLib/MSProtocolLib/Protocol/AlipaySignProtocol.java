/*
 * Parses the Alipay signing reply: status first, then, only when it equals "ok", the string under
 * results.result is stored.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:       支付宝签名
 */
public class AlipaySignProtocol extends MSBaseProtocol {
	
	private String result;

	public AlipaySignProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject json=MSJSONUtil.getJSONObject(root, "results");
				// A missing key gives the null default, and for other statuses the field is never
				// set, so getResult returns null in both cases.
				this.setResult(MSJSONUtil.getString(json,"result", null));
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	
	

}

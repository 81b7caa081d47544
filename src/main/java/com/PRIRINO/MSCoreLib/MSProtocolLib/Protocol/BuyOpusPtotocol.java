/*
 * Parses the reply to buying a work and keeps the remobi value from results when status is "ok".
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 购买作品
 */
public class BuyOpusPtotocol extends MSBaseProtocol {

	private int remobi;

	public BuyOpusPtotocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject json=MSJSONUtil.getJSONObject(root, "results");
				// Defaults to 0 when missing, so a stored 0 looks the same as an absent value; the
				// field also stays 0 when status is not "ok".
				this.setRemobi(MSJSONUtil.getInt(json, "remobi", 0));
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public int getRemobi() {
		return remobi;
	}

	public void setRemobi(int remobi) {
		this.remobi = remobi;
	}
	

}

/*
 * Parses a verification hint response. With status "ok", it takes the "errorMsg" text from
 * "results" and keeps it for getErrorMsg.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyHintProtocol extends MSBaseProtocol {

	private String errorMsg;

	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * @param errorMsg
	 *            the errorMsg to set
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public VerifyHintProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {

		if (this.root != null) {
			setStatus(MSJSONUtil.getString(this.root, "status", "fail"));
			if ((this.status != null) && (this.status.equals("ok"))) {
				JSONObject resultsObj = MSJSONUtil.getJSONObject(this.root,
						"results");

				// The error text comes from inside a successful response, so a failing status
				// leaves it null.
				setErrorMsg(MSJSONUtil.getString(resultsObj, "errorMsg", null));
			}
		}
	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

}

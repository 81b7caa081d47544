/*
 * Parses an upload response that returns an audio file address, keeping it in amr_url. parse
 * stores the status and "msg" for every response. Only with status "ok" does it read "amr_url"
 * from "results", so the getter stays null otherwise.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRarProtocol extends MSBaseProtocol {
	private String amr_url;

	/**
	 * @return the amr_url
	 */
	public String getAmr_url() {
		return amr_url;
	}

	/**
	 * @param amr_url
	 *            the amr_url to set
	 */
	public void setAmr_url(String amr_url) {
		this.amr_url = amr_url;
	}

	public UploadRarProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (this.root != null) {
			setStatus(MSJSONUtil.getString(this.root, "status", "fail"));
			// Read before the status check, so a failure message is kept as well.
			setMsg(MSJSONUtil.getString(this.root, "msg", null));
			if ((this.status != null) && (this.status.equals("ok"))) {
				JSONObject resultsObj = MSJSONUtil.getJSONObject(this.root,
						"results");
				setAmr_url(MSJSONUtil.getString(resultsObj, "amr_url", null));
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

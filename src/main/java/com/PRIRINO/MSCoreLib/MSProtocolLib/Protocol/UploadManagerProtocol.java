/*
 * Parses an upload-management response into a list of UploadmandgerOpus entries. parse records
 * both the status and the "msg" text before checking the status, so the message is kept for
 * failing and succeeding responses alike. Only an "ok" status leads it to read the "opus" array
 * inside "results" and convert it through UploadmandgerOpus.getInstance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UploadmandgerOpus;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadManagerProtocol extends MSBaseProtocol {

	private List<UploadmandgerOpus> uploadmandgerOpus;

	/**
	 * @return the uploadmandgerOpus
	 */
	public List<UploadmandgerOpus> getUploadmandgerOpus() {
		return uploadmandgerOpus;
	}

	/**
	 * @param uploadmandgerOpus
	 *            the uploadmandgerOpus to set
	 */
	public void setUploadmandgerOpus(List<UploadmandgerOpus> uploadmandgerOpus) {
		this.uploadmandgerOpus = uploadmandgerOpus;
	}

	public UploadManagerProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// Stored ahead of the status test, so callers can show the server message whatever the
			// outcome.
			setMsg(MSJSONUtil.getString(root, "msg", null));
			if (status != null && status.equals("ok")) {
				JSONObject resultsObject = MSJSONUtil.getJSONObject(root,
						"results");
				JSONArray uploadmandgerOpusArray = MSJSONUtil.getJSONArray(
						resultsObject, "opus");
				setUploadmandgerOpus(UploadmandgerOpus
						.getInstance(uploadmandgerOpusArray));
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

/*
 * Parses the reply to publishing a new opus, keeping status, msg and the returned opus_id.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布新作品协议解析
 * 
 */
public class CreateNewOpusProtocol extends MSBaseProtocol {
	public CreateNewOpusProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	/** opus id */
	private String opus_id;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// msg is read before any status test, so an error message is kept whatever the status.
			setMsg(MSJSONUtil.getString(root, "msg", null));
			// Only a null status is excluded, so results is read for "fail" replies too; check
			// getStatus() before relying on getOpus_id().
			if (null != status) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setOpus_id(MSJSONUtil.getString(results, "opus_id", null));
				traverse();
			}
		}
	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public String getOpus_id() {
		return opus_id;
	}

	public void setOpus_id(String opus_id) {
		this.opus_id = opus_id;
	}

}

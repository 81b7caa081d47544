/*
 * Handles the reply to a player error submission, where only the status matters: parse() records
 * it, passing "fail" as the default, and reads nothing else.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

public class MSPlayerSubmitErrorProtocol extends MSBaseProtocol {

	private static final String LOGTAG = "MSPlayerSubmitErrorProtocol";

	public MSPlayerSubmitErrorProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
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
	public <T> void traverse(T obj) {
	}

}

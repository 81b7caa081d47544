/*
 * Reads status and msg from a simple response in parse(); the constructor itself only passes the
 * text on to MSBaseProtocol.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

public class ClickVoteProtocol extends MSBaseProtocol {

	public ClickVoteProtocol(String jsonStr) throws JSONException {
		super(jsonStr);

	}

	@Override
	public void traverse() {


	}

	@Override
	public void parse() {
		if(root!=null){
			// Passes "fail" as the status fallback, the same as BigSaiTypeProtocol.
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			setMsg(MSJSONUtil.getString(root, "msg", null));
		}
	}

	@Override
	public <T> void traverse(T obj) {

	}


}

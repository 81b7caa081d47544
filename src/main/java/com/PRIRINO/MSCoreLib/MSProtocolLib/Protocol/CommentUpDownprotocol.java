/*
 * Handles the reply to upvoting or downvoting a comment; only the status is read, with "fail" as
 * default.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

/**
 * 描述：评论点赞和点踩
 */
public class CommentUpDownprotocol extends MSBaseProtocol {

	public CommentUpDownprotocol(String data) throws JSONException {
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

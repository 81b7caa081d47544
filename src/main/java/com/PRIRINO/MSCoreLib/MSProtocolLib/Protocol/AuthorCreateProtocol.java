/*
 * Parses the reply to creating an author page and stores results.author_id only when status is
 * "ok". The id is read as a string with null passed as default, so getAuthor_id returns null for a
 * missing key or for any other status.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

/**
 * 描述： 创建作者页面的json解析
 */
public class AuthorCreateProtocol extends MSBaseProtocol {
	
	private String author_id;

	public AuthorCreateProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				setAuthor_id(MSJSONUtil.getString(MSJSONUtil.getJSONObject(root, "results"), "author_id", null));
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String authorId) {
		author_id = authorId;
	}

	

}

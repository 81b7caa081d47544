/*
 * Parses an author's profile reply into author info, birthday, introduction and related works. A
 * per-instance flag lets only one parse run at a time: a second caller on the same instance waits
 * until the first clears the flag, then returns without parsing again. Fields are filled only when
 * status is "ok".
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 获取作者信息及其作品
 */
public class AuthorProtocol extends MSBaseProtocol {

	/** 作者属性 */
	private AuthorInfo author;
	/** 作者生日 */
	private String author_birthday;
	/** 作者简介 */
	private String author_info;
	/** 作者作品列表 */
	private List<OpusInfo> opusInfos;
	
	/**
	 * Declared volatile so a waiting thread's loop sees the reset written by the parsing thread.
	 */
	private volatile boolean isParse = false;

	public AuthorProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));  
			boolean wasParsing;
			// Reading and setting the flag under one lock means exactly one of two concurrent
			// callers sees false and goes on to parse.
			synchronized (this) {
				wasParsing = isParse;
				isParse = true;
			}
			if (wasParsing) {
				// Polls once a second; an interrupt restores the thread's interrupt flag and gives
				// up waiting.
				while (isParse) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
				// The waiting caller touches no fields and relies on what the first parse stored.
				return;
			}
			if (status != null && status.equals("ok")) {
				JSONObject json = MSJSONUtil.getJSONObject(root,
						"results");
				this.setAuthor(AuthorInfo.getInstance(MSJSONUtil
						.getJSONObject(json, "author")));
				this.setAuthor_birthday(MSJSONUtil
						.getString(json, "author_birthday",null));
				this.setAuthor_info(MSJSONUtil
						.getString(json, "author_info",null));
				// Related works come from the "about_opus" array, not from "list" as in other
				// protocols.
				this.setOpusInfos(OpusInfo.getInstance(MSJSONUtil
						.getJSONArray(json, "about_opus")));
				this.traverse();
			}

		}
		// Clearing the flag here is what lets any caller waiting in the loop above leave it.
		isParse = false;

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public AuthorInfo getAuthor() {
		return author;
	}

	public void setAuthor(AuthorInfo author) {
		this.author = author;
	}

	public String getAuthor_birthday() {
		return author_birthday;
	}

	public void setAuthor_birthday(String authorBirthday) {
		author_birthday = authorBirthday;
	}

	public String getAuthor_info() {
		return author_info;
	}

	public void setAuthor_info(String authorInfo) {
		author_info = authorInfo;
	}

	public List<OpusInfo> getOpusInfos() {
		return opusInfos;
	}

	public void setOpusInfos(List<OpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}

}

/*
 * Parses a list of EmojiInfos and its total from the "results" object of an "ok" reply.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.EmojiInfos;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiProtocol extends MSBaseProtocol {
	public EmojiProtocol(String jstring) throws JSONException {
		super(jstring);
	}

	private int total;
	private List<EmojiInfos> emojiInfos;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// The status is read back through getStatus(); for any value but "ok", total stays 0
			// and emojiInfos stays null, and traverse() is never called.
			if (getStatus().equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setTotal(MSJSONUtil.getInt(results, "total", 0));
				setEmojiInfos(EmojiInfos.getInstance(MSJSONUtil
						.getJSONArray(results, "list")));
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<EmojiInfos> getEmojiInfos() {
		return emojiInfos;
	}

	public void setEmojiInfos(List<EmojiInfos> emojiInfos) {
		this.emojiInfos = emojiInfos;
	}

}

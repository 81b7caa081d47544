/*
 * Parses the reply to adding a mark. Status is read first, and only on "ok" is the Mark under
 * results.mark built and stored, so getmMark stays null for any other status.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

/**
 * 描述： 添加标注
 */
public class AddMarkProtocol extends MSBaseProtocol {
	
	private Mark mMark;

	public AddMarkProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			// "fail" is passed as the fallback, so a reply without a status never passes the "ok"
			// check.
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				setmMark(Mark.getInstance(MSJSONUtil.getJSONObject(MSJSONUtil.getJSONObject(root, "results"), "mark")));
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public Mark getmMark() {
		return mMark;
	}

	public void setmMark(Mark mMark) {
		this.mMark = mMark;
	}
	

}

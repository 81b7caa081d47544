/*
 * Reads three counters from an "ok" reply: follows, fans and activities.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FoucsAndFansCountProtocol extends MSBaseProtocol {
	public FoucsAndFansCountProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	/** 关注数目 */
	private int FocusNum;
	/** 粉丝数目 */
	private int FansNum;
	/** 活动数目 **/
	private int actNums;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				// The JSON keys do not match the field names: "attme_nums" fills FansNum and
				// "atten_nums" fills FocusNum, so swapping these keys would swap the two counts.
				setFansNum(MSJSONUtil.getInt(results, "attme_nums", 0));
				setFocusNum(MSJSONUtil.getInt(results, "atten_nums", 0));
				// actNums uses the same key as its field, and each of the three reads passes 0 as
				// its default.
				setActNums(MSJSONUtil.getInt(results, "actNums", 0));
			}

		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public int getFocusNum() {
		return FocusNum;
	}

	public void setFocusNum(int focusNum) {
		FocusNum = focusNum;
	}

	public int getFansNum() {
		return FansNum;
	}

	public void setFansNum(int fansNum) {
		FansNum = fansNum;
	}

	public int getActNums() {
		return actNums;
	}

	public void setActNums(int actNums) {
		this.actNums = actNums;
	}

}

/*
 * Parses a page of follow and fan entries from an "ok" reply: the total count, the server's
 * current_time string and a list of FocusAndFans built from "results.list". Other statuses read
 * nothing, leaving total at 0 and both other fields null. parse() does not call traverse().
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.FocusAndFans;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusAndFansProtocol extends MSBaseProtocol {
	public FocusAndFansProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	/** 总页数 */
	private int total;
	/** 当前时间 */
	private String current_time;

	private List<FocusAndFans> focusAndFanslist;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				setTotal(MSJSONUtil.getInt(results, "total", 0));
				setCurrent_time(MSJSONUtil
						.getString(results, "current_time", null));
				// The list is built last, after total and current_time; how a missing "list" array
				// is handled is up to FocusAndFans.getInstance.
				List<FocusAndFans> msgList = FocusAndFans.getInstance(MSJSONUtil
						.getJSONArray(results, "list"));
				setFocusAndFanslist(msgList);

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

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

	public List<FocusAndFans> getFocusAndFanslist() {
		return focusAndFanslist;
	}

	public void setFocusAndFanslist(List<FocusAndFans> focusAndFanslist) {
		this.focusAndFanslist = focusAndFanslist;
	}

}

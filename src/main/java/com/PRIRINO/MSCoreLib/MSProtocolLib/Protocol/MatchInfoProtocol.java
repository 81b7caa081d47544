/*
 * Parses a reply about contests. For an "ok" status it stores the record count, a description and
 * the MatchInfo list built from results.list. Other statuses leave all three fields as they were.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MatchInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfoProtocol extends MSBaseProtocol {
	private int total;
	private String des;
	private List<MatchInfo> matchInfos;

	/**
	 * Passed as the default when des is read from results.
	 */
	String defDes = "大赛说明";
	public MatchInfoProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (this.status != null && this.status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				this.setTotal(MSJSONUtil.getInt(results, "total", 0));
				this.setDes(MSJSONUtil.getString(results,"des",defDes));
				// This local list shadows the field of the same name, so the setter on the next
				// line is what stores it.
				List<MatchInfo> matchInfos = MatchInfo.getInstance(MSJSONUtil
						.getJSONArray(results, "list"));
				this.setMatchInfos(matchInfos);
			}
		}
	}

	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T obj) {
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public List<MatchInfo> getMatchInfos() {
		return matchInfos;
	}

	public void setMatchInfos(List<MatchInfo> matchInfos) {
		this.matchInfos = matchInfos;
	}
}

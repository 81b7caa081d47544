/*
 * Reads a contest's settings: match type, the ids of the opus entries taking part, the PK rule,
 * the result url, a display flag and a MatchAllInfo list. Unlike the other protocols here, it does
 * all of this in the constructor right after the base constructor. As a result parse() is empty
 * and a new instance is already filled in.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MatchAllInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchTypeProtocol extends MSBaseProtocol {
	/** 大赛的比赛方式 */
	private int match_type;
	/** 参与大赛的作品id (如果没有，则为null) */
	private String opus_ids[] = null;
	/** PK比赛规则 */
	private String pkRule;
	//比赛结果url
	private String resultUrl;
	/** 是否显示投票 */
	private int dateflag;
	private List<MatchAllInfo> matchAllInfos;
	public MatchTypeProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (this.status != null && this.status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				this.setMatch_type(MSJSONUtil.getInt(results, "match_type", 0));

				JSONArray opus_ids = MSJSONUtil
						.getJSONArray(results, "opus_ids");
				// An absent or empty opus_ids array leaves the field null instead of a zero-length
				// array, so callers must test for null rather than for length.
				if (opus_ids != null
						&& opus_ids.length() > 0) {
					String opusIds[] = new String[opus_ids
							.length()];
					for (int i = 0; i < opus_ids
							.length(); i++) {
						// Elements are read one at a time into an array of the same length, with
						// null passed as the default for each.
						opusIds[i] = MSJSONUtil.getString(
								opus_ids, i, null);
					}
					this.setOpus_ids(opusIds);
				}
				this.setPkRule(MSJSONUtil.getString(results, "pkRule", null));// 比赛规则
				this.setResultUrl(MSJSONUtil.getString(results, "resultUrl", null));// 比赛结果
				// dateflag uses 1 as its default, whereas match_type above uses 0.
				this.setDateflag(MSJSONUtil.getInt(results, "dateflag", 1));
				this.setMatchAllInfos(MatchAllInfo.getInstance(MSJSONUtil.getJSONArray(results, "list")));
			}
		}
	}
	
	/**
	 * Left empty because the constructor has already read root, so calling it changes nothing.
	 */
	@Override
	public void parse() {
	}

	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T obj) {
	}

	public int getMatch_type() {
		return match_type;
	}

	public void setMatch_type(int match_type) {
		this.match_type = match_type;
	}

	public String[] getOpus_ids() {
		return opus_ids;
	}

	public void setOpus_ids(String[] opus_ids) {
		this.opus_ids = opus_ids;
	}

	public String getPkRule() {
		return pkRule;
	}

	public void setPkRule(String pkRule) {
		this.pkRule = pkRule;
	}

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}

	public int getDateflag() {
		return dateflag;
	}

	public void setDateflag(int dateflag) {
		this.dateflag = dateflag;
	}

	public List<MatchAllInfo> getMatchAllInfos() {
		return matchAllInfos;
	}

	public void setMatchAllInfos(List<MatchAllInfo> matchAllInfos) {
		this.matchAllInfos = matchAllInfos;
	}

	/**
	 * Prints each of the six declared fields, turning opus_ids into readable text with
	 * Arrays.toString; the inherited status is not included.
	 */
	@Override
	public String toString() {
		return "MatchTypeProtocol [match_type=" + match_type + ", opus_ids="
				+ Arrays.toString(opus_ids) + ", pkRule=" + pkRule
				+ ", resultUrl=" + resultUrl + ", dateflag=" + dateflag
				+ ", matchAllInfos=" + matchAllInfos + "]";
	}
}

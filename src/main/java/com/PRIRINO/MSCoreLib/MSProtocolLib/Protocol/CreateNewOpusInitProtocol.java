/*
 * Reads the setup data for creating a new opus: a list of MatchInfo from "zonelist" and a list of
 * CreateNewOpusClassIds from "classlist", both under "results". parse() fills both fields only
 * when status is "ok", and callers then read them through the getters. Unlike most sibling
 * protocols, parse() here never calls traverse().
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CreateNewOpusClassIds;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MatchInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewOpusInitProtocol extends MSBaseProtocol {
	public CreateNewOpusInitProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	private List<CreateNewOpusClassIds> classIds;
	private List<MatchInfo> matchInfos;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				// Zones are converted and stored before classes, and each conversion is left to
				// the component's own static factory.
				List<MatchInfo> list_m = MatchInfo.getInstance(MSJSONUtil
						.getJSONArray(results, "zonelist"));
				setMatchInfos(list_m);
				// The class list goes through the factory named CreateNewOpusClassIds.getInatance.
				List<CreateNewOpusClassIds> list_c = CreateNewOpusClassIds
						.getInatance(MSJSONUtil.getJSONArray(results,
								"classlist"));
				setClassIds(list_c);
			}
		}
	}

	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T t) {
	}

	public List<CreateNewOpusClassIds> getClassIds() {
		return classIds;
	}

	public void setClassIds(List<CreateNewOpusClassIds> classIds) {
		this.classIds = classIds;
	}

	public List<MatchInfo> getMatchInfos() {
		return matchInfos;
	}

	public void setMatchInfos(List<MatchInfo> matchInfos) {
		this.matchInfos = matchInfos;
	}

}

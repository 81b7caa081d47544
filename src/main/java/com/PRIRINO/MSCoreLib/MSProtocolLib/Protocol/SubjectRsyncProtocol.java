/*
 * Parses a sync response: on an "ok" status, parse builds a Subject from results.favor and a
 * SubjectInfo list from results.history. It keeps each one only if it is present, and copies the
 * favor's sync timestamp into CommonCache.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Subject;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将历史记录同步至服务器协议
 * @ClassName: SubjectRsyncProtocol
 *
 */
public class SubjectRsyncProtocol extends MSBaseProtocol{

	private Subject collecting;
	private List<SubjectInfo> subjectInfoList;
	public SubjectRsyncProtocol(String JsonData)
			throws JSONException {
		super(JsonData);
	}
	@Override
	public void parse() {
		if(root == null){
			return;
		}
		setStatus(MSJSONUtil.getString(root, "status", "fail"));
		if(status == null){
			return;
		}
		if(status.equals("ok")){
			JSONObject result = MSJSONUtil.getJSONObject(root, "results");
			// These locals shadow the fields of the same names; the fields change only through the
			// setters below.
			Subject collecting = Subject.getInstance(MSJSONUtil.getJSONObject(result, "favor"));
			List<SubjectInfo> subjectInfoList = SubjectInfo.getInstance(MSJSONUtil.getJSONArray(result, "history"));
			if(collecting != null){
				setCollecting(collecting);
				// The cached sync timestamp is updated only when a favor object was built.
				CommonCache.setLast_sync_timestamp(collecting.getSubfavor_timestamp());
			}
			// A null or empty history leaves subjectInfoList at its earlier value rather than
			// clearing it.
			if(subjectInfoList != null && subjectInfoList.size() > 0){
				setSubjectInfoList(subjectInfoList);
			}
			
		}
	}
	@Override
	public void traverse() {
		
	}
	@Override
	public <T> void traverse(T obj) {
		
	}
	public Subject getCollecting() {
		return collecting;
	}
	public void setCollecting(Subject collecting) {
		this.collecting = collecting;
	}
	public List<SubjectInfo> getSubjectInfoList() {
		return subjectInfoList;
	}
	public void setSubjectInfoList(List<SubjectInfo> subjectInfoList) {
		this.subjectInfoList = subjectInfoList;
	}

}

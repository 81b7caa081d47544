/*
 * Parses a list of subjects: on an "ok" status, parse stores results.total and the SubjectInfo
 * list built from results.list; other statuses change neither field.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取包含某一个漫画的所有私有话题
 * @ClassName: SubjectFavorProtocol
 *
 */
public class SubjectFavorProtocol extends MSBaseProtocol{

	private int total;
	private List<SubjectInfo> subjectInfos;
	public SubjectFavorProtocol(String JsonData)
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
			// A missing total reads as 0, and it is read independently of the list, so the two
			// need not agree.
			setTotal(MSJSONUtil.getInt(result, "total", 0));
			// The list overload of SubjectInfo.getInstance takes a JSONArray here, unlike the
			// single-object call in SubjectById.
			setSubjectInfos(SubjectInfo.getInstance(MSJSONUtil.getJSONArray(result, "list")));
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
	public List<SubjectInfo> getSubjectInfos() {
		return subjectInfos;
	}
	public void setSubjectInfos(List<SubjectInfo> subjectInfos) {
		this.subjectInfos = subjectInfos;
	}

}

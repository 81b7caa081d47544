/*
 * Reads one subject: on an "ok" status, parse builds a SubjectInfo from results.subject and holds
 * it for getSubjectInfo.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;

/**
 * 读取一个私有话题基本内容
 * @ClassName: SubjectById
 *
 */
public class SubjectById extends MSBaseProtocol{

	private SubjectInfo subjectInfo;
	public SubjectById(String JsonData)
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
			// Only this branch sets subjectInfo, so after any other status it keeps its earlier
			// value, null on a new instance; unlike most of these protocols, traverse is not
			// called.
			setSubjectInfo(SubjectInfo.getInstance(MSJSONUtil.getJSONObject(MSJSONUtil.getJSONObject(root, "results"),"subject")));
		}
		
	}
	@Override
	public void traverse() {
		
	}
	@Override
	public <T> void traverse(T obj) {
		
	}
	public SubjectInfo getSubjectInfo() {
		return subjectInfo;
	}
	public void setSubjectInfo(SubjectInfo subjectInfo) {
		this.subjectInfo = subjectInfo;
	}

}

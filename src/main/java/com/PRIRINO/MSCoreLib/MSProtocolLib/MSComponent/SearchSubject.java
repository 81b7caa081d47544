/*
 * Holds one page of subject search results: a total count, a start offset and the SubjectInfo list
 * read from the JSON key list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSubject {

	// 总数
	private int 					total;
	// 开始位置
	private int 					begin;
	// 专题信息列表
	private List<SubjectInfo>          subjectInfos;

	public SearchSubject() {
		total = 0;
		begin = 0;
	}

	public SearchSubject(int total, int begin, List<SubjectInfo> subjectInfos) {
		super();
		this.total = total;
		this.begin = begin;
		this.subjectInfos = subjectInfos;
	}
	
	public static SearchSubject getInstance(JSONObject obj){
		SearchSubject searchSubject = new SearchSubject();
		// Null JSON returns the default object, with total and begin at 0 and subjectInfos null; a
		// present object with missing counts gives -1.
		if(obj != null){
			searchSubject.setTotal(MSJSONUtil.getInt(obj, "total", -1));
			searchSubject.setBegin(MSJSONUtil.getInt(obj, "begin", -1));
			JSONArray list  = MSJSONUtil.getJSONArray(obj, "list");
			// The guard leaves subjectInfos null for an absent or empty array, even though
			// SubjectInfo.getInstance(JSONArray) would itself return an empty list there.
			if(list != null && list.length() > 0){
				searchSubject.setSubjectInfos(SubjectInfo.getInstance(list));
			}
			
			
		}
		return searchSubject;
	}
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getBegin() {
		return begin;
	}
	public void setBegin(int begin) {
		this.begin = begin;
	}
	public List<SubjectInfo> getSubjectInfos() {
		return subjectInfos;
	}
	public void setSubjectInfos(List<SubjectInfo> subjectInfos) {
		this.subjectInfos = subjectInfos;
	}
	

}

/*
 * Parses a subject search response: parse builds a SearchSubject from results.subject and takes
 * its SubjectInfo list for the getter. When the subject's begin value is 0, it also stores the
 * hotkey strings in the shared CommonCache. Nothing is set unless the status is "ok".
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SearchSubject;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取特殊话题内容
 * @ClassName: SearchSubjectProtocol
 *
 */
public class SearchSubjectProtocol extends MSBaseProtocol{

	private SearchSubject searchSubject;
	private List<SubjectInfo> subjectInfos;
	public SearchSubjectProtocol(String JsonData)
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
			JSONObject results = MSJSONUtil.getJSONObject(root, "results");
			setSearchSubject(SearchSubject.getInstance(MSJSONUtil.getJSONObject(results, "subject")));
			if(searchSubject != null){
				// hotkey
				if(searchSubject.getBegin() == 0){
					JSONArray array = MSJSONUtil.getJSONArray(results, "hotkey");
					List<String> strings = new ArrayList<String>();
					// A missing or empty array skips setHotKey and keeps the previous cache; each
					// element is read with a null default, so the list may hold nulls.
					if(array != null && array.length() > 0){
						for(int i = 0; i < array.length(); i++){
							strings.add(MSJSONUtil.getString(array,i,null));
						}
						CommonCache.setHotKey(strings);
					}
				}
				setSubjectInfos(searchSubject.getSubjectInfos());
			}
			// Called even when SearchSubject.getInstance returned null.
			traverse();
		}
	}
	@Override
	public void traverse() {
		
	}
	@Override
	public <T> void traverse(T obj) {
		
	}
	public List<SubjectInfo> getSubjectInfos() {
		return subjectInfos;
	}
	public void setSubjectInfos(List<SubjectInfo> subjectInfos) {
		this.subjectInfos = subjectInfos;
	}
	public SearchSubject getSearchSubject() {
		return searchSubject;
	}
	public void setSearchSubject(SearchSubject searchSubject) {
		this.searchSubject = searchSubject;
	}

}

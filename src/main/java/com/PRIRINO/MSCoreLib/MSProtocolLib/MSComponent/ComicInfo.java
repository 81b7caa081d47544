/*
 * Holds one comic entry parsed from JSON. The static getInstance(JSONObject) reads a description
 * string, a content list, an opus object, a subject list and a count from fixed keys, handing each
 * nested value to that type's own getInstance. The JSONArray overload runs every element through
 * it. Instances can also be built by the constructors or filled through the setters, which write
 * the same fields the parser fills.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicInfo {
	private OpusInfo opusInfo;
	private String opus_des;
	private List<ContentInfo> contentInfos;
	private List<SubjectInfo> subjectInfos;
	/**
	 * Filled from the "pub_account" key by getInstance, with 0 passed as the default.
	 */
	private int pubCount;
	/**
	 * No parser or constructor here sets this, so it stays 0 until setFavorCount is called.
	 */
	private int favorCount;
	public ComicInfo(){
		
	}
	
	public ComicInfo(OpusInfo opusInfo, String opus_des,
			List<ContentInfo> contentInfos) {
		super();
		this.opusInfo = opusInfo;
		this.opus_des = opus_des;
		this.contentInfos = contentInfos;
	}
	/**
	 * Leaves favorCount at 0; the three-argument constructor above also leaves subjectInfos null
	 * and pubCount 0.
	 */
	public ComicInfo(OpusInfo opusInfo, String opus_des,
			List<ContentInfo> contentInfos, List<SubjectInfo> subjectInfos,
			int pubCount) {
		super();
		this.opusInfo = opusInfo;
		this.opus_des = opus_des;
		this.contentInfos = contentInfos;
		this.subjectInfos = subjectInfos;
		this.pubCount = pubCount;
	}
	/**
	 * Returns null, not an empty list, for a null or zero-length array, so callers must
	 * null-check. Otherwise the result has one entry per index in array order: a three-element
	 * array gives a list of size 3.
	 */
	public static List<ComicInfo> getInstance(JSONArray obj){
		if(null == obj || obj.length() <= 0){
			return null;
		}
		List<ComicInfo> list = new ArrayList<ComicInfo>();
		for(int i = 0; i < obj.length(); i++){
			list.add(getInstance(MSJSONUtil.getJSONObject(obj, i)));
		}
		return list;
	}
	/**
	 * Returns null for a null object; otherwise the nested fields are whatever ContentInfo,
	 * OpusInfo and SubjectInfo return for the looked-up values.
	 */
	public static ComicInfo getInstance(JSONObject obj){
		ComicInfo info = null;
		if(null != obj){
			info = new ComicInfo();
			info.setOpus_des(MSJSONUtil.getString(obj, "opus_des", null));
			info.setContentInfos(ContentInfo.getInstance(MSJSONUtil.getJSONArray(obj, "cont_list")));
			info.setOpusInfo(OpusInfo.getInstance(MSJSONUtil.getJSONObject(obj, "opus_info")));
			info.setSubjectInfos(SubjectInfo.getInstance(MSJSONUtil.getJSONArray(obj, "project_list")));
			info.setPubCount(MSJSONUtil.getInt(obj, "pub_account", 0));
		}
		return info;
	}
	
	public List<SubjectInfo> getSubjectInfos() {
		return subjectInfos;
	}

	public void setSubjectInfos(List<SubjectInfo> subjectInfos) {
		this.subjectInfos = subjectInfos;
	}

	public int getPubCount() {
		return pubCount;
	}

	public void setPubCount(int pubCount) {
		this.pubCount = pubCount;
	}

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

	public OpusInfo getOpusInfo() {
		return opusInfo;
	}
	public void setOpusInfo(OpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}
	public String getOpus_des() {
		return opus_des;
	}
	public void setOpus_des(String opus_des) {
		this.opus_des = opus_des;
	}
	public List<ContentInfo> getContentInfos() {
		return contentInfos;
	}
	public void setContentInfos(List<ContentInfo> contentInfos) {
		this.contentInfos = contentInfos;
	}
	
}

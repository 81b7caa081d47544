/*
 * Holds one page of search results: a total count, a start offset and the OpusInfo list built from
 * the JSON key list, following the same parsing rules as Recommend.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResult {

	// 总数
	private int 					total;
	// 开始位置
	private int 					begin;
	// 作品信息列表
	private List<OpusInfo>          opusInfos;

	public SearchResult() {
		total = 0;
		begin = 0;
	}
	
	public SearchResult(int total, int begin, List<OpusInfo> opusInfos) {
		super();
		this.total = total;
		this.begin = begin;
		this.opusInfos = opusInfos;
	}
	
	public static SearchResult getInstance(JSONObject obj){
		SearchResult searchResult = new SearchResult();
		if(obj != null){
			// Missing keys give -1 here, whereas a null object keeps the constructor's 0 for both
			// counts.
			searchResult.setTotal(MSJSONUtil.getInt(obj, "total", -1));
			searchResult.setBegin(MSJSONUtil.getInt(obj, "begin", -1));
			JSONArray list  = MSJSONUtil.getJSONArray(obj, "list");
			// opusInfos stays null when the list is absent or empty.
			if(list != null && list.length() > 0){
				searchResult.setOpusInfos(OpusInfo.getInstance(list));
			}
			
			
		}
		return searchResult;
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
	public List<OpusInfo> getOpusInfos() {
		return opusInfos;
	}
	public void setOpusInfos(List<OpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}
	

}

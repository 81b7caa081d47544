/*
 * Models one day's recommendation as a date plus a list of OpusInfo, with each day's works read
 * from its "list" key.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：每一天的推荐漫画信息
 */
public class WeekRecommend {

	/*推荐的日期*/
	private String date;
	/*漫画集合*/
	private List<OpusInfo> opusInfos;
	
	/**
	 * Returns null, not an empty list, for a null or empty array, so callers must check for null.
	 * An element object that comes back null adds a null entry, because the object factory returns
	 * null for it.
	 */
	public static List<WeekRecommend> getInstance(JSONArray jsonArr){
		List<WeekRecommend> weekRecommends=null;
		if(jsonArr!=null&&jsonArr.length()>0){
			weekRecommends=new ArrayList<WeekRecommend>();
			for(int i=0;i<jsonArr.length();i++){
				weekRecommends.add(getInstance(MSJSONUtil.getJSONObject(jsonArr, i)));
			}
		}
		return weekRecommends;
	}
	
	/**
	 * Returns null for a null object; otherwise the works list comes from OpusInfo's array
	 * factory.
	 */
	public static WeekRecommend getInstance(JSONObject json) {
		WeekRecommend weekRecommend=null;
		if(json!=null){
			weekRecommend=new WeekRecommend();
			weekRecommend.setDate(MSJSONUtil.getString(json, "date", null));
			weekRecommend.setOpusInfos(OpusInfo.getInstance(MSJSONUtil.getJSONArray(json, "list")));
		}
		return weekRecommend;
		
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<OpusInfo> getOpusInfos() {
		return opusInfos;
	}

	public void setOpusInfos(List<OpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}
	
	
}

/*
 * Parses a JSON array of recommendation entries, each a width type, a picture string and a nested
 * OpusInfo, into a list of RecommendItem objects.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendItem {

	// recommend_pic宽度类型
	private int width_type;
	// 推荐图片
	private String  recommend_pic;
	
	private OpusInfo opus;

	public RecommendItem() {
		width_type = 0;
		recommend_pic = null;
		opus = null;
	}
	public RecommendItem(int width_type, String recommend_pic, OpusInfo opus) {
		super();
		this.width_type = width_type;
		this.recommend_pic = recommend_pic;
		this.opus = opus;
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array; Recommend.getInstance only calls
	 * it with a non-empty array.
	 */
	public static ArrayList<RecommendItem> getInstance(JSONArray obj){
		if(obj == null || obj.length() <= 0){
			return null;
		}
		ArrayList<RecommendItem> list =  new ArrayList<RecommendItem>();
		for(int i=0;i<obj.length();i++){
			JSONObject objItem = MSJSONUtil.getJSONObject(obj, i);
			RecommendItem recommendItem = new RecommendItem();
			// A missing width_type falls back to 1, not the no-argument constructor's 0; a missing
			// recommend_pic stays null.
			recommendItem.setWidth_type(MSJSONUtil.getInt(objItem, "width_type", 1));
			recommendItem.setRecommend_pic(MSJSONUtil.getString(objItem, "recommend_pic", null));
			// The nested work comes from the key opus, whereas ReadHistory reads it from
			// opus_info.
			recommendItem.setOpus(OpusInfo.getInstance(MSJSONUtil.getJSONObject(objItem, "opus")));
			list.add(recommendItem);
		}
		return list;
		
	}
	
	public int getWidth_type() {
		return width_type;
	}
	public void setWidth_type(int width_type) {
		this.width_type = width_type;
	}
	public String getRecommend_pic() {
		return recommend_pic;
	}
	public void setRecommend_pic(String recommend_pic) {
		this.recommend_pic = recommend_pic;
	}
	public OpusInfo getOpus() {
		return opus;
	}
	public void setOpus(OpusInfo opus) {
		this.opus = opus;
	}
	
	
	
	
}

/*
 * Wraps one page of recommendations: a total count, a start offset and the RecommendItem list
 * parsed from the JSON key list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recommend {

	// 总数
		private int 					total;
		// 开始位置
		private int 					begin;
		private List<RecommendItem>      recommendItems;
		
		/**
		 * Starts total and begin at 0 and leaves recommendItems null; getInstance returns exactly
		 * this state when given null JSON.
		 */
		public Recommend(){
			total = 0;
			begin = 0;
		}
		
		public Recommend(int total, int begin,
				List<RecommendItem> recommendItems) {
			super();
			this.total = total;
			this.begin = begin;
			this.recommendItems = recommendItems;
		}
		
		public static Recommend getInstance(JSONObject obj){
			Recommend recommend = new Recommend();
			if(obj != null){
				// A present object with a missing total or begin yields -1, unlike the 0 a null
				// object leaves, so the two cases can be told apart.
				recommend.setTotal(MSJSONUtil.getInt(obj, "total", -1));
				recommend.setBegin(MSJSONUtil.getInt(obj, "begin", -1));
				JSONArray list  = MSJSONUtil.getJSONArray(obj, "list");
				// An absent or empty list leaves recommendItems null instead of an empty list.
				if(list != null && list.length() > 0){
					recommend.setRecommendItems(RecommendItem.getInstance(list));
				}
				
				
			}
			return recommend;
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
		public List<RecommendItem> getRecommendItems() {
			return recommendItems;
		}
		public void setRecommendItems(List<RecommendItem> recommendItems) {
			this.recommendItems = recommendItems;
		}
	
}

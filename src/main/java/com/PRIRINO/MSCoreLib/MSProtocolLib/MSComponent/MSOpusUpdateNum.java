/*
 * Pairs an opus id with a count of updated content entries; getInstance reads a JSON array into a
 * list of these in array order.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSOpusUpdateNum {

	private int opus_id = -1;
	private int cont_update_nums = 0;
	
	public MSOpusUpdateNum(int opus_id, int cont_update_nums) {
		super();
		this.opus_id = opus_id;
		this.cont_update_nums = cont_update_nums;
	}
	
	
	/**
	 * A null or empty array gives null rather than an empty list. For each item, opus_id is given
	 * -1 and cont_update_nums 0 as their defaults.
	 */
	public static ArrayList<MSOpusUpdateNum> getInstance(JSONArray obj){
		if(obj != null && obj.length() > 0){
			ArrayList<MSOpusUpdateNum> list = new ArrayList<MSOpusUpdateNum>();
			JSONObject objitem = null;
			for(int i = 0; i < obj.length(); i++){
				objitem = MSJSONUtil.getJSONObject(obj, i);
				list.add(new MSOpusUpdateNum(MSJSONUtil.getInt(objitem, "opus_id", -1),
						MSJSONUtil.getInt(objitem, "cont_update_nums", 0)));
			}
			return list;
		}
		return null;
	}
	 
	public int getOpus_id() {
		return opus_id;
	}
	public void setOpus_id(int opus_id) {
		this.opus_id = opus_id;
	}
	public int getCont_update_nums() {
		return cont_update_nums;
	}
	public void setCont_update_nums(int cont_update_nums) {
		this.cont_update_nums = cont_update_nums;
	}
	
	
}

/*
 * Turns a JSON array of reading-history records into ReadHistory objects, one per element, each
 * holding a work's OpusInfo, a content id and name, page progress, a last-read timestamp, a
 * platform code and a cuttype. The static getInstance reads each element through MSJSONUtil and
 * passes the values straight into the eight-argument constructor, so the argument order there must
 * match the constructor's parameter order. Getters and setters then expose the fields without any
 * checks.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadHistory {
	private OpusInfo 	opusInfo 	;
	private int 		cont_id 	;
	private String 		cont_name 	;
	private int 		read_page_nums ;
	private int 		total_page_nums;
	/**
	 * Filled from the JSON key last_read_timestamp, not last_read_time.
	 */
	private long 		last_read_time ;
	private int 		read_plat	;
	private int 		cuttype		;
	
	public ReadHistory(OpusInfo opusInfo, int cont_id, String cont_name,
			int read_page_nums, int total_page_nums, long last_read_time,
			int read_plat,int cuttype) {
		super();
		this.opusInfo = opusInfo;
		this.cont_id = cont_id;
		this.cont_name = cont_name;
		this.read_page_nums = read_page_nums;
		this.total_page_nums = total_page_nums;
		this.last_read_time = last_read_time;
		this.read_plat = read_plat;
		this.cuttype=cuttype;
	}
	
	/**
	 * Returns null rather than an empty list when the array is null or has no elements, so callers
	 * must null-check; otherwise the list has exactly obj.length() entries in array order.
	 */
	public static ArrayList<ReadHistory> getInstance(JSONArray obj){
		if(obj == null || obj.length() <= 0){
			return null;
		}
		ArrayList<ReadHistory> list =  new ArrayList<ReadHistory>();
		for(int i=0;i<obj.length();i++){
			JSONObject objItem = MSJSONUtil.getJSONObject(obj, i);
			// Missing numeric keys fall back to -1, except the timestamp (0) and cuttype (1); a
			// missing cont_name becomes an empty string, and the nested work is read from the key
			// opus_info.
			list.add(new ReadHistory
					(
							OpusInfo.getInstance(MSJSONUtil.getJSONObject(objItem, "opus_info"))   			,					
							MSJSONUtil.getInt(objItem, "cont_id", -1)         	,                            
							MSJSONUtil.getString(objItem, "cont_name", "") 	,
							MSJSONUtil.getInt(objItem, "read_page_nums", -1) 		,
							MSJSONUtil.getInt(objItem, "total_page_nums", -1) 	,
							MSJSONUtil.getLong(objItem, "last_read_timestamp", 0)  	,
							MSJSONUtil.getInt(objItem, "read_plat", -1) 		,
							// 阅读文件类型
							MSJSONUtil.getInt(objItem, "cuttype", 1)         
							
					));
		}
		return list;
		
	}
	
	public OpusInfo getOpusInfo() {
		return opusInfo;
	}
	public void setOpusInfo(OpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}
	public int getCont_id() {
		return cont_id;
	}
	public void setCont_id(int cont_id) {
		this.cont_id = cont_id;
	}
	public String getCont_name() {
		return cont_name;
	}
	public void setCont_name(String cont_name) {
		this.cont_name = cont_name;
	}
	public int getRead_page_nums() {
		return read_page_nums;
	}
	public void setRead_page_nums(int read_page_nums) {
		this.read_page_nums = read_page_nums;
	}
	public int getTotal_page_nums() {
		return total_page_nums;
	}
	public void setTotal_page_nums(int total_page_nums) {
		this.total_page_nums = total_page_nums;
	}
	public long getLast_read_time() {
		return last_read_time;
	}
	public void setLast_read_time(long last_read_time) {
		this.last_read_time = last_read_time;
	}
	public int getRead_plat() {
		return read_plat;
	}
	public void setRead_plat(int read_plat) {
		this.read_plat = read_plat;
	}

	public int getCuttype() {
		return cuttype;
	}

	public void setCuttype(int cuttype) {
		this.cuttype = cuttype;
	}
	
}

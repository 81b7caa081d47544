/*
 * Parses a JSON object into a favor_timestamp and four lists: added OpusInfo records and the
 * delete, reg and seri_up id lists. Parsing also has a side effect: every reg_list id is passed to
 * CommonCache.addRegList, so the shared cache changes as well as the returned object.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Collecting {

	private long favor_timestamp;
	
	/**
	 * Each list starts as an empty ArrayList, so a list left unset by getInstance reads as empty
	 * rather than null; only the constructor or setters can make one null.
	 */
	private List<OpusInfo> add_opus_list = new ArrayList<OpusInfo>();
	
	private List<Integer> delete_opus_list = new ArrayList<Integer>();
	
	private List<Integer> reg_list = new ArrayList<Integer>();
	
	private List<Integer> seri_up_list = new ArrayList<Integer>();
	
	public Collecting(){}
	
	/**
	 * Stores the given lists by reference without copying; the parameter favor_timestemp fills the
	 * field favor_timestamp.
	 */
	public Collecting(long favor_timestemp, List<OpusInfo> add_opus_list, List<Integer> delete_opus_list, List<Integer> reg_list, List<Integer> seri_up_list){
		this.favor_timestamp = favor_timestemp;
		this.add_opus_list = add_opus_list;
		this.delete_opus_list = delete_opus_list;
		this.reg_list = reg_list;
		this.seri_up_list = seri_up_list;
	}
	
	
	/**
	 * Returns null for a null obj. Each list field is replaced only when its JSON array is
	 * non-empty; otherwise the empty default stays. Elements are read by index in order, ids
	 * passing 0 as fallback, so [12, 40] under delete_opus_list gives the list [12, 40];
	 * favor_timestamp passes 0 as fallback.
	 */
	public static Collecting getInstance(JSONObject obj){
		Collecting collecting = null;
		
		if (null != obj) {
			collecting = new Collecting();
			
			List<OpusInfo> add_opus_list = new ArrayList<OpusInfo>();; 
			List<Integer> delete_opus_list = new ArrayList<Integer>();; 
			List<Integer> reg_list = new ArrayList<Integer>();; 
			List<Integer> seri_up_list = new ArrayList<Integer>();; 
			
			collecting.setFavor_timestamp(MSJSONUtil.getLong(obj, "favor_timestamp", 0));
			
			JSONArray add_opus_array = MSJSONUtil.getJSONArray(obj, "add_opus_list"); 
			if (null != add_opus_array && add_opus_array.length() > 0) {
				for (int i = 0; i < add_opus_array.length(); i++) {
					add_opus_list.add(OpusInfo.getInstance(MSJSONUtil.getJSONObject(add_opus_array, i)));
				}
				collecting.setAdd_opus_list(add_opus_list);
			}
			
			JSONArray delete_opus_array = MSJSONUtil.getJSONArray(obj, "delete_opus_list"); 
			if (null !=  delete_opus_array && delete_opus_array.length() > 0) {
				for (int i = 0; i < delete_opus_array.length(); i++) {
					delete_opus_list.add(MSJSONUtil.getInt(delete_opus_array, i, 0));
				}
				collecting.setDelete_opus_list(delete_opus_list);
			}
			
			JSONArray reg_array = MSJSONUtil.getJSONArray(obj, "reg_list"); 
			if (null != reg_array && reg_array.length() > 0) {
				for (int i = 0; i < reg_array.length(); i++) {
					// Each reg id is both stored and handed to CommonCache, reading the index once
					// for each use, so parsing the same payload twice calls addRegList twice per
					// id.
					reg_list.add((Integer) MSJSONUtil.getInt(reg_array, i, 0));
					CommonCache.addRegList(MSJSONUtil.getInt(reg_array, i, 0));
				}
				collecting.setReg_list(reg_list);
			}
			
			JSONArray seri_up_array = MSJSONUtil.getJSONArray(obj, "seri_up_list"); 
			if (null != seri_up_array && seri_up_array.length() > 0) {
				for (int i = 0; i < seri_up_array.length(); i++) {
					seri_up_list.add((Integer) MSJSONUtil.getInt(seri_up_array, i, 0));
				}
				collecting.setSeri_up_list(seri_up_list);
			}
			
		}
		
		return collecting;
	}
	
	
	public long getFavor_timestamp() {
		return favor_timestamp;
	}
	public void setFavor_timestamp(long favor_timestamp) {
		this.favor_timestamp = favor_timestamp;
	}
	public List<OpusInfo> getAdd_opus_list() {
		return add_opus_list;
	}
	public void setAdd_opus_list(List<OpusInfo> add_opus_list) {
		this.add_opus_list = add_opus_list;
	}
	public List<Integer> getDelete_opus_list() {
		return delete_opus_list;
	}
	public void setDelete_opus_list(List<Integer> delete_opus_list) {
		this.delete_opus_list = delete_opus_list;
	}
	public List<Integer> getReg_list() {
		return reg_list;
	}
	public void setReg_list(List<Integer> reg_list) {
		this.reg_list = reg_list;
	}
	public List<Integer> getSeri_up_list() {
		return seri_up_list;
	}
	public void setSeri_up_list(List<Integer> seri_up_list) {
		this.seri_up_list = seri_up_list;
	}
	
	
}

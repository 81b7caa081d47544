/*
 * Parses a subject favourites update from JSON: a timestamp, a list of SubjectInfo entries to add
 * and a list of integer ids to delete. getInstance builds each list locally and installs it only
 * when its JSON array is non-empty; otherwise the field keeps the empty list it was initialised
 * with.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subject {

	/**
	 * Starts empty so the getter returns an empty list, not null, when the JSON lacks this key or
	 * sends an empty array.
	 */
	private List<SubjectInfo> add_subject_list = new ArrayList<SubjectInfo>();
		
	private List<Integer> delete_subject_list  = new ArrayList<Integer>();
	
	private long           subfavor_timestamp;

	/**
	 * Returns null only for null JSON; any other object yields a Subject even if every key is
	 * missing.
	 */
	public static Subject  getInstance(JSONObject obj){
		 Subject collecting = null;
		
		if(obj != null){
			collecting = new  Subject();
			List<SubjectInfo> add_subject_list = new ArrayList<SubjectInfo>();
			List<Integer> delete_subject_list  = new ArrayList<Integer>();
			collecting.setSubfavor_timestamp(MSJSONUtil.getLong(obj, "subfavor_timestamp", 0));
			JSONArray add_opus_array =  MSJSONUtil.getJSONArray(obj, "add_subject_list");
			if(add_opus_array != null && add_opus_array.length() > 0){
				for(int ii=0;ii<add_opus_array.length();ii++){
					JSONObject tempObject = MSJSONUtil.getJSONObject(add_opus_array, ii);
					// If an element reads as null, SubjectInfo.getInstance(JSONObject) returns
					// null and that null is added to the list.
					add_subject_list.add(SubjectInfo.getInstance(tempObject));
				}
				collecting.setAdd_subject_list(add_subject_list);
			}
			JSONArray delete_subject_array =  MSJSONUtil.getJSONArray(obj, "delete_subject_list");
			if(delete_subject_array != null && delete_subject_array.length() > 0){
				for(int ii=0;ii<delete_subject_array.length();ii++){
					// Each id that cannot be read as an int is stored as 0.
					delete_subject_list.add(MSJSONUtil.getInt(delete_subject_array, ii, 0));
				}
				collecting.setDelete_subject_list(delete_subject_list);
			}
			
		}
		
		return collecting;
		
	}

	public long getSubfavor_timestamp() {
		return subfavor_timestamp;
	}
	
	public void setSubfavor_timestamp(long subfavor_timestamp) {
		this.subfavor_timestamp = subfavor_timestamp;
	}
	
	public List<SubjectInfo> getAdd_subject_list() {
		return add_subject_list;
	}
	
	public void setAdd_subject_list(List<SubjectInfo> add_subject_list) {
		this.add_subject_list = add_subject_list;
	}
	
	public List<Integer> getDelete_subject_list() {
		return delete_subject_list;
	}

	public void setDelete_subject_list(List<Integer> delete_subject_list) {
		this.delete_subject_list = delete_subject_list;
	}
	
	

}

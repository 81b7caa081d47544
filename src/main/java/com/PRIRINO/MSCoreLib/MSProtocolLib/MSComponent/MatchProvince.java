/*
 * Converts province id-and-name pairs from JSON, one object at a time or a whole array at once.
 * The array overload calls the object overload for each element in order. MatchSaveRelation uses
 * it to fill its province list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchProvince {
	/**
	 * 省份ID
	 */
	private String provinceid_id;
	/**
	 * 省份名称
	 */
	private String provinceid_name;

	public MatchProvince() {
		super();
	}

	public MatchProvince(String provinceid_id, String provinceid_name) {
		super();
		this.provinceid_id = provinceid_id;
		this.provinceid_name = provinceid_name;
	}

	/**
	 * Returns null rather than an empty list for a null or empty array. Otherwise the list is as
	 * long as the array, with a null entry for any element the single-object overload receives as
	 * null.
	 */
	public static List<MatchProvince> getInstance(JSONArray array) {
		if (array != null && array.length() > 0) {
			ArrayList<MatchProvince> provinces = new ArrayList<MatchProvince>();
			JSONObject objitem = null;
			for (int i = 0; i < array.length(); i++) {
				objitem = MSJSONUtil.getJSONObject(array, i);
				provinces.add(getInstance(objitem));
			}
			return provinces;
		}
		return null;
	}

	/**
	 * Null gives null. Otherwise both fields are read as strings with null as the fallback, so a
	 * province with neither key still produces an object.
	 */
	public static MatchProvince getInstance(JSONObject object) {
		MatchProvince province = null;
		if (object != null) {
			province = new MatchProvince();
			province.setProvinceid_id(MSJSONUtil.getString(object,
					"provinceid_id", null));
			province.setProvinceid_name(MSJSONUtil.getString(object,
					"provinceid_name", null));
		}
		return province;
	}

	public String getProvinceid_id() {
		return provinceid_id;
	}

	public void setProvinceid_id(String provinceid_id) {
		this.provinceid_id = provinceid_id;
	}

	public String getProvinceid_name() {
		return provinceid_name;
	}

	public void setProvinceid_name(String provinceid_name) {
		this.provinceid_name = provinceid_name;
	}

}

/*
 * Builds activity-to-province relations from JSON. Each record's id and zone_name are read as
 * strings, and its "province" array is passed to MatchProvince.getInstance. The nested list
 * therefore follows MatchProvince's rule of returning null for an empty or null array.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchSaveRelation {
	private String id;
	private String zone_name;
	private List<MatchProvince> provinces;

	/**
	 * Fields stay null until the setters run.
	 */
	public MatchSaveRelation() {
		super();
	}

	/**
	 * zone_name is not a parameter, so this constructor leaves it null. The given list is stored
	 * as the field itself, so the caller and this object share it.
	 */
	public MatchSaveRelation(String id, List<MatchProvince> provinces) {
		super();
		this.id = id;
		this.provinces = provinces;
	}

	/**
	 * Same shape as the other array parsers here: null for null or empty input, otherwise one
	 * entry per element in order.
	 */
	public static List<MatchSaveRelation> getInstance(JSONArray array) {
		if (array != null && array.length() > 0) {
			ArrayList<MatchSaveRelation> list = new ArrayList<MatchSaveRelation>();
			JSONObject objitem = null;
			for (int i = 0; i < array.length(); i++) {
				objitem = MSJSONUtil.getJSONObject(array, i);
				list.add(getInstance(objitem));
			}
			return list;
		}
		return null;
	}

	public static MatchSaveRelation getInstance(JSONObject object) {
		MatchSaveRelation relation = null;
		if (object != null) {
			relation = new MatchSaveRelation();
			relation.setId(MSJSONUtil.getString(object, "id", null));
			relation.setZone_name(MSJSONUtil.getString(object, "zone_name", null));
			// The JSON key is the singular "province". A null or empty array there leaves
			// provinces null rather than empty.
			relation.setProvinces(MatchProvince.getInstance(MSJSONUtil
					.getJSONArray(object, "province")));
		}
		return relation;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<MatchProvince> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<MatchProvince> provinces) {
		this.provinces = provinces;
	}

	public String getZone_name() {
		return zone_name;
	}

	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}
}

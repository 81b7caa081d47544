/*
 * Pairs a contest's id and name with its list of provinces, built from JSON in two steps like the
 * other components. The array overload calls the object overload for each index, and the object
 * overload hands the nested "province" array to BigSaiProvince.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigSaiSaveRelation {

	private String id;// 大赛id
	private String zone_name;//大赛的名字
	private List<BigSaiProvince> provinces;// 所有省份

	public BigSaiSaveRelation() {

	}

	/**
	 * Leaves zone_name null; it can be filled in afterwards through setZone_name.
	 */
	public BigSaiSaveRelation(String id, List<BigSaiProvince> provinces) {
		this.id = id;
		this.provinces = provinces;
	}

	public static List<BigSaiSaveRelation> getInstance(JSONArray jsonArray) {
		List<BigSaiSaveRelation> infos = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			infos = new ArrayList<BigSaiSaveRelation>();
			for (int i = 0; i < jsonArray.length(); i++) {
				infos.add(BigSaiSaveRelation.getInstance(MSJSONUtil.getJSONObject(jsonArray, i)));
			}
		}
		return infos;

	}

	public static BigSaiSaveRelation getInstance(JSONObject json) {
		BigSaiSaveRelation saiSaveRelation = null;
		if (json != null) {
			saiSaveRelation = new BigSaiSaveRelation();
			saiSaveRelation.setId(MSJSONUtil.getString(json,"id", null));
			saiSaveRelation.setZone_name(MSJSONUtil.getString(json,"zone_name",null));
			// The key read here is "province", singular. A null or empty array leaves provinces
			// null rather than an empty list, so getProvinces needs a null check.
			saiSaveRelation.setProvinces(BigSaiProvince.getInstance(MSJSONUtil.getJSONArray(json,"province")));
		}
		return saiSaveRelation;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<BigSaiProvince> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<BigSaiProvince> provinces) {
		this.provinces = provinces;
	}

	public String getZone_name() {
		return zone_name;
	}

	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

}

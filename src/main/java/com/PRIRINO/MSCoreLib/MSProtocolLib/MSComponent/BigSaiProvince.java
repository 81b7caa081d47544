/*
 * Maps JSON province entries onto a two-field bean holding a province id and a name. The array
 * overload delegates each index to the object overload, and BigSaiSaveRelation uses it to build
 * its "province" list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigSaiProvince {
	private String provinceid_id;
	private String provinceid_name;

	public BigSaiProvince() {

	}

	public BigSaiProvince(
			String provinceid_id,
			String provinceid_name) {
		this.provinceid_id = provinceid_id;
		this.provinceid_name = provinceid_name;
	}

	/**
	 * Yields null rather than an empty list for a null or zero-length array, and a null element
	 * wherever the object overload is given null.
	 */
	public static List<BigSaiProvince> getInstance(JSONArray jsonArray) {
		List<BigSaiProvince> infos = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			infos = new ArrayList<BigSaiProvince>();
			for (int i = 0; i < jsonArray.length(); i++) {
				infos.add(BigSaiProvince.getInstance(MSJSONUtil.getJSONObject(
						jsonArray, i)));
			}
		}
		return infos;

	}

	/**
	 * Null in, null out. Each missing key leaves its field null, because null is the fallback
	 * passed to the lookup.
	 */
	public static BigSaiProvince getInstance(JSONObject json) {
		BigSaiProvince saiProvince = null;
		if (json != null) {
			saiProvince = new BigSaiProvince();
			saiProvince.setProvinceid_id(MSJSONUtil.getString(json,
					"provinceid_id", null));
			saiProvince.setProvinceid_name(MSJSONUtil.getString(json,
					"provinceid_name", null));
		}
		return saiProvince;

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

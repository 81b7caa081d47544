/*
 * Turns JSON objects describing a contest into BigSaiInfo beans. The array overload walks each
 * index and delegates to the object overload. That overload copies nine string fields by key and
 * converts the "opus_ids" and "provinceids" JSON arrays into String arrays. The array getters
 * return the stored arrays themselves, so callers share them with the instance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigSaiInfo {

	private String id;
	private String zone_name;
	private String zone_pic;
	private String linkman_phone;
	private String stat;
	private String sort;
	private String start_date;
	private String end_date;
	private String des;
	/**
	 * Both arrays stay null unless the JSON carries the matching array; an empty JSON array yields
	 * a zero-length array instead.
	 */
	private String[] provinceids = null;
	private String[] opus_ids = null;

	public BigSaiInfo() {

	}

	public BigSaiInfo(String id) {
		this.id = id;
	}

	/**
	 * Returns null, not an empty list, when the array is null or has no elements, so callers must
	 * null-check. Otherwise the list holds one slot per index, in order, and a slot is null
	 * whenever the object overload receives null for it.
	 */
	public static List<BigSaiInfo> getInstance(JSONArray jsonArray) {
		List<BigSaiInfo> infos = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			infos = new ArrayList<BigSaiInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				infos.add(BigSaiInfo.getInstance(MSJSONUtil.getJSONObject(
						jsonArray, i)));
			}
		}
		return infos;

	}

	/**
	 * Returns null for a null object. Each string field is read by its own key with null passed as
	 * the fallback, so absent keys leave fields null.
	 */
	public static BigSaiInfo getInstance(JSONObject json) {
		BigSaiInfo saiInfo = null;
		if (json != null) {
			saiInfo = new BigSaiInfo();
			saiInfo.setId(MSJSONUtil.getString(json, "id", null));
			saiInfo.setZone_name(MSJSONUtil.getString(json, "zone_name", null));
			saiInfo.setZone_pic(MSJSONUtil.getString(json, "zone_pic", null));
			saiInfo.setLinkman_phone(MSJSONUtil.getString(json,
					"linkman_phone", null));
			saiInfo.setStat(MSJSONUtil.getString(json, "stat", null));
			saiInfo.setSort(MSJSONUtil.getString(json, "sort", null));
			saiInfo.setStart_date(MSJSONUtil.getString(json, "start_date", null));
			saiInfo.setEnd_date(MSJSONUtil.getString(json, "end_date", null));
			saiInfo.setDes(MSJSONUtil.getString(json, "des", null));
			JSONArray jsonArray = MSJSONUtil.getJSONArray(json, "opus_ids");
			String[] opus_ids = null;
			if (jsonArray != null) {
				// Sized to the JSON array length so positions match: a three-element "opus_ids"
				// gives a String[3], with each entry read at the same index and null as its
				// fallback.
				opus_ids = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					opus_ids[i] = MSJSONUtil.getString(jsonArray, i, null);
				}
				saiInfo.setOpus_ids(opus_ids);
			}
			// Province ids get the same conversion, independently of "opus_ids", so one array can
			// be set while the other stays null.
			JSONArray jsonArray2 = MSJSONUtil.getJSONArray(json, "provinceids");
			String[] provinceids = null;
			if (jsonArray2 != null) {
				provinceids = new String[jsonArray2.length()];
				for (int i = 0; i < jsonArray2.length(); i++) {
					provinceids[i] = MSJSONUtil.getString(jsonArray2, i, null);
				}
				saiInfo.setProvinceids(provinceids);
			}

		}
		return saiInfo;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZone_name() {
		return zone_name;
	}

	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}

	public String getZone_pic() {
		return zone_pic;
	}

	public void setZone_pic(String zone_pic) {
		this.zone_pic = zone_pic;
	}

	public String getLinkman_phone() {
		return linkman_phone;
	}

	public void setLinkman_phone(String linkman_phone) {
		this.linkman_phone = linkman_phone;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String[] getOpus_ids() {
		return opus_ids;
	}

	public void setOpus_ids(String[] opus_ids) {
		this.opus_ids = opus_ids;
	}

	public String[] getProvinceids() {
		return provinceids;
	}

	public void setProvinceids(String[] provinceids) {
		this.provinceids = provinceids;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the array contents rather than the array reference, and prints
		// "null" for either array that was never set.
		return "BigSaiInfo [id=" + id + ", zone_name=" + zone_name
				+ ", zone_pic=" + zone_pic + ", provinceids="
				+ Arrays.toString(provinceids) + ", linkman_phone="
				+ linkman_phone + ", stat=" + stat + ", sort=" + sort
				+ ", start_date=" + start_date + ", end_date=" + end_date
				+ ", des=" + des + ", opus_ids=" + Arrays.toString(opus_ids)
				+ "]";
	}

}

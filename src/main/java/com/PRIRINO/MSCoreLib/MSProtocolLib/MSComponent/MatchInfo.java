/*
 * Maps activity records from JSON into MatchInfo objects. The list overload handles a whole array
 * by calling the single-object overload once per element. Scalar fields are copied as strings with
 * null fallbacks. The two nested id arrays, opus_ids and provinceids, are copied element by
 * element into String arrays. The getters and setters hand those arrays over by reference, so a
 * caller that edits a returned array changes the object's contents.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动组件
 * 
 */
public class MatchInfo {
	/**
	 * 活动ID
	 */
	private String id;
	/**
	 * 活动名称
	 */
	private String zone_name;
	/**
	 * 活动图片地址
	 */
	private String zone_pic;
	/**
	 * 活动省市id
	 */
	private String[] provinceids = null;
	/**
	 * 活动联系方式
	 */
	private String linkman_phone;
	/**
	 * 活动状态
	 */
	private String stat;
	/**
	 * 活动排序
	 */
	private String sort;
	/**
	 * 开始日期
	 */
	private String start_date;
	/**
	 * 结束日期
	 */
	private String end_date;
	/**
	 * 活动简介
	 */
	private String des;
	/**
	 * 活动作品ID
	 */
	private String[] opus_ids = null;

	/**
	 * Leaves every field null; getInstance then fills them through setters.
	 */
	public MatchInfo() {
		super();
	}

	/**
	 * Sets only the id and leaves every other field null.
	 */
	public MatchInfo(String id) {
		super();
		this.id = id;
	}

	/**
	 * Returns null for a null or empty array. If MSJSONUtil.getJSONObject yields null for an
	 * element, the single-object overload returns null and that null is added to the list, so
	 * entries may be null.
	 */
	public static List<MatchInfo> getInstance(JSONArray array) {
		if (array != null && array.length() > 0) {
			ArrayList<MatchInfo> zoneInfoList = new ArrayList<MatchInfo>();
			JSONObject objitem = null;
			for (int i = 0; i < array.length(); i++) {
				objitem = MSJSONUtil.getJSONObject(array, i);
				zoneInfoList.add(getInstance(objitem));
			}
			return zoneInfoList;
		}
		return null;
	}

	/**
	 * Null input gives null. Any non-null object gives a MatchInfo, even when every key is
	 * missing.
	 */
	public static MatchInfo getInstance(JSONObject object) {
		MatchInfo zoneInfo = null;
		if (object != null) {
			zoneInfo = new MatchInfo();
			zoneInfo.setId(MSJSONUtil.getString(object, "id", null));
			zoneInfo.setZone_name(MSJSONUtil.getString(object, "zone_name",
					null));
			zoneInfo.setZone_pic(MSJSONUtil.getString(object, "zone_pic", null));
			zoneInfo.setLinkman_phone(MSJSONUtil.getString(object,
					"linkman_phone", null));
			zoneInfo.setStat(MSJSONUtil.getString(object, "stat", null));
			zoneInfo.setSort(MSJSONUtil.getString(object, "sort", null));
			zoneInfo.setStart_date(MSJSONUtil.getString(object, "start_date",
					null));
			zoneInfo.setEnd_date(MSJSONUtil.getString(object, "end_date", null));
			zoneInfo.setDes(MSJSONUtil.getString(object, "des", null));
			JSONArray opusIdArray = MSJSONUtil
					.getJSONArray(object, "opus_ids");
			// When getJSONArray yields null, opus_ids keeps its null initializer. An empty JSON
			// array instead produces a zero-length array, which callers see as different from
			// null.
			if (opusIdArray != null) {
				// The array is sized from the JSON length first, so JSON index i maps to index i
				// here; for example, three ids produce a String[] of length 3. Each slot is read
				// with null as its fallback.
				String[] opusIds = new String[opusIdArray.length()];
				for (int i = 0; i < opusIdArray.length(); i++) {
					opusIds[i] = MSJSONUtil.getString(opusIdArray, i, null);
				}
				zoneInfo.setOpus_ids(opusIds);
			}
			JSONArray provinceArray = MSJSONUtil.getJSONArray(object,
					"provinceids");
			// Handled the same way as opus_ids: a null array leaves the field null, and an empty
			// one becomes a zero-length array.
			if (provinceArray != null) {
				String[] province = new String[provinceArray.length()];
				for (int i = 0; i < provinceArray.length(); i++) {
					province[i] = MSJSONUtil.getString(provinceArray, i, null);
				}
				zoneInfo.setProvinceids(province);
			}
		}
		return zoneInfo;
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

	/**
	 * Uses Arrays.toString for the two arrays so that their contents print; a null array prints as
	 * "null".
	 */
	@Override
	public String toString() {
		return "MatchInfo [id=" + id + ", zone_name=" + zone_name
				+ ", zone_pic=" + zone_pic + ", provinceids="
				+ Arrays.toString(provinceids) + ", linkman_phone="
				+ linkman_phone + ", stat=" + stat + ", sort=" + sort
				+ ", start_date=" + start_date + ", end_date=" + end_date
				+ ", des=" + des + ", opus_ids=" + Arrays.toString(opus_ids)
				+ "]";
	}

}

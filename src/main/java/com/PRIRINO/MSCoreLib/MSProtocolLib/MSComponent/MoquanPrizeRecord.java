/*
 * Parses a JSON array of prize-record objects into a list, reading the name and insert_time of
 * each record as strings.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 魔券兑换记录实体类
 */
public class MoquanPrizeRecord {
	private String name;// 奖品名称
	private String insert_time;// 兑换时间

	/**
	 * Always returns a list, empty for a null or empty array. The object overload never returns
	 * null, so the list has no null entries and its size equals the array length.
	 */
	public static List<MoquanPrizeRecord> getinstance(JSONArray obj) {
		List<MoquanPrizeRecord> list = new ArrayList<MoquanPrizeRecord>();
		if (obj != null && obj.length() > 0) {
			for (int i = 0; i < obj.length(); i++) {
				list.add(getInstance(MSJSONUtil.getJSONObject(obj, i)));
			}
		}
		return list;
	}

	/**
	 * This never returns null. A null obj leaves both strings null.
	 */
	public static MoquanPrizeRecord getInstance(JSONObject obj) {
		// The record is created before the null check, so a null obj still yields an object rather
		// than null.
		MoquanPrizeRecord record = new MoquanPrizeRecord();
		if (obj != null) {
			record.setName(MSJSONUtil.getString(obj, "name", null));
			record.setInsert_time(MSJSONUtil.getString(obj, "insert_time", null));
		}
		return record;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}
}

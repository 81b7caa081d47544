/*
 * Turns JSON win-record data into PrizeRecord objects: getinstance walks a JSONArray and hands
 * each element to getInstance, which copies id, prize_name, des, user_name and insert_time through
 * MSJSONUtil. Neither factory returns null, so callers always get a list and non-null records.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 奖品记录实体类
 * 
 */
public class PrizeRecord {
	private int id;// 中奖记录id
	private String prize_name;// 奖品名称
	private String des;// 描述
	private String insert_time;// 时间
	private String user_name;// 用户昵称

	/**
	 * Returns an empty list for a null or empty array. Otherwise it adds one entry per index, and
	 * because getInstance never returns null, a 3-element array yields exactly 3 records, even
	 * when an element cannot be read as an object.
	 */
	public static List<PrizeRecord> getinstance(JSONArray obj) {
		List<PrizeRecord> list = new ArrayList<PrizeRecord>();
		if (obj != null && obj.length() > 0) {
			for (int i = 0; i < obj.length(); i++) {
				list.add(getInstance(MSJSONUtil.getJSONObject(obj, i)));
			}
		}
		return list;
	}

	/**
	 * A null obj still yields a new record, left at id 0 with null strings. A present obj passes
	 * -1 as the id fallback and null for each string.
	 */
	public static PrizeRecord getInstance(JSONObject obj) {
		PrizeRecord record = new PrizeRecord();
		if (obj != null) {
			record.setId(MSJSONUtil.getInt(obj, "id", -1));
			record.setPrize_name(MSJSONUtil.getString(obj, "prize_name", null));
			record.setDes(MSJSONUtil.getString(obj, "des", null));
			record.setUser_name(MSJSONUtil.getString(obj, "user_name", null));
			record.setInsert_time(MSJSONUtil.getString(obj, "insert_time", null));
		}
		return record;
	}

	/**
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id 要设置的 id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return prize_name
	 */
	public String getPrize_name() {
		return prize_name;
	}

	/**
	 * @param prize_name 要设置的 prize_name
	 */
	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}

	/**
	 * @return des
	 */
	public String getDes() {
		return des;
	}

	/**
	 * @param des 要设置的 des
	 */
	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * @return insert_time
	 */
	public String getInsert_time() {
		return insert_time;
	}

	/**
	 * @param insert_time 要设置的 insert_time
	 */
	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

	/**
	 * @return user_name
	 */
	public String getUser_name() {
		return user_name;
	}

	/**
	 * @param user_name 要设置的 user_name
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}

/*
 * Holds a total count and a list of CPinfo read from a JSON object's "total" and "list" keys.
 * getInstance always returns an object: for null input, total stays 0 and cpinfos stays null. For
 * a non-null object, total falls back to -1, and cpinfos stays null when the list is null or
 * empty.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalCP {
	/**
	 * 总记录数
	 */
	private int total;
	/**
	 * 横版排行列
	 */
	private List<CPinfo> cpinfos;

	public HorizontalCP(int total, List<CPinfo> cPinfos) {
		this.total = total;
		this.cpinfos = cPinfos;
	}

	public HorizontalCP() {
	}

	/**
	 * 排行榜
	 */
	public static HorizontalCP getInstance(JSONObject obj) {
		HorizontalCP mHorizontalCP = new HorizontalCP();
		if (obj != null) {
			mHorizontalCP.setTotal(MSJSONUtil.getInt(obj, "total", -1));
			JSONArray list = MSJSONUtil.getJSONArray(obj, "list");
			if (list != null && list.length() > 0) {
				mHorizontalCP.setCpinfos(CPinfo.getInstance(list));
			}
		}
		return mHorizontalCP;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<CPinfo> getCpinfos() {
		return cpinfos;
	}

	public void setCpinfos(List<CPinfo> cpinfos) {
		this.cpinfos = cpinfos;
	}
}

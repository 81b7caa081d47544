/*
 * Turns JSON into tag values that each hold an id and a name. The array overload hands each
 * element to the object overload and keeps only the non-null results.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签：标签ID和标签名称。
 */
public class Mark implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 标签ID */
	private int mark_id;
	/** 标签名称 */
	private String mark_name;

	/**
	 * Always returns a list (an ArrayList), empty for a null or empty array.
	 */
	public static List<Mark> getInstance(JSONArray arr) {
		List<Mark> marks = new ArrayList<Mark>();
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				// Whenever the object overload gets null it returns null and the entry is skipped,
				// so the list can be shorter than the array.
				Mark mark = getInstance(MSJSONUtil.getJSONObject(arr, i));
				if (mark != null) {
					marks.add(mark);
				}
			}
		}
		return marks;
	}

	/**
	 * Returns null for a null object.
	 */
	public static Mark getInstance(JSONObject obj) {
		Mark mark = null;
		if (obj != null) {
			mark = new Mark();
			// A missing mark_id becomes -1, while a Mark built with new and never filled keeps 0.
			mark.setMark_id(MSJSONUtil.getInt(obj, "mark_id", -1));
			mark.setMark_name(MSJSONUtil.getString(obj, "mark_name", null));
		}
		return mark;
	}

	public int getMark_id() {
		return mark_id;
	}

	public void setMark_id(int mark_id) {
		this.mark_id = mark_id;
	}

	public String getMark_name() {
		return mark_name;
	}

	public void setMark_name(String mark_name) {
		this.mark_name = mark_name;
	}
}

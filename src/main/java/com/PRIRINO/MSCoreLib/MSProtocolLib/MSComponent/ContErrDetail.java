/*
 * Parses detail records from JSON. getInstance(JSONObject) copies ids, text, a type and an insert
 * time from fixed keys and builds the nested "user" object through UserInfo.
 * getInstance(JSONArray) maps each element through it. Both parsers return null rather than an
 * empty value when their input is null, and the list parser also returns null for an empty array.
 * toString prints every field, including the nested user.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContErrDetail {
	private int feedDetailId;
	private int feedId;
	private int toUserId;
	private int userId;
	private String feedContentDetail;
	private int rebackType;
	private String insertTime;
	private UserInfo userInfo;

	/**
	 * Returns null for a null object. Otherwise the int ids and rebackType get -1 as their
	 * default, the strings get null, and userInfo is whatever UserInfo returns for the "user"
	 * lookup.
	 */
	public static ContErrDetail getInstance(JSONObject obj) {
		ContErrDetail detail = new ContErrDetail();
		if (null != obj) {
			detail.setFeedDetailId(MSJSONUtil.getInt(obj, "feed_detail_id", -1));
			detail.setFeedId(MSJSONUtil.getInt(obj, "feed_id", -1));
			detail.setToUserId(MSJSONUtil.getInt(obj, "to_user_id", -1));
			detail.setUserId(MSJSONUtil.getInt(obj, "user_id", -1));
			detail.setFeedContentDetail(MSJSONUtil.getString(obj, "feed_content_detail", null));
			detail.setRebackType(MSJSONUtil.getInt(obj, "reback_type", -1));
			detail.setInsertTime(MSJSONUtil.getString(obj, "insert_time", null));
			// Reads the key "user" into the userInfo field.
			detail.setUserInfo(UserInfo.getInstance(MSJSONUtil.getJSONObject(obj, "user")));
		}else{
			detail = null;
		}
		return detail;
	}

	/**
	 * A null or empty array gives null, not an empty list. Since the single-object parser returns
	 * null for a null input, any index whose lookup yields null adds a null entry, so the list
	 * keeps the array's size and order and callers may need to skip nulls.
	 */
	public static List<ContErrDetail> getInstance(JSONArray array) {
		List<ContErrDetail> list = new ArrayList<ContErrDetail>();
		if (null != array && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				list.add(getInstance(MSJSONUtil.getJSONObject(array, i)));
			}
		} else {
			list = null;
		}
		return list;
	}

	public int getFeedDetailId() {
		return feedDetailId;
	}

	public void setFeedDetailId(int feedDetailId) {
		this.feedDetailId = feedDetailId;
	}

	public int getFeedId() {
		return feedId;
	}

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFeedContentDetail() {
		return feedContentDetail;
	}

	public void setFeedContentDetail(String feedContentDetail) {
		this.feedContentDetail = feedContentDetail;
	}

	public int getRebackType() {
		return rebackType;
	}

	public void setRebackType(int rebackType) {
		this.rebackType = rebackType;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Concatenates every field and calls userInfo's toString implicitly; a null userInfo prints as
	 * "null".
	 */
	@Override
	public String toString() {
		return "ContErrDetail [feedDetailId=" + feedDetailId + ", feedId="
				+ feedId + ", toUserId=" + toUserId + ", userId=" + userId
				+ ", feedContentDetail=" + feedContentDetail + ", rebackType="
				+ rebackType + ", insertTime=" + insertTime + ", userInfo="
				+ userInfo + "]";
	}

}

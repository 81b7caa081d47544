/*
 * Maps JSON records onto flat objects. getInstance(JSONObject) reads nineteen scalar keys plus a
 * nested "user" object built by UserInfo, and getInstance(JSONArray) runs it on each array
 * element. Several fields are filled from keys whose names differ from the field names, so the key
 * strings, not the field names, must match the incoming JSON. Neither parser returns null, and
 * toString prints all fields except the nested user.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContErrInfo {
	private int feedId;
	private int userId;
	private String nickName;
	private int feedType;
	private String feedSoftV;
	private String feedMobile;
	private String feedQQ;
	private int feedPlatId;
	private String feedContent;
	private int contType;
	private int opusId;
	private int contId;
	private int pageNum;
	private String contName;
	private int rebackState;
	private int isShowClient;
	private int totalsRewardModou;
	private String insertTime;
	private String lastUpdateTime;
	/**
	 * Filled from the "user" key; it is the only field toString leaves out.
	 */
	private UserInfo info;

	/**
	 * Always returns an instance. A null object leaves every field at its Java default (ints 0,
	 * strings null). That differs from the per-key defaults used for a present object, where most
	 * strings fall back to "" and most ints to -1. For example, feedType is 0 for a null object
	 * but -1 for a present object lacking "feed_type".
	 */
	public static ContErrInfo getInstance(JSONObject obj) {
		ContErrInfo info = new ContErrInfo();
		if (null != obj) {
			// feedId and userId default to 0 here, unlike most other ints in this method.
			info.setFeedId(MSJSONUtil.getInt(obj, "feed_id", 0));
			info.setUserId(MSJSONUtil.getInt(obj, "user_id", 0));
			info.setNickName(MSJSONUtil.getString(obj, "nick_name", ""));
			info.setFeedType(MSJSONUtil.getInt(obj, "feed_type", -1));
			info.setFeedSoftV(MSJSONUtil.getString(obj, "feed_softv", ""));
			info.setFeedMobile(MSJSONUtil.getString(obj, "feed_mobile", ""));
			info.setFeedQQ(MSJSONUtil.getString(obj, "feed_qq", ""));
			info.setFeedPlatId(MSJSONUtil.getInt(obj, "feed_plat_id", -1));
			info.setFeedContent(MSJSONUtil.getString(obj, "feed_content", ""));
			// contType is read from the "cont_errtype" key.
			info.setContType(MSJSONUtil.getInt(obj, "cont_errtype", -1));
			info.setOpusId(MSJSONUtil.getInt(obj, "opus_id", -1));
			info.setContId(MSJSONUtil.getInt(obj, "cont_id", -1));
			info.setPageNum(MSJSONUtil.getInt(obj, "page_num", -1));
			info.setContName(MSJSONUtil.getString(obj, "cont_name", ""));
			// The key here is "reback_stat", shorter than the field name.
			info.setRebackState(MSJSONUtil.getInt(obj, "reback_stat", -1));
			// Only the "is_show_client_android" key is read for this field.
			info.setIsShowClient(MSJSONUtil.getInt(obj,
					"is_show_client_android", -1));
			// Reads "reward_money_nums" into totalsRewardModou, defaulting to 0 rather than -1.
			info.setTotalsRewardModou(MSJSONUtil.getInt(obj,
					"reward_money_nums", 0));
			// The two time strings default to null, unlike the other strings here, which default
			// to "", so callers must handle both null and empty values.
			info.setInsertTime(MSJSONUtil.getString(obj, "insert_time", null));
			info.setLastUpdateTime(MSJSONUtil.getString(obj,
					"last_update_time", null));
			info.setInfo(UserInfo.getInstance(MSJSONUtil.getJSONObject(obj,
					"user")));
		}
		return info;
	}

	/**
	 * A null or empty array gives an empty list, never null. Otherwise there is one entry per
	 * index in array order, each non-null because the single-object parser always returns an
	 * instance.
	 */
	public static List<ContErrInfo> getInstance(JSONArray array) {
		List<ContErrInfo> list = new ArrayList<ContErrInfo>();
		if (null != array && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				list.add(getInstance(MSJSONUtil.getJSONObject(array, i)));
			}
		}
		return list;
	}

	public UserInfo getInfo() {
		return info;
	}

	public void setInfo(UserInfo info) {
		this.info = info;
	}

	public int getFeedId() {
		return feedId;
	}

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getFeedType() {
		return feedType;
	}

	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	public String getFeedSoftV() {
		return feedSoftV;
	}

	public void setFeedSoftV(String feedSoftV) {
		this.feedSoftV = feedSoftV;
	}

	public String getFeedMobile() {
		return feedMobile;
	}

	public void setFeedMobile(String feedMobile) {
		this.feedMobile = feedMobile;
	}

	public String getFeedQQ() {
		return feedQQ;
	}

	public void setFeedQQ(String feedQQ) {
		this.feedQQ = feedQQ;
	}

	public int getFeedPlatId() {
		return feedPlatId;
	}

	public void setFeedPlatId(int feedPlatId) {
		this.feedPlatId = feedPlatId;
	}

	public String getFeedContent() {
		return feedContent;
	}

	public void setFeedContent(String feedContent) {
		this.feedContent = feedContent;
	}

	public int getContType() {
		return contType;
	}

	public void setContType(int contType) {
		this.contType = contType;
	}

	public int getOpusId() {
		return opusId;
	}

	public void setOpusId(int opusId) {
		this.opusId = opusId;
	}

	public int getContId() {
		return contId;
	}

	public void setContId(int contId) {
		this.contId = contId;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public String getContName() {
		return contName;
	}

	public void setContName(String contName) {
		this.contName = contName;
	}

	public int getRebackState() {
		return rebackState;
	}

	public void setRebackState(int rebackState) {
		this.rebackState = rebackState;
	}

	public int getIsShowClient() {
		return isShowClient;
	}

	public void setIsShowClient(int isShowClient) {
		this.isShowClient = isShowClient;
	}

	public int getTotalsRewardModou() {
		return totalsRewardModou;
	}

	public void setTotalsRewardModou(int totalsRewardModou) {
		this.totalsRewardModou = totalsRewardModou;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Lists every scalar field in declaration order but omits info.
	 */
	@Override
	public String toString() {
		return "ContErrInfo [feedId=" + feedId + ", userId=" + userId
				+ ", nickName=" + nickName + ", feedType=" + feedType
				+ ", feedSoftV=" + feedSoftV + ", feedMobile=" + feedMobile
				+ ", feedQQ=" + feedQQ + ", feedPlatId=" + feedPlatId
				+ ", feedContent=" + feedContent + ", contType=" + contType
				+ ", opusId=" + opusId + ", contId=" + contId + ", pageNum="
				+ pageNum + ", contName=" + contName + ", rebackState="
				+ rebackState + ", isShowClient=" + isShowClient
				+ ", totalsRewardModou=" + totalsRewardModou + ", insertTime="
				+ insertTime + ", lastUpdateTime=" + lastUpdateTime + "]";
	}
}

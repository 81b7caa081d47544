/*
 * Models one comment read from JSON. getInstance(JSONObject) copies scalar fields from fixed keys
 * and hands the nested "comment_user", "last_reply" and "marks" values to UserInfo,
 * CommentReply.getInstence and Mark, while getinstance(JSONArray) maps each array element through
 * it. Unlike the other parsers in this package, both methods here always return a non-null value.
 * Because the class is Serializable, serializing a Comment also writes its UserInfo, CommentReply
 * and Mark references, and those objects must then be Serializable themselves when non-null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment implements Serializable{
	private int comment_id;
	private int pub_id;
	private int is_top;
	private UserInfo comment_user;
	private String last_update_time;
	private int up_num;
	private int down_num;
	private int reply_num;
	private int has_new;
	/**
	 * No parser or constructor here sets this, so it keeps its initial 0 unless setPleayNum is
	 * called.
	 */
	private int pleayNum        = 0;  // 播放数
	private CommentReply last_reply;
	private List<Mark> marks;
	private String comment_content;
	private String comment_img_content;
	private String comment_adi_content;
	private String comment_title;
	private String pub_name;
	public Comment() {

	}

	/**
	 * Leaves the content, title, pub_name, last_reply and marks fields null and pleayNum at 0.
	 */
	public Comment(int comment_id, int pub_id, int is_top,
			UserInfo comment_user, String last_update_time, int up_num,
			int down_num, int reply_num, int has_new) {
		super();
		this.comment_id = comment_id;
		this.pub_id = pub_id;
		this.is_top = is_top;
		this.comment_user = comment_user;
		this.last_update_time = last_update_time;
		this.up_num = up_num;
		this.down_num = down_num;
		this.reply_num = reply_num;
		this.has_new = has_new;
	}

	/**
	 * Spelled getinstance, unlike the getInstance used for the single-object parser and by the
	 * other classes, so callers must use this exact name. A null or empty array gives an empty,
	 * non-null list, and both branches return the same list object; otherwise the list has one
	 * entry per index in array order.
	 */
	public static List<Comment> getinstance(JSONArray obj) {
		List<Comment> list = new ArrayList<Comment>();
		if (null != obj && obj.length() > 0) {
			for (int i = 0; i < obj.length(); i++) {
				list.add(getInstance(MSJSONUtil.getJSONObject(obj, i)));
			}
			return list;
		} else {
			return list;
		}

	}
	/**
	 * Always returns a Comment. For a null object every field keeps its Java default, so
	 * comment_id and pub_id read 0. A present object missing those keys gets the -1 passed as
	 * default instead, so code that checks for a missing id must accept both 0 and -1.
	 */
	public static Comment getInstance(JSONObject obj) {
		Comment com = new Comment();
		if (null != obj) {
			// The -1 default here and for pub_id differs from the 0 used for the count and flag
			// fields below.
			com.setComment_id(MSJSONUtil.getInt(obj, "comment_id", -1));
			com.setPub_id(MSJSONUtil.getInt(obj, "pub_id", -1));
			com.setIs_top(MSJSONUtil.getInt(obj, "is_top", 0));
			com.setComment_content(MSJSONUtil.getString(obj, "comment_content", null));
			com.setComment_img_content(MSJSONUtil.getString(obj, "comment_img_content", null));
			com.setComment_adi_content(MSJSONUtil.getString(obj, "comment_adi_content", null));
			com.setComment_user(UserInfo.getInstance(MSJSONUtil.getJSONObject(
					obj, "comment_user")));
			com.setLast_update_time(MSJSONUtil.getString(obj,
					"last_update_time", null));
			com.setUp_num(MSJSONUtil.getInt(obj, "up_num", 0));
			com.setDown_num(MSJSONUtil.getInt(obj, "down_num", 0));
			com.setReply_num(MSJSONUtil.getInt(obj, "reply_num", 0));
			com.setHas_new(MSJSONUtil.getInt(obj, "has_new", 0));
			com.setComment_title(MSJSONUtil.getString(obj, "comment_title", null));
			// Uses CommentReply's getInstence spelling and passes whatever object the lookup
			// returns, with no null check at this level.
			com.setLast_reply(CommentReply.getInstence(MSJSONUtil.getJSONObject(obj, "last_reply")));
			com.setPub_name(MSJSONUtil.getString(obj, "pub_name", null));
			// The marks list is whatever Mark.getInstance returns for the looked-up array, with no
			// null check or copy here.
			com.setMarks(Mark.getInstance(MSJSONUtil.getJSONArray(obj, "marks")));
		}
		return com;
	}
	
	
	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getPub_id() {
		return pub_id;
	}

	public void setPub_id(int pub_id) {
		this.pub_id = pub_id;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public UserInfo getComment_user() {
		return comment_user;
	}

	public void setComment_user(UserInfo comment_user) {
		this.comment_user = comment_user;
	}

	public String getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

	public int getUp_num() {
		return up_num;
	}

	public void setUp_num(int up_num) {
		this.up_num = up_num;
	}

	public int getDown_num() {
		return down_num;
	}

	public void setDown_num(int down_num) {
		this.down_num = down_num;
	}

	public int getReply_num() {
		return reply_num;
	}

	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}

	public int getHas_new() {
		return has_new;
	}

	public void setHas_new(int has_new) {
		this.has_new = has_new;
	}

	public CommentReply getLast_reply() {
		return last_reply;
	}

	public void setLast_reply(CommentReply last_reply) {
		this.last_reply = last_reply;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_img_content() {
		return comment_img_content;
	}

	public void setComment_img_content(String comment_img_content) {
		this.comment_img_content = comment_img_content;
	}

	public String getComment_adi_content() {
		return comment_adi_content;
	}

	public void setComment_adi_content(String comment_adi_content) {
		this.comment_adi_content = comment_adi_content;
	}

	public String getComment_title() {
		return comment_title;
	}

	public void setComment_title(String comment_title) {
		this.comment_title = comment_title;
	}
	public int getPleayNum() {
		return pleayNum;
	}

	public void setPleayNum(int pleayNum) {
		this.pleayNum = pleayNum;
	}

	public String getPub_name() {
		return pub_name;
	}

	public void setPub_name(String pub_name) {
		this.pub_name = pub_name;
	}

	public List<Mark> getMarks() {
		return marks;
	}

	public void setMarks(List<Mark> marks) {
		this.marks = marks;
	}
}

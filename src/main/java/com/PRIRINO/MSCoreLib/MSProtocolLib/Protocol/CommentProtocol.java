/*
 * Parses a page of comments: the total count, the server's current time, the comments, the
 * publisher entries and the marks, all read from results when status is "ok". Each list is built
 * by its component's own array factory. traverse runs once all fields are set and does nothing
 * here.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 获取评论
 */
public class CommentProtocol extends MSBaseProtocol {

	/** 评论时间 */
	private String current_time;
	/** 评论的总数 */
	private int total;
	/** 评论信息 */
	private List<Comment> comments;
	/** 评论者信息 */
	private List<PubInfo> pubInfos;
	
	/**
	 * Marks attached to the comments, filled from results.marks.
	 */
	private List<Mark> marks;

	public CommentProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root,
					"status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject json = MSJSONUtil.getJSONObject(root,
						"results");
				// The server's count of comments, default 0, kept apart from the size of this
				// page's list.
				this.setTotal(MSJSONUtil.getInt(json, "total", 0));
				this.setCurrent_time(MSJSONUtil.getString(json,
						"current_time", null));
				this.setComments(Comment.getinstance(MSJSONUtil.getJSONArray(
						json, "list")));
				// Publisher entries come from "pub_list" as a separate list; any matching between
				// them and comments is left to the caller.
				this.setPubInfos(PubInfo.getInstance(MSJSONUtil.getJSONArray(
						json, "pub_list")));
				this.setMarks(Mark.getInstance(MSJSONUtil.getJSONArray(
						json, "marks")));
				this.traverse();
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String currentTime) {
		current_time = currentTime;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public List<PubInfo> getPubInfos() {
		return pubInfos;
	}

	public void setPubInfos(List<PubInfo> pubInfos) {
		this.pubInfos = pubInfos;
	}

	public List<Mark> getMarks() {
		return marks;
	}

	public void setMarks(List<Mark> marks) {
		this.marks = marks;
	}

	

}

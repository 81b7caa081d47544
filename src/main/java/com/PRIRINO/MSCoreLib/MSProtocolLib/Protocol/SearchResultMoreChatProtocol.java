/*
 * Parses a page of comment search results: parse reads the status from the root object held by the
 * base class and, only when it is "ok", copies comment_total, comment_begin and the comment array
 * from results into fields read through the getters.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多话题搜结果处理协议
 * @ClassName: SearchResultMoreChatProtocol
 *
 */
public class SearchResultMoreChatProtocol extends MSBaseProtocol{
	
	private int comment_total;
	private int comment_begin;
	private List<Comment> comment_list;
	public SearchResultMoreChatProtocol(String JsonData)
			throws JSONException {
		super(JsonData);
	}
	@Override
	public void parse() {
		if(root == null){
			return;
		}
		setStatus(MSJSONUtil.getString(root, "status", "fail"));
		if(status == null){
			return;
		}
		// Any other status, including the "fail" default used when the key is missing, leaves the
		// three fields unchanged, which on a new instance means 0, 0 and null.
		if(status.equals("ok")){
			JSONObject result = MSJSONUtil.getJSONObject(root, "results");
			setComment_total(MSJSONUtil.getInt(result, "comment_total", 0));
			setComment_begin(MSJSONUtil.getInt(result, "comment_begin", 0));
			setComment_list(Comment.getinstance(MSJSONUtil.getJSONArray(result, "comment_list")));
		}
	}
	@Override
	public void traverse() {
		
	}
	@Override
	public <T> void traverse(T obj) {
		
	}
	public int getComment_total() {
		return comment_total;
	}
	public void setComment_total(int comment_total) {
		this.comment_total = comment_total;
	}
	public int getComment_begin() {
		return comment_begin;
	}
	public void setComment_begin(int comment_begin) {
		this.comment_begin = comment_begin;
	}
	public List<Comment> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<Comment> comment_list) {
		this.comment_list = comment_list;
	}

}

/*
 * Turns the server's reply JSON into CommentReply objects. The array overload passes each element
 * to the object overload. The object overload reads every field with a default, then calls the
 * array overload again on reply_children, so one call parses a whole reply tree to any depth.
 * pleayNum is the only field not taken from the JSON.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One reply to a post. reply_children holds nested replies parsed with the same methods. floor is
 * the reply's floor number, kept as text.
 */
public class CommentReply implements Serializable{
	
	/**
	 * Serializing a reply also writes its reply_user, to_user and the whole reply_children tree,
	 * since they are ordinary fields.
	 */
	private static final long serialVersionUID = 1L;

	//评论ID
	private int           reply_id      ;
	// 项目id
	private int           project_id    ;   	
	// 评论内容         
	private String        reply_content ; 
	// 图片评论         
	private String        reply_img_content ; 
	// 评价详细     
	private String        reply_adi_content ;		
	// 评论时间 
	private String        reply_time    ;     
	
	// 评论类型
	private int           reply_type    ; 
	
	private UserInfo      reply_user    ;   
	
	private UserInfo      to_user       ; 
	// 赞数
	private int           up_num        ;
	// 回复数
	private int           reply_num     ;
	// 父评论ID
	private int         parent_reply_id ;	
	// 楼层
	private String        floor         ;
	
	/**
	 * Not read by getInstence; it stays 0 until setPleayNum is called.
	 */
	private int           pleayNum  =0       ;

    // 子评论
    private List<CommentReply>   reply_children;

	/**
	 * Never returns null: a null or empty array gives an empty list. Otherwise it returns one
	 * entry per element, in array order. An element that the object overload rejects is added as a
	 * null entry, not skipped.
	 */
	public static List<CommentReply> getInstence(JSONArray arr) {
		List<CommentReply> commentReplyList=new ArrayList<CommentReply>();
		if(arr!=null&&arr.length()>0){
			for(int i=0;i<arr.length();i++) {
				commentReplyList.add(getInstence(MSJSONUtil.getJSONObject(arr, i)));
			}
			return commentReplyList;
		}
		return commentReplyList;
		
	
	}

	
	/**
	 * Returns null for a null or empty object, so callers must check it. Missing keys fall back to
	 * -1 for reply_id, project_id and reply_type, to 0 for the counters, and to null for the
	 * strings.
	 */
	public static CommentReply getInstence(JSONObject obj){
		CommentReply commentReply=null;
		
		if(obj!=null&&obj.length()>0){
			commentReply=new CommentReply();
			commentReply.setReply_id(MSJSONUtil.getInt(obj, "reply_id", -1));
			commentReply.setProject_id(MSJSONUtil.getInt(obj, "project_id", -1));
			commentReply.setReply_content(MSJSONUtil.getString(obj, "reply_content", null));
			commentReply.setReply_img_content(MSJSONUtil.getString(obj, "reply_img_content", null));
			commentReply.setReply_adi_content(MSJSONUtil.getString(obj, "reply_adi_content", null));
			commentReply.setReply_time(MSJSONUtil.getString(obj, "reply_time", null));
			commentReply.setReply_type(MSJSONUtil.getInt(obj, "reply_type", -1));
			// The parent id defaults to 0, not -1 like the other ids, so an absent parent and a
			// parent id of 0 look the same.
			commentReply.setParent_reply_id(MSJSONUtil.getInt(obj, "parent_reply_id", 0));
			commentReply.setUp_num(MSJSONUtil.getInt(obj, "up_num", 0));
			commentReply.setReply_num(MSJSONUtil.getInt(obj, "reply_num", 0));
			// floor is read as text, so a numeric floor in the JSON arrives as its string form
			// when MSJSONUtil converts it.
			commentReply.setFloor(MSJSONUtil.getString(obj, "floor", null));
			commentReply.setReply_user(UserInfo.getInstance(MSJSONUtil.getJSONObject(obj, "reply_user")));
			commentReply.setTo_user(UserInfo.getInstance(MSJSONUtil.getJSONObject(obj, "to_user")));
			// Recursion: the array overload never returns null, so a parsed reply always has a
			// children list. It is empty when reply_children is missing.
			commentReply.setReply_children(getInstence(MSJSONUtil.getJSONArray(obj, "reply_children")));
			
	
		}
		return commentReply;
		
	}

	public int getReply_id() {
		return reply_id;
	}
	
	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}
	
	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}
	
	public String getReply_content() {
		return reply_content;
	}
	
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public void setReply_img_content(String reply_img_content) {
		this.reply_img_content = reply_img_content;
	}

	public String getReply_adi_content() {
		return reply_adi_content;
	}

	public void setReply_adi_content(String reply_adi_content) {
		this.reply_adi_content = reply_adi_content;
	}

	public String getReply_time() {
		return reply_time;
	}
	
	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}
	
	public void setReply_type(int reply_type) {
		this.reply_type = reply_type;
	}
	

	public void setParent_reply_id(int parent_reply_id) {
		this.parent_reply_id = parent_reply_id;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public int getUp_num() {
		return up_num;
	}
	
	public void setUp_num(int up_num) {
		this.up_num = up_num;
	}
	
	public int getReply_num() {
		return reply_num;
	}
	
	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}
	
	public UserInfo getReply_user() {
		return reply_user;
	}
	
	public void setReply_user(UserInfo reply_user) {
		this.reply_user = reply_user;
	}
	
	public void setTo_user(UserInfo to_user) {
		this.to_user = to_user;
	}


	public int getPleayNum() {
		return pleayNum;
	}


	public void setPleayNum(int pleayNum) {
		this.pleayNum = pleayNum;
	}


	public List<CommentReply> getReply_children() {
		return reply_children;
	}


	public void setReply_children(List<CommentReply> reply_children) {
		this.reply_children = reply_children;
	}

}

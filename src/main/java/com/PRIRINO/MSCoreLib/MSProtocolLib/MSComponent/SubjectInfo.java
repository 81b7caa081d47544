/*
 * Models a subject or album parsed from JSON: an id, a title, text and HTML descriptions, date and
 * picture strings, a list of member ids and several counters. getInstance(JSONArray) maps each
 * array element through getInstance(JSONObject), which reads every key via MSJSONUtil and then
 * derives subOpus_ids from the parsed opus_ids list, so opus_ids must be set before that join
 * runs.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectInfo implements Serializable{

	/**
	 * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 专题ID
	private int             subject_id ;
	// 专题标题
	private String          title      ; 	
	// 专题简介（专题文本）		 
	private String          content    ;  
	// 专题简介(网页型)       
	private String          content_html ; 
	// 专题（专辑）发布时间
	private String          public_date ;	 
	// 专题列表图片
	private String          list_pic ;      
	// 专题banner图片	    
	private String          bannar_pic ; 
	// 专辑用户主键列表/专题内容主键   
	private List<Integer>   opus_ids  ;
	// 专辑用户主键列表/专题内容主键，以";"分隔
	private String          subOpus_ids;  
	// 项目类型
	private int             projectType;
	// 显示类型
	private int             showType   ;
	// 评论数
	private int             cmt_nums  ;
	// 专题通知信息
	private String          contentDetails ;
	
	/**
	 * The no-argument constructor leaves it null; getInstance(JSONObject) reads it last, from the
	 * key project_music.
	 */
	private String          project_music;
	
	/**
	 * Sentinel defaults: subject_id -1, counts and types 0, strings null; opus_ids and subOpus_ids
	 * also stay null, which the JSON factory's null check treats as having no ids.
	 */
	public SubjectInfo(){
		subject_id  = -1;
		title       = null;
		content     = null;
		content_html = null;
		public_date  = null;
		list_pic     = null;
		bannar_pic   = null;		
		projectType= 0;
		showType = 0;
		cmt_nums = 0;	
		contentDetails = null;
	}
	
	/**
	 * Stores the id list under opus_ids but does not build subOpus_ids; only
	 * getInstance(JSONObject) or setSubOpus_ids fills that string.
	 */
	public SubjectInfo(int subject_id, String title, String content,
			String content_html, String public_date, String list_pic,
			String bannar_pic, List<Integer> mProjectlistsIds, int projectType,int showType,int cmt_nums,String contentDetails,String project_content,String project_music) {
		super();
		this.subject_id = subject_id;
		this.title = title;
		this.content = content;
		this.content_html = content_html;
		this.public_date = public_date;
		this.list_pic = list_pic;
		this.bannar_pic = bannar_pic;
		this.opus_ids=mProjectlistsIds;
		this.projectType=projectType;
		this.showType=showType;
		this.cmt_nums = cmt_nums;
		this.contentDetails = contentDetails;
		this.project_music = project_music;
	}
	
	/**
	 * Always returns a non-null list, empty for a null or empty array; an element is null wherever
	 * the per-element factory returns null.
	 */
	public static List<SubjectInfo> getInstance(JSONArray objitem){
		List<SubjectInfo> subjectInfos = new ArrayList<SubjectInfo>();
		if(objitem != null&&objitem.length()>0){
			
			for(int i = 0;i<objitem.length();i++){
				subjectInfos.add(getInstance(MSJSONUtil.getJSONObject(objitem,i)));
			}
			
		    return subjectInfos;
		}
		return subjectInfos;
	}
	
	/**
	 * Returns null only for a null object; otherwise each field comes from its key, with missing
	 * ones falling back to -1 for the id, 0 for counts and types, and null for strings.
	 */
	public static SubjectInfo getInstance(JSONObject objitem){
		
		SubjectInfo mMSSubject = null;
		if(objitem != null){
			mMSSubject     = new SubjectInfo();
			
			mMSSubject.setSubject_id(MSJSONUtil.getInt(objitem,"subject_id",-1));
			mMSSubject.setTitle(MSJSONUtil.getString(objitem,"title",null));
			mMSSubject.setContent(MSJSONUtil.getString(objitem,"content",null));
			mMSSubject.setContent_html(MSJSONUtil.getString(objitem,"content_html",null));
			mMSSubject.setPublic_date(MSJSONUtil.getString(objitem,"public_date",null));
			mMSSubject.setList_pic(MSJSONUtil.getString(objitem,"list_pic",null));
			mMSSubject.setBannar_pic(MSJSONUtil.getString(objitem,"bannar_pic",null));	
			
			JSONArray array = MSJSONUtil.getJSONArray(objitem,"opus_ids");
			// The JSON key project_type fills projectType and push_content_detail fills
			// contentDetails, so renaming a field does not change which key is read.
			mMSSubject.setProjectType(MSJSONUtil.getInt(objitem, "project_type", 0));
			mMSSubject.setShowType(MSJSONUtil.getInt(objitem, "showType", 0));
			mMSSubject.setCmt_nums(MSJSONUtil.getInt(objitem, "cmt_nums", 0));
			mMSSubject.setContentDetails(MSJSONUtil.getString(objitem,"push_content_detail",null));
			// opus_ids is set only for a non-empty array; each element that cannot be read as an
			// int becomes 0.
			if(array!=null&&array.length()>0){
				 List<Integer> opusList=new ArrayList<Integer>();
				for(int i=0;i<array.length();i++){
					opusList.add(MSJSONUtil.getInt(array, i, 0));
				}
				mMSSubject.setOpus_ids(opusList);
			}
			
			// Joins the ids with a semicolon after every entry, including the last: [12, 7]
			// becomes "12;7;". With no ids, subOpus_ids stays null.
			if(mMSSubject.getOpus_ids() != null
					&& mMSSubject.getOpus_ids().size() > 0){
				String opus_ids = "";
				for(int i=0;i<mMSSubject.getOpus_ids().size();i++){
					opus_ids += (mMSSubject.getOpus_ids().get(i) + ";");
				}
				mMSSubject.setSubOpus_ids(opus_ids);
			}
			
			mMSSubject.setProject_music(MSJSONUtil.getString(objitem,"project_music",null));
		}
		return mMSSubject;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_html() {
		return content_html;
	}

	public void setContent_html(String content_html) {
		this.content_html = content_html;
	}

	public String getPublic_date() {
		return public_date;
	}

	public void setPublic_date(String public_date) {
		this.public_date = public_date;
	}

	public String getList_pic() {
		return list_pic;
	}

	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}

	public String getBannar_pic() {
		return bannar_pic;
	}

	public void setBannar_pic(String bannar_pic) {
		this.bannar_pic = bannar_pic;
	}


	/**
	 * Null unless the JSON array was non-empty or the setter or full constructor supplied a list.
	 */
	public List<Integer> getOpus_ids() {
		return opus_ids;
	}

	public void setOpus_ids(List<Integer> opus_ids) {
		this.opus_ids = opus_ids;
	}

	/**
	 * Semicolon-terminated form of opus_ids; setOpus_ids does not refresh it, so the two can
	 * disagree after a later set.
	 */
	public String getSubOpus_ids() {
		return subOpus_ids;
	}

	public void setSubOpus_ids(String subOpus_ids) {
		this.subOpus_ids = subOpus_ids;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getCmt_nums() {
		return cmt_nums;
	}

	public void setCmt_nums(int cmt_nums) {
		this.cmt_nums = cmt_nums;
	}

	public String getContentDetails() {
		return contentDetails;
	}

	public void setContentDetails(String contentDetails) {
		this.contentDetails = contentDetails;
	}

	public String getProject_music() {
		return project_music;
	}

	public void setProject_music(String project_music) {
		this.project_music = project_music;
	}
	
	
}

/*
 * Holds a subject record: id, title, plain and HTML content, publish date, pictures, included work
 * ids, type flags, comment count and music. The static getInstance methods fill SubjectInfo
 * instances through setters with the same names. The array form calls the object form for each
 * element and always returns a list. The object form reads the scalar keys, copies opus_ids into
 * an integer list, and then joins that list into a ';'-terminated string for subOpus_ids, so the
 * list must be set before the join runs.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GodBeepInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 专题编号
	 */
	private int subject_id = -1;
	/**
	 * 专题标题
	 */
	private String title = null;
	/**
	 * 专题正文
	 */
	private String content = null;
	/**
	 * 专题正文(HTML)
	 */
	private String content_html = null;
	/**
	 * 专题发布时间
	 */
	private String public_date = null;
	/**
	 * 列表图
	 */
	private String list_pic = null;
	/**
	 * 专题图
	 */
	private String bannar_pic = null;
	/**
	 * 包含作品
	 */
	private List<Integer> opus_ids;

	/**
	 * 包含作品拼接
	 */
	private String subOpus_ids;

	/**
	 * 内容Type
	 */
	private int projectType = 0;

	/**
	 * 撒音神评 0 活动 1
	 */
	private int showType = 0;

	/**
	 * 评论数量
	 */
	private int cmt_nums = 0;

	/**
	 * 推送信息详情
	 */
	private String contentDetails = null;

	/**
	 * 专题音乐
	 */
	private String project_music;

	/**
	 * Fields take their declared defaults: subject_id -1, projectType, showType and cmt_nums 0,
	 * and the strings null.
	 */
	public GodBeepInfo() {
	}

	/**
	 * subOpus_ids is not derived here, so it stays null even when opus_ids is given; only
	 * getInstance builds the joined string.
	 */
	public GodBeepInfo(int subject_id, String title, String content,
			String content_html, String public_date, String list_pic,
			String bannar_pic, List<Integer> opus_ids, int projectType,
			int showType, int cmt_nums, String contentDetails,
			String project_content, String project_music) {
		super();
		this.subject_id = subject_id;
		this.title = title;
		this.content = content;
		this.content_html = content_html;
		this.public_date = public_date;
		this.list_pic = list_pic;
		this.bannar_pic = bannar_pic;
		this.opus_ids = opus_ids;
		this.projectType = projectType;
		this.showType = showType;
		this.cmt_nums = cmt_nums;
		this.contentDetails = contentDetails;
		this.project_music = project_music;
	}

	/**
	 * 神评列表实例对象
	 */
	public static List<SubjectInfo> getInstance(JSONArray objitems) {
		// Always returns a non-null list, which is empty when the input array is null or empty.
		List<SubjectInfo> mrtitems = new ArrayList<SubjectInfo>();
		if (objitems != null && objitems.length() > 0) {
			for (int i = 0; i < objitems.length(); i++) {
				// The single-object overload returns null for a null element, so the list may hold
				// null entries.
				mrtitems.add(getInstance(MSJSONUtil.getJSONObject(objitems, i)));
			}
		}
		return mrtitems;
	}

	public static SubjectInfo getInstance(JSONObject objitem) {
		// Returns null for null input; otherwise every setter below runs on a new SubjectInfo.
		SubjectInfo mMSSubject = null;
		if (objitem != null) {
			mMSSubject = new SubjectInfo();
			mMSSubject.setSubject_id(MSJSONUtil.getInt(objitem, "subject_id",
					-1));
			mMSSubject.setTitle(MSJSONUtil.getString(objitem, "title", null));
			mMSSubject
					.setContent(MSJSONUtil.getString(objitem, "content", null));
			mMSSubject.setContent_html(MSJSONUtil.getString(objitem,
					"content_html", null));
			mMSSubject.setPublic_date(MSJSONUtil.getString(objitem,
					"public_date", null));
			mMSSubject
					.setList_pic(MSJSONUtil.getString(objitem, "list_pic", null));
			mMSSubject.setBannar_pic(MSJSONUtil.getString(objitem,
					"bannar_pic", null));
			// The array is fetched here but copied into a list only after the scalar fields are
			// set.
			JSONArray array = MSJSONUtil.getJSONArray(objitem, "opus_ids");

			// 专题内容类型
			mMSSubject.setProjectType(MSJSONUtil.getInt(objitem,
					"project_type", 0));
			// 活动内容类型
			mMSSubject.setShowType(MSJSONUtil.getInt(objitem, "showType", 0));
			// 评论数量
			mMSSubject.setCmt_nums(MSJSONUtil.getInt(objitem, "cmt_nums", 0));
			// 详细内容
			mMSSubject.setContentDetails(MSJSONUtil.getString(objitem,
					"push_content_detail", null));

			// setOpus_ids is skipped when the array is null or empty.
			if (array != null && array.length() > 0) {
				List<Integer> data = new ArrayList<Integer>();
				for (int i = 0; i < array.length(); i++) {
					// Elements are read with 0 as the fallback value.
					data.add(MSJSONUtil.getInt(array, i, 0));
				}
				mMSSubject.setOpus_ids(data);
			}

			// The join reads the list back through the getter, so it sees exactly what was set
			// above. For example, ids [12, 7] give "12;7;", with a trailing separator after the
			// last id.
			if (mMSSubject.getOpus_ids() != null
					&& mMSSubject.getOpus_ids().size() > 0) {
				String s = "";
				for (int i = 0; i < mMSSubject.getOpus_ids().size(); i++) {
					s += mMSSubject.getOpus_ids().get(i) + ";";
				}
				mMSSubject.setSubOpus_ids(s);
			}

			// 专题音乐
			mMSSubject.setProject_music(MSJSONUtil.getString(objitem,
					"project_music", null));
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

	public List<Integer> getOpus_ids() {
		return opus_ids;
	}

	public void setOpus_ids(List<Integer> opus_ids) {
		this.opus_ids = opus_ids;
	}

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

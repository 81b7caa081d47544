package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object.
 */
public class PubInfo implements Serializable {

	/**
	 * The fixed UID stays the same across field changes. Serialized instances from before an added
	 * field still deserialize, with that field left at its Java default.
	 */
	private static final long serialVersionUID = 1L;

	/******************** 返回字段 ****************************/
	private int pub_type = 1;// 项目类型

	/**
	 * Field defaults are 1 for pub_type, pub_id and opus_id. getInstance passes 0 as the default
	 * for pub_id and opus_id, though. So a parsed object missing those keys holds 0, while a
	 * no-argument instance holds 1.
	 */
	private int pub_id = 1; // 专题id

	private int opus_id = 1;// 作品id

	private String pub_name;// 专题名称

	private String pic;// 专题图片

	private String last_nick_name; // 回复者用户名

	private String last_comment_content; // 最后发布的短评

	private String last_update_time; // 最后回复时间

	/**
	 * 构造方法
	 * 
	 * @param total
	 * @param pub_type
	 * @param pub_id
	 * @param opus_id
	 * @param pub_name
	 * @param pic
	 * @param last_nick_name
	 * @param last_comment_content
	 * @param last_update_time
	 */
	public PubInfo(int total, int pub_type, int pub_id, int opus_id, String pub_name, String pic, String last_nick_name,
			String last_comment_content, String last_update_time) {
		this.pub_type = pub_type;
		this.pub_id = pub_id;
		this.opus_id = opus_id;
		this.pub_name = pub_name;
		this.pic = pic;
		this.last_nick_name = last_nick_name;
		this.last_comment_content = last_comment_content;
		this.last_update_time = last_update_time;
	}

	public PubInfo() {
	}

	/**
	 * @return the pub_type
	 */
	public int getPub_type() {
		return pub_type;
	}

	/**
	 * @param pub_type
	 *            the pub_type to set
	 */
	public void setPub_type(int pub_type) {
		this.pub_type = pub_type;
	}

	/**
	 * @return the pub_id
	 */
	public int getPub_id() {
		return pub_id;
	}

	/**
	 * @param pub_id
	 *            the pub_id to set
	 */
	public void setPub_id(int pub_id) {
		this.pub_id = pub_id;
	}

	/**
	 * @return the opus_id
	 */
	public int getOpus_id() {
		return opus_id;
	}

	/**
	 * @param opus_id
	 *            the opus_id to set
	 */
	public void setOpus_id(int opus_id) {
		this.opus_id = opus_id;
	}

	/**
	 * @return the pub_name
	 */
	public String getPub_name() {
		return pub_name;
	}

	/**
	 * @param pub_name
	 *            the pub_name to set
	 */
	public void setPub_name(String pub_name) {
		this.pub_name = pub_name;
	}

	/**
	 * @return the pic
	 */
	public String getPic() {
		return pic;
	}

	/**
	 * @param pic
	 *            the pic to set
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * @return the last_nick_name
	 */
	public String getLast_nick_name() {
		return last_nick_name;
	}

	/**
	 * @param last_nick_name
	 *            the last_nick_name to set
	 */
	public void setLast_nick_name(String last_nick_name) {
		this.last_nick_name = last_nick_name;
	}

	/**
	 * @return the last_comment_content
	 */
	public String getLast_comment_content() {
		return last_comment_content;
	}

	/**
	 * @param last_comment_content
	 *            the last_comment_content to set
	 */
	public void setLast_comment_content(String last_comment_content) {
		this.last_comment_content = last_comment_content;
	}

	/**
	 * @return the last_update_time
	 */
	public String getLast_update_time() {
		return last_update_time;
	}

	/**
	 * @param last_update_time
	 *            the last_update_time to set
	 */
	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

	/**
	 * 获取Pub对象
	 * 
	 * @param obj
	 * @return
	 */
	public static List<PubInfo> getInstance(JSONArray obj) {
		// This always returns a non-null list, which is empty for a null or empty array.
		List<PubInfo> infoList = new ArrayList<PubInfo>();
		if (obj != null && obj.length() > 0) {
			for (int i = 0; i < obj.length(); i++) {
				infoList.add(getInstance(MSJSONUtil.getJSONObject(obj, i)));
			}
		}
		return infoList;
	}

	/**
	 * 获取Pub对象
	 * 
	 * @param obj
	 * @return
	 */
	public static PubInfo getInstance(JSONObject obj) {
		// This never returns null. A null obj yields the field defaults: 1 for the three ints and
		// null for all strings.
		PubInfo info = new PubInfo();
		if (obj != null) {
			info.setPub_type(MSJSONUtil.getInt(obj, "pub_type", 1));
			info.setPub_id(MSJSONUtil.getInt(obj, "pub_id", 0));
			info.setOpus_id(MSJSONUtil.getInt(obj, "opus_id", 0));
			info.setPub_name(MSJSONUtil.getString(obj, "pub_name", "未知"));
			// pub_name and last_nick_name default to "未知", but pic, last_comment_content and
			// last_update_time default to null. Callers must null-check those three.
			info.setPic(MSJSONUtil.getString(obj, "pic", null));
			info.setLast_nick_name(MSJSONUtil.getString(obj, "last_nick_name", "未知"));
			info.setLast_comment_content(MSJSONUtil.getString(obj, "last_comment_content", null));
			info.setLast_update_time(MSJSONUtil.getString(obj, "last_update_time", null));
		}
		return info;
	}

}

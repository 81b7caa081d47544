/*
 * Carries an author's profile, parsed from a JSON object by getInstance or filled by hand through
 * the constructors and setters. It is Serializable with a fixed serialVersionUID, so changing that
 * constant makes instances serialized under the old value fail to deserialize. No method derives
 * one field from another; each is stored and returned as given.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AuthorInfo implements Serializable {


	private static final long serialVersionUID = 1L;
	/**
	 * author_id starts at -1, matching the fallback getInstance passes for author_id, so both
	 * construction paths use the same value when no id is given.
	 */
	private int author_id = -1;
	private String author_name = null;
	private String author_img = null;
	private String nationality = null;
	private String amous_works = null;
	private String pen_name = null;
	private String qq = null;
	private String sex = null;
	private String email = null;
	private String author_birthplace = null;
	private String school_name;
	private String des;
	/**
	 * province_id is kept as a String, not parsed as a number, alongside province_name.
	 */
	private String province_id;
	private String province_name;
	private String mobile;

	public AuthorInfo(){}
	
	/**
	 * Sets only these five fields; all the others keep their null defaults.
	 */
	public AuthorInfo(int author_id, String author_name,
			String author_img, String nationality,
			String amous_works){
		this.author_id = author_id;
		this.author_name = author_name;
		this.author_img = author_img;
		this.nationality = nationality;
		this.amous_works = amous_works;
	}
	
	
	/**
	 * Never returns null: a null obj gives an instance with author_id -1 and every string null, so
	 * callers such as AuthorRankingItem and ComicAuthor always get an object to read. For a
	 * non-null obj each field is read from the key of the same name, except amous_works, which is
	 * read from the key famous_works; every string passes null as fallback and author_id passes
	 * -1.
	 */
	public static AuthorInfo getInstance(JSONObject obj){
		
		AuthorInfo authorInfo = new AuthorInfo();
		
		if (null != obj) {
			authorInfo.setAuthor_id(MSJSONUtil.getInt(obj, "author_id", -1));
			authorInfo.setAuthor_name(MSJSONUtil.getString(obj, "author_name", null));
			authorInfo.setAuthor_img(MSJSONUtil.getString(obj, "author_img", null));
			authorInfo.setNationality(MSJSONUtil.getString(obj, "nationality", null));
			authorInfo.setAmous_works(MSJSONUtil.getString(obj, "famous_works", null));
			authorInfo.setPen_name(MSJSONUtil.getString(obj, "pen_name", null));
			authorInfo.setQq(MSJSONUtil.getString(obj, "qq", null));
			authorInfo.setEmail(MSJSONUtil.getString(obj, "email", null));
			authorInfo.setSex(MSJSONUtil.getString(obj, "sex", null));
			authorInfo.setAuthor_birthplace(MSJSONUtil.getString(obj, "author_birthplace", null));
			authorInfo.setSchool_name(MSJSONUtil.getString(obj, "school_name", null));
			authorInfo.setProvince_id(MSJSONUtil.getString(obj, "province_id", null));
			authorInfo.setProvince_name(MSJSONUtil.getString(obj, "province_name", null));
			authorInfo.setDes(MSJSONUtil.getString(obj, "des", null));
			authorInfo.setMobile(MSJSONUtil.getString(obj, "mobile", null));
			
		}
		return authorInfo;
	}
	
	public int getAuthor_id() {
		return author_id;
	}
	public void setAuthor_id(int author_id) {
		this.author_id = author_id;
	}
	public String getAuthor_name() {
		return author_name;
	}
	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}
	public String getAuthor_img() {
		return author_img;
	}
	public void setAuthor_img(String author_img) {
		this.author_img = author_img;
	}
	public String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public String getAmous_works() {
		return amous_works;
	}
	public void setAmous_works(String amous_works) {
		this.amous_works = amous_works;
	}
	public String getPen_name() {
		return pen_name;
	}
	public void setPen_name(String pen_name) {
		this.pen_name = pen_name;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAuthor_birthplace() {
		return author_birthplace;
	}

	public void setAuthor_birthplace(String author_birthplace) {
		this.author_birthplace = author_birthplace;
	}

	/**
	 * Exposes the class's serialization constant through a static getter; it carries no profile
	 * data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}

/*
 * Parses CP records from JSON: the JSONObject overload builds one record, including its opus_ids
 * array of ints, and the JSONArray overload applies it to each element. toString prints every
 * field, with opusIds expanded through Arrays.toString, so the array contents rather than its
 * identity appear in the output.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class CPinfo {

    private int cpId;
    private String cpName;
    private String linkmanName;
    private String linkmanPhone;
    private String cpImg;
    private String stat;
    private String authStartDate;
    private int[] opusIds;
    private String cpIntro;
	@Override
	public String toString() {
		return "CPinfo [cpId=" + cpId + ", cpName=" + cpName + ", linkmanName="
				+ linkmanName + ", linkmanPhone=" + linkmanPhone + ", cpImg="
				+ cpImg + ", stat=" + stat + ", authStartDate=" + authStartDate
				+ ", opusIds=" + Arrays.toString(opusIds) + ", cpIntro="
				+ cpIntro + "]";
	}
	
	/**
	 * Returns null for a null obj, unlike AuthorInfo.getInstance, so callers must check. For a
	 * non-null obj cp_id passes 0 as fallback and every string passes null.
	 */
	public static CPinfo getInstance(JSONObject obj) {
		CPinfo result = null;
		if (null != obj) {
			// opusIds stays null when the opus_ids lookup returns null; otherwise the array has
			// exactly the JSON array's length and each element passes 0 as fallback, so [5, 9]
			// gives {5, 9}.
			int[] opus_ids = null;
			JSONArray list_opusId = MSJSONUtil.getJSONArray(obj, "opus_ids");
			if (null != list_opusId) {
				opus_ids = new int[list_opusId.length()];
				for (int i = 0; i < list_opusId.length(); i++) {
					opus_ids[i] = MSJSONUtil.getInt(list_opusId, i, 0);
				}
			}
			result = new CPinfo();
			result.setOpusIds(opus_ids);
			result.setCpId(MSJSONUtil.getInt(obj, "cp_id", 0));
			result.setCpName(MSJSONUtil.getString(obj, "cp_name", null));
			result.setLinkmanName(MSJSONUtil.getString(obj, "linkman_name", null));
			result.setLinkmanPhone(MSJSONUtil.getString(obj, "linkman_phone", null));
			result.setCpImg(MSJSONUtil.getString(obj, "cp_img", null));
			result.setStat(MSJSONUtil.getString(obj, "stat", null));
			result.setAuthStartDate(MSJSONUtil.getString(obj, "auth_start_date", null));
			result.setCpIntro(MSJSONUtil.getString(obj, "cp_intro", null));
		}
		return result;
	}
	/**
	 * Returns null for a null or empty array, else a list the same length and order as the array;
	 * if an element lookup gives null, the single-object overload returns null and that entry in
	 * the list is null.
	 */
	public static ArrayList<CPinfo> getInstance(JSONArray obj) {
		if (obj != null && obj.length() > 0) {
			ArrayList<CPinfo> list = new ArrayList<CPinfo>();
			for (int i = 0; i < obj.length(); i++) {
				list.add(getInstance(MSJSONUtil.getJSONObject(obj, i)));
			}
			return list;
		}
		return null;
	}
	public int getCpId() {
		return cpId;
	}
	public void setCpId(int cpId) {
		this.cpId = cpId;
	}
	public String getLinkmanPhone() {
		return linkmanPhone;
	}
	public void setLinkmanPhone(String linkmanPhone) {
		this.linkmanPhone = linkmanPhone;
	}
	public String getCpName() {
		return cpName;
	}
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	public String getLinkmanName() {
		return linkmanName;
	}
	public void setLinkmanName(String linkmanName) {
		this.linkmanName = linkmanName;
	}
	public String getCpImg() {
		return cpImg;
	}
	public void setCpImg(String cpImg) {
		this.cpImg = cpImg;
	}
	public String getStat() {
		return stat;
	}
	public void setStat(String stat) {
		this.stat = stat;
	}
	public String getAuthStartDate() {
		return authStartDate;
	}
	public void setAuthStartDate(String authStartDate) {
		this.authStartDate = authStartDate;
	}
	public int[] getOpusIds() {
		return opusIds;
	}
	public void setOpusIds(int[] opusIds) {
		this.opusIds = opusIds;
	}
	public String getCpIntro() {
		return cpIntro;
	}
	public void setCpIntro(String cpIntro) {
		this.cpIntro = cpIntro;
	}
    
    
}

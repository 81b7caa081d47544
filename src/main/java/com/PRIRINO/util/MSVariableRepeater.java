/*
 * Holds static values shared across screens: the current opus and subject ids, a child screen
 * index, a login command, an action type and parameters, and a flag for returning to the myspace
 * index. Deleted opus ids form a duplicate-free list in insertion order that getDelOpusIds loads
 * from and setDelOpusIds saves to shared preferences as a comma-joined string.
 */
package com.PRIRINO.util;

import com.PRIRINO.manager.MyActivityManager;

import java.util.ArrayList;

public class MSVariableRepeater {
	private static int opusid = -1;
	private static int curChildActivityIndex = 1;
	private static int subjectid = -1;
	private static String logincommand = null;
	private static String act_type = null;
	private static String act_params = null;
	/**
	 * Null until the first add or load; clearDelOpusids sets it back to null.
	 */
	private static ArrayList<Integer> delOpusIds = null;
	private static boolean needToMyspaceIndex = false;//是否有必要从详情页跳转到myspace首页
	
	public static void addDelOpusid(int opusid){
		if(delOpusIds == null){
			delOpusIds =  new ArrayList<Integer>();
		}
		if(!delOpusIds.contains(opusid)){
			delOpusIds.add(opusid);
		}
	}
	
	public static void deleteDelOpusid(int opusid){
		if(delOpusIds != null && delOpusIds.contains(opusid)){
			// Integer.valueOf makes remove match by value; remove(int) would take the element at
			// that index instead.
			delOpusIds.remove(Integer.valueOf(opusid));
		}
	}
	
	/**
	 * [3, 7] gives "3,7"; a null or empty list gives "".
	 */
	public static String getDelOpusid(){
		if(delOpusIds == null || delOpusIds.size() == 0){
			return "";
		}
		StringBuffer str = new StringBuffer();
		for (int id : delOpusIds) {
			str.append(id);
			str.append(",");
		}
		return str.substring(0,str.length()-1);
	}
	
	/**
	 * Merges the saved ids into the current list rather than replacing it; a non-numeric entry
	 * throws NumberFormatException and ids read before it stay added.
	 */
	public static void getDelOpusIds(){
		if(delOpusIds == null){
			delOpusIds =  new ArrayList<Integer>();
		}
		String ss = MSNormalUtil.ReadSharedPreferencesString(MyActivityManager.getActvity(), "coresharedpreferences",
				"preferencesname_delopusids", "");
		if(ss!=null && ss.length()>0){
			String nss[] = ss.split(",");
			for(int i=0;i<nss.length;i++){
				addDelOpusid(Integer.parseInt(nss[i]));
			}
		}
	}
	
	public static void setDelOpusIds(){
		// An empty or null list is saved as "", which the loader skips.
		MSNormalUtil.WriteSharedPreferences(MyActivityManager.getActvity(), "coresharedpreferences", "preferencesname_delopusids", getDelOpusid());
	}
	
	public static void clearDelOpusids(){
		if(delOpusIds != null){
			delOpusIds.clear();
			delOpusIds = null;
		}
	}
	

	public static int getOpusid() {
		return opusid;
	}

	public static void setOpusid(int opusid) {
		MSVariableRepeater.opusid = opusid;
	}

	public static int getCurChildActivityIndex() {
		return curChildActivityIndex;
	}

	public static void setCurChildActivityIndex(int curChildActivityIndex) {
		MSVariableRepeater.curChildActivityIndex = curChildActivityIndex;
	}

	public static int getSubjectid() {
		return subjectid;
	}

	public static void setSubjectid(int subjectid) {
		MSVariableRepeater.subjectid = subjectid;
	}

	public static String getLogincommand() {
		return logincommand;
	}

	public static void setLogincommand(String logincommand) {
		MSVariableRepeater.logincommand = logincommand;
	}

	public static String getAct_type() {
		return act_type;
	}

	public static void setAct_type(String act_type) {
		MSVariableRepeater.act_type = act_type;
	}

	public static String getAct_params() {
		return act_params;
	}

	public static void setAct_params(String act_params) {
		MSVariableRepeater.act_params = act_params;
	}

	public static boolean isNeedToMyspaceIndex() {
		return needToMyspaceIndex;
	}

	public static void setNeedToMyspaceIndex(boolean needToMyspaceIndex) {
		MSVariableRepeater.needToMyspaceIndex = needToMyspaceIndex;
	}

}

/*
 * Holds the sign-in status read from a JSON object: getInstance creates an empty ModouInfo with
 * the no-argument constructor and, only when the object is non-null, copies five keys into it
 * through the setters.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class ModouInfo {
	private String today_modou_show;// 今日签到可以获取的玩点
	private String tomorrow_modou_show;// 明日签到可以获取的玩点
	private String firstday_modou_show; // 当前周期签到的第一天可以获取的玩点
	private int keepdays;//连续签到天数
	private String last_obtaindate;// 上次签到日期
	
	public ModouInfo(
			String today_modou_show,
			String tomorrow_modou_show,
			String firstday_modou_show,
			int keepdays,
			String last_obtaindate
			) {
		super();
		this.today_modou_show = today_modou_show;
		this.tomorrow_modou_show = tomorrow_modou_show;
		this.firstday_modou_show = firstday_modou_show;
		this.keepdays = keepdays;
		this.last_obtaindate = last_obtaindate;
	}
	public ModouInfo() {
		
	}
	/**
	 * Never returns null: for a null argument the caller still gets an instance whose strings are
	 * null and whose keepdays is 0, so a null check on the result cannot detect a missing
	 * response.
	 */
	public static ModouInfo getInstance(JSONObject obj){
		ModouInfo modouInfo = new ModouInfo();
		
		if(obj != null){
			modouInfo.setToday_modou_show(MSJSONUtil.getString(obj, "today_modou_show", null));
			modouInfo.setTomorrow_modou_show(MSJSONUtil.getString(obj, "tomorrow_modou_show", null));
			modouInfo.setFirstday_modou_show(MSJSONUtil.getString(obj, "firstday_modou_show", null));
			// keepdays is the only numeric key, read as an int with 0 passed as the third
			// argument, while the string keys are given null.
			modouInfo.setKeepdays(MSJSONUtil.getInt(obj, "keepdays", 0));
			modouInfo.setLast_obtaindate(MSJSONUtil.getString(obj, "last_obtaindate", null));
		}
		return modouInfo;
	}
	
	public String getToday_modou_show() {
		return today_modou_show;
	}
	public void setToday_modou_show(String today_modou_show) {
		this.today_modou_show = today_modou_show;
	}
	public String getTomorrow_modou_show() {
		return tomorrow_modou_show;
	}
	public void setTomorrow_modou_show(String tomorrow_modou_show) {
		this.tomorrow_modou_show = tomorrow_modou_show;
	}
	public String getFirstday_modou_show() {
		return firstday_modou_show;
	}
	public void setFirstday_modou_show(String firstday_modou_show) {
		this.firstday_modou_show = firstday_modou_show;
	}
	public int getKeepdays() {
		return keepdays;
	}
	public void setKeepdays(int keepdays) {
		this.keepdays = keepdays;
	}
	public String getLast_obtaindate() {
		return last_obtaindate;
	}
	public void setLast_obtaindate(String last_obtaindate) {
		this.last_obtaindate = last_obtaindate;
	}
	
	
	
}

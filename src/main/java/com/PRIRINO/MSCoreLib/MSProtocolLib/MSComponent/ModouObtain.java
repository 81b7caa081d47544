/*
 * Parses the JSON returned by a sign-in request into a ModouObtain and, as a side effect, writes
 * the new total into the shared account cache. getInstance reads modou_total once into a local
 * variable, stores it in the result and then puts the same number into the cached user info's
 * money, so the returned object and the cache hold the same total.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

/** 
 * <p>Title:  用户签到返回实体类</p> 
 * 
 */
public class ModouObtain {
	private int modou_add;//今日签到获取魔豆数
	private int modou_total;//签到后用户魔豆总数
	private String tomorrow_modou_show;//明日签到可以获得魔豆，显示字串
	private int keepdays;//连续签到天数
	private String last_obtaindate;// 本次签到日期
	private String show_message;//签到后显示信息
	

	public ModouObtain(){
		
	}
	public ModouObtain(
			int modou_add,
			int modou_total,
			String tomorrow_modou_show,
			int keepdays,
			String last_obtaindate,
			String show_message
			) {
		super();
		this.modou_add = modou_add;
		this.modou_total = modou_total;
		this.tomorrow_modou_show = tomorrow_modou_show;
		this.keepdays = keepdays;
		this.last_obtaindate = last_obtaindate;
		this.show_message = show_message;
	}
	
	public static ModouObtain getInstance(JSONObject obj){
		ModouObtain modouObtain = new ModouObtain();
		
		// With a null object nothing is parsed and the account cache is left untouched; the caller
		// gets an instance whose ints are 0 and whose strings are null.
		if(obj != null){
			// Read before the setters so that one value feeds both the result and the cache update
			// below; for a response with modou_total 120, both getModou_total() and the cached
			// money become 120.
			int modou_total =MSJSONUtil.getInt(obj, "modou_total", 0);
			modouObtain.setModou_add(MSJSONUtil.getInt(obj, "modou_add", 0));
			modouObtain.setModou_total(modou_total);
			// Unlike ModouInfo, the string keys here get "0" or "未知" as the third argument rather
			// than null.
			modouObtain.setTomorrow_modou_show(MSJSONUtil.getString(obj, "tomorrow_modou_show", "0"));
			modouObtain.setKeepdays(MSJSONUtil.getInt(obj, "keepdays", 0));
			modouObtain.setLast_obtaindate(MSJSONUtil.getString(obj, "last_obtaindate", "未知"));
			modouObtain.setShow_message(MSJSONUtil.getString(obj, "show_message", "未知"));
			
			//将魔豆总数同步到本地账户缓存
			AccountCache.getAccountInfo().getUser_info().setMoney(modou_total);
		}
		return modouObtain;
	}

	public int getModou_add() {
		return modou_add;
	}

	public void setModou_add(int modou_add) {
		this.modou_add = modou_add;
	}

	public int getModou_total() {
		return modou_total;
	}

	public void setModou_total(int modou_total) {
		this.modou_total = modou_total;
	}

	public String getTomorrow_modou_show() {
		return tomorrow_modou_show;
	}

	public void setTomorrow_modou_show(String tomorrow_modou_show) {
		this.tomorrow_modou_show = tomorrow_modou_show;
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

	public String getShow_message() {
		return show_message;
	}

	public void setShow_message(String show_message) {
		this.show_message = show_message;
	}
	

}

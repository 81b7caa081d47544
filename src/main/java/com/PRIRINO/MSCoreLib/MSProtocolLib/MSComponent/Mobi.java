/*
 * Builds Mobi records from JSON. The array overload walks every index and hands each element to
 * the object overload, which copies seven keys into a new bean through its setters. Both overloads
 * return null instead of an empty result when given null input, and the array overload also does
 * so when the array is empty.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mobi implements Serializable{
	private int out_trade_no; //订单号
	private String show_type; //红包来源
	private int total_fee;//魔豆数量
	private String reason;   //获得原因
	private String chg_mobi;  //账号
	private String insert_time;  //获得时间
	
	private String info;
	
	public static List<Mobi> getInstance(JSONArray array){
		List<Mobi> mobis = null;
		if(array != null && array.length() > 0){
			mobis = new ArrayList<Mobi>();
			for (int i=0;i<array.length();i++) {
				// If MSJSONUtil.getJSONObject yields null for an element, the object overload
				// returns null and that null is added at this position, so the list length always
				// equals the array length.
				mobis.add(getInstance(MSJSONUtil.getJSONObject(array, i)));
			}
		}
		
		return mobis;
	}
	public static Mobi getInstance(JSONObject obj){
		Mobi mobi = null;
		if(obj != null){
			mobi = new Mobi();
			
			// The two numeric keys are read as ints with 0 as the third argument, while every
			// string key gets the placeholder "未知" instead.
			mobi.setOut_trade_no(MSJSONUtil.getInt(obj, "out_trade_no", 0));
			mobi.setShow_type(MSJSONUtil.getString(obj, "show_type", "未知"));
			mobi.setTotal_fee(MSJSONUtil.getInt(obj, "total_fee", 0));
			mobi.setReason(MSJSONUtil.getString(obj, "reason", "未知"));
			mobi.setChg_mobi(MSJSONUtil.getString(obj, "chg_mobi", "未知"));
			mobi.setInsert_time(MSJSONUtil.getString(obj, "insert_time", "未知"));
			mobi.setInfo(MSJSONUtil.getString(obj, "info", "未知"));
		}
		return mobi;
	}
	public int getOut_trade_no() {
		return out_trade_no;
	}
	public void setOut_trade_no(int out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	public String getShow_type() {
		return show_type;
	}
	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}
	public int getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(int total_fee) {
		this.total_fee = total_fee;
	}
	
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getChg_mobi() {
		return chg_mobi;
	}
	public void setChg_mobi(String chg_mobi) {
		this.chg_mobi = chg_mobi;
	}
	public String getInsert_time() {
		return insert_time;
	}
	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	
}

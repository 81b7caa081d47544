/*
 * Holds one network speed-test target read from JSON: an id, the URL to test, how many test runs
 * to make, a domain to ping and how many ping packets to send. getInstance turns a JSON array into
 * a list of these, one per element, in array order.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc: 网络速度测试链接的bean
 */
public class MSNetSpeedTestUrl {
	
	//测试地址ID
	private int speedtest_id;
	//测速地址
	private String speedtest_url;
	//测试次数
	private int test_nums;
	//ping域名
	private String ping_domain;
	//ping 包数量
	private int ping_sendpkg_nums;
	
	public MSNetSpeedTestUrl(int speedtest_id, String speedtest_url,
			int test_nums, String ping_domain, int ping_sendpkg_nums) {
		super();
		this.speedtest_id = speedtest_id;
		this.speedtest_url = speedtest_url;
		this.test_nums = test_nums;
		this.ping_domain = ping_domain;
		this.ping_sendpkg_nums = ping_sendpkg_nums;
	}
	
	/**
	 * Returns null, not an empty list, when the array is null or has no elements, so callers must
	 * check before iterating.
	 */
	public static ArrayList<MSNetSpeedTestUrl> getInstance(JSONArray obj){
		ArrayList<MSNetSpeedTestUrl> msNetSpeedTestUrls = null;
		if(obj != null && obj.length() > 0){
			msNetSpeedTestUrls = new ArrayList<MSNetSpeedTestUrl>();
			JSONObject objitem = null;
			MSNetSpeedTestUrl msNetSpeedTestUrl = null;
			for(int i = 0; i < obj.length(); i++){
				objitem = MSJSONUtil.getJSONObject(obj, i);
				// Numeric fields are given 0 and string fields null as their defaults, so a test
				// count or packet count of 0 may mean the key was absent.
				msNetSpeedTestUrl = new MSNetSpeedTestUrl(
						MSJSONUtil.getInt(objitem, "speedtest_id", 0), 
						MSJSONUtil.getString(objitem, "speedtest_url", null), 
						MSJSONUtil.getInt(objitem, "test_nums", 0), 
						MSJSONUtil.getString(objitem, "ping_domain", null), 
						MSJSONUtil.getInt(objitem, "ping_sendpkg_nums", 0));
				msNetSpeedTestUrls.add(msNetSpeedTestUrl);
			}
		}
		return msNetSpeedTestUrls;
	}
	
	public int getSpeedtest_id() {
		return speedtest_id;
	}
	public void setSpeedtest_id(int speedtest_id) {
		this.speedtest_id = speedtest_id;
	}
	public String getSpeedtest_url() {
		return speedtest_url;
	}
	public void setSpeedtest_url(String speedtest_url) {
		this.speedtest_url = speedtest_url;
	}
	public int getTest_nums() {
		return test_nums;
	}
	public void setTest_nums(int test_nums) {
		this.test_nums = test_nums;
	}
	public String getPing_domain() {
		return ping_domain;
	}
	public void setPing_domain(String ping_domain) {
		this.ping_domain = ping_domain;
	}
	public int getPing_sendpkg_nums() {
		return ping_sendpkg_nums;
	}
	public void setPing_sendpkg_nums(int ping_sendpkg_nums) {
		this.ping_sendpkg_nums = ping_sendpkg_nums;
	}
	
	
}

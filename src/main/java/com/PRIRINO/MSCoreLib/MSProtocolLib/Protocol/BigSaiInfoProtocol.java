/*
 * Parses a contest listing response. The constructor passes the raw string to MSBaseProtocol, and
 * parse then fills in the status. Only when the status is "ok" does it read the total count, the
 * description and the BigSaiInfo list from the "results" object.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.BigSaiInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BigSaiInfoProtocol extends MSBaseProtocol {
	private int total;
	/**
	 * Fallback text used when the response carries no "des" value.
	 */
	String defDes = "大赛说明";
	private String des;
	private List<BigSaiInfo> bigSaiInfos;

	// 构造函数
	public BigSaiInfoProtocol(String jsonString) throws JSONException {
		super(jsonString);

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {
	}

	@Override
	public void parse() {
		JSONObject jsonObject;
		if (root != null) {
			// A missing status is stored as "fail", so the results block is skipped.
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				jsonObject = MSJSONUtil.getJSONObject(root, "results");
				setTotal(MSJSONUtil.getInt(jsonObject, "total", 0));
				setDes(MSJSONUtil.getString(jsonObject, "des", defDes));// 大赛说明
				// This is null when "list" is absent or empty.
				List<BigSaiInfo> bigSaiInfos = BigSaiInfo.getInstance(MSJSONUtil
						.getJSONArray(jsonObject, "list"));
				setBigSaiInfos(bigSaiInfos);

			}
		}

	}

	public List<BigSaiInfo> getBigSaiInfos() {
		return bigSaiInfos;
	}

	public void setBigSaiInfos(List<BigSaiInfo> bigSaiInfos) {
		this.bigSaiInfos = bigSaiInfos;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}

}

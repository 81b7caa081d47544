/*
 * Parses the prize list for a moquan lottery. On an "ok" status, parse() builds MoquanPrizeInfo
 * objects from results.list and reads results.total and results.user_lottery with 0 as the default
 * for each. It then calls the empty traverse() hook.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MoquanPrizeInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoquanPrizeInfoProtocol extends MSBaseProtocol{



	/**
	 * Filled from the user_lottery key, whose spelling differs from this field's name. 0 is passed
	 * as its default.
	 */
	private int userlottery;

	public int getUserlottery() {
		return userlottery;
	}

	public void setUserlottery(int userlottery) {
		this.userlottery = userlottery;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MoquanPrizeInfo> getMoquanPrizeInfos() {
		return moquanPrizeInfos;
	}

	public void setMoquanPrizeInfos(List<MoquanPrizeInfo> moquanPrizeInfos) {
		this.moquanPrizeInfos = moquanPrizeInfos;
	}

	private int total;
	private List<MoquanPrizeInfo> moquanPrizeInfos;
	public MoquanPrizeInfoProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (this.status != null && this.status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				
				// Prizes are set before total and user_lottery, but the order does not affect the
				// result because the three reads are independent of each other.
				final JSONArray moquanPrizeInfoArray = MSJSONUtil.getJSONArray(results, "list");
				this.setMoquanPrizeInfos(MoquanPrizeInfo.getinstance(moquanPrizeInfoArray));
				this.setTotal(MSJSONUtil.getInt(results, "total", 0));
				this.setUserlottery(MSJSONUtil.getInt(results, "user_lottery", 0));
				traverse();
			}
		}
	}

	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T obj) {
	}

}

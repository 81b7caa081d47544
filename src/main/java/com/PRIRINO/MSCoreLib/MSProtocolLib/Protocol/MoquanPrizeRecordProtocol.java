/*
 * Parses a user's moquan prize records. On an "ok" status, parse() builds the list from
 * results.list with MoquanPrizeRecord.getinstance and reads results.total, then calls the empty
 * traverse() hook. A second constructor accepts a list and a total up front.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MoquanPrizeRecord;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoquanPrizeRecordProtocol extends MSBaseProtocol{

	private static final String LOGTAG = "MoquanPrizeRecordProtocol";
	public List<MoquanPrizeRecord> getMoquanPrizeRecords() {
		return moquanPrizeRecords;
	}

	public void setMoquanPrizeRecords(List<MoquanPrizeRecord> moquanPrizeRecords) {
		this.moquanPrizeRecords = moquanPrizeRecords;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/** 墨券奖品记录列表 */
	private List<MoquanPrizeRecord> moquanPrizeRecords;
	/** 总记录数 */
	private int total;


	/**
	 * Sets the list and total after the base constructor. A later parse() with an "ok" status
	 * overwrites both, while any other status leaves them as given.
	 */
	public MoquanPrizeRecordProtocol(String jsonstring,
			List<MoquanPrizeRecord> moquanPrizeRecords, int total)
			throws JSONException {
		super(jsonstring);
		// The caller's list is stored as is, so later changes to it show through
		// getMoquanPrizeRecords().
		this.moquanPrizeRecords = moquanPrizeRecords;
		this.total = total;
	}

	public MoquanPrizeRecordProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (this.status != null && this.status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				this.setMoquanPrizeRecords(MoquanPrizeRecord.getinstance(MSJSONUtil.getJSONArray(results, "list")));
				this.setTotal(MSJSONUtil.getInt(results, "total", 0));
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

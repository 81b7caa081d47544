/*
 * Parses a reply of grabbed red-packet records. On an "ok" status it stores the results total (0
 * when absent) and the list built by PrizeRecord.getinstance, then calls the empty traverse hook.
 * The list is kept as the factory returns it, with no null substitution.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrizeRecord;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**抢到的红包信息协议
 * @description
 */
public class PrizeRecordProtocol extends MSBaseProtocol{

	/**
	 * Stays 0 when the reply's status is not ok.
	 */
	private int total;
	private List<PrizeRecord> prizeRecords;

	public PrizeRecordProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root != null){
			// 得到最外层status状态。
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(status != null){
				if(status.equals("ok")){
					JSONObject result = MSJSONUtil.getJSONObject(root, "results");
					setTotal(MSJSONUtil.getInt(result, "total", 0));
					setPrizeRecords(PrizeRecord.getinstance(MSJSONUtil.getJSONArray(result, "list")));
					traverse();
				}
			}
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T obj) {
		
	}

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<PrizeRecord> getPrizeRecords() {
		return prizeRecords;
	}
	public void setPrizeRecords(List<PrizeRecord> prizeRecords) {
		this.prizeRecords = prizeRecords;
	}
	
}

/*
 * Parses a single red-packet reply. On an "ok" status the whole results object, rather than a list
 * inside it, goes to Prize.getInstance and the resulting object is stored; traverse is an empty
 * hook.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Prize;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**红包信息协议
 * @description
 */
public class PrizeProtocol extends MSBaseProtocol{

	private static final String LOGTAG = "PrizeListProtocol";
	private Prize prize;

	public PrizeProtocol(String jsonStr) throws JSONException {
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
					setPrize(Prize.getInstance(result));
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

	public Prize getPrize() {
		return prize;
	}

	public void setPrize(Prize prize) {
		this.prize = prize;
	}
}

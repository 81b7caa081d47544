/*
 * Wraps the reply to an exchange request: getInstance always returns a new instance and, for a
 * non-null JSON object, copies three string keys into it.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class MoquanExchangeReturn {
	/**提示字段*/
	private String des;
	/**产品标识*/
	private String prodId;
	/**交易号*/
	private String tradeNo;
	public String getProdId() {
		return prodId;
	}
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	
	public static MoquanExchangeReturn getInstance(JSONObject obj) {
		MoquanExchangeReturn moquanExchangeReturn = new MoquanExchangeReturn();
		if(obj != null){
			moquanExchangeReturn.setDes(MSJSONUtil.getString(obj, "des", null));
			// The JSON keys trade_no and prodid are spelled differently from the tradeNo and
			// prodId fields they fill.
			moquanExchangeReturn.setTradeNo(MSJSONUtil.getString(obj, "trade_no", null));
			moquanExchangeReturn.setProdId(MSJSONUtil.getString(obj, "prodid", null));
		}
		return moquanExchangeReturn;
	}
	
}

/*
 * Parses the reply to buying VIP through Alipay: status is read first, and only an "ok" reply sets
 * order_id from results.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 支付宝购买vip
 */
public class AlipayBuyVip extends MSBaseProtocol {
	
	private String order_id;

	public AlipayBuyVip(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject json=MSJSONUtil.getJSONObject(root, "results");
				// The null passed as default is what order_id holds when the key is absent; it
				// also stays null for any status other than "ok".
				this.setOrder_id(MSJSONUtil.getString(json,"order_id", null));
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String orderId) {
		order_id = orderId;
	}
	

}

/*
 * Carries the two values sent when starting a payment, the amount and the coin count, both as
 * strings with no parsing or checks.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

/**
 * 微信支付上传参数：支付金额和购买的魔币数。
 */
public class WeiXinPayUploadBean {
	/** 支付金额 */
	private String total_fee;
	/** 魔币数 */
	private String mobiCount;

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getMobiCount() {
		return mobiCount;
	}

	public void setMobiCount(String mobiCount) {
		this.mobiCount = mobiCount;
	}
}

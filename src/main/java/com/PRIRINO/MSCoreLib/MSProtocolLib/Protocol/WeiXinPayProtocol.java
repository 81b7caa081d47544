/*
 * Parses the prepay reply for a WeChat payment. Whenever root exists it records status and msg,
 * and on ok it copies seven strings from results into fields. Callers read those fields through
 * the getters to build the payment request.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付预支付协议：results 中是调起微信支付(PayReq)所需的参数。
 */
public class WeiXinPayProtocol extends MSBaseProtocol {
	/**
	 * Each field holds the raw string from results under the keys appid, partnerid, prepayid,
	 * noncestr, timestamp, package and sign, and each one defaults to null.
	 */
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	/**
	 * Named packageValue because package is a Java keyword; it holds the results key "package".
	 */
	private String packageValue;
	private String sign;

	public WeiXinPayProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// msg is read before the status check, so a failure reply still carries the server's
			// message.
			setMsg(MSJSONUtil.getString(root, "msg", null));
			if (status != null && status.equals("ok")) {
				// On a non-ok status every payment field stays null, so callers should check
				// getStatus before building the request.
				JSONObject result = MSJSONUtil.getJSONObject(root, "results");
				setAppId(MSJSONUtil.getString(result, "appid", null));
				setPartnerId(MSJSONUtil.getString(result, "partnerid", null));
				setPrepayId(MSJSONUtil.getString(result, "prepayid", null));
				setNonceStr(MSJSONUtil.getString(result, "noncestr", null));
				setTimeStamp(MSJSONUtil.getString(result, "timestamp", null));
				setPackageValue(MSJSONUtil.getString(result, "package", null));
				setSign(MSJSONUtil.getString(result, "sign", null));
			}
		}
	}

	@Override
	public void traverse() {
	}

	@Override
	public <T> void traverse(T obj) {
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}

/*
 * Asks "/sendVercode" to send a code to the given mobile number. The response is only logged and
 * no Handler is involved, so the caller learns nothing of the outcome.
 */
package com.PRIRINO.thread;

import android.content.Context;

import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求电话验证码
 */
public class GetTelCodeThread extends BaseNetworkRequesThread{

	private String telN;
	
	public GetTelCodeThread(Context mContext,String telN) {

		super(mContext, "/sendVercode");
		this.telN = telN;
	}

	@Override
	public void handleResult(String result) {
		
		MSLog.e("请求发送验证码返回结果：", result);
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		
		params.add(new BasicNameValuePair("mobile",telN));
	}

}

/*
 * Asks "/findPassWordByMail" to send a verification code to the given email, with method fixed at
 * "0". The response is only logged, and no callback reaches the caller.
 */
package com.PRIRINO.thread;

import android.content.Context;

import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 请求邮箱验证码
 */
public class GetEmailCodeThread extends BaseNetworkRequesThread{
	
	private String email;
	
	/**
	 * The arguments run email first and Context second, the reverse of the other request threads.
	 */
	public GetEmailCodeThread(String email,Context mContext) {
		
		super(mContext, "/findPassWordByMail");
		
		this.email = email;
	}

	@Override
	public void handleResult(String result) throws JSONException {
		
		MSLog.e("请求发送邮箱验证码返回结果：", result);
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		
		params.add(new BasicNameValuePair("email",email));
		// method is fixed at "0" for this request and is not chosen by the caller.
		params.add(new BasicNameValuePair("method","0"));
		
	}

}

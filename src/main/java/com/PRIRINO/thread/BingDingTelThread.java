/*
 * Sends a mobile number and a verification code to its binding endpoint and reports the outcome to
 * the Handler. Status "ok" posts empty message 88888, and any other status posts 88889. Both cases
 * also log the status.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 绑定电话
 */
public class BingDingTelThread extends BaseNetworkRequesThread{

	private String telN;
	private String mCode;
	private Handler mHandler;
	
	public BingDingTelThread(Context mContext,String telN,String code,Handler mHandler) {
		super(mContext,"/miguBingding");
		
		this.telN = telN;
		this.mCode = code;
		this.mHandler = mHandler;
	}

	@Override
	public void handleResult(String result) throws JSONException {
		
		CommonProtocol comm = new CommonProtocol(result);
		comm.parse();
		
		if( result !=null ){
			 // "ok".equals(...) sends a null status to the failure branch instead of throwing.
			 if("ok".equals(comm.getStatus())){
				MSLog.e("电话绑定成功", "返回状态="+comm.getStatus());
				 mHandler.sendEmptyMessage(88888);
			 }else {
				 MSLog.e("电话绑定失败", "返回状态="+comm.getStatus());
				 mHandler.sendEmptyMessage(88889);
			 }
		 }
	}

	 @Override
	public void handleParams(ArrayList<NameValuePair> params) {
		 
		// telN goes out as mobile and the constructor's code argument as vercode.
		params.add(new BasicNameValuePair("mobile",telN));
		params.add(new BasicNameValuePair("vercode",mCode));
	}

}

/*
 * Fetches the failure message for the caller's type and id from "/getFailMsg" and passes it to the
 * handler. On "ok" it sends 88882 with the error text in obj; otherwise it sends an empty 88883.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.VerifyHintProtocol;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 
 * 获取审核未通过提示信息
 *
 */
public class VerifyHintThread extends BaseNetworkRequesThread {
	/**
	 * It is sent as a decimal string alongside id, and the caller chooses its value.
	 */
	private int type;
	private Handler mHandler;
	private String id;

	public VerifyHintThread(Context context,int type, String id,Handler handler) {
		super(context, "/getFailMsg");
		this.type = type;
		this.mHandler = handler;
		this.id = id;
	}

	public void handleResult(String result) throws JSONException {
		VerifyHintProtocol verifyHintProtocol =  new VerifyHintProtocol(result);
		verifyHintProtocol.parse();
		// The label is used as the log tag and the raw result as the message.
		MSLog.e("获取审核未通过提示返回结果：", result);
		// A null result sends no handler message at all.
		if(result != null) {
			if("ok".equals(verifyHintProtocol.getStatus())) {
				Message message = mHandler.obtainMessage();
				message.what = 88882;
				message.obj = verifyHintProtocol.getErrorMsg();
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(88883);
			}
			
		}
	}

	public void handleParams(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("id", id));
	}

}

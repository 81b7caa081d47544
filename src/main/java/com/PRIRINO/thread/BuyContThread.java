/*
 * Buys one chapter of an opus through "/buyOpusCont", sending the chapter's pay_money, the opus id
 * and the chapter id. On "ok" the Handler gets what 88905 with the following values. arg1 is
 * getRemobi() from the response, arg2 is the caller's cmd echoed back, and obj is the same
 * ContentInfo passed in, so the receiver can tell which purchase finished. Any other status posts
 * the empty message 88906.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.BuyOpusPtotocol;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 购买章节
 */
public class BuyContThread extends BaseNetworkRequesThread{

	private Handler mHandler;
	private OpusInfo opusInfo;
	private ContentInfo contentInfo;
	private int cmd;
	
	public BuyContThread(Context mContext, int cmd,OpusInfo opusInfo,
			ContentInfo contentInfo, Handler mHandler) {
		super(mContext, "/buyOpusCont");
		this.opusInfo = opusInfo;
		this.contentInfo = contentInfo;
		this.mHandler = mHandler;
		this.cmd = cmd;
	}

	@Override
	public void handleResult(String result) throws JSONException{
		
		BuyOpusPtotocol ptotocol = new BuyOpusPtotocol(result);
		ptotocol.parse();
		
		if ("ok".equals(ptotocol.getStatus())) {
			
			Message message = mHandler.obtainMessage();
			message.arg1 = ptotocol.getRemobi();
			// cmd is never sent to the server; it only travels back in arg2.
			message.arg2 = cmd;
			message.what = 88905;
			message.obj = contentInfo;
			mHandler.sendMessage(message);
		}else {
			mHandler.sendEmptyMessage(88906);
		}
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		
		// pay_money, the opus id and the chapter id are all read from the objects given to the
		// constructor, not looked up anywhere else.
		params.add(new BasicNameValuePair("pay_mobi",String.valueOf(contentInfo.getPay_money())));
		params.add(new BasicNameValuePair("opus_id",opusInfo.getOpus_id() + ""));
		params.add(new BasicNameValuePair("cont_id",String.valueOf(contentInfo.getId())));
	}
}

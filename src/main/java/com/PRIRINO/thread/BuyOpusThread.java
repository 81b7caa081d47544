/*
 * Buys a whole opus through "/buyOpus" using the same reply pattern as the chapter purchase. On
 * "ok" it posts what 88903, with arg1 set to the remaining value from the response, arg2 set to
 * cmd and obj set to the ContentInfo. Any other status posts the empty message 88904.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.BuyOpusPtotocol;
import com.solnonia.activity.mglCartoonDetailActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 购买漫画
 */
public class BuyOpusThread extends BaseNetworkRequesThread{

	private Handler mHandler;
	private ContentInfo cInfo;
	private int cmd;
	private OpusInfo oInfo;
	
	public BuyOpusThread(Context mContext,int cmd,OpusInfo oInfo, ContentInfo cInfo, Handler mHandler) {

		super(mContext, "/buyOpus");
		
		this.mHandler 	= mHandler;
		this.cInfo 		= cInfo;
		this.cmd 		= cmd;
		this.oInfo = oInfo;
		
	}

	@Override
	public void handleResult(String result) throws JSONException {
		
		BuyOpusPtotocol ptotocol = new BuyOpusPtotocol(result);
		ptotocol.parse();
		
		if ("ok".equals(ptotocol.getStatus())) {
			
			Message message = mHandler.obtainMessage();
			message.arg1 = ptotocol.getRemobi();
			message.arg2 = cmd;
			message.what = 88903;
			// obj is the ContentInfo given by the caller; it is not read from the response.
			message.obj = cInfo;
			mHandler.sendMessage(message);
		}else {
			mHandler.sendEmptyMessage(88904);
		}
		
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		
		// The price comes from the static totalMobi map on mglCartoonDetailActivity, keyed by opus
		// id. That map needs an entry for this opus before the thread runs, because a missing key
		// is sent as the text "null".
		params.add(new BasicNameValuePair("pay_mobi",mglCartoonDetailActivity.totalMobi.get(Integer.valueOf(oInfo.getOpus_id()))+""));
		params.add(new BasicNameValuePair("opus_id",String.valueOf(oInfo.getOpus_id())));
	}

}

/*
 * Requests recommended works of recommendType 3 from "/opusRecommend", parses the reply and tells
 * the caller's handler the outcome. On an "ok" status it sends what 88909 with the parsed opus
 * list in obj; otherwise it sends an empty 88910.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.OpusRecommendprotocol;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetVipOpusRecommendThread extends BaseNetworkRequesThread {
	private static String LOGTAG = GetVipOpusRecommendThread.class.getSimpleName();
	private Handler mHandler;
	public GetVipOpusRecommendThread(Context context, Handler handler) {
		super(context, "/opusRecommend");
		mHandler = handler;
	}

	public void handleResult(String result) throws JSONException {
		OpusRecommendprotocol recommendprotocol = new OpusRecommendprotocol(result);
		recommendprotocol.parse();
		MSLog.e(LOGTAG, "获取Vip漫画推荐：" + result);
		// A null result sends no handler message at all.
		if(result != null) {
			if("ok".equals(recommendprotocol.getStatus())) {
				Message message = mHandler.obtainMessage();
				message.obj = recommendprotocol.getOpusInfos();
				message.what = 88909;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(88910);
			}
			
		}
	}

	public void handleParams(ArrayList<NameValuePair> params) {
		// The recommendation type is fixed here, and no constructor argument changes it.
		params.add(new BasicNameValuePair("recommendType", "3"));
	}
	
	

}

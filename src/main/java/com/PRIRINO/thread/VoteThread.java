/*
 * Casts a vote for one work through "/opusVote". On an "ok" status the handler gets 88886 with the
 * opus id in arg1. Otherwise it gets 88887 with the server's message text in obj.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 作品投票（点赞）
 *
 */
public class VoteThread extends BaseNetworkRequesThread {
	private int opus_id;
	private Handler mHandler;
	public VoteThread(Context context, int opus_id, Handler handler) {
		super(context, "/opusVote");
		this.opus_id = opus_id;
		this.mHandler = handler;
	}

	public void handleResult(String result) throws JSONException {
		MSLog.e("作品投票返回结果：", result);
		NormalProtocol clickVoteProtocol = new NormalProtocol(result);
		clickVoteProtocol.parse();
		if("ok".equals(clickVoteProtocol.getStatus())) {
			Message message = mHandler.obtainMessage();
			// The opus id in arg1 identifies which work the success refers to.
			message.arg1 = opus_id;
			message.what = 88886;
			mHandler.sendMessage(message);
		} else {
			// 投票失败
			Message message = mHandler.obtainMessage();
			message.obj = clickVoteProtocol.getMsg();
			message.what = 88887;
			mHandler.sendMessage(message);
		}
	}

	public void handleParams(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("opus_id", opus_id + ""));
	}

}

/*
 * Deletes one comment reply by id through "/commentReplyDel" and reports back to the handler. When
 * the status is "ok" it sends 88901 with the caller's list position in arg1; otherwise it sends an
 * empty 88902.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ReplayDelThread extends BaseNetworkRequesThread {
	/**
	 * The caller's list position is passed back unchanged in arg1 of the success message and is
	 * never sent to the server.
	 */
	private int pos;
	private Handler mHandler;
	private int reply_id;
	public ReplayDelThread(Context context, int reply_id, Handler handler, int pos) {
		super(context, "/commentReplyDel");
		this.reply_id = reply_id;
		mHandler = handler;
		this.pos = pos;
	}

	public void handleResult(String result) throws JSONException {
		NormalProtocol normalProtocol = new NormalProtocol(result);
		normalProtocol.parse();
		if("ok".equals(normalProtocol.getStatus())) {
			Message message = mHandler.obtainMessage();
			message.arg1 = pos;
			message.what = 88901;
			mHandler.sendMessage(message);
		} else {
			// 删除回复失败
			mHandler.sendEmptyMessage(88902);
		}
	}

	public void handleParams(ArrayList<NameValuePair> params) {
		// The int id is sent as its decimal string, so 42 becomes "42".
		params.add(new BasicNameValuePair("reply_id", reply_id + ""));
	}

}

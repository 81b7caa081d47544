/*
 * Sends a new mark name to the "/addMark" endpoint on a background thread and reports the outcome
 * to the caller's Handler. A response whose status is "ok" posts what 33440 with the parsed Mark
 * as obj. Any other status posts the empty message 33441.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.AddMarkProtocol;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 添加标签
 */
public class AddMarkThread extends BaseNetworkRequesThread{
	
	private Handler handler;
	private String markName;
	private Mark mMark;
	
	public AddMarkThread(Context mContext,String markName,Handler handler) {
		super(mContext,"/addMark");
		this.markName = markName;
		this.handler = handler;
	}

	@Override
	public void handleResult(String result) throws JSONException {
		
		MSLog.e("", "添加标签result == "+result);
		AddMarkProtocol addMarkProtocol = new AddMarkProtocol(result);
		addMarkProtocol.parse();
		
		if (result !=null ) {
			if (addMarkProtocol.getStatus().equals("ok")) {
				Message msg = handler.obtainMessage();
				// obj carries the Mark built by the protocol parser, not the mMark field of this
				// thread.
				msg.obj = addMarkProtocol.getmMark();
				msg.what = 33440;
				handler.sendMessage(msg);
			}else {
				handler.sendEmptyMessage(33441);
			}
		}
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		// This is the only parameter this request adds. The base thread has already put ver,
		// android_app_version and, when one is found, mcode into the list.
		params.add(new BasicNameValuePair("mark_name",markName));
	}

	public Mark getmMark() {
		return mMark;
	}

	public void setmMark(Mark mMark) {
		this.mMark = mMark;
	}
	
}

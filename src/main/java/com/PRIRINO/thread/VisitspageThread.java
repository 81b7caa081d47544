/*
 * Reports one viewed object to "/visitspage", sending its id, name and type exactly as the caller
 * gave them. The reply is not parsed; a fixed success line is logged whatever it contains.
 */
package com.PRIRINO.thread;

import android.content.Context;

import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 上传浏览足迹
 */
public class VisitspageThread extends BaseNetworkRequesThread {
	
	private String type;
	
	private String object_id;
	
	private String object_name;
	public VisitspageThread(Context context,String object_id,String object_name,String type) {
		super(context, "/visitspage");
		this.type = type;
	     this.object_id = object_id;
	     this.object_name = object_name;
	}

	@Override
	public void handleResult(String result) throws JSONException {
		// No handler is held, so callers learn nothing about the outcome.
		MSLog.e("发送统计请求成功-----", "Succeess");		
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("object_id", object_id));
		params.add(new BasicNameValuePair("object_name", object_name));
		params.add(new BasicNameValuePair("type", type));
	}

}

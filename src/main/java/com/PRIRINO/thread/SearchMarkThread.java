/*
 * Searches tags through "/searchMark" in one of three modes and hands the parsed tag list to the
 * handler. The mode chosen at construction drives both the request and the success code. Only mode
 * 0 sends key. Success uses 33110 for keyword search, 33220 for hot tags and 33330 for search
 * history, with the server total in arg1 and the list in obj. A non-"ok" status sends an empty
 * message 0.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MarkProtocol;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SearchMarkThread extends BaseNetworkRequesThread {
	 private Handler handler;
	 
	 private String key;
	 /**0标示关键字搜索，1标示热门标签，2标示历史搜素标签**/
	 private int type;
	/**
	 * This constructor is used for modes 1 and 2, which need no key, so key stays null.
	 */
	public SearchMarkThread(Context context, Handler handler,int type) {
		super(context, "/searchMark");
		this.handler = handler;
		this.type = type;
	}
	
	public SearchMarkThread(Context context, Handler handler,int type,String key) {
		super(context, "/searchMark");
		this.handler = handler;
		this.type = type;
		this.key = key;
	}
	
	@Override
	public void handleResult(String result) throws JSONException {
			if(type==0)
			{
				MSLog.e( "", "关键字搜索标签result == " +result);
			}else if(type==1)
			{
				MSLog.e("", "热门标签result == " +result);
			}
			else if(type==2)
			{
				MSLog.e("", "我的历史标签搜索标签result == " +result);
			}
		
        MarkProtocol markProtocol = new MarkProtocol(result);
		markProtocol.parse();
		
		// A null result sends no message at all.
		if(result != null) {
			if(markProtocol.getStatus().equals("ok"))
			{
				Message msg = handler.obtainMessage();
				List<Mark> marks = markProtocol.getMarks();
				msg.obj = marks;
				msg.arg1 = markProtocol.getTotal();
				if(type==0)
				msg.what= 33110;
				else if(type==1)
				msg.what= 33220;
				else if(type==2)
				msg.what= 33330;
				handler.sendMessage(msg);
			}
			else
			{
				handler.sendEmptyMessage(0);
			}
		}
		
		
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		// The mode is sent as its decimal string, so 2 becomes "2".
		params.add(new BasicNameValuePair("type",String.valueOf(type)));
		if(type==0)
		{
			params.add(new BasicNameValuePair("key",key));			 
		}
	}

}

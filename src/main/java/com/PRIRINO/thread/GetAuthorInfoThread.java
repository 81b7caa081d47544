/*
 * Fetches one author's details from "/authorInfo" by author_id. On "ok", the AuthorInfo from the
 * parsed response is stored in the authorInfo field and posted as obj with what 8888. Any other
 * status posts the empty message 88881.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.AuthorProtocol;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 请求作者具体信息
 */
public class GetAuthorInfoThread extends BaseNetworkRequesThread{
	
	private Handler mHandler;
	private int author_id;
	private AuthorInfo authorInfo;
	
	public GetAuthorInfoThread(Context mContext,int author_id,Handler mHandler) {
		super(mContext,"/authorInfo");
		this.author_id  = author_id;
		this.mHandler   = mHandler;
	}

	@Override
	public void handleResult(String result) throws JSONException {
		
		AuthorProtocol authorProtocol = new AuthorProtocol(result);
		authorProtocol.parse();
		
		MSLog.e("请求作者详情：", result);
		
		 if( result !=null ){
			  if("ok".equals(authorProtocol.getStatus())){
				 
				  authorInfo  = authorProtocol.getAuthor();
				  // When the status is "ok", getAuthor() has to return non-null here, because its
				  // name is read for the log before the message is sent.
				  MSLog.e("请求作者详情：author = ", authorInfo.getAuthor_name());
				  Message message = mHandler.obtainMessage();
				  message.obj   = authorInfo;
				  message.what  = 8888;
				  mHandler.sendMessage(message);
			 }else {
				 mHandler.sendEmptyMessage(88881);
			 }
		 }
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		
		// author_id is sent as its decimal string, so 57 becomes "57".
		params.add(new BasicNameValuePair("author_id",String.valueOf(author_id)));
	}
	
	
	
	
}

/*
 * Looks up one subject by id through "/subjectByid" and posts it. On "ok" the Handler gets what
 * 88895 with the parsed SubjectInfo as obj. Any other status posts the empty message 88896.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SubjectById;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 根据id获取专题信息
 */
public class GetSubjectInfoThread extends BaseNetworkRequesThread{

	private Handler mHandler;
	private int subject_id;
	
	public GetSubjectInfoThread(Context mContext,Handler mHandler,int subject_id) {
		super(mContext,"/subjectByid");
		
		this.mHandler = mHandler;
		this.subject_id = subject_id;
	}

	@Override
	public void handleResult(String result) throws JSONException {
		SubjectById subjectById = new SubjectById(result);
		subjectById.parse();
		
		MSLog.e("获取专题信息：", result);
		
		 if( result !=null ){
			  if("ok".equals(subjectById.getStatus())){
				  	
				  	Message message = mHandler.obtainMessage();
				  	// The SubjectInfo is read only after the status check, so the failure message
				  	// carries no obj.
				  	SubjectInfo subjectInfo = subjectById.getSubjectInfo();
                    message.obj = subjectInfo;
                    message.what = 88895;
					mHandler.sendMessage(message);
			 }else {
					mHandler.sendEmptyMessage(88896);
			 }
		 }

	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		// subject_id + "" turns, for example, 15 into "15" for the id parameter.
		params.add(new BasicNameValuePair("id",subject_id+""));
	}

}

/*
 * Collects or uncollects an opus through "/collectionOpus", with the action chosen by method.
 * Every request sends the device id, the manufacturer and the push client id. Methods other than 2
 * also send the method and a per-opus tag. On status "ok", method 0 posts 88891 and method 1 posts
 * 88892. On any other status only method 0 posts, again 88891, so a non-ok reply to method 1, and
 * any reply to method 2, posts nothing.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.util.MSNormalUtil;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 喜欢漫画(区分收藏和取消收藏，用method区分)
 */
public class CollectOpusThread extends BaseNetworkRequesThread{

	private int method;
	private Context mContext;
	private Handler mHandler;
	private int opus_id;
	public CollectOpusThread(Context mContext,Handler mHandler,int method,int opus_id) {
		
		super(mContext, "/collectionOpus");
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.method = method;
		this.opus_id = opus_id;
	}

	@Override
	public void handleResult(String result) throws JSONException {
		
		NormalProtocol protocol = new NormalProtocol(result);
		
		if("ok".equals(protocol.getStatus())){
			
			if (method == 0) {
				mHandler.sendEmptyMessage(88891);
			} 
			
			if (method == 1) {
				mHandler.sendEmptyMessage(88892);
			}
			
		} else {
			if (method==0) {
				mHandler.sendEmptyMessage(88891);
			}
		}
		
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		
		// For method 2 the method and gettui_tag_name entries are left out. The tag is built from
		// the id, so opus_id 12 gives "opus_12".
		if (method != 2) {// method 0：收藏 1：取消收藏
			params.add(new BasicNameValuePair("method",method + ""));
			params.add(new BasicNameValuePair("gettui_tag_name","opus_"+opus_id));
		}
		params.add(new BasicNameValuePair("deviceid",MSNormalUtil.getDeviceId(mContext) ));
		params.add(new BasicNameValuePair("android_model", Build.MANUFACTURER));//手机厂商
		
		// The client id is read from the push SDK when the request is built, on this background
		// thread.
		params.add(new BasicNameValuePair("getui_client_id",PushManager.getInstance().getClientid(mContext)));
	}

}

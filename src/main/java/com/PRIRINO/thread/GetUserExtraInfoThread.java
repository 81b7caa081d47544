/*
 * Sends the device id, the manufacturer name and the push client id to "/updateUserExt2". The
 * response is only logged at debug level, so callers get no handler message or return value.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Build;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetUserExtraInfoThread extends BaseNetworkRequesThread {
	private static String LOGTAG = GetUserExtraInfoThread.class.getSimpleName();
	private Context mContext;
	public GetUserExtraInfoThread(Context context) {
		super(context, "/updateUserExt2");
		mContext = context;
	}

	public void handleResult(String result) throws JSONException {
		MSLog.d(LOGTAG, "获取用户的扩展信息：" + result);
	}

	public void handleParams(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("deviceid", MSNormalUtil.getDeviceId(mContext)));
		// The android_model field is filled with the manufacturer name, not the model.
		params.add(new BasicNameValuePair("android_model", Build.MANUFACTURER));
		params.add(new BasicNameValuePair("getui_client_id",  PushManager.getInstance().getClientid(mContext)));
	}
	
	

}

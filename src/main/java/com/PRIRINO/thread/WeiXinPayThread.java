/*
 * Sends a purchase request to the "/buyMobiByWeixin" path through the base request thread. The
 * amount and count come from an upload bean, and the parsed reply is reported to a Handler as a
 * message.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.WeiXinPayProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.WeiXinPayUploadBean;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * @description 微信支付接口
 */
public class WeiXinPayThread extends BaseNetworkRequesThread {
	private Handler mHandler = null;
	private WeiXinPayUploadBean bean;

	public WeiXinPayThread(Context mContext, Handler mHandler,
			WeiXinPayUploadBean bean) {
		super(mContext, "/buyMobiByWeixin");
		this.mHandler = mHandler;
		this.bean = bean;
	}

	@Override
	public void handleResult(String obj) throws JSONException {
		WeiXinPayProtocol protocol = new WeiXinPayProtocol(obj);
		protocol.parse();
		// Only an "ok" status delivers the parsed protocol, under what 88907. Any other status
		// sends a bare 88908, so the receiver gets no reply details on failure.
		if ("ok".equals(protocol.getStatus())) {
			Message message = mHandler.obtainMessage();
			message.obj = protocol;
			message.what = 88907;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendEmptyMessage(88908);
		}
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> ContentInfo) {
		// Both parameter values are read from the bean given to the constructor.
		ContentInfo.add(new BasicNameValuePair("total_fee", bean.getTotal_fee()));
		ContentInfo.add(new BasicNameValuePair("mobiCount", bean.getMobiCount()));
	}

}

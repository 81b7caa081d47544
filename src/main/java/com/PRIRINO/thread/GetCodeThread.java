/*
 * Runs on its own thread and asks the server to send a verification code to the given mobile
 * number, but only when an API base URL is already cached in MSNetCache. It builds the request URL
 * from that base, the version, the cached mcode and the phone number, then issues GET requests in
 * a loop. Redirects are followed without using up a try. Only the codes -1, -3, -4 and 999 count
 * toward the three attempts, and the thread ends on success or on any other code.
 */
package com.PRIRINO.thread;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取验证码请求接口的线程
 */
public class GetCodeThread extends Thread{
	
	private String telN;
	private Context mContext;
	
	public GetCodeThread(String telN, Context mContext) {
		this.telN = telN;
		this.mContext = mContext;
	}
	
	@Override
	public void run() {
		// With no cached base URL the thread ends at once and sends nothing.
		if(MSNetCache.getApi_base_url()!=null){
			String urlapi = MSNetCache.getApi_base_url()+"/sendVercode";
			urlapi = MSUriUtil.replaceUri(urlapi,mContext);
			ArrayList<NameValuePair> values = new  ArrayList<NameValuePair>();
			
			values.add(new BasicNameValuePair("ver", "3.0.0"));
			values.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			values.add(new BasicNameValuePair("mobile", telN));
			// The parameters are passed through getVerifyUrl along with the UTF-8 charset, so the
			// request uses the URL it returns rather than the raw base URL.
			urlapi = MSNormalUtil.getVerifyUrl(urlapi, values, "UTF-8");
			MSLog.e("获取验证码url：", urlapi);
			MSXNet xnet = new MSXNet(mContext, urlapi);
			xnet.setHttpMethod("GET");
			int count = 0;
			while(count<3){
				xnet.doConnect();
				int responsecode = xnet.getResponseCode();
				if (responsecode == 200) {
					MSLog.e("发送验证码请求成功，等待验证码发送-----","responsecode ="+responsecode);
					try {
						String result = xnet.getHttpEntityContent();
						MSLog.e("请求发送验证码返回结果：",result);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This is reached only when reading the response body throws, and the thread
					// then ends without a retry.
					break;
				}else if(responsecode==302){
					// A 302 leaves count unchanged, so redirects do not use up any of the three
					// tries.
					urlapi = xnet.getLocationUrl();
					xnet.setUrl(urlapi);
				}else if(responsecode==-1||responsecode==-3||responsecode==-4||responsecode==999){
					// For example, the codes -1, 999 and -3 in a row give count values 1, 2 and 3,
					// and the loop then ends.
					count++ ;
				}else{
					return;
				}
			}
		}

	}
	
}

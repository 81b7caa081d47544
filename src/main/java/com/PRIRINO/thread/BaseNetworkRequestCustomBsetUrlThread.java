/*
 * Variant of the request template that takes its base URL from the constructor and waits 0.5 s
 * before sending. It adds only ver and the cached mcode as common parameters before the subclass's
 * own. It then runs the same redirect and three-error retry loop as BaseNetworkRequesThread. It
 * has no no-answer callback, so a failed request makes no call into the subclass.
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
import org.json.JSONException;

public abstract class BaseNetworkRequestCustomBsetUrlThread extends Thread {
	private Context mContext;
	private String  urlConstant;
	private String  baseUrl;
	
	public BaseNetworkRequestCustomBsetUrlThread(Context mContext,String baseUrl,String urlConstant) {
		
		this.mContext 		= mContext;
		this.urlConstant 	= urlConstant;
		this.baseUrl     	= baseUrl;
	}

	@Override
	public void run() {
		try {
			sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// The cached base URL is only tested here and is not part of the address. The baseUrl from
		// the constructor is what gets used.
		if (MSNetCache.getApi_base_url() != null) {
			
			String url = MSUriUtil.replaceUri(baseUrl+urlConstant, mContext);
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			
			// mcode is taken from the cache directly, with no account check and no preference
			// fallback.
			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			
			handleParams(params);
			
			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
			
			MSLog.e(this.getClass().getSimpleName(), "url = "+url);
			
			MSXNet net = new MSXNet(mContext, url);
			net.setHttpMethod("GET");
			
			int errorAmount = 0;
			// up to three retries on connection errors; redirects are followed without counting
			outer: while (errorAmount < 3) {
				net.doConnect();
				int responsecode = net.getResponseCode();
				switch (responsecode) {
				case 200:
					try {
						String result = net.getHttpEntityContent();
						if (result != null) {
							handleResult(result);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break outer;
				case 302:
					
					net.setUrl(net.getLocationUrl());
					break;
				case -1:
					
				case -3:

				case -4:
					
				case 999:
					// Three counted errors, for example -4 three times, end the loop without any
					// call to the subclass.
					++errorAmount;
					break;
					
				default:
					break outer;
				}
			}
		}
	}
	
	public abstract void handleResult(String result) throws JSONException;
	
	public abstract void handleParams(ArrayList<NameValuePair> params);
}

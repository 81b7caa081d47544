/*
 * Template for background GET requests. run() waits 1.5 s, then builds the URL from the cached API
 * base plus the endpoint path. It collects the common query parameters and lets the subclass
 * append its own through handleParams. It then connects and passes a 200 body to handleResult. A
 * 302 swaps in the Location URL, four error codes each use up one of three attempts, and any other
 * code stops the loop. When no body reached handleResult, handleNoAnswer runs on this same thread.
 */
package com.PRIRINO.thread;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public abstract class BaseNetworkRequesThread extends Thread {
	private Context mContext;
	private String  urlConstant;
	
	public BaseNetworkRequesThread(Context mContext,String urlConstant) {
		
		this.mContext = mContext;
		this.urlConstant = urlConstant;
	}

	@Override
	public void run() {
		boolean answered = false;
		try {
			// An interrupt during the wait is only printed, and the request still goes ahead.
			sleep(1500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// Without a cached base URL nothing is sent, answered stays false and handleNoAnswer runs.
		if (MSNetCache.getApi_base_url() != null) {
			
			String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()+urlConstant, mContext);
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			
			params.add(new BasicNameValuePair("android_app_version",MSConfigInfo.getSoftversion()));
			
			// With a cached account, mcode comes from MSNetCache. Otherwise the stored preference
			// wins, and the cache value is used only when it is non-empty. If both are missing, no
			// mcode is sent.
			if (AccountCache.getAccount() != null) {
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			}else {
				String mcode = MSNormalUtil.ReadSharedPreferencesString(mContext, "mcode", "mcode");
				
				if (mcode != null) {
					params.add(new BasicNameValuePair("mcode", mcode));
				}else {
					
					if (MSNetCache.getMcode() != null && MSNetCache.getMcode().length()>0) {
						params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
					}
				}
			}
			
			// Subclass parameters are appended after the common ones, in the same list.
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
							// This is set before handleResult, so an exception thrown while
							// handling the body still counts as answered and handleNoAnswer is
							// skipped.
							answered = true;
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
					// For example, codes -1, -3, -1 give errorAmount 1, 2, 3, and the loop then
					// ends with answered still false.
					++errorAmount;
					break;
					
				default:
					// Any other code, for example 404, ends the loop at once with no retry.
					break outer;
				}
			}
		}
		if (!answered) {
			handleNoAnswer();
		}
	}

	/** Runs on this thread when no body reached handleResult: no base URL, no connection or an error code. */
	public void handleNoAnswer() {
	}
	
	/**
	 * Called on this thread with a non-null 200 body. run() catches and prints anything it throws.
	 */
	public abstract void handleResult(String result) throws JSONException;
	
	/**
	 * The list already holds ver, android_app_version and, when available, mcode. Implementations
	 * append to it.
	 */
	public abstract void handleParams(ArrayList<NameValuePair> params);
}

/*
 * Opens a web page in a JavaScript-enabled WebView and keeps its own history of visited URLs in
 * list. The back control steps through that history and finishes the activity once only the
 * starting entry remains. When a finished page matches a fixed URL, an UpDataMoDouThread requests
 * the miguBingding endpoint with retries. On an "ok" status it messages the handler, which adds
 * 200 to the cached user's money.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubmitSurveyActivity extends MSBaseActivity {
	public static final String Tag = "SubmitSurveyActivity";
	private LinearLayout mBackLayout;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_survey);
		

		// The list starts with the initial page, so back from the first page finishes the activity
		// instead of reloading.
		list = new ArrayList<String>();
		
		list.add("http://www.baidu.com");
		
		mBackLayout = (LinearLayout) findViewById(R.id.back);
		mBackLayout.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.submit_survey_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		webView.loadUrl("http://www.baidu.com/");

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each followed link is appended to list and loaded in this same WebView;
				// returning true stops the WebView from handling the link itself.
				MSLog.e("正在加载的 URL=", url);
				list.add(url);
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MSLog.e("加载完成的网页 URL=", url);
				
				// Each time this URL finishes loading, a new UpDataMoDouThread is started.
				if(url.equals("https://www.baidu.com/")){
					MSLog.e(SubmitSurveyActivity.Tag, "问卷已经提交---->");
					Toast.makeText(SubmitSurveyActivity.this, "haha", Toast.LENGTH_LONG).show();
					UpDataMoDouThread u = new UpDataMoDouThread();
					u.start();
				}
				
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mBackLayout) {
			// For example, with list [A, B, C], C at index 2 is removed and B at index 1 is
			// reloaded. Reloading through loadUrl does not pass through shouldOverrideUrlLoading,
			// so B is not added again. With [A], the activity finishes.
			if (list.size() >= 2) {
				int size = list.size() - 1;
				list.remove(size);
				webView.loadUrl(list.get(size - 1));
			} else {
				finish();
			}
		}
	}
	
	
	/**
	 * Created during activity construction, so it handles messages on the main thread, and the
	 * money update from the worker thread runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AccountCache.getAccountInfo().getUser_info().setMoney(AccountCache.getAccountInfo().getUser_info().getMoney() + 200);
				break;
			}
		}
	};
	
	//==================服务器更新魔豆------>
	private class UpDataMoDouThread extends Thread{
		
		@Override
		public void run() {
			// Without a base URL there is no endpoint to call, so the thread ends.
			if(MSNetCache.getApi_base_url() == null){
				return;
			}
			String url = MSNetCache.getApi_base_url() + "/miguBingding";
			url = MSUriUtil.replaceUri(url, SubmitSurveyActivity.this);
			ArrayList<NameValuePair> nameValuePairsList = new ArrayList<NameValuePair>();
			nameValuePairsList.add(new BasicNameValuePair("ver",
					"3.0.0"));
			nameValuePairsList.add(new BasicNameValuePair("mcode",
					MSNetCache.getMcode()));
			url = MSNormalUtil.getVerifyUrl(url, nameValuePairsList, "UTF-8");

			MSLog.e("获取答卷状态url：", url);
			MSXNet xnet = new MSXNet(SubmitSurveyActivity.this, url);
			xnet.setHttpMethod("GET");

			byte GetUpDataMoBean_TryTime = 0;// 尝试的次数
			int responseCode;
			// A 200 response is parsed once and ends the loop. A 302 follows the Location URL
			// without counting a try. Codes -1, -3, -4 and 999 each count a try, up to three in
			// all. Any other code ends the loop.
			while (GetUpDataMoBean_TryTime < 3) {
				xnet.doConnect();
				responseCode = xnet.getResponseCode();
				if (responseCode == 200) {
					try {
						String resultString = xnet.getHttpEntityContent();
						CommonProtocol commonProtocol = new CommonProtocol(resultString);
						commonProtocol.parse();
						// An exception from reading or parsing is printed, and the break below
						// still ends the loop.
						if (resultString != null && ("ok").equals(commonProtocol.getStatus())) {
							MSLog.e("答题成功,服务器已经更新魔豆------->","返回状态=" + commonProtocol.getStatus());
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else if (responseCode == 302) {
					xnet.setUrl(xnet.getLocationUrl());
				} else if (responseCode == -1 || responseCode == -3
						|| responseCode == -4 || responseCode == 999) {
					GetUpDataMoBean_TryTime++;
				} else {

					break;
				}
			}
		}
	}

	private ArrayList<String> list;
}

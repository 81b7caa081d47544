/*
 * Shows a card-payment page inside a WebView and lets the page's JavaScript call back into the
 * app. onCreate builds the WebView, its link, error and dialog handling, and sets the start URL to
 * a fixed pay page with the cached mcode appended. Each onResume either loads that URL at once,
 * when MSNetCache reports the protocol has already run, or first runs a background login request
 * and loads it only if that succeeds. onlineInit clears loadUrl after loading, so later resumes do
 * not reload the page. JavaScript calls mos on the object registered as "calljava", and any URL it
 * asks for is loaded through loadurl.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSNormalBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 神州付充值页面
 */
public class ChargeBySPActivity extends MSNormalBaseActivity {
	public static final String LOGTAG = "ChargeBySPActivity";

	public static final String LOADURL = "loadUrl";

	public static final String NAME = "name";

	/**
	 * Static, so every instance of this activity shares one reference, and each onCreate replaces
	 * it with the WebView from its own layout.
	 */
	public static WebView webView = null;
	private ProgressBar progressBar = null;
	private LinearLayout park_webview_error = null; // 网络故障提示
	private LinearLayout commodity_back_btn = null; // 返回按钮
	private TextView commodity_title = null; // 页面标题
	/**
	 * Set in onCreate and consumed by onlineInit, which loads it once and then sets it to null.
	 */
	private String loadUrl = null;
	/**
	 * The handler does nothing with messages; it is used only for post, so that loadurl runs
	 * WebView calls on the thread that created it even when mos is called from JavaScript on
	 * another thread.
	 */
	private Handler handler = null;
	private Activity activity = null;
	private boolean is_night = false;
	private DBManager dbManager;
	private LinearLayout browser_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		CloseActivity.add(activity);
		setContentView(R.layout.browser);
		MSLog.d(LOGTAG, "神州付支付");
		// 接收Intent内容
		Intent intent = getIntent();

		// 判断是否有网址传入
		if (null != intent.getExtras()) {

			loadUrl = intent.getStringExtra(LOADURL);

		}
		dbManager = new DBManager(activity);
		// This assignment replaces any LOADURL extra read above, so the start page is always this
		// pay URL with the current mcode appended.
		loadUrl = "http://pay.service.example/park/trade_v3.0.0/shenzhoufu_card_send.jsp?mcode="
				+ MSNetCache.getMcode();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			};
		};

		webView = (WebView) findViewById(R.id.browser_mainWeb);

		progressBar = (ProgressBar) findViewById(R.id.browserProgressBar);
		park_webview_error = (LinearLayout) findViewById(R.id.browser_error);
		// webview 返回按钮
		commodity_back_btn = (LinearLayout) findViewById(R.id.browser_back);
		// 返回按钮点击事件
		commodity_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		commodity_title = (TextView) findViewById(R.id.browser_title);
		commodity_title.setText("神州付支付");
		WebSettings settings = webView.getSettings();

		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.getSettings().setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		settings.setNeedInitialFocus(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		/**
		 * 添加javascriptInterface，供页面js调用
		 */
		webView.addJavascriptInterface(this, "calljava");

		// The client keeps the progress bar and the error panel in step: loading shows the bar and
		// hides the panel, finishing hides both, and an error hides the bar and shows the panel.
		webView.setWebViewClient(new WebViewClient() {

			// 页面加载完成，隐藏loading信息
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.INVISIBLE);
				park_webview_error.setVisibility(View.GONE);

			}

			// 开始载入页面，可以用作页面loading信息展示
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				park_webview_error.setVisibility(View.GONE);
				super.onPageStarted(view, url, favicon);
			}

			// 当加载的页面载出错时会回调这个函数，展示页面错误信息
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBar.setVisibility(View.INVISIBLE);
				park_webview_error.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			// 当点击WEB超链接后,会回调这个函数,可以自行在这个函数中完成当来新页面的动作。

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView's own handling, and the same URL is queued
				// through the handler, so every link stays inside this WebView.
				loadurl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				if (title != null) {
					title = title.trim();

				}

			}

			/**
			 * 用对话框显示js的alert，确认后回调
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The dialog cannot be dismissed, so the page's script stays blocked until OK
				// calls result.confirm().
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ChargeBySPActivity.this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ChargeBySPActivity.this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				// Not cancelable, so the script always receives either confirm() or cancel() from
				// one of the two buttons.
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			/**
			 * 用对话框显示js的prompt，message是提示字符串，
			 * defaultValue是输入框的默认文本，确认时返回输入框的文本
			 */
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				// Fills the inflated view with the message and default text; OK returns the
				// current text of the input field to the script.
				LayoutInflater factory = LayoutInflater
						.from(ChargeBySPActivity.this);
				final View v = factory.inflate(
						R.layout.javascript_prompt_dialog, null);
				TextView prompt_message_text = (TextView) v
						.findViewById(R.id.prompt_message_text);
				prompt_message_text.setText(message);
				EditText prompt_input_field = (EditText) v
						.findViewById(R.id.prompt_input_field);
				prompt_input_field.setText(defaultValue);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ChargeBySPActivity.this);
				builder.setTitle(R.string.app_name);
				builder.setView(v);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String value = ((EditText) v
										.findViewById(R.id.prompt_input_field))
										.getText().toString();
								result.confirm(value);
							}
						});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				// This dialog stays cancelable, so dismissing it with back calls result.cancel()
				// here; without this, the script would never get an answer.
				builder
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						});
				builder.show();
				return true;
			}

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}

		});
		browser_layout=(LinearLayout)findViewById(R.id.browser_layout);
	}

	/**
	 * 供js访问调用的方法
	 * 
	 * @param params key=value&key=value 形式的参数
	 * @return 始终为null
	 */
	public String mos(final String params) {
		String result = null;
		if (params == null) {
			MSLog.e(LOGTAG, "params==null");
		} else {
			MSLog.e(LOGTAG, "params:" + params);
			// Splits on '&' and then on '='; only pieces with exactly one '=' are kept, so a raw
			// "url=a=b" is dropped and values that contain '=' must be URL-encoded. With duplicate
			// keys, the last one wins. For example, "method=setInfo&mobi=120" gives
			// {method=setInfo, mobi=120}.
			String[] temp1 = params.split("&");
			HashMap<String, String> map = null;
			if (temp1 != null) {
				map = new HashMap<String, String>();
				for (int i = 0; i < temp1.length; i++) {
					String[] temp2 = temp1[i].split("=");
					if (temp2 != null && temp2.length == 2) {
						map.put(temp2[0], temp2[1]);
					}
				}
			}

			if (map != null && map.size() > 0) {
				String method = map.get("method");
				MSLog.d(LOGTAG, "method: " + method);
				try {
					// Methods are matched ignoring case; a missing or unknown method does nothing.
					if ("doSubmit".equalsIgnoreCase(method)) {
						// js调用提交方法
						String browser_type = map.get("browser_type");
						String s = map.get("type");
						String url = map.get("url");
						if (browser_type != null) {
							int b_type = Integer.parseInt(browser_type);
							url = java.net.URLDecoder.decode(url, "UTF-8");
							if (b_type != 1) {
								loadurl(url);
							}
						}
					} else if ("openClient".equalsIgnoreCase(method)) {
						// 打开客户端页面
						String s = map.get("type");

					} else if ("getInfo".equalsIgnoreCase(method)) {
						// 获取信息

					} else if ("setInfo".equalsIgnoreCase(method)) {
						// 设置信息
						String money = map.get("mobi");
						MSLog.d(LOGTAG, "setInfo----" + money);
						// Writes the new balance both to the account cache and to the database row
						// for the current user id, so the two stay the same. A non-numeric mobi is
						// caught below before either one is written.
						if (money != null) {
							AccountCache.getAccountInfo().setMobi(
									Integer.parseInt(money));
							dbManager.updateUserMobi(Integer.parseInt(money),
									MSNetCache.getUser_id());
							MSLog.d(LOGTAG,
									"我的魔币："
											+ AccountCache.getAccountInfo()
													.getMobi());
						}
					} else if ("waps_showoffers".equalsIgnoreCase(method)) {
					} else if ("cmpay".equalsIgnoreCase(method)) {
						// The params value is decoded and then split on commas; only a list of
						// exactly six fields passes the length check.
						String paras = map.get("params");
						if (paras != null) {
							try {
								paras = java.net.URLDecoder.decode(paras,
										"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							String[] temp3 = paras.split(",");
							if (temp3 != null && temp3.length == 6) {
							}
						}
					}
				} catch (NumberFormatException e) {
					// Parse and decoding failures are only logged; mos then returns normally to
					// the script.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			MSLog.e(LOGTAG, "result:" + result);
		}
		return result;
	}

	private void loadurl(final String url) {
		// Posting to the handler defers the load to the handler's thread instead of running it on
		// the caller's thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});

	}

	/**
	 * 联网成功初始化控件
	 * */
	private void onlineInit() {

		// Loads only while loadUrl is still set and not empty, then clears it, so onResume after
		// the first load does nothing here.
		if (!TextUtils.isEmpty(loadUrl)) {
			webView.loadUrl(loadUrl);
			webView.requestFocus();
			loadUrl = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back moves through the WebView's history. It closes the activity when there is no
		// history, or when the page is the second entry and the first entry's URL contains a fixed
		// prefix.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击了返回键
			if (webView.canGoBack()) {
				if (webView.copyBackForwardList().getCurrentIndex() == 1
						&& webView.copyBackForwardList()
								.getItemAtIndex(0).getUrl()
								.contains("http://s.click.taobao.com/t")) {
					finish();
				} else {
					webView.goBack(); // 返回上一页
				}
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default back handling never runs for
			// it.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// If the protocol has already run, the page loads now; otherwise http2Net runs first and
		// loads the page only if that request succeeds.
		if (MSNetCache.isExcuteProtocol()) {
			onlineInit();
		} else {
			// 如果没联网，初次获取网络
			http2Net(ChargeBySPActivity.this);

		}
		is_night = CommonCache.isNight();
		// The theme is reapplied on each resume, so a change to night mode made elsewhere shows
		// when the user returns.
		MSNormalUtil.themeModel(ChargeBySPActivity.this, is_night,browser_layout);
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		
		CloseActivity.remove(activity);
		activity = null;
		super.onDestroy();
	}
	
	/**
	 * 向网络获取数据
	 */
	private void http2Net(final Context context) {
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {
			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the main thread. A false result hides the progress bar and shows the
				// error panel, and no page is loaded.
				if (result) {
					onlineInit();

				} else {
					progressBar.setVisibility(View.INVISIBLE);
					park_webview_error.setVisibility(View.VISIBLE);
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// Returns true only if a 200 response parses and reports status "ok"; any other
				// outcome returns false.
				String url = MSConfigInfo.getLoginurl();
				url = MSUriUtil.replaceUri(url, ChargeBySPActivity.this);
				int responsecode = -1;
				int count = 0;
				boolean isReg = false;

				NetProtocol mMSNetProtocol;
				MSXNet net = new MSXNet(ChargeBySPActivity.this, url);
				net.setHttpMethod("GET");
				// Only the error codes -1, -3, -4 and 999 use up one of the three attempts. A 302
				// follows the Location URL without counting, and any other code stops the loop.
				// For example, the codes -1, -1, 200 parse the response on the third connect.
				while (count < 3) {
					net.doConnect();
					responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							mMSNetProtocol = new NetProtocol(
									net.getHttpEntityContent(), context);
							mMSNetProtocol.parse();
							if ("ok"
									.equals(mMSNetProtocol.getStatus())) {
								isReg = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Stops after a 200 even if parsing threw an exception, in which case
						// isReg stays false.
						break;
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						count++;
					} else {
						break;
					}
				}
				return isReg;
			}
		};
		downTask.execute(new String[] {});
	}

}

/*
 * Shows the game-card payment page in a WebView and lets the page report the new balance through a
 * JavaScript object named calljava. The page URL needs the mcode, so loading waits for a message
 * with what 99. onCreate sends that message at once when MSNetCache.isExcuteProtocol() is true;
 * otherwise it hands the handler to Get1NetStartThread. CardBridge.mos parses the page's key=value
 * string and, for setInfo, overwrites the cached and stored balance.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.HashMap;

/**
 * 游戏点卡充值页面：和神州付一样是支付平台的网页，页面通过calljava.mos回传新的魔币余额。
 */
public class ChargeByGameCardActivity extends MSBaseActivity {
	private static final String LOGTAG = "ChargeByGameCardActivity";
	private static final String CARD_URL = "http://pay.service.example/park/trade_v3.0.0/gamecard_send.jsp?mcode=";

	private WebView webView;
	private ProgressBar progressBar;
	private LinearLayout errorLayout;
	private LinearLayout browserLayout;
	private DBManager dbManager;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 99) {
				// 联网完成后才有mcode
				webView.loadUrl(CARD_URL + MSNetCache.getMcode());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.browser);
		MSLog.d(LOGTAG, "游戏点卡支付");
		dbManager = new DBManager(this);
		browserLayout = (LinearLayout) findViewById(R.id.browser_layout);
		((TextView) findViewById(R.id.browser_title)).setText("游戏点卡支付");
		findViewById(R.id.browser_back).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.browserProgressBar);
		errorLayout = (LinearLayout) findViewById(R.id.browser_error);
		webView = (WebView) findViewById(R.id.browser_mainWeb);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new CardBridge(), "calljava");
		webView.setWebViewClient(new BrowserActivity.PageClient(progressBar, errorLayout));
		if (MSNetCache.isExcuteProtocol()) {
			handler.sendEmptyMessage(99);
		} else {
			new Get1NetStartThread(this, handler).start();
		}
	}

	/**
	 * 页面脚本调用 calljava.mos("method=setInfo&mobi=…")，参数为 key=value&key=value。
	 */
	private class CardBridge {
		@JavascriptInterface
		public String mos(String params) {
			MSLog.d(LOGTAG, "params:" + params);
			if (params == null) {
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// Pairs that do not split into exactly two parts are dropped, e.g. "flag" or "a=b=c".
			// A repeated key keeps its last value.
			for (String pair : params.split("&")) {
				String[] kv = pair.split("=");
				if (kv.length == 2) {
					map.put(kv[0], kv[1]);
				}
			}
			// The method name is compared ignoring case, and nothing happens when no account is
			// cached.
			if ("setInfo".equalsIgnoreCase(map.get("method")) && map.get("mobi") != null
					&& AccountCache.getAccountInfo() != null) {
				try {
					// The page value replaces the balance rather than adding to it:
					// "method=setInfo&mobi=3200" sets it to 3200. A non-numeric value is caught
					// and leaves the balance unchanged.
					int mobi = Integer.parseInt(map.get("mobi"));
					AccountCache.getAccountInfo().setMobi(mobi);
					dbManager.updateUserMobi(mobi, MSNetCache.getUser_id());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The page gets null back on every path.
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MSNormalUtil.themeModel(this, CommonCache.isNight(), browserLayout);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.browser_back) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and closes the screen only when no history is
		// left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		webView.destroy();
		super.onDestroy();
	}
}

/*
 * Hosts a web page given by the url extra. The title bar is colored from the navColor and
 * titleColor extras, and its text comes from the page title. The page's script reaches a
 * CreditsBridge registered as duiba_app; its login and share calls are moved onto the UI thread
 * and forwarded to the static creditsListener, which the caller sets before opening this screen.
 * Links open inside the same WebView.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

/**
 * 积分商城（兑吧）页面：在网页里打开url，标题栏用navColor/titleColor着色。
 * 网页里点登录、分享时交给调用方设置的creditsListener处理。
 */
public class CreditActivity extends MSBaseActivity {
	private static final String LOGTAG = "CreditActivity";

	/** 网页里登录、分享的回调，打开本页的界面设置 */
	public static CreditsListener creditsListener;

	public interface CreditsListener {
		/** 网页里点了分享 */
		void onShareClick(WebView webView, String shareUrl, String shareThumbnail,
				String shareTitle, String shareSubtitle);

		/** 网页要求登录，currentUrl为登录后要回到的地址 */
		void onLoginClick(WebView webView, String currentUrl);
	}

	private WebView webView;
	private ProgressBar progressBar;
	private TextView titleTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.browser);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		MSLog.d(LOGTAG, "url = " + url);

		titleTxt = (TextView) findViewById(R.id.browser_title);
		String navColor = intent.getStringExtra("navColor");
		String titleColor = intent.getStringExtra("titleColor");
		// Color.parseColor takes forms such as #RRGGBB and throws IllegalArgumentException on text
		// it does not recognise. A missing extra keeps the layout's color.
		if (navColor != null) {
			titleTxt.setBackgroundColor(Color.parseColor(navColor));
		}
		if (titleColor != null) {
			titleTxt.setTextColor(Color.parseColor(titleColor));
		}
		findViewById(R.id.browser_back).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.browserProgressBar);

		webView = (WebView) findViewById(R.id.browser_mainWeb);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new CreditsBridge(), "duiba_app");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this WebView instead of being passed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title replaces the fixed heading, trimmed of surrounding spaces.
				if (title != null) {
					titleTxt.setText(title.trim());
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}
		});
		// Without a url extra, nothing is loaded.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * 网页脚本通过 window.duiba_app 调用。
	 */
	private class CreditsBridge {
		/**
		 * Bridge methods are called on a WebView background thread, so each one posts to the UI
		 * thread before touching webView or the listener.
		 */
		@JavascriptInterface
		public void login() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						// Passes the current URL so that the listener can return the page there
						// after login.
						creditsListener.onLoginClick(webView, webView.getUrl());
					}
				}
			});
		}

		@JavascriptInterface
		public void share(final String shareUrl, final String shareThumbnail,
				final String shareTitle, final String shareSubtitle) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onShareClick(webView, shareUrl, shareThumbnail,
								shareTitle, shareSubtitle);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.browser_back) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the page history first and closes the screen only when no history is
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

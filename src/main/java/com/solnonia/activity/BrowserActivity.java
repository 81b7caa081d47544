/*
 * Shows a web page in a WebView with JavaScript enabled, taking the URL and an optional title from
 * the starting intent. The title bar shows the passed name if there is one, and otherwise the page
 * title reported by the WebChromeClient, which also feeds the progress bar. PageClient switches
 * the progress and error views and keeps link clicks inside the WebView. Back steps through the
 * WebView history first, and the screen closes only when no history remains. When the screen was
 * opened from a push, closing it starts mglMainActivity if its Instance is null.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

/**
 * 内置浏览器：标题为传入的name（没有时用网页标题），打开loadUrl。
 * 由推送打开（push）时，返回后若主界面没有运行就打开主界面。
 */
public class BrowserActivity extends MSBaseActivity {
	private static final String LOGTAG = "BrowserActivity";

	public static final String LOADURL = "loadUrl";
	public static final String NAME = "name";

	private WebView webView;
	private ProgressBar progressBar;
	private LinearLayout errorLayout;
	private TextView titleTxt;
	private LinearLayout browserLayout;
	private String name;
	private boolean isPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.browser);
		Intent intent = getIntent();
		name = intent.getStringExtra(NAME);
		String loadUrl = intent.getStringExtra(LOADURL);
		// The push flag is read here and used only by close().
		isPush = intent.getBooleanExtra("push", false);
		MSLog.d(LOGTAG, "loadUrl = " + loadUrl);

		browserLayout = (LinearLayout) findViewById(R.id.browser_layout);
		titleTxt = (TextView) findViewById(R.id.browser_title);
		// A null name leaves the title to be filled in by onReceivedTitle.
		if (name != null) {
			titleTxt.setText(name);
		}
		findViewById(R.id.browser_back).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.browserProgressBar);
		errorLayout = (LinearLayout) findViewById(R.id.browser_error);

		webView = (WebView) findViewById(R.id.browser_mainWeb);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setSupportZoom(false);
		// PageClient holds only the two views, not the activity.
		webView.setWebViewClient(new PageClient(progressBar, errorLayout));
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A given name always takes precedence; page titles are trimmed before they are
				// shown, and null titles are ignored.
				if (name == null && title != null) {
					titleTxt.setText(title.trim());
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// newProgress is a value from 0 to 100 that goes straight to the bar.
				progressBar.setProgress(newProgress);
			}
		});
		// With no loadUrl the WebView stays blank, and only the title and back button work.
		if (loadUrl != null) {
			webView.loadUrl(loadUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The theme is applied again on every resume, so the current night flag from CommonCache
		// takes effect when the screen comes back.
		MSNormalUtil.themeModel(this, CommonCache.isNight(), browserLayout);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.browser_back) {
			close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				close();
			}
			// Back is handled in both branches, so the default back handling never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		// Example: opened from a push with mglMainActivity.Instance null, close starts
		// mglMainActivity before finishing; otherwise it only finishes.
		if (isPush && mglMainActivity.Instance == null) {
			startActivity(new Intent(this, mglMainActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		// The WebView is destroyed here and must not be touched after this point.
		webView.destroy();
		super.onDestroy();
	}

	/** Keeps links in the page, and shows the progress bar while a page loads and the error view when it fails. */
	static class PageClient extends WebViewClient {
		private final View progress;
		private final View error;

		PageClient(View progress, View error) {
			this.progress = progress;
			this.error = error;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progress.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the error
			// view on a new page.
			progress.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			progress.setVisibility(View.INVISIBLE);
			error.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 链接在本页内打开
			view.loadUrl(url);
			// Returning true tells the WebView the URL was handled, and with the loadUrl above,
			// links open in this same view.
			return true;
		}
	}
}

/*
 * Tests BrowserActivity and SubmitSurveyActivity through Robolectric's ShadowWebView. No page is
 * loaded, so the shadow's record of the last URL and of the installed clients is what the tests
 * check. The tests call onReceivedTitle, shouldOverrideUrlLoading and onPageFinished by hand in
 * place of real page events. The callers covered are the register screen's agreement link, link
 * and comic banners on the square, and a browser started from a push with no main screen. The
 * survey test checks that finishing the survey credits coins through the server exactly once.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Action;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.cache.AccountCache;
import com.google.gson.JsonObject;

import comicserver.ComicServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser from its callers, and the survey page. Pages are not fetched: the WebView only records them. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

	/**
	 * Looks up a WebView by id and returns its shadow, which holds the last loaded URL and the
	 * clients the activity set.
	 */
	private static ShadowWebView web(android.app.Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id));
	}

	@Test
	public void theAgreementOpensInTheBrowserWithThePagesTitle() throws Exception {
		// Logging out first makes the login screen open from the main screen.
		AccountCache.setAccount(null);
		mglMainActivity home = Launch.toMainScreen();
		LoginActivity login = LoginJobsTest.openLogin(home);
		login.findViewById(R.id.login_regiser).performClick();
		RegisterActivity register = Launch.next(login, RegisterActivity.class);
		register.findViewById(R.id.register_protocol_txt).performClick();
		BrowserActivity browser = Launch.next(register, BrowserActivity.class);
		ShadowWebView page = web(browser, R.id.browser_mainWeb);
		// Only the end of the URL is checked, so the test holds whatever base the agreement link
		// uses.
		assertTrue(page.getLastLoadedUrl().endsWith("/agreement.html"));

		// 没有传入名字时用网页的标题
		WebView view = (WebView) browser.findViewById(R.id.browser_mainWeb);
		// The title is passed with surrounding spaces; the assertion shows the browser trims it.
		page.getWebChromeClient().onReceivedTitle(view, " 用户协议 ");
		assertEquals("用户协议", ((TextView) browser.findViewById(R.id.browser_title)).getText().toString());

		// 链接在本页打开，返回键先回到上一页，再关闭
		page.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/rules.html");
		// The activity's client loads the link in the same view, so it becomes the last loaded
		// URL.
		assertEquals("http://127.0.0.1/rules.html", page.getLastLoadedUrl());
		// Two history entries are pushed so that the first back key has a page to return to and
		// the second finds none.
		page.pushEntryToHistory("http://127.0.0.1/agreement.html");
		page.pushEntryToHistory("http://127.0.0.1/rules.html");
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(browser.isFinishing());
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void aLinkBannerOfTheSquareOpensInTheBrowser() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		View square = ChatJobsTest.square(home);
		AdapterView<?> banners = (AdapterView<?>) square.findViewById(R.id.banner_gallery);
		Launch.waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		// Position 1 is the link banner, which opens the browser titled with the banner's name.
		banners.performItemClick(null, 1, 1);
		BrowserActivity browser = Launch.next(home, BrowserActivity.class);
		assertEquals("漫展活动", ((TextView) browser.findViewById(R.id.browser_title)).getText().toString());
		assertEquals(ComicServer.base() + "/file/img/event.png", web(browser, R.id.browser_mainWeb).getLastLoadedUrl());
	}

	@Test
	public void aComicBannerOfTheSquareOpensItsOutsideLinkInTheBrowser() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		AdapterView<?> banners = (AdapterView<?>) ChatJobsTest.square(home).findViewById(R.id.banner_gallery);
		Launch.waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		// a comic whose page is outside the app, as the service may send it for a banner
		String url = ComicServer.base() + "/file/img/event.png";
		((BannerData) banners.getAdapter().getItem(0)).setAction(Action.getInstance(new JSONObject(
				"{\"type\":1,\"about_info\":{\"opus_id\":3,\"opus_name\":\"猫咪食堂\",\"open_type\":1,\"open_url\":\"" + url + "\"}}")));
		banners.performItemClick(null, 0, 0);
		BrowserActivity browser = Launch.next(home, BrowserActivity.class);
		assertEquals(url, web(browser, R.id.browser_mainWeb).getLastLoadedUrl());
	}

	@Test
	public void aBrowserOpenedByAPushReturnsToTheMainScreen() throws Exception {
		Launch.toMainScreen();
		// Clearing the static instance makes it look as though no main screen is running.
		mglMainActivity.Instance = null;
		Intent intent = new Intent();
		intent.putExtra("name", "活动");
		intent.putExtra("loadUrl", "http://127.0.0.1/event.html");
		intent.putExtra("push", true);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		// With the push extra set, the back button finishes the browser and also starts the main
		// screen.
		browser.findViewById(R.id.browser_back).performClick();
		assertTrue(browser.isFinishing());
		assertEquals(mglMainActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFinishedSurveyAwardsMoDouOnce() throws Exception {
		AccountCache.setAccount(null);
		mglMainActivity home = Launch.toMainScreen();
		LoginActivity login = LoginJobsTest.openLogin(home);
		// The account is registered straight on the service and then logged in through the screen.
		LoginJobsTest.call("reg?ltype=1&account=survey@comic.test&password=abc12345&nick_name=survey");
		LoginJobsTest.logInFully(login, "survey@comic.test", "abc12345");
		// 登录后的每日魔豆领完
		JsonObject user = ComicServer.store().user("survey@comic.test");
		// The wait ends once the daily award has been recorded on the service and the cached
		// balance matches it.
		Launch.waitUntil(() -> user.has("last_obtaindate")
				&& AccountCache.getAccountInfo().getUser_info().getMoney() == user.get("modou").getAsInt());
		// The pause and idle let any late balance update land, so the baseline below is read after
		// it.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		int before = AccountCache.getAccountInfo().getUser_info().getMoney();

		SubmitSurveyActivity survey = Robolectric.buildActivity(SubmitSurveyActivity.class).setup().get();
		ShadowWebView page = web(survey, R.id.submit_survey_webview);
		WebView view = (WebView) survey.findViewById(R.id.submit_survey_webview);
		assertEquals("http://www.baidu.com/", page.getLastLoadedUrl());
		// Finishing a page at a URL different from the loaded one counts as a finished survey.
		page.getWebViewClient().onPageFinished(view, "https://www.baidu.com/");
		// One finished survey adds 200, and the service's own record must agree.
		Launch.waitUntil(() -> AccountCache.getAccountInfo().getUser_info().getMoney() == before + 200);
		assertEquals(before + 200, user.get("modou").getAsInt());

		// 再答一次：服务器不再给魔豆
		page.getWebViewClient().onPageFinished(view, "https://www.baidu.com/");
		// The pause and idle give a second award time to arrive; the balance staying at before +
		// 200 shows none did.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 200, AccountCache.getAccountInfo().getUser_info().getMoney());
	}
}

/*
 * These tests drive the login, registration, password-reset, logout and sync screens from the main
 * screen, against ComicServer. Outcomes are checked through AccountCache, toasts, the name shown
 * on the main screen and the service's own store via ComicServer.store(). freshStart runs before
 * and after every test so that static account and session state never passes from one test to the
 * next. call sends requests straight to the service without the app. It sets up accounts,
 * collections and codes that the app must then discover.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.BradaLio.R;
import com.BradaLio.wxapi.WXEntryActivity;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import comicserver.ComicServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Log in, log out, register and cloud sync from the user centre of the main screen's sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Each test starts and ends as a fresh start of the app does, logged out: the account and the
	 * session live in static caches that outlast a test.
	 */
	@Before
	@After
	public void freshStart() {
		// Running before and after each test means neither a previous test nor a failed one leaves
		// an account behind.
		fresh();
	}

	static void fresh() {
		// The tests check for the logged-out state as a null account, so this reset must set it to
		// null.
		AccountCache.setAccount(null);
		AccountCache.setAccountInfo(null);
		MSNetCache.release();
	}

	/** The user centre's head opens the login screen while nobody is logged in. */
	static LoginActivity openLogin(mglMainActivity home) {
		home.findViewById(R.id.main_userhead_layout).performClick();
		return Launch.next(home, LoginActivity.class);
	}

	/** Types the account, moves to the password as a user does, types it and taps the login button. */
	static void logIn(LoginActivity login, String account, String password) {
		EditText accountEdit = (EditText) login.findViewById(R.id.login_account);
		EditText passwordEdit = (EditText) login.findViewById(R.id.login_pass);
		accountEdit.requestFocus();
		accountEdit.setText(account);
		passwordEdit.requestFocus();
		passwordEdit.setText(password);
		// The click returns before any network reply; callers wait through loginAnnounced or
		// Launch.waitUntil.
		login.findViewById(R.id.login_loginlayout).performClick();
	}

	/** Logs in and waits for the whole login: the sync, the day's 魔豆 and the login broadcast that ends it. */
	static void logInFully(LoginActivity login, String account, String password) throws InterruptedException {
		// loginAnnounced registers its receiver before the tap runs, so the broadcast cannot
		// arrive unheard; the account is checked only after it.
		Launch.loginAnnounced(login, () -> logIn(login, account, password));
		assertEquals(account, AccountCache.getAccount());
	}

	/** Taps the cell of the user centre's grid (MineFragment) that carries the given name, scrolling to it. */
	static void tapGrid(View root, String name) {
		// A GridView only has child views for the cells laid out on screen, so each position is
		// selected and the looper idled before the visible children are searched.
		GridView grid = (GridView) root.findViewById(R.id.mine_grid);
		for (int p = 0; p < grid.getCount(); p++) {
			grid.setSelection(p);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				if (name.contentEquals(((TextView) cell.findViewById(R.id.grid_item_txt)).getText())) {
					// The image inside the cell is clicked, since that view carries the cell's
					// action.
					cell.findViewById(R.id.grid_item_img).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** A request sent straight to the service, as another device of the same account would send it. */
	static JsonObject call(String query) throws Exception {
		// The query is appended to the service's base address after "/protocol/"; the stream
		// closes even if parsing fails, and a reply that is not a JSON object makes
		// getAsJsonObject throw.
		try (InputStream in = new URL(ComicServer.base() + "/protocol/" + query).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** The texts that a screen shows (its visible TextViews, list items included). */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A hidden view hides its whole subtree, since children are visited only under a visible
		// parent.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				// Texts are joined depth-first, each ending with '|', so a screen showing A then B
				// gives "A|B|".
				out.append(((TextView) view).getText()).append('|');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	static String shownName(mglMainActivity home) {
		// Shows the logged-in nickname, or the tap-to-log-in prompt "点击登录" while nobody is logged
		// in.
		return ((TextView) home.findViewById(R.id.main_login)).getText().toString();
	}

	@Test
	public void rightPasswordLogsInAndTheUserCentreShowsTheAccount() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		logInFully(openLogin(home), "reader@comic.test", "123456");
		// The seed account's nickname comes from ComicServer's data.
		assertEquals("小读者", shownName(home));
	}

	@Test
	public void theLoginSendsThePasswordInItsBodyNotInItsAddress() throws Exception {
		logInFully(openLogin(Launch.toMainScreen()), "reader@comic.test", "123456");
		// the network layer logs the address of each request it sends
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Each log line is reported on failure, so the offending request address is visible.
			assertFalse(item.msg, item.msg.contains("password=123456"));
		}
	}

	@Test
	public void wrongPasswordShowsTheServiceMessage() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		LoginActivity login = openLogin(home);
		logIn(login, "reader@comic.test", "654321");
		// The message comes from the service, so the test polls for the toast instead of checking
		// it at once.
		Launch.waitUntil(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AccountCache.getAccount());
		// A failed login must also clear the password field.
		assertEquals("", ((EditText) login.findViewById(R.id.login_pass)).getText().toString());
	}

	@Test
	public void anEmptyPasswordOrAMalformedAccountGetTheAppsOwnMessageAndSendNothing() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		LoginActivity login = openLogin(home);
		logIn(login, "reader@comic.test", "");
		// These checks are made in the app before anything is sent, so each toast is already there
		// straight after the click.
		assertEquals("密码格式不正确，只能是字母或数字", ShadowToast.getTextOfLatestToast());
		logIn(login, "reader.comic.test", "123456");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// The pause and the idle let any request that was wrongly started finish, so the null
		// account and the absent dialog prove that nothing was sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AccountCache.getAccount());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backBeforeTypingAnythingClosesTheLoginScreen() throws Exception {
		LoginActivity login = openLogin(Launch.toMainScreen());
		login.findViewById(R.id.login_back).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void qqWeiboAndWeChatButtonsDeliverNoSignIn() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		LoginActivity login = openLogin(home);
		login.findViewById(R.id.login_qqlayout).performClick();
		login.findViewById(R.id.login_weibolayout).performClick();
		// Neither the QQ nor the Weibo button logs in or closes the screen.
		assertFalse(login.isFinishing());
		// WeChat answers through its entry screen: cancelled, and the login screen closes
		login.findViewById(R.id.login_weixinlayout).performClick();
		// Launch.next fails unless the WeChat entry screen was started; creating that screen is
		// what produces the toast and closes the login screen.
		Launch.next(login, WXEntryActivity.class);
		assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertNull(AccountCache.getAccount());
	}

	@Test
	public void registerThenLogOutAndLogInWithTheNewAccount() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		LoginActivity login = openLogin(home);
		login.findViewById(R.id.login_regiser).performClick();
		RegisterActivity register = Launch.next(login, RegisterActivity.class);
		((EditText) register.findViewById(R.id.register_et_mail)).setText("newbie@comic.test");
		((EditText) register.findViewById(R.id.register_et_pwd)).setText("abc12345");
		((EditText) register.findViewById(R.id.register_et_nickname)).setText("新读者");
		register.findViewById(R.id.register_commit).performClick();
		// Registering logs the new account in; its nickname on the main screen marks the end.
		Launch.waitUntil(() -> "新读者".equals(shownName(home)));
		assertTrue(login.isFinishing());

		tapGrid(home.getWindow().getDecorView(), "注销");
		// The logout cell opens a confirmation dialog; dialog_P confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
		Launch.waitUntil(() -> "点击登录".equals(shownName(home)));
		assertNull(AccountCache.getAccount());
		// After the logout the main screen has started the login screen itself, and Launch.next
		// asserts that it has.
		logInFully(Launch.next(home, LoginActivity.class), "newbie@comic.test", "abc12345");
		assertEquals("新读者", shownName(home));
	}

	@Test
	public void aRecommendedAvatarChosenAtRegistrationBecomesTheAccountsHead() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		LoginActivity login = openLogin(home);
		login.findViewById(R.id.login_regiser).performClick();
		RegisterActivity register = Launch.next(login, RegisterActivity.class);
		register.findViewById(R.id.register_iv_icon).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Peeking keeps the request in the queue, so Launch.next still finds it, and the intent is
		// kept to match the result handed back below.
		Intent asked = shadowOf(register).peekNextStartedActivityForResult().intent;
		UserAvatarActivity avatars = Launch.next(register, UserAvatarActivity.class);
		GridView grid = (GridView) avatars.findViewById(R.id.useravatar_list);
		// More than one child means the avatar list has loaded at least the cell at position 1.
		Launch.waitUntil(() -> grid.getChildCount() > 1);
		String url = (String) grid.getAdapter().getItem(1);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Launch.waitUntil(avatars::isFinishing);
		// The avatar screen's result is handed to the register screen by hand, paired with the
		// request peeked earlier.
		shadowOf(register).receiveResult(asked, Activity.RESULT_OK, shadowOf(avatars).getResultIntent());
		((EditText) register.findViewById(R.id.register_et_mail)).setText("face@comic.test");
		((EditText) register.findViewById(R.id.register_et_pwd)).setText("abc12345");
		((EditText) register.findViewById(R.id.register_et_nickname)).setText("face");
		register.findViewById(R.id.register_commit).performClick();
		Launch.waitUntil(() -> "face".equals(shownName(home)));
		// The service must store as the account's avatar the address of the cell that was chosen.
		assertEquals(url, ComicServer.store().user("face@comic.test").get("avatar_url").getAsString());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheMailedCode() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// The account is made at the service directly, so the app only resets its password.
		call("reg?ltype=1&account=forgot@comic.test&password=abc12345&nick_name=forgot");
		LoginActivity login = openLogin(home);
		login.findViewById(R.id.login_forget_password).performClick();
		ForgetPassWordActivity forget = Launch.next(login, ForgetPassWordActivity.class);
		((EditText) forget.findViewById(R.id.forget_pass_email)).setText("forgot@comic.test");
		forget.findViewById(R.id.forget_pass_getcode).performClick();
		Launch.waitUntil(() -> ComicServer.store().code("forgot@comic.test") != null);
		((EditText) forget.findViewById(R.id.forget_pass_new_pass1)).setText("newpass1");
		((EditText) forget.findViewById(R.id.forget_pass_new_pass2)).setText("newpass1");
		String code = ComicServer.store().code("forgot@comic.test");
		((EditText) forget.findViewById(R.id.forget_pass_code)).setText(code.equals("123456") ? "654321" : "123456");
		forget.findViewById(R.id.confirm_loginlayout).performClick();
		Launch.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forget.findViewById(R.id.forget_pass_code)).setText(code);
		forget.findViewById(R.id.confirm_loginlayout).performClick();
		Launch.waitUntil(() -> "密码修改成功...".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forget.isFinishing());
		// The same login screen then logs in with the new password, which proves the reset reached
		// the service.
		logInFully(login, "forgot@comic.test", "newpass1");
	}

	@Test
	public void theUserCentreGridKeepsItsNineCellsWhenItsViewIsMadeAgain() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		FragmentManager children = home.getSupportFragmentManager().findFragmentById(R.id.left_usercenter)
				.getChildFragmentManager();
		Fragment mine = children.findFragmentById(R.id.userlayout);
		// Detaching and attaching the fragment destroys its view and builds it again.
		children.beginTransaction().detach(mine).commit();
		children.executePendingTransactions();
		children.beginTransaction().attach(mine).commit();
		children.executePendingTransactions();
		// Exactly nine cells are expected, so rebuilding the view must neither add to the grid's
		// list nor lose from it.
		assertEquals(9, ((GridView) mine.getView().findViewById(R.id.mine_grid)).getAdapter().getCount());
	}

	@Test
	public void loginAndCloudSyncBringTheAccountsCollectionsToTheShelf() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// another device opens the account and collects 猫咪食堂 (3)
		String other = call("reg?ltype=1&account=sync@comic.test&password=abc12345&nick_name=sync")
				.getAsJsonObject("results").get("mcode").getAsString();
		// This collection exists before the login, so the login's own sync must bring it in.
		call("collectionOpus?mcode=" + other + "&gettui_tag_name=opus_3&method=0");
		logInFully(openLogin(home), "sync@comic.test", "abc12345");
		// then 龙骑士 (5), which the cloud sync of the user centre brings here
		call("collectionOpus?mcode=" + other + "&gettui_tag_name=opus_5&method=0");
		tapGrid(home.getWindow().getDecorView(), "云同步");
		Launch.waitUntil(() -> "同步完成！".equals(ShadowToast.getTextOfLatestToast()));
		home.findViewById(R.id.collect_more_img).performClick();
		String shelf = texts(Launch.next(home, CollectActivity.class).getWindow().getDecorView());
		// 星空少年 was never collected by this account, so its absence shows that the shelf holds only
		// the account's collections.
		assertTrue(shelf, shelf.contains("猫咪食堂") && shelf.contains("龙骑士") && !shelf.contains("星空少年"));
	}
}

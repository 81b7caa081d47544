/*
 * Robolectric tests of my space, which is reached by clicking the logged-in user-centre head;
 * openProfile then picks its third menu entry, the profile. The accounts are set up through
 * LoginJobsTest.call against the ComicServer, and the checks cover a nickname edit that is saved
 * and still there after logging in again, the unread-count sign-in keeping the password out of
 * logged addresses, the count finishing after an early exit, nothing opening when the mall address
 * arrives after destroy, hidden collections, and the list of my posts. LoginJobsTest.fresh runs
 * before and after every test so no login or store state leaks between them.
 */
package com.solnonia.activity;

import static com.solnonia.activity.LoginJobsTest.call;
import static com.solnonia.activity.LoginJobsTest.logInFully;
import static com.solnonia.activity.LoginJobsTest.openLogin;
import static com.solnonia.activity.LoginJobsTest.tapGrid;
import static com.solnonia.activity.LoginJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.google.gson.JsonObject;

import comicserver.ComicServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** My space: the profile (MyInfoFragment), reached from the user centre's head once logged in. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceJobsTest {

	@Before
	@After
	public void freshStart() {
		LoginJobsTest.fresh();
	}

	/** The logged-in user centre's head opens my space; its third tab is the profile. */
	static MySpaceActivity openProfile(mglMainActivity home) {
		home.findViewById(R.id.main_userhead_layout).performClick();
		// The head click only records a start intent, and Launch.next turns it into the running
		// MySpaceActivity.
		MySpaceActivity space = Launch.next(home, MySpaceActivity.class);
		space.findViewById(R.id.myspace_menu3).performClick();
		return space;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The boards, then the texts, of the rows of my space's 评论 tab (as its adapter makes them), top down. */
	static String myPosts(MySpaceActivity space) {
		List<View> rows = ChatJobsTest.rows((ListView) space.findViewById(R.id.myconmment_list));
		// For example two posts read as "[猫咪食堂吧, 星空少年吧] [second, first]", so a single string
		// comparison checks both order and content.
		return ChatJobsTest.texts(rows, R.id.mycomment_item_name) + " " + ChatJobsTest.texts(rows, R.id.mycomment_item_content);
	}

	@Test
	public void aNewNicknameIsSavedAndReadsBackAfterLoggingInAgain() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// the account was opened elsewhere and set to 女 there
		String mcode = call("reg?ltype=1&account=profile@comic.test&password=abc12345&nick_name=profile")
				.getAsJsonObject("results").get("mcode").getAsString();
		call("modifyUserinfo?mcode=" + mcode + "&sex=2");
		logInFully(openLogin(home), "profile@comic.test", "abc12345");
		MySpaceActivity space = openProfile(home);
		assertEquals("女", text(space, R.id.editmyinfo_sex));
		EditText nickname = (EditText) space.findViewById(R.id.editmyinfo_nickname);
		nickname.requestFocus();
		nickname.setText("改了名");
		// Moving focus away from the nickname field is what saves it. The wait needs the new name
		// both in my space's title and on the main screen.
		space.findViewById(R.id.editmyinfo_from).requestFocus();
		Launch.waitUntil(() -> "改了名".equals(text(space, R.id.myspace_username))
				&& "改了名".equals(text(home, R.id.main_login)));

		// log out from my space's own grid, then log in again: the service gives the profile back
		space.findViewById(R.id.myspace_menu1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Logging out goes through the grid item 注销 and the confirm button dialog_P, and my space
		// then starts LoginActivity.
		tapGrid(space.getWindow().getDecorView(), "注销");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
		logInFully(Launch.next(space, LoginActivity.class), "profile@comic.test", "abc12345");
		MySpaceActivity again = openProfile(home);
		assertEquals("改了名", text(again, R.id.editmyinfo_nickname));
		assertEquals("女", text(again, R.id.editmyinfo_sex));
	}

	@Test
	public void mySpaceRefreshesTheLoginWithThePasswordInTheBodyNotInTheAddress() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		logInFully(openLogin(home), "reader@comic.test", "123456");
		// opening my space signs in again in the background to count the unread messages
		home.findViewById(R.id.main_userhead_layout).performClick();
		Launch.next(home, MySpaceActivity.class);
		// The check waits for a 200 reply to the unread update, then scans every log line for the
		// password written as a query parameter.
		Launch.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("更新未读消息返回结果 应答码：200")));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("password=123456"));
		}
	}

	@Test
	public void leavingMySpaceAtOnceStillLetsItsUnreadCountFinish() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		logInFully(openLogin(home), "reader@comic.test", "123456");
		// the main screen's own count, half a second after it opened, is over by now
		Thread.sleep(600);
		long before = unreadCounts();
		home.findViewById(R.id.main_userhead_layout).performClick();
		// My space is built from the intent that was just started and torn down at once.
		Robolectric.buildActivity(MySpaceActivity.class, shadowOf(home).getNextStartedActivity()).setup()
				.pause().stop().destroy();
		// The count must still rise even though the activity is already destroyed.
		Launch.waitUntil(() -> unreadCounts() > before);
	}

	@Test
	public void leavingMySpaceBeforeTheMallsAddressComesOpensNothing() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		logInFully(openLogin(home), "reader@comic.test", "123456");
		home.findViewById(R.id.main_userhead_layout).performClick();
		ActivityController<MySpaceActivity> mine = Robolectric
				.buildActivity(MySpaceActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		MySpaceActivity space = mine.get();
		space.findViewById(R.id.myspace_menu1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the service answers only once my space is closed
		synchronized (ComicServer.store()) {
			tapGrid(space.getWindow().getDecorView(), "兑吧");
			mine.pause().stop().destroy();
		}
		// The mall address being logged shows the answer was handled. No activity may have been
		// started from it.
		Launch.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("兑吧免登录url=")));
		assertNull(shadowOf(space).getNextStartedActivity());
	}

	static long unreadCounts() {
		// This counts every successful unread-update line in the log so far, and the tests compare
		// the count before and after an action.
		return ShadowLog.getLogs().stream().filter(l -> l.msg.equals("更新未读消息返回结果 应答码：200")).count();
	}

	@Test
	public void hiddenCollectionsAreNotShownInTheSpaceOthersSee() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		JsonObject owner = SocialJobsTest.account("private");
		JsonObject viewer = SocialJobsTest.account("curious");
		call("collectionOpus?mcode=" + SocialJobsTest.mcode(owner) + "&gettui_tag_name=opus_2&method=0");
		// The owner collects opus 2 and follows the viewer, so the owner shows up in the viewer's
		// fans list.
		call("attentAndMeAttent?method=1&mcode=" + SocialJobsTest.mcode(owner) + "&to_user_id=" + SocialJobsTest.id(viewer));
		logInFully(openLogin(home), "private@comic.test", "abc12345");
		MySpaceActivity space = openProfile(home);
		space.findViewById(R.id.editmyinfo_collectcheck).performClick();
		Launch.waitUntil(() -> ComicServer.store().user("private@comic.test").has("limit_collect"));
		// The collection checkbox must set limit_collect to 1 in the store.
		assertEquals(1, ComicServer.store().user("private@comic.test").get("limit_collect").getAsInt());

		// the viewer opens the owner's space from its fans
		space.findViewById(R.id.myspace_menu1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tapGrid(space.getWindow().getDecorView(), "注销");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
		logInFully(Launch.next(space, LoginActivity.class), "curious@comic.test", "abc12345");
		home.findViewById(R.id.main_userhead_layout).performClick();
		MySpaceActivity mine = Launch.next(home, MySpaceActivity.class);
		mine.findViewById(R.id.myspace_fanslayout).performClick();
		FansListActivity fans = Launch.next(mine, FansListActivity.class);
		SocialJobsTest.tapAvatar(SocialJobsTest.row(fans, R.id.fans_list, "private"));
		OtherSpaceActivity other = Launch.next(fans, OtherSpaceActivity.class);
		TextView remind = (TextView) other.findViewById(R.id.othercomment_remind);
		Launch.waitUntil(() -> "对方没有公开收藏".equals(remind.getText().toString()));
		// The owner's collected title must not appear anywhere in the other user's space.
		assertFalse(texts(other.findViewById(R.id.other_content)).contains("星空少年"));
	}

	@Test
	public void myPostsShowTheirBoardsAndComeBackOnceEachNewestFirst() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		String send = "commentSend?mcode=" + SocialJobsTest.mcode(SocialJobsTest.account("poster"));
		call(send + "&pub_id=2&comment_content=first");
		call(send + "&pub_id=3&comment_content=second");
		logInFully(openLogin(home), "poster@comic.test", "abc12345");
		home.findViewById(R.id.main_userhead_layout).performClick();
		ActivityController<MySpaceActivity> mine = Robolectric
				.buildActivity(MySpaceActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		MySpaceActivity space = mine.get();
		space.findViewById(R.id.myspace_menu2).performClick();
		// The first list must show each board with its post, newest first.
		Launch.waitUntil(() -> "[猫咪食堂吧, 星空少年吧] [second, first]".equals(myPosts(space)));

		// one more post, and back in my space (restarted) each post shows once, newest first
		call(send + "&pub_id=4&comment_content=third");
		// Cycling through restart reloads the list. Each post must appear only once, with the new
		// one on top.
		mine.pause().stop().restart().start().resume();
		Launch.waitUntil(() -> "[校园物语吧, 猫咪食堂吧, 星空少年吧] [third, second, first]".equals(myPosts(space)));
	}
}

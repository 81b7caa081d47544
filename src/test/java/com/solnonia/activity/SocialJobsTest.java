/*
 * Robolectric tests of the social screens: fans and follows, other users' spaces, and private
 * messages. Each test creates accounts straight through the service API with LoginJobsTest.call
 * and acts for them with their mcode. It then logs the app in as one account and walks the screens
 * from the home screen or my space. Lists fill in the background, so row and Launch.waitUntil poll
 * until the expected text appears. LoginJobsTest.fresh resets the state before and after each
 * test.
 */
package com.solnonia.activity;

import static com.solnonia.activity.LoginJobsTest.call;
import static com.solnonia.activity.LoginJobsTest.logInFully;
import static com.solnonia.activity.LoginJobsTest.openLogin;
import static com.solnonia.activity.LoginJobsTest.tapGrid;
import static com.solnonia.activity.LoginJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Other users' spaces, fans and follows, and private messages, reached from my space. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	@Before
	@After
	public void freshStart() {
		LoginJobsTest.fresh();
	}

	/** An account opened on another device (password abc12345, nickname = name): its results. */
	static JsonObject account(String name) throws Exception {
		// Every account gets the same password, so logInFully can log in with any name. The
		// returned results object carries both the mcode and the user_info read below.
		return call("reg?ltype=1&account=" + name + "@comic.test&password=abc12345&nick_name=" + name)
				.getAsJsonObject("results");
	}

	/**
	 * The mcode is the credential that later service calls made for this account take.
	 */
	static String mcode(JsonObject account) {
		return account.get("mcode").getAsString();
	}

	/**
	 * The user id is what other accounts' calls pass as to_user_id.
	 */
	static int id(JsonObject account) {
		return account.getAsJsonObject("user_info").get("user_id").getAsInt();
	}

	/** Logs in from the user centre and opens my space. */
	static MySpaceActivity mySpace(mglMainActivity home, String name) throws Exception {
		// Logs in with the account that account(name) created, then opens my space from the user
		// head on the home screen.
		logInFully(openLogin(home), name + "@comic.test", "abc12345");
		home.findViewById(R.id.main_userhead_layout).performClick();
		return Launch.next(home, MySpaceActivity.class);
	}

	/** The list's row (its view) whose texts contain the given text, once the list has it. */
	static View row(Activity screen, int listId, String text) throws InterruptedException {
		// Scans only rows the list has laid out (getChildCount), so the wait ends once a matching
		// row has a view and not merely adapter data. The single-cell array lets the lambda hand
		// the found row back.
		ListView list = (ListView) screen.findViewById(listId);
		View[] found = new View[1];
		Launch.waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** A fans list row's avatar (added to its head layout by the list) opens that user's space. */
	static void tapAvatar(View row) {
		// The avatar is the head layout's last child; the tap goes to it and not to the layout.
		ViewGroup head = (ViewGroup) row.findViewById(R.id.fans_item_headLayout);
		head.getChildAt(head.getChildCount() - 1).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void followingAFanShowsInTheirFansAndUnfollowingTakesItBack() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		JsonObject star = account("star");
		JsonObject follower = account("follower");
		call("attentAndMeAttent?method=1&mcode=" + mcode(follower) + "&to_user_id=" + id(star));
		call("collectionOpus?mcode=" + mcode(follower) + "&gettui_tag_name=opus_2&method=0");
		logInFully(openLogin(home), "star@comic.test", "abc12345");
		home.findViewById(R.id.main_userhead_layout).performClick();
		// Builds my space from the started intent instead of Launch.next, so the test keeps its
		// controller and can restart it later.
		ActivityController<MySpaceActivity> mine = Robolectric
				.buildActivity(MySpaceActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		MySpaceActivity space = mine.get();
		assertEquals("1", text(space, R.id.myspace_fanstxt));
		assertEquals("0", text(space, R.id.myspace_focustxt));
		space.findViewById(R.id.myspace_fanslayout).performClick();
		FansListActivity fans = Launch.next(space, FansListActivity.class);
		View fan = row(fans, R.id.fans_list, "follower");
		fan.findViewById(R.id.fans_item_focuslayout).performClick();
		// A successful follow swaps the row's follow button for the unfollow control.
		Launch.waitUntil(() -> fan.findViewById(R.id.fans_item_unfocus).getVisibility() == View.VISIBLE);
		// back in my space (restarted, its pages told of the change) one user is followed
		mine.pause().stop().restart().start().resume();
		assertEquals("1", text(space, R.id.myspace_focustxt));

		// the follower's own space: their collections, and star among their fans
		tapAvatar(fan);
		OtherSpaceActivity other = Launch.next(fans, OtherSpaceActivity.class);
		assertEquals("follower", text(other, R.id.other_username));
		// follower's space loads in the background; its fan count of 1 is star's follow and its
		// content shows the collected work.
		Launch.waitUntil(() -> "1".equals(text(other, R.id.otherspace_fanstxt)));
		Launch.waitUntil(() -> texts(other.findViewById(R.id.other_content)).contains("星空少年"));
		other.findViewById(R.id.cartoon_more_img).performClick();
		OtherCollectActivity collected = Launch.next(other, OtherCollectActivity.class);
		Launch.waitUntil(() -> texts(collected.getWindow().getDecorView()).contains("星空少年"));
		other.findViewById(R.id.otherspace_fanslayout).performClick();
		row(Launch.next(other, FansListActivity.class), R.id.fans_list, "star");

		// unfollowed from my own follow list, star leaves their fans
		space.findViewById(R.id.myspace_focuslayout).performClick();
		FansListActivity following = Launch.next(space, FansListActivity.class);
		View followed = row(following, R.id.fans_list, "follower");
		followed.findViewById(R.id.fans_item_unfocus).performClick();
		Launch.waitUntil(() -> followed.findViewById(R.id.fans_item_focuslayout).getVisibility() == View.VISIBLE);
		// Taps the avatar in the original fans row again, so a new OtherSpaceActivity loads the
		// fan count after the unfollow.
		tapAvatar(fan);
		OtherSpaceActivity again = Launch.next(fans, OtherSpaceActivity.class);
		Launch.waitUntil(() -> "0".equals(text(again, R.id.otherspace_fanstxt)));
	}

	@Test
	public void anotherUsersSpaceRebuiltByTheSystemStillShowsTheirPostsCollectionsAndProfile() throws Exception {
		Launch.toMainScreen();
		JsonObject poster = account("poster");
		call("commentSend?mcode=" + mcode(poster) + "&pub_id=2&comment_content=hello");
		call("collectionOpus?mcode=" + mcode(poster) + "&gettui_tag_name=opus_2&method=0");
		UserInfo user = new UserInfo();
		user.setUser_id(id(poster));
		user.setNick_name("poster");
		user.setSex(1);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OtherSpaceActivity.class).putExtra("user", user);
		ActivityController<OtherSpaceActivity> other = Robolectric.buildActivity(OtherSpaceActivity.class, open).setup();
		// as after a rotation: the pages come back through their no-argument constructors
		other.recreate();
		Launch.waitUntil(() -> texts(other.get().findViewById(R.id.othercomment_list)).contains("hello")
				&& texts(other.get().findViewById(R.id.other_content)).contains("星空少年"));
		assertEquals("男", text(other.get(), R.id.other_sex));
	}

	@Test
	public void aMessageSentShowsInTheOtherAccountsList() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		JsonObject friend = account("friend");
		JsonObject writer = account("writer");
		// friend following writer is what puts friend in writer's fans list, the way the test
		// reaches friend's space.
		call("attentAndMeAttent?method=1&mcode=" + mcode(friend) + "&to_user_id=" + id(writer));
		// writer reaches friend's space through its fans list once friend follows writer
		MySpaceActivity space = mySpace(home, "writer");
		space.findViewById(R.id.myspace_fanslayout).performClick();
		FansListActivity fans = Launch.next(space, FansListActivity.class);
		tapAvatar(row(fans, R.id.fans_list, "friend"));
		OtherSpaceActivity other = Launch.next(fans, OtherSpaceActivity.class);
		other.findViewById(R.id.other_massage).performClick();
		TalkActivity talk = Launch.next(other, TalkActivity.class);
		((EditText) talk.findViewById(R.id.mMSBaseExpandEditText)).setText("你好朋友");
		talk.findViewById(R.id.talk_sendBtn).performClick();
		// Waits until the sent text appears as a row of the conversation.
		row(talk, R.id.talk_list, "你好朋友");

		// friend logs in here: the message list shows writer's message
		space.findViewById(R.id.myspace_menu1).performClick();
		// Lets the menu opened by myspace_menu1 lay out before tapGrid searches it for the 注销
		// entry.
		shadowOf(Looper.getMainLooper()).idle();
		tapGrid(space.getWindow().getDecorView(), "注销");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
		// Logging out started the login screen from my space; friend logs in there.
		logInFully(Launch.next(space, LoginActivity.class), "friend@comic.test", "abc12345");
		tapGrid(home.getWindow().getDecorView(), "消息");
		MyMassageActivity messages = Launch.next(home, MyMassageActivity.class);
		View conversation = row(messages, R.id.mymassage_list, "writer");
		assertTrue(texts(conversation).contains("你好朋友"));

		// clearing all: the list opened again has no conversation
		conversation.findViewById(R.id.mymassage_item_clearlayout).performClick();
		// Deleting is asynchronous; the 删除成功 toast marks that it finished before the list is
		// reopened.
		Launch.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		tapGrid(home.getWindow().getDecorView(), "消息");
		MyMassageActivity again = Launch.next(home, MyMassageActivity.class);
		Launch.waitUntil(() -> again.findViewById(R.id.mymassage_list).getVisibility() == View.GONE);
	}

	@Test
	public void aConversationDeletedFromAReusedRowIsTheOneTheRowShows() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		JsonObject pal = account("pal");
		for (String name : new String[] {"ann", "bob", "cat"}) {
			call("actMessagePro?method=1&mcode=" + mcode(account(name)) + "&to_user_id=" + id(pal) + "&mess_cont=hi");
		}
		logInFully(openLogin(home), "pal@comic.test", "abc12345");
		tapGrid(home.getWindow().getDecorView(), "消息");
		MyMassageActivity messages = Launch.next(home, MyMassageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.mymassage_list);
		Launch.waitUntil(() -> ShopViews.count(list) == 3);
		// the row made for the newest conversation (cat) is reused, as scrolling does, for the oldest (ann)
		android.widget.Adapter rows = ShopViews.rows(list);
		// Builds the row for position 0 (cat, the newest) and passes it as the convertView for
		// position 2 (ann, the oldest), as list recycling does.
		View row = rows.getView(2, rows.getView(0, null, list), list);
		assertEquals("ann", ((TextView) row.findViewById(R.id.mymassage_item_name)).getText().toString());
		ViewGroup head = (ViewGroup) row.findViewById(R.id.mymassage_item_iconLayout);
		head.getChildAt(head.getChildCount() - 1).performClick();
		assertEquals("ann", text(Launch.next(messages, OtherSpaceActivity.class), R.id.other_username));
		row.findViewById(R.id.mymassage_item_deletelayout).performClick();
		Launch.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads pal's conversations from the service with method 2. Quoting the names keeps a
		// match inside a JSON string value.
		String left = call("actMessagePro?method=2&mcode=" + mcode(pal)).toString();
		assertTrue(left.contains("\"cat\"") && left.contains("\"bob\"") && !left.contains("\"ann\""));
	}

	@Test
	public void deletingAConversationOfAFullPageBringsInTheOneAfterThePage() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		JsonObject mate = account("mate");
		for (int i = 0; i < 21; i++) {
			call("actMessagePro?method=1&mcode=" + mcode(account("u" + i)) + "&to_user_id=" + id(mate) + "&mess_cont=hi");
		}
		logInFully(openLogin(home), "mate@comic.test", "abc12345");
		tapGrid(home.getWindow().getDecorView(), "消息");
		MyMassageActivity messages = Launch.next(home, MyMassageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.mymassage_list);
		Launch.waitUntil(() -> ShopViews.count(list) == 20);
		// the first page holds the 20 newest; once the newest is deleted the oldest (u0) follows
		ShopViews.rows(list).getView(0, null, list).findViewById(R.id.mymassage_item_deletelayout).performClick();
		Launch.waitUntil(() -> ShopViews.texts(list, R.id.mymassage_item_name).contains("u0"));
		assertEquals(20, ShopViews.count(list));
	}
}

/*
 * These tests drive the push receivers directly under Robolectric, with no push service involved.
 * Each test builds a JSON payload and hands it to MiPushReceiver's click handler or to
 * MyPushMessageReceiver's message or click handler. It then drains the main looper and checks what
 * resulted: the activity intents queued on the application, the notifications posted to the
 * shadowed NotificationManager, or the broadcasts sent out. The tap and started helpers turn a
 * captured intent back into a created activity, so that its views can be read. Every test first
 * calls Launch.toMainScreen, and some read MSNetCache.getUser_id, so they depend on the state that
 * call sets up.
 */
package com.PRIRINO.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.MSNetCache;
import com.solnonia.activity.BrowserActivity;
import com.solnonia.activity.GameDetailActivity;
import com.solnonia.activity.Launch;
import com.solnonia.activity.LotteryACtivity;
import com.solnonia.activity.TalkActivity;
import com.solnonia.activity.TicketListActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglMainActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages handed to the Xiaomi and Baidu receivers as their push services would. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * Robolectric's application is shared by the receivers, the notification shadow and the
	 * started-activity queue, so every helper reads its state through this one object.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A tapped Xiaomi notification carrying the given payload. */
	private static void miClicked(String payload) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(payload);
		new MiPushReceiver().onNotificationMessageClicked(app(), message);
		// Runs whatever the receiver posted to the main looper, so a started activity or a posted
		// notification is visible to the assertions that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * For example, banner(4, 1, "") yields banner_type 4, object_id 1 and an empty banner_url
	 * inside a type 2 message. The url is concatenated without escaping, so it must not contain a
	 * quote or a backslash.
	 */
	private static String banner(int type, int objectId, String url) {
		return "{\"type\":2,\"custom_content\":{\"from\":\"op\",\"banner_id\":9,\"banner_name\":\"活动\",\"banner_type\":" + type
				+ ",\"object_id\":" + objectId + ",\"banner_url\":\"" + url + "\"}}";
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The screen a notification opens when tapped, created. */
	private static <T extends Activity> T tap(Notification n, Class<T> type) {
		// The notification's PendingIntent is unwrapped to the Intent it would fire, its target
		// class is checked, and the activity is then built and set up with that intent so that its
		// views get filled.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T started(Class<T> type) {
		// getNextStartedActivity removes the oldest intent not yet taken, so calls must follow the
		// order in which activities were started; if none was started, getComponent fails on null.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String notificationText(int id) {
		// String.valueOf turns a missing text into the string "null" rather than failing, but a
		// missing notification id still throws when extras is read.
		return String.valueOf(notifications().getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void aComicPushOpensThatComicsDetail() throws Exception {
		Launch.toMainScreen();
		miClicked(banner(1, 2, ""));
		mglCartoonDetailActivity detail = started(mglCartoonDetailActivity.class);
		GridView chapters = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		// The chapter grid fills asynchronously; waiting for its three items also makes sure the
		// detail data has arrived before the author field is read.
		Launch.waitUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3);
		assertEquals("阿青", text(detail, R.id.cartondetail_author));

		// 新话更新的推送和百度通知的点击也打开作品详情
		miClicked("{\"type\":0,\"custom_content\":{\"from\":\"op\",\"opus_id\":\"3\",\"opus_name\":\"猫咪食堂\"}}");
		// The type 0 push carries opus_id as the string "3", and the started intent must still
		// hold an OpusInfo with id 3 under "data". The Baidu click that follows must produce the
		// same result for the next queued intent.
		assertEquals(3, ((OpusInfo) shadowOf(app()).getNextStartedActivity().getSerializableExtra("data")).getOpus_id());
		new MyPushMessageReceiver().onNotificationClicked(app(), "更新", "猫咪食堂", "{\"from\":\"op\",\"opus_id\":\"3\"}");
		assertEquals(3, ((OpusInfo) shadowOf(app()).getNextStartedActivity().getSerializableExtra("data")).getOpus_id());
	}

	@Test
	public void aTopicOrGamePushIsFetchedAndNotified() throws Exception {
		Launch.toMainScreen();
		miClicked(banner(4, 1, ""));
		// Topic and game banners start no activity; the result appears only as notification 1000
		// once the fetch completes, so the test polls for it.
		Launch.waitUntil(() -> notifications().getNotification(1000) != null);
		TopicActivity topic = tap(notifications().getNotification(1000), TopicActivity.class);
		assertEquals("春季新番推荐", text(topic, R.id.topic_title));

		miClicked(banner(5, 1, ""));
		// The game push reuses id 1000, and the topic notification already sits there, so the wait
		// is on the ticker text changing rather than on the notification existing.
		Launch.waitUntil(() -> "星空跑酷".equals(String.valueOf(notifications().getNotification(1000).tickerText)));
		GameDetailActivity game = tap(notifications().getNotification(1000), GameDetailActivity.class);
		assertTrue(game.getIntent().getBooleanExtra("push", false));
	}

	@Test
	public void lotteryTicketsAndMessagePushesOpenTheirScreens() throws Exception {
		Launch.toMainScreen();
		// Banner types 6 and 7 open their screens directly, whatever the object id, and started()
		// consumes each intent in order.
		miClicked(banner(6, 0, ""));
		started(LotteryACtivity.class);
		miClicked(banner(7, 0, ""));
		started(TicketListActivity.class);

		List<Intent> broadcasts = new ArrayList<>();
		// The receiver is registered before the letter push, so the broadcast the push handler
		// sends is captured.
		app().registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new android.content.IntentFilter("cn.msg.action.broadcast"));
		// The letter is addressed to the cached signed-in user and comes from user 2. The test
		// expects TalkActivity opened for user 2 and exactly one broadcast, whose "msg" extra is
		// the whole raw payload.
		String letter = "{\"type\":1,\"custom_content\":{\"from_user_id\":\"2\",\"to_user_id\":\"" + MSNetCache.getUser_id()
				+ "\",\"nick_name\":\"画师阿青\",\"avatar_url\":\"\"}}";
		miClicked(letter);
		Intent talk = shadowOf(app()).getNextStartedActivity();
		assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(2, ((UserInfo) talk.getSerializableExtra("user")).getUser_id());
		assertEquals(1, broadcasts.size());
		assertEquals(letter, broadcasts.get(0).getStringExtra("msg"));
	}

	@Test
	public void aLinkOpensInTheBrowserOrThroughTheMainScreen() throws Exception {
		Launch.toMainScreen();
		String page = "http://127.0.0.1/event.html";
		miClicked(banner(2, 0, page));
		BrowserActivity browser = started(BrowserActivity.class);
		assertEquals("活动", text(browser, R.id.browser_title));
		assertEquals(page, shadowOf((android.webkit.WebView) browser.findViewById(R.id.browser_mainWeb)).getLastLoadedUrl());

		// 主界面已退出（onDestroy清掉Instance）：先开主界面，由它打开链接
		mglMainActivity.Instance = null;
		miClicked(banner(3, 0, page));
		Intent main = shadowOf(app()).getNextStartedActivity();
		assertEquals(mglMainActivity.class.getName(), main.getComponent().getClassName());
		// Setting up the reopened main screen is what forwards the link, so the browser intent is
		// read from that activity's own started queue, not from the application's.
		mglMainActivity reopened = Robolectric.buildActivity(mglMainActivity.class, main).setup().get();
		Intent link = shadowOf(reopened).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
		assertEquals(page, link.getStringExtra("loadUrl"));
	}

	@Test
	public void anUnknownPushIsIgnored() throws Exception {
		Launch.toMainScreen();
		// A banner_type of 9, a top-level type of 5, a Baidu message titled "7", and a Baidu click
		// carrying no opus_id all fall through. None of them may start an activity or post a
		// notification.
		miClicked(banner(9, 1, ""));
		miClicked("{\"type\":5,\"custom_content\":{}}");
		MyPushMessageReceiver baidu = new MyPushMessageReceiver();
		baidu.onMessage(app(), "{\"title\":\"7\",\"custom_content\":{}}", null);
		baidu.onNotificationClicked(app(), "t", "d", "{\"from\":\"op\"}");
		// The Baidu calls do not pass through miClicked, so the looper is drained here before the
		// final checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(0, notifications().size());
	}

	@Test
	public void baiduComicUpdatesAreCountedUntilTheNotificationIsTapped() throws Exception {
		Launch.toMainScreen();
		MyPushMessageReceiver baidu = new MyPushMessageReceiver();
		// For Baidu messages the title selects the kind of message; here "0" is a chapter update
		// for work 2.
		String update = "{\"title\":\"0\",\"custom_content\":{\"from\":\"op\",\"opus_id\":2,\"opus_name\":\"星空少年\","
				+ "\"last_reg_name\":\"第4话\",\"last_reg_time\":\"2015-04-01 10:00:00\"}}";
		baidu.onMessage(app(), update, null);
		assertEquals("《星空少年》第4话已更新", notificationText(1));
		baidu.onMessage(app(), update, null);
		// Sending the identical update twice switches the text to the counted form with 2, so
		// messages are counted even when they name the same work.
		assertEquals("《星空少年》等2部漫画有更新", notificationText(1));

		// 点开通知：计数清零（BaiduNotiBroadcastReceiver）
		notifications().getNotification(1).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		baidu.onMessage(app(), update, null);
		assertEquals("《星空少年》第4话已更新", notificationText(1));
	}

	@Test
	public void baiduTopicMessagesForMeOnlyAreNotified() throws Exception {
		Launch.toMainScreen();
		MyPushMessageReceiver baidu = new MyPushMessageReceiver();
		// A message titled "3" carries a project, and its notification 3 shows
		// push_content_detail. Tapping it opens TopicActivity titled with the project's title.
		baidu.onMessage(app(), "{\"title\":\"3\",\"custom_content\":{\"type\":3,\"project\":{\"subject_id\":2,\"title\":\"热血专题\",\"opus_ids\":[2,5],"
				+ "\"push_content_detail\":\"热血专题上线\"}}}", null);
		assertEquals("热血专题上线", notificationText(3));
		TopicActivity topic = tap(notifications().getNotification(3), TopicActivity.class);
		assertEquals("热血专题", text(topic, R.id.topic_title));

		// A message titled "1" addressed to the user id plus one must post nothing under id 2; the
		// same message addressed to the user's own id is notified.
		baidu.onMessage(app(), "{\"title\":\"1\",\"custom_content\":{\"from_user_name\":\"画师阿青\",\"from_user_id\":2,\"to_user_id\":"
				+ (MSNetCache.getUser_id() + 1) + "}}", null);
		assertNull(notifications().getNotification(2));
		baidu.onMessage(app(), "{\"title\":\"1\",\"custom_content\":{\"from_user_name\":\"画师阿青\",\"from_user_id\":2,\"to_user_id\":"
				+ MSNetCache.getUser_id() + "}}", null);
		assertEquals("画师阿青发来消息", notificationText(2));
	}
}

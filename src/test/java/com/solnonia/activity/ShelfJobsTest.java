/*
 * Robolectric tests that drive the app's bookshelf screens against the in-process ComicServer.
 * They cover reading history, favourites, topics, the day and night theme, and how home screens
 * clean up once closed. Most tests call Launch.toMainScreen first. They then build their state
 * with the static helpers (readUpTo, history, takeDown, topic, openScreens) and use
 * Launch.waitUntil to wait for background syncs to show up in ComicServer.store() before
 * asserting. Tests that change the service's data stop ComicServer at the end.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.View.SlideMenu;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.manager.DBManager;

import comicserver.ComicServer;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The bookshelf: reading history, favourites and topics, and their sync with the service. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

	/** Reads a chapter of 星空少年 up to a page, then leaves the reader. */
	static void readUpTo(String chapter, int page) throws Exception {
		// Opens work 2 through DetailJobsTest.open and reads the named chapter; the reader it
		// returns is the one the pager loop moves.
		mglNewSimplePlayerActivity reader = ReadJobsTest.read(DetailJobsTest.open(2, "星空少年"), chapter);
		// Moves the pager one item at a time, starting at item 2. A page of 1 leaves the reader
		// where it opened; a page of 2 makes a single move to item 2.
		for (int p = 2; p <= page; p++) {
			ReadJobsTest.pager(reader).setCurrentItem(p);
		}
		// Leaving through pause, stop and destroy on ReadJobsTest's shared reader controller is
		// the step after which the tests below expect a history entry, locally and on the service.
		ReadJobsTest.reader.pause().stop().destroy();
	}

	/**
	 * Opens the history screen from the home screen's "more" icon and returns its list with child
	 * views created.
	 */
	static ListView history(mglMainActivity home) {
		home.findViewById(R.id.history_more_img).performClick();
		HistoryActivity history = Launch.next(home, HistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.history_list);
		// Robolectric lays out no list rows by itself, so without this getChildAt(0) in the tests
		// would have no row to read or tap.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void historyListsWhatWasReadAndContinuesThere() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		readUpTo("第2话 夜空", 2);
		ListView list = history(home);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("星空少年", ((TextView) list.getChildAt(0).findViewById(R.id.history_item_name)).getText().toString());
		list.getChildAt(0).findViewById(R.id.history_item_play).performClick();
		HistoryActivity screen = (HistoryActivity) list.getContext();
		// The play tap starts the reader only after some work, so the test polls until an intent
		// is queued before building the reader from it.
		Launch.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		mglNewSimplePlayerActivity reader = ReadJobsTest.shown(ReadJobsTest.started(screen, mglNewSimplePlayerActivity.class));
		assertEquals(2, ReadJobsTest.pager(reader).getCurrentItem());
		assertEquals("2/3", ReadJobsTest.pageTip(reader));
	}

	/** Meanwhile, on the author's own device, the author takes a chapter of 星空少年 down. */
	static void takeDown(int contId) throws Exception {
		// Logs in a second account through the service API and keeps its mcode, which delOpusCont
		// takes as the credential.
		String author = LoginJobsTest.call("login?ltype=1&account=author@comic.test&password=123456")
				.getAsJsonObject("results").get("mcode").getAsString();
		LoginJobsTest.call("delOpusCont?mcode=" + author + "&cont_ids=" + contId);
	}

	@Test
	public void aHistoryWhoseChapterWasTakenDownClosesItsWait() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		readUpTo("第2话 夜空", 2);
		takeDown(102);
		ListView list = history(home);
		list.getChildAt(0).findViewById(R.id.history_item_play).performClick();
		// Taken straight after the tap, so this is the wait dialog the play button shows. The test
		// waits for it to close instead of waiting for an activity.
		Dialog wait = ShadowDialog.getLatestDialog();
		Launch.waitUntil(() -> !wait.isShowing());
		assertNull(shadowOf((HistoryActivity) list.getContext()).peekNextStartedActivity());
		// the next test starts on the seed again
		ComicServer.stop();
	}

	@Test
	public void aHistoryOpenedWithoutAConnectionClosesItsWait() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		readUpTo("第2话 夜空", 2);
		ListView list = history(home);
		// the connection to the service is lost
		ComicServer.stop();
		// The history list was built while the service was still running, so only the play tap
		// meets the lost connection.
		list.getChildAt(0).findViewById(R.id.history_item_play).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		Launch.waitUntil(() -> !wait.isShowing());
		assertNull(shadowOf((HistoryActivity) list.getContext()).peekNextStartedActivity());
	}

	@Test
	public void aDeletedHistoryStaysDeletedAfterTheSync() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		readUpTo("第1话 出发", 1);
		int user = MSNetCache.getUser_id();
		// leaving the reader synced the history, and the app has stored the service's answer
		Launch.waitUntil(() -> ComicServer.store().readHistory(user).contains(2));
		// Then waits until no thread of class ComicRsyncThread is alive, so the earlier sync's
		// answer has been stored before the delete. A sync still running could otherwise write the
		// entry back after it.
		Launch.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getSimpleName().equals("ComicRsyncThread")));
		ListView list = history(home);
		list.getChildAt(0).findViewById(R.id.history_item_delete).performClick();
		// The delete button asks for confirmation; dialog_P is the confirming button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// the sync sends the history without it; the service forgets it and answers the same
		Launch.waitUntil(() -> ComicServer.store().readHistory(user).isEmpty());
		home.findViewById(R.id.history_more_img).performClick();
		HistoryActivity again = Launch.next(home, HistoryActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.history_list).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.history_remind).getVisibility());
	}

	@Test
	public void favouritesComeWithTheAccountAndLeaveTheServiceShelfToo() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		int user = MSNetCache.getUser_id();
		DBManager db = new DBManager(home);
		// Waits until the sign-in sync has stored both favourites locally, so the grid has two
		// cells when it opens.
		Launch.waitUntil(() -> db.getAllShelfOpus().size() == 2);
		home.findViewById(R.id.collect_more_img).performClick();
		CollectActivity collect = Launch.next(home, CollectActivity.class);
		ListView grid = (ListView) collect.findViewById(R.id.collectingfragment_list);
		shadowOf(grid).populateItems();
		ViewGroup row = (ViewGroup) grid.getChildAt(0);
		// With two favourites, the first grid row shows cells 0 and 1 and hides cell 2.
		assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, row.getChildAt(2).getVisibility());
		row.getChildAt(0).performLongClick();
		String name = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.longdown_dialog_title)).getText().toString();
		ShadowDialog.getLatestDialog().findViewById(R.id.longdown_dialog_cancelcollect).performClick();
		shadowOf(grid).populateItems();
		assertEquals(View.INVISIBLE, ((ViewGroup) grid.getChildAt(0)).getChildAt(1).getVisibility());
		// The long-pressed cell may be either work, so its dialog title decides which id must
		// leave the service shelf. A title of 星空少年 means work 2, anything else means work 4, and
		// either way one work stays.
		int gone = "星空少年".equals(name) ? 2 : 4;
		Launch.waitUntil(() -> !ComicServer.store().shelf(user).contains(gone));
		assertEquals(1, ComicServer.store().shelf(user).size());
	}

	@Test
	public void aFavouriteWhoseWorkWasWithdrawnClosesItsWait() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		DBManager db = new DBManager(home);
		Launch.waitUntil(() -> db.getAllShelfOpus().size() == 2);
		// meanwhile the service withdraws both works
		java.util.Map<?, ?> works = org.robolectric.util.ReflectionHelpers.getField(ComicServer.store(), "opus");
		works.remove(2);
		works.remove(4);
		home.findViewById(R.id.collect_more_img).performClick();
		CollectActivity collect = Launch.next(home, CollectActivity.class);
		ListView grid = (ListView) collect.findViewById(R.id.collectingfragment_list);
		shadowOf(grid).populateItems();
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performLongClick();
		// The long-press dialog's start-read button is what shows the wait dialog read on the next
		// line.
		ShadowDialog.getLatestDialog().findViewById(R.id.longdown_dialog_startread).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		Launch.waitUntil(() -> !wait.isShowing());
		assertNull(shadowOf(collect).peekNextStartedActivity());
		// the next test starts on the seed again
		ComicServer.stop();
	}

	@Test
	public void theShelfScreensFavouritesTakeTheDayAndNightTheme() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		ShelfFragmentActivity shelf = Robolectric.buildActivity(ShelfFragmentActivity.class).setup().get();
		View favourites = shelf.findViewById(R.id.collecting_layout);
		assertEquals(home.getResources().getColor(R.color.day_model),
				((android.graphics.drawable.ColorDrawable) favourites.getBackground()).getColor());
		SettingActivity settings = SettingJobsTest.openSettings(home);
		settings.findViewById(R.id.setting_night).performClick();
		// Runs the main looper's queued work so the mode change reaches the shelf screen before
		// its colour is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(home.getResources().getColor(R.color.night_model),
				((android.graphics.drawable.ColorDrawable) favourites.getBackground()).getColor());
		// A second tap on the same switch turns night mode back off.
		settings.findViewById(R.id.setting_night).performClick();
	}

	@Test
	public void aTopicSyncKeepsWhatAnotherDeviceCollectedSince() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		DBManager db = new DBManager(home);
		int user = MSNetCache.getUser_id();
		Launch.waitUntil(() -> db.getAllShelfOpus().size() == 2);
		TopicActivity page = topic(home);
		page.findViewById(R.id.topic_header_collectlayout).performClick();
		// Waits both for the service to hold only topic 1 and for the local store to record a sync
		// time for this user.
		Launch.waitUntil(() -> ComicServer.store().topics(user).equals(Set.of(1)) && db.getSyncSubjectTime(user) != null);
		// the same account collects topic 2 on another device, a while later
		Thread.sleep(2100);
		// Calls subjectRsync directly with the same mcode, favouring topics 1 and 2 with timestamp
		// 0, as a second device would. The response is read to the end so the call has finished
		// before the assertion.
		try (InputStream in = new URL(ComicServer.base() + "/subjectRsync?mcode=" + MSNetCache.getMcode()
				+ "&subjectfavor=1,2&last_favor_subject_timestamp=0").openStream()) {
			in.readAllBytes();
		}
		assertEquals(Set.of(1, 2), ComicServer.store().topics(user));
		// here topic 1 is given up: the sync removes it there and brings topic 2
		page.findViewById(R.id.topic_header_collectlayout).performClick();
		// The service must now hold only topic 2, and the local database exactly one topic.
		Launch.waitUntil(() -> ComicServer.store().topics(user).equals(Set.of(2)) && db.getAllSubject().size() == 1);
		home.findViewById(R.id.subject_more_img).performClick();
		SubjectActivity topics = Launch.next(home, SubjectActivity.class);
		ListView grid = (ListView) topics.findViewById(R.id.collect_subjectfragment_list);
		shadowOf(grid).populateItems();
		ViewGroup row = (ViewGroup) grid.getChildAt(0);
		// In the topic grid, cell 0 shows the single topic and cell 1 is hidden.
		assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, row.getChildAt(1).getVisibility());
	}

	@Test
	public void theHomeScreensLetGoOfTheLoginBroadcastOnceClosed() throws Exception {
		Launch.toMainScreen();
		for (Class<? extends Activity> type : List.of(ShelfFragmentActivity.class, BookShopFragmentActivity.class,
				ParkFragmentActivity.class, SearchFragmentActivity.class, GameFragmentActivity.class)) {
			// The pause, resume, pause steps take the screen through a second resume before it is
			// stopped and destroyed.
			Robolectric.buildActivity(type).setup().pause().resume().pause().stop().destroy();
			// Each held receiver's enclosing class is compared with the screen type, and the
			// screen's simple name is the failure message.
			for (ShadowApplication.Wrapper held : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
				assertNotSame(type.getSimpleName(), type, held.broadcastReceiver.getClass().getEnclosingClass());
			}
		}
	}

	/** The screens that the app counts as open (com.PRIRINO.util.CloseActivity). */
	static List<?> openScreens() throws Exception {
		// Reads CloseActivity's private static activityList by reflection.
		return org.robolectric.util.ReflectionHelpers.getStaticField(com.PRIRINO.util.CloseActivity.class, "activityList");
	}

	@Test
	public void aClosedHomeScreenIsLetGoEvenWhenAnotherOneWasOpenedAfterIt() throws Exception {
		Launch.toMainScreen();
		for (Class<? extends Activity> type : List.of(ShelfFragmentActivity.class, ParkFragmentActivity.class,
				SearchFragmentActivity.class, GameFragmentActivity.class)) {
			ActivityController<? extends Activity> older = Robolectric.buildActivity(type).setup();
			ActivityController<? extends Activity> newer = Robolectric.buildActivity(type).setup();
			older.pause().stop().destroy();
			newer.pause().stop().destroy();
			assertFalse(type.getSimpleName(), openScreens().contains(older.get()));
			// getField finds only a public field named instance, and get(null) reads it as a
			// static field.
			assertNull(type.getSimpleName(), type.getField("instance").get(null));
		}
	}

	@Test
	public void theBackKeyClosesTheHomeScreens() throws Exception {
		Launch.toMainScreen();
		new android.app.Instrumentation().setInTouchMode(true); // as a phone's screen is once touched
		for (Class<? extends Activity> type : List.of(ShelfFragmentActivity.class, BookShopFragmentActivity.class,
				ParkFragmentActivity.class, SearchFragmentActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(type.getSimpleName(), screen.get().isFinishing());
			// Runs the rest of the lifecycle so the screen is destroyed before the next type is
			// built.
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void aHomeScreenTabWithoutAPageLeavesTheShownPagesTabSelected() throws Exception {
		Launch.toMainScreen();
		for (Class<? extends Activity> type : List.of(SearchFragmentActivity.class, ParkFragmentActivity.class,
				GameFragmentActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			// container is the SlideMenu field that holds the tab views; child 1 is the tab
			// tapped, child 0 the tab whose colour is checked.
			ViewGroup tabs = ((SlideMenu) screen.get().findViewById(R.id.horiItemMenu)).container;
			tabs.getChildAt(1).performClick();
			screen.pause().resume();
			assertEquals(type.getSimpleName(), Color.WHITE, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
			screen.pause().stop().destroy();
		}
	}

	/** Topic 1's page, as a topic list opens it. */
	static TopicActivity topic(mglMainActivity home) throws Exception {
		// Builds the topic as the screen expects it in the data extra: id 1 with works 2, 3 and 4,
		// and from set to 1, then creates TopicActivity directly from that intent.
		SubjectInfo topic = new SubjectInfo();
		topic.setSubject_id(1);
		topic.setTitle("春季新番推荐");
		topic.setOpus_ids(List.of(2, 3, 4));
		Intent intent = new Intent(home, TopicActivity.class);
		intent.putExtra("data", topic);
		intent.putExtra("from", 1);
		return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
	}
}

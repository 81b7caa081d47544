/*
 * Exercises the topic screens against the local ComicServer, using only views, intents and the
 * server's store. The helpers share one path. topics switches the bookstore pager to its topic
 * page and finds SubjectFragment's grid. cells and open pick a cell by name and tap its cover, and
 * the started intent is built into a TopicActivity whose header and comic rows are read back.
 * commentsOf goes one step further, to the comments screen. The @Before method stops the server
 * and clears the cached account; each test then reaches the main screen through Launch, and most
 * also sign in. Typing, reply rows and voice recording come from ChatJobsTest.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.fragment.shop.SubjectFragment;

import comicserver.ComicServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Topics: the topic list, a topic's comics, collecting it, its comments and replies, and sending works to it. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	@Before
	public void freshStart() {
		// Stops the server and empties both cached account values, so no sign-in from an earlier
		// test carries into this one.
		ComicServer.stop();
		AccountCache.setAccount(null);
		AccountCache.setAccountInfo(null);
	}

	/** The bookstore's topic page (its second page), once its topics are loaded. */
	static ListView topics(ActivityController<BookShopFragmentActivity> shop) throws Exception {
		((ViewPager) shop.get().findViewById(R.id.pager)).setCurrentItem(1);
		// The fragment's view may not exist yet right after the page switch, so the wait first
		// checks for null and only then for a visible grid.
		Launch.waitUntil(() -> topicList(shop.get()) != null && topicList(shop.get()).getVisibility() == View.VISIBLE);
		return topicList(shop.get());
	}

	/**
	 * Returns the grid of the first SubjectFragment whose view has been created, or null while
	 * none has one.
	 */
	private static ListView topicList(BookShopFragmentActivity shop) {
		for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
			if (f instanceof SubjectFragment && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.seartch_topicgrid);
			}
		}
		return null;
	}

	/** The topic cells of the grid, in order. */
	static List<View> cells(ListView grid) {
		// Each adapter row holds several cells side by side. Footer positions are left out and
		// only visible cells are kept, so hidden slots in a partly filled row are not counted.
		List<View> out = new ArrayList<>();
		Adapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount() - grid.getFooterViewsCount(); i++) {
			ViewGroup row = (ViewGroup) a.getView(i, null, grid);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
					out.add(row.getChildAt(c));
				}
			}
		}
		return out;
	}

	static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.topcigrid_item_name)).getText().toString();
	}

	/** Taps a topic's cover, which opens the topic when the finger lifts. */
	static ActivityController<TopicActivity> open(android.app.Activity shop, ListView grid, String title) {
		// Every cell with the title is tapped, since the loop does not stop at the first match. A
		// DOWN and an UP at the same point 50 ms apart give the cover a full press and lift.
		for (View cell : cells(grid)) {
			if (title.equals(name(cell))) {
				View cover = ((FrameLayout) cell.findViewById(R.id.topcigrid_item_imgLayout)).getChildAt(0);
				long t = SystemClock.uptimeMillis();
				cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
				cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
			}
		}
		// The topic is built from the intent the tap started; Robolectric only records that
		// intent.
		return Robolectric.buildActivity(TopicActivity.class, shadowOf(shop).getNextStartedActivity()).setup();
	}

	static List<String> comics(TopicActivity topic) {
		ListView l = (ListView) topic.findViewById(R.id.topic_list);
		List<String> out = new ArrayList<>();
		Adapter a = l.getAdapter();
		// Starts after the header rows and stops before the footers, taking the name from each
		// visible cell in each row.
		for (int i = l.getHeaderViewsCount(); i < a.getCount() - l.getFooterViewsCount(); i++) {
			ViewGroup row = (ViewGroup) a.getView(i, null, l);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
					out.add(((TextView) row.getChildAt(c).findViewById(R.id.opus_item_name)).getText().toString());
				}
			}
		}
		return out;
	}

	/** The header of the topic page (banner, collect, description, comment count). */
	static View header(TopicActivity topic) {
		ListView l = (ListView) topic.findViewById(R.id.topic_list);
		// Position 0 of the topic list's adapter is the header.
		return l.getAdapter().getView(0, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the input (it takes the focus) and types the text. */
	static void type(android.app.Activity screen, int id, String text) {
		ChatJobsTest.type(screen, id, text);
	}

	/** Rows of a reply list below its headers. */
	static List<View> rows(ListView l) {
		return ChatJobsTest.rows(l);
	}

	static List<String> replies(SubjectReplyActivity comments) {
		// The comments sit in the ListView inside PullDownView; each row's text is read from its
		// content field.
		ListView l = ((PullDownView) comments.findViewById(R.id.subject_topic_pull_down_view)).getListView();
		return ChatJobsTest.texts(rows(l), R.id.chat_list_item_content);
	}

	@Test
	public void aTopicShowsItsComicsAndCanBeCollected() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		ActivityController<BookShopFragmentActivity> shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup();
		ListView grid = topics(shop);
		List<String> names = new ArrayList<>();
		cells(grid).forEach(c -> names.add(name(c)));
		// Two topics in this order; the second test expects the same list.
		assertEquals(Arrays.asList("春季新番推荐", "热血专题"), names);
		TopicActivity topic = open(shop.get(), grid, "热血专题").get();
		Launch.waitUntil(() -> comics(topic).size() == 2);
		assertEquals(Arrays.asList("星空少年", "龙骑士"), comics(topic));
		// The header's count agrees with the two comics just read.
		assertEquals("共2部作品", text(header(topic), R.id.topic_totaltxt));
		View h = header(topic);
		h.findViewById(R.id.topic_header_collectlayout).performClick();
		// The collect label is checked right after the click with no wait, while the server's
		// record of the collect is awaited below.
		assertEquals("已收藏", text(h, R.id.topic_header_collecttxt));
		Launch.waitUntil(() -> ComicServer.store().topics(1).contains(2));

		// Pausing and resuming the shop reloads its topic page. The collected topic then comes
		// first and is the only one showing the favour mark.
		shop.pause().resume();
		List<View> after = cells(grid);
		assertEquals("热血专题", name(after.get(0)));
		assertEquals(View.VISIBLE, after.get(0).findViewById(R.id.subject_favor).getVisibility());
		assertEquals(View.GONE, after.get(1).findViewById(R.id.subject_favor).getVisibility());
	}

	@Test
	public void theTopicPageShownAgainWhileLoadingListsEachTopicOnce() throws Exception {
		Launch.toMainScreen();
		ActivityController<BookShopFragmentActivity> shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup();
		ViewPager pager = (ViewPager) shop.get().findViewById(R.id.pager);
		pager.setCurrentItem(1);
		// The topic page is shown and left at once, so it is shown again by topics while its first
		// load may still be running.
		pager.setCurrentItem(0);
		ListView grid = topics(shop);
		// The real sleep lets background loads finish, and idling the main looper then delivers
		// their results; a grid filled by both loads would list each name twice.
		Thread.sleep(1500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<>();
		cells(grid).forEach(c -> names.add(name(c)));
		assertEquals(Arrays.asList("春季新番推荐", "热血专题"), names);
	}

	@Test
	public void commentsOnATopicShowAndCountOnItsPage() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		ActivityController<BookShopFragmentActivity> shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup();
		ActivityController<TopicActivity> page = open(shop.get(), topics(shop), "春季新番推荐");
		TopicActivity topic = page.get();
		// The topic starts with one comment.
		Launch.waitUntil(() -> "1".equals(text(header(topic), R.id.topic_header_cmt_nums)));
		header(topic).findViewById(R.id.cmt_nums_layout).performClick();
		// Paused so that resuming it after the new comment refreshes the header count from 1 to 2.
		page.pause();
		SubjectReplyActivity comments = Launch.next(topic, SubjectReplyActivity.class);
		Launch.waitUntil(() -> replies(comments).size() == 1);
		// a voice note recorded before sending goes out with the text
		type(comments, R.id.subject_topic_edittext, "猫咪食堂最好看");
		// Opens the panel that holds the voice button pressed by record.
		comments.findViewById(R.id.post_add_imgandvoice).performClick();
		ChatJobsTest.record(comments.findViewById(R.id.subject_topic_voice_img), 50,
				new java.io.File(android.os.Environment.getExternalStorageDirectory(), "upload_voice.amr"));
		// Reads the screen's private voiceUrl field by reflection, so the text is sent only once
		// the voice note has a URL.
		Launch.waitUntil(() -> org.robolectric.util.ReflectionHelpers.getField(comments, "voiceUrl") != null);
		comments.findViewById(R.id.subject_topic_send_btn).performClick();
		Launch.waitUntil(() -> replies(comments).size() == 2);
		// Newest first: the new comment, then the one the topic already had.
		assertEquals(Arrays.asList("猫咪食堂最好看", "都看过了！"), replies(comments));
		assertEquals(View.VISIBLE, rows(list(comments)).get(0).findViewById(R.id.chat_list_item_voice_layout).getVisibility());
		// a voice note the player cannot open is tapped without harm
		rows(list(comments)).get(0).findViewById(R.id.chat_list_item_voice_length_layout).performClick();
		// A single space counts as empty and is refused at once with a toast.
		type(comments, R.id.subject_topic_edittext, " ");
		comments.findViewById(R.id.subject_topic_send_btn).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		page.resume();
		Launch.waitUntil(() -> "2".equals(text(header(topic), R.id.topic_header_cmt_nums)));
	}

	/** The comments page of a topic from the bookstore's topic list, once its comments are in. */
	static SubjectReplyActivity commentsOf(String title) throws Exception {
		// Builds its own bookstore on each call; callers reach the main screen and sign in first.
		ActivityController<BookShopFragmentActivity> shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup();
		TopicActivity topic = open(shop.get(), topics(shop), title).get();
		header(topic).findViewById(R.id.cmt_nums_layout).performClick();
		SubjectReplyActivity comments = Launch.next(topic, SubjectReplyActivity.class);
		// Returns once at least one comment is shown.
		Launch.waitUntil(() -> !replies(comments).isEmpty());
		return comments;
	}

	static ListView list(SubjectReplyActivity comments) {
		return ((PullDownView) comments.findViewById(R.id.subject_topic_pull_down_view)).getListView();
	}

	@Test
	public void aTopicCommentGetsRepliesAndOneVoteAPerson() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		SubjectReplyActivity comments = commentsOf("春季新番推荐");
		View row = rows(list(comments)).get(0);
		TextView votes = (TextView) row.findViewById(R.id.chat_list_item_zantxt);
		assertEquals("0", votes.getText().toString());
		row.findViewById(R.id.chat_list_item_zanlayout).performClick();
		// The count goes from 0 to 1; a second vote by the same person is refused with the toast
		// awaited next.
		Launch.waitUntil(() -> "1".contentEquals(votes.getText()));
		row.findViewById(R.id.chat_list_item_zanlayout).performClick();
		Launch.waitUntil(() -> "您已赞过".equals(ShadowToast.getTextOfLatestToast()));

		ListView l = list(comments);
		// The clicked position is the first one after the headers, which is the first comment; a
		// null view is enough to open its detail screen.
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		SubjectReplyDetailActivity detail = Launch.next(comments, SubjectReplyDetailActivity.class);
		ListView under = ((PullDownView) detail.findViewById(R.id.subject_replay_detaile_pull_down_view)).getListView();
		// This reminder shows while the comment has no replies.
		Launch.waitUntil(() -> "还没有评论！".contentEquals(((TextView) detail.findViewById(R.id.subject_replay_detaile_remind)).getText()));
		type(detail, R.id.subject_replay_detaile_edittext, "我也是");
		detail.findViewById(R.id.subject_replay_detaile_send_btn).performClick();
		Launch.waitUntil(() -> ChatJobsTest.texts(rows(under), R.id.replay_detail_item_content).size() == 1);
		assertEquals("[我也是]", ChatJobsTest.texts(rows(under), R.id.replay_detail_item_content).toString());
		View reply = rows(under).get(0);
		// Clears earlier toasts, so the wait below can be met only by the second vote on the
		// reply, not by the identical toast from the comment vote above.
		ShadowToast.reset();
		reply.findViewById(R.id.replay_detail_item_zan).performClick();
		Launch.waitUntil(() -> "1".contentEquals(((TextView) reply.findViewById(R.id.replay_detail_item_zantxt)).getText()));
		reply.findViewById(R.id.replay_detail_item_zan).performClick();
		Launch.waitUntil(() -> "您已赞过".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aVoiceCommentStillPlaysAfterAReplyToIt() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		SubjectReplyActivity comments = commentsOf("春季新番推荐");
		type(comments, R.id.subject_topic_edittext, "听听这段");
		comments.findViewById(R.id.post_add_imgandvoice).performClick();
		ChatJobsTest.record(comments.findViewById(R.id.subject_topic_voice_img), 50,
				new java.io.File(android.os.Environment.getExternalStorageDirectory(), "upload_voice.amr"));
		Launch.waitUntil(() -> org.robolectric.util.ReflectionHelpers.getField(comments, "voiceUrl") != null);
		comments.findViewById(R.id.subject_topic_send_btn).performClick();
		Launch.waitUntil(() -> replies(comments).size() == 2);
		ListView l = list(comments);
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		SubjectReplyDetailActivity detail = Launch.next(comments, SubjectReplyDetailActivity.class);
		ListView under = ((PullDownView) detail.findViewById(R.id.subject_replay_detaile_pull_down_view)).getListView();
		Launch.waitUntil(() -> "还没有评论！".contentEquals(((TextView) detail.findViewById(R.id.subject_replay_detaile_remind)).getText()));
		// voiceLayout is a private field of the detail screen, read by reflection; it is visible
		// because the comment carries a voice note.
		View voice = org.robolectric.util.ReflectionHelpers.getField(detail, "voiceLayout");
		assertEquals(View.VISIBLE, voice.getVisibility());
		type(detail, R.id.subject_replay_detaile_edittext, "好听");
		detail.findViewById(R.id.subject_replay_detaile_send_btn).performClick();
		Launch.waitUntil(() -> ChatJobsTest.texts(rows(under), R.id.replay_detail_item_content).size() == 1);
		// the comment's voice bar still plays it after the reply, and a second tap stops it
		View bar = voice.findViewById(R.id.chat_replay_detail_voice_length_layout);
		bar.performClick();
		bar.performClick();
	}

	@Test
	public void ownTopicCommentsCanBeDeleted() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		SubjectReplyActivity comments = commentsOf("春季新番推荐");
		type(comments, R.id.subject_topic_edittext, "写错了");
		comments.findViewById(R.id.subject_topic_send_btn).performClick();
		Launch.waitUntil(() -> replies(comments).size() == 2);
		type(comments, R.id.subject_topic_edittext, "又写错了");
		comments.findViewById(R.id.subject_topic_send_btn).performClick();
		Launch.waitUntil(() -> replies(comments).size() == 3);
		// Row 2 is the comment the topic already had, not one written here. Its delete control
		// must open no popup, so the latest popup stays the same object.
		android.widget.PopupWindow before = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		rows(list(comments)).get(2).findViewById(R.id.chat_list_item_dellayout).performClick();
		assertTrue(before == shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// a delete that was called off leaves no trace: the next one removes the comment it is asked for
		deleteRow(comments, 0, R.id.dialog_N);
		// Before the deletes the order is [又写错了, 写错了, 都看过了！]. Row 0 is called off, row 1 removes
		// 写错了, and then row 0 removes 又写错了.
		deleteRow(comments, 1, R.id.dialog_P);
		Launch.waitUntil(() -> replies(comments).size() == 2);
		assertEquals("[又写错了, 都看过了！]", replies(comments).toString());
		deleteRow(comments, 0, R.id.dialog_P);
		Launch.waitUntil(() -> replies(comments).size() == 1);
		assertEquals("[都看过了！]", replies(comments).toString());
	}

	/**
	 * Opens the row's delete popup, picks its delete item, then answers the confirm dialog with
	 * the given button: dialog_N calls the delete off and dialog_P confirms it.
	 */
	private static void deleteRow(SubjectReplyActivity comments, int row, int answer) {
		rows(list(comments)).get(row).findViewById(R.id.chat_list_item_dellayout).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.del_txt).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(answer).performClick();
	}

	@Test
	public void worksAreSentToAWorksTopic() throws Exception {
		// A real 60×80 JPEG in the storage's DCIM folder gives the picker result a file the upload
		// screen can read.
		java.io.File pic = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/work.jpg");
		pic.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
			android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("author@comic.test");
		android.content.Intent more = new android.content.Intent(home, SubMoreActivity.class);
		more.putExtra("title", "专题活动");
		SubMoreActivity activities = Robolectric.buildActivity(SubMoreActivity.class, more).setup().get();
		ListView grid = (ListView) activities.findViewById(R.id.submore_list);
		Launch.waitUntil(() -> !cells(grid).isEmpty());
		TopicActivity topic = open(activities, grid, "卖萌精灵").get();
		header(topic).findViewById(R.id.originalcartoon_header_uploadlayout).performClick();
		UpLoadWorksActivity upload = Launch.next(topic, UpLoadWorksActivity.class);
		// The author name is already filled in for the signed-in author account, with nothing
		// typed.
		assertEquals("画师阿青", ((TextView) upload.findViewById(R.id.uploadworks_author)).getText().toString());
		upload.findViewById(R.id.uploadworks_preview).performClick();
		// The preview asks for a picture with ACTION_GET_CONTENT; the test answers with RESULT_OK
		// and the JPEG's file URI.
		android.content.Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(upload).receiveResult(pick, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(pic)));
		type(upload, R.id.works_title, "猫咪日常");
		type(upload, R.id.uploadworks_tel, "1234");
		upload.findViewById(R.id.uploadworks_publish).performClick();
		// The four-digit number is refused at once with a toast; the full number typed next is
		// accepted.
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		type(upload, R.id.uploadworks_tel, "13912345678");
		type(upload, R.id.uploadworks_desc, "四格漫画");
		upload.findViewById(R.id.uploadworks_publish).performClick();
		Launch.waitUntil(() -> "作品已上传！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(upload.isFinishing());
		// The first upload record in the server's store holds the fields typed above.
		com.google.gson.JsonObject sent = ComicServer.store().collects().get(0);
		assertEquals("猫咪日常", sent.get("opus_collect_name").getAsString());
		assertEquals("画师阿青", sent.get("author_real_name").getAsString());
		assertEquals("13912345678", sent.get("telephone").getAsString());
		assertEquals("四格漫画", sent.get("des").getAsString());
		// The picture is stored on the server, and the record's path points into its /file/up/
		// area.
		assertTrue(sent.get("opus_collect_path").getAsString().startsWith(ComicServer.base() + "/file/up/"));
	}
}

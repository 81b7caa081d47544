/*
 * Drives the app's chat screens under Robolectric against the local ComicServer. Each test reaches
 * the main screen, signs in, opens a board through the chat tab's square, and then acts only
 * through views, popup menus, dialogs and toasts. The static helpers find fragments and list rows,
 * build rows straight from adapters, and pull queued PostService intents from the application
 * shadow so the test can run the service by hand. `ask` sends HTTP queries to the service to set
 * up state as another device would. Results from background work are awaited with Launch.waitUntil
 * or thread-name checks, and assertions rely on the service's seeded boards, posts, tags and ids.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.View.flowlayout.TagFlowLayout;
import com.PRIRINO.fragment.park.SquareFragment;
import com.PRIRINO.service.PostService;
import com.PRIRINO.tabFragment.ChatTabFragment;
import com.google.gson.JsonObject;

import comicserver.ComicServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Boards and posts: the chat tab's square, a board's posts, writing, replying, voting, deleting, reporting, tags. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/** Each test starts on a fresh store, signed out. */
	@Before
	public void freshStart() {
		// The service is stopped before anything else runs, so the first store access in the test
		// starts from its seeded contents rather than from what an earlier test wrote.
		ComicServer.stop();
		// Both the account and its info are cleared, so the account each screen acts as is set
		// only by the Launch.signIn call inside the test; tests that never sign in run signed out.
		AccountCache.setAccount(null);
		AccountCache.setAccountInfo(null);
	}

	/** The square of the chat tab (tab 2 of the main screen), once its boards are loaded. */
	static View square(mglMainActivity home) throws Exception {
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.bottom_layout);
		// The chat tab is chosen by position, as the third child of the bottom RadioGroup, so a
		// change in tab order would break every test that reaches the square.
		tabs.getChildAt(2).performClick();
		// The square counts as loaded once its refrashlayout view is GONE; if loading never ends,
		// this wait never passes, which aSquareWithoutBoardsStopsLoading depends on.
		Launch.waitUntil(() -> squareView(home) != null
				&& squareView(home).findViewById(R.id.refrashlayout).getVisibility() == View.GONE);
		// The view is looked up again rather than kept from the wait, because the fragment is
		// found fresh on each call.
		return squareView(home);
	}

	/**
	 * Walks the activity's fragments for an added ChatTabFragment, then that fragment's children
	 * for a SquareFragment. It returns null until both exist; the wait in `square` relies on this
	 * to treat a tab that is still attaching as not ready.
	 */
	private static View squareView(mglMainActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChatTabFragment && f.isAdded()) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof SquareFragment) {
						return c.getView();
					}
				}
			}
		}
		return null;
	}

	/** Opens the board of that name from the square's grid. */
	static ChatActivity board(mglMainActivity home, String name) throws Exception {
		// Only adapter row 0 is read, and it is a row holding several board cells, so only boards
		// in the first row of the grid can be opened this way.
		ListView grid = (ListView) square(home).findViewById(R.id.square_list);
		// getView with a null convertView builds a fresh row outside the list, and a click on one
		// of its cells still runs the adapter's click handling.
		ViewGroup row = (ViewGroup) grid.getAdapter().getView(0, null, grid);
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView t = (TextView) row.getChildAt(i).findViewById(R.id.new_square_item_name);
			// contentEquals compares against the CharSequence directly. If no cell matches,
			// nothing is clicked and Launch.next finds no ChatActivity to return.
			if (t != null && name.contentEquals(t.getText())) {
				row.getChildAt(i).performClick();
			}
		}
		return Launch.next(home, ChatActivity.class);
	}

	static ListView list(ChatActivity chat) {
		// The board's ListView sits inside the PullDownView, which owns the pull-to-refresh and
		// load-more behaviour the tests trigger through onRefresh and onMore.
		return ((PullDownView) chat.findViewById(R.id.pull_down_view)).getListView();
	}

	/** The board's post rows as the list makes them. */
	static List<View> postRows(ChatActivity chat) {
		ListView l = list(chat);
		List<View> out = new ArrayList<>();
		Adapter a = l.getAdapter();
		// Adapter positions include header and footer rows, so both are skipped. With one header,
		// two posts and one footer, getCount is 4 and i runs over 1 and 2.
		for (int i = l.getHeaderViewsCount(); i < a.getCount() - l.getFooterViewsCount(); i++) {
			// Each row is built fresh from the adapter, so it reflects the adapter's current data
			// rather than what happens to be laid out on screen.
			out.add(a.getView(i, null, l));
		}
		return out;
	}

	/** Text of the posts the board's list shows, each as "content #tag...". */
	static List<String> posts(ChatActivity chat) {
		List<String> out = new ArrayList<>();
		for (View v : postRows(chat)) {
			// Every post row is assumed to have both a content TextView and a tag TagFlowLayout; a
			// row lacking either would throw here.
			StringBuilder s = new StringBuilder(((TextView) v.findViewById(R.id.chat_list_item_content)).getText());
			TagFlowLayout tags = (TagFlowLayout) v.findViewById(R.id.chat_mark_flowlayout);
			for (int t = 0; t < tags.getChildCount(); t++) {
				// A post with content "x" and tags a and b becomes "x #a #b"; a post with no tags
				// is just its content.
				s.append(" #").append(((TextView) tags.getChildAt(t).findViewById(R.id.mark_name_txt)).getText());
			}
			out.add(s.toString());
		}
		return out;
	}

	/** Taps the input (it takes the focus) and types the text. */
	static void type(Activity screen, int id, String text) {
		TextView input = (TextView) screen.findViewById(id);
		// requestFocus alone does not change what the shadow reports as the current focus, so it
		// is also set explicitly for any screen code that reads getCurrentFocus.
		input.requestFocus();
		shadowOf(screen).setCurrentFocus(input);
		input.setText(text);
	}

	/** The PostService intent the screens started last, or null. */
	static Intent startedPost() {
		Intent i;
		// getNextStartedService removes each intent as it reads it, so intents for other services
		// queued before the PostService one are discarded, and a second call never returns the
		// same intent again.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// The first queued intent whose component is PostService is returned; null means none
			// is left in the queue.
			if (PostService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** Opens the post at that index of the board's list, as a tap on its row does. */
	static ChatDetailActivity open(ChatActivity chat, int index) {
		ListView l = list(chat);
		// performItemClick positions count header rows, so the header count is added to the post
		// index. A null view and id 0 are enough for the list's item click listener.
		l.performItemClick(null, index + l.getHeaderViewsCount(), 0);
		return Launch.next(chat, ChatDetailActivity.class);
	}

	/** Rows of a post's page below its header: its pictures, the tag and vote row, the replies. */
	static List<View> rows(ListView l) {
		List<View> out = new ArrayList<>();
		Adapter a = l.getAdapter();
		// Unlike postRows, a null adapter gives an empty list, so this can sit inside a wait that
		// starts before the page has set its adapter.
		for (int i = l.getHeaderViewsCount(); a != null && i < a.getCount() - l.getFooterViewsCount(); i++) {
			out.add(a.getView(i, null, l));
		}
		return out;
	}

	static ListView list(ChatDetailActivity detail) {
		// The post page uses its own PullDownView id, distinct from the board's.
		return ((PullDownView) detail.findViewById(R.id.chat_detail_pull_down_view)).getListView();
	}

	static List<String> texts(List<View> rows, int id) {
		List<String> out = new ArrayList<>();
		for (View v : rows) {
			TextView t = (TextView) v.findViewById(id);
			// Rows without that view are skipped, so with the reply content id only reply rows are
			// kept, and the picture and tag rows drop out.
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	static List<String> replies(ChatDetailActivity detail) {
		// Reply texts in list order, with the post's own rows removed by the id filter.
		return texts(rows(list(detail)), R.id.chatdetail_item_content);
	}

	/** Opens the menu of a post row (delete, or block and report) and returns it. */
	static View menu(View row) {
		// The popup's items depend on who wrote the post: delete is hidden for other people's
		// posts, as ownPostsCanBeDeletedAndOtherPeoplesCannot checks.
		row.findViewById(R.id.chat_list_item_dellayout).performClick();
		// The latest popup window known to the application shadow is taken to be the one this
		// click just opened.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	static void confirm() {
		// dialog_P is taken as the confirming button of the most recent dialog, which is the
		// confirmation the delete, report and similar actions show.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
	}

	@Test
	public void aPostWrittenOnABoardShowsInItsListWithItsTags() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		ChatActivity chat = board(home, "猫咪食堂吧");
		// The board starts with one seeded post; waiting for it ensures the list is loaded before
		// composing.
		Launch.waitUntil(() -> posts(chat).size() == 1);
		chat.findViewById(R.id.chat_post_layout).performClick();
		PostActivity post = Launch.next(chat, PostActivity.class);
		post.findViewById(R.id.post_add_mark_img).performClick();
		// The tag screen is started for a result, so its request intent is peeked here, before
		// Launch.next consumes it. The intent is needed later to hand the result back by hand.
		Intent toMarks = shadowOf(post).peekNextStartedActivityForResult().intent;
		AddMarkActivity marks = Launch.next(post, AddMarkActivity.class);
		TagFlowLayout hot = (TagFlowLayout) marks.findViewById(R.id.hot_mark_flowlayout);
		Launch.waitUntil(() -> hot.getChildCount() == 3);
		// The third hot tag is picked by position. Its name is read back through hotName when
		// asserting, so the test does not depend on which tag lands in that slot.
		hot.getChildAt(2).performClick();
		type(marks, R.id.mark_add_edit, "美食");
		marks.findViewById(R.id.add_mark_img).performClick();
		TagFlowLayout mine = (TagFlowLayout) marks.findViewById(R.id.my_mark_flowlayout);
		// Two of my tags are expected: the hot tag just picked and the one typed in.
		Launch.waitUntil(() -> mine.getChildCount() == 2);
		marks.findViewById(R.id.mark_commit).performClick();
		// Robolectric does not pass a finished activity's result back to its caller, so the tag
		// screen's result code and intent are delivered to the composer here.
		shadowOf(post).receiveResult(toMarks, shadowOf(marks).getResultCode(), shadowOf(marks).getResultIntent());
		type(post, R.id.post_cont_edit, "鱼汤的颜色真好看");
		post.findViewById(R.id.post_send_btn).performClick();
		// Started services do not run on their own here, so the queued PostService intent is run
		// through create and startCommand to send the post.
		Robolectric.buildService(PostService.class, startedPost()).create().startCommand(0, 1);
		Launch.waitUntil(() -> "评论成功..请刷新查看".equals(ShadowToast.getTextOfLatestToast()));
		// The list does not update after sending until it is refreshed.
		chat.onRefresh();
		Launch.waitUntil(() -> posts(chat).size() == 2);
		// The new post is listed first, ahead of the seeded one, with its tags in pick order: the
		// hot tag, then the typed one.
		assertEquals(Arrays.asList("鱼汤的颜色真好看 #" + hotName(hot, 2) + " #美食", "画的时候参考了家里的菜谱。 #同人"), posts(chat));
	}

	private static String hotName(TagFlowLayout tags, int i) {
		return ((TextView) tags.getChildAt(i).findViewById(R.id.mark_name_txt)).getText().toString();
	}

	@Test
	public void emptyPostsAreRefusedOnTheScreen() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		// This image opens a separate board whose composer requires a title, while the board in
		// the first test posts without one.
		square(home).findViewById(R.id.my_chart_center_img).performClick();
		ChatActivity general = Launch.next(home, ChatActivity.class);
		general.findViewById(R.id.chat_post_layout).performClick();
		PostActivity post = Launch.next(general, PostActivity.class);
		type(post, R.id.post_cont_edit, "大家好");
		post.findViewById(R.id.post_send_btn).performClick();
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		type(post, R.id.post_title_edit, "打个招呼");
		// Content of spaces only is refused like empty content, so the check is on trimmed text.
		type(post, R.id.post_cont_edit, "   ");
		post.findViewById(R.id.post_send_btn).performClick();
		assertEquals("您还没有填写内容哦~", ShadowToast.getTextOfLatestToast());
		// Neither refusal may reach the service, so no PostService intent may be queued.
		assertNull(startedPost());
	}

	@Test
	public void aReplyShowsUnderThePostAndUnderTheReplyItAnswers() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		ChatActivity chat = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		ChatDetailActivity detail = open(chat, 0);
		// The seeded post already has one reply; waiting for it ensures the page has loaded before
		// replying.
		Launch.waitUntil(() -> replies(detail).size() == 1);
		type(detail, R.id.chatdetail_edittext, "第4话什么时候出？");
		detail.findViewById(R.id.chatdetail_send_btn).performClick();
		Launch.waitUntil(() -> replies(detail).size() == 2);
		assertEquals(Arrays.asList("同意！", "第4话什么时候出？"), replies(detail));
		// Row 0 below the header is the tag and vote row, so row 1 is the seeded reply and row 2
		// is the one just sent.
		rows(list(detail)).get(2).findViewById(R.id.chatdetail_list_item_dellayout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.del_txt)
				.performClick();
		confirm();
		Launch.waitUntil(() -> replies(detail).size() == 1);

		View first = rows(list(detail)).get(1);
		// The response area of a reply opens that reply's own thread, which has one seeded answer.
		first.findViewById(R.id.chatdetail_list_item_responselayout).performClick();
		ChatReplayDetailActivity thread = Launch.next(detail, ChatReplayDetailActivity.class);
		ListView under = ((PullDownView) thread.findViewById(R.id.chatreplay_detaile_pull_down_view)).getListView();
		Launch.waitUntil(() -> texts(rows(under), R.id.replay_detail_item_content).size() == 1);
		type(thread, R.id.chatreplay_detaile_edittext, "我也同意");
		thread.findViewById(R.id.chatreplay_detaile_send_btn).performClick();
		// The thread's list is reread on every check, since sending reloads it.
		Launch.waitUntil(() -> texts(rows(under), R.id.replay_detail_item_content).size() == 2);
		assertEquals(Arrays.asList("握手。", "我也同意"), texts(rows(under), R.id.replay_detail_item_content));
	}

	@Test
	public void thePlusOnAPostsPageOpensItsPanelBeforeAnythingIsTyped() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		ChatActivity chat = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		ChatDetailActivity detail = open(chat, 0);
		// The panel must show on the first tap, while the input is still empty.
		detail.findViewById(R.id.post_add_imgandvoice).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.chatdetail_bottom_imgandbiaoqing_layout).getVisibility());
	}

	@Test
	public void aVoteCountsOnce() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		ChatActivity chat = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		View row = postRows(chat).get(0);
		// The TextView belongs to a row built outside the list, and its text updating shows the
		// vote handler updates the row it was bound to.
		TextView votes = (TextView) row.findViewById(R.id.chat_list_item_zantxt);
		assertEquals("0", votes.getText().toString());
		row.findViewById(R.id.chat_list_item_zanlayout).performClick();
		Launch.waitUntil(() -> "1".contentEquals(votes.getText()));
		row.findViewById(R.id.chat_list_item_zanlayout).performClick();
		// A second vote is refused with a toast, and the count stays at 1.
		Launch.waitUntil(() -> "您已赞过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", votes.getText().toString());
		ChatDetailActivity detail = open(chat, 0);
		Launch.waitUntil(() -> replies(detail).size() == 1);
		// Only the post's vote row carries this id, so the list holds the post's count alone.
		assertEquals("[1]", texts(rows(list(detail)), R.id.chatdetail_zantxt).toString());
		View reply = rows(list(detail)).get(1);
		TextView replyVotes = (TextView) reply.findViewById(R.id.chatdetail_list_item_zantxt);
		reply.findViewById(R.id.chatdetail_list_item_zanlayout).performClick();
		Launch.waitUntil(() -> "1".contentEquals(replyVotes.getText()));
		// The toast from the post's second vote is cleared first, so the next wait can only pass
		// on the refusal for the reply.
		ShadowToast.reset();
		reply.findViewById(R.id.chatdetail_list_item_zanlayout).performClick();
		Launch.waitUntil(() -> "您已赞过".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ownPostsCanBeDeletedAndOtherPeoplesCannot() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		ChatActivity chat = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		// The signed-in account did not write the board's only post, so the menu hides delete.
		assertEquals(View.GONE, menu(postRows(chat).get(0)).findViewById(R.id.del_txt).getVisibility());
		ChatDetailActivity detail = open(chat, 0);
		Launch.waitUntil(() -> replies(detail).size() == 1);
		// The post's delete icon sits in row 0 of the page; it still asks for confirmation before
		// refusing.
		rows(list(detail)).get(0).findViewById(R.id.chatdetail_item_delimg).performClick();
		confirm();
		assertEquals("不允许删除别人帖子", ShadowToast.getTextOfLatestToast());

		// Signing in again without restarting the app, then reopening the board from the main
		// screen, shows the same post as seen by its author.
		Launch.signIn("reader@comic.test");
		ChatActivity mine = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(mine).size() == 1);
		menu(postRows(mine).get(0)).findViewById(R.id.del_txt).performClick();
		confirm();
		Launch.waitUntil(() -> posts(mine).isEmpty());
		mine.onRefresh();
		// After a refresh the empty board shows its empty-state text in chat_remind instead of
		// rows.
		Launch.waitUntil(() -> "您还没有评论！".contentEquals(((TextView) mine.findViewById(R.id.chat_remind)).getText()));
		assertTrue(posts(mine).isEmpty());
	}

	@Test
	public void deletingAPostAlreadyGoneReportsTheFailure() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		ChatActivity mine = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(mine).size() == 1);
		// the same account deletes the post on another device first
		ask("commentDel?comment_id=1");
		menu(postRows(mine).get(0)).findViewById(R.id.del_txt).performClick();
		confirm();
		// After confirming, the latest dialog is the one the screen shows while its delete runs.
		// It is kept so the test can check that the failure closes it.
		android.app.Dialog wait = ShadowDialog.getLatestDialog();
		Launch.waitUntil(() -> "删除失败...".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!wait.isShowing());
	}

	@Test
	public void aReportReachesTheService() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		ChatActivity chat = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		// The report item of another person's post opens the report screen for that post and its
		// author.
		menu(postRows(chat).get(0)).findViewById(R.id.report_txt).performClick();
		ReportUserActivity report = Launch.next(chat, ReportUserActivity.class);
		report.findViewById(R.id.radio_btn2).performClick();
		type(report, R.id.reportuser_et_content, "一直发广告");
		type(report, R.id.report_user_et_phone, "12812345678");
		report.findViewById(R.id.commit).performClick();
		// The screen checks the phone number itself, so the first number is refused without
		// contacting the service.
		assertEquals("电话号码填写不正确!", ShadowToast.getTextOfLatestToast());
		type(report, R.id.report_user_et_phone, "13812345678");
		report.findViewById(R.id.commit).performClick();
		Launch.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful report closes the screen.
		assertTrue(report.isFinishing());
		List<JsonObject> reports = ComicServer.store().reports();
		assertEquals(1, reports.size());
		JsonObject r = reports.get(0);
		// The stored report records the post, its author, the type from the second radio button,
		// the description and the accepted number, all as strings.
		assertEquals("1", r.get("feed_comment_id").getAsString());
		assertEquals("1", r.get("feed_dest_user_id").getAsString());
		assertEquals("2", r.get("feed_type").getAsString());
		assertEquals("一直发广告", r.get("feed_desc").getAsString());
		assertEquals("13812345678", r.get("feed_mobile").getAsString());
	}

	@Test
	public void tagsLeadToThePostsThatCarryThem() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		ChatActivity chat = board(home, "星空少年吧");
		chat.findViewById(R.id.mark_search_img).performClick();
		SearchMarkActivity search = Launch.next(chat, SearchMarkActivity.class);
		TagFlowLayout hot = (TagFlowLayout) search.findViewById(R.id.hot_mark_flowlayout);
		TagFlowLayout mine = (TagFlowLayout) search.findViewById(R.id.my_mark_flowlayout);
		// Hot and personal tags load separately, so both counts are awaited together.
		Launch.waitUntil(() -> hot.getChildCount() == 3 && mine.getChildCount() == 1);
		assertEquals("求更新", hotName(mine, 0));
		int same = -1;
		for (int i = 0; i < 3; i++) {
			// The loop keeps the last index whose name matches. If no hot tag matched, same stays
			// -1 and getChildAt returns null, so the click below would throw.
			same = "同人".equals(hotName(hot, i)) ? i : same;
		}
		hot.getChildAt(same).performClick();
		ChatMarkActivity tagged = Launch.next(search, ChatMarkActivity.class);
		ListView l = ((PullDownView) tagged.findViewById(R.id.chat_mark_pulldown)).getListView();
		Launch.waitUntil(() -> texts(rows(l), R.id.other_list_item_content).size() == 1);
		assertEquals("[画的时候参考了家里的菜谱。]", texts(rows(l), R.id.other_list_item_content).toString());
		// after a refresh the shown post still carries one avatar
		tagged.onRefresh();
		// The tag page loads in a Thread subclass, so waiting until no live thread's class name
		// ends with that inner class name means the refresh's load has finished.
		Launch.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("ChatMarkActivity$GetCommentByMark")));
		// The laid-out children are used here, not fresh adapter views, because what is checked is
		// the row the list rebinds after the refresh; the wait also covers any pending layout
		// pass.
		Launch.waitUntil(() -> l.getChildCount() > l.getHeaderViewsCount() && !l.isLayoutRequested());
		View shown = l.getChildAt(l.getHeaderViewsCount());
		assertEquals(1, ((ViewGroup) shown.findViewById(R.id.other_head)).getChildCount());
	}

	@Test
	public void myBoardsAreTheBoardsOfTheComicsOnTheShelf() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		// square_more on the square opens the list of the account's boards.
		square(home).findViewById(R.id.square_more).performClick();
		MyChartActivity mineBoards = Launch.next(home, MyChartActivity.class);
		ListView l = (ListView) mineBoards.findViewById(R.id.collectingfragment_list);
		Launch.waitUntil(() -> l.getAdapter() != null);
		ViewGroup row = (ViewGroup) l.getAdapter().getView(0, null, l);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView t = (TextView) row.getChildAt(i).findViewById(R.id.collect_item_name);
			// A row has fixed cells, and those without a board are hidden, so only visible cells
			// with a name count.
			if (row.getChildAt(i).getVisibility() == View.VISIBLE && t != null) {
				names.add(t.getText().toString());
			}
		}
		assertEquals(Arrays.asList("星空少年吧", "校园物语吧"), names);
	}

	@Test
	public void aSquareWithoutBoardsStopsLoading() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		((Map<?, ?>) ReflectionHelpers.getField(ComicServer.store(), "pubs")).clear();
		assertEquals(View.GONE, square(home).findViewById(R.id.my_chart_hint_layout).getVisibility());
	}

	@Test
	public void aPostWhoseAuthorIsGoneOpensNothing() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		// the author of the board's only post has left
		((Map<?, ?>) ReflectionHelpers.getField(ComicServer.store(), "users")).remove(1);
		ChatActivity chat = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		View row = postRows(chat).get(0);
		row.findViewById(R.id.chat_list_item_responselayout).performClick();
		row.findViewById(R.id.chat_list_item_title).performClick();
		row.findViewById(R.id.chat_list_item_dellayout).performClick();
		// None of the three taps on the row may start a screen once the author is missing.
		assertNull(shadowOf(chat).getNextStartedActivity());
	}

	@Test
	public void blockingAUserHidesTheirPosts() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		square(home).findViewById(R.id.my_chart_center_img).performClick();
		ChatActivity general = Launch.next(home, ChatActivity.class);
		Launch.waitUntil(() -> posts(general).size() == 1);
		// The general board's single seeded post carries one tag.
		assertEquals("[新人报到。 #吐槽]", posts(general).toString());
		menu(postRows(general).get(0)).findViewById(R.id.shield_txt).performClick();
		Launch.waitUntil(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
		// Blocking the author removes their posts from the list, leaving the empty-state text.
		Launch.waitUntil(() -> "您还没有评论！".contentEquals(((TextView) general.findViewById(R.id.chat_remind)).getText()));
		assertTrue(posts(general).isEmpty());
	}

	/** Asks the service directly, as the signed-in account (another device of it). */
	static void ask(String query) throws Exception {
		// The query must already contain a "?", since the account's mcode is appended with "&";
		// every caller passes "name?params".
		try (java.io.InputStream in = new java.net.URL(ComicServer.base() + "/" + query + "&mcode="
				+ com.PRIRINO.cache.MSNetCache.getMcode()).openStream()) {
			// The whole response is read so the request has completed before the test goes on.
			in.readAllBytes();
		}
	}

	static void waitForThreads(String suffix) throws Exception {
		// Live threads are matched by class name suffix, which works because the screens load in
		// named Thread subclasses.
		Launch.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith(suffix)));
		// Results those threads post to the main thread run only when the main looper is idled, so
		// assertions see the updated lists.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aBoardAndATagPageThroughAllTheirPostsOnce() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		for (int n = 1; n <= 20; n++) {
			// Contents post1 to post20 are distinct, so a duplicated row would show in the HashSet
			// size. The later counts of 21 are these 20 plus the one post the board and the tag
			// already show.
			ask("commentSend?pub_id=3&mark_ids=2&comment_content=post" + n);
		}
		ChatActivity chat = board(home, "猫咪食堂吧");
		// The first page holds 20 posts, so the 21st arrives only through onMore.
		Launch.waitUntil(() -> posts(chat).size() == 20);
		// scrolling to the end twice while the next page is on its way
		chat.onMore();
		// The second onMore comes while the first page request is still running; the board must
		// end with the 21 posts once, not with a page added twice.
		chat.onMore();
		waitForThreads("ChatActivity$GetCommentThread");
		assertEquals(21, posts(chat).size());
		// Equal list and set sizes mean no post text appears twice.
		assertEquals(21, new java.util.HashSet<>(posts(chat)).size());

		chat.findViewById(R.id.mark_search_img).performClick();
		SearchMarkActivity search = Launch.next(chat, SearchMarkActivity.class);
		TagFlowLayout hot = (TagFlowLayout) search.findViewById(R.id.hot_mark_flowlayout);
		Launch.waitUntil(() -> hot.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			if ("同人".equals(hotName(hot, i))) {
				hot.getChildAt(i).performClick();
			}
		}
		ChatMarkActivity tagged = Launch.next(search, ChatMarkActivity.class);
		ListView l = ((PullDownView) tagged.findViewById(R.id.chat_mark_pulldown)).getListView();
		// The tag page's first page also holds 20 of the 21.
		Launch.waitUntil(() -> rows(l).size() == 20);
		tagged.onMore();
		tagged.onMore();
		waitForThreads("ChatMarkActivity$GetCommentByMark");
		List<String> shown = texts(rows(l), R.id.other_list_item_content);
		assertEquals(21, shown.size());
		assertEquals(21, new java.util.HashSet<>(shown).size());
	}

	@Test
	public void aPostOpenedWithoutItsIdLinksToItselfAndKeepsOneHeader() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		// The other account votes for reply 1 through the service first, giving it one vote before
		// the reader looks.
		ask("commentReplyUpDown?reply_id=1&type=1");
		Launch.signIn("reader@comic.test");
		ChatActivity chat = board(home, "星空少年吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		ListView board = list(chat);
		// The row is clicked directly, not through open, because the started intent is taken and
		// changed here instead of being handed to Launch.next.
		board.performItemClick(null, board.getHeaderViewsCount(), 0);
		// the ticket page opens a post with the post alone
		Intent opened = shadowOf(chat).getNextStartedActivity();
		// With its post id extra removed, the page must find the post from the rest of the intent.
		opened.removeExtra("commentid");
		// setup runs the new activity through create, start and resume.
		ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, opened).setup().get();
		Launch.waitUntil(() -> replies(detail).size() == 1);
		detail.findViewById(R.id.function_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.copy_address).performClick();
		android.content.ClipboardManager clip = (android.content.ClipboardManager) detail
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// The clipboard text is the assertion message, so a failure shows what was copied.
		assertTrue(clip.getText().toString(), clip.getText().toString().endsWith("comment_id=1"));

		rows(list(detail)).get(1).findViewById(R.id.chatdetail_list_item_responselayout).performClick();
		ChatReplayDetailActivity thread = Launch.next(detail, ChatReplayDetailActivity.class);
		// The thread's vote count view exists only once its header has loaded, so the wait is for
		// the view itself.
		Launch.waitUntil(() -> thread.findViewById(R.id.chat_replay_detail_zantxt) != null);
		TextView likes = (TextView) thread.findViewById(R.id.chat_replay_detail_zantxt);
		// The count starts at 1 from the other account's vote cast through ask.
		assertEquals("1", likes.getText().toString());
		thread.findViewById(R.id.chat_replay_detail_zan).performClick();
		// The vote is sent in a thread of that inner class; waiting for it and idling the main
		// looper lets the count update.
		waitForThreads("ChatReplayDetailActivity$ReplyUpDownThreadHeader");
		assertEquals("2", likes.getText().toString());

		// The header count before the refresh must be the same after it, so a refresh may not add
		// a second header.
		int headers = list(detail).getHeaderViewsCount();
		detail.onRefresh();
		waitForThreads("ChatDetailActivity$GetCommentThread");
		assertEquals(headers, list(detail).getHeaderViewsCount());
		assertEquals(Arrays.asList("同意！"), replies(detail));
	}

	/** Holds the mic button for the given time while what the microphone records reaches the given files, then lets go. */
	static void record(View mic, long held, java.io.File... recordings) throws Exception {
		// Both events share the down time t; the up event is stamped t plus held, matching the
		// real time spent sleeping.
		long t = android.os.SystemClock.uptimeMillis();
		mic.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The screen takes the length from the clock, so the hold is a real sleep, not looper
		// time.
		Thread.sleep(held);
		for (java.io.File f : recordings) {
			f.getParentFile().mkdirs();
			// The files start with the standard AMR header and are written while the button is
			// still down, so they exist when the release reads them; parent folders are made
			// first.
			java.nio.file.Files.write(f.toPath(), "#!AMR\n0123456789".getBytes("UTF-8"));
		}
		mic.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + held, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		// Work the release posts to the main thread runs during these 300 ms of looper time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
	}

	@Test
	public void aVoicePostShowsItsLength() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		ChatActivity chat = board(home, "猫咪食堂吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		chat.findViewById(R.id.chat_post_layout).performClick();
		PostActivity post = Launch.next(chat, PostActivity.class);
		type(post, R.id.post_cont_edit, "听我说");
		post.findViewById(R.id.post_add_imgorvoice).performClick();
		// What the microphone recorded, in the file the screen records to and the service sends (one file on a
		// phone; here the service keeps the storage folder of the first test that loaded it).
		java.lang.reflect.Field sent = PostService.class.getDeclaredField("FILE_PATH");
		sent.setAccessible(true);
		// The length is taken from the wall clock: the button is held for 2 s.
		record(post.findViewById(R.id.post_send_voice_img), 2000, new java.io.File(
				android.os.Environment.getExternalStorageDirectory(), "upload_voice.amr"), new java.io.File((String) sent.get(null)));
		// A 2 s hold is shown as "2'".
		assertEquals("2'", ((TextView) post.findViewById(R.id.post_voice_time)).getText().toString());
		post.findViewById(R.id.post_send_btn).performClick();
		// Again the queued PostService intent is run by hand.
		Robolectric.buildService(PostService.class, startedPost()).create().startCommand(0, 1);
		Launch.waitUntil(() -> "评论成功..请刷新查看".equals(ShadowToast.getTextOfLatestToast()));
		chat.onRefresh();
		Launch.waitUntil(() -> posts(chat).size() == 2);
		View row = postRows(chat).get(0);
		// The new voice post is listed first, with its voice block shown and the same length.
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_list_item_voice_layout).getVisibility());
		assertEquals("2'", ((TextView) row.findViewById(R.id.chat_list_item_voice_time)).getText().toString());
		// a voice the player cannot open is tapped without harm
		row.findViewById(R.id.chat_list_item_voice_length_layout).performClick();
	}

	@Test
	public void aVoiceReplyLeavesThePostsOwnVoiceLength() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		// %23 is an encoded "#", so the stored voice field ends in "cat.amr#3", and the page shows
		// 3 as its length.
		ask("commentSend?pub_id=3&comment_content=listen&comment_adi_content=" + ComicServer.base() + "/file/cat.amr%233");
		ChatActivity chat = board(home, "猫咪食堂吧");
		Launch.waitUntil(() -> posts(chat).size() == 2);
		// The new post is listed first, so index 0 opens it.
		ChatDetailActivity detail = open(chat, 0);
		Launch.waitUntil(() -> detail.findViewById(R.id.cchatdetail_item_voice_time) != null);
		TextView length = (TextView) detail.findViewById(R.id.cchatdetail_item_voice_time);
		assertEquals("3", length.getText().toString());
		detail.findViewById(R.id.post_add_imgandvoice).performClick();
		// Only the screen's own file is written, since no service is involved in a reply.
		record(detail.findViewById(R.id.chatdetail_send_voice_img), 2000,
				new java.io.File(android.os.Environment.getExternalStorageDirectory(), "upload_voice.amr"));
		// Recording a 2 s reply voice must leave the post's own length at 3.
		assertEquals("3", length.getText().toString());
	}

	/** The phone's gallery: one album holding the pictures listed here. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Shared static list that the provider serves; the picture test clears it before filling
		 * it.
		 */
		static final List<String> PICTURES = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] args, String order) {
			// The cursor takes the caller's projection. Each row fills those columns in order with
			// a 1-based id, the path and the album name, so a projection that does not have
			// exactly three columns makes addRow throw.
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			for (int i = 0; i < PICTURES.size(); i++) {
				// All pictures share one album name, so the picker shows a single album.
				c.addRow(new Object[] { String.valueOf(i + 1), PICTURES.get(i), "Camera" });
			}
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			// The remaining methods leave the provider read-only: nothing is typed, inserted,
			// deleted or updated.
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aPostWithAPictureShowsItAndThePictureOpens() throws Exception {
		Gallery.PICTURES.clear();
		for (String name : new String[] { "cat.jpg", "dog.jpg" }) {
			// Two 40 by 30 JPEGs are written into DCIM on external storage, and their paths are
			// what the gallery reports.
			java.io.File pic = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/" + name);
			pic.getParentFile().mkdirs();
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
				android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
						.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
			}
			Gallery.PICTURES.add(pic.getPath());
		}
		// "media" is the MediaStore authority, so the app's MediaStore queries reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");

		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		ChatActivity chat = board(home, "猫咪食堂吧");
		Launch.waitUntil(() -> posts(chat).size() == 1);
		chat.findViewById(R.id.chat_post_layout).performClick();
		// The composer is built through a controller, not Launch.next, so the test can drive its
		// lifecycle when it returns from other screens.
		org.robolectric.android.controller.ActivityController<PostActivity> screen = Robolectric
				.buildActivity(PostActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
		PostActivity post = screen.get();
		type(post, R.id.post_cont_edit, "我家的猫");
		post.findViewById(R.id.post_add_imgorvoice).performClick();
		post.findViewById(R.id.post_selecte_native_img).performClick();
		PicActivity picker = Launch.next(post, PicActivity.class);
		// The album, then both of its pictures.
		((android.widget.GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		((android.widget.GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		((android.widget.GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		// Two pictures are chosen, and the button shows that count.
		assertEquals("完成(2)", ((TextView) picker.findViewById(R.id.bt)).getText().toString());
		picker.findViewById(R.id.bt).performClick();
		// Returning from the picker is acted out with the lifecycle calls, since the composer
		// reloads its chosen pictures when it comes back to the front.
		screen.pause().stop().restart().start().resume();
		android.widget.GridView chosen = (android.widget.GridView) post.findViewById(R.id.post_img_gride);
		Launch.waitUntil(() -> chosen.getAdapter().getCount() == 2);
		// One of them is looked at again and taken out.
		chosen.performItemClick(null, 1, 1);
		PhotoActivity photo = Launch.next(post, PhotoActivity.class);
		// The second picture is opened, and its title shows position over total.
		assertEquals("2/2", ((TextView) photo.findViewById(R.id.author_frist_title_image)).getText().toString());
		photo.findViewById(R.id.photo_bt_del).performClick();
		// Deleting it leaves one picture, now shown as 1/1.
		assertEquals("1/1", ((TextView) photo.findViewById(R.id.author_frist_title_image)).getText().toString());
		screen.pause().stop().restart().start().resume();
		Launch.waitUntil(() -> chosen.getAdapter().getCount() == 1);
		post.findViewById(R.id.post_send_btn).performClick();
		// A one-slot array lets the lambda store the intent it finds, since a lambda cannot assign
		// a local variable.
		Intent[] started = new Intent[1];
		Launch.waitUntil(() -> (started[0] = startedPost()) != null);
		Robolectric.buildService(PostService.class, started[0]).create().startCommand(0, 1);
		// The service waits 10 s before it sends the pictures.
		Thread.sleep(9000);
		Launch.waitUntil(() -> "评论成功..请刷新查看".equals(ShadowToast.getTextOfLatestToast()));
		chat.onRefresh();
		Launch.waitUntil(() -> posts(chat).size() == 2);
		View row = postRows(chat).get(0);
		assertEquals("我家的猫", ((TextView) row.findViewById(R.id.chat_list_item_content)).getText().toString());
		// The new post is first, with its image block shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_list_item_img_layout).getVisibility());

		ChatDetailActivity detail = open(chat, 0);
		// The page has two rows below its header: the picture row and the tag and vote row, with
		// no replies.
		Launch.waitUntil(() -> rows(list(detail)).size() == 2);
		rows(list(detail)).get(0).findViewById(R.id.item_grida_image1).performClick();
		ShowImageActivity shown = Launch.next(detail, ShowImageActivity.class);
		android.widget.ImageView image = (android.widget.ImageView) shown.findViewById(R.id.show_image);
		// The picture loads in the background, so the test waits for a drawable before saving.
		Launch.waitUntil(() -> image.getDrawable() != null);
		shown.findViewById(R.id.show_img_textview).performClick();
		// Tapping the save text confirms the save with a toast.
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Robolectric tests open the comic detail screen the way the app's lists do and check what it
 * shows and what its buttons start, against the local ComicServer. open() builds the detail
 * activity from an Intent carrying an OpusInfo and a "from" code, then waits for the chapter grid
 * to fill. The other tests here and sibling test classes reuse open() and text().
 * PurchaseJobsTest.fresh() runs before each test. Tests change the server's store by withdrawing
 * works or chapters and stopping the server, and change the local shelf through the collect
 * button.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PostStar;
import com.PRIRINO.manager.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import comicserver.ComicServer;

/** The comic detail page: its information and chapters, the shelf, sharing, and rating the comic. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	/**
	 * Starts each test from the same state the purchase tests start from.
	 */
	@Before
	public void freshStart() {
		PurchaseJobsTest.fresh();
	}

	/** The detail page as the app's lists open it (with the item's OpusInfo), once its chapters show. */
	static mglCartoonDetailActivity open(int opusId, String name) throws Exception {
		// Only the id and name are set. The author, description and chapters checked later are not
		// in this object, so the page gets them by the id.
		OpusInfo o = new OpusInfo();
		o.setOpus_id(opusId);
		o.setOpus_name(name);
		// mglMainActivity.Instance serves as the Intent's context, so Launch.toMainScreen() must
		// have run first; every caller here does that before calling open().
		Intent i = new Intent(mglMainActivity.Instance, mglCartoonDetailActivity.class);
		i.putExtra("data", o);
		// 3 is the from value the lists use. The shelf test copies this intent and sets 1 instead.
		i.putExtra("from", 3);
		// setup() takes the activity through create, start, resume and visible in one step.
		mglCartoonDetailActivity detail = Robolectric.buildActivity(mglCartoonDetailActivity.class, i).setup().get();
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		// The chapter grid fills only after the service answers, so callers get a page whose
		// chapters are ready to read or select.
		Launch.waitUntil(() -> hua.getAdapter() != null && hua.getAdapter().getCount() > 0);
		return detail;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Comic 2 is checked for its chapter grid, information, topics, related comics, share text and
	 * its board's one post.
	 */
	@Test
	public void theDetailShowsTheComicItsChaptersTopicsRelatedComicsAndBoard() throws Exception {
		Launch.toMainScreen();
		mglCartoonDetailActivity detail = open(2, "星空少年");
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		// Comic 2's three chapters are listed newest first, so position 0 is chapter 3.
		assertEquals(3, hua.getAdapter().getCount());
		assertEquals("第3话 流星", ((TextView) hua.getAdapter().getView(0, null, hua)
				.findViewById(R.id.cartondetail_download_item_txt)).getText().toString());
		assertEquals("阿青", text(detail, R.id.cartondetail_author));
		assertEquals("少年追逐星空的冒险。", text(detail, R.id.cartondetail_detailtxt));
		// chatcount matches the single post awaited on the board below.
		assertEquals("1", text(detail, R.id.chatcount));
		ListView topics = (ListView) detail.findViewById(R.id.relativesubjectlist);
		assertEquals(2, topics.getAdapter().getCount());
		ListView related = (ListView) detail.findViewById(R.id.cartoondetail_recommendlist);
		Launch.waitUntil(() -> related.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cartoondetail_recommendlayout).getVisibility());
		detail.findViewById(R.id.cartondetail_share).performClick();
		// The share button starts a chooser. The actual share intent is the chooser's
		// EXTRA_INTENT, whose text names the comic in 《》.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("《星空少年》"));
		// the board button opens the comic's own board
		detail.findViewById(R.id.cartoondetail_chatlayout).performClick();
		ChatActivity board = Launch.next(detail, ChatActivity.class);
		Launch.waitUntil(() -> ChatJobsTest.posts(board).size() == 1);
		// The board's post starts with the comic's name and chapter and ends with the #求更新 tag.
		assertTrue(ChatJobsTest.posts(board).get(0).matches("星空少年第3话.* #求更新"));
	}

	/**
	 * The shelf path (from 1) shows the chapters stored by collecting. The test opens it after the
	 * service's chapters have already arrived and expects 3, not a doubled list.
	 */
	@Test
	public void aShelfComicWhoseStoredChaptersShowAfterTheServiceAnsweredListsEachChapterOnce() throws Exception {
		Launch.toMainScreen();
		mglCartoonDetailActivity first = open(2, "星空少年");
		// The label 收藏 means the comic is not collected yet; tapping when it already reads 已收藏
		// would remove the comic instead.
		if (text(first, R.id.cartoondetail_collecttxt).equals("收藏")) { // a comic on the shelf has its chapters stored
			first.findViewById(R.id.cartoondetail_collect).performClick();
		}
		// Collecting stores the chapter list in the background, so the test waits for it before
		// reopening the page.
		Launch.waitUntil(() -> new DBManager(first).getOpusAllContList(2) != null);
		// A copy of the first page's intent, changed to from 1, the shelf's value.
		Intent fromShelf = new Intent(first.getIntent()).putExtra("from", 1);
		// Only create() runs here, so the GetComicThread it starts can finish before start and
		// resume show the stored chapters. That is the order the test's name describes.
		ActivityController<mglCartoonDetailActivity> again = Robolectric.buildActivity(mglCartoonDetailActivity.class, fromShelf).create();
		// Polls every 20 ms while any live thread's class name ends in
		// DetailActivity$GetComicThread.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith("DetailActivity$GetComicThread"))) {
			Thread.sleep(20); // the service's answer comes in before the stored chapters show
		}
		GridView hua = (GridView) again.start().resume().visible().get().findViewById(R.id.cartondetail_read_hua);
		// Idling the main looper runs any posted list updates before counting. The result must
		// match the three chapters the first test sees.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, hua.getAdapter().getCount());
	}

	/**
	 * Two pages of the same comic stand for a page and the related page opened from it. Once both
	 * are destroyed, neither may remain in ShelfJobsTest.openScreens().
	 */
	@Test
	public void aComicPageAndTheRelatedOneOpenedFromItAreBothLetGoOnceClosed() throws Exception {
		Launch.toMainScreen();
		Intent page = open(2, "星空少年").getIntent();
		ActivityController<mglCartoonDetailActivity> older = Robolectric.buildActivity(mglCartoonDetailActivity.class, page).setup().pause();
		ActivityController<mglCartoonDetailActivity> newer = Robolectric.buildActivity(mglCartoonDetailActivity.class, page).setup().pause();
		older.resume(); // back in front before the related page is torn down, as on a phone
		// The newer page is torn down first while the older one is resumed, then the older page
		// goes through pause, stop and destroy.
		newer.stop().destroy();
		older.pause().stop().destroy();
		assertFalse(ShelfJobsTest.openScreens().contains(older.get()) || ShelfJobsTest.openScreens().contains(newer.get()));
	}

	/**
	 * After ids 3 to 7 are withdrawn, the refresh button asks for another batch of related comics.
	 * The empty answer must bring the list to zero rather than leave the previous batch showing.
	 */
	@Test
	public void anotherBatchOfRelatedComicsThatComesBackEmptyEmptiesTheRelatedList() throws Exception {
		Launch.toMainScreen();
		mglCartoonDetailActivity detail = open(2, "星空少年");
		ListView related = (ListView) detail.findViewById(R.id.cartoondetail_recommendlist);
		Launch.waitUntil(() -> related.getAdapter().getCount() > 0);
		// every other comic is withdrawn, so the service has no related comic left
		for (int id = 3; id <= 7; id++) {
			ComicServer.store().review("opus", id, false, "下架");
		}
		detail.findViewById(R.id.cartondetail_refrash).performClick();
		Launch.waitUntil(() -> related.getAdapter().getCount() == 0);
	}

	/**
	 * Comic 7 (月光剑) and comic 6 (黄金时代) each lose the chapter just read, leaving 1 and 2 chapters
	 * respectively.
	 */
	@Test
	public void continuingAVipOrPaidComicWhoseLastReadChapterIsGoneAsksToReload() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		continueAfterTheServiceWithdraws(7, "月光剑", "第1话", 601, 1);
		continueAfterTheServiceWithdraws(6, "黄金时代", "第1话 免费", 501, 2);
	}

	/** Reads the chapter, has the service withdraw it, and taps 继续阅读 once the page shows the chapters left. */
	static void continueAfterTheServiceWithdraws(int opusId, String name, String chapter, int contId, int left) throws Exception {
		// The chapter is read through ReadJobsTest, and its reader controller is taken through
		// pause, stop and destroy before the service withdraws anything.
		ReadJobsTest.read(open(opusId, name), chapter);
		ReadJobsTest.reader.pause().stop().destroy();
		// contId is the chapter just read, for example 601 for comic 7's 第1话.
		ComicServer.store().review("cont", contId, false, "下架");
		mglCartoonDetailActivity detail = open(opusId, name);
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		// Waiting for left chapters makes sure the page has the service's shortened list before
		// 继续阅读 is tapped.
		Launch.waitUntil(() -> hua.getAdapter().getCount() == left);
		detail.findViewById(R.id.cartoondetail_read).performClick();
		// The tap must only show a toast asking to leave and reload, since the last-read chapter
		// is no longer in the list.
		assertEquals("内容加载不全,请退出重新加载...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCollectedComicShowsOnTheShelfUntilItIsRemoved() throws Exception {
		Launch.toMainScreen();
		mglCartoonDetailActivity detail = open(3, "猫咪食堂");
		// One tap collects the comic, and the label switches to 已收藏.
		detail.findViewById(R.id.cartoondetail_collect).performClick();
		assertEquals("已收藏", text(detail, R.id.cartoondetail_collecttxt));
		// A new main screen's shelf lists exactly the one collected comic, id 3.
		AdapterView<?> shelf = (AdapterView<?>) Launch.toMainScreen().findViewById(R.id.newshelf_collect_list);
		Launch.waitUntil(() -> shelf.getAdapter() != null && shelf.getAdapter().getCount() == 1);
		assertEquals(3, ((OpusInfo) shelf.getAdapter().getItem(0)).getOpus_id());
		// leaving the reader syncs the shelf with the service; the comic stays collected
		ReadJobsTest.read(open(3, "猫咪食堂"), "第1话 开张");
		ReadJobsTest.reader.pause().stop().destroy();
		// The reader's ComicRsyncThread runs after the reader closes, so the next checks wait
		// until no such thread is alive.
		Launch.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("ComicImageFragment$ComicRsyncThread")));

		mglCartoonDetailActivity again = open(3, "猫咪食堂");
		assertEquals("已收藏", text(again, R.id.cartoondetail_collecttxt));
		// Tapping again uncollects. The shelf list is then GONE, which is how the empty shelf
		// shows.
		again.findViewById(R.id.cartoondetail_collect).performClick();
		assertEquals("收藏", text(again, R.id.cartoondetail_collecttxt));
		View emptyShelf = Launch.toMainScreen().findViewById(R.id.newshelf_collect_list);
		assertEquals(View.GONE, emptyShelf.getVisibility());
	}

	/**
	 * The first submit runs with no user signed in. PurchaseJobsTest.login signs in from the grade
	 * screen, and the second submit sends the rating.
	 */
	@Test
	public void aRatingIsSentAndReadsBack() throws Exception {
		Launch.toMainScreen();
		mglCartoonDetailActivity detail = open(2, "星空少年");
		detail.findViewById(R.id.cartondetail_star_layout).performClick();
		GradeActivity grade = Launch.next(detail, GradeActivity.class);
		ListView list = (ListView) grade.findViewById(R.id.grade_list);
		Launch.waitUntil(() -> list.getAdapter().getCount() == 2);
		// The newest rating is listed first: before sending, item 0 is the seeded 画风很棒, and
		// afterwards item 0 is the user's.
		assertEquals("画风很棒", ((PostStar) list.getAdapter().getItem(0)).getPost_content());
		((RatingBar) grade.findViewById(R.id.grade_ratingbar)).setRating(4);
		((EditText) grade.findViewById(R.id.grade_comment)).setText("夜空那话最好");
		grade.findViewById(R.id.grade_submit).performClick();
		PurchaseJobsTest.login(grade, "reader@comic.test");
		grade.findViewById(R.id.grade_submit).performClick();
		Launch.waitUntil(() -> list.getAdapter().getCount() == 3);
		PostStar mine = (PostStar) list.getAdapter().getItem(0);
		assertEquals("夜空那话最好", mine.getPost_content());
		// A 4-star rating comes back as mark 8, twice the bar's value.
		assertEquals(8, mine.getPost_star_mark());
		assertEquals("小读者", mine.getPost_user().getNick_name());
	}

	/**
	 * The rating is sent while the service is down, then sent again once the service is back.
	 */
	@Test
	public void aRatingSentWhileTheServiceIsDownFailsAndGoesThroughOnceItIsBack() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		mglCartoonDetailActivity detail = open(2, "星空少年");
		detail.findViewById(R.id.cartondetail_star_layout).performClick();
		GradeActivity grade = Launch.next(detail, GradeActivity.class);
		ListView list = (ListView) grade.findViewById(R.id.grade_list);
		Launch.waitUntil(() -> list.getAdapter().getCount() == 2);
		((RatingBar) grade.findViewById(R.id.grade_ratingbar)).setRating(3);
		((EditText) grade.findViewById(R.id.grade_comment)).setText("等更新");
		// With the server stopped, the submit ends in the 提交失败! toast, and the waiting dialog must
		// not be left showing.
		ComicServer.stop();
		grade.findViewById(R.id.grade_submit).performClick();
		Launch.waitUntil(() -> "提交失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the service is back (with its store as seeded), and the same rating is sent again
		ComicServer.start(ComicServer.DEFAULT_PORT);
		// The user signs in again against the restarted service. The same form, still filled in,
		// is then submitted.
		Launch.signIn("reader@comic.test");
		grade.findViewById(R.id.grade_submit).performClick();
		Launch.waitUntil(() -> list.getAdapter().getCount() == 3);
		// Three ratings: the two seeded ones plus this one, listed first.
		assertEquals("等更新", ((PostStar) list.getAdapter().getItem(0)).getPost_content());
	}
}

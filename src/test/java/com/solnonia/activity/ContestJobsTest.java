/*
 * Robolectric tests drive the main screen's contest tab and community tab against the local
 * ComicServer, whose store's contest stage decides which view the app shows. Each test reaches the
 * main screen through Launch and may set the stage and sign in. It then switches tabs by clicking
 * a bottom radio button and reads works out of the grid lists through cell(). The @After hook sets
 * the stage back to 1, the stage the finals test reads without setting it.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BradaLio.R;

import comicserver.ComicServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contest: tab 1 of the main screen by stage (trials, finals), and the result in the community tab. */
@RunWith(RobolectricTestRunner.class)
public class ContestJobsTest {

	/**
	 * Runs after every test, so stages 0 and 5 set by the trials and ended-contest tests do not
	 * carry over to a test run after them.
	 */
	@After
	public void finals() {
		ComicServer.store().contestStage(1);
	}

	/**
	 * Clicks the bottom radio group's child at index. In these tests, index 1 is the contest tab
	 * and 2 the community tab.
	 */
	private static void tab(mglMainActivity home, int index) {
		((RadioGroup) home.findViewById(R.id.bottom_layout)).getChildAt(index).performClick();
	}

	/** The cell of a grid list's work, at its position in the list. */
	private static View cell(ListView grid, int position) {
		// Each adapter row holds three works, so position p is in row p / 3 at column p % 3. For
		// example, position 4 is row 1, column 1, and position 0 is row 0, column 0. The row is
		// built fresh from the adapter with no view to reuse, so every call reflects the adapter's
		// current data.
		ViewGroup row = (ViewGroup) grid.getAdapter().getView(position / 3, null, grid);
		// The work's fields sit inside the first child of the column's view group.
		return ((ViewGroup) row.getChildAt(position % 3)).getChildAt(0);
	}

	/**
	 * Votes on the first finals work. The first tap asks for a mobile binding, the next tap
	 * counts, and a second tap that day only shows a toast.
	 */
	@Test
	public void aFinalsVoteNeedsABoundMobileAndCountsOnceADay() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		tab(home, 1);
		// The tab's content is created after the click, so the list is looked up only once it
		// exists.
		Launch.waitUntil(() -> home.findViewById(R.id.match_areadetail_grid) != null);
		ListView finals = (ListView) home.findViewById(R.id.match_areadetail_grid);
		Launch.waitUntil(() -> finals.getAdapter().getCount() > 1);
		TextView title = (TextView) cell(finals, 0).findViewById(R.id.match_detail_cartoonname1);
		assertEquals("星空少年", title.getText().toString());
		// The starting count is read from the cell, so the check works for any seeded count: for
		// example, 12 must become 13 and then stay 13.
		int votes = Integer.parseInt(((TextView) cell(finals, 0).findViewById(R.id.match_detail_heart_count1)).getText().toString());

		// first the mobile number is bound with the code the service sends
		cell(finals, 0).findViewById(R.id.match_detail_latestupdatetv1).performClick();
		// With no bound mobile, the vote opens a dialog first. Its positive button leads to the
		// binding dialog taken on the next line.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
		Dialog bind = ShadowDialog.getLatestDialog();
		((TextView) bind.findViewById(R.id.input_mobiletel_dialog_edittext)).setText("13900000007");
		bind.findViewById(R.id.get_code).performClick();
		// The code is read back from the server's store once the get-code request has reached it,
		// then typed in as a user would.
		Launch.waitUntil(() -> ComicServer.store().code("13900000007") != null);
		((TextView) bind.findViewById(R.id.input_code_dialog_edittext)).setText(ComicServer.store().code("13900000007"));
		bind.findViewById(R.id.input_mobiletel_dialog_submit).performClick();
		Launch.waitUntil(() -> "手机绑定成功".equals(ShadowToast.getTextOfLatestToast()));

		// The second tap on the vote button, now with a bound mobile, is the one that counts.
		cell(finals, 0).findViewById(R.id.match_detail_latestupdatetv1).performClick();
		Launch.waitUntil(() -> ((TextView) cell(finals, 0).findViewById(R.id.match_detail_heart_count1)).getText()
				.toString().equals(String.valueOf(votes + 1)));
		// A third tap on the same day must show the already-voted toast; the assert after it
		// checks the count did not move.
		cell(finals, 0).findViewById(R.id.match_detail_latestupdatetv1).performClick();
		Launch.waitUntil(() -> "今天已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(votes + 1),
				((TextView) cell(finals, 0).findViewById(R.id.match_detail_heart_count1)).getText().toString());

		// The explanation link on the contest tab opens MatchExplainActivity.
		home.findViewById(R.id.match_areadetail_match_explain).performClick();
		Launch.next(home, MatchExplainActivity.class);
	}

	/**
	 * Stage 0 is set before the tab is opened, so the tab shows the trials' zone grid instead of
	 * the finals list.
	 */
	@Test
	public void theTrialsListTheZonesAndAZoneItsWorksWhereAReaderIsAskedToBecomeAnAuthor() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		ComicServer.store().contestStage(0);
		Launch.signIn("reader@comic.test");
		tab(home, 1);
		Launch.waitUntil(() -> home.findViewById(R.id.big_sai_gridview) != null);
		GridView zones = (GridView) home.findViewById(R.id.big_sai_gridview);
		Launch.waitUntil(() -> zones.getAdapter() != null);
		assertEquals(2, zones.getAdapter().getCount());
		// Clicking position 0 with a freshly built view runs the grid's item listener, which opens
		// the zone checked below.
		zones.performItemClick(zones.getAdapter().getView(0, null, zones), 0, 0);
		MatchAreaDetailActivity zone = Launch.next(home, MatchAreaDetailActivity.class);
		assertEquals("北京赛区", ((TextView) zone.findViewById(R.id.match_areadetail_title)).getText().toString());
		ListView works = (ListView) zone.findViewById(R.id.match_areadetail_grid);
		Launch.waitUntil(() -> works.getAdapter().getCount() > 1);
		StringBuilder names = new StringBuilder();
		// Only the first two works are read. The check needs both names present, in either order.
		for (int i = 0; i < 2; i++) {
			names.append(((TextView) cell(works, i).findViewById(R.id.match_detail_cartoonname)).getText()).append(' ');
		}
		assertTrue(names.toString().contains("星空少年") && names.toString().contains("猫咪食堂"));

		// The join button takes a reader who is not an author to AuthorFristIn.
		zone.findViewById(R.id.match_areadetail_i_want_go).performClick();
		Launch.next(zone, AuthorFristIn.class);
	}

	/**
	 * Stage 5 makes the community tab show the ended contest's result. No sign-in is done here.
	 */
	@Test
	public void anEndedContestShowsItsResultAndAllItsWorksInTheCommunityTab() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		ComicServer.store().contestStage(5);
		tab(home, 2);
		Launch.waitUntil(() -> home.findViewById(R.id.match_end_scrollview) != null);
		View result = home.findViewById(R.id.match_end_scrollview);
		// The scroll view exists before its data arrives, so the test waits for it to become
		// visible.
		Launch.waitUntil(() -> result.getVisibility() == View.VISIBLE);
		((ViewPager) home.findViewById(R.id.chat_pager)).setCurrentItem(1);
		// Page 1 of the chat pager is selected first, and then its all-works entry is tapped.
		home.findViewById(R.id.wmatch_end_allopus_layout).performClick();
		MatchAreaDetailActivity all = Launch.next(home, MatchAreaDetailActivity.class);
		// The same MatchAreaDetailActivity serves the all-works list, titled 全部作品 instead of a
		// zone name.
		assertEquals("全部作品", ((TextView) all.findViewById(R.id.match_areadetail_title)).getText().toString());
		ListView works = (ListView) all.findViewById(R.id.match_areadetail_grid);
		Launch.waitUntil(() -> works.getAdapter().getCount() > 1);
	}
}

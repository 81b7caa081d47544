/*
 * Robolectric tests drive the search flow from the main screen: each test reaches the search
 * screen through the search tab, types a word, and reads the result lists and their "more" screens
 * against the seeded comic service. The `main` field is set by `search()` and later read by
 * `tabView()` and `novaComics()`, so a test must call `search()` before either of them. `find()`
 * and `list()` turn a word into a loaded result screen and a screen list into its row texts. Some
 * tests change the service's data, such as deleting posts, removing a user or adding an author
 * with 21 comics, and stop the service so that later tests start on the seed again.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.fragment.search.MoreHotTypeAndSearchFragment;

import comicserver.ComicServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Search: the search screen of the search tab (hot keys, suggestions, history), the results and their "more" lists. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * Main screen of the current test; only `search()` assigns it, so helpers reading it rely on
	 * `search()` having run first in that test.
	 */
	private mglMainActivity main;

	/** The search screen, opened from the search box of the search tab. */
	private SearchActivity search() throws Exception {
		// The bottom bar is a RadioGroup and its child at index 3 is the search tab.
		main = Launch.toMainScreen();
		((RadioGroup) main.findViewById(R.id.bottom_layout)).getChildAt(3).performClick();
		// The tab's fragment and its view may not exist right after the click, so this polls
		// `tabView()` until it returns a view.
		Launch.waitUntil(() -> tabView() != null);
		// Clicking the search box opens the search screen; `Launch.next` returns that started
		// activity.
		tabView().findViewById(R.id.more_hot_type_and_search).performClick();
		return Launch.next(main, SearchActivity.class);
	}

	/**
	 * Searches two levels deep: each top-level fragment's child fragments are checked for the
	 * search-tab fragment. Returns null until that fragment has a view, which is what the caller's
	 * wait depends on.
	 */
	private View tabView() {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// A fragment manager's list of fragments can be null, so an empty list stands in and
			// the inner loop simply does no work.
			for (Fragment c : f.getChildFragmentManager().getFragments() == null ? Arrays.<Fragment>asList()
					: f.getChildFragmentManager().getFragments()) {
				if (c instanceof MoreHotTypeAndSearchFragment && c.getView() != null) {
					return c.getView();
				}
			}
		}
		return null;
	}

	/** Types a word and taps the search button; returns the result screen once its answer is in. */
	private static NewSearchResultActivity find(SearchActivity search, String word) throws Exception {
		((TextView) search.findViewById(R.id.search_input)).setText(word);
		// The search button reads the text set just above, so the word must be in place before the
		// click.
		search.findViewById(R.id.search_searchbtn).performClick();
		NewSearchResultActivity result = Launch.next(search, NewSearchResultActivity.class);
		// The refresh layout being hidden is taken as the sign that the service's answer has been
		// shown; the lists are empty before that.
		Launch.waitUntil(() -> result.findViewById(R.id.refrashlayout).getVisibility() == View.GONE);
		return result;
	}

	/**
	 * Returns the text of view `textId` in each row of the list. Callers pass `View.NO_ID` for the
	 * hot-word and history lists.
	 */
	private static List<String> list(Activity screen, int listId, int textId) {
		return ShopViews.texts((ListView) screen.findViewById(listId), textId);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aWordFindsTheComicsTopicsAndPostsThatHoldIt() throws Exception {
		SearchActivity search = search();
		ListView hot = (ListView) search.findViewById(R.id.seartch_hotgrid);
		Launch.waitUntil(() -> ShopViews.count(hot) > 0);
		// The hot words are loaded after the screen opens, so the wait above must pass before
		// their order is compared.
		assertEquals(Arrays.asList("少年", "猫", "星空", "校园"), ShopViews.texts(hot, View.NO_ID));
		AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.search_input);
		input.setText("星空");
		// Suggestions come in after typing; the adapter stays null or empty until they arrive.
		Launch.waitUntil(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
		// Typing "星空" suggests the full comic title "星空少年" as the first item.
		assertEquals("星空少年", input.getAdapter().getItem(0));

		NewSearchResultActivity result = find(search, "星空少年");
		assertEquals("星空少年", text(result, R.id.new_search_result_title));
		assertEquals(Arrays.asList("星空少年"), list(result, R.id.new_search_result_cartoon_list, R.id.new_search_reault_opus_item_name));
		// The no-match hint stays hidden because the word matched a comic; the zero-match case is
		// in `aWordThatNoComicHoldsShowsTheRankingInstead`.
		assertEquals(View.GONE, result.findViewById(R.id.search_result_cartoon_hint_layout).getVisibility());
		// The hint fields show the number of matches, one topic and one post here, each with a
		// single row below.
		assertEquals("1", text(result, R.id.search_result_subject_hint));
		assertEquals(Arrays.asList("春季新番推荐"), list(result, R.id.new_search_result_subject_list, R.id.new_search_result_item_name));
		assertEquals("1", text(result, R.id.search_result_topic_hint));
		assertEquals(Arrays.asList("第3话好看"), list(result, R.id.new_search_result_topic_list, R.id.chat_list_item_title));
	}

	@Test
	public void deletingAPostAlreadyGoneReportsTheFailure() throws Exception {
		SearchActivity search = search();
		Launch.signIn("reader@comic.test");
		NewSearchResultActivity result = find(search, "星空少年");
		// the same account deletes the post on another device first
		ChatJobsTest.ask("commentDel?comment_id=1");
		ListView posts = (ListView) result.findViewById(R.id.new_search_result_topic_list);
		// `getView` builds a fresh row from the adapter, so the click reaches that row's own
		// delete handler.
		ShopViews.rows(posts).getView(0, null, posts).findViewById(R.id.chat_list_item_dellayout).performClick();
		ChatJobsTest.confirm();
		// The latest dialog after confirming is the wait dialog of the delete request. It must be
		// captured now, before the failure toast, to check later that it was dismissed.
		Dialog wait = ShadowDialog.getLatestDialog();
		// The post was already deleted through the service, so the app's request fails and shows
		// the failure toast.
		Launch.waitUntil(() -> "删除失败...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wait.isShowing());
		// the next test starts on the seed again
		ComicServer.stop();
	}

	@Test
	public void aFoundPostWhoseAuthorIsGoneOpensNothingAndStays() throws Exception {
		SearchActivity search = search();
		Launch.signIn("fan@comic.test");
		// the author of the post has left
		((Map<?, ?>) ReflectionHelpers.getField(ComicServer.store(), "users")).remove(1);
		NewSearchResultActivity result = find(search, "星空少年");
		ListView posts = (ListView) result.findViewById(R.id.new_search_result_topic_list);
		View row = ShopViews.rows(posts).getView(0, null, posts);
		row.findViewById(R.id.chat_list_item_responselayout).performClick();
		row.findViewById(R.id.chat_list_item_title).performClick();
		// Neither the reply area nor the title opens a screen when the post's author no longer
		// exists.
		assertNull(shadowOf(result).getNextStartedActivity());
		row.findViewById(R.id.chat_list_item_dellayout).performClick();
		ChatJobsTest.confirm();
		// With the author gone, the delete is refused by the app rather than sent.
		assertEquals("不允许删除别人帖子", ShadowToast.getTextOfLatestToast());
		// the next test starts on the seed again
		ComicServer.stop();
	}

	@Test
	public void theMoreListsOfAResult() throws Exception {
		SearchActivity search = search();
		NewSearchResultActivity result = find(search, "阿青");
		// The comics of an author found by the author's name, hottest first; no topic or post holds it.
		assertEquals(Arrays.asList("星空少年", "龙骑士", "月光剑"),
				list(result, R.id.new_search_result_cartoon_list, R.id.new_search_reault_opus_item_name));
		// Searching by the author's name matches only comics, so the topic and post sections are
		// hidden.
		assertEquals(View.GONE, result.findViewById(R.id.new_searchresult_subjectlayout).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.new_searchresult_chatlayout).getVisibility());
		result.findViewById(R.id.new_search_result_cartoon_more).performClick();
		MoreSearchOpusResultActivity comics = Launch.next(result, MoreSearchOpusResultActivity.class);
		// The more-comics screen loads its list on its own, so this waits for the first rows.
		Launch.waitUntil(() -> ShopViews.count((ListView) comics.findViewById(R.id.search_result_list)) > 0);
		assertEquals(Arrays.asList("星空少年", "龙骑士", "月光剑"), list(comics, R.id.search_result_list, R.id.opus_item_name));

		// A second search from the same search screen gives a result that has posts and topics, so
		// their "more" buttons can be tested.
		NewSearchResultActivity other = find(search, "星空少年");
		other.findViewById(R.id.new_search_result_topic_more).performClick();
		MoreSearchChatResultActivity posts = Launch.next(other, MoreSearchChatResultActivity.class);
		Launch.waitUntil(() -> ShopViews.count((ListView) posts.findViewById(R.id.more_search_caht_result_list)) > 0);
		assertEquals(Arrays.asList("第3话好看"), list(posts, R.id.more_search_caht_result_list, R.id.chat_list_item_title));
		other.findViewById(R.id.new_search_result_subject_more).performClick();
		MoreSearchSubjectResultActivity topics = Launch.next(other, MoreSearchSubjectResultActivity.class);
		assertEquals(Arrays.asList("春季新番推荐"),
				list(topics, R.id.more_search_subject_result_list, R.id.new_search_result_item_name));
	}

	/** An author publishes 21 comics named Nova1 to Nova21, one more than a page holds; returns their "more" list. */
	private MoreSearchOpusResultActivity novaComics() throws Exception {
		// An account is made and turned into an author: a verification code is sent to the phone
		// number, then read back from the service's store to register the pen name.
		String mcode = SocialJobsTest.mcode(SocialJobsTest.account("maker"));
		LoginJobsTest.call("sendVercode?mcode=" + mcode + "&mobile=13700000021");
		LoginJobsTest.call("authorInsert?mcode=" + mcode + "&mobile=13700000021&pen_name=maker&vercode="
				+ comicserver.ComicServer.store().code("13700000021"));
		// Each new comic is approved in the store right after it is created, so it can be found by
		// search. 21 comics means one page of 20 plus one.
		for (int n = 1; n <= 21; n++) {
			int id = LoginJobsTest.call("createOpus?mcode=" + mcode + "&opus_name=Nova" + n)
					.getAsJsonObject("results").get("opus_id").getAsInt();
			comicserver.ComicServer.store().review("opus", id, true, null);
		}
		// The more-comics screen is built directly with the "keyword" extra instead of being
		// reached through a result screen. `main` serves only as the intent's context, so
		// `search()` must have run.
		Intent intent = new Intent(main, MoreSearchOpusResultActivity.class).putExtra("keyword", "Nova");
		MoreSearchOpusResultActivity comics = org.robolectric.Robolectric.buildActivity(MoreSearchOpusResultActivity.class, intent).setup().get();
		ListView l = (ListView) comics.findViewById(R.id.search_result_list);
		// Waiting for exactly 20 rows confirms the first page is in and the 21st comic is still on
		// the next page.
		Launch.waitUntil(() -> ShopViews.count(l) == 20);
		return comics;
	}

	/** Scrolls the list to its end and stops there, the given number of times. */
	private static void stopAtTheEnd(MoreSearchOpusResultActivity comics, int times) {
		ListView l = (ListView) comics.findViewById(R.id.search_result_list);
		// Selecting the last row puts the list at its end, which is the state the scroll listener
		// checks before asking for another page.
		l.setSelection(l.getCount() - 1);
		// Lets the main looper run 100 ms of pending layout and posted work so the selection takes
		// effect.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// The list's own scroll listener is read by reflection, so the idle event can be sent
		// straight to the screen's paging code.
		android.widget.AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(l, "mOnScrollListener");
		for (int i = 0; i < times; i++) {
			// With `times` 2, the second idle event arrives while the first page request may still
			// be running. This is how the duplicate-request case is produced.
			scroll.onScrollStateChanged(l, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Test
	public void theMoreComicsListAddsAPageOnceWhenScrolledToTheEndTwiceWhileItLoads() throws Exception {
		search();
		MoreSearchOpusResultActivity comics = novaComics();
		stopAtTheEnd(comics, 2);
		// Blocks until the screen's next-page threads have finished, so the list holds everything
		// they added.
		ChatJobsTest.waitForThreads("MoreSearchOpusResultActivity$GetMoreOpusThread");
		List<String> names = list(comics, R.id.search_result_list, R.id.opus_item_name);
		assertEquals(21, names.size());
		// 21 rows and 21 distinct names mean the second page (one comic) was added once, not
		// twice.
		assertEquals(21, new java.util.HashSet<>(names).size());
	}

	@Test
	public void theMoreComicsListAsksAgainAfterANextPageFailed() throws Exception {
		// starts and ends on the seed, as the other Nova case adds the same author
		ComicServer.stop();
		search();
		MoreSearchOpusResultActivity comics = novaComics();
		// the service is away while the next page is asked for
		ComicServer.stop();
		// With the service stopped, this next-page request fails.
		stopAtTheEnd(comics, 1);
		ChatJobsTest.waitForThreads("MoreSearchOpusResultActivity$GetMoreOpusThread");
		ComicServer.start();
		// Re-creates the author and the 21 comics on the started service; the extra screen it
		// opens is not used, only the data it adds.
		novaComics();
		// A new scroll to the end must ask for the next page again even though the last request
		// failed.
		stopAtTheEnd(comics, 1);
		// 21 rows means the retry added the one remaining comic.
		Launch.waitUntil(() -> list(comics, R.id.search_result_list, R.id.opus_item_name).size() == 21);
		ComicServer.stop();
	}

	@Test
	public void anEmptySearchIsRefused() throws Exception {
		SearchActivity search = search();
		((TextView) search.findViewById(R.id.search_input)).setText("  ");
		search.findViewById(R.id.search_searchbtn).performClick();
		// A word of only spaces counts as empty: a toast is shown and no result screen starts.
		assertEquals("还未输入关键字！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void aWordThatNoComicHoldsShowsTheRankingInstead() throws Exception {
		NewSearchResultActivity result = find(search(), "海盗");
		// With no matching comic, the hint section is shown with the searched word and the comic
		// list holds the six-comic ranking instead.
		assertEquals(View.VISIBLE, result.findViewById(R.id.search_result_cartoon_hint_layout).getVisibility());
		assertEquals("海盗", text(result, R.id.search_result_cartoon_hint_opusname));
		assertEquals(Arrays.asList("星空少年", "猫咪食堂", "校园物语", "龙骑士", "黄金时代", "月光剑"),
				list(result, R.id.new_search_result_cartoon_list, R.id.new_search_reault_opus_item_name));
	}

	@Test
	public void theSearchHistoryKeepsTheWordsAndCanBeCleared() throws Exception {
		SearchActivity search = search();
		NewSearchResultActivity result = find(search, "猫");
		// The back button finishes the result screen with a result intent. Robolectric does not
		// deliver it by itself, so it is passed to the search screen by hand below.
		result.findViewById(R.id.new_search_result_back).performClick();
		shadowOf(search).receiveResult(new Intent(search, NewSearchResultActivity.class), Activity.RESULT_OK,
				shadowOf(result).getResultIntent());
		// After the result is received, the history section shows the word just searched.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_historylayout).getVisibility());
		assertEquals(Arrays.asList("猫"), list(search, R.id.seartch_historygrid, View.NO_ID));
		search.findViewById(R.id.search_clear).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.search_historylayout).getVisibility());
		// A fresh search screen still shows no history, so clearing removed the stored words and
		// not only the shown ones.
		SearchActivity again = search();
		assertEquals(0, ShopViews.count((ListView) again.findViewById(R.id.seartch_historygrid)));
	}
}

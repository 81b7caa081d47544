/*
 * Checks the bookstore's rankings against the order the local ComicServer serves. Each test
 * reaches the main screen, then builds BookShopFragmentActivity directly. It finds a ranking's
 * view by fragment class, either among the activity's fragments or among the children of an added
 * one. ranking polls until that fragment's list has rows, since fragments and their data arrive
 * after setup. One test stops the service so the author ranking's first page fails, then restarts
 * it and uses the retry button. Another opens an author's page from a ranking row.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.fragment.shop.AuthorRankFragment;
import com.PRIRINO.fragment.shop.OpusRankFragment;

import comicserver.ComicServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rankings (RankFragment, a page of the bookstore host BookShopFragmentActivity) and the author page. */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {

	/**
	 * Set by each test before page or ranking is called; both read it.
	 */
	private BookShopFragmentActivity shop;

	private View page(Class<? extends Fragment> type) {
		// Top-level fragments are searched first, then the children of each added one; a null
		// entry in the list fails isInstance and is passed over.
		for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
			// The ranking lists are children of RankFragment.
			if (f != null && f.isAdded() && f.getChildFragmentManager().getFragments() != null) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (type.isInstance(c)) {
						return c.getView();
					}
				}
			}
		}
		return null;
	}

	/** The list of a ranking page once its first page is in. */
	private ListView ranking(Class<? extends Fragment> type, int listId) throws Exception {
		// page is looked up anew on every poll, since the fragment or its view may not exist yet
		// when the wait begins.
		Launch.waitUntil(() -> page(type) != null
				&& ShopViews.rows((ListView) page(type).findViewById(listId)).getCount() > 0);
		return (ListView) page(type).findViewById(listId);
	}

	@Test
	public void rankingsComeInTheServersOrder() throws Exception {
		Launch.toMainScreen();
		shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup().get();
		ListView opus = ranking(OpusRankFragment.class, R.id.opusfragment_list);
		assertEquals(Arrays.asList("星空少年", "猫咪食堂", "校园物语", "龙骑士", "黄金时代", "月光剑"),
				ShopViews.texts(opus, R.id.opus_item_name));

		ListView authors = ranking(AuthorRankFragment.class, R.id.authorfragment_list);
		// The author list has already loaded; the tab click only switches the visible panel, which
		// the next assertion checks.
		shop.findViewById(R.id.rank_author).performClick();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.rank_content2).getVisibility());
		// 王木's three comics are hotter than 林青's together.
		assertEquals(Arrays.asList("王木", "林青"), ShopViews.texts(authors, R.id.author_item_author));
	}

	@Test
	public void theAuthorRankingOffersARetryWhenItsFirstPageFails() throws Exception {
		Launch.toMainScreen();
		// Stopped before the shop is built, so the author ranking's first request fails and its
		// refresh button shows.
		ComicServer.stop();
		shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup().get();
		Launch.waitUntil(() -> page(AuthorRankFragment.class) != null
				&& page(AuthorRankFragment.class).findViewById(R.id.refrashbtn).getVisibility() == View.VISIBLE);
		// The service comes back before the retry, so the refresh loads the list in the served
		// order.
		ComicServer.start();
		page(AuthorRankFragment.class).findViewById(R.id.refrashbtn).performClick();
		ListView authors = ranking(AuthorRankFragment.class, R.id.authorfragment_list);
		assertEquals(Arrays.asList("王木", "林青"), ShopViews.texts(authors, R.id.author_item_author));
	}

	@Test
	public void anAuthorOfTheRankingShowsHisPageAndComics() throws Exception {
		Launch.toMainScreen();
		shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup().get();
		ListView authors = ranking(AuthorRankFragment.class, R.id.authorfragment_list);
		// Row 1 is 林青, the second of the served order 王木, 林青; the click goes to the row's inner
		// layout, which holds its click listener.
		ShopViews.rows(authors).getView(1, null, authors).findViewById(R.id.authorlist_item_layout).performClick();
		AuthorActivity author = Launch.next(shop, AuthorActivity.class);
		assertEquals("林青", ((TextView) author.findViewById(R.id.author_title)).getText().toString());
		ListView comics = (ListView) author.findViewById(R.id.author_list);
		Launch.waitUntil(() -> ShopViews.rows(comics).getCount() > 0);
		// The author page lists only that author's works, in the order the service gives.
		assertEquals(Arrays.asList("星空少年", "龙骑士", "月光剑"), ShopViews.texts(comics, R.id.opus_item_name));
		assertEquals("喜欢画少年冒险故事。", ((TextView) author.findViewById(R.id.author_summary)).getText().toString());
	}
}

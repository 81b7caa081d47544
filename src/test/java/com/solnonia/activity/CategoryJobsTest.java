/*
 * Walks the category paths that end in mglHotCategoryActivity. These are the search tab's category
 * grid, the filter tab inside the main screen and the filter screen opened from the search tab.
 * SearchFragmentActivity adds its week footer and the more-categories screen. fragmentView finds a
 * fragment's view, searching one level into child managers, where these tab fragments sit. list
 * waits until a category list has rows before reading its names. Category cells are opened with
 * tap, a down and an up touch on the image, not with performClick.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.fragment.search.MoreHotTypeAndSearchFragment;
import com.PRIRINO.fragment.shop.HotFragment;
import com.PRIRINO.fragment.shop.SearchFragment;
import com.PRIRINO.fragment.shop.UpdateFragment;
import com.PRIRINO.fragment.shop.WeekRecommendFragment;
import com.PRIRINO.tabFragment.FilterFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Categories and the filter: the search tab's category grid, the filter tab and screen, the category lists. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

	/**
	 * Only fragments with a view match. A fragment's children are searched before the next
	 * top-level fragment, and the method returns null when nothing matches.
	 */
	private static View fragmentView(android.support.v4.app.FragmentActivity a, Class<? extends Fragment> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
			// Null entries in the fragment list are skipped before their child managers are asked.
			if (f != null && f.getChildFragmentManager().getFragments() != null) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (type.isInstance(c) && c.getView() != null) {
						return c.getView();
					}
				}
			}
		}
		return null;
	}

	private static void tab(mglMainActivity main, int index) {
		((RadioGroup) main.findViewById(R.id.bottom_layout)).getChildAt(index).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Touches a view and lifts the finger, as a tap does. */
	private static void tap(View v) {
		// Both events are at time 0 and at point (0, 0) with no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The names a category list of the category screen shows, once loaded. */
	private static List<String> list(mglHotCategoryActivity screen, Class<? extends Fragment> type, int listId)
			throws Exception {
		// Both the fragment's view and at least one row must exist, since the category screen
		// loads each list after its page appears.
		Launch.waitUntil(() -> fragmentView(screen, type) != null
				&& ShopViews.count((ListView) fragmentView(screen, type).findViewById(listId)) > 0);
		return ShopViews.texts((ListView) fragmentView(screen, type).findViewById(listId), R.id.opus_item_name);
	}

	private static void pick(View screen, int gridId, int position) {
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(gridId);
		// The item view is built by the adapter and passed along, since the grid's listener may
		// read it.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static String title(mglHotCategoryActivity screen) {
		return ((TextView) screen.findViewById(R.id.hotcategory_title)).getText().toString();
	}

	@Test
	public void aCategoryOfTheSearchTabListsItsComics() throws Exception {
		mglMainActivity main = Launch.toMainScreen();
		// Tab 3 holds the search fragment with the category grid.
		tab(main, 3);
		Launch.waitUntil(() -> fragmentView(main, MoreHotTypeAndSearchFragment.class) != null && ShopViews
				.count((ListView) fragmentView(main, MoreHotTypeAndSearchFragment.class).findViewById(R.id.morehottype_list)) > 0);
		ListView grid = (ListView) fragmentView(main, MoreHotTypeAndSearchFragment.class).findViewById(R.id.morehottype_list);
		// The service's categories; the app leaves out the one before the last (付费).
		assertEquals(Arrays.asList("热血", "恋爱", "搞笑", "校园", "奇幻"), ShopViews.texts(grid, R.id.hotgrid_item_name));
		// The first child of the cell's image layout is the one that takes the tap.
		tap(((ViewGroup) ShopViews.cell(grid, 0, 3).findViewById(R.id.hotgrid_item_img_layout)).getChildAt(0));
		mglHotCategoryActivity screen = Launch.next(main, mglHotCategoryActivity.class);
		assertEquals("热血", title(screen));
		assertEquals(Arrays.asList("星空少年", "龙骑士", "黄金时代"), list(screen, HotFragment.class, R.id.hot_list));
		((ViewPager) screen.findViewById(R.id.hotcategory_mybody)).setCurrentItem(1);
		assertEquals(Arrays.asList("黄金时代", "星空少年", "龙骑士"), list(screen, UpdateFragment.class, R.id.update_list));
		// The back arrow closes the screen.
		screen.findViewById(R.id.hotcategory_back).performClick();
		// The back arrow is checked through isFinishing.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theFilterTabNarrowsTheListAndGoesBackToTheLastTab() throws Exception {
		mglMainActivity main = Launch.toMainScreen();
		// Tab 4 holds the filter fragment; picking an area, a type and a status and pressing
		// complete opens the category screen.
		tab(main, 4);
		View filter = fragmentView(main, FilterFragment.class);
		pick(filter, R.id.condition_area, 1);
		pick(filter, R.id.condition_type, 4);
		pick(filter, R.id.condition_status, 1);
		filter.findViewById(R.id.condition_complete).performClick();
		mglHotCategoryActivity screen = Launch.next(main, mglHotCategoryActivity.class);
		// The title joins the three picked names with 、 in pick order.
		assertEquals("港台、热血、单本", title(screen));
		assertEquals(Arrays.asList("星空少年", "黄金时代"), list(screen, HotFragment.class, R.id.hot_list));
		// After the filter opens the category screen, the main screen goes back to tab 0, the tab
		// it showed before the filter.
		assertEquals(0, main.getFragmentTabAdapter().getCurrentTab());
	}

	@Test
	public void theFilterScreenOfTheSearchTabNarrowsTheList() throws Exception {
		mglMainActivity main = Launch.toMainScreen();
		tab(main, 3);
		Launch.waitUntil(() -> fragmentView(main, MoreHotTypeAndSearchFragment.class) != null);
		fragmentView(main, MoreHotTypeAndSearchFragment.class).findViewById(R.id.more_hot_type_and_search_saixuan)
				.performClick();
		FilterActivity filter = Launch.next(main, FilterActivity.class);
		// pick takes a View, so the filter screen's decor view is passed in.
		pick(filter.getWindow().getDecorView(), R.id.condition_status, 2);
		filter.findViewById(R.id.condition_complete).performClick();
		mglHotCategoryActivity screen = Launch.next(filter, mglHotCategoryActivity.class);
		// With only a status picked, the title is that single name.
		assertEquals("连载", title(screen));
		assertEquals(Arrays.asList("猫咪食堂", "龙骑士"), list(screen, HotFragment.class, R.id.hot_list));
	}

	@Test
	public void theWeekRecommendationsAndTheMoreCategories() throws Exception {
		Launch.toMainScreen();
		SearchFragmentActivity host = Robolectric.buildActivity(SearchFragmentActivity.class).setup().get();
		// The wait is for the week fragment, which sits in a child manager and appears after the
		// search fragment.
		Launch.waitUntil(() -> fragmentView(host, WeekRecommendFragment.class) != null);
		ListView list = (ListView) fragmentView(host, SearchFragment.class).findViewById(R.id.seartchfragment_hotgrid);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the last item of the header-and-footer adapter.
		View footer = all.getView(all.getCount() - 1, null, list);
		// One page a day of new chapters, newest first.
		ViewGroup days = (ViewGroup) ((ViewGroup) footer.findViewById(R.id.horizontal_scrollview)).getChildAt(0);
		// Six day buttons, the first labelled with the newest day; clicking another day switches
		// the pager page that week() reads.
		assertEquals(6, days.getChildCount());
		assertEquals("2015-03-16", ((TextView) days.getChildAt(0)).getText().toString());
		assertEquals(Arrays.asList("黄金时代"), week(footer));
		days.getChildAt(1).performClick();
		assertEquals(Arrays.asList("星空少年"), week(footer));

		// 更多 opens the other categories; one of them lists its comics.
		tap(((ViewGroup) ShopViews.cell(list, 4, 5).findViewById(R.id.hotgrid_item_img_layout)).getChildAt(0));
		MoreHotTypeActivity more = Launch.next(host, MoreHotTypeActivity.class);
		ListView grid = (ListView) more.findViewById(R.id.morehottype_list);
		assertEquals("恋爱", ShopViews.texts(grid, R.id.hotgrid_item_name).get(0));
		tap(((ViewGroup) ShopViews.cell(grid, 0, 4).findViewById(R.id.hotgrid_item_img_layout)).getChildAt(0));
		mglHotCategoryActivity screen = Launch.next(more, mglHotCategoryActivity.class);
		assertEquals(Arrays.asList("校园物语"), list(screen, HotFragment.class, R.id.hot_list));
	}

	/** Names on the week page that the footer's pager shows. */
	private static List<String> week(View footer) throws Exception {
		ViewPager pager = (ViewPager) footer.findViewById(R.id.searchfragment_hotfooter_mybody);
		// The current page's fragment is taken from the pager's adapter.
		Fragment page = (Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
				.getItem(pager.getCurrentItem());
		// The page's view is created after the pager switches, so it must exist before its list is
		// read.
		Launch.waitUntil(() -> page.getView() != null);
		return ShopViews.texts((ListView) page.getView().findViewById(R.id.weekfragment_list), R.id.weekrecommend_item_name);
	}
}

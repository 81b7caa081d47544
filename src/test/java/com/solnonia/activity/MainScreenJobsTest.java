/*
 * Robolectric tests of the main screen's bottom RadioGroup and its FragmentTabAdapter. They check
 * that each of the five tabs shows its fragment while earlier tabs are hidden, that a tab keeps
 * its state when left and reopened, that recreation restores the current tab, that the filter
 * starts the category screen and returns to the last tab, and that the sliding user-centre menu
 * starts login and settings or switches to the filter tab. Both helpers click and then idle the
 * main looper, so fragment transactions and posted work are done before the asserts read the
 * adapter.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.BradaLio.R;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.tabFragment.ChatTabFragment;
import com.PRIRINO.tabFragment.FilterFragment;
import com.PRIRINO.tabFragment.FragmentTabAdapter;
import com.PRIRINO.tabFragment.NewShelfTabFragment;
import com.PRIRINO.tabFragment.RankTabFragment;
import com.PRIRINO.tabFragment.SearchTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen: its five tabs, the tab adapter and the user-centre menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	private static void clickTab(mglMainActivity home, int index) {
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.bottom_layout);
		tabs.getChildAt(index).performClick();
		// Without this idle the tab switch may not be committed yet, and getCurrentFragment could
		// still return the previous tab's fragment.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks the item of the user centre's grid, as the grid's adapter lets a user do. */
	private static void clickMine(mglMainActivity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.mine_grid);
		// The item is built from the adapter with no convert view, so the click does not depend on
		// the grid having laid out its children. The click handler sits on the item's image.
		View item = grid.getAdapter().getView(position, null, grid);
		item.findViewById(R.id.grid_item_img).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void eachTabShowsItsFirstScreen() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		FragmentTabAdapter adapter = home.getFragmentTabAdapter();
		// The expected classes and first views follow the order of the radio children, index for
		// index.
		Class<?>[] expected = { NewShelfTabFragment.class, RankTabFragment.class, ChatTabFragment.class,
				SearchTabFragment.class, FilterFragment.class };
		int[] firstView = { R.id.new_shelf_bg, R.id.pager, R.id.chat_pager, R.id.search_pager,
				R.id.condition_complete };
		assertEquals(0, adapter.getCurrentTab());
		for (int i = 0; i < expected.length; i++) {
			clickTab(home, i);
			Fragment shown = adapter.getCurrentFragment();
			assertEquals(i, adapter.getCurrentTab());
			assertEquals(expected[i], shown.getClass());
			assertTrue(shown.isVisible());
			assertTrue(shown.getView().findViewById(firstView[i]).isShown());
			for (int j = 0; j < i; j++) {
				// Fragments are found by the tag TAG_PREFIX plus the tab index. Every tab visited
				// earlier must now be hidden.
				assertTrue(home.getSupportFragmentManager().findFragmentByTag(FragmentTabAdapter.TAG_PREFIX + j).isHidden());
			}
		}
	}

	@Test
	public void aTabLeftAndComeBackToKeepsItsState() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		clickTab(home, 2);
		Fragment chat = home.getFragmentTabAdapter().getCurrentFragment();
		ViewPager pager = (ViewPager) chat.getView().findViewById(R.id.chat_pager);
		// The pager is moved off its first page before the tab is left, so that its position can
		// be checked when the tab comes back.
		pager.setCurrentItem(2);
		clickTab(home, 0);
		assertTrue(chat.isHidden());
		clickTab(home, 2);
		// assertSame proves the fragment was shown again and not rebuilt, which is how the pager
		// keeps item 2.
		assertSame(chat, home.getFragmentTabAdapter().getCurrentFragment());
		assertEquals(2, ((ViewPager) chat.getView().findViewById(R.id.chat_pager)).getCurrentItem());
		// getLastTab holds the tab shown before the current one, which is tab 0 here.
		assertEquals(0, home.getFragmentTabAdapter().getLastTab());
	}

	@Test
	public void aRecreatedMainScreenComesBackOnItsTab() throws Exception {
		Launch.toMainScreen();
		// Launch.toMainScreen runs first for its setup; the activity built here is the one that
		// gets recreated.
		ActivityController<mglMainActivity> controller = Robolectric.buildActivity(mglMainActivity.class).setup();
		clickTab(controller.get(), 3);
		controller.recreate();
		mglMainActivity home = controller.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		FragmentTabAdapter adapter = home.getFragmentTabAdapter();
		// After recreate the adapter must come back on tab 3 with its fragment visible, while tab
		// 0 stays hidden.
		assertEquals(3, adapter.getCurrentTab());
		assertTrue(adapter.getCurrentFragment() instanceof SearchTabFragment);
		assertTrue(adapter.getCurrentFragment().isVisible());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(FragmentTabAdapter.TAG_PREFIX + 0).isHidden());
	}

	@Test
	public void theFilterOpensItsCategoryAndReturnsToTheLastTab() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// Tab 3 is visited before the filter so that it becomes the last tab, which the complete
		// button must return to.
		clickTab(home, 3);
		clickTab(home, 4);
		home.findViewById(R.id.condition_complete).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.content.Intent category = shadowOf(home).getNextStartedActivity();
		assertEquals(mglHotCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("全部", category.getStringExtra("name"));
		assertEquals(3, home.getFragmentTabAdapter().getCurrentTab());
	}

	@Test
	public void theUserCentreMenuOpensItsScreensAndReadingChangesTheTab() throws Exception {
		// Both account caches are cleared so the head click below takes the logged-out path to
		// login.
		AccountCache.setAccount(null);
		AccountCache.setAccountInfo(null);
		mglMainActivity home = Launch.toMainScreen();
		home.findViewById(R.id.main_head_img_layout).performClick();
		assertTrue(mglMainActivity.getSlidingMenu().isMenuShowing());

		// 未登录时点头像去登录
		home.findViewById(R.id.main_userhead_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Grid item 5 starts settings. Item 1 below closes the menu and selects tab 4.
		clickMine(home, 5);
		assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// 我看书：收起菜单，切到筛选标签
		clickMine(home, 1);
		assertFalse(mglMainActivity.getSlidingMenu().isMenuShowing());
		assertEquals(4, home.getFragmentTabAdapter().getCurrentTab());
		assertTrue(home.getFragmentTabAdapter().getCurrentFragment().isVisible());
	}
}

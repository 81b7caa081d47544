/*
 * Exercises the bookstore home, RecFragment inside BookShopFragmentActivity, against the seeded
 * ComicServer. home() builds the host and waits for the loading layout to disappear. row, items
 * and names then read rows by asking the list's row adapter for fresh views, so each read also
 * redraws the row. The tests cover the sections on both header tabs and whether a header redraw
 * keeps the tab without notifying observers. They also check the intents that banners and items
 * start, and the screens behind each "more" button. For the VIP, studio and comic grids they check
 * a second page, including a retry after a failed request, and empty results. The shop field is
 * set only by home(), so rec(), more() and started() need home() to have run. Two tests stop and
 * restart the server and change its store through reflection.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.View.banner.BannerAdapter;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.fragment.shop.RecFragment;

import comicserver.ComicServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The bookstore home: RecFragment, which no tab of the main screen holds, in its host
 * BookShopFragmentActivity; its banners and sections and the lists behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreJobsTest {

	/**
	 * The host activity built by home(); it stays null until home() has run.
	 */
	private BookShopFragmentActivity shop;

	/**
	 * Returns null while RecFragment is not attached or has no view yet, which the wait in home()
	 * relies on.
	 */
	private View rec() {
		for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
			if (f instanceof RecFragment) {
				return f.getView();
			}
		}
		return null;
	}

	/** The home list, once the first page is in. */
	private ListView home() throws Exception {
		// The main screen is brought up first, before the shop is built.
		Launch.toMainScreen();
		shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup().get();
		// The loading layout going to GONE is taken as the sign that the first page is in; the
		// null check keeps the condition from failing before the fragment exists.
		Launch.waitUntil(() -> rec() != null && rec().findViewById(R.id.refrashlayout).getVisibility() == View.GONE);
		// PullDownView wraps the ListView that holds the rows.
		return ((PullDownView) rec().findViewById(R.id.ref_listview)).getListView();
	}

	/** The home row at a position, as the list draws it (0 is the header with the two tabs). */
	private static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter build a new view on each call, so calling
		// row(list, 0) redraws the header; two tests use this on purpose.
		return ShopViews.rows(list).getView(position, null, list);
	}

	private static HorizontalListView items(ListView list, int position) {
		return (HorizontalListView) row(list, position).findViewById(R.id.list);
	}

	/** Names that a home row shows; empty when the row is hidden. */
	private static List<String> names(ListView list, int position) {
		View r = row(list, position);
		HorizontalListView h = (HorizontalListView) r.findViewById(R.id.list);
		List<String> out = new ArrayList<>();
		// Visibility and the adapter are checked on every pass, so a hidden row or a row without
		// an adapter yields an empty list instead of failing.
		for (int i = 0; r.findViewById(R.id.ref_hor_linearlayout).getVisibility() == View.VISIBLE && h.getAdapter() != null
				&& i < h.getAdapter().getCount(); i++) {
			out.add(((TextView) h.getAdapter().getView(i, null, h).findViewById(R.id.cartoonname)).getText().toString());
		}
		return out;
	}

	private static void click(HorizontalListView h, int position) {
		// The listener is called directly with no view, and the position is passed as the id too.
		h.getOnItemClickListener().onItemClick(h, null, position, position);
	}

	private <T extends Activity> T more(ListView list, int position, Class<T> type) {
		// The row is redrawn before its more button is clicked, and the next activity started from
		// shop is returned.
		row(list, position).findViewById(R.id.morelatestupdate).performClick();
		return Launch.next(shop, type);
	}

	/** Waits for a grid list screen's first page and returns the names it shows. */
	private static List<String> grid(Activity screen) throws Exception {
		ListView g = (ListView) screen.findViewById(R.id.grid);
		// A grid screen loads its first page after it opens, so its names are read only once the
		// row adapter has rows.
		Launch.waitUntil(() -> ShopViews.rows(g).getCount() > 0);
		return ShopViews.texts(g, R.id.cartoonname);
	}

	private Intent started() {
		// getNextStartedActivity removes the intent it returns, so successive calls yield
		// successive starts in order.
		return shadowOf(shop).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheSectionsOfTheSeededCatalogue() throws Exception {
		ListView list = home();
		// The banner gallery sits in the last header view, so that position is read through the
		// HeaderViewListAdapter.
		AdapterView<?> banners = (AdapterView<?>) ((HeaderViewListAdapter) list.getAdapter()).getView(list.getHeaderViewsCount() - 1, null, list)
				.findViewById(R.id.banner_gallery);
		BannerAdapter b = (BannerAdapter) banners.getAdapter();
		// getRealSize is checked rather than the adapter's count.
		assertEquals(2, b.getRealSize());
		assertEquals("星空少年连载中", ((BannerData) b.getItem(0)).getName());
		assertEquals("春季新番推荐", ((BannerData) b.getItem(1)).getName());
		// 最近更新 (newest chapter first), 男生榜单 and 女生榜单 (hottest first)
		assertEquals(4, ShopViews.rows(list).getCount());
		assertEquals(Arrays.asList("黄金时代", "星空少年", "月光剑", "校园物语", "猫咪食堂", "龙骑士"), names(list, 1));
		assertEquals(Arrays.asList("星空少年", "龙骑士", "黄金时代", "月光剑"), names(list, 2));
		assertEquals(Arrays.asList("猫咪食堂", "校园物语"), names(list, 3));

		// The other tab: 精品推荐, 大神力荐, 专题活动, VIP and 漫画联盟.
		row(list, 0).findViewById(R.id.ref_item_bianji).performClick();
		assertEquals(6, ShopViews.rows(list).getCount());
		assertEquals(Arrays.asList("星空少年", "猫咪食堂", "校园物语", "龙骑士", "黄金时代", "月光剑"), names(list, 1));
		assertEquals(Arrays.asList("热血专题"), names(list, 2));
		assertEquals(Arrays.asList("卖萌精灵"), names(list, 3));
		assertEquals(Arrays.asList("月光剑"), names(list, 4));
		assertEquals(Arrays.asList("青木工作室"), names(list, 5));
	}

	@Test
	public void theChosenTabStaysWhenTheListRedrawsItsHeader() throws Exception {
		ListView list = home();
		row(list, 0).findViewById(R.id.ref_item_bianji).performClick();
		// This redraws the header after the switch; the count that follows shows the redraw did
		// not fall back to the first tab.
		row(list, 0);
		assertEquals(6, ShopViews.rows(list).getCount());
		row(list, 0).findViewById(R.id.ref_item_hot).performClick();
		row(list, 0);
		assertEquals(4, ShopViews.rows(list).getCount());
	}

	@Test
	public void redrawingTheHeaderOfThePresetTabDoesNotRefreshTheListAgain() throws Exception {
		ListView list = home();
		row(list, 0);
		// An array holds the counter so the anonymous observer can change it.
		int[] changes = { 0 };
		ShopViews.rows(list).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// A second redraw of the header on the preset tab; the observer must see no change and the
		// count must stay at four.
		row(list, 0);
		assertEquals(0, changes[0]);
		assertEquals(4, ShopViews.rows(list).getCount());
	}

	@Test
	public void bannersAndSectionsOpenWhatTheyShow() throws Exception {
		ListView list = home();
		AdapterView<?> banners = (AdapterView<?>) ((HeaderViewListAdapter) list.getAdapter()).getView(list.getHeaderViewsCount() - 1, null, list)
				.findViewById(R.id.banner_gallery);
		// Banner 0 opens a comic's detail screen and banner 1 opens a topic, each carrying its
		// object as the "data" extra.
		banners.performItemClick(null, 0, 0);
		Intent detail = started();
		assertEquals(mglCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("星空少年", ((OpusInfo) detail.getSerializableExtra("data")).getOpus_name());
		banners.performItemClick(null, 1, 1);
		Intent topic = started();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("春季新番推荐", ((SubjectInfo) topic.getSerializableExtra("data")).getTitle());

		click(items(list, 1), 0);
		assertEquals("黄金时代", ((OpusInfo) started().getSerializableExtra("data")).getOpus_name());
		// After the switch, sections 2 and 3 hold topics, so their first items start topic
		// screens.
		row(list, 0).findViewById(R.id.ref_item_bianji).performClick();
		click(items(list, 2), 0);
		assertEquals("热血专题", ((SubjectInfo) started().getSerializableExtra("data")).getTitle());
		click(items(list, 3), 0);
		assertEquals("卖萌精灵", ((SubjectInfo) started().getSerializableExtra("data")).getTitle());
		// A studio opens the list of its comics.
		click(items(list, 5), 0);
		// A studio click starts a RecDetailActivity titled with the studio's name, whose grid
		// lists that studio's comics.
		RecDetailActivity cp = Launch.next(shop, RecDetailActivity.class);
		assertEquals("青木工作室", ((TextView) cp.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("星空少年", "猫咪食堂", "龙骑士"), grid(cp));
	}

	@Test
	public void aComicBannerOpensItsOutsideLinkInTheBrowser() throws Exception {
		ListView list = home();
		AdapterView<?> banners = (AdapterView<?>) ((HeaderViewListAdapter) list.getAdapter()).getView(list.getHeaderViewsCount() - 1, null, list)
				.findViewById(R.id.banner_gallery);
		GameJobsTest.comicBannerOpensItsOutsideLink(banners, shop);
	}

	@Test
	public void moreOpensTheWholeListOfASection() throws Exception {
		ListView list = home();
		// Each more button of the first tab opens a RecDetailActivity listing the whole section,
		// in the same order the home row shows.
		assertEquals(Arrays.asList("黄金时代", "星空少年", "月光剑", "校园物语", "猫咪食堂", "龙骑士"),
				grid(more(list, 1, RecDetailActivity.class)));
		assertEquals(Arrays.asList("星空少年", "龙骑士", "黄金时代", "月光剑"), grid(more(list, 2, RecDetailActivity.class)));
		assertEquals(Arrays.asList("猫咪食堂", "校园物语"), grid(more(list, 3, RecDetailActivity.class)));

		row(list, 0).findViewById(R.id.ref_item_bianji).performClick();
		// On the second tab the more buttons open different activities per section:
		// JPRecommendActivity, MoreVipOpusActivity and CPlistActivity.
		assertEquals(Arrays.asList("星空少年", "猫咪食堂", "校园物语", "龙骑士", "黄金时代", "月光剑"),
				grid(more(list, 1, JPRecommendActivity.class)));
		assertEquals(Arrays.asList("月光剑"), grid(more(list, 4, MoreVipOpusActivity.class)));
		CPlistActivity cps = more(list, 5, CPlistActivity.class);
		assertEquals(Arrays.asList("青木工作室"), grid(cps));
		ShopViews.cell((ListView) cps.findViewById(R.id.grid), 0, 2).performClick();
		assertEquals(Arrays.asList("星空少年", "猫咪食堂", "龙骑士"), grid(Launch.next(cps, RecDetailActivity.class)));
	}

	/** Gives the service 21 VIP works and 21 studios, one more than a page holds, as copies of the seeded ones. */
	private static void grow() {
		// The store's maps are reached by reflection and keyed by id.
		Map<Integer, Object> opus = ReflectionHelpers.getField(ComicServer.store(), "opus");
		Map<Integer, Object> cps = ReflectionHelpers.getField(ComicServer.store(), "cps");
		// Keys 100 to 119 add 20 copies: with the seeded VIP work (key 7) and studio (key 1) that
		// is 21 of each, one past the 20 the first page shows.
		for (int n = 100; n < 120; n++) {
			opus.put(n, opus.get(7));
			cps.put(n, cps.get(1));
		}
	}

	/** Scrolls each list to its end and lets it stop there. */
	private static void stopAtTheEnd(List<ListView> lists) {
		for (ListView g : lists) {
			// The list is moved to its last row and the main looper runs for 100 ms so the move
			// settles.
			g.setSelection(g.getCount() - 1);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			// The list's own scroll listener is read from its private field and told the list has
			// gone idle, which is the point where these screens ask for the next page.
			AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(g, "mOnScrollListener");
			scroll.onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Test
	public void theComicVipAndStudioListsAskAgainForTheirNextPageAfterThatPageFailed() throws Exception {
		// starts and ends on the seed
		ComicServer.stop();
		// grow needs the store of the service that toMainScreen leaves running.
		Launch.toMainScreen();
		grow();
		// Twenty-one copies of the same id give RecDetailActivity one more work than a page holds.
		Intent ids = new Intent().putExtra("title", "青木工作室").putExtra("oids", String.join(",", Collections.nCopies(21, "2")));
		List<ListView> lists = new ArrayList<>();
		for (Activity a : Arrays.asList(Robolectric.buildActivity(RecDetailActivity.class, ids).setup().get(),
				Robolectric.buildActivity(MoreVipOpusActivity.class).setup().get(), Robolectric.buildActivity(CPlistActivity.class).setup().get())) {
			lists.add((ListView) a.findViewById(R.id.grid));
			// The lambda reads the list just added, so each screen must show its full first page
			// of 20 before the next one is built.
			Launch.waitUntil(() -> ShopViews.texts(lists.get(lists.size() - 1), R.id.cartoonname).size() == 20);
		}
		// the service is away while the next pages are asked for
		ComicServer.stop();
		// The next-page requests go out while the service is down, so they fail.
		stopAtTheEnd(lists);
		// Waiting for the request threads to end makes sure the failures have landed before the
		// service comes back.
		ChatJobsTest.waitForThreads("$getOpusinfos");
		ChatJobsTest.waitForThreads("CPlistActivity$getCPinfos");
		ComicServer.start(ComicServer.DEFAULT_PORT);
		// grow runs again against the restarted service's store.
		grow();
		stopAtTheEnd(lists);
		// All three lists reach 21 only if each one asked again for the page that failed.
		Launch.waitUntil(() -> lists.stream().allMatch(g -> ShopViews.texts(g, R.id.cartoonname).size() == 21));
		ComicServer.stop();
	}

	@Test
	public void theVipAndStudioListsOpenEmptyWhenTheServiceHasNoneOfThem() throws Exception {
		// starts and ends on the seed
		ComicServer.stop();
		Launch.toMainScreen();
		// the only VIP work is withdrawn and the only studio leaves
		ComicServer.store().review("opus", 7, false, "withdrawn");
		((Map<?, ?>) ReflectionHelpers.getField(ComicServer.store(), "cps")).clear();
		ListView vip = (ListView) Robolectric.buildActivity(MoreVipOpusActivity.class).setup().get().findViewById(R.id.grid);
		ListView cps = (ListView) Robolectric.buildActivity(CPlistActivity.class).setup().get().findViewById(R.id.grid);
		// Counting is done only after the request threads end, so a zero sum means both loads
		// finished empty, not that they had not run.
		ChatJobsTest.waitForThreads("MoreVipOpusActivity$getOpusinfos");
		ChatJobsTest.waitForThreads("CPlistActivity$getCPinfos");
		assertEquals(0, ShopViews.count(vip) + ShopViews.count(cps));
		ComicServer.stop();
	}

	@Test
	public void moreOpensTheTopicLists() throws Exception {
		ListView list = home();
		row(list, 0).findViewById(R.id.ref_item_bianji).performClick();
		// On the second tab, the more buttons of sections 2 and 3 open the two topic screens.
		ListView beeps = (ListView) more(list, 2, GodBeepActivity.class).findViewById(R.id.godbeep_topicgrid);
		Launch.waitUntil(() -> ShopViews.rows(beeps).getCount() > 0);
		assertEquals(Arrays.asList("春季新番推荐", "热血专题"), ShopViews.texts(beeps, R.id.topcigrid_item_name));
		SubMoreActivity activities = more(list, 3, SubMoreActivity.class);
		ListView subs = (ListView) activities.findViewById(R.id.submore_list);
		Launch.waitUntil(() -> ShopViews.rows(subs).getCount() > 0);
		assertEquals(Arrays.asList("卖萌精灵"), ShopViews.texts(subs, R.id.topcigrid_item_name));
		assertEquals("专题活动", ((TextView) activities.findViewById(R.id.submore_title)).getText().toString());
	}
}

/*
 * Robolectric tests cover the game screens: the game list, a game's page with its comments, the
 * APK download, the SMS charge for a paid game, banners that open a link or a game, and the
 * software list. gamePage() opens the game list and finds a game by name across rows of several
 * cells. reviews() joins a list's comment texts for string checks. Download tests start the
 * download service and set the card's space through ShadowStatFs. Banner tests replace a banner's
 * Action with JSON shaped like the service's, then read the started Intent.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Games: the game list, a game's page with its reviews, the APK download, and the paid games' SMS billing. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {


	/** The game list as the hot-type grid opens it, then the named game's page. */
	private static GameDetailActivity gamePage(mglMainActivity home, String name) throws Exception {
		home.startActivity(new Intent(home, GameActivity.class));
		GameActivity games = Launch.next(home, GameActivity.class);
		ListView list = (ListView) games.findViewById(R.id.game_gv_gamelist);
		// Waits for the adapter and for more than two rows before the search.
		Launch.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row that is not a ViewGroup is skipped by the loop condition, and cells without a
			// game_name label are passed over.
			for (int c = 0; row instanceof ViewGroup && c < ((ViewGroup) row).getChildCount(); c++) {
				View cell = ((ViewGroup) row).getChildAt(c);
				TextView label = (TextView) cell.findViewById(R.id.game_name);
				if (label != null && label.getText().toString().equals(name)) {
					ViewGroup icon = (ViewGroup) cell.findViewById(R.id.game_item_imgLayout);
					// The tap is sent as an ACTION_UP event at 0,0 to the last child of the icon
					// layout, which opens the game's page.
					icon.getChildAt(icon.getChildCount() - 1)
							.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
					return Launch.next(games, GameDetailActivity.class);
				}
			}
		}
		// No cell held the name, so the test fails and names the game it looked for.
		throw new AssertionError("no game " + name);
	}

	private static String reviews(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Null rows and rows without comment text add nothing. Each text ends with '|', so
			// startsWith can check the first comment on its own.
			TextView content = row == null ? null : (TextView) row.findViewById(R.id.gamedetail_item_content);
			if (content != null) {
				b.append(content.getText()).append('|');
			}
		}
		return b.toString();
	}

	@Test
	public void aGameReviewShowsInItsList() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		GameDetailActivity game = gamePage(home, "星空跑酷");
		ListView list = (ListView) game.findViewById(R.id.detail_lv_reviews);
		Launch.waitUntil(() -> reviews(list).contains("挺好玩"));

		game.findViewById(R.id.gamedetail_commentlayout).performClick();
		// The comment screen is started for a result. Robolectric only records that start, so the
		// test builds the screen from the recorded intent.
		Intent asked = shadowOf(game).getNextStartedActivityForResult().intent;
		CommentActivity write = Robolectric.buildActivity(CommentActivity.class, asked).setup().get();
		((TextView) write.findViewById(R.id.mMSBaseExpandEditText)).setText("跑得停不下来");
		write.findViewById(R.id.comment_submit).performClick();
		Launch.waitUntil(write::isFinishing);
		// The comment screen's result is handed back to the game page by hand, then the main
		// looper is idled so the list can update.
		shadowOf(game).receiveResult(asked, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The new comment comes first, ahead of the seeded 挺好玩.
		assertTrue(reviews(list).startsWith("跑得停不下来|"));
		assertTrue(reviews(list).contains("挺好玩"));
	}

	@Test
	public void aFreeGameDownloadsThroughTheDownloadServiceAndOffersTheInstall() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.startDownloadService(home);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		GameDetailActivity game = gamePage(home, "星空跑酷");
		game.findViewById(R.id.gamedetail_downlayout).performClick();
		// The mobile-data confirmation may or may not appear. Its positive button is tapped only
		// when it is the latest dialog and showing.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		TextView status = (TextView) game.findViewById(R.id.gamedetail_status);
		// 完成 is the status once the APK has downloaded.
		Launch.waitUntil(() -> "完成".equals(status.getText().toString()));
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install is offered as an ACTION_VIEW intent with the APK MIME type, pointing at a
		// downloaded file that is not empty.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void aPaidGameAsksForTheSmsChargeAndTheUnpaidChargeStartsNoDownload() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		Launch.startDownloadService(home);
		GameDetailActivity game = gamePage(home, "猫咪消消乐");
		game.findViewById(R.id.gamedetail_downlayout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The first dialog states the 2.0 yuan charge, and confirming it opens the SMS dialog.
		assertEquals("此操作需要付费2.0元是否继续？", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		ask.findViewById(R.id.dialog_P).performClick();
		Dialog sms = ShadowDialog.getLatestDialog();
		((TextView) sms.findViewById(R.id.input_mobiletel_dialog_edittext)).setText("13800000009");
		sms.findViewById(R.id.get_code).performClick();
		Launch.waitUntil(() -> "验证码已发送请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) sms.findViewById(R.id.input_code_dialog_edittext)).setText("123456");
		// The code submitted is not one the test took from the store. The page must keep its
		// download button, show no pause layout, and start nothing.
		sms.findViewById(R.id.input_mobiletel_dialog_submit).performClick();
		// A fixed two-second sleep and a looper idle give the charge's answer time to arrive
		// before the checks.
		Thread.sleep(2000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, game.findViewById(R.id.gamedetail_downlayout).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.detail_layout_pause).getVisibility());
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void aComicBannerOfTheBookstoresGamePageOpensItsOutsideLinkInTheBrowser() throws Exception {
		Launch.toMainScreen();
		// The bookstore is built directly. Pager page 2 holds the game list, whose first row
		// contains the banners.
		BookShopFragmentActivity shop = Robolectric.buildActivity(BookShopFragmentActivity.class).setup().get();
		((android.support.v4.view.ViewPager) shop.findViewById(R.id.pager)).setCurrentItem(2);
		ListView list = (ListView) shop.findViewById(R.id.game_gv_gamelist);
		Launch.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		android.widget.AdapterView<?> banners = (android.widget.AdapterView<?>) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.banner_gallery);
		comicBannerOpensItsOutsideLink(banners, shop);
	}

	@Test
	public void aComicBannerOfTheGameListOpensItsOutsideLinkInTheBrowser() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		home.startActivity(new Intent(home, GameActivity.class));
		GameActivity games = Launch.next(home, GameActivity.class);
		ListView list = (ListView) games.findViewById(R.id.game_gv_gamelist);
		Launch.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		android.widget.AdapterView<?> banners = (android.widget.AdapterView<?>) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.banner_gallery);
		comicBannerOpensItsOutsideLink(banners, games);
	}

	/** Makes the first banner a comic whose page is outside the app, as the service may send it, and taps it. */
	static void comicBannerOpensItsOutsideLink(android.widget.AdapterView<?> banners, android.app.Activity from)
			throws Exception {
		// A loopback address on port 18080, read back as the browser's loadUrl.
		String url = "http://127.0.0.1:18080/file/img/event.png";
		((com.PRIRINO.View.banner.BannerData) banners.getAdapter().getItem(0)).setAction(
				com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Action.getInstance(new org.json.JSONObject(
						"{\"type\":1,\"about_info\":{\"opus_id\":7,\"opus_name\":\"月光剑\",\"open_type\":1,\"open_url\":\"" + url + "\"}}")));
		// Type 1 with open_type 1 and an open_url sends the comic banner to BrowserActivity with
		// that URL, not to the comic's own page.
		banners.performItemClick(null, 0, 0);
		Intent browser = shadowOf(from).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(url, browser.getStringExtra("loadUrl"));
	}

	@Test
	public void aGameBannerOfTheBoardSquareOpensTheGamesPage() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// ChatJobsTest.square gives the board square, whose banner gallery the test waits on.
		android.widget.AdapterView<?> banners = (android.widget.AdapterView<?>) ChatJobsTest.square(home)
				.findViewById(R.id.banner_gallery);
		Launch.waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		// a game, as the service sends it for a banner
		((com.PRIRINO.View.banner.BannerData) banners.getAdapter().getItem(0)).setAction(
				com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Action.getInstance(new org.json.JSONObject(
						"{\"type\":5,\"about_info\":{\"advert_id\":1,\"advert_name\":\"星空跑酷\"}}")));
		// Type 5 with advert_id and advert_name is a game banner. Tapping it starts
		// GameDetailActivity with a GameInfo under data.
		banners.performItemClick(null, 0, 0);
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("星空跑酷", ((com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo) page.getSerializableExtra("data")).getAdvert_name());
	}

	@Test
	public void theSoftwareListShowsTheAppsAndNoGame() throws Exception {
		Launch.toMainScreen();
		SoftWareListActivity apps = Robolectric.buildActivity(SoftWareListActivity.class).setup().get();
		ListView list = (ListView) apps.findViewById(R.id.software_list);
		Launch.waitUntil(() -> list.getAdapter().getCount() > 1);
		// Exactly two apps are listed, with 漫画壁纸 first.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("漫画壁纸", ((TextView) row.findViewById(R.id.softwarelist_name)).getText().toString());
	}

	@Test
	public void anAppRefusedForLackOfSpaceDownloadsOnceThereIsRoom() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.startDownloadService(home);
		SoftWareListActivity apps = Robolectric.buildActivity(SoftWareListActivity.class).setup().get();
		ListView list = (ListView) apps.findViewById(R.id.software_list);
		Launch.waitUntil(() -> list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(0, null, list);
		// 100 blocks with 1 free makes the space check fail on the first tap.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		// on mobile data each tap is confirmed first
		row.findViewById(R.id.softwarelist_downlayout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The refusal is a dialog carrying the low-space message rather than a toast.
		assertEquals("存储空间不足，请及时清理。", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// With room restored, the same row's button is confirmed again, and the download starts
		// with the 开始下载 toast.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		row.findViewById(R.id.softwarelist_downlayout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Launch.waitUntil(() -> "开始下载".equals(ShadowToast.getTextOfLatestToast()));
	}
}

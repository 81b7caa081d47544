/*
 * Buys paid chapters and VIP status against the local ComicServer and checks each result twice: in
 * AccountCache on the app side and in the service's store through stored. Before each test, fresh
 * stops the service and empties the cached account. Each test then reaches the main screen, signs
 * in, opens a work's detail page and drives its chapter grid, the pay dialog, the recharge pages
 * or the VIP pages. The static helpers login, waitForStart and payIconShown wait for started
 * screens and read the grid's pay icon as each flow needs.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.BradaLio.wxapi.WXPayEntryActivity;
import com.PRIRINO.cache.AccountCache;

import comicserver.ComicServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paid chapters and VIP works: buying with 魔币, which the service checks and takes, and becoming a VIP. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

	/**
	 * Each test starts as a fresh start of the app does against a fresh service: nobody logged in
	 * (the account lives in static caches) and the service's store as seeded.
	 */
	@Before
	public void freshStart() {
		fresh();
	}

	static void fresh() {
		// After a stop, the next start serves the seeded store again, so purchases from one test
		// do not leak into the next.
		ComicServer.stop();
		// Both the account and its info are cleared, since login waits on both and a cached one
		// would end the wait too early.
		AccountCache.setAccount(null);
		AccountCache.setAccountInfo(null);
	}

	/** Signs in on the login page that the given screen started. */
	static void login(Activity from, String account) throws Exception {
		// The screen starts the login page after its own work, so this waits until an intent is
		// queued before taking it.
		Launch.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		LoginActivity page = Launch.next(from, LoginActivity.class);
		EditText name = (EditText) page.findViewById(R.id.login_account);
		EditText pass = (EditText) page.findViewById(R.id.login_pass);
		// Each field gets focus before its text is set, as typing into it would.
		name.requestFocus();
		name.setText(account);
		pass.requestFocus();
		pass.setText("123456");
		page.findViewById(R.id.login_loginlayout).performClick();
		// Sign-in is done only when the info has arrived and the cached account is the one typed,
		// not one left from earlier.
		Launch.waitUntil(() -> AccountCache.getAccountInfo() != null && account.equals(AccountCache.getAccount()));
	}

	static int stored(String account, String key) {
		// Reads the user's record in the service's store; a missing key makes get return null, and
		// the call then fails with an exception.
		return ComicServer.store().user(account).get(key).getAsInt();
	}

	/** Waits until the screen has started the given one. */
	static void waitForStart(Activity from, Class<?> type) throws Exception {
		Launch.waitUntil(() -> {
			// peek leaves the intent queued, so Launch.next can still take it afterwards.
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && type.getName().equals(i.getComponent().getClassName());
		});
	}

	static boolean payIconShown(GridView grid, int position) {
		// A fresh row from the adapter is built rather than the on-screen child being read, so
		// this works before the grid has laid out its rows.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.cartondetail_download_item_money)
				.getVisibility() == View.VISIBLE;
	}

	/** 黄金时代 sells its chapters 2 and 3 (5 魔币 each); 漫迷 has no 魔币. */
	@Test
	public void aChapterBeyondTheBalanceLeadsToARechargeThatStaysUnpaid() throws Exception {
		Launch.toMainScreen();
		mglCartoonDetailActivity detail = DetailJobsTest.open(6, "黄金时代");
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		assertTrue(payIconShown(hua, 1));
		// With nobody signed in, the tap on the paid chapter starts the login page, which login
		// then fills; the second tap, signed in, opens the pay dialog.
		hua.performItemClick(null, 1, 0);
		login(detail, "fan@comic.test");
		hua.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.jppay_buy_layout).performClick();
		ChargeTypeSelectActivity select = Launch.next(detail, ChargeTypeSelectActivity.class);
		select.findViewById(R.id.chargetype_weixin).performClick();
		WeiXinBuyMobiActivity weixin = Launch.next(select, WeiXinBuyMobiActivity.class);
		weixin.findViewById(R.id.weixin_charge_btn1).performClick();
		waitForStart(weixin, WXPayEntryActivity.class);
		Launch.next(weixin, WXPayEntryActivity.class);
		// The WeChat entry page reports the payment as failed; the recharge page stays open and
		// the balance stays 0 in both places.
		Launch.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(weixin.isFinishing());
		assertEquals(0, AccountCache.getAccountInfo().getMobi());
		assertEquals(0, stored("fan@comic.test", "mobi"));
		assertTrue(payIconShown(hua, 1));
	}

	@Test
	public void withABalanceTheTestSetTheChapterIsBoughtAndOpens() throws Exception {
		Launch.toMainScreen();
		// The assertions below expect 3 魔币 left after a 5 魔币 chapter, so the account starts this
		// test with 8.
		ComicServer.store().recharge(3, 8);
		Launch.signIn("fan@comic.test");
		mglCartoonDetailActivity detail = DetailJobsTest.open(6, "黄金时代");
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		hua.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.jppay_buy_layout).performClick();
		Launch.waitUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
		// 8 - 5 = 3, in the cache and in the store alike.
		assertEquals(3, AccountCache.getAccountInfo().getMobi());
		assertEquals(3, stored("fan@comic.test", "mobi"));
		assertFalse(payIconShown(hua, 1));
		// Once bought, the chapter starts the online reader instead of the pay dialog.
		hua.performItemClick(null, 1, 0);
		waitForStart(detail, mglNewSimplePlayerActivity.class);
	}

	@Test
	public void theWholeWorkAfterOneChapterCostsOnlyTheRestAndStaysBought() throws Exception {
		Launch.toMainScreen();
		// 10 魔币: chapter 2 takes 5, leaving 5, and the whole work then costs only chapter 3's 5,
		// leaving 0.
		ComicServer.store().recharge(3, 10);
		Launch.signIn("fan@comic.test");
		mglCartoonDetailActivity detail = DetailJobsTest.open(6, "黄金时代");
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		hua.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.jppay_buy_layout).performClick();
		Launch.waitUntil(() -> AccountCache.getAccountInfo().getMobi() == 5);
		hua.performItemClick(null, 0, 0);
		// The dialog offers the single chapter and the whole work; its price text is read first on
		// the single chapter so that the switch back can be compared with it.
		View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String single = ((TextView) pay.findViewById(R.id.jppay_dialog_money)).getText().toString();
		pay.findViewById(R.id.jppay_dialog_all).performClick();
		// The whole work is priced at 5, the one chapter still unbought, not at 10 for both paid
		// chapters.
		assertEquals("售价：5", ((TextView) pay.findViewById(R.id.jppay_dialog_money)).getText().toString());
		// Back to the single chapter, its price shows as at first; then the whole work is bought.
		pay.findViewById(R.id.jppay_dialog_danhua).performClick();
		assertEquals(single, ((TextView) pay.findViewById(R.id.jppay_dialog_money)).getText().toString());
		pay.findViewById(R.id.jppay_dialog_all).performClick();
		pay.findViewById(R.id.jppay_buy_layout).performClick();
		Launch.waitUntil(() -> AccountCache.getAccountInfo().getMobi() == 0);
		assertEquals(0, stored("fan@comic.test", "mobi"));

		// A newly opened detail page shows no pay icon at either position, so the purchase
		// outlasts the screen it was made on.
		GridView again = (GridView) DetailJobsTest.open(6, "黄金时代").findViewById(R.id.cartondetail_read_hua);
		assertFalse(payIconShown(again, 0) || payIconShown(again, 1));
	}

	/** 月光剑 is a VIP work whose chapter 2 costs 3 魔币; 小读者 is no VIP and has 100 魔币. */
	@Test
	public void theVipPageShowsVipWorksAndSellsTheChapter() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		mglCartoonDetailActivity detail = DetailJobsTest.open(7, "月光剑");
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		hua.performItemClick(null, 0, 0);
		// For a VIP work, a non-VIP's tap on its paid chapter starts the VIP page rather than the
		// pay dialog.
		CartoonVipActivity vip = Launch.next(detail, CartoonVipActivity.class);
		assertEquals("3魔币", DetailJobsTest.text(vip, R.id.cartoon_vip_opus_price));
		ListView recommended = (ListView) vip.findViewById(R.id.cartoon_vip_recommendlist);
		Launch.waitUntil(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() > 0);
		vip.findViewById(R.id.cartoon_vip_more_opus).performClick();
		ListView more = (ListView) Launch.next(vip, MoreVipOpusActivity.class).findViewById(R.id.grid);
		Launch.waitUntil(() -> more.getAdapter().getCount() > 1);

		vip.findViewById(R.id.cartoon_vip_buy_btn).performClick();
		Launch.waitUntil(vip::isFinishing);
		// 100 - 3 = 97, and the chapter then opens in the reader.
		assertEquals(97, AccountCache.getAccountInfo().getMobi());
		assertEquals(97, stored("reader@comic.test", "mobi"));
		hua.performItemClick(null, 0, 0);
		waitForStart(detail, mglNewSimplePlayerActivity.class);
	}

	@Test
	public void becomingAVipWith魔币OpensTheVipChapters() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		home.findViewById(R.id.main_userhead_layout).performClick();
		MySpaceActivity space = Launch.next(home, MySpaceActivity.class);
		space.findViewById(R.id.myspace_viplayout).performClick();
		VipPrivilegeActivity privilege = Launch.next(space, VipPrivilegeActivity.class);
		assertEquals("普通用户", DetailJobsTest.text(privilege, R.id.vip_stat));
		privilege.findViewById(R.id.vipprivilege_vip).performClick();
		BecomeVipActivity become = Launch.next(privilege, BecomeVipActivity.class);
		become.findViewById(R.id.becomevip_btn1).performClick();
		// The positive button of the confirm dialog agrees to pay with 魔币.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.waitUntil(become::isFinishing);
		// Finishing the become page also finishes the privilege page behind it.
		assertTrue(privilege.isFinishing());
		assertEquals(1, AccountCache.getAccountInfo().getUser_info().getUser_type());
		// User type 1 and 20 魔币 taken, 100 to 80; with that status the VIP chapter now opens
		// straight in the reader.
		assertEquals(80, AccountCache.getAccountInfo().getMobi());
		assertEquals(80, stored("reader@comic.test", "mobi"));

		mglCartoonDetailActivity detail = DetailJobsTest.open(7, "月光剑");
		((GridView) detail.findViewById(R.id.cartondetail_read_hua)).performItemClick(null, 0, 0);
		waitForStart(detail, mglNewSimplePlayerActivity.class);
	}
}

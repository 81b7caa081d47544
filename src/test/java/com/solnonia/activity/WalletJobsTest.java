/*
 * Covers the 魔币 and 魔豆 screens reached from My space. Each result is checked both in AccountCache
 * and in the server's stored values, through PurchaseJobsTest.stored. mySpace signs in and opens
 * My space, and payByWeixin carries a recharge through the WeChat payment screen. Tests then
 * follow balances, record rows and trade details, and settle orders with the store's completeOrder
 * where a payment has to count on the server. The @Before method reuses PurchaseJobsTest.fresh, so
 * each test starts from the same state.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.BradaLio.wxapi.WXPayEntryActivity;
import com.PRIRINO.View.CustomDialog;
import com.PRIRINO.cache.AccountCache;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import comicserver.ComicServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 魔币 (recharge and its records) and 魔豆 (the daily claim, exchange and the credit mall) from My space. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	@Before
	public void freshStart() {
		PurchaseJobsTest.fresh();
	}

	/**
	 * Signs in 小读者 (100 魔币, 120 魔豆), waits for the sign-in's daily claim to show, and opens My
	 * space from the user centre's head.
	 */
	static MySpaceActivity mySpace() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		// The wait lets the daily claim finish before My space opens, so its balances already
		// include the claim.
		Launch.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		home.findViewById(R.id.main_userhead_layout).performClick();
		return Launch.next(home, MySpaceActivity.class);
	}

	/**
	 * Pays the first WeChat amount (800 魔币) from the recharge choice that the screen opened. The test
	 * plays the WeChat app's part: it hands WXPayEntryActivity the stand-in's answer marked paid.
	 */
	static void payByWeixin(Activity from) throws Exception {
		ChargeTypeSelectActivity select = Launch.next(from, ChargeTypeSelectActivity.class);
		select.findViewById(R.id.chargetype_weixin).performClick();
		WeiXinBuyMobiActivity weixin = Launch.next(select, WeiXinBuyMobiActivity.class);
		weixin.findViewById(R.id.weixin_charge_btn1).performClick();
		// Waits until the WeChat screen has started WXPayEntryActivity, then takes that started
		// intent as the payment's answer.
		PurchaseJobsTest.waitForStart(weixin, WXPayEntryActivity.class);
		Intent answer = shadowOf(weixin).getNextStartedActivity();
		// ERR_OK under the SDK's error-code extra marks the answer paid; WXPayEntryActivity, built
		// with it, handles the answer the way the app receives one.
		answer.putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		// The recharge screen finishes once the paid answer has been handled.
		Launch.waitUntil(weixin::isFinishing);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aRechargeTheTestMarksPaidShowsInTheBalanceAndTheRecords() throws Exception {
		MySpaceActivity space = mySpace();
		space.findViewById(R.id.myspace_mobilayout).performClick();
		MyMobiActivity mobi = Launch.next(space, MyMobiActivity.class);
		assertEquals("100魔币", text(mobi.getWindow().getDecorView(), R.id.mymodou_count));
		mobi.findViewById(R.id.mymodou_charge).performClick();
		payByWeixin(mobi);
		// The cache shows 100 + 800 = 900 at once, while the server still stores 100 until the
		// order is completed on the next lines.
		assertEquals(900, AccountCache.getAccountInfo().getMobi());
		List<JsonObject> orders = ComicServer.store().orders();
		// The WeChat order is settled by its prepayid, after which the server's stored balance
		// also reads 900.
		assertTrue(ComicServer.store().completeOrder(orders.get(orders.size() - 1).get("prepayid").getAsString()));
		assertEquals(900, PurchaseJobsTest.stored("reader@comic.test", "mobi"));

		space.findViewById(R.id.myspace_mobilayout).performClick();
		MyMobiActivity again = Launch.next(space, MyMobiActivity.class);
		assertEquals("900魔币", text(again.getWindow().getDecorView(), R.id.mymodou_count));
		ListView records = (ListView) again.findViewById(R.id.mymobi_list);
		// The recharge is the top record of two, shown as +800.
		Launch.waitUntil(() -> records.getAdapter().getCount() == 2);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("+800魔币", text(row, R.id.mymobi_item_mobi));
		records.performItemClick(row, 0, 0);
		MobiTradeActivity trade = Launch.next(again, MobiTradeActivity.class);
		// 800 魔币 cost 8元, and the trade shows the order block with the order's out_trade_no.
		assertEquals("8元", text(trade.getWindow().getDecorView(), R.id.mobitrade_fee));
		assertEquals(View.VISIBLE, trade.findViewById(R.id.mobitrade_orderlayout).getVisibility());
		assertEquals(orders.get(orders.size() - 1).get("out_trade_no").getAsString(),
				text(trade.getWindow().getDecorView(), R.id.mobitrade_id));
	}

	@Test
	public void anAlipayRechargeStaysUnpaid() throws Exception {
		MySpaceActivity space = mySpace();
		space.findViewById(R.id.myspace_mobilayout).performClick();
		MyMobiActivity mobi = Launch.next(space, MyMobiActivity.class);
		mobi.findViewById(R.id.mymodou_charge).performClick();
		ChargeTypeSelectActivity select = Launch.next(mobi, ChargeTypeSelectActivity.class);
		select.findViewById(R.id.chargetype_Alipay).performClick();
		ChargeActivity alipay = Launch.next(select, ChargeActivity.class);
		alipay.findViewById(R.id.charge_btn1).performClick();
		// No payment answer is arranged in this class, so PayTask's own answer ends in the cancel
		// toast.
		Launch.waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		// Neither the cache nor the server balance changes, and the newest order, with a total_fee
		// of 10, has no paid field.
		assertEquals(100, AccountCache.getAccountInfo().getMobi());
		assertEquals(100, PurchaseJobsTest.stored("reader@comic.test", "mobi"));
		List<JsonObject> orders = ComicServer.store().orders();
		assertEquals(10, orders.get(orders.size() - 1).get("total_fee").getAsInt());
		assertFalse(orders.get(orders.size() - 1).has("paid"));
	}

	@Test
	public void theServiceRefusesVipThatOnlyAnUnconfirmedPaymentWouldCover() throws Exception {
		MySpaceActivity space = mySpace();
		space.findViewById(R.id.myspace_mobilayout).performClick();
		MyMobiActivity mobi = Launch.next(space, MyMobiActivity.class);
		mobi.findViewById(R.id.mymodou_charge).performClick();
		// The WeChat recharge raises the cached balance to 900 but is never completed in the
		// store, so the server still holds 100.
		payByWeixin(mobi);
		space.findViewById(R.id.myspace_viplayout).performClick();
		VipPrivilegeActivity privilege = Launch.next(space, VipPrivilegeActivity.class);
		privilege.findViewById(R.id.vipprivilege_vip).performClick();
		BecomeVipActivity become = Launch.next(privilege, BecomeVipActivity.class);
		become.findViewById(R.id.becomevip_btn6).performClick();
		// Confirms the VIP purchase started by becomevip_btn6; it is refused, the user type stays
		// 0 and the stored balance stays 100.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.waitUntil(() -> "魔币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, AccountCache.getAccountInfo().getUser_info().getUser_type());
		assertEquals(100, PurchaseJobsTest.stored("reader@comic.test", "mobi"));
	}

	@Test
	public void theDailyClaimGivesItsModouOncePerDay() throws Exception {
		MySpaceActivity space = mySpace();
		Dialog login = ShadowDialog.getLatestDialog();
		// The claim made at sign-in gave 5 魔豆, so My space shows 120 + 5 = 125.
		assertEquals("签到成功，获得5魔豆", text(login.findViewById(R.id.message).getRootView(), R.id.message));
		assertEquals("125", text(space.getWindow().getDecorView(), R.id.myspace_modou));
		space.findViewById(R.id.myspace_modouobtain).performClick();
		// A second claim on the same day opens a new dialog saying the 魔豆 were already taken, and
		// the stored 魔豆 stays at 125.
		Launch.waitUntil(() -> ShadowDialog.getLatestDialog() != login);
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("今天已经领取过魔豆了", text(again.findViewById(R.id.message).getRootView(), R.id.message));
		assertEquals("去抽奖", text(again.findViewById(R.id.modou_ok).getRootView(), R.id.modou_ok));
		assertEquals(125, PurchaseJobsTest.stored("reader@comic.test", "modou"));
	}

	@Test
	public void modouBoughtWith魔币ShowsInBothBalancesAndTheRecords() throws Exception {
		MySpaceActivity space = mySpace();
		space.findViewById(R.id.myspace_modoulayout).performClick();
		MyModouActivity modou = Launch.next(space, MyModouActivity.class);
		assertEquals("125魔豆", text(modou.getWindow().getDecorView(), R.id.mymodou_count));
		modou.findViewById(R.id.mymodou_addlayout).performClick();
		ModouExchangeActivity exchange = Launch.next(modou, ModouExchangeActivity.class);
		exchange.findViewById(R.id.modouexchange_btn2).performClick();
		// Confirms the exchange started by modouexchange_btn2: 10 魔币 for 10 魔豆, so 100 − 10 = 90
		// 魔币 and 125 + 10 = 135 魔豆, both in the cache and on the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.waitUntil(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(90, AccountCache.getAccountInfo().getMobi());
		assertEquals(135, AccountCache.getAccountInfo().getUser_info().getMoney());
		assertEquals(90, PurchaseJobsTest.stored("reader@comic.test", "mobi"));
		assertEquals(135, PurchaseJobsTest.stored("reader@comic.test", "modou"));

		space.findViewById(R.id.myspace_mobilayout).performClick();
		MyMobiActivity mobi = Launch.next(space, MyMobiActivity.class);
		ListView records = (ListView) mobi.findViewById(R.id.mymobi_list);
		// The exchange is the newer of two records, shown as −10. Its trade details carry the
		// exchange label and, unlike a recharge, no order block.
		Launch.waitUntil(() -> records.getAdapter().getCount() == 2);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("-10魔币", text(row, R.id.mymobi_item_mobi));
		records.performItemClick(row, 0, 0);
		MobiTradeActivity trade = Launch.next(mobi, MobiTradeActivity.class);
		assertEquals("兑换魔豆", text(trade.getWindow().getDecorView(), R.id.mobitrade_extra));
		assertEquals(View.GONE, trade.findViewById(R.id.mobitrade_orderlayout).getVisibility());
	}

	@Test
	public void theCreditMallOpensAtTheServicesAddress() throws Exception {
		MySpaceActivity space = mySpace();
		space.findViewById(R.id.myspace_modoulayout).performClick();
		MyModouActivity modou = Launch.next(space, MyModouActivity.class);
		modou.findViewById(R.id.duiba_in).performClick();
		PurchaseJobsTest.waitForStart(modou, CreditActivity.class);
		CreditActivity mall = Launch.next(modou, CreditActivity.class);
		// The mall's WebView URL starts with the server's address and carries the current 125 魔豆
		// as credits.
		String url = shadowOf((android.webkit.WebView) mall.findViewById(R.id.browser_mainWeb)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ComicServer.base() + "/credits_mall?") && url.contains("credits=125"));
		// Fetching the same URL from the local server returns the mall page, which names the user
		// and shows 125 points.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("小读者") && page.contains("积分：125"));
		}
	}
}

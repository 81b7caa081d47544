/*
 * Robolectric tests that drive the main screen to the community tab's lottery page and check it
 * against the in-process ComicServer store. The tests cover a draw charging 50 modou and lowering
 * the remaining-draw label, the rule dialog, refusal when the balance is short, wheels stopping
 * and waits closing when the service is stopped, the pointer's placement, the winners list and
 * my-prizes list with single delete and clear, and moquan exchanges. The helpers lotteryPage,
 * startButton, modou and modouWon are shared by the tests. startButton finds nothing until
 * lotteryPage has selected the page. One test edits the store's prizeLog by reflection and stops
 * the server again at its end so that later tests start on the seed.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.View.Circleview;
import com.PRIRINO.View.LotteryDialog;
import com.google.gson.JsonObject;

import comicserver.ComicServer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The lottery page of the community tab: draws for 魔豆, the rules, my prizes, and 魔券 exchanges. */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobsTest {

	/** The community tab's lottery page, once its wheel is up. */
	private static View lotteryPage(mglMainActivity home) throws Exception {
		((RadioGroup) home.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
		// Clicking the third radio child opens the community tab, and the pager exists only once
		// that tab has built its view, so this wait must come before setCurrentItem.
		Launch.waitUntil(() -> home.findViewById(R.id.chat_pager) != null);
		((ViewPager) home.findViewById(R.id.chat_pager)).setCurrentItem(2);
		// Item 2 of the pager is the lottery page. Waiting for the start button, rather than for
		// the layout, makes sure the wheel's children are in place before any caller clicks.
		Launch.waitUntil(() -> startButton(home) != null);
		return home.findViewById(R.id.lottery_layout);
	}

	/**
	 * Takes any Activity so the same lookup works on the main screen and on a standalone
	 * LotteryACtivity.
	 */
	private static TextView startButton(android.app.Activity home) {
		ViewGroup wheel = (ViewGroup) home.findViewById(R.id.Lottery);
		// Only direct children of the Lottery container are scanned. The first TextView whose text
		// contains 抽奖 wins, and null is returned when the container is missing or no child
		// matches, which is what the waitUntil polls expect.
		for (int i = 0; wheel != null && i < wheel.getChildCount(); i++) {
			View v = wheel.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().contains("抽奖")) {
				return (TextView) v;
			}
		}
		return null;
	}

	private static int modou(String account) {
		// Reads the balance from the server store, not from the UI, so assertions check what the
		// service recorded. It throws if the user or the field is absent.
		return ComicServer.store().user(account).get("modou").getAsInt();
	}

	/** The 魔豆 that the prize dialog says were won (0 for a prize that is no 魔豆). */
	private static int modouWon(Dialog won) {
		String des = ((TextView) won.findViewById(R.id.lotterydialog_prizetxt)).getText().toString();
		// Only these two exact strings give a number. Any other prize text, such as a 魔券 prize,
		// counts as 0, so the balance checks below still hold for it.
		return des.equals("获得10魔豆") ? 10 : des.equals("获得50魔豆") ? 50 : 0;
	}

	@Test
	public void aDrawSpendsFiftyModouAndTheRulesReadBack() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		// The balance is taken before the page loads so that it is the baseline for both draws.
		int before = modou("reader@comic.test");
		View page = lotteryPage(home);
		TextView left = (TextView) page.findViewById(R.id.Lottery_lastcount);
		int draws = Integer.parseInt(left.getText().toString());
		assertTrue(draws > 0);

		page.findViewById(R.id.lottery_rulebtn).performClick();
		// Waiting on the dialog's type makes sure the rule text is read from the lottery dialog
		// and not from some earlier dialog.
		Launch.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LotteryDialog);
		Dialog rule = ShadowDialog.getLatestDialog();
		assertEquals("每天可抽奖3次，每次消耗50魔豆。",
				((TextView) rule.findViewById(R.id.lotterydialog_rule)).getText().toString());
		rule.dismiss();

		startButton(home).performClick();
		// Both conditions are needed because the dismissed rule dialog stays the latest dialog
		// until a new one appears, and it is a LotteryDialog too.
		Launch.waitUntil(() -> ShadowDialog.getLatestDialog() != rule && ShadowDialog.getLatestDialog() instanceof LotteryDialog);
		Dialog won = ShadowDialog.getLatestDialog();
		int gain = modouWon(won);
		// For example, with 200 before the draw and a 10 modou prize, the store must hold 200 - 50
		// + 10 = 160.
		assertEquals(before - 50 + gain, modou("reader@comic.test"));
		assertEquals(String.valueOf(draws - 1), left.getText().toString());
		won.findViewById(R.id.lotterydialog_cancel).performClick();
		// Idling the main looper runs the work posted by the cancel click, so the page's balance
		// label is updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals((before - 50 + gain) + "魔豆",
				((TextView) page.findViewById(R.id.lottery_modou)).getText().toString());

		// The wheel comes to rest on the prize, and a second draw on the same page goes through.
		Circleview wheel = (Circleview) ((ViewGroup) home.findViewById(R.id.Lottery)).getChildAt(1);
		// The second click happens only once the wheel reports it has stopped rotating, so it
		// lands on a wheel at rest.
		Launch.waitUntil(wheel::isStopRoter);
		startButton(home).performClick();
		Launch.waitUntil(() -> ShadowDialog.getLatestDialog() != won && ShadowDialog.getLatestDialog() instanceof LotteryDialog);
		// The expected balance takes off two draws (100) and adds both prizes, for example 200 -
		// 100 + 10 + 0 = 110.
		assertEquals(before - 100 + gain + modouWon(ShadowDialog.getLatestDialog()), modou("reader@comic.test"));
		assertEquals(String.valueOf(draws - 2), left.getText().toString());
	}

	@Test
	public void withoutAnAnswerTheWheelsStopAndTheWaitsClose() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		lotteryPage(home);
		// A standalone lottery activity is built next to the tab's page so that both wheels meet
		// the same outage.
		LotteryACtivity own = Robolectric.buildActivity(LotteryACtivity.class).setup().get();
		Launch.waitUntil(() -> startButton(own) != null);
		Circleview page = (Circleview) ((ViewGroup) home.findViewById(R.id.Lottery)).getChildAt(1);
		Circleview screen = (Circleview) ((ViewGroup) own.findViewById(R.id.Lottery)).getChildAt(1);
		// the service is away when the draws are asked for, and when the prizes of a new screen are
		ComicServer.stop();
		// Both draws are asked for after the stop, so neither can get an answer. Each wheel must
		// come to rest by itself.
		startButton(home).performClick();
		startButton(own).performClick();
		Launch.waitUntil(() -> page.isStopRoter() && screen.isStopRoter());
		// This activity is built with the service down, so its prize load fails. Its wait dialog,
		// the latest one shown, must close on its own.
		Robolectric.buildActivity(LotteryACtivity.class).setup();
		Dialog wait = ShadowDialog.getLatestDialog();
		Launch.waitUntil(() -> !wait.isShowing());
	}

	@Test
	public void withoutAnAnswerThePageClosesItsWait() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// The server is stopped before the tab opens, so the page's first load fails. The steps of
		// lotteryPage are written out here without its wait for the start button.
		ComicServer.stop();
		((RadioGroup) home.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
		Launch.waitUntil(() -> home.findViewById(R.id.chat_pager) != null);
		((ViewPager) home.findViewById(R.id.chat_pager)).setCurrentItem(2);
		// The page shows a ProgressDialog while it loads. Catching that exact dialog is what lets
		// the test wait for it to close.
		Launch.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Dialog wait = ShadowDialog.getLatestDialog();
		Launch.waitUntil(() -> !wait.isShowing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void onADenseScreenThePointerStandsAtTheMiddleOfTheWheel() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		lotteryPage(home);
		Circleview wheel = (Circleview) ((ViewGroup) home.findViewById(R.id.Lottery)).getChildAt(1);
		float[] foot = new float[2];
		// This Canvas overrides only the matrix form of drawBitmap. It maps the point (0, pointer
		// height), the pointer image's bottom-left corner, through the draw matrix into wheel
		// coordinates.
		wheel.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap pointer, Matrix m, Paint paint) {
				foot[1] = pointer.getHeight();
				m.mapPoints(foot);
			}
		});
		// the wheel is 300dp high, and the pointer's foot stands 10dp below its middle
		assertEquals(2 * (150 + 10), foot[1], 0.5);
	}

	@Test
	public void withoutFiftyModouTheDrawIsRefused() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		lotteryPage(home);
		int before = modou("fan@comic.test");
		// The refusal path depends on this account being seeded below 50, and this assertion
		// guards that seed.
		assertTrue(before < 50);
		startButton(home).performClick();
		// The alert is read straight after the click with no wait, so the refusal has to be shown
		// at once.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert instanceof AlertDialog);
		assertEquals("您的魔豆数量不足！", shadowOf((AlertDialog) alert).getMessage().toString());
		// Sleeping and then idling lets any delayed work run before the balance is compared, so a
		// late charge would still fail the test.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, modou("fan@comic.test"));
	}

	@Test
	public void theWinnersListShowsAllAndMyPrizesOnlyMineWhereADeleteRemovesOne() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		View page = lotteryPage(home);
		page.findViewById(R.id.lottery_listbtn).performClick();
		ListView all = (ListView) Launch.next(home, LotteryListACtivity.class).findViewById(R.id.lotterylist_list);
		Launch.waitUntil(() -> all.getAdapter().getCount() > 3);
		Set<String> winners = new HashSet<>();
		// The last adapter position is a footer, not a record, so the loop stops one short. The
		// my-prizes counts below subtract 1 for the same reason.
		for (int i = 0; i < all.getAdapter().getCount() - 1; i++) {
			View row = all.getAdapter().getView(i, null, all);
			winners.add(((TextView) row.findViewById(R.id.prizerecord_item_title)).getText().toString());
		}
		// The winners list shows records of other users as well as the signed-in one.
		assertTrue(winners.contains("小读者") && winners.contains("漫迷"));

		page.findViewById(R.id.lottery_mylist).performClick();
		LotteryListOfMineACtivity mine = Launch.next(home, LotteryListOfMineACtivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lotterylistofmine_list);
		Launch.waitUntil(() -> list.getAdapter().getCount() > 1);
		int rows = list.getAdapter().getCount() - 1;
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("5魔券", ((TextView) first.findViewById(R.id.myprizelist_item_title)).getText().toString());

		// Clicking a row opens an AlertDialog menu, and item 0 of that menu deletes that single
		// prize.
		list.performItemClick(first, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The wait ends once the list holds one record fewer than before.
		Launch.waitUntil(() -> list.getAdapter().getCount() - 1 == rows - 1);
		mine.finish();

		home.findViewById(R.id.lottery_mylist).performClick();
		ListView reopened = (ListView) Launch.next(home, LotteryListOfMineACtivity.class)
				.findViewById(R.id.lotterylistofmine_list);
		Launch.waitUntil(() -> reopened.getAdapter().getCount() > 1);
		// The reopened screen loads its list afresh, so one fewer row here shows that the delete
		// reached the service.
		assertEquals(rows - 1, reopened.getAdapter().getCount() - 1);
	}

	@Test
	public void aTapOnTheFooterOfMyPrizesOpensNoDeleteMenu() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		lotteryPage(home).findViewById(R.id.lottery_mylist).performClick();
		ListView list = (ListView) Launch.next(home, LotteryListOfMineACtivity.class)
				.findViewById(R.id.lotterylistofmine_list);
		Launch.waitUntil(() -> list.getAdapter().getCount() > 1);
		int rows = list.getAdapter().getCount() - 1;
		Dialog before = ShadowDialog.getLatestDialog();
		// Position rows is the footer. Clicking it must leave the same dialog object as the latest
		// one, which shows that no menu was opened.
		list.performItemClick(list.getAdapter().getView(rows, null, list), rows, rows);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void clearingMyPrizesAlsoDeletesThoseOnPagesNotYetLoaded() throws Exception {
		// The server is stopped here as well as at the end, so the prizeLog this test edits is the
		// seeded one.
		ComicServer.stop();
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		// Each copy of the record keyed 3 keeps that record's user_id, which the final check
		// matches as 3. Ids 100 to 120 give 21 extra prizes.
		Map<Integer, JsonObject> log = ReflectionHelpers.getField(ComicServer.store(), "prizeLog");
		for (int id = 100; id < 121; id++) {
			JsonObject won = log.get(3).deepCopy();
			won.addProperty("id", id);
			log.put(id, won);
		}
		lotteryPage(home).findViewById(R.id.lottery_mylist).performClick();
		ListView list = (ListView) Launch.next(home, LotteryListOfMineACtivity.class)
				.findViewById(R.id.lotterylistofmine_list);
		// The first load shows 20 records plus the footer, so some of this user's prizes sit on a
		// page that has not been loaded.
		Launch.waitUntil(() -> list.getAdapter().getCount() - 1 == 20);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Menu item 1 is the clear-all choice, and it asks for a confirmation that the next line
		// accepts.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// fan's 2 seeded prizes and the 21 above span two pages; none is left after the clear
		Launch.waitUntil(() -> log.values().stream().noneMatch(p -> p.get("user_id").getAsInt() == 3 && !p.has("deleted")));
		// the next test starts on the seed again
		ComicServer.stop();
	}

	@Test
	public void moquanBuyAPrizeAndPhoneCreditGoesThroughTheDealer() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		lotteryPage(home).findViewById(R.id.exchangeaward).performClick();
		ExchangeAdwardActivity shop = Launch.next(home, ExchangeAdwardActivity.class);
		ListView list = (ListView) shop.findViewById(R.id.awardlist_list);
		Launch.waitUntil(() -> list.getAdapter() != null);
		TextView moquan = (TextView) shop.findViewById(R.id.exchangeaward_moquan);
		int before = Integer.parseInt(moquan.getText().toString());

		// Buys the first two rows of the exchange list. Each one asks for a phone number in an
		// input dialog before it submits.
		for (int row = 0; row < 2; row++) {
			View item = list.getAdapter().getView(row, null, list);
			item.findViewById(R.id.moquanexchange_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog tel = ShadowDialog.getLatestDialog();
			((TextView) tel.findViewById(R.id.inputdialog_et)).setText("13800000009");
			tel.findViewById(R.id.inputdialog_submit).performClick();
			String shown = moquan.getText().toString();
			// The old label text is captured before the wait. A change in the moquan label is the
			// sign that the exchange was answered, and only then is the toast read.
			Launch.waitUntil(() -> !moquan.getText().toString().equals(shown));
			assertEquals("奖品兑换成功！", ShadowToast.getTextOfLatestToast());
		}
		// The two rows together cost 30 moquan, and both the label and the store must show that
		// amount taken off.
		assertEquals(String.valueOf(before - 30), moquan.getText().toString());
		assertEquals(before - 30, ComicServer.store().user("reader@comic.test").get("moquan").getAsInt());

		shop.findViewById(R.id.exchangerecord).performClick();
		ExchangeRecordActivity records = Launch.next(shop, ExchangeRecordActivity.class);
		ListView done = (ListView) records.findViewById(R.id.awardrecord_list);
		Launch.waitUntil(() -> done.getAdapter() != null && done.getAdapter().getCount() >= 2);
		View last = done.getAdapter().getView(0, null, done);
		// The record at the top of the list must be the phone-credit prize.
		assertEquals("10元话费", ((TextView) last.findViewById(R.id.myprizelist_item_title)).getText().toString());
	}
}

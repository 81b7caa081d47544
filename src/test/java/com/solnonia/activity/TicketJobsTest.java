/*
 * Walks the ticket flows end to end against the local ComicServer. ticketPage opens the list and
 * taps a ticket by name; the tests then buy and pay, check My tickets, ask for a refund, post a
 * comment and reach the end of a paged list. Payment goes through PayTask, which the config
 * shadows with PaidPayTask. Its static paid flag switches between PayTask's own answer and a paid
 * one, and the @After method clears the flag so each test starts unpaid. lastOrder reads the
 * newest order from the server's store, and the store's completeOrder settles an order there.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.alipay.sdk.app.PayTask;

import comicserver.ComicServer;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Tickets: the list, a ticket's page with its comments, buying (Alipay), my tickets and a refund. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TicketJobsTest.PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
public class TicketJobsTest {

	@After
	public void unpaid() {
		PaidPayTask.paid = false;
	}

	/**
	 * Plays the Alipay app's part for a test: once {@code paid} is set, a payment is answered paid
	 * (9000); before that the stand-in answers as it always does.
	 */
	@Implements(PayTask.class)
	public static class PaidPayTask {

		/**
		 * Static so that every PaidPayTask shadow sees the value the test set; volatile because
		 * pay may run on a thread other than the test's.
		 */
		static volatile boolean paid;

		/**
		 * The PayTask being shadowed; unpaid calls are forwarded to its own pay.
		 */
		@RealObject
		private PayTask realPayTask;

		@Implementation
		public String pay(String orderInfo, boolean isShowPayLoading) {
			if (paid) {
				// The answer carries status 9000 and echoes the order string with success="true"
				// appended, e.g. an orderInfo of a=1 gives result={a=1&success="true"}.
				return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
			}
			// @Direct reaches PayTask's own pay and bypasses this shadow; calling pay on the
			// object in the usual way would land back in this method.
			return reflector(PayTaskReflector.class, realPayTask).pay(orderInfo, isShowPayLoading);
		}

		@ForType(PayTask.class)
		interface PayTaskReflector {
			@Direct
			String pay(String orderInfo, boolean isShowPayLoading);
		}
	}

	/** The ticket list as a banner of type 7 opens it, then the named ticket's page. */
	private static TicketDetailsActivity ticketPage(mglMainActivity home, String name) throws Exception {
		home.startActivity(new Intent(home, TicketListActivity.class));
		TicketListActivity tickets = Launch.next(home, TicketListActivity.class);
		ListView list = (ListView) tickets.findViewById(R.id.recentshow_list);
		// More than two rows means the tickets have loaded; the loop below never reads the last
		// adapter position.
		Launch.waitUntil(() -> list.getAdapter().getCount() > 2);
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.ticketlist_textview)).getText().toString().contains(name)) {
				ViewGroup cover = (ViewGroup) row.findViewById(R.id.ticketlist_item_iconLayout);
				// Only an ACTION_UP is sent, and it goes to the last child of the cover layout;
				// the started TicketDetailsActivity is then taken from the list screen.
				cover.getChildAt(cover.getChildCount() - 1)
						.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
				return Launch.next(tickets, TicketDetailsActivity.class);
			}
		}
		// Reached when no row's title contains the name, so a missing ticket fails here rather
		// than later on a null page.
		throw new AssertionError("no ticket " + name);
	}

	private static JsonObject lastOrder() {
		List<JsonObject> orders = ComicServer.store().orders();
		// Throws IndexOutOfBoundsException when the store holds no orders.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void aPaidTicketOrderShowsInMyTicketsAndARefundChangesItsState() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		TicketDetailsActivity page = ticketPage(home, "星空少年漫展");
		assertEquals("60.0元", ((TextView) page.findViewById(R.id.ticketdetails_currentprice)).getText().toString());
		page.findViewById(R.id.tecketdetails_buylayout).performClick();
		TicketBuyActivity buy = Launch.next(page, TicketBuyActivity.class);
		buy.findViewById(R.id.buytickets_add).performClick();
		// One click on add makes the quantity 2, so the total is 60 × 2 = 120.00.
		assertEquals("120.00元", ((TextView) buy.findViewById(R.id.buytickets_totalprice)).getText().toString());
		((TextView) buy.findViewById(R.id.buytickets_enterPhone)).setText("13800000009");

		// unpaid: the order waits, and no ticket is issued
		buy.findViewById(R.id.buytickets_buy).performClick();
		// With paid still false, PayTask's own answer leads to this toast; the order was still
		// recorded on the server, as the next line checks.
		Launch.waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ticket", lastOrder().get("kind").getAsString());

		PaidPayTask.paid = true;
		buy.findViewById(R.id.buytickets_buy).performClick();
		Launch.waitUntil(buy::isFinishing);
		String paidOrder = lastOrder().get("out_trade_no").getAsString();
		// Settles the paid order in the server's store before My tickets is opened and its list
		// loaded.
		assertTrue(ComicServer.store().completeOrder(paidOrder));

		TicketsOfMineActivity mine = Robolectric.buildActivity(TicketsOfMineActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.tickteofmine_list);
		Launch.waitUntil(() -> list.getAdapter().getCount() > 1);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("星空少年漫展", ((TextView) newest.findViewById(R.id.ticketsofmine_list_item_title)).getText().toString());
		// Two tickets, matching the quantity bought above.
		assertEquals("2", ((TextView) newest.findViewById(R.id.ticketsofmine_list_item_numbers)).getText().toString());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.ticketsofmine_list_item_back).getVisibility());
		int orders = list.getAdapter().getCount();

		list.performItemClick(newest, 0, 0);
		TicketsDetailsOfMineActivity codes = Launch.next(mine, TicketsDetailsOfMineActivity.class);
		ListView issued = (ListView) codes.findViewById(R.id.ticktedetailsofmine_list);
		Launch.waitUntil(() -> issued.getAdapter().getCount() == 3);

		newest.findViewById(R.id.ticketsofmine_list_item_back).performClick();
		// Picks the first choice in the refund dialog.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Launch.waitUntil(() -> "退票申请成功..".equals(ShadowToast.getTextOfLatestToast()));
		View refunded = list.getAdapter().getView(0, null, list);
		assertEquals("退款中", ((TextView) refunded.findViewById(R.id.ticketsofmine_list_item_stat)).getText().toString());
		assertEquals(View.GONE, refunded.findViewById(R.id.ticketsofmine_list_item_back).getVisibility());
		// The refund changes the row's state in place; the number of rows stays the same.
		assertEquals(orders, list.getAdapter().getCount());
	}

	@Test
	public void aCommentOnATicketShowsOnItsPage() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		TicketDetailsActivity page = ticketPage(home, "猫咪食堂见面会");
		ListView comments = (ListView) page.findViewById(R.id.ticketdetails_listview);
		page.findViewById(R.id.ticketdetail_commentlayout).performClick();
		// Robolectric records started activities without launching them, so the comment screen is
		// built from the recorded intent and its result is handed back by hand below.
		Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
		CommentActivity write = Robolectric.buildActivity(CommentActivity.class, asked).setup().get();
		((TextView) write.findViewById(R.id.mMSBaseExpandEditText)).setText("见面会一定去");
		write.findViewById(R.id.comment_submit).performClick();
		Launch.waitUntil(write::isFinishing);
		shadowOf(page).receiveResult(asked, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		// Runs the work the result posted on the main looper before the comment rows are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < comments.getAdapter().getCount() - 1; i++) {
			shown.append(textOf(comments.getAdapter().getView(i, null, comments)));
		}
		assertTrue(shown.toString().contains("见面会一定去"));
	}

	@Test
	public void myTicketsSayNoMoreAtTheEndOfTheList() throws Exception {
		Launch.toMainScreen();
		Launch.signIn("reader@comic.test");
		TicketsOfMineActivity mine = Robolectric.buildActivity(TicketsOfMineActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.tickteofmine_list);
		Launch.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 0);
		// Calls the list's own scroll listener as if scrolling had come to rest, the event the
		// screen's paging listens for.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The list's full text is the failure message, so a miss shows what was displayed.
		assertTrue(textOf(list), textOf(list).contains(mine.getString(R.string.load_noMore)));
	}

	/**
	 * Flattens a view tree to text: a TextView gives its text, a ViewGroup gives each child's text
	 * followed by '|', and any other view gives an empty string.
	 */
	private static String textOf(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(textOf(((ViewGroup) v).getChildAt(i))).append('|');
			}
		}
		return b.toString();
	}
}

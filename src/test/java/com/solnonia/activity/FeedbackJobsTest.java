/*
 * Robolectric tests send feedback from the user centre, list it in the feedback history, and carry
 * on the talk with replies the test writes into the local ComicServer store. Both tests open
 * FeedBackActivity from the fourth cell of the user centre grid through the dialog's tucao button.
 * history() opens the history screen from the feedback activity and waits for its list. Each talk
 * screen is built from the intent the history started, whose feed id ties the talk to the answers
 * in the store.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;

import comicserver.ComicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the user centre's wish machine, its history, and the talk with the service's reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

	/**
	 * Called twice in the first test, so the reply state is read again from a new history screen.
	 */
	private static FeedbackHistoryActivity history(FeedBackActivity from) throws Exception {
		from.findViewById(R.id.feedbackhistory).performClick();
		FeedbackHistoryActivity history = Launch.next(from, FeedbackHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.historylist);
		Launch.waitUntil(() -> list.getAdapter().getCount() > 1);
		return history;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackAndTheServicesReplyReadBack() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		GridView menu = (GridView) home.findViewById(R.id.mine_grid);
		// Position 3 of the user centre grid opens a dialog whose tucao button leads to the
		// feedback form.
		menu.getAdapter().getView(3, null, menu).findViewById(R.id.grid_item_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_tucao).performClick();
		FeedBackActivity feedback = Launch.next(home, FeedBackActivity.class);

		((TextView) feedback.findViewById(R.id.feedback_et_content)).setText("夜间模式下字看不清");
		feedback.findViewById(R.id.feedback_commit).performClick();
		// With only the content filled in, commit is refused until a QQ account or phone number is
		// given.
		assertEquals("QQ账号和电话号码至少填写一项", ShadowToast.getTextOfLatestToast());
		((TextView) feedback.findViewById(R.id.feedback_et_phone)).setText("13800000009");
		feedback.findViewById(R.id.feedback_commit).performClick();
		// After a successful send, the form finishes itself, and then the thank-you toast shows.
		Launch.waitUntil(feedback::isFinishing);
		assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());

		FeedbackHistoryActivity history = history(feedback);
		ListView list = (ListView) history.findViewById(R.id.historylist);
		View mine = list.getAdapter().getView(0, null, list);
		assertEquals("夜间模式下字看不清", text(mine, R.id.replycontent));
		// The newest feedback comes first, so row 0 is the one just sent, still marked as
		// unanswered.
		assertEquals("未回复", text(mine, R.id.replystate));

		list.performItemClick(mine, 0, 0);
		// Robolectric only records the talk activity's start. Its intent supplies the feedid here
		// and builds the talk screen further down.
		Intent talkIntent = shadowOf(history).getNextStartedActivity();
		int feedId = talkIntent.getIntExtra("feedid", -1);
		// The answer is written straight into the store, where the service serves it as the reply.
		ComicServer.store().answerFeedback(feedId, "下个版本修复");

		ListView again = (ListView) history(feedback).findViewById(R.id.historylist);
		// The same row now shows 已回复.
		assertEquals("已回复", text(again.getAdapter().getView(0, null, again), R.id.replystate));

		FeedbackTalkActivity talk = Robolectric.buildActivity(FeedbackTalkActivity.class, talkIntent).setup().get();
		ListView said = (ListView) talk.findViewById(R.id.talk_list);
		Launch.waitUntil(() -> said.getAdapter().getCount() > 1);
		// the talk's first row is its "load earlier" header
		View reply = said.getAdapter().getView(1, null, said);
		// The service's reply is drawn on the left, and the user's own messages on the right.
		assertEquals(View.VISIBLE, reply.findViewById(R.id.talk_item_leftlayout).getVisibility());
		assertEquals("下个版本修复", text(reply, R.id.talk_item_contL));

		((TextView) talk.findViewById(R.id.mMSBaseExpandEditText)).setText("谢谢");
		talk.findViewById(R.id.talk_sendBtn).performClick();
		Launch.waitUntil(() -> said.getAdapter().getCount() > 2);
		View followUp = said.getAdapter().getView(2, null, said);
		assertEquals(View.VISIBLE, followUp.findViewById(R.id.talk_item_rightlayout).getVisibility());
		assertEquals("谢谢", text(followUp, R.id.talk_item_contR));

		// A second talk screen built from the same intent must load the follow-up again at row 2.
		FeedbackTalkActivity reopened = Robolectric.buildActivity(FeedbackTalkActivity.class, talkIntent).setup().get();
		ListView saved = (ListView) reopened.findViewById(R.id.talk_list);
		Launch.waitUntil(() -> saved.getAdapter().getCount() > 2);
		assertEquals("谢谢", text(saved.getAdapter().getView(2, null, saved), R.id.talk_item_contR));
	}

	@Test
	public void aLongTalkLoadsItsEarliestReplyOnceWhenScrolledToTheTop() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		GridView menu = (GridView) home.findViewById(R.id.mine_grid);
		menu.getAdapter().getView(3, null, menu).findViewById(R.id.grid_item_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_tucao).performClick();
		FeedBackActivity feedback = Launch.next(home, FeedBackActivity.class);
		((TextView) feedback.findViewById(R.id.feedback_et_content)).setText("书架排序乱了");
		((TextView) feedback.findViewById(R.id.feedback_et_phone)).setText("13800000009");
		feedback.findViewById(R.id.feedback_commit).performClick();
		Launch.waitUntil(feedback::isFinishing);
		java.util.List<com.google.gson.JsonObject> sent = ComicServer.store().feedbacks();
		// The last feedback in the store is the one just sent, and its feed_id is the one the
		// replies go to.
		int feedId = sent.get(sent.size() - 1).get("feed_id").getAsInt();
		// two messages more than a page holds
		for (int i = 1; i <= 22; i++) {
			ComicServer.store().answerFeedback(feedId, "回复" + i);
		}
		ListView list = (ListView) history(feedback).findViewById(R.id.historylist);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent talkIntent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		FeedbackTalkActivity talk = Robolectric.buildActivity(FeedbackTalkActivity.class, talkIntent).setup().get();
		ListView said = (ListView) talk.findViewById(R.id.talk_list);
		// 21 rows are the header plus a page of 20 replies. Row 1 is 回复3, so the page holds
		// replies 3 to 22, and replies 1 and 2 are on the earlier page.
		Launch.waitUntil(() -> said.getAdapter().getCount() == 21);
		assertEquals("回复3", text(said.getAdapter().getView(1, null, said), R.id.talk_item_contL));

		// the list comes to rest at its top twice before the earlier page is in
		said.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// The list's scroll listener is read from AbsListView's mOnScrollListener field and called
		// directly, since the list is not really scrolled.
		android.widget.AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(said, "mOnScrollListener");
		scroll.onScrollStateChanged(said, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(said, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Launch.waitUntil(() -> said.getAdapter().getCount() >= 23);
		// The sleep and idle give any second load time to arrive. The count must stay at 23 (the
		// header plus 22 replies), with 回复1 at row 1.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(23, said.getAdapter().getCount());
		assertEquals("回复1", text(said.getAdapter().getView(1, null, said), R.id.talk_item_contL));
	}
}

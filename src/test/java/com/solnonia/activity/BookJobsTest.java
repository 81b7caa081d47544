package com.solnonia.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Interactive books (comictype 1): a .book on the card opens in its own player. */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {

	@Test
	public void aBookOnTheCardPlaysPageByPage() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Packs.write(LocalComicJobsTest.card("star.book"),
				Packs.book("星空", new byte[][] { Packs.page(101, 1), Packs.page(101, 2), Packs.page(101, 3) }));
		MSShelfNativeActivity browser = LocalComicJobsTest.browser(home);
		ListView list = (ListView) browser.findViewById(R.id.shelf_native_list);
		list.performItemClick(null, LocalComicJobsTest.row(list, "star.book"), 0);
		BradaLioPlayer player = Launch.next(browser, BradaLioPlayer.class);
		TextView count = (TextView) player.findViewById(R.id.pageCount).findViewById(R.id.textMiddle);
		Launch.waitUntil(() -> count.getText().length() > 0);
		assertEquals("0/2", count.getText().toString());
		player.findViewById(R.id.next).performClick();
		assertEquals("1/2", count.getText().toString());
		player.findViewById(R.id.next).performClick();
		assertEquals("2/2", count.getText().toString());
		// past the back cover the player offers the next chapter
		player.findViewById(R.id.next).performClick();
		Launch.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("是否阅读下一话？", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

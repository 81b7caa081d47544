/*
 * Drives the book player end to end in Robolectric. Each test writes a .book package to the card
 * and opens it from the native shelf list, then waits for the player to fill its page counter
 * before touching anything. The first test steps the counter through every page and past the last
 * one, where an alert dialog appears. The second opens the menu with a key event and picks its
 * last entry. The third zips a hand-written book.xml whose page starts with a turn element and
 * checks that the picture item still animates.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Interactive books (comictype 1): a .book on the card opens in its own player. */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {

	@Test
	public void aBookOnTheCardPlaysPageByPage() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// The package must be on the card before the shelf activity is opened, so that the shelf's
		// list already holds its row.
		Packs.write(LocalComicJobsTest.card("star.book"),
				Packs.book("星空", new byte[][] { Packs.page(101, 1), Packs.page(101, 2), Packs.page(101, 3) }));
		MSShelfNativeActivity browser = LocalComicJobsTest.browser(home);
		ListView list = (ListView) browser.findViewById(R.id.shelf_native_list);
		// row looks the position up by file name, so the test does not depend on how many other
		// files the card holds; the clicked view may be null because only the position is used.
		list.performItemClick(null, LocalComicJobsTest.row(list, "star.book"), 0);
		BradaLioPlayer player = Launch.next(browser, BradaLioPlayer.class);
		TextView count = (TextView) player.findViewById(R.id.pageCount).findViewById(R.id.textMiddle);
		// The counter stays empty until the book is loaded, so asserting before this wait would
		// compare against an empty string.
		Launch.waitUntil(() -> count.getText().length() > 0);
		// The counter starts at 0 and its total is the number of pages minus one: three pages give
		// "0/2", and two clicks reach "2/2".
		assertEquals("0/2", count.getText().toString());
		player.findViewById(R.id.next).performClick();
		assertEquals("1/2", count.getText().toString());
		player.findViewById(R.id.next).performClick();
		assertEquals("2/2", count.getText().toString());
		// past the back cover the player offers the next chapter
		player.findViewById(R.id.next).performClick();
		// The dialog is shown after the click returns, so the test waits for it instead of reading
		// it at once.
		Launch.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("是否阅读下一话？", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theMenusBackItemClosesThePlayer() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Packs.write(LocalComicJobsTest.card("back.book"),
				Packs.book("返回", new byte[][] { Packs.page(101, 1), Packs.page(101, 2) }));
		MSShelfNativeActivity browser = LocalComicJobsTest.browser(home);
		ListView list = (ListView) browser.findViewById(R.id.shelf_native_list);
		list.performItemClick(null, LocalComicJobsTest.row(list, "back.book"), 0);
		BradaLioPlayer player = Launch.next(browser, BradaLioPlayer.class);
		TextView count = (TextView) player.findViewById(R.id.pageCount).findViewById(R.id.textMiddle);
		Launch.waitUntil(() -> count.getText().length() > 0);
		// onKeyUp is called directly with a MENU event; the menu it shows is then the latest
		// dialog.
		player.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// the fifth and last entry
		assertEquals(5, menu.getAdapter().getCount());
		// Position and id are both 4, the zero-based index of the fifth entry checked just above.
		menu.performItemClick(null, 4, 4);
		assertTrue(player.isFinishing());
	}

	@Test
	public void aPageThatOpensWithAShakeStillPlaysItsPictures() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// one page that shakes as it opens, with a picture of two frames
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<book pagenum=\"1\" version=\"1\">\n<fee>0</fee>\n"
				+ "<screen_width value=\"320\"/>\n<screen_height value=\"480\"/>\n<bookid value=\"1\"/>\n"
				+ "<packageid value=\"1\"/>\n<book_name value=\"晃动\"/>\n<page value=\"0\">\n<focusnum value=\"0\"/>\n"
				+ "<start><turn value=\"5\"/></start>\n"
				+ "<item type=\"pool\" item_id=\"1\" priority=\"0\" auto_seq_id=\"\">\n<bgimage id=\"11\" encode=\"png\"/>\n</item>\n"
				+ "<item type=\"imageitem\" item_id=\"2\" priority=\"1\">\n<id value=\"12\" encode=\"png\"/>\n<frame value=\"2\"/>\n"
				+ "<position xvalue=\"0\" yvalue=\"0\"/>\n<attribute width=\"60\" height=\"160\"/>\n</item>\n"
				+ "<sequences seqnum=\"0\"></sequences>\n</page>\n</book>\n";
		// Packs.zip pairs each name with the bytes at the same index, so the entries "11" and "12"
		// hold the images that the XML's bgimage id and imageitem id point to.
		Packs.write(LocalComicJobsTest.card("shake.book"), Packs.zip(new String[] { "book.xml", "11", "12" },
				new byte[][] { xml.getBytes(StandardCharsets.UTF_8), Packs.page(101, 1), Packs.page(101, 2) }));
		MSShelfNativeActivity browser = LocalComicJobsTest.browser(home);
		ListView list = (ListView) browser.findViewById(R.id.shelf_native_list);
		list.performItemClick(null, LocalComicJobsTest.row(list, "shake.book"), 0);
		BradaLioPlayer player = Launch.next(browser, BradaLioPlayer.class);
		TextView count = (TextView) player.findViewById(R.id.pageCount).findViewById(R.id.textMiddle);
		Launch.waitUntil(() -> count.getText().length() > 0);
		// bookWindow is a static field of the player; the test takes its last child as the
		// two-frame picture item.
		View picture = BradaLioPlayer.bookWindow.getChildAt(BradaLioPlayer.bookWindow.getChildCount() - 1);
		// The cast fails if the background is not an AnimationDrawable, so this also checks that
		// the frames were built as an animation and not as a single image.
		assertTrue(((AnimationDrawable) picture.getBackground()).isRunning());
	}
}

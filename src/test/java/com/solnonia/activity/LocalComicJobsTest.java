/*
 * Each test reaches the main screen through Launch.toMainScreen, writes an archive built by Packs
 * onto the simulated external storage, and walks the local-comic screens from there: the
 * NativeActivity grid, the MSShelfNativeActivity file browser and the mglNewSimplePlayerActivity
 * reader. Page results are read from the static ComicImageFragment.instance, so every check on
 * them waits until the reader's ViewPager has an adapter or until the queued background tasks have
 * run. Importing is select-all followed by the download button in the browser. After that, the
 * grid's first cell is the new folder, and its dialog lists the imported files.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreFramework.MSShelf.MSData.MSShelfNativeLayerData;
import com.PRIRINO.fragment.simple.ComicImageFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Local comics: finding archive files on the card, importing them into a folder and reading them. */
@RunWith(RobolectricTestRunner.class)
public class LocalComicJobsTest {

	/**
	 * The file goes to the top of the external storage directory, which the browser lists;
	 * Launch.toMainScreen marks that storage as mounted before any test writes here.
	 */
	static File card(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	/** The shelf's local comics, then the file browser that lists the card. */
	static MSShelfNativeActivity browser(mglMainActivity home) throws Exception {
		home.findViewById(R.id.native_more_img).performClick();
		NativeActivity local = Launch.next(home, NativeActivity.class);
		GridView grid = (GridView) local.findViewById(R.id.grid);
		// the cell after the folders
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		// Launch.next fails the test unless the tapped cell started this browser class, and it
		// returns the browser created and shown.
		return Launch.next(local, MSShelfNativeActivity.class);
	}

	/**
	 * Finds a row by the name each item reports, for both the browser list and the folder's
	 * file-list dialog; every adapter item must be MSShelfNativeLayerData or the cast fails.
	 */
	static int row(ListView list, String name) {
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			if (name.equals(((MSShelfNativeLayerData) list.getAdapter().getItem(p)).getContname())) {
				return p;
			}
		}
		// Fails with the missing name instead of returning an index, so a click never lands on row
		// -1.
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Taps the named row and takes the reader that the browser started; the reader is returned
	 * only once its ViewPager has an adapter, at which point the pages are in
	 * ComicImageFragment.instance.
	 */
	static mglNewSimplePlayerActivity open(MSShelfNativeActivity browser, String name) throws Exception {
		ListView list = (ListView) browser.findViewById(R.id.shelf_native_list);
		list.performItemClick(null, row(list, name), 0);
		mglNewSimplePlayerActivity reader = Launch.next(browser, mglNewSimplePlayerActivity.class);
		ViewPager vp = (ViewPager) reader.findViewById(R.id.vp_comic);
		// The pages load off the main thread, so this polls; Launch.waitUntil fails the test after
		// ten seconds.
		Launch.waitUntil(() -> vp.getAdapter() != null);
		return reader;
	}

	@Test
	public void aZipOnTheCardOpensInTheReader() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// Entries are stored as p02, p01, p03; the checks below expect p01 first and p03 third, so
		// the reader must order pages by name and not by archive order.
		Packs.write(card("c101.zip"), Packs.zip(new String[] { "p02.png", "p01.png", "p03.png" },
				new byte[][] { Packs.page(101, 2), Packs.page(101, 1), Packs.page(101, 3) }));
		open(browser(home), "c101.zip");
		assertEquals(3, ComicImageFragment.instance.msSimplePlayItems.size());
		assertTrue(ComicImageFragment.instance.msSimplePlayItems.get(0).getImage_path().endsWith("p01.png"));
		assertTrue(ComicImageFragment.instance.msSimplePlayItems.get(2).getImage_path().endsWith("p03.png"));
	}

	@Test
	public void aMoscOnTheCardOpensInTheReader() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// The check compares the first page's extracted file byte for byte with the page that was
		// packed, so the reader must write it out unchanged.
		Packs.write(card("c102.mosc"), Packs.mosc(2, "星空少年", 102, "第2话 夜空",
				new byte[][] { Packs.page(102, 1), Packs.page(102, 2) }));
		open(browser(home), "c102.mosc");
		assertEquals(2, ComicImageFragment.instance.msSimplePlayItems.size());
		File first = new File(ComicImageFragment.instance.msSimplePlayItems.get(0).getImage_path());
		assertTrue(java.util.Arrays.equals(Packs.page(102, 1), java.nio.file.Files.readAllBytes(first.toPath())));
	}

	@Test
	public void aRarOnTheCardOpensInTheReader() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// b.png comes before a.png in the archive, yet the first page must hold the bytes of page
		// 1 (a.png).
		Packs.write(card("c103.rar"), Packs.rar(new String[] { "b.png", "a.png" },
				new byte[][] { Packs.page(103, 2), Packs.page(103, 1) }));
		open(browser(home), "c103.rar");
		assertEquals(2, ComicImageFragment.instance.msSimplePlayItems.size());
		File first = new File(ComicImageFragment.instance.msSimplePlayItems.get(0).getImage_path());
		assertTrue(java.util.Arrays.equals(Packs.page(103, 1), java.nio.file.Files.readAllBytes(first.toPath())));
	}

	@Test
	public void anImportedZipOpensFromItsFolder() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Packs.write(card("c201.zip"), Packs.zip(new String[] { "1.png", "2.png" },
				new byte[][] { Packs.page(201, 1), Packs.page(201, 2) }));
		MSShelfNativeActivity browser = browser(home);
		browser.findViewById(R.id.cartoondetail_selectall_layout).performClick();
		browser.findViewById(R.id.cartoondetail_download_layout).performClick();
		// The import closes the browser, so the main screen is the next place to tap.
		assertTrue(browser.isFinishing());
		home.findViewById(R.id.native_more_img).performClick();
		NativeActivity local = Launch.next(home, NativeActivity.class);
		GridView grid = (GridView) local.findViewById(R.id.grid);
		// The grid now has two cells: the new folder at 0, and the cell that opens the browser,
		// which browser() always taps as the last one.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.filelist);
		// The folder's dialog fills its list asynchronously, so the test waits for the one
		// imported file before tapping it.
		Launch.waitUntil(() -> files.getAdapter().getCount() == 1);
		files.performItemClick(null, 0, 0);
		mglNewSimplePlayerActivity reader = Launch.next(local, mglNewSimplePlayerActivity.class);
		Launch.waitUntil(() -> ((ViewPager) reader.findViewById(R.id.vp_comic)).getAdapter() != null);
		assertEquals(2, ComicImageFragment.instance.msSimplePlayItems.size());
	}

	@Test
	public void aMissingFileClosesTheReaderAndADamagedOneShowsNoPages() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		File gone = Packs.write(card("gone.zip"), Packs.zip(new String[] { "1.png" }, new byte[][] { Packs.page(201, 1) }));
		Packs.write(card("broken.zip"), "not an archive".getBytes(StandardCharsets.US_ASCII));
		MSShelfNativeActivity browser = browser(home);
		ListView list = (ListView) browser.findViewById(R.id.shelf_native_list);
		list.performItemClick(null, row(list, "broken.zip"), 0);
		mglNewSimplePlayerActivity broken = Launch.next(browser, mglNewSimplePlayerActivity.class);
		// A damaged archive gives no adapter to wait for, so the test instead waits until the
		// tasks have finished.
		afterTasks();
		assertNull(((ViewPager) broken.findViewById(R.id.vp_comic)).getAdapter());
		assertEquals(0, ComicImageFragment.instance.msSimplePlayItems.size());
		// A damaged file fails silently: no pages and no alert, unlike the missing file below,
		// which does raise one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// both files go into a folder, then one leaves the card
		browser.findViewById(R.id.cartoondetail_selectall_layout).performClick();
		browser.findViewById(R.id.cartoondetail_download_layout).performClick();
		// The file is deleted after the import, so the folder still lists it while the card no
		// longer has it.
		assertTrue(gone.delete());
		home.findViewById(R.id.native_more_img).performClick();
		NativeActivity local = Launch.next(home, NativeActivity.class);
		((GridView) local.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.filelist);
		Launch.waitUntil(() -> files.getAdapter().getCount() == 2);
		files.performItemClick(null, row(files, "gone.zip"), 0);
		mglNewSimplePlayerActivity reader = Launch.next(local, mglNewSimplePlayerActivity.class);
		Launch.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("文件不存在，确定退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming the missing-file alert must finish the reader; the idle runs the click's
		// posted work before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void aFileOfOneAndAHalfMegabytesShowsItsSize() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// 3 × 512 × 1024 = 1,572,864 bytes, which is 1.5 × 1,048,576, so the shown size is "1.5M";
		// the zero bytes are not a real archive, but the browser lists it by name anyway.
		Packs.write(card("c301.zip"), new byte[3 * 512 * 1024]);
		MSShelfNativeActivity browser = browser(home);
		assertEquals("1.5M", size((ListView) browser.findViewById(R.id.shelf_native_list), "c301.zip"));
		// and in the folder it is imported into
		browser.findViewById(R.id.cartoondetail_selectall_layout).performClick();
		browser.findViewById(R.id.cartoondetail_download_layout).performClick();
		home.findViewById(R.id.native_more_img).performClick();
		NativeActivity local = Launch.next(home, NativeActivity.class);
		((GridView) local.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.filelist);
		Launch.waitUntil(() -> files.getAdapter().getCount() == 1);
		// The folder's list must format the same file size the same way as the browser.
		assertEquals("1.5M", size(files, "c301.zip"));
	}

	/**
	 * The row's view is built straight from the adapter with no recycled view, so the size text
	 * can be read whether or not the row is on screen.
	 */
	static String size(ListView list, String name) {
		return ((TextView) list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.shelf_native_filesize))
				.getText().toString();
	}

	/** Waits for the background tasks started so far (they run one after another) and their results. */
	static void afterTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The executor runs tasks one at a time, so this marker runs only after every task queued
		// before it, and only then is the latch released.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		// Results of those tasks are posted to the main looper; idling runs them before the caller
		// checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Robolectric tests download comic chapters through the app's download service and check the
 * download screens, the files on the card and the DBManager records. home() starts the main screen
 * with the download service and registers a card with plenty of room. download() selects chapters
 * in the detail page's download mode and confirms the mobile-data prompt. Tests find the records
 * by chapter id: 101 and 102 for comic 2's first two chapters, 201 for comic 3's first. They
 * rewrite a record's status in the database, then use the download lists or send service commands
 * through MyActivityManager.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreLib.MSDownload.MSDownloadService;
import com.PRIRINO.fragment.simple.ComicImageFragment;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MyActivityManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Downloading chapters from the detail page and reading them offline from the download lists. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

	/** The main screen with the download service running and room on the card. */
	static mglMainActivity home() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.startDownloadService(home);
		// The card is reported with 100000 blocks, 50000 of them free and available, so the app's
		// space check passes. GameJobsTest registers 100, 1, 1 to make the same check fail.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		return home;
	}

	/** Picks chapters on the detail page in download mode and confirms. */
	static void download(mglCartoonDetailActivity detail, String... chapters) throws Exception {
		// The download button switches the chapter grid to selection mode, so the item clicks
		// below pick chapters instead of opening them.
		detail.findViewById(R.id.cartondetail_down).performClick();
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		for (String chapter : chapters) {
			// Each wanted name is compared with every position's freshly built cell. A name that
			// matches no chapter selects nothing and raises no error.
			for (int p = 0; p < hua.getAdapter().getCount(); p++) {
				TextView name = (TextView) hua.getAdapter().getView(p, null, hua).findViewById(R.id.cartondetail_download_item_txt);
				if (name.getText().toString().equals(chapter)) {
					// Clicking with a null view still runs the grid's item listener for position
					// p.
					hua.performItemClick(null, p, p);
				}
			}
		}
		// The confirm layout queues the picked chapters.
		detail.findViewById(R.id.cartoondetail_download_layout).performClick();
		// not on wifi: the app asks first
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The test waits for the toast 已加入下载列表, which appears once the chapters are queued.
		Launch.waitUntil(() -> "已加入下载列表".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDownloadedChapterReadsOffline() throws Exception {
		mglMainActivity home = home();
		mglCartoonDetailActivity detail = DetailJobsTest.open(2, "星空少年");
		download(detail, "第2话 夜空");
		home.findViewById(R.id.download_more_img).performClick();
		DownloadActivity downloads = Launch.next(home, DownloadActivity.class);
		ListView opus = (ListView) downloads.findViewById(R.id.downloadfragment_list);
		// One comic in the download list, holding the single chapter picked.
		assertEquals(1, opus.getAdapter().getCount());
		opus.performItemClick(null, 0, 0);
		mglDownloadActivity chapters = Launch.next(downloads, mglDownloadActivity.class);
		ListView list = (ListView) chapters.findViewById(R.id.download_list);
		assertEquals(1, list.getAdapter().getCount());
		// populateItems rebuilds the rows on every poll, so the status text follows the download
		// until it reads 已完成.
		Launch.waitUntil(() -> {
			shadowOf(list).populateItems();
			return "已完成".equals(((TextView) list.getChildAt(0).findViewById(R.id.download_item_statustxt)).getText().toString());
		});
		list.getChildAt(0).findViewById(R.id.download_item_layout).performClick();
		mglNewSimplePlayerActivity reader = Launch.next(chapters, mglNewSimplePlayerActivity.class);
		ViewPager vp = (ViewPager) reader.findViewById(R.id.vp_comic);
		Launch.waitUntil(() -> vp.getAdapter() != null);
		// The chapter plays three pages, and the first page is not online, so it comes from the
		// downloaded files.
		assertEquals(3, ComicImageFragment.instance.msSimplePlayItems.size());
		assertTrue(!ComicImageFragment.instance.msSimplePlayItems.get(0).isOnline());
	}

	@Test
	public void aDeletedDownloadLeavesTheCardAndTheShelf() throws Exception {
		mglMainActivity home = home();
		download(DetailJobsTest.open(2, "星空少年"), "第1话 出发", "第2话 夜空");
		DBManager db = new DBManager(home);
		Launch.waitUntil(() -> db.isExistComicContInDownloaded(101) && db.isExistComicContInDownloaded(102));
		// The downpath stored for chapter 101 gives its file on the card, which must exist before
		// the delete and be gone after it.
		File first = new File(db.createOneMSContentDes(101).getContentFromMap("downpath"));
		assertTrue(first.exists());
		home.findViewById(R.id.download_more_img).performClick();
		DownloadActivity downloads = Launch.next(home, DownloadActivity.class);
		((ListView) downloads.findViewById(R.id.downloadfragment_list)).performItemClick(null, 0, 0);
		mglDownloadActivity chapters = Launch.next(downloads, mglDownloadActivity.class);
		// The menu puts the list in edit mode, where each row's download_item_no marks it for
		// deletion.
		chapters.findViewById(R.id.download_menu).performClick();
		ListView list = (ListView) chapters.findViewById(R.id.download_list);
		shadowOf(list).populateItems();
		// Only rows whose name contains 第1话 are marked, so exactly one chapter is deleted,
		// matching the toast's count of 1.
		for (int p = 0; p < list.getChildCount(); p++) {
			TextView name = (TextView) list.getChildAt(p).findViewById(R.id.download_item_name);
			if (name.getText().toString().contains("第1话")) {
				list.getChildAt(p).findViewById(R.id.download_item_no).performClick();
			}
		}
		chapters.findViewById(R.id.del_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
		assertEquals("您已成功删除1话", ShadowToast.getTextOfLatestToast());
		assertFalse(first.exists());
		// Chapter 101's record is removed along with its file, while 102's record remains.
		assertFalse(db.isExistComicContInDownloaded(101));
		assertTrue(db.isExistComicContInDownloaded(102));
		// the chapter list opened again shows what is left
		home.findViewById(R.id.download_more_img).performClick();
		DownloadActivity again = Launch.next(home, DownloadActivity.class);
		((ListView) again.findViewById(R.id.downloadfragment_list)).performItemClick(null, 0, 0);
		mglDownloadActivity left = Launch.next(again, mglDownloadActivity.class);
		// The chapter list reopened from the main screen shows one chapter, 102.
		assertEquals(1, ((ListView) left.findViewById(R.id.download_list)).getAdapter().getCount());
	}

	@Test
	public void aChapterLeftDownloadingWhenTheAppEndedStartsAgainOnTheNextStart() throws Exception {
		mglMainActivity home = home();
		download(DetailJobsTest.open(2, "星空少年"), "第2话 夜空");
		DBManager db = new DBManager(home);
		Launch.waitUntil(() -> db.isExistComicContInDownloaded(102));
		// the app ended while the chapter was still downloading
		db.updateComicContStatus(102, 1);
		home = home();
		home.findViewById(R.id.download_more_img).performClick();
		DownloadActivity downloads = Launch.next(home, DownloadActivity.class);
		ListView opus = (ListView) downloads.findViewById(R.id.downloadfragment_list);
		shadowOf(opus).populateItems();
		// Start-all on the first comic's row restarts its chapters. The wait ends once 102 counts
		// as downloaded again.
		opus.getChildAt(0).findViewById(R.id.downloadfragment_item_startall).performClick();
		Launch.waitUntil(() -> db.isExistComicContInDownloaded(102));
	}

	@Test
	public void startingOnePausedDownloadLeavesTheOtherPaused() throws Exception {
		mglMainActivity home = home();
		download(DetailJobsTest.open(2, "星空少年"), "第2话 夜空");
		download(DetailJobsTest.open(3, "猫咪食堂"), "第1话 开张");
		DBManager db = new DBManager(home);
		Launch.waitUntil(() -> db.isExistComicContInDownloaded(102) && db.isExistComicContInDownloaded(201));
		// both were paused
		db.updateComicContStatus(102, 2);
		db.updateComicContStatus(201, 2);
		home.findViewById(R.id.download_more_img).performClick();
		ListView opus = (ListView) Launch.next(home, DownloadActivity.class).findViewById(R.id.downloadfragment_list);
		// Start is tapped on row 0 only. Row 1, built fresh from the adapter, must still show
		// start and hide pause.
		opus.getAdapter().getView(0, null, opus).findViewById(R.id.downloadfragment_item_start1).performClick();
		View other = opus.getAdapter().getView(1, null, opus);
		assertEquals(View.VISIBLE, other.findViewById(R.id.downloadfragment_item_start1).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.downloadfragment_item_pause1).getVisibility());
	}

	@Test
	public void deletingAllDownloadsWithNoComicGivenEmptiesTheQueue() throws Exception {
		mglMainActivity home = home();
		download(DetailJobsTest.open(2, "星空少年"), "第2话 夜空");
		DBManager db = new DBManager(home);
		Launch.waitUntil(() -> db.isExistComicContInDownloaded(102));
		// the app ended while the chapter was still downloading: the next start queues it again
		db.updateComicContStatus(102, 1);
		home();
		// The DELETEALL parcel carries a single int 0, the case of no comic given that the test's
		// name describes.
		Parcel none = Parcel.obtain();
		none.writeInt(0);
		MyActivityManager.sendMessageInResult(MSDownloadService.CMD_DELETEALL, none, null);
		// GETTASKNUM is read back through the returned parcel, and the task count must be 0 after
		// DELETEALL.
		Parcel count = MyActivityManager.sendMessageInResult(MSDownloadService.CMD_GETTASKNUM, Parcel.obtain(), Parcel.obtain());
		assertEquals(0, count.readInt());
	}
}

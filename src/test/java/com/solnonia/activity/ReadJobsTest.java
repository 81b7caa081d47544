/*
 * Reads chapters 101 to 103 of 星空少年 (opus 2) online against the local ComicServer. read taps a
 * chapter on the detail page, and started and shown build the reader it starts and keep its
 * controller in the static field reader. In paging mode the reader's ViewPager holds a chapter's
 * pages between a slot before and a slot after, and moving onto a slot loads the neighbouring
 * chapter into the same pager. The tests turn pages, add and reopen bookmarks, switch to
 * scrolling, set brightness and send an error report, reading results from the pager, the page
 * tip, toasts and the service's store.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.fragment.simple.ComicImageFragment;
import com.google.gson.JsonObject;

import comicserver.ComicServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a chapter online: its pages, the next chapter, the end, bookmarks and error reports. */
@RunWith(RobolectricTestRunner.class)
public class ReadJobsTest {

	/** Taps the chapter on the detail page and waits for the reader to show its pages. */
	static mglNewSimplePlayerActivity read(mglCartoonDetailActivity detail, String chapter) throws Exception {
		GridView hua = (GridView) detail.findViewById(R.id.cartondetail_read_hua);
		// Each row is built from the adapter to read its name; every row whose name matches is
		// clicked, as no loop stops at the first.
		for (int p = 0; p < hua.getAdapter().getCount(); p++) {
			TextView name = (TextView) hua.getAdapter().getView(p, null, hua).findViewById(R.id.cartondetail_download_item_txt);
			if (name.getText().toString().equals(chapter)) {
				hua.performItemClick(null, p, p);
			}
		}
		// The reader is started after the tap's own work, so the wait lasts until an intent is
		// queued.
		Launch.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return shown(started(detail, mglNewSimplePlayerActivity.class));
	}

	/** The reader that an activity started, created and shown, kept for the lifecycle steps that follow. */
	static ActivityController<mglNewSimplePlayerActivity> reader;

	/** Like Launch.next, keeping the controller. */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		// get removes the intent from the queue, so a later call sees the next one; the assertion
		// stops a wrong screen from being built.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Waits for the reader's first pages. */
	static mglNewSimplePlayerActivity shown(ActivityController<mglNewSimplePlayerActivity> c) throws Exception {
		// Overwritten on every read, so it holds the last reader opened.
		reader = c;
		ListView list = (ListView) c.get().findViewById(R.id.lv_comic);
		// Either view may carry the pages: the pager in paging mode, the list in scrolling mode.
		Launch.waitUntil(() -> pager(c.get()).getAdapter() != null || list.getAdapter() != null);
		return c.get();
	}

	static ViewPager pager(mglNewSimplePlayerActivity reader) {
		return (ViewPager) reader.findViewById(R.id.vp_comic);
	}

	static String pageTip(mglNewSimplePlayerActivity reader) {
		return ((TextView) reader.findViewById(R.id.tv_page_tip)).getText().toString();
	}

	@Test
	public void aChapterOpensOnlineWithItsPagesInOrder() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		ViewPager vp = pager(reader);
		// the pages sit between a slot before and a slot after
		assertEquals(5, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		assertEquals("1/3", pageTip(reader));
		for (int p = 1; p <= 3; p++) {
			// Page p is at index p - 1 of the fragment's items and comes from chapter 101's p-th
			// image on the service.
			assertTrue(ComicImageFragment.instance.msSimplePlayItems.get(p - 1).getImage_path()
					.contains("/file/page/101/101_" + p + ".png"));
		}
		vp.setCurrentItem(3);
		assertEquals("3/3", pageTip(reader));
	}

	@Test
	public void pastTheLastPageTheNextChapterFollows() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		ViewPager vp = pager(reader);
		// Moving through items 2 and 3 to 4, the slot after, loads chapter 102: slot, three pages,
		// three pages and slot make 8, and index 3 of the items is 102's first page.
		for (int p = 2; p <= 4; p++) {
			vp.setCurrentItem(p);
		}
		Launch.waitUntil(() -> vp.getAdapter().getCount() == 8);
		assertEquals(102, ComicImageFragment.instance.msSimplePlayItems.get(3).getCont_id());
		assertEquals("1/3", pageTip(reader));
	}

	@Test
	public void beforeTheFirstPageThePreviousChapterShowsItsLastPage() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第2话 夜空");
		ViewPager vp = pager(reader);
		// The slot before chapter 102 loads chapter 101 ahead of it; after idling, the pager sits
		// on item 3, 101's last page, and the title names that chapter.
		vp.setCurrentItem(0);
		Launch.waitUntil(() -> vp.getAdapter().getCount() == 8);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, vp.getCurrentItem());
		assertEquals("3/3", pageTip(reader));
		assertEquals("星空少年|第1话 出发", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void afterTheLastChapterRecommendationsFollow() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第3话 流星");
		ViewPager vp = pager(reader);
		// Chapter 103 is the last, so moving to the final item leads to the recommendation page
		// instead of loading another chapter.
		vp.setCurrentItem(vp.getAdapter().getCount() - 1);
		// the recommendations open a second after the end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		RecommendActivity rec = Launch.next(reader, RecommendActivity.class);
		ListView list = (ListView) rec.findViewById(R.id.recommend_recommendlist);
		// the header, then rows of three covers
		Launch.waitUntil(() -> list.getAdapter().getCount() > 1);
	}

	@Test
	public void anAdvertisedApkWithAShortFileNameIsSavedForInstalling() throws Exception {
		Launch.toMainScreen();
		// The recommendation page is built directly for opus 2 in class 1, without reading to the
		// end.
		Intent intent = new Intent().putExtra(RecommendActivity.OPUS_ID, 2).putExtra(RecommendActivity.CLASS_ID, new int[] { 1 });
		RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
		// the download first looks at the free space of the download folder, as down() does
		com.PRIRINO.manager.MSFileManager.getDownloadFolderPath();
		java.io.File apk = rec.downLoadFile(ComicServer.base() + "/file/apk/1.apk");
		// The file keeps the URL's short name, 1.apk, and is not empty.
		assertTrue(apk != null && apk.getName().equals("1.apk") && apk.length() > 0);
	}

	@Test
	public void aBookmarkReopensTheReaderAtItsPage() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		pager(reader).setCurrentItem(2);
		reader.findViewById(R.id.tv_shuqian).performClick();
		// Menu item 0 adds a bookmark for the current page, item 2 of the pager, which is page 2;
		// item 1 on the second tap opens the bookmark list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("添加书签成功!", ShadowToast.getTextOfLatestToast());
		reader.findViewById(R.id.tv_shuqian).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		NoteActivity notes = Launch.next(reader, NoteActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.note_list);
		assertEquals(1, list.getAdapter().getCount());
		// populateItems lays out the list's rows, so getChildAt finds a row to read and click.
		shadowOf(list).populateItems();
		assertEquals("第2页", ((TextView) list.getChildAt(0).findViewById(R.id.secondTv)).getText().toString());
		list.getChildAt(0).performClick();
		Launch.waitUntil(() -> shadowOf(notes).peekNextStartedActivity() != null);
		mglNewSimplePlayerActivity again = Launch.next(notes, mglNewSimplePlayerActivity.class);
		Launch.waitUntil(() -> pager(again).getAdapter() != null);
		// The bookmark reopens at item 2, page 2 of 3.
		assertEquals(2, pager(again).getCurrentItem());
		assertEquals("2/3", pageTip(again));
	}

	@Test
	public void aBookmarkWhoseChapterWasTakenDownClosesItsWait() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		pager(reader).setCurrentItem(2);
		reader.findViewById(R.id.tv_shuqian).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Chapter 101 is taken down after its bookmark is saved, so reopening the bookmark cannot
		// load it.
		ShelfJobsTest.takeDown(101);
		reader.findViewById(R.id.tv_shuqian).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		NoteActivity notes = Launch.next(reader, NoteActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.note_list);
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		// Read right after the click, the latest dialog is the wait shown while the bookmark
		// loads; it must close, and the bookmark list must stay open.
		Dialog wait = ShadowDialog.getLatestDialog();
		Launch.waitUntil(() -> !wait.isShowing());
		assertFalse(notes.isFinishing());
		// the next test starts on the seed again
		ComicServer.stop();
	}

	@Test
	public void aPageThatCannotBeWrittenToTheWallpaperFolderSaysSo() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		// a file stands where the wallpaper folder should be
		java.io.File folder = new java.io.File(com.PRIRINO.manager.MSFileManager.getWallPaperFolderPath());
		// delete removes the folder only if it is empty; both calls must succeed, or the test
		// would pass without the intended file in place.
		assertTrue(folder.delete() && folder.createNewFile());
		reader.findViewById(R.id.tv_pic).performClick();
		Launch.waitUntil(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anErrorReportReachesTheService() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第2话 夜空");
		// Item 3 of chapter 102's pager is its page 3, which the report below carries as page_num.
		pager(reader).setCurrentItem(3);
		reader.findViewById(R.id.tv_myerror).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.RadioButton) d.findViewById(R.id.player_submit_error_rb02_v)).setChecked(true);
		((TextView) d.findViewById(R.id.player_submit_error_tel_v)).setText("12345678");
		// The radio button chosen arrives as cont_errtype 3 and the typed number as feed_qq, both
		// checked below.
		d.findViewById(R.id.player_submit_error_submit_v).performClick();
		Launch.waitUntil(() -> "非常感谢您的反馈,我们会尽快处理,祝您阅读愉快!".equals(ShadowToast.getTextOfLatestToast()));
		// The report is expected to be the first feedback in the store.
		JsonObject report = ComicServer.store().feedbacks().get(0);
		assertEquals(1, report.get("feed_type").getAsInt());
		assertEquals(2, report.get("opus_id").getAsInt());
		assertEquals(102, report.get("cont_id").getAsInt());
		assertEquals(3, report.get("page_num").getAsInt());
		assertEquals(3, report.get("cont_errtype").getAsInt());
		assertEquals("12345678", report.get("feed_qq").getAsString());
	}

	@Test
	public void thePickerOpensTheChapterChosen() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		reader.findViewById(R.id.right_comic_fragment_xuanji).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_play111);
		assertEquals("第3话 流星", grid.getAdapter().getItem(2));
		// Picking the third chapter replaces the pager's content with chapter 103 alone, shown
		// from its first page at item 1.
		grid.performItemClick(null, 2, 2);
		ViewPager vp = pager(reader);
		Launch.waitUntil(() -> vp.getAdapter().getCount() == 4);
		assertEquals(1, vp.getCurrentItem());
		assertEquals(103, ComicImageFragment.instance.msSimplePlayItems.get(0).getCont_id());
		assertEquals("星空少年|第3话 流星", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void scrollingKeepsThePageAndTheNextChapterOpensScrolling() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		ListView list = (ListView) reader.findViewById(R.id.lv_comic);
		pager(reader).setCurrentItem(2);
		TextView mode = (TextView) reader.findViewById(R.id.tv_phone_hengzhong);
		assertEquals("纵翻", mode.getText().toString());
		// The toggle turns paging into scrolling: the label flips from 纵翻 to 横翻, the list shows,
		// the pager hides, and the list keeps the pager's 5 rows and its position 2.
		reader.findViewById(R.id.tv_hengxiang_zhongxiang).performClick();
		assertEquals("横翻", mode.getText().toString());
		assertEquals(android.view.View.VISIBLE, list.getVisibility());
		assertEquals(android.view.View.GONE, pager(reader).getVisibility());
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(2, list.getSelectedItemPosition());
		// A chapter opened afterwards starts in scrolling mode, so the choice outlives the reader
		// it was made in.
		mglNewSimplePlayerActivity again = read(DetailJobsTest.open(2, "星空少年"), "第2话 夜空");
		assertEquals(android.view.View.VISIBLE, ((ListView) again.findViewById(R.id.lv_comic)).getVisibility());
	}

	@Test
	public void theBrightnessChosenIsKeptAndCancelRestoresIt() throws Exception {
		Launch.toMainScreen();
		mglNewSimplePlayerActivity reader = read(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		reader.findViewById(R.id.tv_light).performClick();
		drag(ShadowDialog.getLatestDialog(), 120);
		// Brightness is the bar's value over 255: 120 gives about 0.47.
		assertEquals(120 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_light_dialog_button_n).performClick();
		reader.findViewById(R.id.tv_light).performClick();
		assertEquals(120, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.custom_light_dialog_seekbar)).getProgress());
		drag(ShadowDialog.getLatestDialog(), 30);
		assertEquals(30 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		// The other button drops the 30 just dragged and restores 120/255, and the bar next opens
		// at 120.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_light_dialog_button_p).performClick();
		assertEquals(120 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		reader.findViewById(R.id.tv_light).performClick();
		assertEquals(120, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.custom_light_dialog_seekbar)).getProgress());
		// OK without moving the bar keeps the level.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_light_dialog_button_n).performClick();
		reader.findViewById(R.id.tv_light).performClick();
		assertEquals(120, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.custom_light_dialog_seekbar)).getProgress());
	}

	/** Drags the brightness bar to a value and lets go. */
	static void drag(Dialog d, int value) {
		SeekBar bar = (SeekBar) d.findViewById(R.id.custom_light_dialog_seekbar);
		// setProgress alone does not call the tracking callbacks that a finger's drag calls, so
		// they are called around it.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}
}

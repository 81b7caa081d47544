package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSContentDes;

import java.io.Serializable;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older full reader. Nothing on a route from the start opens it: its one host is the
 * favourites list adapter of an older shelf page, whose intent for a downloaded chapter is built
 * here as that adapter builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldReaderJobsTest {

	@Test
	public void aDownloadedChapterReadsInTheOldReaderAndItsChapterPickerLoadsAnother() throws Exception {
		mglMainActivity home = DownloadJobsTest.home();
		DownloadJobsTest.download(DetailJobsTest.open(2, "星空少年"), "第1话 出发", "第3话 流星");
		DBManager db = new DBManager(home);
		Launch.waitUntil(() -> db.isExistComicContInDownloaded(101) && db.isExistComicContInDownloaded(103));
		MSContentDes des = db.createOneMSContentDes(101);
		Intent intent = new Intent(home, mglSimplePlayerActivity.class);
		intent.putExtra("class_id", 1);
		intent.putExtra("content_des", des);
		intent.putExtra("online_mode", false);
		intent.putExtra("cont_list", (Serializable) db.getAllContent(2));
		intent.putExtra("params", "" + des.getContentFromMap("contpageno"));
		intent.putExtra("isSavePage", true);
		mglSimplePlayerActivity reader = Robolectric.buildActivity(mglSimplePlayerActivity.class, intent).setup().get();
		Launch.waitUntil(() -> reader.arrMSItemBundle.size() == 3);
		// an offline read is kept to tell the service when the app is next online
		assertTrue(mglMainActivity.mMSOfflineReadManager.getHttpStr().startsWith("2|101|1|"));
		reader.findViewById(R.id.right_light_v_xuanji).performClick();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) picker.getContentView();
		assertEquals(3, grid.getAdapter().getCount());
		// the third chapter follows the first
		for (int p = 0; p < grid.getAdapter().getCount(); p++) {
			if ("第3话 流星".equals(grid.getAdapter().getItem(p))) {
				grid.performItemClick(null, p, p);
			}
		}
		Launch.waitUntil(() -> reader.arrMSItemBundle.size() == 5);
		assertEquals(103, reader.arrMSItemBundle.get(4).getContid());
	}

	@Test
	public void inLandscapeSinglePageTheVolumeKeyAndTheCutModesKeepTheReaderOpen() throws Exception {
		mglMainActivity home = DownloadJobsTest.home();
		DownloadJobsTest.download(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		DBManager db = new DBManager(home);
		Launch.waitUntil(() -> db.isExistComicContInDownloaded(101));
		// the reader's settings: landscape, one page at a time
		home.getSharedPreferences("zipplayer", 0).edit().putInt("zipplayer_hv", 0).putInt("zipplayer_screenhmode", 0).commit();
		mglSimplePlayerActivity reader = readFirstChapter(home, db);
		assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		// each picture cut in two halves, then whole again
		reader.findViewById(R.id.cutpage_cut_12).performClick();
		Launch.waitUntil(() -> reader.arrMSItemBundle.size() == 6);
		reader.findViewById(R.id.cutpage_normal).performClick();
		Launch.waitUntil(() -> reader.arrMSItemBundle.size() == 3);
	}

	@Test
	public void twoQuickTapsApartTurnThePageAndOpenTheMenu() throws Exception {
		mglMainActivity home = DownloadJobsTest.home();
		DownloadJobsTest.download(DetailJobsTest.open(2, "星空少年"), "第1话 出发");
		DBManager db = new DBManager(home);
		Launch.waitUntil(() -> db.isExistComicContInDownloaded(101));
		mglSimplePlayerActivity reader = readFirstChapter(home, db);
		View page = reader.findViewById(R.id.pool);
		int w = mglSimplePlayerActivity.screenwidth, h = mglSimplePlayerActivity.screenheight;
		// a tap on the right side, then soon after a tap in the middle
		long t = SystemClock.uptimeMillis();
		tap(page, t, w * 5 / 6, h * 5 / 6);
		tap(page, t + 100, w / 2, h / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// the first turned to the second page, the second opened the menu
		assertEquals("2", ((TextView) reader.findViewById(R.id.showcurrpage)).getText().toString());
		assertTrue(reader.isNaviMenuVisible());
	}

	/** Opens the downloaded first chapter of 星空少年 in the older reader, as its host does. */
	private static mglSimplePlayerActivity readFirstChapter(mglMainActivity home, DBManager db) throws InterruptedException {
		MSContentDes des = db.createOneMSContentDes(101);
		Intent intent = new Intent(home, mglSimplePlayerActivity.class);
		intent.putExtra("class_id", 1);
		intent.putExtra("content_des", des);
		intent.putExtra("online_mode", false);
		intent.putExtra("cont_list", (Serializable) db.getAllContent(2));
		intent.putExtra("params", "" + des.getContentFromMap("contpageno"));
		mglSimplePlayerActivity reader = Robolectric.buildActivity(mglSimplePlayerActivity.class, intent).setup().get();
		Launch.waitUntil(() -> reader.arrMSItemBundle.size() == 3 && !reader.isLoading());
		return reader;
	}

	private static void tap(View view, long time, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}

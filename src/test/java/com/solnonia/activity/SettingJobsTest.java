package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSSoftUpdateCache;
import com.PRIRINO.manager.MSFileManager;
import com.google.gson.JsonObject;

import comicserver.ComicServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Settings: switches, night mode, download folder, cache, update check, about and copyright. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/** The user centre's "设置", from the main screen. */
	static SettingActivity openSettings(mglMainActivity home) {
		// Tapping the header opens the user centre, whose grid holds the entries.
		home.findViewById(R.id.main_head_img_layout).performClick();
		GridView grid = (GridView) home.findViewById(R.id.mine_grid);
		// The grid entry at index 5 is settings; `getView` builds its row so the image's click
		// handler can be reached.
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.grid_item_img).performClick();
		return Launch.next(home, SettingActivity.class);
	}

	private static int background(View v) {
		// Throws ClassCastException if the background is not a plain colour drawable, so only
		// views given plain colours are passed here.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The latest dialog once it has the given title. */
	private static AlertDialog dialogTitled(String title) throws InterruptedException {
		// Other dialogs may be the latest one first, so this polls until the latest dialog carries
		// the wanted title.
		Launch.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void nightModeSwitchesTheListeningScreensAndBack() throws Exception {
		// Tab index 2 is opened first so the views whose colours night mode changes are created on
		// the main screen.
		mglMainActivity home = Launch.toMainScreen();
		((RadioGroup) home.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
		SettingActivity settings = openSettings(home);
		View shelf = home.findViewById(R.id.new_shelf_bg);
		View chatTabs = home.findViewById(R.id.chat_tabs);

		settings.findViewById(R.id.setting_night).performClick();
		// Idling the main looper runs the posted work that repaints the listening screens.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CommonCache.isNight());
		// In night mode the shelf background becomes rgb(56,56,56) and the chat tabs take the
		// night colour; in day mode they go back to rgb(234,236,238) and the day colour.
		assertEquals(Color.rgb(56, 56, 56), background(shelf));
		assertEquals(home.getResources().getColor(R.color.night_model), background(chatTabs));

		settings.findViewById(R.id.setting_night).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CommonCache.isNight());
		assertEquals(Color.rgb(234, 236, 238), background(shelf));
		assertEquals(home.getResources().getColor(R.color.day_model), background(chatTabs));
	}

	@Test
	public void theSwitchesComeBackOnTheNextStart() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		SettingActivity settings = openSettings(home);
		// Flips four switches: 魔豆, wifi, night and push.
		settings.findViewById(R.id.is_getMoDou).performClick();
		settings.findViewById(R.id.setting_wifi).performClick();
		settings.findViewById(R.id.setting_night).performClick();
		settings.findViewById(R.id.setting_if_push).performClick();
		// 魔豆开关只改魔豆，不动阅读器的翻页方式（圈子）
		settings = openSettings(home);
		assertFalse(((CheckBox) settings.findViewById(R.id.is_getMoDou)).isChecked());
		// The 魔豆 switch is off, while the page-turning switch, which was not clicked, stays
		// unchecked.
		assertFalse(((CheckBox) settings.findViewById(R.id.is_Cercle)).isChecked());

		// 下次启动：缓存回到初始值，设置从存下的开关读回
		CommonCache.setModou(true);
		// The in-memory cache is set back to its starting values to act like a new start, so the
		// settings below must come from the stored switches.
		CommonCache.setIsWifi(false);
		CommonCache.setNight(false);
		home = Launch.toMainScreen();
		settings = openSettings(home);
		assertFalse(((CheckBox) settings.findViewById(R.id.is_getMoDou)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_wifi)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_night)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.setting_if_push)).isChecked());
		// The stored night switch also turns the in-memory night mode back on at start.
		assertTrue(CommonCache.isNight());
		// Turns night mode off again so later tests start in day mode.
		settings.findViewById(R.id.setting_night).performClick();
	}

	@Test
	public void aXiaomiPhoneHasItsOwnPushSwitch() throws Exception {
		// The manufacturer is saved so the default can be restored for the second half of the
		// test.
		String maker = Build.MANUFACTURER;
		ShadowBuild.setManufacturer("Xiaomi");
		mglMainActivity home = Launch.toMainScreen();
		openSettings(home).findViewById(R.id.setting_if_push).performClick();
		// On this manufacturer the push switch is stored on its own, and the click turned it off.
		assertFalse(((CheckBox) openSettings(home).findViewById(R.id.setting_if_push)).isChecked());

		// 其他手机用个推，它的开关没动
		ShadowBuild.setManufacturer(maker);
		home = Launch.toMainScreen();
		// With the default manufacturer the other push switch, which was not touched, is still
		// checked.
		assertTrue(((CheckBox) openSettings(home).findViewById(R.id.setting_if_push)).isChecked());
	}

	@Test
	public void theUpdateCheckOffersTheNewVersionAndInstallsIt() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		SettingActivity settings = openSettings(home);
		settings.findViewById(R.id.setting_checkForUpdate).performClick();
		// The seeded service publishes a version newer than the installed one, so the check opens
		// the new-version dialog with its release notes.
		AlertDialog dialog = dialogTitled("发现新版本");
		assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.updatesofttxt)).getText().toString());
		// Accepting downloads the package; the install intent only starts after the download, so
		// the test waits for it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded package file must hold data.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void noNewerVersionIsSaidAndAFailedDownloadLeavesTheScreen() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		SettingActivity settings = openSettings(home);
		try {
			// Version 3.0.0 matches the installed version, so the check reports there is no newer
			// one.
			ComicServer.store().publishUpdate("3.0.0", "/file/apk/0.apk", false);
			settings.findViewById(R.id.setting_checkForUpdate).performClick();
			Launch.waitUntil(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

			// A newer version at a path that holds no file makes the download fail.
			ComicServer.store().publishUpdate("3.0.1", "/file/none/0.apk", false);
			settings.findViewById(R.id.setting_checkForUpdate).performClick();
			dialogTitled("发现新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			String failed = settings.getString(R.string.corelib_T_download_soft_fail);
			Launch.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
			// The failed download shows a toast and leaves the settings screen open.
			assertFalse(settings.isFinishing());
		} finally {
			// Puts back the 3.0.1 release at the package path that the other update tests rely on.
			ComicServer.store().publishUpdate("3.0.1", "/file/apk/0.apk", false);
		}
	}

	@Test
	public void theStartUpOffersANewerVersionOnTheMainScreen() throws Exception {
		// The service is started on its default port before the release with the flag set to true
		// is published.
		ComicServer.start(ComicServer.DEFAULT_PORT);
		ComicServer.store().publishUpdate("3.0.1", "/file/apk/0.apk", true);
		try {
			// 新进程：还没有联网
			MSNetCache.release();
			// The start of the main screen checks for updates and shows the dialog there.
			Launch.toMainScreen();
			AlertDialog dialog = dialogTitled("发现新版本");
			assertTrue(dialog.isShowing());
		} finally {
			ComicServer.store().publishUpdate("3.0.1", "/file/apk/0.apk", false);
			// Resets the flag and clears the update cache so later tests do not inherit this
			// release.
			MSSoftUpdateCache.release();
		}
	}

	@Test
	public void theChosenDownloadFolderIsKeptAndSentToTheService() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		SettingActivity settings = openSettings(home);
		settings.findViewById(R.id.setting_downloadPath).performClick();
		DownloadFolderSelectActivity folders = Launch.next(settings, DownloadFolderSelectActivity.class);
		// The folder screen shows its current path; confirming it makes that path the download
		// folder.
		File chosen = new File(((TextView) folders.findViewById(R.id.currentpath)).getText().toString());
		folders.findViewById(R.id.okBtn).performClick();
		assertTrue(folders.isFinishing());
		// The saved path ends with a separator, so the expected value adds one.
		String path = chosen.getPath() + File.separator;
		assertEquals(path, MSFileManager.getDownloadFolderPath());
		JsonObject user = ComicServer.store().user(MSNetCache.getUser_id());
		// `user` is read once and then polled, so the wait only ends if the store updates this
		// same object when the app sends the path.
		Launch.waitUntil(() -> user.has("opus_save_path"));
		assertEquals(path, user.get("opus_save_path").getAsString());
		settings = openSettings(home);
		assertEquals(path, ((TextView) settings.findViewById(R.id.download_path)).getText().toString());

		// 还原成默认目录
		settings.findViewById(R.id.setting_downloadPath).performClick();
		// The recover button sets the folder back to the default path.
		Launch.next(settings, DownloadFolderSelectActivity.class).findViewById(R.id.recoverBtn).performClick();
		assertEquals(MSFileManager.getDefaultDownloadFolderPath(), MSFileManager.getDownloadFolderPath());
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		SettingActivity settings = openSettings(home);
		// A one-byte file in the cache folder shows whether clearing really deletes files.
		File cached = new File(MSFileManager.getcacheDir(), "page.png");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(1);
		}
		settings.findViewById(R.id.setting_clearCache).performClick();
		// Clearing asks for confirmation first; deletion happens after the confirm, so the test
		// polls until the file is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.waitUntil(() -> !cached.exists());
	}

	@Test
	public void aboutShowsTheUserAndVersionAndTheCopyrightOpensInTheBrowser() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		SettingActivity settings = openSettings(home);
		settings.findViewById(R.id.setting_about).performClick();
		AboutUsActivity about = Launch.next(settings, AboutUsActivity.class);
		// The about page shows the signed-in user's id and the installed version 3.0.0.
		assertEquals(String.valueOf(MSNetCache.getUser_id()), ((TextView) about.findViewById(R.id.aboutus_uid)).getText().toString());
		assertEquals("3.0.0", ((TextView) about.findViewById(R.id.aboutus_version)).getText().toString());

		settings.findViewById(R.id.setting_copyright).performClick();
		BrowserActivity browser = Launch.next(settings, BrowserActivity.class);
		WebView web = (WebView) browser.findViewById(R.id.browser_mainWeb);
		assertNotNull(shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/copyright.html"));

		// 版权声明页没有入口：直接打开，返回键关闭
		CopyrightNoticeActivity notice = Robolectric.buildActivity(CopyrightNoticeActivity.class).setup().get();
		// The notice screen's back button finishes it.
		notice.findViewById(R.id.copyright_back).performClick();
		assertTrue(notice.isFinishing());
	}
}

/*
 * Starts ComicServer on its default port and walks the app from the launcher through the loading
 * cover and guide pages to the main screen. It prints each screen's visible texts once they
 * settle, and saves a PNG of each bottom tab under target. show polls the main looper until the
 * texts stop changing, texts walks the view tree, and save draws the decor view into a bitmap.
 */
package com.solnonia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.cache.MSNetCache;

import comicserver.ComicServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (README, "Start"): starts the replacement comic service, runs the app from its
 * launcher through the guide pages to the main screen, prints the texts each screen shows, taps the
 * five tabs and saves each as target/main-screen-N.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	/**
	 * Marker added for a visible progress wheel; show never counts a poll that contains it as
	 * settled.
	 */
	private static final String LOADING = "(loading)";

	@Test
	public void start() throws Exception {
		ComicServer.start(ComicServer.DEFAULT_PORT);
		System.out.println("comic service on " + ComicServer.base());
		// Reports external storage as mounted before the launcher activity is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MSSkipActivity skip = Robolectric.buildActivity(MSSkipActivity.class).setup().get();
		show(skip, "launcher");
		Intent guide = shadowOf(skip).getNextStartedActivity();
		mglGuidePageActivity page = Robolectric.buildActivity(mglGuidePageActivity.class, guide).setup().get();
		show(page, "loading cover");
		// Advances the main looper's clock by 4.6 seconds, so tasks posted with delays up to then
		// have run before the pager is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			show(page, "guide page " + (i + 1));
		}
		// Taps every guide page's button1 that is visible, which leaves the guide for the main
		// screen started next.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.button1);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		mglMainActivity home = Launch.next(page, mglMainActivity.class);
		// Waits until MSNetCache holds an API base URL, so the tabs are tapped only after the app
		// has its service address.
		Launch.waitUntil(() -> MSNetCache.getApi_base_url() != null);
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.bottom_layout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			tab.performClick();
			show(home, "main screen, tab " + tab.getText());
			// Tabs are numbered from 1; the first tab is saved as main-screen-1.png.
			File png = new File("target/main-screen-" + (i + 1) + ".png");
			save(home.getWindow().getDecorView(), png);
			System.out.println("   saved " + png.getAbsolutePath());
		}
		ComicServer.stop();
	}

	/**
	 * Lets the screen settle (no progress wheel shown and its texts unchanged for a second; at most
	 * twenty seconds), then prints its visible texts.
	 */
	private static void show(Activity activity, String name) throws InterruptedException {
		String last = null;
		// same counts polls in a row with unchanged text and no wheel; n caps the total. At 100 ms
		// each, 10 same polls make about one second and 200 polls about twenty seconds.
		for (int same = 0, n = 0; same < 10 && n < 200; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<String>());
			String now = String.join(" | ", texts);
			// Any change or a visible wheel sets same back to 0, so the second of quiet starts
			// over.
			same = now.equals(last) && !texts.contains(LOADING) ? same + 1 : 0;
			last = now;
			Thread.sleep(100);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + "): "
				+ (last.isEmpty() ? "(no text)" : last));
	}

	private static List<String> texts(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return into;
		}
		// Views outside the visible window add no text, but a group's children are still walked
		// below.
		if (view.getGlobalVisibleRect(new Rect())) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				into.add(((TextView) view).getText().toString().replace('\n', ' '));
			} else if (view instanceof ProgressBar) {
				into.add(LOADING);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	private static void save(View view, File file) throws Exception {
		// The bitmap takes the decor view's laid-out size, so the view must already have been
		// measured and laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

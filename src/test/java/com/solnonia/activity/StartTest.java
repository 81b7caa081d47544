/*
 * Drives app start-up under Robolectric. Each test builds the launcher with storage reported as
 * mounted, then checks either the intent the launcher started or the screen reached after it. The
 * first test checks the launcher's login address and its hand-off to the guide page with guide set
 * to 0. The second reaches the main screen through Launch and counts its tabs. The third leaves
 * the guide page before its timed step and checks that nothing further starts.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.BradaLio.R;
import com.PRIRINO.util.MSConfigInfo;

import comicserver.ComicServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The launcher reads raw/release, the guide page follows, then the main screen with its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheGuidePages() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MSSkipActivity skip = Robolectric.buildActivity(MSSkipActivity.class).setup().get();
		assertEquals("http://127.0.0.1:" + ComicServer.DEFAULT_PORT + "/protocol/netStart", MSConfigInfo.getLoginurl());
		Intent guide = shadowOf(skip).getNextStartedActivity();
		assertEquals(mglGuidePageActivity.class.getName(), guide.getComponent().getClassName());
		// getIntExtra falls back to 1 here, so the check passes only if the extra was present and
		// set to 0, not merely absent.
		assertEquals(0, guide.getIntExtra("guide", 1));
		assertTrue(skip.isFinishing());
	}

	@Test
	public void laterRunsOpenTheMainScreenWithItsTabBar() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		assertNotNull(mglMainActivity.Instance);
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.bottom_layout);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals(5, tabs.getChildCount());
	}

	@Test
	public void leavingTheCoverBeforeItEndsOpensNoMainScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MSSkipActivity skip = Robolectric.buildActivity(MSSkipActivity.class).setup().get();
		Intent guide = shadowOf(skip).getNextStartedActivity();
		guide.putExtra("guide", 1);
		// The guide page is run through its whole life at once, so it is already destroyed when
		// the looper is advanced.
		mglGuidePageActivity page = Robolectric.buildActivity(mglGuidePageActivity.class, guide).setup()
				.pause().stop().destroy().get();
		// Advancing the main looper by 4600 ms runs any delayed work the page posted; a start made
		// by such work would show up as its next started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}

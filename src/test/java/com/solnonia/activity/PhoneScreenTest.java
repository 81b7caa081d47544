/*
 * Walks a phone of 360 by 740 dp from the skip screen through the guide pages, each bottom tab of
 * the home screen, the side user centre and the login page, moving on at each step by a touch
 * dispatched through the window rather than by performClick. After each screen, check gathers the
 * shown views that take a click and records in faults any with no size, any whose centre lies off
 * the window, and any whose centre a touch would not reach. To decide that, centre and target find
 * the view that gets a touch there, while scrolls and within excuse the expected cases. Faults are
 * collected rather than thrown, so one run names every bad control.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.BradaLio.R;
import com.PRIRINO.cache.MSNetCache;

import comicserver.ComicServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The way in by touch on a phone of 360 by 740 dp: each control that a screen within three touches
 * of the start shows has a size, lies on the screen (or in something that scrolls) and gets the
 * touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {

	/**
	 * Filled by check on every screen of the walk; JUnit makes a new instance for each test, so it
	 * starts empty.
	 */
	private final List<String> faults = new ArrayList<>();

	@Test
	public void eachControlOnTheWayInHasASizeAndTakesATouch() throws Exception {
		ComicServer.start(ComicServer.DEFAULT_PORT);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MSSkipActivity skip = Robolectric.buildActivity(MSSkipActivity.class).setup().get();
		mglGuidePageActivity guide = Robolectric.buildActivity(mglGuidePageActivity.class,
				shadowOf(skip).getNextStartedActivity()).setup().get();
		// Advances the main looper's clock by 4.6 seconds, running the messages posted with delays
		// up to then, before the guide's pager is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// Jumps to the last guide page without animation, the page whose button leads on; idle
		// then lets it lay out.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		View root = guide.getWindow().getDecorView();
		check(guide, root);
		// Each page of the pager may hold its own copy of button1, so shown picks the copy that is
		// on screen.
		touch(root, shown(pager, R.id.button1));

		mglMainActivity home = Launch.next(guide, mglMainActivity.class);
		Launch.waitUntil(MSNetCache::isExcuteProtocol);
		root = home.getWindow().getDecorView();
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.bottom_layout);
		// Each tab is touched in turn; the assertion proves the touch reached the radio button and
		// the group checked it, and only then is that tab's page checked.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			touch(root, tabs.getChildAt(i));
			assertEquals(tabs.getChildAt(i).getId(), tabs.getCheckedRadioButtonId());
			check(home, root);
		}
		touch(root, home.findViewById(R.id.main_head_img_layout));
		// Only the controls inside the opened user centre are checked, but their touch targets are
		// still found from the whole window, so a panel lying under something else is reported.
		check(home, home.findViewById(R.id.left_usercenter));
		touch(root, home.findViewById(R.id.main_userhead_layout));
		LoginActivity login = Launch.next(home, LoginActivity.class);
		check(login, login.getWindow().getDecorView());
		// Comparing with an empty list, rather than asserting isEmpty, makes a failure print every
		// fault found.
		assertEquals(new ArrayList<String>(), faults);
	}

	/** The visible copy of a view that the pager's pages each hold. */
	private static View shown(ViewGroup group, int id) {
		// Returns the first page whose copy is shown; a view hidden by its page's visibility
		// counts as absent.
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i).findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		throw new AssertionError("no page shows " + id);
	}

	/** Presses and lifts a finger at the centre of the view, through the window as a touch goes. */
	private static void touch(View root, View view) {
		int[] at = centre(view);
		long now = SystemClock.uptimeMillis();
		// Window coordinates sent to the decor view follow the real dispatch path, so a view
		// covering the target takes the touch as it would on a device.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		// A view posts its click on ACTION_UP rather than running it at once, so the looper is
		// idled to run it before the caller looks for its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screen load, then checks each control that it shows under the given view. */
	private void check(Activity activity, View under) throws InterruptedException {
		// Twenty rounds of idling and 50 ms sleeps, about a second, let background loads post
		// their results to the main thread before views are measured.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		List<View> controls = controls(under, new ArrayList<View>());
		// Fails at once when nothing is found, since an empty screen would otherwise pass every
		// check below.
		assertTrue(activity.getClass().getSimpleName() + " shows no control", !controls.isEmpty());
		for (View control : controls) {
			String name = activity.getClass().getSimpleName() + " " + name(control);
			int[] at = centre(control);
			View target = target(root, at[0], at[1]);
			// Case order matters: a zero-size view has no meaningful centre, and a view inside
			// something scrollable may lie off screen on purpose, so both are settled before the
			// position and cover tests.
			if (control.getWidth() == 0 || control.getHeight() == 0) {
				faults.add(name + " is 0 px");
			} else if (scrolls(control)) {
				continue;
			} else if (at[0] < 0 || at[1] < 0 || at[0] >= root.getWidth() || at[1] >= root.getHeight()) {
				faults.add(name + " is off the screen");
			} else if (target != control && !within(target, control)) {
				faults.add(name + " is covered by " + name(target));
			}
		}
	}

	private static List<View> controls(View view, List<View> into) {
		// isShown is false when the view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return into;
		}
		// && binds tighter than ||: a view with a click listener, or a compound button directly in
		// a RadioGroup, such as the home tabs, which the group checks with no listener of their
		// own.
		if (view.hasOnClickListeners() || view instanceof CompoundButton && view.getParent() instanceof RadioGroup) {
			into.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				controls(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** Whether the view lies in something that the user scrolls to bring it into sight. */
	private static boolean scrolls(View view) {
		// Walks the ancestors; the loop ends at the top, where the parent is no longer a View.
		for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p instanceof ScrollView || p instanceof AbsListView || p instanceof ViewPager) {
				return true;
			}
		}
		return false;
	}

	/** The view that a touch at the point goes to: the topmost clickable view under it, as dispatch picks. */
	private static View target(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The right and bottom edges are exclusive, so a point at x = left + width belongs to the
		// next view.
		if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			// Children are tried last to first, since later children draw on top and dispatch
			// offers them the touch first.
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View hit = target(((ViewGroup) view).getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		// With no hit among the children, a view answers for itself only if it would take a click;
		// null tells the parent to try its next child.
		return view.isClickable() || view.hasOnClickListeners() ? view : null;
	}

	private static boolean within(View view, View ancestor) {
		// The walk starts at the parent, so a view is not within itself, and a null view is within
		// nothing.
		for (Object p = view == null ? null : view.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == ancestor) {
				return true;
			}
		}
		return false;
	}

	private static int[] centre(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Integer halves: a view 101 px wide at x = 20 gives a centre at 70.
		return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
	}

	private static String name(View view) {
		// Views with no positive id, such as NO_ID (-1), get only their class name.
		return view == null ? "nothing" : view.getClass().getSimpleName()
				+ (view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "");
	}
}

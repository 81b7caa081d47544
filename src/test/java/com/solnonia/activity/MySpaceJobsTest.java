package com.solnonia.activity;

import static com.solnonia.activity.LoginJobsTest.call;
import static com.solnonia.activity.LoginJobsTest.logInFully;
import static com.solnonia.activity.LoginJobsTest.openLogin;
import static com.solnonia.activity.LoginJobsTest.tapGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.BradaLio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My space: the profile (MyInfoFragment), reached from the user centre's head once logged in. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceJobsTest {

	@Before
	@After
	public void freshStart() {
		LoginJobsTest.fresh();
	}

	/** The logged-in user centre's head opens my space; its third tab is the profile. */
	static MySpaceActivity openProfile(mglMainActivity home) {
		home.findViewById(R.id.main_userhead_layout).performClick();
		MySpaceActivity space = Launch.next(home, MySpaceActivity.class);
		space.findViewById(R.id.myspace_menu3).performClick();
		return space;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewNicknameIsSavedAndReadsBackAfterLoggingInAgain() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		// the account was opened elsewhere and set to 女 there
		String mcode = call("reg?ltype=1&account=profile@comic.test&password=abc12345&nick_name=profile")
				.getAsJsonObject("results").get("mcode").getAsString();
		call("modifyUserinfo?mcode=" + mcode + "&sex=2");
		logInFully(openLogin(home), "profile@comic.test", "abc12345");
		MySpaceActivity space = openProfile(home);
		assertEquals("女", text(space, R.id.editmyinfo_sex));
		EditText nickname = (EditText) space.findViewById(R.id.editmyinfo_nickname);
		nickname.requestFocus();
		nickname.setText("改了名");
		space.findViewById(R.id.editmyinfo_from).requestFocus();
		Launch.waitUntil(() -> "改了名".equals(text(space, R.id.myspace_username))
				&& "改了名".equals(text(home, R.id.main_login)));

		// log out from my space's own grid, then log in again: the service gives the profile back
		space.findViewById(R.id.myspace_menu1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tapGrid(space.getWindow().getDecorView(), "注销");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_P).performClick();
		logInFully(Launch.next(space, LoginActivity.class), "profile@comic.test", "abc12345");
		MySpaceActivity again = openProfile(home);
		assertEquals("改了名", text(again, R.id.editmyinfo_nickname));
		assertEquals("女", text(again, R.id.editmyinfo_sex));
	}

	@Test
	public void hidingTheCollectionsKeepsThemFromOthers() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		String owner = call("reg?ltype=1&account=private@comic.test&password=abc12345&nick_name=private")
				.getAsJsonObject("results").getAsJsonObject("user_info").get("user_id").getAsString();
		String viewer = call("reg?ltype=1&account=curious@comic.test&password=abc12345&nick_name=curious")
				.getAsJsonObject("results").get("mcode").getAsString();
		String favours = "getUserFavor?mcode=" + viewer + "&user_id=" + owner;
		assertEquals("ok", call(favours).get("status").getAsString());
		logInFully(openLogin(home), "private@comic.test", "abc12345");
		MySpaceActivity space = openProfile(home);
		CheckBox hide = (CheckBox) space.findViewById(R.id.editmyinfo_collectcheck);
		hide.performClick();
		assertTrue(hide.isChecked());
		// what the other user's device is told now
		Launch.waitUntil(() -> {
			try {
				return "对方没有公开收藏".equals(call(favours).get("msg").getAsString());
			} catch (Exception e) {
				return false;
			}
		});
	}
}

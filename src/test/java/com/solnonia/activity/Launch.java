package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.PRIRINO.cache.MSNetCache;

import comicserver.ComicServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as a user does, against the replacement comic service, and waits for its work. */
public final class Launch {

	private Launch() {
	}

	/** The launcher, the guide page's cover, then the main screen once its network start-up is done. */
	public static mglMainActivity toMainScreen() throws Exception {
		ComicServer.start(ComicServer.DEFAULT_PORT);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MSSkipActivity skip = Robolectric.buildActivity(MSSkipActivity.class).setup().get();
		Intent guide = shadowOf(skip).getNextStartedActivity();
		guide.putExtra("guide", 1);
		mglGuidePageActivity page = Robolectric.buildActivity(mglGuidePageActivity.class, guide).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		Intent main = shadowOf(page).getNextStartedActivity();
		assertEquals(mglMainActivity.class.getName(), main.getComponent().getClassName());
		mglMainActivity home = Robolectric.buildActivity(mglMainActivity.class, main).setup().get();
		waitUntil(MSNetCache::isExcuteProtocol);
		return home;
	}

	/** The activity that the given one started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Signs in with a seed account (password 123456) through the login screen, as the user centre opens it. */
	public static void signIn(String account) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		android.widget.TextView name = (android.widget.TextView) login.findViewById(com.BradaLio.R.id.login_account);
		android.widget.TextView pass = (android.widget.TextView) login.findViewById(com.BradaLio.R.id.login_pass);
		name.requestFocus();
		name.setText(account);
		pass.requestFocus();
		pass.setText("123456");
		// done when the login screen announces it, after the day's 魔豆 are collected
		loginAnnounced(login, () -> login.findViewById(com.BradaLio.R.id.login_loginlayout).performClick());
		waitUntil(() -> account.equals(com.PRIRINO.cache.AccountCache.getAccount()));
	}

	/** Runs the tap and waits until the login screen announces the login (cn.main.login.broadcast). */
	static void loginAnnounced(android.app.Activity login, Runnable tap) throws InterruptedException {
		java.util.concurrent.atomic.AtomicBoolean announced = new java.util.concurrent.atomic.AtomicBoolean();
		android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, Intent intent) {
				announced.set(true);
			}
		};
		login.getApplication().registerReceiver(receiver, new android.content.IntentFilter("cn.main.login.broadcast"));
		tap.run();
		waitUntil(announced::get);
		login.getApplication().unregisterReceiver(receiver);
	}

	/**
	 * Runs the service that the main screen starts (BindDownloadService) as the system would, with
	 * the download service that it binds, and waits until the app holds the download binder.
	 */
	public static void startDownloadService(mglMainActivity home) throws InterruptedException {
		Intent bind = new Intent(home, com.PRIRINO.MSCoreLib.MSDownload.MSDownloadService.class);
		android.os.IBinder binder = Robolectric.buildService(com.PRIRINO.MSCoreLib.MSDownload.MSDownloadService.class, bind)
				.create().get().onBind(bind);
		shadowOf(home.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
		Intent started = shadowOf(home).getNextStartedService();
		while (!com.PRIRINO.service.BindDownloadService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(home).getNextStartedService();
		}
		Robolectric.buildService(com.PRIRINO.service.BindDownloadService.class, started).create().startCommand(0, 1);
		waitUntil(() -> com.PRIRINO.manager.MyActivityManager.mIBinder == binder);
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the service. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}
}

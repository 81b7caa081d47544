/*
 * Main screen that hosts the tab fragments inside a sliding menu. onCreate runs in a fixed order:
 * restore the last user from the database, load saved settings into CommonCache, read offline
 * reading state, build the menu and tabs, register for login broadcasts, then start the download
 * service and GetNetStartThread. Message 99 on the handler submits the offline reading state.
 * Static fields expose the running instance, the menu and the offline manager to other classes,
 * and onDestroy writes the offline state back and clears them.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSUpdate;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSSoftUpdateCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.slidingmenu.UserCenterFragment;
import com.PRIRINO.listener.IChangeTabListener;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSOfflineReadManager;
import com.PRIRINO.service.BindDownloadService;
import com.PRIRINO.tabFragment.ChatTabFragment;
import com.PRIRINO.tabFragment.FilterFragment;
import com.PRIRINO.tabFragment.FragmentTabAdapter;
import com.PRIRINO.tabFragment.NewShelfTabFragment;
import com.PRIRINO.tabFragment.RankTabFragment;
import com.PRIRINO.tabFragment.SearchTabFragment;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.GetNetStartThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSDownloadAndInstall;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solnonia.baseactivity.MSBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：侧滑菜单里是用户中心，主体是底部标签切换的五个标签碎片
 * （0书架、1榜单、2聊吧、3搜索、4筛选）。
 * 负责启动下载服务的绑定、客户端联网、离线阅读状态的提交和软件更新提示。
 */
public class mglMainActivity extends MSBaseFragmentActivity {
	private static final String LOGTAG = "mglMainActivity";
	/**
	 * Bundle key under which the selected tab index survives recreation.
	 */
	private static final String KEY_TAB = "tab";

	/** 正在运行的主界面，未运行时为null */
	public static mglMainActivity Instance = null;
	/** 手机厂商 */
	public static String PHONE_TYPE = Build.MANUFACTURER;
	/** 离线阅读状态，阅读器往里加，联网后提交 */
	public static MSOfflineReadManager mMSOfflineReadManager = null;
	/**
	 * Static so getSlidingMenu can reach it from other classes; it is null before onCreate and
	 * after onDestroy.
	 */
	private static SlidingMenu slidingMenu = null;

	private FragmentTabAdapter fragmentTabAdapter;
	private ImageView mHeadImg;
	private ImageView mHeadRemindImg;
	private DBManager mMSDBManager;
	private MyBroadcastReceiver receiver;

	/**
	 * Handed out by getMainChangeTabListener so other code can switch tabs; it does nothing until
	 * initView has created the tab adapter.
	 */
	private IChangeTabListener mainChangeTabListener = new IChangeTabListener() {
		@Override
		public void changeTab(int page) {
			if (fragmentTabAdapter != null) {
				fragmentTabAdapter.setCurrentTab(page);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				// 联网成功，提交离线时的阅读状态
				MSLog.d(LOGTAG, "联网成功 user_id = " + MSNetCache.getUser_id());
				// Skipped once onDestroy has cleared the manager.
				if (mMSOfflineReadManager != null) {
					mMSOfflineReadManager.notifyServer();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "--onCreate--");
		PHONE_TYPE = Build.MANUFACTURER;
		MSConfigInfo.setSoftversion(MSNormalUtil.getSoftVersion(this));

		// 读出上次的用户（user_id、mcode）和登录信息
		mMSDBManager = new DBManager(this);
		mMSDBManager.setUserInfo();
		// Login info is looked up for whatever user id MSNetCache holds after setUserInfo.
		if (mMSDBManager.isExistLoginInfo(MSNetCache.getUser_id())) {
			mMSDBManager.getAccountInfo();
			mMSDBManager.getUserLoginInfo();
		}

		loadSettings();

		mMSOfflineReadManager = new MSOfflineReadManager(this);
		// Offline reading state is restored from XML here and written back in onDestroy.
		mMSOfflineReadManager.readXml();

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// The content keeps one fifth of the screen width visible while the menu is open, for
		// example 216 px on a 1080 px wide screen.
		slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 5);
		slidingMenu.setMenu(R.layout.v8_left_usercenter);
		slidingMenu.setContent(R.layout.slidingmenumain);
		setContentView(slidingMenu);
		initView(savedInstanceState);

		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.main.login.broadcast");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);

		// 绑定下载服务，客户端联网
		startService(new Intent(this, BindDownloadService.class));
		new GetNetStartThread(this, handler).start();

		// Extras of the launching intent are handled once here; later launches arrive through
		// onNewIntent.
		handleIntent(getIntent());
	}

	private void initView(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the user center fragment itself, so one
		// is added only when none is present.
		if (fm.findFragmentById(R.id.left_usercenter) == null) {
			fm.beginTransaction().add(R.id.left_usercenter, new UserCenterFragment()).commit();
		}

		((TextView) findViewById(R.id.main_title)).setText(R.string.app_name);
		mHeadImg = (ImageView) findViewById(R.id.main_head_img);
		mHeadRemindImg = (ImageView) findViewById(R.id.main_head_img_icon);
		findViewById(R.id.main_head_img_layout).setOnClickListener(this);
		showHead();

		RadioGroup rgs = (RadioGroup) findViewById(R.id.bottom_layout);
		// ColorStateList uses the first matching entry, so the checked state must come before the
		// empty set, which matches every state.
		ColorStateList tabColors = new ColorStateList(
				new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { 0xffff8906, 0xff666666 });
		for (int i = 0; i < rgs.getChildCount(); i++) {
			((RadioButton) rgs.getChildAt(i)).setTextColor(tabColors);
		}

		// 界面重建时用回已恢复的碎片
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Tabs are looked up by the tag TAG_PREFIX plus their index, and restored fragments are
		// reused, which avoids a second copy of each tab after recreation; the tab count follows
		// the RadioGroup's children.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			Fragment fragment = fm.findFragmentByTag(FragmentTabAdapter.TAG_PREFIX + i);
			fragments.add(fragment != null ? fragment : newTabFragment(i));
		}
		// Falls back to the first tab on a fresh start.
		int tab = savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB, 0) : 0;
		fragmentTabAdapter = new FragmentTabAdapter(this, fragments, R.id.mainLayout, rgs, tab);
	}

	/**
	 * 设置界面存下的各开关（偏好settings），启动时读回缓存。
	 */
	private void loadSettings() {
		// Every switch defaults to off except the modou switch, which defaults to on.
		String name = SettingActivity.SHARED_PREFERENCE_SETTINGS_NAME;
		CommonCache.setIsWifi(MSNormalUtil.ReadSharedPreferencesBoolean(this, name, "preferencesname_is_wifi", false));
		CommonCache.setUpdateNotify(MSNormalUtil.ReadSharedPreferencesBoolean(this, name, "preferencesname_is_update_remind", false));
		CommonCache.setMassageNotify(MSNormalUtil.ReadSharedPreferencesBoolean(this, name, "preferencesname_is_notification", false));
		CommonCache.setDownOverNotify(MSNormalUtil.ReadSharedPreferencesBoolean(this, name, "preferencesname_is_downloadremin", false));
		CommonCache.setAutoDownloadInWifi(MSNormalUtil.ReadSharedPreferencesBoolean(this, name, "preferencesname_is_autodownload", false));
		CommonCache.setModou(MSNormalUtil.ReadSharedPreferencesBoolean(this, name, "preferencesname_is_modou", true));
		CommonCache.setCercle(MSNormalUtil.ReadSharedPreferencesBoolean(this, name, "preferencesname_is_cercle", false));
		CommonCache.setNight(MSNormalUtil.ReadSharedPreferencesBoolean(this, name, "preferencesname_is_night", false));
	}

	/**
	 * Index 0, and any index without its own case, gives the shelf tab.
	 */
	private Fragment newTabFragment(int index) {
		switch (index) {
		case 1:
			return new RankTabFragment();
		case 2:
			return new ChatTabFragment();
		case 3:
			return new SearchTabFragment();
		case 4:
			return new FilterFragment();
		default:
			return new NewShelfTabFragment();
		}
	}

	/**
	 * 推送和站内链接打开主界面时带的参数：name/loadUrl打开内置浏览器，moodimg是点击的通知。
	 */
	private void handleIntent(Intent intent) {
		// A launch without extras does nothing here.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		MSLog.d(LOGTAG, "opentype = " + intent.getIntExtra("opentype", -1));
		int moodimg = intent.getIntExtra("moodimg", -1);
		// moodimg 1 resets the pushed comic count and 2 resets the pushed message count; other
		// values change nothing.
		if (moodimg == 1) {
			CommonCache.PushComicCount = 0;
		} else if (moodimg == 2) {
			CommonCache.PushMsgCount = 0;
		}
		String loadUrl = intent.getStringExtra("loadUrl");
		// A browser page opens only when loadUrl is present; name may be null.
		if (loadUrl != null) {
			Intent browser = new Intent(this, BrowserActivity.class);
			browser.putExtra("name", intent.getStringExtra("name"));
			browser.putExtra("loadUrl", loadUrl);
			startActivity(browser);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent.
		setIntent(intent);
		handleIntent(intent);
	}

	private void showHead() {
		UserCenterFragment.showHead(this, mHeadImg);
		// The reminder dot needs both a signed-in account and at least one unread message.
		mHeadRemindImg.setVisibility(AccountCache.getAccount() != null
				&& CommonCache.getNotReadMessNum() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The avatar and dot are refreshed every time the screen returns, since other pages can
		// change them.
		showHead();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (fragmentTabAdapter != null) {
			outState.putInt(KEY_TAB, fragmentTabAdapter.getCurrentTab());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_head_img_layout) {
			slidingMenu.toggle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 菜单打开时返回键先收起菜单
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (mMSOfflineReadManager != null) {
			// Offline reading state not yet submitted is saved to XML before the static reference
			// is dropped.
			mMSOfflineReadManager.writeXml();
			mMSOfflineReadManager = null;
		}
		// Stops the service started in onCreate.
		stopService(new Intent(this, BindDownloadService.class));
		slidingMenu = null;
		// Clears Instance only if it still points here, so a newer main screen stays registered.
		if (Instance == this) {
			Instance = null;
		}
		CloseActivity.remove(this);
		super.onDestroy();
	}

	public static SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public IChangeTabListener getMainChangeTabListener() {
		return mainChangeTabListener;
	}

	public FragmentTabAdapter getFragmentTabAdapter() {
		return fragmentTabAdapter;
	}

	/**
	 * 有新版本时（MSSoftUpdateCache）弹出更新提示；可在任何线程调用，对话框显示在主界面上。
	 */
	public static void updateSoft(Context context) {
		final MSUpdate update = MSSoftUpdateCache.getmMSUpdate();
		// Falls back to the static Instance when the caller is another context; nothing is shown
		// if there is no update, no main screen, or the screen is finishing.
		final mglMainActivity activity = context instanceof mglMainActivity ? (mglMainActivity) context : Instance;
		if (update == null || activity == null || activity.isFinishing()) {
			return;
		}
		// The dialog must be built and shown on the UI thread, so the work is posted there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showUpdateDialog(update);
			}
		});
	}

	private void showUpdateDialog(final MSUpdate update) {
		final Activity activity = this;
		View view = View.inflate(activity, R.layout.updatesoft, null);
		((TextView) view.findViewById(R.id.updatesofttxt)).setText(update.getContent());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setView(view)
				.setTitle(update.getTitle())
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a URL the OK button just closes the dialog.
						if (update.getUrl() != null) {
							new MSDownloadAndInstall(activity).execute(update.getUrl());
						}
					}
				});
		if (update.getIs_must_update() == 1) {
			// 强制更新：不更新就退出
			builder.setCancelable(false).setNegativeButton(R.string.btn_exit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					});
		} else {
			// For an optional update, cancel only dismisses the dialog.
			builder.setNegativeButton(R.string.btn_cancel, null);
		}
		builder.create().show();
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 登录、注销或换头像
			showHead();
		}
	}
}

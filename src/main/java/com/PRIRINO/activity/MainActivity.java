/*
 * Runs the app's main screen as an activity group, with a bottom radio bar switching between four
 * child activities shown inside one ViewFlipper. onCreate does the startup work in order: it
 * checks external storage and stops at a dialog if storage is unusable, then loads the release
 * properties, builds the layout, and restores the settings flags with defaults. It then starts the
 * core manager and action helper, auto-logs in from the one-shot set_rom preferences, starts push,
 * the download service and the image loader, and picks the first tab. switchTab rebuilds the
 * flipper for each tab change, and selectedMenuId stops a tap on the current tab from reloading
 * it. loadBitmap shares bitmapCache and pendingCallbacks with the image loader's callback so each
 * path is fetched at most once while pending. Static fields expose the flipper, group, core
 * manager and instance to other classes, and onDestroy tears these down.
 */
package com.PRIRINO.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.PRIRINO.MSCoreLib.MSDownload.MSDownloadService;
import com.PRIRINO.MSCoreLib.device.DeviceInfo;
import com.PRIRINO.MSCoreLib.device.NetworkUtil;
import com.PRIRINO.baseactivity.MSBaseActivityGroup;
import com.PRIRINO.broadcastReceiver.PushStatus;
import com.PRIRINO.common.AppConstants;
import com.PRIRINO.common.Logger;
import com.PRIRINO.common.PageType;
import com.PRIRINO.config.AppCache;
import com.PRIRINO.config.AppConfig;
import com.PRIRINO.image.manager.BitmapCache;
import com.PRIRINO.image.manager.CustomImageView;
import com.PRIRINO.image.manager.ImageCache;
import com.PRIRINO.image.manager.ImageLoadCallback;
import com.PRIRINO.image.manager.ImageLoadTask;
import com.PRIRINO.image.manager.ImageLoader;
import com.PRIRINO.manager.ActionHelper;
import com.PRIRINO.manager.CoreManager;
import com.PRIRINO.manager.PrefsUtil;
import com.PRIRINO.manager.ReadStatsReporter;
import com.PRIRINO.manager.StorageUtil;
import com.PRIRINO.util.ActivityHelper;
import com.PRIRINO.util.CommonUtil;
import com.PRIRINO.util.ConfigUtil;
import com.PRIRINO.util.ProgressHelper;
import com.BradaLio.R;
import com.baidu.android.pushservice.PushManager;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MainActivity extends MSBaseActivityGroup {
	/**
	 * Static and only assigned in initViews, so clearFlipper and switchTab need initViews to have
	 * run first.
	 */
	private static ViewFlipper contentFlipper = null;
	private RadioButton bookShopRadio;// 部架切换图标
	private RadioButton shelfRadio;
	private RadioButton parkRadio;
	private RadioButton gameRadio;
	private CustomImageView coverView;
	static LinearLayout loadingLayout = null;
	static ActivityGroup activityGroup = null;
	public static CoreManager coreManager = null;
	public static MainActivity instance = null;
	ImageCache imageCache;
	BitmapCache bitmapCache = null;
	private ImageLoader imageLoader;
	/**
	 * Maps an image path to a list of SoftReferences to the callbacks waiting for it; while a path
	 * has an entry here, later requests for it only add their callback instead of queuing another
	 * load.
	 */
	HashMap pendingCallbacks = new HashMap();
	ActionHelper actionHelper;
	ImageView gameRemindIcon;
	Bitmap helpBitmap = null;
	LinearLayout helpView;
	private LinearLayout helpClickArea;
	/**
	 * Holds the resource id of the checked bottom radio button; onClick compares against it so
	 * tapping the tab already shown does nothing. It starts at 0, so the first tap on any tab
	 * always counts as new.
	 */
	private int selectedMenuId = 0;
	private View currentView = null;
	/**
	 * Static handler that refreshUi posts to, so other classes can request a refresh without a
	 * reference to this activity.
	 */
	private static Handler uiHandler = new UiHandler();
	private TextView statusText = null;
	private ProgressHelper progressHelper = null;
	int tabIndex = 0;
	Handler eventHandler = new EventHandler(this);

	/**
	 * This one callback is handed to every ImageLoadTask; the callers' own callbacks wait in
	 * pendingCallbacks instead.
	 */
	private ImageLoadCallback imageCallback = new ImageCallbackImpl(this);

	/**
	 * Returns a cached, unrecycled bitmap at once, otherwise null. On a miss with a callback it
	 * registers that callback and starts a load only for the first request. Example: two views ask
	 * for path A; the first creates A's list and submits a task, the second finds the list, adds
	 * its callback and returns null with no second task. With a null callback nothing is queued.
	 * bitmapCache and imageLoader must already be set.
	 */
	private Bitmap loadBitmap(String path, ImageLoadCallback callback) {
		Bitmap bitmap = null;

		if (path == null) {
			bitmap = null;
		} else {
			synchronized (bitmapCache) {
				bitmap = (Bitmap) bitmapCache.get(path);

				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				}
			}

			if (callback != null) {
				synchronized (pendingCallbacks) {
					ArrayList refs = (ArrayList) pendingCallbacks.get(path);

					if (refs != null) {
						// 列表里存的是软引用，需比较其引用的回调
						boolean registered = false;
						// Compares each stored referent by identity, so the same callback
						// registered twice is stored once; a cleared reference yields null and
						// never matches.
						for (Object ref : refs) {
							if (((SoftReference) ref).get() == callback) {
								registered = true;
								break;
							}
						}
						if (!registered) {
							refs.add(new SoftReference(callback));
						}
						// A task for this path is already pending, so return without submitting
						// again.
						return null;
					}
					refs = new ArrayList();
					refs.add(new SoftReference(callback));
					pendingCallbacks.put(path, refs);
				}

				// The task is submitted after the pendingCallbacks lock is released.
				imageLoader.submit(new ImageLoadTask(path, imageCache,
						imageCallback));
			}
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Drops both animations and every child view, so the next addView leaves exactly one page in
	 * the flipper.
	 */
	public static void clearFlipper() {
		contentFlipper.setInAnimation(null);
		contentFlipper.setOutAnimation(null);
		contentFlipper.removeAllViews();
	}

	/**
	 * Maps tabId to a child activity: 5 is BookShopActivity, 6 ShelfActivity, 7 ParkActivity and 8
	 * GameFragmentActivity, and it checks only the matching radio button. An animation id of -1
	 * means no animation for that direction; every caller in this class passes -1 for both.
	 */
	private void switchTab(final int tabId, String tag, int enterAnimId,
			int exitAnimId) {
		clearFlipper();

		if (enterAnimId != -1) {
			contentFlipper.setInAnimation(AnimationUtils.loadAnimation(
					activityGroup, enterAnimId));
		} else {
			contentFlipper.setInAnimation(null);
		}

		if (exitAnimId != -1) {
			contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					activityGroup, exitAnimId));
		} else {
			contentFlipper.setOutAnimation(null);
		}

		Intent tabIntent = new Intent();

		switch (tabId) {

		case 5:
			bookShopRadio.setChecked(true);
			shelfRadio.setChecked(false);
			parkRadio.setChecked(false);
			gameRadio.setChecked(false);
			Logger.debug("MainActivity", "ACTIVITY_MAIN_BOOKSHOP!!!!!");
			tabIntent.setClass(activityGroup, BookShopActivity.class);
			break;

		case 6:
			bookShopRadio.setChecked(false);
			shelfRadio.setChecked(true);
			parkRadio.setChecked(false);
			gameRadio.setChecked(false);
			tabIntent.setClass(activityGroup, ShelfActivity.class);
			break;
		case 7:
			bookShopRadio.setChecked(false);
			shelfRadio.setChecked(false);
			parkRadio.setChecked(true);
			gameRadio.setChecked(false);
			tabIntent.setClass(activityGroup, ParkActivity.class);
			break;
		case 8:
			bookShopRadio.setChecked(false);
			shelfRadio.setChecked(false);
			parkRadio.setChecked(false);
			gameRadio.setChecked(true);
			tabIntent.setClass(activityGroup, GameFragmentActivity.class);
			Logger.debug("MainActivity", "ACTIVITY_MAIN_MYSPACE!!!!!");
			break;
		}

		// Starts or reuses the child activity under the tag and puts its decor view into the
		// emptied flipper. With a single child, showNext wraps around to display it. Any exception
		// is printed and leaves the flipper empty.
		try {
			final Window window = activityGroup.getLocalActivityManager()
					.startActivity(tag, tabIntent);
			final View view = window.getDecorView();

			contentFlipper.addView(view);
			contentFlipper.showNext();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any intent that carries extras, whatever their content, switches to the shelf tab; an intent
	 * without extras leaves the current tab alone.
	 */
	private void handleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		if (extras != null) {

			Logger.debug("MainActivity", "getIntent");
			switchTab(6, "ShelfActivity", -1, -1);
			selectedMenuId = R.id.shelf_cover_menu2;

		}
	}

	/**
	 * Passes the view's own load callback so a background load can reach it later. On a cache hit
	 * it shows the bitmap and also keeps it as the view's tag. On a miss or a null path it shows
	 * the login_loading placeholder.
	 */
	private void loadCover(CustomImageView cover, String coverPath) {
		if (coverPath != null) {
			Bitmap coverBitmap = loadBitmap(coverPath,
					cover.getLoadCallback());
			cover.setImagePath(coverPath);
			if (coverBitmap != null) {
				cover.showBitmap(coverBitmap);
				cover.setTag(coverBitmap);
				Logger.debug("MainActivity", "loading图不为空");
			} else {
				Logger.debug("MainActivity", "loading图 空 !");
				cover.setBackgroundResource(R.drawable.login_loading);
			}
		} else {
			Logger.debug("MainActivity", "loading图 空 !~!!");
			cover.setBackgroundResource(R.drawable.login_loading);
		}
	}

	private void runLoginTask(String user, int rootId, String mode, String p) {
		// LoginTask runs asynchronously; only user, rootId and p reach it.
		LoginTask task = new LoginTask(this, user, rootId, p);
		task.execute(new Void[0]);
	}

	// 消息回调处理
	public static void refreshUi() {

		uiHandler.post(new RefreshRunnable());
	}

	/**
	 * Looks up the views, then resizes the top compound drawable (index 1 of left, top, right,
	 * bottom) of each radio button to a square of bottom_img_height pixels. setCompoundDrawables
	 * uses the bounds as given, so they must be set before the call.
	 */
	private void initViews() {

		contentFlipper = (ViewFlipper) findViewById(R.id.main_mybody);
		gameRemindIcon = (ImageView) findViewById(R.id.main_gameremind);
		helpView = (LinearLayout) findViewById(R.id.main_helpview);
		helpView.setOnClickListener(null);
		helpClickArea = (LinearLayout) findViewById(R.id.main_helpclick);
		bookShopRadio = (RadioButton) findViewById(R.id.shelf_cover_menu1);
		shelfRadio = (RadioButton) findViewById(R.id.shelf_cover_menu2);
		parkRadio = (RadioButton) findViewById(R.id.shelf_cover_menu3);
		gameRadio = (RadioButton) findViewById(R.id.shelf_cover_menu4);
		Drawable bookShopIcon[] = bookShopRadio.getCompoundDrawables();
		int width = getResources()
				.getDimensionPixelSize(R.dimen.bottom_img_height);// 获取图标大小
		int height = width;
		bookShopIcon[1].setBounds(0, 0, width, height);
		bookShopRadio.setCompoundDrawables(bookShopIcon[0], bookShopIcon[1],
				bookShopIcon[2], bookShopIcon[3]);

		Drawable shelfIcon[] = shelfRadio.getCompoundDrawables();
		shelfIcon[1].setBounds(0, 0, width, height);
		shelfRadio.setCompoundDrawables(shelfIcon[0], shelfIcon[1],
				shelfIcon[2], shelfIcon[3]);

		Drawable parkIcon[] = parkRadio.getCompoundDrawables();
		parkIcon[1].setBounds(0, 0, width, height);
		parkRadio
				.setCompoundDrawables(parkIcon[0], parkIcon[1], parkIcon[2],
						parkIcon[3]);
		Drawable gameIcon[] = gameRadio.getCompoundDrawables();
		gameIcon[1].setBounds(0, 0, width, height);
		gameRadio
				.setCompoundDrawables(gameIcon[0], gameIcon[1], gameIcon[2],
						gameIcon[3]);
	}

	private void showNoSdCardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

		builder.setMessage("SD卡不可用");

		// The only button exits through NoSdCardExitListener; no other startup work runs after
		// this dialog.
		builder.setPositiveButton("退出", new NoSdCardExitListener(this));

		builder.show();
	}

	private void showLowStorageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

		// The message includes AppConstants.minSdSpace formatted with zero decimal places.
		builder.setMessage("SD卡剩余空间不足"
				+ CommonUtil.formatDecimal(AppConstants.minSdSpace, 0)
				+ "MB或SD卡不可写，" + "创建缓存文件夹失败。");

		builder.setPositiveButton("退出", new LowStorageExitListener(this));

		builder.show();
	}

	@Override
	public void onClick(View v) {
		// Each tab switches only when it differs from selectedMenuId; choosing the game tab also
		// hides the game remind icon.
		switch (v.getId()) {

		case R.id.shelf_cover_menu1:
			if (v.getId() != selectedMenuId) // 本来就是当前版块的话，不做处理
			{
				switchTab(5, "BookShopActivity", -1, -1);
				selectedMenuId = R.id.shelf_cover_menu1;

			}
			break;
		case R.id.shelf_cover_menu2:
			if (v.getId() != selectedMenuId) // 本来就是当前版块的话，不做处理
			{
				switchTab(6, "ShelfActivity", -1, -1);
				selectedMenuId = R.id.shelf_cover_menu2;

			}
			break;
		case R.id.shelf_cover_menu3:
			if (v.getId() != selectedMenuId) // 本来就是当前版块的话，不做处理
			{
				switchTab(7, "ParkActivity", -1, -1);
				selectedMenuId = R.id.shelf_cover_menu3;

			}
			break;

		case R.id.shelf_cover_menu4:
			if (v.getId() != selectedMenuId) // 本来就是当前版块的话，不做处理
			{
				switchTab(8, "GameFragmentActivity", -1, -1);
				selectedMenuId = R.id.shelf_cover_menu4;
				gameRemindIcon.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static references and activity registration come first so other classes can reach
		// this group during the rest of startup.
		activityGroup = this;
		instance = this;
		ActivityHelper.addActivity(activityGroup);
		Logger.error("MainActivity", "--onCreate--");
		DeviceInfo.setResolution(CommonUtil.getResolution(this));

		String xcf = DeviceInfo.getXcf();
		AppConfig.xcfInfo = NetworkUtil.buildXcfInfo(this, xcf);
		// Network mode 1 is used when the xcf string contains "Mobile", otherwise mode 2.
		if (xcf.contains("Mobile")) {
			ConfigUtil.setNetworkMode(1);
		} else {

			ConfigUtil.setNetworkMode(2);

		}
		ConfigUtil.setScreenHeight(CommonUtil.getScreenSize(this, 1));

		ConfigUtil.setDeviceId(CommonUtil.getDeviceId(this));
		ConfigUtil.setResolution(CommonUtil.getResolution(this));

		ReadStatsReporter.init(this);

		// Unmounted storage shows a dialog and skips everything else, including setContentView; a
		// null image cache (folder could not be created) shows the low-space dialog instead.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 如果SD卡不可用
			showNoSdCardDialog(); // 显示SD卡不可用对话框
		} else {
			imageCache = AppCache.getImageCache();

			if (imageCache == null) { // 如果无法创建缓存文件夹(空间不足或SD卡不可写)
				showLowStorageDialog(); // 显示存储空间不足对话框
			} else { // SD卡可用且空间足够

				// Reads the raw release properties; a load error is only printed. The f and
				// login_url values are trimmed and stored in ConfigUtil.
				Properties prop = new Properties();
				InputStream stream = null;
				try {
					stream = getResources().openRawResource(
							R.raw.release);
					prop.load(stream);
				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				ConfigUtil.setF(((String) (prop.get("f"))).trim());

				ConfigUtil.setLoginUrl(((String) (prop.get("login_url"))).trim());
				Logger.debug("MainActivity", "f = " + ConfigUtil.getF());
				// The layout must be set before initViews, because initViews finds its views in
				// it.
				setContentView(R.layout.main);
				initViews();

				// The help overlay shows only while the "first" flag is set, and the flag is
				// cleared at once so it appears on a single launch. The decoded help image becomes
				// the overlay's background.
				if (CommonUtil.isFlagSet(this, "first", "first")) { // 帮助页以第一次进入生效.
					CommonUtil.putBooleanPreference(this, "first", "first", false);
				
					InputStream helpStream = getResources()
							.openRawResource(R.drawable.main_help);
					try {
						helpBitmap = BitmapFactory.decodeStream(helpStream);
					} finally {
						try {
							helpStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					BitmapDrawable helpDrawable = new BitmapDrawable(helpBitmap);
					helpView.setBackgroundDrawable(helpDrawable);
					helpView.setVisibility(View.VISIBLE);

					helpView.setOnClickListener(new HelpViewClickListener(this));
					helpClickArea.setOnClickListener(new HelpClickListener(this));

				}

				// 获取屏幕信息
				Logger.debug("MainActivity", "height = "
						+ CommonUtil.getScreenSize(this, 1));
				Logger.debug("MainActivity", "width = "
						+ CommonUtil.getScreenSize(this, 0));

				// The core manager is started before ActionHelper, which is then initialized,
				// restored and refreshed in that order.
				coreManager = new CoreManager(this);

				coreManager.start();
				actionHelper = new ActionHelper(activityGroup);
				actionHelper.initialize();
				actionHelper.restoreState();
				actionHelper.refresh();

				// 读取移动网络设置 控制下载
				if (CommonUtil.containsPreference(activityGroup, "settings", "preferencesname_is_wifi")) {
					AppCache.setWifi(CommonUtil.getBooleanPreference(
							activityGroup, "settings", "preferencesname_is_wifi", true));
				} else {
					CommonUtil.putBooleanPreference(activityGroup, "settings",
							"preferencesname_is_wifi", true);
					AppCache.setWifi(true);
				}

				// 更新发现提醒
				if (CommonUtil.containsPreference(activityGroup, "settings", "preferencesname_is_update_remind")) {
					AppCache.setUpdateRemind(CommonUtil.getBooleanPreference(
							activityGroup, "settings", "preferencesname_is_update_remind", true));
				} else {
					CommonUtil.putBooleanPreference(activityGroup, "settings",
							"preferencesname_is_update_remind", true);
					AppCache.setUpdateRemind(true);
				}

				// 系统提示
				if (CommonUtil.containsPreference(activityGroup, "settings", "preferencesname_is_notification")) {
					AppCache.setNotification(CommonUtil.getBooleanPreference(
							activityGroup, "settings", "preferencesname_is_notification", true));

				} else {
					CommonUtil.putBooleanPreference(activityGroup, "settings",
							"preferencesname_is_notification", true);
					AppCache.setNotification(true);
				}

				// 下载提醒
				if (CommonUtil.containsPreference(activityGroup, "settings", "preferencesname_is_downloadremin")) {
					AppCache.setDownloadRemind(CommonUtil.getBooleanPreference(
							activityGroup, "settings", "preferencesname_is_downloadremin", true));
				} else {
					CommonUtil.putBooleanPreference(activityGroup, "settings",
							"preferencesname_is_downloadremin", true);
					AppCache.setDownloadRemind(true);
				}

				// 自动下载
				if (CommonUtil.containsPreference(activityGroup, "settings", "preferencesname_is_autodownload")) {
					AppCache.setAutoDownload(CommonUtil.getBooleanPreference(
							activityGroup, "settings", "preferencesname_is_autodownload", true));
				} else {
					CommonUtil.putBooleanPreference(activityGroup, "settings",
							"preferencesname_is_autodownload", false);
					AppCache.setAutoDownload(false);
				}

				Logger.debug("MainActivity", "mMSDBManager-----mcode:"
						+ AppConfig.getMcode());

				// Reads the one-shot set_rom preferences: "u" is the user id, "email" and "p" go
				// with it. Entries with a null key or value are skipped.
				Map map = CommonUtil.getPreferenceMap(this, "set_rom");
				String pwd = null;
				String name = null;
				String email = null;

				if (map != null) {

					Set<Map.Entry> set = map.entrySet();
					Iterator<Map.Entry> iterator = set.iterator();
					while (iterator.hasNext()) {
						Map.Entry entry = iterator.next();
						if (entry.getKey() != null
								&& entry.getValue() != null) {
							if ("email".equals(entry.getKey())) {
								email = entry.getValue().toString();
							} else if ("u".equals(entry.getKey())) {
								name = entry.getValue().toString();
							} else if ("p".equals(entry.getKey())) {
								pwd = entry.getValue().toString();
							}
						}

					}

					// The u value must be a decimal integer, or parseInt throws. relogin is used
					// when already logged in, login otherwise.
					if (name != null) { // 用户名不为空，自动登陆。

						if (actionHelper.isLoggedIn()) {
							actionHelper.relogin(Integer
									.parseInt(name), email,
									pwd, 1);

						} else {

							actionHelper.login(Integer
									.parseInt(name), email,
									pwd, 1);

						}
					}

					// The set_rom preferences are cleared after reading, so the auto-login runs
					// only once for each time they are written.
					CommonUtil.clearPreferences(this, "set_rom");

				}

				BackgroundThread thread = new BackgroundThread(this);

				thread.start();

				// Push registration with the api_key meta-data value runs only when PushStatus
				// reports no existing binding.
				if (!PushStatus.isBound(getApplicationContext())) {
					// pushservice获取用户token
					PushManager.startWork(getApplicationContext(), 0,
							CommonUtil.getMetaValue(activityGroup, "api_key"));

					PushManager.enableLbs(getApplicationContext());
					Logger.error("MainActivity", "baidu--push--");
				}

				if (!PrefsUtil.isServiceRunning(this, MSDownloadService.class
						.getName())) {
					Logger.error("MainActivity", "启动下载服务");
					// 服务开始下载服务
					PrefsUtil.startDownloadService(this);

				}

				// The first tab depends on the network type: the book shop on WIFI, the shelf
				// otherwise.
				if (CommonUtil.getNetworkType(this).equals("WIFI")) {
					switchTab(5, "BookShopActivity", -1, -1);
					selectedMenuId = R.id.shelf_cover_menu1;

				} else {
					switchTab(6, "ShelfActivity", -1, -1);
					selectedMenuId = R.id.shelf_cover_menu2;
				}

				// The image loader is created only here, so loadBitmap must not run before this
				// point.
				imageLoader = new ImageLoader(1, 2);
				imageLoader.start();
				imageCache = AppCache.getImageCache();
				// bitmapCache must be set before loadCover, since loadBitmap synchronizes on it.
				bitmapCache = AppCache.getBitmapCache();
				loadingLayout = (LinearLayout) findViewById(R.id.main_loading);

				// The cover view fills the loading layout and is stretched with FIT_XY.
				coverView = new CustomImageView(this, 2);
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);

				coverView.setScaleType(ImageView.ScaleType.FIT_XY);
				loadingLayout.addView(coverView, imgParams);

				String coverPath = actionHelper.getLoadingImagePath();

				// For PageType.current values 3, 6, 7 or 8, or with no stored path, the cover path
				// is dropped and the placeholder is shown.
				if (PageType.current == 3
						|| PageType.current == 6
						|| PageType.current == 7
						|| PageType.current == 8
						|| coverPath == null) {
					coverPath = null;
				}

				loadCover(coverView, coverPath);

				// handleIntent runs after the network-based tab choice, so a launch intent with
				// extras overrides it with the shelf.
				handleIntent(getIntent());

				new InitThread(this).start();
			}
		}

	}

	@Override
	protected void onDestroy() {

		// Clears the static instance, then stops and releases the core manager. It sends message 5
		// with an empty parcel, deletes the temp and cache directories, stops the download service
		// if it is running and cancels notification 100. Finally it stops the image loader, clears
		// the config and activity registry, and calls super last.
		instance = null;
		if (coreManager != null) {
			coreManager.stop();
			coreManager.release();
			coreManager = null;
		}

		Parcel parcel = Parcel.obtain();

		PrefsUtil.sendMessage(5, parcel, null);

		StorageUtil.deleteDirectory(StorageUtil.getTempDir());
		StorageUtil.deleteDirectory(StorageUtil.getCacheDir());
		PrefsUtil.release();
		// 下载服务仍在运行则关闭它
		if (PrefsUtil.isServiceRunning(this, MSDownloadService.class.getName())) {
			Logger.info("MainActivity", "需要关闭下载服务！");
			PrefsUtil.stopDownloadService(this);
		} else {
			Logger.info("MainActivity", "没有开启下载服务！");
		}
		
		//清除通知消息
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(100);

		if (imageLoader != null) {
			imageLoader.stop();
		}
		AppConfig.clear();
		ActivityHelper.removeActivity(activityGroup);

		ActivityHelper.clearActivities();

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A relaunch intent goes through the same extras check as the launch intent.
		handleIntent(intent);
		super.onNewIntent(intent);
	}

}

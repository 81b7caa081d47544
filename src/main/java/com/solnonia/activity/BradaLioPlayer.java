/*
 * Plays one comic chapter: it reads a content descriptor from the Intent, works out the chapter
 * path, loads the book data through GetBookData, and then builds the page area, PageManager and
 * grid menu once INIT_BOOK reaches mHandler. Background callbacks only post message codes, and
 * mHandler makes all the UI changes on the thread that created it. Page turns come from D-pad
 * keys, the previous/next buttons and horizontal swipes, and each is blocked while the Loading bar
 * shows or while the static enable flags are off. When a chapter ends, the user is asked whether
 * to open the next one, which preOrNextContNet finds in the local database or over HTTP before
 * ExitPlayer closes this player and a new one starts. Public static fields expose the scale,
 * views, page manager and this activity, and ExitPlayer and onDestroy reset parts of that shared
 * state.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.BookData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.GetBookData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem.PageManager;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem.PageSwapView;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnGetBookDataListener;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnLoadedResListener;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnLoadingResListener;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnPlayOverListener;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.View.RoundShadowTextView;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.config.PlayerConst;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSNormalBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 漫画播放主类
 **/
public class BradaLioPlayer extends MSNormalBaseActivity implements
		View.OnClickListener {

	/**
	 * Public message codes. The handler switch uses the literals 4 and 65544 rather than
	 * MSG_ID_WAITING_SHOW and MSG_ID_WAITING_HIDE, so changing these constants does not change
	 * which cases run.
	 */
	public static final int MSG_ID_TOAST = 65552;
	public static final int MSG_ID_WAITING_HIDE = 65544;
	public static final int MSG_ID_WAITING_SHOW = 4;
	public static final int MSG_NEXTBOOK = 13;
	public static final int PROGRESS_CACHE = 2;
	public static final int PROGRESS_NONE = 0;
	public static final int PROGRESS_WAIT = 1;
	public static final int RETURN_OPENNEXT = 2;
	public static final int TYPEDISPLAY = 10;
	public static final int TYPEHIDE = 11;

	private final String LOGTAG = "BradaLioPlayer->BradaLioPlayer";

	/**
	 * Private handler codes 0 to 3 share the Message.what space with the public codes, so they
	 * must stay distinct from 4, 13, 65538, 65544 and 65552.
	 */
	private final int INIT_BOOK = 0; // 初始化数据
	private final int NO_BOOK = 1; // 无数据
	private final int SHOW_PROGRESSBAR = 2; // 显示播放进度条
	private final int HIDE_PROGRESSBAR = 3; // 隐藏播放进度条
	private final int HTTP_READINFO = 65538;

	/**
	 * These static views are looked up in onCreate only when the path is non-empty, and the static
	 * show/hide methods use them without null checks.
	 */
	private static RelativeLayout touchBar; // 控制条
	private static ImageButton btnPrevious; // 上一页按钮
	private static ImageButton btnNext; // 下一页按钮

	/**
	 * Set in onCreate and cleared in ExitPlayer; startNewActivity and the dialogs built in async
	 * callbacks go through this field.
	 */
	public static Activity activity = null;
	private Handler mHandler; // 消息Handler

	/**
	 * Assigned in init(); initPageSwapView copies the current bookWindow content into
	 * mPageSwapView, and both are sized the same.
	 */
	public static AbsoluteLayout bookWindow = null; // 漫画页面盛放容器(AbsoluteLayout)
	public static PageSwapView mPageSwapView = null; // 用于渲染效果的View(PageSwapView)
	public static RoundShadowTextView countPage = null; // 当前页数
	public static PageManager pageManager = null; // 页面管理器(PageManager)

	private final int MENU_SHARE = 0; // 分享
	private final int MENU_SAVEWALLPAPER = 1; // 保存壁纸
	private final int MENU_AUTOPLAY = 2; // 自动播放
	private final int MENU_JUMP = 3; // 跳转
	private final int MENU_TUCAO = 4; // 吐槽
	/**
	 * Grid position 4 is the back item, which matches index 4 of each menu image and text array.
	 */
	private final int MENU_BACK = 4; // 返回

	// 缩放后的书本尺寸
	public static int scaledBookWidth = 0;
	public static int scaledBookHeight = 0;

	// 漫画播放和控制
	private static boolean btnPreviousNextEnable = true; // 上一页和下一页按钮可用状态

	/**
	 * turnNextPage needs both this flag and btnPreviousNextEnable, while turnPreviousPage checks
	 * only btnPreviousNextEnable.
	 */
	private static boolean btnNextEnable = true; // 下一页按钮可用状态

	/**
	 * downX and upX hold the x positions of ACTION_DOWN and ACTION_UP, and onTouchEvent uses them
	 * to measure a swipe.
	 */
	private int downX; // 手势按钮控制变量

	private int upX; // 手势按钮控制变量

	private static int bookWidth = 0; // 原始书本宽度

	private static int bookHeight = 0; // 原始书本高度

	/**
	 * Set to the fit-to-screen factor in init() and reset to 1.0 in onDestroy, so getScaledNum
	 * passes numbers through unchanged between chapters.
	 */
	public static float scale = 1.0f; // 缩放比例

	private String[] pageArr; // 页码数组

	// 菜单
	private final int[] menuImage = { R.drawable.menu_share,
			R.drawable.menu_savewallpaper, R.drawable.menu_autoplay,
			R.drawable.menu_jump, R.drawable.menu_back }; // 菜单对应图片

	/**
	 * The second image/text pair is used when isTucao is false; getMenuAdapter indexes images by
	 * text index, so each pair must be the same length.
	 */
	private final int[] menuImage2 = { R.drawable.menu_share,
			R.drawable.menu_savewallpaper, R.drawable.menu_autoplay,
			R.drawable.menu_jump, R.drawable.menu_back }; // 菜单对应图片

	private final int[] menuText = { R.string.menu_share,
			R.string.menu_savewallpaper, R.string.menu_autoplay,
			R.string.menu_jump, R.string.menu_back }; // 菜单对应文字

	private final int[] menuText2 = { R.string.menu_share,
			R.string.menu_savewallpaper, R.string.menu_autoplay,
			R.string.menu_jump, R.string.menu_back }; // 菜单对应文字

	private boolean isTucao = true; // 是否有吐槽功能（吐槽是否开启）

	static boolean b_result = true;

	static MSContentDes mContentDes = null;

	// 页面
	private MSContentDes mBookDes = null; // 漫画信息
	/**
	 * Holds either the online URL, with its host rewritten from MSNetCache, or a local path; it
	 * goes to both PageManager and GetBookData.
	 */
	private String path = null; // 章节内容文件路径
	private boolean onlineMode = false; // 是否在线播放
	/**
	 * Comes from the "params" extra; when that extra is absent or is the literal "null", onCreate
	 * falls back to the last page read.
	 */
	private String openPageNo = null; // 打开页面的页码

	private String c_name = null; // 内容名字
	private String o_name = null; // 漫画名字
	private int c_id; // 内容ID
	private int o_id; // 漫画ID
	/**
	 * Position of the chapter within ordertype; preOrNextContNet asks for orderid - 1 or orderid +
	 * 1, and the next-chapter prompt does nothing on confirm while this is negative.
	 */
	private int orderid = -1; // 漫画排行ID
	private int ordertype = 1; // 排行类型

	private boolean isSavePage = true; // 是否保存阅读页码

	// 显示书名
	private RoundShadowTextView bookName = null;

	// 阅读某一章节内容
	private BookData book = null;
	private GetBookData getBook = null;

	// 数据库
	private DBManager mMSDBManager = null;

	// 菜单
	private Dialog menuDialog = null;
	private GridView menuGrid = null;
	private View menuView = null;

	// 广告
	private View adsPic = null;

	// 页码选择
	private AlertDialog pageSelectDialog = null;

	// 首页图片.
	private View playerLoadingPic = null;

	/**
	 * Created by handler code 4 and dismissed and nulled by code 65544, which bracket each
	 * preOrNextContNet call.
	 */
	private static ProgressDialog progressDialog = null;

	// 缓冲条
	private ProgressBar Loading = null;

	String readStutus = "1"; // 阅读记录的阅读状态 :上次是否正常阅读结束（1：是，0：否）
	String readmode = null; // 阅读记录的阅读模式（1：在线，2：离线）

	public Dialog commentDialog = null;
	/**
	 * Read only in online mode; both stay at their defaults if the adsids extra is absent.
	 */
	private int[] onlineadsarr = null;
	private int showsecond = 0;

	/**
	 * Order matters here: the handler must exist before anything is posted, and the DB manager
	 * must exist before the page fallback. The view lookups and the book load run only when a
	 * non-empty path was found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MSLog.d(LOGTAG, "播放器");
		setContentView(R.layout.bradalio_player);

		activity = this;
		CloseActivity.add(activity);
		// Built with the no-argument constructor, so it is bound to the looper of onCreate's
		// thread; the loader and resource listeners post codes here instead of touching views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case HTTP_READINFO:
					if (o_id > 0 && c_id > 0 && !onlineMode) {
					}
					break;
				// Offline, the book is already local, so the progress bar is hidden at once;
				// online, it stays until OnLoadedRes posts HIDE_PROGRESSBAR.
				case INIT_BOOK:
					if (!onlineMode) {
						mHandler.sendEmptyMessage(HIDE_PROGRESSBAR);
					}
					init();
					play();
					break;
				// The dialog cannot be cancelled and its only button exits the player. The
				// isFinishing check avoids showing a dialog on an activity that is already
				// closing.
				case NO_BOOK:
					if (o_id > 0 && c_id > 0) {
					}
					if (!BradaLioPlayer.this.isFinishing()) {
						new AlertDialog.Builder(BradaLioPlayer.this)
								.setIcon(R.drawable.icon)
								.setTitle(R.string.app_name)
								.setMessage("内容不存在")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												ExitPlayer();
											}
										}).setCancelable(false).show();
					}
					break;
				case SHOW_PROGRESSBAR:
					if (Loading != null) {
						Loading.setVisibility(View.VISIBLE);
					}
					break;
				// Also removes the splash image; this code is posted only after playerLoadingPic
				// has been found in the non-empty-path branch.
				case HIDE_PROGRESSBAR:
					if (Loading != null) {
						Loading.setVisibility(View.INVISIBLE);
					}
					// 隐藏首页图片
					playerLoadingPic.setBackgroundDrawable(null);
					playerLoadingPic.setVisibility(View.GONE);
					break;
				// Spinner shown while preOrNextContNet runs; code 65544 below dismisses it.
				case 4:
					progressDialog = new ProgressDialog(BradaLioPlayer.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("加载中，请稍候...");
					progressDialog.show();
					break;
				case 65544:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					break;
				// The text is read from the "sub_string" key, which sendMessage fills for
				// MSG_ID_TOAST.
				case MSG_ID_TOAST:
					Bundle bb = msg.getData();
					MSUIUtil.displayToast(activity, bb.getString("sub_string"));
					break;
				// The text is read from "hintcontext", the key sendMessage fills for MSG_NEXTBOOK.
				case MSG_NEXTBOOK:
					String hcont = msg.getData().getString("hintcontext");

					new AlertDialog.Builder(activity)
							.setTitle(R.string.app_name)
							.setMessage(hcont)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Type 1 requests the chapter at orderid + 1.
											if (orderid >= 0) {
												preOrNextContNet(1);
											}
										}
									})
							.setNegativeButton("退出",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											ExitPlayer();
										}
									}).show();
					break;

				default:
					break;
				}
			}
		};

		// Needed before the page fallback below, which reads the last page read from the database.
		mMSDBManager = new DBManager(activity);
		// 获取Intent内容，初始化播放内容数据
		Intent intent = getIntent();
		mBookDes = intent.getParcelableExtra("content_des");
		onlineMode = intent.getBooleanExtra("online_mode", true);
		isSavePage = intent.getBooleanExtra("isSavePage", true);
		// The descriptor and its contid, opusid, orderid and ordertype entries must be present and
		// numeric; otherwise getContentFromMap's result makes this fail and onCreate stops.
		c_id = Integer.parseInt(mBookDes.getContentFromMap("contid"));
		o_id = Integer.parseInt(mBookDes.getContentFromMap("opusid"));
		c_name = mBookDes.getContentFromMap("contname");
		o_name = mBookDes.getContentFromMap("opusname");
		orderid = Integer.parseInt(mBookDes.getContentFromMap("orderid"));
		ordertype = Integer.parseInt(mBookDes.getContentFromMap("ordertype"));
		openPageNo = intent.getStringExtra("params");
		MSLog.e(LOGTAG, "openPageNo:" + openPageNo);
		// For example, with no page extra and a stored last page of 7, openPageNo becomes "7";
		// with a stored value of -1, it becomes "0".
		if (null == openPageNo || "null".equals(openPageNo)) {
			int temppage = mMSDBManager.getContLastReadPage(
					MSNetCache.getUser_id(), c_id);
			if (temppage > -1) {
				openPageNo = "" + temppage;
			} else {
				openPageNo = "0";
			}
		}

		// 获取漫画路径信息
		if (onlineMode) { // 在线模式
			// Only a NullPointerException is absorbed here, which covers an absent adsids array;
			// showsecond then stays 0 because the parse is never reached.
			onlineadsarr = intent.getIntArrayExtra("adsids");
			try {
				MSLog.e(LOGTAG, "播放数组长度:" + onlineadsarr.length);
				showsecond = Integer.parseInt(mBookDes
						.getContentFromMap("adsplaytime"));
				MSLog.e(LOGTAG, "播放时间:" + showsecond);
			} catch (NullPointerException e) {

			}

			path = mBookDes.getContentFromMap("onlineurl");// 在线路径
			readmode = "1";
			// replaceFirst treats the cached expression as a regular expression and the file URL
			// as a replacement string, so '$' and '\' in the latter are special. The rewrite runs
			// only when both values are cached.
			if (MSNetCache.getFile_url() != null
					&& MSNetCache.getRegular_exp() != null) {

				path = path.replaceFirst(MSNetCache.getRegular_exp(),
						MSNetCache.getFile_url());

			}
		} else { // 下载路径或缓存路径
			// A descriptor with a downpath entry uses it directly; otherwise the path stored for
			// c_id in the database is used.
			String temppath = mBookDes.getContentFromMap("downpath");
			if (null == temppath) {
				// 如果从下载管理进入
				path = mMSDBManager.getComicContPath(c_id);
			} else {
				// 如果从预加载方式进入
				path = temppath;
			}
			readmode = "2";
		}

		MSLog.v(LOGTAG, "存储或保存路径：" + path);
		// An empty path shows the "content not found" dialog and skips all view setup below, so
		// Loading, touchBar and pageManager stay unset.
		if (TextUtils.isEmpty(path)) {
			readStutus = "0";
			mHandler.sendEmptyMessage(NO_BOOK);
		} else {
			mHandler.sendEmptyMessage(HTTP_READINFO);

			// 初始化界面布局
			bookName = (RoundShadowTextView) findViewById(R.id.bookName);
			bookName.setText(c_name);
			countPage = (RoundShadowTextView) findViewById(R.id.pageCount);

			touchBar = (RelativeLayout) findViewById(R.id.touchBar);
			btnPrevious = (ImageButton) findViewById(R.id.previous);
			btnPrevious.setOnClickListener(this);
			btnNext = (ImageButton) findViewById(R.id.next);
			btnNext.setOnClickListener(this);

			// 创建与播放器相关的管理器
			if (activity == null) {
				activity = this;
			}
			// 页面管理器
			pageManager = new PageManager(activity, onlineMode, path);

			playerLoadingPic = findViewById(R.id.playerLoadingPic);// 加载屏幕中

			adsPic = findViewById(R.id.adsPic);// 下一篇的广告
			adsPic.setEnabled(false);

			isTucao = MSNormalUtil.ReadSharedPreferencesBoolean(activity,
					"coresharedpreferences",
					"preferencesname_tucao", true); // 读取是否开启开启漫画吐槽

			Loading = (ProgressBar) findViewById(R.id.Loading);// 进度条
			mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);// 显示进度条

		getBook = new GetBookData(this);
		getBook.setOnGetBookDataListener(new OnGetBookDataListener() {
			@Override
			public void OnGetBookData(BookData bt) {
				// A null result or a book with zero pages counts as missing content; otherwise the
				// book is stored and init/play run through INIT_BOOK.
				if (bt == null || bt.getPageNum() == 0) {
					mHandler.sendEmptyMessage(NO_BOOK);
					return;
				}
				book = bt;
				mHandler.sendEmptyMessage(INIT_BOOK);
			}
		});
		// Spaces are encoded as %20 so that the path works as a URL, and the online flag is passed
		// as the string "true" or "false".
		getBook.execute(path.replace(" ", "%20"), String.valueOf(onlineMode));
	}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Scales the book's native size to fit the screen, sizes both page views to match, prepares
	 * PageManager at openPageNo, and builds the menu dialog. It needs book to be set, so it runs
	 * only from INIT_BOOK.
	 */
	private void init() {

		// 获取原始书本宽高
		bookWidth = book.getScreenWidth();
		bookHeight = book.getScreenHeigth();
		float scale1 = 0; // 缩放时的比例
		float scale2 = 0;


		// 缩放原始书本宽高至最大且适合屏幕的宽高(默认取两个缩放比例较小的的值)
		scale1 = (float) MSNormalUtil.screenwidth / bookWidth;
		scale2 = (float) MSNormalUtil.screenheight / bookHeight;

		MSLog.e(LOGTAG, "bookWidth=" + bookWidth + ",bookHeight=" + bookHeight
				+ ",scale1=" + scale1 + ",scale2=" + scale2);

		// Taking the smaller factor keeps both sides on screen. For example, a 480x800 book on a
		// 720x1280 screen gives 1.5 and 1.6, so scale is 1.5 and the scaled size is 720x1200.
		scale = Math.min(scale1, scale2);

		scaledBookWidth = getScaledNum(bookWidth);
		scaledBookHeight = getScaledNum(bookHeight);

		MSLog.e(LOGTAG, "scale=" + scale + ",scaledBookWidth="
				+ scaledBookWidth + ",scaledBookHeight=" + scaledBookHeight);

		// 页面盛放容器
		bookWindow = (AbsoluteLayout) findViewById(R.id.bookWindow);
		// The layout params are changed in place before the next layout pass, and both views get
		// the same size so that the page snapshot lines up.
		bookWindow.getLayoutParams().width = scaledBookWidth;
		bookWindow.getLayoutParams().height = scaledBookHeight;

		// 用于渲染效果的View
		mPageSwapView = (PageSwapView) findViewById(R.id.pageSwapView);
		mPageSwapView.getLayoutParams().width = scaledBookWidth;
		mPageSwapView.getLayoutParams().height = scaledBookHeight;

		// 页面管理器
		if (activity == null) {
			activity = this;
		}
		if (pageManager == null) {
			pageManager = new PageManager(activity, onlineMode, path);
		}
		pageManager.init(book, openPageNo);
		// At the end of the chapter, autoplay is turned off before showTouchBar, because
		// showTouchBar does nothing while autoplay is on. Any open comment dialog is closed before
		// the next-chapter prompt.
		pageManager.setOnPlayOverListener(new OnPlayOverListener() {
			public void OnPlayOver() {
				if (PlayerConst.isAutoPlay()) {
					PlayerConst.setAutoPlay(false); // 设置自动播放配置
					showTouchBar(); // 显示触控栏
				}
				if (commentDialog != null) {
					commentDialog.dismiss();
					commentDialog = null;
				}
				sendMessage("是否阅读下一话？", MSG_NEXTBOOK);

			}
		});
		// The page labels are indexed by getNowPageIndex in the wallpaper and jump menu items.
		pageArr = pageManager.getPageNoArr();

		// 创建菜单
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		menuDialog = new Dialog(this, R.style.MenuDialogTheme);
		menuDialog.setContentView(menuView);
		// 菜单按键监听
		menuDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			// Releasing MENU closes the dialog, mirroring onKeyUp, which opens it. Other keys
			// return false so the dialog handles them as usual.
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean handled = true;

				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_UP) {
					dialog.dismiss();
				} else {
					handled = false;
				}

				return handled;
			}
		});

		// 在menuView中找到GridView控件
		menuGrid = ((GridView) menuView.findViewById(R.id.gridview));
		// 判断是否有吐槽功能，以选取适合的菜单图标
		if (isTucao) {
			// The image and text arrays are chosen by the tucao preference read in onCreate.
			menuGrid.setAdapter(getMenuAdapter(menuImage, menuText));
		} else {
			menuGrid.setAdapter(getMenuAdapter(menuImage2, menuText2));
		}
		// 为GridView添加单击监听
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				menuDialog.dismiss();
				// The grid position is the index into the menu arrays, so the case constants must
				// follow the array order.
				switch (position) {
				// 分享内容
				case MENU_SHARE:
					// 调用系统分享功能，需要设定分享内容
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(
							Intent.EXTRA_TEXT,
							"我正在看用魔屏看" + c_name
									+ ",推荐你也用漫画魔屏软件,可以免费看很多最新最全的漫画."
									+ "官方下载地址:http://download.example");
					startActivity(intent);
					break;

				// 保存壁纸
				case MENU_SAVEWALLPAPER:
					// The name is built from the current page label; for example, chapter "A" on
					// page label "12" gives "A_第12页".
					String pageNo = pageArr[pageManager.getNowPageIndex()]; // 获取页码
					String saveWallPaperName;
					if (mBookDes == null) {
						saveWallPaperName = "未知漫画_第" + pageNo + "页";
					} else {
						saveWallPaperName = c_name + "_第" + pageNo + "页";
					}
					MSFileManager.captureWallPaper(activity, bookWindow,
							saveWallPaperName);
					break;

				// 自动播放
				case MENU_AUTOPLAY:
					// Autoplay is refused online, where pages load over the network.
					if (onlineMode) {
						MSUIUtil.displayToast(activity, "在线播放模式下无法使用“自动播放”功能");
					} else {
						MSLog.v(LOGTAG, "On Menu Key: Auto play...");
						autoPlay();
					}
					break;

				// 跳转
				case MENU_JUMP:
					// The dialog preselects the current index, and choosing an item jumps by the
					// page label, not by its index.
					pageSelectDialog = new AlertDialog.Builder(
							BradaLioPlayer.this)
							.setTitle("请选择要跳转到的页码：")
							.setSingleChoiceItems(
									pageArr,
									pageManager.getNowPageIndex(),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											pageManager
													.JumpToPage(pageArr[which]);
										}
									}).create();
					pageSelectDialog.show();
					break;

				// 返回
				case MENU_BACK:
					ExitPlayer();
					break;
				}
			}
		});
	}


	// 自动播放
	private void autoPlay() {
		// The global flag is flipped first, so that showTouchBar sees autoplay as off when
		// autoplay is being stopped.
		PlayerConst.setAutoPlay(!PlayerConst.isAutoPlay());
		if (PlayerConst.isAutoPlay()) {
			hideTouchBar();
			pageManager.autoPlay();
		} else {
			showTouchBar();
		}
	}

	/**
	 * Only online mode registers listeners, and they go on PageManager's static resManager.
	 * Loading shows the progress bar; loaded hides it, and type 1 also opens the prepared page.
	 */
	private void play() {
		// 在线漫画模式下添加加载资源状态监听
		if (onlineMode) {
			// 资源加载中状态监听
			PageManager.resManager
					.setOnLoadingResListener(new OnLoadingResListener() {
						public void OnLoadingRes(int page) {
							mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
						}
					});
			// 资源加载完毕状态监听
			PageManager.resManager
					.setOnLoadedResListener(new OnLoadedResListener() {
						public void OnLoadedRes(int type) {
							// Posts to mHandler rather than hiding the bar here, so the view
							// change happens on the handler's thread.
							mHandler.sendEmptyMessage(HIDE_PROGRESSBAR);

							// type为1时打开准备好的页面
							if (type == 1 && pageManager != null) {
								pageManager.openPreparePage();
							}
						}
					});
		}
	}

	/**
	 * Requires init() to have run, because bookWindow and mPageSwapView are assigned there.
	 */
	public static void initPageSwapView() {
		mPageSwapView.setBitmap(MSNormalUtil.getViewBitmap(bookWindow));
	}

	// 显示触控栏
	public static void showTouchBar() {
		// Does nothing during autoplay, so the bar stays hidden until autoplay is turned off.
		if (!PlayerConst.isAutoPlay()) {
			btnPreviousNextEnable = true;
			touchBar.setVisibility(View.VISIBLE);
		}
	}

	// 隐藏触控栏
	public static void hideTouchBar() {
		// Clearing the flag blocks page turns in both directions, not just the visible buttons.
		btnPreviousNextEnable = false;
		touchBar.setVisibility(View.INVISIBLE);
	}

	// 显示下一页按钮
	public static void showButtonNext() {
		// Affects only the next direction; turnPreviousPage ignores btnNextEnable.
		btnNextEnable = true;
		btnNext.setVisibility(View.VISIBLE);
	}

	// 隐藏下一页按钮
	public static void hideButtonNext() {
		btnNextEnable = false;
		btnNext.setVisibility(View.INVISIBLE);
	}

	/**
	 * 开启某个Activity
	 */
	public static void startNewActivity(int whichActivity,
			HashMap<String, String> params) {
		// Each map entry becomes a string extra, and whichActivity is the request code that
		// onActivityResult switches on. Failures, including a null activity after ExitPlayer, are
		// caught and printed.
		Intent intent = null;
		try {
			// 创建intent，并携带参数
			intent = new Intent();
			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					intent.putExtra(param.getKey(), param.getValue());
				}
			}
			activity.startActivityForResult(intent, whichActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResult() {
		// 退出
		ExitPlayer();
	}

	public final static int ACTIVITY_VIDEO = 1; // 视频播放器

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// 视频播放
		case ACTIVITY_VIDEO:
			// A missing itemId gives -1 and a missing position gives 0; both go to the current
			// page's playVideo.
			if (resultCode == RESULT_OK && data != null) {
				int itemId = data.getIntExtra("itemId", -1);
				int position = data.getIntExtra("position", 0);

				pageManager.nowPage.playVideo(itemId, position);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Type 0 opens the previous chapter and type 1 the next. A chapter already in the local
	 * database is opened through publishProgress; otherwise it is fetched over HTTP. Any other
	 * type returns null and ends at the "加载失败" dialog.
	 */
	public void preOrNextContNet(final int type) {
		try {
			AsyncTask<String, Integer, MSContInfo> downTask = new AsyncTask<String, Integer, MSContInfo>() {
				@Override
				protected void onPreExecute() {
					// Code 4 shows the spinner; onPostExecute always posts 65544 to remove it.
					mHandler.sendEmptyMessage(4);
					super.onPreExecute();
				}

				@Override
				protected MSContInfo doInBackground(String... params) {
					// Runs on the background thread, before this player is replaced.
					if (isSavePage) {
						saveCurPageNo();
					}

					switch (type) {
					// 上一话
					case 0:
						// publishProgress passes the wanted orderid to onProgressUpdate, which
						// opens that chapter on the UI thread; doInBackground still returns null
						// afterwards.
						if (mMSDBManager.isExistCont(o_id, orderid - 1,
								ordertype) == true) {
							publishProgress(orderid - 1);
						} else {
							String veiw_comic = MSNetCache.getApi_base_url()
									+ "/view_comic?ver={ver}&mcode={mcode}&opus_id="
									+ o_id + "&orderid=" + (orderid - 1)
									+ "&order_type=" + ordertype + "&type=1"; // 调用漫画内容详情接口
							return http2getData(veiw_comic);
						}
						break;
					// 下一话
					case 1:
						if (mMSDBManager.isExistCont(o_id, orderid + 1,
								ordertype) == true) {
							publishProgress(orderid + 1);
						} else {
							String veiw_comic = MSNetCache.getApi_base_url()
									+ "/view_comic?ver={ver}&mcode={mcode}&opus_id="
									+ o_id + "&orderid=" + (orderid + 1)
									+ "&order_type=" + ordertype + "&type=1"; // 调用漫画内容详情接口
							return http2getData(veiw_comic);
						}
						break;
					}

					return null;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					// A fresh DBManager, separate from the field of the same name, is used for the
					// lookup.
					DBManager mMSDBManager = new DBManager(activity);
					int contentid = mMSDBManager.getContId(o_id, values[0],
							ordertype);
					// A result of -1 means no local content, so nothing is opened. onPostExecute
					// then gets null and, because activity is still set, shows the failure dialog.
					if (contentid > -1) {
						// ExitPlayer saves the page, releases PageManager and nulls activity
						// first. Because activity is then null, the null result in onPostExecute
						// shows no failure dialog.
						ExitPlayer();
						MSContentDes mMSContentDes = mMSDBManager
								.createOneMSContentDes(contentid);
						MyActivityManager.startComicPlayer(BradaLioPlayer.this,
								mMSContentDes, false,
								mMSContentDes.getContentFromMap("contpageno"),
								true, null);
					}
					super.onProgressUpdate(values);
				}

				@Override
				protected void onPostExecute(MSContInfo mMSContInfo) {
					// A non-null result with a negative contid only shows a toast; a null result
					// shows a dialog unless ExitPlayer has already cleared activity.
					if (null != mMSContInfo) {
						// The new descriptor carries every key that onCreate reads, including the
						// four numeric ones it parses, so the new player opens in online mode.
						if (mMSContInfo.getContid() >= 0) {
							ExitPlayer();

							String opusname = MSOperateManager
									.getOpusName(mMSContInfo.getOpusid());
							if (null == opusname) {
								opusname = "";
							}
							MSContentDes mMSContentDes = new MSContentDes();
							mMSContentDes.addContentToMap("contid",
									"" + mMSContInfo.getContid());
							mMSContentDes.addContentToMap("opusid",
									"" + mMSContInfo.getOpusid());
							mMSContentDes.addContentToMap("opusname", opusname);
							mMSContentDes
									.addContentToMap("contname", ""
											+ mMSContInfo.getContname());
							mMSContentDes
									.addContentToMap(
											"onlineurl",
											""
													+ MSUriUtil
															.replaceUri(
																	MSUriUtil
																			.makeURL(
																					MSNetCache
																							.getApi_base_url(),
																					mMSContInfo
																							.getUrl()),
																	activity)); // 书本路径
							mMSContentDes
									.addContentToMap("pictype",
											""
													+ mMSContInfo.getPage_att()); // 图片类型
							mMSContentDes.addContentToMap("comictype", "1"); // 漫画类型
							mMSContentDes.addContentToMap("playmode", "1"); // 播放模式
							mMSContentDes.addContentToMap("adsplaytime",
									"" + mMSContInfo.getShow_seconds());
							mMSContentDes.addContentToMap("orderid",
									"" + mMSContInfo.getOrderid());
							mMSContentDes.addContentToMap("ordertype",
									"" + mMSContInfo.getOrdertype());
							// A negative last-read page is clamped to 0, the same fallback
							// onCreate uses.
							int pageno = MSOperateManager
									.getContLastReadPage(mMSContInfo
											.getContid());
							if (pageno < 0) {
								pageno = 0;
							}
							MyActivityManager.startComicPlayer(
									BradaLioPlayer.this,
									mMSContentDes,
									true,
									"" + pageno,
									true,
									mMSContInfo
											.getAdsIntArr());
						} else {
							sendMessage("没有找到相关内容", MSG_ID_TOAST);
						}
					} else if (null != activity) {
						new AlertDialog.Builder(activity)
								.setTitle(R.string.app_name).setMessage("加载失败")
								.setPositiveButton(R.string.btn_ok, null).show();
					}
					// Posted on every outcome, so the spinner from onPreExecute is always
					// dismissed.
					mHandler.sendEmptyMessage(65544);
					super.onPostExecute(mMSContInfo);
				}
			};
			downTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes up to three counted attempts. Codes -1, -3, -4 and 999 count as retries, 302 follows
	 * the Location header without counting, and any other code stops. For example, -1, then 302,
	 * then 200 returns a new MSContInfo; three -1 results return null.
	 */
	public MSContInfo http2getData(String requestUrl) {
		MSContInfo prelastContinfo = null;
		final String remurl = MSUriUtil.replaceUri(requestUrl, this);

		int count = 0;
		MSXNet net = new MSXNet(activity, remurl);

		net.setHttpMethod("GET");

		// The count rises only on retry codes, so a 302 response does not use up an attempt.
		while (count < 3) {
			net.doConnect();
			int responsecode = net.getResponseCode();

			if (responsecode == 200) {
				prelastContinfo = new MSContInfo();
				break;
			} else if (responsecode == 302 || responsecode == -1
					|| responsecode == -3 || responsecode == -4
					|| responsecode == 999) {

				// 判断是否需要重定向，其余情况重试
				if (responsecode == 302)
					net.setUrl(net.getLocationUrl());
				else
					count++;

			} else {

				break;
			}
		}

		return prelastContinfo;

	}

	/** 退出 */
	private void ExitPlayer() {
		// The page is saved before pageManager is released and nulled, while the manager still
		// exists.
		if (isSavePage) {
			saveCurPageNo();
		}
		// 释放资源
		if (null != pageManager) {
			pageManager.release();
			pageManager = null;
		}

		// Clears the temporary content folder and nulls the static activity before finish() closes
		// the screen.
		MSFileManager.cleanDirectory(MSFileManager.getConttempFolderPath());
		// 活动对象
		activity = null;

		// 返回之前活动
		finish();
	}

	public void saveCurPageNo() {
		if (null != pageManager) {
		}
	}

	/**
	 * Back exits through ExitPlayer, so the page is saved and resources are released before
	 * finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ExitPlayer();
			break;
		default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	// 处理按键翻页和菜单
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The left and right D-pad keys turn pages. MENU opens the menu dialog unless the page is
		// loading or init() has not yet built menuView; it creates a plain dialog only if none
		// exists.
		switch (keyCode) {

		// 键盘-左， 上一页
		case KeyEvent.KEYCODE_DPAD_LEFT:
			turnPreviousPage();
			break;

		// 键盘-右， 下一页
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			turnNextPage();
			break;

		// 菜单按钮
		case KeyEvent.KEYCODE_MENU:
			// Returning true consumes MENU even when the menu cannot open yet.
			if (Loading.getVisibility() == View.VISIBLE || menuView == null) {
				return true;
			}
			if (menuDialog == null) {
				menuDialog = new Dialog(BradaLioPlayer.this,
						android.R.style.Theme_Dialog);
				menuDialog.setContentView(menuView);
			}
			menuDialog.show();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 上一页
		case R.id.previous:
			turnPreviousPage();
			break;
		// 下一页
		case R.id.next:
			turnNextPage();
			break;
		}
	}

	// 触控屏幕处理左右翻页
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP can turn a page, and ACTION_MOVE is ignored. Other actions go to the
		// superclass.
		boolean handled = false;
		switch (event.getAction()) {
		// 手势按下
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			upX = 0;
			break;
		// 手势离开
		case MotionEvent.ACTION_UP:
			upX = (int) event.getX();
			// A swipe must cover more than 50 px. For example, down at 300 and up at 380 gives
			// +80, which turns to the previous page; down at 300 and up at 270 gives -30, which
			// does nothing.
			int moveX = upX - downX;
			// 判断手势移动距离大小
			if (moveX > 50) {
				turnPreviousPage();
				handled = true;
			} else if (moveX < -50) {
				turnNextPage();
				handled = true;
			}
			break;
		// 手势移动
		case MotionEvent.ACTION_MOVE:
			break;
		// 默认事件
		default:
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	/**
	 * 跳转到上一页
	 */
	private void turnPreviousPage() {
		// turnPage(1) goes back one page; the gate drops presses while loading or while the touch
		// bar is disabled.
		if (Loading.getVisibility() == View.VISIBLE || !btnPreviousNextEnable) {
			return;
		}
		pageManager.turnPage(1);
	}

	/**
	 * 跳转到下一页
	 */
	private void turnNextPage() {
		// turnPage(2) goes forward one page, and this direction also needs btnNextEnable and a
		// live pageManager.
		if (Loading.getVisibility() == View.VISIBLE || !btnNextEnable
				|| !btnPreviousNextEnable || pageManager == null) {
			return;
		}

		pageManager.turnPage(2);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * The static scale is reset so that a later player starts from 1.0.
	 */
	@Override
	protected void onDestroy() {
		scale = 1.0f;
		// setInvalid is called on the loader before the reference is dropped.
		if (getBook != null) {
			getBook.setInvalid();
			getBook = null;
		}
		// Loading is hidden and nulled only if it is visible at this point; otherwise the
		// reference is kept.
		if (Loading != null && Loading.getVisibility() == View.VISIBLE) {
			Loading.setVisibility(View.INVISIBLE);
			Loading = null;
		}
		CloseActivity.remove(this);
		super.onDestroy();
	}

	// 获得菜单适配器。
	private SimpleAdapter getMenuAdapter(int[] menuImage,
			int[] menuText) {

		// Builds one map per text entry, with itemImage and itemText bound to the item layout's
		// ImageView and TextView IDs.
		Resources res = getResources(); // 获得Resource类
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		// 封装适配数据
		for (int i = 0; i < menuText.length; i++) {
			// The image array is indexed by the text index, so it needs at least as many entries
			// as menuText.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImage[i]);
			map.put("itemText", res.getString(menuText[i]));
			data.add(map);
		}

		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.grid_navi_item,

				new String[] { "itemImage", "itemText" }, new int[] {
						R.id.itemImage, R.id.itemText });
		return simperAdapter;

	}

	/**
	 * 把数字根据缩放比例scale转换为新的数字
	 * 
	 * @param num
	 *            原始数字
	 * @return int 类型的新数字，如果缩放比例为1则直接返回原始数字
	 */
	public static int getScaledNum(int num) {
		// The result is truncated toward zero; for example, 481 at scale 1.5 gives 721 (from
		// 721.5). At scale 1, the value comes back unchanged.
		return scale == 1 ? num : (int) (num * scale);
	}

	public void sendMessage(String context, int state) {
		/*
		 * 由于某些消息需要带参数，所以设计此方法来分类处理。 int类型 state为操作类型；String类型 context为信息内容
		 */
		Message mes = new Message();
		Bundle bundle = new Bundle();
		// Each state puts the text under the bundle key its handler case reads. Any other state
		// leaves what at 0, which the handler treats as INIT_BOOK.
		switch (state) {
		case 1:
			mes.what = 1;
			bundle.putString("hintcontent", context);
			break;
		case MSG_ID_TOAST:
			mes.what = MSG_ID_TOAST;
			bundle.putString("sub_string", context);
			break;
		case MSG_NEXTBOOK:
			mes.what = MSG_NEXTBOOK;
			bundle.putString("hintcontext", context);
			break;
		}
		mes.setData(bundle);
		mHandler.sendMessage(mes);
	}

}

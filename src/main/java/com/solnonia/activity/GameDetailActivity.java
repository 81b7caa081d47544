/*
 * Shows one game's details from the GameInfo in the launch intent, lets the user download, pause,
 * resume, install or open it, and pages user comments into a list under a header. onCreate parses
 * the price, builds the views and starts the first comment fetch; onResume reloads the local
 * download record and registers DownloadingReceiver, which onPause unregisters. Downloads run
 * down, then batDownload, then http2viewComic, which resolves a url and queues it through
 * MyActivityManager; commandopreate pauses or resumes. The comment and SMS threads only set shared
 * fields and post to handler, which updates views on the UI thread. Paid games first pass SMS code
 * verification.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameComment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameDownloadInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.GameCommentProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.GameDownloadProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.View.ClickScreenInterface;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.FingerViewGroupInterface;
import com.PRIRINO.View.FlideViewGroup;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.InputMobilTelDialog;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 游戏详情页
 */
@SuppressLint({ "Recycle", "HandlerLeak" })
public class GameDetailActivity extends MSBaseActivity implements
		FingerViewGroupInterface, ClickScreenInterface {

	private LinearLayout mBackLayout;
	private RelativeLayout mMoreLayout;
	// Action buttons and footer rows whose visibility is switched by download state and by comment
	// paging; showByStatus, onClick, handler and DownloadingReceiver all write these same views.
	private LinearLayout pauseBtnLayout, downBtnLayout, installBtnLayout,
			mOpenBtnLayout, loadingMore, loadingFail;
	private HorizontalListView mGalleryLayout;
	private TextView gameStatus, mTitleTxt, mNameTxt, mDetailTxt, mSizeTxt,
			moreText;
	private ImageView iconImg, mMoreImg;
	private LinearLayout mIconLayout;
	private LinearLayout pauseLayout, detail_layout_size;
	private ProgressBar myDownloadProgressBar, moreProgressbar;
	private TextView gamedetail_rate;
	private FrameLayout wantToReviewLayout;
	private ListView reviewList;
	private CommentAdapter adapter;
	private PopupWindow mImgPopup;
	private DownloadingReceiver receiver;
	// begin is the number of comments already merged into allComments and is sent as the offset of
	// the next page request; total is the server's comment count, and another page is fetched only
	// while total > begin.
	private int begin, total;
	private DBManager mDBManager;

	// Local download record for this game, reloaded from DBManager on every onResume; null means
	// no download has been recorded, which makes showByStatus show the size row instead of the
	// progress row.
	private GameDownloadInfo downloadInfo;

	// isMoney and money are derived in onCreate from one_price; handler case 2 clears isMoney
	// after a successful SMS verification so the next tap on the download button skips the payment
	// flow.
	private boolean isMoney = false;
	private String money = "0";
	private TextView gameMoney;
	// Sent with the SMS code request; empty when the game has no advert_remarks.
	private String commodityId;
	// Written by getMessageWorkerThread from the server's reply body on a worker thread, then read
	// on the UI thread when the code dialog's doAction hands it to GetBind, so the code has to be
	// requested before it is submitted.
	private String transationId;
	private GameInfo gameInfo = null;
	private String one_price;
	// allComments is the list the adapter displays; comments is a staging list that
	// GetGameCommentThread or onActivityResult fill and handler case 1 appends to allComments.
	private List<GameComment> allComments,comments;
	// False while a comment fetch is in flight (GetGameCommentThread clears it first) and set true
	// by handler case 1; the scroll listener starts a new fetch only when it is true, so two pages
	// are not requested at once.
	private boolean isFinish = false;
	// Request code for CommentActivity, matched in onActivityResult.
	private final int REQUESTCODE = 1;
	// softsize is the game size in MB rounded to two places for the "x MB/y MB" text; size is the
	// raw advert_size, set in onResume and used by the receiver's progress arithmetic.
	private double  softsize = 0;
	private long  size = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	// Same key as the "data" extra read in onCreate.
	public static final String DATA = "data";
	// recevier 定义
	public static final String REFRESH_ACTION_DOWNLOAD = "refresh.action.download";
	public static final String DELETE_CONT = "action.delete.cont";
	
	
	private RelativeLayout mTitleLayout,mGameDetailLayout;
	// Refreshed from CommonCache on every onResume; also used to theme the footer's "no more"
	// text.
	private boolean is_night = false;
	// Set from the "push" extra; when true, leaving this screen opens mglMainActivity if no
	// instance exists.
	private boolean isPush;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy.
		CloseActivity.add(this);
		MSLog.d("GameDetailActivity", "游戏详情页");
		
		setContentView(R.layout.game_detail);
		
		mDBManager = new DBManager(this);
		Intent intent = this.getIntent();
		// The launch intent must carry a GameInfo under "data"; every later step of onCreate
		// dereferences gameInfo.
		if (intent.getExtras() != null) {
			gameInfo = (GameInfo) intent.getExtras().getSerializable("data");
		}
		
		isPush = intent.getBooleanExtra("push", false);
		// The push flag is also stored app-wide, and a push launch is reported through JhManager
		// with the game's name.
		MyApplication.setPush(isPush);
		if (isPush) {
			JhManager.getInstance().jhOpenpush(this, gameInfo.getAdvert_name());
		}
		
		// one_price is an integer count of hundredths: "150" gives 150 * 1.0 / 100 = 1.5, so money
		// becomes "1.5" and isMoney true; "0", null or an empty string leave the game free, and a
		// non-numeric string makes parseInt throw.
		one_price = gameInfo.getOne_price();
		if (one_price != null && one_price.length() > 0) {
			if (Integer.parseInt(one_price) > 0) {
				money = Integer.parseInt(one_price) * 1.0 / 100 + "";
				isMoney = true;
			} else {
				money = "0";
				isMoney = false;
			}
		} else {
			money = "0";
			isMoney = false;
		}
		
		if (gameInfo.getAdvert_remarks() != null) {
			commodityId = gameInfo.getAdvert_remarks();
		} else {
			commodityId = "";
		}
		// initview binds every view, so it has to run before onResume calls showByStatus.
		initview();
		
		// First page, requested with begin still 0.
		new GetGameCommentThread().start();
		
		// Created once here but only registered between onResume and onPause, so progress
		// broadcasts reach this screen only while it is in the foreground.
		receiver = new DownloadingReceiver();
		
		//友盟统计
		HashMap<String, String> map = new HashMap<String, String>();
		// MobclickAgent event keyed by the advert id, tagged as a detail view.
		map.put("detail", "详情");
		MobclickAgent.onEvent(this, String.valueOf(gameInfo.getAdvert_id()), map);
		
	}

	@Override
	public void onResume() {
		// Theme is reapplied on every resume so a night-mode change made on another screen shows
		// when the user comes back.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mTitleLayout);
		MSNormalUtil.themeModel(this, is_night, mGameDetailLayout);
		MSNormalUtil.themeModel(this, is_night, mNameTxt);
		MSLog.e("GameDetailActivity", "onResume");
		// Listens for the download service's single and array progress broadcasts; the
		// registration is paired with unregisterReceiver in onPause.
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_ACTION_DOWNLOAD);
		filter.addAction(DELETE_CONT);
		filter.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
		filter.addAction("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS");
		registerReceiver(receiver, filter);
		
		// Reloading the record here lets the buttons reflect progress or completion that happened
		// while this screen was hidden.
		downloadInfo = mDBManager.getGameInfo(gameInfo.getAdvert_id());

		size = gameInfo.getAdvert_size();
		softsize = MSNormalUtil.b2m(size, 2);
		MSLog.e("GameDetailActivity", "gameInfo.getAdvert_size() = "+gameInfo.getAdvert_size());
		// Runs after downloadInfo and softsize are set, since showByStatus reads both.
		showByStatus();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initview() {
		
		// The header is inflated without a parent and later added to the list, so its children are
		// looked up through header, while the title, back button, comment button and list come
		// from the activity layout.
		View header = LayoutInflater.from(this).inflate(R.layout.gamedetail_header, null);
		mTitleTxt = (TextView)findViewById(R.id.gamedetail_title);
		mTitleTxt.setText(gameInfo.getAdvert_name());
		
		mBackLayout = (LinearLayout)findViewById(R.id.gamedetail_back);
		mBackLayout.setOnClickListener(this);
		
		gameStatus = (TextView)header.findViewById(R.id.gamedetail_status);
		gamedetail_rate = (TextView)header.findViewById(R.id.gamedetail_rate);
		mNameTxt = (TextView)header.findViewById(R.id.gamedetail_name);
		gameMoney = (TextView) header.findViewById(R.id.game_money);
		// Price tag shown only for paid games, e.g. "1.5元".
		if (isMoney) {
			gameMoney.setText(money + "元");
			gameMoney.setVisibility(View.VISIBLE);
		} else {
			gameMoney.setVisibility(View.GONE);
		}
		mNameTxt.setText(gameInfo.getAdvert_name());
		
		// The icon ImageView is built in code and sized square, using gamedetail_icon_width for
		// both width and height.
		iconImg = new ImageView(this);
		iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.gamedetail_icon_width),
				(int)getResources().getDimension(R.dimen.gamedetail_icon_width));
		
		mIconLayout = (LinearLayout)header.findViewById(R.id.detail_iconLayout);
		mIconLayout.addView(iconImg, params);
		
		setImg(iconImg, gameInfo.getIcon_url());
		
		myDownloadProgressBar = (ProgressBar)header.findViewById(R.id.gamedetail_progress);
		mSizeTxt = (TextView)header.findViewById(R.id.detail_tv_size);
		// Shown before any download starts; showByStatus swaps this row for the progress row once
		// a record exists.
		mSizeTxt.setText(String.valueOf(MSNormalUtil.b2m(gameInfo.getAdvert_size(), 2)) + "MB");
		
		detail_layout_size = (LinearLayout)header.findViewById(R.id.detail_layout_size);
		pauseLayout = (LinearLayout)header.findViewById(R.id.detail_layout_pause);
		pauseBtnLayout = (LinearLayout)header.findViewById(R.id.gamedetail_pauselayout);
		downBtnLayout = (LinearLayout)header.findViewById(R.id.gamedetail_downlayout);
		installBtnLayout = (LinearLayout)header.findViewById(R.id.gamedetail_installlayout);
		mOpenBtnLayout = (LinearLayout)header.findViewById(R.id.gamedetail_openlayout);
		
		wantToReviewLayout = (FrameLayout)findViewById(R.id.gamedetail_commentlayout);
		reviewList = (ListView)findViewById(R.id.detail_lv_reviews);
		
		pauseBtnLayout.setOnClickListener(this);
		downBtnLayout.setOnClickListener(this);
		installBtnLayout.setOnClickListener(this);
		mOpenBtnLayout.setOnClickListener(this);
		wantToReviewLayout.setOnClickListener(this);
		// The adapter keeps a reference to allComments, so later code has to clear and append to
		// this same list rather than replace it.
		comments = new ArrayList<GameComment>();
		allComments = new ArrayList<GameComment>();
		
		// Footer row that shows loading progress, the "no more" text or a load failure.
		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout)footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout)footer.findViewById(R.id.loading_fail);
		
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		
		// Header and footer are added before setAdapter, which older ListView versions require.
		reviewList.addHeaderView(header);
		reviewList.addFooterView(footer);
		adapter = new CommentAdapter(this, allComments);
		reviewList.setAdapter(adapter);
		
		// 给listview设置一个滑动监听，当滑动到底部时，查询更多评论
		reviewList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// When scrolling stops with the last row visible, fetch the next page if the server
			// has more, a network is available and no fetch is running. Example: total 25 and
			// begin 20 start a fetch with begin 20; with total 20 and begin 20 the footer switches
			// to the "no more" text.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.e("GameDetailActivity", "scrollState = " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					MSLog.e("GameDetailActivity", "SCROLL_STATE_IDLE");
					// getCount includes the header and footer rows, so this holds when the footer
					// is on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (total>begin) {
							MSLog.e("GameDetailActivity", "1");
							if (MSNetUtil.CheckNet(GameDetailActivity.this)) {
								MSLog.e("GameDetailActivity", "isFinish = " + isFinish);
								// While a fetch is still running no new one is started and the
								// loading row stays hidden.
								if (isFinish) {
									MSLog.e("GameDetailActivity", "3");
									new GetGameCommentThread().start();
									loadingMore.setVisibility(View.VISIBLE);
									
								} else {
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);
							} else {
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
							
						} else {
							// Before the first page arrives both total and begin are 0, so this
							// branch also runs then.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
							MSNormalUtil.themeModel(GameDetailActivity.this, is_night,moreText);
						}
					}
				} else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					MSLog.e("GameDetailActivity", "SCROLL_STATE_FLING");
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Tapping the description area toggles between the collapsed and expanded text in onClick.
		mMoreLayout = (RelativeLayout)findViewById(R.id.gamedetail_content_layout);
		mMoreLayout.setOnClickListener(this);
		
		mDetailTxt = (TextView)header.findViewById(R.id.gamedetail_content);
		mDetailTxt.setText(gameInfo.getAdvert_des());
		
		mMoreImg = (ImageView)header.findViewById(R.id.gamedetail_more);
		
		mGalleryLayout = (HorizontalListView)header.findViewById(R.id.gamedetail_gallerylayout);
		
		// Thumbnails come from the small-picture list; a tap opens the large-picture popup at the
		// same position.
		mGalleryLayout.setAdapter(new HorizontalListViewAdapter(this, gameInfo.getDes_small_pic()));
		mGalleryLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showImgPopup(position);
			}
		});
		
		// These two layouts are used only for theming in onResume, which runs after onCreate has
		// bound them.
		mTitleLayout = (RelativeLayout) findViewById(R.id.gamedetail_top);
		mGameDetailLayout = (RelativeLayout) findViewById(R.id.game_detail_layout);
		
	}
	
	// True means the next tap on mMoreLayout expands the description to 18 lines; false means it
	// collapses it to 2.
	private boolean isOpen = true;
	/**
	 * 根据下载状态更新界面，完成时按是否已安装显示打开或安装按钮
	 * 状态：1 下载中，2 暂停，3 下载失败，4 完成
	 */
	private void showByStatus() {
		// With no record, only the size row is shown and the action buttons keep their layout
		// defaults.
		if (null != downloadInfo) {
			pauseLayout.setVisibility(View.VISIBLE);
			detail_layout_size.setVisibility(View.GONE);
			// Downloaded amount is progress percent times the recorded size over 100: progress 40
			// of 50,000,000 bytes gives 20,000,000 bytes, which b2m renders with two decimals
			// before the "MB/" and the total from softsize.
			gamedetail_rate.setText(String.valueOf(MSNormalUtil
					.b2m(downloadInfo.getProgress() * downloadInfo.getSize()
							/ 100f, 2))
					+ "MB/" + softsize +"MB");
			myDownloadProgressBar.setProgress((int) downloadInfo
					.getProgress());
			// Status 1 shows the pause button; 2 and 3 show the download button, which then
			// resumes; 4 turns the bar green and shows open when MSNormalUtil.check reports the
			// package in soft_name, otherwise install. Any other status leaves the buttons as they
			// were.
			int status = downloadInfo.getStatus();
			if (status == 1) {
				gameStatus.setText("下载中");
				pauseBtnLayout.setVisibility(View.VISIBLE);
				downBtnLayout.setVisibility(View.GONE);
				installBtnLayout.setVisibility(View.GONE);
				mOpenBtnLayout.setVisibility(View.GONE);
			} else if (status == 2) {
				gameStatus.setText("暂停");
				pauseBtnLayout.setVisibility(View.GONE);
				downBtnLayout.setVisibility(View.VISIBLE);
				installBtnLayout.setVisibility(View.GONE);
				mOpenBtnLayout.setVisibility(View.GONE);
			} else if (status == 3) {
				gameStatus.setText("下载失败");
				pauseBtnLayout.setVisibility(View.GONE);
				downBtnLayout.setVisibility(View.VISIBLE);
				installBtnLayout.setVisibility(View.GONE);
				mOpenBtnLayout.setVisibility(View.GONE);
			} else if (status == 4) {
				gameStatus.setText("完成");
				myDownloadProgressBar
						.setProgressDrawable(getResources().getDrawable(
								R.drawable.progress_green));
				if (MSNormalUtil.check(this, gameInfo.getSoft_name())) {
					pauseBtnLayout.setVisibility(View.GONE);
					downBtnLayout.setVisibility(View.GONE);
					installBtnLayout.setVisibility(View.GONE);
					mOpenBtnLayout.setVisibility(View.VISIBLE);
				} else {
					pauseBtnLayout.setVisibility(View.GONE);
					downBtnLayout.setVisibility(View.GONE);
					installBtnLayout.setVisibility(View.VISIBLE);
					mOpenBtnLayout.setVisibility(View.GONE);
				}
			}
		} else {
			pauseLayout.setVisibility(View.GONE);
			detail_layout_size.setVisibility(View.VISIBLE);

		}
	}

	// Dispatches taps on the action buttons, back button, comment button and description area by
	// comparing the clicked view with the stored fields.
	@Override
	public void onClick(View v) {
		// Paid and not logged in goes to LoginActivity; paid and logged in runs the SMS payment
		// dialogs; free games go through a network check and then start or resume the download.
		if (v == downBtnLayout) {
			if (isMoney && (AccountCache.getAccount() == null ||
					AccountCache.getAccountInfo() == null)) {
				Intent intent = new Intent(GameDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if (isMoney) {
				// A logged-in account whose info has no user_info gets no dialog and nothing
				// happens.
				if (AccountCache.getAccount() != null &&
						AccountCache.getAccountInfo() != null &&
						AccountCache.getAccountInfo().getUser_info() != null) {
					// The payment chain: confirm the price, then in the phone dialog getCode
					// starts getMessageWorkerThread, which stores transationId, and doAction
					// starts GetBind with the typed code; a successful check reaches handler case
					// 2, which starts the download.
					new CustomPromptDialog(this, "此操作需要付费"+money+"元是否继续？", new CustomPromptDialog.CallBackDialog() {
						
						@Override
						public void sendMessage() {
							new InputMobilTelDialog(GameDetailActivity.this, R.style.CustomDialog, new InputMobilTelDialog.SendTel() {
								
								@Override
								public void doAction(String telString, String vercode) {
									new GetBind(telString, vercode, transationId).start();
								}
								
								@Override
								public void getCode(String telString) {
									new getMessageWorkerThread(telString, commodityId).start();
								}
							}).show();
						}
					}).show();
				}
				
				
			} else {
				// The returned network name is compared literally with "无网络" (no network) and
				// "WIFI"; any other value is treated as a mobile connection.
				String nettype = MSNormalUtil.getNetTypeSimple(this);
				if (nettype.equals("无网络")) {
					// Without a network nothing starts; the dialog only offers the system wireless
					// settings.
					new android.app.AlertDialog.Builder(this)
							.setIcon(R.drawable.icon)
							.setMessage("网络错误，请检查网络设置！")
							.setPositiveButton("网络设置",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

											// 调用系统设置网络API
											Intent intent = new Intent(
													Settings.ACTION_WIRELESS_SETTINGS);
											startActivity(intent);
										}
									}).setNegativeButton("取消", null).show();
				} else if (!nettype.equals("WIFI")) {
					// On a mobile network the download starts, and the buttons switch, only after
					// the user confirms "继续" in this dialog.
					new android.app.AlertDialog.Builder(this)
							.setIcon(R.drawable.icon)
							.setMessage("您正在使用" + nettype + "网络，请注意手机套餐和流量。")
							.setPositiveButton("继续",
									new DialogInterface.OnClickListener() {

										@SuppressWarnings("deprecation")
										public void onClick(
												DialogInterface dialog,
												int which) {
											// A record that already exists is resumed by sending
											// command 19 to the download service; otherwise down()
											// creates the record and fetches a url.
											boolean exists = mDBManager
													.isExistGameDownload(gameInfo
															.getAdvert_id());
											pauseBtnLayout.setVisibility(View.VISIBLE);
											downBtnLayout.setVisibility(View.GONE);
											installBtnLayout.setVisibility(View.GONE);
											mOpenBtnLayout.setVisibility(View.GONE);
											if (exists) {
												// 继续下载
												commandopreate(
														19,
														gameInfo.getAdvert_id());
												MSLog.d("GameDetailActivity", "continue   1   !");
												MSLog.d("GameDetailActivity", "gameInfo.getAdvert_id() = "+gameInfo.getAdvert_id());
											} else {
												down();
												MSLog.d("GameDetailActivity", "continue   2  !");
											}

										}
									}).setNegativeButton("暂不使用", null).show();
				} else {
					// On Wi-Fi the download starts immediately without a prompt.
					boolean exists = mDBManager.isExistGameDownload(gameInfo
							.getAdvert_id());
					if (exists) {
						commandopreate(19,
								gameInfo.getAdvert_id());
						
					} else {
						down();
						
					}
				}
				// Only the Wi-Fi path switches the buttons here; the mobile path does it inside
				// its dialog callback, and the no-network path leaves them alone.
				if (nettype.equals("WIFI")) {
					pauseBtnLayout.setVisibility(View.VISIBLE);
					downBtnLayout.setVisibility(View.GONE);
					installBtnLayout.setVisibility(View.GONE);
					mOpenBtnLayout.setVisibility(View.GONE);
				}
			}
			
		} else if (v == pauseBtnLayout) {
			
			// 暂停下载
			commandopreate(18, gameInfo.getAdvert_id());
			
			gameStatus.setText("暂停");
			pauseBtnLayout.setVisibility(View.GONE);
			downBtnLayout.setVisibility(View.VISIBLE);
			installBtnLayout.setVisibility(View.GONE);
			mOpenBtnLayout.setVisibility(View.GONE);
			
		} else if (v == installBtnLayout) {
			// Logs an install event, then passes the APK path stored for this game to the system
			// installer through an ACTION_VIEW intent with the package-archive MIME type.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("install","安装");
			MobclickAgent.onEvent(this, String.valueOf(gameInfo.getAdvert_id()), map);
			String path = mDBManager.getGameSavePath(gameInfo.getAdvert_id());
			MSLog.d("GameDetailActivity", path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
			startActivity(intent);
			
		} else if (v == mOpenBtnLayout) {
			
			// Starts the installed game by the package name in soft_name.
			Intent i = getPackageManager().getLaunchIntentForPackage(gameInfo.getSoft_name());
			startActivity(i);
			
		}else if (v == mBackLayout) {
			// 从推送进入且主页未启动时，先打开主页
			if (isPush && mglMainActivity.Instance == null) {
				// Coming from a push with no main screen alive, the main screen is opened first so
				// finishing does not leave the app.
				Intent mainIntent = new Intent(GameDetailActivity.this,
						mglMainActivity.class);
				startActivity(mainIntent);
			}
			finish();
			
		} else if (v == wantToReviewLayout) {
			// Writing a comment needs an account; CommentActivity gets from 3, the game name and
			// its id as reply_id, and its result is handled in onActivityResult.
			if(AccountCache.getAccount()!=null){
				Intent intent = new Intent(GameDetailActivity.this,
						CommentActivity.class);
				intent.putExtra("from", 3);
				intent.putExtra("name",gameInfo.getAdvert_name());
				intent.putExtra("reply_id", gameInfo.getAdvert_id());
				startActivityForResult(intent, REQUESTCODE);
			}else{
				Intent intent = new Intent(GameDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			
		} else if (v == mMoreLayout) {
			
			// Toggles description length and arrow icon, flipping isOpen each time.
			if (isOpen) {
				mDetailTxt.setMaxLines(18);
				mMoreImg.setImageResource(R.drawable.cartondetail_more1);
				isOpen = false;
			} else {
				mDetailTxt.setMaxLines(2);
				mMoreImg.setImageResource(R.drawable.cartondetail_more);
				isOpen = true;
			}
			
		}
	}

	/**
	 * 下载流程的处理
	 */
	@SuppressWarnings("deprecation")
	private void down() {

		// 统计
		HashMap<String, String> map = new HashMap<String, String>();
		// MobclickAgent event recording a download tap for this advert id.
		map.put("download", "下载");
		MobclickAgent.onEvent(this, String.valueOf(gameInfo.getAdvert_id()), map);
		
		// A download record is inserted only when isExistGameDownload reports none for this advert
		// id.
		boolean exists = mDBManager.isExistGameDownload(gameInfo.getAdvert_id());
		if (!exists) {
			mDBManager.insertGameDownload(gameInfo.getAdvert_id(),
					gameInfo.getAdvert_size(),gameInfo.getSoft_name());
		}
		// Free space must exceed the game size plus 10 * 1024 * 1024 = 10,485,760 bytes: a
		// 50,000,000-byte game needs more than 60,485,760 bytes available in the download folder
		// before batDownload runs.
		long totalmemory = MSFileManager.getAvailaleSize(MSFileManager
				.getDownloadFolderPath());

		MSLog.e("totalmemory---", totalmemory + "");
		// 需比游戏大小多留 10MB 空间
		if (totalmemory > gameInfo.getAdvert_size() + 10 * 1024 * 1024) {
			batDownload(this, gameInfo.getAdvert_id());
		} else {
			MSUIUtil
					.displayAlert(GameDetailActivity.this, "存储空间不足，请及时清理。");
		}
		
	}

	/**
	 * 请求下载地址并加入下载队列
	 */
	private void batDownload(Context context, int id) {
		// Builds the downloadAdvert url under the API base, rewritten by replaceUri, with the
		// version, device code and advert id added by getVerifyUrl.
		String url = new StringBuilder(
				MSUriUtil
						.replaceUri(
								MSNetCache.getApi_base_url()
										+ "/downloadAdvert",
								GameDetailActivity.this)).toString();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ver", "3.0.0"));
		params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
		params.add(new BasicNameValuePair("advert_id", id + ""));

		url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
		// When isExcuteProtocol is true the request goes straight to the download url with type
		// "1"; otherwise type "0" first checks the login url, then requests the download url.
		if (MSNetCache.isExcuteProtocol()) {
			http2viewComic(context, "1", url);
		} else {
			http2viewComic(context, "0", MSConfigInfo.getLoginurl(), url);
		}
	}

	/**
	 * 下载url的请求
	 */
	public void http2viewComic(Context context, String... param) {
		// onPreExecute shows a processing dialog, doInBackground resolves and queues the download,
		// and onPostExecute closes the dialog and toasts; only a true result swaps the size row
		// for the progress row.
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				MSUIUtil.showDialog(GameDetailActivity.this,
						getString(R.string.D_is_processing));
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				MSUIUtil.cancelDialog();
				if (result) {
					MSUIUtil.displayToast(GameDetailActivity.this, "开始下载");
					pauseLayout.setVisibility(View.VISIBLE);
					detail_layout_size.setVisibility(View.GONE);
				} else {
					MSUIUtil.displayToast(GameDetailActivity.this, "处理失败");
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// Parameter layout: ["1", downloadUrl] or ["0", verifyUrl, downloadUrl]; a null
				// type fails at once.
				if (params[0] == null) {
					return false;
				} else {
					final String getType = params[0];
					String foot_verifyurl = null;
					boolean flag_verify = false;
					boolean flag_download = false;
					boolean flag_addpool = false;
					String foot_downloadurl;
					if (getType.equals("0")) {
						foot_verifyurl = params[1];
						foot_downloadurl = params[2];
					} else {
						foot_downloadurl = params[1];
						flag_verify = true;
					}
					int i = 0;
					MSXNet mMSNet;
					if (getType.equals("0")) {
						mMSNet = new MSXNet(GameDetailActivity.this,
								foot_verifyurl);
						mMSNet.setHttpMethod("GET");
						// Loop rule: 200 parses the reply and stops; 302 follows the Location
						// header without advancing i, so redirects are not counted; -1, -3, -4 or
						// 999 advance i to 1 and end the loop; any other code or an exception ends
						// it with the flag still false.
						while (i < 1) {
							mMSNet.doConnect();
							int responsecode = mMSNet.getResponseCode();
							try {
								if (responsecode == 200) {
									// Verification passes only when the parsed reply's status is
									// "ok".
									NetProtocol mMSNetProtocol = new NetProtocol(
											mMSNet.getHttpEntityContent(),
											context);
									mMSNetProtocol.parse();
									if ("ok".equals(mMSNetProtocol
											.getStatus())) {
										flag_verify = true;
									} else {
										flag_verify = false;
									}
									break;
								} else if (responsecode == 302) {
									mMSNet.setUrl(mMSNet.getLocationUrl());
									continue;
								} else if (responsecode == -1
										|| responsecode == -3
										|| responsecode == -4
										|| responsecode == 999) {
									i++;
									continue;
								} else {
									flag_verify = false;
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								break;
							}
						}
					}
					// Reached with flag_verify true either after a passed check or directly for
					// type "1".
					if (flag_verify) {

						// 取得链接后，获得下载链接
						i = 0;
						String downloadurl = null;
						try {
							mMSNet = new MSXNet(GameDetailActivity.this,
									foot_downloadurl);
							mMSNet.setHttpMethod("GET");
							while (i < 1) {
								mMSNet.doConnect();
								int responsecode = mMSNet.getResponseCode();
								try {
									if (responsecode == 200) {
										
										// An "ok" reply yields the real download url, which is
										// stored in the game's record before queuing.
										GameDownloadProtocol gameDownloadProtocol = new GameDownloadProtocol(
												mMSNet.getHttpEntityContent());
										gameDownloadProtocol.parse();
										if ("ok"
												.equals(gameDownloadProtocol
														.getStatus())) {
											downloadurl = gameDownloadProtocol
													.getUrl();
											mDBManager
													.updateGameDownload(
															downloadurl,
															gameInfo.getAdvert_id());
											flag_download = true;
										} else {
											flag_download = false;
										}
										break;
									} else if (responsecode == 302) {
										mMSNet.setUrl(mMSNet.getLocationUrl());
										continue;
									} else if (responsecode == -1
											|| responsecode == -3
											|| responsecode == -4
											|| responsecode == 999) {
										i++;
										continue;
									} else {
										flag_download = false;
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
									break;
								}
							}
							if (flag_download) {

								// 当获得下载地址后，加入下载队列，并且开始下载！
								List<String> arrpool = new ArrayList<String>();
								mDBManager.updateGameDownload(0.0, 0,
										gameInfo.getAdvert_id());
								// Queue entry is the advert id, url and size joined by newlines,
								// e.g. "1024\n<url>\n52428800".
								StringBuffer strb = new StringBuffer();
								strb.append(gameInfo.getAdvert_id());
								strb.append("\n");
								strb.append(downloadurl);
								strb.append("\n");
								strb.append(gameInfo.getAdvert_size());
								
								arrpool.add(strb.toString());
								MSLog.d("GameDetailActivity", "downloadUrl = "+downloadurl);
								MSLog.v("GameDetailActivity",  "开始下载 ： " +strb.toString());
								if (arrpool.size() > 0) {
									// The entry list is written into a Parcel and sent through
									// MyActivityManager with message code 17; flag_addpool is set
									// once the send returns without throwing.
									Parcel send = Parcel.obtain();
									Parcel reply = Parcel.obtain();
									send.writeStringList(arrpool);

									// 加入下载队列
									MyActivityManager
											.sendMessageInResult(
													17,
													send, reply);

									flag_addpool = true;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Non-short-circuit AND: true only when verification, url lookup and queuing
					// all succeeded.
					return flag_verify & flag_download & flag_addpool;
				}
			}
		};
		downTask.execute(param);
	}

	/**
	 * 发送指令给service
	 * 
	 * @param cmd 18 暂停，19 继续
	 * @param gameid
	 */
	@SuppressLint("Recycle")
	private void commandopreate(int cmd, int gameid) {
		// Commands 18 (pause) and 19 (resume) each write the game id into a new Parcel and send it
		// with the command code; other codes do nothing, and a failing send is only printed, so
		// callers that already switched the buttons keep that state.
		switch (cmd) {
		case 18:
			try {
				Parcel send1 = Parcel.obtain();
				send1.writeInt(gameid);

				MyActivityManager.sendMessageInResult(cmd, send1, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 19:
			try {
				Parcel send2 = Parcel.obtain();
				send2.writeInt(gameid);
				
				MyActivityManager.sendMessageInResult(cmd, send2, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 放大图显示弹出框
	 */
	private void showImgPopup(int witch) {
		// Builds a full-screen light-gray popup around a FlideViewGroup of the large pictures,
		// starting at witch; the popup is not focusable, so the back key still reaches onKeyUp,
		// which closes it.
		@SuppressWarnings("deprecation")
		Gallery gallery = new Gallery(this);
		gallery.setAdapter(adapter);

		LinearLayout parentlayout = new LinearLayout(this);
		parentlayout.setBackgroundColor(Color.LTGRAY);
		parentlayout.setGravity(Gravity.CENTER);
		parentlayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		MSLog.d("GameDetailActivity", "gameinfo = "+gameInfo.toString());
		// The thumbnail position is reused as the index into the large-picture list, so both lists
		// are expected in the same order.
		parentlayout.addView(getImgViewGroup(gameInfo.getDes_big_pic(), witch));

		mImgPopup = new PopupWindow(parentlayout,LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,false);
		mImgPopup.update();
		mImgPopup.showAtLocation(mGalleryLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * 手动关闭放大图弹出框
	 */
	private void cancelImgPopup() {
		// Called from Click_Screen; dismissing only when showing keeps repeated calls harmless.
		if (mImgPopup != null && mImgPopup.isShowing()) {
			mImgPopup.dismiss();
		}
	}

	/**
	 * 评论返回后刷新评论列表
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; otherwise the comment list returned by CommentActivity
		// replaces both lists, and handler case 1 appends it so begin becomes the new list size.
		if (resultCode == RESULT_CANCELED) {
		} else {
			if (requestCode == REQUESTCODE) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					allComments.clear();
					comments.clear();
					comments.addAll((List<GameComment>) bundle.getSerializable("comments"));
					// Posting case 1 merges the list and refreshes the adapter the same way a
					// fetched page does.
					handler.sendEmptyMessage(1);
					
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open picture popup and consumes the key; otherwise the screen
			// finishes.
			if (mImgPopup != null && mImgPopup.isShowing()) {
				mImgPopup.dismiss();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	// Shared by both adapters; the thumbnail adapter uses only headImg.
	private static class ViewHolder {
		
		TextView nameTxt, contentTxt, timeTxt;
		ImageView headImg, identityImg;
	}

	// Built with allComments, so its comments field is the same list handler case 1 appends to;
	// notifyDataSetChanged then shows the new rows.
	private class CommentAdapter extends BaseAdapter {

		@SuppressWarnings("hiding")
		private Context mContext;
		private List<GameComment> comments;

		public CommentAdapter(Context mContext, List<GameComment> comments) {
			super();
			this.mContext = mContext;
			this.comments = comments;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return comments != null ? comments.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Each row is built once: the avatar ImageView is created in code and added to the
			// head layout, and its click listener is attached a single time.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gamedetail_item, null);
				viewHolder.nameTxt = (TextView) convertView.
						findViewById(R.id.gamedetail_item_name);
				viewHolder.nameTxt.getPaint().setFakeBoldText(true);
				viewHolder.contentTxt = (TextView) convertView
						.findViewById(R.id.gamedetail_item_content);
				viewHolder.timeTxt = (TextView) convertView
						.findViewById(R.id.gamedetail_item_time);
				
				LinearLayout coverLayout = (LinearLayout) convertView.
						findViewById(R.id.gamedetail_item_headlayout);
				viewHolder.headImg = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.chat_head_width),
						(int)mContext.getResources().getDimension(R.dimen.chat_head_height));
				viewHolder.headImg.setScaleType(ImageView.ScaleType.FIT_XY);
				coverLayout.addView(viewHolder.headImg, params);
				viewHolder.headImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OtherSpaceActivity.class);
						
						// The row position is read from the avatar's tag, which is reset on every
						// bind, so a recycled row opens the profile of the comment it currently
						// shows.
						intent.putExtra("user", comments.get((Integer) v.getTag()).getAdvert_comment_user());
						mContext.startActivity(intent);
					}
				});
				viewHolder.identityImg = (ImageView) convertView
						.findViewById(R.id.gamedetail_item_vip);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.headImg.setTag(position);
			// setData runs only when the comment has a user attached.
			if (comments.get(position).getAdvert_comment_user() != null) {
				setData(viewHolder, comments.get(position));
			}

			return convertView;
		}
	}

	// Fills nickname, time and content, passing the content through MSUIUtil.handlerTag, then
	// loads the avatar with ImageLoader.
	private void setData(ViewHolder holder, GameComment comment) {
		String imageURL = null;
		if (comment != null) {
			UserInfo userInfo = comment.getAdvert_comment_user();
			imageURL = userInfo.getAvatar_url();
			holder.nameTxt.setText(userInfo.getNick_name());
			holder.timeTxt.setText(comment.getAdvert_comment_time());
			holder.contentTxt.setText(comment.getAdvert_comment_content());
			MSUIUtil.handlerTag(holder.contentTxt, comment.getAdvert_comment_content(), this);
		}
		// A null avatar url cancels any pending load on this recycled view and shows the
		// placeholder, so an earlier row's avatar cannot arrive late.
		if (imageURL != null ) {
			imageLoader.displayImage(imageURL, holder.headImg, MyApplication.getOptions());
		} else {
			imageLoader.cancelDisplayTask(holder.headImg);
			holder.headImg.setImageDrawable(null);
			holder.headImg.setBackgroundResource(R.drawable.unfatch);
		}

	}

	// A null url leaves the view with the placeholder background instead of starting a load.
	private void setImg(ImageView image, String imageURL) {
		if (imageURL != null ) {
			imageLoader.displayImage(imageURL, image, MyApplication.getOptions());
		} else {
			image.setBackgroundResource(R.drawable.unfatch);
		}
	}

	/**
	 * 用FlideViewGroup处理放大图
	 * 
	 * @param listPic
	 * @param witch 初始显示的图片位置
	 * @return 出错时返回 null
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public FlideViewGroup getImgViewGroup(List<String> listPic, int witch) {
		// Each large picture goes into its own full-size, centered LinearLayout as one page; the
		// activity is passed for all three constructor arguments and implements both callback
		// interfaces, and any exception yields null.
		try {
			FlideViewGroup fingerViewGroup = new FlideViewGroup(this, this, this);
			LinearLayout.LayoutParams fingerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			fingerViewGroup.setLayoutParams(fingerParams);
			for (int i = 0; i < listPic.size(); i++) {
				LinearLayout layout = new LinearLayout(this);
				layout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				layout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lpImage.gravity = Gravity.CENTER;
				ImageView imageView = new ImageView(this);
				layout.addView(imageView, lpImage);
				
				setImg(imageView, listPic.get(i));
				
				fingerViewGroup.addView(layout);
			}
			// Set after all pages are added so the starting index already exists.
			fingerViewGroup.setToScreen(witch);
			return fingerViewGroup;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Thumbnail strip adapter: fixed-size images with a right margin, loaded by setImg on every
	// bind; getItem and getItemId are not used for lookups.
	private class HorizontalListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> pictures;

		public HorizontalListViewAdapter(Context mContext, List<String> pictures) {
			super();
			this.mContext = mContext;
			this.pictures = pictures;
		}

		@Override
		public int getCount() {
			return pictures != null ? pictures.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LinearLayout layout = new LinearLayout(mContext);

				viewHolder.headImg = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.gamedetail_img_Width),
						(int)mContext.getResources().getDimension(R.dimen.gamedetail_img_Height));
				params.rightMargin = (int)mContext.getResources().getDimension(R.dimen.activity_horizontal_margin);
				viewHolder.headImg.setScaleType(ImageView.ScaleType.FIT_XY);
				layout.addView(viewHolder.headImg, params);


				convertView = layout;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setImg(viewHolder.headImg, pictures.get(position));
			return convertView;

		}

	}


	// ClickScreenInterface callback; it closes the large-picture popup.
	@Override
	public void Click_Screen() {
		cancelImgPopup();
	}

	// Page changes in the picture viewer need no reaction here.
	@Override
	public void onCurChileCtrlIndex(int index, int direct) {

	}

	/**
	 * 接收下载进度和状态广播，更新界面
	 */
	private class DownloadingReceiver extends BroadcastReceiver {

		/**
		 * Handles two broadcasts: a single update carrying one id with optional progress and
		 * status, and an array update carrying parallel ids and progresses for queued downloads.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MSLog.d("GameDetailActivity", "--DownloadingReceiver--");

			// 1 针对单一下载
			if (action
					.equals("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS")) {
				MSLog.d("GameDetailActivity", "--1--");
				int contentId = intent.getIntExtra("id", -1);
				// A missing id defaults to -1, so it fails the > 0 test; updates for other games
				// are ignored the same way.
				if (contentId <= 0 || contentId != gameInfo.getAdvert_id()) {
					MSLog.d("GameDetailActivity", "--2--");
				} else {
					MSLog.d("GameDetailActivity", "--3--");

					// -1 means no progress extra; otherwise, e.g. progress 25.0 of size 40,000,000
					// gives 10,000,000 bytes downloaded for the rate text.
					double progress = intent.getDoubleExtra("progress", -1);
					if (progress >= 0) {
						MSLog.d("GameDetailActivity",
								"progress == " + progress);

						// 更新UI
						updateDownloadProgress(contentId, progress);

						myDownloadProgressBar.setProgress((int) progress);
						gamedetail_rate.setText(String
								.valueOf(MSNormalUtil
										.b2m(size * progress / 100, 2))
								+ "MB/" + softsize +"MB");
					}

					// Same mapping as showByStatus for statuses 1 to 4, except that the open
					// button is not touched and completion always shows install.
					int status = intent.getIntExtra("status", -1);
					MSLog.d("GameDetailActivity", "status == " + status);
					if (status > -1) {
						updateDownloadStatus(contentId, status);

						if (status == 1) {
							gameStatus.setText("下载中");
							pauseBtnLayout.setVisibility(View.VISIBLE);
							downBtnLayout.setVisibility(View.GONE);
							installBtnLayout.setVisibility(View.GONE);
						} else if (status == 2) {
							gameStatus.setText("暂停");
							pauseBtnLayout.setVisibility(View.GONE);
							downBtnLayout.setVisibility(View.VISIBLE);
							installBtnLayout.setVisibility(View.GONE);
						} else if (status == 3) {
							gameStatus.setText("下载失败");
							pauseBtnLayout.setVisibility(View.GONE);
							downBtnLayout.setVisibility(View.VISIBLE);
							installBtnLayout.setVisibility(View.GONE);
						} else if (status == 4) {
							// On completion the installer is launched at once with the stored APK
							// path, as the install button does, and an install event is logged.
							gameStatus.setText("完成");
							myDownloadProgressBar
									.setProgressDrawable(getResources()
											.getDrawable(
													R.drawable.progress_green));
							pauseBtnLayout.setVisibility(View.GONE);
							downBtnLayout.setVisibility(View.GONE);
							installBtnLayout.setVisibility(View.VISIBLE);
							MSLog.e("GameDetailActivity", "-------1--------");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("install","安装");
							MobclickAgent.onEvent(GameDetailActivity.this, String.valueOf(gameInfo.getAdvert_id()), map);
							String path = mDBManager.getGameSavePath(gameInfo.getAdvert_id());
							MSLog.d("GameDetailActivity", path);
							Intent in = new Intent(Intent.ACTION_VIEW);
							in.setDataAndType(Uri.fromFile(new File(path)),
                                    "application/vnd.android.package-archive");
							startActivity(in);
						}
					}
				}

			} else if (action
					.equals("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS")) {
				// 第一步更新界面显示当前下载进度和状态
				MSLog.d("GameDetailActivity", "--4--");
				synchronized (this) {
					int[] contentids = intent.getIntArrayExtra("ids");
					double[] progresses = intent
							.getDoubleArrayExtra("progresses");
					for (int i = 0; progresses != null && i < progresses.length; i++) {
						MSLog.d("GameDetailActivity",
								"progress-- " + i + "---" + progresses[i]);
					}
					for (int i = 0; contentids != null && i < contentids.length; i++) {
						MSLog.d("GameDetailActivity",
								"contentids-- " + i + "---" + contentids[i]);
					}

					// Both arrays are required and read in parallel by index; when this game's id
					// is found its progress, "下载中" and the pause button are shown and the loop
					// stops, otherwise every entry it passes sets "等待中..." (waiting).
					if (contentids != null && progresses != null && contentids.length > 0) {

						for (int i = 0; i < contentids.length; i++) {
							if (contentids[i] == gameInfo.getAdvert_id()) {
								// 更新信息
								myDownloadProgressBar
										.setProgress((int) progresses[i]);

								MSLog.d("GameDetailActivity", "now = "+ progresses[i]* size / 100);
								
								gamedetail_rate.setText(String.valueOf(MSNormalUtil
										.b2m(progresses[i] * size / 100, 2))
										+ "MB/"+softsize +"MB");
								
								gameStatus.setText("下载中");
								
								pauseBtnLayout.setVisibility(View.VISIBLE);
								downBtnLayout.setVisibility(View.GONE);
								installBtnLayout.setVisibility(View.GONE);
								
								MSLog.e("GameDetailActivity", "------");
								break;
							} else {
								gameStatus.setText("等待中...");
							}
						}
					}
				}

			}
		}

		public void updateDownloadProgress(int contentId, double progress) {
		}

		public void updateDownloadStatus(int contentId, int status) {
		}
	}

	// Created as a field while the activity is constructed on the main thread, so these messages
	// run on the UI thread even when posted by the worker threads.
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Appends the staged page and moves the offset: 10 shown plus 10 new makes begin
				// 20; then fetching is allowed again and the list refreshes.
				allComments.addAll(comments);
				begin = allComments.size();
				isFinish = true;
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// Sent by GetBind after a passed code check; starts or resumes the download like
				// onClick, prompting on a non-Wi-Fi network, then shows the pause button and
				// clears isMoney.
				String nettype = MSNormalUtil.getNetTypeSimple(GameDetailActivity.this);
				if (!nettype.equals("WIFI")) {
					new android.app.AlertDialog.Builder(GameDetailActivity.this)
							.setIcon(R.drawable.icon)
							.setMessage("您正在使用" + nettype + "网络，请注意手机套餐和流量。")
							.setPositiveButton("继续",
									new DialogInterface.OnClickListener() {

										@SuppressWarnings("deprecation")
										public void onClick(
												DialogInterface dialog,
												int which) {
											boolean exists = mDBManager
													.isExistGameDownload(gameInfo
															.getAdvert_id());
											if (exists) {
												commandopreate(
														19,
														gameInfo.getAdvert_id());
												MSLog.d("GameDetailActivity", "continue   1   !");
												MSLog.d("GameDetailActivity", "gameInfo.getAdvert_id() = "+gameInfo.getAdvert_id());
											} else {
												down();
												MSLog.d("GameDetailActivity", "continue   2  !");
											}

										}
									}).setNegativeButton("暂不使用", null).show();
				} else {
					boolean exists = mDBManager.isExistGameDownload(gameInfo
							.getAdvert_id());
					if (exists) {
						commandopreate(19,
								gameInfo.getAdvert_id());
					} else {
						down();
					}
				}
				pauseBtnLayout.setVisibility(View.VISIBLE);
				downBtnLayout.setVisibility(View.GONE);
				installBtnLayout.setVisibility(View.GONE);
				mOpenBtnLayout.setVisibility(View.GONE);
				isMoney = false;
				break;
			// Sent by getMessageWorkerThread once it has a transaction id.
			case 6://验证码短信 发送过程中
				MSNormalUtil.displayToast(GameDetailActivity.this, "验证码已发送请耐心等待");
				break;
			case 7://验证码发送失败
				MSNormalUtil.displayToast(GameDetailActivity.this, "获取验证码失败");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 获取验证码
	 */
	private class getMessageWorkerThread extends Thread {
		/**
		 * Requests an SMS code for the phone number and commodity id from SendMessageWorker under
		 * the configured url setting, falling back to the default base.
		 */
		private String telN;
		private String commodityId;

		public getMessageWorkerThread(String telN, String commodityId) {
			this.telN = telN;
			this.commodityId = commodityId;
		}

		public void run() {
			// Stops without a request when no API base url is cached, even though this url comes
			// from another setting.
			if (MSNetCache.getApi_base_url() == null) {
				return;
			}
			String url = new StringBuilder(MSUriUtil.replaceUri(MSConfigInfo.getSetting(GameDetailActivity.this, "migu_url", "http://api.example/migu") + "/SendMessageWorker", GameDetailActivity.this)).toString();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			params.add(new BasicNameValuePair("mobile", telN));
			params.add(new BasicNameValuePair("commodityId", commodityId));
			params.add(new BasicNameValuePair("debug", "jmx"));
			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
			MSLog.e("GameDetailActivity", "游戏短信计费url：" + url);
			MSXNet mMSNet = new MSXNet(GameDetailActivity.this, url);
			mMSNet.setHttpMethod("GET");
			int i = 0;
			// Same reply handling as the download loop, but the counted codes allow up to three
			// attempts before giving up.
			while (i < 3) {
				mMSNet.doConnect();
				int responsecode = mMSNet.getResponseCode();
				try {
					if (responsecode == 200) {
						String result = mMSNet.getHttpEntityContent();
						if (result != null) {
							// An empty body ends the thread silently; "error" posts 7; any other
							// body is kept as transationId and posts 6.
							if (result.toString() == null || result.toString().length() <= 0) {
								return;
							} else {
								if ("error".equals(result)) {
									MSLog.e("下载游戏验证码发送失败--", "返回结果=" + result);
									// display接口验证不通过
									handler.sendEmptyMessage(7);
								} else {
									MSLog.e("下载游戏验证码已经发送--", "返回结果=" + result);
									transationId = result;
									// display提示已发送
									handler.sendEmptyMessage(6);
								}
								return;
							}
						}
						break;
					} else if (responsecode == 302) {
						mMSNet.setUrl(mMSNet.getLocationUrl());
						continue;
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						i++;
						continue;
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * 验证下载游戏的验证码
	 */
	private class GetBind extends Thread {

		/**
		 * These fields hold the values captured when doAction ran, including transationId from the
		 * earlier code request.
		 */
		private String telN,vercode,transationId;
		public GetBind(String telN, String vercode, String transationId) {
			this.telN = telN;
			this.vercode = vercode;
			this.transationId = transationId;
		}

		public void run() {
			if (MSNetCache.getApi_base_url() == null) {
				return;
			}
			String url = MSUriUtil.replaceUri(MSConfigInfo.getSetting(GameDetailActivity.this, "migu_url", "http://api.example/migu") + "/ValidateMessage", GameDetailActivity.this);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("mobile", telN));
			params.add(new BasicNameValuePair("vercode", vercode));
			params.add(new BasicNameValuePair("transationId", transationId));
			params.add(new BasicNameValuePair("debug", "jmx"));
			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
			MSLog.e("GameDetailActivity", "游戏短信验证url：" + url);
			MSXNet mMSNet = new MSXNet(GameDetailActivity.this, url);
			mMSNet.setHttpMethod("GET");
			int i = 0;
			// Up to three attempts for the counted codes; a 200 reply of "error" posts 8, any
			// other non-null reply posts 2, which starts the download.
			while (i < 3) {
				mMSNet.doConnect();
				int responsecode = mMSNet.getResponseCode();
				try {
					if (responsecode == 200) {
						String result = mMSNet.getHttpEntityContent();
						if (result != null) {
							if ("error".equals(result)) {
								MSLog.e("游戏下载验证失败---", "返回状态=" + result);
								// display接口验证不通过
								handler.sendEmptyMessage(8);
							} else {
								MSLog.e("游戏下载验证成功---", "返回状态=" + result);
								// display接口验证通过
								handler.sendEmptyMessage(2);
							}
						}
						break;
					} else if (responsecode == 302) {
						mMSNet.setUrl(mMSNet.getLocationUrl());
						continue;
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						i++;
						continue;
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
	
	// Fetches one comment page at offset begin: it clears isFinish, waits 500 ms, and on an "ok"
	// reply stores total, replaces the staged list and posts 1 so the merge happens on the UI
	// thread.
	private class GetGameCommentThread extends Thread{
		@Override
		public void run() {
			isFinish = false;
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MSLog.e("GameDetailActivity", "请求游戏评论列表");
			// Without a cached API base url the thread ends and isFinish stays false.
			if (MSNetCache.getApi_base_url() == null) {
				return;
			}
			String url = new StringBuilder(MSUriUtil.replaceUri(MSNetCache.getApi_base_url()+"/advertCommentList", GameDetailActivity.this)).toString();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			params.add(new BasicNameValuePair("advert_id", String.valueOf(gameInfo.getAdvert_id())));
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
			MSLog.d("GameDetailActivity", "请求游戏评论列表url：" + url);
			MSXNet mMSNet = new MSXNet(GameDetailActivity.this, url);
			mMSNet.setHttpMethod("GET");
			int i = 0;
			// Single attempt apart from unbounded redirects: any counted error code ends the loop,
			// as in http2viewComic.
			while (i < 1) {
				mMSNet.doConnect();
				int responsecode = mMSNet.getResponseCode();
				try {
					if (responsecode == 200) {
						String result = mMSNet.getHttpEntityContent();
						GameCommentProtocol gameCommentProtocol = new GameCommentProtocol(result);
						gameCommentProtocol.parse();
						if ("ok".equals(gameCommentProtocol.getStatus())) {
							List<GameComment> items = gameCommentProtocol
									.getComments();
							total = gameCommentProtocol.getTotal();
							MSLog.d("GameDetailActivity", "请求游戏评论列表total："+total);
							comments.clear();
							comments.addAll(items);
							handler.sendEmptyMessage(1);
						}
						break;
					} else if (responsecode == 302) {
						mMSNet.setUrl(mMSNet.getLocationUrl());
						continue;
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						i++;
						continue;
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// 从推送进入且主页未启动时，先打开主页
		if (isPush && mglMainActivity.Instance == null) {
			// Same rule as the back button: open the main screen first when arriving from a push
			// with no main screen alive.
			Intent mainIntent = new Intent(GameDetailActivity.this,
					mglMainActivity.class);
			startActivity(mainIntent);
		}
		finish();
		super.onBackPressed();
	}
	
}

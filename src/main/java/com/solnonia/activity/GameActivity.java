/*
 * Shows a two-column game list under an optional banner carousel, fetching each page on a
 * background thread and applying results on the main thread. GetGameThread builds a GET request
 * carrying device and screen details plus the current offset, parses the reply into gameInfos and
 * posts message 1 on success or 2 on failure. The handler appends that page to allGameInfos, the
 * same list GameListAdapter renders, moves the offset forward, rebuilds the banner and switches
 * the loading, retry and list views. The retry button resets the offset and list before fetching
 * again.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetInfo;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.GameListProtocol;
import com.PRIRINO.View.banner.BannerAdapter;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.View.banner.BannerView;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameActivity extends MSBaseActivity {

	/**
	 * Log tag used by most MSLog calls in this class.
	 */
	private static final String LOGTAG = "GameFragment";
	private Context mContext;
	/**
	 * Holds only the latest page from GetGameThread; the handler copies it into allGameInfos.
	 */
	private List<GameInfo> gameInfos;
	private List<BannerData> bannerDatas;
	/**
	 * Total count read from the reply's getTotal; not read again in this class.
	 */
	private int total = 0;
	/**
	 * Offset sent as the "begin" parameter; equals allGameInfos.size() after each successful page
	 * and is reset to 0 on retry.
	 */
	private int begin = 0;
	/**
	 * Base banner size of 720 by 300; sent as w and h, used to scale the banner height and passed
	 * to BannerAdapter.
	 */
	private int width = 720;
	private int height = 300;
	private BannerView mBannerView;
	private BannerAdapter bannerAdapter;
	private LinearLayout.LayoutParams params;
	/**
	 * Set at the end of onCreate; message 100 shows the offline state only once this is true.
	 */
	private boolean isOnCreateFiniah;
	private DBManager dbManager;

	private LinearLayout backLayout;
	private RelativeLayout titleLayout;
	private LinearLayout mGameLayout;
	/**
	 * Night-mode flag read from CommonCache in onResume and reused when item names are themed.
	 */
	private boolean is_night = false;
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	private ProgressBar progressbar;
	private TextView progressTextView;
	private ListView gameList;
	private GameListAdapter gameListAdapter;
	private LinearLayout mBannerLayout;
	/**
	 * Shared with GameListAdapter by reference, so appending here and notifying is what updates
	 * the grid.
	 */
	private List<GameInfo> allGameInfos;
	private ViewPager pager;
	private GridAdapter<BaseAdapter> gridAdapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Reapplies the day or night theme on every resume, so a theme changed on another screen shows
	 * when the user comes back.
	 */
	@Override
	public void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mGameLayout);
		MSNormalUtil.themeModel(this, is_night, progressTextView);
		MSNormalUtil.themeModel(this, is_night, refrashtxt);
		MSNormalUtil.themeModel(this, is_night, titleLayout);
		super.onResume();

	}

	/**
	 * Registers the screen with CloseActivity, builds the list with its header and footer, puts
	 * the screen into its loading state and starts the first fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CloseActivity.add(this);
		width = 720;
		height = 300;
		this.setContentView(R.layout.gamefragment);
		backLayout = (LinearLayout) findViewById(R.id.game_back);
		titleLayout = (RelativeLayout) findViewById(R.id.game_titlebar);
		backLayout.setOnClickListener(this);
		pager = new ViewPager(mContext);
		View hearder = LayoutInflater.from(mContext).inflate(
				R.layout.gamelist_header, null);
		final View footer = LayoutInflater.from(mContext).inflate(
				R.layout.footerview, null);
		mBannerLayout = (LinearLayout) hearder
				.findViewById(R.id.gamefragment_top);
		dbManager = new DBManager(mContext);
		mGameLayout = (LinearLayout) findViewById(R.id.game_layout);
		bannerDatas = new ArrayList<BannerData>();
		gameInfos = new ArrayList<GameInfo>();
		allGameInfos = new ArrayList<GameInfo>();
		// Keeps the 720:300 ratio at full screen width; multiplying before the integer division
		// keeps precision, e.g. a 1080 px wide screen gives 300 * 1080 / 720 = 450.
		int h = height * MSNormalUtil.getScreenWidth(mContext) / width;
		params = new LinearLayout.LayoutParams(
				MSNormalUtil.getScreenWidth(mContext), h);
		gameList = (ListView) findViewById(R.id.game_gv_gamelist);
		gameList.addHeaderView(hearder);
		gameList.addFooterView(footer);

		// The grid adapter wraps the list adapter and lays its items out two per row.
		gameListAdapter = new GameListAdapter(mContext, allGameInfos);
		gridAdapter = new GridAdapter<BaseAdapter>(mContext, gameListAdapter);
		gridAdapter.setNumColumns(2);
		gameList.setAdapter(gridAdapter);
		refrashlayout = (LinearLayout) findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) findViewById(R.id.refrashtxt);
		refrashbtn = (Button) findViewById(R.id.refrashbtn);
		// 重新加载按钮事件
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts paging from the first item so the reloaded list does not repeat or skip
				// entries.
				begin = 0;
				allGameInfos.clear();
				// progressbar and progressTextView are found after this listener is set, but
				// clicks only arrive after onCreate has finished, so both are assigned by then.
				if (MSNetUtil.CheckNet(mContext)) {
					// With no API base URL known yet, Get1NetStartThread is started with the
					// handler instead of fetching games directly.
					if (MSNetCache.getApi_base_url() != null)
						new GetGameThread().start();
					else
						new Get1NetStartThread(mContext, handler).start();
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					progressbar.setVisibility(View.VISIBLE);
					progressTextView.setVisibility(View.VISIBLE);
					gameList.setVisibility(View.GONE);

				} else {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					gameList.setVisibility(View.GONE);
				}
			}
		});

		// Looked up before the visibility calls below, which would otherwise act on null fields.
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		progressTextView = (TextView) findViewById(R.id.progressbar_text);
		// 初始化游戏数据
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressTextView.setVisibility(View.VISIBLE);
		gameList.setVisibility(View.GONE);
		// The thread waits 500 ms before requesting, and the loading views stay up until the
		// handler gets message 1 or 2.
		new GetGameThread().start();
		isOnCreateFiniah = true;

		// Runs the offline check on the main thread; if there is no network, the retry controls
		// replace the loading state.
		handler.sendEmptyMessage(100);
	}

	/**
	 * Ends the "MainScreen" page timing in the analytics agent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MSLog.d(LOGTAG, "--onPause--");
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * Removes the screen from CloseActivity, matching the add in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	// 返回键事件
	@Override
	public void onClick(View v) {
		// Only the back area is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.game_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	// 获取游戏列表
	private class GetGameThread extends Thread {
		/**
		 * Runs off the main thread and touches views only by posting handler messages 1 or 2.
		 */
		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// With no network it posts 2 at once; with a network but no base URL it posts nothing.
			if (MSNetUtil.CheckNet(mContext)) {
				if (MSNetCache.getApi_base_url() != null) {
					// The endpoint is appended to the cached base URL and then passed through
					// MSUriUtil.replaceUri.
					String url = MSNetCache.getApi_base_url() + "/getAdvertList";
					url = MSUriUtil.replaceUri(url, mContext);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ver", "3.0.0"));
					params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
					// Paging offset, e.g. 0 on the first load and 20 after a first page of 20
					// games.
					params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
					params.add(new BasicNameValuePair("bundle", "com.BradaLio"));
					params.add(new BasicNameValuePair("bver", MSConfigInfo.getSoftversion()));
					params.add(new BasicNameValuePair("platform", "android"));
					MSLog.e("liebaoliebao", "osv == " + android.os.Build.VERSION.RELEASE);
					params.add(new BasicNameValuePair("osv", android.os.Build.VERSION.RELEASE));
					MSLog.e("liebaoliebao", "w == " + width);
					MSLog.e("liebaoliebao", "h == " + height);
					params.add(new BasicNameValuePair("w", String.valueOf(width)));
					params.add(new BasicNameValuePair("h", String.valueOf(height)));
					// Sent as screen height first, then width, e.g. "1920*1080".
					String resolution = MSNormalUtil.getScreenHeight(mContext) + "*" + MSNormalUtil.getScreenWidth(mContext);
					MSLog.e("liebaoliebao", "resolution == " + resolution);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					float density = dm.density;
					MSLog.e("liebaoliebao", "dip == " + density);
					params.add(new BasicNameValuePair("resolution", resolution));
					params.add(new BasicNameValuePair("dip", String.valueOf(density)));
					// Short time zone name without daylight time, taken from the device default.
					MSLog.e("liebaoliebao", "tzone == " + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
					params.add(new BasicNameValuePair("tzone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
					// Fields with no value on this platform are still sent, as empty strings.
					params.add(new BasicNameValuePair("idfa", ""));
					params.add(new BasicNameValuePair("md5idfa", ""));
					MSLog.e("liebaoliebao", "aid == " + MSNormalUtil.getDeviceId(mContext));
					params.add(new BasicNameValuePair("aid", MSNormalUtil.getDeviceId(mContext)));
					MSLog.e("liebaoliebao", "md5aid == " + MD5.getMD5ofStr(MSNormalUtil.getDeviceId(mContext)));
					params.add(new BasicNameValuePair("md5aid", MD5.getMD5ofStr(MSNormalUtil.getDeviceId(mContext))));
					params.add(new BasicNameValuePair("gaid", ""));
					MSLog.e("liebaoliebao", "client_ip == " + MSNormalUtil.getIP());
					params.add(new BasicNameValuePair("client_ip", ""));
					MSLog.e("liebaoliebao",
							"mac == " + MSNormalUtil.getLocalMacAddress(mContext));
					params.add(new BasicNameValuePair("mac", MSNormalUtil.getLocalMacAddress(mContext)));
					params.add(new BasicNameValuePair("idfv", ""));
					// The subscriber ID may be null, e.g. with no SIM card, so imsi, mcc and mnc
					// fall back to empty strings.
					TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
					String IMSI = tm.getSubscriberId();
					MSLog.e("liebaoliebao", "imei == " + tm.getDeviceId());
					MSLog.e("liebaoliebao", "imsi == " + IMSI);
					MSLog.e("liebaoliebao", "nt == " + MSNormalUtil.getNetTypeSimple(mContext));
					params.add(new BasicNameValuePair("imei", tm.getDeviceId()));
					if (IMSI != null){
						params.add(new BasicNameValuePair("imsi", IMSI));
					} else {
						params.add(new BasicNameValuePair("imsi", ""));
					}
					params.add(new BasicNameValuePair("nt", MSNormalUtil.getNetTypeSimple(mContext)));
					MSLog.e("liebaoliebao", "dt设备类型是否是pad == " + MSNormalUtil.isPad(mContext));
					if (MSNormalUtil.isPad(mContext)) {
						params.add(new BasicNameValuePair("dt", "pad"));
					} else {
						params.add(new BasicNameValuePair("dt", "phone"));
					}
					MSLog.e("liebaoliebao", "model == " + android.os.Build.MODEL);
					MSLog.e("liebaoliebao", "brand == " + android.os.Build.BRAND);
					params.add(new BasicNameValuePair("model", android.os.Build.MODEL));
					params.add(new BasicNameValuePair("brand", android.os.Build.BRAND));
					// MCC is the first three IMSI digits and MNC the next two, e.g. an IMSI of
					// "123456789012345" gives mcc "123" and mnc "45".
					String MCC = "";
					String MNC = "";
					if (IMSI != null) {
						MCC = IMSI.substring(0, 3); 
						MNC = IMSI.substring(3, 5);
					}
					MSLog.e("liebaoliebao", "MCC == " + MCC);
					MSLog.e("liebaoliebao", "MNC == " + MNC);
					MSLog.e("liebaoliebao", "client_ua == " + MSNetInfo.getUseragent());
					params.add(new BasicNameValuePair("mnc", MNC));
					params.add(new BasicNameValuePair("mcc", MCC));
					params.add(new BasicNameValuePair("client_ua", MSNetInfo.getUseragent()));
					// Combines the base URL and every parameter above, encoded as UTF-8, into the
					// final request URL.
					url = MSNormalUtil.getVerifyUrl(url,
							params, "UTF-8");
					MSLog.e(LOGTAG, "请求游戏url：" + url);
					MSXNet net = new MSXNet(mContext, url);
					net.setHttpMethod("GET");
					// With a limit of one, a network-error code ends the loop after one attempt,
					// while a 302 does not count, so redirects are followed until another code
					// arrives.
					int retrytime = 0;
					while (retrytime < 1) {
						net.doConnect();
						int responsecode = net.getResponseCode();
						// A 200 reply always ends the loop, whether or not it parses or reports
						// "ok".
						if (responsecode == 200) {
							try {
								String result = net.getHttpEntityContent();
								GameListProtocol gameListProtocol = new GameListProtocol(
										result);
								gameListProtocol.parse();
								MSLog.e(LOGTAG, "请求游戏：" + result);

								// Only an "ok" status updates the lists and posts 1; any other
								// status posts nothing and the loading views stay visible.
								if ((result != null)
										&& ("ok".equals(gameListProtocol
												.getStatus()))) {
									// Cleared even when the page is empty, so the handler then
									// appends nothing.
									gameInfos.clear();
									List<GameInfo> gameList = gameListProtocol
											.getGameList();
									// total is updated only when the page holds games.
									if (gameList != null && gameList.size() > 0) {
										gameInfos.addAll(gameListProtocol
												.getGameList());
										total = gameListProtocol.getTotal();
										MSLog.e(LOGTAG, "请求游戏：total = "
												+ total);
									}

									// Stores the server's current time for this user, updating an
									// existing record or, if none exists, calling clearSyncTime
									// before inserting a new one.
									if (dbManager.isExistSyncTime(MSNetCache
											.getUser_id())) {
										dbManager.updateSyncGameTime(
												gameListProtocol
														.getCurrent_time(),
												MSNetCache.getUser_id());
									} else {
										dbManager.clearSyncTime();
										dbManager.insertSyncGameTime(
												gameListProtocol
														.getCurrent_time(),
												MSNetCache.getUser_id());
									}

									handler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
							// Leaves the retry loop after a 200 reply, whatever the parse outcome.
							break;
						} else if (responsecode == 302) {
							// 跟随重定向，不计入重试次数
							net.setUrl(net.getLocationUrl());
						} else if (responsecode == -1
								|| responsecode == -3
								|| responsecode == -4
								|| responsecode == 999) {
							// Network-error codes count as a failed attempt; the loop then ends
							// without posting a message.
							retrytime++;
						} else {
							// Any other status code ends the loop without a message.
							break;
						}
					}
				}
			} else {
				// No network: the handler shows the retry controls.
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Created on the main thread with the activity, so every case below may touch views; 1 applies
	 * a loaded page, 2 shows the retry state, 100 checks for offline at startup and 99 starts a
	 * fetch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Appends rather than replaces, so later pages are added below earlier ones.
				allGameInfos.addAll(gameInfos);
				// The next request starts after the last loaded item, e.g. two pages of 20 make
				// begin 40.
				begin = allGameInfos.size();
				MSLog.d(LOGTAG, "allGameInfos.size() = " + allGameInfos.size());
				// Both adapters are notified because the grid adapter wraps the list adapter and
				// must recount its rows.
				gameListAdapter.notifyDataSetChanged();
				gridAdapter.notifyDataSetChanged();
				// The banner list is refilled from CommonCache each time a page arrives; with no
				// cached banners the banner area is hidden.
				bannerDatas.clear();
				if (CommonCache.getGameBanners() != null
						&& CommonCache.getGameBanners().size() > 0) {
					bannerDatas.addAll(CommonCache.getGameBanners());
					// bannerDatas is the list given to BannerAdapter, so the click handler can
					// read items by the same index from either.
					bannerAdapter = new BannerAdapter(mContext,
							R.drawable.unfatch, bannerDatas, width, height);
					mBannerView = new BannerView(mContext, pager,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// Banners come from the pager's BannerAdapter; any other
									// parent or adapter is ignored.
									if (parent != null) {
										Adapter adapter = parent.getAdapter();
										if (adapter != null
												&& adapter instanceof BannerAdapter) {
											int realsize = ((BannerAdapter) adapter)
													.getRealSize();

											if (realsize > 0) {
												// The pager position can run past the real count, so
												// it is wrapped, e.g. position 7 with 3 banners
												// selects banner 1.
												int p = position % realsize;
												Object data = ((BannerAdapter) adapter)
														.getItem(p);

												if (data != null
														&& data instanceof BannerData) {

													// The type decides the target and how about_info is
													// cast. Type 1 holds an OpusInfo: open types 0 and 2
													// open the detail screen, and open type 1 sends
													// its open_url as the URL. Types 2 and 3 treat
													// about_info as a URL. Type 4 opens a topic with
													// from = 1, type 5 a game detail, type 6 the lottery
													// and type 7 the ticket list. Any other type only
													// records the analytics events.
													final int type = bannerDatas
															.get(p).getAction()
															.getType();
													/** 添加统计数据 */

													HashMap<String, String> clickadmap = new HashMap<String, String>();

													// The event key carries the banner type, e.g.
													// "click5" for a game detail banner, and is sent to
													// both analytics agents.
													clickadmap.put("click"
															+ type, "点击");
													MobclickAgent.onEvent(
															mContext,
															"game_banner",
															clickadmap);
													TCAgent.onEvent(
															mContext,
															"game_banner",
															"click"
																	+ type);

													// Each branch casts about_info to the type its
													// banner type implies, so a banner whose data does
													// not match its type throws ClassCastException here.
													if (type == 1) {
														OpusInfo opusInfo = (OpusInfo) bannerDatas
																.get(p)
																.getAction()
																.getAbout_info();
														if (opusInfo
																.getOpen_type() == 0
																|| opusInfo
																		.getOpen_type() == 2) {
															Intent intent = new Intent(
																	mContext,
																	mglCartoonDetailActivity.class);
															intent.putExtra(
																	"data",
																	(OpusInfo) bannerDatas
																			.get(p)
																			.getAction()
																			.getAbout_info());
															startActivity(intent);

														} else if (opusInfo
																.getOpen_type() == 1) {
															Intent intent = new Intent(
																	mContext,
																	BrowserActivity.class);
															intent.putExtra(
																	"name",
																	bannerDatas
																			.get(p)
																			.getName());
															intent.putExtra(
																	"loadUrl",
																	opusInfo.getOpen_url());
															startActivity(intent);

														}
													} else if (type == 2) {
														Intent intent = new Intent(
																mContext,
																BrowserActivity.class);
														intent.putExtra(
																"name",
																bannerDatas
																		.get(p)
																		.getName());
														intent.putExtra(
																"loadUrl",
																(String) bannerDatas
																		.get(p)
																		.getAction()
																		.getAbout_info());
														startActivity(intent);

													} else if (type == 3) {

														Intent intent = new Intent(
																mContext,
																BrowserActivity.class);
														intent.putExtra(
																"name",
																bannerDatas
																		.get(p)
																		.getName());
														intent.putExtra(
																"loadUrl",
																(String) bannerDatas
																		.get(p)
																		.getAction()
																		.getAbout_info());
														startActivity(intent);

													} else if (type == 4) {
														Intent intent = new Intent(
																mContext,
																TopicActivity.class);
														intent.putExtra(
																"data",
																(SubjectInfo) bannerDatas
																		.get(p)
																		.getAction()
																		.getAbout_info());
														intent.putExtra(
																"from", 1);
														startActivity(intent);

													} else if (type == 5) {
														Intent intent = new Intent(
																mContext,
																GameDetailActivity.class);
														intent.putExtra(
																"data",
																(GameInfo) bannerDatas
																		.get(p)
																		.getAction()
																		.getAbout_info());
														startActivity(intent);

													} else if (type == 6) {// 抽奖
														Intent intent = new Intent(
																mContext,
																LotteryACtivity.class);
														startActivity(intent);
													} else if (type == 7) {// 兑换券
														Intent intent = new Intent(
																mContext,
																TicketListActivity.class);
														startActivity(intent);
													}
												}

											}
										}
									}
								}
							}, bannerAdapter);

					// Adds the new banner view with the full-width, ratio-scaled size computed in
					// onCreate.
					mBannerLayout.addView(mBannerView, params);
					mBannerLayout.setVisibility(View.VISIBLE);
				} else {
					mBannerLayout.setVisibility(View.GONE);
				}

				// Loading succeeded, so the loading and retry views are hidden and the list shown.
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				progressTextView.setVisibility(View.GONE);
				gameList.setVisibility(View.VISIBLE);

				break;
			// Failure state: hides the list and progress, and shows the message with the retry
			// button.
			case 2:
				refrashlayout.setVisibility(View.VISIBLE);
				refrashtxt.setVisibility(View.VISIBLE);
				refrashbtn.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				progressTextView.setVisibility(View.GONE);
				gameList.setVisibility(View.GONE);
				break;
			case 100:
				// Only acts when there is no network; with a network the loading state stays until
				// GetGameThread reports.
				if (!(MSNetUtil.CheckNet(mContext)) && isOnCreateFiniah) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					gameList.setVisibility(View.GONE);
				}
				break;
			// Starts a game fetch in response to a message posted from elsewhere.
			case 99:
				new GetGameThread().start();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 游戏列表适配器
	 */
	private class GameListAdapter extends BaseAdapter {
		/**
		 * The adapter keeps its own references; gameInfos here is the activity's allGameInfos
		 * list.
		 */
		private Context context;
		private List<GameInfo> gameInfos;
		private LayoutInflater inflater; // 视图容器
		/**
		 * Icon size shared by every cell, computed once in the constructor.
		 */
		Point newpoint = null;

		public GameListAdapter(Context context, List<GameInfo> gameInfos) {
			this.context = context;
			this.gameInfos = gameInfos;
			inflater = LayoutInflater.from(context);
			// Derives the cell size from a 341 by 217 base, three horizontal margins and two
			// columns.
			newpoint = MSNormalUtil.getNewSize(
					context,
					341,
					217,
					(int) context.getResources().getDimension(R.dimen.horizontal_margin) * 3,
					2);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return gameInfos != null ? gameInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the GameInfo; the game is read from the list by index
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder and rebinds the touch listener and data on every
		 * call, since a reused row may now show a different game.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Only newly inflated rows get an icon ImageView, so a recycled row never gets a
			// second one.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.game_item, null);
				LinearLayout IconLayout = (LinearLayout) convertView
						.findViewById(R.id.game_item_imgLayout);
				viewHolder.icon = new ImageView(context);
				viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						newpoint.x, newpoint.y);
				IconLayout.addView(viewHolder.icon, params);
				viewHolder.icon.setImageResource(R.drawable.fatch);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.game_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 设置图片点击变化
			viewHolder.icon
					.setOnTouchListener(new ChangeColorTouchListener(gameInfos.get(position)));

			setData(viewHolder, gameInfos.get(position));
			return convertView;
		}

		/**
		 * 加载渲染数据
		 */
		private void setData(ViewHolder holder, GameInfo item) {
			// 显示图片，name等等
			String imageURL = null;
			// A null item keeps the old name and falls through to the placeholder branch.
			if (item != null) {
				imageURL = item.getList_pic();
				String name = item.getAdvert_name();
				holder.name.setText(name);
				MSNormalUtil.themeModel((Activity) mContext, is_night,
						holder.name);
			}
			// With no image URL, the pending load is cancelled so an earlier request cannot later
			// fill this reused icon, and a placeholder background is set.
			if (imageURL != null) {
				imageLoader.displayImage(imageURL, holder.icon,
						MyApplication.getOptions());
			} else {
				imageLoader.cancelDisplayTask(holder.icon);
				holder.icon.setImageDrawable(null);
				holder.icon.setBackgroundResource(R.drawable.unfatch);
			}

			// Each bound row also notifies the adapter.
			notifyDataSetChanged();
		}

		// 图片点击变化监听
		private class ChangeColorTouchListener implements View.OnTouchListener {
			/**
			 * The game this icon opens; set per row in getView.
			 */
			GameInfo gameInfos;

			public ChangeColorTouchListener(GameInfo gameInfos) {
				this.gameInfos = gameInfos;
			}

			/**
			 * Darkens the icon while pressed or dragged and restores it on release or cancel; only
			 * a release opens the game detail screen.
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					MSNormalUtil.changeLight((ImageView) v, -50);
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					MSNormalUtil.changeLight((ImageView) v, 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(mContext,
							GameDetailActivity.class);
					intent.putExtra("data", gameInfos);
					startActivity(intent);
				}
				// Every touch event is consumed, so the icon handles taps here and not through
				// click listeners.
				return true;
			}
		}
	}

	/**
	 * Caches the icon and name views of a row so that recycled rows skip the view lookups.
	 */
	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

}

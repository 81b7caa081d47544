/*
 * Shows a two-column grid of games, fetched page by page from the server, with an optional banner
 * carousel above it and a status panel that switches between loading, retry and the list. A
 * background GetGameThread fetches and parses one page into gameInfos, then posts a message to the
 * handler. On the UI thread, message 1 appends that page to allGameInfos, which the adapters read,
 * and advances begin. Messages 2 and 100 show the retry panel, and 99 starts a fetch. Becoming
 * visible starts a fetch only while isRequest and isLoading are both false, and a receiver
 * registered in onCreateView and removed in onDestroyView reapplies the day or night theme.
 */
package com.PRIRINO.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.BrowserActivity;
import com.solnonia.activity.GameDetailActivity;
import com.solnonia.activity.LotteryACtivity;
import com.solnonia.activity.TicketListActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns off the lint check that flags fragments with argument-taking constructors, which the
 * two-argument constructor below is.
 */
@SuppressLint("ValidFragment")
public class GameFragment extends MSBaseFragment {

	private static final String LOGTAG = "GameFragment";

	/**
	 * 上下文
	 */
	private Context mContext;

	private LinearLayout mGameLayout;
	/**
	 * Lives in the list header view; the banner carousel is added to it when message 1 finds
	 * cached banners.
	 */
	private LinearLayout mBannerLayout;
	private BannerView mBannerView;
	private BannerAdapter bannerAdapter;
	private List<BannerData> bannerDatas;
	/**
	 * Everything shown so far, across all loaded pages; the list adapter holds this same list
	 * object, so appending to it and notifying updates the grid.
	 */
	private List<GameInfo> allGameInfos;
	/**
	 * Only the most recent page: the worker thread fills it, and message 1 on the UI thread copies
	 * it into allGameInfos.
	 */
	private List<GameInfo> gameInfos;
	/**
	 * Banner size worked out once in onCreateView from the screen width, then reused each time a
	 * BannerView is added.
	 */
	private LinearLayout.LayoutParams params;

	private ListView gameList;
	private GameListAdapter gameListAdapter;
	// 网格适配器
	private GridAdapter<BaseAdapter> gridAdapter;

	private RelativeLayout game_titlebar;
	private boolean is_night = false;

	private DBManager dbManager;
	/**
	 * Set from the response's total and logged; nothing else in this class reads it.
	 */
	private int total = 0;
	/**
	 * Offset sent as the "begin" request parameter. After each successful page it equals
	 * allGameInfos.size(), and it goes back to 0 on retry and in onDestroyView.
	 */
	private int begin = 0;
	/**
	 * Reference banner size of 720 by 300; only the ratio is used to scale the banner to the
	 * screen.
	 */
	private int width = 720;
	private int height = 300;

	// 是否初始化完毕
	private boolean isOnCreateFiniah;
	/**
	 * Becomes true once a page has been delivered, which stops setUserVisibleHint from fetching
	 * again until onDestroyView clears it.
	 */
	private boolean isRequest;
	/**
	 * Marks a fetch in flight so repeated visibility callbacks don't start a second thread;
	 * message 1 or 2 clears it.
	 */
	private boolean isLoading;
	private MyBroadcastReceiver receiver;
	/**
	 * Passed to BannerView when the carousel is built.
	 */
	private ViewPager pager;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public GameFragment() {
		super();
	}

	/**
	 * mContext set here is replaced by the attached activity in onAttach.
	 */
	public GameFragment(Context context, ViewPager pager) {
		super();
		this.mContext = context;
		this.pager = pager;
		width = 720;
		height = 300;
	}

	@Override
	public void onResume() {
		// Re-reads the night flag on every resume, so theme changes made while the fragment was
		// away are applied. This uses views from onCreateView.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, mGameLayout);
		MSNormalUtil.themeModel(getActivity(), is_night, progressTextView);
		MSNormalUtil.themeModel(getActivity(), is_night, refrashtxt);
		game_titlebar.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MSLog.e(LOGTAG, "onCreateView");
		View ContextView = inflater
				.inflate(R.layout.gamefragment, container, false);
		View hearder = LayoutInflater.from(mContext).inflate(
				R.layout.gamelist_header, null);
		View footer = LayoutInflater.from(mContext).inflate(R.layout.footerview,
				null);
		mBannerLayout = (LinearLayout) hearder
				.findViewById(R.id.gamefragment_top);
		dbManager = new DBManager(mContext);
		mGameLayout = (LinearLayout) ContextView.findViewById(R.id.game_layout);
		game_titlebar = (RelativeLayout) ContextView
				.findViewById(R.id.game_titlebar);
		bannerDatas = new ArrayList<BannerData>();
		gameInfos = new ArrayList<GameInfo>();
		allGameInfos = new ArrayList<GameInfo>();

		// banner按屏幕宽度等比缩放
		int viewWidth = MSNormalUtil.getScreenWidth(mContext);
		// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 300
		// * 1080 / 720 = 450 pixels high.
		int viewHeight = height * viewWidth / width;
		params = new LinearLayout.LayoutParams(viewWidth, viewHeight);
		gameList = (ListView) ContextView.findViewById(R.id.game_gv_gamelist);
		// Header and footer are added before setAdapter, as older ListView versions require.
		gameList.addHeaderView(hearder);
		gameList.addFooterView(footer);
		gameListAdapter = new GameListAdapter(mContext, allGameInfos);
		// GridAdapter wraps the plain list adapter, and setNumColumns(2) asks it for two items per
		// row.
		gridAdapter = new GridAdapter<BaseAdapter>(mContext, gameListAdapter);
		gridAdapter.setNumColumns(2);
		// Taps on a game are handled by the ChangeColorTouchListener on each icon, not by these
		// grid listeners.
		gridAdapter
				.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
					@Override
					public void onItemClick(int pos, int realPos) {
					}
				});

		gridAdapter
				.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

					@Override
					public void onLongItemClick(int pos, int realPos) {
					}

				});
		gameList.setAdapter(gridAdapter);
		refrashlayout = (LinearLayout) ContextView
				.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) ContextView.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) ContextView.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry starts over from the first page: the offset is reset and the shown list
				// emptied before any fetch.
				begin = 0;
				allGameInfos.clear();
				if (MSNetUtil.CheckNet(mContext)) {
					// Without a base URL the fetch cannot be built, so a startup thread is run
					// with this fragment's handler; that handler's message 99 starts
					// GetGameThread.
					if (MSNetCache.getApi_base_url() == null) {
						// 获取URL地址
						Get1NetStartThread startThread = new Get1NetStartThread(
								mContext, handler);
						startThread.start();
					} else {
						new GetGameThread().start();
					}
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
		// Assigned after the retry listener is set; that is fine because the listener only reads
		// these views when tapped.
		progressbar = (ProgressBar) ContextView.findViewById(R.id.progressbar);
		progressTextView = (TextView) ContextView
				.findViewById(R.id.progressbar_text);

		// Starts in the loading state: spinner and text showing, list hidden until message 1
		// arrives.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressTextView.setVisibility(View.VISIBLE);
		gameList.setVisibility(View.GONE);
		// Set before message 100 is sent, so the handler's offline check is allowed to touch the
		// views.
		isOnCreateFiniah = true;
		handler.sendEmptyMessage(100);
		registReceiver();
		return ContextView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registReceiver in onCreateView. Clearing isRequest and begin makes the next
		// created view fetch again from the first page.
		unregistReceiver();
		isRequest = false;
		begin = 0;
	}

	private void registReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// This broadcast carries an "isNight" boolean extra read in MyBroadcastReceiver.
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void unregistReceiver() {
		// The null check and reset make a second call do nothing.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached activity becomes the context; setData later casts mContext to Activity.
		mContext = activity;
	}

	/**
	 * The pager calls this when the page is shown, possibly before onCreateView, which is why the
	 * offline branch checks isOnCreateFiniah before touching views.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			MSLog.d(LOGTAG, "--setUserVisibleHint--");
			MobclickAgent.onEvent(mContext, "gameFragment", "enter");
			if (!isRequest && !isLoading) {
				if (MSNetUtil.CheckNet(mContext)) {
					// isLoading becomes true only if the base URL is known. Otherwise the thread
					// sends no message, and the next visibility callback may try again.
					isLoading = MSNetCache.getApi_base_url() != null;
					new GetGameThread().start();
				} else if (isOnCreateFiniah) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					gameList.setVisibility(View.GONE);
				}
			}

			// Records a page view each time the fragment becomes visible.
			JhManager.getInstance().jhPage(mContext,
					"ly_game", JhConstant.LY, null, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MSLog.d(LOGTAG, "--onPause--");
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 请求数据线程
	 */
	private class GetGameThread extends Thread {
		/**
		 * Waits 500 ms, then makes a GET request to /getAdvertList with ver, mcode and the current
		 * begin offset. An "ok" reply results in message 1; a failure or non-ok reply results in
		 * message 2. When online but with no base URL, no message is sent.
		 */
		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (MSNetUtil.CheckNet(mContext)) {
				if (MSNetCache.getApi_base_url() != null) {
					String url = MSNetCache.getApi_base_url() + "/getAdvertList";
					// Lets MSUriUtil rewrite the URL for this context before the parameters are
					// added.
					url = MSUriUtil.replaceUri(url, mContext);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ver",
							"3.0.0"));
					params.add(new BasicNameValuePair("mcode", MSNetCache
							.getMcode()));
					params.add(new BasicNameValuePair("begin", String
							.valueOf(begin)));
					// Builds the final request URL from the parameter list using UTF-8 encoding.
					url = MSNormalUtil.getVerifyUrl(url, params,
							"UTF-8");
					MSLog.e(LOGTAG, "请求游戏url：" + url);
					MSXNet http = new MSXNet(mContext, url);
					http.setHttpMethod("GET");
					// With the limit of 1, each error code in -1, -3, -4 or 999 ends the loop
					// after one try with message 2. A 302 does not increase count, so the loop
					// keeps following redirects until another status comes back.
					int count = 0;
					while (count < 1) {
						http.doConnect();
						int responsecode = http.getResponseCode();
						if (responsecode == 200) {
							try {
								String result = http.getHttpEntityContent();
								GameListProtocol gameListProtocol = new GameListProtocol(
										result);
								gameListProtocol.parse();
								MSLog.e(LOGTAG, "请求游戏：" + result);
								// The status is read from the parsed protocol; anything other than
								// "ok" is reported as message 2.
								if (result != null
										&& "ok"
												.equals(gameListProtocol
														.getStatus())) {
									// Cleared even when the new page is empty. An "ok" reply with
									// no games still sends message 1, which appends nothing and
									// leaves begin unchanged.
									gameInfos.clear();
									List<GameInfo> gameList = gameListProtocol
											.getGameList();
									if (gameList != null && gameList.size() > 0) {
										gameInfos.addAll(gameListProtocol
												.getGameList());
										total = gameListProtocol.getTotal();
										MSLog.e(LOGTAG, "请求游戏：total = "
												+ total);
									}

									// Records the server's current_time as the game sync time. If
									// the user has a row it is updated; otherwise every stored
									// sync time is cleared before one is inserted for this user.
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

								} else {
									handler.sendEmptyMessage(2);
								}
								// A successful parse leaves the loop here; if parsing throws,
								// message 2 is sent and the break below ends the loop.
								break;
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
							break;
						} else if (responsecode == 302) {
							// Follows the redirect by pointing the same connection at the Location
							// URL and looping again.
							http.setUrl(http.getLocationUrl());
						} else if (responsecode == -1
								|| responsecode == -3
								|| responsecode == -4
								|| responsecode == 999) {
							count++;
							if (count >= 1) {
								handler.sendEmptyMessage(2);
							}
						} else {
							// Any other status code ends the loop with the failure message.
							handler.sendEmptyMessage(2);
							break;
						}
					}
				}
			} else {
				// Offline at run time, so the retry panel is shown.
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Built with no looper argument, so it runs on the looper of the thread that creates the
	 * fragment; all view changes for worker results happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A delivered page stops further automatic fetches and clears the in-flight flag.
				isRequest = true;
				isLoading = false;
				allGameInfos.addAll(gameInfos);
				// Example: a first page of 10 games gives begin = 10, so the next request asks
				// from offset 10.
				begin = allGameInfos.size();
				MSLog.d(LOGTAG, "allGameInfos.size() = " + allGameInfos.size());
				gameListAdapter.notifyDataSetChanged();
				gridAdapter.notifyDataSetChanged();
				// The banner is rebuilt from CommonCache on every successful page. If the cache is
				// null or empty, the banner area is hidden.
				bannerDatas.clear();
				if (CommonCache.getGameBanners() != null
						&& CommonCache.getGameBanners().size() > 0) {
					bannerDatas.addAll(CommonCache.getGameBanners());
					bannerAdapter = new BannerAdapter(mContext,
							R.drawable.unfatch, bannerDatas, width, height);
					mBannerView = new BannerView(mContext, pager,
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									if (parent != null) {
										Adapter adapter = parent.getAdapter();
										if (adapter != null
												&& adapter instanceof BannerAdapter) {
											// Carousel positions can go past the number of
											// banners, so they wrap around: with 4 banners,
											// position 9 maps to p = 1.
											int realsize = ((BannerAdapter) adapter)
													.getRealSize();
											if (realsize > 0) {
												int p = position % realsize;
												Object data = ((BannerAdapter) adapter)
														.getItem(p);
												if (data != null
														&& data instanceof BannerData) {
													// The type is read from bannerDatas at the wrapped
													// index p, the same list the BannerAdapter was
													// given.
													int type = bannerDatas
															.get(p).getAction()
															.getType();
													// Analytics events are keyed "click" plus the banner
													// type, for example "click5" for a game banner.
													HashMap<String, String> map = new HashMap<String, String>();
													map.put("click" + type,
															"点击");
													MobclickAgent.onEvent(
															mContext,
															"game_banner", map);
													TCAgent.onEvent(
															mContext,
															"game_banner",
															"click" + type);
													// The banner action type chooses the screen to open.
													// Type 1 opens the work detail for open_type 0 or 2,
													// and the browser at the work's open_url for
													// open_type 1. Types 2 and 3 open the browser.
													// Type 4 opens a topic with from = 1. Type 5 opens
													// game detail, 6 the lottery and 7 the ticket list.
													// Any other type does nothing. The cast of
													// about_info must match the type, or a
													// ClassCastException is thrown.
													if (type == 1) {
														OpusInfo opusInfo = (OpusInfo) bannerDatas
																.get(p)
																.getAction()
																.getAbout_info();
														if (opusInfo
																.getOpen_type() == 0
																|| opusInfo
																		.getOpen_type() == 2) {
															// 打开作品详情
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
															// 打开浏览器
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
																bannerDatas.get(
																		p)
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
																bannerDatas.get(
																		p)
																		.getName());
														intent.putExtra(
																"loadUrl",
																(String) bannerDatas
																		.get(p)
																		.getAction()
																		.getAbout_info());
														startActivity(intent);

													} else if (type == 4) {
														// 打开专题
														Intent intent = new Intent(
																mContext,
																TopicActivity.class);
														intent.putExtra(
																"data",
																(SubjectInfo) bannerDatas
																		.get(p)
																		.getAction()
																		.getAbout_info());
														intent.putExtra("from",
																1);
														startActivity(intent);

													} else if (type == 5) {
														// 打开游戏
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
													} else if (type == 6) {
														// 打开抽奖
														Intent intent = new Intent(
																mContext,
																LotteryACtivity.class);
														startActivity(intent);

													} else if (type == 7) {
														// 打开券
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
					mBannerLayout.addView(mBannerView, params);
					mBannerLayout.setVisibility(View.VISIBLE);
				} else {
					mBannerLayout.setVisibility(View.GONE);
				}
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				progressTextView.setVisibility(View.GONE);
				gameList.setVisibility(View.VISIBLE);
				break;
			case 100:
				// Sent once from onCreateView; it shows the retry panel only when there is no
				// network at that point.
				if (!MSNetUtil.CheckNet(mContext) && isOnCreateFiniah) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					gameList.setVisibility(View.GONE);
				}
				break;
			case 2:
				// Clearing isLoading lets a later visibility callback or the retry button start a
				// new fetch.
				isLoading = false;
				if (isOnCreateFiniah) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					gameList.setVisibility(View.GONE);
				}
				break;
			case 99:
				// Starts a fetch, for example after the startup thread has obtained the base URL.
				new GetGameThread().start();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 网络请求状态布局
	 */
	private LinearLayout refrashlayout;
	/**
	 * 当网络无法连接时提示
	 */
	private TextView refrashtxt;
	/**
	 * 重新连接按钮
	 */
	private Button refrashbtn;
	/**
	 * 网络请求时进度条
	 */
	private ProgressBar progressbar;
	/**
	 * 网络请求时提示
	 */
	private TextView progressTextView;

	/**
	 * 游戏列表适配器
	 **/
	class GameListAdapter extends BaseAdapter {
		/**
		 * 上下文指针
		 */
		private Context context;
		/**
		 * 游戏数据列表
		 */
		private List<GameInfo> gameInfos;

		/**
		 * 布局填充器
		 */
		private LayoutInflater inflater;

		/**
		 * Thumbnail size for each grid cell, from a 341 by 217 reference, three horizontal margins
		 * and two columns, passed to getNewSize.
		 */
		Point newpoint = null;

		public GameListAdapter(Context context, List<GameInfo> gameInfos) {
			super();
			this.context = context;
			this.gameInfos = gameInfos;
			inflater = LayoutInflater.from(context);
			newpoint = MSNormalUtil
					.getNewSize(
							context,
							341,
							217,
							(int) context.getResources().getDimension(
									R.dimen.horizontal_margin) * 3, 2);
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than failing.
			return gameInfos != null ? gameInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the GameInfo; the touch listener gets its game
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows build their icon ImageView in code at the newpoint size and keep it in the
			// holder. Recycled rows reuse it through the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.game_item, null);
				LinearLayout IconLayout = (LinearLayout) convertView
						.findViewById(R.id.game_item_imgLayout);
				viewHolder.icon = new ImageView(context);
				viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						newpoint.x, newpoint.y);
				IconLayout.addView(viewHolder.icon, params);
				// 游戏缩略图
				viewHolder.icon.setImageResource(R.drawable.fatch);

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.game_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The touch listener is replaced on every bind, so a recycled row opens the game now
			// at its position.
			viewHolder.icon
					.setOnTouchListener(new ChangeColorTouchListener(gameInfos
							.get(position)));
			setData(viewHolder, gameInfos.get(position));
			return convertView;
		}

		/**
		 * 数据绑定
		 * 
		 * @param holder
		 * @param item
		 */
		private void setData(ViewHolder holder, GameInfo item) {
			// An item with no list_pic URL gets the unfatch drawable as background instead of a
			// loaded image.
			String imageURL = null;
			if (item != null) {
				imageURL = item.getList_pic();
				String name = item.getAdvert_name();
				holder.name.setText(name);
				// Uses the fragment's current is_night, so notifying the adapter after a theme
				// change restyles the names.
				MSNormalUtil.themeModel((Activity) mContext, is_night,
						holder.name);
			}
			if (imageURL != null) {
				imageLoader.displayImage(imageURL, holder.icon,
						MyApplication.getOptions());
			} else {
				holder.icon.setBackgroundResource(R.drawable.unfatch);
			}

			notifyDataSetChanged();
		}

		/**
		 * 触控监听类
		 * 
		 */
		private class ChangeColorTouchListener implements View.OnTouchListener {

			GameInfo gameInfo;

			public ChangeColorTouchListener(GameInfo gameInfo) {
				this.gameInfo = gameInfo;
			}

			/**
			 * Darkens the icon by -50 on down or move and restores it at 0 on up or cancel. Only
			 * an up event opens GameDetailActivity with this listener's game.
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					// 按下效果
					MSNormalUtil.changeLight((ImageView) v, -50);
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// 取消效果
					MSNormalUtil.changeLight((ImageView) v, 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 打开游戏详情
					Intent intent = new Intent(mContext,
							GameDetailActivity.class);
					intent.putExtra("data", gameInfo);
					startActivity(intent);
				}
				// Returning true consumes every touch, so the grid's own click handling never sees
				// these events.
				return true;
			}
		}
	}

	/**
	 * Handles the "com.mhmp.model" broadcast registered in registReceiver.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mhmp.model")) {
				// The field is_night used by setData is updated here.
				is_night = intent.getBooleanExtra("isNight", false);
				// Restyles the container and status texts right away; the grid rows are restyled
				// by the notify below.
				MSNormalUtil.themeModel(getActivity(), is_night, mGameLayout);
				MSNormalUtil.themeModel(getActivity(), is_night,
						progressTextView);
				MSNormalUtil.themeModel(getActivity(), is_night, refrashtxt);
				// Rebinding runs setData for the visible rows, which reapplies the theme to each
				// game name.
				gameListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 辅助类
	 * 
	 */
	private static class ViewHolder {
		/**
		 * Cached per row in the convertView tag so getView avoids repeated findViewById calls.
		 */
		public ImageView icon;
		public TextView name;
	}
}

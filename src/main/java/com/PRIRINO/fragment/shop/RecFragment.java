/*
 * Shows the home recommendation list: a ListView inside a pull-down container, with a banner strip
 * added as the list header and a retry panel shown while loading or after a failure.
 * GetRecommendThread runs the network request off the main thread and writes the parsed sections
 * into this fragment's fields. It then posts a message to the handler, which copies those fields
 * into the RecommendListAdapter and rebuilds the banner view on the main thread. Night-mode
 * changes reach the views through a broadcast receiver that exists from onCreateView until
 * onDestroyView.
 */
package com.PRIRINO.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalCP;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.RecommendItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.Recommendprotocol;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.View.banner.BannerAdapter;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.View.banner.BannerView;
import com.PRIRINO.adapter.RecommendListAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.VisitspageThread;
import com.PRIRINO.util.DownloadImg;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.BrowserActivity;
import com.solnonia.activity.GameDetailActivity;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.LotteryACtivity;
import com.solnonia.activity.TicketListActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class RecFragment extends MSBaseFragment implements PullDownView.OnPullDownListener {
	private static final String LOGTAG = "RecFragment";
	/**
	 * Offset sent as the "begin" request parameter; in this class it is only ever set to 0, by the
	 * retry button.
	 */
	private int begin = 0;
	/**
	 * Section data parsed by the worker thread and handed to the adapter in message 1, like the
	 * other horizontalItem fields.
	 */
	private HorizontalCP cpInfos;
	private Context mContext;
	/**
	 * Runs on the thread that created the fragment, so the worker posts results here instead of
	 * touching views. What 1 means: data ready; 2: load failed, show retry; 3: end the pull
	 * refresh; 99: start a fetch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The section fields are read here only after the worker has assigned them and then
			// sent message 1, so the adapter receives one full response.
			case 1:
				mPullDownView.setVisibility(View.VISIBLE);
				MSLog.e(LOGTAG, "--handler--");
				MSLog.e(LOGTAG, "begin = " + begin);
				adapter.setHorizontalItemsActivies(horizontalItemsActivies);
				adapter.setHorizontalItemsGodBeeps(horizontalItemsGodBeeps);
				adapter.setHorizontalItemsBoy(horizontalItemsBoy);
				adapter.setHorizontalItemsCp(cpInfos);
				adapter.setHorizontalItemsGirl(horizontalItemsGirl);
				adapter.setHorizontalItemsNew(horizontalItemsNew);
				adapter.setHorizontalItemVip(horizontalItemVip);
				adapter.setHorizontalItemJP(horizontalItemJP);

				adapter.setDefault_view(default_view);
				adapter.setHot_img_0Bitmap(hot_img_0Bitmap);
				adapter.setHot_img_1Bitmap(hot_img_1Bitmap);
				adapter.setRec_img_0Bitmap(rec_img_0Bitmap);
				adapter.setRec_img_1Bitmap(rec_img_1Bitmap);

				// Banners come from CommonCache, not from the response parsed in this fragment; an
				// empty or null cache hides the strip.
				banners.clear();
				if (CommonCache.getBanners() != null
						&& CommonCache.getBanners().size() > 0) {
					banners.addAll(CommonCache.getBanners());
					// The old banner view's auto-scroll is stopped before it is detached, so only
					// the new view keeps scrolling.
					if (mBannerView != null) {
						mBannerView.setCanAutoRun(false);
						mBannerLayout.removeView(mBannerView);
					}
					// R.drawable.unfatch is passed as the adapter's placeholder image; width and
					// height give the banner ratio.
					bannerAdapter = new BannerAdapter(mContext,
							R.drawable.unfatch, banners, width, height);
					mBannerView = new BannerView(
							mContext,
							mPager,
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Positions can run past the list size, so they are reduced
									// modulo the banner count; with 3 banners, position 7 gives i
									// = 1.
									if (parent == null)
										return;
									int i = position % (banners.size());
									if (i >= banners.size() || i < 0)
										return;
									// The visit record is sent for every click, before the adapter
									// and action type are checked.
									VisitspageThread visitspageThread = new VisitspageThread(
											mContext, banners.get(i).getId(),
											banners.get(i).getName(), "1");
									visitspageThread.start();

									Adapter adapter = parent.getAdapter();
									if (adapter != null
											&& adapter instanceof BannerAdapter) {
										// The index is folded again by the adapter's own real item
										// count, and p is then used as an index into banners.
										int realsize = ((BannerAdapter) adapter)
												.getRealSize();
										if (realsize <= 0)
											return;
										int p = i % realsize;
										Object obj = ((BannerAdapter) adapter)
												.getItem(p);
										if (obj == null
												|| !(obj instanceof BannerData))
											return;
										// The action type chooses where the click leads. A type
										// with no matching branch below opens nothing, though the
										// analytics events are still recorded.
										int type = banners.get(p).getAction()
												.getType();

										// The same click is reported to both analytics services
										// under "recommend_banner"; for type 4 the key and label
										// are "click4".
										HashMap<String, String> bannerMap = new HashMap<String, String>();
										bannerMap.put("click" + type, "点击");
										MobclickAgent.onEvent(mContext,
												"recommend_banner", bannerMap);
										TCAgent.onEvent(mContext,
												"recommend_banner", "click"
														+ type);

										// Type 1 carries an OpusInfo as its about info; the null
										// checks on the banner and action apply only to this
										// branch.
										if (type == 1) {
											if (banners != null
													&& banners.get(p) != null
													&& banners.get(p)
															.getAction() != null) {
												MSLog.e("banners size", new StringBuilder(String.valueOf(banners.size())).toString());
												OpusInfo opusInfo = (OpusInfo) banners
														.get(p).getAction()
														.getAbout_info();
												if (opusInfo != null) {
													JhManager
															.getInstance()
															.jhPage(
																	getActivity(),
																	"mh_" + opusInfo.getOpus_name(),
																	JhConstant.HOME,
																	JhConstant.T1,
																	null);
													// For an opus, open_type 0 or 2 opens the cartoon
													// detail screen and 1 opens the browser at its
													// open_url. Any other value opens nothing, but the
													// page event above has already been recorded.
													if (opusInfo
															.getOpen_type() == 0
															|| opusInfo
																	.getOpen_type() == 2) {
														// 打开动漫
														Intent intent2 = new Intent(
																mContext,
																mglCartoonDetailActivity.class);
														intent2.putExtra(
																"data",
																(OpusInfo) banners
																		.get(p)
																		.getAction()
																		.getAbout_info());
														startActivity(intent2);
													} else if (opusInfo
															.getOpen_type() == 1) {
														Intent intent2 = new Intent(
																mContext,
																BrowserActivity.class);
														intent2.putExtra(
																"name",
																banners.get(p)
																		.getName());
														intent2.putExtra(
																"loadUrl",
																opusInfo.getOpen_url());
														startActivity(intent2);
													}
												}
											}
										} else if (type == 2) {
											// Types 2 and 3 behave the same way: about info is a
											// URL string, opened in BrowserActivity with the
											// banner name as the title.
											Intent intent2 = new Intent(
													mContext,
													BrowserActivity.class);
											intent2.putExtra("name", banners
													.get(p).getName());
											intent2.putExtra(
													"loadUrl",
													(String) banners.get(p)
															.getAction()
															.getAbout_info());
											startActivity(intent2);
										} else if (type == 3) {
											Intent intent = new Intent(
													mContext,
													BrowserActivity.class);
											intent.putExtra("name", banners
													.get(p).getName());
											intent.putExtra(
													"loadUrl",
													(String) banners.get(p)
															.getAction()
															.getAbout_info());
											startActivity(intent);
										} else if (type == 4) {
											// Type 4 carries a SubjectInfo. A page event named
											// "sp_" plus its title is recorded before
											// TopicActivity opens with from = 1.
											SubjectInfo subjectInfo = (SubjectInfo) banners
													.get(p).getAction()
													.getAbout_info();

											JhManager.getInstance().jhPage(
													getActivity(),
													"sp_" + subjectInfo.getTitle(),
													JhConstant.HOME,
													JhConstant.T1, null);

											Intent intent = new Intent(mContext,
													TopicActivity.class);
											intent.putExtra("data", subjectInfo);
											intent.putExtra("from", 1);
											startActivity(intent);
										} else if (type == 5) {
											// Type 5 opens the game detail screen with the
											// GameInfo from the action.
											Intent intent = new Intent(mContext,
													GameDetailActivity.class);
											intent.putExtra("data",
													(GameInfo) banners.get(p)
															.getAction()
															.getAbout_info());
											startActivity(intent);
										} else if (type == 6) {
											// Type 6 opens the lottery screen with no extras.
											Intent intent = new Intent(mContext,
													LotteryACtivity.class);
											startActivity(intent);
										}else if (type == 7) {
											// Type 7 records a fixed page event and opens the
											// ticket list without data from the banner.
											JhManager.getInstance().jhPage(
													getActivity(),
													"zh_全部",
													JhConstant.HOME,
													JhConstant.T1, null);
											Intent intent = new Intent(
													mContext,
													TicketListActivity.class);
											startActivity(intent);
										} else if (type == 8) {
											// Type 8 needs a logged-in user with user info;
											// otherwise the login screen opens instead of the
											// page.
											if (AccountCache.getAccount() != null
													&& AccountCache
															.getAccountInfo() != null
													&& AccountCache
															.getAccountInfo()
															.getUser_info() != null) {
												Intent intent2 = new Intent(
														mContext,
														BrowserActivity.class);
												intent2.putExtra("name",
														banners.get(p)
																.getName());
												// The user id is appended with "&", so the banner
												// URL must already have a query part; for example
												// "…?a=1" becomes "…?a=1&user_id=42".
												intent2.putExtra(
														"loadUrl",
														(String) banners
																.get(p)
																.getAction()
																.getAbout_info()
																+ "&user_id="
																+ AccountCache
																		.getAccountInfo()
																		.getUser_info()
																		.getUser_id());
												startActivity(intent2);
											} else {
												Intent intent2 = new Intent(
														mContext,
														LoginActivity.class);
												startActivity(intent2);
											}
										}
									}
								}
							}, bannerAdapter);
					// The same layoutParams computed in onCreateView give the new banner view the
					// screen-width-scaled height.
					mBannerLayout.addView(mBannerView, layoutParams);
					mBannerLayout.setVisibility(View.VISIBLE);
				} else {
					mBannerLayout.setVisibility(View.GONE);
				}

				// The adapter is refreshed whether or not there are banners, since the list
				// sections changed either way.
				adapter.notifyDataSetChanged();

				// Success hides the whole loading and retry panel.
				mRefrashLayout.setVisibility(View.GONE);
				mRefreshTv.setVisibility(View.GONE);
				mRefrashBtn.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mProgressBarTv.setVisibility(View.GONE);

				break;
			case 2:
				// Failure swaps the spinner for the retry text and button.
				mRefrashLayout.setVisibility(View.VISIBLE);
				mRefreshTv.setVisibility(View.VISIBLE);
				mRefrashBtn.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mProgressBarTv.setVisibility(View.GONE);
				break;
			case 3:
				// Sent after every request attempt, and also by onRefresh when offline, so the
				// pull-down header always closes.
				mPullDownView.RefreshComplete();
				break;
			case 99:
				// This handler is also given to Get1NetStartThread, so a fetch can be started by a
				// message instead of a direct call.
				new GetRecommendThread().start();
				break;
			default:
				break;
			}
		};
	};

	private MSXNet net;

	/**
	 * Parsed result sections, written by GetRecommendThread and read in the handler.
	 */
	private List<BannerData> horizontalItemsActivies;
	private List<BannerData> horizontalItemsGodBeeps;
	private HorizontalItem horizontalItemsNew;
	private HorizontalItem horizontalItemsBoy;
	private HorizontalItem horizontalItemsGirl;
	private HorizontalItem horizontalItemVip;
	private HorizontalItem horizontalItemJP;

	/**
	 * These hold the image URL strings from the response, not bitmaps. The images themselves are
	 * saved as files named hot_img_0 and so on in the cache directory.
	 */
	private String default_view;
	private String hot_img_0Bitmap;
	private String hot_img_1Bitmap;
	private String rec_img_0Bitmap;
	private String rec_img_1Bitmap;

	private BannerAdapter bannerAdapter;
	private List<BannerData> banners;
	private BannerView mBannerView;
	private LinearLayout mBannerLayout;
	private ViewPager mPager;
	/**
	 * Reference banner size; only the ratio 339/720 is used to scale the banner height to the
	 * screen width.
	 */
	private int width = 720;
	private int height = 339;
	private ListView myListView;
	private PullDownView mPullDownView;
	private RecommendListAdapter adapter;
	private LinearLayout.LayoutParams layoutParams;

	private LinearLayout mRefrashLayout;
	private TextView mRefreshTv;
	private Button mRefrashBtn;
	private ProgressBar mProgressBar;
	private TextView mProgressBarTv;

	private RelativeLayout mRecFragmentLayout;

	/**
	 * Refreshed from CommonCache in onResume; the receiver uses its own local flag instead.
	 */
	private boolean is_night = false;
	private MyBroadcastReciver receiver;

	public RecFragment() {
		super();
	}

	/**
	 * Only this constructor sets mPager. When the system re-creates the fragment it uses the
	 * no-argument constructor, leaving mPager null and mContext set only by onAttach.
	 */
	public RecFragment(Context context, ViewPager pager) {
		mContext = context;
		mPager = pager;
		width = 720;
		height = 339;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached activity replaces any context from the constructor, so mContext is valid in
		// both construction paths.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.recfragment, container, false);
		// Records a home page view each time the view is created.
		JhManager.getInstance().jhPage(mContext, JhConstant.HOME, null, null,null);
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.recommendfragment_header, null);
		mBannerLayout = (LinearLayout) headerView
				.findViewById(R.id.gallerylayout);

		mPullDownView = (PullDownView) v.findViewById(R.id.ref_listview);
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();
		myListView = mPullDownView.getListView();

		myListView.setDivider(null);
		myListView.setSelected(false);
		myListView.setDividerHeight(0);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		myListView.addHeaderView(headerView);

		banners = new ArrayList<BannerData>();

		int screenWidth = MSNormalUtil.getScreenWidth(mContext);
		int viewWidth = screenWidth;
		// Integer division truncates: a 1080-pixel screen gives 339 * 1080 / 720 = 508.5, so the
		// height is 508.
		int viewHeight = height * viewWidth / width;
		layoutParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
		mBannerLayout.setLayoutParams(layoutParams);

		adapter = new RecommendListAdapter(mContext);
		myListView.setAdapter(adapter);

		mRefrashLayout = (LinearLayout) v.findViewById(R.id.refrashlayout);
		mRefreshTv = (TextView) v.findViewById(R.id.refrashtxt);
		mRefrashBtn = (Button) v.findViewById(R.id.refrashbtn);
		// The listener reads mProgressBar when clicked, by which time the lines below have
		// assigned it.
		mRefrashBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry starts from offset 0 and drops cached banners, so a failed or partial
				// earlier load leaves nothing behind.
				begin = 0;
				banners.clear();
				CommonCache.setBanners(null);
				// Unlike the first load, this path checks only the base URL, not the mcode, before
				// fetching directly.
				if (MSNetUtil.CheckNet(mContext)) {
					if (MSNetCache.getApi_base_url() != null
							&& MSNetCache.getApi_base_url().length() > 0) {
						new GetRecommendThread().start();
					} else {
						Get1NetStartThread get1NetStartThread = new Get1NetStartThread(
								mContext, handler);
						get1NetStartThread.start();
					}
					// While the request runs, the panel shows the spinner and hides the retry
					// controls.
					mRefrashLayout.setVisibility(View.VISIBLE);
					mRefreshTv.setVisibility(View.GONE);
					mRefrashBtn.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBarTv.setVisibility(View.VISIBLE);
				} else {
					mRefrashLayout.setVisibility(View.VISIBLE);
					mRefreshTv.setVisibility(View.VISIBLE);
					mRefrashBtn.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					mProgressBarTv.setVisibility(View.GONE);
				}
			}
		});
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
		mProgressBarTv = (TextView) v.findViewById(R.id.progressbar_text);

		// The first load starts with the spinner visible; the handler later hides the panel or
		// turns it into retry controls.
		mRefrashLayout.setVisibility(View.VISIBLE);
		mRefreshTv.setVisibility(View.GONE);
		mRefrashBtn.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBarTv.setVisibility(View.VISIBLE);

		// A direct fetch needs both a base URL and an mcode; otherwise Get1NetStartThread runs
		// first with this handler.
		if (MSNetUtil.CheckNet(mContext)) {
			if (MSNetCache.getApi_base_url() != null
					&& MSNetCache.getApi_base_url().length() > 0
					&& MSNetCache.getMcode() != null
					&& MSNetCache.getMcode().length() > 0) {
				new GetRecommendThread().start();
			} else {
				Get1NetStartThread get1NetStartThread = new Get1NetStartThread(
						mContext, handler);
				get1NetStartThread.start();
			}
		} else {
			mRefrashLayout.setVisibility(View.VISIBLE);
			mRefreshTv.setVisibility(View.VISIBLE);
			mRefrashBtn.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mProgressBarTv.setVisibility(View.GONE);
		}
		
		mRecFragmentLayout = (RelativeLayout) v
				.findViewById(R.id.rec_fragment_layout);
		// The receiver is registered with the view and removed in onDestroyView, one registration
		// per view instance.
		registReciver();
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Auto-scroll runs only while the fragment is shown to the user, which matters when it
		// sits in a pager.
		if(mBannerView != null){ 
			if(isVisibleToUser){
				mBannerView.setCanAutoRun(true);
			}else{
				mBannerView.setCanAutoRun(false);
			}
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll also stops when paused; onResume restarts it.
		if(mBannerView != null){
			mBannerView.setCanAutoRun(false);
		}
	}

	/**
	 * Listens for "com.mhmp.model", the theme-change action handled in MyBroadcastReciver.
	 */
	private void registReciver() {
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	/**
	 * receiver is nulled after unregistering, so a second call does nothing.
	 */
	private void unregistReciver() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Each start creates a new thread; retry, first load, refresh and message 99 can each start
	 * one.
	 */
	private class GetRecommendThread extends Thread {
		public void run() {
			// Delay before each check for the base URL; the thread sleeps at least once before the
			// first request.
			long temp = 500;
			if (MSNetUtil.CheckNet(mContext)) {
				boolean stat = false;
				// waits until the base url is known, then requests once
				while (true) {
					if (stat) {
						break;
					}
					try {
						sleep(temp);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					MSLog.e(LOGTAG, "请求推荐列表");
					// While the base URL is null the loop keeps sleeping and checking and sends no
					// message.
					if (MSNetCache.getApi_base_url() != null) {
						StringBuilder builder = new StringBuilder();
						builder.append(MSNetCache.getApi_base_url()).append(
								"/index");
						String url = MSUriUtil.replaceUri(builder.toString(),
								mContext);
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						// Every request carries ver, optionally mcode, and begin, and getVerifyUrl
						// then builds the final URL from them.
						params.add(new BasicNameValuePair("ver", "3.0.0"));
						// mcode source order: cached mcode when logged in; otherwise the saved
						// preference; failing that, the cached value if non-empty; otherwise the
						// parameter is left out.
						if (AccountCache.getAccount() != null) {
							params.add(new BasicNameValuePair("mcode",
									MSNetCache.getMcode()));
						} else {
							String mcode = MSNormalUtil
									.ReadSharedPreferencesString(mContext,
											"mcode", "mcode");
							if (mcode != null) {
								params.add(new BasicNameValuePair("mcode", mcode));
							} else {
								if (MSNetCache.getMcode() != null
										&& MSNetCache.getMcode().length() > 0) {
									params.add(new BasicNameValuePair("mcode",
											MSNetCache.getMcode()));
								}
							}
						}
						params.add(new BasicNameValuePair("begin", String
								.valueOf(begin)));
						url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
						String result = null;
						int count = 0;
						MSLog.d(LOGTAG, new StringBuilder()
								.append("请求推荐列表url：")
								.append(url) 
								.toString());
						MSXNet net = new MSXNet(mContext, url);
						net.setHttpMethod("GET");
						// count only rises on the listed error codes, so at most 3 failed
						// attempts; redirects do not use up an attempt.
						while (count < 3) {
							net.doConnect();
							int responsecode = net.getResponseCode();
							// A 200 response always ends the loop, and it sends either message 1
							// or 2, including when parsing throws.
							if (responsecode == 200) {
								try {
									result = net.getHttpEntityContent();
									MSLog.d(LOGTAG, new StringBuilder()
											.append("请求推荐列表result：")
											.append(result) 
											.toString());
									Recommendprotocol recommendprotocol = new Recommendprotocol(
											result);
									recommendprotocol.parse();
									String state = recommendprotocol.getStatus();
									MSLog.e("RefFragment stat", new StringBuilder(
											"state").append(state).toString());
									// Only the status "ok" fills the fields; any other status
									// shows the retry panel.
									if ("ok".equals(recommendprotocol.getStatus())) {
										List<RecommendItem> mRecommendItems = recommendprotocol
												.getRecommendItems();

										horizontalItemsGodBeeps = recommendprotocol
												.getGodBeeps();
										horizontalItemsActivies = recommendprotocol
												.getActivies();

										horizontalItemsNew = recommendprotocol
												.getHorizontalItemsNew();
										horizontalItemsBoy = recommendprotocol
												.getHorizontalItemsBoy();
										horizontalItemsGirl = recommendprotocol
												.getHorizontalItemsGirl();

										horizontalItemVip = recommendprotocol
												.getHorizontalItemVip();

										cpInfos = recommendprotocol.getCpinfos();

										// This section is built locally from the recommend items:
										// the total is their count, plus their opus list and the
										// raw items. It is left empty when there are none.
										horizontalItemJP = new HorizontalItem();

										if (mRecommendItems != null
												&& mRecommendItems.size() > 0) {
											horizontalItemJP
													.setTotal(mRecommendItems
															.size());
											List<OpusInfo> opusInfos = new ArrayList<OpusInfo>();
											for (int i = 0; i < mRecommendItems
													.size(); i++) {
												opusInfos.add(mRecommendItems
														.get(i).getOpus());
											}

											horizontalItemJP
													.setOpusInfos(opusInfos);
											horizontalItemJP
													.setJpListItem(mRecommendItems);
										}

										// The default view value is stored as given; the adapter
										// receives it in message 1.
										default_view = recommendprotocol
												.getDefault_view();
										// 热点图
										String hot_img_0 = recommendprotocol
												.getHot_img_0();
										String hot_img_1 = recommendprotocol
												.getHot_img_1();
										// 推荐图
										String rec_img_0 = recommendprotocol
												.getRec_img_0();
										String rec_img_1 = recommendprotocol
												.getRec_img_1();
										// 将图片下载图片缓存
										String path = getActivity()
												.getCacheDir().getAbsolutePath() + "/";
										// Each of the four images is downloaded to a fixed file
										// name in the app cache directory before the handler is
										// told the data is ready.
										DownloadImg downloadImg = new DownloadImg(
												mContext, false);
										downloadImg.download(
												hot_img_0,
												new StringBuilder()
														.append(path)
														.append("hot_img_0")
														.toString());
										downloadImg.download(
												hot_img_1,
												new StringBuilder()
														.append(path)
														.append("hot_img_1")
														.toString());
										downloadImg.download(
												rec_img_0,
												new StringBuilder()
														.append(path)
														.append("rec_img_0")
														.toString());
										downloadImg.download(
												rec_img_1,
												new StringBuilder()
														.append(path)
														.append("rec_img_1")
														.toString());

										MSLog.e("recommendlistadapter",
												"default_view" + default_view);
										MSLog.e("recommendlistadapter",
												new StringBuilder(
														"hot_img_0 === ")
														.append(hot_img_0)
														.toString());
										MSLog.e("recommendlistadapter",
												new StringBuilder(
														"hot_img_1 === ")
														.append(hot_img_1)
														.toString());
										MSLog.e("recommendlistadapter",
												new StringBuilder(
														"rec_img_0 === ")
														.append(rec_img_0)
														.toString());
										MSLog.e("recommendlistadapter",
												new StringBuilder(
														"rec_img_1 === ")
														.append(rec_img_1)
														.toString());
										// These URL fields are assigned only after the downloads
										// were issued, right before message 1.
										hot_img_0Bitmap = hot_img_0;
										hot_img_1Bitmap = hot_img_1;
										rec_img_0Bitmap = rec_img_0;
										rec_img_1Bitmap = rec_img_1;
										MSLog.e("", "-mglMainActivity---handler发送空消息1");
										// All fields above are assigned before this send, so the
										// handler sees the complete response.
										handler.sendEmptyMessage(1);
									} else {
										MSLog.e("", "-mglMainActivity---handler发送空消息2");
										// A non-"ok" status shows the retry controls.
										handler.sendEmptyMessage(2);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Any exception during parsing or downloading also shows the
									// retry controls.
									handler.sendEmptyMessage(2);
								}
								break;
							} else if (responsecode == 302) {
								// A 302 response repeats the request at the Location URL; count
								// does not change.
								net.setUrl(net.getLocationUrl());
							} else if (responsecode == -1 || responsecode == -3
									|| responsecode == -4 || responsecode == 999) {
								// These codes are retried, up to three in total.
								count++;
							} else {
								// Any other code stops trying; no message 1 or 2 is sent, only the
								// message 3 below.
								break;
							}
						}
						// After one request cycle, whatever its result, the outer loop ends at its
						// next check.
						stat = true;
						// Ends the pull-down refresh animation.
						handler.sendEmptyMessage(3);
						temp = 1500;
					}
				}
			}
		};
	}

	@Override
	public void onResume() {
		// Theme is re-read on each resume so changes made while the fragment was hidden still
		// apply.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, mRecFragmentLayout);
		MSNormalUtil.themeModel(getActivity(), is_night, mRefreshTv);
		MSNormalUtil.themeModel(getActivity(), is_night, mProgressBarTv);
		adapter.notifyDataSetChanged();
		super.onResume();
		if(mBannerView != null){
			mBannerView.setCanAutoRun(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView.
		unregistReciver();
	}

	@Override
	public void onRefresh() {
		// Offline, the thread would send no message, so the refresh is ended here.
		if (MSNetUtil.CheckNet(mContext)) {
			new GetRecommendThread().start();
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onMore() {
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter has only this one action.
			if (intent.getAction().equals("com.mhmp.model")) {
				// A missing extra means day mode. This local shadows the field, which stays
				// unchanged here.
				boolean is_night = intent.getBooleanExtra("isNight", false);
				MSNormalUtil.themeModel(getActivity(), is_night, myListView);
				MSNormalUtil.themeModel(getActivity(), is_night, mRecFragmentLayout);
				MSNormalUtil.themeModel(getActivity(), is_night, mRefreshTv);
				MSNormalUtil.themeModel(getActivity(), is_night, mProgressBarTv);
				adapter.notifyDataSetChanged();
			}
		}

	}
}

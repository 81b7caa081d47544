/*
 * Shows a chat-room square screen: a header with a banner carousel and up to two locally stored
 * subjects in a two-column grid, then a four-column grid of rooms and a centre image for one
 * featured room. initData, onResume and the refresh button each start GetPubsThread, which sends
 * device and screen parameters to "/getPubs". It fills the shared bannerDatas, pubInfos, customPub
 * and sb_chat_imgUrl fields, then sends message 1 to handler, which builds the banner and swaps
 * the loading views for the lists. A receiver registered in onCreateView and removed in
 * onDestroyView re-applies the day or night theme when told to.
 */
package com.PRIRINO.fragment.park;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetInfo;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PubDynamicProtocol;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.View.banner.BannerAdapter;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.View.banner.BannerView;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.GridAdapter.OnGridItemClickListener;
import com.PRIRINO.adapter.NewSubjectListAdapter;
import com.PRIRINO.adapter.SquareAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.player.util.ImageConfigBuilder;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.VisitspageThread;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.BrowserActivity;
import com.solnonia.activity.ChatActivity;
import com.solnonia.activity.GameDetailActivity;
import com.solnonia.activity.LotteryACtivity;
import com.solnonia.activity.MyChartActivity;
import com.solnonia.activity.SubjectActivity;
import com.solnonia.activity.SubjectReplyActivity;
import com.solnonia.activity.TicketListActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * The lint suppression covers the two-argument constructor; when the framework recreates the
 * fragment through the no-argument one, pager stays null and mContext is set only by onAttach.
 */
@SuppressLint("ValidFragment")
public class SquareFragment extends MSBaseFragment implements OnClickListener {
	private static final String LOGTAG = "SquareFragment";
	/**
	 * Static, so every instance shares one context; it is overwritten by the two-argument
	 * constructor and by onAttach, and GetPubsThread reads it for most device lookups.
	 */
	public static Context mContext;
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	private ProgressBar progressbar;
	private TextView progressbarTextView;
	private LinearLayout mGalleryLayout;
	private LinearLayout.LayoutParams layoutParams;

	private SquareAdapter squareAdapter;
	private GridAdapter<BaseAdapter> mGridAdapter;
	private NewSubjectListAdapter subjectListAdapter;
	private GridAdapter<BaseAdapter> subjectGridAdapter;
	private List<PubInfo> pubInfos;
	/**
	 * Offset sent as the "begin" parameter; reset to 0 before each fresh load and set to
	 * pubInfos.size() once a result is shown.
	 */
	private int begin = 0;
	private boolean isFinish = true;
	/**
	 * Ids of the opus entries on the local shelf, re-read from the database before each request
	 * and sent as "opus_ids" when non-empty.
	 */
	private List<Integer> idList;

	private List<BannerData> bannerDatas;
	private BannerAdapter bannerAdapter;
	private BannerView mBannerView;
	/**
	 * Counts onResume calls so that the first one, which directly follows onCreateView's own
	 * initData load, does not fetch a second time.
	 */
	private int cont = 0;
	private int total;
	private LinearLayout loadingMore, loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	/**
	 * Banner aspect ratio: the gallery height is screenWidth * 300 / 720, so a 1080 px wide screen
	 * gives a 450 px tall banner.
	 */
	private int width = 720, height = 300;
	private ViewPager pager;
	/**
	 * The first room in the last response, opened by the centre image; null when the response held
	 * no rooms, which also hides the hint layout.
	 */
	private PubInfo customPub;
	private List<SubjectInfo> subjectList;
	private DBManager mDbManager;

	private boolean mBusy;
	private LinearLayout myChartHintLayout;
	private LinearLayout mHeadLayout, mSquareLayout;
	private ImageView subject_more, square_more;
	private ListView subjectListView, mRecList;

	private ImageView myChartCenterImg;
	/**
	 * Picture URL of that same first room, shown in myChartCenterImg when message 1 is handled.
	 */
	private String sb_chat_imgUrl;
	private boolean is_night = false;
	private MyBroadcastReceiver receiver;
	private View view_footer_head;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public SquareFragment() {
		super();
	}

	public SquareFragment(Context context, ViewPager pager) {
		mContext = context;
		this.pager = pager;
		width = 720;
		height = 300;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every call builds fresh lists and adapters, so state from an earlier view is dropped
		// rather than reused.
		MSLog.e(LOGTAG, "onCreateView");
		subjectList = new ArrayList<SubjectInfo>();
		bannerDatas = new ArrayList<BannerData>();
		pubInfos = new ArrayList<PubInfo>();

		mDbManager = new DBManager(mContext);

		// Only the first two saved subjects are shown: with five in the database, subList(0, 2)
		// copies indices 0 and 1; with one, the whole list is used.
		if (mDbManager.getAllSubject() != null) {
			if ((mDbManager.getAllSubject().size()) > 2) {
				subjectList.addAll(mDbManager.getAllSubject().subList(0, 2));
			} else {
				subjectList.addAll(mDbManager.getAllSubject());
			}
		}

		View header = LayoutInflater.from(mContext).inflate(
				R.layout.square_head, null);

		View view = inflater.inflate(R.layout.square, container, false);

		View footer = LayoutInflater.from(mContext).inflate(
				R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer
				.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		view_footer_head = footer.findViewById(R.id.square_footer_head);
		view_footer_head.setVisibility(View.VISIBLE);

		mHeadLayout = (LinearLayout) header
				.findViewById(R.id.square_head_layout);
		mSquareLayout = (LinearLayout) view.findViewById(R.id.square_layout);
		subject_more = (ImageView) header.findViewById(R.id.subject_more);
		subject_more.setOnClickListener(this);
		square_more = (ImageView) view.findViewById(R.id.square_more);
		square_more.setOnClickListener(this);

		subjectListView = (ListView) view.findViewById(R.id.subject_list);

		// Column width is half of the screen width less 18 dp, and height keeps a 266:134 ratio;
		// at 1080 px and density 3, (1080 - 54) / 2 = 513 and 513 * 134 / 266 = 258.
		int pxW2 = (MSNormalUtil.getScreenWidth(getActivity()) - DensityUtil
				.dip2px(getActivity(), 18)) / 2;
		int pxH2 = pxW2 * 134 / 266;
		subjectListAdapter = new NewSubjectListAdapter(getActivity(),
				subjectList, pxW2, pxH2);

		subjectGridAdapter = new GridAdapter<BaseAdapter>(getActivity(),
				subjectListAdapter);

		subjectGridAdapter.setNumColumns(2);

		// The header is added before setAdapter, the order ListView needs on older platform
		// versions.
		subjectListView.addHeaderView(header);
		subjectListView.setSelected(false);
		subjectListView.setFocusable(false);
		subjectListView.setAdapter(subjectGridAdapter);

		subjectGridAdapter.setOnItemClickListener(new OnGridItemClickListener() {

			// realPos indexes subjectList; the size check keeps an empty list from being indexed.
			@Override
			public void onItemClick(int pos, int realPos) {
				if (subjectList != null && subjectList.size() > 0) {
					Intent intent = new Intent(getActivity(),
							SubjectReplyActivity.class);
					intent.putExtra("subjectInfo",
							(Serializable) subjectList.get(realPos));
					startActivity(intent);
				}
			}
		});

		mRecList = (ListView) view.findViewById(R.id.square_list);
		mRecList.setSelected(false);
		mRecList.setFocusable(false);
		mRecList.setAdapter(squareAdapter);
		// The adapter is given the same pubInfos list that GetPubsThread clears and refills, and
		// message 1 hands it over again through setData before notifying.
		squareAdapter = new SquareAdapter(mContext, pubInfos);
		mGridAdapter = new GridAdapter<BaseAdapter>(getActivity(),
				squareAdapter);
		// Four columns match the at most four rooms that GetPubsThread copies into pubInfos.
		mGridAdapter.setNumColumns(4);
		mGridAdapter.setOnItemClickListener(new OnGridItemClickListener() {
			@Override
			public void onItemClick(int pos, int realPos) {
				MSLog.e("positionpoi", "-----" + realPos);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("click" + realPos, "点击");
				MobclickAgent.onEvent(mContext, "pub", map);

				if (pubInfos != null && pubInfos.size() > 0
						&& realPos != pubInfos.size() + 1) {
					JhManager.getInstance().jhPage(
							mContext,
							"lb_" + pubInfos.get(realPos).getPub_name(),
							JhConstant.LY + "_" + "lb",
							null, null);
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("name", pubInfos.get(realPos)
							.getPub_name());
					intent.putExtra("pub_id", pubInfos.get(realPos)
							.getPub_id());
					startActivity(intent);
				}
			}
		});
		// Long presses are accepted but do nothing.
		mGridAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			@Override
			public void onLongItemClick(int pos, int realPos) {
			}
		});
		mRecList.setAdapter(mGridAdapter);

		myChartHintLayout = (LinearLayout) view
				.findViewById(R.id.my_chart_hint_layout);
		myChartCenterImg = (ImageView) view
				.findViewById(R.id.my_chart_center_img);
		myChartCenterImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("all", "点击");
				MobclickAgent.onEvent(mContext, "pub", map);
				JhManager.getInstance().jhPage(
						mContext,
						"lb_" + "谁便聊吧",
						JhConstant.LY + "_" + "lb",
						null, null);
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("name", customPub.getPub_name());
				intent.putExtra("pub_id", customPub.getPub_id());
				startActivity(intent);
			}
		});

		mGalleryLayout = (LinearLayout) header
				.findViewById(R.id.square_gallerylayout);
		// Sizes the banner container from the screen width and the 720:300 ratio; it stays hidden
		// until message 1 brings at least one banner.
		int viewWidth = MSNormalUtil.getScreenWidth(mContext);
		int viewHeight = viewWidth * height / width;
		layoutParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
		mGalleryLayout.setLayoutParams(layoutParams);
		mGalleryLayout.setVisibility(View.GONE);

		refrashlayout = (LinearLayout) view.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) view.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) view.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pubInfos.clear();
				if (MSNetUtil.CheckNet(mContext)) {

					// Without a base URL the startup thread runs first and is given handler; case
					// 99 there starts GetPubsThread with begin reset.
					if (MSNetCache.getApi_base_url() != null) {
						new GetPubsThread(getActivity()).start();
					} else {
						new Get1NetStartThread(mContext, handler).start();
					}

					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					progressbar.setVisibility(View.VISIBLE);
					progressbarTextView.setVisibility(View.VISIBLE);
					mRecList.setVisibility(View.GONE);
					subjectListView.setVisibility(View.GONE);
					myChartHintLayout.setVisibility(View.GONE);
				} else {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressbarTextView.setVisibility(View.GONE);
					mRecList.setVisibility(View.GONE);
					subjectListView.setVisibility(View.GONE);
					myChartHintLayout.setVisibility(View.GONE);
				}
			}
		});
		// Assigned after the refresh listener is set; the listener only reads them on a later
		// click, by which time these fields are filled.
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressbarTextView = (TextView) view
				.findViewById(R.id.progressbar_text);
		// Starting state: spinner and its text visible, both lists and the hint hidden until
		// message 1 arrives.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressbarTextView.setVisibility(View.VISIBLE);
		mRecList.setVisibility(View.GONE);
		subjectListView.setVisibility(View.GONE);
		myChartHintLayout.setVisibility(View.GONE);

		initData();

		// Registered only after initData; unregistReceiver in onDestroyView undoes it.
		registReceiver();
		return view;
	}

	@Override
	public void onResume() {
		MSLog.e("", "suqareFragment   --  onResume()");
		// Skipped on the first resume (cont is 0); later resumes reload subjects and rooms so
		// changes made in other screens appear.
		if (cont > 0) {
			JhManager.getInstance().jhPage(mContext, "ly_lb",
                    JhConstant.LY,
                    null, null);

			// Refreshed so the next request's "opus_ids" reflects the current shelf.
			idList = mDbManager.getAllShelfOpusId();

			if (subjectList != null) {
				subjectList.clear();
				if ((mDbManager.getAllSubject().size()) > 2) {
					subjectList.addAll(mDbManager.getAllSubject()
							.subList(0, 2));
				} else {
					subjectList.addAll(mDbManager.getAllSubject());
				}

				int pxW2 = (MSNormalUtil.getScreenWidth(getActivity()) - DensityUtil
						.dip2px(getActivity(), 18)) / 2;
				int pxH2 = pxW2 * 134 / 266;
				subjectListAdapter = new NewSubjectListAdapter(getActivity(),
						subjectList, pxW2, pxH2);

				// A new grid adapter replaces the previous one, so the item click listener has to
				// be attached again below.
				subjectGridAdapter = new GridAdapter<BaseAdapter>(
						getActivity(), subjectListAdapter);

				subjectGridAdapter.setNumColumns(2);
				subjectListView.setAdapter(subjectGridAdapter);

				subjectGridAdapter
						.setOnItemClickListener(new OnGridItemClickListener() {

							@Override
							public void onItemClick(int pos, int realPos) {
								if (subjectList != null && subjectList.size() > 0) {
									Intent intent = new Intent(getActivity(),
											SubjectReplyActivity.class);
									intent.putExtra("subjectInfo",
											(Serializable) subjectList
													.get(realPos));
									startActivity(intent);
								}
							}
						});
			}

			// Resets paging to the top and clears the rooms before refetching; without a network
			// the retry layout is shown instead.
			if (MSNetUtil.CheckNet(mContext)) {
				begin = 0;
				mRecList.setSelection(0);
				pubInfos.clear();
				new GetPubsThread(getActivity()).start();
			} else {
				refrashlayout.setVisibility(View.VISIBLE);
				refrashtxt.setVisibility(View.VISIBLE);
				refrashbtn.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				progressbarTextView.setVisibility(View.GONE);
				mRecList.setVisibility(View.GONE);
				subjectListView.setVisibility(View.GONE);
				myChartHintLayout.setVisibility(View.GONE);
			}
		}
		// Incremented after the check, so the first call only applies the theme below.
		cont++;

		// The theme is read from CommonCache on every resume, so a change made while the fragment
		// was paused is applied here.
		is_night = CommonCache.isNight();

		MSNormalUtil.themeModel(getActivity(), is_night, mHeadLayout);
		MSNormalUtil.themeModel(getActivity(), is_night, mSquareLayout);
		MSNormalUtil.themeModel(getActivity(), is_night, progressbarTextView);
		MSNormalUtil.themeModel(getActivity(), is_night, refrashtxt);

		squareAdapter.notifyDataSetChanged();
		subjectGridAdapter.notifyDataSetChanged();

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registReceiver in onCreateView; each new view registers a new receiver, so
		// each must be removed here.
		unregistReceiver();
	}

	private void registReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void unregistReceiver() {
		// The null check and reset make a second call harmless.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/* broadcast begin */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Handles "com.mhmp.model" broadcasts: the "isNight" extra (false if absent) is
			// applied to the same four views as onResume, and both adapters are notified so their
			// rows redraw.
			if (intent.getAction().equals("com.mhmp.model")) {

				boolean is_night = intent.getBooleanExtra("isNight", false);

				MSNormalUtil.themeModel(getActivity(), is_night, mHeadLayout);
				MSNormalUtil
						.themeModel(getActivity(), is_night, mSquareLayout);
				MSNormalUtil.themeModel(getActivity(), is_night,
						progressbarTextView);
				MSNormalUtil.themeModel(getActivity(), is_night, refrashtxt);

				squareAdapter.notifyDataSetChanged();
				subjectListAdapter.notifyDataSetChanged();
			}
		}

	}

	/* broadcast end */

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Sets the shared context from the activity, so it is non-null even when the no-argument
		// constructor was used.
		mContext = activity;
	}

	private void initData() {
		// Records the page visit, loads the shelf ids, then either starts the room request or
		// shows the retry layout when there is no network.
		JhManager.getInstance().jhPage(mContext, "ly_lb",
                JhConstant.LY,
                null, null);

		idList = mDbManager.getAllShelfOpusId();

		if (MSNetUtil.CheckNet(mContext)) {
			begin = 0;
			mRecList.setSelection(0);
			pubInfos.clear();
			new GetPubsThread(getActivity()).start();
		} else {
			refrashlayout.setVisibility(View.VISIBLE);
			refrashtxt.setVisibility(View.VISIBLE);
			refrashbtn.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			progressbarTextView.setVisibility(View.GONE);
			mRecList.setVisibility(View.GONE);
			subjectListView.setVisibility(View.GONE);
			myChartHintLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment, so
	 * handleMessage runs there; GetPubsThread only touches the lists and leaves view changes to
	 * this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// When the centre image finishes loading, its view is resized to the full screen
				// width and one fifth of the screen height, e.g. 1920 / 5 = 384 px on a 1920 px
				// tall screen.
				ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						if (view != null && loadedImage != null
								&& !loadedImage.isRecycled()) {
							ViewGroup.LayoutParams params = view
									.getLayoutParams();
							params.width = MSNormalUtil
									.getScreenWidth(view.getContext());
							int bitmapWidth = loadedImage.getWidth();
							int bitmapHeight = loadedImage.getHeight();
							params.height = MSNormalUtil
									.getScreenHeight(view.getContext()) / 5;
							view.setLayoutParams(params);

						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				};

				// The next request starts after the rooms already held, e.g. 4 rooms make begin 4.
				begin = pubInfos.size();

				// The banner view is rebuilt on every message 1; removeAllViews keeps an older
				// banner from staying in the container.
				if (bannerDatas != null && bannerDatas.size() > 0) {
					bannerAdapter = new BannerAdapter(mContext,
							R.drawable.unfatch, bannerDatas, width, height);
					mBannerView = new BannerView(mContext, pager,
							new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									// Banner positions can exceed the data count, so they wrap
									// with modulo: with 3 banners, position 7 maps to index 1.
									if (parent != null) {
										// The visit is recorded before the click is dispatched,
										// with the banner's id and name.
										new VisitspageThread(
												mContext,
												bannerDatas.get(position % bannerDatas.size())
														.getId(),
												bannerDatas.get(position % bannerDatas.size())
														.getName(), "1")
												.start();
										Adapter adapter = parent.getAdapter();
										if (adapter != null
												&& adapter instanceof BannerAdapter) {
											// realsize > 0 keeps the modulo from dividing by zero;
											// p then indexes both the adapter item and
											// bannerDatas.
											int realsize = ((BannerAdapter) adapter)
													.getRealSize();
											if (realsize > 0) {
												int p = position % realsize;

												Object data = ((BannerAdapter) adapter)
														.getItem(p);
												if (data != null
														&& data instanceof BannerData) {
													int type = bannerDatas.get(
															p).getAction()
															.getType();

													// Each banner type is logged to both analytics
													// services under the key "click" plus its type.
													HashMap<String, String> map = new HashMap<String, String>();
													map.put("click" + type, "点击");
													MobclickAgent.onEvent(
															mContext,
															"pub_banner",
															map);
													TCAgent.onEvent(mContext,
															"pub_banner",
															"click" + type);

													// The type decides what getAbout_info() holds: an
													// OpusInfo for 1, a SubjectInfo for 4, a GameInfo
													// for 5 and a URL string for 2 and 3. Types 6 and 7
													// ignore it. Any other type only records the
													// analytics event.
													if (type == 1) {
														OpusInfo opusInfo = (OpusInfo) bannerDatas
																.get(p)
																.getAction()
																.getAbout_info();
														// Open types 0 and 2 open the detail screen and 1
														// opens the browser at the comic's open_url. Any
														// other open type does nothing.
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
															return;
														}
													} else if (type == 2) {
														Intent intent = new Intent(
																mContext,
																BrowserActivity.class);
														intent.putExtra("name",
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
														return;
													} else if (type == 3) {
														Intent intent = new Intent(
																mContext,
																BrowserActivity.class);
														intent.putExtra("name",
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
														return;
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
														intent.putExtra("from",
																1);
														startActivity(intent);
														return;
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
														return;
													} else if (type == 6) {
														Intent intent = new Intent(
																mContext,
																LotteryACtivity.class);
														startActivity(intent);
														return;
													} else if (type == 7) {
														Intent intent = new Intent(
																mContext,
																TicketListActivity.class);
														startActivity(intent);
														return;
													}
												}
											}
										}
									}
								}
							}, bannerAdapter);
					// The banner is added with the ratio-based layoutParams built in onCreateView.
					mGalleryLayout.removeAllViews();
					mGalleryLayout.addView(mBannerView, layoutParams);
					mGalleryLayout.setVisibility(View.VISIBLE);
				} else {
					mGalleryLayout.setVisibility(View.GONE);
				}

				// Shows the hint only when rooms arrived; the line setting visibility from
				// customPub below decides the final state.
				if (pubInfos != null && pubInfos.size() > 0) {
					myChartHintLayout.setVisibility(View.VISIBLE);
				} else {
					myChartHintLayout.setVisibility(View.GONE);
				}

				// setData hands the refilled list to the adapter before the redraw.
				squareAdapter.setData(pubInfos);
				squareAdapter.notifyDataSetChanged();

				// Loading is over: the retry and spinner views hide and both lists appear.
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				progressbarTextView.setVisibility(View.GONE);
				mRecList.setVisibility(View.VISIBLE);
				subjectListView.setVisibility(View.VISIBLE);
				myChartHintLayout.setVisibility(customPub != null ? View.VISIBLE : View.GONE);

				// Loads the featured room's picture with original-size options; the listener above
				// then resizes the view.
				imageLoader.displayImage(sb_chat_imgUrl, myChartCenterImg,
						ImageConfigBuilder.ORIGINAL_OPTIONS, imageLoadingListener);

				break;
			case 99:
				// Restarts the room request from offset 0, e.g. after the startup thread started
				// by the refresh button.
				begin = 0;
				new GetPubsThread(getActivity()).start();
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Request thread for "/getPubs": handleParams supplies the query parameters and handleResult
	 * parses the reply into the fragment's shared fields.
	 */
	private class GetPubsThread extends BaseNetworkRequesThread {
		private Context context;

		public GetPubsThread(Context context) {
			super(context, "/getPubs");
			// Kept because handleParams needs it for screen, density and telephony lookups; it is
			// cast to Activity there.
			this.context = context;
		}

		@Override
		public void handleResult(String result) throws JSONException {

			PubDynamicProtocol pubDynamicProtocol = new PubDynamicProtocol(
					result);
			pubDynamicProtocol.parse();
			MSLog.e(LOGTAG, "请求聊吧动态：" + result);
			// Only an "ok" status changes anything; on any other status no message is sent, so the
			// loading views stay as they were.
			if (result != null && "ok".equals(pubDynamicProtocol.getStatus())) {
				// Both lists are cleared before refilling, so an earlier response's banners and
				// rooms never mix with the new ones.
				bannerDatas.clear();
				pubInfos.clear();
				if (pubDynamicProtocol.getBanners() != null
						&& pubDynamicProtocol.getBanners().size() > 0) {
					bannerDatas.addAll(pubDynamicProtocol.getBanners());
				}
				MSLog.e(LOGTAG, "请求聊吧动态：" + "bannerDatas.size = "
						+ bannerDatas.size());

				// Entry 0 is the general chat room: it supplies the centre image URL and customPub,
				// and is kept out of the grid. An empty list leaves both unset and the grid empty.
				List<PubInfo> allPubInfos = pubDynamicProtocol.getPubInfos();
				if (allPubInfos.isEmpty()) {
					sb_chat_imgUrl = null;
					customPub = null;
					handler.sendEmptyMessage(1);
					return;
				}

				// the first entry is the general chat room shown in the center image
				sb_chat_imgUrl = allPubInfos.get(0).getPic();

				// Rooms 1 to 4 go to the grid: a list of 8 gives subList(1, 5), four rooms; a list
				// of 3 gives entries 1 and 2; a list of 1 gives none.
				if (allPubInfos.size() > 5) {
					pubInfos.addAll(allPubInfos.subList(1, 5));
				} else {
					pubInfos.addAll(allPubInfos.subList(1, allPubInfos.size()));
				}

				total = pubDynamicProtocol.getTotal();
				customPub = allPubInfos.get(0);
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// need_banner is always 1, so each response can refresh the banner; begin is the
			// paging offset.
			params.add(new BasicNameValuePair("need_banner", String.valueOf(1)));
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
			params.add(new BasicNameValuePair("flag", "1"));
			// opus_ids is sent only when the shelf holds at least one id.
			if (idList != null && idList.size() > 0) {
				params.add(new BasicNameValuePair("opus_ids", MSNormalUtil
						.list2str(idList)));
				MSLog.d(LOGTAG,
						"list = " + MSNormalUtil.list2str(idList));
			}

			// 捆绑参数
			params.add(new BasicNameValuePair("bundle", "com.BradaLio"));
			// 捆绑参数
			params.add(new BasicNameValuePair("bver", MSConfigInfo
					.getSoftversion()));
			params.add(new BasicNameValuePair("platform", "android"));

			MSLog.e("liebaoliebao", "osv == " + android.os.Build.VERSION.RELEASE);
			params.add(new BasicNameValuePair("osv",
					android.os.Build.VERSION.RELEASE));

			// Requested image size: screen width less 16 dp and a fifth of the screen height less
			// 8 dp; a 1080 x 1920 screen at density 3 gives 1032 x 360.
			int imgWidth = MSNormalUtil.getScreenWidth(context)
					- MSUIUtil.dip2px(context, 16);

			int imgHeight = MSNormalUtil.getScreenHeight(context) / 5
					- MSUIUtil.dip2px(context, 8);
			MSLog.e("liebaoliebao", "w == " + imgWidth);
			MSLog.e("liebaoliebao", "h == " + imgHeight);
			params.add(new BasicNameValuePair("w", String.valueOf(imgWidth)));
			params.add(new BasicNameValuePair("h", String.valueOf(imgHeight)));

			// Height first, then width, e.g. "1920*1080".
			String resolution = MSNormalUtil.getScreenHeight(mContext) + "*"
					+ MSNormalUtil.getScreenWidth(mContext);
			MSLog.e("liebaoliebao", "resolution == " + resolution);

			// Density comes from the activity's default display; the cast requires the thread to
			// be built with an Activity, as every caller passes getActivity().
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			float dip = dm.density;

			MSLog.e("liebaoliebao", "dip == " + dip);

			params.add(new BasicNameValuePair("resolution", resolution));
			params.add(new BasicNameValuePair("dip", String.valueOf(dip)));

			MSLog.e("liebaoliebao",
					"tzone == "
							+ TimeZone.getDefault().getDisplayName(false,
									TimeZone.SHORT));

			// Short display name of the default time zone, without the daylight-saving form.
			params.add(new BasicNameValuePair("tzone", TimeZone.getDefault()
					.getDisplayName(false, TimeZone.SHORT)));
			params.add(new BasicNameValuePair("idfa", ""));
			params.add(new BasicNameValuePair("md5idfa", ""));

			MSLog.e("liebaoliebao", "aid == "
					+ MSNormalUtil.getDeviceId(mContext));
			params.add(new BasicNameValuePair("aid", MSNormalUtil
					.getDeviceId(mContext)));
			MSLog.e("liebaoliebao", "md5aid == "
					+ MD5.getMD5ofStr(MSNormalUtil.getDeviceId(mContext)));
			params.add(new BasicNameValuePair("md5aid", MD5
					.getMD5ofStr(MSNormalUtil.getDeviceId(mContext))));
			params.add(new BasicNameValuePair("gaid", ""));
			MSLog.e("liebaoliebao", "client_ip == " + MSNormalUtil.getIP());
			params.add(new BasicNameValuePair("client_ip", ""));
			MSLog.e("liebaoliebao", "mac == "
					+ MSNormalUtil.getLocalMacAddress(mContext));
			params.add(new BasicNameValuePair("mac", MSNormalUtil
					.getLocalMacAddress(mContext)));
			params.add(new BasicNameValuePair("idfv", ""));
			// Subscriber id from TelephonyManager; when it is null, empty strings are sent for
			// imsi, mcc and mnc.
			String imsi = ((TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE)).getSubscriberId();
			MSLog.e("liebaoliebao",
					"imei == "
							+ ((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId());
			MSLog.e("liebaoliebao", "imsi == " + imsi);
			MSLog.e("liebaoliebao", "nt == "
					+ MSNormalUtil.getNetTypeSimple(mContext));
			params.add(new BasicNameValuePair("imei",
					((TelephonyManager) context.getSystemService(
							Context.TELEPHONY_SERVICE)).getDeviceId()));

			if (imsi != null) {
				params.add(new BasicNameValuePair("imsi", imsi));
			} else {
				params.add(new BasicNameValuePair("imsi", ""));
			}
			params.add(new BasicNameValuePair("nt", MSNormalUtil
					.getNetTypeSimple(mContext)));
			MSLog.e("liebaoliebao",
					"dt设备类型是否是pad == " + MSNormalUtil.isPad(mContext));

			if (MSNormalUtil.isPad(mContext)) {
				params.add(new BasicNameValuePair("dt", "pad"));
			} else {
				params.add(new BasicNameValuePair("dt", "phone"));
			}
			MSLog.e("liebaoliebao", "model == " + android.os.Build.MODEL);
			MSLog.e("liebaoliebao", "brand == " + Build.BRAND);
			params.add(new BasicNameValuePair("model", android.os.Build.MODEL));
			params.add(new BasicNameValuePair("brand", Build.BRAND));

			String MCC = "";

			String MNC = "";

			// MCC is the first three characters of the IMSI and MNC the next two.
			if (imsi != null) {
				MCC = imsi.substring(0, 3);
				MNC = imsi.substring(3, 5);
			}

			MSLog.e("liebaoliebao", "MCC == " + MCC);
			MSLog.e("liebaoliebao", "MNC == " + MNC);
			MSLog.e("liebaoliebao", "client_ua == " + MSNetInfo.getUseragent());
			params.add(new BasicNameValuePair("mnc", MNC));
			params.add(new BasicNameValuePair("mcc", MCC));
			params.add(new BasicNameValuePair("client_ua", MSNetInfo
					.getUseragent()));
		}
	}

	@Override
	public void onClick(View v) {
		// subject_more opens the subject list with isSubjectChart set; square_more opens the room
		// list; any other view is ignored.
		if (v == subject_more) {
			Intent intent = new Intent(getActivity(), SubjectActivity.class);
			intent.putExtra("isSubjectChart", true);
			startActivity(intent);
		} else if (v == square_more) {
			Intent intent = new Intent(getActivity(), MyChartActivity.class);
			startActivity(intent);
		}
	}
}

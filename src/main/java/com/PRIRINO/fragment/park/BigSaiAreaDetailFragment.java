/*
 * Shows the works of one zone as a three-column list, loaded page by page in the background, and
 * lets a logged-in user vote for a work or open it. onCreateView builds the comma-joined id
 * string, calls initView, and starts one of two request threads, chosen by type. Each thread
 * clears isFinish and passes its parsed page to handler as message 1. The handler appends the page
 * to allOpusInfos, sets begin to the new size, refreshes the adapter and sets isFinish again. The
 * scroll listener starts the next page from begin once the list is idle at the bottom. Vote
 * results go to the adapter's mHandler, and phone-binding results go to the outer handler.
 */
package com.PRIRINO.fragment.park;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.InputTelClickDialog;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BingDingTelThread;
import com.PRIRINO.thread.GetTelCodeThread;
import com.PRIRINO.thread.VoteThread;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.BigSaiAreaDetailActivity;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.MatchExplainActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglMainActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Fragment that owns the list state, the paging counters and both handlers, and listens for clicks
 * on the explain area, the avatar area and the all-works button.
 */
@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class BigSaiAreaDetailFragment extends MSBaseFragment implements
		View.OnClickListener {
	private View view;
	// Request selector: 2 uses the opus-id request, any other value uses the zone request.
	private int type;
	private List<OpusInfo> opusInfos;
	private CustomPromptDialog customPromptDialog;
	private String telP;

	private StringBuffer stringBuffer;
	private ImageView mHeadImg;
	private ListView mGrid;
	// Number of works loaded so far, sent as the begin parameter of the next request.
	private int begin;
	// Set by onScroll when the last visible row reaches the end of the list, and read when
	// scrolling stops.
	private boolean isBotm;
	private DetailAdapter mAdapter;
	// Accumulated works from every page, shared by DetailAdapter (as allInfos), the item-click
	// listener and the vote listener.
	private List<OpusInfo> allOpusInfos;
	private String bigsai_id;
	// Comma-joined opus_ids, or an empty string when there are none.
	private String oids;
	private String[] opus_ids = null;
	// Total count reported by the last successful response, compared with begin to decide whether
	// more pages exist.
	private int total;
	private GridAdapter<BaseAdapter> mGridAdapter;
	private LinearLayout mLoadingMore;
	private ProgressBar mLoadingProgressBar;
	private TextView mLoadingRemindTv;
	private LinearLayout mLoadingFail;
	private TextView textViewHint;
	private LinearLayout matchExplainLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// With this constructor bigsai_id and opus_ids stay null and type stays 0, so the zone request
	// runs with an empty zone_id.
	public BigSaiAreaDetailFragment(){}
	
	public BigSaiAreaDetailFragment(String bigsai_id, int type, String[] opus_ids) {
		super();
		this.bigsai_id = bigsai_id;
		this.type = type;
		this.opus_ids = opus_ids;
	}
	private Button allOpusButton;
	private LinearLayout headImageLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every new view resets both lists and begin, so a recreated view starts again from the
		// first page.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.bigsaiare1,
				null);
		opusInfos = new ArrayList<OpusInfo>();
		begin = 0;
		allOpusInfos = new ArrayList<OpusInfo>();

		// Example: opus_ids {"3","7"} gives "3,7," in the buffer, and cutting the last character
		// gives "3,7".
		if (opus_ids != null && opus_ids.length > 0) {
			stringBuffer = new StringBuffer();
			for (int i = 0; i < opus_ids.length; i++) {
				stringBuffer.append(opus_ids[i] + ",");
			}
			oids = stringBuffer.toString();
			// The array is non-empty here, so at least one trailing comma exists to remove.
			oids = oids.substring(0, oids.length() - 1);
		} else {
			oids = "";
		}

		initView();
		// This first request does not check isFinish; the thread constructors clear it, which
		// blocks scroll-triggered loads until message 1 arrives.
		if (type == 2) {
			new getOpusinfosThreadMatch(getActivity()).start();
		} else {
			new getOpusinfosThread(getActivity()).start();
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bigsai_areadetail_match_explain:
			Intent intentExplain = new Intent(getActivity(),
					MatchExplainActivity.class);
			getActivity().startActivity(intentExplain);
			break;
		case R.id.bigsai_areadetail_userheadlayout:
			// The menu is opened only if it is not already showing. Before that, a logged-in
			// user's author_step is broadcast with action "update_author" so the menu can update.
			if (!mglMainActivity.getSlidingMenu().isMenuShowing()) {
				// 重新判断该用户权限状态，更新数据。
				if (AccountCache.getAccount() != null
						&& AccountCache.getAccountInfo() != null
						&& AccountCache.getAccountInfo().getUser_info() != null) {
					Intent intent = new Intent();
					intent.setAction("update_author");
					intent.putExtra("isAuthor", AccountCache.getAccountInfo()
							.getUser_info().getAuthor_step());
					getActivity().sendBroadcast(intent);
				}
				mglMainActivity.getSlidingMenu().showMenu();
			}
			break;
		case R.id.bigsai_areafragment_allopus:
			Intent intent_rank = new Intent(getActivity(),
					BigSaiAreaDetailActivity.class);
			// Opens the same detail activity with type 6.
			intent_rank.putExtra("type", 6);
			getActivity().startActivity(intent_rank);
			break;
		}

	}

	@Override
	public void onResume() {
		// Runs on every resume so the avatar follows a login or logout made in another screen.
		setImg();
		super.onResume();
	}

	void setImg() {
		// A logged-in user gets the avatar URL drawn as a round image; otherwise the bundled
		// head_unlogin drawable is rounded and shown.
		if (AccountCache.getAccount() != null) {
			MSLog.d("BigSaiAreaDetailFragment", "用户信息不为空，显示用户信息！");
			String imageUrl = AccountCache.getAccountInfo().getUser_info()
					.getAvatar_url();
			MSNormalUtil.loadRoundImage(imageUrl, mHeadImg);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.head_unlogin);
			mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
		}
	}

	void initView() {
		// Must run before any request result arrives, because handler uses mAdapter, the footer
		// views and textViewHint created here.
		allOpusButton = (Button) view
				.findViewById(R.id.bigsai_areafragment_allopus);
		allOpusButton.setOnClickListener(this);
		
		matchExplainLayout=(LinearLayout) view.findViewById(R.id.bigsai_areadetail_match_explain);
		matchExplainLayout.setOnClickListener(this);
		// 设置头像
		headImageLayout = (LinearLayout) view
				.findViewById(R.id.bigsai_areadetail_userheadlayout);
		headImageLayout.setOnClickListener(this);
		// The avatar ImageView is built in code and sized from the main_userheadwidth and
		// main_userheadheight dimensions before it is added to the layout.
		mHeadImg = new ImageView(getActivity());
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) getResources()
						.getDimension(R.dimen.main_userheadwidth),
				(int) getResources().getDimension(
						R.dimen.main_userheadheight));
		mHeadImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tm));
		mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
		headImageLayout.addView(mHeadImg, params);
		setImg();
		textViewHint = (TextView) view
				.findViewById(R.id.bigsai_areadetail_Hint);
		// 添加更多View

		View footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.loadingfooter, null);
		// The footer shows a loading-more row and a failure row; its head part is hidden.
		footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
		mLoadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		mLoadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		mLoadingProgressBar = (ProgressBar) footer
				.findViewById(R.id.moreProgressbar);
		mLoadingRemindTv = (TextView) footer.findViewById(R.id.moreText);
		mGrid = (ListView) view.findViewById(R.id.bigsai_areadetail_grid);
		// The footer is added before setAdapter further down, as older Android versions require.
		mGrid.addFooterView(footer);
		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading starts only when scrolling has stopped, onScroll has marked the bottom,
				// and the last visible position is the last row, which is the footer.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isBotm
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// begin holds the number of items already loaded. E.g. total 19 and begin 18
					// gives 19 > 18, so another request; total 18 and begin 18 shows the end
					// state.
					if (total > begin) {
						if (MSNetUtil.CheckNet(getActivity())) {
							// While a request is in flight isFinish is false, so a second stop at
							// the bottom starts nothing and only hides the failure row.
							if (isFinish) {
								if (type == 2) {
									new getOpusinfosThreadMatch(getActivity())
											.start();
								} else {
									new getOpusinfosThread(getActivity())
											.start();
								}
								mLoadingMore.setVisibility(View.VISIBLE);
							}
							mLoadingFail.setVisibility(View.GONE);
						} else {
							// With no network, the failure row replaces the loading row and no
							// request is made.
							mLoadingMore.setVisibility(View.GONE);
							mLoadingFail.setVisibility(View.VISIBLE);
						}
					} else {
						// 现在是没有更多
						mLoadingMore.setVisibility(View.VISIBLE);
						mLoadingProgressBar.setVisibility(View.GONE);
						// Example: with begin 12 the footer reads the no-more text; with begin 5
						// the reminder text is hidden instead.
						if (begin >= 9) {
							mLoadingMore.setVisibility(View.VISIBLE);
							mLoadingRemindTv.setText(getString(R.string.load_noMore));
						} else {
							mLoadingRemindTv.setVisibility(View.GONE);
						}

					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 10 plus 6 visible items equals 16 total items, so isBotm
				// becomes true.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isBotm = true;
				} else {
					isBotm = false;
				}

			}

		});

		// Cover width and height come from dimension resources and are passed to DetailAdapter for
		// sizing.
		int h = (int) getResources().getDimension(R.dimen.pic_h);
		int w = (int) getResources().getDimension(R.dimen.pic_w);

		mAdapter = new DetailAdapter(w, h, allOpusInfos);
		// GridAdapter wraps DetailAdapter and lays its items out three to a row; realPos is used
		// below as the index into allOpusInfos.
		mGridAdapter = new GridAdapter<BaseAdapter>(getActivity(), mAdapter);
		mGridAdapter.setNumColumns(3);
		mGrid.setAdapter(mGridAdapter);
		mGridAdapter
				.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

					@Override
					public void onLongItemClick(int pos, int realPos) {
					}
				});
		// 单击，进入详情
		mGridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int pos, int realPos) {
				// 点击的进入展示
				int p = realPos;
				// Only the first 41 positions (0 to 40) send the analytics event, keyed as "click"
				// plus the position.
				if (p <= 40) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click" + realPos, "点击");
					MobclickAgent.onEvent(getActivity(), "recommend", map);
				}
				// realPos + 1 <= size is the same as realPos < size, so a position past the loaded
				// list is ignored.
				if (allOpusInfos != null
						&& allOpusInfos.size() > 0
						&& (realPos + 1 <= allOpusInfos.size())) {
					JhManager.getInstance().jhPage(getActivity(),
							"mh_" + allOpusInfos.get(realPos).getOpus_name(),
							JhConstant.DS, null, null);

					// 进入详情
					if (allOpusInfos.get(realPos).getOpen_type() == 0
							|| allOpusInfos.get(realPos).getOpen_type() == 2) {
						Intent intent = new Intent(getActivity(),
								mglCartoonDetailActivity.class);
						intent.putExtra("data", (Serializable) allOpusInfos.get(realPos));
						intent.putExtra("from", 2);
						startActivity(intent);
					}
					// 进入h5页面
					else if (allOpusInfos.get(realPos).getOpen_type() == 1) {
						Uri uri = Uri.parse(allOpusInfos.get(realPos)
								.getOpen_url());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				}
			}
		});
	}

	// Binds each loaded work to a cover, title, author and vote count, and handles the vote tap on
	// each item.
	private class DetailAdapter extends BaseAdapter {
		private List<OpusInfo> allInfos;
		private android.widget.FrameLayout.LayoutParams singleCoverParams;
		private android.widget.LinearLayout.LayoutParams linLayoutParams;

		public DetailAdapter(int w, int h, List<OpusInfo> allInfos) {
			super();
			this.allInfos = allInfos;
			int divider = (int) getResources().getDimension(
					R.dimen.horizontal_margin);
			// One cover size is computed from w, h, six divider widths and the three columns. It
			// is shared by the cover frame and, as a width, by the vote row.
			Point singleCoverSize = MSNormalUtil.getNewSize(getActivity(), w,
					h, 6 * divider, 3);
			this.singleCoverParams = new FrameLayout.LayoutParams(
					singleCoverSize.x, singleCoverSize.y);
			this.linLayoutParams = new LinearLayout.LayoutParams(
					singleCoverSize.x, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public int getCount() {

			// Returns 0 when the list is null or empty.
			return allInfos != null && allInfos.size() > 0 ? allInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return allInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			FrameLayout mImgLayout;
			ImageView mImg;
			TextView mTitle;
			TextView mAuthor;
			TextView mHeartCount;
			LinearLayout mLinearLayout;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Row views are inflated once and their child views cached in the tag; recycled rows
			// reuse the holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.bigsai_detail_item_fragment, null);
				holder = new ViewHolder();
				holder.mImgLayout = (FrameLayout) convertView
						.findViewById(R.id.bigsai_detail_imgLayout1);
				// The cover ImageView is created in code with the fatch placeholder and added with
				// the shared cover size, so it happens only for newly inflated rows.
				holder.mImg = new ImageView(getActivity());
				holder.mImg.setImageResource(R.drawable.fatch);
				// 根据化的裁剪，并做适当拉伸。
				holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.mImgLayout.addView(holder.mImg, singleCoverParams);

				// 设置漫画名，作者名
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.bigsai_detail_cartoonname1);
				holder.mLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.bigsai_detail_latestupdatetv1);
				holder.mLinearLayout.setLayoutParams(linLayoutParams);
				holder.mAuthor = (TextView) convertView
						.findViewById(R.id.bigsai_detail_author1);
				holder.mHeartCount = (TextView) convertView
						.findViewById(R.id.bigsai_detail_heart_count1);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置详细信息
			if (getCount() > 0) {
				setImg(holder.mImg, allInfos.get(position).getCover_url());
				holder.mTitle.setText(allInfos.get(position).getOpus_name());
				holder.mAuthor
						.setText(allInfos.get(position).getAuthor_name());
			}

			holder.mHeartCount.setText(allInfos.get(position).getVote() + "");
			// 点击投票
			holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AccountCache.getAccount() != null
							&& AccountCache.getAccountInfo() != null
							&& AccountCache.getAccountInfo().getUser_info() != null) {
						// 判断是否绑定手机
						telP = AccountCache.getAccountInfo().getUser_info()
								.getMigu_mobile();
						// A phone counts as bound only if the stored number has exactly 11
						// characters.
						if (telP != null && telP.length() == 11) {

							if (allOpusInfos != null
									&& allOpusInfos.size() > 0
									&& (position + 1 <= allOpusInfos.size())) {
								int opus_id = allOpusInfos.get(position)
										.getOpus_id();
								// VoteThread reports to this adapter's mHandler, which updates the
								// shown count.
								new VoteThread(getActivity(), opus_id, mHandler)
										.start();
							}
						} else {
							// 绑定手机号
							if (customPromptDialog == null) {
								customPromptDialog = new CustomPromptDialog(
										getActivity(),
										"此操作需要绑定手机号是否继续?",
										new CustomPromptDialog.CallBackDialog() {

											@Override
											public void sendMessage() {
												new InputTelClickDialog(
														getActivity(),
														R.style.CustomDialog,
														new InputTelClickDialog.SendClickTel() {
															@Override
															public void doAction(
																	String telStr,
																	String code) {
																// telP is stored before the bind request starts, so
																// message 88888 can save this number into the
																// account.
																telP = telStr;
																// 绑定手机
																new BingDingTelThread(
																		getActivity(),
																		telP,
																		code,
																		handler)
																		.start();
															}

															@Override
															public void getCode(
																	String tel) {
																// 发送验证码
																new GetTelCodeThread(
																		getActivity(),
																		tel)
																		.start();
															}
														}).show();
											}
										});
							}
							customPromptDialog.show();
						}
					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Message 88886 carries the voted opus id in arg1; message 88887 carries the text to show
		 * in obj.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 投票成功
				case 88886:
					int opus_id = msg.arg1;
					int position = 0;
					// Finds the index of the voted work by a linear search on opus id, stopping at
					// the first match.
					for (int i = 0; i < allInfos.size(); i++) {
						if (opus_id == (allInfos.get(i).getOpus_id())) {
							position = i;
							break;
						}
					}

					// 票数加1后刷新
					allInfos.get(position).setVote(
							allInfos.get(position).getVote() + 1);
					// Redraws the list so the updated count appears in the row.
					notifyDataSetChanged();
					break;
				// 投票失败
				case 88887:

					String message = (String) msg.obj;
					MSNormalUtil.displayToast(getActivity(), message);
					break;
				}
			}
		};

		/**
		 * 加载图片
		 * 
		 * @param imageView
		 * @param url
		 */
		private void setImg(ImageView imageView, String url) {
			// Loads the cover asynchronously with the application-wide display options.
			imageLoader.displayImage(url, imageView,
					MyApplication.getOptions());
		}
	}

	// True when no page request is pending; cleared in the request thread constructors and set
	// again by message 1.
	private boolean isFinish = true;

	class getOpusinfosThread extends BaseNetworkRequesThread {

		public getOpusinfosThread(Context mContext) {
			super(mContext, "/getComicOpusByZoneId");
			// Cleared in the constructor, before start, so the scroll listener sees the request as
			// pending right away.
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内作品请求结果", result);
			MoreOpusProtocol moreOpusProtocol = new MoreOpusProtocol(result);
			moreOpusProtocol.parse();
			// Only status "ok" delivers a page; anything else sends an empty message 1, which
			// still sets isFinish and hides the footer rows without adding works.
			if (result != null
					&& "ok".equals(moreOpusProtocol.getStatus())) {
				total = moreOpusProtocol.getTotal();
				// The previous page list has already been appended to allOpusInfos by message 1,
				// so clearing it does not remove works that are shown.
				opusInfos.clear();
				opusInfos = moreOpusProtocol.getOpusInfos();
				// The page and the list refresh are sent to the main thread through handler,
				// because this method runs on the request thread.
				handler.obtainMessage(1, opusInfos).sendToTarget();

			} else {
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// begin pages through the results; zone_id is sent as an empty string when bigsai_id
			// is null or empty.
			params.add(new BasicNameValuePair("begin", begin + ""));
			if (bigsai_id != null && bigsai_id.length() > 0) {
				params.add(new BasicNameValuePair("zone_id", bigsai_id));
			} else {
				params.add(new BasicNameValuePair("zone_id", ""));
			}
		}
	}

	// 赛区内作品请求
	class getOpusinfosThreadMatch extends BaseNetworkRequesThread {

		/**
		 * Same flow as the zone request, but it asks the "/getCPComics" path and filters by the
		 * joined opus ids.
		 */
		public getOpusinfosThreadMatch(Context mContext) {
			super(mContext, "/getCPComics");
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内作品请求结果", result);
			MoreOpusProtocol moreOpusProtocol = new MoreOpusProtocol(result);
			moreOpusProtocol.parse();
			if (result != null
					&& "ok".equals(moreOpusProtocol.getStatus())) {
				total = moreOpusProtocol.getTotal();
				opusInfos.clear();
				opusInfos = moreOpusProtocol.getOpusInfos();
				handler.obtainMessage(1, opusInfos).sendToTarget();
			} else {
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("begin", begin + ""));
			// opus_ids is sent only when at least one id was given; begin is always sent.
			if (oids != null && !oids.equals("")) {
				params.add(new BasicNameValuePair("opus_ids", oids));
			}

		}
	}

	// Main-thread handler for page results and phone-binding results.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新列表
			case 1:
				if (msg.obj != null) {
					allOpusInfos.addAll((List<OpusInfo>) msg.obj);
				}
				// Example: after pages of 9 and 9 works, begin becomes 18, which the next request
				// sends as its offset.
				begin = allOpusInfos.size();
				mAdapter.notifyDataSetChanged();
				isFinish = true;
				mLoadingFail.setVisibility(View.GONE);
				mLoadingMore.setVisibility(View.GONE);
				// The empty-state hint shows only when no works have loaded at all.
				if (allOpusInfos.size() > 0) {
					textViewHint.setVisibility(View.GONE);
				} else {
					textViewHint.setVisibility(View.VISIBLE);
				}
				break;
			// 绑定成功
			case 88888:
				// Saves the new number into the cached user info, so the next vote tap passes the
				// 11-character check.
				AccountCache.getAccountInfo().getUser_info()
						.setMigu_mobile(telP);
				MSNormalUtil.displayToast(getActivity(), "手机绑定成功");
				break;
			// 绑定失败
			case 88889:
				MSNormalUtil.displayToast(getActivity(), "绑定失败，请重试！！！");
				break;
			// Message 2 shows the busy toast and changes no list state.
			case 2:
				MSNormalUtil.displayToast(getActivity(), "现在人太多，换个时间再来吧");
				break;
			}
		}
	};

}

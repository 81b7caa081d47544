/*
 * Shows a paged list of the users that one user follows, or of that user's fans, chosen by the
 * intent's type extra, and lets the viewer follow or unfollow each row. GetFansThread fetches one
 * page off the main thread into focusAndFansList, and the handler, on the UI thread, appends that
 * page to allFocusAndFansList, which backs MyAdapter, and then advances begin. Reaching the footer
 * while the list is idle starts the next page only after the previous page's delivery has set
 * isFinish. setFocusThread sends a follow or unfollow request, and the handler then flips the
 * matching row's is_myatt flag and adjusts the cached follow count. The public static focusState
 * is read in onResume to update the row whose avatar was last tapped.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.FocusAndFans;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.FocusAndFansProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 粉丝列表  关注列表 */
public class FansListActivity extends MSBaseActivity {
	private String LOGTAG = FansListActivity.class.getSimpleName();
	
	private TextView mTitle;
	private ListView mFansListView;
	/**
	 * focusAndFansList holds only the latest page and is filled by the worker thread;
	 * allFocusAndFansList gathers every page, is the adapter's list and is changed only in
	 * UI-thread code (handler and onResume).
	 */
	private List<FocusAndFans> focusAndFansList, allFocusAndFansList;
	private MyAdapter myAdapter;
	/**
	 * Status text shown by the UNFOSUC toast; it is set just before that message is sent.
	 */
	private String requestInfo;

	private RelativeLayout mFansLayout, mFansTitleLayout;// 整个底层、标题栏

	private LinearLayout loadingMore, loadingFail;// 加载更多、加载失败
	private TextView moreText; // 加载更多
	private ProgressBar moreProgressbar;// 滚动条

	/**
	 * Type 1 selects the follow list (title "关注", FOCUSLIST, rows matched by to_user_id); any
	 * other value, including the default -1, selects the fans list.
	 */
	private int type = -1;// 标题种类
	/**
	 * Offset sent as the "begin" parameter; after each page the handler sets it to the list size
	 * plus one, so 20 loaded rows give begin 21.
	 */
	private int begin = 0;// 上一次末尾项索引

	/**
	 * Total reported by the last successful page response; it is compared with begin to decide
	 * whether more pages remain, and it is copied into the cached account counts.
	 */
	private int total = 0;// 拉取数据的总条数
	private int userId = -1;// 用户id

	/**
	 * False while a page request runs; only the handler's FOCUS case sets it true, which keeps the
	 * scroll listener from starting a second request before the page arrives.
	 */
	private boolean isFinish = false;// 当前请求数据是否完成

	public static int focusState = -1;// 别人空间里关注对象的关注状态
	/**
	 * Index in allFocusAndFansList of the row whose avatar was last tapped; -1 until any avatar is
	 * tapped.
	 */
	private int toOtherSpacePosition = -1;// 跳转到别人空间的页面

	private boolean is_night = false;// 是否开启夜间模式

	/**
	 * FOCUS, UNFOSUC and FOCUSLIST are the handler's message codes; FOCUSLIST and FANSLIST are
	 * also the "method" values sent to the server.
	 */
	private static final int FOCUS = 1, UNFOSUC = 2, FOCUSLIST = 3, FANSLIST = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so each instance is added and removed once.
		CloseActivity.add(this);
		setContentView(R.layout.fanslist);
		MSLog.d(LOGTAG, "粉丝列表");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Without an "id" extra, userId stays -1, no request is made and the list stays empty.
			userId = intent.getIntExtra("id", -1);
			type = intent.getIntExtra("type", -1);
			MSLog.d(LOGTAG, "type = " + type);
		}

		// The first page is requested with begin still 0.
		if (userId != -1) {
			if (type == 1) {
				new GetFansThread(FOCUSLIST).start();
			} else {
				new GetFansThread(FANSLIST).start();
			}
		}

		focusAndFansList = new ArrayList<FocusAndFans>();
		allFocusAndFansList = new ArrayList<FocusAndFans>();
		mTitle = (TextView) findViewById(R.id.fans_title);
		mTitle.setText(type == 1 ? "关注" : "粉丝");

		mFansListView = (ListView) findViewById(R.id.fans_list);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View loadingView = layoutInflater.inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) loadingView.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) loadingView.findViewById(R.id.loading_fail);

		moreProgressbar = (ProgressBar) loadingView
				.findViewById(R.id.moreProgressbar);
		moreText = (TextView) loadingView.findViewById(R.id.moreText);

		// The footer is added before setAdapter and is counted in view.getCount(), which the
		// scroll check below relies on.
		mFansListView.addFooterView(loadingView);
		myAdapter = new MyAdapter(this, allFocusAndFansList);
		mFansListView.setAdapter(myAdapter);
		mFansListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.e(LOGTAG, "scrollState = " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					MSLog.e(LOGTAG, "SCROLL_STATE_IDLE");
					// 当不滚动时
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// More pages remain while total exceeds begin + 1: total 50 with begin 21
						// loads another page, while total 22 with begin 21 shows the no-more text.
						if (total > begin + 1) {
							MSLog.e(LOGTAG, "1");
							if (MSNetUtil.CheckNet(FansListActivity.this)) {
								MSLog.e(LOGTAG, "isFinish = " + isFinish);
								// While a request is in flight, isFinish is false, so the footer
								// is hidden instead of starting a second request.
								if (isFinish) {
									MSLog.e(LOGTAG, "3");
									isFinish = false;
									if (type == 1) {
										new GetFansThread(FOCUSLIST).start();
									} else {
										new GetFansThread(FANSLIST).start();
									}
									loadingMore.setVisibility(View.VISIBLE);
								} else {
									loadingMore.setVisibility(View.GONE);
								}

								loadingFail.setVisibility(View.GONE);
							} else {
								// With no network, the failure footer is shown and nothing is
								// requested.
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}

						} else {
							// No more pages: the footer stays visible, with its progress bar
							// hidden and the no-more text set.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mFansLayout = (RelativeLayout) findViewById(R.id.fans_layout);
		mFansTitleLayout = (RelativeLayout) findViewById(R.id.fans_topbanner);
	}

	@Override
	protected void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mFansLayout);
		MSNormalUtil.themeModel(this, is_night, mFansTitleLayout);

		// After returning from the other user's space, focusState 1 marks the row followed and 2
		// marks it unfollowed; other values leave the row as it is.
		if (toOtherSpacePosition != -1) {
			if (focusState == 1) {
				allFocusAndFansList.get(toOtherSpacePosition).setIs_myatt(1);
			} else if (focusState == 2) {
				allFocusAndFansList.get(toOtherSpacePosition).setIs_myatt(0);
			}
			myAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * 获取粉丝列表或者用户关注列表
	 */
	private class GetFansThread extends Thread {
		/**
		 * Either FOCUSLIST or FANSLIST; it is sent as "method" and chooses which user-id parameter
		 * carries userId.
		 */
		private int method = 0;

		public GetFansThread(int method) {
			this.method = method;
		}

		@Override
		public void run() {
			// Cleared at the start so that scrolling cannot launch another page while this one
			// runs.
			isFinish = false;

			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			String url, result;
			// With no base URL cached, the thread ends without a request or a message.
			if (MSNetCache.getApi_base_url() != null) {
				url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()
						+ "/attentAndMeAttent", FansListActivity.this);

				ArrayList<NameValuePair> namevaluePair = new ArrayList<NameValuePair>();
				namevaluePair.add(new BasicNameValuePair("ver", "3.0.0"));
				namevaluePair.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				namevaluePair.add(new BasicNameValuePair("method", String
						.valueOf(method)));
				// The follow list sends userId as from_user_id; the fans list sends it as
				// to_user_id.
				if (method == FOCUSLIST) {
					namevaluePair.add(new BasicNameValuePair("from_user_id",
							String.valueOf(userId)));
				} else {
					namevaluePair.add(new BasicNameValuePair("to_user_id",
							String.valueOf(userId)));
				}

				namevaluePair.add(new BasicNameValuePair("begin", String
						.valueOf(begin)));

				// The pairs go to MSNormalUtil.getVerifyUrl with UTF-8, and the returned string is
				// the URL requested.
				url = MSNormalUtil.getVerifyUrl(url, namevaluePair, "UTF-8");
				MSLog.e(LOGTAG, "请求粉丝列表url：" + url);

				int i = 0;
				MSXNet netConn = new MSXNet(FansListActivity.this, url);
				netConn.setHttpMethod("GET");

				// Codes -1, -3, -4 and 999 each use one of three attempts; 302 follows the
				// Location URL without using an attempt; 200 parses the response and returns; any
				// other code ends the thread with no message.
				while (i < 3) {
					netConn.doConnect();
					int responsecode = netConn.getResponseCode();
					if (responsecode == 200) {
						try {
							result = netConn.getHttpEntityContent();
							FocusAndFansProtocol focusAndFansProtocol = new FocusAndFansProtocol(
									result);
							focusAndFansProtocol.parse();
							MSLog.e(LOGTAG, "请求粉丝列表：" + result);

							// On status "ok", the page is copied into focusAndFansList and FOCUS
							// is posted with the method in arg1; any other status ends the thread
							// with no message; a parse exception is printed and the thread
							// returns.
							if (result != null) {
								if ("ok".equals(focusAndFansProtocol.getStatus())) {
									// Written on the worker thread and read by the scroll listener
									// on the UI thread.
									total = focusAndFansProtocol.getTotal();
									MSLog.d(LOGTAG, "total = " + total);
									focusAndFansList.clear();
									focusAndFansList.addAll(focusAndFansProtocol
											.getFocusAndFanslist());
									Message msg = handler.obtainMessage();
									msg.arg1 = method;
									msg.what = FOCUS;
									handler.sendMessage(msg);
								}
								return;
							} else {
								requestInfo = focusAndFansProtocol.getStatus();
								handler.sendEmptyMessage(UNFOSUC);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					} else if (responsecode == 302) {
						netConn.setUrl(netConn.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						i++;
						continue;
					} else {
						return;
					}
				}
			}
		}

	}

	/** 设置用户关注或者取消用户关注 */
	private class setFocusThread extends Thread {
		/**
		 * 1 follows and 2 unfollows; the adapter's click listeners pass these values.
		 */
		private int method = 0;
		/**
		 * Hides the activity's userId; this is the target user taken from the clicked row.
		 */
		private int userId;

		public setFocusThread(int method, int userId) {
			this.method = method;
			this.userId = userId;
			if (method == 1) {
				MSLog.e(LOGTAG, "关注该用户：" + userId);
			} else {
				MSLog.e(LOGTAG, "取消关注：" + userId);
			}
		}

		@Override
		public void run() {

			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			String url, result;
			if (MSNetCache.getApi_base_url() != null) {
				url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()
						+ "/attentAndMeAttent", FansListActivity.this);

				ArrayList<NameValuePair> namevaluePair = new ArrayList<NameValuePair>();
				namevaluePair.add(new BasicNameValuePair("ver", "3.0.0"));
				namevaluePair.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				namevaluePair.add(new BasicNameValuePair("method", String
						.valueOf(method)));
				namevaluePair.add(new BasicNameValuePair("to_user_id", String
						.valueOf(userId)));

				url = MSNormalUtil.getVerifyUrl(url, namevaluePair, "UTF-8");
				MSLog.e(LOGTAG, "请求关注、取消关注url：" + url);

				int i = 0;
				MSXNet netConn = new MSXNet(FansListActivity.this, url);
				netConn.setHttpMethod("GET");

				while (i < 3) {
					netConn.doConnect();
					int responsecode = netConn.getResponseCode();
					// Same retry scheme as GetFansThread; on "ok" it posts FOCUSLIST with the
					// method in arg1 and the target id in arg2, and an exception shows "请求失败"
					// through UNFOSUC.
					if (responsecode == 200) {
						try {
							result = netConn.getHttpEntityContent();
							CommonProtocol commonProtocol = new CommonProtocol(
									result);
							commonProtocol.parse();
							MSLog.e(LOGTAG, "请求关注、取消关注：" + result);

							if (result != null) {
								if ("ok".equals(commonProtocol.getStatus())) {
									Message msg = handler.obtainMessage();
									msg.arg1 = method;
									msg.arg2 = userId;
									msg.what = FOCUSLIST;
									handler.sendMessage(msg);
								}
								return;
							} else {
								requestInfo = commonProtocol.getStatus();
								handler.sendEmptyMessage(UNFOSUC);
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestInfo = "请求失败";
							handler.sendEmptyMessage(UNFOSUC);
						}
						return;
					} else if (responsecode == 302) {
						netConn.setUrl(netConn.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						i++;
						continue;
					} else {
						return;
					}
				}
			}
		}

	}

	private class MyAdapter extends BaseAdapter {
		private String Tag = "FanslistActivity.MyAdapter";
		private Context mContext = null;
		private List<FocusAndFans> msgList = null;
		protected ImageLoader imageLoader = ImageLoader.getInstance();

		public MyAdapter(Context context, List<FocusAndFans> msgList2) {
			this.mContext = context;
			this.msgList = msgList2;
		}

		@Override
		public int getCount() {
			int count = 0;
			// A null or empty list gives zero rows, and getView then returns null.
			if (msgList != null && msgList.size() > 0) {
				count = msgList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView = null;
			// A new row is inflated on every call but is used only when convertView is null;
			// recycled rows reuse the holder stored in their tag.
			if (getCount() > 0) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(mContext);
				View item_view = layoutInflater.inflate(R.layout.fanslist_item,
						null);

				ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					LinearLayout coverLayout = (LinearLayout) item_view
							.findViewById(R.id.fans_item_headLayout);
					// The avatar ImageView is built in code, sized from the chat_head dimensions,
					// stretched with FIT_XY and added to the head layout.
					viewHolder.IconImg = new ImageView(mContext);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							(int) mContext.getResources().getDimension(
									R.dimen.chat_head_width),
							(int) mContext.getResources().getDimension(
									R.dimen.chat_head_height));
					viewHolder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
					coverLayout.addView(viewHolder.IconImg, layoutParams);
					viewHolder.NameTxt = (TextView) item_view
							.findViewById(R.id.fans_item_title);
					viewHolder.ContentTxt = (TextView) item_view
							.findViewById(R.id.fans_item_content);
					viewHolder.FocusLayout = (LinearLayout) item_view
							.findViewById(R.id.fans_item_focuslayout);
					viewHolder.UnFocusBtn = (Button) item_view
							.findViewById(R.id.fans_item_unfocus);
					convertView = item_view;
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				// The listeners below are set again on every bind so that they capture this
				// position rather than the one the recycled row last showed.
				setData(viewHolder, msgList.get(position));

				viewHolder.FocusLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The target id depends on the list type: follow-list rows use to_user_id
						// and fan rows use from_user_id, the same fields the handler matches on.
						if (type == 1) {
							new setFocusThread(1, msgList.get(position).getTo_user_id()).start();
						} else {
							new setFocusThread(1, msgList.get(position).getFrom_user_id()).start();
						}
					}
				});

				viewHolder.UnFocusBtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (type == 1) {
									new setFocusThread(2, msgList.get(position).getTo_user_id()).start();
								} else {
									new setFocusThread(2, msgList.get(position).getFrom_user_id()).start();
								}
							}
						});

				viewHolder.IconImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OtherSpaceActivity.class);
						intent.putExtra("user", msgList.get(position).getMeAttent_user());
						intent.putExtra("opentype","fanslistactivity");
						startActivity(intent);
						// Stored after startActivity so that onResume can apply focusState to this
						// row when the user returns.
						toOtherSpacePosition = position;
					}
				});

				rowView = convertView;
			}
			return rowView;
		}

		/**
		 * Name, sign and avatar come from getMeAttent_user and are skipped when it is null; the
		 * follow or unfollow control is still chosen from is_myatt whenever msg is non-null.
		 */
		private void setData(final ViewHolder viewholder, FocusAndFans msg) {
			if (msg != null) {
				UserInfo userInfo = msg.getMeAttent_user();
				if (userInfo != null) {
					String imageURL = userInfo.getAvatar_url();
					String content = userInfo.getUser_sign();
					String name = userInfo.getNick_name();
					MSLog.d(Tag, "name = " + name);
					MSLog.d(Tag, "content = " + content);
					viewholder.NameTxt.setText(name);
					MSNormalUtil.themeModel(FansListActivity.this, is_night, viewholder.NameTxt);
					MSUIUtil.handlerTag(viewholder.ContentTxt, content, mContext);
					MSNormalUtil.setRoundImg(viewholder.IconImg, imageURL);
				}

				// 是否关注  0：未关注  其他：已关注
				if (msg.getIs_myatt() == 0){
					viewholder.FocusLayout.setVisibility(View.VISIBLE);
					viewholder.UnFocusBtn.setVisibility(View.GONE);
				}else {
					viewholder.FocusLayout.setVisibility(View.GONE);
					viewholder.UnFocusBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Widgets of one row, kept in the row's tag so that recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		public ImageView IconImg;
		public TextView NameTxt;
		public TextView ContentTxt;
		public LinearLayout FocusLayout;
		public Button UnFocusBtn;
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread, where the list and adapter may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FOCUS:
				final int method = msg.arg1;
				isFinish = true;
				MSLog.d(LOGTAG, "focusAndFansList = " + focusAndFansList.size());
				// The page is appended, then begin moves past it: a first page of 20 gives begin
				// 21 for the next request.
				allFocusAndFansList.addAll(focusAndFansList);
				begin = allFocusAndFansList.size() + 1;
				MSLog.d(LOGTAG, "allFocusAndFansList = " + allFocusAndFansList.size());
				myAdapter.notifyDataSetChanged();
				
				// The server total replaces the cached focus count for the follow list, or the
				// fans count otherwise.
				if (method == FOCUSLIST) {
					if (AccountCache.getAccountInfo() != null){
						AccountCache.getAccountInfo().setFocus_nums(total);
					}
				} else {
					if (AccountCache.getAccountInfo() != null){
						AccountCache.getAccountInfo().setFans_nums(total);
					}
				}
				break;
			case UNFOSUC:
				MSNormalUtil.displayToast(FansListActivity.this, requestInfo);
				break;

			// Posted by setFocusThread: arg1 1 means followed, anything else unfollowed; the first
			// row whose id field equals arg2 gets is_myatt 1 or 0.
			case FOCUSLIST:
				int method2 = msg.arg1;
				int userid = msg.arg2;
				if (method2 == 1) {
					if (type == 1) {
						for (int i = 0; i < allFocusAndFansList.size(); i++) {
							int to_user_id = allFocusAndFansList.get(i).getTo_user_id();
							if (to_user_id == userid){
								allFocusAndFansList.get(i).setIs_myatt(1);
								break;
							}
						}
					}else {
						for (int i = 0; i < allFocusAndFansList.size(); i++) {
							int from_user_id = allFocusAndFansList.get(i).getFrom_user_id();
							if (from_user_id == userid){
								allFocusAndFansList.get(i).setIs_myatt(1);
								break;
							}
						}
					}
					// After a follow, the cached count goes from, for example, 10 to 11; an
					// unfollow below takes it back to 10.
					if (AccountCache.getAccountInfo() != null){
						AccountCache.getAccountInfo().setFocus_nums(AccountCache.getAccountInfo().getFocus_nums() + 1);
					}
				} else {
					if (type == 1) {
						for (int i = 0; i < allFocusAndFansList.size(); i++) {
							int to_user_id = allFocusAndFansList.get(i).getTo_user_id();
							if (to_user_id == userid){
								allFocusAndFansList.get(i).setIs_myatt(0);
								break;
							}
						}
					}else {
						for (int i = 0; i < allFocusAndFansList.size(); i++) {
							int from_user_id = allFocusAndFansList.get(i).getFrom_user_id();
							if (from_user_id == userid){
								allFocusAndFansList.get(i).setIs_myatt(0);
								break;
							}
						}
					}
					if (AccountCache.getAccountInfo() != null){
						AccountCache.getAccountInfo().setFocus_nums(AccountCache.getAccountInfo().getFocus_nums() - 1);
					}
				}
				myAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The fans_back id finishes the activity; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fans_back:
			finish();
			break;
		default:
			break;
		}
	}

}

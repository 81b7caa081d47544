/*
 * Shows the signed-in user's feedback entries as a paged list, loads the next page when the user
 * scrolls to the footer, and opens a conversation screen when a row is tapped. If no API base URL
 * is cached yet, onCreate first fills client settings from device data and a raw properties
 * resource, and getNetStartThread fetches the base URL on a worker thread. Once the server status
 * is "ok", that thread posts message 3 so init runs on the main thread; otherwise init runs at
 * once. GetContErrListThread puts one page into contErrInfos and total, then posts message 1, and
 * the handler appends the page to allContErrInfos and moves begin forward. Message 2 shows the
 * failure footer, and isFinish stops a second page request from starting while one is still
 * pending.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetInfo;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContErrInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ContErrListProtocol;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSJSONUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈记录页面
 * 
 */
@SuppressLint("HandlerLeak")
public class FeedbackHistoryActivity extends MSBaseActivity {

	private static final String	LOGTAG	= "FeedbackHistoryActivity";
	
	/**
	 * Created in onCreate; read by getNetStartThread, which calls getAccountInfo after it stores
	 * the base URL.
	 */
	private DBManager mMSDBManager;
	
	// 布局
	private LinearLayout mFeedbackHistoryLayout;
	private RelativeLayout mTitleLayout;
	private ListView mListView;
	
	// 历史反馈列表
	private List<ContErrInfo> contErrInfos;
	// 历史反馈列表(滑动加载更多用)
	private List<ContErrInfo> allContErrInfos;

	// 反馈历史适配器
	private HistoryAdapter mHistoryAdapter;

	/**
	 * Replaced by each GetContErrListThread run with the client for that request.
	 */
	private MSXNet net;

	// 加载更多的布局
	private LinearLayout loadingMore;
	// 数据加载失败的布局
	private LinearLayout loadingFail;

	// 加载更多的进度条
	private ProgressBar moreProgressbar;
	// 加载更多的文本
	private TextView moreText;

	// 历史反馈起始位置
	private int begin = 0;
	// 反馈历史记录总数
	private int total = 0;

	// 是否加载完一页数据
	private boolean isFinish = true;
	
	/**
	 * Stays 0 when a base URL was already cached and is set to 1 when onCreate must load settings
	 * first; it decides back-button behaviour and is sent as the "opentype" extra.
	 */
	private int finishType = 0;

	// 是否为夜间模式
	private boolean is_night = false;

	/**
	 * Built while the activity is created on the main thread, so handleMessage runs there; the
	 * worker threads only post message codes to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by GetContErrListThread after it filled contErrInfos with exactly one page.
			case 1:

				isFinish = true;

				// 将本次数据追加到全部数据中
				allContErrInfos.addAll(contErrInfos);

				// 下次加载的起始位置
				begin = allContErrInfos.size();

				// begin now equals the number of rows held, for example 20 after a first page of
				// 20 and 25 after a next page of 5; the next request sends it as the begin
				// parameter.
				if (mHistoryAdapter != null) {
					mHistoryAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// No page was delivered. Lets the scroll listener try again.
				isFinish = true;
				loadingFail.setVisibility(View.VISIBLE);
				loadingMore.setVisibility(View.GONE);
				break;
			// Posted by getNetStartThread once the server answered "ok"; init touches the
			// ListView, so it must run here and not on the worker thread.
			case 3:
				init();
				break;
			}
		}
	};

	/**
	 * initView must run before init, because init sets the adapter and listeners on the views it
	 * finds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CloseActivity.add(this);

		setContentView(R.layout.feedback_history);
		
		mMSDBManager = new DBManager(this);

		initView();
		
		// A null base URL means the settings have not been loaded in this process, so they are
		// built here before anything is requested.
		if(MSNetCache.getApi_base_url() == null) {
			finishType = 1;
			
			MSNetInfo.setUseragent(MSNormalUtil.getUserAgent(FeedbackHistoryActivity.this));
			String useragent = MSNetInfo.getUseragent();
			
			// 设置联网客户端
			MSNetCache.protocolHttpClient = MSNetUtil.getHttpClient(FeedbackHistoryActivity.this, useragent);
			
			// 手机操作系统
			if (useragent.contains("Mobile")) {
				// Platform is 1 when the user agent contains "Mobile" and 2 otherwise;
				// getNetStartThread sends it as the pid parameter.
				MSConfigInfo.setPlatform(1);
			} else {
				MSConfigInfo.setPlatform(2);
			}
			
			MSConfigInfo.setHid(MSNormalUtil.getPhoneInfo(FeedbackHistoryActivity.this, 1));
			MSConfigInfo.setSoftversion(MSNormalUtil.getSoftVersion(FeedbackHistoryActivity.this));
			MSConfigInfo.setUseragent(MSNormalUtil.getUserAgent(FeedbackHistoryActivity.this));
			
			// Reads the bundled properties resource; only the keys f and login_url are used below.
			int id = R.raw.release;
			Properties properties = new Properties();
			InputStream is;
			try {
				is = FeedbackHistoryActivity.this.getResources().openRawResource(id);
				properties.load(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String temp = (String) properties.get("f");
			temp = temp.trim();
			// Values are trimmed before they are stored; login_url is the address that
			// getNetStartThread calls.
			MSConfigInfo.setF(temp);
			String loginurl = (String) properties.get("login_url") ;
			loginurl = loginurl.trim();
			MSConfigInfo.setLoginurl(loginurl);
			
			// The network call runs off the main thread, and init waits until the handler receives
			// message 3.
			new getNetStartThread(FeedbackHistoryActivity.this).start();
		} else {
			// 初始化数据
			init();
		}
	}

	@Override
	protected void onResume() {
		// The theme is applied again on every resume, so a night-mode change made on another
		// screen shows on return.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mFeedbackHistoryLayout);
		MSNormalUtil.themeModel(this, is_night, mTitleLayout);
		super.onResume();
	}

	/**
	 * The footer is attached here, before init calls setAdapter, which older ListView versions
	 * require.
	 */
	private void initView() {
		mFeedbackHistoryLayout = (LinearLayout) findViewById(R.id.feedback_history_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.feedback_history_title_layout);
		
		mListView = (ListView) findViewById(R.id.historylist);

		// 加载更多的布局
		View footer = LayoutInflater.from(FeedbackHistoryActivity.this)
				.inflate(R.layout.loadingfooter2, null);
		// The footer holds two rows that take turns: loadingMore (a progress bar and a text) and
		// loadingFail.
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer
				.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);

		// The footer takes the list position after the last data row, so position
		// allContErrInfos.size() is the footer.
		mListView.addFooterView(footer);
	}
	
	/**
	 * Starts with an empty list and a new adapter, wires the click and scroll listeners, then
	 * requests the first page with begin as it stands.
	 */
	private void init(){
		
		allContErrInfos = new ArrayList<ContErrInfo>();
		mHistoryAdapter = new HistoryAdapter();
		mListView.setAdapter(mHistoryAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击底部加载布局时不处理
				if (position >= allContErrInfos.size()) {
					return;
				}
				ContErrInfo contErrInfo = allContErrInfos.get(position);
				if (contErrInfo != null) {
					// The feed id and user go to FeedbackTalkActivity under the keys "feedid" and
					// "user"; putExtra accepts UserInfo only because it is Parcelable or
					// Serializable.
					int feedId = contErrInfo.getFeedId();
					UserInfo info = contErrInfo.getInfo();
					Intent intent = new Intent(
							FeedbackHistoryActivity.this,
							FeedbackTalkActivity.class);
					intent.putExtra("feedid", feedId);
					intent.putExtra("user", info);
					startActivity(intent);
				}
			}
		});
		// Acts only when scrolling stops with the footer in view.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so with 20 rows the count is 21 and the footer
					// is position 20.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Another page is requested only while total is greater than begin.
						// With total 25 and begin 20 a page loads. With total 20 and begin 20 the
						// no-more text is shown.
						if (total > begin) {
							if (MSNetUtil
									.CheckNet(FeedbackHistoryActivity.this)) {
								// 有网络
								if (isFinish) {
									// The flag is cleared before the thread starts, so repeated
									// idle events cannot start a second request; handler message 1
									// or 2 sets it back.
									isFinish = false;
									new GetContErrListThread().start();
									loadingMore.setVisibility(View.VISIBLE);
								} else {
									// A request is still pending, so the loading row is hidden.
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);
							} else {
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
						} else {
							// With no more pages, the loading row is reused: the progress bar is
							// hidden and the text shows the no-more string.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 获取反馈列表
		isFinish = false;
		new GetContErrListThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			// With finishType 0 the screen just closes; otherwise it first opens mglMainActivity
			// with the same opentype, but only if no instance of it exists.
			if(finishType == 0) {
				finish();
			} else {
				if(mglMainActivity.Instance == null) {
					Intent mainIntent = new Intent(FeedbackHistoryActivity.this, mglMainActivity.class);
					mainIntent.putExtra("opentype", finishType);
					startActivity(mainIntent);
				}
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with CloseActivity.add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}
	

	/**
	 * 反馈记录列表Adapter
	 * 
	 */
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts data rows only; the ListView adds the footer itself.
			return allContErrInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return allContErrInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getCount() > 0) {
				ViewHolder holder;
				// The row layout is inflated once and its views are kept in a ViewHolder tag,
				// which recycled rows reuse.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							FeedbackHistoryActivity.this).inflate(
							R.layout.feedback_history_item, null);
					holder = new ViewHolder();
					holder.replyContent = (TextView) convertView
							.findViewById(R.id.replycontent);
					holder.replyTime = (TextView) convertView
							.findViewById(R.id.replytime);
					holder.replyState = (TextView) convertView
							.findViewById(R.id.replystate);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// A null entry leaves whatever text a recycled row already showed.
				if (allContErrInfos.get(position) != null) {

					holder.replyContent.setText(allContErrInfos.get(position)
							.getFeedContent());
					holder.replyTime.setText(allContErrInfos.get(position)
							.getLastUpdateTime());

					// 0 is unreplied, 1 replied (orange), 2 closed and 3 ignored, the last three
					// besides replied shown in grey; any other value keeps the recycled row's old
					// state text.
					switch (allContErrInfos.get(position).getRebackState()) {
					case 0:
						holder.replyState.setText("未回复");
						holder.replyState.setTextColor(getResources().getColor(
								R.color.grey4));
						break;
					case 1:
						holder.replyState.setText("已回复");
						holder.replyState.setTextColor(getResources().getColor(
								R.color.orange));
						break;
					case 2:
						holder.replyState.setText("已完结");
						holder.replyState.setTextColor(getResources().getColor(
								R.color.grey4));
						break;
					case 3:
						holder.replyState.setText("已忽略");
						holder.replyState.setTextColor(getResources().getColor(
								R.color.grey4));
						break;
					}

				}

				return convertView;
			}
			return null;
		}

	}

	/**
	 * 获取应用设置地址线程
	 *
	 */
	private class getNetStartThread extends Thread {
		/**
		 * Used only to read the f setting.
		 */
		private Context context;

		public getNetStartThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {

			// Without a network connection nothing is requested or posted, so init never runs and
			// the list stays empty.
			if (MSNetUtil.CheckNet(FeedbackHistoryActivity.this)) {
				String url = MSConfigInfo.getLoginurl();
				url = MSUriUtil.replaceUri(url, FeedbackHistoryActivity.this);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("prod_id", "1"));
				params.add(new BasicNameValuePair("pid", String.valueOf(MSConfigInfo.getPlatform())));
				params.add(new BasicNameValuePair("softv", MSNormalUtil.getSoftVersion(FeedbackHistoryActivity.this)));
				String f = MSConfigInfo.getF(context);
				params.add(new BasicNameValuePair("f", f));
				String recm_uid = "";
				
				// recm_uid is always sent as an empty value.
				params.add(new BasicNameValuePair("recm_uid", recm_uid));
				params.add(new BasicNameValuePair("w", String.valueOf(MSNormalUtil.getScreenWidth(FeedbackHistoryActivity.this))));
				params.add(new BasicNameValuePair("h", String.valueOf(MSNormalUtil.getScreenHeight(FeedbackHistoryActivity.this))));
				params.add(new BasicNameValuePair("hid", String.valueOf(MSNormalUtil.getPhoneInfo(FeedbackHistoryActivity.this, 1))));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));

				MSLog.d(LOGTAG, "客户端联网 ");

				if (!MSNetCache.isExcuteProtocol()) {
					MSXNet net = null;
					int count = 0;

					// Builds the final request URL from the login URL and parameters, encoded as
					// UTF-8.
					url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
					MSLog.d(LOGTAG, "客户端联网 url："+ url);
					net = new MSXNet(FeedbackHistoryActivity.this, url);
					net.setHttpMethod("GET");

					// 重定向不计入重试次数
					while (count < 3) {
						net.doConnect();
						int responsecode = net.getResponseCode();
						MSLog.d(LOGTAG, "客户端联网 应答码：" + responsecode);

						if (responsecode == 200) {
							try {
								String result = net.getHttpEntityContent();
								MSLog.d(LOGTAG, "客户端联网 result：" + result);
								
								JSONObject resultJSON;
								JSONObject results;
								try {
									resultJSON = new JSONObject(result);
									results = MSJSONUtil.getJSONObject(resultJSON, "results");
									// 取出api接口地址存起来
									String api_base_url = MSJSONUtil.getString(results, "api_base_url", null);
									// Stored even when the key is missing, in which case the value
									// is null.
									MSNetCache.setApi_base_url(api_base_url);

									mMSDBManager.getAccountInfo();

									JSONObject orderkey_json = null;
									String status = null;
									// The body is parsed again to read status, with "fail" as the
									// default; only "ok" posts message 3.
									orderkey_json = new JSONObject(result);
									status = MSJSONUtil.getString(orderkey_json,"status", "fail");

									if ("ok".equals(status)) {
										handler.sendEmptyMessage(3);
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}

							// A 200 answer ends the loop whether or not parsing worked; there is
							// no retry.
							break;
						} else if (responsecode == 302) {
							// A redirect follows the Location URL and does not raise the retry
							// count.
							net.setUrl(net.getLocationUrl());
						} else {
							// Only these codes are retried, for at most three attempts; any other
							// code stops at once.
							if (responsecode == -1 || responsecode == -3
									|| responsecode == -4 || responsecode == 999) {
								count++;
								continue;
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 获取反馈记录线程
	 * 
	 */
	private class GetContErrListThread extends Thread {

		@Override
		public void run() {

			// Without a base URL the thread ends without posting any message.
			if (MSNetCache.getApi_base_url() != null) {
				String url = String.valueOf(MSNetCache.getApi_base_url())+ "/contErrList";
				url = MSUriUtil.replaceUri(url, FeedbackHistoryActivity.this);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("user_id", MSNetCache.getUser_id() + ""));
				// begin is read when the request is built, so it reflects the rows appended so
				// far.
				params.add(new BasicNameValuePair("begin", begin + ""));

				int count = 0;
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "请求反馈列表url：" + url);
				net = new MSXNet(FeedbackHistoryActivity.this, url);
				net.setHttpMethod("GET");
				// 重定向不计入重试次数
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();

					if (responsecode == 200) {
						String result = null;
						try {
							result = net.getHttpEntityContent();

							ContErrListProtocol contErrListProtocol = new ContErrListProtocol(result);
							contErrListProtocol.parse();

							MSLog.e(LOGTAG, "反馈列表：" + result);
							
							if (result != null) {
								// On "ok", total is updated and contErrInfos is refilled with this
								// page only, ready for the handler to append.
								if ("ok".equals(contErrListProtocol.getStatus())) {

									total = contErrListProtocol.getTotal();

									// contErrInfos is reused across requests: it is created once
									// and then cleared before each page.
									if (contErrInfos == null) {
										contErrInfos = new ArrayList<ContErrInfo>();
									} else {
										contErrInfos.clear();
									}

									contErrInfos.addAll(contErrListProtocol
											.getContErrInfos());

									MSLog.e(LOGTAG, "反馈列表：contErrInfos.size = "
											+ contErrListProtocol.getContErrInfos().size());

									// 通知Handle去刷新
									handler.sendEmptyMessage(1);
									// Returns so the message 2 after the loop is not sent as well.
									return;
								} else {
									handler.sendEmptyMessage(2);
									return;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// Reached after an exception or a null body; the loop ends and message 2
						// follows.
						break;
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
					} else {
						if (responsecode == -1 || responsecode == -3
								|| responsecode == -4 || responsecode == 999) {
							// Retries the same URL; after the third such failure count reaches 3
							// and the loop ends.
							count++;
							continue;
						}
						break;
					}
				}
				// Reached only when no page was delivered.
				handler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * 滚动时的优化操作类
	 * 
	 */
	static class ViewHolder {
		/**
		 * Filled once per inflated row in getView and reused when the row is recycled.
		 */
		public TextView replyContent;
		public TextView replyTime;
		public TextView replyState;
	}

}

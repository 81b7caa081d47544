/*
 * Shows a paged ranking of works from the server's /ranking endpoint (type=2). The first load uses
 * a full-screen progress and refresh layout, and later pages use a list footer. GetRankingThread
 * waits until the api base url is known, requests the page at offset begin, and posts message 1 on
 * success or 3 on failure. The handler appends the page to allOpusRankingItems, which backs the
 * adapter, and sets begin to its size. Scrolling to the footer loads the next page while begin is
 * below total, guarded by isFinish. The refresh button clears the list and starts again from
 * offset 0.
 */
package com.PRIRINO.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusRankingItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.Rankingprotocol;
import com.PRIRINO.adapter.OpusRankAdapter;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class OpusRankFragment extends MSBaseFragment {

	private String LOGTAG = "OpusFragment";
	/**
	 * Staging list the worker thread fills with the latest page; only the handler moves it into
	 * allOpusRankingItems.
	 */
	private ArrayList<OpusRankingItem> opusRankingItems;
	private ArrayList<OpusRankingItem> allOpusRankingItems;
	private Button refrashbtn;
	private TextView refrashtxt;
	private LinearLayout loadingMore, loadingFail, refrashlayout;
	private ProgressBar progressbar, moreProgressbar;
	private TextView progressTextView, moreText;
	private ListView mListView;
	private Context mContext;
	private boolean mBusy = false;
	/**
	 * Server offset of the next page. The handler sets it to the item count, and refresh resets it
	 * to 0.
	 */
	private int begin = 0;
	private boolean isFinish = true;
	private MSXNet net;
	private OpusRankAdapter adapter;
	/**
	 * Item count from the last parsed reply; paging continues while begin is below it.
	 */
	private int total;

	@SuppressLint("ValidFragment")
	public OpusRankFragment() {
		super();
	}

	public OpusRankFragment(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MSLog.d(LOGTAG, "--onCreateView--");
		opusRankingItems = new ArrayList<OpusRankingItem>();
		allOpusRankingItems = new ArrayList<OpusRankingItem>();
		View ContextView = inflater.inflate(R.layout.opusfragment, container, false);
		mListView = (ListView) ContextView.findViewById(R.id.opusfragment_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);

		View footer = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		mListView.addFooterView(footer);
		adapter = new OpusRankAdapter(mContext, true, allOpusRankingItems);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mBusy = false;
					// Acts only when scrolling stops with the footer visible; getCount includes
					// the footer.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// For example, with total 50 and begin 40 one more page is requested; at
						// begin 50 the footer shows the no-more text without a spinner.
						if (total > begin) {
							if (MSNetUtil.CheckNet(mContext)) {
								// isFinish allows one scroll-triggered thread at a time. When a
								// load is already running, the loading row is hidden instead.
								if (isFinish) {
									isFinish = false;
									new GetRankingThread().start();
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
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
					break;
				// 滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				// 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mBusy = true;
					break;
				}
			}
		});
		refrashlayout = (LinearLayout) ContextView.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) ContextView.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) ContextView.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh starts over from offset 0 with an empty list. Without a base url,
				// Get1NetStartThread is started with this fragment's handler, and that handler
				// starts a ranking thread on message 99.
				begin = 0;
				allOpusRankingItems.clear();
				if (MSNetUtil.CheckNet(mContext)) {
					if (MSNetCache.getApi_base_url() != null) {
						new GetRankingThread().start();// 获取数据啊
					} else {
						new Get1NetStartThread(mContext, handler).start();
					}
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					// progressbar and progressTextView are assigned only after this listener is
					// set, but before any click can run it.
					progressbar.setVisibility(View.VISIBLE);
					progressTextView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
			}
		});
		progressbar = (ProgressBar) ContextView.findViewById(R.id.progressbar);
		progressTextView = (TextView) ContextView.findViewById(R.id.progressbar_text);
		// The first load shows the progress layout and keeps the list hidden until message 1
		// arrives.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressTextView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		// 获取数据啊
		if (MSNetUtil.CheckNet(mContext)) {
			new GetRankingThread().start();
		} else {
			refrashlayout.setVisibility(View.VISIBLE);
			refrashtxt.setVisibility(View.VISIBLE);
			refrashbtn.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			progressTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		return ContextView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		MSLog.d(LOGTAG, "--setUserVisibleHint--");
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private class GetRankingThread extends Thread {
		@Override
		public void run() {
			// Pause in milliseconds before each check for the base url.
			int time = 500;
			if (MSNetUtil.CheckNet(mContext)) {
				boolean finish = false;
				// Poll until the base url is known, then request the ranking once
				while (!finish) {
					try {
						sleep(time);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					MSLog.e(LOGTAG, "请求作品排行榜");
					MSLog.e(LOGTAG, "请求作品排行榜---begin = " + begin);
					// Without a base url, message 2 is sent and the loop sleeps and checks again,
					// so the thread keeps polling.
					if (MSNetCache.getApi_base_url() != null) {
						String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/ranking", mContext);
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("ver", "3.0.0"));
						params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
						params.add(new BasicNameValuePair("type", "2"));
						params.add(new BasicNameValuePair("begin", String.valueOf(begin)));

						url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
						MSLog.e(LOGTAG, "请求作品排行榜url：" + url);
						net = new MSXNet(mContext, url);
						net.setHttpMethod("GET");
						String result;
						int responsecode;
						int i = 0;
						// A single attempt. A transport error code (-1, -3, -4, 999) sends message
						// 3 and ends the loop. A 302 follows the location without counting. Any
						// other non-200 code sends 3 and breaks.
						while (i < 1) {
							net.doConnect();
							responsecode = net.getResponseCode();
							if (responsecode == 200) {
								try {
									result = net.getHttpEntityContent();
									Rankingprotocol rankingprotocol = new Rankingprotocol(result);
									rankingprotocol.parse();

									if (result != null) {
										total = rankingprotocol.getOpusRanking().getTotal();
										opusRankingItems.clear();
										opusRankingItems.addAll(rankingprotocol.getOpusRanking().getOpusRankingItems());
									}
									// Sent after parsing. If parsing throws, message 3 is sent
									// instead.
									handler.sendEmptyMessage(1);

								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(3);
								}
								break;
							} else if (responsecode == 302) {
								net.setUrl(net.getLocationUrl());
							} else if (responsecode == -1 || responsecode == -3 || responsecode == -4 || responsecode == 999) {
								i++;
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(3);
								break;
							}
						}
						// One request per thread: the loop ends once a base url was available,
						// whatever the response was.
						finish = true;
						time = 1500;
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// On success, the page is appended, begin moves to the new count, and the progress
				// layout gives way to the list.
				isFinish = true;
				allOpusRankingItems.addAll(opusRankingItems);
				begin = allOpusRankingItems.size();
				MSLog.d(LOGTAG, "allOpusRankingItems.size = " + allOpusRankingItems.size());
				adapter.notifyDataSetChanged();
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				progressTextView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			// The request failed: offers the refresh button on first load, or the footer failure
			// view when paging.
			case 3:
				isFinish = true;
				// An empty list means the first load failed, so the full-screen refresh button
				// appears. Otherwise the items already shown stay and only the footer reports the
				// failure.
				if (allOpusRankingItems.isEmpty()) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				} else {
					loadingMore.setVisibility(View.GONE);
					loadingFail.setVisibility(View.VISIBLE);
				}
				break;
			case 99:
				// Message 99 starts a new ranking request from the current begin.
				new GetRankingThread().start();
				break;
			}
		}
	};
}

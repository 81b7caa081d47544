/*
 * Shows a paged daily click ranking of works in a ListView, fetching pages on background threads
 * and applying them through a Handler on the thread that built the fragment. onCreateView builds
 * the list and footer, shows a loading panel and starts a GetRankingThread. Scrolling to the
 * footer while total exceeds begin starts another one. Each thread waits for the base URL, sends a
 * GET with begin as the offset, parses the page and posts message 1 or 3. The handler appends the
 * page to allOpusRankingItems, which the adapter shows, and moves begin to the new list size.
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

/**
 * 商城-排行
 * 作品点击日排行
 *
 */
@SuppressLint("ValidFragment")
public class DayClickRankFragment extends MSBaseFragment {
	private String LOGTAG = "OpusFragment";
	private Context mContext;
	private ListView mListView;
	/**
	 * Taken from each response and compared with begin to decide whether a scroll to the bottom
	 * should load more.
	 */
	private int total;// 数据总数
	/**
	 * Offset sent as the "begin" parameter; reset to 0 on create and on refresh, then set to the
	 * row count after each page.
	 */
	private int begin = 0;// 起始数据
	/**
	 * Cleared before a scroll-started request and set back by the handler on messages 1 and 3, so
	 * a second scroll cannot start a parallel load.
	 */
	private boolean isFinish = true;// 是否完成数据请求
	private ProgressBar progressbar;
	private LinearLayout loadingMore;			//上拉加载View
	private LinearLayout loadingFail;			//上拉加载失败View
	private LinearLayout refrashlayout;		 //重新加载页面
	private TextView refrashtxt;		 			//重新加载文字说明
	private Button refrashbtn;		 			//重新加载页面
	private ProgressBar moreProgressbar;	//上拉进度条
	private TextView moreText;							//加更多文字说明
	private TextView progressTextView;	//提示加载文字
	private OpusRankAdapter adapter;		//适配器
	/**
	 * Holds only the latest page; filled on the worker thread and copied by the handler.
	 */
	private ArrayList<OpusRankingItem> opusRankingItems;
	/**
	 * All rows loaded so far; this is the list handed to the adapter, and refresh empties it.
	 */
	private ArrayList<OpusRankingItem> allOpusRankingItems;
	private MSXNet net;
	private boolean mBusy; // 是否正在滑动listview
	private View ContextView;
	/**
	 * With this constructor mContext stays null until onAttach assigns the activity.
	 */
	public DayClickRankFragment() {
	}

	public DayClickRankFragment(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// New lists and begin = 0 make a recreated view reload from the first row.
		opusRankingItems = new ArrayList<OpusRankingItem>();
		allOpusRankingItems = new ArrayList<OpusRankingItem>();
		begin = 0;
		ContextView = inflater.inflate(R.layout.dayclick_rank_fragment, null);
		mListView = (ListView) ContextView.findViewById(R.id.dayclickfragment_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);
		
		// 底部加载进度
		View footer = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(footer);

		// The handler only appends to allOpusRankingItems and calls notifyDataSetChanged, so the
		// adapter must be given this same list.
		adapter = new OpusRankAdapter(mContext, true, allOpusRankingItems);

		mListView.setAdapter(adapter);
		// 滚动监听，用于判断是否加载更多
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				// SCROLL_STATE_FLING:用户之前滚动列表由于惯性扔保持滚动状态
				// SCROLL_STATE_IDLE：视图当前滚动停止
				// SCROLL_STATE_TOUCH_SCROLL:用户在手机屏幕上滚动

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mBusy = false;
					// getCount includes the footer row, so this holds once the footer itself is on
					// screen.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// More rows are requested only while total exceeds begin. For example,
						// with total = 50, begin = 49 loads again, but begin = 50 shows the "no
						// more" text instead.
						if (total > begin) {// 还有更多数据加载
							// 判断网络是否连接
							if (MSNetUtil.CheckNet(mContext)) {// 有网络
								// While a scroll-started load is pending, the footer is hidden
								// instead of starting another thread.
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
							// With nothing left, the footer stays visible with its spinner hidden
							// and the no-more text.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mBusy = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 初始化视图
		refrashlayout = (LinearLayout) ContextView.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) ContextView.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) ContextView.findViewById(R.id.refrashbtn);
		// Refresh starts over from offset 0 with an empty list. When the base URL is still null,
		// it starts Get1NetStartThread with this handler instead of requesting the ranking.
		refrashbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				begin = 0;
				allOpusRankingItems.clear();

				// 判断网络是否连接
				if (MSNetUtil.CheckNet(mContext)) {// 有网络
					if (MSNetCache.getApi_base_url() != null) {
						new GetRankingThread().start();
					} else {
						new Get1NetStartThread(mContext, handler).start();
					}

					// The loading panel replaces the list until the handler gets message 1 or 3.
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);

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

		// Assigned after the click listener is set, but before any click can run, because
		// onCreateView has not yet returned.
		progressbar = (ProgressBar) ContextView.findViewById(R.id.progressbar);
		progressTextView = (TextView) ContextView
				.findViewById(R.id.progressbar_text);

		// Initial state: the spinner and text show and the list stays hidden until the first page
		// arrives.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);

		progressbar.setVisibility(View.VISIBLE);
		progressTextView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);

		// 判断网络是否连接
		if (MSNetUtil.CheckNet(mContext)) {// 有网络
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

	/**
	 * Does the network work off the UI thread; it touches views only through handler messages.
	 */
	private class GetRankingThread extends Thread {

		@Override
		public void run() {
			// 判断网络连接
			if (MSNetUtil.CheckNet(mContext)) {

				boolean set = false;
				// Each pass sleeps 500 ms first. A null base URL posts message 2 and loops again,
				// and a present one leads to a single request round that ends the loop.
				int time = 500;
				// 检查base url,无则等待后重试
				while (set == false) {
					try {
						sleep(time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					MSLog.e(LOGTAG, "请求作品排行榜");
					MSLog.e(LOGTAG, "请求作品排行榜---begin = " + begin);
					if (MSNetCache.getApi_base_url() != null) {

						// One attempt: the first retryable code ends the round with message 3.
						int time_out = 1;// 重试次数

						String Url = MSNetCache.getApi_base_url() + "/ranking";
						Url = MSUriUtil.replaceUri(Url, mContext);
						ArrayList<NameValuePair> paramtersslist = new ArrayList<NameValuePair>();
						paramtersslist.add(new BasicNameValuePair("ver",
								"3.0.0"));
						paramtersslist.add(new BasicNameValuePair("mcode",
								MSNetCache.getMcode()));
						paramtersslist.add(new BasicNameValuePair("type", "6"));
						paramtersslist.add(new BasicNameValuePair("begin",
								String.valueOf(begin)));
						Url = MSNormalUtil.getVerifyUrl(Url, paramtersslist,
								"UTF-8");
						MSLog.e(LOGTAG, "请求今日排行榜url：" + Url);

						net = new MSXNet(mContext, Url);

						net.setHttpMethod("GET");

						// A 200 reply is parsed and ends the loop. A 302 swaps in the redirect URL
						// and repeats without spending an attempt. Codes -1, -3, -4 and 999 spend
						// an attempt, and any other code posts 3 and stops. For example, with
						// time_out = 1, a 302 then a 200 still succeeds.
						while (time_out > 0) {
							net.doConnect();
							int responsecode = net.getResponseCode();
							if (responsecode == 200) {
								try {
									String result = net.getHttpEntityContent();
									MSLog.e(LOGTAG, "请求今日排行榜结果：---------"
											+ result);

									Rankingprotocol rankingprotocol = new Rankingprotocol(
											result);
									rankingprotocol.parse();

									if (result != null) {
										total = rankingprotocol.getDayranking()
												.getTotal();

										// Cleared so that only this page is passed to the handler.
										opusRankingItems.clear();
										opusRankingItems
												.addAll(rankingprotocol.getDayranking()
														.getOpusRankingItems());
									}
									handler.sendEmptyMessage(1);

								} catch (Exception e) {
									e.printStackTrace();
									// Parse failures are reported like network failures.
									handler.sendEmptyMessage(3);
								}
								break;
							} else if (responsecode == 302) {
								net.setUrl(net.getLocationUrl());
							} else if (responsecode == -1
									|| responsecode == -3
									|| responsecode == -4
									|| responsecode == 999) {
								time_out--;
								if (time_out == 0) {
									handler.sendEmptyMessage(3);
								}
							} else {
								handler.sendEmptyMessage(3);
								break;
							}
						}
						set = true;
						time = 1500;
					} else {
						// The handler's default branch ignores message 2, so the only effect is
						// another 500 ms wait.
						handler.sendEmptyMessage(2);
					}
				}
			}
		}
	}

	// 消息通道
	private Handler handler = new Handler() {
		// Message 1 applies a page, 3 reports failure and 99 starts a ranking load.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 请求作品列表

				isFinish = true;

				allOpusRankingItems.addAll(opusRankingItems);
				// With 20 rows held and 20 new ones, begin becomes 40 for the next request.
				begin = allOpusRankingItems.size();
				MSLog.d(LOGTAG,
						"allOpusRankingItems.size = "
								+ allOpusRankingItems.size());

				adapter.notifyDataSetChanged();

				refrashlayout.setVisibility(View.GONE);

				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);

				progressbar.setVisibility(View.GONE);
				progressTextView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				break;
			case 3:// 请求失败
				isFinish = true;
				// Without any rows, the full-screen retry panel appears; otherwise only the footer
				// switches to its failure view.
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
				new GetRankingThread().start();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		MSLog.d(LOGTAG, "--setUserVisibleHint--");
		super.setUserVisibleHint(isVisibleToUser);

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces any context from the constructor with the attaching activity, so the
		// no-argument constructor still gets a context.
		this.mContext = activity;
	}

}

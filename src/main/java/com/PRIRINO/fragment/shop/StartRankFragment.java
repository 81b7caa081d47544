/*
 * Shows a paged star-rating ranking list, loading each page on a background thread and applying it
 * on the UI thread through a Handler. onCreateView builds the list with a loading footer and
 * starts the first GetRankingThread. Reaching the footer when scrolling stops, or pressing
 * refresh, starts another; the handler's case 99 can also start one. Each thread sends a signed
 * GET with the current begin offset, follows 302 redirects, and reports message 1 (page stored,
 * total updated) or 3 (failure). The handler appends the page to the adapter's list and moves
 * begin to its new size, so the next request asks for the following page.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评星排行榜
 */
@SuppressLint("ValidFragment")
public class StartRankFragment extends MSBaseFragment {
	private String LOGTAG = "StartRankFragment";
	private View ContextView;

	private Context mContext;
	/** 控件 */
	// 列表控件
	private ListView mListView;
	private LinearLayout refrashlayout; // 网络连接失败
	private TextView refrashtxt;
	private Button refrashbtn;
	private ProgressBar progressbar; // 加载数据
	private TextView progressTextView;
	private LinearLayout loadingMore; // 正在加载
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;

	/** 数据 */
	private int total; // 总数
	/**
	 * Offset sent as the begin parameter; after each successful page it equals
	 * allOpusRankingItems.size(), e.g. 20 after a first page of 20 items.
	 */
	private int begin = 0; // 开始位置
	/**
	 * Filled by the worker thread with only the latest page and read by the handler's case 1; it
	 * is cleared before each fill so a page is not added twice.
	 */
	private ArrayList<OpusRankingItem> opusRankingItems; // 每次请求得到的
	/**
	 * Backing list of the adapter; it is changed only from the main thread, by the handler and the
	 * refresh click.
	 */
	private ArrayList<OpusRankingItem> allOpusRankingItems; // 所有的
	private boolean mBusy; // 滑动状态控制
	
	/** 一些判断信号 */
	private boolean isFinish = true; // 是否加载完成
	private MSXNet net;
	private OpusRankAdapter adapter;
	
	public StartRankFragment() {
		super();
	}

	/**
	 * Keeps the given context; onAttach later replaces it with the hosting activity, and without
	 * this constructor mContext stays null until onAttach.
	 */
	public StartRankFragment(Context context) {
		super();
		this.mContext =context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Both lists start empty each time the view is created.
		opusRankingItems = new ArrayList<OpusRankingItem>();
		allOpusRankingItems = new ArrayList<OpusRankingItem>();
		ContextView = inflater.inflate(R.layout.start_rank_fragment, null);

		mListView = (ListView) ContextView.findViewById(R.id.startfragment_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);

		View v = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter,null);
		loadingMore = (LinearLayout) v.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) v.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) v.findViewById(R.id.moreProgressbar);
		moreText = (TextView) v.findViewById(R.id.moreText);
		// Added before setAdapter, as older ListView versions require, so the list's count
		// includes this footer as its last row.
		mListView.addFooterView(v);

		adapter = new OpusRankAdapter(mContext, true,
				allOpusRankingItems);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG,"scrollState == " + scrollState);
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mBusy = false;
					int lastVisiblePositionY = view.getLastVisiblePosition();
					// getCount includes the footer, so this holds when the footer is the last
					// visible row, meaning the user reached the end.
					if (lastVisiblePositionY == view.getCount() - 1) {
						// More pages are requested only while total exceeds begin, e.g. total
						// 50, begin 40 loads again. Otherwise the footer shows the no-more text.
						if (total > begin) {
							if (MSNetUtil.CheckNet(mContext)) {
								// isFinish stops a second page thread from starting while one is
								// in flight; the handler sets it back on success or failure.
								if(isFinish){
									isFinish = false;
									new GetRankingThread().start();
									loadingMore.setVisibility(View.VISIBLE);
								}else{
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
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mBusy = true;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

		refrashlayout = (LinearLayout) ContextView
				.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) ContextView.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) ContextView.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets paging so the next request fetches the first page into an empty list.
				begin = 0;
				allOpusRankingItems.clear();
				if (MSNetUtil.CheckNet(mContext)) {
					// With no cached base URL the ranking thread would only keep polling, so
					// Get1NetStartThread is started with this handler instead.
					if(MSNetCache.getApi_base_url() != null){
						new GetRankingThread().start();
					}else{
						new Get1NetStartThread(mContext, handler).start();
					}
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

		// Assigned after the click listener is built; the listener reads these fields only when
		// clicked, and the lines below need them now.
		progressbar = (ProgressBar) ContextView.findViewById(R.id.progressbar);
		progressTextView = (TextView) ContextView
				.findViewById(R.id.progressbar_text);

		// Starts in the loading state, with progress shown and the list hidden until message 1
		// arrives.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressTextView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);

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
		MSLog.d(LOGTAG,"--setUserVisibleHint--");
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment lifecycle calls this before onCreateView, so inflation and network checks
		// use the hosting activity.
		mContext = activity;
	}
	
	/**
	 * Bound to the looper of the thread that creates the fragment, normally the main thread, so
	 * its cases can touch views; worker threads only send message codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (1): {
				isFinish = true;
				// Worked example: 20 items loaded plus a new page of 20 makes begin 40 for the
				// next request.
				allOpusRankingItems.addAll(opusRankingItems);
				begin = allOpusRankingItems.size();
				MSLog.d(LOGTAG,"allOpusRankingItems.size = "+allOpusRankingItems.size());
				adapter.notifyDataSetChanged();
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				progressTextView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			}
			// The request failed: the refresh button on the first page, the footer's failure row on
			// a later one.
			case (3): {
				isFinish = true;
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
			}
			// Message 99 starts a ranking request from the handler's thread.
			case 99: {
				new GetRankingThread().start();
				break;
			}
			}
		}
	};

	/**
	 * 获取排行榜数据
	 */
	private class GetRankingThread extends Thread {
		/**
		 * Each pass sleeps timewait (500 ms) before trying; the outer loop repeats only while no
		 * base URL is cached, so it polls every 500 ms.
		 */
		@Override
		public void run() {
			boolean requestDone = false;
			int timewait = 500;
			if (MSNetUtil.CheckNet(mContext)) {
				while (!requestDone) {
					try {
						sleep(timewait);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					MSLog.e(LOGTAG, "请求作品排行榜");
					MSLog.e(LOGTAG, "请求作品排行榜---begin = "+begin);
					if (MSNetCache.getApi_base_url() != null) {
						String target = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/ranking",
								mContext);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("ver",
								"3.0.0"));
						nameValuePairs.add(new BasicNameValuePair("mcode",
								MSNetCache.getMcode()));
						nameValuePairs.add(new BasicNameValuePair("type", "5"));
						// begin is read here on the worker thread while the handler writes it on
						// the main thread.
						nameValuePairs.add(new BasicNameValuePair("begin",
								String.valueOf(begin)));
						int count = 0;
						target = MSNormalUtil.getVerifyUrl(target,
								nameValuePairs, "UTF-8");
						MSLog.e(LOGTAG, "请求评星排行榜url：" + target);
						net = new MSXNet(mContext, target);
						net.setHttpMethod("GET");
						// 302 重定向时不计次数，继续请求
						For302_loop: while (count < 1) {
							net.doConnect();

							int responsecode = net.getResponseCode();

							switch (responsecode) {
							// These codes count as a failed attempt; with a limit of one the loop
							// ends after the first, and the check after the loop sends message 3.
							case -1:
							case -3:
							case -4:
							case 999:
								count++;
								break;
							case 200:
								String result;
								try {
									result = net.getHttpEntityContent();
									MSLog.e(LOGTAG, "请求评星排行榜结果：" + result);
									Rankingprotocol json = new Rankingprotocol(result);
									json.parse();
									if (result != null) {
										// total is what the scroll listener compares with begin to
										// decide whether more pages remain.
										total = json.getStarranking().getTotal();
										opusRankingItems.clear();
										opusRankingItems.addAll(json.getStarranking()
												.getOpusRankingItems());
									}
									// Sent only after opusRankingItems is filled, so the handler
									// appends the new page.
									handler.sendEmptyMessage(1);
									break For302_loop;
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(3);
									break For302_loop;
								}
							case 302:
								// Follows the Location URL and reconnects without raising count,
								// so redirects repeat until a non-302 code arrives.
								target = net.getLocationUrl();
								net.setUrl(target);
								break;
							default:
								// Any other status is reported as a failure at once.
								handler.sendEmptyMessage(3);
								break For302_loop;
							}
						}
						if (count >= 1) {
							handler.sendEmptyMessage(3);
						}
						// Reached after any outcome once a base URL existed, which ends the outer
						// loop.
						requestDone = true;
						timewait = 1500;
					} else {
						// Sends message 2 and leaves requestDone false, so the loop sleeps and
						// checks the base URL again.
						handler.sendEmptyMessage(2);
					}
				}
			}

		}

	}

}

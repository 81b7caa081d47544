/*
 * Shows a ranking list fetched page by page from the server's /ranking endpoint with type 7, and
 * adds each new page as the user scrolls to the bottom. A GetRankingThread worker builds the
 * signed request, parses the reply into opusRankingItems and posts a message code to the handler.
 * The handler runs on the main thread, appends that page to allOpusRankingItems, advances begin
 * and switches between the loading, retry and list views. The adapter holds allOpusRankingItems
 * itself, so each append shows after notifyDataSetChanged. The scroll listener compares total with
 * begin and checks isFinish to decide whether another page may be requested.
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
 * 上周排行榜
 * 
 */
@SuppressLint("ValidFragment")
public class WeekClickRankFragment extends MSBaseFragment {

	private View ContextView;
	private LinearLayout refrashlayout;// 重新连接网络
	private TextView refrashtxt;// 重新连接网络
	private Button refrashbtn;// 重新连接网络
	private ListView mListView;// 显示数据列表
	private OpusRankAdapter adapter;// 数据适配器
	/**
	 * Holds only the page parsed by the latest request; it is filled on the worker thread and read
	 * by the handler on the main thread.
	 */
	private ArrayList<OpusRankingItem> opusRankingItems;
	/**
	 * Every item loaded so far; this same list object is given to the adapter, so it is changed in
	 * place and never replaced.
	 */
	private ArrayList<OpusRankingItem> allOpusRankingItems;
	private ProgressBar progressbar;
	private TextView progressTextView;

	private Context mContext;
	private String LOGTAG = "OpusFragment";

	private MSXNet net;
	/**
	 * Offset sent as the begin parameter; the handler sets it to the number of loaded items, and
	 * the retry button resets it to 0.
	 */
	private int begin = 0;
	/**
	 * Item count reported by the last successful response, compared with begin to tell whether
	 * more pages remain.
	 */
	private int total;
	private LinearLayout loadingMore;// 正在加载更多
	private LinearLayout loadingFail;// 加载更多失败
	private ProgressBar moreProgressbar;
	private TextView moreText;

	private boolean mBusy = false;// 是否滑动 true 正在滑动 false 滑动停止

	/**
	 * 异步请求完成标志
	 */
	private boolean isFinish = true;

	public WeekClickRankFragment() {
	}

	public WeekClickRankFragment(Context context) {
		this.mContext = context;
	}

	/**
	 * 异步请求数据线程
	 * 
	 */
	private class GetRankingThread extends Thread {

		@Override
		public void run() {
			// When the network check fails, the thread ends without posting any message, so the
			// screen keeps its current state.
			if (MSNetUtil.CheckNet(mContext)) {
				boolean hasBaseUrl = false;
				int time = 500;
				// Polls every 500 ms until a base URL is cached; each pass without one posts
				// message 2, which the handler's default branch does nothing with.
				while (!hasBaseUrl) {
					try {
						sleep(time);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					MSLog.e(LOGTAG, "请求作品排行榜");
					MSLog.e(LOGTAG, "请求作品排行榜---begin = " + begin);

					if (null != MSNetCache.getApi_base_url()) {
						String baseURL = MSNetCache.getApi_base_url() + "/ranking";
						baseURL = MSUriUtil.replaceUri(baseURL, mContext);
						// The parameters carry the current begin offset, so the requested page
						// follows the items the handler last counted.
						ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
						parms.add(new BasicNameValuePair("ver", "3.0.0"));
						parms.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
						parms.add(new BasicNameValuePair("type", "7"));
						parms.add(new BasicNameValuePair("begin", String.valueOf(begin)));
						String url = MSNormalUtil.getVerifyUrl(baseURL, parms, "UTF-8");

						MSLog.e(LOGTAG, "请求上周排行榜url：" + url);
						net = new MSXNet(mContext, url);
						net.setHttpMethod("GET");
						int iResquestCount = 0;
						// A 302 retries without counting; the listed negative codes and 999 each
						// count one attempt, and with a limit of 1 the first of them ends the loop
						// with message 3.
						while (iResquestCount < 1) {
							net.doConnect();
							int responsecode = net.getResponseCode();
							if (responsecode == 200) {
								try {

									String result = net.getHttpEntityContent();
									MSLog.e(LOGTAG, "请求上周排行榜结果：" + result);

									Rankingprotocol rankingprotocol = new Rankingprotocol(result);
									rankingprotocol.parse();

									if (result != null) {
										total = rankingprotocol.getWeekranking().getTotal();
										// The page list is cleared before refilling, so the next
										// append never carries items from an earlier page again.
										opusRankingItems.clear();
										opusRankingItems.addAll(rankingprotocol.getWeekranking().getOpusRankingItems());
									}

									handler.sendEmptyMessage(1);

								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(3);
								}
								break;
							} else if (responsecode == 302) {
								// Follows the redirect by pointing the same connection at the
								// Location URL and requesting again.
								net.setUrl(net.getLocationUrl());
								continue;
							} else if (responsecode == -1 || responsecode == -3 ||

							responsecode == -4 || responsecode == 999) {

								iResquestCount++;
								if (iResquestCount >= 1) {
									handler.sendEmptyMessage(3);
								}
								continue;
							} else {
								handler.sendEmptyMessage(3);
								break;
							}
						}
						// Ends the outer polling loop after one request, whatever its outcome.
						hasBaseUrl = true;
						time = 1500;
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}

	}

	/**
	 * 异步请求数据接收句柄
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler; code 1 means a page arrived, 3 means
		// failure, and 99 starts a new fetch.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isFinish = true;
				// Appending first and then setting begin to the new size moves the offset forward;
				// for example, after pages of 20 and 15 items, begin becomes 35.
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
			case 99:
				new GetRankingThread().start();
				break;
			case 3:
				isFinish = true;
				// With nothing loaded yet, the full-page retry view appears; otherwise only the
				// footer's failure row shows and the loaded list stays visible.
				if (allOpusRankingItems.isEmpty()) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				} else {
					loadingFail.setVisibility(View.VISIBLE);
					loadingMore.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both lists are created before the adapter so that it can be handed allOpusRankingItems.
		opusRankingItems = new ArrayList<OpusRankingItem>();
		allOpusRankingItems = new ArrayList<OpusRankingItem>();
		ContextView = inflater.inflate(R.layout.weekclick_rank_fragment, null);
		// 初始化数据列表
		mListView = (ListView) ContextView.findViewById(R.id.weekclickfragment_list);
		// 设置非高亮
		mListView.setSelected(false);
		mListView.setFocusable(false);
		View layout = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) layout.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) layout.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) layout.findViewById(R.id.moreProgressbar);
		moreText = (TextView) layout.findViewById(R.id.moreText);
		// The footer row counts in the list's item count, so the last visible position equalling
		// getCount() - 1 means the footer is on screen.
		mListView.addFooterView(layout);
		adapter = new OpusRankAdapter(mContext, true, allOpusRankingItems);
		mListView.setAdapter(adapter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 停止滑动
					mBusy = false;// 控制位

					// 已经到底层
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						// More pages remain while total exceeds begin. For example, total 41
						// and begin 40 fetch again, while total 40 and begin 40 do not.
						if (total > begin) {// 还有数据没请求完

							if (MSNetUtil.CheckNet(mContext)) {
								// 网络可用
								if (isFinish) {
									// Cleared here and set back by the handler on success or
									// failure, so scrolling to the bottom again while a page loads
									// starts no second request.
									isFinish = false;
									new GetRankingThread().start();
									loadingMore.setVisibility(View.VISIBLE);
								} else {
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);

							} else {
								// 网络不可用
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}

						} else {
							// 加载完成
							loadingMore.setVisibility(View.VISIBLE);
							// When every item is loaded, the footer stays visible but shows a
							// static no-more message instead of the spinner.
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}

					}

				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// 正在滑动
					mBusy = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		refrashlayout = (LinearLayout) ContextView.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) ContextView.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) ContextView.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting begin and clearing the shared list makes the next fetch start again
				// from the first page.
				begin = 0;
				allOpusRankingItems.clear();
				if (MSNetUtil.CheckNet(mContext)) {

					// 没有接口地址时先访问1.net
					if (null != MSNetCache.getApi_base_url()) {
						new GetRankingThread().start();
					} else {
						// Without a cached base URL, a different thread is started and given the
						// handler so that it can post back to it.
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
		progressbar = (ProgressBar) ContextView.findViewById(R.id.progressbar);
		progressTextView = (TextView) ContextView.findViewById(R.id.progressbar_text);

		// The screen starts in its loading state; the network check below either starts the first
		// fetch or switches to the retry view.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressTextView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		// 网络访问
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
		// Runs before onCreateView, so the activity becomes the context used by the views and
		// requests even when the no-argument constructor was used.
		mContext = activity;
	}
}

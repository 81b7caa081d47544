/*
 * Shows an author ranking list that is loaded from the server page by page, with a full-screen
 * loading/refresh panel and a list footer for the more, failed and no-more states. onCreateView
 * builds the views and starts a GetRankingThread, which waits for a base URL, sends a GET with the
 * current begin offset, parses the reply into authorInfos and total, then posts message 1
 * (success) or 3 (failure) to handler. The handler appends the page to allAuthorInfos, which the
 * adapter displays, and moves begin to the new size. Scrolling to the bottom at rest asks for the
 * next page while total exceeds begin, and only while isFinish is true.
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
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorRankingItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.Rankingprotocol;
import com.PRIRINO.adapter.AuthorListAdapter;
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
public class AuthorRankFragment extends MSBaseFragment {
	private String LOGTAG = "AuthorRankFragment";

	/**
	 * Set by the one-argument constructor and replaced by the activity in onAttach; the
	 * no-argument constructor leaves it null until then.
	 */
	private Context mContext;
	private MSXNet net;

	private ListView mListView;

	// 服务器返回的作者排行榜数组
	private ArrayList<AuthorRankingItem> authorInfos;
	// item的总数
	private int total;
	// item的总数组
	private ArrayList<AuthorRankingItem> allAuthorInfos;
	// adapter
	private AuthorListAdapter adapter;

	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	private boolean mBusy;
	/**
	 * True while no scroll-triggered page load is running; cleared before starting one and set
	 * back by the handler on message 1 or 3.
	 */
	private boolean isFinish = true;

	/**
	 * Offset sent as the begin parameter; after each success it equals the number of items shown,
	 * and refresh resets it to 0.
	 */
	private int begin = 0;

	// 请求失败
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;

	// 进度条布局
	private ProgressBar progressbar;
	private TextView progressTextView;

	public AuthorRankFragment(Context mContext) {
		this.mContext = mContext;
	}

	public AuthorRankFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MSLog.d(LOGTAG, "--onCreateView--");
		authorInfos = new ArrayList<AuthorRankingItem>();
		allAuthorInfos = new ArrayList<AuthorRankingItem>();
		View ContextView = inflater.inflate(R.layout.authorfragment, container, false);
		mListView = (ListView) ContextView.findViewById(R.id.authorfragment_list);
		// The adapter shares allAuthorInfos, so the handler changes that list and then calls
		// notifyDataSetChanged.
		adapter = new AuthorListAdapter(mContext, allAuthorInfos);
		mListView.setSelected(false);
		mListView.setFocusable(false);
		View footer = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		// The footer is added before setAdapter, which older Android versions require for footers
		// to show.
		mListView.addFooterView(footer);
		mListView.setAdapter(adapter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mBusy = false;
					// getCount includes the footer row, so this holds when the footer is the last
					// row on screen.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// More is loaded only while the server total exceeds begin. For
						// example, with total 40 and begin 40 the footer shows the no-more text
						// instead.
						if (total > begin) {
							// 没有最后不允许加载
							if (MSNetUtil.CheckNet(mContext)) {
								// A second stop at the bottom while a page is still loading starts
								// no new thread.
								if (isFinish) {
									isFinish = false;
									new GetRankingThread().start();
									loadingMore.setVisibility(View.VISIBLE);
								} else {
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);
							} else {
								// Without a network the footer shows its failure row.
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
						} else {
							// The loading row is reused for the no-more message, with its spinner
							// hidden.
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// 刷新
		refrashlayout = (LinearLayout) ContextView.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) ContextView.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) ContextView.findViewById(R.id.refrashbtn);
		// 刷新按钮监听
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the offset and clearing the shown list makes the next success rebuild
				// the list from the first page.
				begin = 0;
				allAuthorInfos.clear();
				if (MSNetUtil.CheckNet(mContext)) {
					// With no base URL yet, Get1NetStartThread gets the handler, and the handler's
					// case 99 starts the ranking fetch.
					if (MSNetCache.getApi_base_url() != null) {
						new GetRankingThread().start();
					} else {
						new Get1NetStartThread(mContext, handler).start();
					}
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					// progressbar and progressTextView are assigned below this listener; that
					// works because clicks only arrive after onCreateView has returned.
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
		// 进度条布局
		progressbar = (ProgressBar) ContextView.findViewById(R.id.progressbar);
		progressTextView = (TextView) ContextView.findViewById(R.id.progressbar_text);

		// 设置为正在加载的状态
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressTextView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		// 判断网络
		if (MSNetUtil.CheckNet(mContext)) {
			// The fetch starts even without a base URL, because the thread polls for one before
			// sending.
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	/** handler接收消息处理 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that constructed the fragment, so the views and lists
		// are changed there rather than on the worker thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				/** 请求成功 */
				isFinish = true;
				// Example: 20 items shown plus a page of 20 gives begin 40, so the next scroll
				// request asks from offset 40.
				allAuthorInfos.addAll(authorInfos);
				MSLog.e(LOGTAG, "allAuthorInfos = " + allAuthorInfos.size());
				begin = allAuthorInfos.size();
				adapter.notifyDataSetChanged();
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				progressTextView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 3:
				// The request failed: the refresh button on the first page, the footer's failure row
				// on a later one.
				isFinish = true;
				// An empty list means the first page failed.
				if (allAuthorInfos.isEmpty()) {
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
				// 子线程完成 继续请求数据
				new GetRankingThread().start();
				break;
			}
		}
	};

	/** 读取作者排行榜的类 */
	private class GetRankingThread extends Thread {
		@Override
		public void run() {
			// 等待ApiBaseUrl可用后再请求
			if (MSNetUtil.CheckNet(mContext)) {
				// Each poll for the base URL starts with a 500 ms sleep.
				int time = 500;
				boolean hasBaseUrl = false;
				// Loops until MSNetCache returns a base URL; when the network check above fails,
				// nothing is sent.
				while (!hasBaseUrl) {
					try {
						sleep(time);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					MSLog.e(LOGTAG, "请求作者排行榜");
					String urlString = MSNetCache.getApi_base_url();
					if (urlString != null) {
						// The ranking path is appended to the base URL, and the result is passed
						// through replaceUri.
						urlString = MSUriUtil.replaceUri(urlString + "/ranking", mContext);
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("ver", "3.0.0"));
						params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
						params.add(new BasicNameValuePair("type", "3"));
						// begin is read by the worker thread when the request is built, so it
						// takes the value the handler last set.
						params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
						// getVerifyUrl builds the final request URL from these parameters using
						// UTF-8.
						urlString = MSNormalUtil.getVerifyUrl(urlString, params, "UTF-8");
						MSLog.e(LOGTAG, "请求作者排行榜url：" + urlString);
						net = new MSXNet(mContext, urlString);
						net.setHttpMethod("GET");
						int count = 0;
						// Redirects loop back without raising count, while one of the listed error
						// codes raises it to 1 and ends the loop.
						while (count < 1) {
							net.doConnect();
							int responsecode = net.getResponseCode();
							if (responsecode == 200) {
								try {
									String result = net.getHttpEntityContent();
									Rankingprotocol rankingprotocol = new Rankingprotocol(result);
									rankingprotocol.parse();
									MSLog.e(LOGTAG, "请求作者排行榜：" + result);
									if (result != null) {
										// The server's total decides whether scrolling to the
										// bottom may ask for another page.
										total = rankingprotocol.getAuthorRanking().getTotal();
										MSLog.e(LOGTAG, "请求作者排行榜--total = " + total);
										// authorInfos holds only the latest page; the handler
										// copies it into allAuthorInfos.
										authorInfos.clear();
										authorInfos.addAll(rankingprotocol.getAuthorRanking().getAuthorRankingItems());
										MSLog.e(LOGTAG, "请求作者排行榜：opusRankingItems.size = " + authorInfos.size());
									}
									// A reply whose body could not be read is a failed request.
									handler.sendEmptyMessage(result != null ? 1 : 3);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(3);
								}
								// A 200 reply always ends the loop, whether parsing succeeded or
								// not.
								break;
							} else if (responsecode == 302) {
								// Follows the redirect by pointing the same connection at the
								// Location URL and reconnecting.
								net.setUrl(net.getLocationUrl());
							} else if ((responsecode == -1) || (responsecode == 999) || (responsecode == -3) || (responsecode == -4)) {
								count++;
							} else {
								handler.sendEmptyMessage(3);
								break;
							}
						}
						// Reached after one of the listed error codes, which reports the request
						// as failed.
						if (count >= 1) {
							handler.sendEmptyMessage(3);
						}
						// One request attempt ends the polling loop, whatever its result.
						hasBaseUrl = true;
						time = 1500;
					}
				}
			}
		}
	}

}

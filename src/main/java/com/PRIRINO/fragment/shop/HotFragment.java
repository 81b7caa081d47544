/*
 * Shows a paged list of works for one category filter (classId, attr_area, attr_seri), fetched
 * from the server's /search endpoint on background threads. Each GetHotThread builds a GET request
 * for the page at offset begin, parses the reply into opusInfos, and posts message 1 (success) or
 * 2 (failure) to the main-thread handler. The handler appends that page to allOpusInfos, which
 * backs the adapter, and moves begin to the list size. Scrolling to the footer loads the next page
 * while begin is below total. onArticleSelected resets the filter, offset and list, then reloads
 * from the first page.
 */
package com.PRIRINO.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SearchResultProtocol;
import com.PRIRINO.adapter.AuthorOpusAdapter;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglHotCategoryActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class HotFragment extends MSBaseFragment implements mglHotCategoryActivity.OnArticleSelectedListener {

	private String LOGTAG = "HotFragment";
	/**
	 * Staging list the worker thread fills with the latest page only; the handler copies it into
	 * allOpusInfos, so the worker never changes the list the adapter shows.
	 */
	private ArrayList<OpusInfo> opusInfos;
	/**
	 * Every page received so far, in server order. It backs the adapter, and its size becomes the
	 * next begin offset.
	 */
	private ArrayList<OpusInfo> allOpusInfos;
	private LinearLayout loadingMore, loadingFail;
	private ListView mListView;
	private Context mContext;
	/**
	 * Server offset of the next page to request; 0 asks for the first page. For example, after
	 * pages of 20 and 20 items, begin is 40.
	 */
	private int begin = 0;
	private int classId;
	private String className;
	private int attr_area, attr_seri;
	/**
	 * True when no scroll-triggered load is running. The scroll listener clears it before starting
	 * a thread, and handler messages 1 and 2 set it again. The initial load and filter reloads
	 * leave it unchanged.
	 */
	private boolean isFinish = true;
	private MSXNet net;
	private AuthorOpusAdapter adapter;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	/**
	 * Item count the server reports for the current filter. Paging stops once begin is no
	 * longer below it.
	 */
	private int total;

	@SuppressLint("ValidFragment")
	public HotFragment() {
		super();
	}

	/**
	 * Stores the context and filter that every request reads; onAttach later replaces mContext
	 * with the activity.
	 */
	public HotFragment(Context context, int classId, int attr_area, int attr_seri, String className) {
		mContext = context;
		this.classId = classId;
		this.attr_area = attr_area;
		this.attr_seri = attr_seri;
		this.className = className;
	}

	/**
	 * attr_area and attr_seri keep their default 0 here, so requests send 0 for both until
	 * onArticleSelected changes them.
	 */
	public HotFragment(Context context, int classId, String className) {
		mContext = context;
		this.classId = classId;
		this.className = className;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Records a page view only when the fragment becomes visible; the page name is built from
		// className.
		if (isVisibleToUser) {
			JhManager.getInstance().jhPage(mContext, "fl_" + className + "_排行", JhConstant.FL, null, null);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MSLog.d(LOGTAG, "--onCreateView--");
		// The lists are created here, before the adapter and the first thread that use them.
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();

		View ContextView = inflater.inflate(R.layout.hot, container, false);

		mListView = (ListView) ContextView.findViewById(R.id.hot_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);

		// The footer holds a loading row and a failure row; the scroll listener and the handler
		// switch between them.
		View footer = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter2, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);

		mListView.addFooterView(footer);
		adapter = new AuthorOpusAdapter(mContext, allOpusInfos);
		// GridAdapter wraps the item adapter to lay items out in rows: one column when
		// MSConfigInfo.getPlatform() is 1, two otherwise.
		GridAdapter gridAdapter = new GridAdapter(mContext, adapter);

		if (MSConfigInfo.getPlatform() == 1) {
			gridAdapter.setNumColumns(1);
		} else {
			gridAdapter.setNumColumns(2);
		}

		gridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int pos, int realPos) {
				// realPos indexes allOpusInfos, and clicks outside it are ignored. Open type 0 or
				// 2 opens the detail activity with the OpusInfo as the "data" extra, 1 opens
				// open_url through ACTION_VIEW, and any other value does nothing.
				if (realPos < allOpusInfos.size()) {
					JhManager.getInstance().jhPage(mContext, "mh_" + allOpusInfos.get(realPos).getOpus_name(), "fl_" + className + "_排行",
							null, null);
					if (allOpusInfos.get(realPos).getOpen_type() == 0 || allOpusInfos.get(realPos).getOpen_type() == 2) {
						Intent intent = new Intent(mContext, mglCartoonDetailActivity.class);
						intent.putExtra("data", allOpusInfos.get(realPos));
						startActivity(intent);
					} else if (allOpusInfos.get(realPos).getOpen_type() == 1) {
						Uri uri = Uri.parse(allOpusInfos.get(realPos).getOpen_url());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				}
			}
		});

		gridAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

			@Override
			public void onLongItemClick(int pos, int realPos) {
			}
		});
		mListView.setAdapter(gridAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Acts only when scrolling stops with the last position visible; getCount
					// includes the footer, so this means the footer is on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// More pages remain while begin < total. With total 45 and begin 40, one
						// more page is requested; once begin reaches 45, the spinner hides and the
						// footer shows the no-more text.
						if (total > begin) {
							if (MSNetUtil.CheckNet(mContext)) {
								if (isFinish) {
									isFinish = false;
									new GetHotThread().start();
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
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}
		});
		// 获取数据啊
		new GetHotThread().start();

		return ContextView;
	}

	@Override
	public void onResume() {
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onArticleSelected(int class_id, int area, int seri) {
		// The loading dialog is cancelled by handler message 1 or 2.
		MSUIUtil.showDialog(mContext, mContext.getString(R.string.D_is_loading));
		MSLog.e(LOGTAG, "onArticleSelected-----area == " + area);
		MSLog.e(LOGTAG, "onArticleSelected-----seri == " + seri);
		// The new filter and a zero offset are set before the thread starts, because the thread
		// reads these fields when it builds its request. Clearing the list and notifying the
		// adapter empties the view right away, and the next page then starts the list again.
		this.classId = class_id;
		this.attr_area = area;
		this.attr_seri = seri;
		begin = 0;
		allOpusInfos.clear();
		adapter.notifyDataSetChanged();
		new GetHotThread().start();
	}

	/**
	 * Runs one page request off the main thread. It reads classId, attr_area, attr_seri and begin
	 * as they are when it runs, after a 500 ms pause.
	 */
	private class GetHotThread extends Thread {
		@Override
		public void run() {
			boolean delivered = false;
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Without network or a base url, the thread ends by sending message 2.
			if (MSNetUtil.CheckNet(mContext)) {
				if (MSNetCache.getApi_base_url() != null) {
					String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/search", mContext);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ver", "3.0.0"));
					params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
					params.add(new BasicNameValuePair("key", ""));
					// When classId is 39, the request sends pay=1 instead of class_id.
					if (classId == 39) {
						params.add(new BasicNameValuePair("pay", "1"));
					} else {
						params.add(new BasicNameValuePair("class_id", String.valueOf(classId)));
					}
					params.add(new BasicNameValuePair("attr_area", String.valueOf(attr_area)));
					params.add(new BasicNameValuePair("attr_seri", String.valueOf(attr_seri)));
					params.add(new BasicNameValuePair("orderby", "1"));
					params.add(new BasicNameValuePair("begin", String.valueOf(begin)));

					// MSNormalUtil.getVerifyUrl combines the base url and the parameters into the
					// final request url.
					url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
					MSLog.d(LOGTAG, "请求人气搜索结果url：" + url);
					net = new MSXNet(mContext, url);
					net.setHttpMethod("GET");
					String result;
					int responsecode;
					int i = 0;
					// Retry loop. A 200 reply is parsed and ends the loop. A 302 follows the
					// location without using an attempt. Codes -1, -3, -4 and 999 each use one of
					// three attempts. Any other code ends the loop with nothing delivered, so
					// message 2 follows.
					while (i < 3) {
						net.doConnect();
						responsecode = net.getResponseCode();
						if (responsecode == 200) {
							try {
								result = net.getHttpEntityContent();
								SearchResultProtocol searchResultProtocol = new SearchResultProtocol(result);
								searchResultProtocol.parse();
								List<OpusInfo> opusInfoList = searchResultProtocol.getResult().getOpusInfos();

								// total is overwritten by every parsed reply, so the scroll check
								// always compares against the latest count.
								total = searchResultProtocol.getResult().getTotal();
								MSLog.e(LOGTAG, "请求人气搜索结果：" + result);
								if (result != null) {
									opusInfos.clear();
									// With total 0 the staging list stays empty, so message 1
									// appends nothing and begin does not move.
									if (total > 0) {
										opusInfos.addAll(opusInfoList);
									}
									MSLog.d(LOGTAG, "请求人气搜索结果：opusInfos.size = " + opusInfos.size());
								}
								// If parsing throws, message 2 is sent after the loop ends.
								handler.sendEmptyMessage(1);
								// Marks success so that only one message is sent per thread.
								delivered = true;

							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						} else if (responsecode == 302) {
							net.setUrl(net.getLocationUrl());
						} else if (responsecode == -1 || responsecode == -3 || responsecode == -4 || responsecode == 999) {
							i++;
						} else
							break;
					}
				}
			}
			if (!delivered) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MSUIUtil.cancelDialog();
				isFinish = true;
				allOpusInfos.addAll(opusInfos);
				// The offset follows the number of items held. For example, 20 items already shown
				// plus 20 new ones make the next begin 40.
				begin = allOpusInfos.size();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				MSUIUtil.cancelDialog();
				isFinish = true;
				// On failure, the footer swaps its loading row for the failure row; the items
				// already shown stay.
				loadingMore.setVisibility(View.GONE);
				loadingFail.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
}

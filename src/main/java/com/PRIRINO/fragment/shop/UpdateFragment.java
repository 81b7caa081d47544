/*
 * Shows a paged list of works for one category, area and series filter, fetched from the search
 * API in the background and appended as the user scrolls. A GetUpdateThread builds the request at
 * the current offset, retries some failures, stores the page in opusInfos and total, then posts
 * message 1 or 2 tagged with the generation it started under. The handler drops messages from an
 * older generation, appends the page to allOpusInfos and moves begin to the new size. isFinish
 * stops the scroll and visibility paths from starting a request while one runs, and
 * onArticleSelected resets the list and bumps generation so late replies are ignored.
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
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglHotCategoryActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更新
 */
@SuppressLint("ValidFragment") public class UpdateFragment extends MSBaseFragment implements mglHotCategoryActivity.OnArticleSelectedListener {

	private String LOGTAG = "UpdateFragment";
	private Context mContext;
	private ListView mListView;
	/**
	 * Holds only the latest page, written by the worker thread and copied into allOpusInfos by the
	 * handler.
	 */
	private ArrayList<OpusInfo> opusInfos;
	/**
	 * Every loaded item, backing the adapter; its size becomes the next request offset.
	 */
	private ArrayList<OpusInfo> allOpusInfos;
	private AuthorOpusAdapter adapter;
	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	private boolean mBusy;
	private MSXNet net;
	/**
	 * Offset sent as "begin": 0 after a filter change, otherwise allOpusInfos.size() after the
	 * last successful page.
	 */
	private int begin = 0;
	/**
	 * True when no request is running; cleared before a thread starts and set back by the handler
	 * on success or failure.
	 */
	private boolean isFinish = true;
	/**
	 * Bumped on each filter change; each thread captures it and the handler compares it with
	 * msg.arg1, so replies from an older filter are discarded.
	 */
	private volatile int generation;
	/**
	 * Item count reported by the server, 0 until the first reply; compared with begin to tell
	 * whether more pages exist.
	 */
	private int total;
	private int classId;
	private int attr_area;
	private int attr_seri;
	private String className;

	/**
	 * classId, attr_area and attr_seri stay 0 and className null; mContext is set later in
	 * onAttach.
	 */
	public UpdateFragment() {}

	public UpdateFragment(Context mContext, int class_id, int attr_area, int attr_seri,String className) {
		super();
		this.mContext = mContext;
		this.classId = class_id;
		this.attr_area = attr_area;
		this.attr_seri = attr_seri;
		this.className = className;
	}
	

	/**
	 * attr_area and attr_seri stay 0 here, so requests send 0 for both.
	 */
	public UpdateFragment(Context mContext,int class_id, String className) {
		super();
		this.mContext = mContext;
		this.classId = class_id;
		this.className = className;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both lists are created here, so the loading paths need the view to have been created
		// first.
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();
		View mView = inflater.inflate(R.layout.update, container, false);
		mListView = (ListView) mView.findViewById(R.id.update_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);
		View footer = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter2, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		mListView.addFooterView(footer);
		// The adapter shares allOpusInfos itself, so the handler appending to it and calling
		// notifyDataSetChanged refreshes the grid.
		adapter = new AuthorOpusAdapter(mContext, allOpusInfos);
		GridAdapter gridAdapter = new GridAdapter(mContext, adapter);
		// Platform 1 gets one column; every other platform gets two.
		if (MSConfigInfo.getPlatform() == 1) {
			gridAdapter.setNumColumns(1);
		} else {
			gridAdapter.setNumColumns(2);
		}
		gridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			@Override public void onItemClick(int pos, int realPos) {
				// 只处理已有数据的位置
				if (realPos < allOpusInfos.size()) {
					JhManager
							.getInstance()
							.jhPage(mContext, "mh_" + allOpusInfos.get(realPos).getOpus_name(), "fl_" + className + "_更新", null,
									null);
					// Open type 0 or 2 opens the detail screen with the item; 1 opens its open_url
					// in a browser; any other value only records the page event.
					if (allOpusInfos.get(realPos).getOpen_type() == 0 || allOpusInfos.get(realPos).getOpen_type() == 2) {
						Intent intent = new Intent(mContext, mglCartoonDetailActivity.class);
						intent.putExtra("data", (Serializable) allOpusInfos.get(realPos));
						startActivity(intent);
					} else if (allOpusInfos.get(realPos).getOpen_type() == 1) {
						Uri uri = Uri.parse(allOpusInfos.get(realPos).getOpen_url());
						Intent open_browse = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(open_browse);
					}
				}
			}

		});

		gridAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			@Override public void onLongItemClick(int pos, int realPos) {
			}
		});
		mListView.setAdapter(gridAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mBusy = false;
					// The footer counts as the last item, so this fires when the user has scrolled
					// to the loading row.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 总数超过已请求到本地的数量
						if (total > begin) {
							if (MSNetUtil.CheckNet(mContext)) {
								// While a request is already running no second one starts, and the
								// spinner row is hidden.
								if (isFinish) {
									isFinish = false;
									new GetUpdateThread().start();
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
							// With begin at or past total (for example begin 45, total 45) the
							// footer shows the no-more text without a spinner.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mBusy = true;
				}
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

		});

		return mView;
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces any context given to a constructor, covering fragments made with the
		// no-argument constructor.
		mContext = activity;
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Each time the page becomes visible and no request is running, a request is made at
			// the current offset, and its result is appended.
			if (isFinish) {
				isFinish = false;
				new GetUpdateThread().start();
			}
			JhManager.getInstance().jhPage(mContext, "fl_" + className + "_更新", JhConstant.FL + "_" + className + "_排行", null,
					null);
		}
	}

	private class GetUpdateThread extends Thread {

		/**
		 * Captured when the thread object is built, before start, so it reflects the filter in
		 * force at that moment.
		 */
		private final int gen = generation;

		@Override  public void run() {
			try {
				// Waits 500 ms before requesting; an interrupt is only logged and the request
				// still goes ahead.
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Without a base URL no request is made and the failure message is sent at once.
			if (MSNetCache.getApi_base_url() == null) {
				handler.obtainMessage(2, gen, 0).sendToTarget();
				return;
			} else {
				String myApiUrl = MSNetCache.getApi_base_url() + "/search";
				myApiUrl = MSUriUtil.replaceUri(myApiUrl, mContext);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("key", ""));
				// Class 39 sends pay=1 in place of a class_id parameter.
				if (classId == 39) {
					params.add(new BasicNameValuePair("pay", "1"));
				} else {
					params.add(new BasicNameValuePair("class_id", String.valueOf(classId)));
				}
				params.add(new BasicNameValuePair("attr_area", String.valueOf(attr_area)));
				params.add(new BasicNameValuePair("attr_seri", String.valueOf(attr_seri)));
				params.add(new BasicNameValuePair("orderby", "2"));
				params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
				String url = MSNormalUtil.getVerifyUrl(myApiUrl, params, "UTF-8");
				MSLog.d(LOGTAG, "请求更新搜索结果url：" + url);
				// The same MSXNet object is reused across retries and redirects.
				net = new MSXNet(mContext, url);
				net.setHttpMethod("GET");
				int count = 0;
				// Only codes -1, -3, -4 and 999 use up one of the three attempts. A 302 follows
				// the Location header without counting, and any other code gives up, telling the
				// handler of the failure.
				while (count < 3) {
					net.doConnect();
					int responseCode = net.getResponseCode();
					if (responseCode == 200) {
						String result;
						try {
							result = net.getHttpEntityContent();
							SearchResultProtocol searchResultProtocol = new SearchResultProtocol(result);
							searchResultProtocol.parse();
							List<OpusInfo> opusInfoList = searchResultProtocol.getResult().getOpusInfos();
							// A reply for an older filter returns silently, leaving total,
							// opusInfos and isFinish untouched; the newer request owns them.
							if (gen != generation) {
								return;
							}
							total = searchResultProtocol.getResult().getTotal();
							MSLog.e(LOGTAG, "请求更新搜索结果：" + result);
							// opusInfos is cleared and refilled only when total is above 0, so an
							// empty result appends nothing.
							if (result != null) {
								opusInfos.clear();
								if (total > 0) {
									opusInfos.addAll(opusInfoList);
								}
								MSLog.d(LOGTAG, "请求更新搜索结果：opusInfos.size = " + opusInfos.size());
							}

							handler.obtainMessage(1, gen, 0).sendToTarget();
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// If parsing a 200 response throws, there is no retry and the handler is
						// told of the failure.
						break;
					} else if (responseCode == 302) {
						// Follows the Location header and loops again without using up an attempt.
						net.setUrl(net.getLocationUrl());
					} else if (responseCode == -1 || responseCode == -3 || responseCode == -4 || responseCode == 999) {
						count++;
					} else {
						break;
					}
				}
				// Reached after three counted failures, an unlisted code, or a parse error.
				handler.obtainMessage(2, gen, 0).sendToTarget();
				return;

			}
		}
	}

	/**
	 * Processes worker results on the thread whose looper was current when the fragment was
	 * constructed.
	 */
	private Handler handler = new Handler() {
		@Override  public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Stale messages leave isFinish alone because onArticleSelected already
					// started the request for the new filter.
					if (msg.arg1 != generation) {
						break;
					}
					isFinish = true;
					allOpusInfos.addAll(opusInfos);
					// With 20 items loaded and a page of 20 appended, begin becomes 40 for the
					// next request.
					begin = allOpusInfos.size();
					adapter.notifyDataSetChanged();
					break;
				case 2:
					if (msg.arg1 != generation) {
						break;
					}
					isFinish = true;
					// The footer views exist only after onCreateView, so this guard skips the
					// visibility change before then.
					if (loadingFail != null) {
						loadingMore.setVisibility(View.GONE);
						loadingFail.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override public void onDestroy() {
		super.onDestroy();

	}

	@Override public void onArticleSelected(int class_id, int area, int seri) {
		this.classId = class_id;
		this.attr_area = area;
		this.attr_seri = seri;
		// The generation is bumped before the list is cleared, so any reply still coming for the
		// old filter is dropped and cannot be appended.
		generation++;
		begin = 0;
		allOpusInfos.clear();
		adapter.notifyDataSetChanged();
		// Starts a fresh request at offset 0 even if an older one is still running.
		isFinish = false;
		new GetUpdateThread().start();
	}

}

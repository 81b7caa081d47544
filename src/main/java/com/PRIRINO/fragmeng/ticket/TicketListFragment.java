/*
 * Shows a paged list of tickets fetched from the "/ticketList" request. onCreateView builds the
 * list, its footer and an adapter over allTicketInfos, then starts a GetTicktesThread when the
 * network is available. The thread sends the current begin offset, parses the reply and posts
 * message 1 (page received) or 2 (error status) to handler, which merges the page or shows a toast
 * and retry controls on the main thread. Scrolling to the bottom asks for the next page while
 * total exceeds begin and no request is pending. A broadcast receiver, registered in onCreateView
 * and removed in onDestroyView, reapplies the day or night theme.
 */
package com.PRIRINO.fragmeng.ticket;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.TicketProtocol;
import com.PRIRINO.adapter.TicketListAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * @className : TicketListFragment.java
 * @description : 选购门票Fragment
 */
public class TicketListFragment extends MSBaseFragment {

	private LinearLayout mTicketListLayout;
	private ListView mListView;
	private TicketListAdapter myAdapter;
	/**
	 * Offset sent as the "begin" parameter; set to 0 by the refresh button and to
	 * allTicketInfos.size() after each merged page.
	 */
	private int begin;
	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	/**
	 * Holds only the latest page; the worker thread fills it and handler case 1 appends it to
	 * allTicketInfos.
	 */
	private ArrayList<TicketInfo> ticketInfos;
	/**
	 * The adapter is built over this same list, and handler case 1 adds to it before calling
	 * notifyDataSetChanged.
	 */
	private ArrayList<TicketInfo> allTicketInfos;
	/**
	 * False while a page request is pending, and set back to true when a page is merged in
	 * handler case 1 or a request returns a non-ok status.
	 */
	private boolean isFinish;
	/**
	 * Item count from the last ok response, compared with begin to decide whether more pages
	 * exist.
	 */
	private int total;
	private ProgressBar progressbar;
	private TextView progressText;
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	private MyBroadcastReceiver receiver;
	private String LOGTAG = "TicketListActivity";
	private boolean is_night = false;

	/**
	 * Status text of a response that was not "ok", shown as a toast in handler case 2.
	 */
	private String requestInfo;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Messages 1 and 2 come from GetTicktesThread.handleResult and are applied to the views
		// here.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				isFinish = true;
				// Example: with begin 0 and a page of 20 items, the list grows to 20 and begin
				// becomes 20, so the next request sends begin=20.
				allTicketInfos.addAll(ticketInfos);
				begin = allTicketInfos.size();
				MSLog.d(LOGTAG, "allTicketInfos.size = "
						+ allTicketInfos.size());
				myAdapter.notifyDataSetChanged();
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				MSNormalUtil.displayToast(getActivity(), requestInfo);
				// Retry controls appear only when nothing has loaded yet; with earlier pages
				// shown, only the toast appears.
				if (allTicketInfos.isEmpty()) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressText.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ticket_liat_fragment, null);
		// Both lists exist before the adapter and the first request, since the adapter and handler
		// use them.
		ticketInfos = new ArrayList<TicketInfo>();
		allTicketInfos = new ArrayList<TicketInfo>();
		init(v);
		View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footerView.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footerView
				.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footerView
				.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footerView.findViewById(R.id.moreText);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(footerView);
		myAdapter = new TicketListAdapter(getActivity(), allTicketInfos, 1); // 1
																				// 门票
		mListView.setAdapter(myAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				// getCount includes the footer, so this fires once scrolling stops with the footer
				// row in view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// More pages are requested while total exceeds begin: total 21 with begin
					// 20 loads more, while total 20 with begin 20 shows no more.
					if (total > begin) {
						if (MSNetUtil.CheckNet(getActivity())) {
							// isFinish is false while a page request is pending, so no second
							// request starts until the first one ends.
							if (isFinish) {
								new GetTicktesThread(getActivity()).start();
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
						// No more pages: the footer shows the no-more text and hides its spinner.
						loadingMore.setVisibility(View.VISIBLE);
						moreProgressbar.setVisibility(View.GONE);
						moreText.setText(getString(R.string.load_noMore));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		refrashlayout = (LinearLayout) v.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) v.findViewById(R.id.refrashtxt);
		refrashbtn = (Button) v.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh starts again from the first page, so the offset and the merged list are
				// reset before any request.
				begin = 0;
				allTicketInfos.clear();
				if (MSNetUtil.CheckNet(getActivity())) {
					// Without a cached API base URL, Get1NetStartThread is started with this
					// fragment's handler instead of the ticket request.
					if (MSNetCache.getApi_base_url() != null) {
						new GetTicktesThread(getActivity()).start();

					} else {
						new Get1NetStartThread(getActivity(), handler).start();
					}
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					progressbar.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}

			}
		});
		progressbar = (ProgressBar) v.findViewById(R.id.progressbar);
		progressText = (TextView) v.findViewById(R.id.progressbar_text);
		// Initial state: the loading spinner shows and the list stays hidden until handler case 1
		// reveals it.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		if (MSNetUtil.CheckNet(getActivity())) {
			new GetTicktesThread(getActivity()).start();
		} else {
			refrashlayout.setVisibility(View.VISIBLE);
			refrashtxt.setVisibility(View.VISIBLE);
			refrashbtn.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}
		// Registered here and removed in onDestroyView, so the receiver lives as long as the view
		// does.
		registReceiver();
		return v;
	};

	@Override
	public void onResume() {
		// The night flag is read again on each resume, so a theme change made while paused is
		// applied.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, mTicketListLayout);
		myAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregistReceiver();
	};

	/**
	 * Reacts to "com.mhmp.model" broadcasts by applying the isNight extra (false if absent) to the
	 * layout and redrawing the rows.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mhmp.model")) {
				boolean is_night = intent.getBooleanExtra(
						"isNight", false);
				MSNormalUtil.themeModel(getActivity(), is_night,
						mTicketListLayout);
				myAdapter.notifyDataSetChanged();
			}

		}
	}

	private void registReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void unregistReceiver() {
		// The null check and the reset below make a second call do nothing.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void init(View v) {
		mListView = (ListView) v.findViewById(R.id.recentshow_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);
		mTicketListLayout = (LinearLayout) v
				.findViewById(R.id.ticket_list_layout);
	}

	/**
	 * The constructor clears isFinish on the calling thread, so no other page request can start
	 * between creating this thread and its reply.
	 */
	private class GetTicktesThread extends BaseNetworkRequesThread {

		private Context context;

		public GetTicktesThread(Context context) {
			super(context, "/ticketList");
			isFinish = false;
			this.context = context;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			TicketProtocol protol = new TicketProtocol(result);
			protol.parse();
			MSLog.e(LOGTAG, "请求门票列表：" + result);
			if (result != null) {
				// On "ok", total is updated, ticketInfos is replaced by this page and message 1 is
				// sent. Any other status is stored for the toast, isFinish is set back to true and
				// message 2 is sent.
				if ("ok".equals(protol.getStatus())) {
					total = protol.getTotal();
					ticketInfos.clear();
					ticketInfos.addAll(protol.getTicketInfos());
					MSLog.e(LOGTAG, "请求门票列表：ticketInfos.size = "
							+ ticketInfos.size());
					handler.sendEmptyMessage(1);
				} else {
					requestInfo = protol.getStatus();
					isFinish = true;
					handler.sendEmptyMessage(2);
				}
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> param) {
			// Each request sends "f" from MSConfigInfo.getF and the current begin offset.
			param.add(new BasicNameValuePair("f", MSConfigInfo
					.getF(context)));
			param.add(new BasicNameValuePair("begin", String.valueOf(begin)));
		}

	}
}

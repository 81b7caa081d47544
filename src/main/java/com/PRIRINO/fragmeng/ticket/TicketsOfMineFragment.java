/*
 * Shows the user's ticket orders as a paged list that loads more rows when the user scrolls to its
 * footer. onCreateView builds the views and starts the first GetTicktOrderThread. Each thread
 * sends the current begin offset and passes the parsed page, the server total and its request
 * number to handler in a message. The handler appends the page, moves begin and toggles the
 * empty-list reminder. The scroll listener reads total, begin and isFinish to decide whether to
 * fetch, and a broadcast receiver reapplies the night or day theme.
 */
package com.PRIRINO.fragmeng.ticket;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketOrderInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.TicketOrderProtocol;
import com.PRIRINO.adapter.TicketsOfMineAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.TicketsDetailsOfMineActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class TicketsOfMineFragment extends MSBaseFragment {

	private String LOGTAG = TicketsOfMineFragment.class.getSimpleName();
	private RelativeLayout topLayout;// 顶部布局
	private TextView mRemindTxt;


	private ListView mListView;
	private TicketsOfMineAdapter myAdapter;
	private LinearLayout loadingMore;// 加载更多

	private LinearLayout loadingFail; // 加载更多失败提示布局
	

	private ProgressBar moreProgressbar; // 更多加载中提示
	private TextView moreText;
	
	/**
	 * Holds only the most recent page delivered to handler.
	 */
	private List<TicketOrderInfo> orderInfos;
	/**
	 * The list passed to the adapter at creation; afterwards it is only cleared or appended to,
	 * each time followed by notifyDataSetChanged.
	 */
	private List<TicketOrderInfo> allOrderInfos;

	/**
	 * Taken from the arg2 of a success message; zero means the user has no orders.
	 */
	private int total = 0;// 服务器数据总数
	/**
	 * Sent as the begin parameter; after each success it equals the number of rows loaded, so the
	 * next request asks for the rows after them.
	 */
	private int begin = 0;// 开始请求的位置

	private String requestInfo;
	/**
	 * False from the moment a request is created until its own answer, success or failure, reaches
	 * handler.
	 */
	private boolean isFinish;
	/**
	 * Each new request takes the next number. If request 1 is still pending when request 2 starts,
	 * a later answer carrying 1 no longer matches and handler drops it.
	 */
	private int lastRequestNo = 0;
	
	/**
	 * Static, so it is shared by every instance of this fragment. The shown code only reads and
	 * clears it.
	 */
	public static boolean haveNewTicket = false;// 判断有没有新的电影票
	private MyBroadcastReceiver receiver;
	private boolean is_night = false;// 是否是夜间模式
	/**
	 * Counts onResume calls; the first follows onCreateView, whose load is already running.
	 */
	private int resume_num=0;

	private LinearLayout mMyTicketLayout; // 我的电影票布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tickteofmine, null);
		orderInfos = new ArrayList<TicketOrderInfo>();
		allOrderInfos = new ArrayList<TicketOrderInfo>();
		 init(view);
		mMyTicketLayout = (LinearLayout) view.findViewById(R.id.ticket_of_mine_layout);
			
		// This load already starts from the first page, so a pending new-ticket flag is met here.
		haveNewTicket = false;
		new GetTicktOrderThread(getActivity()).start();
		registReceiver();
		return view;
	}

	@Override
	public void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night,mMyTicketLayout);
	
		// Only resumes after the first one may trigger a reload from offset zero.
		if(resume_num>0){
			if(haveNewTicket){
				begin=0;
				haveNewTicket=false;
				// 重新从头加载，清空已有列表
				allOrderInfos.clear();
				myAdapter.notifyDataSetChanged();
				new GetTicktOrderThread(getActivity()).start();
				}
		}
			
			resume_num++;
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registReceiver in onCreateView; the receiver is set to null afterwards, so a
		// second call does nothing.
		unregistReceiver();
	}

	private void registReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}
	private void unregistReceiver(){
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver =null;
			
		}
	}
	private void init(View view) {
		// 隐藏顶部view
		topLayout = (RelativeLayout) view
				.findViewById(R.id.tickettomine_daohang);
		topLayout.setVisibility(View.GONE);

		mRemindTxt = (TextView) view.findViewById(R.id.tickteofmine_remind); 
		mRemindTxt.setVisibility(View.GONE); // 初始状态为隐藏

		mListView = (ListView) view.findViewById(R.id.tickteofmine_list);
		
		// The footer holds the loading-more row, the failure row, the progress bar and its text,
		// which the scroll listener switches between.
		View loadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) loadingView.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) loadingView
				.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) loadingView
				.findViewById(R.id.moreProgressbar);
		moreText = (TextView) loadingView.findViewById(R.id.moreText);

		// The footer is added before setAdapter, as older ListView versions require.
		mListView.addFooterView(loadingView);
		myAdapter = new TicketsOfMineAdapter(getActivity(), allOrderInfos);
		mListView.setAdapter(myAdapter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so size - 1 is the footer's position and this
					// test means the footer is on screen.
					int size = view.getCount();
					if (view.getLastVisiblePosition() == size - 1) {
						// More pages exist only while total exceeds begin; with total 21 and
						// begin 20 another page loads, while with total 20 and begin 20 the footer
						// shows the no-more text.
						if (total > begin) {

							if (MSNetUtil.CheckNet(getActivity())) {
								// While a request is pending, no second one starts and the loading
								// row is hidden.
								if (isFinish) {
									new GetTicktOrderThread(getActivity()).start();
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
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The footer's position equals allOrderInfos.size(), so a tap on it is ignored;
				// with no header views, other positions index the list directly.
				if (position >= allOrderInfos.size())
					return;

				Intent intent = new Intent(getActivity(),
						TicketsDetailsOfMineActivity.class);
				intent.putExtra(TicketsDetailsOfMineActivity.TRADENO,
						allOrderInfos.get(position).getTrade_no());
				intent.putExtra(TicketsDetailsOfMineActivity.NAME,
						allOrderInfos.get(position).getTicket_name());
				startActivity(intent);
			}
		});
	}

	private class GetTicktOrderThread extends BaseNetworkRequesThread {

		private Context context;
		private int requestNo;

		public GetTicktOrderThread(Context context) {
			super(context, "/ticketTradesListByUser");

			this.context = context;
			// Creating the thread is what supersedes older requests and clears isFinish, before
			// start is called.
			requestNo = ++lastRequestNo;
			// Cleared when a request is created and set again when its answer arrives, so a bottom
			// scroll starts no second request while one is pending.
			isFinish = false;

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> nameValuePairs) {

			nameValuePairs.add(new BasicNameValuePair("f", MSConfigInfo
					.getF(context)));
			nameValuePairs.add(new BasicNameValuePair("begin", String
					.valueOf(begin)));

		}

		@Override
		public void handleResult(String result) throws JSONException {

			TicketOrderProtocol ticketOrderProtocol = new TicketOrderProtocol(
					result);
			ticketOrderProtocol.parse();
			MSLog.e(LOGTAG, "请求购票记录列表：" + result);
			if (result != null) {

				if ("ok".equals(ticketOrderProtocol.getStatus())) {

					List<TicketOrderInfo> page = new ArrayList<TicketOrderInfo>();
					// A missing order list becomes an empty page, so handler still gets a list.
					if (ticketOrderProtocol.getTicketOrderInfos() != null)
						page.addAll(ticketOrderProtocol
								.getTicketOrderInfos());
					MSLog.e(LOGTAG,
							"请求购票记录列表：ticketInfos.size = "
									+ page.size());
					// arg1 carries the request number for the stale check, arg2 the server total,
					// and obj the page.
					handler.obtainMessage(1, requestNo,
							ticketOrderProtocol.getTotal(), page).sendToTarget();
				} else {
					// Stored before the message is sent, because handler shows it as a toast.
					requestInfo = ticketOrderProtocol.getStatus();
					handler.obtainMessage(2, requestNo, 0).sendToTarget();
				}

			}

		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:// 请求成功
				// Answers of a request replaced by a later one are dropped.
				if (msg.arg1 != lastRequestNo)
					break;
				isFinish = true;
				total = msg.arg2;
				orderInfos = (List<TicketOrderInfo>) msg.obj;
				// If the flag is still set after a resume, rows already shown are cleared before
				// this page is added.
				if(haveNewTicket){
					if(resume_num>0)
						allOrderInfos.clear();
				}
				
				allOrderInfos.addAll(orderInfos);
				// With a first page of 10 rows and then a second page of 10, begin goes from 10 to
				// 20.
				begin = allOrderInfos.size();
				myAdapter.notifyDataSetChanged();
				// An empty total shows the reminder text in place of the list; any other total
				// restores the list.
				if (total == 0) {
					mRemindTxt.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					mRemindTxt.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:// 请求失败
				// A failure of a superseded request is ignored too; only the latest one sets
				// isFinish and shows requestInfo.
				if (msg.arg1 != lastRequestNo)
					break;
				isFinish = true;
				MSNormalUtil.displayToast(getActivity(), requestInfo);
				break;

			default:
				break;
			}

		}
	};

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mhmp.model")) {
				// A missing isNight extra counts as day mode; only the theme is reapplied, and the
				// field is_night is not updated.
				boolean is_night = intent.getBooleanExtra("isNight", false);
				MSNormalUtil.themeModel(getActivity(), is_night,mMyTicketLayout);
			}
		}
	}
}

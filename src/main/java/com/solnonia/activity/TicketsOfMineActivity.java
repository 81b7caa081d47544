/*
 * Shows the user's ticket purchase records as a paged list. A network thread sends the offset
 * begin. It parses the reply, fills orderInfos and total, and signals the handler. The handler
 * appends that page to allOrderInfos, the adapter's list, and moves begin to the new size. When
 * the list comes to rest with the footer visible, the next page is requested if total exceeds
 * begin and no request is running. Tapping a row opens the detail screen with that order's trade
 * number and name.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 我的购票记录
 */
public class TicketsOfMineActivity extends MSBaseActivity{
	private String LOGTAG = TicketsOfMineActivity.class.getSimpleName();
	private LinearLayout mBackLayout;//返回
	private ListView mListView;//list
	/**
	 * Holds only the newest page. It is cleared on each ok reply and then copied into
	 * allOrderInfos by the handler.
	 */
	private List<TicketOrderInfo> orderInfos;//请求回的数据
	/**
	 * Backs the adapter and the row clicks. It is only appended to, inside the handler.
	 */
	private List<TicketOrderInfo> allOrderInfos;//缓存数据（包含全部）
	private TextView mRemindTxt;//无结果描述
	private LinearLayout mMyTicketLayout;
	private String requestInfo;//请求用户购票记录是否成功信息
	
	private TicketsOfMineAdapter myAdapter;//适配器
	
	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;

	/**
	 * True while no page request is running. It is cleared when a request thread is built and set
	 * again once that page is merged or the server answers with another status.
	 */
	private boolean isFinish;

	private int total = 0;//总数据数量
	/**
	 * After each merged page this equals allOrderInfos.size(), so it is both the count already
	 * shown and the offset sent with the next request.
	 */
	private int begin = 0;//请求数据偏移量
	private RelativeLayout mTitleLayout;
	private boolean is_night = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with CloseActivity here and removed again in onDestroy.
		CloseActivity.add(this);
		setContentView(R.layout.tickteofmine);
		orderInfos = new ArrayList<TicketOrderInfo>();
		allOrderInfos = new ArrayList<TicketOrderInfo>();
		init();
		// First page: begin is still 0, so the request starts at offset 0.
		GetTicktOrderThread getTicktOrderThread = new GetTicktOrderThread(this);
		getTicktOrderThread.start();
	}
	@Override
	protected void onResume() {
		// The theme is re-applied on every resume, so a night-mode change made elsewhere shows on
		// return.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mMyTicketLayout);
		MSNormalUtil.themeModel(this, is_night, mTitleLayout);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tickteofmine_back://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	private void init(){
		mMyTicketLayout = (LinearLayout) findViewById(R.id.ticket_of_mine_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.tickettomine_daohang);
		mBackLayout = (LinearLayout) findViewById(R.id.tickteofmine_back);
		mBackLayout.setOnClickListener(this);
		mRemindTxt = (TextView) findViewById(R.id.tickteofmine_remind);
		mRemindTxt.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.tickteofmine_list);
		View view = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) view.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) view.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) view.findViewById(R.id.moreProgressbar);
		moreText = (TextView) view.findViewById(R.id.moreText);
		// The footer is added as not selectable, so taps on it do not reach the item click
		// listener.
		mListView.addFooterView(view, null, false);
		// The adapter is given allOrderInfos itself, so calling notifyDataSetChanged after addAll
		// is enough to show a new page.
		myAdapter = new TicketsOfMineAdapter(this,allOrderInfos);
		mListView.setAdapter(myAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so this holds when the footer row is the last
					// visible one.
					if (view.getLastVisiblePosition() == view.getCount()-1) {
						// Another page is requested only while total exceeds begin. For
						// example, total 25 and begin 10 requests offset 10.
						if (total > begin) {
							if (MSNetUtil.CheckNet(TicketsOfMineActivity.this)) {
								// False means a page is still in flight. The footer is hidden
								// instead of starting a second request with the same begin.
								if (isFinish) {
									GetTicktOrderThread getTicktOrderThread = new GetTicktOrderThread(TicketsOfMineActivity.this);
									getTicktOrderThread.start();
									loadingMore.setVisibility(View.VISIBLE);
								}else {
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);
							}else {
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
						}else {
							// No pages are left: the footer stays visible with its spinner hidden
							// and the no-more text shown.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
						
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(TicketsOfMineActivity.this,TicketsDetailsOfMineActivity.class);
				// Position maps straight into allOrderInfos because no header is added and the
				// footer comes after every row.
				intent.putExtra(TicketsDetailsOfMineActivity.TRADENO, allOrderInfos.get(position).getTrade_no());
				intent.putExtra(TicketsDetailsOfMineActivity.NAME, allOrderInfos.get(position).getTicket_name());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Created as a field of the activity, so its messages run on the UI thread. Message 1 merges a
	 * page; message 2 shows the server status as a toast.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				isFinish = true;
				allOrderInfos.addAll(orderInfos);
				// For example, with 10 rows shown and a page of 10, begin becomes 20.
				begin = allOrderInfos.size();
				myAdapter.notifyDataSetChanged();
				// A total of 0 replaces the list with the no-result text.
				if (total==0) {
					mRemindTxt.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					mRemindTxt.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				isFinish = true;
				MSNormalUtil.displayToast(TicketsOfMineActivity.this, requestInfo);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 请求用户购票记录
	 */
	private class GetTicktOrderThread extends BaseNetworkRequesThread{
		private Context context;
		public GetTicktOrderThread(Context context) {
			super(context, "/ticketTradesListByUser");
			this.context = context;
			// Cleared at construction, before start, so a scroll that comes before the reply
			// cannot start another request.
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			TicketOrderProtocol ticketOrderProtocol = new TicketOrderProtocol(result);
			ticketOrderProtocol.parse();
			MSLog.e(LOGTAG, "请求购票记录列表："+result);
			if (result!=null) {
				if ("ok".equals(ticketOrderProtocol.getStatus())) {
					total = ticketOrderProtocol.getTotal();
					// Cleared so that only this page is appended by the handler.
					orderInfos.clear();
					if (ticketOrderProtocol.getTicketOrderInfos()!=null) {
						orderInfos.addAll(ticketOrderProtocol.getTicketOrderInfos());
					}
					MSLog.e(LOGTAG, "请求购票记录列表：ticketInfos.size = "+orderInfos.size());
					handler.sendEmptyMessage(1);
				}else {
					// The non-ok status text is kept for the toast shown in message 2.
					requestInfo = ticketOrderProtocol.getStatus();
					handler.sendEmptyMessage(2);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
			// begin is read when the parameters are built, so it is the offset for this request.
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
		}
		
	}
	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	
}

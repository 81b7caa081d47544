/*
 * Shows a paged list of tickets fetched from "/ticketList". The first page loads on creation, and
 * further pages load when scrolling stops at the last row. Each GetTicktesThread sends the current
 * offset "begin", parses the reply into the shared ticketInfos buffer and posts message 1 or 2 to
 * the handler. On the main thread the handler appends the page to allTicketInfos and switches
 * between the loading/refresh panel and the list. isFinish is cleared when a request thread is
 * built and set again when the handler gets a reply, so scrolling starts no new request while one
 * is pending. When opened from a push, leaving the screen first starts mglMainActivity if its
 * Instance is null.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 门票列表
 */
public class TicketListActivity extends MSBaseActivity {	
	private String LOGTAG = "TicketListActivity";
	/**
	 * Every ticket loaded so far, in page order; the adapter is built on this list, so additions
	 * go through the handler and are followed by notifyDataSetChanged.
	 */
	private ArrayList<TicketInfo> allTicketInfos;

	private LinearLayout mBackLayout, loadingMore, loadingFail;
	private ListView mListView;
	/**
	 * Holds only the latest page, written on the request thread and copied into allTicketInfos by
	 * the handler on message 1.
	 */
	private ArrayList<TicketInfo> ticketInfos;
	private TextView mTitleTxt, moreText;
	private ProgressBar moreProgressbar,progressbar;
	private TicketListAdapter myAdapter;
	private String requestInfo;
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
 

	/**
	 * begin is the offset sent with the next request and equals allTicketInfos.size() after each
	 * successful page; total is the server's count of all tickets, compared with begin to decide
	 * whether more pages remain.
	 */
	private int begin, total;
	private boolean isFinish;//数据加载完成标识
	private boolean isPush;//是否是来自推送
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.ticketlist);
		MSLog.d(LOGTAG, "门票列表");
		Intent intent = getIntent();
		isPush = intent.getBooleanExtra("push", false);//判断是否有推送
		// Records the push origin application-wide as well as in this activity's isPush field.
		MyApplication.setPush(isPush);
		ticketInfos = new ArrayList<TicketInfo>();
		allTicketInfos = new ArrayList<TicketInfo>();
		if(isPush){
			String title = intent.getStringExtra("title_push");
			JhManager.getInstance().jhOpenpush(this, title);
		}
		init();
		// The footer row holds the load-more spinner, the "no more" text and the load-fail
		// message; because it counts in getCount(), the last visible position equals getCount() -
		// 1 only when the footer is on screen.
		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		mListView.addFooterView(footer);
		myAdapter = new TicketListAdapter(this, allTicketInfos, 1);
		mListView.setAdapter(myAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.d(LOGTAG, "scrollState == " + scrollState);
				// Reacts only once scrolling has stopped with the footer in view, so a fling past
				// the end does not fire requests while still moving.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == view.getCount() - 1){
					// More remain while total exceeds begin. For example, total 25 with begin
					// 20 loads another page, while total 20 with begin 20 shows "no more".
					if (total > begin) {
						if (MSNetUtil.CheckNet(TicketListActivity.this)) {
							// isFinish is false while a request is pending, so reaching the end
							// again only hides the footer spinner instead of starting a duplicate
							// request.
							if(isFinish){
								new GetTicktesThread(TicketListActivity.this).start();
								loadingMore.setVisibility(View.VISIBLE);
							}else{
								loadingMore.setVisibility(View.GONE);
							}
							loadingFail.setVisibility(View.GONE);
						} else {
							loadingFail.setVisibility(View.VISIBLE);
							loadingMore.setVisibility(View.GONE);
						}
					}else{
						// The footer is reused to show the "no more" text with its spinner hidden.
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
		
		refrashlayout = (LinearLayout)findViewById(R.id.refrashlayout);
		refrashtxt = (TextView)findViewById(R.id.refrashtxt); 
		refrashbtn = (Button)findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting begin to 0 and clearing the accumulated list makes the next successful
				// reply rebuild the list from the first page.
				begin = 0;
				allTicketInfos.clear();
				if (MSNetUtil.CheckNet(TicketListActivity.this)) {
					if (MSNetCache.getApi_base_url() != null){//判断Api_base_url 是否是空
						new GetTicktesThread(TicketListActivity.this).start();
					} else{
						Get1NetStartThread get1NetStartThread = new Get1NetStartThread(TicketListActivity.this, handler);
						get1NetStartThread.start();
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
		
		// progressbar is looked up after the refresh listener is set; the listener reads it only
		// when clicked, by which time it is assigned.
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		// The screen starts in the loading state, with the panel and spinner shown and the list
		// hidden until message 1 arrives.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE); 
		if (MSNetUtil.CheckNet(TicketListActivity.this)) {
			new GetTicktesThread(TicketListActivity.this).start();
		} else {
			refrashlayout.setVisibility(View.VISIBLE);
			refrashtxt.setVisibility(View.VISIBLE);
			refrashbtn.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE); 
		}
	}

	/**
	 * 获取门票列表线程
	 */
	private class GetTicktesThread extends BaseNetworkRequesThread {
		private Context context;

		/**
		 * Clearing isFinish here marks a request as pending even before start() is called, so the
		 * scroll listener will not start another until the handler sets the flag back.
		 */
		public GetTicktesThread(Context context) {
			super(context, "/ticketList");
			isFinish = false;
			this.context = context;
		}

		// 处理返回数据
		@Override
		public void handleResult(String result) throws JSONException {
			// This runs on the request thread, so it only fills ticketInfos and total and leaves
			// UI work to the handler: message 1 for status "ok", and otherwise message 2 with the
			// status text kept in requestInfo.
			TicketProtocol ticketProtocol = new TicketProtocol(result);
			ticketProtocol.parse();
			MSLog.e(LOGTAG, "请求门票列表：" + result);
			if (result != null) {						
				if ("ok".equals(ticketProtocol.getStatus())) {									
					// total is refreshed on every ok reply, so the scroll check always uses the
					// server's latest count.
					total = ticketProtocol.getTotal();
					ticketInfos.clear();
					ticketInfos.addAll(ticketProtocol.getTicketInfos());
					MSLog.e(LOGTAG, "请求门票列表：" + "ticketInfos.size = " + ticketInfos.size());
					handler.sendEmptyMessage(1);		
				} else {
					requestInfo = ticketProtocol.getStatus();
					handler.sendEmptyMessage(2);
				}
			}
		}

		// 处理请求参数
		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
			// begin is read when the parameters are built, so it must already equal the number of
			// items shown; after two replies of 20 items each, the third request sends begin=40.
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
		}
	}	
 
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Any reply with a status re-enables paging, whether it succeeded or not.
				isFinish = true;
				// Appending first and then taking begin from the new size keeps the offset equal
				// to the item count; with 20 shown and a page of 5 arriving, begin becomes 25.
				allTicketInfos.addAll(ticketInfos);
				begin = allTicketInfos.size();
				MSLog.d(LOGTAG, "allTicketInfos.size = " + allTicketInfos.size());
				myAdapter.notifyDataSetChanged();
				
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE); 
				
				break;
			case 2:
				// On a non-ok status the loaded list stays as it is; the refresh panel replaces it
				// only when nothing has been loaded yet, and the status text is shown as a toast
				// in either case.
				isFinish = true;
				loadingMore.setVisibility(View.GONE);
				if (allTicketInfos.isEmpty()) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
				MSNormalUtil.displayToast(TicketListActivity.this, requestInfo);
				break;

			default:
				break;
			}
		}
	};	
	
	private void init(){
		mTitleTxt = (TextView) findViewById(R.id.recentshow_title);
		mTitleTxt.setText(getResources().getString(R.string.recent_show_title));
		mListView = (ListView) findViewById(R.id.recentshow_list);
		mListView.setSelected(false);
		mListView.setFocusable(false);
		mBackLayout = (LinearLayout) findViewById(R.id.ticketlist_back);
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticketlist_back:
			// Same push check as onBackPressed, so the back button and the back key leave the
			// screen the same way.
			if(isPush&&mglMainActivity.Instance==null){
				Intent intent = new Intent(TicketListActivity.this, mglMainActivity.class);
				startActivity(intent);				
			}
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if(isPush&&mglMainActivity.Instance==null){
			Intent intent = new Intent(TicketListActivity.this, mglMainActivity.class);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Unregisters from CloseActivity, pairing the add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}
}

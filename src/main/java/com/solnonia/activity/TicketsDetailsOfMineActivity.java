/*
 * Shows the tickets within one order, identified by the trade_no and name extras of the starting
 * Intent. onCreate reads the extras, builds the list with a footer, and starts one
 * GetTicktOrderThread request to "/ticketTradesDetail". Its reply is parsed on the request thread
 * into the orderInfos buffer, then message 1 makes the handler copy it into allOrderInfos, which
 * backs the adapter, while a non-ok status is shown as a toast through message 2. Tapping a ticket
 * row opens TicketDetailsActivity for that ticket.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketOrderDetailInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.TicketOrderDetailProtocol;
import com.PRIRINO.adapter.TicketsDetailsOfMineAdapter;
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
 * 我的购票详情
 */

@SuppressLint("HandlerLeak")
public class TicketsDetailsOfMineActivity extends MSBaseActivity {
	
	private String LOGTAG = "TicketsDetailsOfMineActivity";
	private LinearLayout mBackLayout;
	private TextView mTitleTxt;
	private ListView mListView;
	private TicketsDetailsOfMineAdapter myAdapter;
	/**
	 * orderInfos is the buffer filled on the request thread; allOrderInfos is the list the adapter
	 * displays, and it is changed only in the handler.
	 */
	private List<TicketOrderDetailInfo> orderInfos;
	private List<TicketOrderDetailInfo> allOrderInfos;
	private String requestInfo;
	private String name;//总的订单名
	/**
	 * Stays 0 when the Intent has no extras and is -1 when extras exist without trade_no; either
	 * value is sent unchanged as the request's trade_no parameter.
	 */
	private int trade_no;//订单id
	/**
	 * Extra keys that callers use to pass the order id and the title.
	 */
	public static String TRADENO = "trade_no";
	public static String NAME = "name";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.ticktedetailsofmine);
		MSLog.d(LOGTAG, "我的购票详情");
		orderInfos = new ArrayList<TicketOrderDetailInfo>();
		allOrderInfos = new ArrayList<TicketOrderDetailInfo>();
		Intent intent = getIntent();
		// The extras are read before init() because init sets the title from name; without extras,
		// name stays null.
		if (intent.getExtras() != null) {
			MSLog.d(LOGTAG, "接收从上一Activity传递过来的数据");
			name = intent.getStringExtra(NAME);
			trade_no = intent.getIntExtra(TRADENO, -1);
			MSLog.d(LOGTAG, "name = " + name);
			MSLog.d(LOGTAG, "trade_no = " + trade_no);
		}
		init();
		// The request starts only after init() has built the adapter, since the handler's message
		// 1 calls notifyDataSetChanged on it.
		new GetTicktOrderThread(TicketsDetailsOfMineActivity.this).start();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticketdetails_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void init(){
		mBackLayout = (LinearLayout) findViewById(R.id.ticketdetails_back);
		mBackLayout.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.ticktedetailsofmine_title);
		mTitleTxt.setText(name);
		mListView = (ListView) findViewById(R.id.ticktedetailsofmine_list);
		// The footer adds one row after the tickets, which is why onItemClick checks the position
		// against the list size.
		View footer = LayoutInflater.from(this).inflate(R.layout.footerview, null);
		mListView.addFooterView(footer);
		myAdapter = new TicketsDetailsOfMineAdapter(TicketsDetailsOfMineActivity.this, allOrderInfos);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or beyond allOrderInfos.size() are the footer and are ignored; with
				// 3 tickets, a tap at position 3 does nothing.
				if(position<allOrderInfos.size()){
					Intent intent = new Intent(TicketsDetailsOfMineActivity.this, TicketDetailsActivity.class);
					intent.putExtra(TicketDetailsActivity.FROM, 1);//来自我的购票详情界面
					// The detail screen receives the ticket's ticket_id and ticket_name rather
					// than the order row's own id.
					intent.putExtra(TicketDetailsActivity.ID, allOrderInfos.get(position).getTicket_id());
					intent.putExtra(TicketDetailsActivity.NAME, allOrderInfos.get(position).getTicket_name());
					MSLog.d(LOGTAG, "门票id = " + allOrderInfos.get(position).getId());
					startActivity(intent);
				}
			}	
		});


	}
	
	/**
	 * 获取购票详情线程
	 */
	private class GetTicktOrderThread extends BaseNetworkRequesThread {
		private Context context;

		public GetTicktOrderThread(Context context) {
			super(context, "/ticketTradesDetail");
			this.context = context;
		}

		// 处理返回数据
		@Override
		public void handleResult(String result) throws JSONException {
			// This runs off the main thread, so it only refills orderInfos or stores the status
			// text in requestInfo, and posts message 1 or 2 so the handler updates the list or
			// shows the toast.
			TicketOrderDetailProtocol ticketOrderProtocol = new TicketOrderDetailProtocol(result);
			ticketOrderProtocol.parse();
			MSLog.e(LOGTAG, "请求购票详情列表：" + result);
			if (result != null) {						
				if ("ok".equals(ticketOrderProtocol.getStatus())) {										
					orderInfos.clear();
					orderInfos.addAll(ticketOrderProtocol.getTicketOrderInfos());
					MSLog.e(LOGTAG, "请求购票详情列表：" + "ticketInfos.size = " + orderInfos.size());
					handler.sendEmptyMessage(1);		
				} else {
					requestInfo = ticketOrderProtocol.getStatus();
					handler.sendEmptyMessage(2);
				}
			}
		}

		// 处理请求参数
		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
			params.add(new BasicNameValuePair("trade_no", String.valueOf(trade_no)));
		}
	}	
 

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Appends the buffer; only one request is made per onCreate, so the list holds the
				// tickets of a single reply.
				allOrderInfos.addAll(orderInfos);
				myAdapter.notifyDataSetChanged();
				break;
			case 2:
				MSNormalUtil.displayToast(TicketsDetailsOfMineActivity.this, requestInfo);
				break;

			default:
				break;
			}
		}
	};	

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}
}

/*
 * Shows a paged list of prize records. It requests the first page on create, and requests the next
 * page each time the list comes to rest on its last row while the server-reported total still
 * exceeds the records loaded. A request thread fills a scratch list and the total, then posts a
 * message to a main-thread handler. The handler appends that page to the adapter's list, moves the
 * offset forward and clears the in-flight flag. The isFinish flag is set false when a thread is
 * built and true on success or failure, so scrolling during a request never starts a second one. A
 * footer row shows loading, no-network or no-more states.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrizeRecord;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PrizeRecordProtocol;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class LotteryListACtivity extends MSBaseActivity {

	private ListView lotterylist_list;
	
	private MyAdapter myAdapter; 

	/**
	 * Scratch buffer holding one page, written by the request thread and copied into
	 * allPrizeRecords by the handler.
	 */
	private List<PrizeRecord> prizeRecords;

	private String LOGTAG = "LotteryListACtivity";
	
	/**
	 * Total reported by the last successful response. It stays 0 until then, so scrolling to the
	 * end before the first reply shows the no-more text.
	 */
	private int total = 0;
	/**
	 * Offset sent as the begin parameter. It equals the number of records already shown and is
	 * reset by the handler after each append.
	 */
	private int begin = 0;

	/**
	 * True while no request is in flight.
	 */
	private boolean isFinish = true;

	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	
	private ProgressBar moreProgressbar;
	private TextView moreText;

	/**
	 * The adapter holds this list by reference, so appending to it and calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private List<PrizeRecord> allPrizeRecords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lotterylist);

		MSLog.d(LOGTAG, "中奖记录");
		CloseActivity.add(this);
		
		prizeRecords = new ArrayList<PrizeRecord>();
		allPrizeRecords = new ArrayList<PrizeRecord>(); 
		
		lotterylist_list = (ListView) findViewById(R.id.lotterylist_list);
		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter2, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		
		// The footer is added before setAdapter because older Android versions reject footers
		// added after an adapter is set.
		lotterylist_list.addFooterView(footer);
		
		myAdapter = new MyAdapter(LotteryListACtivity.this, allPrizeRecords);
		lotterylist_list.setAdapter(myAdapter);
		
		lotterylist_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 如果滑到最后一行,执行分页处理
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Loads more only while unloaded records remain. For example, total 25 with
					// begin 20 requests again, while total 20 with begin 20 shows the no-more text
					// instead.
					if (total > begin) {
						if (MSNetUtil.CheckNet(LotteryListACtivity.this)) {
							if (isFinish) {
								// The constructor sets isFinish false on the UI thread before the
								// thread starts, so a scroll right after this one sees a request
								// in flight.
								new GetPrizeListThread(LotteryListACtivity.this).start();
								loadingMore.setVisibility(View.VISIBLE);
							} else {
								// A request is already running, so the loading row is hidden and
								// nothing new starts.
								loadingMore.setVisibility(View.GONE);
							}
							loadingFail.setVisibility(View.GONE);
						} else {
							// With no network, the failure row replaces the loading row.
							loadingFail.setVisibility(View.VISIBLE);
							loadingMore.setVisibility(View.GONE);
						}
					} else {
						// Reuses the loading row to show the no-more text, with its progress bar
						// hidden.
						loadingMore.setVisibility(View.VISIBLE);
						moreProgressbar.setVisibility(View.GONE);
						moreText.setText(getString(R.string.load_noMore));
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Loads the first page, with begin still 0.
		new GetPrizeListThread(LotteryListACtivity.this).start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lotterylist_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	public static class ViewHolder {
		public TextView titleTxt;
		public TextView timeTxt;
		public TextView mobiTxt;		
	}

	/**
	 * Built on the main thread, so its messages run where the views and lists may be touched.
	 * Message 1 means a page arrived and message 2 means failure or no answer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				isFinish = true;
				allPrizeRecords.addAll(prizeRecords);
				// For example, with 20 records shown and a page of 10 arriving, begin becomes 30
				// for the next request.
				begin = allPrizeRecords.size();
				myAdapter.notifyDataSetChanged();
				break;
			case 2:
				isFinish = true;
				// Failure only hides the loading row. The offset is unchanged, so the next scroll
				// to the end retries the same page.
				loadingMore.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	private class GetPrizeListThread extends BaseNetworkRequesThread {

		public GetPrizeListThread(Context mContext) {
			super(mContext, "/prizeLogInfo");

			isFinish = false;
		}
		
		@Override
		public void handleParams(ArrayList<NameValuePair> list) {
			list.add(new BasicNameValuePair("method", "2"));
			// The offset is read when parameters are built on the request thread.
			list.add(new BasicNameValuePair("begin", String.valueOf(begin)));
		}
		

		@Override
		public void handleNoAnswer() {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			PrizeRecordProtocol protocol;
			try {
				protocol = new PrizeRecordProtocol(result);
			} catch (JSONException e) {
				// Signals failure before rethrowing, so the in-flight flag is reset and the
				// loading row is hidden.
				handler.sendEmptyMessage(2);
				throw e;
			}
			protocol.parse();
			MSLog.e(LOGTAG, "请求中奖信息列表：" + result);
			if (result != null) {
				if ("ok".equals(protocol.getStatus())) {
					// Replaced rather than appended, because the handler copies it out after each
					// message.
					prizeRecords.clear();
					prizeRecords.addAll(protocol.getPrizeRecords());
					total = protocol.getTotal();
					MSLog.e(LOGTAG, "请求中奖信息列表：total = " + total);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}
	}
	
	private class MyAdapter extends BaseAdapter{
		
		private Context context;
		private List<PrizeRecord> prizeRecords;

		public MyAdapter(Context ctx, List<PrizeRecord> prizeRecords) {
			context = ctx;
			this.prizeRecords = prizeRecords;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list.
			int count = 0;
			if (prizeRecords != null && prizeRecords.size() > 0) {
				count = prizeRecords.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (getCount() <= 0) {
				return null;
			}

			ViewHolder holder = null;

			// A fresh view is inflated on every call but kept only when there is no recycled view.
			View view = LayoutInflater.from(context).inflate(R.layout.prizerecord_item, null);

			if (convertView == null) {
				holder = new ViewHolder();
				holder.titleTxt = (TextView) view.findViewById(R.id.prizerecord_item_title);
				holder.timeTxt = (TextView) view.findViewById(R.id.prizerecord_item_time);
				holder.mobiTxt = (TextView) view.findViewById(R.id.prizerecord_item_mobi);
				convertView = view;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setData(holder, prizeRecords.get(position));
			return convertView;
		}

		private void setData(ViewHolder holder, PrizeRecord prizeRecord) {
			// The title shows the user name and the mobi field shows the description.
			holder.titleTxt.setText(prizeRecord.getUser_name());
			holder.mobiTxt.setText(prizeRecord.getDes());
			holder.timeTxt.setText(prizeRecord.getInsert_time());
		}

	}
	
}

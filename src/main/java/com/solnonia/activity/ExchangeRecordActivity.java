/*
 * Shows the user's prize-exchange records in a list. init starts GetAwardListThread, which
 * requests the records, follows redirects and retries some failure codes. It fills the shared
 * moquanPrizeRecords list and posts to handler. Message 1 builds the adapter on the UI thread or
 * shows the empty text. Message 2 shows the server status as a toast. The night theme is applied
 * on resume and again for each bound row.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MoquanPrizeRecord;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoquanPrizeRecordProtocol;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 奖品兑换记录
 */
@SuppressLint("HandlerLeak")
public class ExchangeRecordActivity extends MSBaseActivity {

	private LinearLayout mRecordBack;
	private TextView mRecordTitle;
	private ListView mAwardRecordList;// 奖品记录
	private TextView mEmptytv;
	private final String LOGTAG = "ExchangeRecordActivity";
	private MSXNet net;
	/**
	 * Written by the worker thread and read on the UI thread only after handler receives message
	 * 1; the adapter holds this same list.
	 */
	private List<MoquanPrizeRecord> moquanPrizeRecords;
	private MyAdapter myAdapter;
	/**
	 * Non-"ok" status from the last response, set by the worker before message 2 is sent.
	 */
	private String requestInfo;
	private boolean is_night = false;
	private LinearLayout exchange_record_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_exchange_record);
		init();
	}

	/**
	 * The theme is applied on every resume, so a change in CommonCache.isNight() shows when
	 * returning to this screen.
	 */
	@Override
	protected void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, exchange_record_layout);
		super.onResume();
	}

	private void init() {
		mRecordBack = (LinearLayout) this
				.findViewById(R.id.exchangerecord_back);
		mRecordBack.setOnClickListener(this);
		mRecordTitle = (TextView) this.findViewById(R.id.exchangerecord_title);
		mRecordTitle.setText("魔券兑换记录");
		mAwardRecordList = (ListView) findViewById(R.id.awardrecord_list);
		mEmptytv = (TextView) findViewById(R.id.emptytv);
		mEmptytv.setVisibility(View.GONE);
		moquanPrizeRecords = new ArrayList<MoquanPrizeRecord>();
		// The request starts before exchange_record_layout is looked up, but the handler never
		// touches that layout, so the order does not matter.
		new GetAwardListThread().start();
		exchange_record_layout = (LinearLayout) findViewById(R.id.exchange_record_layout);
	}

	  private Handler handler = new Handler() {
	    	@Override
	    	public void handleMessage(Message msg) {
	    		switch (msg.what) {
				case 1:
					// An empty list shows the "no records" text instead of setting an adapter.
					if(moquanPrizeRecords.size()!=0){
						myAdapter = new MyAdapter(ExchangeRecordActivity.this, moquanPrizeRecords);
						mAwardRecordList.setAdapter(myAdapter);
					}else{
						mEmptytv.setVisibility(View.VISIBLE);
						mEmptytv.setText("暂无记录！");
						MSNormalUtil.themeModel(ExchangeRecordActivity.this, is_night, mEmptytv);
					}
					
					break;
				case 2:
					MSNormalUtil.displayToast(ExchangeRecordActivity.this, requestInfo);
					break;
				}
	    	}
	    };
	
	private class GetAwardListThread extends Thread {
		/**
		 * Does nothing when no API base URL is cached, so the handler never fires and neither list
		 * nor empty text appears.
		 */
		@Override
		public void run() {
			if(MSNetCache.getApi_base_url()!=null){
				String tmpUrl = MSNetCache.getApi_base_url()
						+ "/prizeListByUser";
				String url = MSUriUtil.replaceUri(tmpUrl,
						ExchangeRecordActivity.this);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair(
						"ver", "3.0.0"));
				nameValuePairs.add(new BasicNameValuePair(
						"mcode", MSNetCache.getMcode()));
				url = MSNormalUtil.getVerifyUrl(url, nameValuePairs, "UTF-8");
				MSLog.e(LOGTAG,"请求奖品兑换记录列表url："+url);
				net = new MSXNet(ExchangeRecordActivity.this,url);
				net.setHttpMethod("GET");
				// Counts only retryable failures. Redirects do not add to it, so at most three
				// attempts fail with codes -1, -3, -4 or 999 before the loop ends silently.
				int count = 0;
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MoquanPrizeRecordProtocol moquanPrizeRecordProtocol = new MoquanPrizeRecordProtocol(result);
							moquanPrizeRecordProtocol.parse();
							MSLog.e(LOGTAG,"请求奖品兑换记录列表："+result);
							if (result != null) {
								// Only status "ok" replaces the list; any other status is sent as
								// the toast text.
								if("ok".equals(moquanPrizeRecordProtocol.getStatus())){
									moquanPrizeRecords.clear();
									moquanPrizeRecords.addAll(moquanPrizeRecordProtocol.getMoquanPrizeRecords());
									MSLog.e(LOGTAG,"请求奖品兑换记录列表："+"moquanPrizeRecords.size = " +moquanPrizeRecords.size());
									handler.sendEmptyMessage(1);
								}else{
									requestInfo = moquanPrizeRecordProtocol.getStatus();
									handler.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							// Parse errors still send message 1, so the screen shows whatever the
							// list holds, usually the empty text.
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
						return;
					} else if (responsecode == 302) {
						// Follows the Location header and loops again with the same retry count.
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						count++;
					} else {
						// Any other response code ends the request with no message, leaving the
						// screen blank.
						return;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangerecord_back:
			this.finish();
			break;
		}
	}

	/**
	 * Binds record names and insert times into myprizelist_item rows.
	 */
	private class MyAdapter extends BaseAdapter {

		private Context context;
		private List<MoquanPrizeRecord> prizeRecords;

		public MyAdapter(Context context, List<MoquanPrizeRecord> prizeRecords) {
			this.context = context;
			this.prizeRecords = prizeRecords;
		}

		/**
		 * Returns zero for a null or empty list.
		 */
		@Override
		public int getCount() {
			return prizeRecords != null && prizeRecords.size() > 0 ? prizeRecords
					.size() : 0;
		}

		/**
		 * Rows are never looked up by item or id; getView reads prizeRecords directly by position.
		 */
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
			View view = null;
			if (getCount() > 0) {
				View itemView = LayoutInflater.from(context).inflate(
						R.layout.myprizelist_item, null);
				ViewHolder viewHolder = null;
				// A new row keeps its freshly inflated view and a new holder; a recycled row
				// reuses the holder stored in its tag.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					viewHolder.titleTxt = (TextView) itemView
							.findViewById(R.id.myprizelist_item_title);
					viewHolder.timeTxt = (TextView) itemView
							.findViewById(R.id.myprizelist_item_time);
					convertView = itemView;
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				setData(viewHolder, prizeRecords.get(position));
				view = convertView;
			}
			return view;
		}

		/**
		 * Reads the night flag again on each bind, so rows follow the current theme even between
		 * resumes.
		 */
		private void setData(ViewHolder viewHolder,
				MoquanPrizeRecord prizeRecord) {
			viewHolder.titleTxt.setText(prizeRecord.getName());
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel(ExchangeRecordActivity.this, is_night, viewHolder.titleTxt);
			viewHolder.timeTxt.setText(prizeRecord.getInsert_time());

		}

	}

	/**
	 * Caches a row's title and time views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView titleTxt;
		public TextView timeTxt;
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

}

/*
 * Shows, as a three-column grid, the pubs the server returns for the opus ids stored on the local
 * shelf. onCreate reads those ids from DBManager and then starts GetPubsThread, which sends them
 * as opus_ids to "/getPubs". When the reply's status is "ok", it fills pubInfos and total and
 * sends message 1 to the Handler. The Handler then either builds the grid or shows the reminder
 * text. Tapping a cell opens ChatActivity for that pub, and onResume reapplies the day or night
 * theme to the root layout.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PubDynamicProtocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.SubjectChartAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class MyChartActivity extends MSBaseActivity {

	private LinearLayout myChart_back;
	private TextView myChart_title;
	private TextView mRemindTxt;
	private ListView myChartListView;
	private ImageView leftImg, rightImg;
	
	private LinearLayout myChart_layout;
	/**
	 * Refreshed from CommonCache in each onResume.
	 */
	private boolean is_night = false;

	/**
	 * Count reported by the server, not the size of pubInfos; the Handler uses it alone to choose
	 * between the grid and the reminder text.
	 */
	private int total;
	private List<PubInfo> pubInfos;
	/**
	 * Holds the shelf opus ids that handleParams sends.
	 */
	private List<Integer> idList;
	private DBManager mDbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectingfragment);
		mDbManager = new DBManager(MyChartActivity.this);
		init();
		pubInfos = new ArrayList<PubInfo>();
		idList = new ArrayList<Integer>();
		// Replaces the list made on the line above; it is read before the thread starts so that
		// handleParams sees the stored ids.
		idList = mDbManager.getAllShelfOpusId();

		new GetPubsThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, myChart_layout);
	}

	private void init() {
		myChart_layout = (LinearLayout) F$(R.id.collecting_layout);
		myChart_back = (LinearLayout) F$(R.id.collect_back);
		myChart_title = (TextView) F$(R.id.collect_title);
		myChartListView = (ListView) F$(R.id.collectingfragment_list);
		leftImg = (ImageView) F$(R.id.collectingfragment_continue);
		rightImg = (ImageView) F$(R.id.collectingfragment_more);
		mRemindTxt = (TextView) F$(R.id.collectingfragment_remind);

		// The continue and more images of the shared layout are not used on this screen.
		leftImg.setVisibility(View.GONE);
		rightImg.setVisibility(View.GONE);
		myChart_title.setText("我的聊吧");

		// The activity itself is the listener; onClick finishes it when the back layout is tapped.
		myChart_back.setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// With a total of 0, the reminder text replaces the list even if pubInfos holds
				// entries.
				if (total > 0) {
					mRemindTxt.setVisibility(View.GONE);
					myChartListView.setVisibility(View.VISIBLE);
					SubjectChartAdapter collectAdapter = new SubjectChartAdapter(
							MyChartActivity.this, pubInfos);
					// SubjectChartAdapter supplies the cells and GridAdapter lays them out in rows
					// on the ListView.
					GridAdapter<BaseAdapter> adapter = new GridAdapter<BaseAdapter>(
							MyChartActivity.this, collectAdapter);
					adapter.setNumColumns(3);
					myChartListView.setAdapter(adapter);
					
					adapter
							.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
								@Override
								public void onItemClick(int pos, int realPos) {
									MSLog.e("positionpoi","-----"+realPos);
									//自定义事件
									HashMap<String, String> map = new HashMap<String, String>();
									// The event key carries the tapped index, so a tap at index 2
									// records "click2".
									map.put("click"+realPos, "点击"); 
									MobclickAgent.onEvent(MyChartActivity.this, "pub", map);
									if (pubInfos != null && pubInfos.size() > 0) {
										// realPos is used directly as an index into pubInfos for
										// the page call and both intent extras.
										if(realPos != pubInfos.size() + 1) {
											JhManager.getInstance().jhPage(MyChartActivity.this,
										    		"lb_"+pubInfos.get(realPos).getPub_name(), JhConstant.LY+"_"+"lb", null, null);
											Intent intent = new Intent(
													MyChartActivity.this,
													ChatActivity.class);
											intent.putExtra("name", pubInfos
													.get(realPos).getPub_name());
											intent.putExtra("pub_id", pubInfos
													.get(realPos).getPub_id());
											startActivity(intent);
										} 
									}
								}
							});
				} else {
					mRemindTxt.setVisibility(View.VISIBLE);
					myChartListView.setVisibility(View.GONE);
				}
			}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == myChart_back) {
			finish();
		}
	}

	private class GetPubsThread extends BaseNetworkRequesThread {
		private Context context;

		public GetPubsThread(Context context) {
			// Every request made by this thread goes to the "/getPubs" path.
			super(context, "/getPubs");
			this.context = context;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			PubDynamicProtocol pubDynamicProtocol = new PubDynamicProtocol(
					result);
			pubDynamicProtocol.parse();
			MSLog.e("MyChartActivity", "请求聊吧动态：" + result);
			// On any other status, no message is sent and the views stay as the layout inflated
			// them.
			if (result != null && "ok".equals(pubDynamicProtocol.getStatus())) {
				List<PubInfo> allPubInfos = pubDynamicProtocol.getPubInfos();
				if (allPubInfos.size() > 0) {
					// The first returned entry is dropped: with four entries, indices 1 to 3 are
					// appended, and with one entry, subList(1, 1) adds nothing.
					pubInfos.addAll(allPubInfos.subList(1, allPubInfos.size()));
				}
				total = pubDynamicProtocol.getTotal();
				// The views are changed only in handleMessage, after pubInfos and total are set.
				handler.sendEmptyMessage(1);
				MSLog.e("MyChartActivity", "请求聊吧动态：   发送1");
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
			params.add(new BasicNameValuePair("flag", "0"));
			// opus_ids is left out when the shelf holds no ids, and the list is joined into one
			// string by list2str.
			if (idList != null && idList.size() > 0) {
				params.add(new BasicNameValuePair("opus_ids", MSNormalUtil
						.list2str(idList)));
			}
		}
	}
}

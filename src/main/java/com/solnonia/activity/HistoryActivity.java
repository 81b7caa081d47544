/*
 * Lists the current user's reading history from the local database and reloads it with the
 * day/night theme on every resume. An empty history hides the list and shows a reminder text.
 * Tapping an entry opens the detail screen with an OpusInfo rebuilt from the stored id, name and
 * cover URL, plus a "from" value of 3.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.adapter.HistoryListAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.ArrayList;

public class HistoryActivity extends Activity{

	private DBManager mDbManager;
	
	private LinearLayout history_back;
	
	private ArrayList<MSShelfHistoryLayerData> allReadHistorys;
	
	private ListView mRecList;
	
	private HistoryListAdapter adapter;
	
	private LinearLayout history_layout;
	
	private TextView mRemindTxt;
	
	public static boolean isShowing = false;
	
	private boolean is_night = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		JhManager.getInstance().jhPage(this, JhConstant.P2, JhConstant.HOME, null, null);
		mDbManager = new DBManager(this);
		allReadHistorys = new ArrayList<MSShelfHistoryLayerData>();
		mRemindTxt = (TextView) findViewById(R.id.history_remind);
		mRecList = (ListView) findViewById(R.id.history_list);
		mRecList.setSelected(false);
		mRecList.setFocusable(false);
		mRecList.setSelector(R.drawable.click_list_selector);
		history_back = (LinearLayout) findViewById(R.id.history_back);
		history_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		history_layout = (LinearLayout) findViewById(R.id.history_layout);
		
	}

	@Override
	protected void onResume() {
		// The theme is read again on each resume, so a night-mode change made elsewhere applies on
		// return.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, history_layout);
		// Clears the list so entries are not duplicated across resumes.
		if (allReadHistorys != null && allReadHistorys.size() > 0) {
			allReadHistorys.clear();
		}
		// getAllHistory runs twice, once for the null check and once to fill the list.
		if (mDbManager.getAllHistory(MSNetCache.getUser_id())  != null) {
			allReadHistorys.addAll(mDbManager.getAllHistory(MSNetCache.getUser_id()));
		}
		
		if (allReadHistorys != null && allReadHistorys.size() > 0) {
			// A new adapter and click listener are built on each resume that finds history.
			adapter = new HistoryListAdapter(this, allReadHistorys);
			mRecList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Positions outside the data, such as a header or footer row, are ignored.
					if (position < allReadHistorys.size()) {
						MSShelfHistoryLayerData data = allReadHistorys.get(position);
						JhManager.getInstance().jhPage(HistoryActivity.this, "mh_"+data.getOpusname(), JhConstant.T9, null, null);
						OpusInfo opusInfo = new OpusInfo();
						opusInfo.setOpus_id(data.getOpusid());
						opusInfo.setOpus_name(data.getOpusname());
						opusInfo.setCover_url(data.getCover_url());
						Intent intent = new Intent(HistoryActivity.this,mglCartoonDetailActivity.class);
						intent.putExtra("data", opusInfo);
						// "from" 3 tells the detail screen the history list opened it.
						intent.putExtra("from", 3);
						startActivity(intent);
					}
				}
			});
			mRecList.setAdapter(adapter);
			mRecList.setVisibility(View.VISIBLE);
			mRemindTxt.setVisibility(View.GONE);
		}else{
			mRecList.setVisibility(View.GONE);
			mRemindTxt.setVisibility(View.VISIBLE);
			mRemindTxt.setText("您还没有阅读过哦~！");
		}
		super.onResume();
	}

	
}

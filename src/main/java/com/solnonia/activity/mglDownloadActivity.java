/*
 * Lists the downloaded contents of one opus and lets the user pause, start, select and delete them
 * through DownloadAdapter. onCreate reads opus_id and name from the launching intent, loads the
 * opus and its downloaded contents from DBManager into contInfos, and binds the list. contInfos is
 * shared by the adapter, the edit and select-all handlers, and DownloadingReceiver; each of these
 * changes items in place and then asks the adapter to redraw. The receiver listens only between
 * onResume and onPause, when it gets progress and status updates from the download service.
 */
package com.solnonia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.adapter.DownloadAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfDownloadOpusData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

public class mglDownloadActivity extends MSBaseActivity {
	/**
	 * This action only forces the list to redraw. It is added to the filter built in onResume,
	 * together with DELETE_CONT and two download-service actions.
	 */
	public static final String REFRESH_ACTION_DOWNLOAD = "refresh.action.download";
	private ArrayList<MSContInfo> contInfos;
	private ListView mRecList;
	private DownloadAdapter adapter;
	private DownloadingReceiver mReceiver = null;
	private MSShelfDownloadOpusData downloadData;
	public static final String DELETE_CONT = "action.delete.cont";
	private LinearLayout mBackLayout, mMenuLayout, linearLayoutMenu,
			linearLayoutPause, linearLayoutStart, linearLayoutDelMenu,
			linearLayoutAll, linearLayoutDel, linearLayoutML;
	/**
	 * True while the delete menu is shown; it decides which way the next tap on mMenuLayout
	 * switches the screen.
	 */
	private boolean isDelMenu = false;
	private TextView tView, download_title;
	// 全选点击次数，奇数为全选，偶数为全不选
	private int selectAllClicks = 0;
	private DBManager msdbManager = null;
	/**
	 * Stays -1 when the launching intent carries no extras.
	 */
	private int opusid = -1;
	private String opusname;
	private OpusInfo opusInfo;
	private LinearLayout mDownloadLayout;
	private RelativeLayout mTitleLayout;
	private String LOGTAG = "DownloadActivity";

	@Override
	public void onClick(View v) {
		if (v == mBackLayout) {
			this.finish();
		} else if (v == mMenuLayout) {
			// Leaving edit mode brings the normal menu back. The mode is passed to the
			// DownloadAdapter constructor, so each switch builds a fresh adapter and sets it on
			// the list.
			if (isDelMenu) {
				linearLayoutMenu.setVisibility(View.VISIBLE);
				linearLayoutDelMenu.setVisibility(View.GONE);
				tView.setText("编辑");
				adapter = new DownloadAdapter(this, contInfos, msdbManager,
						linearLayoutPause, linearLayoutStart, isDelMenu, false,
						linearLayoutDel,opusname);
				mRecList.setAdapter(adapter);
				isDelMenu = false;
			} else {
				linearLayoutDelMenu.setVisibility(View.VISIBLE);
				linearLayoutMenu.setVisibility(View.GONE);
				tView.setText("完成");
				adapter = new DownloadAdapter(this, contInfos, msdbManager,
						linearLayoutPause, linearLayoutStart, isDelMenu, true,
						linearLayoutDel,opusname);
				mRecList.setAdapter(adapter);
				isDelMenu = true;
				selectAllClicks = 0;
				for (int i = 0; i < contInfos.size(); i++) {
					contInfos.get(i).setCh(false);
				}
			}
		} else if (v == linearLayoutML) {
			// Opens the detail screen for this opus, passing the opusInfo loaded in onCreate and
			// origin code 4 under the from extra.
			Intent intent = new Intent(mglDownloadActivity.this, mglCartoonDetailActivity.class);
			intent.putExtra("data", opusInfo);
			intent.putExtra("from", 4);
			startActivity(intent);
		} else if (v == linearLayoutAll) {
			// Example: the first tap makes the count 1 and checks every item; the second makes it
			// 2 and unchecks them all.
			selectAllClicks++;
			if (selectAllClicks % 2 == 0) {
				for (int i = 0; i < contInfos.size(); i++) {
					contInfos.get(i).setCh(false);
				}
			} else {
				for (int i = 0; i < contInfos.size(); i++) {
					contInfos.get(i).setCh(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	private boolean is_night = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "收藏的“下载”，点击某一项后的页面");
		MSLog.d(LOGTAG, "--onCreate--");
		this.setContentView(R.layout.download);
		msdbManager = new DBManager(this);
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			opusid = intent.getExtras().getInt("opus_id");
			opusname = intent.getExtras().getString("name");
		}
		opusInfo = msdbManager.getShelfOpusById(opusid);
		contInfos = new ArrayList<MSContInfo>();
		// The database results are added to a new list, and the adapter and the receiver both work
		// on this same list object.
		contInfos.addAll(msdbManager.getAllDownConts(opusid));

		mRecList = (ListView) findViewById(R.id.download_list);
		mRecList.setSelected(false);
		mRecList.setFocusable(false);
		tView = (TextView) findViewById(R.id.textview_complete); // 完成
		linearLayoutMenu = (LinearLayout) findViewById(R.id.download_moremenu); // 增加目录
		linearLayoutML = (LinearLayout) findViewById(R.id.download_ml); // 目录（二级目录）
		linearLayoutML.setOnClickListener(this);
		linearLayoutPause = (LinearLayout) findViewById(R.id.download_pauseLayout); // 全部暂停
		linearLayoutStart = (LinearLayout) findViewById(R.id.download_startLayout); // 全部下载
		linearLayoutDelMenu = (LinearLayout) findViewById(R.id.download_delmenu); // 删除模块
		linearLayoutAll = (LinearLayout) findViewById(R.id.del_all); // 全选
		linearLayoutAll.setOnClickListener(this);
		linearLayoutDel = (LinearLayout) findViewById(R.id.del_del); // 删除
		adapter = new DownloadAdapter(this, contInfos, msdbManager,
				linearLayoutPause, linearLayoutStart, isDelMenu, false,
				linearLayoutDel, opusname);
		mRecList.setAdapter(adapter);
		mBackLayout = (LinearLayout) findViewById(R.id.download_back);
		mBackLayout.setOnClickListener(this);
		mMenuLayout = (LinearLayout) findViewById(R.id.download_menu);
		mMenuLayout.setOnClickListener(this);
		download_title = (TextView) findViewById(R.id.download_title);
		download_title.setText(opusname);
		downloadData = new MSShelfDownloadOpusData();
		downloadData.setOpusid(opusid);
		downloadData.setOpusname(opusname);
		
		// Created once here, then registered in onResume and unregistered in onPause, so it only
		// gets broadcasts while the screen is in the foreground.
		mReceiver = new DownloadingReceiver();

		mDownloadLayout = (LinearLayout) findViewById(R.id.download_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.download_title_layout);
		
	}

	@Override
	public void onResume() { 
		MSLog.e(LOGTAG, "onResume");
		// A new filter is built on every resume because the receiver is unregistered on every
		// pause.
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_ACTION_DOWNLOAD);
		filter.addAction(DELETE_CONT);
	 	filter.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
		filter.addAction("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS");
		
		this.registerReceiver(mReceiver, filter);

		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(mglDownloadActivity.this, is_night,
				mDownloadLayout);
		MSNormalUtil.themeModel(mglDownloadActivity.this, is_night,
				mTitleLayout);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		this.unregisterReceiver(mReceiver);
	      
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		MSLog.e(LOGTAG, "onNewIntent");
		// setIntent makes later getIntent calls return this intent. contInfos and the title keep
		// the data read in onCreate.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * 用于处理下载进度回调数据
	 *
	 */
	public class DownloadingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MSLog.d(LOGTAG, "--DownloadingReceiver--");
			if (action
					.equals("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS")) {
				MSLog.d(LOGTAG, "--1--");
				// An id of 0 or below, including the -1 default for a missing extra, ends handling
				// without a redraw.
				int contentId = intent.getIntExtra("id", -1);
				if(contentId <= 0){
					MSLog.d(LOGTAG, "--2--");
					return;
				}
				MSLog.d(LOGTAG, "--3--");
				// Progress and status are applied independently. An intent with id 12, progress
				// 0.5 and no status updates only the progress of content 12, because a missing
				// extra reads as -1 and is skipped.
				double progress = intent.getDoubleExtra("progress", -1);
				if(progress >=0){
					MSLog.d(LOGTAG, "progress == "+progress);
					for (int i = 0; i < contInfos.size(); i++) {
						MSContInfo contInfo = contInfos.get(i);
						if(contInfo.getContid() == contentId){
							contInfo.setProgress(progress);
						}
					}
				}
				int status = intent.getIntExtra("status", -1);
				if(status >-1){
					for (int i = 0; i < contInfos.size(); i++) {
						MSContInfo contInfo = contInfos.get(i);
						if(contInfo.getContid() == contentId){
							contInfo.setStatus(status);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}else if(action
					.equals("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS")){
				MSLog.d(LOGTAG, "--4--");
				synchronized (this) {
					// The two arrays are parallel: progresses[i] belongs to ids[i]. If either
					// array is missing, nothing changes and the list is not redrawn.
					final int[] contentids = intent.getIntArrayExtra("ids");
					final double[] progress = intent
							.getDoubleArrayExtra("progresses");
					if (contentids == null || progress == null) {
						return;
					}
					for(int i = 0;i<progress.length;i++){
						MSLog.d(LOGTAG, "progress-- "+i+"---"+progress[i]);
					}
					for(int i = 0;i<contentids.length;i++){
						MSLog.d(LOGTAG, "contentids-- "+i+"---"+contentids[i]);
					}
					if(contentids != null && contentids.length > 0 ){
						// Each pair is checked against every item, so if several items share a
						// content id, all of them receive the progress.
						for(int i = 0;i<progress.length;i++){
							for (int j = 0; j < contInfos.size(); j++) {
								MSContInfo contInfo = contInfos.get(j);
								if(contInfo.getContid() == contentids[i]){
									contInfo.setProgress(progress[i]);
									MSLog.e(LOGTAG, "update progress--"+i+"--"+contInfo.getProgress());
								}
							}
							
						}
					}else{
						return;
					}
					for(int i = 0;i<contInfos.size();i++){
						MSLog.d(LOGTAG, "contInfos--"+i+"--"+contInfos.get(i).getContid()+"--"+contInfos.get(i).getProgress());
					}
					adapter.notifyDataSetChanged();
				}
			}else if (REFRESH_ACTION_DOWNLOAD.equals(action)) {
				MSLog.d(LOGTAG, "--5--");
				adapter.notifyDataSetChanged();
			} else if (DELETE_CONT.equals(action)) {
				MSLog.d(LOGTAG, "--6--");
				intent.getIntExtra("opusid", -1);
				intent.getIntExtra("contid", -1);
			}
		}
	}
}

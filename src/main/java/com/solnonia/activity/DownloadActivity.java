/*
 * Lists the works downloaded for offline use, reading them from the local database on every
 * resume. Each work is then given its downloaded, paused and failed counts from a map keyed by
 * opus id. While the screen is resumed, a broadcast receiver renames matching entries from
 * download-progress broadcasts and redraws the list. Tapping a work opens mglDownloadActivity for
 * that work.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.adapter.DownloadListAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.DownloadData;
import com.PRIRINO.data.DownloadFragmentData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.Map;

public class DownloadActivity extends Activity {
    /**
     * Broadcast actions this screen listens for, along with two download service progress actions.
     */
    public static final String DELETE_CONT = "action.delete.cont";
    public static final String REFRESH_ACTION_DOWNLOAD = "refresh.action.download";
    public static boolean isShowing = false;
    private final String LOGTAG = "DownlaodFragment";
    private ArrayList<DownloadFragmentData> allDownloadOpus;
    private TextView mRemindTxt;
    private ListView mRecList;
    private DownloadListAdapter adapter;
    
    private DownloadingReceiver mReceiver = null;
    private DBManager mDbManager;
    private LinearLayout download_back,download_layout;
    
    /**
     * Per-work counts keyed by opus id, reloaded from the database on each resume.
     */
    private Map<Integer, DownloadData> getDownloadCont;
	private boolean is_night = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadfragment);
		JhManager.getInstance().jhPage(this, JhConstant.P4, JhConstant.HOME, null, null);
		download_back=(LinearLayout) findViewById(R.id.download_back);
		download_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// "离线";
		mDbManager = new DBManager(this);
		/* data the realize the UI */
		allDownloadOpus = new ArrayList<DownloadFragmentData>();

		/* layout the UI loading */
		mRemindTxt = (TextView) findViewById(R.id.downloadfragment_remind);
		mRemindTxt.setVisibility(View.GONE);
		mRecList = (ListView) findViewById(R.id.downloadfragment_list);
		mRecList.setSelected(false);
		mRecList.setFocusable(false);
		mRecList.setSelector(R.drawable.click_list_selector);
		adapter = new DownloadListAdapter(DownloadActivity.this,
				allDownloadOpus);
		mRecList.setAdapter(adapter);
		mRecList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list has no header row, so position indexes allDownloadOpus directly.
				if (allDownloadOpus != null && position < allDownloadOpus.size()) {
					JhManager.getInstance().jhPage(DownloadActivity.this,
							"mh_"
									+ allDownloadOpus.get(position).getOpus_name(),
							JhConstant.T11, null, null);
					Intent intent = new Intent(DownloadActivity.this, mglDownloadActivity.class);
					intent.putExtra("name", allDownloadOpus.get(position)
							.getOpus_name());
					intent.putExtra("opus_id", allDownloadOpus.get(position)
							.getOpus_id());
					startActivity(intent);
				}
			}
		});
		
		// 注册广播接受者；
        mReceiver = new DownloadingReceiver();
        download_layout=(LinearLayout) findViewById(R.id.download_layout);
	}
    
	protected void onResume() {
		// 注册广播接受者；
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESH_ACTION_DOWNLOAD);
        intentFilter.addAction(DELETE_CONT);
		intentFilter.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
        intentFilter.addAction("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS");
        // Paired with unregisterReceiver in onPause, so the receiver is never registered twice and
        // gets no broadcasts while paused.
        registerReceiver(mReceiver, intentFilter);
		
		// Loaded before the list so the counts can be merged into each entry below.
		getDownloadCont=mDbManager.getDownloadCont();
		
        /* data the realize the UI */
        ArrayList<DownloadFragmentData> downloadOpus = mDbManager.getAllDownloadOpus();
        // The list is cleared and refilled in place because the adapter was built around this same
        // list object.
        allDownloadOpus.clear();
        if (downloadOpus != null && downloadOpus.size() > 0) {
            allDownloadOpus.addAll(downloadOpus);
        }
        MSLog.d(LOGTAG, "allDownloadOpus.size = " + allDownloadOpus.size());
        if (allDownloadOpus != null && allDownloadOpus.size() > 0) {
        	for (int i = 0; i < allDownloadOpus.size(); i++) {
				DownloadFragmentData data=allDownloadOpus.get(i);
				if(getDownloadCont!=null){
					// A work with no entry in the map keeps the counts its data object already
					// had.
					DownloadData downloadData = getDownloadCont.get(data.getOpus_id());
					if(downloadData!=null){
						data.setDownloadOver(downloadData.getDownload());
						data.setPauseCount(downloadData.getPause());
						data.setFailCount(downloadData.getFail());
					}
				}
			}
            adapter.notifyDataSetChanged();
            // "显示离线内容列表";
            mRecList.setVisibility(View.VISIBLE);
            mRemindTxt.setVisibility(View.GONE);
        } else {
        	// "没有离线内容";
            mRecList.setVisibility(View.GONE);
            mRemindTxt.setVisibility(View.VISIBLE);
            mRemindTxt.setText("您还没有下载哦~！");
        }
		is_night=CommonCache.isNight();
		MSNormalUtil.themeModel(this,is_night,download_layout);
		super.onResume();
	}
    
    @Override
    public void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }
    
    public class DownloadingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int contid, opusid;
            String action = intent.getAction();

            if (action.equals("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS")) {
                String opusname = intent.getStringExtra("name");
                contid = intent.getIntExtra("id", -1);
                opusid = intent.getIntExtra("opus_id", -1);

                // Broadcasts without a positive "id" are ignored, and the default -1 counts as
                // missing.
                if (contid > 0) {
                    // "当前下载百分比";
                    double percent = intent.getDoubleExtra("progress", -1);
                    // "下载内容的状态";
                    int status = intent.getIntExtra("status", -1);
                    // "如果当前百分比>=0，更新作品名称";
                    if (percent >= 0) {
                        for (int i = 0; i < allDownloadOpus.size(); i++) {
                            DownloadFragmentData contInfo = allDownloadOpus.get(i);
                            if (contInfo.getOpus_id() == opusid) {
                                contInfo.setCont_name(opusname);
                                MSLog.e(LOGTAG, "---------1---------");
                            }
                        }
                    }
                    // 更新进度UI
                    if (adapter != null)
                    	adapter.notifyDataSetChanged();
                }
            } else if (action.equals("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS")) {
                synchronized (this) {
                    String opusname = intent.getStringExtra("name");
                    opusid = intent.getIntExtra("opus_id", -1);
                    int[] iContids = intent.getIntArrayExtra("ids");
                    double[] progresses = intent.getDoubleArrayExtra("progresses");
                    for (int i = 0; progresses != null && i < progresses.length; i++) {
                    }
                    for (int i = 0; iContids != null && i < iContids.length; i++) {
                    }
                    // Only a broadcast carrying at least one id renames entries and redraws. The
                    // two empty loops above do nothing.
                    if (iContids != null && iContids.length > 0) {
                        for (int i = 0; i < allDownloadOpus.size(); i++) {
                            DownloadFragmentData contInfo = allDownloadOpus.get(i);
                            // Every entry with the broadcast's opus id takes the new name. If none
                            // match, nothing changes apart from the redraw.
                            if (contInfo.getOpus_id() == opusid) {
                                contInfo.setCont_name(opusname);
                                MSLog.e(LOGTAG, "---------2---------");
                            }
                        }
                        // 更新进度UI
                        if (adapter != null)
                        	adapter.notifyDataSetChanged();
                    }
                }
            } else if (REFRESH_ACTION_DOWNLOAD.equals(action)) {
                // Only redraws the current entries and does not reload them from the database.
                if (adapter != null)
                	adapter.notifyDataSetChanged();
            } else if (DELETE_CONT.equals(action)) {
                int opus_id = intent.getIntExtra("opusid", -1);
                int cont_id = intent.getIntExtra("contid", -1);
            }
        }
    }
}

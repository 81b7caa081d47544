/*
 * Lists downloaded works from the local database and opens mglDownloadActivity for the one tapped.
 * On each resume it reloads every download row, copies per-work counts from getDownloadCont by
 * opus id, and shows either the list or a reminder text. DownloadingReceiver is registered in
 * onResume and unregistered in onPause; on progress broadcasts it sets the content name of rows
 * with a matching opus id and refreshes the adapter. A second receiver, registered in onCreateView
 * and removed in onDestroyView, refreshes the adapter on "com.mhmp.model". The static isShowing
 * flag follows the page's visibility hint.
 */
package com.PRIRINO.fragment.shelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.adapter.DownloadListAdapter;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.DownloadData;
import com.PRIRINO.data.DownloadFragmentData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.BradaLio.R;
import com.solnonia.activity.mglDownloadActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * The Context constructor triggers the lint check; onAttach sets mContext for instances created
 * without it.
 */
@SuppressLint("ValidFragment")
public class DownlaodFragment extends MSBaseFragment  {

	private ListView mRecList;
	
	private TextView mRemindTxt;

	private Context mContext;

	/**
	 * Accepted by DownloadingReceiver with "opusid" and "contid" extras.
	 */
	public static final String DELETE_CONT = "action.delete.cont";
	
	private DBManager mDbManager;
	
	private final String LOGTAG="DownlaodFragment";
	private ArrayList<DownloadFragmentData> allDownloadOpus;
	private DownloadListAdapter adapter;
	/**
	 * Counts per opus id, fetched fresh at the start of each onResume.
	 */
	private Map<Integer, DownloadData> getDownloadCont;
	public static final String REFRESH_ACTION_DOWNLOAD = "refresh.action.download";
	/**
	 * Static, so it is shared by every instance; only setUserVisibleHint writes it.
	 */
	public static boolean isShowing=false;

	public DownlaodFragment(){
		
	}
	
	public DownlaodFragment(Context context) {
		mContext=context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MSLog.v(LOGTAG, "DownlaodFragment");
		View ContextView = inflater.inflate(R.layout.downloadfragment,
				container,false);
		/*****************数据库处理****************************/
		mDbManager=new DBManager(mContext);
		/*****************初始化适配器****************************/
		allDownloadOpus=new ArrayList<DownloadFragmentData>();
		/*****************界面控件初始化****************************/
		
		mRemindTxt=(TextView)ContextView.findViewById(R.id.downloadfragment_remind);
		// Hidden until onResume decides between the list and the reminder.
		mRemindTxt.setVisibility(View.GONE);
		
		mRecList=(ListView)ContextView.findViewById(R.id.downloadfragment_list);
		mRecList.setSelected(false);
		mRecList.setFocusable(false);
		mRecList.setSelector(R.drawable.click_list_selector);
		adapter=new DownloadListAdapter(mContext,allDownloadOpus);
		View view = LayoutInflater.from(mContext).inflate(R.layout.footerview, null);
		// The footer goes in before setAdapter, as older Android versions require.
		mRecList.addFooterView(view);
		mRecList.setAdapter(adapter);
		mRecList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at position allDownloadOpus.size(), so this check also ignores
				// taps on the footer.
				if (allDownloadOpus != null
						&& position < allDownloadOpus.size()) {
					JhManager.getInstance().jhPage(mContext, "mh_"+allDownloadOpus.get(position).getOpus_name(), JhConstant.YX, null, null);
					Intent intent = new Intent(mContext,
							mglDownloadActivity.class);
					intent.putExtra("name",
							allDownloadOpus.get(position).getOpus_name());
					intent.putExtra("opus_id",
							allDownloadOpus.get(position).getOpus_id());
					startActivity(intent);
				}
			}
		});
		
		
		// Created here so it exists before onResume registers it; registReceiver needs
		// getActivity(), which is set once onAttach has run.
		mReceiver=new DownloadingReceiver();
		registReceiver();
		return ContextView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A page event is recorded only when the page becomes visible; isShowing follows the hint
		// either way.
		if(isVisibleToUser)
		{
			JhManager.getInstance().jhPage(mContext, JhConstant.YX, JhConstant.HOME, null, null);
			isShowing=true;
		}
		else
		{
			isShowing=false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume.
		mContext.unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		IntentFilter filter1=new IntentFilter();
		filter1.addAction(REFRESH_ACTION_DOWNLOAD);
		filter1.addAction(DELETE_CONT);

		
		//添加下载的Filter
		filter1.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
		filter1.addAction("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS");

		mContext.registerReceiver(mReceiver,filter1);

		// Counts are read before the list is rebuilt so each row can be updated in the loop below.
		getDownloadCont=mDbManager.getDownloadCont();
		ArrayList<DownloadFragmentData> downloadOpus=mDbManager.getAllDownloadOpus();
		
		// Clearing unconditionally means an empty database also empties the list.
		allDownloadOpus.clear();
		if (downloadOpus != null && downloadOpus.size() > 0) {
			allDownloadOpus.addAll(downloadOpus);
		}
		MSLog.d(LOGTAG, "allDownloadOpus.size = "+allDownloadOpus.size());
		if (allDownloadOpus != null && allDownloadOpus.size() > 0) {
			for (int i = 0; i < allDownloadOpus.size(); i++) {
				
					DownloadFragmentData data = allDownloadOpus.get(i);
					// Rows with no entry in the map keep their existing counts. For example, a map
					// entry for opus 7 with download 3, pause 1 and fail 0 sets those three counts
					// on the row whose opus id is 7.
					if (getDownloadCont!=null) {
						DownloadData downloadData = getDownloadCont.get(data.getOpus_id());
						if (downloadData!=null) {
							data.setDownloadOver(downloadData.getDownload());
							data.setPauseCount(downloadData.getPause());
							data.setFailCount(downloadData.getFail());
						}
					}
					
								
			}
			adapter.notifyDataSetChanged();
			mRecList.setVisibility(View.VISIBLE);
			mRemindTxt.setVisibility(View.GONE);
		}
	else {
			mRecList.setVisibility(View.GONE);
			mRemindTxt.setVisibility(View.VISIBLE);
			mRemindTxt.setText("\u60a8\u8fd8\u6ca1\u6709\u4e0b\u8f7d\u54e6~\uff01");
		}
		
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		// This receiver lives as long as the view, so it also fires while the fragment is paused.
		super.onDestroyView();
		unregistReceiver();
	}
	
	private DownloadingReceiver mReceiver=null;
	
	//添加监听下载的广播
	public class DownloadingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action  = intent.getAction();
			if(action.equals("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS")){
				String name=intent.getStringExtra("name");
				// A content id of 0 or less, including the default -1, skips the update and the
				// refresh. For id 12, opus_id 5 and progress 0.4, every row with opus id 5 gets
				// the new name.
				int contentId = intent.getIntExtra("id", -1);
				int opusid = intent.getIntExtra("opus_id", -1);
				
				if(contentId>0){
					double progress = intent.getDoubleExtra("progress", -1);
					if(progress>=0){
						for (int i = 0; i < allDownloadOpus.size(); i++)
						{
							DownloadFragmentData contInfo = allDownloadOpus.get(i);
							if(contInfo.getOpus_id() == opusid)
							{
								contInfo.setCont_name(name);
								MSLog.e(LOGTAG,"---------1---------");
							}

						}
					}
					
					int status =intent.getIntExtra("status", -1);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			}else if(action.equals("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS")){
				synchronized (this) {
					String name=intent.getStringExtra("name");
					int opusid = intent.getIntExtra("opus_id", -1);
					int[] contentids = intent.getIntArrayExtra("ids");
					double[] progresses = intent.getDoubleArrayExtra("progresses");
				
					for (int i = 0; progresses != null && i < progresses.length; i++) {
					}
					for (int i = 0; contentids != null && i < contentids.length; i++) {
					}
					// A broadcast with no content ids changes nothing and skips the refresh.
					if(contentids == null || contentids.length == 0){
						return ;
					}
					for (int i = 0; i < allDownloadOpus.size(); i++)
					{
						DownloadFragmentData contInfo = allDownloadOpus.get(i);
						if(contInfo.getOpus_id() == opusid)
						{
							contInfo.setCont_name(name);
							MSLog.e(LOGTAG,"---------2---------");
						}
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				
			}else if(REFRESH_ACTION_DOWNLOAD.equals(action)){
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}else if(DELETE_CONT.equals(action)){
				int opusid=intent.getIntExtra("opusid", -1);
				int contid=intent.getIntExtra("contid", -1);
			}
		}
		
	}
	

	private MyBroadcastReceiver receiver;
	/**
	 * 注册广播接收器
	 */
	private void registReceiver() {
		// A new receiver is made on each call; unregistReceiver nulls it so it is never
		// unregistered twice.
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * 注销广播接收器
	 */
	private void unregistReceiver() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mhmp.model"))
			{
				adapter.notifyDataSetChanged();
			}
		}

	}
	
	
	
}

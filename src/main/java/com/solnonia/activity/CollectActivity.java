/*
 * Shows the user's collected comics in a grid laid over a ListView, and lets the user open, read,
 * discuss, remove or clear them while keeping the database, the in-memory shelf pool and the
 * server sync in step. The list allShelfOpus is filled from DBManager in onResume and on the
 * REFRESHACTION broadcast, and it is shared by CollectGridAdapter, its GridAdapter wrapper and
 * every removal path. Reading a work either starts the offline player from downloaded content, or
 * runs GetComicThread, which posts message 1; the handler then starts GetViewComicThread, which
 * posts message 2 to launch the online player, and failures post message 3. Batch deletion arrives
 * as message 100 with a list of opus ids and runs on an AsyncTask.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSOpusContList;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.View.CollectMoreDialog;
import com.PRIRINO.View.LongDownDialog;
import com.PRIRINO.adapter.CollectGridAdapter;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.fragment.shelf.DownlaodFragment;
import com.PRIRINO.fragment.shelf.HistoryFragment;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.CollectOpusThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Handles clicks for the continue button, the more button, the multi-select cancel button and the
 * back bar, all routed through the single onClick method.
 */
public class CollectActivity extends Activity implements View.OnClickListener
{
	
	
	/**
	 * Wraps collectAdapter for the ListView. Its column count (3 or 4) is set in onCreate, and its
	 * item callbacks pass realPos, which is the index into allShelfOpus.
	 */
	private GridAdapter<BaseAdapter> adapter;
	                                                          
	private final String LOGTAG = "CollectingFragment";

	private TextView mRemindTxt;
	private ListView mRecList;
	/**
	 * Created once in onCreate and refilled in place with clear plus addAll. The instance passed
	 * to the CollectGridAdapter constructor therefore stays the one being changed.
	 */
	private List<OpusInfo> allShelfOpus ;
	private DBManager mDbManager;
	private CollectGridAdapter collectAdapter;
	private ImageView mContinueImg;
	private MSShelfHistoryLayerData historyLayerData;
	private boolean oldReader;
	/**
	 * Status text from a failed request. Worker threads write it just before sending message 3,
	 * and the handler shows it in a toast.
	 */
	private String requestInfo = null;
	private ImageView moreImg;
	private LinearLayout moreLayout;
	private Button delCollect;
	private Button cancleCollect;
	/**
	 * Read and reset in onResume: when it is set, multi-select mode is cancelled once and the flag
	 * goes back to false.
	 */
	public  static  boolean isLogin = false;          //判断用户是否在收藏页面登陆
	/**
	 * The broadcast action that MSShelfReceiver reacts to; onResume registers the receiver for it.
	 */
	public static final String REFRESHACTION = "shelf.refresh.action";
	private MSShelfReceiver mMSShelfReceiver = new MSShelfReceiver();
	/**
	 * Written by GetViewComicThread on a successful /viewComic reply and read by handler case 2,
	 * which uses only its first element.
	 */
	private List<ViewComic> viewComics;
	private LinearLayout collect_back;
	private boolean is_night = false;
	private LinearLayout collecting_layout;
	
	/**
	 * Reloads the shelf from the database when a REFRESHACTION broadcast arrives, refreshes both
	 * adapters, and shows either the list or the empty-shelf reminder.
	 */
	public class MSShelfReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, android.content.Intent intent)
		{
			String action = intent.getAction();
			if (REFRESHACTION.equals(action))
			{
				if (allShelfOpus != null && allShelfOpus.size() > 0)
					allShelfOpus.clear();
				// Refills the same list object, so the adapters built over it see the new contents
				// after the notify calls below.
				allShelfOpus.addAll(mDbManager.getAllShelfOpus());
				// Both adapters are notified because the outer GridAdapter wraps collectAdapter.
				collectAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				if(allShelfOpus != null && allShelfOpus.size() > 0){
					mRecList.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
				}else{
					mRecList.setVisibility(View.GONE);
					mRemindTxt.setVisibility(View.VISIBLE);
					mRemindTxt.setText("您还没有收藏哦~！");
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectingfragment);
		// Reports this page to JhManager, using the P3 and HOME constants.
		JhManager.getInstance().jhPage(this, JhConstant.P3, JhConstant.HOME,null,null);
		
		mDbManager = new DBManager(this);
		// Reads the NEWREADER preference key new_reader, defaulting to true when the key is
		// absent.
		oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(this, "NEWREADER", "new_reader", true);
		allShelfOpus = new ArrayList<OpusInfo>();
        // Must run before collectAdapter is built, because the adapter constructor receives the
        // delCollect button that initView looks up.
        initView();
        MSOperateManager.runOperateManager(this);
        mRecList.setSelected(false);
        mRecList.setFocusable(false);
        // The footer is added before setAdapter is called, since older ListView versions accept
        // footers only before an adapter is set.
        View footerView =LayoutInflater.from(this).inflate(R.layout.footerview, null);//把xml文件中的view
		mRecList.addFooterView(footerView);
		
        collectAdapter = new CollectGridAdapter(this, allShelfOpus, handler, delCollect);
        adapter = new GridAdapter<BaseAdapter>(this,collectAdapter);
		// Platform 1 gets three columns per row; every other platform gets four.
		if(MSConfigInfo.getPlatform() == 1){
			adapter.setNumColumns(3);
		}else{
			adapter.setNumColumns(4);
		}
		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener(){

			// Leaves multi-select mode first, then opens the detail screen. Positions at or past
			// the end of allShelfOpus do nothing.
			@Override
			public void onItemClick(int pos, int realPos)
			{
				simpleDoMore();
				if(realPos < allShelfOpus.size()){
					final int curr_id = allShelfOpus.get(realPos).getOpus_id();
					// An ifUpdate value of 1 is reset to 0 in the database and in the in-memory
					// item, so the list reflects it without a reload.
					if(allShelfOpus.get(realPos).getIfUpdate() == 1)
					{
						//修改更新状态
						mDbManager.updateCollectComicIfUpdate(curr_id, 0);
						allShelfOpus.get(realPos).setIfUpdate(0);
						collectAdapter.notifyDataSetChanged();
					}
					JhManager.getInstance().jhPage(CollectActivity.this, "mh_"+allShelfOpus.get(realPos).getOpus_name(), JhConstant.T10,null,null);
					MSLog.d(LOGTAG, "点击了："+allShelfOpus.get(realPos).getOpus_name());
					// Passes the OpusInfo as a Serializable extra together with from = 1.
					Intent intent = new Intent(CollectActivity.this,mglCartoonDetailActivity.class);
					intent.putExtra("data", (Serializable) allShelfOpus.get(realPos));
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			}
			
		});
		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener(){

			// Opens the per-work menu for the long-pressed item.
			@Override
			public void onLongItemClick(int pos, int realPos)
			{
				setMenu(allShelfOpus.get(realPos));
			}
			
		});
		
		mRecList.setAdapter(adapter);
	}

	/**
	 * Looks up the views and attaches this activity as the click listener for the four clickable
	 * ones.
	 */
	private void initView()
	{
		mRemindTxt = (TextView) findViewById(R.id.collectingfragment_remind);
		mRecList = (ListView) findViewById(R.id.collectingfragment_list);

		mContinueImg = (ImageView) findViewById(R.id.collectingfragment_continue);
		mContinueImg.setOnClickListener(this);
		
		moreImg = (ImageView) findViewById(R.id.collectingfragment_more);
		moreImg.setOnClickListener(this);
		
		moreLayout = (LinearLayout) findViewById(R.id.collectingfragment_morelayout);
		
		delCollect = (Button) findViewById(R.id.collectingfragment_more_button_del);
		delCollect.setOnClickListener(this);
		cancleCollect = (Button) findViewById(R.id.collectingfragment_more_button_cancel);
		cancleCollect.setOnClickListener(this);
		
		collect_back = (LinearLayout) findViewById(R.id.collect_back);
		collect_back.setOnClickListener(this);
		collecting_layout = (LinearLayout) findViewById(R.id.collecting_layout);
		
	}

	/**
	 * Applies the night or day theme, consumes isLogin, decides whether to show the continue
	 * button, reloads the shelf and registers the refresh receiver.
	 */
	@Override
	protected void onResume()
	{
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, collecting_layout);
		
		if(isLogin){
			simpleDoMore();
			isLogin = false;
		}
		// The last reading record. onClick uses it when the continue button is pressed, and the
		// button is made visible only while this is non-null.
		historyLayerData = mDbManager.getLastReadHistory();
		if (null != historyLayerData)
		{

			// When the collect_first preference is set, it is written back as false and the
			// continue button is shown. On later resumes with history present, the button keeps
			// whatever visibility it already had.
			if(MSNormalUtil.ReadSharedPreferencesBoolean(this, "first", "collect_first")){
				MSNormalUtil.WriteSharedPreferences(this, "first", "collect_first", false);
				if(!DownlaodFragment.isShowing && !HistoryFragment.isShowing){
				}
				mContinueImg.setVisibility(View.VISIBLE);
			}
		}else
		{
			// With no reading history, the continue button is hidden.
			mContinueImg.setVisibility(View.GONE);

		}
		
		// Same reload as the receiver. Here collectAdapter is notified only when the list is
		// non-empty, because otherwise the list view is hidden.
		if (allShelfOpus != null && allShelfOpus.size() > 0)
			allShelfOpus.clear();
		allShelfOpus.addAll(mDbManager.getAllShelfOpus());
		if(allShelfOpus != null && allShelfOpus.size() > 0){
			mRecList.setVisibility(View.VISIBLE);
			mRemindTxt.setVisibility(View.GONE);
			collectAdapter.notifyDataSetChanged();
		}else{
			mRecList.setVisibility(View.GONE);
			mRemindTxt.setVisibility(View.VISIBLE);
			mRemindTxt.setText("您还没有收藏哦~！");
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESHACTION);
		registerReceiver(mMSShelfReceiver, filter);
		
		if (MSNormalUtil.getNetTypeSimple(CollectActivity.this).equals("无网络"))
		{
			
		}else
		{
		
		}
		super.onResume();
	}
	
	/**
	 * 多选弹出框
	 */
	private void setMenuMore(){
		CollectMoreDialog dialog = new CollectMoreDialog(this, R.style.CustomDialog,new CollectMoreDialog.CollectMoreCustomDialogCallBack() {
			
			@Override
			public void doClearCollec() {
				AlertDialog.Builder ab = new AlertDialog.Builder(CollectActivity.this);
				ab.setMessage("清空后将不可恢复。确定要清空所有收藏吗？");
				ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Records the sync time, starts the background clear, then starts
						// CollectOpusThread with 2 and -1. Removing a single work passes 1 and
						// that work's id instead.
						updateTime();
						clearOpus2Shelf();
						new CollectOpusThread(CollectActivity.this, handler, 2, -1).start();
					}
				});
				ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ab.show();
			}
			
			@Override
			public void doCancelCollec() {
				if (collectAdapter != null)
				{
					collectAdapter.setShowSelect(true);
					collectAdapter.notifyDataSetChanged();
					moreLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Closes multi-select, then shows the long-press dialog titled with the work's name. It offers
	 * read, clear all, chat and remove-this-work.
	 */
	private void setMenu(final OpusInfo opusInfo){
		simpleDoMore();
		LongDownDialog dialog = new LongDownDialog(this, R.style.CustomDialog,opusInfo.getOpus_name(),new LongDownDialog.LongDownCustomDialogCallBack() {

			@Override
			public void doStartRead() {
				// The progress dialog shown here is cancelled by readComic on the downloaded path,
				// or by handler case 2 or 3 on the network path.
				showDialog();
				readComic(opusInfo);
			}

			@Override
			public void doClearCollec() {
				AlertDialog.Builder ab = new AlertDialog.Builder(CollectActivity.this);
				ab.setMessage("清空后将不可恢复。确定要清空所有收藏吗？");
				ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateTime();
						clearOpus2Shelf();
						new CollectOpusThread(CollectActivity.this, handler, 2, -1).start();
					}
				});
				ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ab.show();
			}

			@Override
			public void doChat() {
				// Opens ChatActivity with the work's name and its opus id as pub_id.
				Intent intent = new Intent(CollectActivity.this,ChatActivity.class);
				intent.putExtra("name", opusInfo.getOpus_name());
				intent.putExtra("pub_id", opusInfo.getOpus_id());
				startActivity(intent);
			}

			@Override
			public void doCancelCollec() {
				// Removes one work: stamps the sync time, removes it through MSOperateManager,
				// notifies CollectOpusThread with 1 and the id, then drops it from the list by
				// object equality and refreshes both adapters.
				updateTime();
				MSOperateManager.removeOpus2Shelf(opusInfo.getOpus_id());
		        new CollectOpusThread(CollectActivity.this, handler, 1, opusInfo.getOpus_id()).start();
				
				allShelfOpus.remove(opusInfo);
				collectAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	/**
	 * Computes the time as current time plus CommonCache's delta. If the current user already has
	 * a sync row, that row is updated; otherwise the table is cleared first and one row is
	 * inserted for this user.
	 */
	private void updateTime()
	{
		long time = System.currentTimeMillis()+CommonCache.getDeltaTime();
		if(mDbManager.isExistSyncTime(MSNetCache.getUser_id()))
			mDbManager.updateSyncCollectTime(time, MSNetCache.getUser_id());
		else
		{
			mDbManager.clearSyncTime();
			mDbManager.insertSyncCollectTime(time,MSNetCache.getUser_id());
		}
	}
	/**
	 * Performs the same steps as the dialog's single-work removal, with the sync-time logic
	 * written inline instead of calling updateTime.
	 */
	void doDelOpus(OpusInfo opusInfo)
	{
		//删除时更新收藏同步表
		long time = System.currentTimeMillis()+CommonCache.getDeltaTime();
		if(mDbManager.isExistSyncTime(MSNetCache.getUser_id()))
			mDbManager.updateSyncCollectTime(time, MSNetCache.getUser_id());
		else
		{
			mDbManager.clearSyncTime();
			mDbManager.insertSyncCollectTime(time,MSNetCache.getUser_id());
		}
		
		MSOperateManager.removeOpus2Shelf(opusInfo.getOpus_id());
		new CollectOpusThread(CollectActivity.this, handler, 1, opusInfo.getOpus_id()).start();
		
		allShelfOpus.remove(opusInfo);
		collectAdapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Created on the UI thread, so its messages run there. That is why worker threads post here
	 * before touching views or starting activities.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
			// Case 1 comes from GetComicThread. The content list is sorted by ContentInfo's
			// natural order and reversed, so index 0 is the greatest element. Then the /viewComic
			// request thread is started.
			case 1:
				List<ContentInfo> contentInfos1 = (List<ContentInfo>) msg.getData().getSerializable("cont_list");
				Collections.sort(contentInfos1);
				Collections.reverse(contentInfos1);
				for (int i = 0; i < contentInfos1.size(); i++) {
					MSLog.d("CollectingFragment", i+"----" + contentInfos1.get(i).getName());
				}
				OpusInfo opusInfo1 = (OpusInfo) msg.obj;
				GetViewComicThread thread = new GetViewComicThread(opusInfo1,contentInfos1);
				thread.start();
				break;
			// Case 2 comes from GetViewComicThread after it has set viewComics. It finds the order
			// id and type of the content matching the first viewComic and launches the online
			// player.
			case 2:
				cancelDialog();
				List<ContentInfo> contentInfos = (List<ContentInfo>) msg.getData().getSerializable("cont_list");
				Collections.sort(contentInfos);
				Collections.reverse(contentInfos);
				int order_id = 0;
				int order_type = 0;
				MSLog.d("CollectingFragment", "viewComics.size = " + viewComics.size());
				int contId = viewComics.get(0).getCont_id();
				// No break is used, so the last matching entry wins; if nothing matches, both
				// values stay 0.
				for (int i = 0; i < contentInfos.size(); i++) {
					ContentInfo info = contentInfos.get(i);
					if (info.getId() == contId) {
						order_id = info.getOrderid();
						order_type = info.getOrder_type();
					}
				}
				
				OpusInfo opusInfo = (OpusInfo) msg.obj;
				// Builds the content description map that the player reads, including the online
				// URL made from the API base URL and the viewComic's url.
				MSContentDes mMSContentDes = new MSContentDes();
				mMSContentDes.addContentToMap("contid", contId+"");
				mMSContentDes.addContentToMap("opusid", "" + viewComics.get(0).getOpus_id());
				mMSContentDes.addContentToMap("opusname", opusInfo.getOpus_name()+"");
				mMSContentDes.addContentToMap("cover_url", opusInfo.getCover_url()+"");
				mMSContentDes.addContentToMap("onlineurl", "" + MSUriUtil.replaceUri(MSUriUtil.makeURL(MSNetCache.getApi_base_url(), viewComics.get(0).getUrl()),CollectActivity.this));
				mMSContentDes.addContentToMap("contname", opusInfo.getLast_read_cname());
				mMSContentDes.addContentToMap("orderid", "" + order_id);
				mMSContentDes.addContentToMap("ordertype", "" + order_type);
				// A negative saved page is clamped to 0, so the player opens at the start. For
				// example, -1 becomes 0.
				int pageno = MSOperateManager.getContLastReadPage(viewComics.get(0).getCont_id());
				if (pageno < 0)
					pageno = 0;
				Intent intent = new Intent(CollectActivity.this, mglNewSimplePlayerActivity.class);
				intent.putExtra("class_id", opusInfo.getClass_id());
				intent.putExtra("content_des", mMSContentDes);
				intent.putExtra("online_mode", true);
				intent.putExtra("cont_list", (Serializable) contentInfos);
				intent.putExtra("params", pageno+"");
				intent.putExtra("isSavePage", true);
				MSLog.d("CollectingFragment", "contId = " + contId);
				startActivity(intent);
				break;
			// Case 3 reports a failed status in a toast and closes the progress dialog.
			case 3:
				MSNormalUtil.displayToast(CollectActivity.this, requestInfo);
				cancelDialog();
				break;
				
			case 4:
				if(collectAdapter != null){
					collectAdapter.notifyDataSetChanged();
				}
				break;
				
			// The message object is a list of opus ids to delete. Multi-select is left right after
			// the background delete starts.
			case 100:
				List<Integer> list = (List<Integer>) msg.obj;
				MSLog.e("要删除作品个数：", list.size()+"");
				delOpus(list);
				simpleDoMore();
				break;
			}
		}
		

	};

	/**
	 * The one progress dialog shared by showDialog and cancelDialog. cancelDialog sets it back to
	 * null, so calling cancelDialog twice does nothing the second time.
	 */
	ProgressDialog progressDialog = null;
	private void showDialog()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.porgressbar_loading));
		progressDialog.setMessage(getString(R.string.D_is_processing));
		progressDialog.show();
	}

	private void cancelDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Requests /getComic for one opus with contents included. An "ok" status posts message 1,
	 * carrying the first ComicInfo's contents and the opus; any other status posts message 3.
	 */
	private class GetComicThread extends BaseNetworkRequesThread
	{
		private OpusInfo opusInfo;

		public GetComicThread(Context context, OpusInfo opusInfo)
		{
			super(context, "/getComic");
			this.opusInfo = opusInfo;
		}

		@Override
		public void handleResult(String result) throws JSONException
		{
			ComicProtocol comicProtocol = new ComicProtocol(result);
			comicProtocol.parse();
			MSLog.d(LOGTAG, "获取作品详情：" + result);
			if(result != null && "ok".equals(comicProtocol.getStatus()))
			{
				// Only one opus id is requested, so only the first ComicInfo in the reply is used.
				ComicInfo comicInfo = comicProtocol.getComicInfos().get(0);
				List<ContentInfo> contentInfos = comicInfo.getContentInfos();
				
					Message message = new Message();
					Bundle data = new Bundle();
					data.putSerializable("cont_list", (Serializable) contentInfos);
					message.setData(data);
					message.obj = opusInfo;
					message.what = 1;
					handler.sendMessage(message);
				
			}
			else
			{
				requestInfo = comicProtocol.getStatus();
				handler.sendEmptyMessage(3);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params)
		{

			// Sends the single opus id, plus need_cont = 1 so the reply includes the content list.
			params.add(new BasicNameValuePair("opus_ids", String.valueOf(opusInfo.getOpus_id())));
			params.add(new BasicNameValuePair("need_cont", "1"));
		}
		
		
	}

	/**
	 * Fetches play info for one content of a work from /viewComic. Success posts message 2 with
	 * the content list and the opus; an error status posts message 3.
	 */
	private class GetViewComicThread extends Thread
	{
		private OpusInfo opusInfo;
		private List<ContentInfo> contentInfos;

		public GetViewComicThread(OpusInfo opusInfo, List<ContentInfo> contentInfos){
			this.opusInfo = opusInfo;
			this.contentInfos = contentInfos;
		}

		@Override
		public void run() {
			try
			{
				// Waits 500 ms before the request. If the sleep is interrupted, the stack trace is
				// printed and the request goes ahead.
				sleep(500);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			String url = null;
			// With no API base URL, nothing is requested and no message is posted.
			if (MSNetCache.getApi_base_url() != null) {
				url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/viewComic",
						CollectActivity.this);
				ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
				nvpairs.add(new BasicNameValuePair("ver", "3.0.0"));
				nvpairs.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				// A last_read_cid of 0 selects the first entry of the content list. Because case 1
				// reversed the list, that entry is the greatest in sort order.
				if (opusInfo.getLast_read_cid() == 0) {
					nvpairs.add(new BasicNameValuePair("cont_ids", String.valueOf(contentInfos.get(0).getId())));
				} else {
					nvpairs.add(new BasicNameValuePair("cont_ids", String.valueOf(opusInfo.getLast_read_cid())));
				}
				nvpairs.add(new BasicNameValuePair("type", "1"));
				// Turns the parameters into the final request URL through
				// MSNormalUtil.getVerifyUrl with UTF-8.
				url = MSNormalUtil.getVerifyUrl(url, nvpairs, "UTF-8");
				MSLog.e("CollectingFragment", "获取播放信息url：" + url);
				MSXNet net = new MSXNet(CollectActivity.this, url);
				net.setHttpMethod("GET");
				int count = 0;
				// Status 200 parses the reply and ends the thread. 302 follows the Location URL
				// without using up a retry. Codes -1, -3, -4 and 999 each use one of three tries.
				// Any other code ends the thread with no message. For example, 302 then -1 then
				// 200 makes one counted failure and then succeeds.
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					switch (responsecode) {
						case 200:
							try {
								String result = net.getHttpEntityContent();
								ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
								viewComicProtocol.parse();
								MSLog.d("CollectingFragment", "获取播放信息：" + result);
								
								if (result != null) {
									if ("ok".equals(viewComicProtocol.getStatus())) {
										viewComics = viewComicProtocol.getViewComics();
										Message message = new Message();
										Bundle data = new Bundle();
										data.putSerializable("cont_list", (Serializable) contentInfos);
										message.setData(data);
										message.obj = opusInfo;
										message.what = 2;
										handler.sendMessage(message);
									} else {
										requestInfo = viewComicProtocol.getStatus();
										handler.sendEmptyMessage(3);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						case 302:
							net.setUrl(net.getLocationUrl());
							break;
						case -1:
						case -3:
						case -4:
						case 999: {
							count++;
						}
						break;

						default:
							return;
					}
				}
			}
		}
	}

	private void delOpus(List<Integer> list)
	{
		delMoreOpus2Shelf(list);
	}
	/**
	 * Deletes the chosen works in the background. It returns at once when shelfpool is null or
	 * empty, so nothing is removed in that case. While it runs, a non-cancelable spinner is shown.
	 */
	private void delMoreOpus2Shelf(final List<Integer> list){
		if (MSOPUSCache.shelfpool == null || MSOPUSCache.shelfpool.size() == 0)
			return;
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {
			
			ProgressDialog progressDialog = null;
			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(CollectActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在删除收藏，请稍候...");
				progressDialog.show();
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				
				// Runs on the UI thread after the background work and drops every work whose id is
				// in the list from allShelfOpus, then refreshes both adapters.
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < allShelfOpus.size(); j++) {
						if (allShelfOpus.get(j).getOpus_id() == list.get(i)) {
							allShelfOpus.remove(allShelfOpus.get(j));
						}
					}
				}
				
				collectAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				
				super.onPostExecute(result);
			}
			
			@Override
			protected Boolean doInBackground(String... params) {
				long cuntime = System.currentTimeMillis();
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						int opusid = list.get(i);
						// Integer.valueOf makes this a remove by value, as in clearOpus2Shelf.
						MSOPUSCache.shelfpool.remove(Integer.valueOf(opusid));
						if (MSOPUSCache.isHasExtraOpusContlist(opusid)) {
							MSOpusContList msOpusContList = MSOPUSCache.getMSOpusContList(opusid);
							HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool = msOpusContList
									.getmMSOpusDetailSectionDataPool();
							// Each cached content of the removed work is set to status -1 with
							// progress 0.0. Entries already at -1 are left as they are.
							for (int contid : msOpusContList.getmContsPool()) {
								MSContInfo msContInfo = mMSOpusDetailSectionDataPool.get(contid);
								if (msContInfo.getStatus() != -1) {
									msContInfo.setStatus(-1);
									msContInfo.setProgress(0.0d);
								}
							}
						}
					} 
					MSOperateManager.setAllInfos(allShelfOpus);
					// Hands the updated shelfpool to MSOperateManager.http2server with 2 and 1.
					MSOperateManager.http2server(2, MSOPUSCache.shelfpool, 1); // 用于收藏同步
					for (int i = 0; i < list.size(); i++) {
						// A download status of 0 deletes the work's content, opus and class rows.
						// Any other status keeps the rows and only sets the collect status to 0.
						if (mDbManager.getDownloadStatus(list.get(i)) == 0) {
							mDbManager.deleteComicCont4Opusid(list.get(i));
							mDbManager.deleteOpus(list.get(i));
							mDbManager.deleteOpusClassid(list.get(i));
						}else {
							mDbManager.updateCollectStatus(list.get(i), 0);
							MSLog.e(LOGTAG, "有下载，修改作品收藏状态");
						}
					}
					MSLog.e(LOGTAG, "批量删除书架内容 耗时 ---- ："+(System.currentTimeMillis()-cuntime));
					// true when at least one id was given. With an empty list, nothing is touched
					// and false is returned.
					return true;
				}
				return false;
			}
		};
		downTask.execute();
	}
	
	
	/**
	 * 清空书架：有下载的作品不删除，只把作品收藏状态改为0
	 */
	private void clearOpus2Shelf(){
		// Returns without doing anything when shelfpool is null or empty, so an empty shelf needs
		// no clearing.
		if (MSOPUSCache.shelfpool == null || MSOPUSCache.shelfpool.size() == 0)
			return;
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {
			
			ProgressDialog progressDialog = null;
			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(CollectActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在清空书架，请稍候...");
				progressDialog.show();
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				
				// The list is cleared only here, after the background work. That is why the
				// database loop in doInBackground still sees every collected work.
				allShelfOpus.clear();
				collectAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
			@Override
			protected Boolean doInBackground(String... params) {
				long cuntime = System.currentTimeMillis();
			if (MSOPUSCache.shelfpool != null && MSOPUSCache.shelfpool.size() > 0) {
					MSLog.d(LOGTAG, "shelfpool.size() = " + MSOPUSCache.shelfpool.size());
					// Logs each id in the pool before any removal.
					for (int i = 0; i < MSOPUSCache.shelfpool.size(); i++) {
						MSLog.d(LOGTAG, "id = " + MSOPUSCache.shelfpool.get(i));
					}
					for (int i = 0; i < MSOPUSCache.shelfpool.size(); i++) {
						int opusid = MSOPUSCache.shelfpool.get(i);
						// Integer.valueOf makes this remove by value rather than by index; the index
						// steps back so the next opus, now at this index, is not skipped.
						MSOPUSCache.shelfpool.remove(Integer.valueOf(opusid));
						i--;
						// Each cached content of the work is reset to status -1 with progress 0.0,
						// as in the batch delete.
						if (MSOPUSCache.isHasExtraOpusContlist(opusid)) {
							MSOpusContList msOpusContList = MSOPUSCache.getMSOpusContList(opusid);
							HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool = msOpusContList
									.getmMSOpusDetailSectionDataPool();
							for (int contid : msOpusContList.getmContsPool()) {
								MSContInfo msContInfo = mMSOpusDetailSectionDataPool.get(contid);
								if (msContInfo.getStatus() != -1) {
									msContInfo.setStatus(-1);
									msContInfo.setProgress(0.0d);
								}
							}
						}
					}
					MSOPUSCache.clearShelf();
					MSOperateManager.setAllInfos(allShelfOpus);
					// By this point the loop above has removed every id from shelfpool.
					MSOperateManager.http2server(2, MSOPUSCache.shelfpool, 1); // 用于收藏同步
					// Walks the still-full allShelfOpus. Works with no download are deleted from
					// the database; downloaded works keep their rows with the collect status set
					// to 0.
					for(int i=0; i < allShelfOpus.size(); i++) {
						OpusInfo opusInfo = allShelfOpus.get(i);
						if (mDbManager.getDownloadStatus(opusInfo.getOpus_id()) == 0) {
							// 0表示没有下载，该作品可以删除
							mDbManager.deleteComicCont4Opusid(opusInfo.getOpus_id());
							mDbManager.deleteOpus(opusInfo.getOpus_id());
							mDbManager.deleteOpusClassid(opusInfo.getOpus_id());
						}else {
							// 有下载，修改作品收藏状态为0
							mDbManager.updateCollectStatus(opusInfo.getOpus_id(), 0);
							MSLog.e(LOGTAG, "有下载，修改作品收藏状态");
						}
					}
					MSLog.e(LOGTAG, "清空书架 耗时 ---- ："+(System.currentTimeMillis()-cuntime));
					return true;
				}
				return false;
			}
		};
		downTask.execute();
	}
	/**
	 * If the last-read content is in the downloaded table, the player opens offline from the
	 * stored description and page, and the progress dialog is closed here. Otherwise
	 * GetComicThread starts the network path.
	 */
	private void readComic(OpusInfo opusInfo){
		if (mDbManager.isExistComicContInDownloaded(opusInfo.getLast_read_cid())) {
    		MSLog.d(LOGTAG, "该内容已下载");
        	MSContentDes mMSContentDes1 = mDbManager.createOneMSContentDes(opusInfo.getLast_read_cid());
        	List<ContentInfo> contentInfos2 = mDbManager.getAllContent(opusInfo.getOpus_id());
        	MSLog.d(LOGTAG,"contentInfos.size = "+contentInfos2.size());
			Intent intent = new Intent(CollectActivity.this, mglNewSimplePlayerActivity.class);
			intent.putExtra("class_id", opusInfo.getClass_id());
			intent.putExtra("content_des", mMSContentDes1);
			intent.putExtra("online_mode", false);
			intent.putExtra("cont_list", (Serializable) contentInfos2);
			// Passes the stored page number from the description, as text, as the start page.
			intent.putExtra("params", mMSContentDes1.getContentFromMap("contpageno")+"");
			intent.putExtra("isSavePage", true);
			startActivity(intent);
			cancelDialog();
        }else {
        	MSLog.d(LOGTAG, "该内容没有下载");
        	GetComicThread thread = new GetComicThread(this, opusInfo);
			thread.start();
		}
	}

    @Override
    public void onClick(View v) {
    	// Rebuilds a minimal OpusInfo from the last reading record and reads it. The button is
    	// only made visible while that record is non-null.
    	if (v == mContinueImg) {
	            showDialog();
				OpusInfo opusInfo = new OpusInfo();
				opusInfo.setOpus_id(historyLayerData.getOpusid());
				opusInfo.setOpus_name(historyLayerData.getOpusname());
				opusInfo.setCover_url(historyLayerData.getCover_url());
				opusInfo.setLast_read_cid(historyLayerData.getContid());
				opusInfo.setLast_read_cname(historyLayerData.getContname());
				readComic(opusInfo);
			
	    }else if (v == moreImg) {
			// The multi-select dialog opens only when there is at least one collected work;
			// otherwise a toast is shown.
			if (allShelfOpus != null && allShelfOpus.size() > 0)
			{
				setMenuMore();
			}else {
				MSNormalUtil.displayToast(this, "您还没有收藏作品...");
			}
		}else if (v == cancleCollect) {
		     
			simpleDoMore();
			
		}else if (v == collect_back) {
			
			finish();
			
		}
	}
    //多选取消
	private void simpleDoMore()
	{

		if (allShelfOpus!=null&&allShelfOpus.size()>0)
		{
			for (int i = 0; i < allShelfOpus.size(); i++)
			{
				allShelfOpus.get(i).setSelect(false);
				allShelfOpus.get(i).setClickCount(0);
			}
		}
		
		// selOpusInfos is a static field of CollectGridAdapter, so its contents are shared by
		// every adapter instance.
		CollectGridAdapter.selOpusInfos.clear();
		moreLayout.setVisibility(View.GONE);
		collectAdapter.setShowSelect(false);
		collectAdapter.notifyDataSetChanged();
		
	}
    
    @Override 
    protected void onDestroy() 
    {    
        // Drops the receiver registration made in onResume before the activity is destroyed.
        unregisterReceiver(mMSShelfReceiver);
        super.onDestroy();    
    } 
}

/*
 * Shows the subjects stored through DBManager as a two-column list, opens a tapped subject in
 * SubjectReplyActivity or TopicActivity, and offers a long-press menu to open it, remove it or
 * clear every stored subject. The list allShelfOpus is shared state: SubjectShelfAdapter reads it,
 * GridAdapter wraps that adapter, and every change to the list is followed by
 * notifyDataSetChanged. onResume reloads the list from the database and registers MSShelfReceiver,
 * which reloads the same list whenever a REFRESHACTION broadcast arrives, and onDestroy
 * unregisters that receiver. Database deletions run on a background thread, while the on-screen
 * list is changed at once on the main thread.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.SubjectShelfAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the Handler below is an anonymous inner subclass.
 */
@SuppressLint("HandlerLeak")
public class SubjectActivity extends Activity {

	private final String LOGTAG = "CollectSubjectFragment";
	private DBManager mDbManager;
	private List<SubjectInfo> allShelfOpus;
	
	private ListView mRecList;
	private TextView mRemindTxt;
	private SubjectShelfAdapter collectAdapter;
	private GridAdapter<BaseAdapter> adapter;
	
	private String requestInfo = null;
	private boolean is_night = false;
	private LinearLayout subject_layout,subject_back;
	/**
	 * One receiver instance serves the whole activity, so the object registered in onResume is the
	 * same one passed to unregisterReceiver in onDestroy.
	 */
	private MSShelfReceiver mMSShelfReceiver = new SubjectActivity.MSShelfReceiver();
	public static final String REFRESHACTION = "shelf.refresh.action.subject";
	private TextView subject_title_txt;
	private boolean isSubjectChart=false;
	private Intent intent;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_subjectfragment);
		JhManager.getInstance().jhPage(this, JhConstant.P6, JhConstant.HOME, null, null);
		intent = getIntent();
		// The flag defaults to false when the extra is absent. It decides both the title text and
		// which activity a tap opens.
		isSubjectChart=intent.getBooleanExtra("isSubjectChart", false);
		subject_title_txt = (TextView) findViewById(R.id.subject_title_txt); 
		if(isSubjectChart)subject_title_txt.setText("专题聊吧");
		mDbManager = new DBManager(this);
		allShelfOpus = new ArrayList<SubjectInfo>();
		mRemindTxt = (TextView) findViewById(R.id.collect_subjectfragment_remind);
		mRecList = (ListView) findViewById(R.id.collect_subjectfragment_list);
		subject_back = (LinearLayout) findViewById(R.id.subject_back);
		subject_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				finish();

			}
			
		});
		subject_layout = (LinearLayout) findViewById(R.id.subject_layout);
		mRecList.setSelected(false);
		mRecList.setFocusable(false);
		// Both adapters read the same allShelfOpus list, so clearing or refilling that list in
		// place (never reassigning it) is what keeps the grid in step.
		collectAdapter = new SubjectShelfAdapter(this, allShelfOpus);
		adapter = new GridAdapter<BaseAdapter>(this, collectAdapter);
		adapter.setNumColumns(2);
		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			public void onItemClick(int pos, int realPos) {
				// realPos indexes allShelfOpus, and the bound check ignores any position at or
				// past the list size.
				if(realPos<allShelfOpus.size()){
					MSLog.d(LOGTAG, "点击了："+allShelfOpus.get(realPos).getTitle());
					JhManager.getInstance().jhPage(SubjectActivity.this, "sp_" + allShelfOpus.get(realPos).getTitle(),JhConstant.T13, null, null);
					Intent intent;
					if(isSubjectChart){
						 intent = new Intent(SubjectActivity.this, 
								SubjectReplyActivity.class);
						 intent.putExtra("subjectInfo", allShelfOpus.get(realPos));
					}else{
						 intent = new Intent(SubjectActivity.this, 
								TopicActivity.class);
						intent.putExtra("data", allShelfOpus.get(realPos));
						intent.putExtra("from", 2);
					}
					startActivity(intent);
				}
			}
		});

		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			public void onLongItemClick(int pos, int realPos) {
				// The long-click path indexes the list directly, without the size check used for
				// taps.
				setMenu(allShelfOpus.get(realPos));
			}

		});

		mRecList.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		// The theme is re-read on every resume, so a night-mode change made elsewhere shows when
		// the user returns.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night,subject_layout);
		// The list is replaced only when the database returns at least one subject. When it
		// returns null or an empty list, allShelfOpus keeps whatever it already held.
		if(mDbManager.getAllSubject()!=null && mDbManager.getAllSubject().size()>0){
			if(allShelfOpus != null && allShelfOpus.size()>0)	{
				allShelfOpus.clear();	
			}
			allShelfOpus.addAll(mDbManager.getAllSubject());
		}
		if(allShelfOpus != null && allShelfOpus.size()>0){
			mRecList.setVisibility(View.VISIBLE);
			mRemindTxt.setVisibility(View.GONE);
			collectAdapter.notifyDataSetChanged();
		}else{
			mRecList.setVisibility(View.GONE);
			mRemindTxt.setVisibility(View.VISIBLE);
			mRemindTxt.setText("您还没有收藏哦~！");
		}
	    // Registration happens on each resume. The receiver is released only in onDestroy.
	    IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESHACTION);
		registerReceiver(mMSShelfReceiver, filter);
		super.onResume();
	}

	private void setMenu(final SubjectInfo subjectInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(subjectInfo.getTitle()); 
		// The item order sets the index passed as "which" below: 0 opens the subject, 1 removes
		// it, 2 clears everything.
		String[] items = {"进入专题","取消收藏" ,"清空收藏"};
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(this,R.layout.hearselect_item,items);        
		
		builder.setAdapter(aAdapter, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which) {
				// Sync time is the current time plus the cached delta. An existing row for the
				// user is updated. Otherwise the table is cleared before insert, which leaves a
				// single row. The subject and its opus rows are then deleted only if they exist.
				case 1:
					new Thread(new Runnable() {
						public void run() {
						   // record the change time used for syncing
						   long time = System.currentTimeMillis()+CommonCache.getDeltaTime();
						   if(mDbManager.isExistSyncTime(MSNetCache.getUser_id())){
							   mDbManager.updateSyncSubjectTime(time, MSNetCache.getUser_id());
						   }else{
							   mDbManager.clearSyncTime();
							   mDbManager.insertSyncSubjectTime(time, MSNetCache.getUser_id());
						   }
						   
							
						   if(mDbManager.isExistSubject(subjectInfo.getSubject_id())){
							   mDbManager.deleteSubject(subjectInfo.getSubject_id());//删除
							}
							if(mDbManager.isExistSubjectOpus(subjectInfo.getSubject_id())){
							   mDbManager.deleteSubjectOpus(subjectInfo.getSubject_id());//删除作品
							}
						}
						
				    }).start();
					// The UI removal runs right away without waiting for the thread.
					// remove(Object) drops the first element that equals subjectInfo.
					allShelfOpus.remove(subjectInfo);
					collectAdapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					break;
				// Unlike a plain tap, this entry always opens TopicActivity, whatever
				// isSubjectChart is.
				case 0:
					Intent intent = new Intent(SubjectActivity.this, TopicActivity.class);
					intent.putExtra("data", subjectInfo);
					intent.putExtra("from", 2);
					startActivity(intent);
					break;
				case 2:
					
					// A second dialog asks for confirmation, and clearing happens only on the
					// positive button.
					AlertDialog.Builder ab = new AlertDialog.Builder(SubjectActivity.this);
					ab.setMessage("清空后将不可恢复。确定要清空所有收藏吗？");
					ab.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								
									new Thread(new Runnable() {
										public void run() {
											   // The sync time is stamped the same way as for a
											   // single removal, and then both subject tables are
											   // emptied.
											   long time = System.currentTimeMillis()+CommonCache.getDeltaTime();
											   if(mDbManager.isExistSyncTime(MSNetCache.getUser_id())){
												   mDbManager.updateSyncSubjectTime(time, MSNetCache.getUser_id());
											   }else{
												   mDbManager.clearSyncTime();
												   mDbManager.insertSyncSubjectTime(time, MSNetCache.getUser_id());
											   }
											   
											mDbManager.clearSubject();
											mDbManager.clearSubjectOpus();
										}
								    }).start();
									allShelfOpus.clear();
									collectAdapter.notifyDataSetChanged();
									adapter.notifyDataSetChanged();
								
								}
							});

					ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					ab.show();
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	ProgressDialog progressDialog = null;
	/**
	 * Message code 2 only dismisses the progress dialog. Code 3 first shows requestInfo as a
	 * toast, then dismisses it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				cancelDialog();
				break;

				
			case 3:
				MSNormalUtil.displayToast(SubjectActivity.this, requestInfo);
				cancelDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each call replaces the progressDialog reference, so cancelDialog only reaches the most
	 * recently shown dialog.
	 */
	private void showDialog() {
		progressDialog = new ProgressDialog(SubjectActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.D_is_processing));
		progressDialog.show();
	}

	/**
	 * The field is cleared after cancel, so repeated calls do nothing.
	 */
	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	/**
	 * As a non-static inner class, the receiver reads and writes the activity's list and views
	 * directly. Because it is registered without a Handler, onReceive runs on the main thread.
	 */
	public class MSShelfReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (REFRESHACTION.equals(action)) {
				// The if guards only the clear. addAll always runs, so getAllSubject must return a
				// non-null list here.
				if(allShelfOpus != null && allShelfOpus.size()>0)
				allShelfOpus.clear();
				allShelfOpus.addAll(mDbManager.getAllSubject());
				collectAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				if (allShelfOpus != null && allShelfOpus.size() > 0) {
					mRecList.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
				} else {
					mRecList.setVisibility(View.GONE);
					mRemindTxt.setVisibility(View.VISIBLE);
					mRemindTxt.setText("您还没有收藏哦~！");
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// This undoes the registration made in onResume.
		unregisterReceiver(mMSShelfReceiver);
		super.onDestroy();
	}
	
}

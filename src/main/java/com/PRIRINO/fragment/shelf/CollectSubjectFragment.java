/*
 * Shows the user's saved subjects as a two-column grid that is reloaded from the local database on
 * every resume. The ListView gets a GridAdapter wrapping a SubjectShelfAdapter, and both are built
 * over the allShelfOpus list, so each change to that list is followed by notifyDataSetChanged. A
 * tap opens TopicActivity for the subject. A long press opens a menu to open it, remove it, or
 * clear all saved subjects; each change writes a sync time and the deletion on a background thread
 * and starts a SubjectRsyncThread with this fragment's handler. While the fragment is resumed,
 * MSShelfReceiver reloads the list whenever a REFRESHACTION broadcast arrives.
 */
package com.PRIRINO.fragment.shelf;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.SubjectShelfAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.SubjectRsyncThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.TopicActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because of the Context constructor; when the platform recreates the
 * fragment through the no-argument constructor, mContext comes only from onAttach.
 */
@SuppressLint("ValidFragment")
public class CollectSubjectFragment extends MSBaseFragment implements
		View.OnClickListener {

	private final String LOGTAG="CollectSubjectFragment";
	/**
	 * Broadcast action that makes MSShelfReceiver reload the list; it is only received between
	 * onResume and onPause.
	 */
	public static final String REFRESHACTION="shelf.refresh.action.subject";
	
	private TextView mRemindTxt;
	private ListView mRecList;
	
	private GridAdapter<BaseAdapter> adapter;
	
	private SubjectShelfAdapter collectAdapter;
	
	private Context mContext;
	
	private DBManager mDbManager;
	
	/**
	 * Created once per view in onCreateView and afterwards only cleared and refilled in place, so
	 * the list handed to SubjectShelfAdapter stays the one being filled.
	 */
	private List<SubjectInfo> allShelfOpus;
	
	/**
	 * Text that the handler shows as a toast for message 3.
	 */
	private String requestInfo = null;
	private MSShelfReceiver mMSShelfReceiver=new MSShelfReceiver();
	
    /**
     * Set by showDialog, then cancelled and set back to null by cancelDialog.
     */
    ProgressDialog progressDialog = null;
	
	public CollectSubjectFragment(){
		
	}
	
	/**
	 * Context given here is replaced by the host activity in onAttach.
	 */
	public CollectSubjectFragment(Context context) {
		mContext=context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onClick(View v) {


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		MSLog.v(LOGTAG, "--onCreateView--");
		View ContextView = inflater.inflate(R.layout.collect_subjectfragment,
				container,false);
		
		/*****************数据库处理****************************/
		mDbManager=new DBManager(mContext);
		/*****************初始化适配器****************************/
		allShelfOpus=new ArrayList<SubjectInfo>();
		/*****************界面控件初始化****************************/
		mRemindTxt=(TextView)ContextView.findViewById(R.id.collect_subjectfragment_remind);
		mRecList=(ListView)ContextView.findViewById(R.id.collect_subjectfragment_list);
		
		mRecList.setSelected(false);
		mRecList.setFocusable(false);
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView after an adapter has been set.
		View view = LayoutInflater.from(mContext).inflate(R.layout.footerview, null);
		mRecList.addFooterView(view);
		
		collectAdapter=new SubjectShelfAdapter(mContext, allShelfOpus);
		adapter = new GridAdapter<BaseAdapter>(mContext, collectAdapter);
		// GridAdapter lays collectAdapter's items out two per row; its callbacks report realPos,
		// and only realPos is used to index allShelfOpus.
		adapter.setNumColumns(2);
		
		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			
			@Override
			public void onItemClick(int pos, int realPos) {
				// Any realPos that has no subject behind it is ignored instead of throwing
				// IndexOutOfBoundsException.
				if (realPos<allShelfOpus.size()) {
					MSLog.d(LOGTAG, "\u70b9\u51fb\u4e86\uff1a"+allShelfOpus.get(realPos).getTitle());
					Intent intent=new Intent(mContext,TopicActivity.class);
					intent.putExtra("data",(Serializable)allShelfOpus.get(realPos));
					// The "from" value 2 is also sent by menu option 0, so TopicActivity sees both
					// launches from this screen alike.
					intent.putExtra("from", 2);
					startActivity(intent);
				}
			}
		});
		
		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			
			@Override
			public void onLongItemClick(int pos, int realPos) {
				if (realPos<allShelfOpus.size()) {
					setMenu(allShelfOpus.get(realPos));
				}
			}
		});
		mRecList.setAdapter(adapter);
		
		
		return ContextView;
	}
	
	@Override
	public void onResume() {
		MSLog.d(LOGTAG, "--onResume--");
		
		// Clearing and reloading on each resume picks up subjects saved or removed on other
		// screens while this one was hidden.
		if (allShelfOpus != null && allShelfOpus.size() > 0) {
			allShelfOpus.clear();
		}
		if (mDbManager.getAllSubject() != null && mDbManager.getAllSubject().size() > 0) {
			allShelfOpus.addAll(mDbManager.getAllSubject());
		}
		// Exactly one of the grid and the reminder text is visible; an empty database shows the
		// reminder.
		if (allShelfOpus != null && allShelfOpus.size() > 0) {
			mRecList.setVisibility(View.VISIBLE);
			mRemindTxt.setVisibility(View.GONE);
			collectAdapter.notifyDataSetChanged();
		} else {
			mRecList.setVisibility(View.GONE);
			mRemindTxt.setVisibility(View.VISIBLE);
			mRemindTxt.setText("\u60a8\u8fd8\u6ca1\u6709\u6536\u85cf\u54e6~\uff01");
		}
		
        IntentFilter filter=new IntentFilter();
        filter.addAction(CollectSubjectFragment.REFRESHACTION);
        // Registered on every resume and unregistered in onPause, so the two calls stay paired on
        // the same mContext.
        mContext.registerReceiver(mMSShelfReceiver, filter);
        
        super.onResume();
	}

	@Override
	public void onPause() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on onResume having run first.
		mContext.unregisterReceiver(mMSShelfReceiver);
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MSLog.v(LOGTAG, "--onAttach--");
		// Fragments built with the no-argument constructor get their context only here, before
		// onCreateView uses it for DBManager and inflation.
		mContext=activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		MSLog.v(LOGTAG, "--setUserVisibleHint--");
		
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 收藏图片专题设置菜单
	 * @param subjectInfo
	 */
	private void setMenu(final SubjectInfo subjectInfo) {
		// The dialog is titled with the subject, and the index passed to the click listener
		// follows the order of the items array.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(subjectInfo.getTitle());

		// Item order must match the switch below: 0 opens the subject, 1 removes it, 2 asks before
		// clearing everything.
		String[] items = new String[] { "\u8fdb\u5165\u4e13\u9898", "\u53d6\u6d88\u6536\u85cf", "\u6e05\u7a7a\u6536\u85cf" };
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(mContext,
				R.layout.hearselect_item, items);
		builder.setAdapter(aAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 进入专题
					Intent intent=new Intent(mContext,TopicActivity.class);
					intent.putExtra("data",subjectInfo);
					intent.putExtra("from", 2);
					mContext.startActivity(intent);
					break;
				case 1:// 取消收藏
					//将时间记录在数据库中
					new Thread(new Runnable()
				{
						@Override
						public void run()
						{
							// The sync time is the local clock shifted by CommonCache's delta; if
							// the user has no sync row yet, existing sync times are cleared before
							// this user's row is inserted.
							long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
							if (mDbManager.isExistSyncTime(MSNetCache.getUser_id()))
							{
								mDbManager.updateSyncSubjectTime(time, MSNetCache.getUser_id());
							}
							else
							{
								mDbManager.clearSyncTime();
								mDbManager.insertSyncSubjectTime(time, MSNetCache.getUser_id());	
							}
							if (mDbManager.isExistSubjectOpus(subjectInfo.getSubject_id()))
							{
								mDbManager.deleteSubjectOpus(subjectInfo.getSubject_id());	
							}
						}
				}).start();
					// The list entry is removed at once on the UI thread, without waiting for the
					// database thread to finish.
					allShelfOpus.remove(subjectInfo);
					collectAdapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					
					// Started straight after the database thread, with no wait between the two.
					new SubjectRsyncThread(mContext,handler).start();
					break;
				case 2:// 清空收藏
					AlertDialog.Builder ab=new AlertDialog.Builder(mContext);
					ab.setMessage("\u6e05\u7a7a\u540e\u5c06\u4e0d\u53ef\u6062\u590d\u3002\u786e\u5b9a\u8981\u6e05\u7a7a\u6240\u6709\u6536\u85cf\u5417\uff1f");
					ab.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									long time=System.currentTimeMillis()+CommonCache.getDeltaTime();
									if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
										mDbManager.updateSyncSubjectTime(time,
												MSNetCache.getUser_id());
									} else {
										mDbManager.clearSyncTime();
										mDbManager.insertSyncSubjectTime(time,
												MSNetCache.getUser_id());
									}
									// Both the subject table and the subject opus table are
									// emptied after the sync time is written.
									mDbManager.clearSubject();
									mDbManager.clearSubjectOpus();
								}
							}).start();
							new SubjectRsyncThread(mContext,handler).start();
							// The grid is emptied at once, but the reminder text only appears
							// after the next resume or refresh broadcast.
							allShelfOpus.clear();
							collectAdapter.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
						}
					});
					ab.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ab.show();
					break;
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Non-static inner receiver that reads and writes this fragment's list, adapters and views.
	 */
	public class MSShelfReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action=intent.getAction();
			
			if (CollectSubjectFragment.REFRESHACTION.equals(action))
			{
				if (allShelfOpus!=null&&allShelfOpus.size()>0)
				{
					allShelfOpus.clear();
				}
				// Reloads the same way as onResume, then notifies both adapters and toggles the
				// grid and the reminder text.
				allShelfOpus.addAll(mDbManager.getAllSubject());
				collectAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();

				
				if (allShelfOpus != null && allShelfOpus.size() > 0)
				{
					mRecList.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
				}
				else
				{
					mRecList.setVisibility(View.GONE);
					mRemindTxt.setVisibility(View.VISIBLE);
					mRemindTxt.setText("\u60a8\u8fd8\u6ca1\u6709\u6536\u85cf\u54e6~\uff01");

				}
			}
		}
	}
	
	/**
	 * Each call creates a new spinner dialog and replaces the previous reference.
	 */
	private void showDialog() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getString(R.string.D_is_processing));
		progressDialog.show();
	}
	
	/**
	 * Nulling the field makes later calls no-ops until showDialog runs again.
	 */
	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there. Message 2 only closes the progress dialog, message 3 also shows
	 * requestInfo, and any other value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				cancelDialog();
				break;
			case 3:
				MSNormalUtil.displayToast(mContext, requestInfo);
				cancelDialog();
				break;
			}
		}
	};
}

/*
 * Shows a paged list of recommended apps and keeps each row's download progress and status
 * current. onCreate builds the list with a loading footer and starts the first fetch. Each fetch
 * sends a begin offset, parses the reply and hands the page to the main-thread handler, which
 * appends it, advances begin and lays stored database progress and status over the rows. When
 * scrolling stops at the bottom, the next fetch starts if the server total exceeds the rows held.
 * Between onResume and onPause a broadcast receiver applies download updates to rows whose advert
 * id matches.
 */
package com.solnonia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameDownloadInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SoftWareListProtocol;
import com.PRIRINO.adapter.SoftWareListAdapter;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Description:应用列表
 */

public class SoftWareListActivity extends MSBaseActivity {
	
	/**
	 * gameInfos is scratch space for the page just parsed; allGameInfos is the list the adapter is
	 * built on and only grows as pages arrive.
	 */
	private List<GameInfo> gameInfos,allGameInfos;
	/**
	 * begin is the offset sent with the next request and equals the number of rows held; total is
	 * the server's count of all items, taken from the latest ok reply.
	 */
	private int begin = 0, total;
	/**
	 * True while no paging fetch is in flight; the scroll listener sets it false before starting
	 * one, and only message 1 sets it true again.
	 */
	private boolean isFinish = true;
	private SoftWareListAdapter softWareListAdapter;
	private ListView mListView;
	private LinearLayout loadingMore,loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;
    private String LOGTAG = SoftWareListActivity.class.getSimpleName();
	
	private DownloadingReceiver mReceiver = null;
	/**
	 * Action that makes the receiver only redraw the list from the current row values.
	 */
	public static final String REFRESH_ACTION_DOWNLOAD = "refresh.action.download";
	public static final String DELETE_CONT = "action.delete.cont";
	private DBManager msdbManager = null;
	
	
	/**
	 * Matches each download event to rows by comparing the event id with every row's advert id, so
	 * all rows sharing that id are updated.
	 */
	public class DownloadingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MSLog.d(LOGTAG, "--DownloadingReceiver--");
            if ("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS".equals(action)) {
            	 MSLog.d(LOGTAG, "--1--");
                int contentId = intent.getIntExtra("id", -1); 
                // A missing id defaults to -1, and ids of zero or below are dropped without a
                // redraw.
                if (contentId <= 0){
                	MSLog.d(LOGTAG, "--2--");
                	return;
                }else{
                	MSLog.d(LOGTAG, "--3--");
                	// Progress and status default to -1 when absent, so either can arrive alone;
                	// an event carrying only a status leaves progress untouched.
                	double progress = intent.getDoubleExtra("progress", -1);
                    if (progress >= 0) {
                    	MSLog.d(LOGTAG, "progress == "+progress);
                        for (int i = 0; i < allGameInfos.size(); i++) {
                            GameInfo contInfo = allGameInfos.get(i);
                            if (contInfo.getAdvert_id() == contentId) {
                                contInfo.setProgress(progress);
                            }
                        }
                    }
                    int status = intent.getIntExtra("status", -1); 
                    if (status > -1) {
                        for (int i = 0; i < allGameInfos.size(); i++) {
                            GameInfo contInfo = allGameInfos.get(i);
                            if (contInfo.getAdvert_id() == contentId) {
                                contInfo.setStatus(status);
                            }
                        }
                    }
                    // Redraws once after both fields are applied, even when no row matched.
                    softWareListAdapter.notifyDataSetChanged();
                }
            	
            }else if ("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS".equals(action)) {
            	 MSLog.d(LOGTAG, "--4--");
                synchronized (this) {
                    //刷新列表
                	int[] contentids = intent.getIntArrayExtra("ids");
                    double[] progresses = intent.getDoubleArrayExtra("progresses");
                    if (contentids == null || progresses == null) return;
                    for (int i = 0; i < progresses.length; i++) {
                    	MSLog.d(LOGTAG, "progress-- "+i+"---"+progresses[i]);
					}
                    for (int i = 0; i < contentids.length; i++) {
                    	MSLog.d(LOGTAG, "contentids-- "+i+"---"+contentids[i]);
					}

                    if (contentids == null || contentids.length <= 0) return;
                    // Ids and progresses are paired by index up to the shorter array; with ids [5,
                    // 7, 9] and two progresses, rows with id 9 are left unchanged.
                    for (int i = 0; i < progresses.length && i < contentids.length; i++) {
                        for (int j = 0; j < allGameInfos.size(); j++) {
                            GameInfo contInfo = allGameInfos.get(j);
                            if (contInfo.getAdvert_id() == contentids[i]) {
                                contInfo.setProgress(progresses[i]);
                                MSLog.e(LOGTAG, "update progress--"+i+"--"+contInfo.getProgress());
                            }
                        }
                    }
                    softWareListAdapter.notifyDataSetChanged();
                }
            }else if(REFRESH_ACTION_DOWNLOAD.equals(action)){
            	 MSLog.d(LOGTAG, "--5--");
            	softWareListAdapter.notifyDataSetChanged();
            }else if(DELETE_CONT.equals(action)){
            	 MSLog.d(LOGTAG, "--6--");
                int contentid = intent.getIntExtra("opusid", -1);
                int resid = intent.getIntExtra("contid", -1);
            }
        }
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the activity to the shared close list; onDestroy removes it again.
		CloseActivity.add(this);
		setContentView(R.layout.softwarelist);
		MSLog.d(LOGTAG, "软件推荐页");
		// The database supplies the saved progress and status that message 1 lays over the rows.
		msdbManager=new DBManager(this);

		// Created once here, but registered only while resumed; see onResume and onPause.
		mReceiver = new DownloadingReceiver();
		
		gameInfos = new ArrayList<GameInfo>();
		allGameInfos = new ArrayList<GameInfo>();
		
		mListView = (ListView) findViewById(R.id.software_list);
		
	    // The footer carries the loading-more and load-failed rows that the scroll listener shows
	    // and hides.
	    View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter,null);
		loadingMore = (LinearLayout)footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout)footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar)footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView)footer.findViewById(R.id.moreText);
		mListView.addFooterView(footer);
		
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.e(LOGTAG, "scrollState = " + scrollState);
				// Paging is checked only when scrolling stops, and only when the last visible
				// position is the final item the view counts, which is the footer.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					MSLog.e(LOGTAG, "SCROLL_STATE_IDLE");
					// 当滚动到底部时
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// This compares the server total with the number of items already shown.
						// With total 25 and begin 20 another page is fetched; with begin 25 the
						// no-more text is shown instead.
						if (total > begin) {
							MSLog.e(LOGTAG, "1");
							// Without a network connection the failure row replaces the loading
							// row and no fetch starts.
							if (MSNetUtil.CheckNet(SoftWareListActivity.this)) {
								MSLog.e(LOGTAG, "isFinish = " + isFinish);
								// A fetch already in flight hides the loading row instead of
								// starting a second request with the same begin.
								if (isFinish) {
									MSLog.e(LOGTAG, "3");
									isFinish = false;
									new GetSoftWareListThread(SoftWareListActivity.this).start();
									loadingMore.setVisibility(View.VISIBLE);
								} else {
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);
							} else {
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}

						} else {
							// With all items loaded, the footer stays visible but shows only the
							// no-more text, with the spinner hidden.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			}
		});
		
		// The adapter is built on allGameInfos, the list the handler appends to before each
		// notifyDataSetChanged.
		softWareListAdapter = new SoftWareListAdapter(this, allGameInfos);
		mListView.setAdapter(softWareListAdapter);
		
		// The first fetch runs with begin 0 and leaves isFinish true; total stays 0 until its
		// reply, so a scroll to the bottom before then shows the no-more text.
		new GetSoftWareListThread(this).start();
	}

	@Override
	public void onClick(View v) {
		// Only the back control is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.software_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	 /**
	  * Created during construction, so its messages run on the main thread; list changes and
	  * toasts happen there.
	  */
	 private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	switch (msg.what) {
	        	case 1:
	        		isFinish = true;
	        		// msg.obj holds a copy of one page made on the request thread; it is appended here
	        		// on the main thread so the adapter's list changes only on the UI thread.
	        		allGameInfos.addAll((List<GameInfo>) msg.obj);
					// begin becomes the row count, for example 10 after a first page of 10 and 20
					// after a second page, and the next request sends that value.
					begin = allGameInfos.size();
					// Every row, not only the new page, is refreshed from the database, so stored
					// progress and status replace values set by broadcasts; rows with no stored
					// record keep their values.
					for (int i = 0; i < allGameInfos.size(); i++) {
						GameDownloadInfo downloadInfo=msdbManager.getGameInfo(allGameInfos.get(i).getAdvert_id());
						if(downloadInfo!=null){
							allGameInfos.get(i).setProgress(downloadInfo.getProgress());
							allGameInfos.get(i).setStatus(downloadInfo.getStatus());
						}
					}
	        		softWareListAdapter.notifyDataSetChanged();
	        		break;
	        	// Posted when the server reports a total of zero; isFinish is not set back here.
	        	case 2:
	        		MSNormalUtil.displayToast(getApplicationContext(), "暂无推荐！");
	        		break;
	        	}
	        }
	};
	
	//获取软件推荐列表
	private class GetSoftWareListThread extends BaseNetworkRequesThread {

		/**
		 * Requests one page from the list endpoint on its own thread, started with start().
		 */
		public GetSoftWareListThread(Context mContext) {
			super(mContext, "/getAdvertSoftWareList");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// begin is read when the parameters are built, so it must already equal the row count
			// when the fetch starts.
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
		}

		@Override
		public void handleResult(String result) throws JSONException {
			SoftWareListProtocol softWareListProtocol = new SoftWareListProtocol(result);
			softWareListProtocol.parse();
			List<GameInfo> opusInfoList = softWareListProtocol.getSoftList();
			MSLog.e(LOGTAG, "请求应用推荐列表："+result);
			if (result != null) {
				// Only an ok status updates total and posts a message; any other status leaves the
				// list, total and isFinish as they were.
				if ("ok".equals(softWareListProtocol.getStatus())) {
					total = softWareListProtocol.getTotal();
					gameInfos.clear();
					// The server total, not the size of the page, decides between appending rows
					// and showing the empty-list toast.
					if (total > 0) {
						gameInfos.addAll(opusInfoList);
						handler.obtainMessage(1, new ArrayList<GameInfo>(gameInfos)).sendToTarget();
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				MSLog.d(LOGTAG, "请求应用推荐列表：gameInfos.size = " + gameInfos.size());
			}

		}
	}
	
	@Override
	public void onResume() {
		MSLog.e(LOGTAG, "onResume");
		// The filter names all four actions the receiver handles; this registration is paired with
		// the unregister call in onPause.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(REFRESH_ACTION_DOWNLOAD);
		mIntentFilter.addAction(DELETE_CONT);
		mIntentFilter.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
		mIntentFilter.addAction("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS");
		
		registerReceiver(mReceiver, mIntentFilter);
		// Redraws the rows from their in-memory values, since broadcasts sent while paused were
		// not received.
		softWareListAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Undoes the registration made in onResume, so each resume registers the receiver afresh.
		unregisterReceiver(mReceiver);
		super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		MSLog.e(LOGTAG, "onNewIntent");
		// Stores the new intent so later getIntent calls return it; the list itself is not
		// reloaded.
		setIntent(intent);
		super.onNewIntent(intent);
	}
}

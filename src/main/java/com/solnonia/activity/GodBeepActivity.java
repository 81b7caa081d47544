/*
 * Shows a paged list of subjects from the server in a two-column grid, loads the next page when
 * the list is scrolled to its footer, and shows a refresh panel when there is no network or the
 * first load fails. GetSubjectThread waits for the API base URL and requests one page from offset
 * begin. It fills subjectInfos and total, then posts message 1 or 2 to handler. On the UI thread
 * the handler appends the page to AllSubjectInfos, moves begin forward, re-sorts saved subjects to
 * the front and refreshes the adapter. The scroll listener starts a new page only while isFinish
 * is true, and the handler sets it back on success and on failure.
 */
package com.solnonia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SearchSubjectProtocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.TopicGridAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GodBeepActivity extends MSBaseActivity{
	
	private Context mContext;
	
	private LinearLayout loadingMore; 
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	
	private TextView moreText;
	private LinearLayout refrashlayout;// 刷新View容器
	private ListView mTopicGrid;
	private TextView refrashtxt;// 刷新TextView
	private ProgressBar progressbar;// 刷新进度ProgressBar
	private Button refrashbtn;// 刷新按钮
	
	private TextView progressbareTextView;
	private TopicGridAdapter mTopicAdapter;
	private String LOGTAG = "SubjectFragment";
	List<String> hotClass;
	private List<SubjectInfo> subjectInfos;
	private List<SubjectInfo> AllSubjectInfos;

	private int begin = 0;// 请求搜索页专题的开始
	private int type;// 搜索页的类型
	private int total;
	private boolean isRequest;
	private boolean isFinish = true;// 是否完成加载

	private MSXNet net;// 网络请求类
	private LinearLayout back;
	private LinearLayout godbeep_layout;

	private DBManager mDBmanager;
	
	private boolean is_night = false;// 白天或黑夜
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_godbeep);
		mContext = this;
		mDBmanager = new DBManager(mContext);
		View footer = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		
		// subList is a view backed by HOT_TYPE that skips its first entry.
		hotClass = MSActivityConstant.HOT_TYPE.subList(1, MSActivityConstant.HOT_TYPE.size());
		subjectInfos = new ArrayList<SubjectInfo>();
		AllSubjectInfos = new ArrayList<SubjectInfo>();
		
		mTopicGrid = (ListView) findViewById(R.id.godbeep_topicgrid);
		// The footer holds both the loading-more row and the load-failed row, and the scroll check
		// below treats it as the last list position.
		mTopicGrid.addFooterView(footer);
		mTopicGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the footer visible; getCount includes the
				// footer, so with 10 items the count is 11 and the last position is 10.
				MSLog.d(LOGTAG, "scrollState == "+scrollState);
//				设置无滚动，并且加载底部到最底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
//					当前页小于总页的时候
					if (total > begin) {
//					判断有无网络
						if(MSNetUtil.CheckNet(mContext)){
							// Setting isFinish to false before the thread starts stops a second
							// scroll from starting another request for the same begin.
							if(isFinish){
//								当前页小于总页的时候，进行分页加载
								isFinish = false;
								new GetSubjectThread().start();
								loadingMore.setVisibility(View.VISIBLE);
							}else {
								loadingMore.setVisibility(View.GONE);
							}
							loadingFail.setVisibility(View.GONE);
									
						}else {
							loadingFail.setVisibility(View.VISIBLE);
							loadingMore.setVisibility(View.GONE);	
						}
						
					}else {
						// When total is not greater than begin (for example total 20, begin 20),
						// the footer stays visible with the spinner hidden and the no-more text.
						loadingMore.setVisibility(View.VISIBLE);
						moreProgressbar.setVisibility(View.GONE);
						moreText.setText(getString(R.string.load_noMore));
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// The adapter is built on the AllSubjectInfos list itself, so that list is changed in
		// place and never replaced, and notifyDataSetChanged is enough to redraw.
		mTopicAdapter = new TopicGridAdapter(mContext, AllSubjectInfos, type); 
		// GridAdapter wraps the item adapter so the ListView shows items two per row.
		GridAdapter<BaseAdapter> adapter = new GridAdapter<BaseAdapter>(mContext, mTopicAdapter);
	    adapter.setNumColumns(2);
		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener(){
			@Override
			public void onItemClick(int pos, int realPos) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The event key carries the real position, so a click at realPos 3 is recorded as
				// "click3".
				map.put("click"+realPos, "点击");
				MobclickAgent.onEvent(mContext, "subject", map);
			}
		});
		
		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener(){
			@Override
			public void onLongItemClick(int pos, int realPos) {				
			}
		});
		
		
		mTopicGrid.setAdapter(adapter);
//		无网状态
		refrashlayout = (LinearLayout) findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) findViewById(R.id.refrashtxt);
		refrashbtn = (Button) findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first means the next successful page is appended to an empty list.
				AllSubjectInfos.clear();
				if (MSNetUtil.CheckNet(mContext)) {
					// Without a base URL, Get1NetStartThread is started with this activity's
					// handler, whose case 99 starts the subject fetch.
					if (MSNetCache.getApi_base_url() != null) {
						new GetSubjectThread().start();
					} else {
						new Get1NetStartThread(mContext, handler).start();
					}
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					// progressbar is assigned further down in onCreate; that is fine because the
					// click can only happen after onCreate has finished.
					progressbar.setVisibility(View.VISIBLE);
					progressbareTextView.setVisibility(View.VISIBLE);
					mTopicGrid.setVisibility(View.GONE);
				} else {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressbareTextView.setVisibility(View.GONE);
					mTopicGrid.setVisibility(View.GONE);
				}
			}
		});
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		
		progressbareTextView = (TextView) findViewById(R.id.progressbar_text);
		// The first screen shows the spinner panel and hides the grid until the handler gets the
		// first page.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressbareTextView.setVisibility(View.VISIBLE);
		mTopicGrid.setVisibility(View.GONE);
		back = (LinearLayout) F$(R.id.godbeep_back);
		back.setOnClickListener(this);
		
		
		godbeep_layout = (LinearLayout) F$(R.id.godbeep_layout);
		
		// A type of 1 reports the HD page; any other value reports the ZT page.
		if(type == 1){
			JhManager.getInstance().jhPage(this, JhConstant.HD, JhConstant.HOME, null, null);
		}else {
			JhManager.getInstance().jhPage(this, JhConstant.ZT, JhConstant.HOME, null, null);
		}
		
		MobclickAgent.onEvent(mContext, "SubjectFragment", "enter");
		
		// Only the handler sets isRequest, so this runs the initial load unless a page was already
		// received.
		if(!isRequest){
			if (MSNetUtil.CheckNet(mContext)) {
				new GetSubjectThread().start();
			} else {
				refrashlayout.setVisibility(View.VISIBLE);
				refrashtxt.setVisibility(View.VISIBLE);
				refrashbtn.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				progressbareTextView.setVisibility(View.GONE);
				mTopicGrid.setVisibility(View.GONE);
			}
		}
		
		
	}
	
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. what 1 means a page was
	 * parsed, 2 means the request failed, and 99 starts a fetch.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isRequest = true;
				// subjectInfos is filled by the worker thread just before it posts message 1, and
				// it is copied here onto the UI-side list.
				AllSubjectInfos.addAll(subjectInfos);
				isFinish = true;
				// begin becomes the number of items loaded, for example 20 after a first page of
				// 20, and that is the offset of the next request. Sorting changes only the order,
				// not the size.
				begin = AllSubjectInfos.size();
				sortAllSubjectInfos();
				mTopicAdapter.notifyDataSetChanged();
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				progressbareTextView.setVisibility(View.GONE);
				mTopicGrid.setVisibility(View.VISIBLE);
				break;
			case 2:
				isFinish = true;
				// A failure with nothing loaded brings back the full refresh panel. A failure on a
				// later page only shows the footer's failure row.
				if (AllSubjectInfos.isEmpty()) {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressbareTextView.setVisibility(View.GONE);
					mTopicGrid.setVisibility(View.GONE);
				} else {
					loadingMore.setVisibility(View.GONE);
					loadingFail.setVisibility(View.VISIBLE);
				}
				break;
			case 99:
				new GetSubjectThread().start();
				break;
			}
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sorting again on resume puts subjects saved elsewhere in front. The null check covers a
		// resume before the adapter exists.
		if(mTopicAdapter != null){
			sortAllSubjectInfos();
			mTopicAdapter.notifyDataSetChanged();
		}
		is_night = CommonCache.isNight();//白天或黑夜
		MSNormalUtil.themeModel(this, is_night, godbeep_layout);
	}
	
	/**
	 * 重新排序AllSubjectInfos，收藏的专题排在前面
	 */
	private void sortAllSubjectInfos() {
		// Moves every loaded subject whose id matches a saved one to the front, and keeps the
		// relative order inside both groups. For [A,B,C] with C and A saved the result is [A,C,B]
		// with a favor count of 2. With no saved subjects, the list and the favor count are left
		// as they are.
		final ArrayList<SubjectInfo> savedSubjects = mDBmanager.getAllSubject();
		ArrayList<SubjectInfo> sortedSubjects = new ArrayList<SubjectInfo>();
		if(savedSubjects != null && savedSubjects.size()>0){
			for (int i = 0; i < AllSubjectInfos.size(); i++) {
				SubjectInfo si = AllSubjectInfos.get(i);
				for (int j = 0; j < savedSubjects.size(); j++) {
					if (si.getSubject_id() == savedSubjects.get(j).getSubject_id()) {
						sortedSubjects.add(si);
						AllSubjectInfos.remove(si);
						// remove shifts the later items left, so i is stepped back to avoid
						// skipping the item that moved into this slot.
						i--;
						break;
					}
				}
			}
			int favorNum = sortedSubjects.size();
			sortedSubjects.addAll(AllSubjectInfos);
			AllSubjectInfos.clear();
			AllSubjectInfos.addAll(sortedSubjects);
			// This passes how many saved subjects were found in the loaded list.
			mTopicAdapter.setFavorNum(favorNum);
		}
	}
	


	/**
	 * Polls once a second until the base URL is known, makes one round of requests, and then ends.
	 * If the URL never appears, it keeps polling.
	 */
	private class GetSubjectThread extends Thread {

		@Override
		public void run() {

			boolean flag = false;
			while (!flag) {
				try {
					sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (MSNetCache.getApi_base_url() != null) {
					String url = MSNetCache.getApi_base_url() + "/subject";
					url = MSUriUtil.replaceUri(url,mContext);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ver","3.0.0"));
					params.add(new BasicNameValuePair("mcode",MSNetCache.getMcode()));
					params.add(new BasicNameValuePair("type",type + ""));
					// begin is read here on the worker thread and is moved forward only by the
					// handler after a page arrives.
					params.add(new BasicNameValuePair("begin", begin + ""));
					int count = 0;
					url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
					
					MSLog.e(LOGTAG, "请求搜索页专题  url = ：" + url);
					net = new MSXNet(mContext, url);
					net.setHttpMethod("GET");
					// 网络错误时最多重试3次，重定向不计次数
					while (count < 3) {
						net.doConnect();
						
						int responseCode = net.getResponseCode();

						if (responseCode == HttpURLConnection.HTTP_OK) {
							try {
								String result = net.getHttpEntityContent();
								
								SearchSubjectProtocol searchSubjectProtocol = new SearchSubjectProtocol(result);
								searchSubjectProtocol.parse();
								// total is stored for the scroll listener, which stops paging once
								// begin reaches it. An exception while parsing is reported as
								// message 2.
								total = searchSubjectProtocol.getSearchSubject().getTotal();
								subjectInfos.clear();
								subjectInfos.addAll(searchSubjectProtocol.getSubjectInfos());
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
							break;
						} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
							// A 302 reconnects to the Location URL without raising count.
							net.setUrl(net.getLocationUrl());
							continue;
						} else if (responseCode == -1
								|| responseCode == -3
								|| responseCode == -4
								|| responseCode == 999) {
							count++;
							continue;
						} else {
							// Any other status ends the attempts and the handler is told of the
							// failure.
							handler.sendEmptyMessage(2);
							break;
						}
					}
					// count reaches 3 only after three counted failures. Every other way out of
					// the loop breaks with a lower count, so failure is posted only once.
					if (count >= 3) {
						handler.sendEmptyMessage(2);
					}
					// Ends the polling loop after this one round of requests, whatever its result.
					flag = true;
				}
			}
		}
	};
	

	@Override
	public void onClick(View v) {
		// Only the back container is registered with this listener, and it closes the activity.
		if(v == back) {
			finish();
		}
		
	}


}

/*
 * Shows a paged two-column list of subjects fetched from a server, loading the first page when the
 * fragment becomes visible and later pages when the user scrolls to the last row. GetSubjectThread
 * builds a GET URL from the cached API base URL, the type and the begin offset. It retries on some
 * error codes, parses the reply into subjectInfos and posts message 1 or 2 to the handler. The
 * handler appends the page to AllSubjectInfos, moves begin to the new size, puts stored subjects
 * first and switches between the refresh panel and the list. isFinish keeps fetches from
 * overlapping, and isRequest decides whether errors show in the footer or in the full panel.
 */
package com.PRIRINO.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solnonia.baseactivity.MSBaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: SubjectFragment
 * @Description: 搜索广场专题
 */ 

@SuppressLint("ValidFragment")
public class SubjectFragment extends MSBaseFragment
{

	private String LOGTAG = SubjectFragment.class.getSimpleName();
	/**
	 * Set by the constructors and replaced with the host activity in onAttach, so the no-argument
	 * constructor is usable once the fragment is attached.
	 */
	private Context mContext;
	
	/**
	 * Holds only the connection of the most recent request; each thread run replaces it.
	 */
	private MSXNet net;
	
	/**
	 * Buffer for the latest page only: the worker thread refills it, and handler case 1 copies it
	 * into AllSubjectInfos.
	 */
	private List<SubjectInfo> subjectInfos;
	/**
	 * Every loaded page in display order; the same list instance is handed to TopicGridAdapter, so
	 * changes appear after notifyDataSetChanged.
	 */
	private List<SubjectInfo> AllSubjectInfos;
	
	/**
	 * A subList view of HOT_TYPE without its first entry, e.g. five entries give entries 1 to 4.
	 */
	List<String> hotClass;
	
	// 请求总数
	private int total;
	
	// 开始位置
	private int begin = 0;
	
	/**
	 * Sent as the request's type parameter, passed to the adapter, and choosing the page tag in
	 * setUserVisibleHint (1 versus anything else); stays 0 with the no-argument constructor.
	 */
	private int type;
	
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	
	private ProgressBar progressbar;
	private TextView progressbareTextView;
	
	/**
	 * Becomes true after the first successful page and is never reset, so later failures show in
	 * the footer instead of the full refresh panel.
	 */
	private boolean isRequest;
	
	private LinearLayout loadingMore;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	private LinearLayout loadingFail;
	
	/**
	 * True while no fetch is running; cleared just before a GetSubjectThread starts and set back
	 * by handler messages 1 and 2.
	 */
	private boolean isFinish = true;
	// 是否夜间模式
	private boolean is_night = false;
	private TopicGridAdapter mTopicAdapter;
	private ListView mTopicGrid;
	private DBManager mDBmanager;
	

	public SubjectFragment(){
		
	}
	public SubjectFragment(Context context){
		mContext=context;
	}

	public SubjectFragment(Context context, int type){
		mContext = context;
		this.type = type;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View ContextView =  inflater.inflate(R.layout.subjectfragment, container,false);
		
		mDBmanager = new DBManager(mContext);
		
		// Footer holding the load-more and load-failed rows; added before setAdapter, which older
		// ListView versions require.
		View footer = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout)footer.findViewById(R.id.loadingmore);
        loadingFail = (LinearLayout)footer.findViewById(R.id.loading_fail);
        moreProgressbar = (ProgressBar)footer.findViewById(R.id.moreProgressbar);
        moreText = (TextView)footer.findViewById(R.id.moreText);
        
		hotClass=MSActivityConstant.HOT_TYPE.subList(1, MSActivityConstant.HOT_TYPE.size());

		subjectInfos = new ArrayList<SubjectInfo>();
		AllSubjectInfos = new ArrayList<SubjectInfo>();
		mTopicGrid=(ListView)ContextView.findViewById(R.id.seartch_topicgrid);

		mTopicGrid.addFooterView(footer);
		mTopicGrid.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				MSLog.d(LOGTAG,"scrollState == " + scrollState);
				switch (scrollState)
				{
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 如果滑到最后一条
					if (view.getLastVisiblePosition() == view.getCount() - 1)
					{
						// 在判断小于总数且大于begin是可以请求
						if ((total > begin ))
						{
							if (MSNetUtil.CheckNet(mContext))
							{
								// A scroll during a running fetch starts no second thread.
								if (isFinish)
								{
									isFinish = false;
									new GetSubjectThread().start();
									loadingMore.setVisibility(View.VISIBLE);
								}else{
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);
							}
							else
							{
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
						}
						else
						{
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		
		mTopicAdapter=new TopicGridAdapter(mContext, AllSubjectInfos,type);
		// Wraps the subject adapter so that each list row shows two subjects.
		GridAdapter<BaseAdapter> adapter=new GridAdapter<BaseAdapter>(mContext, mTopicAdapter);
		adapter.setNumColumns(2);
		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener()
		{
			@Override
			public void onItemClick(int pos, int realPos)
			{
				HashMap<String, String> map=new HashMap<String, String>();//统计专题点击次数
				// One analytics key per position, e.g. realPos 3 gives the key click3.
				map.put("click"+realPos, "点击");
				MobclickAgent.onEvent(mContext, "subject", map);
			}
		});
		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener()
		{
			@Override
			public void onLongItemClick(int pos, int realPos)
			{
			}
		});
		mTopicGrid.setAdapter(adapter);
		/**
		 * 初始化参数
		 */
		refrashlayout=(LinearLayout)ContextView.findViewById(R.id.refrashlayout);
		refrashtxt=(TextView)ContextView.findViewById(R.id.refrashtxt);
		refrashbtn=(Button)ContextView.findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener()
		{		

			@Override
			public void onClick(View v)
			{
				// Clears the loaded subjects before the refetch, then shows the loading panel
				// while the request runs.
				AllSubjectInfos.clear();
				if(MSNetUtil.CheckNet(mContext)){
					if(MSNetCache.getApi_base_url() != null){
						isFinish = false;
						new GetSubjectThread().start();
					}else{
						// Without a cached base URL it starts Get1NetStartThread with this
						// fragment's handler instead of fetching subjects.
						new Get1NetStartThread(mContext, handler).start();
					}
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					progressbar.setVisibility(View.VISIBLE);
					progressbareTextView.setVisibility(View.VISIBLE);
					mTopicGrid.setVisibility(View.GONE);
				}else{
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressbareTextView.setVisibility(View.GONE);
					mTopicGrid.setVisibility(View.GONE);
				}
			}
		});
		// These are looked up after the refresh listener is set, which works because that listener
		// only runs on a later click.
		progressbar=(ProgressBar)ContextView.findViewById(R.id.progressbar);
		progressbareTextView=(TextView)ContextView.findViewById(R.id.progressbar_text);
		
		// Starts with the loading panel showing and the list hidden until handler message 1
		// arrives.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		progressbareTextView.setVisibility(View.VISIBLE);
		mTopicGrid.setVisibility(View.GONE);
		
		// Covers the case where the fragment is already visible and offline before any page has
		// loaded.
		if (getUserVisibleHint() && !isRequest && !MSNetUtil.CheckNet(mContext))
		{
			refrashtxt.setVisibility(View.VISIBLE);
			refrashbtn.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			progressbareTextView.setVisibility(View.GONE);
		}
		return ContextView;
	}
	
	@Override
	public void onResume()
	{
		// Re-sorts on return because the stored subjects in the database may have changed while
		// the fragment was away.
		if (mTopicAdapter != null)
		{
			sortAllSubjectInfos();
			mTopicAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
    public void onAttach(Activity activity)
    {
    	super.onAttach(activity);
    	mContext = activity;
    }
	
	/**
	 * Can be called before onCreateView, so the view fields may still be null here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			if(type==1){
				JhManager.getInstance().jhPage(getActivity(), JhConstant.HD, JhConstant.HOME, null, null);
			}else{
				JhManager.getInstance().jhPage(getActivity(), JhConstant.ZT, JhConstant.HOME, null, null);
			}
			MobclickAgent.onEvent(mContext, "SubjectFragment", "enter");
			// 数据加载
			if (!isRequest && isFinish)
			{
				if (MSNetUtil.CheckNet(mContext))
				{
					isFinish = false;
					new GetSubjectThread().start();
				}
				else if (refrashlayout != null)
				{
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressbareTextView.setVisibility(View.GONE);
					mTopicGrid.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	

	/**
	 * @Title: sortAllSubjectInfos
	 * @Description:将收藏的专题放在最前面
	 */
	private void sortAllSubjectInfos()
	{
		// Example: loaded [A,B,C,D] with stored {C,A} become [A,C,B,D] and favorNum 2; stored
		// subjects keep their loaded order, not the database order.
		ArrayList<SubjectInfo> list = mDBmanager.getAllSubject();
		ArrayList<SubjectInfo> tempList = new ArrayList<SubjectInfo>();
		// A null or empty stored list leaves the order and the adapter's favorite count untouched.
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < AllSubjectInfos.size(); i++)
			{
				SubjectInfo si = AllSubjectInfos.get(i);
				for (int j = 0; j < list.size(); j++)
				{
					if (si.getSubject_id() == list.get(j).getSubject_id())
					{
						tempList.add(si);
						AllSubjectInfos.remove(si);
						// 删除后下一项移到当前位置，需重新检查
						i--;
						break;
					}
				}
			}
			int favorNum = tempList.size();
			tempList.addAll(AllSubjectInfos);
			AllSubjectInfos.clear();
			AllSubjectInfos.addAll(tempList);
			// This passes how many stored subjects were found in the list.
			mTopicAdapter.setFavorNum(favorNum);
		}
	}
	

	/**
	 * Bound to the looper of the thread that creates the fragment, so handleMessage runs there and
	 * may touch views.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				isRequest = true;
				isFinish = true;
				// 成功获取后重新刷新显示界面，将获取的数据添加到所有的数据里
				AllSubjectInfos.addAll(subjectInfos);
				// Next page offset, e.g. after two pages of 10 begin is 20; the sort below only
				// reorders and keeps the size.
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
				// Whether any page has loaded decides if the failure shows in the footer or
				// replaces the whole screen.
				if (isRequest)
				{
					loadingMore.setVisibility(View.GONE);
					loadingFail.setVisibility(View.VISIBLE);
				}
				else
				{
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					progressbareTextView.setVisibility(View.GONE);
					mTopicGrid.setVisibility(View.GONE);
				}
				break;
			case 99://第一次没获取到api_base_url重新请求
				// Starts the subject fetch once the base URL request has been made.
				new GetSubjectThread().start();
				break;
			}
		}

	};

	/**
	 * Waits until the API base URL is cached, requests one page at the current begin offset and
	 * reports the result to the handler.
	 */
	private class GetSubjectThread extends Thread
	{
		@Override
		public void run()
		{
			boolean flag = false;
			long time = 1000;
			// Each pass sleeps one second; passes repeat while the base URL is still null, and one
			// full request cycle ends the loop.
			while (flag == false)
			{
				try
				{
					sleep(time);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				if(MSNetCache.getApi_base_url() != null){//判断api_base_url是否存在
				
				String url = MSNetCache.getApi_base_url() + "/subject";
				url = MSUriUtil.replaceUri(url, mContext);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("type", type + ""));
				params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
				// The parameters, including the begin offset read at this moment, are passed to
				// getVerifyUrl to build the final URL.
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "请求搜索页专题  url = ：" + url);
				net = new MSXNet(mContext, url);
				net.setHttpMethod("GET");
				int count = 0;

				// Only the listed error codes use up one of the three attempts; a 302 follows the
				// redirect without counting.
				while (count < 3)
				{
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200)
					{
						try
						{
							String result = net.getHttpEntityContent();
							SearchSubjectProtocol searchSubjectProtocol = new SearchSubjectProtocol(result);
							searchSubjectProtocol.parse();
							total = searchSubjectProtocol.getSearchSubject().getTotal();
							
							// Filled here on the worker thread and read by handler case 1 after
							// the message is posted.
							subjectInfos.clear();
							subjectInfos.addAll(searchSubjectProtocol.getSubjectInfos());
							handler.sendEmptyMessage(1);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
						// A parse failure also ends the retries, and message 2 reports it.
						break;
					}
					else if (responsecode == 302)
					{
						// Follows the redirect target and loops to connect again.
						net.setUrl(net.getLocationUrl());
					}
					else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999)
					{
						count++;
					}
					else
					{
						// Any other response code fails at once without retrying.
						handler.sendEmptyMessage(2);
						break;
					}

				}
				// Reached with count 3 only when all three attempts returned a retryable error
				// code.
				if (count >= 3)
				{
					handler.sendEmptyMessage(2);
				}
				// Set after one request cycle, whatever its outcome, so the thread ends.
				flag = true;
				}
			}
		}
	}

}

/*
 * Shows the signed-in user's own comments as a paged list and keeps that list in step with the
 * server. onCreateView and OnDataChange start a GetCommentThread. The thread fetches one page from
 * the getComment endpoint using the stored sync time and the begin offset, saves the server's
 * current time back to the database, and reports to handler with what=1 or what=2. The handler
 * runs on the fragment's thread, appends the page to allComments and allPubInfos, which MyAdapter
 * reads directly, and advances begin. Scrolling to the bottom requests the next page while total
 * exceeds begin, and reloadPending stops a reload from merging with a page already in flight.
 */
package com.PRIRINO.fragment.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.slidingmenu.UserCenterFragment;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的空间--->我的评论
 *
 */
@SuppressLint("ValidFragment")
public class MyCommentFragment extends MSBaseFragment implements UserCenterFragment.OnDataChangeListener{

	
	private String LOGTAG = "MyCommentFragment";
	private Context mContext;
	private ListView mListView;
	private TextView mRemindTxt;  //"您还没有评论"   "您没有登录"
	private DBManager mDBManager;
	/**
	 * Hold only the latest page: the worker clears and refills them, and the handler then appends
	 * them to allComments and allPubInfos.
	 */
	private List<PubInfo> pubInfos;
	private List<Comment> comments;
	private String lastTime;  //评论上次同步时间
	private LinearLayout loadingMore; // 正在加载更多，正在刷新
	private LinearLayout loadingFail; // 评论加载失败
	private ProgressBar moreProgressbar;
	private TextView moreText;

	private MSXNet net;
	/**
	 * Backing lists handed to MyAdapter by reference, so appending to them and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<Comment> allComments;
	private List<PubInfo> allPubInfos;
	private MyAdapter adapter;

	// 评论加载变量
	private int begin = 0;
	/**
	 * Total comment count from the last "ok" response; scrolling asks for more only while it
	 * exceeds begin.
	 */
	private int total = 0;
	/**
	 * False from the moment a GetCommentThread starts running until the handler receives its
	 * result.
	 */
	private boolean isFinish = true;
	// Set when a reload arrives while a page is loading; that page is then dropped and loading starts again.
	private boolean reloadPending = false;
	

	
	/**
	 * Keeps the given context; onAttach later replaces it with the host activity, which is how
	 * mContext gets set when the no-argument constructor is used.
	 */
	public MyCommentFragment(Context mContext){
		this.mContext=mContext;
	}
	
	public MyCommentFragment(){
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ContextView = inflater.inflate(R.layout.mycommentfragment, container, false);
		mListView=(ListView)ContextView.findViewById(R.id.myconmment_list);
		
		// Two footers are added: this plain one, then the loading footer below it, so the list
		// count is the comment count plus two.
		View view = LayoutInflater.from(mContext).inflate(R.layout.footerview, null);
		mListView.addFooterView(view);
		
		mRemindTxt=(TextView)ContextView.findViewById(R.id.myconmment_remind);
		mDBManager=new DBManager(mContext);
		comments=new ArrayList<Comment>();
		allComments=new ArrayList<Comment>();
		pubInfos=new ArrayList<PubInfo>();
		allPubInfos=new ArrayList<PubInfo>();
		
		// 加载更多页面
		View footer = LayoutInflater.from(mContext).inflate(R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		mListView.addFooterView(footer);
		
		adapter=new MyAdapter(mContext, allComments, allPubInfos);
		mListView.setAdapter(adapter);
		
		mListView.setSelector(R.drawable.click_list_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Footer rows have positions at or past the comment count, so taps on them are
				// ignored.
				if (allComments == null || position >= allComments.size()) {
					return;
				}

				Intent intent = new Intent(mContext, ChatDetailActivity.class);
				intent.putExtra("commentid", allComments.get(position).getComment_id());
				// The cast to Serializable fails at runtime unless Comment implements that
				// interface.
				intent.putExtra("comment", (Serializable) allComments.get(position));
				intent.putExtra("from", "myspace");
				startActivity(intent);

			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.e(LOGTAG, "scrollState = " + scrollState);
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");

					// 滚动到底部时加载下一页
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

						// begin is the number of comments already shown: total = 25 and begin = 20
						// starts another page, while total = 20 and begin = 20 shows the no-more
						// text instead.
						if (total > begin) {
							if (MSNetUtil.CheckNet(mContext)) {

								// A new page starts only when no thread is loading; otherwise the
								// loading row is hidden.
								if (isFinish) {

									if (mDBManager == null) {
										mDBManager = new DBManager(mContext);
									}

									new GetCommentThread().start();

									loadingMore.setVisibility(View.VISIBLE);

								} else {
									loadingMore.setVisibility(View.GONE);
								}

								loadingFail.setVisibility(View.GONE);

							} else {

								// Without a network connection the failure row replaces the
								// loading row.
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}

						} else {
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}

					}

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
		});

		// The first page is loaded only for a signed-in account; otherwise the login prompt
		// replaces the list.
		if (AccountCache.getAccount() != null) {
			if (mDBManager == null) {
				mDBManager = new DBManager(mContext);
			}
			new GetCommentThread().start();
	     
	        mListView.setVisibility(View.VISIBLE);
			mRemindTxt.setVisibility(View.GONE);

		}else{
			mListView.setVisibility(View.GONE);
			mRemindTxt.setText("您没有登录！");
			mRemindTxt.setVisibility(View.VISIBLE);
		
		}
		
		
		return ContextView;
	}
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		// onAttach runs before onCreateView, so the views and DBManager built there use the
		// activity as their context.
		mContext=activity;
	}
	
	@Override
	public void OnDataChange(boolean isChanged) {
		if (isChanged==true) {
			
			MSLog.d(LOGTAG, "----OnDataChange----");
			
			if (AccountCache.getAccount() != null) {
				if (mDBManager == null) {
					mDBManager = new DBManager(mContext);
				}
				// Restarting from offset zero after emptying both lists makes the next page
				// replace what was shown instead of extending it.
				begin = 0;
				// allComments, allPubInfos and adapter are all created in onCreateView, so before
				// then only begin is reset here.
				if (adapter != null) {
					allComments.clear();
					allPubInfos.clear();
					adapter.notifyDataSetChanged();
					// A page already loading is not restarted here; reloadPending makes the
					// handler drop that page and start over.
					if (isFinish) {
						isFinish = false;
						new GetCommentThread().start();
					} else {
						reloadPending = true;
					}
				}
		       
                // The views may not exist yet if this runs before onCreateView, hence the null
                // checks.
                if (mListView!=null) {
                	mListView.setVisibility(View.VISIBLE);
				}
				
				if (mRemindTxt!=null) {
					mRemindTxt.setVisibility(View.GONE);
				}
			}else{
				 if (mListView!=null) {
					 mListView.setVisibility(View.GONE);
				}
				 
				 if (mRemindTxt!=null) {
					 mRemindTxt.setText("您没有登录！");
						mRemindTxt.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}	
	
	/**
	 * With no Looper argument this Handler posts to the thread that created the fragment.
	 * GetCommentThread sends what=1 or what=2 here, so list and adapter changes are made on that thread, not
	 * the worker.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reload requested while this page was loading drops the page and loads again.
			if (reloadPending) {
				reloadPending = false;
				new GetCommentThread().start();
				return;
			}
			switch (msg.what) {
			case 1:
				// An "ok" response with total 0 shows the empty prompt in place of the list.
				if (total==0) {
					isFinish=true;
					mRemindTxt.setText("您还没有评论！");
					mRemindTxt.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else{
					
					isFinish=true;
					mRemindTxt.setVisibility(View.GONE);
					allComments.addAll(comments);
					// begin becomes the offset for the next request. For example, with total = 25
					// and 10 comments loaded, begin = 10, and 25 > 10 allows the next page.
					begin=allComments.size();
					allPubInfos.addAll(pubInfos);
					
					adapter.notifyDataSetChanged();
					
					// check becomes true when any comment loaded so far, across all pages, has a
					// has_new count above zero, and is sent as the "check" extra of the broadcast.
					boolean check=false;
					
					for (int i = 0; i < allComments.size(); i++) {
						if (allComments.get(i).getHas_new()>0) {
							check=true;
						}
					}
					
					Intent intent=new Intent();
					intent.setAction("cn.comment.action.broadcast");
					intent.putExtra("check", check);
					mContext.sendBroadcast(intent);
				}
				
				break;

			case 2:
				// A failed page leaves the shown comments as they are and swaps the loading row
				// for the failure row.
				isFinish=true;
				loadingMore.setVisibility(View.GONE);
				loadingFail.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	
	private class GetCommentThread extends Thread {

		@Override
		public void run() {

			// Set here on the worker thread, so it stays false until the handler processes this
			// thread's result.
			isFinish = false;

			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Without a base URL no request is made and the handler receives what=2.
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url() + "/getComment";
				url = MSUriUtil.replaceUri(url, mContext);

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("user_id", String.valueOf(MSNetCache.getUser_id())));
				
				// 获取该用户上次同步时间操作
				lastTime = mDBManager.getSyncCommentTime(MSNetCache.getUser_id());
				params.add(new BasicNameValuePair("last_time", lastTime));
				params.add(new BasicNameValuePair("begin", String.valueOf(begin)));

				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");

				MSLog.e(LOGTAG, "请求用户评论url：" + url);

				net = new MSXNet(mContext, url);
				net.setHttpMethod("GET");

				int responseCode;

				// Up to three attempts: the listed error codes each use one attempt and retry, a
				// 302 follows the Location header without using one, and any other code ends the
				// loop.
				int i = 0;
				while (i < 3) {

					net.doConnect();
					responseCode = net.getResponseCode();

					if (responseCode == 200) {

						try {
							String result = net.getHttpEntityContent();
							CommentProtocol commentProtocol = new CommentProtocol(result);
							commentProtocol.parse();

							MSLog.e(LOGTAG, "请求用户评论：" + result);

							if (result != null) {

								if ("ok".equals(commentProtocol.getStatus())) {

									total = commentProtocol.getTotal();
									lastTime = commentProtocol.getCurrent_time();

									MSLog.e(LOGTAG, "请求用户评论："
											+ "total = " + total);

									// The page lists are cleared even when total is 0, so the
									// handler never appends items from an earlier page twice.
									comments.clear();
									pubInfos.clear();

									if (total > 0) {
										comments
												.addAll(commentProtocol.getComments());
										pubInfos.addAll(commentProtocol.getPubInfos());

									}

									// 录入用户评论同步时间
									if (mDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
										// 如果通知同步时间的数据已经存在，则只需要更新
										mDBManager.updateSyncCommentTime(lastTime, MSNetCache.getUser_id());
									} else {

										// 数据表中只会存在一条同步时间的记录，每次录入新纪录都需要先清除
										mDBManager.clearSyncTime();

										mDBManager.insertSyncCommentTime(lastTime, MSNetCache.getUser_id());

									}

									// Posted only when the status is "ok"; any other outcome
									// leaves the list untouched and posts what=2 instead.
									handler.sendEmptyMessage(1);
									return;

								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached when a 200 response is null, not "ok", or fails to parse; no
						// retry follows.
						break;
					} else if (responseCode == 302) {
						// 重定向不计入重试次数
						net.setUrl(net.getLocationUrl());
						continue;
					} else if (responseCode == -1 || responseCode == -3
							|| responseCode == -4 || responseCode == 999) {

					} else {
						break;
					}

					i++;

				}

			}
			// Every path that does not return after a successful page ends here with what=2.
			handler.sendEmptyMessage(2);
		}

	}
	
	
	
	/**
	 * Reads the fragment's allComments and allPubInfos directly, so appended items appear after
	 * notifyDataSetChanged; getItemId returns 0 for every row.
	 */
	private class MyAdapter extends BaseAdapter{
		
		private List<Comment> comments;
		private List<PubInfo> pubInfos;
		private Context mContext;
		
		public MyAdapter(Context context,List<Comment> comments,List<PubInfo> pubInfos){
			this.mContext=context;
			this.comments=comments;
			this.pubInfos=pubInfos;
		}
		
		
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// Rows are recycled: a reused view carries its ViewHolder in the tag, so the child
			// lookups happen once per view.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.mycomment_item, null);
				holder.nameTxt=(TextView)convertView.findViewById(R.id.mycomment_item_name);
				holder.contentTxt=(TextView)convertView.findViewById(R.id.mycomment_item_content);
				holder.timeTxt=(TextView)convertView.findViewById(R.id.mycomment_item_time);
				holder.zantTxt=(TextView)convertView.findViewById(R.id.mycomment_item_zantxt);
				holder.responseTxt=(TextView)convertView.findViewById(R.id.mycomment_item_responsetxt);
				holder.responseImg=(ImageView)convertView.findViewById(R.id.mycomment_item_responseimg);
				
				holder.responseImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
					}
				});
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			 // The name is cleared first and set only when the comment has a comment_user.
			 holder.nameTxt.setText("");
			 if (comments.get(position).getComment_user()!=null) {
				 
				 // The scan does not stop at a match, so if several PubInfo entries share the
				 // comment's pub_id, the last one's name is shown.
				 for (int i = 0; i < pubInfos.size(); i++) {
						if (comments.get(position).getPub_id() == pubInfos.get(i).getPub_id()) {
							holder.nameTxt.setText(pubInfos.get(i).getPub_name());
							
						}
					}
			 }

				 MSUIUtil.handlerTag(holder.contentTxt, comments.get(position).getComment_content(),mContext);
				 holder.timeTxt.setText(comments.get(position).getLast_update_time());
				 holder.zantTxt.setText(String.valueOf(comments.get(position).getUp_num()));
				 holder.responseTxt.setText(String.valueOf(comments.get(position).getReply_num()));
			
			return convertView;
		}
		
	}
	

	/**
	 * Holds one row's child views so getView can reach them through the row's tag.
	 */
	static public  class ViewHolder{
		TextView nameTxt;
		TextView contentTxt;
		TextView timeTxt;
		TextView zantTxt;
		TextView responseTxt;
		ImageView responseImg;
		ImageView zanImg;
	}
	
	
	}

/*
 * Shows the comments on one work, chosen by pub_id, as a paged list loaded from "/getComment" by
 * background GetCommentThread instances. Each thread parses its reply off the main thread and
 * posts message 1 with a copy of the page, then message 2 when its run ends. task_handling then
 * runs on the main thread, appends the page to allComments (the list ChatAdapter displays) and
 * sets begin to the list size, so the next request continues from there. Pull-to-refresh sets
 * isRefresh, so the request asks from 0 and the reply replaces the list. isFinish lets onMore
 * start only one request at a time.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.adapter.ChatAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
/**
 * 评论列表界面
 */
public class ChatActivity extends MSBaseActivity implements PullDownView.OnPullDownListener{
	/**
	 * Extra keys with the same text as the literals onCreate reads, so callers can use these
	 * constants to fill the intent.
	 */
	public static final String NAME = "name";
	public static final String PUB_ID = "pub_id";
	private PullDownView mPullDownView;
	private ListView mListView;
	private LinearLayout mBackLayout;
	private TextView mTitleTxt;
	private TextView mRemindTxt , bottomTextView; //没有评论时显示"您还没有评论！"
	private ChatAdapter adapter;
	private String name = null;
	private ImageView markSearchImg;
	
	/**
	 * 发表评论
	 */
	private LinearLayout postLayout;
	
	/**
	 * Holds only the most recent response page. task_handling fills it on the main thread from the
	 * message, then copies it into allComments.
	 */
	private List<Comment> comments;
	private DialogReceiver dialogReceiver;
	private RelativeLayout mChatTitleLayout; // 标题栏
	private List<Comment> allComments;
	private final String LOGTAG = "ChatActivity";
    /**
     * Set on the worker thread from each successful reply before message 1 is posted, then
     * compared with begin to decide whether more pages exist.
     */
    private int total = 0; //评论总数
    private int begin = 0;//从begin条开始记录
    /**
     * Stays 0 when the intent has no extras, and becomes -1 when extras exist without "pub_id".
     */
    private int pub_id;//作品id
    private boolean isFinish = true;//是否刷新完成
    private boolean is_night = false;
    /**
     * Static reference to the live screen; onDestroy clears it only if it still points to this
     * one.
     */
    public static ChatActivity instance ;
    /**
     * Created on the main thread, so every message from the worker threads and from ChatAdapter is
     * handled there.
     */
    private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
            task_handling(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "聊吧列表");
		setContentView(R.layout.chat);
		instance = this;
		Intent intent = getIntent();
		if(intent.getExtras() != null){
			name = intent.getStringExtra("name");
			pub_id = intent.getIntExtra("pub_id", -1);
			MSLog.d(LOGTAG, "opus_id = "+pub_id);
		}
		// Both lists must exist before init, because the adapter keeps the allComments reference;
		// assigning a new list later would leave the adapter showing the old one.
		comments = new ArrayList<Comment>();
		allComments = new ArrayList<Comment>();
		init();
		mPullDownView.enableAutoFetchMore(true, 2);
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		register();
		// First load: isRefresh is false and begin is 0, so it asks for comments from the start.
		new GetCommentThread(this).start();
	}

	@Override
	protected void onResume() {
		MSLog.e("", "ChatActivity onresume");
		// The theme is read again on each resume, so a change made on another screen shows up on
		// return; button_line is only set by init, so this relies on onCreate running first.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mChatTitleLayout);
		MSNormalUtil.themeModel(this, is_night, mPullDownView);
		MSNormalUtil.themeModel(this, is_night, bottomTextView);
		if(is_night){
			 postLayout.setBackgroundColor(Color.rgb(56, 56, 56));
			  button_line.setBackgroundColor(Color.WHITE);
		}else{
			 postLayout.setBackgroundColor(Color.WHITE);
			  button_line.setBackgroundColor(Color.rgb(56, 56, 56));
		}
		super.onResume();
		
	}
	/**
	 * Paired with unregisterReceiver in onDestroy; the actions are plain strings any sender can
	 * broadcast.
	 */
	private void register(){
    	dialogReceiver = new  DialogReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.show");
		intentFilter.addAction("com.dismissdialog");
		registerReceiver(dialogReceiver, intentFilter);
    }
    
    /**
     * 接收显示/关闭等待对话框的广播
     */
    private class DialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.show")) {
				MSLog.e("", "接收显示对话框命令");
				MSUIUtil.showDialog(ChatActivity.this, "内容上传中...");
			} 
			if(action.equals("com.dismissdialog")) {
				MSLog.e("", "接收消失对话框命令");
				MSUIUtil.cancelDialog();
			}
		}
    }
	private void init(){
		mChatTitleLayout = (RelativeLayout) findViewById(R.id.chat_topbanner);
		bottomTextView =(TextView)findViewById(R.id.chat_bottom_text) ;
		// Only the id 1 keeps the bottom text from the layout; every other id, including 0 and -1,
		// shows "评论".
		if(pub_id != 1){
			bottomTextView.setText("评论") ;
		}
		mBackLayout = (LinearLayout)findViewById(R.id.chat_back);
		mBackLayout.setOnClickListener(this);
		mTitleTxt = (TextView)findViewById(R.id.chat_title);
		mTitleTxt.setText(name);
		mRemindTxt = (TextView)findViewById(R.id.chat_remind);
		postLayout = (LinearLayout)findViewById(R.id.chat_post_layout);
		postLayout.setOnClickListener(this);
		button_line = findViewById(R.id.button_line);
		mPullDownView = (PullDownView)findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setDivider(null); // 去掉listview分割线
		mListView.setDividerHeight(12);
	    // The adapter shares allComments, so task_handling changes that list in place and then
	    // calls notifyDataSetChanged.
	    adapter = new ChatAdapter(this, allComments, mChatTitleLayout,handler);
		mListView.setAdapter(adapter);
		mListView.setSelected(true);
		mListView.setFocusable(false);
		mListView.setSelector(R.drawable.click_list_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                	// List positions are offset by one from allComments. Position 0, positions
                	// past the list and comments without a user are ignored; position 3 opens
                	// allComments.get(2).
                	if(allComments!=null && position-1<allComments.size() && position-1>=0 && allComments.get(position-1).getComment_user() != null){
                		Intent intent = new Intent(ChatActivity.this, ChatDetailActivity.class);
    					int userIdForDetails = allComments.get(position-1).getComment_user().getUser_id();
    					intent.putExtra("userIdForDetails", userIdForDetails);
    					intent.putExtra("name", name);
    					intent.putExtra("commentid", allComments.get(position-1).getComment_id());
                		// The cast throws at runtime unless Comment implements Serializable.
                		intent.putExtra("comment", (Serializable) allComments.get(position-1));
                		startActivity(intent);
                	}
                	
			}
		});
		mListView.setOnItemLongClickListener(null);
		mListView.setOnItemSelectedListener(null);
		markSearchImg = (ImageView) F$(R.id.mark_search_img);
		markSearchImg.setOnClickListener(this);
	}

	private View button_line ;
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		// A newer ChatActivity may already have replaced instance, so it is only cleared when it
		// still refers to this one.
		if (instance == this) {
			instance = null;
		}
		if(dialogReceiver != null) {
			unregisterReceiver(dialogReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackLayout) {
			finish();
		} else if (v== postLayout) {
			// Posting needs a signed-in account; without one the user is sent to login instead,
			// and pub_id is not passed on.
			if(AccountCache.getAccount() != null){
				Intent intent = new Intent(this, PostActivity.class);
    			intent.putExtra("pub_id", pub_id);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}else if(v == markSearchImg){
			Intent intent = new Intent(this, SearchMarkActivity.class);
			startActivity(intent);
		} 
	}
	
    /**
     * 请求评论信息
     */
    private class GetCommentThread extends BaseNetworkRequesThread{

		public GetCommentThread(Context mContext) {
			super(mContext, "/getComment");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommentProtocol taskResult = new CommentProtocol(result);
			taskResult.parse();
			MSLog.e(LOGTAG, "请求用户评论："+result);
			if(result != null){
				if("ok".equals(taskResult.getStatus())){
					total = taskResult.getTotal();
					MSLog.e(LOGTAG, "请求用户评论："+"total = "+total);
					// The page is copied into a new list, so the main thread gets its own list
					// independent of the parser's.
					handler.obtainMessage(1, new ArrayList<Comment>(taskResult.getComments())).sendToTarget();
			     }
			}
			
		}

		@Override
		public void run() {
			super.run();
			// Sent after the reply's message, so onMore may ask for the next page again.
			handler.sendEmptyMessage(2);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// A refresh always asks from 0 whatever begin holds; otherwise the request continues
			// after the comments already shown.
			params.add(new BasicNameValuePair("pub_id", String.valueOf(pub_id)));
			if (isRefresh) {
				params.add(new BasicNameValuePair("begin", "0"));
			} else {
				params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
			}
		}
    	
    }

    @Override
	public void onRefresh() {
    	// Unlike onMore, refresh does not check isFinish, so it can start while another request is
    	// still running.
    	isRefresh=true;
    	begin=0;
		  new GetCommentThread(this).start();
	}

	@Override
	public void onMore() {
		MSLog.d(LOGTAG, "--onMore--");
		// A further page is requested only while total exceeds begin. Otherwise the footer is
		// hidden.
		if(total > begin){
			if(!MSNetUtil.CheckNet(this)){
				MSNormalUtil.displayToast(getApplicationContext(), "加载失败！");
			} else {
				// Skips the request while one is in flight; message 2 sets isFinish back to true
				// when that thread ends, whatever the result.
				if (isFinish) {
					isFinish = false;
					new GetCommentThread(this).start();
				}
			}
		}else{
			mPullDownView.getFooterView().setVisibility(View.GONE);
		}
	}

	boolean isRefresh=false;
	private void task_handling(Message msg) {
		switch(msg.what){
		case 1:
			mPullDownView.RefreshComplete();
			// With no comments the list is hidden and a notice is shown; isFinish is left for
			// message 2 to reset.
			if(total == 0){
                mRemindTxt.setText("您还没有评论！");
                mRemindTxt.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                MSUIUtil.cancelDialog();
			}else{
				isFinish=true;
				// The old list is cleared only when the refreshed page arrives, so it stays
				// visible during the request.
				if (isRefresh) {
					isRefresh = false;
					begin = 0;
					allComments.clear();
				}
				MSLog.d(LOGTAG, "显示列表!");
				mRemindTxt.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				comments.clear();
				comments.addAll((List<Comment>) msg.obj);
				allComments.addAll(comments);
				// begin tracks how many comments are shown. Say total is 25 and pages hold 10:
				// after two pages begin is 20 and the footer stays visible; after the third it is
				// 25 and the footer is hidden.
				begin = allComments.size();
				MSLog.d(LOGTAG, "begin = "+begin);
				adapter.notifyDataSetChanged();
				MSUIUtil.cancelDialog();
			}
			if(total > begin){
				mPullDownView.getFooterView().setVisibility(View.VISIBLE);
			}else{
				mPullDownView.getFooterView().setVisibility(View.GONE);
			}
			break;
		// Posted after each thread's run finishes, so even a failed or non-ok reply re-enables
		// onMore.
		case 2:
			isFinish = true;
			break;
		// Handled through the same handler that ChatAdapter receives; only the dialog is closed
		// and a toast shown.
		case 11223:
			MSUIUtil.cancelDialog();
			MSNormalUtil.displayToast(this, "屏蔽失败");
			break;
		// Reloads from the start by clearing the list and setting begin to 0, leaving isRefresh
		// unchanged.
		case 11233:
			begin = 0;
			allComments.clear();
			adapter.notifyDataSetChanged();
			new GetCommentThread(this).start();
			MSNormalUtil.displayToast(this, "屏蔽成功");
			break;
		}
	}
	
}

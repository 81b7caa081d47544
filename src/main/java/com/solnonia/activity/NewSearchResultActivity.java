/*
 * Shows one search page for a keyword taken from the launching intent, in three sections: works,
 * subjects and comments. When the network check passes, initView starts a SearchGlobalThread. Its
 * handleResult parses the reply, stores the four result lists in fields and posts message 1, or
 * message 2 on a non-ok status, to mHandler. mHandler is the only code that binds those lists to
 * adapters. While the request runs, or after it fails, a shared refresh panel shows either a
 * spinner or a retry button that starts the same thread again. onResume reapplies day or night
 * styling, and the more buttons open one screen per section carrying the keyword.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NewSearchResultProtocol;
import com.PRIRINO.View.MyListView;
import com.PRIRINO.adapter.NewSearchResultOpusAdapter;
import com.PRIRINO.adapter.NewSearchResultSubjectAdapter;
import com.PRIRINO.adapter.SearchChatAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Clicks on the back button and the three more buttons reach onClick, because each of them
 * registers this activity as its listener.
 */
public class NewSearchResultActivity extends MSBaseActivity {

	
	private LinearLayout backLayout; // 返回按钮
	
	private TextView titleView;  // 标题View
	
	private MyListView myListViewOpus;
	
	private NewSearchResultOpusAdapter opusAdapter;
	
	private MyListView myListViewSubject;
	
	private NewSearchResultSubjectAdapter subjectAdapter;
	
	private MyListView myListViewTopic;
	
	private SearchChatAdapter searchChatAdapter;
	
	/**
	 * Comments found for the keyword. The search reply replaces the whole list; until then it is
	 * the empty list created by initData.
	 */
	private List<Comment> comments;
	
	/**
	 * Works that match the keyword. When the reply has none, the handler puts rank_list here, so
	 * the works section and its item clicks then use those ranked works instead.
	 */
	private List<OpusInfo> opusInfos;
	
	/**
	 * Fallback works from the reply, shown only when opusInfos comes back null or empty. It stays
	 * null until a reply with status ok arrives.
	 */
	private List<OpusInfo> rank_list;
	
	/**
	 * The full subject list. The inline list shows at most its first two entries, while the count
	 * hint and the subject more screen use the whole list.
	 */
	private List<SubjectInfo> subjectInfos;
	
	private LinearLayout opusMore;
	
	private LinearLayout subjectMore;
	
	private LinearLayout topicMore;
	
	private TextView hintCartoon;
	
	/**
	 * The search term from the keyword extra. It is shown as the title, sent as the key parameter
	 * and passed to each more screen.
	 */
	private String keyWord="";
	
	private TextView hintSubject;
	
	private TextView hintTopic;
	
	private LinearLayout hintOpusLayout;

	private LinearLayout subjectLayout;
	
	private LinearLayout chatLayout;
	
	/**
	 * Set to the current instance in onCreate and used as the Context for adapters, intents, the
	 * network check and toasts, including from the handler and the search thread.
	 */
	private static NewSearchResultActivity Instance;
	
	private static String LOGTAG="NewSearchResultActivity";
	
	private ScrollView scrollView;
	
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	
	private ProgressBar progressbar;
	
	private TextView progressText;
	
	private FrameLayout mResultFrameLayout;
	private RelativeLayout mTitleLayout;
	private TextView mNotfoundTxt1;
	private TextView mNotfoundTxt2;
	private RelativeLayout mMoreLayout;			//更多
	private FrameLayout mSubjectFrameLayout;
	private TextView mSubjectTxt1;
	private TextView mSubjectTxt2;
	private RelativeLayout mSubjectMoreLayout; 	//专题更多
	private LinearLayout mSubjectLayout; 		//专题layout
	private FrameLayout mChatFrameLayout;
	private TextView mChatTxt1;
	private TextView mChatTxt2;
	private LinearLayout mChatLayout; 			//评论layout
	private RelativeLayout mChatMoreLayout; 	//评论更多
	private TextView more_result_txt,subject_more_txt,topic_more_txt;
	/**
	 * Read again from CommonCache on every resume, so a theme change made on another screen is
	 * applied when the user returns here.
	 */
	private boolean is_night = false;
	
	/**
	 * Created with the activity on the main thread, so messages sent by the search thread are
	 * handled there. Message 1 renders the results; message 2 shows the retry panel and a
	 * no-results toast.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				
				scrollView.setVisibility(View.VISIBLE);
				
				refrashlayout.setVisibility(View.GONE);
				refrashtxt.setVisibility(View.GONE);
				refrashbtn.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				// Stays null when there are no subjects, so the subject adapter then receives null
				// while its section is hidden.
				List<SubjectInfo> catSubjectInfos = null;
				// When works are found, the not-found hint is hidden. Otherwise the hint stays
				// visible and names the keyword, and the ranked list fills the works section.
				if (opusInfos != null && opusInfos.size() > 0) {
					hintOpusLayout.setVisibility(View.GONE);
				} else {
					hintCartoon.setText(keyWord);
					opusInfos = rank_list;
				}
				if (subjectInfos != null && subjectInfos.size() > 0) {
					// Only two subjects are listed inline. For example, with 5 results, entries 0
					// and 1 are shown and the hint reads 5.
					if (subjectInfos.size() > 2) {
						catSubjectInfos = subjectInfos.subList(0, 2);
					} else {
						catSubjectInfos = subjectInfos;
					}
					int sumSubject = subjectInfos.size();
					hintSubject.setText(String.valueOf(sumSubject));
				} else {
					subjectLayout.setVisibility(View.GONE);
				}
				if (comments != null && comments.size() > 0) {
					// arg1 holds getComment_total from the reply, not the size of comments.
					hintTopic.setText(String.valueOf(msg.arg1));
				} else {
					chatLayout.setVisibility(View.GONE);
				}
				
				// New adapters are built for every result, so a retry replaces whatever an earlier
				// reply had bound.
				opusAdapter = new NewSearchResultOpusAdapter(Instance,opusInfos);

				subjectAdapter = new NewSearchResultSubjectAdapter(Instance, catSubjectInfos);

				searchChatAdapter = new SearchChatAdapter(Instance, comments);
				
				myListViewOpus.setAdapter(opusAdapter);
				myListViewSubject.setAdapter(subjectAdapter);
				myListViewTopic.setAdapter(searchChatAdapter);
				break;
				
			// On a non-ok status the results stay hidden and the retry text and button come back.
			case 2:
				refrashlayout.setVisibility(View.VISIBLE);
				refrashtxt.setVisibility(View.VISIBLE);
				refrashbtn.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				MSNormalUtil.displayToast(Instance, "未搜索到结果");
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Instance must be set before initView, because the network check and the search thread
		// created there use it.
		Instance=NewSearchResultActivity.this;
		CloseActivity.add(NewSearchResultActivity.this);
		setContentView(R.layout.new_searchresult_activity);

		Intent intent=getIntent();
		// Without extras keyWord stays empty. With extras but no keyword entry, getString returns
		// null.
		if (intent.getExtras()!=null) {
			keyWord =intent.getExtras().getString("keyword");
		}
		// initData runs first, so the three list fields hold empty lists rather than null before
		// any reply or click.
		initData();
		initView();
	}

	@Override
    protected void onResume() {
		is_night = CommonCache.isNight(); 
		MSNormalUtil.themeModel(Instance,is_night,myListViewOpus);  
		MSNormalUtil.themeModel(Instance,is_night,mResultFrameLayout);  
		MSNormalUtil.themeModel(Instance, is_night, hintOpusLayout);
		MSNormalUtil.themeModel(Instance, is_night, hintCartoon);
		
		MSNormalUtil.themeModel(Instance, is_night, mNotfoundTxt1);
		MSNormalUtil.themeModel(Instance, is_night, mNotfoundTxt2);
		MSNormalUtil.themeModel(Instance, is_night, mMoreLayout);
		
		MSNormalUtil.themeModel(Instance, is_night, mSubjectFrameLayout);
		MSNormalUtil.themeModel(Instance, is_night, mSubjectTxt1);
		MSNormalUtil.themeModel(Instance, is_night, mSubjectTxt2);
		MSNormalUtil.themeModel(Instance, is_night, mSubjectLayout);
		MSNormalUtil.themeModel(Instance, is_night, myListViewSubject);
		MSNormalUtil.themeModel(Instance, is_night, mSubjectMoreLayout);
		
		MSNormalUtil.themeModel(Instance, is_night, mChatFrameLayout);
		MSNormalUtil.themeModel(Instance, is_night, mChatTxt1);
		MSNormalUtil.themeModel(Instance, is_night, mChatTxt2);
		MSNormalUtil.themeModel(Instance, is_night, mChatLayout);
		MSNormalUtil.themeModel(Instance, is_night, myListViewTopic);
		MSNormalUtil.themeModel(Instance, is_night, mChatMoreLayout);
		MSNormalUtil.themeModel(Instance,is_night,mTitleLayout);
		MSNormalUtil.themeModel(Instance, is_night, scrollView);
		MSNormalUtil.themeModel(Instance, is_night, refrashlayout);
		// Night mode gives the three more buttons the night background and white labels; day mode
		// uses dark gray labels, rgb 34,34,34 (hex 222222).
		if(is_night){
			opusMore.setBackgroundResource(R.drawable.new_search_more_night);
			subjectMore.setBackgroundResource(R.drawable.new_search_more_night);
			topicMore.setBackgroundResource(R.drawable.new_search_more_night);
			
			more_result_txt.setTextColor(Color.WHITE);
			subject_more_txt.setTextColor(Color.WHITE);
			topic_more_txt.setTextColor(Color.WHITE);
		}else{
			opusMore.setBackgroundResource(R.drawable.new_search_more);
			subjectMore.setBackgroundResource(R.drawable.new_search_more);
			topicMore.setBackgroundResource(R.drawable.new_search_more);
			
			more_result_txt.setTextColor(Color.rgb(34, 34, 34));
			subject_more_txt.setTextColor(Color.rgb(34, 34, 34));
			topic_more_txt.setTextColor(Color.rgb(34, 34, 34));
		}
		super.onResume();
	}

	private void initView() {
		
		backLayout=(LinearLayout) findViewById(R.id.new_search_result_back);
		backLayout.setOnClickListener(this);
		
		// 标题栏
		titleView=(TextView) findViewById(R.id.new_search_result_title);
		titleView.setText(keyWord);
		
		//漫画结果
		myListViewOpus=(MyListView) findViewById(R.id.new_search_result_cartoon_list);
		opusMore=(LinearLayout) findViewById(R.id.new_search_result_cartoon_more);
		opusMore.setOnClickListener(this);
		hintCartoon = (TextView) findViewById(R.id.search_result_cartoon_hint_opusname);
		
		//专题结果
		myListViewSubject=(MyListView) findViewById(R.id.new_search_result_subject_list);
		subjectMore=(LinearLayout) findViewById(R.id.new_search_result_subject_more);
		subjectMore.setOnClickListener(this);
		hintSubject = (TextView) findViewById(R.id.search_result_subject_hint);
		
		//聊天结果
		topicMore=(LinearLayout) findViewById(R.id.new_search_result_topic_more);
		topicMore.setOnClickListener(this);
		hintTopic = (TextView) findViewById(R.id.search_result_topic_hint);
		
		myListViewTopic=(MyListView) findViewById(R.id.new_search_result_topic_list);
		hintOpusLayout = (LinearLayout) findViewById(R.id.search_result_cartoon_hint_layout);
		subjectLayout = (LinearLayout) findViewById(R.id.new_searchresult_subjectlayout);
		chatLayout = (LinearLayout) findViewById(R.id.new_searchresult_chatlayout);
		scrollView = (ScrollView) findViewById(R.id.new_searchresult_scroll);

		// Items open according to open_type: 0 or 2 open the in-app detail screen with the
		// OpusInfo as the data extra, 1 opens open_url with ACTION_VIEW, and any other value does
		// nothing. The bounds check stops a position past the end of the current list.
		myListViewOpus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (opusInfos != null&&position<opusInfos.size()) {
					if (opusInfos.get(position).getOpen_type() == 0 || opusInfos.get(position).getOpen_type() == 2) {
						Intent intent = new Intent(Instance,mglCartoonDetailActivity.class);
						intent.putExtra("data", (Serializable) opusInfos.get(position));
						startActivity(intent);
					} else if (opusInfos.get(position).getOpen_type() == 1) {
						Uri uri = Uri.parse(opusInfos.get(position).getOpen_url());
						if (uri != null) { 
							Intent it = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(it); 
						}
					}
				}
			}
		});
		
		myListViewSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position indexes subjectInfos directly. This matches the adapter, which shows
				// the first two entries of the same list.
				if (subjectInfos != null&&subjectInfos.size()>0) {
					SubjectInfo sInfo = subjectInfos.get(position);
					
					Intent intent = new Intent(Instance, TopicActivity.class);
					intent.putExtra("data", sInfo);
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			}
		});
		
		
		// The refresh panel is shared by the loading spinner and the retry prompt. It is found
		// before the first search starts because the handler toggles it.
		refrashlayout=(LinearLayout) findViewById(R.id.refrashlayout);
		refrashtxt=(TextView) findViewById(R.id.refrashtxt);
		refrashbtn=(Button) findViewById(R.id.refrashbtn);
		refrashbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry starts a new search only when the network check passes; otherwise the
				// retry prompt stays visible.
				if(MSNetUtil.CheckNet(Instance)) {
					new SearchGlobalThread(Instance).start();
				
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.GONE);
					refrashbtn.setVisibility(View.GONE);
					progressbar.setVisibility(View.VISIBLE);
				} else {
					refrashlayout.setVisibility(View.VISIBLE);
					refrashtxt.setVisibility(View.VISIBLE);
					refrashbtn.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
				}
			}
			
		});
		
		
		// The retry listener above uses progressbar, which is assigned here; a click can only come
		// after this assignment.
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
		progressText=(TextView) findViewById(R.id.progressbar_text);
		
		// The starting state shows the spinner and hides the retry prompt, until the handler or a
		// failed network check changes it.
		refrashlayout.setVisibility(View.VISIBLE);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		if (MSNetUtil.CheckNet(Instance)) {
			new SearchGlobalThread(Instance).start();
		} else {
			refrashlayout.setVisibility(View.VISIBLE);
			refrashtxt.setVisibility(View.VISIBLE);
			refrashbtn.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}
		
		// These section views are used only by the styling in onResume, which runs after onCreate,
		// so finding them after the search has started is enough.
		mResultFrameLayout=(FrameLayout)findViewById(R.id.search_result_framelayout);
		mNotfoundTxt1=(TextView)findViewById(R.id.notfound_txt1);
		mNotfoundTxt2=(TextView)findViewById(R.id.notfound_txt2);
		mMoreLayout=(RelativeLayout)findViewById(R.id.more_layout);
		mSubjectFrameLayout=(FrameLayout)findViewById(R.id.search_result_subject_framlayout);
		mSubjectTxt1=(TextView)findViewById(R.id.subject_txt1);
		mSubjectTxt2=(TextView)findViewById(R.id.subject_txt2);
		mSubjectLayout=(LinearLayout)findViewById(R.id.subect_layout);
		mSubjectMoreLayout=(RelativeLayout)findViewById(R.id.subject_more_layout);
		mChatFrameLayout=(FrameLayout)findViewById(R.id.chat_framelayout);
		mChatMoreLayout=(RelativeLayout)findViewById(R.id.chat_more_layout);
		mChatTxt1=(TextView)findViewById(R.id.chat_txt1);
		mChatTxt2=(TextView)findViewById(R.id.chat_txt2);
		mChatLayout=(LinearLayout)findViewById(R.id.chat_layout);
		mTitleLayout = (RelativeLayout)findViewById(R.id.new_search_result_title_main);
		
		more_result_txt = (TextView)findViewById(R.id.more_result_txt);
		subject_more_txt = (TextView)findViewById(R.id.subject_more_txt);
		topic_more_txt = (TextView)findViewById(R.id.topic_more_txt);
	}
	
	private void initData() {
		comments = new ArrayList<Comment>();
		opusInfos = new ArrayList<OpusInfo>();
		subjectInfos = new ArrayList<SubjectInfo>();
	}
	
	@Override
	public void onClick(View v) {
		// Back returns RESULT_OK with an empty intent. Each more button opens its own screen with
		// the keyword, and the subject screen also receives the full subject list held by this
		// page.
		switch(v.getId()){
		case R.id.new_search_result_back:
			Intent intent=new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
			
		case R.id.new_search_result_cartoon_more:
			Intent opusMoreIntent = new Intent(Instance,MoreSearchOpusResultActivity.class);
			opusMoreIntent.putExtra("keyword", keyWord);
			startActivity(opusMoreIntent);
			break;
		case R.id.new_search_result_subject_more:
			Intent subjectMoreIntent=new Intent(Instance,MoreSearchSubjectResultActivity.class);
			subjectMoreIntent.putExtra("keyword", keyWord);
			subjectMoreIntent.putExtra("subject_list",(Serializable)subjectInfos);
			startActivity(subjectMoreIntent);
			break;
			
		case R.id.new_search_result_topic_more:
			Intent chatMoreIntent = new Intent(Instance,MoreSearchChatResultActivity.class);
			chatMoreIntent.putExtra("keyword", keyWord);
			startActivity(chatMoreIntent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		CloseActivity.remove(NewSearchResultActivity.this);
		// Cleared only if it still points at this activity, so destroying an older instance does
		// not wipe the reference held by a newer one.
		if (Instance == NewSearchResultActivity.this) {
			Instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key also reports RESULT_OK before finishing, like the back button, and the
		// event still goes on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent it=new Intent();
			setResult(Activity.RESULT_OK,it);
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Runs the /searchGlobal request. handleParams supplies the request parameters, and
	 * handleResult receives the reply text.
	 */
	private class SearchGlobalThread extends BaseNetworkRequesThread {

		
		public SearchGlobalThread(Context mContext) {
			super(mContext, "/searchGlobal");
		}
		
		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e(LOGTAG, "请求搜索结果---"+result);
			
			NewSearchResultProtocol protocol=new NewSearchResultProtocol(result);
			protocol.parse();
			
			// Only status ok replaces the result lists. All four are assigned before the message
			// is sent, so the handler reads this reply's data.
			if("ok".equals(protocol.getStatus())) {
				comments = protocol.getComment_list();
				opusInfos = protocol.getOpus_list();
				subjectInfos = protocol.getProject_list();
				rank_list = protocol.getRank_list();
				
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.arg1 = protocol.getComment_total();
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(2);
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// keyWord is sent under the name key, even when it is empty.
			params.add(new BasicNameValuePair("key", keyWord));
		}
		
	}
}

/*
 * Lists chat-comment search results for a keyword, page by page. onCreate starts GetMoreChatThread
 * for the first page. Later pages start when the list comes to rest with its footer as the last
 * visible row and the server total exceeds the rows already loaded. The thread sends the keyword
 * with begin as offset and hands the parsed page to mHandler, which appends it to allComments, the
 * list behind the adapter, and moves begin to the new size. isFinish is cleared when a thread is
 * constructed and set again by mHandler, so the scroll listener never starts a request while
 * another is running.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SearchResultMoreChatProtocol;
import com.PRIRINO.adapter.SearchChatAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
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

public class MoreSearchChatResultActivity extends MSBaseActivity {
	/**
	 * Set in onCreate and used as the Context for views, the adapter, network checks and toasts.
	 */
	private static MoreSearchChatResultActivity Instance;

	private static String LOGTAG = "MoreSearchChatResultActivity";

	private LinearLayout backLayout;
	private TextView titleView;
	private ListView listView;
	private LinearLayout loadingMore;
	private LinearLayout loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;

	private SearchChatAdapter chatAdapter;
	private List<Comment> comments;
	private List<Comment> allComments;
	private boolean is_night = false;
	private String keyWord = "";
	private int begin = 0;
	private int total = 0;
	private boolean isFinish = true;
	private RelativeLayout mTitlelLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
		CloseActivity.add(Instance);

		setContentView(R.layout.more_search_chat_result);

		comments = new ArrayList<Comment>();
		allComments = new ArrayList<Comment>();

		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// keyWord keeps its empty default only when the intent has no extras; if extras exist
			// without a keyword entry, getStringExtra returns null and keyWord becomes null.
			keyWord = intent.getStringExtra("keyword");
		}

		initView();
		new GetMoreChatThread(Instance).start();
	}

	@Override
	protected void onResume() {

		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(Instance, is_night, mTitlelLayout);

		super.onResume();
	}

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.more_search_chat_result_back);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.more_search_chat_result_title);
		titleView.setText(keyWord);

		listView = (ListView) findViewById(R.id.more_search_caht_result_list);
		listView.setDivider(null);
		View footer = LayoutInflater.from(Instance).inflate(R.layout.loadingfooter2, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(footer);

		chatAdapter = new SearchChatAdapter(Instance, allComments);
		listView.setAdapter(chatAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so this holds when the footer row is on
					// screen.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// For example, 45 total with 40 shown loads again, while 40 total with 40
						// shown counts as the end.
						if (total > begin) {
							if (MSNetUtil.CheckNet(Instance)) {
								// While a request is in flight, the footer's loading row is hidden
								// rather than a second request being started.
								if (isFinish) {
									new GetMoreChatThread(Instance).start();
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
							// With no more rows, the footer stays visible but shows the
							// load_noMore text without its progress bar.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		mTitlelLayout = (RelativeLayout)findViewById(R.id.chat_result_more_title_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_search_chat_result_back:
			finish();
			break;
		default:
			break;
		}
	}

	private class GetMoreChatThread extends BaseNetworkRequesThread {
		public GetMoreChatThread(Context mContext) {
			super(mContext, "/searchGlobalMore");
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e(LOGTAG, "请求聊吧更多搜索结果：" + result);
			SearchResultMoreChatProtocol moreChatProtocol = new SearchResultMoreChatProtocol(result);
			moreChatProtocol.parse();
			if ("ok".equals(moreChatProtocol.getStatus())) {
				total = moreChatProtocol.getComment_total();
				// comments is replaced by the parsed page on this worker thread and read by
				// mHandler only after message 1, so allComments, which the adapter shows, changes
				// only on the main thread.
				comments.clear();
				if (total > 0) {
					comments = moreChatProtocol.getComment_list();
					mHandler.sendEmptyMessage(1);
				} else {
					// A zero total is reported as message 2, so an empty search shows the same
					// failure toast as a bad status or no answer.
					mHandler.sendEmptyMessage(2);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleNoAnswer() {
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("key", keyWord));
			// Pages are 20 rows and begin is the count already in allComments, so the second
			// request asks for rows from offset 20.
			params.add(new BasicNameValuePair("page_size", String.valueOf(20)));
			params.add(new BasicNameValuePair("type", String.valueOf(3)));
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isFinish = true;
				allComments.addAll(comments);
				// For example, after pages of 20 and 7, begin is 27; if total is 27 the scroll
				// listener then shows the no-more footer instead of asking again.
				begin = allComments.size();
				chatAdapter.notifyDataSetChanged();
				break;
			case 2:
				isFinish = true;
				MSNormalUtil.displayToast(Instance, "加载失败");
				break;
			default:
				break;
			}
		}
	};
}

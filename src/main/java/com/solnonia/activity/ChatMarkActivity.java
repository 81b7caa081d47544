/*
 * Shows the comments tagged with a search keyword in a pull-down list, loading them page by page
 * through the "/getComment" request and offering keyword suggestions while the user types.
 * GetCommentByMark runs off the main thread, fills comments and pubInfos, then posts a message
 * code to handler. On the main thread the handler copies that page into allComments and
 * allPubInfos, moves begin, and toggles the list, the empty-state text and the footer. Each
 * request ends by posting message 3, which lets load-more start again. The 33110 case turns a list
 * of Mark objects into drop-down suggestions for the search box.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.adapter.ChatMarkAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.SearchMarkThread;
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

public class ChatMarkActivity extends MSBaseActivity implements
		PullDownView.OnPullDownListener {
	public static final String LOGTAG = "ChatMarkActivity";
	private LinearLayout ChatMarkLayout;
	private MSBaseAutoCompleteTextView markSearchEdit;
	private TextView commit;
	private ChatMarkAdapter adapter;
	private PullDownView chatMarkPullDownView;
	private ListView chatMarkList;
	private TextView remindTxt;

	/**
	 * Holds only the latest reply's page. The request thread writes it, and the handler copies it
	 * into allComments.
	 */
	private List<Comment> comments;
	private List<Comment> allComments;
	private List<PubInfo> pubInfos;
	private List<PubInfo> allPubInfos;
	private List<Mark> keyMarks;
	private String mark_key;// 搜索关键字；
	/**
	 * Item count reported by the last "ok" reply. Together with begin it decides whether more
	 * pages exist.
	 */
	private int total = 0;
	/**
	 * Offset sent as the "begin" parameter. It is reset to 0 for a refresh or a new keyword and
	 * set to allComments.size() after each load, for example 20 after a first page of 20.
	 */
	private int begin = 0;
	private boolean isFinish = true;// 加载更多是否完成
	private boolean is_night = false;// 主题（日模式/夜模式）

	/**(non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_mark_activity);
		init();
		// "漫话标记";
		comments = new ArrayList<Comment>();
		allComments = new ArrayList<Comment>();
		pubInfos = new ArrayList<PubInfo>();
		allPubInfos = new ArrayList<PubInfo>();
		keyMarks = new ArrayList<Mark>();

		Intent intent = getIntent();
		if (intent != null) {
			mark_key = intent.getStringExtra("mark_key");
		}

		// Starting the request before the adapter exists works because its reply is handled by
		// handler on the main thread, which runs only after onCreate returns. mark_key is null
		// when the intent has no such extra.
		new GetCommentByMark(this, mark_key, 1).start();

		chatMarkPullDownView.enableAutoFetchMore(true, 2);
		chatMarkPullDownView.setShowFooter();
		chatMarkPullDownView.setShowHeader();
		chatMarkPullDownView.setOnPullDownListener(this);
		chatMarkList = chatMarkPullDownView.getListView();
		chatMarkList.setSelected(true);
		chatMarkList.setFocusable(false);
		chatMarkList.setSelector(R.drawable.click_list_selector);
		adapter = new ChatMarkAdapter(this, allComments, allPubInfos);
		chatMarkList.setAdapter(adapter);
		chatMarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表第一项为下拉刷新头部
				int pos = position - 1;
				// The header row and rows at or past allComments.size(), such as the footer, are ignored.
				if (allComments != null && pos >= 0 && pos < allComments.size()) {
					Intent intent = new Intent(ChatMarkActivity.this,
							ChatDetailActivity.class);
					intent.putExtra("commentid", allComments.get(pos)
							.getComment_id());
					intent.putExtra("comment", (Serializable) allComments
							.get(pos));
					intent.putExtra("from", "other");
					startActivity(intent);
				}
			}
		});
		// The hint shows the keyword the screen opened with.
		markSearchEdit.setHint(mark_key);
		markSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				MSLog.e("iiiiiiiiiiiiiiii", s.toString());
				// More than 8 characters only shows a toast and starts no search. The text itself
				// is left as typed.
				if (s.toString().length() > 8) {
					MSUIUtil.displayToast(ChatMarkActivity.this, "不能超过8个字哦~");
				} else {
					// Every non-empty change starts a new suggestion search, so fast typing can
					// start several at once.
					if (!TextUtils.isEmpty(s)) {
						new SearchMarkThread(ChatMarkActivity.this, handler, 0,
								s.toString()).start();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The theme is read again on each resume, so a change made on another screen applies on
		// return.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, ChatMarkLayout);
	}

	private void init() {
		markSearchEdit = (MSBaseAutoCompleteTextView) F$(R.id.mark_search_edit);
		commit = (TextView) F$(R.id.commit);
		commit.setOnClickListener(this);
		chatMarkPullDownView = (PullDownView) F$(R.id.chat_mark_pulldown);
		remindTxt = (TextView) F$(R.id.remind_txt);
		ChatMarkLayout = (LinearLayout) F$(R.id.chat_mark_layout);
	}

	@Override
	public void onClick(View v) {
		if (v == commit) {
			String markName = markSearchEdit.getEditableText().toString();
			if (!TextUtils.isEmpty(markName)) {
				// begin is reset before the request starts, because handleParams reads it when the
				// request runs. Type 2 makes the handler replace the list.
				begin = 0;
				new GetCommentByMark(this, markName, 2).start();
				MSUIUtil.showDialog(this, "搜索中...");
				// The request already holds markName, so this assignment only affects later
				// refresh and load-more requests.
				mark_key = markName;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 用户评论
	 */
	private class GetCommentByMark extends BaseNetworkRequesThread {
		/**
		 * Shadows the activity's mark_key, so a request keeps the keyword it was created with.
		 */
		private String mark_key;
		/**
		 * Chooses the handler message: 1 refreshes or appends depending on begin, and 2 always
		 * replaces the list.
		 */
		private int type;

		public GetCommentByMark(Context mContext, String mark_key, int type) {
			super(mContext, "/getComment");
			this.mark_key = mark_key;
			this.type = type;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommentProtocol commentProtocol = new CommentProtocol(result);
			commentProtocol.parse();
			MSLog.e(LOGTAG, "请求用户评论：" + result);
			if (result != null) {
				// A status other than "ok" sends 0. That hides the list and shows remindTxt, while
				// comments keeps its previous contents.
				if ("ok".equals(commentProtocol.getStatus())) {
					total = commentProtocol.getTotal();
					MSLog.e(LOGTAG, "请求用户评论：total = " + total);
					// Each reply replaces comments and pubInfos. The adapter shows allComments
					// together with allPubInfos, which the handler fills on the main thread.
					comments.clear();
					comments.addAll(commentProtocol.getComments());
					pubInfos.clear();
					pubInfos.addAll(commentProtocol.getPubInfos());
					if (type == 1) {
						handler.sendEmptyMessage(1);
					} else if (type == 2) {
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}

		@Override
		public void run() {
			super.run();
			// Sent after the reply's message, so onMore may ask for the next page again.
			handler.sendEmptyMessage(3);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// begin is read when the request builds its parameters, not when it is created. With
			// 20 items shown, the next request sends begin=20.
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
			MSLog.e("", "搜索关键字 ： " + mark_key);
			params.add(new BasicNameValuePair("mark_key", mark_key));
		}
	}

	@Override
	public void onRefresh() {
		// With begin at 0, the type 1 reply clears the shown list before adding the new first
		// page.
		begin = 0;
		new GetCommentByMark(this, mark_key, 1).start();
	}

	@Override
	public void onMore() {
		// A request is only made while more than begin items exist, and only one at a time. After
		// a load begin equals the number of items shown, so once all are shown the footer is
		// hidden instead.
		if (total > begin) {
			if (MSNetUtil.CheckNet(this)) {
				if (isFinish) {
					isFinish = false;
					// Example: with total 45, pages of 20 move begin to 20 and then to 40, which
					// allows a third request. After that begin is 45 and the footer is hidden.
					new GetCommentByMark(this, mark_key, 1).start();
				}
			} else {
				// Offline, nothing is started and isFinish stays true, so the next pull can retry.
				MSNormalUtil.displayToast(getApplicationContext(), "加载失败！");
			}
		} else
			chatMarkPullDownView.getFooterView().setVisibility(View.GONE);
	}

	/**
	 * Created as a field on the main thread, so its messages run there. That is the only place
	 * allComments, allPubInfos and begin are changed after a reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure path: the dialog and refresh indicator are closed, and the list is replaced
			// by the reminder text.
			case 0:
				MSUIUtil.cancelDialog();
				chatMarkPullDownView.RefreshComplete();
				remindTxt.setVisibility(View.VISIBLE);
				chatMarkPullDownView.setVisibility(View.GONE);
				MSUIUtil.displayToast(ChatMarkActivity.this, "小魔可迷路了...");
				break;
			case 1:
				MSUIUtil.cancelDialog();
				chatMarkPullDownView.RefreshComplete();
				// An empty result leaves begin and the shown lists as they were and shows only the
				// reminder.
				if (total == 0) {
					remindTxt.setVisibility(View.VISIBLE);
					chatMarkPullDownView.setVisibility(View.GONE);
				} else {
					remindTxt.setVisibility(View.GONE);
					chatMarkPullDownView.setVisibility(View.VISIBLE);
					// A first-page reply replaces the shown list; a later page is appended to it.
					if (begin == 0) {
						allComments.clear();
						allPubInfos.clear();
					}
					allComments.addAll(comments);
					allPubInfos.addAll(pubInfos);
					// After this, the footer check below hides the footer once every item is shown.
					begin = allComments.size();
					adapter.notifyDataSetChanged();
				}
				// Example: total 45 and begin 20 keep the footer visible. With total 45 and begin
				// 45 it is hidden.
				if (total <= begin) {
					chatMarkPullDownView.getFooterView().setVisibility(
							View.GONE);
				} else {
					chatMarkPullDownView.getFooterView().setVisibility(
							View.VISIBLE);
				}
				break;
			// Used for searches by a new keyword. It always replaces the shown items, whatever
			// begin holds.
			case 2:
				MSUIUtil.cancelDialog();
				chatMarkPullDownView.RefreshComplete();
				if (total == 0) {
					remindTxt.setVisibility(View.VISIBLE);
					chatMarkPullDownView.setVisibility(View.GONE);
				} else {
					remindTxt.setVisibility(View.GONE);
					chatMarkPullDownView.setVisibility(View.VISIBLE);
					allComments.clear();
					allComments.addAll(comments);
					allPubInfos.clear();
					allPubInfos.addAll(pubInfos);
					begin = allComments.size();
					adapter.notifyDataSetChanged();
				}
				if (total <= begin) {
					chatMarkPullDownView.getFooterView().setVisibility(
							View.GONE);
				} else {
					chatMarkPullDownView.getFooterView().setVisibility(
							View.VISIBLE);
				}
				break;
			case 3:
				// Re-enables onMore. It arrives after the reply's own message because run posts it
				// once the request returns.
				isFinish = true;
				break;
			case 33110:
				keyMarks.clear();
				// msg.obj is cast unchecked to a list of Mark.
				keyMarks.addAll((ArrayList<Mark>) msg.obj);
				MSLog.e("", "keyMarks == " + keyMarks);
				if (keyMarks != null && keyMarks.size() > 0) {
					final List<String> keyWords = new ArrayList<String>();
					for (int i = 0; i < keyMarks.size(); i++) {
						keyWords.add(keyMarks.get(i).getMark_name());
					}

					ArrayAdapter<String> searchAdapter;
					// A fresh adapter and click listener are installed for every suggestion reply,
					// so the drop-down shows only the latest matches.
					searchAdapter = new ArrayAdapter<String>(
							ChatMarkActivity.this, R.layout.msdropdown_item,
							keyWords);
					markSearchEdit.setAdapter(searchAdapter);
					markSearchEdit
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									MSUIUtil.showDialog(
											ChatMarkActivity.this, "搜索中...");
									// Later refresh and load-more requests reuse this keyword.
									// The name is read from the adapter, which may be showing a
									// filtered list.
									mark_key = (String) parent.getItemAtPosition(position);
									MSLog.e("", "mark_key ::: " + mark_key);
									begin = 0;
									new GetCommentByMark(ChatMarkActivity.this,
											mark_key, 2).start();
								}
							});
					searchAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

}

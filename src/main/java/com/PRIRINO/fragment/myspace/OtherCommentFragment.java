/*
 * Shows another user's comments in a paged list, loading each page from "/getComment" through a
 * GetCommentThread and merging it on the main thread through a Handler. The request thread fills
 * the staging lists comments and pubInfos and then posts message 1, or message 2 when the status
 * is not "ok". The handler appends the staging lists to allComments and allPubInfos, which the
 * adapter holds, and sets begin to the merged size so the next request asks for the following
 * offset. isFinish is cleared when a request thread is constructed and set again by the handler,
 * and scrolling starts a new page only while it is true.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.adapter.OtherCommentAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * ValidFragment is suppressed because of the two-argument constructor. The platform recreates
 * fragments through the no-argument one, so the two-argument one also keeps userInfo in the
 * arguments, which the platform restores, and onAttach reads it back for handleParams.
 */
@SuppressLint({ "ValidFragment", "ValidFragment" })
public class OtherCommentFragment extends MSBaseFragment {

	private String LOGTAG = "MyCommentFragment";
	private RelativeLayout othercommentLayout;
	private ListView mListView;
	private OtherCommentAdapter adapter;
	// comments and pubInfos hold only the latest response and are cleared for each one;
	// allComments and allPubInfos accumulate every page and are the lists the adapter was given.
	private List<Comment> comments, allComments;
	private Context mContext;
	private TextView mRemindTxt, comment_nums;
	private String lastTime;
	// begin is the offset sent with each request and always equals the number of merged comments;
	// total is the count the server reports.
	private int begin = 0, total = 0;
	private List<PubInfo> pubInfos, allPubInfos;
	private LinearLayout loadingMore, loadingFail;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	private UserInfo userInfo;
	private boolean isFinish = true;
	private boolean is_night = false;

	public OtherCommentFragment(){}
	// Kept for direct creation with a context and user; the platform uses the no-argument
	// constructor and relies on onAttach instead.
	public OtherCommentFragment(Context context,UserInfo userInfo2) {
		super();
		this.mContext = context;
		this.userInfo = userInfo2;
		Bundle args = new Bundle();
		args.putSerializable("user", userInfo2);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ContextView = inflater.inflate(R.layout.othercommentfragment,
				container, false);
		othercommentLayout = (RelativeLayout) ContextView.findViewById(R.id.othercomment_layout);
		View header = inflater.inflate(R.layout.other_comment_header, null);
		comment_nums = (TextView) header.findViewById(R.id.comment_nums);
		mListView = (ListView) ContextView.findViewById(R.id.othercomment_list);
		mListView.setSelector(R.drawable.click_list_selector);
		mListView.addHeaderView(header);
		mRemindTxt = (TextView) ContextView
				.findViewById(R.id.othercomment_remind);
		comments = new ArrayList<Comment>();
		allComments = new ArrayList<Comment>();
		pubInfos = new ArrayList<PubInfo>();
		allPubInfos = new ArrayList<PubInfo>();
		// Inflated from mContext, which onAttach has already set because attaching precedes view
		// creation.
		View footer = LayoutInflater.from(mContext).inflate(
				R.layout.loadingfooter, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer
				.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		mListView.addFooterView(footer);
		// The adapter receives these exact list instances, so they must be filled in place and
		// never reassigned, or the list stops updating.
		adapter = new OtherCommentAdapter(mContext, allComments, userInfo, allPubInfos);
		// First page: begin is still 0 here, and constructing the thread clears isFinish before it
		// runs.
		new GetCommentThread(getActivity()).start();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the header view
				int i = position-1;
				MSLog.e("EEEEEEEEEEEEEEEEEEEEEEEEE", "allComments.position.title === " + i);
				if (allComments != null && i >= 0 && i < allComments.size()) {
					Intent intent = new Intent(mContext, ChatDetailActivity.class);
					intent.putExtra("commentid", allComments.get(i).getComment_id());
					intent.putExtra("comment", allComments.get(i));
					intent.putExtra("from", "other");
					startActivity(intent);
				}
				
			}
			
			
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.e(LOGTAG, "scrollState = " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");
					// getCount includes the header and footer, so this holds once the footer row
					// is on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// With total 30 and begin 20, 30 > 20 loads the next page. With begin 30
						// it shows the no-more text.
						if (total > begin) {
							if (MSNetUtil.CheckNet(mContext)) {
								// While a request is pending isFinish is false, so the footer
								// spinner is hidden instead of starting a second request.
								if (isFinish) {
									new GetCommentThread(getActivity()).start();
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
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		return ContextView;
	}

	// Created while the fragment is constructed, so its messages are handled on that thread, where
	// the list views may be touched.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A total of 0 swaps the list for the reminder text, and isFinish stays false, so
				// no later scroll starts another request.
				if (total == 0) {
					mRemindTxt.setText("他/她还没有评论！");
					mRemindTxt.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					comment_nums.setText("("+total+")");
					isFinish = true;
					mRemindTxt.setVisibility(View.GONE);
					allComments.addAll(comments);
					// First page of 10 gives begin 10; a second page of 10 gives 20, the offset
					// handleParams sends next.
					begin = allComments.size();
					allPubInfos.addAll(pubInfos);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				isFinish = true;
				// A non-"ok" response re-enables loading without changing the list.
				break;
			}
		}

	};

	private class GetCommentThread extends BaseNetworkRequesThread {

		public GetCommentThread(Context mContext) {
			// Runs in the caller's thread, so isFinish is already false when the scroll listener
			// next checks it.
			super(mContext, "/getComment");
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommentProtocol protocol = new CommentProtocol(result);
			protocol.parse();
			MSLog.e(LOGTAG, "请求用户评论：" + result);
			if (result != null) {
				if ("ok".equals(protocol.getStatus())) {
					total = protocol.getTotal();
					lastTime = protocol.getCurrent_time();
					MSLog.e(LOGTAG, "请求用户评论：total = " + total);
					// Staging lists are reset even when total is 0, so an empty result adds
					// nothing on merge.
					comments.clear();
					pubInfos.clear();
					if (total > 0) {
						comments.addAll(protocol.getComments());
						pubInfos.addAll(protocol.getPubInfos());
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Each request carries the viewed user's id and the current begin offset.
			params.add(new BasicNameValuePair("user_id", userInfo.getUser_id()
					+ ""));
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));

		}

	}

	// Holds one comment row's views; it has no behaviour of its own.
	public static class ViewHolder {
		TextView nameTxt;
		TextView timeTxt;
		TextView responseTxt;
		ImageView zanImg;
		ImageView responseImg;
		TextView zantTxt;
		TextView contentTxt;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Restores the user saved by the two-argument constructor, so handleParams has a user id
		// after the platform recreates the fragment.
		userInfo = (UserInfo) getArguments().getSerializable("user");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Night mode is read on every resume, so a change made on another screen shows when
		// returning.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, othercommentLayout);
	};

}

/*
 * Shows a paged list of chat items for the title and reply id taken from the launch intent, inside
 * a pull-down list that can refresh and load more. The first load starts in onCreate, and
 * onRefresh and onLoadMore start further loads, each on a new ChatLoadTask. The reply button opens
 * CommentActivity for a result when a user is logged in, and the login screen otherwise. A
 * returned "comments" list replaces the contents of comments and clears items before message 1 is
 * posted to the handler. The image loader runs from onCreate until onDestroy.
 */
package com.PRIRINO.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.net.DataLoader;
import com.PRIRINO.MSCoreLib.net.NetworkUtil;
import com.PRIRINO.View.PullDownListener;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.adapter.ChatListAdapter;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.core.AccountManager;
import com.PRIRINO.core.AppCache;
import com.PRIRINO.log.Logger;
import com.PRIRINO.image.manager.ImageCache;
import com.PRIRINO.image.manager.ImageLoader;
import com.PRIRINO.util.ActivityHelper;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends MSBaseActivity implements PullDownListener{
	
	private String title = null;
	private final String logTag = "ChatActivity";
	// 后退按钮
	private LinearLayout backLayout;
	// 回复按钮
	private LinearLayout commentLayout;
	// 标题栏文字
	private TextView titleText;
	TextView remindText;
	DataLoader dataLoader;
	// 数据总条数
	int totalCount = 0;
	// 当前页
	int page = 0;
	/**
	 * The list handed to the ChatListAdapter in initViews. onActivityResult clears it in place
	 * rather than replacing it.
	 */
	List items;
	ChatListAdapter adapter;
	PullDownView pullDownView;
	ListView listView;
	boolean hasMore = true;
	private ImageLoader imageManager;
	private ImageCache imageCache = null;
	/**
	 * Matches the request code 1 given to startActivityForResult in onClick, so onActivityResult
	 * only reacts to replies from that screen.
	 */
	private final int requestCode = 1;
	Handler handler = new ChatHandler(this);
	List comments;
	boolean loading = false;
	/**
	 * Read in onCreate, and -1 when the extra is absent. onClick forwards it as "reply_id".
	 */
	int replyId;
	/**
	 * Must run after items, imageManager and imageCache are set, because the adapter is built from
	 * them. onCreate keeps that order.
	 */
	private void initViews(){
		backLayout = (LinearLayout) findViewById(R.id.chat_back);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.chat_title);
		titleText.setText(title);
		remindText = (TextView) findViewById(R.id.chat_remind);
		
		commentLayout = (LinearLayout) findViewById(R.id.chat_commentlayout);
		commentLayout.setOnClickListener(this);

		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setDivider(null);

		adapter = new ChatListAdapter(this,
				items, imageManager,imageCache);
		listView.setAdapter(adapter);

	
		listView.setSelected(false);
		listView.setFocusable(false);
		listView.setSelector(R.drawable.tm);
		listView.setOnItemClickListener(new ChatItemClickListener(this));
		((ListView) listView).setOnItemLongClickListener(null);
		listView.setOnItemSelectedListener(null);

	}

	@Override
	public void onRefresh() {
		// Resets to the first page before starting the task, so a refresh reloads from the top.
		loading = true;
		page = 0;
		new ChatLoadTask(this).start();

	}

	@Override
	public void onLoadMore() {
		Logger.debug(logTag, "--onMore--");

		// Loads more only while another page remains. For example, totalCount 3 and page 1 gives 3
		// > 2, so it loads; at page 2 it gives 3 > 3, which is false, so the footer is hidden
		// instead.
		if (totalCount > page + 1) {

			if (NetworkUtil.isNetworkAvailable(this)) {
				if (hasMore) {
					new ChatLoadTask(this).start();
				}
			} else {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG)
						.show();
			}

		} else {
			pullDownView.getFooterView().setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 (RESULT_CANCELED) means the comment screen returned nothing, so the
		// list is left as it is.
		if (resultCode == 0) {

		} else {

			if (requestCode == this.requestCode) {

				Bundle bundle = data.getExtras();
				if (bundle != null) {
					items.clear();
					comments.clear();
					// The returned list is added to the existing comments object; it is not stored
					// as a new reference.
					comments.addAll((List)bundle.getSerializable("comments"));
					
					handler.sendEmptyMessage(1);

				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {

			finish();

		} else if (v == commentLayout) {

			if (AccountManager.getLoginUser() != null) {

				Intent intent = new Intent(this, CommentActivity.class);
				// Besides "from" 2, the title and reply id go along as "name" and "reply_id".
				// Request code 1 lets onActivityResult recognise the reply.
				intent.putExtra("from", 2);
				intent.putExtra("name", title);
				intent.putExtra("reply_id", replyId);
				startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			}

		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.chat);
		
		// Started here and stopped in onDestroy; it is also passed to the adapter in initViews.
		imageManager = new ImageLoader(1, 2);
		imageManager.start();
		imageCache = AppCache.getImageCache();
		Intent intent = getIntent();

		if (intent.getExtras() != null) {
			title = intent.getStringExtra("name");
			replyId = intent.getIntExtra("", -1);
			Logger.debug(logTag,"opus_id = " + replyId);
		}
		// Both lists are created before initViews, because the adapter takes items.
		comments = new ArrayList();
		items = new ArrayList();
		initViews();
     
		pullDownView.setAutoLoadMore(true, 2);
		pullDownView.showFooter();
		pullDownView.showHeader();
		// The first page loads as soon as the views are ready, without waiting for a pull.
		new ChatLoadTask(this).start();

	}

	@Override
	protected void onDestroy() {
		imageManager.stop();
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}

}

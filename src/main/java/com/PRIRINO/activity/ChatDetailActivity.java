/*
 * Shows one comment, passed as the serializable "comment" extra, with its author header, vote and
 * reply counts, and a list of replies below it. The author comes from the current account when
 * "from" is "myspace", and from the comment otherwise. The avatar is read from a file in the
 * storage cache. DetailLoadTask fetches the replies and DetailVoteTask sends up and down votes.
 * Replying opens CommentActivity for a result; the returned "comments" and "total" replace the
 * list contents, and message 5 is posted to the handler. Views and loading are set up only when a
 * comment arrived.
 */
package com.PRIRINO.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.net.DataLoader;
import com.PRIRINO.MSCoreLib.data.bean.CommentInfo;
import com.PRIRINO.MSCoreLib.data.bean.UserInfo;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.core.AccountManager;
import com.PRIRINO.core.AppCache;
import com.PRIRINO.log.Logger;
import com.PRIRINO.helper.ActionHelper;
import com.PRIRINO.helper.StorageUtil;
import com.PRIRINO.image.manager.ImageCache;
import com.PRIRINO.image.manager.ImageLoader;
import com.PRIRINO.util.ActivityHelper;
import com.PRIRINO.util.FileNameUtil;
import com.PRIRINO.util.ToastUtil;
import com.BradaLio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ChatDetailActivity extends MSBaseActivity {
	/**
	 * This uses the same tag as ChatActivity, so log lines from both screens are filtered
	 * together.
	 */
	private final String logTag = "ChatActivity";
	// 后退按钮
	private LinearLayout backLayout;
	// 回复按钮
	private LinearLayout commentLayout;
	// 标题栏文字
	private TextView titleText;
	private ImageView headImage;
	/**
	 * Decoded from the cached avatar file in initViews and recycled in onDestroy.
	 */
	private Bitmap avatarBitmap;
	private ImageView vipImage;
	private TextView nameText;
	private TextView timeText;
	private TextView contentText;

	TextView remindText;

	ImageView zanImage;
	ImageView caiImage;
	private ImageView responseImage;
	TextView zanText;
	TextView caiText;
	TextView responseText;
	private LinearLayout zanLayout;
	private LinearLayout caiLayout;
	private LinearLayout responseLayout;
	private ImageLoader imageManager;
	DataLoader dataLoader;
	// 数据总条数
	int totalCount = 0;
	// 当前页
	int page = 0;
	List items;
	CommentInfo comment = null;
	private UserInfo userInfo = null;
	/**
	 * Overwritten in onCreate whenever extras exist, and then null if "from" is absent. initViews
	 * checks for null before comparing.
	 */
	private String from = "other";

	DetailAdapter adapter;

	ListView listView;

	private ActionHelper actionHelper;
	boolean hasMore = true;

	private ImageCache imageCache = null;
	private final int requestCode = 1;

	List comments;

	LinearLayout moreLoadingLayout;
	LinearLayout loadFailLayout;

	ProgressBar moreProgress;
	TextView moreText;

	Handler handler = new DetailHandler(this);

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.chatdetail_back);
		titleText = (TextView) findViewById(R.id.chatdetail_title);
		headImage = (ImageView) findViewById(R.id.chatdetail_head);

		// Only "myspace" selects the logged-in account's user. Any other value, or null, uses the
		// comment's own author.
		if (from != null && from.equals("myspace")) {

			userInfo = AccountManager.getCurrentAccount().getUserInfo();
			Logger.debug(logTag, userInfo.toString());
		} else {

			userInfo = comment.getUserInfo();
			Logger.debug(logTag, "userInfo = " + userInfo.toString());
		}
		String cachePath = StorageUtil.getCachePath();

		// The path is the cache directory, then "cache_", then the file name that FileNameUtil
		// derives from the author's head URL.
		String headerPath = cachePath + File.separator + "cache_"
				+ FileNameUtil.getFileName(userInfo.getHeadUrl());

		FileInputStream is = null;
		// If the file does not exist, the exception is printed and the stream stays null before
		// decoding.
		try {
			is = new FileInputStream(headerPath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		avatarBitmap = BitmapFactory.decodeStream(is);
		headImage.setImageBitmap(avatarBitmap);
		nameText = (TextView) findViewById(R.id.chatdetail_name);
		nameText.setText(userInfo.getName());

		vipImage = (ImageView) findViewById(R.id.chatdetail_vip);

		// Identity type 0 hides the badge. Type 1 shows the vip badge with a red name, and type 2
		// shows the gov badge with a blue name. Any other value leaves the layout defaults.
		if (userInfo.getIdentityType() == 0) {
			vipImage.setVisibility(View.GONE);
		} else if (userInfo.getIdentityType() == 1) {
			vipImage.setVisibility(View.VISIBLE);
			nameText.setTextColor(getResources().getColor(R.color.red1));
			vipImage.setImageResource(R.drawable.identity_vip);

		} else if (userInfo.getIdentityType() == 2) {
			vipImage.setVisibility(View.VISIBLE);
			nameText.setTextColor(getResources().getColor(R.color.blue));
			vipImage.setImageResource(R.drawable.identity_gov);
		}

		timeText = (TextView) findViewById(R.id.chatdetail_time);
		timeText.setText(comment.getTime());
		contentText = (TextView) findViewById(R.id.chatdetail_content);
		ToastUtil.setContentText(contentText, comment.getContent(), this);

		zanImage = (ImageView) findViewById(R.id.chatdetail_zanimg);
		caiImage = (ImageView) findViewById(R.id.chatdetail_caiimg);
		responseImage = (ImageView) findViewById(R.id.chatdetail_responseimg);

		zanText = (TextView) findViewById(R.id.chatdetail_zantxt);
		// Counts are turned into strings by appending "". TextView.setText(int) would treat the
		// number as a string resource id.
		zanText.setText(comment.getZanCount() + "");

		caiText = (TextView) findViewById(R.id.chatdetail_caitxt);
		caiText.setText(comment.getCaiCount() + "");

		responseText = (TextView) findViewById(R.id.chatdetail_responsetxt);

		responseText.setText(comment.getResponseCount() + "");

		zanLayout = (LinearLayout) findViewById(R.id.chatdetail_zan);
		caiLayout = (LinearLayout) findViewById(R.id.chatdetail_cai);
		responseLayout = (LinearLayout) findViewById(R.id.chatdetail_response);

		commentLayout = (LinearLayout) findViewById(R.id.chatdetail_commentlayout);

		remindText = (TextView) findViewById(R.id.chatdetail_remind);

		backLayout.setOnClickListener(this);
		headImage.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		caiLayout.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		responseLayout.setOnClickListener(this);
		// The lists are created here, before the adapter is built over items.
		comments = new ArrayList();
		items = new ArrayList();
		listView = (ListView) findViewById(R.id.chatdetail_list);

		// The footer holds both the loading-more and the load-failed layouts. It is added before
		// setAdapter, which older Android versions require for footers.
		View loadingFooter = LayoutInflater.from(this).inflate(
				R.layout.loadingfooter2, null);
		
		moreLoadingLayout = (LinearLayout) loadingFooter.findViewById(R.id.loadingmore);
		loadFailLayout = (LinearLayout) loadingFooter.findViewById(R.id.loading_fail);

		moreProgress = (ProgressBar) loadingFooter
				.findViewById(R.id.moreProgressbar);

		moreText = (TextView) loadingFooter.findViewById(R.id.moreText);

		

		listView.addFooterView(loadingFooter);

		adapter = new DetailAdapter(this,this,
				items, imageManager, imageCache);

		listView.setAdapter(adapter);
		
		listView.setOnItemLongClickListener(null);

		listView.setOnItemSelectedListener(null);
		
		listView.setOnItemClickListener(null);
		
		// Scrolling is the only list interaction; item clicks, long clicks and selection are all
		// cleared above.
		listView
				.setOnScrollListener(new DetailScrollListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0) {

		} else {

			if (requestCode == this.requestCode) {

				Bundle bundle = data.getExtras();
				if (bundle != null) {
					items.clear();
					comments.clear();
					// Defaults to 1 when the returned bundle carries no "total".
					totalCount = bundle.getInt("total", 1);
					comments.addAll((List) bundle.getSerializable("comments"));
					Logger.debug(logTag,
							"onActivityResult--comment.size = "
									+ comments.size());

					// Message 5 is the signal posted after a reply has refreshed the comment data.
					handler.sendEmptyMessage(5);

				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {

			finish();

		} else if (v == headImage) {

		} else if (v == commentLayout || v == responseLayout) {

			if (AccountManager.getLoginUser() != null) {

				Intent intent = new Intent(this, CommentActivity.class);
				// "from" 1 marks a reply to this comment. The author's name and the comment id are
				// passed as "name" and "reply_id".
				intent.putExtra("from", 1);
				intent.putExtra("name", userInfo.getName());
				intent.putExtra("reply_id", comment.getId());
				startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			}

		} else if (v == zanLayout) {
			// Vote type 1 is sent for the zan layout and type 2 for the cai layout.
			new DetailVoteTask(this, 1).start();
		} else if (v == caiLayout) {
			new DetailVoteTask(this, 2).start();
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.chatdetail);
		imageManager = new ImageLoader(1, 2);
		imageManager.start();
		imageCache = AppCache.getImageCache();

		actionHelper = new ActionHelper(this);

		Intent intent = getIntent();

		if (intent.getExtras() != null) {
			comment = (CommentInfo) intent.getSerializableExtra("comment");
			from = intent.getStringExtra("from");
			Logger.debug(logTag, "from = " + from);
		}
		// Without a comment extra, nothing is bound and no load starts; only the bare layout
		// shows.
		if (comment != null) {
			initViews();
			new DetailLoadTask(this).start();
		}
	}

	@Override
	protected void onDestroy() {
		imageManager.stop();
		// The avatar is recycled only after the activity is done with it, which frees its pixel
		// memory.
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
		ActivityHelper.removeActivity(this);
		Logger.debug(logTag, "--onDestroy--");
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}

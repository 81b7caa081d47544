/*
 * Shows the user's favorites in a three-column list and offers a button that resumes the last read
 * content. Each call to i reloads the favorites from ActionHelper into collectedList, which the
 * adapters share. It also registers a receiver that repeats that reload on "shelf.refresh.action",
 * and starts a sync when a user id is stored. m unregisters that receiver and stops the image
 * loader. The continue button turns the last history record into an OpusInfo and either opens the
 * player on local data or starts a load thread, while a stored flag limits a full-screen dialog to
 * one showing.
 */
package com.PRIRINO.fragment.shelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.data.bean.OpusInfo;
import com.PRIRINO.View.FullScreenDialog;
import com.PRIRINO.adapter.CollectAdapter;
import com.PRIRINO.adapter.GridListAdapter;
import com.PRIRINO.activity.SimplePlayerActivity;
import com.PRIRINO.baseactivity.MSBaseFragment;
import com.PRIRINO.common.AppCache;
import com.PRIRINO.common.FavoriteManager;
import com.PRIRINO.db.CollectSyncHelper;
import com.PRIRINO.log.Logger;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.CommonUtil;
import com.BradaLio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectingFragment extends MSBaseFragment implements View.OnClickListener {
	Context context;
	TextView remindView;
	ListView collectingList;
	CollectAdapter collectAdapter;
	GridListAdapter listAdapter;
	com.PRIRINO.db.ActionHelper shelfDao;
	/**
	 * Same instance handed to CollectAdapter in a, so clearing and refilling it in place and then
	 * notifying is what updates the screen; assigning a new list would leave the adapter on the
	 * old one.
	 */
	List collectedList;
	List pendingList;
	private com.PRIRINO.data.HistoryRecord contentInfo;
	private ImageView continueButton;

	private com.PRIRINO.image.manager.ImageLoader imageManager;
	private com.PRIRINO.image.manager.ImageCache imageCache;
	private List categoryList;

	private final String TAG = "CollectingFragment";
	String selectedId = null;
	/**
	 * Built with the fragment itself so it can refill collectedList and toggle the views directly;
	 * registered in i and unregistered in m.
	 */
	private CollectingFragment$MSShelfReceiver shelfReceiver = new CollectingFragment$MSShelfReceiver(this);
	ProgressDialog progressDialog = null;
	Handler handler = new CollectingHandler(this);

	public CollectingFragment() {
	}

	/**
	 * The context given here is replaced by the activity when a(Activity) runs.
	 */
	public CollectingFragment(Context c) {
		this.context = c;
	}

	/**
	 * Needs context to be set; the dialog stays up until dismissProgress runs.
	 */
	final void showProgress() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(this.context.getString(R.string.D_is_processing));
		progressDialog.show();
	}

	/**
	 * Nulling the field makes a second call a no-op.
	 */
	final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
			this.progressDialog = null;
		}
	}

	/**
	 * 收藏列表不为空时启动加载线程与任务
	 */
	final void loadData() {
		// With no favorites neither loader starts; otherwise both start at once, one on a new
		// thread and one as a task.
		if (FavoriteManager.favorites == null || FavoriteManager.favorites.size() == 0) {
		}
		else {
			Thread loadAndInsertThread = new Thread(new CollectLoadRunnable(this));
			loadAndInsertThread.start();
			new CollectLoadTask(this).execute();
		}
	}

	private void showSelectDialog(final OpusInfo item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(item.getOpusName());
		String[] array = { "", "", "", "" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.hearselect_item, array);
		builder.setAdapter(adapter, new SelectDialogListener(this, item));
		builder.create().show();
	}

	private void playOrDownload(OpusInfo item) {
		// A downloaded item opens the player offline with its local content list; otherwise a
		// background thread takes over, and the progress dialog shown by onClick is not dismissed
		// on this path.
		if (this.shelfDao.isContentDownloaded(item.getContentId())) {
			Logger.info(TAG, "该内容已下载");
			MSContentDes contentInfo = this.shelfDao.getContentDes(item.getContentId());
			List list = this.shelfDao.getContentList(item.getOpusId());
			Logger.info(TAG, "contentInfos.size = " + list.size());
			Intent intent = new Intent(this.context, SimplePlayerActivity.class);
			intent.putExtra("content_des", contentInfo);
			intent.putExtra("online_mode", false);
			intent.putExtra("cont_list", (Serializable) list);
			// The page number travels as text: a contpageno of 12 becomes "12".
			intent.putExtra("params", new StringBuilder().append(contentInfo.getValue("contpageno")).toString());
			intent.putExtra("isSavePage", true);
			this.context.startActivity(intent);
			dismissProgress();
		}
		else {
			Logger.info(TAG, "该内容没有下载");
			ContentLoadThread downloadThread = new ContentLoadThread(this, item);
			downloadThread.start();
		}
	}

	/**
	 * 显示全屏窗口
	 */
	private void showFullDialog() {
		FullScreenDialog dialog = new FullScreenDialog(this.context, R.style.fulldialog);
		dialog.show();
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "--onCreateView--");
		// Creates the views and helpers the other callbacks use; shelfDao and collectedList are
		// made here, so i and the receiver depend on this having run first.
		View v = inflater.inflate(R.layout.collectingfragment, container, false);

		this.imageManager = new com.PRIRINO.image.manager.ImageLoader(1, 2);
		// Started here and stopped in m.
		this.imageManager.start();
		this.imageCache = AppCache.getImageCache();

		this.shelfDao = new com.PRIRINO.db.ActionHelper(this.context);
		this.collectedList = new ArrayList();

		// 初始化ui
		this.remindView = ((TextView) v.findViewById(R.id.collectingfragment_remind));
		this.collectingList = ((ListView) v.findViewById(R.id.collectingfragment_list));
		this.continueButton = ((ImageView) v.findViewById(R.id.collectingfragment_continue));
		this.continueButton.setOnClickListener(this);

		this.collectingList.setSelected(false);
		this.collectingList.setFocusable(false);
		View footerview = LayoutInflater.from(context).inflate(R.layout.footerview, null);
		// Added before setAdapter, which older Android versions require for list footers.
		this.collectingList.addFooterView(footerview);

		// 初始化分类列表
		this.categoryList = AppCache.getCategoryList();

		this.collectAdapter = new CollectAdapter(this.context, this.collectedList, this.categoryList, this.imageManager, this.imageCache);

		// Wraps collectAdapter and lays its items out three per row inside collectingList.
		this.listAdapter = new GridListAdapter(this.context, this.collectAdapter);
		this.listAdapter.setNumColumns(3);
		this.listAdapter.setOnItemClickListener(new CollectingItemClickListener(this));
		this.listAdapter.setOnItemLongClickListener(new CollectingItemLongClickListener(this));
		this.collectingList.setAdapter(this.listAdapter);

		return v;
	}

	@Override
	public void a(Activity activity) {
		super.a(activity);
		Logger.debug(TAG, "--onAttach--");
		// Replaces any context passed to the constructor with the attaching activity.
		this.context = activity;
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
	}

	@Override
	public void c(boolean isVisibleToUser) {
		Logger.debug(TAG, "--setUserVisibleHint--");
		// The full-screen dialog appears at most once from here: the fragment must become visible,
		// a last record must exist and the stored collect_first flag must be true, and the flag is
		// cleared before showing.
		if (isVisibleToUser && (this.contentInfo != null) && CommonUtil.getBoolean(this.context, "first", "collect_first")) {
			CommonUtil.putBoolean(this.context, "first", "collect_first", false);
			showFullDialog();
		}
		super.c(isVisibleToUser);
	}

	@Override
	public void i() {
		Logger.info(TAG, "--onResume--");
		// Reread on every call so the continue button is visible only when a last record exists,
		// which onClick relies on.
		this.contentInfo = this.shelfDao.getLastRecord();
		if (this.contentInfo != null) {
			if (CommonUtil.getBoolean(this.context, "first", "collect_first")) {
				CommonUtil.putBoolean(this.context, "first", "collect_first", false);
				// The flag is already cleared even when another shelf fragment is showing, so in
				// that case the dialog is skipped for good.
				if (!DownlaodFragment.isShowing && !HistoryFragment.isShowing) {
					showFullDialog();
				}
			}
			this.continueButton.setVisibility(View.VISIBLE);
		}
		else {
			this.continueButton.setVisibility(View.GONE);
		}
		// Same in-place refill as the receiver, but here only collectAdapter is notified.
		if ((this.collectedList != null) && (this.collectedList.size() > 0)) {
			this.collectedList.clear();
		}
		this.collectedList.addAll(this.shelfDao.getCollectList());
		if ((this.collectedList != null) && (this.collectedList.size() > 0)) {
			this.collectingList.setVisibility(View.VISIBLE);
			this.remindView.setVisibility(View.GONE);
			this.collectAdapter.notifyDataSetChanged();
		}
		else {
			this.collectingList.setVisibility(View.GONE);
			this.remindView.setVisibility(View.VISIBLE);
			this.remindView.setText("您还没有收藏哦~！");
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("shelf.refresh.action");
		// Paired with unregisterReceiver in m, which throws IllegalArgumentException if this
		// registration has not happened.
		this.context.registerReceiver(this.shelfReceiver, intentFilter);

		// Sync runs only when a non-empty user id is stored.
		if (!CommonUtil.getUserId(this.context).equals("")) {
			CollectSyncHelper.sync(this.context);
		}
		super.i();
	}

	@Override
	public void m() {
		this.context.unregisterReceiver(this.shelfReceiver);
		// Stops the loader started in a.
		this.imageManager.stop();
		super.m();
	}

	@Override
	public void onClick(View v) {
		if (v == this.continueButton) {
			// The progress dialog is dismissed by playOrDownload only on the already-downloaded
			// path.
			showProgress();
			// contentInfo is non-null here because i shows the button only when it found a last
			// record.
			OpusInfo item = new OpusInfo();
			item.setOpusId(this.contentInfo.getOpusId());
			item.setOpusType(this.contentInfo.getOpusType());
			item.setCoverUrl(this.contentInfo.getCoverUrl());
			item.setContentId(this.contentInfo.getContentId());
			item.setContentName(this.contentInfo.getContentName());
			item.setPageNo(this.contentInfo.getPageNo());
			playOrDownload(item);
		}
	}

}

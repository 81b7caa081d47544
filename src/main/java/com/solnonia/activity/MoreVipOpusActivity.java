/*
 * Shows the VIP works as a three-column grid, built by wrapping MoreVipOpusAdapter in GridAdapter
 * over a ListView, loading more as the user scrolls. Each getOpusinfos request clears isFinish in
 * its constructor, sends the begin offset, and on an "ok" response stores the total and posts the
 * new page as message 1. The handler appends the page to allOpusInfos, moves begin to the new
 * size, refreshes the adapter and hides the footer. Scrolling to the bottom starts the next
 * request while total exceeds begin and no request is running. Taps open a detail screen or an
 * external link.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.MoreVipOpusAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class MoreVipOpusActivity extends MSBaseActivity {

	private TextView mTitle;
	private LinearLayout mBackLayout;
	
	private ListView mGrid;
	/**
	 * Wraps mAdapter to lay its items out in columns; mAdapter holds allOpusInfos and is the one
	 * notified of new data.
	 */
	private GridAdapter<BaseAdapter> mGridAdapter;
	private MoreVipOpusAdapter mAdapter;
	private LinearLayout mLoadingMore;
	private LinearLayout mLoadingFail;
	private ProgressBar mLoadingProgressBar;
	private TextView mLoadingRemindTv;

	private int begin = 0;
	private int total = 0;

	/**
	 * Everything shown so far; only the handler appends to it.
	 */
	private List<OpusInfo> allOpusInfos;
	/**
	 * Reassigned to each response's list, which is then sent to the handler in the message.
	 */
	private List<OpusInfo> opusInfos;
	private boolean isFinish = true;

	private LinearLayout mRecDetailLayout;
	private boolean is_night = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);

		setContentView(R.layout.activity_recdetail);
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();

		findView();

		new getOpusinfos(this).start();
	}

	@Override
	protected void onResume(){
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mRecDetailLayout);
		super.onResume();
	}

	private void findView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("VIP专区");
		mBackLayout = (LinearLayout) findViewById(R.id.back);
		mBackLayout.setOnClickListener(this);

		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);
		// The footer's head view is hidden on this screen.
		footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
		mLoadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		mLoadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		mLoadingProgressBar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		mLoadingRemindTv = (TextView) footer.findViewById(R.id.moreText);

		mGrid = (ListView) findViewById(R.id.grid);
		mGrid.addFooterView(footer);

		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {// 滑到底了
					// Paging continues while total exceeds begin. With total 60 and begin 36,
					// 60 > 36 fetches again; otherwise the footer shows the no-more text without
					// its spinner.
					if (total > begin) {
						if (MSNetUtil.CheckNet(MoreVipOpusActivity.this)) {
							// While a request is running nothing new starts and the loading view
							// is left as it is.
							if (isFinish) {
								new getOpusinfos(MoreVipOpusActivity.this).start();
								mLoadingMore.setVisibility(View.VISIBLE);

							}

							mLoadingFail.setVisibility(View.GONE);

						} else {
							mLoadingMore.setVisibility(View.GONE);
							mLoadingFail.setVisibility(View.VISIBLE);
						}

					} else {
						mLoadingMore.setVisibility(View.VISIBLE);
						mLoadingProgressBar.setVisibility(View.GONE);
						mLoadingRemindTv.setText(getString(R.string.load_noMore));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Picture dimensions passed to the adapter for sizing each item's image.
		int h = (int) getResources().getDimension(R.dimen.pic_h);
		int w = (int) getResources().getDimension(R.dimen.pic_w);
		mAdapter = new MoreVipOpusAdapter(this, allOpusInfos, w, h);
		mGridAdapter = new GridAdapter<BaseAdapter>(this, mAdapter);
		mGridAdapter.setNumColumns(3);
		mGrid.setAdapter(mGridAdapter);
		mGridAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			@Override
			public void onLongItemClick(int pos, int realPos) {
			}
		});
		mGridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			@Override
			public void onItemClick(int pos, int realPos) {
				// realPos is used as the index into allOpusInfos.
				OpusInfo oInfo = allOpusInfos.get(realPos);
				// Only positions 0 through 40 send the "recommend" event, keyed as "click" plus
				// the position, e.g. "click5".
				if (realPos <= 40) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click" + realPos, "点击");
					MobclickAgent.onEvent(MoreVipOpusActivity.this, "recommend",
							map);
				}
				// Types 0 and 2 open the detail screen, type 1 opens open_url externally, and
				// other types do nothing.
				if (oInfo.getOpen_type() == 0 || oInfo.getOpen_type() == 2) {
					Intent intent = new Intent(MoreVipOpusActivity.this,
							mglCartoonDetailActivity.class);
					intent.putExtra("data", (Serializable) allOpusInfos.get(realPos));
					// 2为VIP专区条目
					intent.putExtra("from", 2);
					startActivity(intent);
				}else if(oInfo.getOpen_type() == 1){	// 外部链接
					Uri uri = Uri.parse(allOpusInfos.get(realPos).getOpen_url());
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
				}
			}
		});
		
		mRecDetailLayout = (LinearLayout) findViewById(R.id.rec_detail_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so messages are handled on the main looper;
	 * message 1 carries the new page in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<OpusInfo> page = (List<OpusInfo>) msg.obj;
				allOpusInfos.addAll(page);
				// With 18 items shown and a page of 18 added, begin becomes 36 for the next
				// request.
				begin = allOpusInfos.size();
				mAdapter.notifyDataSetChanged();
				isFinish = true;
				// Both footer states are hidden once a page arrives.
				mLoadingFail.setVisibility(View.GONE);
				mLoadingMore.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	public class getOpusinfos extends BaseNetworkRequesThread {
		public getOpusinfos(Context mContext) {
			super(mContext, "/vipOpus");
			// Set in the constructor, on the thread that creates the request, so the flag is
			// already false before start(). Further bottom scrolls skip new requests until message
			// 1 or a failed request sets it back to true.
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MoreOpusProtocol moreOpusProtocol;
			// If building the protocol throws, the flag is restored before rethrowing so later
			// scrolls can request again.
			try {
				moreOpusProtocol = new MoreOpusProtocol(result);
			} catch (JSONException e) {
				isFinish = true;
				throw e;
			}
			moreOpusProtocol.parse();
			if ("ok".equals(moreOpusProtocol.getStatus())) {
				total = moreOpusProtocol.getTotal();
				// The old list is cleared and then replaced by the protocol's list, which is what
				// the message carries.
				opusInfos.clear();
				opusInfos = moreOpusProtocol.getOpusInfos();
				handler.obtainMessage(1, opusInfos).sendToTarget();
			} else {
				isFinish = true;
			}
		}

		@Override
		public void handleNoAnswer() {
			isFinish = true;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Only the offset is sent; no keyword or page size goes with this request.
			params.add(new BasicNameValuePair("begin", begin + ""));
		}
	}

}

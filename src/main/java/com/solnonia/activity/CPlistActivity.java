/*
 * Shows a paged two-column list of CP entries fetched from /cP. getCPinfos requests the page
 * starting at begin and parses it off the main thread. It then passes the CPprotocol to handler,
 * which appends the page to allCPinfos, moves begin and total, and refreshes DetailAdapter;
 * GridAdapter lays that adapter out in two columns. Scrolling to the footer asks for another page
 * only while total exceeds begin, the network is available and no request is pending (isFinish).
 * Tapping an item records a visit, logs a page event and opens RecDetailActivity with the item's
 * name and its opus ids joined by commas.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CPinfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CPprotocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.VisitspageThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class CPlistActivity extends MSBaseActivity {
	/**
	 * Keeps page requests from overlapping: the getCPinfos constructor sets it false, and handler
	 * or the thread's failure paths set it back to true.
	 */
	private boolean isFinish = true;
	private LinearLayout mBackLayout;
	private String title;
	private TextView mTitle;
	/**
	 * Offset sent with each request; it starts at 0 and equals allCPinfos.size() after every
	 * delivered page.
	 */
	private int begin;

	/**
	 * Holds only the latest page; allCPinfos gathers every page and is what the adapter and click
	 * handler index.
	 */
	private List<CPinfo> cPinfos;// 列表信息
	
	private List<CPinfo> allCPinfos;
	private LinearLayout mRecDetailLayout;
	/**
	 * Total entry count reported by the last parsed page, compared with begin to decide whether
	 * more pages exist.
	 */
	private int total;

	private DetailAdapter mAdapter;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ListView mGrid;
	private GridAdapter<BaseAdapter> mGridAdapter;
	private LinearLayout mLoadingMore;
	private LinearLayout mLoadingFail;
	private ProgressBar mLoadingProgressBar;
	private TextView mLoadingRemindTv;

	private boolean is_night = false;

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_recdetail);
		cPinfos = new ArrayList<CPinfo>();
		allCPinfos = new ArrayList<CPinfo>();
		findView();
		getIntentContent();
	}
	
	@Override
	protected void onResume() {
		// The theme is read again on each resume, so a night-mode change made on another screen
		// applies on return.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mRecDetailLayout);
		super.onResume();
	}
	
	private void findView() {
		mTitle = (TextView) findViewById(R.id.title);
		mBackLayout = (LinearLayout) findViewById(R.id.back);
		mBackLayout.setOnClickListener(this);

		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter,
				null);
		footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
		mLoadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		mLoadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		mLoadingProgressBar = (ProgressBar) footer
				.findViewById(R.id.moreProgressbar);
		mLoadingRemindTv = (TextView) footer.findViewById(R.id.moreText);
		mGrid = (ListView) findViewById(R.id.grid);
		mGrid.addFooterView(footer);
		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The ListView count includes the footer, so count-1 is the footer row: the check
				// runs when scrolling stops with the footer in view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
					// 当滚动屏幕至最后一张图片时，判断总图片数是否大于加载的图片数，如果大于则请求下一页图片数据
					if (total > begin) {
						if (MSNetUtil.CheckNet(CPlistActivity.this)) {
							if (isFinish) {
								new getCPinfos(CPlistActivity.this).start();
								// The loading footer appears only when a request actually starts;
								// while one is pending, only the failure row is hidden.
								mLoadingMore.setVisibility(View.VISIBLE);
							}
							mLoadingFail.setVisibility(View.GONE);
						} else {
							mLoadingMore.setVisibility(View.GONE);
							mLoadingFail.setVisibility(View.VISIBLE);
						}
					} else {
						// With total 30 and begin 30 no request is made, and the footer shows the
						// no-more text without the spinner.
						mLoadingMore.setVisibility(View.VISIBLE);
						mLoadingProgressBar.setVisibility(View.GONE);
						mLoadingRemindTv.setText(getString(R.string.load_noMore));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 340x170 is the base cover size; it goes to getNewSize with three horizontal margins and
		// a column count of 2 to size each cover.
		mAdapter = new DetailAdapter(340, 170);
		mGridAdapter = new GridAdapter<BaseAdapter>(this, mAdapter);
		mGridAdapter.setNumColumns(2);
		mGridAdapter
				.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
					@Override
					public void onItemClick(int pos, int realPos) {
						new VisitspageThread(CPlistActivity.this,allCPinfos.get(realPos).getCpId()
								+ "", allCPinfos.get(realPos).getCpName(), "3").start();
						Intent intent = new Intent(CPlistActivity.this,
								RecDetailActivity.class);
						intent.putExtra("title", allCPinfos.get(realPos).getCpName());
						intent.putExtra("ref", JhConstant.CTLIST);
						CPinfo cPinfo =allCPinfos.get(realPos);
						JhManager.getInstance().jhPage(CPlistActivity.this,
								"sp_"+cPinfo.getCpName(), JhConstant.CTLIST, null, null);
						// The ids are joined with commas and no trailing comma: {4, 9, 12} becomes
						// "4,9,12", and a null or empty array gives an empty string.
						int oids[] = cPinfo.getOpusIds();
						String opusIds = "";
						if (null != oids && oids.length > 0) {
							for (int i = 0; i < oids.length; i++) {
								if (i == cPinfo.getOpusIds().length-1) {
									opusIds += oids[i];
								} else {
									opusIds += oids[i] + ",";
								}
							}
						}
						MSLog.e("opusIds", opusIds);
						intent.putExtra("oids", opusIds);
						startActivity(intent);
					}
				});
		mGridAdapter
				.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
					@Override
					public void onLongItemClick(int pos, int realPos) {

					}
				});
		mGrid.setAdapter(mGridAdapter);
		mRecDetailLayout = (LinearLayout) findViewById(R.id.rec_detail_layout);
	}

	private void getIntentContent() {
		// The title extra is optional; when absent the title view gets null.
		if (null != getIntent()) {
			title = getIntent().getStringExtra("title");
			mTitle.setText(title);
		}
		// The first page is requested here from onCreate, with begin still 0.
		getData();
	}

	private void getData() {
		new getCPinfos(this).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Runs on the main thread after a page is parsed. It appends the page and moves the
				// offset to the new list size.
				CPprotocol page = (CPprotocol) msg.obj;
				total = page.getTotal();
				// When the page carries its own list, cPinfos is replaced by it. When it carries
				// none, cPinfos stays empty, addAll adds nothing and begin keeps its value.
				cPinfos.clear();
				if (page.getcPinfos() != null) {
					cPinfos = page.getcPinfos();
				}
				allCPinfos.addAll(cPinfos);
				begin = allCPinfos.size();
				mAdapter.notifyDataSetChanged();
				isFinish = true;
				mLoadingFail.setVisibility(View.GONE);
				mLoadingMore.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 从begin位置请求下一页CP列表
	 */
	public class getCPinfos extends BaseNetworkRequesThread {

		/**
		 * Runs on the creating thread, so isFinish is already false before start is called.
		 */
		public getCPinfos(Context mContext) {
			super(mContext, "/cP");
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CPprotocol cPprotocol;
			try {
				// If the response cannot be parsed, the flag is reset before rethrowing so a later
				// scroll can try again.
				cPprotocol = new CPprotocol(result);
			} catch (JSONException e) {
				isFinish = true;
				throw e;
			}
			cPprotocol.parse();
			// This runs on the request thread, so the parsed page is handed to the handler, which
			// updates the list and notifies the adapter.
			if ("ok".equals(cPprotocol.getStatus())) {
				handler.obtainMessage(1, cPprotocol).sendToTarget();
			} else {
				// A non-ok status leaves the list, begin and footer unchanged; only the flag is
				// reset.
				isFinish = true;
			}
		}

		@Override
		public void handleNoAnswer() {
			// Only the flag is reset here; footer visibility is left as it was.
			isFinish = true;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The current offset goes out as a decimal string, so each request continues after the
			// entries already loaded.
			params.add(new BasicNameValuePair("begin", begin + ""));
		}

	}

	public class DetailAdapter extends BaseAdapter {
		private FrameLayout.LayoutParams singleCoverParams;

		public DetailAdapter(int w, int h) {
			// The cover layout params are computed once and shared by every row this adapter
			// inflates.
			int divider = (int) getResources().getDimension(
					R.dimen.horizontal_margin);
			Point singleCoverSize = MSNormalUtil.getNewSize(
					CPlistActivity.this, w, h, divider * 3, 2);
			singleCoverParams = new FrameLayout.LayoutParams(
					singleCoverSize.x, singleCoverSize.y);
		}

		@Override
		public int getCount() {
			// The count comes from allCPinfos, which grows page by page; GridAdapter spreads these
			// entries over two columns.
			return allCPinfos != null ? allCPinfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// The cover ImageView is created in code and added with singleCoverParams only when a
			// row is first inflated; recycled rows reuse it through the ViewHolder.
			if (convertView == null) {
				convertView = LayoutInflater.from(CPlistActivity.this).inflate(
						R.layout.recdetail_item, null);
				holder = new ViewHolder();
				holder.mImgLayout = (FrameLayout) convertView
						.findViewById(R.id.imgLayout);
				holder.mImg = new ImageView(CPlistActivity.this);
				holder.mImg.setImageResource(R.drawable.fatch);
				holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.mImgLayout.addView(holder.mImg,singleCoverParams);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.cartoonname);
				holder.mLatestReg = (TextView) convertView
						.findViewById(R.id.latestupdatetv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Guards the list lookups below; the latest-update line is always hidden in this list.
			if (getCount() > 0) {
				setImg(holder.mImg, allCPinfos.get(position).getCpImg());
				holder.mTitle.setText(allCPinfos.get(position).getCpName());
				MSNormalUtil.themeModel(CPlistActivity.this,
						is_night, holder.mTitle);
				holder.mLatestReg.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			FrameLayout mImgLayout;
			ImageView mImg;
			TextView mTitle;
			TextView mLatestReg;
		}

		private void setImg(ImageView imageView, String url) {
			// Loading uses the shared ImageLoader instance with the display options from
			// MyApplication.
			imageLoader.displayImage(url, imageView, MyApplication.getOptions());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the CloseActivity.add call in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}

}

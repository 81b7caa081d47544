/*
 * Shows a paged, three-column list of recommended works that it fetches from the "/index"
 * endpoint, and opens the tapped work. onCreate builds the views and starts the first request.
 * Each getRecommend thread sends the current begin offset and stores the parsed page and total. It
 * then posts message 1 or 2 to the handler, which appends the page to allRecommendItems, advances
 * begin and refreshes the adapter. Scrolling the footer into view at rest starts the next page.
 * The isFinish flag stops requests from overlapping.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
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
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.RecommendItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.Recommendprotocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class JPRecommendActivity extends MSBaseActivity{
	
	private static final String LOGTAG = "JPRecommendActivity";
	
	private LinearLayout mBackLayout;				// 返回按钮
	private TextView mTitle;
	private ListView mGrid;
	/**
	 * Holds only the latest page and is overwritten by each successful response; the adapter and
	 * the click listener read allRecommendItems, which keeps every page appended so far.
	 */
	private List<RecommendItem> recommendItems;		// 单次查询的推荐列表
	private List<RecommendItem> allRecommendItems;	// 所有的推荐列表
	private LinearLayout mLoadingMore;				// 正在加载中
	private LinearLayout mLoadingFail;				// 加载失败
	private ProgressBar mLoadingProgressBar;		
	private TextView mLoadingRemindTv;				// 加载提示
	
	/**
	 * Offset sent as the "begin" parameter; the handler resets it to allRecommendItems.size()
	 * after each page, so it starts at 0.
	 */
	private int begin;
	/**
	 * Total count from the last "ok" response; it stays 0 until the first one arrives.
	 */
	private int total;
	private DetailAdapter mAdapter;
	private GridAdapter<BaseAdapter> mGridAdapter;
	
	private LinearLayout mRecDetailLayout;

	
	private JPRecommendActivity Instance;
	
	/**
	 * Cleared in the getRecommend constructor and set again only by the handler's cases 1 and 2.
	 */
	private boolean isFinish = true;						// 接口是否请求完毕
	
	// 图片加载
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private boolean is_night = false;		// 是否为夜间模式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before findView, because findView, the adapters and the request threads all
		// use Instance as their Context.
		Instance = this;
		CloseActivity.add(Instance);
		setContentView(R.layout.activity_recdetail);
		
		recommendItems = new ArrayList<RecommendItem>();
		allRecommendItems = new ArrayList<RecommendItem>();
		
		findView();
		// The first request goes out with begin still 0.
		new getRecommend(Instance).start();	
	}
	
	@Override
	protected void onResume() {
		// Re-read on every resume so a night-mode change made elsewhere is applied when the user
		// returns; getView also reads is_night for each row.
		is_night = CommonCache.isNight();
		// 模式切换
		MSNormalUtil.themeModel(this, is_night, mRecDetailLayout);
		super.onResume();
	};
	
	

	private void findView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("精品推荐");
		mBackLayout = (LinearLayout) findViewById(R.id.back);
		mBackLayout.setOnClickListener(this);
		
		View footer = LayoutInflater.from(Instance).inflate(R.layout.loadingfooter, null);
		footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
		mLoadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		mLoadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		mLoadingProgressBar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		mLoadingRemindTv = (TextView) footer.findViewById(R.id.moreText);
		
		
		mGrid = (ListView) findViewById(R.id.grid);
		
		// The footer is the list's last position, so view.getCount()-1 in the scroll listener is
		// reached when the footer is on screen.
		mGrid.addFooterView(footer);
		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(view.getLastVisiblePosition() == view.getCount() -1){
						// More pages are requested only while total exceeds begin, where begin
						// is the number of items already appended to allRecommendItems.
						if( total > begin ){	// 当前已经显示的个数小于总个数
							if(MSNetUtil.CheckNet(Instance)){
								// While a request is still pending no second thread starts, but
								// the failure view is still hidden.
								if(isFinish){
									new getRecommend(Instance).start();
									mLoadingMore.setVisibility(View.VISIBLE);
								}
								mLoadingFail.setVisibility(View.GONE);
							}else{
								mLoadingMore.setVisibility(View.GONE);
								mLoadingFail.setVisibility(View.VISIBLE);
							}
						}else{
							// Reached once begin has caught up with total, e.g. total 30 and begin
							// 30; the footer then shows the no-more text with its spinner hidden.
							mLoadingMore.setVisibility(View.VISIBLE);
							mLoadingProgressBar.setVisibility(View.GONE);
							mLoadingRemindTv.setText(getString(R.string.load_noMore));
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		int h = (int) getResources().getDimension(R.dimen.pic_h);
		int w = (int) getResources().getDimension(R.dimen.pic_w);
		mAdapter = new DetailAdapter(w,h);
		mGridAdapter = new GridAdapter<BaseAdapter>(Instance, mAdapter);
		// GridAdapter lays DetailAdapter's items out in rows of three; the realpos it reports is
		// the index into allRecommendItems.
		mGridAdapter.setNumColumns(3);
		mGrid.setAdapter(mGridAdapter); 
		mGridAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			@Override
			public void onLongItemClick(int position,int realpos) {
			}
		});
		mGridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			@Override
			public void onItemClick(int position,int realpos) {
				OpusInfo oInfo = allRecommendItems.get(realpos).getOpus();
				// 位置不超过40的点击加友盟统计
				if(realpos <= 40){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click"+realpos, "点击");
					MobclickAgent.onEvent(Instance, "recommend", map);
				}
				// Open types 0 and 2 open the detail screen with "from" set to 2, and type 1 opens
				// open_url in a browser; any other value does nothing on tap.
				if( oInfo.getOpen_type() == 0 || oInfo.getOpen_type() == 2){	// 开关为0或者为2时，进入作品详情
					Intent intent = new Intent(Instance, mglCartoonDetailActivity.class);
					intent.putExtra("data",allRecommendItems.get(realpos).getOpus());
					intent.putExtra("from", 2);
					startActivity(intent);
				}else if(oInfo.getOpen_type() == 1){	// 开关为1时，用浏览器打开url
					Uri uri  = Uri.parse(allRecommendItems.get(realpos).getOpus().getOpen_url());
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
				}
			}
		});
		// Looked up here so onResume, which runs after onCreate, can theme it.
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

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}
	
	private class getRecommend extends BaseNetworkRequesThread{
		public getRecommend(Context mContext) {
			super(mContext, "/index");
			// Runs when the thread object is built, before start(), so isFinish is already false
			// when the scroll listener checks it again.
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.d(LOGTAG, "请求推荐列表result："+result);
			Recommendprotocol recommendprotocol = new Recommendprotocol(result);
			recommendprotocol.parse();
			// On a non-"ok" status nothing is appended and begin does not change, so the next
			// scroll asks for the same offset again.
			if("ok".equals(recommendprotocol.getStatus())){
				total = recommendprotocol.getTotal();
				List<RecommendItem> items = recommendprotocol.getRecommendItems();
				// Clearing first makes recommendItems hold exactly this page; the handler copies
				// it into allRecommendItems.
				recommendItems.clear();
				recommendItems.addAll(items);
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Sends the number of items already loaded, e.g. "begin"=12 after a first page of 12.
			params.add(new BasicNameValuePair("begin",String.valueOf(begin)));
		}
	}
	
	// 刷新界面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isFinish = true;
				// Worked example: with 12 items already loaded, a page of 12 is appended, begin
				// becomes 24, and the next request asks from 24.
				allRecommendItems.addAll(recommendItems);
				begin = allRecommendItems.size();
				mAdapter.notifyDataSetChanged();
				mLoadingFail.setVisibility(View.GONE);
				// On success both footer states are hidden until the next scroll at the bottom
				// shows one again.
				mLoadingMore.setVisibility(View.GONE);
				break;
			case 2:
				isFinish = true;
				// The failure case does not change the footer views, so a loading view shown by
				// the scroll listener stays visible.
				MSNormalUtil.displayToast(Instance, "加载失败...");
				break;
			}
			;
		};
	};
	
	// 适配器
	private class DetailAdapter extends BaseAdapter{
		private FrameLayout.LayoutParams singleCoverParams;
		public DetailAdapter(int w,int h) {
			int padding = (int) Instance.getResources().getDimension(R.dimen.horizontal_margin);
			// One cover size, worked out from the pic_w and pic_h dimensions, six horizontal
			// margins and three columns, is shared by every cell's image.
			Point singleCoverSize = MSNormalUtil.getNewSize(Instance, w,h,padding*6,3);
			singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x , singleCoverSize.y);
		}
		@Override
		public int getCount() {
			// Counts only the data items; GridAdapter and the footer add their own positions on
			// top.
			return allRecommendItems == null ? 0:allRecommendItems.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The cover and tag ImageViews are built in code and added to imgLayout only when a
			// row view is first inflated; recycled rows reuse them through the ViewHolder tag.
			if (convertView == null){
				convertView = LayoutInflater.from(Instance).inflate(R.layout.recdetail_item, null);
				holder = new ViewHolder();
				holder.mImgLayout = (FrameLayout) convertView.findViewById(R.id.imgLayout);
				holder.mImg = new ImageView(Instance);
				holder.mImg.setImageResource(R.drawable.fatch);
				holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.mImgLayout.addView(holder.mImg, singleCoverParams);
				holder.mVipAndJP = new ImageView(Instance);// 放置vip和精品标签
				holder.mVipAndJP.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.mImgLayout.addView(holder.mVipAndJP);
				
				holder.mTitle = (TextView) convertView.findViewById(R.id.cartoonname);
				holder.mLatestReg = (TextView) convertView.findViewById(R.id.latestupdatetv);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(getCount() > 0){
				OpusInfo oInfo = allRecommendItems.get(position).getOpus();
				// Reset to hidden first because recycled rows keep the last item's tag; when both
				// flags are 1, the pay icon wins because it is set last.
				holder.mVipAndJP.setVisibility(View.GONE);
				if (oInfo.getIs_vip() == 1) {//VIP
					holder.mVipAndJP.setVisibility(View.VISIBLE);
					holder.mVipAndJP.setImageResource(R.drawable.vip_hint);
				}
				if (oInfo.getIs_pay() == 1) {//精品
					holder.mVipAndJP.setVisibility(View.VISIBLE);
					holder.mVipAndJP.setImageResource(R.drawable.jintpin_hint);
				}
				
				// The image loader shows the recommend_pic URL using the application-wide display
				// options; the fatch drawable set at inflation is the starting image.
				setImg(holder.mImg,allRecommendItems.get(position).getRecommend_pic());
				holder.mTitle.setText(allRecommendItems.get(position).getOpus().getOpus_name());
				// 模式切换
				MSNormalUtil.themeModel(JPRecommendActivity.this, is_night,holder.mTitle);
				holder.mLatestReg.setText("更新至" + allRecommendItems.get(position).getOpus().getLast_reg_name());
			}
			return convertView;
		}
		
		public class ViewHolder {
			FrameLayout mImgLayout;
			ImageView mImg;
			ImageView mVipAndJP;
			TextView mTitle;
			TextView mLatestReg;
		}
		
		private void setImg(ImageView imageView,String url){
			imageLoader.displayImage(url, imageView, MyApplication.getOptions());
		}
	}
	
}

/*
 * Shows a three-column list of works for one zone, match or ranking, fetched page by page by one
 * of three request classes that the intent's type selects. Each request class parses its reply,
 * stores the page size total and the latest page, and posts the page to handler, which appends it
 * to allOpusInfos, sets begin to the new list size and clears the in-flight flag isFinish.
 * Scrolling the footer into view while idle asks for the next page with begin as the offset.
 * Tapping a cell opens a detail or browser screen, and tapping its vote area either votes or first
 * walks the user through binding a phone number in two dialogs.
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.InputTelClickDialog;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BingDingTelThread;
import com.PRIRINO.thread.GetTelCodeThread;
import com.PRIRINO.thread.VoteThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Both handlers are anonymous inner subclasses of Handler that hold the activity, which is the
 * pattern this lint warning reports.
 */
@SuppressLint("HandlerLeak")
public class BigSaiAreaDetailActivity extends MSBaseActivity{
	
	/**
	 * The list uses mGridAdapter, which is given mAdapter and set to three columns; data changes
	 * are reported to mAdapter.
	 */
	private DetailAdapter mAdapter;
	private GridAdapter<BaseAdapter> mGridAdapter;
	
	private TextView textViewHint;
	
	private TextView textViewTitle;
	private LinearLayout linearLayoutBack;
	private Button button;
	private String title;
	private ListView mGrid;
	private LinearLayout mLoadingMore;
	private LinearLayout mLoadingFail;
	private ProgressBar mLoadingProgressBar;
	private TextView mLoadingRemindTv;
	
	/**
	 * isBotm is true while the last row is on screen, isFinish is false while a scroll-started
	 * page request is pending, and begin is the offset sent with the next request.
	 */
	private boolean isBotm;
	private boolean isFinish=true;
	private int begin;
	private String bigsai_id;
	private int type;
	
	/**
	 * allOpusInfos is the same list instance the adapter reads, so pages appended here show after
	 * a notify; opusInfos only ever holds the most recent page.
	 */
	private List<OpusInfo> allOpusInfos;
	private List<OpusInfo> opusInfos;
	private int total;
	private String[] opus_ids=null;
	
	private InputTelClickDialog inputTelClickDialog;
	private CustomPromptDialog customPromptDialog;
	
	/**
	 * telP holds the account's phone number or the one typed into the bind dialog; a bind success
	 * writes it back to the account cache.
	 */
	private String telP;
	private String oids;
	private StringBuffer stringBuffer;
	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.big_sai_area_detail);
		// Both lists must exist before initView, which hands allOpusInfos to the adapter.
		opusInfos=new ArrayList<OpusInfo>();
		allOpusInfos=new ArrayList<OpusInfo>();
		Intent intent = getIntent();
		title=intent.getStringExtra("bigsai_name");
		bigsai_id=intent.getStringExtra("bigsai_id");
		type=intent.getIntExtra("type", 0);
		opus_ids=intent.getStringArrayExtra("opus_ids");
		// The ids are joined with commas and the trailing comma is cut, so {"12","34"} gives
		// "12,34"; a missing or empty array gives "", and the match request then sends no
		// opus_ids.
		if (opus_ids!=null&&opus_ids.length>0) {
			stringBuffer=new StringBuffer();
			for (int i = 0; i < opus_ids.length; i++) {
				stringBuffer.append(opus_ids[i]+",");
			}
			oids=stringBuffer.toString();
			oids=oids.substring(0, oids.length()-1);
		}else {
			oids="";
		}
		// initView reads title and type, so it has to run after they are taken from the intent.
		initView();
		// Type 2 uses the match endpoint, types 5 and 6 use the ranking endpoint with a fixed
		// title, and any other type uses the zone endpoint; all start at begin 0.
		if (type==2) {
			new getOpusinfosThreadMatch(this).start();//赛区内作品
		}else if(type==5||type==6){
			textViewTitle.setText("全部作品");
			new getOpusinfosThreadRank(this).start();//赛区内排行作品
		}else{
			new getOpusinfosThread(this).start();//赛区内作品
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bigsai_areadetail_back:
			finish();
			break;
		case R.id.bigsai_areadetail_i_want_go:
			
			if (AccountCache.getAccount()!=null&&AccountCache.getAccountInfo()!=null&&AccountCache.getAccountInfo().getUser_info()!=null) {
				if (AccountCache.getAccountInfo().getUser_info().getAuthor_step()==0||AccountCache.getAccountInfo().getUser_info().getAuthor_step()==1||AccountCache.getAccountInfo().getUser_info().getAuthor_step()==2) {
					Intent intent = new Intent(this, AuthorFristIn.class);
					startActivity(intent);
				}else if (AccountCache.getAccountInfo().getUser_info().getAuthor_step()==3) {
					Intent intent = new Intent(this, AuthorSpaceAndUploadManagerActivity.class);
					startActivity(intent);
				}
			}else{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
	
	void initView(){
		
		textViewHint=(TextView)findViewById(R.id.bigsai_areadetail_Hint);
		linearLayoutBack=(LinearLayout)findViewById(R.id.bigsai_areadetail_back);
		linearLayoutBack.setOnClickListener(this);
		button=(Button)findViewById(R.id.bigsai_areadetail_i_want_go);
		button.setOnClickListener(this);
		//排行为隐藏
		if (type==6) {
			button.setVisibility(View.GONE);
		}
		textViewTitle=(TextView)findViewById(R.id.bigsai_areadetail_title);
		if (title!=null) {
			textViewTitle.setText(title);
		}else {
			textViewTitle.setText("");
		}
		// The footer holds a loading-more row (progress bar plus text) and a loading-failed row;
		// its head section is always hidden here.
		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);
		footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
		mLoadingMore = (LinearLayout)footer.findViewById(R.id.loadingmore);
		mLoadingFail = (LinearLayout)footer.findViewById(R.id.loading_fail);
		mLoadingProgressBar=(ProgressBar)footer.findViewById(R.id.moreProgressbar);
		mLoadingRemindTv = (TextView)footer.findViewById(R.id.moreText);
		mGrid = (ListView)findViewById(R.id.bigsai_areadetail_grid);
		mGrid.addFooterView(footer);
		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The last position counts the footer, so this fires only when the footer itself
				// is visible after scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE&&isBotm&& view.getLastVisiblePosition() == view.getCount() - 1) {	
					// More is requested only while the server total exceeds begin; with total
					// 30 and begin 30 the footer switches to its no-more state instead.
					if (total>begin) {
						if(MSNetUtil.CheckNet(BigSaiAreaDetailActivity.this)){
							// Only one scroll-started request runs at a time; while one is
							// pending, further scrolls just hide the fail row.
							if (isFinish) {
								isFinish=false;
								if (type==2) {
									new getOpusinfosThreadMatch(BigSaiAreaDetailActivity.this).start();//赛区内作品
								}else if(type==5||type==6){
									new getOpusinfosThreadRank(BigSaiAreaDetailActivity.this).start();//赛区内排行作品
								}else{
									new getOpusinfosThread(BigSaiAreaDetailActivity.this).start();//赛区内作品
								}
								
								mLoadingMore.setVisibility(View.VISIBLE);
							}
							mLoadingFail.setVisibility(View.GONE);
						}else {
							mLoadingMore.setVisibility(View.GONE);
							mLoadingFail.setVisibility(View.VISIBLE);
						}
					}else {
						// The progress bar is hidden, and the no-more text appears only once at
						// least 9 items are loaded; with 6 items and total 6 the text is hidden
						// instead.
						mLoadingMore.setVisibility(View.VISIBLE);
						mLoadingProgressBar.setVisibility(View.GONE);
						if (begin >= 9) {
							mLoadingMore.setVisibility(View.VISIBLE);
							mLoadingRemindTv.setText(getString(R.string.load_noMore));
						} else {
							mLoadingRemindTv.setVisibility(View.GONE);
						}
					}
					
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With first visible 10, 5 visible and 15 rows in all, 10 + 5 = 15 marks the
				// bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isBotm = true;
				} else {
					isBotm = false;
				}
			}
		});
		
		// These dimensions feed DetailAdapter's cover size calculation.
		int h = (int)getResources().getDimension(R.dimen.pic_h);
		int w = (int)getResources().getDimension(R.dimen.pic_w);
		mAdapter = new DetailAdapter(w, h, allOpusInfos);
		mGridAdapter = new GridAdapter<BaseAdapter>(this,mAdapter);
		mGridAdapter.setNumColumns(3);
		mGrid.setAdapter(mGridAdapter);

		mGridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int pos, int realPos) {
				// Only positions 0 to 40 report an analytics event, each under its own key, such
				// as "click7".
				if (realPos<=40) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click"+realPos, "点击");
					MobclickAgent.onEvent(BigSaiAreaDetailActivity.this,"recommend",map);
				}
				
				if (allOpusInfos!=null&&allOpusInfos.size()>0) {
					// The bounds check keeps realPos inside the loaded list. Open type 0 or 2
					// opens the detail screen with the whole item and from 2, type 1 opens the
					// in-app browser with name and URL, and other types do nothing.
					if (realPos + 1 <= allOpusInfos.size()) {
						if (allOpusInfos.get(realPos).getOpen_type()==0||allOpusInfos.get(realPos).getOpen_type()==2) {
							Intent intent = new Intent(BigSaiAreaDetailActivity.this, mglCartoonDetailActivity.class);
							intent.putExtra("data", (Serializable) allOpusInfos.get(realPos));
							intent.putExtra("from", 2);
							startActivity(intent);
						}else if (allOpusInfos.get(realPos).getOpen_type()==1) {
							//内链
							Intent intent = new Intent(BigSaiAreaDetailActivity.this, BrowserActivity.class);
							intent.putExtra("name", allOpusInfos.get(realPos).getOpus_name());
							intent.putExtra("loadUrl", allOpusInfos.get(realPos).getOpen_url());
							startActivity(intent);
						}
					}
				}
			}
		});
		
		// Long clicks are accepted but have no effect.
		mGridAdapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {
			
			@Override
			public void onLongItemClick(int pos, int realPos) {
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		// The activity leaves the CloseActivity registry before the base teardown.
		CloseActivity.remove(this);
		super.onDestroy();
	}
	
	
	
	/**
	 * Builds one cell per work; cover size and vote-area width are computed once and shared by
	 * every cell.
	 */
	private class DetailAdapter extends BaseAdapter {
		
		private List<OpusInfo>allInfos;
		private FrameLayout.LayoutParams singleCoverParams;
		private LinearLayout.LayoutParams linLayoutParams;
		public DetailAdapter(int w, int h, List<OpusInfo> allInfos) {
			int divider = (int)getResources().getDimension(R.dimen.horizontal_margin);
           
            // Twice-three margins and 3 columns are passed in, so the cover is sized to fit three
            // per row inside those margins.
            Point singleCoverSize = MSNormalUtil.getNewSize(BigSaiAreaDetailActivity.this,w, h, divider * 6, 3);
            singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x, singleCoverSize.y);
            linLayoutParams = new LinearLayout.LayoutParams(singleCoverSize.x, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.allInfos=allInfos;
		}
		@Override
		public int getCount() {
			// A null or empty list counts as zero items.
			return (allInfos != null&& allInfos.size() > 0) ? allInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return allInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			FrameLayout mImgLayout;
			ImageView mImg;
			ImageView mVipOrJP;
			TextView mTitle;
			TextView mAuthor;
			TextView mHeartCount;
			LinearLayout mLinearLayout;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view;
			final ViewHolder holder;
			// New cells get a cover image added in code and then the badge image; FrameLayout
			// draws the later child on top, so the badge overlays the cover.
			if (convertView == null) {
				view = LayoutInflater.from(BigSaiAreaDetailActivity.this).inflate(
						R.layout.bigsai_detail_item, null);
				
				holder = new ViewHolder();
				holder.mImgLayout = (FrameLayout) view.findViewById(R.id.bigsai_detail_imgLayout);
				holder.mImg = new ImageView(BigSaiAreaDetailActivity.this);
				holder.mImg.setImageResource(R.drawable.fatch);
				holder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.mImgLayout.addView(holder.mImg, singleCoverParams);

				holder.mVipOrJP = new ImageView(BigSaiAreaDetailActivity.this);
				holder.mVipOrJP.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.mImgLayout.addView(holder.mVipOrJP);

				holder.mTitle = (TextView) view.findViewById(R.id.bigsai_detail_cartoonname);
				holder.mLinearLayout=(LinearLayout)view.findViewById(R.id.bigsai_detail_latestupdatetv);
				holder.mLinearLayout.setLayoutParams(linLayoutParams);
				// Type is fixed for the activity, so recycled cells always agree with this choice.
				if (type==6) {
					holder.mLinearLayout.setVisibility(View.GONE);
				}
				holder.mAuthor = (TextView) view.findViewById(R.id.bigsai_detail_author);
				holder.mHeartCount=(TextView)view.findViewById(R.id.bigsai_detail_heart_count);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			if (getCount()>0) {
				OpusInfo oInfo=allInfos.get(position);
				// The badge is reset on every bind because cells are reused; is_pay is checked
				// after is_vip, so when both are 1 the paid badge shows.
				holder.mVipOrJP.setVisibility(View.GONE);
				if (oInfo.getIs_vip()==1) {
					holder.mVipOrJP.setVisibility(View.VISIBLE);
					holder.mVipOrJP.setImageResource(R.drawable.vip_hint);
				}

				if (oInfo.getIs_pay()==1) {
					holder.mVipOrJP.setVisibility(View.VISIBLE);
					holder.mVipOrJP.setImageResource(R.drawable.jintpin_hint);
				}
				setImg(holder.mImg, oInfo.getCover_url());
				
				holder.mTitle.setText(oInfo.getOpus_name());
				holder.mAuthor.setText(oInfo.getAuthor_name());
			}
			// The vote count and click listener are set on every bind, so the listener always
			// captures the position the cell now shows.
			holder.mHeartCount.setText(allInfos.get(position).getVote()+"");
			holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A logged-in user with a null or non-11-character phone gets the prompt
					// dialog, whose confirm opens the phone input dialog; both dialogs are built
					// once and reused. Getting a code starts GetTelCodeThread, and submitting
					// starts BingDingTelThread, which reports to the activity handler.
					if (AccountCache.getAccount()!=null&&AccountCache.getAccountInfo()!=null&&AccountCache.getAccountInfo().getUser_info()!=null) {
						telP = AccountCache.getAccountInfo().getUser_info().getMigu_mobile();
						if (telP==null||telP.length()!=11) {
							if (inputTelClickDialog==null) {
								inputTelClickDialog=new InputTelClickDialog(BigSaiAreaDetailActivity.this, R.style.CustomDialog, new InputTelClickDialog.SendClickTel() {
									
									@Override
									public void doAction(String tel, String codeString) {
										telP=tel;
										new BingDingTelThread(BigSaiAreaDetailActivity.this, telP, codeString, handler).start();
									}
									
									@Override
									public void getCode(String tel) {
										new GetTelCodeThread(BigSaiAreaDetailActivity.this, tel).start();
									}
								});
							}
							if (customPromptDialog==null) {
								
								customPromptDialog=new CustomPromptDialog(BigSaiAreaDetailActivity.this, "此操作需要绑定手机号是否继续?", new CustomPromptDialog.CallBackDialog() {
									
									@Override
									public void sendMessage() {
										inputTelClickDialog.show();
									}
								});
							}
							
							customPromptDialog.show();
						}else {
							
							// With a valid phone, VoteThread votes for this cell's work and
							// reports to mHandler.
							if (allOpusInfos!=null&&allOpusInfos.size()>0) {
								if (position + 1 <= allOpusInfos.size()) {
									 int opus_id=allOpusInfos.get(position).getOpus_id();
									 new VoteThread(BigSaiAreaDetailActivity.this,opus_id,mHandler).start();
								}
							}
						}
						
					}else{
						Intent intent = new Intent(BigSaiAreaDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			return view;
		}
		
		/**
		 * Receives vote results: 88886 carries the voted work's id in arg1, and 88887 carries a
		 * message string in obj for a toast.
		 */
		private Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 88886://点赞成功
					int opus_id=msg.arg1;
					int position = 0;
					// The first entry whose id matches gets its count raised by one locally, so
					// the new total shows without reloading the page.
					for (int i = 0; i < allInfos.size(); i++) {
						if (opus_id==allInfos.get(i).getOpus_id()) {
							position=i;
							break;
						}
					}
					allInfos.get(position).setVote(allInfos.get(position).getVote()+1);
					notifyDataSetChanged();
					break;
				case 88887://点赞结果
					String message=(String) msg.obj;
					MSNormalUtil.displayToast(BigSaiAreaDetailActivity.this, message);
					break;
				default:
					break;
				}
			}
		};
		private void setImg(ImageView imageView, String url) {
			// Every cover loads with the application's shared display options.
			imageLoader.displayImage(url, imageView, MyApplication.getOptions());
		}
	}
	
	// A page reply that isn't JSON ends the request, so the next scroll to the end asks again.
	private MoreOpusProtocol readPage(String result) throws JSONException {
		try {
			return new MoreOpusProtocol(result);
		} catch (JSONException e) {
			isFinish=true;
			throw e;
		}
	}
	
	/**
	 * Requests a page of a zone's works; handleNoAnswer also clears isFinish, so a later scroll
	 * can retry.
	 */
	class getOpusinfosThread extends BaseNetworkRequesThread {
		public getOpusinfosThread(Context mContext) {
			super(mContext, "/getComicOpusByZoneId");
		}
		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内作品请求结果", result);
			MoreOpusProtocol moreOpusProtocol = readPage(result);
			moreOpusProtocol.parse();
			// On any status other than "ok" nothing is appended and no message is sent, so begin
			// and the footer stay as they were; the next scroll to the end asks again.
			if (result != null && "ok".equals(moreOpusProtocol.getStatus())) {
				total=moreOpusProtocol.getTotal();
				// The previous page is replaced by this response, while allOpusInfos keeps every
				// page in order; an empty page adds nothing but still refreshes the list. The old
				// page is not cleared, since the handler may not have appended it yet.
				opusInfos=moreOpusProtocol.getOpusInfos();
				
				handler.obtainMessage(1, opusInfos).sendToTarget();
			} else {
				isFinish=true;
			}
		}

		@Override
		public void handleNoAnswer() {
			isFinish=true;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("begin",begin+""));
			if (bigsai_id!=null&&bigsai_id.length()>0) {
				params.add(new BasicNameValuePair("zone_id", bigsai_id));
			}else {
				// A missing or empty zone id is still sent, as an empty value.
				params.add(new BasicNameValuePair("zone_id", ""));
			}
			
		}
	}
	/**
	 * Requests a page of match works; same result handling as the zone request.
	 */
	class getOpusinfosThreadMatch extends BaseNetworkRequesThread {
		public getOpusinfosThreadMatch(Context mContext) {
			super(mContext, "/getCPComics");
		}
		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内作品请求结果", result);
			MoreOpusProtocol moreOpusProtocol = readPage(result);
			moreOpusProtocol.parse();
			if (result != null && "ok".equals(moreOpusProtocol.getStatus())) {
				total=moreOpusProtocol.getTotal();
				opusInfos=moreOpusProtocol.getOpusInfos();
				
				handler.obtainMessage(1, opusInfos).sendToTarget();
			} else {
				isFinish=true;
			}
		}

		@Override
		public void handleNoAnswer() {
			isFinish=true;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("begin",begin+""));
			// opus_ids is sent only when the intent gave at least one id.
			if (oids!=null&&!oids.equals("")) {
				params.add(new BasicNameValuePair("opus_ids", oids));
			}
		}
	}
	
	/**
	 * Requests a page of ranked works; only the offset is sent.
	 */
	class getOpusinfosThreadRank extends BaseNetworkRequesThread {
		public getOpusinfosThreadRank(Context mContext) {
			super(mContext, "/getMatchComicOpus");
		}
		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内排行作品请求结果", result);
			MoreOpusProtocol moreOpusProtocol = readPage(result);
			moreOpusProtocol.parse();
			if (result != null && "ok".equals(moreOpusProtocol.getStatus())) {
				total=moreOpusProtocol.getTotal();
				opusInfos=moreOpusProtocol.getOpusInfos();
				
				handler.obtainMessage(1, opusInfos).sendToTarget();
			} else {
				isFinish=true;
			}
		}

		@Override
		public void handleNoAnswer() {
			isFinish=true;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("begin",begin+""));
		}
	}
	
	/**
	 * Runs on the main thread and owns begin. Pages of 9 and 9 give begin 18; with total 18 the
	 * next scroll to the end shows the no-more state instead of requesting.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj!=null) {
					// A null page appends nothing but still refreshes the list and clears the
					// flag.
					allOpusInfos.addAll((List<OpusInfo>) msg.obj);
				}
				begin=allOpusInfos.size();
				mAdapter.notifyDataSetChanged();
				isFinish=true;
				mLoadingFail.setVisibility(View.GONE);
				mLoadingMore.setVisibility(View.GONE);
				
				// The empty-list hint shows only when no work has been loaded at all.
				if (allOpusInfos.size()<=0) {
					textViewHint.setVisibility(View.VISIBLE);
				}else {
					textViewHint.setVisibility(View.GONE);
				}
				
				break;
			case 2:
				// Message 2 shows the busy notice.
				MSNormalUtil.displayToast(BigSaiAreaDetailActivity.this, "现在人太多，换个时间再来吧");
				break;
			case 88888://绑定成功
				// Storing the bound number in the account cache lets the next vote click skip the
				// binding dialogs.
				AccountCache.getAccountInfo().getUser_info().setMigu_mobile(telP);
				MSNormalUtil.displayToast(BigSaiAreaDetailActivity.this, "手机绑定成功");
				break;
			case 88889://绑定失败
				MSNormalUtil.displayToast(BigSaiAreaDetailActivity.this, "绑定失败，请重试！！！");
				break;
			default:
				break;
			}
		};
	};

}

/*
 * Shows a paged, three-column grid of works for one contest area or a given set of works, loading
 * each page on a background request thread and appending it on the UI thread. onCreate reads the
 * intent extras, joins any opus ids into a comma list, builds the views and starts the first
 * request, choosing one of three request threads by type: 2, 5 or 6, or anything else. Each thread
 * sends the shared offset begin, parses the reply and posts message 1 to handler, which appends
 * the page to allOpusInfos, sets begin to the list size and clears the isFinish guard. The scroll
 * listener asks for the next page only when the list rests at its footer, total exceeds begin and
 * no request is running. The vote row on each cell either starts phone binding or starts a vote
 * whose result updates the count through the adapter's own handler.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.CustomPromptDialog.CallBackDialog;
import com.PRIRINO.View.InputTelClickDialog;
import com.PRIRINO.View.InputTelClickDialog.SendClickTel;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.GridAdapter.OnGridItemClickListener;
import com.PRIRINO.adapter.GridAdapter.OnLongItemClickListener;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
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
 * The lint suppression covers the anonymous Handler fields below, which hold an implicit reference
 * to this activity.
 */
@SuppressLint("HandlerLeak") public class MatchAreaDetailActivity extends MSBaseActivity{

	private LinearLayout linearLayoutBack ;//返回按钮
	private Button button ;//我要参赛
	private LinearLayout match_area_detail_layout;
	private ListView mGrid;
	private LinearLayout mLoadingMore,mLoadingFail ;//加载更多//加载失败
	private ProgressBar mLoadingProgressBar;
	private TextView mLoadingRemindTv ;
	/**
	 * Filled from the intent; joined into oids, which only the type 2 request sends.
	 */
	private String[] opus_ids = null;
	private TextView textViewTitle;
	private String title;//题目
	private List<OpusInfo> opusInfos,allOpusInfos;
	private TextView textViewHint ;//没有提示
	private String match_id;//比赛id
	/**
	 * begin is the offset sent with every request and equals the number of loaded items after each
	 * page; type picks the endpoint and, when 6, also hides the join button and the vote row;
	 * total is the count the server reports.
	 */
	private int begin,type,total;
	/**
	 * isBotm is set by onScroll when the last row is visible; isFinish is false while a paged
	 * request runs, so further scroll events start no second request.
	 */
	private boolean isBotm,isFinish=true;
	private GridAdapter<BaseAdapter> mGridAdapter;
	private DetailAdapter mAdapter;	
	private StringBuffer stringBuffer;
	private String oids;
	private InputTelClickDialog inputTelClickDialog;
	/**
	 * Holds the phone number read from the account or typed into the bind dialog; message 88888
	 * writes it back into the account.
	 */
	private String telP;
	private CustomPromptDialog customPromptDialog;
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	private boolean is_night=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.match_area_detail);	
		opusInfos = new ArrayList<OpusInfo>() ;
		allOpusInfos = new ArrayList<OpusInfo>() ;	
		Intent intent = getIntent();
		title = intent.getStringExtra("match_name");
		match_id = intent.getStringExtra("match_id");
		match_area_detail_layout=(LinearLayout) findViewById(R.id.match_area_detail_layout);
		type = intent.getIntExtra("type", 0);
		opus_ids=intent.getStringArrayExtra("opus_ids");
		
		 // Joins the ids with commas and drops the trailing one, e.g. {"12","34"} becomes "12,34,"
		 // and then "12,34"; a null or empty array gives "".
		 if(opus_ids!=null&&opus_ids.length>0){ 
	           stringBuffer = new StringBuffer();  
	           for(int i=0;i<opus_ids.length;i++){  
	            	stringBuffer.append( opus_ids[i] + ",");  
	            	}  
	            oids = stringBuffer.toString(); 
	            oids=oids.substring(0, oids.length()-1);
		 }else{
			 oids="";
		 }
		// Must run before any request starts, because the handler uses mAdapter, textViewHint and
		// the footer rows created there.
		initView() ;
		// The same type dispatch is repeated in the scroll listener, so both places must change
		// together.
		if(type== 2){	
		    new getOpusinfosThreadMatch(this).start();			 
		} else if(type==5||type==6){
			// For types 5 and 6 this replaces the title that initView took from match_name.
			textViewTitle.setText("全部作品");
			new getOpusinfosThreadRank(this).start();
		} else{
			 new getOpusinfosThread(this).start();
		}	
	};
	@Override
	protected void onResume() {
		// Re-reading night mode on every resume lets a theme change made elsewhere show on return;
		// notifyDataSetChanged rebinds cells so getView re-themes titles and authors.
		is_night=CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, match_area_detail_layout);
		MSNormalUtil.themeModel(this, is_night, mGrid);
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		Intent intent = null ;//参赛跳转
		switch (v.getId()) {
		case R.id.match_areadetail_back:
			finish() ;
			break;
		case R.id.match_areadetail_i_want_go://我要参赛			
			// All three account objects must be present; author step 0 to 2 opens AuthorFristIn,
			// step 3 opens AuthorSpaceActivity, and any other step does nothing.
			if(AccountCache.getAccount()!=null&&AccountCache.getAccountInfo()!=null&&
	                AccountCache.getAccountInfo().getUser_info()!=null)
            {
                //作者注册
                if(AccountCache.getAccountInfo().getUser_info().getAuthor_step()==0||
                        AccountCache.getAccountInfo().getUser_info().getAuthor_step()==1
                        ||AccountCache.getAccountInfo().getUser_info().getAuthor_step()==2){
                    intent = new Intent(this,AuthorFristIn.class) ;					
                    startActivity(intent) ;
                }else if(AccountCache.getAccountInfo().getUser_info().getAuthor_step()==3){
                    intent = new Intent(this, AuthorSpaceActivity.class);
                    startActivity(intent);
                }
            }
            else
            {
                // No account data means the user is sent to log in first.
                intent = new Intent(this,LoginActivity.class) ;
               startActivity(intent) ;
            }
			break;
		default:
			break; 
		}
	}
	void initView(){
		textViewHint = (TextView) findViewById(R.id.match_areadetail_Hint) ;
		linearLayoutBack = (LinearLayout) findViewById(R.id.match_areadetail_back) ;
		linearLayoutBack.setOnClickListener(this);
		button = (Button) findViewById(R.id.match_areadetail_i_want_go);
		button.setOnClickListener(this) ;
		// Type 6 lists works where joining is not offered.
		if(type==6){
			button.setVisibility(View.GONE);
		}
		textViewTitle = (TextView) findViewById(R.id.match_areadetail_title);
		if(title!=null){
			textViewTitle.setText(title) ;
		}else{
			textViewTitle.setText("") ;
		}
	    // The footer carries the loading-more and loading-failed rows; its header part is hidden.
	    View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);	    
	    footer.findViewById(R.id.square_footer_head).setVisibility(View.GONE);
	    mLoadingMore=(LinearLayout) footer.findViewById(R.id.loadingmore);
	    mLoadingFail=(LinearLayout) footer.findViewById(R.id.loading_fail);
	    mLoadingProgressBar=(ProgressBar)footer.findViewById(R.id.moreProgressbar);
	    mLoadingRemindTv=(TextView)footer.findViewById(R.id.moreText);
		mGrid = (ListView) findViewById(R.id.match_areadetail_grid);
		mGrid.addFooterView(footer);
		mGrid.setOnScrollListener(new OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && isBotm) {  
					// getCount includes the footer, so the last visible position equals count - 1
					// only when the footer is on screen.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)){
						// More pages exist only while total exceeds begin. With total=20 and
						// begin=18 another page is requested; with total=18 and begin=18 the
						// footer switches to its end state.
						if((total>begin)){
							// Without network the failed row is shown and no request starts.
							if (MSNetUtil.CheckNet(MatchAreaDetailActivity.this)) {
								// Only one page request may run at a time; the handler sets
								// isFinish back to true.
								if(isFinish){
									isFinish=false;
									if(type==2){
										new getOpusinfosThreadMatch(MatchAreaDetailActivity.this).start();									
									} else if(type==5||type==6){
										new getOpusinfosThreadRank(MatchAreaDetailActivity.this).start();
									} else{
										new getOpusinfosThread(MatchAreaDetailActivity.this).start();
									}
									mLoadingMore.setVisibility(View.VISIBLE);
								}
								mLoadingFail.setVisibility(View.GONE);
							} else {
								mLoadingMore.setVisibility(View.GONE);
								mLoadingFail.setVisibility(View.VISIBLE);
							}} else {						
							// End state: the spinner is hidden, and the no-more text is shown only
							// once at least 9 items are loaded, otherwise the text itself is
							// hidden.
							mLoadingMore.setVisibility(View.VISIBLE);							
							mLoadingProgressBar.setVisibility(View.GONE);							
							if(begin >= 9){								
								mLoadingMore.setVisibility(View.VISIBLE);								
								mLoadingRemindTv.setText(getString(R.string.load_noMore));								
							}else{								
								mLoadingRemindTv.setVisibility(View.GONE);						
							}		
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// E.g. first visible 6 with 4 visible rows and 10 total gives 6 + 4 = 10, so the
				// list is at the bottom.
				if(firstVisibleItem+visibleItemCount == totalItemCount) {
					isBotm = true;
				} else {
					isBotm = false;
				}
				
			}
		});
		// The base cover size is handed to DetailAdapter, which scales it to three columns.
		int h = (int)getResources().getDimension(R.dimen.pic_h);
		int w = (int)getResources().getDimension(R.dimen.pic_w);
		// The adapter holds this same list instance, so new pages must be added into
		// allOpusInfos with addAll and never reassign it, or the grid stops seeing new pages.
		mAdapter = new DetailAdapter(w, h, allOpusInfos);
		mGridAdapter = new GridAdapter<BaseAdapter>(this, mAdapter);
		// GridAdapter lays mAdapter's items out three per list row; realPos in its callbacks is
		// the index into mAdapter's data.
		mGridAdapter.setNumColumns(3);
		mGrid.setAdapter(mGridAdapter);
		mGridAdapter.setOnItemClickListener(new OnGridItemClickListener() {			
			@Override
			public void onItemClick(int pos, int realPos) {
				// Analytics events are sent only for positions 0 to 40, keyed as "click" plus the
				// position.
				if(realPos<=40){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("click"+realPos, "点击");
					MobclickAgent.onEvent(MatchAreaDetailActivity.this, "recommend", map);
				}				
				Intent intent = null;
				// Guards against positions past the loaded list, i.e. realPos must be below the
				// size.
				if(allOpusInfos!=null&&allOpusInfos.size()>0&&(realPos+1)<=allOpusInfos.size()){
					// Open type 0 or 2 opens the detail screen with the serialized item and
					// from=2, type 1 opens the browser on open_url, and any other value does
					// nothing.
					if(allOpusInfos.get(realPos).getOpen_type()==0||allOpusInfos.get(realPos).getOpen_type()==2){					
						intent=new Intent(MatchAreaDetailActivity.this,mglCartoonDetailActivity.class);
						intent.putExtra("data", (Serializable)allOpusInfos.get(realPos));
						intent.putExtra("from", 2);					
						startActivity(intent);	
					} else if(allOpusInfos.get(realPos).getOpen_type()==1){					
						intent = new Intent(MatchAreaDetailActivity.this, BrowserActivity.class);
						intent.putExtra("name", allOpusInfos.get(realPos).getOpus_name());
						intent.putExtra("loadUrl", allOpusInfos.get(realPos).getOpen_url());
						startActivity(intent);
					}
				}		
			}
		});
		// Long clicks are registered but do nothing.
		mGridAdapter.setOnLongClickListener(new OnLongItemClickListener() {			
			@Override
			public void onLongItemClick(int pos, int realPos) {}
		});
	}
	/**
	 * Default request for the works of one zone, used when type is neither 2, 5 nor 6.
	 */
	class getOpusinfosThread extends BaseNetworkRequesThread{

		public getOpusinfosThread(Context mContext) {
			// The base thread gets the endpoint path; this class only overrides handleParams to
			// add parameters and handleResult to read the reply.
			super(mContext, "/getComicOpusByZoneId");
			
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内作品请求结果", result);
			MoreOpusProtocol	moreOpusProtocol=new MoreOpusProtocol(result);
			moreOpusProtocol.parse();
			// Only an "ok" status posts a page; any other status leaves the list and begin as they
			// were.
			if(result!=null&&"ok".equals(moreOpusProtocol.getStatus())) {
				// total is written here and read by the scroll listener to decide whether more
				// pages exist.
				total=moreOpusProtocol.getTotal();
				opusInfos.clear();
				opusInfos=moreOpusProtocol.getOpusInfos();
				// Message 1 goes to a Handler created on the main thread, so the merge, offset
				// update and adapter refresh run on the UI thread.
				handler.obtainMessage(1, opusInfos==null?null:new ArrayList<OpusInfo>(opusInfos)).sendToTarget();
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// begin is the number already loaded, so the server returns the next page, e.g.
			// begin=18 after 18 items.
			params.add(new BasicNameValuePair("begin", begin+""));
			// A missing match id is still sent, as an empty zone_id.
			if(match_id!=null&&match_id.length()>0){
				params.add(new BasicNameValuePair("zone_id", match_id));
			}else{
				params.add(new BasicNameValuePair("zone_id", ""));
			}
		}
		
	}
	/**
	 * Request for type 2, which lists the works named by the opus ids from the intent.
	 */
	class getOpusinfosThreadMatch extends BaseNetworkRequesThread{

		public getOpusinfosThreadMatch(Context mContext) {
			super(mContext, "/getCPComics");			
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内作品请求结果", result);
			MoreOpusProtocol	moreOpusProtocol=new MoreOpusProtocol(result);
			moreOpusProtocol.parse();
			if(result!=null&&"ok".equals(moreOpusProtocol.getStatus())) {
				total=moreOpusProtocol.getTotal();
				opusInfos.clear();
				opusInfos=moreOpusProtocol.getOpusInfos();
				handler.obtainMessage(1, opusInfos==null?null:new ArrayList<OpusInfo>(opusInfos)).sendToTarget();
			}
		}
		
		@Override
		public void handleParams(ArrayList<org.apache.http.NameValuePair> params) {
			params.add(new BasicNameValuePair("begin", begin+""));
			// The opus_ids parameter is left out when no ids were passed.
			if(oids!=null&&!oids.equals("")){
				params.add(new BasicNameValuePair("opus_ids", oids));	
			}				
		}
		
	}
/**
 * Request for types 5 and 6; it sends only the offset.
 */
class getOpusinfosThreadRank extends BaseNetworkRequesThread{

		public getOpusinfosThreadRank(Context mContext) {
			
		super(mContext, "/getMatchComicOpus");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内排行作品请求结果", result);
			MoreOpusProtocol	moreOpusProtocol=new MoreOpusProtocol(result);
			moreOpusProtocol.parse();
			if(result!=null&&"ok".equals(moreOpusProtocol.getStatus())) {
				total=moreOpusProtocol.getTotal();
				opusInfos.clear();
				opusInfos=moreOpusProtocol.getOpusInfos();
				handler.obtainMessage(1, opusInfos==null?null:new ArrayList<OpusInfo>(opusInfos)).sendToTarget();
			}
		}

		@Override
		public void handleParams(ArrayList<org.apache.http.NameValuePair> params) {
			params.add(new BasicNameValuePair("begin", begin+""));				
		}
		
	}
	@Override
	protected void onDestroy() {
		// Removes this activity from CloseActivity before the base teardown.
		CloseActivity.remove(this);
		super.onDestroy();
	}
	/**
	 * Created with the activity on the main thread, so messages from the request threads are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				if(msg.obj!=null){
					// A null page skips the append but still resets begin, isFinish and the
					// footer.
					allOpusInfos.addAll((List<OpusInfo>)msg.obj);
				}
				// E.g. 18 items loaded plus a page of 9 gives begin 27 for the next request.
				begin=allOpusInfos.size();
				mAdapter.notifyDataSetChanged();
				isFinish=true;
				mLoadingFail.setVisibility(View.GONE);
				mLoadingMore.setVisibility(View.GONE);
				// The empty hint shows only when nothing at all has loaded.
				if(allOpusInfos.size()<=0){
					textViewHint.setVisibility(View.VISIBLE);
				}else{
					textViewHint.setVisibility(View.GONE);
				}
				break;	
			// Message 2 only shows a busy toast.
			case 2:
				MSNormalUtil.displayToast(MatchAreaDetailActivity.this, "现在人太多，换个时间再来吧");
				break;
			// 88888 and 88889 come from BingDingTelThread, which receives this handler; on success
			// the typed number is stored in the cached account.
			case 88888:
				AccountCache.getAccountInfo().getUser_info().setMigu_mobile(telP);
				MSNormalUtil.displayToast(MatchAreaDetailActivity.this, "手机绑定成功");
				break;
			case 88889:
				MSNormalUtil.displayToast(MatchAreaDetailActivity.this, "绑定失败，请重试！！！");
				break;
			default:
				break;							
			}
		}
	};
	/**
	 * 赛区作品列表的Adapter
	 *
	 */
	private class DetailAdapter extends BaseAdapter{
		
		/**
		 * The same list instance as allOpusInfos, so the handler's additions appear here.
		 */
		private List<OpusInfo> allInfos;
		private FrameLayout.LayoutParams singleCoverParams;
		private LinearLayout.LayoutParams linLayoutParams;
		
		public DetailAdapter(int w, int h, List<OpusInfo> allInfos) {
			// The cover size comes from MSNormalUtil.getNewSize with the base w and h, six margins
			// and three columns; the vote row gets the same width so it lines up under the cover.
			int divider = (int)getResources().getDimension(R.dimen.horizontal_margin);
			Point singleCoverSize = MSNormalUtil.getNewSize(MatchAreaDetailActivity.this, 
					w, h, divider * 6, 3);
			singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x, 
					singleCoverSize.y);
			linLayoutParams = new LinearLayout.LayoutParams(singleCoverSize.x, LayoutParams.WRAP_CONTENT);
			this.allInfos = allInfos;
		}

		@Override
		public int getCount() {
			// A null or empty list reports 0 items.
			return allInfos!=null&&allInfos.size()>0?allInfos.size():0;
		}

		@Override
		public Object getItem(int position) {
			return allInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell builds its cover ImageView with a placeholder image and a badge ImageView
			// inside the frame, then keeps them in a ViewHolder for reuse.
			if(convertView == null) {
				convertView = LayoutInflater.from(MatchAreaDetailActivity.this).
						inflate(R.layout.match_detail_item, null);
				holder = new ViewHolder();
				holder.mImgLayout = (FrameLayout)convertView.findViewById(R.id.match_detail_imgLayout);
				holder.mImg = new ImageView(MatchAreaDetailActivity.this);
				//首屏加载时默认图片
				holder.mImg.setImageResource(R.drawable.fatch);
				holder.mImg.setScaleType(ScaleType.FIT_XY);
				holder.mImgLayout.addView(holder.mImg, singleCoverParams);
				holder.mVipOrJP=new ImageView(MatchAreaDetailActivity.this);
				holder.mVipOrJP.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.mImgLayout.addView(holder.mVipOrJP);
				holder.mTitle = (TextView)convertView.findViewById(R.id.match_detail_cartoonname);
				holder.mLinearLayout = (LinearLayout)convertView.findViewById(R.id.match_detail_latestupdatetv);
				holder.mLinearLayout.setLayoutParams(linLayoutParams);	
				// Type 6 hides the vote row in every new cell.
				if(type==6){
					holder.mLinearLayout.setVisibility(View.GONE);
				}
				holder.mAuthor = (TextView)convertView.findViewById(R.id.match_detail_author);
				holder.mHeartCount = (TextView)convertView.findViewById(R.id.match_detail_heart_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			if(getCount() > 0) {
				OpusInfo oInfo = allInfos.get(position);
				//付费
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
				// Night mode is read again on each bind so text colors follow the current theme.
				is_night=CommonCache.isNight();
				MSNormalUtil.themeModel(MatchAreaDetailActivity.this, is_night,holder.mTitle);
				MSNormalUtil.themeModel(MatchAreaDetailActivity.this, is_night, holder.mAuthor);
			}
			holder.mHeartCount.setText(allInfos.get(position).getVote()+"");
			// A new listener is set on every bind so it captures this cell's current position.
			holder.mLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(AccountCache.getAccount()!=null&&AccountCache.getAccountInfo()!=null&&AccountCache.getAccountInfo().getUser_info()!=null){
					telP=AccountCache.getAccountInfo().getUser_info().getMigu_mobile();
					// Only an 11-character number counts as bound; otherwise the user is asked to
					// bind one before voting.
					if(null==telP||telP.length()!=11)
					{
						
						// Both dialogs are built once and reused on later clicks.
						if(null==inputTelClickDialog)
						{
							inputTelClickDialog=new InputTelClickDialog(MatchAreaDetailActivity.this, R.style.CustomDialog, new SendClickTel() {
								
								@Override
								public void getCode(String telNumber) {
									// Requests a verification code for the typed number.
									new GetTelCodeThread(MatchAreaDetailActivity.this, telNumber).start();
								}
								
								@Override
								public void doAction(String telNum, String code) {
									telP=telNum;
									// The bind thread reports to the activity handler with 88888
									// or 88889.
									new BingDingTelThread(MatchAreaDetailActivity.this, telP, code, handler).start();
								}
							});
						}
						if(null==customPromptDialog)
						{
							customPromptDialog=new CustomPromptDialog(MatchAreaDetailActivity.this, "此操作需要绑定手机号是否继续?",new CallBackDialog() {
								
								@Override
								public void sendMessage() {
									inputTelClickDialog.show();
								}
							});
						}
					 
						customPromptDialog.show();
					}else{
						// With a bound phone the vote is sent for this item's opus id, and the
						// result goes to the adapter's mHandler.
						if(null!=allOpusInfos&&allOpusInfos.size()>0&&(position+1)<=allOpusInfos.size()){
							int opus_id=allOpusInfos.get(position).getOpus_id();
							new VoteThread(MatchAreaDetailActivity.this, opus_id,mHandler).start();
						}	
					}
					}else{						
						Intent intent=new Intent(MatchAreaDetailActivity.this,LoginActivity.class);
						startActivity(intent);	
					}
				}
			});
			
			return convertView;
		}
		
		public class ViewHolder {
			FrameLayout mImgLayout;
			ImageView mImg,mVipOrJP;
			TextView mTitle, mAuthor, mHeartCount;
			LinearLayout mLinearLayout;
		}
		private void setImg(ImageView imageView,String url){	
			
			imageLoader.displayImage(url,imageView,MyApplication.getOptions());
		  }
		/**
		 * 88886 means the vote succeeded, with the opus id in arg1; 88887 means it failed, with
		 * the message text in obj.
		 */
		private Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 88886://投票成功
					int opus_id=msg.arg1;
					int position=0;
					// The search stops at the first item whose opus id matches, and that item's
					// vote count goes up by one.
					for(int i=0;i<allInfos.size();i++){
						if(opus_id==allInfos.get(i).getOpus_id()){
							position=i;
							break;
						}
					}
					allInfos.get(position).setVote(allInfos.get(position).getVote()+1);
					notifyDataSetChanged();
					break;
				case 88887://投票失败
					String message=(String)msg.obj;
					MSNormalUtil.displayToast(MatchAreaDetailActivity.this, message) ;
					break;
				default:
					break;
				}
			};
		};		
	}
}

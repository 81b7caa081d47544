/*
 * Shows one ticket's details and its paged comment list, and leads the user on to buying,
 * commenting, the related work's page or a commenter's chat detail. onCreate either takes a full
 * TicketInfo from the intent and fills the views at once, or takes only an id and a name and
 * fetches the ticket on a worker thread. Worker threads write shared fields such as ticketInfo,
 * comments, total and requestInfo, then post a numbered message. The main-thread handler reads
 * those fields to update the views, so each thread sets its fields before it sends. Comments load
 * only once ticketInfo is known, because the comment request uses the related work's id; later
 * pages are pulled by a scroll-release gesture that uses begin as the offset.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.TicketDetailProtocol;
import com.PRIRINO.View.StickyScrollView;
import com.PRIRINO.adapter.ChatAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ticket details
 */
public class TicketDetailsActivity extends MSBaseActivity {
	private String LOGTAG ="TicketDetailsActivity";
	/**
	 * Intent extra keys read in onCreate. FROM decides how the others are read: 0, also the
	 * default when it is absent, means DATA carries a full TicketInfo; any other value means ID
	 * and NAME carry the ticket id and title.
	 */
	public static String FROM ="from";//come from
	public static String DATA ="data";
	public static String ID ="id";
	public static String NAME ="name";
	/**
	 * Extra key under which handler message 4 passes the related OpusInfo to the next screen; its
	 * value equals DATA's.
	 */
	private String opusData ="data";
	private RelativeLayout mTitleLayout, mTicketDetailLayout;//for theme
	private ImageView bannerView;
	private TextView mTitleTxt, mCurrentPriceTxt, mOriginalPriceTxt, mNameTxt, mTimeTxt, mAddressTxt,mCategoryTxt,
					mWayTxt,mIsActivity;
	private LinearLayout mBackLayout,mBuyLayout,cntLayout;
	private LinearLayout mCommentLayout;
	private LinearLayout loadingMore,loadingFail;
	private ListView mListView;
	private ProgressBar moreProgressbar;
	private TextView moreText,mCommentTxt;
	private StickyScrollView scrollView;
	/**
	 * Set once the ticket reports getIsLimit() == 1; after that the buy click shows a toast
	 * instead of opening the purchase screen.
	 */
	private boolean isLater = false;
	/**
	 * Tracks whether the notice text is expanded; the cnt_layout click flips it after swapping the
	 * visibility and the arrow image.
	 */
	private boolean isOpen = false;
	private ImageView moreDetails;
	private ChatAdapter myAdapter;
	private OpusInfo opusInfo;
	private LinearLayout relativeOpus,imgLayout;
	
	private int from = 0;
	/**
	 * Null until it is passed in the intent or set by a detail request. Worker threads write it;
	 * the handler, the click handler and GetCommentThread read it.
	 */
	private TicketInfo ticketInfo = null;
	private MSXNet net;
	private Point newpoint = null;
	/**
	 * comments holds only the latest page, or the list returned by CommentActivity. allComments
	 * builds up every shown comment and is the adapter's backing list; message 2 moves the first
	 * into the second.
	 */
	private List<Comment> comments,allComments;
	/**
	 * total is the server's comment count from the last page response. begin is the next request's
	 * offset and equals allComments.size() after each append. Example: after two pages of 10 with
	 * total 25, begin is 20 and one more request is allowed.
	 */
	private int total = 0,begin = 0;
	private int pub_id;
	/**
	 * Gate for paging in the scroll listener. It starts false, so no extra page is requested until
	 * the first page is appended or its request fails through commentFailed.
	 */
	private boolean isFinish = false;
	private String ticket_name;	
	/**
	 * Text shown by handler message 3; a worker thread writes it right before it sends that
	 * message.
	 */
	private String requestInfo;
	private final int REQUESTCODE = 1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean is_night = false;
	/**
	 * Counts ACTION_MOVE events in the current touch gesture, so a plain tap, which has no moves,
	 * never triggers paging.
	 */
	private int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.ticketdetails);
		MSLog.d(LOGTAG, "门票详情");
		comments = new ArrayList<Comment>();
		allComments = new ArrayList<Comment>();
		// Banner width and height are computed once here and applied to bannerView's layout params
		// in init().
		newpoint = MSNormalUtil.getNewSize(this, 720, 300, 0, 1);
		Intent intent = getIntent();
		// With no extras at all, from stays 0, ticketInfo stays null and pub_id stays 0, so the
		// else branch below fetches details for id 0.
		if(intent.getExtras()!=null) {
			from = intent.getIntExtra(FROM, 0);
			if(from == 0) {
				ticketInfo = (TicketInfo) intent.getSerializableExtra(DATA);
			} else {
				ticketInfo = null;
				// Falls back to -1 when the extra is missing.
				pub_id = intent.getIntExtra(ID, -1);
				ticket_name = intent.getStringExtra(NAME);
				MSLog.d(LOGTAG, "pub_id = "+pub_id);
			}
		}
		
		MSLog.d("AAAAA", "TicketDetailsActivity onCreate().................");
		// Logs each extra's key and value for debugging; it changes no state.
		if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                MSLog.d("AAAAA", key + ":" + intent.getExtras().get(key));
            }
        } else {
            MSLog.d("AAAAA", "bundle is null!");
        }
		MSLog.d("AAAAA", "TicketDetailsActivity onCreate() end! ...........");
		// init() must run before the branch below, because it creates every view the branch writes
		// to. It applies the ended state only when ticketInfo came from the intent.
		init();
		if(ticketInfo != null) {
			// pub_id is taken from the passed ticket so that a later detail request from
			// GetOpusThread uses the same id.
			pub_id = ticketInfo.getTicket_id();
			setImg(bannerView, ticketInfo.getPic_path());
			mCurrentPriceTxt.setText(ticketInfo.getDiscount_price()+"元");
			mOriginalPriceTxt.setText(ticketInfo.getPrice()+"元");
			mTitleTxt.setText(ticketInfo.getTicket_name());
			mNameTxt.setText(ticketInfo.getTicket_name());
			mTimeTxt.setText(ticketInfo.getActivity_time());
			mAddressTxt.setText(ticketInfo.getAddress());
			// The notice text stays hidden until the user expands it through cnt_layout.
			mWayTxt.setVisibility(View.GONE);
			mWayTxt.setText("活动须知："+ticketInfo.getDes().toString());
			// Comments are requested at once, since the ticket, and so its related work id, is
			// already known.
			new GetCommentThread().start();
		} else {
			mTitleTxt.setText(ticket_name);
			// The detail thread sends message 1, whose handler case fills these same views and
			// then starts the comment request.
			new GetTickteDetailsThread(this).start();
		}
	}
	@Override
	protected void onResume() {
		// Theme is read again on each resume, so a night-mode change made on another screen
		// applies when the user comes back.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(TicketDetailsActivity.this, is_night, mTitleLayout);
		MSNormalUtil.themeModel(TicketDetailsActivity.this, is_night, mTicketDetailLayout);
		MSNormalUtil.themeModel(TicketDetailsActivity.this, is_night, mCategoryTxt);
		super.onResume();
	}
	/**
	 * init
	 */
	private void init() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.recentshowdetails_top);
		scrollView=(StickyScrollView)findViewById(R.id.ticketdetail_ScrollView);
		// Paging is driven by touch gestures on the scroll view, not by list scroll events: a
		// release after at least one move checks whether more comments exist. Returning false
		// leaves each event for the scroll view to handle as usual.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						index += 1;
						break;
					default:
						break;
				}
				if(event.getAction() ==MotionEvent.ACTION_UP && index >0){
					// Reset so the next gesture counts its moves from zero.
					index = 0;
					// More pages are requested only while total exceeds begin. With total 25
					// and begin 20 another page is fetched; with total 20 and begin 20 the footer
					// shows the no-more text instead.
					if(total>begin) {//had more
						MSLog.e(LOGTAG, "1");
						if(MSNetUtil.CheckNet(TicketDetailsActivity.this)){
							MSLog.e(LOGTAG, "isFinish = "+isFinish);
							// isFinish is false from the start of a GetCommentThread until handler
							// message 2 appends its page or the request fails, so a second scroll in
							// that window starts no duplicate request.
							if (isFinish) {
								MSLog.e(LOGTAG, "3");
								new GetCommentThread().start();
								loadingMore.setVisibility(View.VISIBLE);
							} else {
								loadingMore.setVisibility(View.GONE);
							}
							loadingFail.setVisibility(View.GONE);
						}else {
							// With no network, the footer shows the failure row and no request is
							// made.
							loadingFail.setVisibility(View.VISIBLE);
							loadingMore.setVisibility(View.GONE);
						}
					} else {
						loadingMore.setVisibility(View.VISIBLE);
						moreProgressbar.setVisibility(View.GONE);
						moreText.setText(getString(R.string.load_noMore));
						MSNormalUtil.themeModel(TicketDetailsActivity.this, is_night, moreText);
					}
				}
				return false;
			}
		});
		
		mTitleTxt = (TextView) findViewById(R.id.ticketdetails_title);
		mCurrentPriceTxt = (TextView) findViewById(R.id.ticketdetails_currentprice);
		mOriginalPriceTxt = (TextView) findViewById(R.id.ticketdetails_originalprice);
		mOriginalPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置文字中间加一条删除线
		mNameTxt = (TextView) findViewById(R.id.tecketdetails_name);
		mTimeTxt = (TextView) findViewById(R.id.tecketdetails_time);
		mAddressTxt = (TextView) findViewById(R.id.tecketdetails_address);
		mWayTxt = (TextView) findViewById(R.id.tecketdetails_way);
		mWayTxt.setVisibility(View.GONE);
		mBuyLayout = (LinearLayout) findViewById(R.id.tecketdetails_buylayout);
		mIsActivity = (TextView) findViewById(R.id.isActivity);
		// ticketInfo is set at this point only when it came from the intent; the fetched case is
		// handled in handler message 1.
		if(ticketInfo!=null && ticketInfo.getIsLimit() == 1){//活动时间是否越界
			mIsActivity.setText("活动已结束");
			isLater = true;
			mBuyLayout.setBackgroundResource(R.drawable.carton_unselect);
		}
		mBackLayout = (LinearLayout) findViewById(R.id.ticketdetails_back);
		mBackLayout.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.ticketdetails_listview);
		
		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);
	    loadingMore = (LinearLayout)footer.findViewById(R.id.loadingmore);
	    loadingFail = (LinearLayout)footer.findViewById(R.id.loading_fail);
	    moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
	    moreText = (TextView) footer.findViewById(R.id.moreText);
	    
	    mListView.addFooterView(footer);
		// The adapter shares allComments by reference, so appending to that list and calling
		// notifyDataSetChanged is enough to refresh the rows.
		myAdapter = new ChatAdapter(TicketDetailsActivity.this,allComments,mTitleLayout,handler);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is checked against allComments.size() because the footer row also
				// reports clicks, at a position equal to the size.
				if(allComments!=null&&position<allComments.size()&&position>=0&&allComments.get(position).getComment_user()!=null){
					Intent intent = new Intent(TicketDetailsActivity.this, ChatDetailActivity.class);
					int usr_id =allComments.get(position).getComment_user().getUser_id();
					intent.putExtra("userIdForDetails", usr_id);		
					intent.putExtra("comment", (Serializable)allComments.get(position));
					MSLog.e("-----------", allComments.toString());
					startActivity(intent);//skip to chatdetailactivity
					}
			}
			
		});
		 imgLayout = (LinearLayout)findViewById(R.id.ticktedetail_imglayout);
		 LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(newpoint.x,newpoint.y);
		 bannerView = new ImageView(this);
		 imgLayout.addView(bannerView, params);
		 
		 moreDetails = (ImageView)findViewById(R.id.moredetails);
		 cntLayout = (LinearLayout)findViewById(R.id.cnt_layout);
		 // Expands or collapses the notice text and swaps the arrow image to match.
		 cntLayout.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 if(!isOpen){
					 mWayTxt.setVisibility(View.VISIBLE);
					 moreDetails.setBackgroundResource(R.drawable.cartondetail_more1);
				 }else if(isOpen){
					 mWayTxt.setVisibility(View.GONE);
					 moreDetails.setBackgroundResource(R.drawable.cartondetail_more);
				 }
				 isOpen = !isOpen;
			 }
		});
		 relativeOpus= (LinearLayout)findViewById(R.id.relativeOpus);
		 relativeOpus.setOnClickListener(this);
		 mTicketDetailLayout = (RelativeLayout) findViewById(R.id.ticket_detail_layout);
		 mCategoryTxt=(TextView) findViewById(R.id.category_txt);
		 mCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		 mCommentTxt=(TextView) findViewById(R.id.comment_txt);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticketdetails_back:
			finish();
			break;
		case R.id.relativeOpus:
			// The ticket is fetched again in the background instead of using the opusInfo already
			// held; message 4 then opens the work's page.
			new GetOpusThread(this).start();
			break;
		case R.id.tecketdetails_buylayout:
			// Purchase is blocked once isLater is set. Otherwise the buy event is reported through
			// JhManager with the ticket name, and the full TicketInfo goes to TicketBuyActivity.
			if(!isLater) {
				String action = ticketInfo.getTicket_name();
				JhManager.getInstance().jhBuy(this, action);
				Intent intent=new Intent(TicketDetailsActivity.this,TicketBuyActivity.class);
				intent.putExtra("data", ticketInfo);
				startActivity(intent);
			} else {
				MSNormalUtil.displayToast(this, "活动已结束！");
			}
			break;
		case R.id.ticketdetail_commentlayout://评论
			// CommentActivity is opened for a result with from 2, the ticket name and the related
			// work id; onActivityResult replaces the shown list with what it returns.
			Intent intent=new Intent(TicketDetailsActivity.this,CommentActivity.class);
			intent.putExtra("from", 2);
			intent.putExtra("name", ticketInfo.getTicket_name());
			intent.putExtra("reply_id", ticketInfo.getOpusInfo().getOpus_id());
			MSLog.e("--------------", ticketInfo.toString());
			startActivityForResult(intent, REQUESTCODE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that were not cancelled are handled. For REQUESTCODE both lists are
		// cleared, comments is filled from the returned extra, and message 2 moves it into
		// allComments and resets begin. Example: 12 returned comments give begin 12 for the next
		// page.
		if(resultCode != RESULT_CANCELED){
			switch (requestCode) {
			case REQUESTCODE:
				Bundle extras = data.getExtras();
				if(extras != null) {
					allComments.clear();
					comments.clear();
					comments.addAll((Collection<? extends Comment>) extras.getSerializable("comments"));
					MSLog.d(LOGTAG, "--onActivityResult--");
					handler.sendEmptyMessage(2);
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with CloseActivity.add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}
	/**
	 * Fetches ticket details for pub_id from the ticketDetail endpoint. On an ok status it stores
	 * ticketInfo and sends message 1; on any other status, or on a parse exception, it fills
	 * requestInfo and sends message 3. It does nothing when no API base URL is cached.
	 */
	private class GetTickteDetailsThread extends Thread {
		private Context context;
		public GetTickteDetailsThread(Context context) {
			this.context = context;
		}
		@Override
		public void run() {
			MSLog.d("AAAAA", "TicketDetailsActivity GetTickteDetailsThread start() ...........");
			if(MSNetCache.getApi_base_url()!=null) {
				String url =  MSNetCache.getApi_base_url()+"/ticketDetail";
				url = MSUriUtil.replaceUri(url, TicketDetailsActivity.this);
				ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("ver","3.0.0"));
				list.add(new BasicNameValuePair("mcode",MSNetCache.getMcode()));
				list.add(new BasicNameValuePair("f",MSConfigInfo.getF(context)));
				list.add(new BasicNameValuePair("ticket_id",String.valueOf(pub_id)));
				url = MSNormalUtil.getVerifyUrl(url, list, "UTF-8");
				MSLog.e(LOGTAG, "请求门票详情url："+url);
				net=new MSXNet(TicketDetailsActivity.this,url);
				net.setHttpMethod("GET");
				// At most three attempts. Codes -1, -3, -4 and 999 each use one attempt and retry.
				// A 302 follows the Location URL without using an attempt. A 200 is parsed once
				// and ends the loop, and any other code ends it with no message.
				int i=0;
				while(i<3){
					net.doConnect();
					int responsecode=net.getResponseCode();
					if(responsecode==200){
						try {
							String result = net.getHttpEntityContent();
							TicketDetailProtocol protocol = new TicketDetailProtocol(result);
							protocol.parse();
							MSLog.e(LOGTAG, "请求门票详情："+result);
							if(result != null) {
								if("ok".equals(protocol.getStatus())){
									MSLog.e(LOGTAG, "请求门票详情");
									ticketInfo = protocol.getTicketInfo();
									handler.sendEmptyMessage(1);
								} else {
									requestInfo = protocol.getStatus();
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestInfo = "加载失败";
							handler.sendEmptyMessage(3);
						}
						break;
					}else if (responsecode==302) {
						net.setUrl(net.getLocationUrl());
					}else if (responsecode==-1||responsecode==-3||responsecode==-4||responsecode == 999) {//retry
						i++;
						continue;
					}else{
						break;
					}
				}
			}
		}
	}
	/**
	 * Sends the same ticket detail request, but on an ok status it also takes the related OpusInfo
	 * and sends message 4 to open its page. Other statuses and exceptions send no message, so a
	 * failed tap has no visible effect.
	 */
	private class GetOpusThread extends Thread {
		private Context context;
		public GetOpusThread(Context context) {
			this.context = context;
		}
		@Override
		public void run() {
			MSLog.d("AAAAA", "TicketDetailsActivity GetOpusThread start() ...........");
			if(MSNetCache.getApi_base_url()!=null) {
				String url =  MSNetCache.getApi_base_url()+"/ticketDetail";
				url = MSUriUtil.replaceUri(url, TicketDetailsActivity.this);
				ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("ver","3.0.0"));
				list.add(new BasicNameValuePair("mcode",MSNetCache.getMcode()));
				list.add(new BasicNameValuePair("f",MSConfigInfo.getF(context)));
				list.add(new BasicNameValuePair("ticket_id",String.valueOf(pub_id)));
				url = MSNormalUtil.getVerifyUrl(url, list, "UTF-8");
				net=new MSXNet(TicketDetailsActivity.this,url);
				net.setHttpMethod("GET");
				int i=0;
				while(i<3){
					net.doConnect();
					int responsecode=net.getResponseCode();
					if(responsecode==200){
						try {
							String result = net.getHttpEntityContent();
							TicketDetailProtocol protocol = new TicketDetailProtocol(result);
							protocol.parse();
							MSLog.e(LOGTAG, "请求门票详情："+result);
							if(result != null) {
								if("ok".equals(protocol.getStatus())){
									MSLog.e(LOGTAG, "请求门票详情");
									ticketInfo = protocol.getTicketInfo();
									opusInfo = ticketInfo.getOpusInfo();//get ticketOpus
									handler.sendEmptyMessage(4);//skip to mgl Activity
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}else if (responsecode==302) {
						net.setUrl(net.getLocationUrl());
					}else if (responsecode==-1||responsecode==-3||responsecode==-4||responsecode == 999) {//retry
						i++;
						continue;
					}else{
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 获取评论列表线程
	 *
	 */
	private class GetCommentThread extends Thread{
		/**
		 * Requests one page of comments for the related work, starting at begin. On success it
		 * sends message 2; on a failed status it sends message 3; on exceptions, unexpected codes
		 * or used-up retries it calls commentFailed.
		 */
		@Override
		public void run() {
			MSLog.d("AAAAA", "TicketDetailsActivity GetCommentThread start() ...........");
			if(MSNetCache.getApi_base_url()!=null) {
				// Cleared before the request so the scroll listener holds off until message 2 or
				// a failure sets it again.
				isFinish = false;
				String url =  MSNetCache.getApi_base_url()+"/getComment";
				url = MSUriUtil.replaceUri(url, TicketDetailsActivity.this);
				ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("ver","3.0.0"));
				list.add(new BasicNameValuePair("mcode",MSNetCache.getMcode()));
				// Needs ticketInfo and its OpusInfo to be set, which is why this thread starts
				// only once the ticket is known.
				list.add(new BasicNameValuePair("pub_id",String.valueOf(ticketInfo.getOpusInfo().getOpus_id())));
				list.add(new BasicNameValuePair("begin",String.valueOf(begin)));
				url = MSNormalUtil.getVerifyUrl(url, list, "UTF-8");
				MSLog.e(LOGTAG, "请求评论列表url："+url);
				net=new MSXNet(TicketDetailsActivity.this,url);
				net.setHttpMethod("GET");
				int i=0;
				while(i<3){
					net.doConnect();
					int responsecode=net.getResponseCode();
					MSLog.e(LOGTAG, "请求评论列表 responsecode："+responsecode);
					if(responsecode==200){
						try {
							String result = net.getHttpEntityContent();
							CommentProtocol protocol = new CommentProtocol(result);
							protocol.parse();
							MSLog.e(LOGTAG, "请求评论列表："+result);
							if(result != null) {
								if("ok".equals(protocol.getStatus())){
									//判读是否有更多数据
									total = protocol.getTotal();
									// The page replaces comments rather than adding to it;
									// allComments keeps the running list in message 2.
									comments.clear();
									comments.addAll(protocol.getComments());
									MSLog.e(LOGTAG, "请求评论列表：ticketInfos.size = "+total);
									// comments is fully filled before the message goes out,
									// because the handler reads it on the main thread.
									handler.sendEmptyMessage(2);
								} else {
									requestInfo = protocol.getStatus();
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							commentFailed();
						}
						break;
					}
					else if (responsecode==302) {
						net.setUrl(net.getLocationUrl());
					}
					else if (responsecode==-1||responsecode==-3||responsecode==-4||responsecode == 999) {//retry
						i++;
						continue;
					}
					else
					{
						commentFailed();
						break;
					}
				}
				// i reaches 3 only when all three attempts returned retry codes; that case reports
				// failure like the other error paths.
				if(i>=3) {
					commentFailed();
				}
			}
		}
	}
	/**
	 * Lets paging start again by setting isFinish, and shows a load-failure toast through message
	 * 3.
	 */
	private void commentFailed() {
		isFinish = true;
		requestInfo = "加载失败";
		handler.sendEmptyMessage(3);
	}
	/**
	 * Loads a remote image with the application's shared display options; a null URL gets a fixed
	 * placeholder background instead.
	 */
	private void setImg(ImageView iv, String url) {
		if(url != null){
			
			imageLoader.displayImage(url, iv,MyApplication.getOptions()); 
			
		} else {
			iv.setBackgroundResource(R.drawable.unfatch);
		}
	}
	/**
	 * Created as a field while the activity is built, so it is bound to the main thread's looper
	 * and each case runs on the UI thread. Codes: 1 ticket loaded, 2 comment page ready, 3 toast
	 * of requestInfo, 4 open the related work.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://ticket details loaded
				setImg(bannerView, ticketInfo.getPic_path());
				mCurrentPriceTxt.setText(ticketInfo.getDiscount_price()+"元");
				mOriginalPriceTxt.setText(ticketInfo.getPrice()+"元");
				mNameTxt.setText(ticketInfo.getTicket_name());
				mTitleTxt.setText(ticketInfo.getTicket_name());
				mTimeTxt.setText(ticketInfo.getActivity_time());
				mAddressTxt.setText(ticketInfo.getAddress());
				mWayTxt.setVisibility(View.GONE);
				mWayTxt.setText("活动须知："+ticketInfo.getDes().toString());
				// Unlike init(), this case also resets the buy state to available when
				// getIsLimit() is not 1.
				if(ticketInfo.getIsLimit() == 1){//活动时间是否越界
					mIsActivity.setText("活动已结束");
					isLater = true;
					mBuyLayout.setBackgroundResource(R.drawable.carton_unselect);
				}else{
					mIsActivity.setText("立即购买");
					isLater = false;
					mBuyLayout.setBackgroundResource(R.drawable.carton_selected);
				}
				opusInfo = ticketInfo.getOpusInfo();//get ticketOpus
				// On the fetched path, comments start only here, once ticketInfo exists.
				new GetCommentThread().start();
				break;
			case 2:
				allComments.addAll(comments);
				// begin becomes the number of comments now shown, for example 10 after a first
				// page of 10, and is sent as the next request's offset.
				begin=allComments.size();
				//刷新listView
				myAdapter.notifyDataSetChanged();
				// Set after the append, so the scroll listener may now request another page.
				isFinish = true;
				MSLog.d(LOGTAG, "--handler--2");
				break;
			case 3:
				MSNormalUtil.displayToast(TicketDetailsActivity.this, requestInfo);
				break;
			case 4://skip to mgl Activity
				Intent i = new Intent(TicketDetailsActivity.this, mglCartoonDetailActivity.class);
				i.putExtra(opusData, opusInfo);
				startActivity(i);
				break;
			default:
				break;
			}
		};
	};
}

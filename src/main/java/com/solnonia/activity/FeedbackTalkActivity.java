/*
 * Shows a message thread about one feed item between the signed-in account and the user passed in
 * the intent. It loads older pages from the server as the list is scrolled to the top, and it
 * sends new messages from an input field that can hold face-tag image spans and a chosen text
 * color. GetFeedbackDetailThread and SendMsgThread do HTTP GETs off the main thread and report
 * back through the handler with codes 1 to 4. The handler, the scroll listener and the broadcast
 * receiver share AllMsgList, which the adapter draws directly, and the paging state begin, total
 * and isFinish. Pushed messages are only appended between onResume and onPause, while the receiver
 * is registered.
 */
package com.solnonia.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContErrDetail;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ContErrDetalProtocol;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects an int extra "feedid" and a serialized UserInfo under USER; init reads the user's nick
 * name for the title, so the user must be present.
 */
public class FeedbackTalkActivity extends MSBaseActivity {
	private ScrollView mstucao_saysay_bq_group_biaoqing = null;
	private ScrollView mstucao_saysay_bq_group_color = null;
	private MSBaseAutoCompleteTextView mMSBaseExpandEditText = null;
	private TextView mstucao_saysay_texthint = null;
	private String LOGTAG = "TalkActivity";
	/**
	 * Sent to the server as the "begin" offset of the next page. The handler sets it to the whole
	 * list size after each page, so rows that were sent or pushed since also count toward it.
	 */
	private int begin = 0;
	private ListView mListView = null;
	private TextView comment_title = null;
	private LinearLayout loadingFail = null;
	private LinearLayout loadingMore = null;
	private ProgressBar moreProgressbar = null;
	private TextView moreText = null;
	/**
	 * Sent as feed_id by both threads; stays 0 when the intent has no extras.
	 */
	private int feedId = 0;
	/**
	 * The other party of the thread: its nick name is the title, its id decides which side a row
	 * is drawn on, and it is the only sender whose pushed messages get appended.
	 */
	private UserInfo userInfo =null;
	private MyAdapter adapter = null;
	/**
	 * SendMsgThread clears this and puts in the one message it just sent; rows on screen come from
	 * AllMsgList, which the handler fills itself.
	 */
	private List<ContErrDetail> msgList = null;
	/**
	 * The rows shown, oldest first. Older pages go in at index 0 and new or pushed messages go at
	 * the end, always on the main thread, since the handler and the receiver both run there.
	 */
	private List<ContErrDetail> AllMsgList = null;
    /**
     * Server's total message count from the last page, raised by one for each sent or pushed
     * message; the scroll listener compares it with begin to decide whether more pages exist.
     */
    private int total = 0;
    private InputMethodManager inputMethodManager = null;
    private ImageView mstucao_saysay_img1 = null;
    /**
     * True when no page fetch is in flight. The scroll listener only starts a fetch when it is
     * true and clears it first; handler codes 1 and 3, or a fetch that got no answer, set it back.
     */
    private boolean isFinish = false;
    public final static String USER = "user";
    public final static String POSITION = "position";
    private MyBroadcastReciver broadcastReciver = null;
    private int position = 0;
    private boolean succ = false;
	private String sendCont = null;
	/**
	 * Status string from a non-ok reply, shown as a toast by handler code 3.
	 */
	private String requestInfo = null;
    
    
	// 智能表情名字
	public static int[] resids = new int[] { R.drawable.tcao_biaoqing_1,
			R.drawable.tcao_biaoqing_2, R.drawable.tcao_biaoqing_3,
			R.drawable.tcao_biaoqing_4, R.drawable.tcao_biaoqing_5,
			R.drawable.tcao_biaoqing_6, R.drawable.tcao_biaoqing_7,
			R.drawable.tcao_biaoqing_8, R.drawable.tcao_biaoqing_9,
			R.drawable.tcao_biaoqing_10, R.drawable.tcao_biaoqing_11,
			R.drawable.tcao_biaoqing_12, R.drawable.tcao_biaoqing_13,
			R.drawable.tcao_biaoqing_14, R.drawable.tcao_biaoqing_15,
			R.drawable.tcao_biaoqing_16, R.drawable.tcao_biaoqing_17,
			R.drawable.tcao_biaoqing_18, R.drawable.tcao_biaoqing_19,
			R.drawable.tcao_biaoqing_20, R.drawable.tcao_biaoqing_21,
			R.drawable.tcao_biaoqing_22, R.drawable.tcao_biaoqing_23,
			R.drawable.tcao_biaoqing_24, R.drawable.tcao_biaoqing_25,
			R.drawable.tcao_biaoqing_26, R.drawable.tcao_biaoqing_27,
			R.drawable.tcao_biaoqing_28, R.drawable.tcao_biaoqing_29,
			R.drawable.tcao_biaoqing_30};

	/**
	 * Indexed in step with resids and faces: the panel view at biaoqingkeyids[i] inserts tag
	 * faces[i] drawn with resids[i]; all three arrays have 30 entries.
	 */
	private int[] biaoqingkeyids = new int[] { R.id.biaoqing1, R.id.biaoqing2,
			R.id.biaoqing3, R.id.biaoqing4, R.id.biaoqing5, R.id.biaoqing6,
			R.id.biaoqing7, R.id.biaoqing8, R.id.biaoqing9, R.id.biaoqing10,
			R.id.biaoqing11, R.id.biaoqing12, R.id.biaoqing13, R.id.biaoqing14,
			R.id.biaoqing15, R.id.biaoqing16, R.id.biaoqing17, R.id.biaoqing18,
			R.id.biaoqing19, R.id.biaoqing20, R.id.biaoqing21, R.id.biaoqing22,
			R.id.biaoqing23, R.id.biaoqing24, R.id.biaoqing25, R.id.biaoqing26,
			R.id.biaoqing27, R.id.biaoqing28, R.id.biaoqing29, R.id.biaoqing30, };

	// 智能表情名字
	public static String[] faces = new String[] { "<:1>", "<:2>", "<:3>",
			"<:4>", "<:5>", "<:6>", "<:7>", "<:8>", "<:9>", "<:10>", "<:11>",
			"<:12>", "<:13>", "<:14>", "<:15>", "<:16>", "<:17>", "<:18>",
			"<:19>", "<:20>", "<:21>", "<:22>", "<:23>", "<:24>", "<:25>",
			"<:26>", "<:27>", "<:28>", "<:29>", "<:30>" };

	/**
	 * Indexed in step with colorvalues, 30 entries each; setColors maps a clicked id to the color
	 * at the same index.
	 */
	private int[] colorkeyids = new int[] { R.id.cucaocolor1, R.id.cucaocolor2,
			R.id.cucaocolor3, R.id.cucaocolor4, R.id.cucaocolor5,
			R.id.cucaocolor6, R.id.cucaocolor7, R.id.cucaocolor8,
			R.id.cucaocolor9, R.id.cucaocolor10, R.id.cucaocolor11,
			R.id.cucaocolor12, R.id.cucaocolor13, R.id.cucaocolor14,
			R.id.cucaocolor15, R.id.cucaocolor16, R.id.cucaocolor17,
			R.id.cucaocolor18, R.id.cucaocolor19, R.id.cucaocolor20,
			R.id.cucaocolor21, R.id.cucaocolor22, R.id.cucaocolor23,
			R.id.cucaocolor24, R.id.cucaocolor25, R.id.cucaocolor26,
			R.id.cucaocolor27, R.id.cucaocolor28, R.id.cucaocolor29,
			R.id.cucaocolor30, };

	/**
	 * Color ints passed unchanged to setTextColor on the input field.
	 */
	private int[] colorvalues = new int[] { -16777216, -1,
			-6974059, -11319487, -13226195, -10471149, -1310580,
			-1239973, -6419697, -1237980, -891614, -25600,
			-6422435, -889475, -746815, -4354881, -5609780, -6736948,
			-12556776, -14455771, -6697984, -3584, -2712, -198465,
			-16776961, -15194032, -16753793, -14894156, -16711681,
			-16732433 };
	/**
	 * Shared ImageLoader instance that loads avatars into recycled row views.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		this.setContentView(R.layout.talk);
		msgList = new ArrayList<ContErrDetail>();
		AllMsgList = new ArrayList<ContErrDetail>();
		Intent intent =getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			feedId = data.getInt("feedid");
			userInfo = (UserInfo)intent.getSerializableExtra(USER);
			// The first page is fetched before init builds the adapter; this works because the
			// result is posted to the main-thread handler and cannot be handled until onCreate
			// returns. Without extras no fetch starts, and isFinish stays false so scrolling never
			// starts one either.
			new GetFeedbackDetailThread().start();
		}
		// Created once here; registered in onResume and unregistered in onPause.
		broadcastReciver =  new MyBroadcastReciver();
		init();
	}

	private void init() {
		mListView = (ListView) this.findViewById(R.id.talk_list);
		comment_title = (TextView) this.findViewById(R.id.talk_title);
		comment_title.setText(userInfo.getNick_name());
		View footer = LayoutInflater.from(this).inflate(R.layout.loadingfooter3, null);
		loadingMore = (LinearLayout) footer.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) footer.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) footer.findViewById(R.id.moreProgressbar);
		moreText = (TextView) footer.findViewById(R.id.moreText);
		
		// The loading footer layout is added as a header, so it sits above the oldest row and
		// becomes position 0; reaching it is what triggers paging.
		mListView.addHeaderView(footer);

		// When scrolling stops with the header visible, it fetches the next older page if any
		// remain. With total 25 and begin 20, 25 > 21 so a fetch starts; with begin 24, 25 > 25
		// fails and the header shows the no-more text with its spinner hidden.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.e(LOGTAG, "scrollState = " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					MSLog.e(LOGTAG, "SCROLL_STATE_IDLE");
					if (view.getFirstVisiblePosition() == 0) {
						if (total > begin + 1) {
							MSLog.e(LOGTAG, "1");
							if (MSNetUtil.CheckNet(FeedbackTalkActivity.this)) {
								MSLog.e(LOGTAG, "isFinish = " + isFinish);
								// Only one fetch runs at a time: a scroll during a fetch just
								// hides the loading row instead of starting another.
								if (isFinish) {
									MSLog.e(LOGTAG, "3");
									isFinish = false;
									new GetFeedbackDetailThread().start();
									loadingMore.setVisibility(View.VISIBLE);
								} else {
									loadingMore
											.setVisibility(View.GONE);
								}
								loadingFail
										.setVisibility(View.GONE);
							} else {
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
						} else {
							loadingMore
							.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The adapter holds the AllMsgList object itself, so later changes to that list only need
		// notifyDataSetChanged.
		adapter = new MyAdapter(this, AllMsgList);
		mListView.setAdapter(adapter);
		
		inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		mstucao_saysay_bq_group_biaoqing = (ScrollView) this
				.findViewById(R.id.mstucao_saysay_bq_group);
		mstucao_saysay_bq_group_color = (ScrollView) this
				.findViewById(R.id.mstucao_saysay_bq_group2);
		mMSBaseExpandEditText = (MSBaseAutoCompleteTextView) this
				.findViewById(R.id.mMSBaseExpandEditText);
		mstucao_saysay_texthint = (TextView) this
				.findViewById(R.id.mstucao_saysay_texthint);
		// Opening either panel while typing is undone by touching the field; returning false lets
		// the field still take focus and show the keyboard.
		mMSBaseExpandEditText.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// 如果表情面板正在显示则隐藏
				if (mstucao_saysay_bq_group_biaoqing != null
						&& mstucao_saysay_bq_group_biaoqing.isShown()) {
					mstucao_saysay_bq_group_biaoqing.setVisibility(View.GONE);
				}

				// 如果颜色面板正在显示则隐藏
				if (mstucao_saysay_bq_group_color != null
						&& mstucao_saysay_bq_group_color.isShown()) {
					mstucao_saysay_bq_group_color.setVisibility(View.GONE);
				}
				return false;
			}
		});
		mstucao_saysay_img1 = (ImageView) this.findViewById(R.id.mstucao_saysay_img1);
		mMSBaseExpandEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * Each row holds both a left and a right layout; setData shows one and hides the other on
	 * every bind, because recycled views may still show the wrong side.
	 */
	public static class ViewHolder {
		public ImageView headImgL;
		public ImageView headImgR;
		public TextView contentLTxt;
		public TextView contentRTxt;
		public TextView timeTxt;
		public LinearLayout talk_item_leftlayout;
		public RelativeLayout talk_item_rightayout;
	}

	private class MyAdapter extends BaseAdapter {
		private Context mContext;// 得到Context
		private List<ContErrDetail> msgList;
		private String Tag = "TalkActivity.MyAdapter";

		/**
		 * msgList here is the list passed in (AllMsgList), not the activity's field of the same
		 * name.
		 */
		public MyAdapter(Context mContext, List<ContErrDetail> msgList) {
			super();
			this.mContext = mContext;
			this.msgList = msgList;

		}

		/**
		 * 适配器中数据集中数据的个数
		 */
		@Override
		public int getCount() {
			// Returns 0 for a null or empty list so the ListView shows only its header.
			int result = 0;
			if (msgList != null && msgList.size() > 0) {
				result = msgList.size();
			}
			return result;
		}

		/**
		 * 获取数据集中与指定索引对应的数据项
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * 获取指定行对应的ID
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 获取每一个Item的显示内容
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows get both avatar ImageViews built in code at the chat_head dimensions and
			// stored in the ViewHolder; recycled rows reuse them through the tag.
			ViewHolder viewHolder = null;
			View view = null;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.talk_item, null);
				viewHolder = new ViewHolder();
				LinearLayout coverLayoutL = (LinearLayout) view
						.findViewById(R.id.talk_item_iconLayoutL);
				viewHolder.headImgL = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) mContext.getResources().getDimension(
								R.dimen.chat_head_width), (int) mContext
								.getResources().getDimension(
										R.dimen.chat_head_height));
				viewHolder.headImgL.setScaleType(ImageView.ScaleType.FIT_XY);
				coverLayoutL.addView(viewHolder.headImgL, params);
				
				LinearLayout coverLayoutR = (LinearLayout) view
						.findViewById(R.id.talk_item_iconLayoutR);
				viewHolder.headImgR = new ImageView(mContext);
				viewHolder.headImgR.setScaleType(ImageView.ScaleType.FIT_XY);
				coverLayoutR.addView(viewHolder.headImgR, params);
				
				viewHolder.timeTxt = (TextView) view
						.findViewById(R.id.talk_item_time);
				viewHolder.contentLTxt = (TextView) view
						.findViewById(R.id.talk_item_contL);
				viewHolder.contentRTxt = (TextView) view
						.findViewById(R.id.talk_item_contR);
				viewHolder.talk_item_leftlayout = (LinearLayout) view.findViewById(R.id.talk_item_leftlayout);
				viewHolder.talk_item_rightayout = (RelativeLayout) view.findViewById(R.id.talk_item_rightlayout);
				
				// Only the left avatar opens OtherSpaceActivity, and it always passes userInfo
				// whatever row was tapped.
				viewHolder.headImgL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OtherSpaceActivity.class);
						intent.putExtra(USER, userInfo);
						startActivity(intent);
					}
				});
				
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			setData(viewHolder,msgList.get(position));
			return view;
		}

		private void setData(ViewHolder viewHolder,ContErrDetail msg) {
			if (msg != null) {
				String time = msg.getInsertTime();
				MSLog.d(Tag, "time = "+time);
				viewHolder.timeTxt.setText(time);
				String imageURL = null;
				String content = null;
				// Rows whose sender id differs from userInfo's go on the left with the sender's
				// own avatar; rows sent by userInfo go on the right with userInfo's avatar.
				if (msg.getUserId() != userInfo.getUser_id()) {
					MSLog.d(Tag, "左边");
					imageURL = msg.getUserInfo().getAvatar_url();
					content = msg.getFeedContentDetail();
					// MSUIUtil.handlerTag renders the content into the text view, which may hold
					// face tags like "<:3>".
					MSUIUtil.handlerTag(viewHolder.contentLTxt, content, mContext);
					if (imageURL != null) {
						imageLoader.displayImage(imageURL, viewHolder.headImgL, MyApplication.getOptions());
					} else {
						// Cancelling the pending load keeps a recycled view from later getting an
						// earlier row's avatar; the placeholder background then shows.
						imageLoader.cancelDisplayTask(viewHolder.headImgL);
						viewHolder.headImgL.setImageDrawable(null);
						viewHolder.headImgL.setBackgroundResource(R.drawable.unfatch);
					}
					viewHolder.talk_item_leftlayout.setVisibility(View.VISIBLE);
					viewHolder.talk_item_rightayout.setVisibility(View.GONE);
				} else {
					MSLog.d(Tag, "右边");
					imageURL = userInfo.getAvatar_url();
					content = msg.getFeedContentDetail();
					MSUIUtil.handlerTag(viewHolder.contentRTxt, content, mContext);
					if (imageURL != null) {
						imageLoader.displayImage(imageURL, viewHolder.headImgR, MyApplication.getOptions());
					} else {
						imageLoader.cancelDisplayTask(viewHolder.headImgR);
						viewHolder.headImgR.setImageDrawable(null);
						viewHolder.headImgR.setBackgroundResource(R.drawable.unfatch);
					}
					viewHolder.talk_item_leftlayout.setVisibility(View.GONE);
					viewHolder.talk_item_rightayout.setVisibility(View.VISIBLE);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Created during field setup on the main thread, so it runs there. Code 1 is a fetched page, 2
	 * a sent message, 3 a non-ok server status from either thread, 4 a send with no usable reply.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Pages arrive already reversed by the fetch thread, so inserting the whole page
				// at index 0 keeps the list oldest first with older pages above.
				AllMsgList.addAll(0, (List<ContErrDetail>) msg.obj);
				adapter.notifyDataSetChanged();
				mListView.setVisibility(View.VISIBLE);
				// Each page, the first included, moves the selection to the last row.
				mListView.setSelection(mListView.getCount() - 1);
				isFinish = true;
				// Set from the full list size, so appended messages also move the next page's
				// offset.
				begin = AllMsgList.size();
				break;
			case 2:
				cancelDialog();
				ContErrDetail message = new ContErrDetail();
				message.setUserId(MSNetCache.getUser_id());
				// Reads the input before it is cleared below; swapping these steps would add an
				// empty row.
				message.setFeedContentDetail(mMSBaseExpandEditText.getText().toString());
				message.setToUserId(userInfo.getUser_id());
				message.setInsertTime(MSNormalUtil.getCurTime());
				AllMsgList.add(AllMsgList.size(), message);
				adapter.notifyDataSetChanged();
				// Stacking from the bottom keeps a short thread anchored at the bottom of the
				// list.
				mListView.setStackFromBottom(true);
				mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
				mMSBaseExpandEditText.setText("");
				break;
			case 3:
				// Frees paging for a retry; cancelDialog does nothing when no dialog is showing,
				// so this code serves both threads.
				isFinish = true;
				MSNormalUtil.displayToast(FeedbackTalkActivity.this, requestInfo);
				cancelDialog();
				break;
			case 4:
				cancelDialog();
				MSNormalUtil.displayToast(FeedbackTalkActivity.this, "发送失败，请重试！");
				break;

			}
		};
	};

	/**
	 * Builds the page URL from feedId and the current begin, then tries the request. A 200 is
	 * parsed and ends the loop; a 302 follows the Location URL without using an attempt; -1, -3,
	 * -4 or 999 use one of three attempts; any other code stops. For example, three -1 replies in
	 * a row end the loop after three tries.
	 */
	private class GetFeedbackDetailThread extends Thread {

		@Override
		public void run() {
			// With no base URL it returns before anything is posted, so isFinish is not reset
			// here.
			if (MSNetCache.getApi_base_url() == null) {
				return;
			}
			String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()
					+ "/contErrDetailList", FeedbackTalkActivity.this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("mcode", MSNetCache
					.getMcode()));
			params.add(new BasicNameValuePair("feed_id", feedId + ""));
			params.add(new BasicNameValuePair("begin", begin + ""));
			// The parameters go through MSNormalUtil.getVerifyUrl to form the final request URL.
			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
			MSLog.e(LOGTAG, "请求反馈详情列表url："+url);
			MSXNet net = new MSXNet(FeedbackTalkActivity.this, url);
			net.setHttpMethod("GET");
			int i = 0;
			boolean answered = false;
			while (i < 3) {
				net.doConnect();
				int responsecode = net.getResponseCode();
				if (responsecode == 200) {
					try {
						String result = net.getHttpEntityContent();
						
						ContErrDetalProtocol contErrDetalProtocol = new ContErrDetalProtocol(result);
						contErrDetalProtocol.parse();
						MSLog.e(LOGTAG, "请求反馈详情列表："+result);
						// Only a non-null body counts as an answer; a parse exception skips this
						// and leaves answered false.
						if (result != null) {
							if ("ok".equals(contErrDetalProtocol.getStatus())) {
								total  = contErrDetalProtocol.getTotal();
								// Copies the protocol's list before reversing it, so the
								// protocol's own list keeps its order.
								List<ContErrDetail> page = new ArrayList<ContErrDetail>(contErrDetalProtocol.getContErrDetails());
								Collections.reverse(page);
								// The list goes to the main thread inside the message, so the
								// background thread never touches AllMsgList.
								handler.obtainMessage(1, page).sendToTarget();
							} else {
								requestInfo = contErrDetalProtocol.getStatus();
								handler.sendEmptyMessage(3);
							}
							answered = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else if (responsecode == 302) {
					String redirecturl = net.getLocationUrl();
					net.setUrl(redirecturl);
				} else if (responsecode == -1 ||
						responsecode == -3 || 
						responsecode == -4 ||
						responsecode == 999) {
					// 连接异常时重试
					i++;
				} else {
					break;
				}
			}
			if (!answered) {
				// No page arrived, so a later scroll may request it again.
				isFinish = true;
			}
		}
	}

	/**
	 * Same request and retry loop as the fetch thread, for the commit endpoint; the text sent is
	 * read from the input when the thread runs.
	 */
	private class SendMsgThread extends Thread {

		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (MSNetCache.getApi_base_url() == null) {
				return;
			}
			String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()
					+ "/contErrDetailCommit", FeedbackTalkActivity.this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("mcode", MSNetCache
					.getMcode()));
			params.add(new BasicNameValuePair("feed_id", feedId + ""));
			// Sends the untrimmed text; onClick only checked that the trimmed text was non-empty.
			params.add(new BasicNameValuePair("feed_content_detail", mMSBaseExpandEditText.getText().toString()));
			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
			MSLog.e(LOGTAG, "提交反馈详情url："+url);
			MSXNet net = new MSXNet(FeedbackTalkActivity.this, url);
			net.setHttpMethod("GET");
			int i = 0;
			boolean replied = false;
			while (i < 3) {
				net.doConnect();
				int responsecode = net.getResponseCode();
				if (responsecode == 200) {
					try {
						String result = net.getHttpEntityContent();
						CommonProtocol sendMsgProtocol = new CommonProtocol(result);
						sendMsgProtocol.parse();
						MSLog.e(LOGTAG, "提交反馈详情："+result);
						if (result != null) {
							if ("ok".equals(sendMsgProtocol.getStatus())) {
								// Keeps total in step with the server count, so the scroll check
								// still compares like with like after a send.
								total = total + 1;
								succ = true;
								sendCont = mMSBaseExpandEditText.getText().toString();
								msgList.clear();
								ContErrDetail message = new ContErrDetail();
								message.setUserId(MSNetCache.getUser_id());
								message.setFeedContentDetail(mMSBaseExpandEditText.getText().toString());
								message.setToUserId(userInfo.getUser_id());
								msgList.add(message);
								handler.sendEmptyMessage(2);
							} else {
								requestInfo = sendMsgProtocol.getStatus();
								handler.sendEmptyMessage(3);
							}
							// An ok or non-ok status both count as a reply, so code 4 only follows
							// a failed connection, a bad code, a null body or an exception.
							replied = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else if (responsecode == 302) {
					String redirecturl = net.getLocationUrl();
					net.setUrl(redirecturl);
				} else if (responsecode == -1 ||
						responsecode == -3 || 
						responsecode == -4 ||
						responsecode == 999) {
					// 连接异常时重试
					i++;
				} else {
					break;
				}
			}
			if (!replied) {
				handler.sendEmptyMessage(4);
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
        
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        }  
            
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        }  
            
        public void afterTextChanged(Editable s) {  
        } 
    }; 
    
	/**
	 * Rebuilds the input from content, replacing each tag like "<:5>" with an image span laid over
	 * the tag text. For "a<:2>b" it appends "a", then a span over "<:2>" drawn with resids[1],
	 * then "b". Each indexOf runs on the remaining text, so repeated tags are placed in order.
	 */
	private void handlerTag(String content) {
		mMSBaseExpandEditText.setText("");
		String temp = content;
		Pattern pattern = Pattern.compile("<:\\d+>");
		Matcher matcher = pattern.matcher(content);
		ArrayList<String> arr = new ArrayList<String>();
		while (matcher.find()) {
			arr.add(matcher.group());
		}
		
		if(arr.size() > 0){
			for(String s : arr){
				String part = temp.substring(0,temp.indexOf(s));
				mMSBaseExpandEditText.append(part);
				temp = temp.substring(temp.indexOf(s)+s.length());
				int i;
				for(i = 0; i < faces.length; i++){
					if(s.equals(faces[i])){
					  break;
					}
				}
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resids[i]);
				ImageSpan imageSpan= new ImageSpan(FeedbackTalkActivity.this, bitmap);
				
				// The span covers the tag text itself, so getText().toString() still returns the
				// plain tags.
				SpannableString spannableString = new SpannableString(faces[i]);
				spannableString.setSpan(imageSpan, 0, faces[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				mMSBaseExpandEditText.append(spannableString);
			}
			if(temp.length() > 0){
				mMSBaseExpandEditText.append(temp);
			}
		}else{
			mMSBaseExpandEditText.append(temp);
		}
	}
	
	/**
	 * Finds the index of the clicked view id in biaoqingkeyids; ids not in the table leave i equal
	 * to the length and nothing is inserted.
	 */
	private void setBiaoqing(int resid) {
		int i;
		for (i = 0; i < biaoqingkeyids.length; i++) {
			if (resid == biaoqingkeyids[i]) {
				break;
			}
		}
		if (i >= 0 && i < biaoqingkeyids.length) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resids[i]);
			ImageSpan imageSpan= new ImageSpan(FeedbackTalkActivity.this, bitmap);
			
			SpannableString spannableString = new SpannableString(faces[i]);
			spannableString.setSpan(imageSpan, 0, faces[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Inserts at the cursor, so the tag text, not the image, is what gets sent.
			mMSBaseExpandEditText.getText().insert(mMSBaseExpandEditText.getSelectionStart(), spannableString);
		}
	}

	/**
	 * Same lookup on colorkeyids; the color applies to the whole field, not to a span, and is not
	 * sent with the message.
	 */
	private void setColors(int resid) {
		int i;
		for (i = 0; i < colorkeyids.length; i++) {
			if (resid == colorkeyids[i]) {
				break;
			}
		}
		if (i >= 0 && i < colorkeyids.length) {
			mMSBaseExpandEditText.setTextColor(colorvalues[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the color panel first so only one panel shows. A second press hides the face
		// panel, shows the keyboard and restores the icon; otherwise the keyboard is hidden and
		// the panel shown.
		case R.id.mstucao_saysay_button1:
			// 先隐藏面板
				if (mstucao_saysay_bq_group_color != null
						&& mstucao_saysay_bq_group_color.isShown()) {
					mstucao_saysay_bq_group_color.setVisibility(View.GONE);
				}

				// 如果表情面板正在显示则隐藏
				if (mstucao_saysay_bq_group_biaoqing != null
						&& mstucao_saysay_bq_group_biaoqing.isShown()) {
					mstucao_saysay_bq_group_biaoqing.setVisibility(View.GONE);

					InputMethodManager inputManager = ( InputMethodManager )mMSBaseExpandEditText.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
					inputManager.showSoftInput( mMSBaseExpandEditText, 0 );
					mstucao_saysay_img1.setBackgroundResource(R.drawable.comment_smile);
				} else {
					// 否则显示对应的面板，并隐藏键盘
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					mstucao_saysay_bq_group_biaoqing.setVisibility(View.VISIBLE);
					mstucao_saysay_img1.setBackgroundResource(R.drawable.comment_keyboard);
				}
			break;
		// Toggles the color panel the same way, hiding the face panel first; closing it does not
		// bring the keyboard back.
		case R.id.mstucao_saysay_button2:
			// 先隐藏面板
				if (mstucao_saysay_bq_group_biaoqing != null
						&& mstucao_saysay_bq_group_biaoqing.isShown()) {
					mstucao_saysay_bq_group_biaoqing.setVisibility(View.GONE);
				}

				// 如果颜色面板正在显示则隐藏
				if (mstucao_saysay_bq_group_color != null
						&& mstucao_saysay_bq_group_color.isShown()) {
					mstucao_saysay_bq_group_color.setVisibility(View.GONE);
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					mstucao_saysay_bq_group_color.setVisibility(View.VISIBLE);
				}

			
			break;
		case R.id.talk_back:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			exit();
			break;
		// The dialog shown here is cancelled by handler code 2, 3 or 4.
		case R.id.talk_sendBtn:
			String content = mMSBaseExpandEditText.getText()
					.toString().trim();
			if (content.length() > 0) {
				showDialog();
				new SendMsgThread().start();
			} else {
				MSNormalUtil.displayToast(this, "还没有输入内容！");
			}
			break;
		// Any other clicked view is tried as both a face key and a color key; each setter ignores
		// ids outside its own table.
		default:
			setBiaoqing(v.getId());
			setColors(v.getId());

		}
	}

	/**
	 * At most one reference is held; cancelDialog nulls it after cancelling.
	 */
	ProgressDialog progressDialog = null;

	private void showDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.submit_wait));
		progressDialog.show();
	}

	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	/**
	 * Registered here and unregistered in onPause, so pushes that arrive while the screen is
	 * paused are not added to the list.
	 */
	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.msg.action.broadcast");
		registerReceiver(broadcastReciver, intentFilter);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(broadcastReciver);
		super.onPause();
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.msg.action.broadcast")) {
				String msgs = intent.getStringExtra("msg");
				MSLog.d(LOGTAG,"msg : " + msgs);
				if(msgs != null){
					try {
						JSONObject json = new JSONObject(msgs);
						int userId = 0;
						String message = null;
						String time = null;
						if(!json.isNull("custom_content")){
							JSONObject myvalue = json.getJSONObject("custom_content");
							if(!myvalue.isNull("from_user_id")){
								userId = myvalue.getInt("from_user_id");
								MSLog.d(LOGTAG,"userId = " + userId);
							}
							
							if(!myvalue.isNull("message")){
								message = myvalue.getString("message");
								MSLog.d(LOGTAG,"message = "+message);
							}
							
							if(!myvalue.isNull("insert_time")){
								time = myvalue.getString("insert_time");
								MSLog.d(LOGTAG,"time = "+time);
							}
							
							// Only messages from userInfo's id are appended, so pushes from other
							// users, or a missing from_user_id (0), are dropped.
							if (userId == userInfo.getUser_id()) {
								// Counts the pushed message in total, as a send does, so the
								// paging check stays in step.
								total = total + 1;
								
								ContErrDetail msg = new ContErrDetail();
								msg.setToUserId(MSNetCache.getUser_id());
								msg.setUserId(userInfo.getUser_id());
								msg.setFeedContentDetail(message);
								msg.setInsertTime(time);
								AllMsgList.add(AllMsgList.size(), msg);
								adapter.notifyDataSetChanged();
								mListView.setStackFromBottom(true);
								mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}
		}

	}
	private void exit() {
		finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Paired with CloseActivity.add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}
}

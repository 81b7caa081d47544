/*
 * Shows one reply as a list header, lists the replies posted under it, and lets the user post a
 * new reply with text and emoji. onCreate reads the reply and subject from the intent, builds the
 * header and the emoji panel, then starts a background fetch of the child replies. Both network
 * threads store their results in fields and post message codes to the handler, which updates the
 * list on the main thread. allSubjectReplies is the adapter's list and is only changed in place,
 * while subjectReplyList holds the latest batch from the server. begin carries the offset between
 * requests and is reset to 0 whenever the list must be rebuilt from the start.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SubjectReplyProtocol;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.View.emoji.EmojiFragment;
import com.PRIRINO.adapter.EmojiHItemAdapter;
import com.PRIRINO.adapter.MyBQPagerAdapter;
import com.PRIRINO.adapter.SubjectReplyDetailAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.listener.IChangePagerListener;
import com.PRIRINO.listener.ISetBQListener;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Acts as the pull-down listener, so pulling the list reloads the child replies from offset 0.
 */
public class SubjectReplyDetailActivity extends MSBaseActivity implements
		PullDownView.OnPullDownListener {
	public static final String LOGTAG = "SubjectReplyDetailActivity";
	/**
	 * Latest batch parsed from a response. The network threads replace it as a whole, and the
	 * handler copies it into allSubjectReplies.
	 */
	private List<SubjectReply> subjectReplyList;
	/**
	 * Backing list of the adapter. It must be cleared and refilled rather than reassigned, or the
	 * adapter would keep showing the old list object.
	 */
	private List<SubjectReply> allSubjectReplies;
	private SubjectReplyDetailAdapter adapter;
	private PullDownView mPullDownView;
	private TextView mRemindTxt;
	private ListView mListView;
	/**
	 * Header view inflated in init and added to the list once, when the first fetch result
	 * arrives.
	 */
	private View view;
	private LinearLayout headerZanLayout;
	private TextView headerHuiFuNum, headerZanTxt,headerTime,headerName;
	private ImageView headerVip,headerIcon ;
	private TextView headerContent;
	private ImageView headerDelImg;

	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	private LinearLayout voiceLayout;
	private RelativeLayout voiceLengthLayout;
	private TextView voiceTime;
	/**
	 * URL part of the voice content, set in initHeaderData and used when the voice bar is clicked.
	 */
	private String voiceUrl;
	
	private LinearLayout backLayout;
	private MSBaseAutoCompleteTextView mEditTxt; // 输入框
	private ImageView addBQImg; // 添加表情按钮
	private Button sendBtn; // 发送按钮
	private LinearLayout addBQLayout;
	private LinearLayout bottomLayout; // 底部表情父布局
	private EmojiHItemAdapter emojiHItemAdapter;
	private RadioGroup emojiGroup;
	private HorizontalListView emojiIconView;
	private List<Integer> imgs;
	private MyBQPagerAdapter chatDetailBqPagerAdapter;
	private ViewPager bqPager;
	private EmojiFragment emojiFragment;
	private List<View> emojiViews;
	private List<Integer> emojiIdList;
	private List<String> simple_codeList;
	private RelativeLayout subject_replay_detail_layout;

	/**
	 * Total count reported by the last successful fetch or send. Zero makes the handler show the
	 * empty notice instead of the rows.
	 */
	private int total = 0;
	/**
	 * Offset sent as "begin" in the fetch. After each successful batch it equals the number of
	 * rows shown, for example 20 after a first batch of 20, so a later fetch asks for the rows
	 * after those.
	 */
	private int begin = 0;
	/**
	 * Counts header additions so that addHeaderView runs only once, even though message 1 arrives
	 * after every fetch.
	 */
	private int addHeaderNum = 0;
	private int project_id;
	private SubjectReply subjectReply;
	private Intent intent;
	boolean isRefresh = false; // 是否刷新动作，，只有刷新才需要从0 开始拿
	private SubjectInfo subjectInfo; // 服务接受从项目详情传过来的项目id
	private String reply_content;

	private int voiceClickNum = 0; // 点击语音的次数
	private MediaPlayer player = null; // 播放器
	private long cliceTime = 0; // 记录点击编辑框的时间
	private MediaRecorder mRecorder = null;
	@SuppressWarnings("unused")
	private String fileName = null;
	/**
	 * Page counts per emoji set, in the order setEmojiViewsData is called: index 0 for the set
	 * built with is_big false, index 1 for the set built with is_big true.
	 */
	private List<Integer> circleLength = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_reply_detail_activity);
		refrashlayout = (LinearLayout) findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) findViewById(R.id.refrashtxt);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn = (Button) findViewById(R.id.refrashbtn);
		refrashbtn.setVisibility(View.GONE);
		// The intent must carry subjectInfo, because its subject id is read without a null check.
		// When there is no intent at all, project_id stays 0.
		intent = getIntent();
		if (intent != null) {
			subjectReply = (SubjectReply) intent
					.getSerializableExtra("subjectReply");
			subjectInfo = (SubjectInfo) intent
					.getSerializableExtra("subjectInfo");
			project_id = subjectInfo.getSubject_id();
		}
		// init must run before initHeaderData, which fills the header views that init looks up.
		init();
		initHeaderData();
		// The lists are created before the fetch starts. The handler that reads them belongs to
		// the main thread, so a result is processed only after onCreate returns, by which point
		// mListView and the adapter exist.
		subjectReplyList = new ArrayList<SubjectReply>();
		allSubjectReplies = new ArrayList<SubjectReply>();

		new GetSubjectReplyDetailThread(this).start();

		// ListView设置
		mPullDownView.enableAutoFetchMore(true, 2);
		// no more data
		mPullDownView.setHideFooter();
		// show date
		mPullDownView.setShowHeader();
		mPullDownView.setOnPullDownListener(this);

		mListView = mPullDownView.getListView();

		mListView.setDividerHeight(0);
		mListView.setSelected(true);
		mListView.setFocusable(false);
		mListView.setSelector(R.drawable.click_list_selector);
		// The adapter wraps allSubjectReplies directly, so handler changes to that list show after
		// notifyDataSetChanged.
		adapter = new SubjectReplyDetailAdapter(this, allSubjectReplies);
		mListView.setAdapter(adapter);
		// Tab icons for the two emoji sets: tab 0 for the first set, tab 1 for the second.
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.new_emoji);
		imgs.add(R.drawable.emoji_default);
		emojiHItemAdapter = new EmojiHItemAdapter(this, imgs);
		emojiIconView.setAdapter(emojiHItemAdapter);
		emojiViews = new ArrayList<View>();
		// The first set is cut into pages of 10 and the second into pages of 18. This call order
		// decides which circleLength index each set gets, and it puts the first set's pages before
		// the second's in the pager.
		setEmojiViewsData(MSConstant.emojiIds, MSConstant.emoji_simple_codes,
				10, false);
		setEmojiViewsData(MSConstant.resids, MSConstant.faces, 18, true);
		chatDetailBqPagerAdapter = new MyBQPagerAdapter(emojiViews);
		bqPager.setAdapter(chatDetailBqPagerAdapter);
		bqPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages 0 to 2 count as the first set and later pages as the second. For example,
				// position 4 selects tab 1 and dot 1 of the second set. changePager uses the same
				// boundary by jumping to page 3.
				if (position > 2) {
					emojiHItemAdapter.changeSelected(1);
					setRadioGroupValues(emojiGroup, 1);
					((RadioButton) emojiGroup.getChildAt(position - 3))
							.setChecked(true);
				} else {
					emojiHItemAdapter.changeSelected(0);
					setRadioGroupValues(emojiGroup, 0);
					((RadioButton) emojiGroup.getChildAt(position))
							.setChecked(true);
				}
				emojiHItemAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Builds the dots for the first set now that the pager adapter exists. Before that point,
		// setRadioGroupValues only clears the group.
		setRadioGroupValues(emojiGroup, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Night mode is read again on each resume, so a changed setting is applied when the screen
		// comes back.
		is_night = CommonCache.isNight();

		MSNormalUtil.themeModel(this, is_night, subject_replay_detail_layout);
	}

	private void init() {
		// Header views come from a separate layout inflated without a parent. They reach the
		// screen only when the handler adds this view as the list header.
		view = LayoutInflater.from(this).inflate(
				R.layout.chat_replay_detail_header, null);
		headerHuiFuNum = (TextView) view
				.findViewById(R.id.chat_replay_detail_responsetxt);
		headerTime = (TextView) view.findViewById(R.id.chat_replay_detail_time);
		headerName = (TextView) view.findViewById(R.id.chat_replay_detail_name);
	    headerVip = (ImageView) view.findViewById(R.id.chat_replay_detail_vip);
		headerIcon = (ImageView) view.findViewById(R.id.chat_replay_detail_head) ;
		headerContent = (TextView) view.findViewById(R.id.chat_replay_detail_content);
		headerDelImg = (ImageView) view.findViewById(R.id.chat_replay_detail_delimg);
		headerDelImg.setOnClickListener(this);
		
		headerZanLayout = (LinearLayout) view.findViewById(R.id.chat_replay_detail_zan);
		headerZanLayout.setOnClickListener(this);
		headerZanTxt =  (TextView) view.findViewById(R.id.chat_replay_detail_zantxt);
		
		//语音布局
		voiceLayout=(LinearLayout)view.findViewById(R.id.chat_replay_detail_voice_layout);
		voiceLengthLayout = (RelativeLayout) view.findViewById(R.id.chat_replay_detail_voice_length_layout);
		voiceLengthLayout.setOnClickListener(this);
		voiceTime = (TextView) view.findViewById(R.id.chat_replay_detail_voice_time);
		
		
		
		backLayout = (LinearLayout) findViewById(R.id.subject_replay_detaile_back);
		backLayout.setOnClickListener(this);
		mPullDownView = (PullDownView) findViewById(R.id.subject_replay_detaile_pull_down_view);
		mRemindTxt = (TextView) findViewById(R.id.subject_replay_detaile_remind);
		mEditTxt = (MSBaseAutoCompleteTextView) findViewById(R.id.subject_replay_detaile_edittext);
		mEditTxt.setOnTouchListener(new myOnTouchListener());
		addBQLayout = (LinearLayout) findViewById(R.id.subject_replay_detaile_add_biaoqing);
		addBQLayout.setOnClickListener(this);
		addBQImg = (ImageView) findViewById(R.id.subject_replay_detaile_addbqimg);
		sendBtn = (Button) findViewById(R.id.subject_replay_detaile_send_btn);
		sendBtn.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.subject_replaydetail_biaoqing_layout);
		// The emoji panel is sized to one third of the screen height.
		int height = MSNormalUtil.getScreenHeight(this) / 3;
		Point point = MSNormalUtil.getPoint(LinearLayout.LayoutParams.MATCH_PARENT, height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x, point.y);
		bottomLayout.setLayoutParams(params);
		bqPager = (ViewPager) findViewById(R.id.subject_replaydetail_bqPager);
		emojiGroup = (RadioGroup) findViewById(R.id.subject_replaydetail_emoji_radiogroup);
		emojiIconView = (HorizontalListView) findViewById(R.id.subject_replaydetail_emoji_h_list);
		subject_replay_detail_layout = (RelativeLayout) findViewById(R.id.subject_replay_detail_layout);
		emojiGroup = (RadioGroup) F$(R.id.subject_replaydetail_emoji_radiogroup);

	}
	
	/**
	 * Fills the header from subjectReply and does nothing when it is null. Voice content, when
	 * present, hides the text view even if text was set just before.
	 */
	private void initHeaderData(){
		//设置HeaderView 的内容 1、头像  2、vip 3、用户名  4、回复时间  5、回复内容  6、语音消息  ...
		if(subjectReply != null){
			//设置头像和vip
			UserInfo headerUserInfo = subjectReply.getReply_user();
			if(headerUserInfo != null){
				MSNormalUtil.setRoundImg(headerIcon, headerUserInfo.getAvatar_url());
				// User type 0 hides the badge, while 1 and 2 show different badges and name
				// colours. Any other value leaves the badge as the layout has it.
				switch (headerUserInfo.getUser_type()) {
				case 0:
					headerVip.setVisibility(View.GONE);
					break;
				case 1: 
					// 个人
					headerVip.setVisibility(View.VISIBLE);
					headerName.setTextColor(getResources().getColor(
							R.color.red1));
					headerVip.setImageResource(R.drawable.vip_icon);
					break;
				case 2: 
					// 政府
					headerVip.setVisibility(View.VISIBLE);
					headerName.setTextColor(getResources().getColor(
							R.color.blue));
					headerVip.setImageResource(R.drawable.identity_gov);
					break;

				default:
					break;
				}
			}
			//文本消息
			if (subjectReply.getReply_content() != null && subjectReply.getReply_content().length()>0) {
				headerContent.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.GONE);
				MSUIUtil.handlerTag(headerContent, subjectReply.getReply_content(), this);
			}else{
				headerContent.setVisibility(View.GONE);	 
			}
			//语音消息
			if(subjectReply.getReply_adi_content()!=null && subjectReply.getReply_adi_content().length() > 0){
				voiceLayout.setVisibility(View.VISIBLE);
				headerContent.setVisibility(View.GONE);
				
				// Voice content holds the URL and a duration separated by '#'. For example, "a#12"
				// gives URL "a" and time "12". The duration is shown as text and also parsed to an
				// int to size the voice bar.
				String[] strs = subjectReply.getReply_adi_content().split("#");
				voiceUrl = strs[0];
				String time = strs[1];
				voiceTime.setText(time);
				MSNormalUtil.initLayoutParams(this,
						Integer.parseInt(time), voiceLengthLayout);
			}else{
				voiceLayout.setVisibility(View.GONE);
			}
			if (headerUserInfo != null) {
				headerName.setText(headerUserInfo.getNick_name());
			}
			headerTime.setText(subjectReply.getReply_time());
			headerZanTxt.setText(subjectReply.getUp_num()+"");
			headerHuiFuNum.setText(String.valueOf(subjectReply.getReply_num()));
		}
	}

	

	/** 开始播放 */
	private void startPleay(Context context, Uri voiceUri) {
		// Any current player is stopped and released first, so at most one clip plays.
		// MediaPlayer.create returns null when it cannot prepare the source, hence the check
		// before start.
		stopPleay();
		if (player == null) {
			player = MediaPlayer.create(context, voiceUri);
		}
		if (player != null)
			player.start();
	}

	/** 停止播放 */
	private void stopPleay() {
		if (player != null) {
			player.stop();
			player.release();
		}
		// Nulling the field lets the next startPleay create a fresh player. It also makes repeated
		// calls, such as the one in onDestroy, do nothing.
		player = null;
	}
	private void hintInputWindow() {
		// 获取软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs a window token, so nothing is hidden when no view has
		// focus.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// 隐藏
	}

	private void showInputWindow(EditText mEditText) {
		if (mEditText != null) {
			InputMethodManager imm = (InputMethodManager) mEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, 0);
		}
	}

	/** 设置消息表情 */
	private void setBiaoqing(List<Integer> emojiList, int resid,
			List<String> emojiFaces) {
		// Indexes outside biaoqingkeyids are ignored. A valid index inserts that emoji's code text,
		// shown as its image, at the cursor.
		if (resid >= 0 && resid < MSConstant.biaoqingkeyids.length) {
			// The drawable is decoded again on each pick. The span covers the whole code string,
			// so the text keeps the code while the field shows the image.
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					emojiList.get(resid));
			ImageSpan span = new ImageSpan(this, b);
			SpannableString spannableString = new SpannableString(
					emojiFaces.get(resid));
			spannableString.setSpan(span, 0, spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mEditTxt.getText().insert(mEditTxt.getSelectionStart(),
					spannableString);
		}
	}

	private void setEmojiViewsData(int[] eids, String[] codes, int xNum,
			boolean is_big) {
		// 根据gallery根据有几个View，来加载多少个小圆点
		int arrayEmojiLength = eids.length / xNum;
		if (eids.length % xNum > 0) {
			arrayEmojiLength += 1;
		}
		MSLog.e("", "size === " + arrayEmojiLength);
		circleLength.add(arrayEmojiLength);
		for (int i = 0; i < arrayEmojiLength; i++) {
			// New lists are made for each page, so no two pages are given the same list objects.
			emojiIdList = new ArrayList<Integer>();
			simple_codeList = new ArrayList<String>();
			for (int j = xNum * i; j < xNum * (i + 1) && j < eids.length; j++) {
				emojiIdList.add(eids[j]);
				simple_codeList.add(codes[j]);
			}

			// Only the page view is kept in emojiViews. After the loop, emojiFragment refers to
			// the last page's fragment.
			emojiFragment = new EmojiFragment(this, emojiIdList, simple_codeList,
					is_big);
			emojiViews.add(emojiFragment.onCreateView());
		}
	}

	/** 根据View加载小圆点的总个数，默认选中第0个 */
	private void setRadioGroupValues(RadioGroup shopRecommenRadioGroup,
			int pager_currentItem) {
		// 清空所有个数
		shopRecommenRadioGroup.removeAllViews();
		if (chatDetailBqPagerAdapter != null) {
			int chatbqLength = circleLength.get(pager_currentItem);
			for (int i = 0; i < chatbqLength; i++) {
				RadioButton mRadioButton = new RadioButton(this, null,
						R.style.myRadioButton1);
				mRadioButton.setBackgroundResource(R.drawable.shop_recommend_ad_selector);
				mRadioButton.setGravity(Gravity.CENTER);
				int radiosize = (int) this.getResources().getDimension(
						R.dimen.banner_point_size);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						radiosize, radiosize);
				mRadioButton.setLayoutParams(params);
				params.setMargins((int) this.getResources().getDimension(
						R.dimen.banner_point_margin), 0, 0, 0);
				shopRecommenRadioGroup.addView(mRadioButton, params);
			}
			if (chatbqLength > 0) {
				((RadioButton) shopRecommenRadioGroup.getChildAt(0))
						.setChecked(true);
			}
		}
	}

	/**
	 * Toggles between the emoji panel and the soft keyboard: showing one hides the other.
	 */
	private void clickAddBQ() {
		if (bqPager != null && bqPager.isShown()) {
			bqPager.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			showInputWindow(mEditTxt);
		} else {
			bqPager.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			hintInputWindow();

		}
	}

	@Override
	public void onClick(View v) {

		if (v == backLayout) {
			finish();
		}else if(v==voiceLengthLayout){
			// 语音
			if (voiceClickNum % 2 == 0) {
				Uri uri = Uri.parse(voiceUrl);
				startPleay(this, uri);
			} else {
				stopPleay();
			}
			voiceClickNum++;
		} else if (v == addBQLayout) {
			// Without an account, the login screen opens instead of the panel.
			if (AccountCache.getAccount() != null) {
				clickAddBQ();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (v == sendBtn) {
			// The trimmed text is stored in a field because the send thread reads it in
			// handleParams. It is stored before the thread starts and before the box is cleared,
			// so clearing the box does not empty the request.
			reply_content = mEditTxt.getText().toString().trim();
			if (reply_content != null && reply_content.length() > 0) {
				MSUIUtil.showDialog(this, "请稍后...");
				new ProjectReplySendThread(this).start();
				mEditTxt.setText("");
			} else {
				MSNormalUtil.displayToast(this, "发送内容不能为空");
			}
		}
	}


	/**
	 * Bound to the thread that constructs the activity, so the network threads' results reach the
	 * views only through these codes: 1 fetch ok, 2 request failed, 3 fetch status not ok, 7 send
	 * ok, 8 send failed, and the rest for like, delete and block results.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mPullDownView.RefreshComplete();
				if (addHeaderNum == 0) {
					mListView.addHeaderView(view);
					addHeaderNum++;
				}
				if (total == 0) {
					mRemindTxt.setText("还没有评论！");
					mRemindTxt.setVisibility(View.VISIBLE);
				} else {
					// A pull refresh discards the old rows. When begin is already 0 the list is
					// also cleared, so a first load or a reload after blocking starts empty.
					if (isRefresh) {
						isRefresh = false;
						begin = 0;
						allSubjectReplies.clear();
					}
					mListView.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
					if (begin == 0) {
						allSubjectReplies.clear();
					}
					// The batch is appended and begin moves to the new size. For example, 20 rows
					// plus a batch of 10 gives begin 30.
					allSubjectReplies.addAll(subjectReplyList);
					begin = allSubjectReplies.size();
					adapter.notifyDataSetChanged();
				}
				// The refresh layout is hidden whether or not any replies came back.
				refrashlayout.setVisibility(View.GONE);
				break;
			case 2:
				MSNormalUtil.displayToast(SubjectReplyDetailActivity.this, "请求失败");
				refrashlayout.setVisibility(View.GONE);
				break;
			case 3:
				mPullDownView.RefreshComplete();
				break;
			case 7:
				// 用户评论成功
				{
					mListView.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
					// The send response carries the list to show, so it replaces every row rather
					// than being appended, and begin then matches the new size.
					allSubjectReplies.clear();
					allSubjectReplies.addAll(subjectReplyList);
					begin = allSubjectReplies.size();
					adapter.notifyDataSetChanged();
					mEditTxt.setText("");

					if (bqPager != null && bqPager.isShown()) {
						bqPager.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
					}
					// 隐藏输入法
					hintInputWindow();
					MSUIUtil.cancelDialog();
				}
				break;
			case 8:
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(SubjectReplyDetailActivity.this, "评论失败..");
				break;
			case 88899:
				// Shows one more than the count from the intent. The stored reply is not changed,
				// so this can only ever show that count plus one.
				headerZanTxt.setText(subjectReply.getUp_num() + 1 + "");
				break;
			case 88900:
				MSNormalUtil.displayToast(SubjectReplyDetailActivity.this, "您已赞过");
				break;
			case 88901:
				MSUIUtil.cancelDialog();
				// After a delete result, the screen closes once the dialog is dismissed.
				finish();
				break;
			case 88902:
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(SubjectReplyDetailActivity.this, "删除失败...");
				break;
			case 11233:
				MSNormalUtil.displayToast(SubjectReplyDetailActivity.this, "屏蔽成功");
				// Resetting begin means message 1 of the reload clears the list before refilling
				// it.
				begin = 0;
				new GetSubjectReplyDetailThread(SubjectReplyDetailActivity.this).start();
				MSUIUtil.cancelDialog();
				break;
			case 11223:
				MSNormalUtil.displayToast(SubjectReplyDetailActivity.this, "屏蔽失败");
				MSUIUtil.cancelDialog();
				break;
			}
		}
	};

	/**
	 * Fetches the child replies of the header reply, starting at the current begin offset.
	 */
	private class GetSubjectReplyDetailThread extends BaseNetworkRequesThread {
		public GetSubjectReplyDetailThread(Context mContext) {
			super(mContext, "/getProjectReply");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			SubjectReplyProtocol subjectReplyProtocol = new SubjectReplyProtocol(
					result);
			subjectReplyProtocol.parse();
			MSLog.e(LOGTAG, "请求用户评论：" + result);
			// 需要判空
			if (result != null) {
				// Any status other than "ok" sends message 3, which only ends the refresh, so the
				// list stays as it was.
				if ("ok".equals(subjectReplyProtocol.getStatus())) {
					// A new list is filled first and then assigned in one step, so the handler
					// never reads a partly filled batch.
					total = subjectReplyProtocol.getTotal();
					List<SubjectReply> newList = new ArrayList<SubjectReply>();
					MSLog.e("", "handler发送1");
					newList.addAll(subjectReplyProtocol
							.getSubjectReplyList());
					subjectReplyList = newList;
					handler.sendEmptyMessage(1);
				} else {
					MSLog.e("", "handler发送3");
					handler.sendEmptyMessage(3);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// begin is read when the request is built, so its value at that moment decides the
			// offset.
			params.add(new BasicNameValuePair("begin", begin + ""));
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("mcode",
					MSNetCache.getMcode()));
			params.add(new BasicNameValuePair("project_id", project_id + ""));
			// The header reply's id ties the request to that reply's children.
			params.add(new BasicNameValuePair("parent_reply_id",
					subjectReply.getReply_id() + ""));

		}
	}

	@Override
	public void onRefresh() {
		// isRefresh makes message 1 clear the old rows. The empty notice stays hidden until the
		// result decides what to show.
		isRefresh = true;
		mRemindTxt.setVisibility(View.GONE);
		begin = 0;
		new GetSubjectReplyDetailThread(this).start();
	}

	@Override
	public void onMore() {

	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		// The player is released when the screen closes, so a clip does not keep playing.
		stopPleay();
		super.onDestroy();
	}

	/**
	 * Posts the typed reply under the header reply. On success, the server's list replaces the one
	 * shown.
	 */
	private class ProjectReplySendThread extends BaseNetworkRequesThread {
		public ProjectReplySendThread(Context mContext) {
			super(mContext, "/projectReplySend");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			SubjectReplyProtocol subjectReplyProtocol = new SubjectReplyProtocol(
					result);
			subjectReplyProtocol.parse();
			MSLog.e(LOGTAG, "用户评论成功：" + result);
			if (result != null) {
				if ("ok".equals(subjectReplyProtocol.getStatus())) {
					total = subjectReplyProtocol.getTotal();
					MSLog.e(LOGTAG, "用户评论成：total = " + total);
					List<SubjectReply> newList = new ArrayList<SubjectReply>();
					newList.addAll(subjectReplyProtocol
							.getSubjectReplyList());
					subjectReplyList = newList;
					handler.sendEmptyMessage(7);
				} else {
					handler.sendEmptyMessage(8);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The project id is omitted when it is 0, which happens when no intent was present.
			if (project_id != 0) {
				params.add(new BasicNameValuePair("project_id", String
						.valueOf(project_id)));
			}
			// reply_content is sent only when non-empty. onClick already refuses empty text before
			// starting this thread.
			if (reply_content != null && reply_content.length() > 0) {
				params.add(new BasicNameValuePair("reply_content",
						reply_content));// 内容
			}
			params.add(new BasicNameValuePair("parent_reply_id",
					subjectReply.getReply_id() + "")); // 楼层ID
		}

	}

	private class myOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 监听输入框对象
			if (v == mEditTxt) {
				// Logged in: the emoji panel is hidden and the icon reset, so the keyboard takes
				// over.
				if (AccountCache.getAccount() != null) {
					if (bottomLayout != null && bottomLayout.isShown()) {
						bottomLayout.setVisibility(View.GONE);
					}
					// 更换表情图
					addBQImg.setBackgroundResource(R.drawable.comment_smile);
				} else {
					// Touch events arrive repeatedly during one press, so the login screen opens
					// at most once per 400 ms.
					if (System.currentTimeMillis() - cliceTime > 400) {
						cliceTime = System.currentTimeMillis();
						Intent intent = new Intent(SubjectReplyDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
			}

			// Returning false lets the field still handle the touch, so it gains focus and the
			// cursor moves.
			return false;
		}
	}


	/**
	 * Forwards a picked emoji to setBiaoqing. Replacing it through the setter changes what a pick
	 * does.
	 */
	private ISetBQListener setBQListener = new ISetBQListener() {

		@Override
		public void setBQ(List<Integer> emojiList, List<String> emojiFaces,
				int resid) {
			setBiaoqing(emojiList, resid, emojiFaces);
		}
	};
	private IChangePagerListener changePagerListener = new IChangePagerListener() {

		@Override
		public void changePager(int pager_currentItem) {
			// Tab 0 jumps to page 0 and any other tab to page 3, the first page of the second set.
			// The dots are then rebuilt for that set.
			if (pager_currentItem == 0) {
				bqPager.setCurrentItem(0);
			} else {
				bqPager.setCurrentItem(3);
			}
			setRadioGroupValues(emojiGroup, pager_currentItem);
		}
	};
	/**
	 * Night-mode flag refreshed in onResume and passed to the theme helper.
	 */
	private boolean is_night = false;

	public ISetBQListener getSetBQListener() {
		return setBQListener;
	}

	public void setSetBQListener(ISetBQListener setBQListener) {
		this.setBQListener = setBQListener;
	}

	public IChangePagerListener getChangePagerListener() {
		return changePagerListener;
	}

	public void setChangePagerListener(
			IChangePagerListener changePagerListener) {
		this.changePagerListener = changePagerListener;
	}

}

/*
 * Shows the replies to one subject, passed in the launching intent, as a paged pull-to-refresh
 * list under a banner, and lets a logged-in user post a text reply, insert emoji, or record and
 * upload a voice clip. Background threads fetch pages, send replies and upload audio. They write
 * results into shared fields (subjectReplyList, total, voiceUrl) and post numbered messages to the
 * handler, which merges them into allSubjectReplies, the list the adapter shows, on the main
 * thread. begin counts the loaded replies and is the offset sent with the next page request. The
 * emoji panel builds pager pages in two groups, and each group's page count drives the dot
 * indicator.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SubjectReplyProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadRarProtocol;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.View.SendVoiceDialog;
import com.PRIRINO.View.emoji.EmojiFragment;
import com.PRIRINO.adapter.EmojiHItemAdapter;
import com.PRIRINO.adapter.MyBQPagerAdapter;
import com.PRIRINO.adapter.SubjectReplyAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.listener.IChangePagerListener;
import com.PRIRINO.listener.ISetBQListener;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 专题/话题评论列表页面
 */
public class SubjectReplyActivity extends MSBaseActivity implements PullDownView.OnPullDownListener {

	public static String LOGTAG = "SubjectTopicActivity";

	/** 返回上一页 */
	private LinearLayout subject_topic_back;

	/** 专题/话题评论列表标题 */
	private TextView subject_topic_title;

	/** 专题/话题评论列表图片 */
	private LinearLayout bannerLayout;

	/** PullDownView */
	private PullDownView mPullDownView;

	/** ListView */
	private ListView mListView;

	/** 没有数据时候的提示语 */
	private TextView mRemindTxt;

	/** 专题/话题评论列表Adapter */
	private SubjectReplyAdapter adapter;

	/** 发布话题评论编辑框 */
	private MSBaseAutoCompleteTextView subject_topic_edittext;

	/** 添加图片或者表情符号按钮 */
	private ImageView addImg;
	
	private LinearLayout addBQAndVoice;

	private LinearLayout bottLayoutPsot;

	/** 提交发送按钮 */
	private Button commitBtn;

	/** 专题/话题评论列表数据 */
	private List<SubjectReply> allSubjectReplies;

	/** 最近一次获取的评论 */
	private List<SubjectReply> subjectReplyList;

	/** 图片和表情的布局 */
	private RelativeLayout bottomLayout;

	/** 语音和表情选择的布局 */
	private LinearLayout imgAndVoiceLayout;

	private Intent intent;

	/** 是否可以加载下一页 */
	private boolean isFinish = true;

	/** 加载的起始位置 */
	private int begin = 0;

	/** 键盘上方表情按钮 */
	private ImageView chooseBQImg;

	/** 键盘上方语音 */
	private ImageView chooseVoiceImg;

	/** 表情适配器 */
	private MyBQPagerAdapter chatDetailBqPagerAdapter;

	/** 表情图片资源id集合 */
	private List<Integer> emojiIdList;
	/**
	 * Category icons for the horizontal emoji strip; index 0 is the first emoji group and index 1
	 * the default group, matching the order of the setEmojiViewsData calls.
	 */
	private List<Integer> imgs;
	/**
	 * Scratch lists rebuilt for each page inside setEmojiViewsData and handed to that page's
	 * EmojiFragment.
	 */
	private List<String> simple_codeList;

	/** 表情集合 */
	private List<View> emojiViews;

	/** 表情图片持有者Fragment */
	private EmojiFragment emojiFragment;

	/**
	 * Adapter of the category strip; its selected index is switched in onPageSelected as the pager
	 * crosses from one group to the other.
	 */
	private EmojiHItemAdapter emojiHItemAdapter;

	/**
	 * Shared by the list fetch and the voice upload threads; each run assigns a fresh MSXNet
	 * before connecting.
	 */
	private MSXNet net;

	/**
	 * Refresh controls; the button and text are hidden in onCreate, and the layout is hidden once
	 * a page loads successfully.
	 */
	private Button refrashbtn;
	private LinearLayout refrashlayout;
	private TextView refrashtxt;

	/**
	 * Set by onRefresh so that the next successful page (message 1) discards the loaded list
	 * instead of appending to it.
	 */
	private boolean isRefresh = false;

	/** 总数量 */
	private int total;

	/** 表情的ViewPager */
	private ViewPager mBQPager;

	/** 表情Group */
	private RadioGroup emojiGroup;

	/** 表情分类列表 */
	private HorizontalListView emojiIconView;

	private TextView voiceTime;

	/** 专题 项目id */
	private int project_id;

	/** 评论内容 */
	private String reply_content;

	/**
	 * Wall-clock milliseconds of the press and release on the voice button; time is the whole
	 * seconds between them, sent as amr_duration.
	 */
	private long timeStart = 0;
	private long timeStop = 0;
	private int time;
	private MediaPlayer player = null;
	private MediaRecorder mRecorder = null;
	/**
	 * One fixed path on external storage: every recording overwrites it, and it is deleted after a
	 * successful upload.
	 */
	private String fileName = null;
	private SendVoiceDialog voiceDialog;

	/**
	 * Set by the upload thread on success and read and cleared by the next reply's handleParams,
	 * so the clip rides along with the next text reply.
	 */
	private String voiceUrl;

	/**
	 * Time of the last login-page launch from touching the edit box, used for a 400 ms guard.
	 */
	private long cliceTime = 0;

	/**
	 * Read from the intent extra "subjectInfo"; onCreate dereferences it without a check, so the
	 * extra must be present.
	 */
	private SubjectInfo subjectInfo;

	private RelativeLayout subject_topic_layout;

	/**
	 * Page count of each emoji group, in the order setEmojiViewsData was called, indexed by group
	 * in setRadioGroupValues.
	 */
	private List<Integer> circleLength = new ArrayList<Integer>();

	/**
	 * Views are bound by init before the intent is read because the title and banner are filled
	 * right after. The first fetch starts before the adapter is attached; results reach the list
	 * only through the handler on this thread, which runs after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_topic_activity);
		refrashlayout = (LinearLayout) findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) findViewById(R.id.refrashtxt);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn = (Button) findViewById(R.id.refrashbtn);
		refrashbtn.setVisibility(View.GONE);
		subjectReplyList = new ArrayList<SubjectReply>();
		allSubjectReplies = new ArrayList<SubjectReply>();
		init();
		intent = getIntent();
		subjectInfo = (SubjectInfo) intent.getSerializableExtra("subjectInfo");
		project_id = subjectInfo.getSubject_id();
		subject_topic_title.setText(subjectInfo.getTitle());
		ImageView img = new ImageView(this);
		String url = null;
		if (subjectInfo.getBannar_pic() != null) {
			url = subjectInfo.getBannar_pic();
		}
		// The banner size comes from MSNormalUtil.getNewSize with a 720 by 282 base and is applied
		// as fixed layout params; FIT_XY stretches the image to fill it.
		Point newpoint = MSNormalUtil.getNewSize(SubjectReplyActivity.this, 720, 282, 0, 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newpoint.x, newpoint.y);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerLayout.addView(img, params);
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, img, MyApplication.getOptions());
		} else {
			// Placeholder drawable when the subject has no banner URL.
			img.setBackgroundResource(R.drawable.unfatch);
		}
		// The recording path must be set before any recording can start.
		initFile();
		new GetProjectReplyThread().start();
		
		mPullDownView.enableAutoFetchMore(true, 2);
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setDividerHeight(0);
		mListView.setSelected(true);
		mListView.setFocusable(false);
		mListView.setSelector(R.drawable.click_list_selector);
		// The adapter keeps allSubjectReplies itself, so every handler update mutates that same
		// list and calls notifyDataSetChanged instead of swapping adapters.
		adapter = new SubjectReplyAdapter(SubjectReplyActivity.this, allSubjectReplies,subjectInfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
				// 列表带有头部，下标需减一
				int position = clickedPosition - 1;
				MSLog.e("mListView", "position >>>>> " + position);

				Intent intent = new Intent(SubjectReplyActivity.this, SubjectReplyDetailActivity.class);
				// The adjusted position indexes allSubjectReplies, the same list the adapter
				// shows.
				intent.putExtra("subjectReply", allSubjectReplies.get(position));
				intent.putExtra("subjectInfo", subjectInfo);
				startActivity(intent);
			}
		});
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.new_emoji);
		imgs.add(R.drawable.emoji_default);
		emojiHItemAdapter = new EmojiHItemAdapter(SubjectReplyActivity.this, imgs);
		emojiIconView.setAdapter(emojiHItemAdapter);
		emojiViews = new ArrayList<View>();
		// 添加表情图片
		setEmojiViewsData(MSConstant.emojiIds, MSConstant.emoji_simple_codes, 10, false);
		// Default faces go 18 per page as the second group; the order of these two calls fixes
		// group indexes 0 and 1 in circleLength and emojiViews.
		setEmojiViewsData(MSConstant.resids, MSConstant.faces, 18, true);

		// Created after both groups are built, so the pager holds the first group's pages followed
		// by the second's.
		chatDetailBqPagerAdapter = new MyBQPagerAdapter(emojiViews);
		mBQPager.setAdapter(chatDetailBqPagerAdapter);
		/** 为ViewPager设置页面切换监听 */
		mBQPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages 0 to 2 are treated as the first group and later pages as the second; for
				// example page 4 selects group 1 and checks dot 4 - 3 = 1.
				if (position > 2) {
					emojiHItemAdapter.changeSelected(1);
					setRadioGroupValues(emojiGroup, 1);
					((RadioButton) emojiGroup.getChildAt(position - 3)).setChecked(true);
				} else {
					emojiHItemAdapter.changeSelected(0);
					setRadioGroupValues(emojiGroup, 0);
					((RadioButton) emojiGroup.getChildAt(position)).setChecked(true);
				}
				// Redraws the category strip so the highlight follows the new group.
				emojiHItemAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Runs only after chatDetailBqPagerAdapter is assigned, because setRadioGroupValues builds
		// no dots while it is null.
		setRadioGroupValues(emojiGroup, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Night mode is read fresh from CommonCache on every resume and applied to the root
		// layout.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(SubjectReplyActivity.this, is_night, subject_topic_layout);
	}

	/**
	 * Binds views and registers listeners; onCreate relies on these fields right after calling it.
	 */
	private void init() {
		subject_topic_title = (TextView) findViewById(R.id.subject_topic_title);
		subject_topic_back = (LinearLayout) findViewById(R.id.subject_topic_back);
		subject_topic_back.setOnClickListener(this);
		bannerLayout = (LinearLayout) findViewById(R.id.subject_topic_imglayout);
		mPullDownView = (PullDownView) findViewById(R.id.subject_topic_pull_down_view);
		mRemindTxt = (TextView) findViewById(R.id.subject_topic_remind);
		subject_topic_edittext = (MSBaseAutoCompleteTextView) findViewById(R.id.subject_topic_edittext);
		addBQAndVoice = (LinearLayout) findViewById(R.id.post_add_imgorbiaoqing);
		addImg = (ImageView) findViewById(R.id.post_add_imgandvoice);
		addImg.setOnClickListener(this);
		commitBtn = (Button) findViewById(R.id.subject_topic_send_btn);
		commitBtn.setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.subject_topic_bottom_layout);
		// The bottom panel gets one third of the screen height, e.g. 1920 px gives 640, passed
		// through MSNormalUtil.getPoint before use.
		int height = MSNormalUtil.getScreenHeight(this) / 3;
		Point point = MSNormalUtil.getPoint(LinearLayout.LayoutParams.MATCH_PARENT, height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x, point.y);
		bottomLayout.setLayoutParams(params);

		imgAndVoiceLayout = (LinearLayout) findViewById(R.id.subject_topic_bottom_imgandbiaoqing_layout);
		chooseVoiceImg = (ImageView) findViewById(R.id.subject_topic_voice_img);
		chooseBQImg = (ImageView) findViewById(R.id.subject_topic_biaoqing_img);
		chooseBQImg.setOnClickListener(this);
		// The same listener class serves the edit box and the voice button and tells them apart by
		// view identity.
		subject_topic_edittext.setOnTouchListener(new myOnTouchListener());
		chooseVoiceImg.setOnTouchListener(new myOnTouchListener());

		mBQPager = (ViewPager) findViewById(R.id.subject_topic_bqPager);
		emojiGroup = (RadioGroup) findViewById(R.id.subject_topic_emoji_radiogroup);
		emojiIconView = (HorizontalListView) findViewById(R.id.subject_topic_emoji_h_list);
		subject_topic_layout = (RelativeLayout) findViewById(R.id.subject_topic_layout);

	}

	/** 收起键盘 */
	private void hintInputWindow() {
		// Hides only when some view has focus, since the window token is taken from the focused
		// view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 唤起键盘 */
	private void showInputWindow(EditText edit) {
		// Does nothing for a null edit box.
		if (edit != null) {
			InputMethodManager imm = (InputMethodManager) edit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit, 0);
		}
	}

	/** 设置表情图片 */
	private void setBiaoqing(List<Integer> emojiList, int resid, List<String> emojiFaces) {
		// Only indexes from 0 up to below MSConstant.biaoqingkeyids length are inserted; others
		// are ignored. The image span covers the whole code text, so the text keeps the code while
		// the picture is drawn, inserted at the cursor.
		if(resid >=0 && resid < MSConstant.biaoqingkeyids.length){
			Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), emojiList.get(resid));
			ImageSpan span = new ImageSpan(SubjectReplyActivity.this, bitmap1);
			SpannableString spannableString = new SpannableString(emojiFaces.get(resid));
			spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			subject_topic_edittext.getText().insert(subject_topic_edittext.getSelectionStart(), spannableString);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view identity against the bound fields.
		if (v == subject_topic_back) {
			SubjectReplyActivity.this.finish();
		} else if (v == addImg) {// 图片和表情按钮
			// Not logged in opens LoginActivity instead of the panel.
			if (AccountCache.getAccount() != null) {
				MSLog.e("", "点击了点击了点击了。。。。。");

				// Toggles keyboard and panel: if the panel shows, hide it and show the keyboard;
				// otherwise show the panel with its chooser row and hide the keyboard.
				if (bottomLayout != null && bottomLayout.isShown()) {
					MSLog.e("", "点击了点击了点击了。。。。。1");
					showInputWindow(subject_topic_edittext);
					bottomLayout.setVisibility(View.GONE);
					imgAndVoiceLayout.setVisibility(View.GONE);
					addImg.setBackgroundResource(R.drawable.chat_add_img);
				} else {
					MSLog.e("", "点击了点击了点击了。。。。。2");
					bottomLayout.setVisibility(View.VISIBLE);
					imgAndVoiceLayout.setVisibility(View.VISIBLE);
					addImg.setBackgroundResource(R.drawable.comment_smile);
					hintInputWindow();
				}

				// Both branches hide the pager and category strip, so the panel always opens on
				// the chooser row; chooseBQImg swaps them in.
				mBQPager.setVisibility(View.GONE);
				emojiIconView.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(SubjectReplyActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (v == chooseBQImg) {
			imgAndVoiceLayout.setVisibility(View.GONE);
			mBQPager.setVisibility(View.VISIBLE);
			emojiIconView.setVisibility(View.VISIBLE);
		} else if (v == commitBtn) {// 评论提交发送按钮
		    // Kept in a field because the send thread reads it later in handleParams; clearing the
		    // edit box right after starting the thread does not change what is sent.
		    reply_content = subject_topic_edittext.getText().toString().trim();
			if (reply_content != null && reply_content.length() > 0) {
				MSUIUtil.showDialog(SubjectReplyActivity.this, "请稍后...");
				new ProjectReplySendThread(SubjectReplyActivity.this).start();
				subject_topic_edittext.setText("");
			} else {
				MSNormalUtil.displayToast(SubjectReplyActivity.this, "发送内容不能为空");
			}
		}
	}

	/**
	 * Posts a reply to "/projectReplySend"; the base class runs the request while this class
	 * supplies parameters and handles the answer, whose reply list replaces the shown list through
	 * message 7.
	 */
	private class ProjectReplySendThread extends BaseNetworkRequesThread {

		public ProjectReplySendThread(Context mContext) {
			super(mContext, "/projectReplySend");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			SubjectReplyProtocol subjectReplyProtocol = new SubjectReplyProtocol(result);
			subjectReplyProtocol.parse();
			MSLog.e(LOGTAG, "用户评论成功：" + result);
			if (result != null) {
				// On "ok", total and the list are copied into the shared fields before message 7,
				// so the handler reads complete data; any other status sends message 8.
				if ("ok".equals(subjectReplyProtocol.getStatus())) {
					total = subjectReplyProtocol.getTotal();
					MSLog.e(LOGTAG, "用户评论成：total = " + total);
					if (subjectReplyList == null) {
						subjectReplyList = new ArrayList<SubjectReply>();
					} else {
						subjectReplyList.clear();
					}
					subjectReplyList.addAll(subjectReplyProtocol.getSubjectReplyList());
					handler.sendEmptyMessage(7);
				} else {
					handler.sendEmptyMessage(8);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// A zero project id is left out of the request.
			if (project_id != 0) {
				params.add(new BasicNameValuePair("project_id", String.valueOf(project_id)));
			}
			if (reply_content != null && reply_content.length() > 0) {
				params.add(new BasicNameValuePair("reply_content", reply_content));
			}
			if (voiceUrl != null && voiceUrl.length() > 0) {
				params.add(new BasicNameValuePair("reply_adi_content", voiceUrl));
			}
			// Cleared after being added, so a voice clip is attached to one reply only.
			voiceUrl = null;// 发送后清空语音URL地址
		}
	}

	/** 开始录音 */
	private void startRecord() {
		// Records narrowband AMR in a 3GP container to fileName, overwriting the previous clip.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(fileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			 mRecorder.prepare();
		} catch (IOException e) {
			// On a prepare failure the recorder is released and nulled, so the later stopRecord
			// does nothing.
			MSLog.e(LOGTAG, "录音失败");
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
	}

	/** 停止录音 */
	private void stopRecord() {
		// The null check lets release run after a failed start without touching a recorder.
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void initFile() {
		// External storage root plus "/upload_voice.amr".
		fileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		fileName += "/upload_voice.amr";
	}

	/** 开始语音 */
	private void startPleay(Context context, Uri uri) {
		// Stops and releases any current player first, so at most one clip plays, then creates a
		// new one.
		stopPleay();
		if (player == null) {
			player = MediaPlayer.create(context, uri);
		}
		player.start();
	}

	/** 结束语音 */
	private void stopPleay() {
		if (player != null) {
			player.stop();
			player.release();
		}
		player = null;
	}

	private void showDialog() {
		// Created lazily once and reused for later recordings.
		if (voiceDialog == null) {
			voiceDialog = new SendVoiceDialog(this, R.style.CustomDialogNotBackground);
		}
		voiceDialog.show();
	}

	private void dismisDialog() {
		if (voiceDialog != null && voiceDialog.isShowing()) {
			voiceDialog.dismiss();
		}
	}

	/**
	 * Resets the offset to 0 and flags a refresh; the loaded list stays until the new page arrives
	 * and message 1 clears it.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		begin = 0;
		mRemindTxt.setVisibility(View.GONE);
		new GetProjectReplyThread().start();
	}

	@Override
	public void onMore() {
		MSLog.e("滑动到底部", "--onMore--");
		// begin holds how many replies are already loaded, which is also the offset of the next
		// page. A further page is requested only while total exceeds begin; with total 20 and
		// begin 20, nothing more is fetched.
		if (total > begin) {
			if (MSNetUtil.CheckNet(this)) {
				if (isFinish) {
					mPullDownView.getFooterView().setVisibility(View.VISIBLE);
					new GetProjectReplyThread().start();
				}
			} else {
				MSNormalUtil.displayToast(this, "加载失败！");
			}
		} else {
			mPullDownView.getFooterView().setVisibility(View.GONE);
		}
	}

	/**
	 * Waits 500 ms, builds a GET to "/getProjectReply" with the begin offset, retries, and parses.
	 * It runs off the main thread, so it only writes total and subjectReplyList and leaves the UI
	 * to the handler.
	 */
	private class GetProjectReplyThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Nothing is requested while the base URL is unknown.
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url() + "/getProjectReply";
				url = MSUriUtil.replaceUri(url, SubjectReplyActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("project_id", String.valueOf(subjectInfo.getSubject_id())));
				params.add(new BasicNameValuePair("begin", String.valueOf(begin)));

				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "专题聊吧顶/踩url：" + url);
				net = new MSXNet(SubjectReplyActivity.this, url);
				net.setHttpMethod("GET");
				int count = 0;
				// 网络异常时最多重试3次
				while (count < 3) {
					// A 302 follows the Location without using an attempt; codes -1, -3, -4 and
					// 999 use one of three attempts; any other code sends message 3.
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							SubjectReplyProtocol subjectReplyProtocol = new SubjectReplyProtocol(result);
							subjectReplyProtocol.parse();
							MSLog.e(LOGTAG, "获取专题聊吧评论内容：" + result);
							if (result != null) {
								// total is taken before the status check, so onMore sees the
								// server count even when the status is not "ok".
								total = subjectReplyProtocol.getTotal();
								if ("ok".equals(subjectReplyProtocol.getStatus())) {
									if (subjectReplyList == null) {
										MSLog.e("","新建subjectReplyList");
										subjectReplyList = new ArrayList<SubjectReply>();
									} else {
										MSLog.e("","清空subjectReplyList");
										// Cleared so it holds only this page; the handler decides
										// whether to append or replace.
										subjectReplyList.clear();
									}
									MSLog.e("","handler发送1");
									subjectReplyList.addAll(subjectReplyProtocol.getSubjectReplyList());
									handler.sendEmptyMessage(1);
								} else {
									MSLog.e("","handler发送3");
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure is reported like a server error.
							handler.sendEmptyMessage(3);
						}
						break;
					} else if (responsecode == 302) {
						// The redirect target becomes the URL for the next pass of the loop.
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3 || responsecode == -4
							|| responsecode == 999) {
						count++;
					} else {
						handler.sendEmptyMessage(3);
						break;
					}
				}
			}
		}
	}

	/**
	 * Created on the main thread with the activity, it runs every UI update. Codes: 1 page loaded,
	 * 3 list failed, 7 reply sent, 8 send failed, 9 voice uploaded, 10 upload failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				// After an upload the list is fetched again with begin unchanged, and the local
				// clip is deleted.
				new GetProjectReplyThread().start();
				File delfile = new File(fileName);
				if (delfile.exists()) {
					delfile.delete();
				}
				break;
			case 7:
				mListView.setVisibility(View.VISIBLE);
				mRemindTxt.setVisibility(View.GONE);
				// The send response replaces the shown list entirely; begin becomes its size, so
				// with 10 replies the next onMore asks from 10.
				allSubjectReplies.clear();
				allSubjectReplies.addAll(subjectReplyList);
				begin = allSubjectReplies.size();
				adapter.notifyDataSetChanged();
				// Hides the keyboard and panel and closes the wait dialog opened on commit.
				hintInputWindow();
				bottomLayout.setVisibility(View.GONE);
				MSUIUtil.cancelDialog();
				break;
			// Server error on the list request is logged and ends any pending refresh.
			case 3:
				MSLog.e("", "服务器错误");
				isRefresh = false;
				mPullDownView.RefreshComplete();
				break;
			case 8:
				MSNormalUtil.displayToast(SubjectReplyActivity.this, "评论失败");
				MSUIUtil.cancelDialog();
				break;
			// Voice upload failed.
			case 10:
				MSNormalUtil.displayToast(SubjectReplyActivity.this, "评论失败");
				MSUIUtil.cancelDialog();
				break;
			case 1:
				// A pending refresh clears the list and resets begin, so this page replaces the
				// old content.
				if (isRefresh) {
					isRefresh = false;
					allSubjectReplies.clear();
					begin = 0;
				}
				// A total of 0 shows the empty-state text and leaves the list untouched.
				if (total == 0) {
					mRemindTxt.setText("还没有评论,快来抢沙发！");
					mRemindTxt.setVisibility(View.VISIBLE);
					mPullDownView.RefreshComplete();
				} else {
					mPullDownView.RefreshComplete();
					isFinish = true;
					mListView.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
					// With begin 0 the page replaces the list; otherwise it is appended, e.g.
					// begin 10 plus a page of 10 gives begin 20.
					if (begin == 0) {
						allSubjectReplies.clear();
					}
					allSubjectReplies.addAll(subjectReplyList);
					begin = allSubjectReplies.size();
					adapter.notifyDataSetChanged();
				}
				// The retry layout is hidden after any successful load.
				refrashlayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};

	class myOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean handled = false;
			if (view == subject_topic_edittext) {
				if (AccountCache.getAccount() != null) {
					if (bottomLayout != null && bottomLayout.isShown()) {
						bottomLayout.setVisibility(View.GONE);
					}
					addImg.setBackgroundResource(R.drawable.comment_smile);
				} else {
					// 防止短时间内重复打开登录页
					if (System.currentTimeMillis() - cliceTime > 400) {
						// Touches 300 ms apart open the login page once; the second returns false
						// at once.
						cliceTime = System.currentTimeMillis();
						Intent intent = new Intent(SubjectReplyActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						return handled;
					}
				}
			}
			// Press-and-hold on the voice button records; release or cancel ends the clip.
			if (view == chooseVoiceImg) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MSLog.e(LOGTAG, "手指按下开始录音");
					timeStart = System.currentTimeMillis();
					startRecord();
					showDialog();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Release is handled after 200 ms on the handler; then recording stops,
					// duration is computed and the upload starts.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							MSLog.e(LOGTAG, "手指抬起显示录音");
							timeStop = System.currentTimeMillis();
							// The cast applies to the difference before integer division, so 2750
							// ms gives 2 seconds.
							time = (int) (timeStop - timeStart) / 1000;
							bottomLayout.setVisibility(View.GONE);
							stopRecord();
							dismisDialog();
							MSUIUtil.showDialog(SubjectReplyActivity.this, "请稍后...");
							new UploagVoiceThread().start();
							// Clears the last text content; the voice upload runs separately from
							// any text reply.
							reply_content = null;
						}
					}, 200);
					break;
				}
				// Consuming every event on the voice button lets the up or cancel event reach this
				// listener.
				handled = true;
			}
			return handled;
		}
	}

	/**
	 * POSTs the recorded file to "/uploadAmr" with its duration; success stores voiceUrl and sends
	 * message 9, failure sends 10.
	 */
	class UploagVoiceThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url() + "/uploadAmr";
				url = MSUriUtil.replaceUri(url, SubjectReplyActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("amr_duration", time + ""));// 语音时长

				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e("上传语音url", url);

				net = new MSXNet(SubjectReplyActivity.this, url);
				File file = new File(fileName);
				// Existence is only logged; the file is attached either way.
				if (file.exists()) {
					MSLog.e("音频长度", file.length() + "");
				}
				net.setHttpMethod("POST");
				net.setUploadFile(true);
				net.setFileEntity(file);
				int count = 0;
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e("上传语音返回结果", result);
							UploadRarProtocol protocol = new UploadRarProtocol(result);
							protocol.parse();
							if ("ok".equals(protocol.getStatus())) {
								voiceUrl = protocol.getAmr_url();
								handler.sendEmptyMessage(9);
							} else {
								handler.sendEmptyMessage(10);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(10);
						}
						break;
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3 || responsecode == -4
							|| responsecode == 999) {
						count++;
					} else {
						handler.sendEmptyMessage(10);
						break;
					}
				}
				// After three counted failures the upload is reported as failed.
				if (count >= 3) {
					handler.sendEmptyMessage(10);
				}
			}
		}
	}

	/**
	 * Page count is the ceiling of ids per page: 25 ids at 10 per page give 2 plus a remainder of
	 * 5, so 3 pages.
	 */
	private void setEmojiViewsData(int[] emojiIds, String[] simple_codes, int num, boolean isDefault) {
		/** 总页数 */
		int size = emojiIds.length / num;
		if (emojiIds.length % num > 0) {
			size += 1;
		}
		MSLog.e("", "size === " + size);

		circleLength.add(size);

		// 按页生成表情页面
		for (int i = 0; i < size; i++) {
			emojiIdList = new ArrayList<Integer>();
			simple_codeList = new ArrayList<String>();
			// Covers indexes i*num up to (i+1)*num - 1, bounded by the array length, so the last
			// page may be shorter.
			for (int j = i * num; j < (i + 1) * num; j++) {
				if (j < emojiIds.length) {
					emojiIdList.add(emojiIds[j]);
					simple_codeList.add(simple_codes[j]);
				}
			}
			// Each page is rendered once by EmojiFragment.onCreateView and kept as a pager view.
			emojiFragment = new EmojiFragment(SubjectReplyActivity.this, emojiIdList, simple_codeList, isDefault);
			emojiViews.add(emojiFragment.onCreateView());
		}
	}

	/**
	 * 设置圆点的背景
	 * @param radioGroup
	 * @param position
	 */

	private void setRadioGroupValues(RadioGroup radioGroup, int position) {
		// Dots are rebuilt from scratch each call; their count comes from circleLength at the
		// group index, and the first is checked.
		radioGroup.removeAllViews();
		if (chatDetailBqPagerAdapter != null) {
			int length = circleLength.get(position);
			for (int i = 0; i < length; i++) {
				RadioButton mRadioButton = new RadioButton(SubjectReplyActivity.this, null, R.style.myRadioButton1);
				mRadioButton.setBackgroundResource(R.drawable.shop_recommend_ad_selector);
				mRadioButton.setGravity(Gravity.CENTER);

				// Dot size and left margin come from dimension resources, converted to whole
				// pixels.
				int radiosize = (int) getResources().getDimension(R.dimen.banner_point_size);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(radiosize, radiosize);
				mRadioButton.setLayoutParams(params);
				int margin = (int) getResources().getDimension(R.dimen.banner_point_margin);
				params.setMargins(margin, 0, 0, 0);
				radioGroup.addView(mRadioButton, params);
			}
			// Checks the first dot only when the group has any pages.
			if (length > 0) {
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
			}
		}
	}

	/**
	 * Forwards an emoji pick to setBiaoqing; the getter and setter let other code obtain or
	 * replace this callback.
	 */
	private ISetBQListener setBQListener = new ISetBQListener() {

		@Override
		public void setBQ(List<Integer> emojiBqId, List<String> emojiFaces, int resid) {
			setBiaoqing(emojiBqId, resid, emojiFaces);
		}
	};

	public ISetBQListener getSetBQListener() {
		return setBQListener;
	}

	public void setSetBQListener(ISetBQListener setBQListener) {
		this.setBQListener = setBQListener;
	}

	/**
	 * Group 0 jumps to page 0, any other group to page 3, then rebuilds the dots for that group.
	 */
	private IChangePagerListener changePagerListener = new IChangePagerListener() {

		@Override
		public void changePager(int position) {
			if (position == 0) {
				mBQPager.setCurrentItem(0);
			} else {
				mBQPager.setCurrentItem(3);
			}
			setRadioGroupValues(emojiGroup, position);
		}
	};
	/**
	 * Set from CommonCache in onResume.
	 */
	private boolean is_night = false;

	public IChangePagerListener getChangePagerListener() {
		return changePagerListener;
	}

	public void setChangePagerListener(IChangePagerListener changePagerListener) {
		this.changePagerListener = changePagerListener;
	}

}

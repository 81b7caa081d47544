/*
 * Runs a one-to-one private message conversation with the peer given in the intent. It loads the
 * history page by page, sends new messages and appends messages that arrive by broadcast. Three
 * worker threads call the /actMessagePro endpoint and choose the action through the method
 * parameter: 1 sends, 3 fetches, 5 reports read status. Results come back to the UI through the
 * handler's numbered messages. Shared fields hold the paging state: begin is the offset of the
 * next older page, total is the message count, and isFinish keeps a second fetch from starting
 * while one is pending. An emoji panel built from two icon sets inserts image spans whose
 * underlying text is the face code, and incoming face codes are turned back into images.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TalkMessage;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.TalkMessageProtocol;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.emoji.EmojiFragment;
import com.PRIRINO.adapter.EmojiHItemAdapter;
import com.PRIRINO.adapter.MyBQPagerAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.listener.IChangePagerListener;
import com.PRIRINO.listener.ISetBQListener;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TalkActivity extends MSBaseActivity {

	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * Rows shown by the list, oldest first. Fetched pages are prepended to it, and sent or
	 * received messages are appended. The adapter holds this same list object, so it must be
	 * changed in place and never reassigned.
	 */
	private List<TalkMessage> AllMsgList;

	private TextView comment_title;

	private String requestInfo;
	/**
	 * Scratch list for the latest fetched page. GetMsgThread fills it, handler case 1 copies it
	 * into AllMsgList, and its size sets the scroll position after the copy.
	 */
	private List<TalkMessage> msgList;
	/**
	 * Set after a send succeeds. exit() then returns sendCont and position to the calling screen
	 * with RESULT_OK.
	 */
	private boolean succ;
	private String sendCont;
	private UserInfo userInfo;
	private String from_user_id;// 私信对方的id
	/**
	 * Read from the intent only when not opened from a push, defaulting to -1, and handed back
	 * unchanged by exit().
	 */
	private int position;
	private MSBaseAutoCompleteTextView expandEditText = null;
	private String LOGTAG = "TalkActivity";
	private MyBroadcastReciver broadcastReciver;
	/**
	 * Offset sent as the begin parameter of each fetch. Handler case 1 sets it to the number of
	 * rows loaded, so each fetch asks for the next older page.
	 */
	private int begin = 0;
	private ProgressBar moreProgressbar;
	private TextView moreText;
	/**
	 * Message count reported by the last fetch, raised by one for each successful send or matching
	 * broadcast. The scroll listener compares it with begin to decide whether older pages remain.
	 */
	private int total = 0;
	/**
	 * Paging guard. It stays false before the first page arrives and while a fetch is in flight.
	 * Handler cases 1 and 3 and handleNoAnswer set it true again, so scrolling to the top starts
	 * at most one fetch at a time.
	 */
	private boolean isFinish;
	private LinearLayout bottomLayout;
	private RadioGroup emojiGroup;
	/**
	 * True when the intent's push extra is set. It selects the startup fetch path in onCreate and
	 * the back behaviour in onClick and onBackPressed.
	 */
	private boolean isPush = false;
	private RelativeLayout mTalkTopLayout;
	private RelativeLayout mTalkLayout;

	private ViewPager talkBqPager;
	private MyBQPagerAdapter talkBqPagerAdapter;

	private List<Integer> emojiIdList;
	private List<String> simple_codeList;
	private List<View> emojiViews;
	private EmojiFragment emojiFragment;
	private HorizontalListView talk_emoji_h_listview;
	private EmojiHItemAdapter emojiHItemAdapter;
	private List<Integer> imgs;
	private LinearLayout loadingMore;
	private LinearLayout loadingFail;

	/**
	 * Parallel to faces: the face code at index i is drawn with resids[i] when handlerTag turns
	 * text into images.
	 */
	public static int[] resids = { R.drawable.tcao_biaoqing_1,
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
			R.drawable.tcao_biaoqing_30

	};
	public static String[] faces = { "<:1>", "<:2>", "<:3>", "<:4>", "<:5>",
			"<:6>", "<:7>", "<:8>", "<:9>", "<:10>", "<:11>", "<:12>",
			"<:13>", "<:14>", "<:15>", "<:16>", "<:17>", "<:18>", "<:19>",
			"<:20>", "<:21>", "<:22>", "<:23>", "<:24>", "<:25>", "<:26>",
			"<:27>", "<:28>", "<:29>", "<:30>" };
	private ImageView mstucao_saysay_img1;
	/**
	 * Only the length of this array, 30, is used here, as the upper bound on the index setBiaoqing
	 * accepts.
	 */
	private int[] biaoqingkeyids = { R.id.biaoqing1, R.id.biaoqing2,
			R.id.biaoqing3, R.id.biaoqing4, R.id.biaoqing5, R.id.biaoqing6,
			R.id.biaoqing7, R.id.biaoqing8, R.id.biaoqing9, R.id.biaoqing10,
			R.id.biaoqing11, R.id.biaoqing12, R.id.biaoqing13, R.id.biaoqing14,
			R.id.biaoqing15, R.id.biaoqing16, R.id.biaoqing17, R.id.biaoqing18,
			R.id.biaoqing19, R.id.biaoqing20, R.id.biaoqing21, R.id.biaoqing22,
			R.id.biaoqing23, R.id.biaoqing24, R.id.biaoqing25, R.id.biaoqing26,
			R.id.biaoqing27, R.id.biaoqing28, R.id.biaoqing29, R.id.biaoqing30 };
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean is_night = false;
	/**
	 * Page counts per emoji set, in the order setEmojiViewsData was called: index 0 is the first
	 * set and index 1 the second. setRadioGroupValues reads it to decide how many indicator dots
	 * to draw.
	 */
	private List<Integer> circleLength = new ArrayList<Integer>();
	/**
	 * Forwards a chosen emoji to setBiaoqing, reordering the arguments so the face codes come
	 * last.
	 */
	private ISetBQListener setBQListener = new ISetBQListener() {

		@Override
		public void setBQ(List<Integer> emojiList, List<String> emojiFaces,
				int position) {
			setBiaoqing(emojiList, position, emojiFaces);
		}

	};

	/**
	 * Switches between the two emoji sets. Set 0 jumps to pager page 0 and any other value to page
	 * 3, the first page of the second set, and the indicator dots are rebuilt for that set.
	 */
	private IChangePagerListener changePagerListener = new IChangePagerListener() {

		@Override
		public void changePager(int position) {
			if (position == 0) {
				talkBqPager.setCurrentItem(0);
			} else {
				talkBqPager.setCurrentItem(3);
			}
			setRadioGroupValues(emojiGroup, position);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed from CloseActivity again in onDestroy.
		CloseActivity.add(this);
		setContentView(R.layout.talk);
		MSLog.d(LOGTAG, "两人对话详情页");
		msgList = new ArrayList<TalkMessage>();
		AllMsgList = new ArrayList<TalkMessage>();
		// getData must run before init, because init reads userInfo for the title.
		getData();
		init();
		// When opened from a push, the history is fetched at once if a cached code of at least 10
		// characters exists. Otherwise Get1NetStartThread receives the handler, whose message 99
		// starts GetMsgThread.
		if (isPush) {
			if (MSNetCache.getMcode() != null
					&& MSNetCache.getMcode().length() >= 10) {
				new GetMsgThread(TalkActivity.this).start();
				MSLog.e("push---", "没有调用netstart");
			} else {
				new Get1NetStartThread(TalkActivity.this, handler).start();
				MSLog.e("push---", "调用netstart");

			}

		} else {
			new GetMsgThread(TalkActivity.this).start();
		}
		// Tab icons for the horizontal emoji list. Index 0 stands for the first set and index 1
		// for the second, matching the values passed to changeSelected in onPageSelected.
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.new_emoji);
		imgs.add(R.drawable.emoji_default);
		emojiHItemAdapter = new EmojiHItemAdapter(TalkActivity.this, imgs);
		talk_emoji_h_listview.setAdapter(emojiHItemAdapter);
	}

	/**
	 * Reads the conversation extras. The user extra must be present, because init and every
	 * request dereference userInfo.
	 */
	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			isPush = intent.getBooleanExtra("push", false);
			MyApplication.setPush(isPush);
			if (!isPush) {
				position = intent.getIntExtra("position", -1);
			} else {
				String title = intent.getStringExtra("title_push");
				JhManager.getInstance().jhOpenpush(this, title);
			}
			from_user_id = intent.getStringExtra("from_user_id");
			userInfo = (UserInfo) intent.getSerializableExtra("user");

		}
		// Created even without extras, because onResume registers it unconditionally.
		broadcastReciver = new MyBroadcastReciver();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.talk_list);

		comment_title = (TextView) findViewById(R.id.talk_title);

		comment_title.setText(userInfo.getNick_name());

		// The footer layout is added as a header, so it sits at list position 0. Seeing it at the
		// top of the screen is the trigger for loading older messages.
		View mFooter = LayoutInflater.from(TalkActivity.this).inflate(
				R.layout.loadingfooter3, null);
		loadingMore = (LinearLayout) mFooter.findViewById(R.id.loadingmore);
		loadingFail = (LinearLayout) mFooter.findViewById(R.id.loading_fail);
		moreProgressbar = (ProgressBar) mFooter
				.findViewById(R.id.moreProgressbar);
		moreText = (TextView) mFooter.findViewById(R.id.moreText);
		mListView.addHeaderView(mFooter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MSLog.e(LOGTAG, "scrollState = " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 当不滚动时
					MSLog.e(LOGTAG, "SCROLL_STATE_IDLE");
					// Example: with total 25 and begin 20, 25 > 21 holds, so an older page is
					// fetched. With total 21 and begin 20 the test fails, and "no more" is shown
					// instead.
					if (view.getFirstVisiblePosition() == 0) {
						if (total > begin + 1) {
							MSLog.e(LOGTAG, "1");
							if (MSNetUtil.CheckNet(TalkActivity.this)) {
								MSLog.e(LOGTAG, "isFinish = " + isFinish);
								// isFinish is cleared before the thread starts, so further idle
								// events on the header do nothing until the page has been handled.
								if (isFinish) {
									MSLog.e(LOGTAG, "3");
									isFinish = false;
									new GetMsgThread(TalkActivity.this).start();
									loadingMore.setVisibility(View.VISIBLE);
								} else {
									loadingMore.setVisibility(View.GONE);
								}
								loadingFail.setVisibility(View.GONE);
							} else {
								loadingFail.setVisibility(View.VISIBLE);
								loadingMore.setVisibility(View.GONE);
							}
						} else {
							// Reuses the loading row as a "no more" label by hiding its spinner.
							loadingMore.setVisibility(View.VISIBLE);
							moreProgressbar.setVisibility(View.GONE);
							moreText.setText(getString(R.string.load_noMore));
						}
					}

				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
					MSLog.e(LOGTAG, "SCROLL_STATE_FLING");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The adapter shares AllMsgList, so handler and receiver changes to that list show after
		// notifyDataSetChanged.
		adapter = new MyAdapter(TalkActivity.this, AllMsgList);
		mListView.setAdapter(adapter);
		bottomLayout = (LinearLayout) findViewById(R.id.talk_biaoqing_layout);
		// The emoji panel is a third of the screen height; for example, a 1920-pixel screen gives
		// 640 before MSNormalUtil.getPoint adjusts it.
		int screenHeight = MSNormalUtil.getScreenHeight(this);
		int point_Height = screenHeight / 3;
		Point point = MSNormalUtil.getPoint(LinearLayout.LayoutParams.MATCH_PARENT, point_Height);
		LinearLayout.LayoutParams params_p = new LinearLayout.LayoutParams(
				point.x, point.y);
		bottomLayout.setLayoutParams(params_p);
		expandEditText = (MSBaseAutoCompleteTextView) findViewById(R.id.mMSBaseExpandEditText);
		// Touching the input closes the emoji panel and restores the smile icon. Returning false
		// lets the edit text still take focus and open the keyboard.
		expandEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (bottomLayout != null && bottomLayout.isShown()) {
					bottomLayout.setVisibility(View.GONE);
					mstucao_saysay_img1
							.setBackgroundResource(R.drawable.comment_smile);
				}
				return false;
			}
		});
		mstucao_saysay_img1 = (ImageView) findViewById(R.id.mstucao_saysay_img1);
		expandEditText.addTextChangedListener(textWatcher);
		// Optional prefilled text from the intent is parsed so that face codes appear as images.
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			handlerTag(content);
		}
		emojiGroup = (RadioGroup) F$(R.id.talk_emoji_radiogroup);
		mTalkTopLayout = (RelativeLayout) findViewById(R.id.talk_top);
		mTalkLayout = (RelativeLayout) findViewById(R.id.talk_layout);

		talkBqPager = (ViewPager) findViewById(R.id.talk_bqPager);
		talk_emoji_h_listview = (HorizontalListView) findViewById(R.id.talk_emoji_h_list);
		emojiViews = new ArrayList<View>();
		// Builds the pager pages in order: the first set at 10 icons per page, then the second at
		// 18 per page. onPageSelected and changePager rely on this order.
		setEmojiViewsData(MSConstant.emojiIds, MSConstant.emoji_simple_codes,
				10, false);
		setEmojiViewsData(MSConstant.resids, MSConstant.faces, 18, true);
		talkBqPagerAdapter = new MyBQPagerAdapter(emojiViews);
		talkBqPager.setAdapter(talkBqPagerAdapter);
		talkBqPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages 0 to 2 are treated as the first set and pages from 3 on as the second, so
				// the first set is expected to fill three pages. The dot index is the page number
				// minus the start page of its set.
				if (position > 2) {
					emojiHItemAdapter.changeSelected(1);
					setRadioGroupValues(emojiGroup, 1);
					RadioButton rb = (RadioButton) emojiGroup
							.getChildAt(position - 3);
					rb.setChecked(true);
				} else {
					emojiHItemAdapter.changeSelected(0);
					setRadioGroupValues(emojiGroup, 0);
					RadioButton rb = (RadioButton) emojiGroup
							.getChildAt(position);
					rb.setChecked(true);
				}
				emojiHItemAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Starts with the dots for the first set.
		setRadioGroupValues(emojiGroup, 0);

	}

	/**
	 * Rebuilds the input text from content, turning each known face code into an image span.
	 * Example: "hi<:3>yo" gives "hi", then an image of resids[2] over the text "<:3>", then "yo".
	 * Codes of the form <N:N> and any code missing from faces are shown as plain text.
	 */
	private void handlerTag(String content) {
		expandEditText.setText("");
		String temp = content;
		Pattern pattern = Pattern.compile("<:\\d+>|<\\d+:\\d+>");
		Matcher matcher = pattern.matcher(content);
		List<String> arr = new ArrayList<String>();
		while (matcher.find()) {
			arr.add(matcher.group());
		}
		if (arr.size() > 0) {
			Iterator<String> it = arr.iterator();
			while (it.hasNext()) {
				String s = it.next();
				// temp holds only the text after the previous match, so indexOf finds the current
				// match even when the same code repeats.
				String textBefore = temp.substring(0, temp.indexOf(s));
				expandEditText.append(textBefore);
				temp = temp.substring(temp.indexOf(s) + s.length());
				int i = 0;
				for (i = 0; i < faces.length; i++) {
					if (s.equals(faces[i])) {
						break;
					}
				}
				if (i >= faces.length) {
					// 未知表情，按原文显示
					expandEditText.append(s);
					continue;
				}
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						resids[i]);
				ImageSpan imageSpan = new ImageSpan(TalkActivity.this, bitmap);
				// The span covers the code's own characters, so getText().toString() still yields
				// the face code that is sent to the server.
				SpannableString spannableString = new SpannableString(faces[i]);
				spannableString.setSpan(imageSpan, 0, faces[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				expandEditText.append(spannableString);
			}

			if (temp.length() > 0) {
				expandEditText.append(temp);
			}
		} else {
			expandEditText.append(temp);
		}
	}

	/**
	 * Inserts one emoji at the cursor as an image span over its face code. Indexes outside 0 to 29
	 * are ignored.
	 */
	private void setBiaoqing(List<Integer> emojiList, int i,
			List<String> emojiFaces) {
		if (i >= 0 && i < biaoqingkeyids.length) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					emojiList.get(i));
			ImageSpan imageSpan = new ImageSpan(TalkActivity.this, bitmap);
			SpannableString spannableString = new SpannableString(
					emojiFaces.get(i));
			spannableString.setSpan(imageSpan, 0, emojiFaces.get(i).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			expandEditText.getText().insert(expandEditText.getSelectionStart(),
					spannableString);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Toggles between the emoji panel and the soft keyboard and swaps the button icon to
		// match. The keyboard is hidden before the panel is shown so the two do not appear
		// together.
		case R.id.mstucao_saysay_button1:

			if (bottomLayout != null && bottomLayout.isShown()) {
				bottomLayout.setVisibility(View.GONE);
				InputMethodManager inputManager = (InputMethodManager) expandEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(expandEditText, 0);
				mstucao_saysay_img1
						.setBackgroundResource(R.drawable.comment_smile);
			} else {
				InputMethodManager inputmethodmanager = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				if (this.getCurrentFocus() != null) {
					inputmethodmanager.hideSoftInputFromWindow(this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				bottomLayout.setVisibility(View.VISIBLE);
				mstucao_saysay_img1
						.setBackgroundResource(R.drawable.comment_keyboard);
			}

			break;

		// Hides the keyboard before leaving. A push-opened screen starts the main activity when
		// none exists, so the back navigation does not leave the app. A normally opened screen
		// returns its result through exit().
		case R.id.talk_back:

			InputMethodManager inputmethodmanager = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			if (this.getCurrentFocus() != null) {
				inputmethodmanager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (isPush) {
				if (null == mglMainActivity.Instance) {
					Intent intent = new Intent(TalkActivity.this,
							mglMainActivity.class);
					startActivity(intent);
				}
				finish();
			} else {
				exit();
			}
			break;

		// Only the trimmed length is checked; the untrimmed text is what SendMsgThread sends. The
		// dialog stays up until handler case 2 or 3 cancels it.
		case R.id.talk_sendBtn:
			String content = expandEditText.getText().toString().trim();
			if (content.length() > 0) {
				showDialog();
				new SendMsgThread(TalkActivity.this).start();
			} else {
				MSNormalUtil
						.displayToast(TalkActivity.this, "还没有输入内容！");
			}
			break;

		default:
			break;
		}
	}

	ProgressDialog progressDialog = null;

	private void showDialog() {
		progressDialog = new ProgressDialog(TalkActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.submit_wait));
		progressDialog.show();
	}

	/**
	 * Clears the reference so the next send creates a new dialog.
	 */
	private void cancelDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Sends the input text to the peer with method 1. On success the handler appends the message
	 * locally, and on failure the returned status is shown as a toast.
	 */
	private class SendMsgThread extends BaseNetworkRequesThread {

		public SendMsgThread(Context mContext) {
			super(mContext, "/actMessagePro");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommonProtocol sendMsgProtocol = new CommonProtocol(result);
			sendMsgProtocol.parse();
			MSLog.e(LOGTAG, "发送私信：" + result);
			if (result != null) {
				// A successful send updates total and records sendCont so exit() can report the
				// new message.
				if ("ok".equals(sendMsgProtocol.getStatus())) {
					total++;
					succ = true;
					sendCont = expandEditText.getText().toString();
					if (isFinish) {
						msgList.clear();
					}

					handler.sendEmptyMessage(2);
				} else {
					requestInfo = sendMsgProtocol.getStatus();
					handler.sendEmptyMessage(3);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The message text is read from the input box here and again in handler case 2, so the
			// box must not be cleared until the message has been appended.
			params.add(new BasicNameValuePair("method", "1"));
			params.add(new BasicNameValuePair("mess_cont", expandEditText
					.getText().toString()));
			params.add(new BasicNameValuePair("to_user_id", String
					.valueOf(userInfo.getUser_id())));
			params.add(new BasicNameValuePair("from_user_id", String
					.valueOf(MSNetCache.getUser_id())));
		}
	}

	@Override
	protected void onResume() {
		// The receiver is active only while the screen is in the foreground; onPause unregisters
		// it. The night theme is reapplied on each resume so a change made elsewhere takes effect.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.msg.action.broadcast");
		registerReceiver(broadcastReciver, filter);
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mTalkTopLayout);
		MSNormalUtil.themeModel(this, is_night, mTalkLayout);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(broadcastReciver);
		super.onPause();
	}

	/**
	 * 退出前设置返回值
	 */
	private void exit() {
		if (succ) {
			Intent intent = new Intent();
			intent.putExtra("cont", sendCont);
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 手机回退事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back on key-up also goes through exit() so the sent message reaches the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Runs the UI side of the request threads. Message 1 handles a fetched page, 2 a successful
	 * send, 3 a server error, and 99 starts a fetch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Prepends the older page. Selecting position msgList.size() moves the view down
				// by the number of rows added, so it does not jump to the top. begin becomes the
				// loaded row count for the next fetch.
				AllMsgList.addAll(0, msgList);
				adapter.notifyDataSetChanged();
				mListView.setVisibility(View.VISIBLE);
				mListView.setSelection(msgList.size());
				isFinish = true;
				begin = AllMsgList.size();
				break;

			case 2:
				cancelDialog();
				// Builds the local copy of the sent message from the still-filled input box, then
				// clears the box only after the copy is made.
				TalkMessage message = new TalkMessage();
				message.setFrom_user_id(MSNetCache.getUser_id());
				message.setMess_cont(expandEditText.getText().toString());
				message.setTo_user_id(userInfo.getUser_id());
				message.setInsert_time(MSNormalUtil.getCurTime());
				AllMsgList.add(AllMsgList.size(), message);
				adapter.notifyDataSetChanged();
				// Switching to ALWAYS_SCROLL and back to NORMAL scrolls the list to the new last
				// row once without keeping it pinned there.
				mListView.setStackFromBottom(true);
				mListView
						.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				expandEditText.setText("");
				break;
			case 3:
				isFinish = true;
				MSNormalUtil.displayToast(TalkActivity.this, requestInfo);
				cancelDialog();
				break;
			case 99:
				new GetMsgThread(TalkActivity.this).start();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Binds each message to a chat row. Messages from the peer go on the left with the peer's
	 * avatar, and all others go on the right with the account's avatar.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<TalkMessage> msgList;
		private Context mContext;
		private String Tag = "TalkActivity.MyAdapter";

		public MyAdapter(Context context, List<TalkMessage> msgList) {
			mContext = context;
			this.msgList = msgList;
		}

		@Override
		public int getCount() {
			int result = 0;
			if (null != msgList && msgList.size() > 0) {
				result = msgList.size();
			}
			return result;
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Avatar views are created in code and added to the row layouts at the chat_head
			// dimensions. The holder is stored in the tag so recycled rows skip this setup.
			if (null == view) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.talk_item, null);
				viewHolder = new ViewHolder();
				LinearLayout coverLayoutL = (LinearLayout) view
						.findViewById(R.id.talk_item_iconLayoutL);
				viewHolder.headImgL = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) mContext.getResources().getDimension(
								R.dimen.chat_head_width),
						(int) mContext.getResources().getDimension(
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
				viewHolder.talk_item_leftlayout = (LinearLayout) view
						.findViewById(R.id.talk_item_leftlayout);
				viewHolder.talk_item_rightayout = (RelativeLayout) view
						.findViewById(R.id.talk_item_rightlayout);
				// Only the left, peer-side avatar opens the peer's profile.
				viewHolder.headImgL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								OtherSpaceActivity.class);
						intent.putExtra("user", userInfo);
						startActivity(intent);
					}
				});
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			setData(viewHolder, msgList.get(position));
			return view;
		}

		private void setData(ViewHolder holder, TalkMessage msg) {
			if (msg != null) {
				String time = msg.getInsert_time();
				MSLog.d(Tag, "time = " + time);
				holder.timeTxt.setText(time);
				// Any message whose sender id differs from the peer's is drawn as one of the
				// user's own, on the right.
				if (msg.getFrom_user_id() == userInfo.getUser_id()) {// 私信的对象
					MSLog.d(Tag, "左边");
					String imageURL = userInfo.getAvatar_url();
					String txt = msg.getMess_cont();
					MSUIUtil.handlerTag(holder.contentLTxt, txt, mContext);
					MSNormalUtil.setRoundImg(holder.headImgL, imageURL);
					holder.talk_item_leftlayout.setVisibility(View.VISIBLE);
					holder.talk_item_rightayout.setVisibility(View.GONE);

				} else {// 我
					MSLog.d(Tag, "右边");
					String imageURL = AccountCache.getAccountInfo()
							.getUser_info().getAvatar_url();
					String txt = msg.getMess_cont();
					MSUIUtil.handlerTag(holder.contentRTxt, txt, mContext);
					MSNormalUtil.setRoundImg(holder.headImgR, imageURL);
					holder.talk_item_leftlayout.setVisibility(View.GONE);
					holder.talk_item_rightayout.setVisibility(View.VISIBLE);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Fetches one page of the conversation with method 3 at offset begin. It replaces the scratch
	 * page, records total and lets handler case 1 prepend the page.
	 */
	private class GetMsgThread extends BaseNetworkRequesThread {

		public GetMsgThread(Context mContext) {
			super(mContext, "/actMessagePro");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			TalkMessageProtocol talkMessageProtocol = new TalkMessageProtocol(
					result);
			talkMessageProtocol.parse();
			MSLog.e(LOGTAG, "请求私信列表：" + result);
			if (result != null) {
				if ("ok".equals(talkMessageProtocol.getStatus())) {
					total = talkMessageProtocol.getTotal();
					msgList.clear();
					msgList.addAll(talkMessageProtocol.getMsgList());
					// The page order is reversed before it is prepended.
					Collections.reverse(msgList);
					handler.sendEmptyMessage(1);
				} else {
					requestInfo = talkMessageProtocol.getStatus();
					handler.sendEmptyMessage(3);
				}
			}
		}

		/**
		 * Lets a later scroll request the page again, because no page arrived.
		 */
		@Override
		public void handleNoAnswer() {
			// No page arrived, so a later scroll may request it again.
			isFinish = true;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("method", "3"));
			params.add(new BasicNameValuePair("from_user_id", String
					.valueOf(MSNetCache.getUser_id())));
			params.add(new BasicNameValuePair("to_user_id", String
					.valueOf(userInfo.getUser_id())));
			params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
		}
	}

	/**
	 * Holds the views of one chat row so getView can reuse it.
	 */
	public static class ViewHolder {
		public ImageView headImgL;
		public ImageView headImgR;
		public TextView timeTxt;
		public TextView contentLTxt;
		public TextView contentRTxt;
		public LinearLayout talk_item_leftlayout;
		public RelativeLayout talk_item_rightayout;
	}

	/**
	 * 当收到消息时刷新界面
	 * 
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a JSON string in the msg extra with a custom_content object holding
			// from_user_id, message and insert_time. Missing keys keep 0 or null, and malformed
			// JSON is only logged.
			if (intent.getAction().equals("cn.msg.action.broadcast")) {
				String msgs = intent.getStringExtra("msg");
				MSLog.d(LOGTAG, "msg : " + msgs);
				if (msgs != null) {
					try {
						int userId = 0;
						String message = null;
						String time = null;
						JSONObject customJson = new JSONObject(msgs);
						if (!customJson.isNull("custom_content")) {
							JSONObject myvalue = customJson
									.getJSONObject("custom_content");
							if (!myvalue.isNull("from_user_id")) {
								userId = myvalue.getInt("from_user_id");
								MSLog.d(LOGTAG, "userId = " + userId);
							}
							if (!myvalue.isNull("message")) {
								message = myvalue.getString("message");
								MSLog.d(LOGTAG, "message = " + message);
							}
							if (!myvalue.isNull("insert_time")) {
								time = myvalue.getString("insert_time");
								MSLog.d(LOGTAG, "time = " + time);
							}
							// Only messages from the peer of this screen are appended; a missing
							// sender id stays 0 and fails this test unless the peer's id is 0.
							if (userId == userInfo.getUser_id()) {
								total++;
								TalkMessage msg = new TalkMessage();
								msg.setTo_user_id(MSNetCache.getUser_id());
								msg.setFrom_user_id(userInfo.getUser_id());
								msg.setMess_cont(message);
								msg.setInsert_time(time);
								AllMsgList.add(AllMsgList.size(), msg);
								adapter.notifyDataSetChanged();
								mListView.setStackFromBottom(true);
								mListView
										.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								mListView
										.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Reports read status with method 5 when the screen is destroyed; the response is only logged.
	 */
	private class SendStatusThread extends BaseNetworkRequesThread {

		public SendStatusThread(Context mContext) {
			super(mContext, "/actMessagePro");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommonProtocol sendMsgProtocol = new CommonProtocol(result);
			sendMsgProtocol.parse();
			MSLog.e(LOGTAG, "发送当前用户消息的阅读状态：" + result);
			if (result != null) {
				if ("ok".equals(sendMsgProtocol.getStatus())) {

				} else {

				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("method", "5"));
			params.add(new BasicNameValuePair("from_user_id", String
					.valueOf(MSNetCache.getUser_id())));
			params.add(new BasicNameValuePair("to_user_id", String
					.valueOf(userInfo.getUser_id())));
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		// Sent on destroy, so leaving the screen by any path reports the conversation as read.
		new SendStatusThread(TalkActivity.this).start();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A push-opened screen starts the main activity when none exists before closing. This path
		// does not go through exit(), so no result is set.
		if (isPush) {
			if (null == mglMainActivity.Instance) {
				Intent intent = new Intent(TalkActivity.this,
						mglMainActivity.class);
				startActivity(intent);
			}
		}
		finish();
		super.onBackPressed();
	}

	@SuppressLint("DefaultLocale")
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Splits one emoji set into pager pages of cellNum icons, rounding up. Example: 30 icons at 18
	 * per page gives 30 / 18 = 1 with remainder 12, so 2 pages holding icons 0 to 17 and 18 to 29.
	 * The page count is recorded in circleLength in call order.
	 */
	private void setEmojiViewsData(int[] emojiIds, String[] emojiFaces,
			int cellNum, boolean is_new) {
		int circleIndex = emojiIds.length / cellNum;
		if (emojiIds.length % cellNum > 0) {
			circleIndex++;
		}
		MSLog.e("", "size === " + circleIndex);
		circleLength.add(circleIndex);
		for (int a = 0; a < circleIndex; a++) {
			emojiIdList = new ArrayList<Integer>();
			simple_codeList = new ArrayList<String>();
			for (int i = a * cellNum; i < (a + 1) * cellNum; i++) {
				if (i < emojiIds.length) {
					emojiIdList.add(emojiIds[i]);
					simple_codeList.add(emojiFaces[i]);
				} else {
					break;
				}
			}
			emojiFragment = new EmojiFragment(this, emojiIdList,
					simple_codeList, is_new);
			emojiViews.add(emojiFragment.onCreateView());
		}
	}

	/**
	 * Rebuilds the indicator dots for emoji set position, one per page from circleLength. It does
	 * nothing beyond clearing the dots until the pager adapter exists, and it checks the first
	 * dot, so callers check another dot afterwards if needed.
	 */
	private void setRadioGroupValues(RadioGroup mGroup, int position) {
		mGroup.removeAllViews();
		if (talkBqPagerAdapter != null) {
			int galleryLength = circleLength.get(position);
			for (int i = 0; i < galleryLength; i++) {
				RadioButton mRadioButton = new RadioButton(this, null,
						R.style.myRadioButton1);
				mRadioButton
						.setBackgroundResource(R.drawable.shop_recommend_ad_selector);
				mRadioButton.setGravity(Gravity.CENTER);
				int radiosize = (int) getResources().getDimension(
						R.dimen.banner_point_size);
				RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
						radiosize, radiosize);
				mRadioButton.setLayoutParams(params_rb);
				params_rb.setMargins(
						(int) getResources().getDimension(
								R.dimen.banner_point_margin), 0, 0, 0);
				mGroup.addView(mRadioButton, params_rb);
			}
			// A set with no pages leaves the group empty, so no dot is checked.
			if (galleryLength > 0) {
				((RadioButton) mGroup.getChildAt(0)).setChecked(true);
			}
		}
	}

	/**
	 * The listener returned here is the field value, so replacing it through the setter changes
	 * what later callers receive.
	 */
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

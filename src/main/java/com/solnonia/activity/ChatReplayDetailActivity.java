/*
 * Shows one reply to a comment as a header above a pull-to-refresh list of its child replies. A
 * logged-in user can answer it, like it, delete it if they wrote it, play an attached voice clip,
 * and insert emoji from a paged panel. Each server call runs in a BaseNetworkRequesThread subclass
 * that builds its parameters from activity fields (begin, comment_id, upCont, commentReplay). Each
 * call reports back only by posting a numbered message to mHandler, which changes the list and
 * views. Paging uses shared fields: begin is the count already loaded, total the server count,
 * isFinish blocks overlapping fetches, and isRefresh makes the next page replace the list.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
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

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentReplyprotocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.View.emoji.EmojiFragment;
import com.PRIRINO.adapter.ChatReplayDetailAdapter;
import com.PRIRINO.adapter.EmojiHItemAdapter;
import com.PRIRINO.adapter.MyBQPagerAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.listener.IChangePagerListener;
import com.PRIRINO.listener.ISetBQListener;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 评论回复详情界面
 */
public class ChatReplayDetailActivity extends MSBaseActivity implements PullDownView.OnPullDownListener{

	private static String LOGTAG = "ChatReplayDetailActivity";
	/**
	 * Header view inflated in initView; it is added to the list only once, on the first message 1,
	 * guarded by addHeaderNum.
	 */
	private View view;// 列表头部
	private PullDownView mPullDownView;// 下拉刷新视图
	private ListView mListView;
	private ChatReplayDetailAdapter adapter;
	private TextView headerName, headerContent, headerHuiFuNum,
	headerTime, headerZanTxt, mRemindTxt;// 顶部布局名字，内容，回复数量，时间，赞数量，列表中没有数据时的提示
	private ImageView headerVip, headerIcon, headerDelImg;
	private LinearLayout headerZanLayout, addBQ,
			backLayout;
	private Button sendBtn;
	private LinearLayout refrashlayout, bottomLayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	private MSBaseAutoCompleteTextView editText;
	private Comment comment;
	private CommentReply commentReplay;
	/**
	 * total is overwritten by every successful load or send response; comment_id comes from the
	 * intent and defaults to 0 when the extra is absent.
	 */
	private int total, comment_id;
	/**
	 * Trimmed input captured in onClick and read later by sendReplayThread.handleParams when it
	 * builds the request.
	 */
	private String upCont;
	/**
	 * Offset sent as the "begin" parameter; after each loaded page it is reset to
	 * allComments.size(), so the next request continues after the last reply shown.
	 */
	private int begin = 0;
	private List<CommentReply> allComments;
	private List<Integer> imgs;

	private MediaPlayer player = null;
	private LinearLayout voiceLayout;
	private RelativeLayout voiceLengthLayout;
	private TextView voiceTime;
	private String voiceUrl;
	/**
	 * False while a list fetch is in flight; onMore starts a new fetch only when this is true.
	 */
	private boolean isFinish = true;
	/**
	 * Parity decides the voice action: an even count starts playback and an odd count stops it, so
	 * taps alternate 0 play, 1 stop, 2 play.
	 */
	private int voiceClickNum = 0;
	/**
	 * Time of the last login redirect from the input box, used for a 400 ms debounce so one
	 * gesture's several touch events open the login screen once.
	 */
	private long clickTime = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Counts header insertions so that repeated loads do not add the header view twice.
	 */
	private int addHeaderNum = 0;
	private boolean is_night = false;
	private RelativeLayout chat_replay_detail_layout;

	// 添加表情
	private RadioGroup emojiGroup;
	private EmojiFragment emojiFragment;
	private List<View> emojiViews;
	/**
	 * Page count of each emoji set in the order setEmojiViewsData is called: index 0 is the first
	 * set, index 1 the second. setRadioGroupValues reads it to draw one dot per page.
	 */
	private List<Integer> circleLength = new ArrayList<Integer>();
	private ViewPager chatreplaydetail_bqPager;
	private MyBQPagerAdapter chatReplayDetailBqPagerAdapter;
	/**
	 * Forwards an emoji pick to setBiaoqing, reordering the arguments to match its signature.
	 */
	private ISetBQListener setBQListener = new ISetBQListener() {
		public void setBQ(List<Integer> emojiList, List<String> emojiFaces,
				int resid) {
			setBiaoqing(emojiList, resid, emojiFaces);
		}
	};
	/**
	 * Tab switch from the emoji strip: tab 0 jumps to page 0 and any other tab to page 3, which
	 * onPageSelected treats as the first page of the second set. The dots are then rebuilt for
	 * that set.
	 */
	private IChangePagerListener changePagerListener = new IChangePagerListener() {

		public void changePager(int num) {
			if (num == 0) {
				chatreplaydetail_bqPager.setCurrentItem(0);
			} else {
				chatreplaydetail_bqPager.setCurrentItem(3);
			}
			setRadioGroupValues(emojiGroup, num);
		}
	};
	// 横向listView
	private HorizontalListView chatreplaydetail_emoji_h_listview;
	private EmojiHItemAdapter emojiHItemAdapter;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The pull-down spinner is stopped first, so it ends whether or not any replies
				// came back.
				mPullDownView.RefreshComplete();
				if (addHeaderNum == 0) {
					mListView.addHeaderView(view);
					addHeaderNum++;
				}
				// With a server total of 0 the existing list is left untouched and only the
				// empty-list prompt is shown.
				if (total == 0) {
					isFinish = true;
					mRemindTxt.setText("\u8fd8\u6ca1\u6709\u8bc4\u8bba\uff01");
					mRemindTxt.setVisibility(View.VISIBLE);
				} else {
					if (isRefresh) {
						isRefresh = false;
						begin = 0;
						allComments.clear();
					}
					isFinish = true;
					mListView.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
					// begin is also 0 without a pull-to-refresh, as in the first load or after
					// code 11233, so this makes such a load replace the list. Example: the first
					// page of 20 sets begin to 20, and a following page of 5 appends to give 25.
					if (begin == 0) {
						allComments.clear();
					}
					// msg.obj is the new ArrayList built by getReplayDetaileThread from the parsed
					// replies.
					allComments.addAll((List<CommentReply>) msg.obj);
					begin = allComments.size();
					adapter.notifyDataSetChanged();
				}
				refrashlayout.setVisibility(View.GONE);
				break;
			case 2:
				isFinish = true;
				MSNormalUtil.displayToast(ChatReplayDetailActivity.this,
						"\u8bf7\u6c42\u5931\u8d25");
				refrashlayout.setVisibility(View.GONE);
				break;
			// 添加评论
			case 7:
				// A successful send returns the reply list from the server, which replaces the
				// shown list outright instead of appending the new reply.
				mListView.setVisibility(View.VISIBLE);
				mRemindTxt.setVisibility(View.GONE);
				allComments.clear();
				allComments.addAll((List<CommentReply>) msg.obj);
				begin = allComments.size();
				adapter.notifyDataSetChanged();
				editText.setText("");
				// clickAddBQ toggles the emoji pager; the calls after it then hide the keyboard
				// and the bottom panel whichever branch ran.
				clickAddBQ();
				hintInputWindow();
				bottomLayout.setVisibility(View.GONE);
				MSUIUtil.cancelDialog();
				break;

			case 8:
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(ChatReplayDetailActivity.this,
						"\u8bc4\u8bba\u5931\u8d25..");
				break;

			case 88899:
				// On success the count shown is one more than commentReplay.getUp_num(); nothing
				// is fetched again.
				headerZanTxt.setText(commentReplay.getUp_num() + 1 + "");
				break;
			case 88900:
				MSNormalUtil.displayToast(ChatReplayDetailActivity.this,
						"\u60a8\u5df2\u8d5e\u8fc7");

				break;
			case 88901:
				// Deleting the reply shown in the header leaves nothing to show, so the screen
				// closes.
				MSUIUtil.cancelDialog();
				finish();
				break;
			case 88902:
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(ChatReplayDetailActivity.this,
						"\u5220\u9664\u5931\u8d25...");
				break;

			case 11233:
				MSNormalUtil.displayToast(ChatReplayDetailActivity.this, "\u5c4f\u853d\u6210\u529f");
				// Resetting begin before refetching makes message 1 take its begin == 0 branch and
				// replace the list.
				begin = 0;
				new getReplayDetaileThread(ChatReplayDetailActivity.this).start();
				MSUIUtil.cancelDialog();
				break;
			case 11223:
				MSNormalUtil.displayToast(ChatReplayDetailActivity.this, "\u5c4f\u853d\u5931\u8d25");
				MSUIUtil.cancelDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy.
		CloseActivity.add(this);
		setContentView(R.layout.chat_replay_detail_activity);
		refrashlayout = (LinearLayout) findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) findViewById(R.id.refrashtxt);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn = (Button) findViewById(R.id.refrashbtn);
		refrashbtn.setVisibility(View.GONE);
		Intent intent = getIntent();
		// Extras must be read before initView and initHeaderData, because the adapter receives
		// comment and the header and fetch parameters use commentReplay.
		if (intent.getExtras() != null) {
			commentReplay = (CommentReply) intent
					.getSerializableExtra("replay_comment");
			comment_id = intent.getIntExtra("comment_id", 0);
			comment = (Comment) intent.getSerializableExtra("comment");
		}
		initView();
		initHeaderData();
		mPullDownView.enableAutoFetchMore(true, 2);
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();

		// First page request; begin is still 0 at this point.
		new getReplayDetaileThread(this).start();

		chat_replay_detail_layout = (RelativeLayout) findViewById(R.id.chat_replay_detail_layout);

		// 初始化横向listView
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.new_emoji);
		imgs.add(R.drawable.emoji_default);
		emojiHItemAdapter = new EmojiHItemAdapter(this, imgs);
		chatreplaydetail_emoji_h_listview.setAdapter(emojiHItemAdapter);
	}

	@Override
	protected void onResume() {
		// The night setting is read again on every resume, so the colours follow a change made on
		// another screen.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, chat_replay_detail_layout);
		MSNormalUtil.themeModel(this, is_night, headerName);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatreplay_detaile_back:
			finish();
			break;
		case R.id.chatreplay_detaile_add_biaoqing:
			if (AccountCache.getAccount() != null) {
				clickAddBQ();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.chatreplay_detaile_send_btn:
			upCont = null;
			// The text is captured before the login check; the send thread later reads this field
			// rather than the EditText.
			upCont = editText.getText().toString().trim();
			if (AccountCache.getAccount() == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (upCont != null && upCont.length() > 0) {
				// This dialog is closed by message 7 or 8 when the send finishes.
				MSUIUtil.showDialog(this, "\u8bc4\u8bba\u4e2d\u8bf7\u7a0d\u540e...");
				new sendReplayThread(this).start();
			} else {
				MSNormalUtil.displayToast(this, "\u8bf7\u8f93\u5165\u5185\u5bb9");

			}
			break;
		case R.id.chat_replay_detail_delimg:
			if (AccountCache.getAccount() != null) {
				CustomPromptDialog customPromptDialog = new CustomPromptDialog(
						this, new CustomPromptDialog.CallBackDialog() {

							@Override
							public void sendMessage() {
								// The author check runs only after the user confirms: the reply
								// author's id must equal the logged-in user's id, otherwise a
								// toast is shown and no request is made.
								if (commentReplay.getReply_user().getUser_id() == AccountCache
										.getAccountInfo().getUser_info()
										.getUser_id()) {
									MSUIUtil.showDialog(
											ChatReplayDetailActivity.this,
											"\u6b63\u5728\u5220\u9664...");
									new ReplayDelThread(
											ChatReplayDetailActivity.this,
											commentReplay.getReply_id(),
											mHandler).start();
								} else {
									MSNormalUtil.displayToast(
											ChatReplayDetailActivity.this,
											"\u4e0d\u5141\u8bb8\u5220\u9664\u522b\u4eba\u5e16\u5b50");
								}
							}
						});
				customPromptDialog.show();
				// The message text is set after show().
				customPromptDialog.setMsg("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f");
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 赞按钮监听
		case R.id.chat_replay_detail_zan:
			// Unlike send and delete, this branch does no login check; the server's status picks
			// message 88899 or 88900.
			new ReplyUpDownThreadHeader(this, commentReplay.getReply_id(),
					mHandler).start();
			break;
		// 点击语音条播放语音
		case R.id.chat_replay_detail_voice_length_layout:
			if (voiceClickNum % 2 == 0) {
				Uri uri = Uri.parse(voiceUrl);
				startPleay(this, uri);
			} else {
				stopPleay();
			}
			voiceClickNum++;
			break;
		default:
			break;
		}
	}

	private void clickAddBQ() {
		// 是否显示表情
		if (chatreplaydetail_bqPager != null
				&& chatreplaydetail_bqPager.isShown()) {
			chatreplaydetail_bqPager.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			showInputWindow(editText);
		} else {
			chatreplaydetail_bqPager.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			hintInputWindow();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Created only once; the adapter holds this same list, so changes made in mHandler
		// followed by notifyDataSetChanged redraw the rows.
		if (allComments == null) {
			allComments = new ArrayList<CommentReply>();
		}
		// Inflated without a parent; it is attached to the list later, in message 1.
		view = LayoutInflater.from(this).inflate(
				R.layout.chat_replay_detail_header, null);
		headerHuiFuNum = (TextView) view
				.findViewById(R.id.chat_replay_detail_responsetxt);
		headerTime = (TextView) view.findViewById(R.id.chat_replay_detail_time);
		headerName = (TextView) view.findViewById(R.id.chat_replay_detail_name);
		headerVip = (ImageView) view.findViewById(R.id.chat_replay_detail_vip);
		headerIcon = (ImageView) view
				.findViewById(R.id.chat_replay_detail_head);
		headerContent = (TextView) view
				.findViewById(R.id.chat_replay_detail_content);
		headerDelImg = (ImageView) view
				.findViewById(R.id.chat_replay_detail_delimg);
		headerDelImg.setOnClickListener(this);
		headerZanLayout = (LinearLayout) view
				.findViewById(R.id.chat_replay_detail_zan);
		headerZanLayout.setOnClickListener(this);
		headerZanTxt = (TextView) view
				.findViewById(R.id.chat_replay_detail_zantxt);

		voiceLayout = (LinearLayout) view
				.findViewById(R.id.chat_replay_detail_voice_layout);
		voiceLengthLayout = (RelativeLayout) view
				.findViewById(R.id.chat_replay_detail_voice_length_layout);
		voiceLengthLayout.setOnClickListener(this);
		voiceTime = (TextView) view
				.findViewById(R.id.chat_replay_detail_voice_time);

		backLayout = (LinearLayout) findViewById(R.id.chatreplay_detaile_back);
		backLayout.setOnClickListener(this);
		addBQ = (LinearLayout) findViewById(R.id.chatreplay_detaile_add_biaoqing);
		addBQ.setOnClickListener(this);
		mRemindTxt = (TextView) findViewById(R.id.chatreplay_detaile_remind);
		editText = (MSBaseAutoCompleteTextView) findViewById(R.id.chatreplay_detaile_edittext);
		// For a logged-in user, touching the input box hides the keyboard if the emoji pager is
		// shown, and otherwise hides the pager and shows the keyboard.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (AccountCache.getAccount() != null) {
					if (chatreplaydetail_bqPager != null
							&& chatreplaydetail_bqPager.isShown()) {
						hintInputWindow();
					} else {
						chatreplaydetail_bqPager.setVisibility(View.GONE);
						showInputWindow(editText);
					}
				} else {
					// 未登录时跳转登录页，400毫秒内重复触摸不再跳转
					if (System.currentTimeMillis() - clickTime > 400) {
						clickTime = System.currentTimeMillis();
						Intent intent = new Intent(ChatReplayDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor placement still work.
				return false;
			}
		});
		sendBtn = (Button) findViewById(R.id.chatreplay_detaile_send_btn);
		sendBtn.setOnClickListener(this);
		mPullDownView = (PullDownView) findViewById(R.id.chatreplay_detaile_pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setDividerHeight(0);
		mListView.setSelected(true);
		mListView.setFocusable(false);
		mListView.setSelector(R.drawable.click_list_selector);
		adapter = new ChatReplayDetailAdapter(this, allComments,comment,backLayout);
		mListView.setAdapter(adapter);
		mListView.setOnItemLongClickListener(null);
		mListView.setOnItemSelectedListener(null);
		mListView.setOnItemClickListener(null);
		bottomLayout = (LinearLayout) findViewById(R.id.chatreplaydetail_biaoqing_layout);
		
		// The emoji panel is one third of the screen height; for example, a 1920 px screen gives
		// 640.
		int height = MSNormalUtil.getScreenHeight(ChatReplayDetailActivity.this)/3;
		Point point = MSNormalUtil.getPoint(LinearLayout.LayoutParams.MATCH_PARENT, height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x, point.y);
		bottomLayout.setLayoutParams(params);
		
		chatreplaydetail_bqPager = (ViewPager) findViewById(R.id.chatreplaydetail_bqPager);
		chatreplaydetail_emoji_h_listview = (HorizontalListView) findViewById(R.id.chatreplaydetail_emoji_h_list);
		emojiGroup = (RadioGroup) F$(R.id.chatreplaydetail_emoji_radiogroup);
		emojiViews = new ArrayList<View>();
		// Two emoji sets: the first has 10 per page with no delete button, the second 18 per page
		// with one. Their pages go into emojiViews in this order, so the first set's pages come
		// first.
		setEmojiViewsData(MSConstant.emojiIds, MSConstant.emoji_simple_codes, 10,
				false);
		setEmojiViewsData(MSConstant.resids, MSConstant.faces, 18, true);
		chatReplayDetailBqPagerAdapter = new MyBQPagerAdapter(emojiViews);
		chatreplaydetail_bqPager.setAdapter(chatReplayDetailBqPagerAdapter);
		chatreplaydetail_bqPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Positions above 2 are treated as the second set, and its dot index is
						// position − 3. For example, page 4 selects tab 1 and checks dot 1, and
						// page 2 selects tab 0 and checks dot 2.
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
		// Dots start out for the first set, matching the pager's initial page 0.
		setRadioGroupValues(emojiGroup, 0);
	}

	/**
	 * 初始化头部布局
	 */
	// 加载头部评论详情图片
	private void initHeaderData() {
		// With no reply in the intent the header keeps its layout defaults.
		if (commentReplay != null) {
			UserInfo headerUserInfo = commentReplay.getReply_user();
			if (headerUserInfo != null) {
				// The background is cleared before loading; the listener swaps in a round version
				// of the avatar once the bitmap arrives.
				headerIcon.setBackgroundResource(0);
				imageLoader.displayImage(headerUserInfo.getAvatar_url(), headerIcon,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									((ImageView) view).setImageBitmap(MSBitmapUtil
											.toRoundBitmap(loadedImage));
								}
							}
						});
				// User type 0 hides the badge, 1 shows it with a red name, and 2 shows a different
				// badge with a blue name. Any other value leaves the header as inflated.
				switch (headerUserInfo.getUser_type()) {
				case 0:
					headerVip.setVisibility(View.GONE);
					break;
				case 1:
					headerVip.setVisibility(View.VISIBLE);
					headerName.setTextColor(getResources()
							.getColor(R.color.red1));
					headerVip.setImageResource(R.drawable.vip_icon);
					break;
				case 2:
					headerVip.setVisibility(View.VISIBLE);
					headerName.setTextColor(getResources()
							.getColor(R.color.blue));
					headerVip.setImageResource(R.drawable.identity_gov);
					break;
				default:
					break;
				}
			}
			if (commentReplay.getReply_content() != null
					&& commentReplay.getReply_content().length() > 0) {
				headerContent.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.GONE);
				MSUIUtil.handlerTag(headerContent, commentReplay.getReply_content(),this);
			} else {
				headerContent.setVisibility(View.GONE);
			}

			// This block runs after the text block, so a reply that has both text and audio shows
			// only the voice bar.
			if (commentReplay.getReply_adi_content() != null
					&& commentReplay.getReply_adi_content().length() > 0) {
				voiceLayout.setVisibility(View.VISIBLE);
				headerContent.setVisibility(View.GONE);
				// Audio content has the form "url#seconds"; for example, "a#12" gives voiceUrl "a"
				// and time "12", which is shown and passed as an int to initLayoutParams with the
				// bar's layout.
				String[] strs = commentReplay.getReply_adi_content().split("#");
				voiceUrl = strs[0];
				String time = strs[1];
				voiceTime.setText(time);
				MSNormalUtil.initLayoutParams(this,Integer.parseInt(time),voiceLengthLayout);
			} else {
				voiceLayout.setVisibility(View.GONE);
			}
			if (headerUserInfo != null) {
				headerName.setText(headerUserInfo.getNick_name());
			}
			headerTime.setText(commentReplay.getReply_time());
			headerZanTxt.setText(commentReplay.getUp_num() + "");
			headerHuiFuNum.setText(String.valueOf(commentReplay.getReply_num()));
		}
	}

	@Override
	protected void onDestroy() {
		// Releases any playing clip so the MediaPlayer is not kept after the screen is gone.
		stopPleay();
		CloseActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * 播放语音
	 * 
	 * @param context
	 * @param uri
	 */
	private void startPleay(Context context, Uri uri) {
		// Any previous player is released first, so player is null here and a new one is always
		// created. MediaPlayer.create returns null when it cannot prepare the source, and start is
		// then skipped.
		stopPleay();
		if (player == null) {
			player = MediaPlayer.create(context, uri);
		}
		if (player != null)
			player.start();
	}

	/**
	 * 停止播放
	 */
	private void stopPleay() {
		// stop() and release() free the native player; the field is nulled so that a later call
		// does nothing.
		if (player != null) {
			player.stop();
			player.release();
		}
		player = null;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hintInputWindow() {
		// The window token comes from the focused view; with no focused view nothing is hidden.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示软键盘
	 * 
	 * @param netEditText
	 */
	private void showInputWindow(EditText netEditText) {
		if (netEditText != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) (netEditText
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			// Flag 0 asks for the keyboard without forcing it.
			inputMethodManager.showSoftInput(netEditText, 0);
		}

	}

	// 从listView中拿到图片id及名字，根据偏移量设置到editText中
	private void setBiaoqing(List<Integer> emojiList, int resid,
			List<String> emojiFaces) {
		// resid is range-checked against MSConstant.biaoqingkeyids and then used to index
		// emojiList and emojiFaces. The face text is inserted at the cursor with its image.
		if (resid >= 0 && resid < MSConstant.biaoqingkeyids.length) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					this.getResources(), emojiList.get(resid));
			ImageSpan imageSpan = new ImageSpan(this, bitmap);
			SpannableString spannableString = new SpannableString(
					emojiFaces.get(resid));
			// The image span covers the whole face text, so the image is drawn in its place while
			// the text itself stays in the editable content and is what gets sent.
			spannableString.setSpan(imageSpan, 0, spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The face is inserted at the start of any selection; selected text is kept, not
			// replaced.
			editText.getText()
					.insert(editText.getSelectionStart(), spannableString);
		}
	}

	/**
	 * 刷新
	 */
	public void onRefresh() {
		// isRefresh makes the coming message 1 clear the list, and begin 0 asks for the first
		// page.
		isRefresh = true;
		begin = 0;
		new getReplayDetaileThread(this).start();
	}

	/**
	 * Set only by onRefresh and cleared in message 1 once the refreshed page arrives.
	 */
	boolean isRefresh = false;

	/**
	 * 加载更多
	 */
	public void onMore() {
		// begin is the number of replies already loaded and total the server count. A page is
		// requested only while total exceeds begin: total 25 with begin 20 fetches again,
		// while total 10 with begin 10 hides the footer instead.
		if (total > begin) {
			if (MSNetUtil.CheckNet(this)) {
				// isFinish is cleared when a fetch thread is constructed and set again in message 1
				// or message 2. This keeps scrolling from starting a second
				// fetch while one is in flight.
				if (isFinish)
					new getReplayDetaileThread(this).start();
			} else {
				MSNormalUtil.displayToast(getApplicationContext(), "\u52a0\u8f7d\u5931\u8d25\uff01");
			}
		} else {
			// Everything is loaded, so the load-more footer is hidden instead of requesting again.
			mPullDownView.getFooterView().setVisibility(View.GONE);
		}
	}

	// 通过传入的图片资源和别名数组生成表情页
	private List<Integer> emojiIdList;
	private List<String> simple_codeList;

	private void setEmojiViewsData(int[] res_ids, String[] simple_codes,
			int num, boolean isDeleteButtonContain) {
		// Ceiling division for the page count: 25 ids at 10 per page give 2, plus 1 for the
		// remainder, so 3 pages. The count is appended to circleLength, so the call order fixes
		// each set's index.
		int det = res_ids.length / num;
		if (res_ids.length % num > 0) {
			det++;
		}
		MSLog.e("", "size === " + det);
		circleLength.add(det);
		for (int x = 0; x < det; x++) {
			emojiIdList = new ArrayList<Integer>();
			simple_codeList = new ArrayList<String>();
			// The last page may be short: with 25 ids the third page takes indexes 20 to 24.
			// simple_codes is read at the same indexes as res_ids.
			for (int y = num * x; y < num * (x + 1) && y < res_ids.length; y++) {
				emojiIdList.add(res_ids[y]);
				simple_codeList.add(simple_codes[y]);
			}
			// Each page gets fresh id and code lists and its own EmojiFragment, whose view becomes
			// one pager page.
			emojiFragment = new EmojiFragment(this, emojiIdList,
					simple_codeList, isDeleteButtonContain);
			emojiViews.add(emojiFragment.onCreateView());
		}
	}

	// 设置边上圆点个数
	private void setRadioGroupValues(RadioGroup group, int num) {
		// Dots are rebuilt from scratch on every call; num indexes circleLength, so it must be 0
		// or 1 given the two sets added in initView.
		group.removeAllViews();
		if (chatreplaydetail_bqPager != null) {
			int size = circleLength.get(num);
			for (int i = 0; i < size; i++) {
				RadioButton mRadioButton = new RadioButton(this, null,
						R.style.myRadioButton1);

				mRadioButton
						.setBackgroundResource(R.drawable.shop_recommend_ad_selector);
				mRadioButton.setGravity(Gravity.CENTER);
				int radiosize = (int) (getResources()
						.getDimension(R.dimen.banner_point_size));
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(radiosize,
						radiosize);
				mRadioButton.setLayoutParams(params);
				// The margin is set on the same params object after setLayoutParams; addView below
				// passes it again, so the left margin still takes effect.
				params.setMargins(
						(int) (getResources()
								.getDimension(R.dimen.banner_point_margin)), 0,
						0, 0);
				group.addView(mRadioButton, params);
			}
			// The first dot is checked by default; onPageSelected then checks the dot for the
			// actual page.
			if(size>0)
			{
				((RadioButton) group.getChildAt(0)).setChecked(true);
				
			}
		}

	}

	/**
	 * Accessors for the emoji callbacks; a setter replaces the listener that later getter calls
	 * return.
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

	// 加载页面的评论
	class getReplayDetaileThread extends BaseNetworkRequesThread {

		/**
		 * isFinish is cleared when the thread object is built on the UI thread, before start(), so
		 * onMore sees it at once.
		 */
		public getReplayDetaileThread(Context mContext) {
			super(mContext, "/getCommentReply");
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommentReplyprotocol commentReplyprotocol = new CommentReplyprotocol(
					result);
			commentReplyprotocol.parse();
			MSLog.e(LOGTAG, "\u8bf7\u6c42\u7528\u6237\u8bc4\u8bba\uff1a" + result);
			// A status other than "ok" posts message 2; a successful page is posted as a copy of
			// the parsed list together with the new total.
			if (result != null) {
				if ("ok".equals(commentReplyprotocol
						.getStatus())) {
					total = commentReplyprotocol.getTotal();
					MSLog.e(LOGTAG, "\u8bf7\u6c42\u7528\u6237\u8bc4\u8bba\uff1atotal = " + total );
					
					mHandler.obtainMessage(1, new ArrayList<CommentReply>(
							commentReplyprotocol.getCommentReplys())).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}

		}

		@Override
		public void handleNoAnswer() {
			// A request with no answer also posts message 2, which sets isFinish back to true so
			// paging can retry.
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> Params) {

			// Requests the child replies of the header reply (parent_reply_id) under the comment,
			// starting at offset begin.
			Params.add(new BasicNameValuePair("begin",begin + ""));

			Params.add(new BasicNameValuePair("comment_id",comment_id + ""));
			Params.add(new BasicNameValuePair("parent_reply_id",
					commentReplay.getReply_id() + ""));
		}

	}

	// 删除评论
	class ReplayDelThread extends BaseNetworkRequesThread {
		private int reply_id;
		/**
		 * Holds the handler passed in, which the activity sets to its own mHandler.
		 */
		private Handler mHandler;

		public ReplayDelThread(Context mContext, int reply_id, Handler handler) {
			super(mContext, "/commentReplyDel");
			this.reply_id = reply_id;
			mHandler = handler;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			NormalProtocol protocol = new NormalProtocol(result);
			protocol.parse();
			// Success posts 88901, which closes the screen; any other status posts 88902, a toast.
			if ("ok".equals(protocol.getStatus())) {
				mHandler.sendEmptyMessage(88901);
			} else {
				mHandler.sendEmptyMessage(88902);
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> Params) {
			Params.add(new BasicNameValuePair("reply_id", reply_id + ""));
		}
	}

	// 赞
	class ReplyUpDownThreadHeader extends BaseNetworkRequesThread {
		private int reply_id;
		private Handler mHandler;

		public ReplyUpDownThreadHeader(Context mContext, int reply_id,
				Handler mHandler) {
			super(mContext, "/commentReplyUpDown");
			this.reply_id = reply_id;
			this.mHandler = mHandler;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			NormalProtocol normalProtocol = new NormalProtocol(result);
			normalProtocol.parse();
			// Success posts 88899, which shows the header count plus one; any other status posts
			// 88900.
			if ("ok".equals(normalProtocol.getStatus())) {
				mHandler.sendEmptyMessage(88899);
			} else {
				mHandler.sendEmptyMessage(88900);
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> Params) {
			// Sends the header reply's id together with a fixed type value of 1.
			Params.add(new BasicNameValuePair("reply_id", reply_id + ""));
			Params.add(new BasicNameValuePair("type", 1 + ""));
		}

	}

	class sendReplayThread extends BaseNetworkRequesThread {

		public sendReplayThread(Context mContext) {
			super(mContext, "/commentReplySend");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommentReplyprotocol commentReplyprotocol = new CommentReplyprotocol(
					result);
			commentReplyprotocol.parse();
			MSLog.e(LOGTAG, "\u7528\u6237\u8bc4\u8bba\u6210\u529f\uff1a" + result);
			if (result != null) {
				if ("ok".equals(commentReplyprotocol
						.getStatus())) {
					total = commentReplyprotocol.getTotal();
					MSLog.e(LOGTAG, "\u7528\u6237\u8bc4\u8bba\u6210\uff1atotal = " + total);

					mHandler.obtainMessage(7, new ArrayList<CommentReply>(
							commentReplyprotocol.getCommentReplys())).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(8);
				}
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> Params) {

			// The user id comes from AccountCache; onClick starts this thread only when an account
			// is present.
			Params.add(new BasicNameValuePair("comment_id", comment_id + ""));
			Params.add(new BasicNameValuePair("user_id",
					AccountCache.getAccountInfo().getUser_info().getUser_id() + ""));
			Params.add(new BasicNameValuePair("reply_content", upCont));
			// The new reply is addressed to the header reply's author and attached under the
			// header reply's id.
			Params.add(new BasicNameValuePair("to_user",
					commentReplay.getReply_user().getUser_id() + ""));
			Params.add(new BasicNameValuePair("parent_reply_id", commentReplay
					.getReply_id()
					+ ""));
		}

	}

}

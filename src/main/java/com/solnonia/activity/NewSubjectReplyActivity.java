/*
 * Shows the replies posted under one subject item, loading them from the server page by page and
 * letting the user add a text, emoji or press-and-hold voice reply. Worker threads do all network
 * calls and report back through numbered messages to the handler, which updates the list and UI on
 * the main thread. Paging state (begin, total, isRefresh), the two reply lists and project_id are
 * shared between those threads and the handler. When no API base URL is cached yet,
 * getNetStartThread fetches it first and its message 6 starts the reply fetch; otherwise the fetch
 * starts at once. A voice reply is recorded to a local file, uploaded, and only then sent as a
 * reply carrying the returned audio URL.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetInfo;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentUpDownprotocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SubjectReplyProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadRarProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.View.SendVoiceDialog;
import com.PRIRINO.View.emoji.EmojiFragment;
import com.PRIRINO.adapter.EmojiHItemAdapter;
import com.PRIRINO.adapter.MyBQPagerAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.listener.IChangePagerListener;
import com.PRIRINO.listener.ISetBQListener;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.ReplayDelThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSJSONUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull-down list callbacks: onRefresh reloads from the first page and onMore loads
 * the next page.
 */
public class NewSubjectReplyActivity extends MSBaseActivity implements PullDownView.OnPullDownListener{
	
	/**
	 * Tag used for log output from this screen and all of its worker threads.
	 */
	private final String LOGTAG = "ChatDetailActivity";
	
    public static final String FROM = "from";
    
    public static final String MYSPACE = "myspace";
    
    public static final String OTHER = "other";
    
    public static final String COMMENT = "comment";
	
	protected LinearLayout mBackLayout;
	protected TextView headerTitle;
	protected LinearLayout mZanLayout;
	protected TextView mZanTxt;
	protected ImageView mHeadImg;
	protected TextView headerMessageNum;
	
	protected PullDownView mPullDownView;
	protected ListView mListView;
	private TextView mRemindTxt;
	protected ChatDetailAdapter adapter;
	
	protected Bitmap headBmp;
	
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	
	/**
	 * Each request thread stores a new client here just before its connect loop.
	 */
	private MSXNet net = null;
	/**
	 * Total reply count reported by the server; onMore fetches only while it is above begin, and 0
	 * makes message 5 show the empty notice.
	 */
	private int total;
	/**
	 * Offset sent as the "begin" parameter. After each page it is reset to the number of rows
	 * held, so with 20 rows loaded the next request asks from 20.
	 */
	private int begin;
	/**
	 * onMore starts a fetch only while this is true; message 5 sets it back to true after a
	 * non-empty page.
	 */
	private boolean isFinish = true;
	/**
	 * Keeps init() to one run, the first time a page arrives with a nonzero project_id.
	 */
	private boolean initBoolean;
	/**
	 * 0 means back simply finishes; 1 is set when this screen had to load the network config
	 * itself, and back then opens the main screen with this value as "opentype" if none is
	 * running.
	 */
	private int finishType;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private UserInfo userInfo = null;
	private String from = "other";
	private int user_id;
	private TextView title;
	
	/**
	 * Its parity toggles the voiceLengthLayout player: an even count starts playback, an odd count
	 * stops it.
	 */
	private int clickVoiceNum;
	
	/**
	 * At most one player exists at a time, because startPleay always releases the previous one
	 * first.
	 */
	private MediaPlayer player = null;
	/**
	 * Reply whose voice the player was last started for, compared by reference to decide whether a
	 * tap stops or restarts playback.
	 */
	private SubjectReply playingReply;
	private MediaRecorder mRecorder = null;
	/**
	 * Fixed recording path set by initFile; each recording overwrites the last one.
	 */
	private String fileName = null;
	
	/**
	 * Press and release times of the voice button in milliseconds; their difference gives the
	 * recorded length.
	 */
	private long timeStart = 0;
	private long timeStop = 0;
	/**
	 * Time of the last login redirect from the edit text, used to ignore touches within 400 ms of
	 * it.
	 */
	private long cliceTime = 0;
	
	/**
	 * Read again on every resume, so a theme change made elsewhere applies on return.
	 */
	private boolean is_night = false;

	private SubjectInfo subjectInfo;
	private int userIdForDetails;
	
	private ImageView imgDel;
	private RelativeLayout bottomLayout;
	private LinearLayout bottLayoutPsot;
	 
	private LinearLayout addBQAndVoice;
	private ImageView addImg,sendVoice;
	
	private MSBaseAutoCompleteTextView editText;
	private Button sendBtn;
	
	protected LinearLayout voiceLayout;
	protected RelativeLayout voiceLengthLayout;
	protected TextView voiceTime;
	/**
	 * Audio URL returned by the upload; ProjectReplaySendThread sends it as reply_adi_content when
	 * non-empty.
	 */
	private String voiceUrl;
	/**
	 * Recorded length in whole seconds, sent as amr_duration with the upload.
	 */
	private int time;
	
	/**
	 * Image URLs shown as the first rows of the adapter; null or empty means the list holds only
	 * replies.
	 */
	private String[] imgStrs;
	/**
	 * Only its first element is played when voiceLengthLayout is tapped.
	 */
	private String[] voiceStrs;
	
	private RelativeLayout mChatDetailLayout;
	private LinearLayout voiceAndBQLayout;
	private ImageView selectBQ;
	private ViewPager chatdetail_bqPager;
	private HorizontalListView chatdetail_emoji_h_listview;
	private EmojiFragment emojiFragment;
	private List<Integer> emojiIdList;
	private List<String> simple_codeList;
	private List<View> emojiViews;
	private MyBQPagerAdapter chatDetailBqPagerAdapter;
	private List<Integer> imgs;
	private EmojiHItemAdapter emojiHItemAdapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in CloseActivity; onDestroy removes it again.
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "对某一评论的回复详情页");
		setContentView(R.layout.chatdetail);
		
		refrashlayout = (LinearLayout) findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) findViewById(R.id.refrashtxt);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn = (Button) findViewById(R.id.refrashbtn);
		refrashbtn.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		// Only with extras is subjectInfo read and a request started; without them no reply fetch
		// begins.
		if (null != intent.getExtras()) {
			subjectInfo = (SubjectInfo) intent.getSerializableExtra("subjectInfo");
			if (MSNetCache.getApi_base_url() == null) {
				// No API base URL yet: set up the client configuration and fetch it first
				finishType = 1;
				
				// The user agent is computed first because the shared HTTP client is built with
				// it.
				MSNetInfo.setUseragent(MSNormalUtil.getUserAgent(this));
				String ua = MSNetInfo.getUseragent();
				MSNetCache.protocolHttpClient = MSNetUtil.getHttpClient(this, ua);
						
				// A user agent containing "Mobile" selects platform 1, anything else 2; the value
				// is later sent as "pid".
				if(ua.contains("Mobile"))
					MSConfigInfo.setPlatform(1);
				else
					MSConfigInfo.setPlatform(2);
				MSConfigInfo.setHid(MSNormalUtil.getPhoneInfo(this, 1));
				MSConfigInfo.setSoftversion(MSNormalUtil.getSoftVersion(this));
				MSConfigInfo.setUseragent(MSNormalUtil.getUserAgent(this));
				
				// The "f" and "login_url" keys come from the raw release properties resource and
				// are trimmed before being stored in MSConfigInfo.
				int configResId = R.raw.release;
				Properties properties = new Properties();
				try {
					InputStream is = getResources().openRawResource(configResId);
					properties.load(is);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String temp = (String) properties.get("f");
				temp = temp.trim();
				MSConfigInfo.setF(temp);
				MSConfigInfo.setLoginurl(((String) properties.get("login_url")).trim());
				// On an "ok" reply this thread posts message 6, which starts
				// GetProjectReplyThread, so both branches end in the same reply fetch.
				new getNetStartThread(this).start();
			} 
			else {
				new GetProjectReplyThread().start();
			}
		}
		
		// initBottomLayout must run before the adapter is set below, because it assigns
		// chatdetail_emoji_h_listview.
		initBottomLayout();
		
		initFile();
		
		mChatDetailLayout = (RelativeLayout) findViewById(R.id.chat_detail_layout);
		
		// Two tab icons for the emoji strip; index 0 is the first emoji set and 1 the second,
		// matching the changeSelected values used by the pager listener.
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.emoji_default);
		imgs.add(R.drawable.new_emoji);
		emojiHItemAdapter = new EmojiHItemAdapter(this, imgs);
		chatdetail_emoji_h_listview.setAdapter(emojiHItemAdapter);
	}

	@Override
	protected void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(NewSubjectReplyActivity.this, is_night, mChatDetailLayout);
		super.onResume();
	}
	
	/**
	 * Builds the banner header and wires the pull-down list to an adapter over
	 * allSubjectReplyList. Message 5 calls it once, after a page has set a nonzero project_id.
	 */
	private void init() {
		
		LinearLayout bannerLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerLayout.setLayoutParams(layoutParams);
		
		ImageView img = new ImageView(this);
		
		String url = null;
			if (null != subjectInfo.getBannar_pic()) {
			url = subjectInfo.getBannar_pic();
		}
		// Scales a 720 x 282 reference size to this screen so the banner keeps its proportions.
		Point newpoint = MSNormalUtil.getNewSize(this, 720, 282, 0, 1);	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newpoint.x, newpoint.y);	
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerLayout.addView(img, params);
		// Without a banner URL the image shows the unfatch placeholder instead of loading
		// anything.
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, img, MyApplication.getOptions());
		} else {
			img.setBackgroundResource(R.drawable.unfatch);
		}
		
		MSNormalUtil.themeModel(NewSubjectReplyActivity.this, is_night, headerTitle);
		mRemindTxt = (TextView) findViewById(R.id.chatdetail_remind);
		
		mBackLayout.setOnClickListener(this);
		mHeadImg.setOnClickListener(this);
		mZanLayout.setOnClickListener(this);

		if (subjectReplyList == null) {
			subjectReplyList = new ArrayList<SubjectReply>();
		}
		if (allSubjectReplyList == null) {
			allSubjectReplyList = new ArrayList<SubjectReply>();
		}
		
		mPullDownView = (PullDownView) findViewById(R.id.chat_detail_pull_down_view);
		mPullDownView.enableAutoFetchMore(true, 2);
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();
		mPullDownView.setOnPullDownListener(this);
		
		mListView = mPullDownView.getListView();
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setSelected(true);
		mListView.setFocusable(false);
		mListView.setSelector(R.drawable.click_list_selector);
		mListView.addHeaderView(bannerLayout);
		
			// The adapter holds allSubjectReplyList itself rather than a copy, so the handler's
			// changes to that list appear after notifyDataSetChanged.
			adapter = new ChatDetailAdapter(this, allSubjectReplyList, mBackLayout);
			adapter.notifyDataSetChanged();
			mListView.setAdapter(adapter);
			
		// List-level item listeners are cleared; each row sets click handlers on its own child
		// views in getView.
		mListView.setOnItemLongClickListener(null);
		mListView.setOnItemSelectedListener(null);
		mListView.setOnItemClickListener(null);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the header bitmap's pixels if one was set and is not already recycled.
		if (headBmp != null && !headBmp.isRecycled()) {
			headBmp.recycle();
		}
		CloseActivity.remove(this);
		MSLog.d(LOGTAG, "--onDestroy--");
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
			if (null != intent.getExtras()) {
				// project_id is reset so the next page recomputes it from the new subject's first
				// reply.
				subjectInfo = (SubjectInfo) intent.getSerializableExtra("subjectInfo");
				project_id = 0;
			}
			// Setting isRefresh and resetting the offset make the next result replace the current
			// rows, even when it has none, rather than append to them.
			isRefresh = true;
			begin = 0;
			new GetProjectReplyThread().start();
		super.onNewIntent(intent);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBackLayout) {
			// finishType 0 means this screen was opened from inside the app and can just close.
			if (finishType == 0) {
				finish();
			} else {
				// A null Instance is taken to mean the main screen is not running, so it is
				// started with finishType before this screen closes.
				if (mglMainActivity.Instance == null) {
					Intent intent = new Intent(this, mglMainActivity.class);
					intent.putExtra("opentype", finishType);
					startActivity(intent);
				}
				finish();
			}
		}
			else if (v == mZanLayout) {
			// Type 1 is also the handler code on success, so an "ok" reply increments the like
			// count through message 1.
			new ProjectCommentUpDownThread(1).start();
		}else if (v == imgDel) {
			// Without a logged-in account the login screen opens instead of the confirm dialog.
			if (AccountCache.getAccount() != null) {
				CustomPromptDialog customPromptDialog = new CustomPromptDialog(this, new CustomPromptDialog.CallBackDialog() {
					@Override
					public void sendMessage() {
					}
				});
				customPromptDialog.show();
				customPromptDialog.setMsg("您确定要删除吗？");
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (v == mHeadImg) {
		} 
		else if (v == voiceLengthLayout) {
			// Example: the first tap (count 0) starts voiceStrs[0], the second (count 1) stops it,
			// the third starts it again.
			if (clickVoiceNum%2 == 0) {
				Uri uri = Uri.parse(voiceStrs[0]);
				startPleay(this, uri);
			} else {
				stopPleay();
			}
			clickVoiceNum++;
		}
		
		else if (v == sendBtn) {
			// Text is trimmed, so whitespace-only input counts as empty and only shows the toast.
			reply_content = editText.getText().toString().trim();
			if (!(reply_content == null || reply_content.length() <= 0)) {
				MSUIUtil.showDialog(this, "请稍后...");
				
				// The progress dialog stays up until message 7 or 8 cancels it after the send
				// completes.
				new ProjectReplaySendThread(this).start();
				editText.setText("");
				voiceUrl = null;
				
			} else {
				MSNormalUtil.displayToast(this, "发送内容不能为空");
			}
		} else if (v == addImg){
			if (AccountCache.getAccount() != null) {
				// Tapping toggles the panel: when it is showing, the panel hides and the keyboard
				// returns; otherwise the panel shows and the keyboard hides.
				if (bottomLayout != null && bottomLayout.isShown()) {
					showInputWindow(editText);
					bottomLayout.setVisibility(View.GONE);
					voiceAndBQLayout.setVisibility(View.GONE);
					addImg.setBackgroundResource(R.drawable.chat_add_img);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
					voiceAndBQLayout.setVisibility(View.VISIBLE);
					addImg.setBackgroundResource(R.drawable.comment_smile);
					hintInputWindow();
				}
				// The emoji pager and strip are hidden on every toggle; they only appear through
				// selectBQ, which swaps them in for the voice and emoji buttons.
				chatdetail_bqPager.setVisibility(View.GONE);
				chatdetail_emoji_h_listview.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (v == selectBQ) {
			voiceAndBQLayout.setVisibility(View.GONE);
			chatdetail_bqPager.setVisibility(View.VISIBLE);
			chatdetail_emoji_h_listview.setVisibility(View.VISIBLE);
			
		}
	}
	
	private void initBottomLayout() {
		editText = (MSBaseAutoCompleteTextView) findViewById(R.id.chatdetail_edittext);
		addBQAndVoice = (LinearLayout) findViewById(R.id.post_add_imgorbiaoqing);
		
		sendBtn = (Button) findViewById(R.id.chatdetail_send_btn);
		sendBtn.setOnClickListener(this);
		
		bottomLayout = (RelativeLayout) findViewById(R.id.chatdetail_bottom_layout);
		// The panel is one third of the screen height, for example 640 px on a 1920 px screen.
		int height = MSNormalUtil.getScreenHeight(this)/3;
		Point point = MSNormalUtil.getPoint(LinearLayout.LayoutParams.MATCH_PARENT, height);
		LinearLayout.LayoutParams RLParams = new LinearLayout.LayoutParams(point.x,
						point.y);
		bottomLayout.setLayoutParams(RLParams);
		voiceAndBQLayout = (LinearLayout) findViewById(R.id.chatdetail_bottom_imgandbiaoqing_layout);
		sendVoice = (ImageView) findViewById(R.id.chatdetail_send_voice_img);
		selectBQ = (ImageView) findViewById(R.id.chatdetail_select_biaoqing_img);
		selectBQ.setOnClickListener(this);
		addImg = (ImageView) findViewById(R.id.post_add_imgandvoice);
		addImg.setOnClickListener(this);
		
		// One listener class serves both views and tells them apart by comparing the touched view.
		editText.setOnTouchListener(new myOnTouchListener());
		sendVoice.setOnTouchListener(new myOnTouchListener());
		
		chatdetail_bqPager = (ViewPager) findViewById(R.id.chatdetail_bqPager);
		chatdetail_emoji_h_listview = (HorizontalListView) findViewById(R.id.chatdetail_emoji_h_list);
		emojiViews = new ArrayList<View>();
		// The first set is paged 18 per page with the default flag, the second 10 per page; pages
		// are appended in that order into one pager.
		setEmojiViewsData(MSConstant.resids, MSConstant.faces, 18, true);
		setEmojiViewsData(MSConstant.emojiIds, MSConstant.emoji_simple_codes, 10, false);
		chatDetailBqPagerAdapter = new MyBQPagerAdapter(emojiViews);
		chatdetail_bqPager.setAdapter(chatDetailBqPagerAdapter);
		
		chatdetail_bqPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Pages after the first two belong to the second emoji set
				if (position>1) {
					emojiHItemAdapter.changeSelected(1);
				}else {
					emojiHItemAdapter.changeSelected(0);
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
	}

	/**
	 * Records AMR-NB audio in a 3GP container to fileName. If prepare fails the recorder is
	 * released and nulled, so stopRecord then does nothing.
	 */
	private void startRecord() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(fileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			MSLog.e(LOGTAG, "录音失败");
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
	}

	/**
	 * The null check makes this a no-op when recording never started or prepare failed.
	 */
	private void stopRecord() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}
	
	private void initFile() {
		// The recording lives on external storage; message 9 deletes it once the upload has
		// succeeded.
		fileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		fileName += "/upload_voice.amr";
	}

	private void hintInputWindow() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Nothing is hidden when no view has focus, since the window token comes from the focused
	    // view.
	    if (getCurrentFocus() != null) {
	    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}	
	
	private void showInputWindow(EditText et) {
		if (et != null) {
			InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et, 0);
		}
	}
	
	/**
	 * Inserts one emoji at the cursor. The bound comes from MSConstant.biaoqingkeyids, so both
	 * lists must hold at least that many entries for any accepted position.
	 */
	private void setBiaoqing(List<Integer> faceRes, int position, List<String> faces_codes) {
		if (position < 0 || position >= MSConstant.biaoqingkeyids.length) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				faceRes.get(position));
		ImageSpan span = new ImageSpan(this, bitmap);
		String str = faces_codes.get(position);
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The emoji's code text is inserted at the cursor, shown as its image. faceRes and
		// faces_codes must share the same indexing.
		editText.getText()
				.insert(editText.getSelectionStart(), spannableString);
	}
	
	/**
	 * Stopping first leaves player null, so a new player is always created here;
	 * MediaPlayer.create returns null when the source cannot be opened, and then nothing plays.
	 */
	private void startPleay(Context context,Uri uri){
		stopPleay();
		if (player == null) {
			player = MediaPlayer.create(context, uri);
		} 
		if (player != null)
			player.start();
	}
	/**
	 * Stops and releases the current player; player is nulled even when it was already null, so a
	 * second call does nothing.
	 */
	private void stopPleay() {
		if (player != null) {
			player.stop();
			player.release();
		}
		player = null;
	}
	
    private SendVoiceDialog voiceDialog;
    private void showDialog(){
    	// The dialog is created on first use and reused for later recordings.
    	if (voiceDialog == null) {
    		voiceDialog=new SendVoiceDialog(this,R.style.CustomDialogNotBackground);
		}
    	voiceDialog.show();
    }
    private void dismisDialog(){
    	if (voiceDialog != null && voiceDialog.isShowing()) {
			voiceDialog.dismiss();
		}
    }
	
	@Override
	public void onRefresh() {
		// isRefresh makes message 5 drop the current rows before showing the first page, even if
		// that page is empty.
		isRefresh = true;
		begin = 0;
		new GetProjectReplyThread().start();
	}
	@Override
	public void onMore() {
		MSLog.e("滑动到底部", "--onMore--");
		// Example: with total 45 and begin 40 another page is requested; once begin reaches 45 the
		// footer is hidden and nothing is fetched.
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
	 * Set by onRefresh and onNewIntent; message 5 clears it after emptying the rows.
	 */
	boolean isRefresh = false;
	/**
	 * Created on the main thread, so worker threads post their results here and all view and list
	 * changes happen on the main thread. Codes: 1 like counted, 3 like refused or request failed,
	 * 5 page loaded, 6 config loaded, 7 reply sent, 8 send failed, 9 voice uploaded, 10 upload
	 * failed, 11 and 12 delete result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Adds one to the number currently shown, parsed from the label's text.
				mZanTxt.setText(String.valueOf(Integer.valueOf(mZanTxt.getText().toString()) + 1));
				break;
			}
			case 3: {
				MSNormalUtil.displayToast(NewSubjectReplyActivity.this, "您已赞过");
				break;
			}
			case 5:
				if (isRefresh) {
					isRefresh = false;
					allSubjectReplyList.clear();
					begin = 0;
				}
				// init waits until a page has supplied a nonzero project_id, so the list is built
				// only once.
				if (project_id != 0) {
					if (!initBoolean) {
						init();
						initBoolean = true;
					}
				}
				// total 0 shows the empty notice; the rows already held are left as they are.
				if (total == 0) {
					mRemindTxt.setText("还没有评论！");
					mRemindTxt.setVisibility(View.VISIBLE);
					mPullDownView.RefreshComplete();
				} else {
					mPullDownView.RefreshComplete();
					isFinish = true;
					mListView.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
					// Example: the first page of 20 replies gives begin 20, the next page of 20
					// appends and gives 40.
					if (begin == 0) {
						allSubjectReplyList.clear();
					}
					allSubjectReplyList.addAll(subjectReplyList);
					begin = allSubjectReplyList.size();
					adapter.notifyDataSetChanged();
				}
				refrashlayout.setVisibility(View.GONE);
				
				break;
			case 6:
				new GetProjectReplyThread().start();
				break;
				
			case 7:
				// The send response's list replaces every row, and begin becomes its size, so
				// paging continues after those rows.
				mListView.setVisibility(View.VISIBLE);
				mRemindTxt.setVisibility(View.GONE);
				allSubjectReplyList.clear();
				allSubjectReplyList.addAll(subjectReplyList);
				begin = allSubjectReplyList.size();
				adapter.notifyDataSetChanged();
				hintInputWindow();
				bottomLayout.setVisibility(View.GONE);
				MSUIUtil.cancelDialog();
				break;
			case 8:
				MSNormalUtil.displayToast(NewSubjectReplyActivity.this, "评论失败");
				MSUIUtil.cancelDialog();
				break;
			case 9:
				// Voice uploaded: send the reply, then remove the local recording
				new ProjectReplaySendThread(NewSubjectReplyActivity.this).start();
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
				break;
			case 10:
				MSNormalUtil.displayToast(NewSubjectReplyActivity.this, "评论失败");
				MSUIUtil.cancelDialog();
				break;
			case 11:
				finish();
				break;
			case 12:
				MSNormalUtil.displayToast(NewSubjectReplyActivity.this, "删除失败...");
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Sends a like request of the given type for the current item and reports the outcome through
	 * the screen handler.
	 */
	private class ProjectCommentUpDownThread extends Thread {

		private int type = 0;
		
		public ProjectCommentUpDownThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			try {
				// Each request waits 500 ms before it starts.
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Without a cached base URL the thread ends without sending anything or posting a
			// message.
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url()
						+ "/commentUpDown";
				url = MSUriUtil.replaceUri(url, NewSubjectReplyActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver",
						"3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				params.add(new BasicNameValuePair("type", String
						.valueOf(type)));

				// Builds the final GET URL from the base URL and the parameters in the given
				// encoding.
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "聊吧顶/踩url：" + url);
				net = new MSXNet(NewSubjectReplyActivity.this, url);
				net.setHttpMethod("GET");
				int count = 0;
				// Up to three attempts: 200 parses and stops, 302 follows the Location URL without
				// using an attempt, codes -1, -3, -4 and 999 use an attempt, and any other code
				// posts message 3 and stops.
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net
									.getHttpEntityContent();
							CommentUpDownprotocol commentUpDownprotocol = new CommentUpDownprotocol(
									result);
							commentUpDownprotocol.parse();
							MSLog.e(LOGTAG, "聊吧赞：" + result);
							if (result != null) {
								if ("ok"
										.equals(commentUpDownprotocol
												.getStatus())) {
									// The request type doubles as the message code, so type 1
									// reaches case 1 of the handler.
									handler.sendEmptyMessage(type);
	
								} else {
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}else if(responsecode == 302){
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						count = count + 1;
					} else {
						handler.sendEmptyMessage(3);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Fetches one page of replies for the current subject starting at begin and hands it to
	 * message 5, or posts message 3 on a non-"ok" status.
	 */
	private class GetProjectReplyThread extends Thread {
		
		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url()
						+ "/getProjectReply";
				url = MSUriUtil.replaceUri(url, NewSubjectReplyActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode",MSNetCache.getMcode()));
				// The subject id from the intent is sent as project_id; it is distinct from the
				// project_id field, which comes from the replies.
				params.add(new BasicNameValuePair("project_id", String.valueOf(subjectInfo.getSubject_id()
				)));
				params.add(new BasicNameValuePair("begin", String
						.valueOf(begin)));
				

				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "专题聊吧顶/踩url：" + url);
				net = new MSXNet(NewSubjectReplyActivity.this, url);
				net.setHttpMethod("GET");
				int count = 0;
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net
									.getHttpEntityContent();
							SubjectReplyProtocol subjectReplyProtocol=new SubjectReplyProtocol(result);
							subjectReplyProtocol.parse();
							MSLog.e(LOGTAG, "获取专题聊吧评论内容："+result);
							if (result != null) {
								// total is taken before the status check, so even a non-"ok"
								// response updates it.
								total = subjectReplyProtocol.getTotal();
								if ("ok"
										.equals(subjectReplyProtocol.getStatus())) {
									MSLog.e("", "handler发送5");
									// Each page replaces the last in subjectReplyList. project_id comes
									// from the first reply in that list and is later sent as
									// comment_id.
									subjectReplyList.clear();
									subjectReplyList.addAll(subjectReplyProtocol.getSubjectReplyList());
									if (subjectReplyList != null
											&& subjectReplyList.size() > 0) {
										project_id = subjectReplyList.get(0).getProject_id();
									}
									handler.sendEmptyMessage(5);	
								} else {
									MSLog.e("", "handler发送3");
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
					}else if(responsecode == 302){
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						count = count + 1;
					} else {
						handler.sendEmptyMessage(3);
						break;
					}
				}
			}
		}
	}
	/**
	 * Latest page or send result, filled by worker threads and copied into allSubjectReplyList by
	 * the handler.
	 */
	private List<SubjectReply> subjectReplyList;
	/**
	 * Every row currently shown; the adapter reads this same list and only the main thread changes
	 * it.
	 */
	private List<SubjectReply> allSubjectReplyList;
	/**
	 * Posts a text or voice reply to /projectReplySend. The base class receives the parameters
	 * from handleParams and passes the response body to handleResult.
	 */
	class ProjectReplaySendThread extends BaseNetworkRequesThread {

		public ProjectReplaySendThread(Context mContext) {
			super(mContext, "/projectReplySend");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			SubjectReplyProtocol subjectReplyProtocol=new SubjectReplyProtocol(result);
			subjectReplyProtocol.parse();
			MSLog.e(LOGTAG, "用户评论成功："+result);
			if (result != null) {
				if ("ok".equals(subjectReplyProtocol.getStatus())) {
					// On "ok" the response's list replaces subjectReplyList and message 7 shows
					// it; any other status posts message 8.
					total = subjectReplyProtocol.getTotal();
					MSLog.e(LOGTAG, "用户评论成：total = "+total);
					if (subjectReplyList == null) {
						subjectReplyList = new ArrayList<SubjectReply>();
						subjectReplyList.addAll((subjectReplyProtocol.getSubjectReplyList()));
					} else {
						subjectReplyList.clear();
						subjectReplyList.addAll((subjectReplyProtocol.getSubjectReplyList()));
					}
					handler.sendEmptyMessage(7);
				} else {
					handler.sendEmptyMessage(8);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// comment_id is sent only once a page has supplied project_id; project_id1 keeps the
			// last value sent.
			if (project_id != 0) {
				params.add(new BasicNameValuePair("comment_id", String.valueOf(project_id)));
				
				project_id1 = project_id;
			}
			// Empty text or audio URL is left out, so a voice reply, which nulls reply_content
			// before upload, carries only the audio.
			if (!(reply_content == null || reply_content.length() <= 0)) {
				params.add(new BasicNameValuePair("reply_content", reply_content));
			}

			if (!(voiceUrl == null || voiceUrl.length() <= 0)) {
				params.add(new BasicNameValuePair("reply_adi_content", voiceUrl));
			}
		}
	}
	
	
	
	/**
	 * Uploads the recording with its length and, on "ok", stores the returned audio URL and posts
	 * message 9 to send the reply.
	 */
	class UploagVoiceThread extends Thread{
		@Override
		public void run() {
			super.run();
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url()
						+ "/uploadAmr";
				url = MSUriUtil.replaceUri(url, NewSubjectReplyActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver",
						"3.0.0"));
				params.add(new BasicNameValuePair("mcode", 
						MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("amr_duration",
						String.valueOf(time)));
				
				url = MSNormalUtil.getVerifyUrl(url, params,
						"UTF-8");
				MSLog.e("上传语音url", url);
				net = new MSXNet(NewSubjectReplyActivity.this, url);

				// The file is sent as the POST body; its length is only logged, and it is attached
				// even when missing.
				File file = new File(fileName);
				if (file.exists()) {
					MSLog.e("音频长度", file.length()+"");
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
							// A non-"ok" status posts message 10, which shows a toast and cancels
							// the progress dialog.
							if ("ok".equals(protocol.getStatus())) {
								voiceUrl = protocol.getAmr_url();
								handler.sendEmptyMessage(9);
							}else {
								handler.sendEmptyMessage(10);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}else if(responsecode == 302){
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						count = count + 1;
					} else {
						break;
					}
				}
			}
		}
	}		
	
	/**
	 * Lists image rows first and reply rows after them, with two view types. Rows start their own
	 * network threads, which report to mHandler.
	 */
	public class ChatDetailAdapter extends BaseAdapter {
		
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		
		private List<SubjectReply> subjectReplies;
		private Context mContext;
		private CustomPromptDialog customPromptDialog;
		private int delPosition;
		private View mView;

		public ChatDetailAdapter(Context mContext,
				List<SubjectReply> subjectReplies, View view) {
			this.mContext = mContext;
			this.subjectReplies = subjectReplies;
			this.mView = view;
		}

		// Image rows (imgStrs) come first, followed by the reply rows
		@Override
		public int getCount() {
			// Example: 3 image URLs and 10 replies give 13 rows.
			return subjectReplies.size()+(imgStrs!=null&&imgStrs.length>0?imgStrs.length:0);
		}

		@Override
		public Object getItem(int position) {
			// Reply rows are offset by the image count: with 3 images, position 4 returns reply 1.
			return getItemViewType(position) == 1?subjectReplies.get(position-(imgStrs==null?0:imgStrs.length)):imgStrs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Positions below the image count are type 0 (image); all others, and all when imgStrs
			// is null or empty, are type 1 (reply).
			return imgStrs!=null&&imgStrs.length>0&&position<imgStrs.length?0:1;
		}
 
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			if(getCount() <=0)return null;
			if(getItemViewType(pos)==0){
				// Image rows always inflate a fresh view rather than reuse convertView.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_published_grida1, null);
				ImageView iv = (ImageView) convertView.findViewById(R.id.item_grida_image1);
				if(pos>=imgStrs.length)return null;
				String iterm = imgStrs[pos];
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(imgStrs!=null){
							Intent intent = new Intent(mContext,ShowImageActivity.class);
							intent.putExtra("url", imgStrs[pos]);
							mContext.startActivity(intent);
							
						}
					}
				});
				// Sizes and shows the image now if it is cached; otherwise the load runs in the
				// background.
				loadImage(iv,iterm);
				
			}else if(getItemViewType(pos)==1){
				// Converts the list position to an index into subjectReplies by removing the image
				// rows.
				final int position = pos-(imgStrs==null?0:imgStrs.length);
				// A row view is inflated on every call but used only when convertView is null;
				// otherwise the recycled view and its holder are reused.
				View itemView=LayoutInflater.from(mContext).inflate(R.layout.chatdetail_list_item,
						null);
				final ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					LinearLayout coverLayout = (LinearLayout) itemView.findViewById(R.id.chatdetail_item_headLayout);
					viewHolder.iconImg = new ImageView(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int)mContext.getResources().getDimension(R.dimen.chat_head_width),
							(int)mContext.getResources().getDimension(R.dimen.chat_head_height));
					viewHolder.iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
					coverLayout.addView(viewHolder.iconImg, params);
					viewHolder.identityImg = (ImageView) itemView.findViewById(R.id.chatdetail_item_vip);
					viewHolder.nameTxt = (TextView) itemView
							.findViewById(R.id.chatdetail_item_title);
					viewHolder.timeTxt = (TextView) itemView
							.findViewById(R.id.chatdetail_item_time);
					viewHolder.contentTxt = (TextView) itemView
							.findViewById(R.id.chatdetail_item_content);
					viewHolder.voiceItemLayout = (LinearLayout) itemView.findViewById(R.id.chatdetail_item_voice_layout);
					viewHolder.voiceItemLengthLayout = (RelativeLayout) itemView.findViewById(R.id.chatdetail_item_voice_length_layout);
					viewHolder.voiceItemTime = (TextView) itemView.findViewById(R.id.chatdetail_item_voice_time);
					viewHolder.huifuTwoBottomLayout = (LinearLayout) itemView.findViewById(R.id.replay_tow_bottom);
					viewHolder.huifuTwoUserLayout1 = (LinearLayout) itemView.findViewById(R.id.replay_tow_user1);
					viewHolder.huifuTwoUserName1 = (TextView) itemView.findViewById(R.id.replay_tow_user1_name1);
					viewHolder.huifuTwoUserCont1 = (TextView) itemView.findViewById(R.id.replay_tow_user1_cont1);
					viewHolder.huifuTwoUserTime1 = (TextView) itemView.findViewById(R.id.replay_tow_user1_time1);
					viewHolder.huifuTwoUserLayout2 = (LinearLayout) itemView.findViewById(R.id.replay_tow_user2);
					viewHolder.huifuTwoUserName2 = (TextView) itemView.findViewById(R.id.replay_tow_user2_name2);
					viewHolder.huifuTwoUserCont2 = (TextView) itemView.findViewById(R.id.replay_tow_user2_cont2);
					viewHolder.huifuTwoUserTime2 = (TextView) itemView.findViewById(R.id.replay_tow_user2_time2);
					viewHolder.delLayou = (LinearLayout) itemView
							.findViewById(R.id.chatdetail_list_item_dellayout);
					viewHolder.towHuifuLayout = (LinearLayout) itemView
							.findViewById(R.id.chatdetail_list_item_responselayout);
					viewHolder.towHuifuTxt = (TextView) itemView
							.findViewById(R.id.chatdetail_list_item_responsetxt);

					viewHolder.upLayout = (LinearLayout) itemView
							.findViewById(R.id.chatdetail_list_item_zanlayout);

					viewHolder.upTxt = (TextView) itemView
							.findViewById(R.id.chatdetail_list_item_zantxt);
					viewHolder.chatdetail_layout = (LinearLayout) itemView
							.findViewById(R.id.chatdetail_layout);
					viewHolder.line = itemView
							.findViewById(R.id.line);
					
					convertView = itemView;
					convertView.setTag(viewHolder);

				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				if (subjectReplies.get(position).getReply_user() != null) {
					setData(viewHolder, subjectReplies.get(position));
					int identity = subjectReplies.get(position).getReply_user().getUser_type();
					// User type 0 shows a plain themed name, 1 the VIP badge with red, 2 the
					// government badge with blue; other values leave the badge and colour as they
					// were.
					if (identity == 0) {
						viewHolder.identityImg.setVisibility(View.GONE);
						viewHolder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.black));
						MSNormalUtil.themeModel(NewSubjectReplyActivity.this, is_night, viewHolder.nameTxt);
					} else if(identity == 1) {
						viewHolder.identityImg.setVisibility(View.VISIBLE);
						viewHolder.identityImg.setImageResource(R.drawable.vip_icon);
						viewHolder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.red1));
					} else if (identity == 2){
						viewHolder.identityImg.setVisibility(View.VISIBLE);
						viewHolder.identityImg.setImageResource(R.drawable.identity_gov);
						viewHolder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.blue));
					}
					if(is_night){
						viewHolder.line.setBackgroundColor(getResources().getColor(R.color.chat_footer_night));
					} 
					else{
						viewHolder.line.setBackgroundColor(Color.rgb(227, 227, 227));
					}
				}
				// Final copy of the holder, captured by the like listener so the result can update
				// this row's count.
				final ViewHolder holder = viewHolder;
				viewHolder.upLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Passes the row's index so message 88899 can read the reply's
								// count and show it plus one.
								new ReplyUpDownThread(mContext,subjectReplies.get(position).getReply_id(), mHandler, holder,position).start();
							}
						});

				viewHolder.towHuifuLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										ChatReplayDetailActivity.class);
								// The reply detail screen gets project_id as comment_id together
								// with the tapped reply.
								intent.putExtra("comment_id", project_id);
								intent.putExtra("replay_comment", (Serializable)subjectReplies.get(position));
								mContext.startActivity(intent);
							}
						});
				viewHolder.delLayou.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AccountCache.getAccount() != null) {
							View view = LayoutInflater.from(mContext).inflate(R.layout.chat_popup_window, null);
							final PopupWindow pWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							final TextView delTxt = (TextView) view.findViewById(R.id.del_txt);
							final TextView shieldTxt = (TextView) view.findViewById(R.id.shield_txt);
							final TextView reportTxt = (TextView) view.findViewById(R.id.report_txt);
							TextView cancelTxt = (TextView) view.findViewById(R.id.cancel_txt);
							// Own replies can be deleted; others can only be shielded or reported
							if (subjectReplies.get(position).getReply_user().getUser_id() == AccountCache.getAccountInfo().getUser_info().getUser_id()) {
								delTxt.setVisibility(View.VISIBLE);
								shieldTxt.setVisibility(View.GONE);
								reportTxt.setVisibility(View.GONE);
								delTxt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The index is kept in an adapter field because the
										// confirm dialog is created once and its callback reads
										// delPosition when confirmed, not when built.
										delPosition = position;
										if (customPromptDialog == null) {
											customPromptDialog = new CustomPromptDialog(NewSubjectReplyActivity.this,
													new CustomPromptDialog.CallBackDialog() {
												@Override
												public void sendMessage() {
													MSUIUtil.showDialog(mContext, "正在删除...");
													new ReplayDelThread(mContext,subjectReplies.get(delPosition).getReply_id(), mHandler,delPosition).start();
												}
											});
										}
										customPromptDialog.show();
										customPromptDialog.setMsg("您确定要删除吗？");
										pWindow.dismiss();
									}
								});
							} else {
								delTxt.setVisibility(View.GONE);
								shieldTxt.setVisibility(View.VISIBLE);
								reportTxt.setVisibility(View.VISIBLE);
								shieldTxt.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
									}
								});
								reportTxt.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
									}
								});
							}
							
							cancelTxt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pWindow.dismiss();
								}
							});
							pWindow.setFocusable(true);
							pWindow.setTouchable(true);
							pWindow.setOutsideTouchable (true);
							pWindow.setBackgroundDrawable(new ColorDrawable());
							pWindow.setAnimationStyle(R.style.popupwindw_style);
							// The popup is anchored at the bottom of the window through the view
							// passed to the adapter.
							pWindow.showAtLocation(mView,Gravity.BOTTOM, 0, 0);
						} else {
							Intent intent = new Intent(NewSubjectReplyActivity.this, LoginActivity.class);
							NewSubjectReplyActivity.this.startActivity(intent);
						}
					}
				});
				viewHolder.iconImg
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, OtherSpaceActivity.class);
								intent.putExtra("user", subjectReplies.get(position).getReply_user());
								MSLog.d(LOGTAG, "position = " + position);
								startActivity(intent);
							}
						});
				
				viewHolder.voiceItemLengthLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String reply_adi_content = subjectReplies.get(position).getReply_adi_content();
						// Voice content has the form url#seconds; only the URL part is played.
						String[] strs = reply_adi_content.split("#");
						// Playback starts unless this reply's voice is the one playing now, which
						// is stopped instead; the reply's play counter still rises on every tap.
						SubjectReply reply = subjectReplies.get(position);
						if (player == null || !player.isPlaying() || playingReply != reply) {
							Uri uri = Uri.parse(strs[0]);
							startPleay(mContext, uri);
							playingReply = reply;
						} else {
							stopPleay();
						}
						subjectReplies.get(position).setPleayNum(subjectReplies.get(position).getPleayNum()+1);
					}
				});
			}
			return convertView;
		}

			/**
			 * Example: a 1080 px screen with 30 px margins gives width 1020, and an 800 x 600
			 * cached bitmap then gets height 1020*600/800 = 765. On a cache miss the bitmap is
			 * loaded in the background and cached, and notifyDataSetChanged redraws the row, which
			 * then takes the cache path.
			 */
			private void loadImage(final ImageView imageView,final String url) {
				Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
				if(bitmap != null && !bitmap.isRecycled() && imageView != null){
					int wid = bitmap.getWidth();
					int hei = bitmap.getHeight();
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					if(params != null) {
						params.width = (int)(MSNormalUtil.getScreenWidth(mContext)-2f*mContext.getResources().getDimension(R.dimen.horizontal_margin));
						params.height = params.width*hei/wid;
						imageView.setLayoutParams(params);
						imageView.setImageBitmap(bitmap);
					}
				}else{
					AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

						@Override
						protected Bitmap doInBackground(Void... params) {
							Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
							try {
								if (bitmap == null || bitmap.isRecycled()) {
									bitmap = MSNormalUtil.loadImageFromUrl(url);
									if(bitmap != null)
										ImageLoader.getInstance().getMemoryCache().put(url, bitmap);
								}
							} catch (Exception e) {
								bitmap = null;
							}
							return bitmap;
						}

						@Override
						protected void onPostExecute(Bitmap result) {
							if(result != null){
								ChatDetailAdapter.this.notifyDataSetChanged();
							}
						}
					};
					task.execute();
				}
			}
			
		private void setData(ViewHolder holder, SubjectReply subjectReply) {
			String headURL = null;
			if(subjectReply != null){
				UserInfo userInfo = subjectReply.getReply_user();
				headURL = userInfo.getAvatar_url();
				holder.nameTxt.setText(userInfo.getNick_name());
				holder.timeTxt.setText(subjectReply.getReply_time());
				holder.towHuifuTxt.setText(subjectReply.getReply_num() + "");
				holder.upTxt.setText(subjectReply.getUp_num() + "");
				
				if (subjectReply.getReply_content() == null || subjectReply.getReply_content().length()<=0) {
					holder.contentTxt.setVisibility(View.GONE);
				} else {
					holder.contentTxt.setVisibility(View.VISIBLE);
					MSUIUtil.handlerTag(holder.contentTxt, subjectReply.getReply_content(), mContext);
				}
				
				// At most two child replies are shown; with more than two, neither child line is
				// filled.
				if (subjectReply.getReply_children() == null || subjectReply.getReply_children().size()<=0) {
					holder.huifuTwoBottomLayout.setVisibility(View.GONE);
				}else {
					holder.huifuTwoBottomLayout.setVisibility(View.VISIBLE);
					if (subjectReply.getReply_children().size() == 1) {
						holder.huifuTwoUserLayout1.setVisibility(View.VISIBLE);
						holder.huifuTwoUserLayout2.setVisibility(View.GONE);
						
						SubjectReply reply = subjectReply.getReply_children().get(0);
						holder.huifuTwoUserName1.setText(reply.getReply_user().getNick_name()+":");
						MSNormalUtil.themeModel(NewSubjectReplyActivity.this, is_night, holder.huifuTwoUserName1);
						MSUIUtil.handlerTag(holder.huifuTwoUserCont1, reply.getReply_content(), mContext);
						holder.huifuTwoUserTime1.setText(reply.getReply_time());
					}
					if (subjectReply.getReply_children().size() == 2) {
						holder.huifuTwoUserLayout1.setVisibility(View.VISIBLE);
						holder.huifuTwoUserLayout2.setVisibility(View.VISIBLE);
						
						SubjectReply reply1 = subjectReply.getReply_children().get(0);
						holder.huifuTwoUserName1.setText(reply1.getReply_user().getNick_name()+":");
						MSNormalUtil.themeModel(NewSubjectReplyActivity.this, is_night, holder.huifuTwoUserName1);
						MSUIUtil.handlerTag(holder.huifuTwoUserCont1, reply1.getReply_content(), mContext);
						holder.huifuTwoUserTime1.setText(reply1.getReply_time());
						
						SubjectReply reply2 = subjectReply.getReply_children().get(1);
						holder.huifuTwoUserName2.setText(reply2.getReply_user().getNick_name()+":");
						MSNormalUtil.themeModel(NewSubjectReplyActivity.this, is_night, holder.huifuTwoUserName2);
						MSUIUtil.handlerTag(holder.huifuTwoUserCont2, reply2.getReply_content(), mContext);
						holder.huifuTwoUserTime2.setText(reply2.getReply_time());
					}
					// The second time label is themed whenever children exist, even when only one
					// child is shown.
					MSNormalUtil.themeModel(NewSubjectReplyActivity.this, is_night, holder.huifuTwoUserTime2);
				}
				if (subjectReply.getReply_adi_content() == null || subjectReply.getReply_adi_content().length()<=0) {
					holder.voiceItemLayout.setVisibility(View.GONE);
				} else {
					holder.voiceItemLayout.setVisibility(View.VISIBLE);
					
					// Voice content is stored as "url#seconds"
					String reply_adi_content = subjectReply.getReply_adi_content();
					String[] strs = reply_adi_content.split("#");
					// The length label and layout width are set only when both parts exist; for
					// example "...#7" shows 7' and sizes the bar for 7 seconds.
					if (strs.length == 2) {
						holder.voiceItemTime.setText(strs[1]+"'");
						MSNormalUtil.initLayoutParams(mContext, Integer.parseInt(strs[1]), holder.voiceItemLengthLayout);
					}
				}
			}								

			// Without an avatar URL, any pending load for this image view is cancelled so a
			// recycled row shows the placeholder rather than an earlier user's avatar.
			if (headURL != null) {
				imageLoader.displayImage(headURL, holder.iconImg, MyApplication.getOptions());
			} else {
				imageLoader.cancelDisplayTask(holder.iconImg);
				holder.iconImg.setImageDrawable(null);
				holder.iconImg.setBackgroundResource(R.drawable.unfatch);
			}
		}

		/**
		 * Handles results of the row actions: 11223 and 11233 shield failure and success, 88899
		 * and 88900 like success and refusal, 88901 and 88902 delete success and failure.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 11223:
					MSNormalUtil.displayToast(mContext, "屏蔽失败");
					MSUIUtil.cancelDialog();
					break;
				case 11233:
					MSNormalUtil.displayToast(mContext, "屏蔽成功");
					// begin 0 makes message 5 clear the rows before showing the refetched first
					// page.
					begin = 0;
					new GetProjectReplyThread().start();
					MSUIUtil.cancelDialog();
					break;
				case 88899: {
					ViewHolder holder = (ViewHolder) msg.obj;
					int upPos = msg.arg1;
					// The shown count is the model's value plus one; the model's up count itself
					// is not changed.
					holder.upTxt.setText((subjectReplies.get(upPos).getUp_num() + 1) + "");
					break;
				}
				case 88900:
					MSNormalUtil.displayToast(mContext, "您已赞过");
					break;
				case 88901: {
					int postPos = msg.arg1;
					// msg.arg1 is an index into subjectReplies, which is allSubjectReplyList, so
					// the row disappears after the refresh.
					subjectReplies.remove(postPos);
					ChatDetailAdapter.this.notifyDataSetChanged();
					MSUIUtil.cancelDialog();
					break;
				}
				case 88902:
					MSNormalUtil.displayToast(mContext, "删除失败...");
					MSUIUtil.cancelDialog();
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Sends a like (type 1) for one reply and reports to the adapter's handler with the row's
		 * holder and index.
		 */
		class ReplyUpDownThread extends BaseNetworkRequesThread {

			private int reply_id;
			private Handler mHandler;
			private ViewHolder holder;
			private int pos;
			public ReplyUpDownThread(Context mContext, int reply_id,
					Handler mHandler, ViewHolder holder, int pos) {
				super(mContext, "/projectReplyUpDown");
				this.reply_id = reply_id;
				this.mHandler = mHandler;
				this.holder = holder;
				this.pos = pos;
			}

			@Override
			public void handleResult(String result) throws JSONException {
				NormalProtocol protocol = new NormalProtocol(result);
				protocol.parse();
				if ("ok".equals(protocol.getStatus())) {
					// The message is obtained from the screen handler, but sendMessage delivers it
					// to mHandler.
					Message message = handler.obtainMessage();
					message.obj = holder;
					message.what = 88899;
					message.arg1 = pos;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(88900);
				}
			}

			@Override
			public void handleParams(ArrayList<NameValuePair> params) {
				params.add(new BasicNameValuePair("reply_id", String
						.valueOf(reply_id)));
				
				params.add(new BasicNameValuePair("type", "1"));
			}
		}



	}
	
	/**
	 * Deletes a whole comment through /commentDel; success posts 11, which closes the screen, and
	 * failure posts 12.
	 */
	class DelPostThread extends BaseNetworkRequesThread {

		private Comment comment;

		public DelPostThread(Context mContext, Comment comment) {
			super(mContext, "/commentDel");
			this.comment = comment;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			NormalProtocol protocol = new NormalProtocol(result);
			protocol.parse();
			if ("ok".equals(protocol.getStatus())) {
				MSLog.e("删除帖子", "---成功");
				handler.sendEmptyMessage(11);
			} else {
				handler.sendEmptyMessage(12);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("comment_id", String
					.valueOf(comment.getComment_id())));
		}
	}
	
	/**
	 * Views of one reply row, created once per row view and stored as its tag for reuse.
	 */
	private static class ViewHolder {
		
		public ImageView iconImg;
		private ImageView identityImg;
		public TextView nameTxt;
		public TextView timeTxt;
		public LinearLayout voiceItemLayout;
		public RelativeLayout voiceItemLengthLayout;
		public TextView voiceItemTime;
		public LinearLayout huifuTwoBottomLayout;
		public LinearLayout huifuTwoUserLayout1;
		public TextView huifuTwoUserName1;
		public TextView huifuTwoUserCont1;
		public TextView huifuTwoUserTime1;
		public LinearLayout huifuTwoUserLayout2;
		public TextView huifuTwoUserName2;
		public TextView huifuTwoUserCont2;
		public TextView huifuTwoUserTime2;
		public LinearLayout delLayou;
		public TextView contentTxt;
		public LinearLayout towHuifuLayout;
		public TextView towHuifuTxt;
		public LinearLayout upLayout;
		public TextView upTxt;
		private LinearLayout chatdetail_layout;
		private View line;
		
	}
	/**
	 * For the edit text it hides the panel or redirects to login and returns false so the text
	 * field still handles the touch. For the voice button it records while pressed and consumes
	 * the touch.
	 */
	class myOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			if (v == editText) {
				if (AccountCache.getAccount() != null) {
					if (bottomLayout != null && bottomLayout.isShown()) {
						bottomLayout.setVisibility(View.GONE);
					}
					addImg.setBackgroundResource(R.drawable.comment_smile);
				} else {
					// Debounce repeated touches before opening the login screen
					if (System.currentTimeMillis() - cliceTime > 400) {
						cliceTime = System.currentTimeMillis();
						Intent intent = new Intent(NewSubjectReplyActivity.this, LoginActivity.class);
						NewSubjectReplyActivity.this.startActivity(intent);
					}else {
						return flag;
					}
				}
			}
			if (v == sendVoice) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{
					MSLog.e(LOGTAG, "手指按下开始录音");
					timeStart = System.currentTimeMillis();
					startRecord();
					showDialog();
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:{
					// The 200 ms delay lets the end of speech reach the recorder before it stops.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							MSLog.e(LOGTAG, "手指抬起显示录音");
							timeStop = System.currentTimeMillis();
							// This is whole seconds, truncated: 2,900 ms gives 2. Any press up to
							// 1,000 ms is still shown as 1', although time may be 0. It is shown
							// only when a voice time view is set; this screen's layout has none.
							time = (int) (timeStop-timeStart)/1000;
							bottomLayout.setVisibility(View.GONE);
							if (voiceTime != null) {
								if (timeStop-timeStart <=1000) {
									voiceTime.setText("1'");
									
								} else {
									voiceTime.setText(time + "'");
								}
							}
	
							stopRecord();
							dismisDialog();
							MSUIUtil.showDialog(NewSubjectReplyActivity.this, "请稍后...");
							new UploagVoiceThread().start();
							// Clearing the text makes the following send carry only the audio URL.
							reply_content = null;
						}
					}, 200);
					break;
				}
				default:
					break;
				}
				
				flag = true;
			}
			return flag;
		}
		
	}
	
	// Splits the emoji set into pages of totalNum items each
	private void setEmojiViewsData(int[] emojis, String[] simple_codes, int totalNum, boolean isHasDefault) {
		// Rounds the page count up: 50 emojis at 18 per page give 2 full pages plus 1, and the
		// last page holds 14.
		int size = emojis.length/totalNum;
		if (emojis.length % totalNum > 0) {
			size += 1;
		}
		MSLog.e("", "size === " + size);
		for (int i = 0; i < size; i++) {
			// New lists are made for every page, so each page gets its own.
			emojiIdList = new ArrayList<Integer>();
			simple_codeList = new ArrayList<String>();
			for (int j = i*totalNum; j < (i+1)*totalNum&&j<emojis.length; j++) {
				emojiIdList.add(emojis[j]);
				simple_codeList.add(simple_codes[j]);
			}
			emojiFragment = new EmojiFragment(this, emojiIdList, simple_codeList, isHasDefault);
			emojiViews.add(emojiFragment.onCreateView());
		}
	}
	/**
	 * Forwards an emoji chosen on a page to setBiaoqing; the getter below exposes it to other
	 * components.
	 */
	private ISetBQListener setBQListener = new ISetBQListener() {
		
		@Override
		public void setBQ(List<Integer> resIds, List<String> faces, int position) {
			setBiaoqing(resIds, position, faces);
		}
	}; 
	public ISetBQListener getSetBQListener() {
		return setBQListener;
	}
	public void setSetBQListener(ISetBQListener setBQListener) {
		this.setBQListener = setBQListener;
	}
	private IChangePagerListener changePagerListener = new IChangePagerListener() {
		
		@Override
		public void changePager(int hitem) {
			// Tab 0 jumps to page 0; any other tab jumps to page 2, the first page of the second
			// set.
			if (hitem == 0) {
				chatdetail_bqPager.setCurrentItem(0);
			}else {
				chatdetail_bqPager.setCurrentItem(2);
			}
		}
	};
	/**
	 * Id of the commented item, taken from the first reply of a page; it is sent as comment_id and
	 * passed to the reply detail screen, and 0 means not yet known.
	 */
	private int project_id;
	private String reply_content;
	private int project_id1;
	public IChangePagerListener getChangePagerListener() {
		return changePagerListener;
	}
	public void setChangePagerListener(IChangePagerListener changePagerListener) {
		this.changePagerListener = changePagerListener;
	}
	private class getNetStartThread extends Thread {
		private Context context;
		public getNetStartThread(Context context) {
			this.context = context;
		}
		@Override
		public void run() {
			// Without a network connection the thread ends and the reply fetch is never started.
			if (MSNetUtil.CheckNet(NewSubjectReplyActivity.this)) {
				String url = MSConfigInfo.getLoginurl();
				url = MSUriUtil.replaceUri(url, NewSubjectReplyActivity.this);
				
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("prod_id", "1"));
				params.add(new BasicNameValuePair("pid", String.valueOf(MSConfigInfo.getPlatform())));
				params.add(new BasicNameValuePair("softv", MSNormalUtil.getSoftVersion(NewSubjectReplyActivity.this)));
				params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
				params.add(new BasicNameValuePair("recm_uid", ""));
				params.add(new BasicNameValuePair("w",String.valueOf(MSNormalUtil.getScreenWidth(NewSubjectReplyActivity.this))));
				params.add(new BasicNameValuePair("h",String.valueOf(MSNormalUtil.getScreenHeight(NewSubjectReplyActivity.this))));
				params.add(new BasicNameValuePair("hid", String.valueOf(MSNormalUtil.getPhoneInfo(NewSubjectReplyActivity.this, 1))));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				
				MSLog.d(LOGTAG, "客户端联网 ");
				
				// The request is skipped when MSNetCache reports the protocol as already run.
				if(!MSNetCache.isExcuteProtocol())
				{
					url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
					MSLog.d(LOGTAG, "客户端联网 url：" + url);
					MSXNet net = new MSXNet(NewSubjectReplyActivity.this, url);
					net.setHttpMethod("GET");
					int count = 0;
					while (count < 3) {
						net.doConnect();
						int responsecode = net.getResponseCode();
						MSLog.d(LOGTAG, "客户端联网 应答码：" + responsecode);
						if (responsecode == 200) {
							try {
								String result = net.getHttpEntityContent();
								MSLog.d(LOGTAG, "客户端联网 result：" + result);
								JSONObject obj = new JSONObject(result);
								obj = MSJSONUtil.getJSONObject(obj, "results");
								// The base URL is stored before the status check, but message 6 is
								// posted only when the status is "ok".
								MSNetCache.setApi_base_url(MSJSONUtil.getString(
										obj, "api_base_url", null));
								String status = MSJSONUtil.getString(new JSONObject(result),
										"status", "fail");
	
								if ("ok".equals(status)) {
									handler.sendEmptyMessage(6);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
						else if (responsecode == 302)
							net.setUrl(net.getLocationUrl());
						else if (responsecode == -1 || responsecode == -3
								|| responsecode == -4 || responsecode == 999)
							count = count + 1;
						else {
							break;
						}
					}
				}
			}
		}
	}
}

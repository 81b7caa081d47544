/*
 * Runs the screen for writing either a titled post (pub_id 1) or a comment (any other pub_id),
 * with body text, emoji, tags, and either one voice clip or a set of images. postSend picks the
 * kind of post. For text or voice it starts PostService at once. For images it saves the bitmaps
 * on a worker thread, then the handler's case 1 passes itself to ImageBecomeZipUtils, and its case
 * 4 starts PostService. Shared static state in Bimp holds the chosen images and is cleared in
 * onDestroy. Emoji pages come from two code sets laid out by setEmojiViewsData, and their page
 * counts drive the indicator dots.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.View.SendVoiceDialog;
import com.PRIRINO.View.emoji.EmojiFragment;
import com.PRIRINO.View.flowlayout.TagFlowLayout;
import com.PRIRINO.adapter.EmojiHItemAdapter;
import com.PRIRINO.adapter.MarksAdapter;
import com.PRIRINO.adapter.MyBQPagerAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.imagecoder.Bimp;
import com.PRIRINO.listener.IChangePagerListener;
import com.PRIRINO.listener.ISetBQListener;
import com.PRIRINO.service.PostService;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.FileUtils;
import com.PRIRINO.util.ImageBecomeZipUtils;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 创建任务：发布心情、评论
 * 
 */
@SuppressLint("HandlerLeak")
public class PostActivity extends MSBaseActivity {

	/**
	 * Log tag used for recording and playback messages.
	 */
	private static String LOGTAG = "PostActivity";

	private RelativeLayout post_layout;
	private LinearLayout titleLayout, 
							backLayout, addLayout,addBQ;
	
	private TagFlowLayout markFlowLayout;
	private ImageView addMarkImg, imgAndVoiceImg, bqimg, selNativeImg;
	private RelativeLayout voiceLengthLayout, bottomLayout;
	private LinearLayout voiceLayout, imgAndVoiceLayout,pagerLayout;// imgAndVoiceLayout图片和语音的布局
	private MyGridView myGridView;
	private AuthorFristSelectedMoreImage.GridAdapter adapter;
	private Button sendBtn;
	private MSBaseAutoCompleteTextView titleEdit, contEdit,editText;
	private TextView voiceTime, postTitle,title_txt;
	private ImageView sendVoiceImg, voiceDel;
	private ViewPager bqPager;
	private SendVoiceDialog voiceDialog;
	/**
	 * 1 means a titled post; any other value (0 when the extra is absent) means a comment, which
	 * hides the title row.
	 */
	private int pub_id;
	private String fileName;
	private long timeStart, timeStop;
	/**
	 * time is the recorded clip length in whole seconds. tag is the post kind sent to PostService:
	 * 0 text, 1 voice, 2 images.
	 */
	private int time,tag=0;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	boolean isContainPath = false;
	private HorizontalListView emoji_h_listview;
	private List<Integer> imgs;
	private EmojiHItemAdapter emojiHItemAdapter;
	private MyBQPagerAdapter bqPagerAdapter;
	private List<View> emojiViews;
	private RadioGroup emojiGroup;
	private EmojiFragment emojiFragment;
	private List<Integer> emojiIdList;
	private List<String> simple_codeList;

	/**
	 * Runs on the main thread; case 1 fires after every bitmap has been saved, and case 4 sends an
	 * image post with the same extras as the text path, except "time".
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MSLog.e("保存图片", "全部执行完毕");
				ImageBecomeZipUtils.CreateImageZip(mHandler);
				break;
			case 4:
				Intent TimeLineIntent  = new Intent(PostActivity.this, PostService.class);
				TimeLineIntent.putExtra("title", titleCont);
				TimeLineIntent.putExtra("tag", tag);
				TimeLineIntent.putExtra("content", cont);		
				TimeLineIntent.putExtra("pub_id", pub_id);
				MSLog.e("PostActivity", mark_ids);
				TimeLineIntent.putExtra("mark_ids",mark_ids);
				startService(TimeLineIntent);
				MSUIUtil.cancelDialog();
				finish();
				break;
			default:
				break;
			}
		};
	};
	private boolean is_night = false;
	/**
	 * Page count of each emoji set, in the order setEmojiViewsData was called: index 0 is the
	 * first set, index 1 the second.
	 */
	private List<Integer> circleLength = new ArrayList<Integer>();

	/**
	 * initView must run before initDate, because initDate uses the grid, pager and radio group
	 * that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.post_activity);

		// pub_id is read before initView, which uses it to decide whether to hide the title row.
		Intent intent = this.getIntent();
		if (intent.getExtras() != null)
			pub_id = intent.getIntExtra("pub_id", 0);

		// Starts empty so AddMarkActivity can always be handed a list; onActivityResult replaces
		// it.
		marks = new ArrayList<Mark>();
		initView();
		initDate();
		initFile();
		post_layout = (RelativeLayout) findViewById(R.id.post_layout);
		title_txt = (TextView) findViewById(R.id.title_txt);
		
		// Two tab icons for the horizontal list; index 0 matches the first emoji set and index 1
		// the second, as onPageSelected relies on.
		imgs=new ArrayList<Integer>();
		imgs.add(R.drawable.new_emoji);
		imgs.add(R.drawable.emoji_default);
		emojiHItemAdapter=new EmojiHItemAdapter(this, imgs);
		emoji_h_listview.setAdapter(emojiHItemAdapter);
	}

	/**
	 * Re-reads the night setting on every resume so that a theme change made elsewhere shows when
	 * the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this,is_night, post_layout);
		MSNormalUtil.themeModel(this,is_night, title_txt);
		if(is_night){
			titleEdit.setTextColor(Color.WHITE);
			contEdit.setTextColor(Color.WHITE);
		}else{
			titleEdit.setTextColor(Color.BLACK);
			contEdit.setTextColor(Color.BLACK);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MSLog.e("", "PostActivity onPause()");
	}

	
	// 处理待发布的内容--去除<MHMP_IMG>标记
	private List<String> ready2Post() {
		if (contEdit != null) {
			String content = contEdit.getText().toString();
			if(content.trim().length() > 0 ){
			Pattern pattern = Pattern.compile("<MHMP_IMG>");
			Matcher matcher = pattern.matcher(content);
			List<String> arr = new ArrayList<String>();
			String realContent = "";
			String[] newContent = new String[] {};
			while (matcher.find()) {
				arr.add(matcher.group());
				newContent = content.split(Pattern.quote(matcher.group()));
			}
			for (int i = 0; i < newContent.length; i++) {
				realContent += newContent[i];
			}
			MSLog.e("", "realContent == " + realContent);
			if (arr.size() == 0)
				arr = null;
			return arr;
			}else{
				return null;
			}
		}
		return null;
	}

	// 按钮监听
	public void onClick(View v) {
		Intent intent;
		// IDs not listed here fall through and do nothing.
		switch (v.getId()) {
		case R.id.post_back:
			hintInputWindow();
			finish();
			break;
		case R.id.post_voice_length_layout:
			startPlay();
			break;
		case R.id.post_voice_del:
			voiceLayout.setVisibility(View.GONE);
			delNativeVoice();
			break;
		case R.id.post_add_imgorvoice:
			showImgAndVoiceLayout();
			break;
		case R.id.post_add_biaoqing:
			showBQLayout();
			break;
		case R.id.post_send_btn:/* 点击发布 */
			postSend();
			break;
		case R.id.post_selecte_native_img:
			// A visible voice clip blocks image selection, because a post carries either voice or
			// images, never both.
			if (voiceLayout != null && voiceLayout.isShown()) {
				MSNormalUtil.displayToast(this, "语音和图片不可以同时上传");
			} else {
				intent = new Intent(this, PicActivity.class);
				intent.putExtra("chat_tag", 9);
				this.startActivity(intent);
			}
			break;
		case R.id.post_add_mark_img:
			intent = new Intent(this, AddMarkActivity.class);
			// The current tags are sent along so that AddMarkActivity can show them as already
			// chosen.
			intent.putExtra("marks",(Serializable) marks);
			startActivityForResult(intent, ADD_MARK_REQUEST_CODE);
			break;
		}
	}

	/**
	 * Validates input, builds the comma-joined tag IDs, and decides the post kind before sending.
	 */
	private void postSend() {
		titleCont = titleEdit.getText().toString().trim();
		// The title is only required for posts; comments have their title row hidden and skip this
		// check.
		if (pub_id == 1 && (titleCont == null || titleCont.length() <= 0)) {// 发布时的标题验证
			MSNormalUtil.displayToast(PostActivity.this, "请填写标题");
			return;
		}

		cont = contEdit.getText().toString().trim();
		// A visible voice clip is enough to send, even when the text box is empty.
		if ((cont != null && cont.length() > 0)
				|| (voiceLayout != null && voiceLayout.isShown())) {
			// Each ID is followed by a comma, so IDs 5 and 9 give "5,9," and no tags give "".
			mark_ids = "";
			if (marks != null && marks.size() > 0) {
				for (int i = 0; i < marks.size(); i++) {
					MSLog.e("", "标签 ++++++++ =================== "
							+ marks.get(i).getMark_id());
					mark_ids += marks.get(i).getMark_id() + ",";
				}
			}
			// Images win over voice: if both panels were visible, tag ends as 2.
			tag = 0;
			if (voiceLayout != null && voiceLayout.isShown()) {// 如果发送的是语音
				tag = 1;
			}
			// The grid must be shown and hold at least one item before this counts as an image
			// post.
			if (myGridView != null && myGridView.isShown()
					&& adapter.getCount() > 0) {// 如果发送的是图片
				tag = 2;
			}
			MSLog.e("", "tag ==== " + tag);
			// Text and voice need no file preparation, so the service starts straight away and the
			// screen closes.
			if (tag == 0 || tag == 1) {/* 发布时判断要发布的内容 */
				Intent TimeLineIntent = new Intent(PostActivity.this,
						PostService.class);
				TimeLineIntent.putExtra("content", cont);
				TimeLineIntent.putExtra("title", titleCont);
				TimeLineIntent.putExtra("tag", tag);
				TimeLineIntent.putExtra("pub_id", pub_id);
				if (tag == 1) {
					TimeLineIntent.putExtra("time", time);
				}
				MSLog.e("PostActivity", mark_ids);
				TimeLineIntent.putExtra("mark_ids", mark_ids);
				startService(TimeLineIntent);
				finish();
			}
			if (tag == 2) {
				// Only sends once every grid item has a loaded path in Bimp.drr. Otherwise the
				// user is asked to wait; the progress dialog is cancelled later by handler case 4.
				if (Bimp.drr.size() == adapter.getCount()) {
					MSUIUtil.showDialog(this,"处理中请稍后...");
					ChanceLoading();
				} else {
					MSNormalUtil.displayToast(PostActivity.this, "图片全部加载完成后才能上传哦...");
				}
			}
			MSLog.e("", "contEdit文本 : ==  " + contEdit.getText().toString());
			hintInputWindow();
		} else {
			MSNormalUtil.displayToast(PostActivity.this, "您还没有填写内容哦~");
		}
	}

	/**
	 * Every recording uses this one fixed file, so a new clip overwrites the last one, and
	 * delNativeVoice removes it.
	 */
	private void initFile() { 
		fileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		fileName += "/upload_voice.amr";
	}

	private void initDate() {
		// 选图网格和作者上传选图共用同一个适配器（内部类，需要一个外部实例）
		adapter = new AuthorFristSelectedMoreImage().new GridAdapter(this);
		// Fills the grid from the current shared image selection before it is attached.
		adapter.update();
		myGridView.setAdapter(adapter);
		// Tapping a thumbnail opens PhotoActivity on that item, passing its grid position as "ID".
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PostActivity.this,
						PhotoActivity.class);
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		});
		
		emojiViews=new ArrayList<View>();
		// Adds the pages of the first set (10 per page) and then the second set (18 per page), so
		// the pager holds the first set's pages followed by the second's.
		setEmojiViewsData(MSConstant.emojiIds, MSConstant.emoji_simple_codes, 10,false);
		setEmojiViewsData(MSConstant.resids, MSConstant.faces, 3*6,true);
		bqPagerAdapter = new MyBQPagerAdapter(emojiViews);
		bqPager.setAdapter(bqPagerAdapter);
		bqPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions above 2 count as the second set, so the first set is taken to fill
				// pages 0–2. The dot index is the position minus 3.
				if(position>2){
					emojiHItemAdapter.changeSelected(1);
					setRadioGroupValues(emojiGroup, 1);
					((RadioButton) emojiGroup.getChildAt(position-3)).setChecked(true);
				}else{
					emojiHItemAdapter.changeSelected(0);
					setRadioGroupValues(emojiGroup, 0);
					((RadioButton) emojiGroup.getChildAt(position)).setChecked(true);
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
		// Builds the dots for the first set; bqPagerAdapter is already set here, so the null guard
		// in setRadioGroupValues passes.
		setRadioGroupValues(emojiGroup, 0);
	}

	/** 初始化控件，评论时隐藏标题 */
	private void initView() {
		// Looks up views, wires the click, focus and touch listeners, and sizes the bottom panel.
		titleLayout = (LinearLayout) findViewById(R.id.post_title_layout);
		postTitle = (TextView) findViewById(R.id.post_title);

		// Comment mode hides the title row and relabels the header.
		if (pub_id != 1) {// 评论布局
			titleLayout.setVisibility(View.GONE);
			postTitle.setText("评论");
		}
		backLayout = (LinearLayout) findViewById(R.id.post_back);
		backLayout.setOnClickListener(this);

		voiceDel = (ImageView) findViewById(R.id.post_voice_del);
		voiceDel.setOnClickListener(this);

		addLayout = (LinearLayout) findViewById(R.id.post_add_imgorvoice);
		addLayout.setOnClickListener(this);

		sendBtn = (Button) findViewById(R.id.post_send_btn);
		sendBtn.setOnClickListener(this);

		addBQ = (LinearLayout) findViewById(R.id.post_add_biaoqing);
		addBQ.setOnClickListener(this);

		selNativeImg = (ImageView) findViewById(R.id.post_selecte_native_img);
		selNativeImg.setOnClickListener(this);

		markFlowLayout = (TagFlowLayout) F$(R.id.mark_flowlayout);
		addMarkImg = (ImageView) F$(R.id.post_add_mark_img);
		addMarkImg.setOnClickListener(this);

		voiceLengthLayout = (RelativeLayout) findViewById(R.id.post_voice_length_layout);
		voiceLengthLayout.setOnClickListener(this);

		sendVoiceImg = (ImageView) findViewById(R.id.post_send_voice_img);
		myGridView = (MyGridView) findViewById(R.id.post_img_gride);
		voiceLayout = (LinearLayout) findViewById(R.id.post_voice_layout);
		voiceTime = (TextView) findViewById(R.id.post_voice_time);
		titleEdit = (MSBaseAutoCompleteTextView) findViewById(R.id.post_title_edit);
		contEdit = (MSBaseAutoCompleteTextView) findViewById(R.id.post_cont_edit);
		bottomLayout = (RelativeLayout) findViewById(R.id.post_bottom_layout);
		imgAndVoiceLayout = (LinearLayout) findViewById(R.id.post_bottom_imgandvoice_layout);
		imgAndVoiceImg = (ImageView) findViewById(R.id.post_add_imgandvoice);
		bqimg = (ImageView) findViewById(R.id.post_bqimg);
		// The focus listener records which box was focused last in editText, which the emoji and
		// keyboard toggles use.
		titleEdit.setOnFocusChangeListener(new myOnFocusChangeListener());
		contEdit.setOnFocusChangeListener(new myOnFocusChangeListener());
		titleEdit.setOnTouchListener(new myOnTouchListener());
		contEdit.setOnTouchListener(new myOnTouchListener());
		sendVoiceImg.setOnTouchListener(new myOnTouchListener());
		// Turns emoji codes typed or pasted into contEdit into inline images.
		contEdit.addTextChangedListener(new TextWatcher() {
			private String lastString;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String newString = editable.toString();
				MSLog.e("aaaaa", "afterTextChange:d" + editable.toString());
				// setText below fires this callback again with the same text; this equality check
				// ends that second pass, so it cannot loop.
				if (newString.equals(lastString)) {

				} else {
					lastString = newString;
					// 将表情代码替换为表情图片
					String content = contEdit.getEditableText().toString();
					// Matches codes shaped like "<12:3>" or "<:7>".
					Pattern pattern = Pattern
							.compile("<\\d+:\\d+>|<:\\d+>");
					Matcher matcher = pattern.matcher(content);
					SpannableString spannableString = null;
					// The SpannableString is only built when there is at least one match, so plain
					// text is never re-set.
					while (matcher.find()) {
						if (spannableString == null) {
							spannableString = new SpannableString(content);
						}
						int i = 0;
						int start = matcher.start();
						int end = matcher.end();
						String face = matcher.group();
						// Stops on the first match. If none matches, i ends at the last index, so
						// that entry's image is used.
						for (i = 0; i < CommentActivity.faces.length - 1; i++) {
							if (face.equals(CommentActivity.faces[i])) {
								MSLog.d("aaaaa", "face found");
								break;
							}
						}
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), CommentActivity.resids[i]);
						ImageSpan imageSpan = new ImageSpan(PostActivity.this,
								bitmap);
						spannableString.setSpan(imageSpan, start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (spannableString != null) {
						// setText moves the cursor, so the old selection is saved and restored
						// around it.
						int oldStart = contEdit.getSelectionStart();
						int oldEnd = contEdit.getSelectionEnd();
						contEdit.setText(spannableString);
						contEdit.setSelection(oldStart, oldEnd);
					}

				}
			}
		});
		/******************** 表情选项 ****************************/
		bqPager = (ViewPager) findViewById(R.id.bqPager);
		
		pagerLayout = (LinearLayout) findViewById(R.id.post_biaoqing_layout);
		emoji_h_listview=(HorizontalListView) findViewById(R.id.emoji_h_list);
		emojiGroup=(RadioGroup) findViewById(R.id.emoji_radiogroup);
		
		
		// The bottom panel (emoji or image and voice) takes a third of the screen height; for
		// example, 1920 px gives 640 px.
		int height = MSNormalUtil.getScreenHeight(this)/3;
		Point p = MSNormalUtil.getPoint(LayoutParams.FILL_PARENT, height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(p.x,
				p.y);
		bottomLayout.setLayoutParams(params);
	}

	// 删除本地当前录音
	private void delNativeVoice() {
		// Removes the recorded file if it exists, so the next recording starts fresh.
		File file = new File(this.fileName);
		if (file.exists())
			file.delete();
	}

	// 显示添加图片和语音的布局
	private void showImgAndVoiceLayout() {
		// Toggles the image and voice panel. If it is already shown, it closes the whole bottom
		// area and brings the keyboard back; otherwise it hides the keyboard and shows the panel.
		// The emoji pager is always hidden first.
		if (bottomLayout != null) {
			if (bottomLayout.isShown()) {
				if (pagerLayout != null && pagerLayout.isShown()) {
					pagerLayout.setVisibility(View.GONE);
				}
				if (imgAndVoiceLayout != null) {
					if (imgAndVoiceLayout.isShown()) {
						bottomLayout.setVisibility(View.GONE);
						imgAndVoiceImg
								.setBackgroundResource(R.drawable.chat_add_img);
						showInputWindow(editText);
					} else {
						hintInputWindow();
						imgAndVoiceLayout.setVisibility(View.VISIBLE);
						imgAndVoiceImg
								.setBackgroundResource(R.drawable.comment_keyboard);
					}
				}
			} else {
				hintInputWindow();
				bottomLayout.setVisibility(View.VISIBLE);
				imgAndVoiceImg
						.setBackgroundResource(R.drawable.comment_keyboard);
				imgAndVoiceLayout.setVisibility(View.VISIBLE);
			}
			bqimg.setBackgroundResource(R.drawable.comment_smile);
		}
	}

	// 显示表情布局
	private void showBQLayout() {
		// Closes the emoji panel only when it is shown and some text box has had focus. Otherwise
		// it hides the keyboard and opens the panel.
		if (pagerLayout != null && pagerLayout.isShown() && editText != null) {
			pagerLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			showInputWindow(editText);
			bqimg.setBackgroundResource(R.drawable.comment_smile);
		} else {
			hintInputWindow();
			pagerLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			bqimg.setBackgroundResource(R.drawable.comment_keyboard);
		}
		imgAndVoiceLayout.setVisibility(View.GONE);
		imgAndVoiceImg.setBackgroundResource(R.drawable.chat_add_img);
	}

	/**
	 * Inserts one emoji code at the cursor, with an ImageSpan over it, so the text keeps the code
	 * while the box shows the image.
	 */
	private void setBiaoqing(List<Integer> emojiList, int position,List<String> emojiFaces) {
		// position is the index within the tapped page's lists; it is checked against the length
		// of MSConstant.resids.
		if (position >= 0 && position < MSConstant.resids.length) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					emojiList.get(position));
			ImageSpan imageSpan = new ImageSpan(PostActivity.this, bitmap);
			SpannableString spannableString = new SpannableString(
					emojiFaces.get(position));
			spannableString.setSpan(imageSpan, 0, emojiFaces.get(position)
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Emoji go only into the body; when the title box was focused last, nothing is
			// inserted.
			if (contEdit == editText) {
				contEdit.getText().insert(contEdit.getSelectionStart(),
						spannableString);
			}
		}
	}

	// 隐藏软件盘
	private void hintInputWindow() {
		// Needs a focused view to get a window token; with no focus, nothing happens.
		if (PostActivity.this.getCurrentFocus() != null) {
			((InputMethodManager) PostActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(PostActivity.this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 显示软件盘
	private void showInputWindow(EditText ed) {
		// A null argument, such as when no box has been focused yet, is ignored.
		if (ed != null) {
			((InputMethodManager) ed.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).showSoftInput(ed, 0);
		}
	}

	/**
	 * Sets editText to whichever of the two boxes gains focus; losing focus leaves it unchanged.
	 */
	class myOnFocusChangeListener implements OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v == titleEdit) {
					MSLog.e("titleEdit", "获取焦点");
					editText = titleEdit;
				}
				if (v == contEdit) {
					MSLog.e("contEdit", "获取焦点");
					editText = contEdit;
				}
			}
		}
	}

	/**
	 * On the two text boxes it collapses the bottom panel. On the record button it runs
	 * press-to-record.
	 */
	class myOnTouchListener implements OnTouchListener {
		@SuppressLint("NewApi")
		public boolean onTouch(View v, MotionEvent event) {
			// The text boxes fall through to return false, so their normal touch handling (focus,
			// cursor) still runs.
			if (v == titleEdit || v == contEdit) {
				if (bottomLayout != null && bottomLayout.isShown()) {
					bottomLayout.setVisibility(View.GONE);
				}
				imgAndVoiceImg.setBackgroundResource(R.drawable.chat_add_img);
				bqimg.setBackgroundResource(R.drawable.comment_smile);
			}
			// A grid holding images blocks recording, since a post carries only one kind of
			// attachment.
			if (v == sendVoiceImg) {
				if (myGridView != null && myGridView.isShown()
						&& adapter.getCount() > 0) {
					MSNormalUtil.displayToast(PostActivity.this, "语音和图片不可以同时上传");
				} else {
					// Pressing starts the recorder and dialog; releasing or cancelling stops them
					// 200 ms later.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						MSLog.e(LOGTAG, "手指按下开始录音");
						timeStart = System.currentTimeMillis();
						startRecord();
						showDialog();
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// The delay keeps recording 200 ms past release, and that time is counted
						// in the length.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								MSLog.e(LOGTAG, "手指抬起显示录音");
								timeStop = System.currentTimeMillis();
								// Whole seconds, truncated: 3400 ms gives 3.
								time = (int) (timeStop - timeStart) / 1000;

								// 按钮的变化
								bottomLayout.setVisibility(View.GONE);
								voiceLayout.setVisibility(View.VISIBLE);
								voiceLengthLayout.setVisibility(View.VISIBLE);
								voiceLengthLayout.setLayoutParams(MSNormalUtil
										.initLayoutParams(PostActivity.this,
												time, voiceLengthLayout));

								// Anything up to one second shows as "1'". For example, an 800 ms
								// hold plus the 200 ms delay gives 1000 ms, which shows "1'".
								if (timeStop - timeStart <= 1000) {
									voiceTime.setText("1'");
								} else {
									voiceTime.setText(time + "'");
								}
								stopRecord();
								dismisDialog();
							}
						}, 200);
						break;

					}
				}
				// The record button always consumes its touches, so the up event reaches this
				// listener.
				return true;
			}
			// For the text boxes, the event is left to the default handling.
			return false;
		}
	}

	// 上传图片的布局
	@Override
	protected void onRestart() {
		// Runs when returning from image picking or preview. It shows the grid and reloads it from
		// the shared selection.
		bottomLayout.setVisibility(View.GONE);
		imgAndVoiceImg.setBackgroundResource(R.drawable.chat_add_img);
		myGridView.setVisibility(View.VISIBLE);
		adapter.update();
		super.onRestart();
	}

	/**
	 * 开始录音
	 */
	private void startRecord() {
		// Releases any earlier recorder so that only one holds the microphone.
		if (mRecorder != null) {
			mRecorder.release();
		}
		mRecorder = new MediaRecorder();
		// MediaRecorder needs the source set first, then the output format, and both before the
		// encoder and prepare.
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

	private void stopRecord() {
		// stop comes before release; the null check covers a failed prepare or a recording that
		// never started.
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void startPlay() {
		// A replay first releases the previous player, so taps never overlap playback.
		stopPlay(); // 开始播放之前，先停止上次播放
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(fileName);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			MSLog.e(LOGTAG, "播放失败");
		}
	}

	private void stopPlay() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Releases media objects and resets the shared Bimp image state, so the next compose screen
	 * starts with no images selected.
	 */
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
		stopPlay();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
	}

	/**
	 * Saves every selected bitmap on a worker thread, then signals the handler to build the upload
	 * archive.
	 */
	public void ChanceLoading() {
		new Thread(new Runnable() {

			public void run() {

				// Images are written under this folder on external storage, which is created if it
				// does not exist.
				String SDPATH = Environment.getExternalStorageDirectory()
						+ "/MHMPComic/uploadImage2";
				File oldDir = new File(SDPATH);
				oldDir.delete();
				File file = new File(SDPATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Runs one step past the last index. That extra step (i equal to the size) sends
				// message 1 only after all bitmaps are saved.
				for (int i = 0; i <= Bimp.bmp.size(); i++) {

					MSLog.e("frist", i + "");
					if (i < Bimp.bmp.size()) {
						Log.e("AAA", "3333333333333");
						MSLog.e("old--1", i + "");

						// Files are numbered from 1: the bitmap at index 0 is saved as "1", the
						// next as "2".
						FileUtils.saveBitmap(3, Bimp.bmp.get(i), ""
								+ (i + 1));

						MSLog.e("old--2", i + "");

						// Takes the base name from the matching path, so "/x/y/pic.jpg" gives
						// "pic". Bimp.drr must hold at least as many entries as Bimp.bmp.
						String name = Bimp.drr.get(i);
						name = name.substring(name.lastIndexOf("/") + 1,
								name.lastIndexOf("."));
						FileUtils.delFile(name + ".JPEG");
						MSLog.e("Bimp.bmp.size()", Bimp.bmp.size() + "");

					} else {
						// Hands control back to the main thread through the handler, where case 1
						// continues the image post.
						mHandler.sendEmptyMessage(1);
					}
				}
			}

		}).start();
	}
	
	/** 显示录制语音对话框 */
	private void showDialog() {
		// The dialog is created once and reused for later recordings.
		if (voiceDialog == null) {
			voiceDialog = new SendVoiceDialog(this,
					R.style.CustomDialogNotBackground);
		}
		voiceDialog.show();
	}

	/** 隐藏录制语音对话框 */
	private void dismisDialog() {
		if (voiceDialog != null && voiceDialog.isShowing())
			voiceDialog.dismiss();
	}

	/** 设置表情部分内容 */
	private void setEmojiViewsData(int[] resIds,String[] faces,int lineNumber,boolean is_default){
		// Page count is the ceiling of ids divided by items per page: 25 ids at 10 per page give 2
		// with remainder 5, so 3 pages.
		int length = resIds.length/lineNumber;
		if(resIds.length%lineNumber>0)
			length++;
		MSLog.e("", "size === " + length);
		// Records this set's page count for the indicator dots; the order of calls sets the index.
		circleLength.add(length);
		for (int i = 0; i <length; i++) {
			emojiIdList = new ArrayList<Integer>();
			simple_codeList = new ArrayList<String>();
			// The last page may be short; the break stops at the end of the array, so 25 ids leave
			// 5 on page 3.
			for (int j = i * lineNumber; j < (i + 1) * lineNumber; j++) {
				if (j >= resIds.length)
					break;
				emojiIdList.add(resIds[j]);
				simple_codeList.add(faces[j]);
			}
			// Each page gets its own lists, built fresh per page, and adds its view to the shared
			// pager list.
			emojiFragment = new EmojiFragment(this, emojiIdList, simple_codeList, is_default);
			emojiViews.add(emojiFragment.onCreateView());
		}
	}
	
	/**
	 * Rebuilds the indicator dots for one emoji set (0 or 1) and checks the first dot.
	 */
	private void setRadioGroupValues(RadioGroup group,int currentItem){
		group.removeAllViews();
		// Before the pager adapter exists, the group is only cleared.
		if(bqPagerAdapter == null)
			return;
		// currentItem must be a valid index into circleLength; the two calls in initDate make 0
		// and 1 valid.
		int galleryLength = circleLength.get(currentItem);
		for (int i = 0; i < galleryLength; i++) {
			RadioButton mRadioButton = new RadioButton(this,null, R.style.myRadioButton1);
			mRadioButton
					.setBackgroundResource(R.drawable.shop_recommend_ad_selector);
			mRadioButton.setGravity(Gravity.CENTER);
			int radiosize = (int) getResources().getDimension(R.dimen.banner_point_size);
			LayoutParams params = new LayoutParams(radiosize,
					radiosize);
			mRadioButton.setLayoutParams(params);
			params.setMargins((int) getResources().getDimension(R.dimen.banner_point_margin), 0, 0, 0);
			group.addView(mRadioButton,params);
		}
		// A set with no pages leaves the group empty and checks nothing.
		if (galleryLength > 0)
			((RadioButton) group.getChildAt(0)).setChecked(true);
	}
	
	/**
	 * Exposed through its getter; a caller passes the tapped page's ids and codes with the index
	 * inside that page.
	 */
	private ISetBQListener setBQListener=new ISetBQListener() {
		
		@Override
		public void setBQ(List<Integer> emojiIds, List<String> simple_codes,
				final int position) {
			setBiaoqing(emojiIds, position, simple_codes);
		}
	};
	
	public ISetBQListener getSetBQListener() {
		return setBQListener;
	}

	public void setSetBQListener(ISetBQListener setBQListener) {
		this.setBQListener = setBQListener;
	}
	
	/**
	 * Switching tabs jumps to the first page of the chosen set and rebuilds that set's dots.
	 */
	private IChangePagerListener changePagerListener=new IChangePagerListener() {
		
		@Override
		public void changePager(int position) {
					// Index 0 opens page 0. Any other index opens page 3, where the second set
					// begins, matching the split in onPageSelected.
					if(position==0){
						bqPager.setCurrentItem(0);
					}else{
						bqPager.setCurrentItem(3);
					}
					setRadioGroupValues(emojiGroup,position);
		}
	};
	
	public IChangePagerListener getChangePagerListener() {
		return changePagerListener;
	}

	public void setChangePagerListener(IChangePagerListener changePagerListener) {
		this.changePagerListener = changePagerListener;
	}
	
	
	private String stringFilter(String str) {
		String content = "";
		Pattern pattern = Pattern
				.compile("<:\\d+>|<\\d+:\\d+>");
		Matcher matcher = pattern.matcher(str);
		ArrayList<String> arr = new ArrayList<String>();
		while (matcher.find()) {
			arr.add(matcher.group());
		}
		if (arr.size() > 0) {
			String textBefore;
			for (String s : arr) {
				textBefore = str.substring(0, str.indexOf(s));
				content += textBefore;
				str = str.substring(str.indexOf(s) + s.length());
				int i = 0;
				for (i = 0; i < CommentActivity.faces.length - 1; i++) {
					if (s.equals(CommentActivity.faces[i])) {
						break;
					}
				}
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						CommentActivity.resids[i]);
				ImageSpan imageSpan = new ImageSpan(PostActivity.this, bitmap);
				SpannableString spannableString = new SpannableString(
						CommentActivity.faces[i]);
				spannableString.setSpan(imageSpan, 0,
						CommentActivity.faces[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				content += spannableString;
			}
			if(str.length() > 0)
				content += str;
		} else {
			content += str;
		}
		return content;
	}
	
	private List<String> pathList = new ArrayList<String>();
	private List<Bitmap> bmpList = new ArrayList<Bitmap>();
	private String cont;
	private String titleCont;
	private String mark_ids = "";
	
	private List<Mark> marks;
	/**
	 * The tag screen must answer this request with ADD_MARK_RESULT_CODE, or its result is ignored.
	 */
	private final static int ADD_MARK_REQUEST_CODE = 10086;
	private final static int ADD_MARK_RESULT_CODE = 10001;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves the current tags unchanged.
		if(requestCode == ADD_MARK_REQUEST_CODE&&resultCode == ADD_MARK_RESULT_CODE){
			// The returned list replaces the old one, and the flow layout is rebuilt to show it;
			// postSend reads these tags.
			marks = (List<Mark>)data.getSerializableExtra("marks");
			MarksAdapter adapter = new MarksAdapter(marks, this, true);
			markFlowLayout.setAdapter(adapter);
		}
	}
}

package com.solnonia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.net.DataLoader;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.solnonia.baseactivity.MSBaseActivity;
import com.PRIRINO.util.ActivityHelper;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentActivity extends MSBaseActivity{
	
	private TextView titleText;
	ScrollView faceScrollView = null;
	ScrollView faceScrollView2 = null;
	MSBaseAutoCompleteTextView inputEdit = null;
	TextView hintText = null;
	private ImageView smileToggle;
	String TAG = "CommentActivity";
	private int from = 0;
	private String name = null;
	int replyId;
	DataLoader dataLoader;
	int total;
	String result;
	
	private ProgressDialog progressDialog;
	
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.submit_wait));
		progressDialog.show();
	}
	
	final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
	
	InputMethodManager inputMethodManager = null;

	public static String[] smileTags = { "<:1>", "<:2>", "<:3>", "<:4>",
			"<:5>", "<:6>", "<:7>", "<:8>", "<:9>", "<:10>", "<:11>", "<:12>",
			"<:13>", "<:14>", "<:15>", "<:16>", "<:17>", "<:18>", "<:19>",
			"<:20>", "<:21>", "<:22>", "<:23>", "<:24>", "<:25>", "<:26>",
			"<:27>", "<:28>", "<:29>", "<:30>" };

	// 表情对应的drawable ID
	public static int[] smileIds = {};
	// 表情id数组
	private int[] faceCodes = {};
	private int[] colorCodes = {};
	// 对应的颜色
	private int[] colors = {};
	// 清空输入框后设置内容
	private void setContent(String content) {
		this.inputEdit.setText("");
		Pattern p = Pattern.compile("");
		Matcher m = p.matcher(content);
		ArrayList results = new ArrayList();
		while (m.find()) {
			results.add(m.group());
		}

		if (results.size() > 0) {
			for (String key : (ArrayList<String>) results) {
				String part = content.substring(0, content.indexOf(key));
				inputEdit.append(part);
				content = content.substring(content.indexOf(key) + key.length());

				int i = 0;
				for (; i < smileTags.length; i++) {
					if (key.equals(smileTags[i]))
						break;
				}
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						smileIds[i]);

				ImageSpan mSpan = new ImageSpan(this, bitmap);
				SpannableString spanString = new SpannableString(smileTags[i]);
				spanString.setSpan(mSpan, 0, smileTags[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				inputEdit.append(spanString);

			}
			if (content.length() > 0)
				inputEdit.append(content);
		} else {
			inputEdit.append(content);
		}

	}
	List emojiList;
	List emojiIds;
	List emojiResources;
	

	private void initViews() {
		titleText = (TextView)findViewById(R.id.comment_title);
		if(from == 1){
			titleText.setText(""+name);
		}else if(from == 2){
			titleText.setText(name);
		}else if(from == 3){
			titleText.setText(name);
		}
		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		faceScrollView = (ScrollView) this
				.findViewById(R.id.mstucao_saysay_bq_group);
		faceScrollView2 = (ScrollView) this
				.findViewById(R.id.mstucao_saysay_bq_group2);
		inputEdit = (MSBaseAutoCompleteTextView) this
				.findViewById(R.id.mMSBaseExpandEditText);
		hintText = (TextView) this
				.findViewById(R.id.mstucao_saysay_texthint);

		inputEdit.setOnTouchListener(new CommentTouchListener(this));

		smileToggle = (ImageView) findViewById(R.id.mstucao_saysay_img1);
		

		inputEdit.addTextChangedListener(textWatcher);

		String content = getIntent().getStringExtra("content");
		if (content != null) {

			setContent(content);

		}

		
	}
	
	// 根据选中的id插入表情
	private void insertFace(int id) {
		int index = 0;

		for (index = 0; index < faceCodes.length; index++) {
			if (id == faceCodes[index])
				break;
		}
		if (index >= 0 && index < faceCodes.length) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					smileIds[index]);

			ImageSpan mSpan = new ImageSpan(this, bitmap);
			SpannableString spanString = new SpannableString(smileTags[index]);
			spanString.setSpan(mSpan, 0, smileTags[index].length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			inputEdit.getText().insert(inputEdit.getSelectionStart(),
					spanString);
		}
	}

	private void setColorById(int id) {
		int index = 0;

		for (index = 0; index < colorCodes.length; index++) {
			if (id == colorCodes[index])
				break;
		}

		if (index >= 0 && index < colorCodes.length) {
			inputEdit.setTextColor(colors[index]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			finish();
			break;
			
		case R.id.comment_submit:	
			
			String commentContent = inputEdit.getText().toString().trim();
		
            if (commentContent.length() > 0) {
            	showProgress();

            	if (from == 1) {
            		if(commentContent.length()<=500){
            			new CommentSubmitTask(this,commentContent).start();
            		}else{
            			new CommentSubmitTask(this, commentContent.substring(0, 499)).start();
            		}
            		
            		
            	} else if (from == 2) {
                   if(commentContent.length() <= 500){
                	   new CommentReplyTask(this,commentContent).start();
                   }else{
                	   new CommentReplyTask(this,commentContent.substring(0, 499)).start();
                   }
            		
            	} else if(from == 3){
            		if(commentContent.length() <= 500){
            			new CommentAddTask(this,commentContent).start();
            		}else{
            			new CommentAddTask(this,commentContent.substring(0, 499)).start();
            		}
            		
            	}

            } else {
                Toast.makeText(this, "还没有输入内容！", Toast.LENGTH_LONG).show();
            }
			
			break;
		case R.id.mstucao_saysay_button1:

		
            		if (faceScrollView2 != null
    						&& faceScrollView2.isShown()) {
    					faceScrollView2.setVisibility(View.GONE);
    				}

    				if (faceScrollView != null && faceScrollView.isShown()) {
    					faceScrollView.setVisibility(View.GONE);
    					InputMethodManager imm = (InputMethodManager) inputEdit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
    					imm.showSoftInput(inputEdit, 0);
    					smileToggle.setBackgroundResource(R.drawable.comment_smile);
    				} else {
    					InputMethodManager im1 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    					im1.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    					faceScrollView.setVisibility(View.VISIBLE);
    					
    					smileToggle.setBackgroundResource(R.drawable.comment_keyboard);
    				}

			
			break;
		case R.id.mstucao_saysay_button2:

			if (faceScrollView != null && faceScrollView.isShown()) {
				faceScrollView.setVisibility(View.GONE);
			}
			if (faceScrollView2 != null && faceScrollView2.isShown())
				faceScrollView2.setVisibility(View.GONE);
			else {
				InputMethodManager im2 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				im2.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				faceScrollView2.setVisibility(View.VISIBLE);
			}
			break;

		default: {
			insertFace(v.getId());
			setColorById(v.getId());
			break;
		}

		}

		
	}
	
	private TextWatcher textWatcher = new CommentTextWatcher(this);
	

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.comment);
		
		Intent intent = getIntent();
		if (intent.getExtras() != null){
			from = intent.getIntExtra("from", -1);
			name = intent.getStringExtra("name");
			this.replyId = intent.getIntExtra("reply_id", -1);
		}
		
		initViews();
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}
	
	Handler handler = new CommentHandler(this);

}

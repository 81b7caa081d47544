/*
 * Builds a comment from typed text and face spans, then posts it and reads back the first page of
 * comments. On submit, onClick trims the text, cuts it to MAX_LENGTH, shows a progress dialog and
 * starts CommentSendThread. An "ok" status chains into CommentListThread, whose list reaches the
 * handler as message 1 and is returned to the caller. Failures come back as message 2. The worker
 * threads and the handler share from, replyId, result and total. faces, resids and faceCodes are
 * matched by index.
 */
package com.solnonia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameComment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.GameCommentProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.config.MSConstant;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.solnonia.baseactivity.MSBaseActivity;
import com.PRIRINO.util.CloseActivity;
import com.BradaLio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 写评论：from 2 为票券（reply_id 是作品id，发到/commentSend），from 3 为游戏（reply_id 是游戏id，
 * 发到/advertCommentSend）。发表成功后重新读第一页评论，以"comments"返回给调用的界面。
 */
public class CommentActivity extends MSBaseActivity{
	
	private TextView titleText;
	ScrollView faceScrollView = null;
	ScrollView faceScrollView2 = null;
	MSBaseAutoCompleteTextView inputEdit = null;
	TextView hintText = null;
	private ImageView smileToggle;
	/**
	 * Stays 0 with no extras, and becomes -1 if extras lack "from". Only 3 selects the advert
	 * endpoints; every other value uses the comment endpoints.
	 */
	private int from = 0;
	private String name = null;
	/**
	 * Sent as advert_id or pub_id by both worker threads, and -1 when the extra is absent.
	 */
	int replyId;
	/**
	 * Written by CommentListThread from the total the protocol reports.
	 */
	int total;
	/**
	 * Holds the server's message after a rejected post, and handler case 2 shows it in place of
	 * the default text.
	 */
	String result;
	
	private ProgressDialog progressDialog;
	
	/**
	 * A new dialog is created on every submit. dismissProgress cancels it and clears the field.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.submit_wait));
		progressDialog.show();
	}
	
	/**
	 * The null check lets both the handler and onDestroy call this without a dialog being open.
	 */
	final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
	
	InputMethodManager inputMethodManager = null;

	/** 表情代码，与resids一一对应 */
	public static String[] faces = MSConstant.faces;

	// 表情对应的drawable ID
	public static int[] resids = MSConstant.resids;
	// 表情id数组
	private int[] faceCodes = MSConstant.biaoqingkeyids;
	/**
	 * With both arrays empty, setColorById finds no index and leaves the text colour unchanged.
	 */
	private int[] colorCodes = {};
	// 对应的颜色
	private int[] colors = {};
	/** 评论最多字数 */
	private static final int MAX_LENGTH = 500;
	// 清空输入框后设置内容
	private void setContent(String content) {
		this.inputEdit.setText("");
		// Matches codes such as "<:12>". For content "hi<:3>x", "hi" is appended, then the face
		// for "<:3>" if faces holds it, and then the remaining "x".
		Pattern p = Pattern.compile("<:[0-9]+>");
		Matcher m = p.matcher(content);
		ArrayList<String> results = new ArrayList<String>();
		while (m.find()) {
			results.add(m.group());
		}

		if (results.size() > 0) {
			for (String key : results) {
				// Matches are collected left to right and each prefix is cut off as it is used, so
				// indexOf always finds the current match, even when codes repeat.
				String part = content.substring(0, content.indexOf(key));
				inputEdit.append(part);
				content = content.substring(content.indexOf(key) + key.length());

				int i = 0;
				for (; i < faces.length; i++) {
					if (key.equals(faces[i]))
						break;
				}
				if (i == faces.length) {
					// 不认识的代码原样保留
					inputEdit.append(key);
					continue;
				}
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						resids[i]);

				ImageSpan mSpan = new ImageSpan(this, bitmap);
				// The span's text is the code itself, so getText().toString() yields the codes,
				// not images, when the comment is submitted.
				SpannableString spanString = new SpannableString(faces[i]);
				spanString.setSpan(mSpan, 0, faces[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				inputEdit.append(spanString);

			}
			if (content.length() > 0)
				inputEdit.append(content);
		} else {
			inputEdit.append(content);
		}

	}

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

		inputEdit.setOnTouchListener(new CommentTouchListener());

		smileToggle = (ImageView) findViewById(R.id.mstucao_saysay_img1);
		
		// 表情格子（布局里有时）点击插入表情
		for (int id : faceCodes) {
			View face = findViewById(id);
			if (face != null) {
				face.setOnClickListener(this);
			}
		}

		inputEdit.addTextChangedListener(textWatcher);

		// An optional "content" extra pre-fills the box, with its face codes rendered as images.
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
		// The index is never negative; it only falls inside the range if the loop broke on a
		// match. An unknown id leaves it at the array length, so nothing is inserted.
		if (index >= 0 && index < faceCodes.length) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					resids[index]);

			ImageSpan mSpan = new ImageSpan(this, bitmap);
			SpannableString spanString = new SpannableString(faces[index]);
			spanString.setSpan(mSpan, 0, faces[index].length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The face is inserted at the cursor rather than appended, so it lands where the user
			// is typing.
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

	private void hideInput() {
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			hideInput();
			
			finish();
			break;
			
		case R.id.comment_submit:	
			
			String commentContent = inputEdit.getText().toString().trim();
		
            if (commentContent.length() > 0) {
            	showProgress();
            	// The text is trimmed first and then cut to the first 500 characters; for example,
            	// 620 characters are sent as 500. Empty input gets a toast and no request.
            	if (commentContent.length() > MAX_LENGTH) {
            		commentContent = commentContent.substring(0, MAX_LENGTH);
            	}
            	new CommentSendThread(this, commentContent).start();

            } else {
                Toast.makeText(this, "还没有输入内容！", Toast.LENGTH_LONG).show();
            }
			
			break;
		case R.id.mstucao_saysay_button1:

		
            		// Button 1 hides panel 2 first, then toggles panel 1. Hiding panel 1 brings
            		// back the keyboard and the smile icon, and showing it hides the keyboard and
            		// swaps in the keyboard icon.
            		if (faceScrollView2 != null
    						&& faceScrollView2.isShown()) {
    					faceScrollView2.setVisibility(View.GONE);
    				}

    				if (faceScrollView != null && faceScrollView.isShown()) {
    					faceScrollView.setVisibility(View.GONE);
    					inputMethodManager.showSoftInput(inputEdit, 0);
    					smileToggle.setBackgroundResource(R.drawable.comment_smile);
    				} else {
    					hideInput();
    					faceScrollView.setVisibility(View.VISIBLE);
    					
    					smileToggle.setBackgroundResource(R.drawable.comment_keyboard);
    				}

			
			break;
		case R.id.mstucao_saysay_button2:

			// Button 2 closes panel 1 and toggles panel 2, hiding the keyboard when panel 2 opens.
			if (faceScrollView != null && faceScrollView.isShown()) {
				faceScrollView.setVisibility(View.GONE);
			}
			if (faceScrollView2 != null && faceScrollView2.isShown())
				faceScrollView2.setVisibility(View.GONE);
			else {
				hideInput();
				faceScrollView2.setVisibility(View.VISIBLE);
			}
			break;

		default: {
			// Any other id is tried first as a face cell and then as a colour cell.
			insertFace(v.getId());
			setColorById(v.getId());
			break;
		}

		}

		
	}
	
	private TextWatcher textWatcher = new CommentTextWatcher();
	

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		CloseActivity.add(this);
		setContentView(R.layout.comment);
		
		Intent intent = getIntent();
		if (intent.getExtras() != null){
			// The reply id is read with -1 as the fallback.
			from = intent.getIntExtra("from", -1);
			name = intent.getStringExtra("name");
			this.replyId = intent.getIntExtra("reply_id", -1);
		}
		
		initViews();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		CloseActivity.remove(this);
		super.onDestroy();
	}
	
	/** 1 发表成功并读到评论，2 失败，3 发表成功但没读到评论 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, so both success and failure end the
			// spinner.
			dismissProgress();
			switch (msg.what) {
			case 1:
				Toast.makeText(CommentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				// The list built by CommentListThread is passed back under "comments" with
				// RESULT_OK.
				data.putExtra("comments", (Serializable) msg.obj);
				setResult(RESULT_OK, data);
				hideInput();
				finish();
				break;
			case 2:
				Toast.makeText(CommentActivity.this, result != null ? result : "评论失败！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// No setResult is made here, so the caller receives the default RESULT_CANCELED
				// and no data, even though the post succeeded.
				Toast.makeText(CommentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
				hideInput();
				finish();
				break;
			default:
				break;
			}
		}
	};

	/** 点输入框时收起表情，换回表情按钮 */
	private class CommentTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On touch-down, both face panels close and the smile icon is restored. Returning
			// false lets the edit box still handle the touch for focus and the cursor.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (faceScrollView != null) {
					faceScrollView.setVisibility(View.GONE);
				}
				if (faceScrollView2 != null) {
					faceScrollView2.setVisibility(View.GONE);
				}
				smileToggle.setBackgroundResource(R.drawable.comment_smile);
			}
			return false;
		}
	}

	/** 提示还可以输入的字数 */
	private class CommentTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the characters left, never below 0: 480 typed gives 20, and 520 gives 0. Each
			// face counts as the full length of its code.
			hintText.setText("还可以输入" + Math.max(0, MAX_LENGTH - s.length()) + "字");
		}
	}

	/**
	 * 发表评论；成功后接着读第一页评论。
	 */
	private class CommentSendThread extends BaseNetworkRequesThread {
		private String content;

		public CommentSendThread(Context context, String content) {
			// The endpoint is fixed when the thread is built, from the value of "from" at that
			// moment.
			super(context, from == 3 ? "/advertCommentSend" : "/commentSend");
			this.content = content;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			if (from == 3) {
				params.add(new BasicNameValuePair("advert_id", String.valueOf(replyId)));
			} else {
				params.add(new BasicNameValuePair("pub_id", String.valueOf(replyId)));
			}
			params.add(new BasicNameValuePair("comment_content", content));
		}

		@Override
		public void handleNoAnswer() {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void handleResult(String json) throws JSONException {
			NormalProtocol protocol = new NormalProtocol(json);
			protocol.parse();
			// Only an "ok" status starts the list fetch, so the comment is already stored before
			// the list is read.
			if ("ok".equals(protocol.getStatus())) {
				new CommentListThread(CommentActivity.this).start();
			} else {
				result = protocol.getMsg();
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 读第一页评论。
	 */
	private class CommentListThread extends BaseNetworkRequesThread {
		public CommentListThread(Context context) {
			super(context, from == 3 ? "/advertCommentList" : "/getComment");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			if (from == 3) {
				params.add(new BasicNameValuePair("advert_id", String.valueOf(replyId)));
			} else {
				params.add(new BasicNameValuePair("pub_id", String.valueOf(replyId)));
			}
			// "begin" 0 asks for the first page, which is all that is returned to the caller.
			params.add(new BasicNameValuePair("begin", "0"));
		}

		@Override
		public void handleNoAnswer() {
			// 已发表，只是没读到新列表
			handler.sendEmptyMessage(3);
		}

		@Override
		public void handleResult(String json) throws JSONException {
			// The list is typed as Object so game comments and ordinary comments both fit the same
			// result list.
			ArrayList<Object> comments = new ArrayList<Object>();
			if (from == 3) {
				GameCommentProtocol protocol = new GameCommentProtocol(json);
				protocol.parse();
				List<GameComment> list = protocol.getComments();
				if (list != null) {
					comments.addAll(list);
				}
				total = protocol.getTotal();
			} else {
				CommentProtocol protocol = new CommentProtocol(json);
				protocol.parse();
				List<Comment> list = protocol.getComments();
				if (list != null) {
					comments.addAll(list);
				}
				total = protocol.getTotal();
			}
			// The list travels as the message's obj, and handler case 1 reads it from there.
			handler.sendMessage(handler.obtainMessage(1, comments));
		}
	}

}

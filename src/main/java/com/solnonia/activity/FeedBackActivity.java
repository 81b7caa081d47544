/*
 * Collects a feedback message plus a QQ number and/or phone number, checks them on the device,
 * then sends them on a background request thread and reports the result through a main-thread
 * Handler. onCreate builds the views, and onResume reapplies the day or night theme to four of
 * them. On submit, onClick validates the input, shows a waiting dialog and starts FeedbackThread.
 * The thread sends the field values, parses the reply and posts message 1 (thanks, then close) or
 * 2 (show the server's status text, held in requestStatus).
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MSPlayerSubmitErrorProtocol;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 反馈页面信息
 */
public class FeedBackActivity extends MSBaseActivity {
	/** 反馈(返回、提交)按钮 **/
	private LinearLayout mBackLayout, mCommitBtn;
	private LinearLayout mFeedbackHisLayout;
	/** 反馈信息 **/
	private EditText feedback, qq, phone;
	/** 反馈标记 **/
	private String tag = "FeedBackActivity", LOGTAG = "FeedBackActivity";
	/**
	 * Written by the request thread just before it sends message 2, and read by the handler when
	 * that message arrives; it stays null until a request fails.
	 */
	private String requestStatus = null;

	private LinearLayout mFeedbackLayout;
	private RelativeLayout mTitleLayout;
	private TextView mFeedbackTxt1, mFeedbackTxt2;
	private boolean is_night = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the CloseActivity list holds this screen
		// only while it exists.
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "意见反馈");
		setContentView(R.layout.feedback);
		initview();
	}

	@Override
	protected void onResume() {
		// Read again on every resume, so a theme change made on another screen is applied when the
		// user returns here.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(FeedBackActivity.this, is_night, mFeedbackLayout);
		MSNormalUtil.themeModel(FeedBackActivity.this, is_night, mTitleLayout);
		MSNormalUtil.themeModel(FeedBackActivity.this, is_night, mFeedbackTxt1);
		MSNormalUtil.themeModel(FeedBackActivity.this, is_night, mFeedbackTxt2);
		super.onResume();
	}

	/**
	 * 初始化
	 */
	private void initview() {
		mBackLayout = (LinearLayout) findViewById(R.id.feedback_back);
		mCommitBtn = (LinearLayout) findViewById(R.id.feedback_commit);
		feedback = (EditText) findViewById(R.id.feedback_et_content);

		qq = (EditText) findViewById(R.id.feedback_et_qq);
		phone = (EditText) findViewById(R.id.feedback_et_phone);

		mBackLayout.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mFeedbackHisLayout = (LinearLayout) findViewById(R.id.feedbackhistory);
		mFeedbackHisLayout.setOnClickListener(this);

		/* 夜间模式 */
		mFeedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.hotcategory_toplayout);
		mFeedbackTxt1 = (TextView) findViewById(R.id.feedback_txt1);
		mFeedbackTxt2 = (TextView) findViewById(R.id.feedback_txt2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			FeedBackActivity.this.finish();
			break;
		case R.id.feedbackhistory:
			startActivity(new Intent(FeedBackActivity.this, FeedbackHistoryActivity.class));
			break;
		case R.id.feedback_commit:
			// 电话号码验证
			// 没有问题, 网络请求, 返回成功消息
			String content = feedback.getText().toString().trim();
			String qqString = qq.getText().toString().trim();
			String phoneString = phone.getText().toString().trim();
			// Checks run in this order: empty content first, then at least one contact field, then
			// the format of each contact field that is filled in.
			if ("".equals(content)) {
				MSNormalUtil.displayToast(FeedBackActivity.this, "反馈内容不能为空");
			} else if ("".equals(qqString) && "".equals(phoneString)) {
				MSNormalUtil.displayToast(FeedBackActivity.this, "QQ账号和电话号码至少填写一项");
			} else {
				if (!"".equals(phoneString)) {
					// matches() needs the whole string to fit: "13812345678" passes (1, then 3,
					// then nine digits, 11 in all); a number starting "12" or one with only ten
					// digits fails.
					Pattern p = Pattern.compile("1[35-9]\\d{9}");
					Matcher m = p.matcher(phoneString);
					MSLog.i(tag, "fff=" + m.matches());
					if (!m.matches()) {
						MSNormalUtil.displayToast(FeedBackActivity.this, "电话号码填写不正确!");
						// This break leaves the whole switch, so neither the dialog nor the
						// request starts.
						break;
					}
				}
				if (!"".equals(qqString)) {
					// Only the length is checked, 5 to 12 characters, so non-digit text of that
					// length is accepted.
					if (qqString.length() < 5 || qqString.length() > 12) {
						MSNormalUtil.displayToast(FeedBackActivity.this, "qq号填写不正确!");
						break;
					}
				}
				// The dialog opens before the thread starts, and the handler closes it on either
				// outcome.
				MSUIUtil.showDialog(FeedBackActivity.this,
						getString(R.string.submit_wait));
				new FeedbackThread(FeedBackActivity.this).start();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * 回调handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what values 1 and 2 are handled; any other value is ignored and leaves the
			// dialog open.
			switch (msg.what) {
			case 1:
				MSUIUtil.cancelDialog();
				MSUIUtil.displayToast(FeedBackActivity.this, "感谢您的反馈！");
				FeedBackActivity.this.finish();
				break;
			case 2:
				MSUIUtil.cancelDialog();
				MSUIUtil.displayToast(FeedBackActivity.this, requestStatus);
				break;
			}
		}
	};

	/**
	 * 网络请求
	 */
	private class FeedbackThread extends BaseNetworkRequesThread {

		public FeedbackThread(Context mContext) {
			// The base thread is given this request path; handleParams supplies the form fields
			// for it.
			super(mContext, "/contErrCommit");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSPlayerSubmitErrorProtocol msPlayerSubmitErrorProtocol = new MSPlayerSubmitErrorProtocol(
					result);
			msPlayerSubmitErrorProtocol.parse();
			// Any status other than "ok", including null, takes the failure branch and is shown to
			// the user as the toast text.
			if ("ok".equals(msPlayerSubmitErrorProtocol.getStatus())) {
				handler.sendEmptyMessage(1);
			} else {
				requestStatus = msPlayerSubmitErrorProtocol.getStatus();
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The fields are read again here, when the request is built, rather than taken from
			// the values checked in onClick; feed_type is always sent as "2".
			params.add(new BasicNameValuePair("feed_type", String
					.valueOf(2)));
			params.add(new BasicNameValuePair("feed_qq", qq.getText()
					.toString().trim()));
			params.add(new BasicNameValuePair("feed_mobile", phone.getText()
					.toString().trim()));
			params.add(new BasicNameValuePair("error_info", feedback.getText()
					.toString().trim()));
		}
	}
}

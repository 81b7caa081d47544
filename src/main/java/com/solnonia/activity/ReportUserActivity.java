/*
 * Shows a form for reporting a comment or reply, checks the contact fields, and sends the report
 * on a background ReportUserThread. onCreate builds the views through init, then reads the
 * comment, commentReply, position and report_type extras from the launching Intent. When commit is
 * tapped, those values, the chosen feed_type and the typed text are all handed to the thread. The
 * thread answers through handler, whose two message codes each show a toast, close the activity
 * and dismiss the progress dialog opened on submit.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.View.MyRadioGroup;
import com.PRIRINO.thread.ReportUserThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportUserActivity extends Activity implements View.OnClickListener {

	private LinearLayout report_user_layout;
	private LinearLayout report_user_back;
	private EditText reportuser_et_content;
	private EditText report_user_et_qq;
	private EditText report_user_et_phone;
	private TextView commit;
	private TextView report_guide_txt;

	private MyRadioGroup report_content_group;
	private RadioButton radio_btn1;
	private RadioButton radio_btn2;
	private RadioButton radio_btn3;
	private RadioButton radio_btn4;
	private RadioButton radio_btn5;
	private RadioButton radio_btn6;

	/**
	 * Category sent with the report, 1 to 6, matching radio_btn1 to radio_btn6. It starts at 1
	 * because init checks radio_btn1 before the change listener is attached, so the listener never
	 * fires for that first selection.
	 */
	private int feed_type = 1;
	private Intent intent;

	private Comment comment;
	private int pos;

	private CommentReply commentReply;
	private int report_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_user);
		init();
		intent = getIntent();
		// When extras are missing, position falls back to 0 and report_type to -1, and comment and
		// commentReply are null. All four go to ReportUserThread unchanged.
		comment = (Comment) (intent.getSerializableExtra("comment"));
		commentReply = (CommentReply) intent.getSerializableExtra("commentReply");
		pos = intent.getIntExtra("position", 0);
		report_type = intent.getIntExtra("report_type", -1);
	}

	private void init() {
		report_user_layout = (LinearLayout) findViewById(R.id.report_user_layout);
		report_user_back = (LinearLayout) findViewById(R.id.report_user_back);
		reportuser_et_content = (EditText) findViewById(R.id.reportuser_et_content);
		report_user_et_qq = (EditText) findViewById(R.id.report_user_et_qq);
		report_user_et_phone = (EditText) findViewById(R.id.report_user_et_phone);
		commit = (TextView) findViewById(R.id.commit);
		report_guide_txt = (TextView) findViewById(R.id.report_guide_txt);

		report_content_group = (MyRadioGroup) findViewById(R.id.report_content_group);
		radio_btn1 = (RadioButton) findViewById(R.id.radio_btn1);
		radio_btn2 = (RadioButton) findViewById(R.id.radio_btn2);
		radio_btn3 = (RadioButton) findViewById(R.id.radio_btn3);
		radio_btn4 = (RadioButton) findViewById(R.id.radio_btn4);
		radio_btn5 = (RadioButton) findViewById(R.id.radio_btn5);
		radio_btn6 = (RadioButton) findViewById(R.id.radio_btn6);

		report_user_back.setOnClickListener(this);
		commit.setOnClickListener(this);
		report_guide_txt.setOnClickListener(this);

		report_content_group.check(radio_btn1.getId());
		report_content_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_btn1:
					group.check(radio_btn1.getId());
					feed_type = 1;
					break;
				case R.id.radio_btn2:
					group.check(radio_btn2.getId());
					feed_type = 2;
					break;
				case R.id.radio_btn3:
					group.check(radio_btn3.getId());
					feed_type = 3;
					break;
				case R.id.radio_btn4:
					group.check(radio_btn4.getId());
					feed_type = 4;
					break;
				case R.id.radio_btn5:
					group.check(radio_btn5.getId());
					feed_type = 5;
					break;
				case R.id.radio_btn6:
					group.check(radio_btn6.getId());
					feed_type = 6;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == report_user_back) {
			finish();

		} else if (v == commit) {
			String qq = report_user_et_qq.getText().toString();
			String phone = report_user_et_phone.getText().toString();
			// At least one contact is required. Each filled field is then checked on its own, and
			// the first failure shows a toast and returns before the dialog opens or the thread
			// starts.
			if ("".equals(phone) && "".equals(qq)) {
				MSNormalUtil.displayToast(this, "QQ账号和电话号码至少填写一项");
				return;
			} else {
				if (!"".equals(phone)) {
					// Eleven digits: a 1, then 3 or 5 to 9, then nine more. For example
					// 13812345678 passes, while 12812345678 or a 10-digit number fails, because
					// matches() needs the whole string to fit.
					Pattern p = Pattern.compile("1[35-9]\\d{9}"); // 验证电话号码的正则表达式
					Matcher m = p.matcher(phone);

					if (!m.matches()) {
						MSNormalUtil.displayToast(this, "电话号码填写不正确!");
						return;
					}
				}
				// An empty QQ field is allowed here only because the phone was filled. A filled
				// one must be 5 to 12 characters long, and its characters are not checked, so
				// "abcde" passes.
				if (!"".equals(qq) && (qq.length() < 5 || qq.length() > 12)) {
					MSNormalUtil.displayToast(this, "qq号填写不正确!");
					return;
				}
			}
			// The dialog stays up until handler receives one of its two result codes. handler is
			// created on the UI thread, so those messages are handled there.
			MSUIUtil.showDialog(this, "正在向魔可告状...");
			String feed_desc = reportuser_et_content.getText().toString();
			ReportUserThread reportThread = new ReportUserThread(this, handler, pos, comment, feed_type, feed_desc,
					commentReply, qq, phone, report_type);
			reportThread.start();
		} else if (v == report_guide_txt) {
			String url = "http://www.reportguide.example/complaint.html";
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("loadUrl", url);
			this.startActivity(intent);
		}
	}

	/**
	 * Any other msg.what is ignored, which leaves the dialog open and the activity showing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11244:
				MSNormalUtil.displayToast(ReportUserActivity.this, "举报成功");
				ReportUserActivity.this.finish();
				MSUIUtil.cancelDialog();
				break;
			case 11234:
				MSNormalUtil.displayToast(ReportUserActivity.this, "举报失败");
				ReportUserActivity.this.finish();
				MSUIUtil.cancelDialog();
				break;
			}
		}
	};

}

/*
 * Resets an account password using a code sent to an email address. The get-code button checks the
 * email format, then starts GetEmailCodeThread and GetCodeTimerThread. The timer thread is handed
 * mHandler, which shows countdown messages (what 88890) on the button. The ifClick flag blocks a
 * second request until the countdown reaches 0. The confirm button checks the email, both
 * passwords and the code, stores them in fields, and starts ForgetPassThread. That thread reads
 * the fields to build the /findPassWordByMail request and reports back through mHandler with what
 * 1 (success, closes the screen) or 2 (server message).
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.adapter.AutoHintAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.GetCodeTimerThread;
import com.PRIRINO.thread.GetEmailCodeThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class ForgetPassWordActivity extends MSBaseActivity {
	private static String LOGTAG = ForgetPassWordActivity.class.getSimpleName();

	private LinearLayout backLayout;// 返回上个界面按钮
	private Button codeBtn;// 获取验证码按钮
	private LinearLayout comit;// 登录按钮

	private MSBaseAutoCompleteTextView mEmailEdit;
	private EditText mPassWordEdit1;// 新密码input
	private EditText mPassWordEdit2;// 确认密码
	private EditText codeEdit;

	private String email;
	/**
	 * Email shape check used on blur, on code request and on submit.
	 */
	private String accountreg = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	/**
	 * Accepts 6 to 20 ASCII letters or digits and nothing else.
	 */
	private String passwordreg = "^[a-zA-Z0-9]{6,20}$";
	private String pass1;
	private String pass2;
	private String code;
	private AutoHintAdapter autoHintAdapter;

	/**
	 * True while a code may be requested; cleared when a request starts and set again when the
	 * countdown message reports 0 seconds.
	 */
	private boolean ifClick = true;
	private boolean is_night = false;
	private LinearLayout forgot_pwd_layout;
	private TextView youxiang_txt, yanzhengma_txt, newpwd_txt, mksure_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers with CloseActivity; onDestroy removes it again.
		CloseActivity.add(this);
		setContentView(R.layout.forget_password_activity);
		initView();
		forgot_pwd_layout = (LinearLayout) findViewById(R.id.forgot_pwd_layout);
		youxiang_txt = (TextView) findViewById(R.id.youxiang_txt);
		yanzhengma_txt = (TextView) findViewById(R.id.yanzhengma_txt);
		newpwd_txt = (TextView) findViewById(R.id.newpwd_txt);
		mksure_txt = (TextView) findViewById(R.id.mksure_txt);

	}

	@Override
	protected void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, forgot_pwd_layout);
		MSNormalUtil.themeModel(this, is_night, youxiang_txt);
		MSNormalUtil.themeModel(this, is_night, yanzhengma_txt);
		MSNormalUtil.themeModel(this, is_night, newpwd_txt);
		MSNormalUtil.themeModel(this, is_night, mksure_txt);
		super.onResume();
	}

	// 初始化ui界面
	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.forget_password_back);
		backLayout.setOnClickListener(this);
		codeBtn = (Button) findViewById(R.id.forget_pass_getcode);
		codeBtn.setOnClickListener(this);
		comit = (LinearLayout) findViewById(R.id.confirm_loginlayout);
		comit.setOnClickListener(this);

		mEmailEdit = (MSBaseAutoCompleteTextView) findViewById(R.id.forget_pass_email);
		mPassWordEdit1 = (EditText) findViewById(R.id.forget_pass_new_pass1);
		mPassWordEdit2 = (EditText) findViewById(R.id.forget_pass_new_pass2);
		codeEdit = (EditText) findViewById(R.id.forget_pass_code);
		// The blur checks only show a toast; they do not block anything, and onClick repeats the
		// same checks before sending.
		mPassWordEdit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					boolean matches = mPassWordEdit1.getText().toString().matches(passwordreg);
					if (!matches) {
						MSUIUtil.displayToast(ForgetPassWordActivity.this, R.string.self_T_err_password);
					}
				}
			}
		});
		mPassWordEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					boolean matches = mPassWordEdit2.getText().toString().matches(passwordreg);
					if (!matches) {
						MSUIUtil.displayToast(ForgetPassWordActivity.this, R.string.self_T_err_password);
					}
				}
			}
		});
		mEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					boolean matches = ((AutoCompleteTextView) v).getText().toString().matches(accountreg);
					if (!matches) {
						MSUIUtil.displayToast(ForgetPassWordActivity.this, R.string.self_T_err_email);
					}
				}

			}
		});

		// Domain suffixes used to build email suggestions.
		final String[] emailArray = getResources().getStringArray(R.array.shop_search_hintarray);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While the text has no "@", the adapter is rebuilt on every change. Typing "tom"
				// gives one suggestion per array entry, "tom" followed by that entry. Once "@" is
				// typed, the last adapter built stays in place.
				if (!s.toString().contains("@")) {
					autoHintAdapter = new AutoHintAdapter(ForgetPassWordActivity.this, -1);
					for (String suffix : emailArray) {
						autoHintAdapter.add(mEmailEdit.getText().toString() + suffix);
					}
					mEmailEdit.setAdapter(autoHintAdapter);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		mEmailEdit.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password_back:
			finish();
			break;
		case R.id.forget_pass_getcode:
			// Kept in a field because GetEmailCodeThread is given it here, and ForgetPassThread
			// later reads the field.
			email = mEmailEdit.getText().toString().trim();
			if (!email.matches(accountreg)) {
				MSNormalUtil.displayToast(this, "请输入正确的邮箱");
			} else {
				// A tap during the countdown passes validation but starts nothing, because ifClick
				// is still false.
				if (ifClick) {
					new GetEmailCodeThread(email, this).start();
					new GetCodeTimerThread(mHandler).start();
					ifClick = false;
				}

			}
			break;
		case R.id.confirm_loginlayout:
			email = mEmailEdit.getText().toString().trim();
			// Checks run in a fixed order: email, new password, confirmation, equality, code. The
			// first failure shows its own toast and leaves the switch.
			if (!email.matches(accountreg)) {
				MSNormalUtil.displayToast(this, "邮箱不正确...");
				break;
			}
			pass1 = mPassWordEdit1.getText().toString().trim();
			if (!pass1.matches(passwordreg)) {
				MSNormalUtil.displayToast(this, "新密码不正确...");
				break;
			}
			pass2 = mPassWordEdit2.getText().toString().trim();
			if (!pass2.matches(passwordreg)) {
				MSNormalUtil.displayToast(this, "确认密码不正确...");
				break;
			}
			if (!pass1.equals(pass2)) {
				MSNormalUtil.displayToast(this, "两次输入密码不相同...");
				break;
			}
			code = codeEdit.getText().toString().trim();
			// After trimming, the code must have at least 6 characters.
			if (code == null || code.length() < 6) {
				MSNormalUtil.displayToast(this, "请输入符合要求验证码...");
				break;
			}
			// email, pass1, pass2 and code are all assigned above before the thread starts;
			// handleParams reads those fields, so this order matters.
			new ForgetPassThread(this).start();
			break;
		}

	}

	/**
	 * 找回密码线程
	 * 
	 */
	class ForgetPassThread extends BaseNetworkRequesThread {

		public ForgetPassThread(Context mContext) {
			// The base class is given the context and the request path.
			super(mContext, "/findPassWordByMail");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			// A status of "ok" sends what 1; any other status sends what 2 with the protocol's
			// message as obj.
			NormalProtocol protocol = new NormalProtocol(result);
			protocol.parse();
			MSLog.e(LOGTAG, "找回密码返回结果：" + result);
			if (result != null) {
				if ("ok".equals(protocol.getStatus())) {
					// Results go through mHandler so the toast and finish run in handleMessage
					// instead of on this thread.
					mHandler.sendEmptyMessage(1);
				} else {
					Message message = mHandler.obtainMessage();
					message.what = 2;
					message.obj = protocol.getMsg();
					mHandler.sendMessage(message);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The parameters come from the activity fields set in onClick; method is always "1".
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", pass1));
			params.add(new BasicNameValuePair("confirmPassword", pass2));
			params.add(new BasicNameValuePair("ver_code", code));
			params.add(new BasicNameValuePair("method", "1"));
		}
	}

	/**
	 * Created with the activity, so it is bound to the looper of the thread that built the
	 * activity, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String message = (String) msg.obj;
				MSNormalUtil.displayToast(ForgetPassWordActivity.this, message);
				break;
			case 1:
				MSNormalUtil.displayToast(ForgetPassWordActivity.this, "密码修改成功...");
				finish();
				break;
			case 88890:
				// 倒计时剩余秒数
				int secondsLeft = msg.arg1;
				// At 0 the button text is restored and ifClick reopens requests; any other value
				// shows the remaining seconds.
				if (msg.arg1 == 0) {
					codeBtn.setText("重新获取");
					ifClick = true;
				} else {
					codeBtn.setText(secondsLeft + "秒");
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with CloseActivity.add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}
}

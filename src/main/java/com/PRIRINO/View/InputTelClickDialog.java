/*
 * Shows a centered dialog that takes a phone number and a six-character code and passes them to a
 * SendClickTel callback. The get-code button checks the number with MSNormalUtil.isTel, asks the
 * callback to send a code, and starts a TimerThread that reports one second at a time to the
 * handler for the button label. ifClick stops repeat requests until the countdown ends, and click
 * stops a second timer while one is already counting. Submit checks both fields, then calls
 * doAction and closes.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

public class InputTelClickDialog extends Dialog implements
		android.view.View.OnClickListener {

	public InputTelClickDialog(Context context) {
		super(context);
	}

	/**
	 * Keeps the context for inflating the layout and the callback that gets the code request and
	 * the final pair.
	 */
	public InputTelClickDialog(Context context, int theme, SendClickTel mSendTel) {
		super(context, theme);
		this.mContext = context;
		this.sendTel = mSendTel;
	}

	public interface SendClickTel {
		public void doAction(String tel, String code);

		public void getCode(String tel);
	}

	private Button button;
	private TextView mSubmit, mCancle;
	private EditText mInputTel, mInputCode;
	private SendClickTel sendTel;
	private Context mContext;
	private String code, tel;
	private String Tag = "InputTelClickDialog";
	/**
	 * Written by TimerThread and the handler: click is false during a countdown, and ifClick stays
	 * false from the tap until the count reaches zero.
	 */
	private boolean click = true;
	private boolean ifClick = true;

	/**
	 * Created on the thread that builds the dialog and uses that thread's looper; each message's
	 * what is the seconds left, and 0 restores the retry label and both flags.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 将剩余秒数显示到button上
			button.setText(msg.what + " s");

			// 时间为0时恢复可点击并显示重新获取

			if (msg.what == 0) {
				button.setTextSize(12);
				button.setText("重新获取");
				click = true;
				ifClick = true;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.input_mobiletel_dialog, null);
		this.setContentView(view);
		// Divides first, so 1080 / 4 = 270, then * 3 = 810 pixels.
		lp.width = MSNormalUtil.screenwidth / 4 * 3; // 宽高可设置具体大小
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;// 透明度
		dialogWindow.setAttributes(lp);
		onWindowAttributesChanged(lp);
		// Lookups follow setContentView, since findViewById searches the content just set.
		button = (Button) findViewById(R.id.get_code);
		button.setOnClickListener(this);
		mInputCode = (EditText) findViewById(R.id.input_code_dialog_edittext);
		mCancle = (TextView) findViewById(R.id.input_mobiletel_dialog_cancel);
		mCancle.setOnClickListener(this);
		mInputTel = (EditText) findViewById(R.id.input_mobiletel_dialog_edittext);
		mSubmit = (TextView) findViewById(R.id.input_mobiletel_dialog_submit);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code: {
			if (ifClick) {
				tel = mInputTel.getText().toString().trim();
				// Exactly 11 trimmed characters are needed before isTel is asked; any other length
				// shakes the number field.
				if (!"".equals(tel) && tel != null && tel.length() == 11) {

					if (MSNormalUtil.isTel(tel)) {
						// Set before the callback, so a tap during the countdown shows the wait
						// toast rather than requesting again.
						ifClick = false;
						sendTel.getCode(tel);
						// The handler sets this back to 12 along with the retry text.
						button.setTextSize(16);
						if (click) {
							// 因为倒计时是2分钟，所以线程休眠是120秒
							TimerThread t = new TimerThread();
							t.start();
						}
					} else {
						MSNormalUtil.displayToast(mContext, "请输入正确的移动手机号");
					}
				} else {
					Animation shake = AnimationUtils.loadAnimation(mContext,
							R.anim.mobiletel_editext_anim);
					mInputTel.startAnimation(shake);
				}
			} else {
				MSNormalUtil.displayToast(mContext, "过一段时间才可以点哦！！！");
			}

		}
			break;
		case R.id.input_mobiletel_dialog_cancel:
			this.dismiss();
			break;
		case R.id.input_mobiletel_dialog_submit: {
			// Reads both fields at submit time, not the number saved when the code was requested.
			code = mInputCode.getText().toString().trim();
			tel = mInputTel.getText().toString().trim();

			if (!"".equals(tel) && tel != null && tel.length() == 11) {
				if (MSNormalUtil.isTel(tel)) {
					MSLog.e(Tag, "输入移动电话手机号是------" + tel);
					// Length is the only rule for the code: exactly six characters.
					if (code == null || "".equals(code) || code.length() != 6) {
						MSNormalUtil.displayToast(mContext, "验证码不符合要求");
					} else {
						// Dismisses only after a valid number and code reach the callback.
						sendTel.doAction(tel, code);
						this.dismiss();
					}

				} else {
					MSNormalUtil.displayToast(mContext, "请输入正确的移动手机号");
				}
			} else {
				Animation shake = AnimationUtils.loadAnimation(mContext,
						R.anim.mobiletel_editext_anim);
				mInputTel.startAnimation(shake);
			}

		}
			break;
		default:
			break;
		}
	}

	// 时间线程类
	class TimerThread extends Thread {
		@Override
		public void run() {
			click = false;
			// 120 messages from 119 to 0, one per second, so the countdown lasts about two
			// minutes; an InterruptedException is printed and the loop continues.
			for (int i = 119; i >= 0; i--) {
				// 发送一个消息，更新显示
				handler.sendEmptyMessage(i);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}

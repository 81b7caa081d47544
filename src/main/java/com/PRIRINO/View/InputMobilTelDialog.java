/*
 * Shows a centered dialog that collects a mobile number and a verification code, then hands them
 * to a SendTel callback. Tapping the get-code button checks the number, asks the callback to send
 * a code, and starts a TimerThread. That thread posts one message per second to the handler, which
 * shows the seconds left on the button. The click handler, the handler and the thread share two
 * flags: ifClick blocks new code requests until the countdown reaches zero, and click keeps a
 * second timer from starting while one runs.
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

public class InputMobilTelDialog extends Dialog implements
		android.view.View.OnClickListener {

	public InputMobilTelDialog(Context context) {
		super(context);
	}

	/**
	 * Stores the context used to inflate the layout and the callback that receives the number and
	 * the code.
	 */
	public InputMobilTelDialog(Context context, int theme, SendTel mSendTel) {
		super(context, theme);
		this.mContext = context;
		this.sendTel = mSendTel;
	}

	public interface SendTel {
		public void doAction(String tel, String code);

		public void getCode(String tel);
	}

	private Button button;
	private TextView mSubmit, mCancle;
	private EditText mInputTel, mInputCode;
	private SendTel sendTel;
	private Context mContext;
	private String code, tel;
	private String Tag = "InputMobilTelDialog";
	/**
	 * click is false while a TimerThread is counting; ifClick is false from a code request until
	 * the countdown reaches zero.
	 */
	private boolean click = true;
	private boolean ifClick = true;

	/**
	 * Bound to the looper of the thread that builds the dialog, so TimerThread updates the button
	 * through messages; msg.what carries the seconds left, 119 down to 0.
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
		// Division runs before multiplication, so a 1080-pixel screen gives 270 * 3 = 810 pixels
		// and any remainder below 4 is dropped.
		lp.width = MSNormalUtil.screenwidth / 4 * 3; // 宽高可设置具体大小
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;// 透明度
		dialogWindow.setAttributes(lp);
		onWindowAttributesChanged(lp);
		// Views are looked up only after setContentView, because findViewById searches the
		// inflated layout.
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
				// The number must be exactly 11 characters after trimming before the mobile check
				// runs; a wrong length shakes the field instead of showing a toast.
				if (!"".equals(tel) && tel != null && tel.length() == 11) {

					if (MSNormalUtil.isMobileNO(tel)) {
						// Cleared before the request, so a second tap during the countdown gets
						// the wait toast; the handler sets it back at zero.
						ifClick = false;
						sendTel.getCode(tel);
						// Larger text for the seconds display; the handler resets it to 12 when it
						// shows the retry label.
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
			// Both fields are read again here, so the submitted number is whatever the field holds
			// now, even if it changed after the code was requested.
			code = mInputCode.getText().toString().trim();
			tel = mInputTel.getText().toString().trim();

			if (!"".equals(tel) && tel != null && tel.length() == 11) {
				if (MSNormalUtil.isMobileNO(tel)) {
					MSLog.e(Tag, "输入移动电话手机号是------" + tel);
					// Accepts any six characters; this check does not require digits.
					if (code == null || "".equals(code) || code.length() != 6) {
						MSNormalUtil.displayToast(mContext, "验证码不符合要求");
					} else {
						// The dialog closes only after a valid pair reaches the callback; invalid
						// input keeps it open.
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
			// Sends 120 messages, 119 through 0, one second apart, so the retry label appears
			// about two minutes after the tap; an interrupt only cuts that one sleep short and the
			// loop goes on.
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

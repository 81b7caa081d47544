/*
 * Shows a centered dialog that asks for a phone number and reports a valid one through the
 * caller's Handler rather than a callback interface. Submit trims the input, shows a toast for
 * empty text, and checks the rest against the telephone pattern. On a match it posts a message
 * with what 3 and the number in obj, then dismisses. The close image only dismisses.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

public class InputTelDialog extends Dialog implements
		android.view.View.OnClickListener {

	public InputTelDialog(Context context) {
		super(context);
	}

	/**
	 * The handler passed here is the one that receives the entered number.
	 */
	public InputTelDialog(Context context, int theme, Handler mHandler) {
		super(context, theme);
		this.mContext = context;
		this.handler = mHandler;
	}

	public InputTelDialog(Context context, Handler mHandler) {
		super(context);
		this.mContext = context;
		this.handler = mHandler;
	}

	private ImageView mCancleBtn;
	private TextView mSubmit;
	private EditText mInputTel;
	private Context mContext;
	private String Tag = "InputTelDialog";
	private Handler handler;
	/**
	 * Must match the whole text: 11 digits, starting with 1 and then 3, 5, 7 or 8, so
	 * "13800000000" matches but "12800000000" and any 10-digit input do not.
	 */
	private String telephone = "1[3578][0-9]{9}";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.inputtelephonedialog, null);
		this.setContentView(view);
		lp.width = MSNormalUtil.screenwidth / 4 * 3; // 宽高可设置具体大小
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;// 透明度
		dialogWindow.setAttributes(lp);
		onWindowAttributesChanged(lp);
		mCancleBtn = (ImageView) findViewById(R.id.inputdialog_cancel);
		mCancleBtn.setOnClickListener(this);
		mInputTel = (EditText) findViewById(R.id.inputdialog_et);
		mSubmit = (TextView) findViewById(R.id.inputdialog_submit);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inputdialog_cancel:
			this.dismiss();
			break;
		case R.id.inputdialog_submit: {
			String tel = mInputTel.getText().toString().trim();
			if (tel == null || tel.equals("")) {
				MSNormalUtil.displayToast(mContext, "请输入手机号");
			} else {
				if (isMobileNO(mInputTel.getText().toString().trim())) {
					// obtainMessage gives a Message already targeted at this handler; receivers
					// read the number from obj when what is 3.
					Message msg = handler.obtainMessage();
					msg.obj = tel;
					msg.what = 3;
					handler.sendMessage(msg);
					this.dismiss();
				} else {
					MSNormalUtil.displayToast(mContext, "请输入正确的手机号");
				}
			}

		}
			break;

		default:
			break;
		}
	}

	/**
	 * String.matches succeeds only if the whole trimmed text fits the pattern, not just part of
	 * it.
	 */
	public boolean isMobileNO(String mobiles) {
		return mobiles.trim().matches(telephone);
	}
}

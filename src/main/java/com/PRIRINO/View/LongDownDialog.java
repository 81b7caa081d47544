/*
 * Shows a centered menu dialog for an item, with a title and four buttons, each forwarded to one
 * method of LongDownCustomDialogCallBack. onCreate sizes the window to five sixths of the screen
 * width and then calls init. init looks up the views, sets the title and makes the dialog the
 * click listener for every button. Each click calls its callback and then dismisses.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

public class LongDownDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private String titleContent;
	private LongDownCustomDialogCallBack longDownCustomDialogCallBack;

	protected LongDownDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * The theme goes to Dialog; the title text is kept until init puts it on the title view.
	 */
	public LongDownDialog(Context context, int theme, String title,
			LongDownCustomDialogCallBack longDownCustomDialogCallBack) {
		super(context, theme);
		this.mContext = context;
		this.titleContent = title;
		this.longDownCustomDialogCallBack = longDownCustomDialogCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.longdown_dialog, null);
		this.setContentView(view);
		// Division runs first: 1080 / 6 = 180, then * 5 = 900 pixels.
		lp.width = MSNormalUtil.screenwidth / 6 * 5; // 宽高可设置具体大小
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;// 透明度
		dialogWindow.setAttributes(lp);
		onWindowAttributesChanged(lp);
		// Must come after setContentView, because init's findViewById calls search the inflated
		// layout.
		init();
	}

	public interface LongDownCustomDialogCallBack {
		public void doStartRead();

		public void doChat();

		public void doCancelCollec();

		public void doClearCollec();
	}

	private TextView title;
	private Button startRead, chat, cancelCollec, clearCollec;

	@Override
	public void onClick(View v) {
		// Each case calls its callback before dismiss, so the callback runs while the dialog is
		// still showing.
		switch (v.getId()) {
		case R.id.longdown_dialog_startread:
			longDownCustomDialogCallBack.doStartRead();
			this.dismiss();
			break;
		case R.id.longdown_dialog_chat:
			longDownCustomDialogCallBack.doChat();
			this.dismiss();
			break;
		case R.id.longdown_dialog_cancelcollect:
			longDownCustomDialogCallBack.doCancelCollec();
			this.dismiss();
			break;
		case R.id.longdown_dialog_clearcollect:
			longDownCustomDialogCallBack.doClearCollec();
			this.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Registers this dialog as the listener for all four buttons, so every tap is handled by
	 * onClick's switch on the view id.
	 */
	void init() {
		title = (TextView) findViewById(R.id.longdown_dialog_title);
		startRead = (Button) findViewById(R.id.longdown_dialog_startread);
		chat = (Button) findViewById(R.id.longdown_dialog_chat);
		cancelCollec = (Button) findViewById(R.id.longdown_dialog_cancelcollect);
		clearCollec = (Button) findViewById(R.id.longdown_dialog_clearcollect);
		title.setText(titleContent);
		startRead.setOnClickListener(this);
		chat.setOnClickListener(this);
		cancelCollec.setOnClickListener(this);
		clearCollec.setOnClickListener(this);
	}

}

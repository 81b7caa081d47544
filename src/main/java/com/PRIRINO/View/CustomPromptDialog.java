/*
 * Shows a centered yes/no prompt with a message and two buttons, each optionally reporting to its
 * own callback. Every constructor inflates custom_dialog right away, so onCreate only sizes the
 * window, binds the buttons and message view, and sets the stored text. No constructor sets both
 * callbacks: the text and two-argument CallBackDialog forms set only the positive one, the
 * CallBackNDialog form sets only the negative one, and the one-argument form sets neither. Both
 * buttons dismiss after their optional callback, and setMsg can replace the text once the dialog
 * has been created.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

public class CustomPromptDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Button buttonN, buttonP;
	private TextView dialogMessage;
	private String text;

	/**
	 * Uses the CustomDialog style; the content view is set here, before onCreate, which then finds
	 * views inside it.
	 */
	public CustomPromptDialog(Context context,   
			String text, CallBackDialog callBackDialog) {
		super(context,R.style.CustomDialog);
		mContext = context;
		this.callBackDialog = callBackDialog;
		this.text = text;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog, null);
		setContentView(view);
	}
	
	/**
	 * Same as the three-argument constructor, with the dialog theme given by the caller.
	 */
	public CustomPromptDialog(Context context, int theme,
			String text, CallBackDialog callBackDialog) {
		super(context, theme);
		mContext = context;
		this.callBackDialog = callBackDialog;
		this.text = text;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog, null);
		setContentView(view);
	}
	
	/**
	 * No message: text stays null, so the message view starts empty until setMsg is called.
	 */
	public CustomPromptDialog(Context context, CallBackDialog callBackDialog) {
		super(context,R.style.CustomDialog);
		mContext = context;
		this.callBackDialog = callBackDialog;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog, null);
		setContentView(view);
	}
	
	/**
	 * The only constructor that sets the negative callback; the positive one stays null, so P just
	 * dismisses.
	 */
	public CustomPromptDialog(Context context, CallBackNDialog callBackNDialog) {
		super(context,R.style.CustomDialog);
		mContext = context;
		this.callBackNDialog = callBackNDialog;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog, null);
		setContentView(view);
	}
	
	/**
	 * Default theme and no callbacks, so both buttons only dismiss.
	 */
	public CustomPromptDialog(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog, null);
		setContentView(view);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Integer division first: a screen 1080 wide gives 1080 / 6 * 5 = 900 px.
		lp.width = MSNormalUtil.screenwidth / 6 * 5;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		lp.alpha = 0.9f;
		dialogWindow.setAttributes(lp);
		this.onWindowAttributesChanged(lp);
		buttonN = (Button) findViewById(R.id.dialog_N);
		buttonN.setOnClickListener(this);
		buttonP = (Button) findViewById(R.id.dialog_P);
		buttonP.setOnClickListener(this);
		dialogMessage = (TextView) findViewById(R.id.dialog_message);
		dialogMessage.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The null checks let a constructor leave one or both callbacks unset; each branch still
		// dismisses.
		case R.id.dialog_N:
			if(callBackNDialog !=null){
				callBackNDialog.sendNegativeMsg();
			}
			
			dismiss();
			break;
		case R.id.dialog_P:
			if(callBackDialog!=null)
			callBackDialog.sendMessage();
			dismiss();
			break;
		}
	}

	/**
	 * Positive and negative receivers; any shown constructor sets at most one of them.
	 */
	private CallBackDialog callBackDialog;
	private CallBackNDialog callBackNDialog;

	public interface CallBackNDialog {
		void sendNegativeMsg();
	}

	public interface CallBackDialog {
		void sendMessage();

	}

	/**
	 * dialogMessage is bound in onCreate, so call this only after the dialog has been shown.
	 */
	public void setMsg(String msg) {
		dialogMessage.setText(msg);
	}

}

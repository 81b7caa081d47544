/*
 * Shows a centered prompt with a message and two buttons, where only the P button reports to
 * CallBackDialogBig. The constructors only store the context, theme, text and callback; onCreate
 * inflates custom_dialog_big, sizes the window to five sixths of the screen width, binds the
 * buttons and sets the stored text. The N button just dismisses, while P calls the callback first
 * and then dismisses. setMsg replaces the text once onCreate has bound the message view.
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

public class CustomPromptDialogBig extends Dialog implements View.OnClickListener{

	private Context mContext;
	private Button buttonN,buttonP;
	private TextView dialogMessage;
	private String text;
	/**
	 * Default theme with no callback or text.
	 */
	public CustomPromptDialogBig(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * The text is only applied in onCreate, so it shows when the dialog is first displayed.
	 */
	public CustomPromptDialogBig(Context context,int theme,    
			String text, CallBackDialogBig callBackDialog) {
		super(context, theme);
		mContext = context;
		this.callBackDialog = callBackDialog;
		this.text = text;
	}
	
	/**
	 * No text is given, so the message view starts empty until setMsg is called after show.
	 */
	public CustomPromptDialogBig(Context context,int theme,
			CallBackDialogBig callBackDialog) {
		super(context, theme);
		mContext = context;
		this.callBackDialog = callBackDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog_big, null);
        setContentView(view);
        // Integer division first: a screen 1080 wide gives 1080 / 6 * 5 = 900 px.
        lp.width = MSNormalUtil.screenwidth / 6 * 5;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    lp.gravity = Gravity.CENTER;  
	    lp.alpha = 0.9f;   
	    dialogWindow.setAttributes(lp);
	    this.onWindowAttributesChanged(lp);
	    
	   buttonN = (Button)findViewById(R.id.dialog_big_N);
	   buttonN.setOnClickListener(this);
	   buttonP = (Button)findViewById(R.id.dialog_big_P);
	   buttonP.setOnClickListener(this);
	   dialogMessage = (TextView)findViewById(R.id.dialog_message_big);
	   dialogMessage.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_big_N:
			dismiss();
			break;
		case R.id.dialog_big_P:
			// Called without a null check, so callBackDialog must be set; the one-argument
			// constructor leaves it null.
			callBackDialog.sendMessage();
			dismiss();
			break;
		}
	}


	private CallBackDialogBig callBackDialog;
	public interface CallBackDialogBig{
		void sendMessage ();
	}
	
	/**
	 * Works only after onCreate, because dialogMessage is bound there.
	 */
	public void setMsg(String msg){
		dialogMessage.setText(msg);
	}
	

}

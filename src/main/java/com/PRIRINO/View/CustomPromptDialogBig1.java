/*
 * Shows a centered one-button notice whose single P button calls CallBackDialogBig1 and then
 * dismisses. The constructors only store the context, theme, text and callback; onCreate inflates
 * custom_dialog_big1, sizes the window to five sixths of the screen width, binds the button and
 * message view, and sets the stored text. setMsg can replace the text once onCreate has bound the
 * message view.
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

public class CustomPromptDialogBig1 extends Dialog implements View.OnClickListener{

	private Context mContext;
	private Button buttonP;
	private TextView dialogMessage;
	private String text;
	/**
	 * Default theme, no callback and no text.
	 */
	public CustomPromptDialogBig1(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * The text is applied in onCreate, not here.
	 */
	public CustomPromptDialogBig1(Context context,int theme,    
			String text, CallBackDialogBig1 callBackDialog) {
		super(context, theme);
		mContext = context;
		this.callBackDialog = callBackDialog;
		this.text = text;
	}
	
	/**
	 * No text is given, so the message stays empty until setMsg is called after show.
	 */
	public CustomPromptDialogBig1(Context context,int theme, CallBackDialogBig1 callBackDialog) {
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
		View view = inflater.inflate(R.layout.custom_dialog_big1, null);
        setContentView(view);
        // Integer division first: a screen 1080 wide gives 1080 / 6 * 5 = 900 px.
        lp.width = MSNormalUtil.screenwidth / 6 * 5;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    lp.gravity = Gravity.CENTER;  
	    lp.alpha = 0.9f;   
	    dialogWindow.setAttributes(lp);
	    this.onWindowAttributesChanged(lp);
	    
	   buttonP = (Button)findViewById(R.id.dialog_big_P1);
	   buttonP.setOnClickListener(this);
	   dialogMessage = (TextView)findViewById(R.id.dialog_message_big1);
	   dialogMessage.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_big_P1:
			// Called without a null check, so a callback must be set; the one-argument constructor
			// leaves it null. The callback runs before dismiss.
			callBackDialog.sendMessage();
			dismiss();
			break;
		}
	}


	private CallBackDialogBig1 callBackDialog;
	public interface CallBackDialogBig1{
		void sendMessage ();
	}
	
	/**
	 * Works only after onCreate, because dialogMessage is bound there.
	 */
	public void setMsg(String msg){
		dialogMessage.setText(msg);
	}
	

}

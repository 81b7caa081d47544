/*
 * Centred dialog with two buttons that report the user's choice to a
 * CollectMoreCustomDialogCallBack and then close. onCreate inflates collect_more_dialog, sizes the
 * window and calls init, which binds both buttons to onClick. The callback comes from the public
 * constructor and must be set before either button is pressed.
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

public class CollectMoreDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	
	private Button moreCollec;
	
	private Button clearCollec;
	
	private TextView title;
	
	private CollectMoreCustomDialogCallBack callBack;

	protected CollectMoreDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public CollectMoreDialog(Context context, int theme, CollectMoreCustomDialogCallBack callBack) {
		super(context, theme);
		this.mContext = context;
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		View view = LayoutInflater.from(mContext).inflate(
                R.layout.collect_more_dialog, null);
		this.setContentView(view);
		// Two thirds of the stored screen width, dividing first: 1080 gives 720, and 1081 also
		// gives 720.
		lp.width = MSNormalUtil.screenwidth / 3 * 2;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		onWindowAttributesChanged(lp);
		
		init();
		
	}

	@Override
	public void onClick(View v) {
		// moreCollec is bound to the cancelcollect id, so it triggers doCancelCollec. The callback
		// runs before dismiss in both cases.
		switch (v.getId()) {
		case R.id.collect_more_dialog_clearcollect:
			callBack.doClearCollec();
			this.dismiss();
			break;
		case R.id.collect_more_dialog_cancelcollect:
			callBack.doCancelCollec();
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Must run after setContentView in onCreate, because findViewById searches the inflated
	 * layout.
	 */
	void init() {
		moreCollec = (Button) findViewById(R.id.collect_more_dialog_cancelcollect);
		clearCollec = (Button) findViewById(R.id.collect_more_dialog_clearcollect);
		moreCollec.setOnClickListener(this);
		clearCollec.setOnClickListener(this);
	}
	
	public interface CollectMoreCustomDialogCallBack {
		public void doClearCollec();
		public void doCancelCollec();
	}

}

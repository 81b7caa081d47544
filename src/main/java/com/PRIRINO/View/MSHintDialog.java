/*
 * Builds a centred confirm dialog from the mshintdialog layout, whose two texts, check box and two
 * buttons are set up from outside through setters. The views are looked up in init(), which
 * onCreate calls. The setters therefore work only once the dialog has been created, for example
 * after show(); before that the fields are still null.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

public class MSHintDialog extends Dialog {

	private Context mContext;

	private View view;

	private Button mHintSubmitBtn;
	private Button mHintCancleBtn;
	private CheckBox mHintCheckBox;
	private TextView mHintTopTv;
	private TextView mHintBottomTv;

	public MSHintDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public MSHintDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		view = LayoutInflater.from(mContext).inflate(R.layout.mshintdialog,
				null);
		setContentView(view);
		// Width is five sixths of MSNormalUtil.screenwidth with the integer division done first:
		// 1080/6 = 180, times 5 gives 900. Height follows the content.
		params.width = MSNormalUtil.screenwidth/6*5;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		params.alpha = 1.0f;
		window.setAttributes(params);
		onWindowAttributesChanged(params);
		
		init();
	}

	private void init() {
		mHintTopTv = (TextView) view.findViewById(R.id.hint_tv_top);
		mHintBottomTv = (TextView) view.findViewById(R.id.hint_tv_bottom);
		mHintCheckBox = (CheckBox) view.findViewById(R.id.hint_checkBox);
		mHintCancleBtn = (Button) view.findViewById(R.id.hint_btn_cancle);
		mHintSubmitBtn = (Button) view.findViewById(R.id.hint_btn_submit);
	}

	/**
	 * A null listener is ignored, so any listener already set stays attached; the two button
	 * setters behave the same way.
	 */
	public void setHintCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedLis) {
		if (checkedLis != null) {
			mHintCheckBox.setOnCheckedChangeListener(checkedLis);
		}
	}
	
	public void setHintCancleListener(View.OnClickListener cancleLis) {
		if (cancleLis != null) {
			mHintCancleBtn.setOnClickListener(cancleLis);
		}
	}
	
	public void setHintSubmitListener(View.OnClickListener submitLis) {
		if (submitLis != null) {
			mHintSubmitBtn.setOnClickListener(submitLis);
		}
	}
	
	public void setHintTopText(String text) {
		mHintTopTv.setText(text);
	}
	
	public void setHintBottomText(String text) {
		mHintBottomTv.setText(text);
	}
}

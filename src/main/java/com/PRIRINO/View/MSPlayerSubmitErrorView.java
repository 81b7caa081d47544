/*
 * Feedback form view that holds two copies of the same form, a horizontal one and a vertical one,
 * inflated from one layout and added full-size to this LinearLayout. setScreenMode shows one copy
 * and hides the other. reset, getSubmitErrorStr, getSubmitTelError and getErrorHint read or clear
 * only the copy picked by screenMode, which is 0 (horizontal) until it is set. Both copies write
 * the chosen problem type into checkedIndex. Every submit and cancel click is forwarded to OCL
 * with the pressed button as the argument, so the caller tells the buttons apart by identity and
 * then reads the form through the getters.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BradaLio.R;

/**
 * 用户反馈界面
 *
 */
public class MSPlayerSubmitErrorView extends LinearLayout  {
	private LinearLayout dialog_h, dialog_v;
	private View view;
	private Context context;
	/**
	 * Problem code of the current choice, 0 when nothing is chosen; in both orientations the five
	 * options map to 2, 3, 5, 1 and 6 in that order.
	 */
	private int checkedIndex = 0;
	private RadioGroup player_submit_error_radiogroup_v;
	private EditText player_submit_error_str_h, player_submit_error_str_v, editTextTelH, editTextTelV;
	private RadioButton player_submit_error_rb01_h,player_submit_error_rb02_h,
			player_submit_error_rb03_h,player_submit_error_rb04_h,player_submit_error_rb05_h;
	private TextView player_submit_error_hint_v, player_submit_error_hint_h;
	private Button player_submit_error_submit_v, player_submit_error_cancel_v, 
			player_submit_error_submit_h, player_submit_error_cancel_h;
	/**
	 * Receives every submit and cancel click from both copies; the first constructor stores the
	 * caller's listener as given.
	 */
	private View.OnClickListener OCL = null;		
	
	private int screenMode;
	
	public MSPlayerSubmitErrorView(Context context, View.OnClickListener OCL) {
		super(context);
		this.context = context;
		this.OCL = OCL;
		initialize(context);
	}
	
	/**
	 * Constructor used when the view is inflated from XML: it supplies a listener that does
	 * nothing, so the buttons have a target but clicking them has no effect.
	 */
	public MSPlayerSubmitErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.OCL = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
        initialize(context);
	}

	/** 初始化用户反馈界面，所有控件加载进来。 */
	private void initialize(Context context) {
		view = LayoutInflater.from(this.context).inflate(
				R.layout.bradalio_player_submit_error_dialog, null);  // dialog
		
		// 选择竖排视图横排视图
		dialog_h = (LinearLayout) view.findViewById(R.id.player_submit_error_dialog_h);
		dialog_v = (LinearLayout) view.findViewById(R.id.player_submit_error_dialog_v);
		
		// 手机竖排视图 ————————————————————————		
		// 单选按钮组
		player_submit_error_radiogroup_v = (RadioGroup) view.findViewById(R.id.player_submit_error_radiogroup);
		// The vertical copy uses a RadioGroup, so the group keeps a single option checked. Options
		// 4 and 5 show a hint asking for more detail, and the others hide it. The hint field is
		// assigned further down, which works because this callback runs only on later user input.
		player_submit_error_radiogroup_v.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId) {
				case R.id.player_submit_error_rb01_v:
					checkedIndex = 2;
					player_submit_error_hint_v.setVisibility(View.INVISIBLE);
					break;
				case R.id.player_submit_error_rb02_v:
					checkedIndex = 3;
					player_submit_error_hint_v.setVisibility(View.INVISIBLE);
					break;
				case R.id.player_submit_error_rb03_v:
					checkedIndex = 5;
					player_submit_error_hint_v.setVisibility(View.INVISIBLE);
					break;
				case R.id.player_submit_error_rb04_v:	
					checkedIndex = 1;
					player_submit_error_hint_v.setVisibility(View.VISIBLE);
					player_submit_error_hint_v.setText("请详细填写缺少哪些章节");
					break;
				case R.id.player_submit_error_rb05_v:
					player_submit_error_hint_v.setVisibility(View.VISIBLE);
					player_submit_error_hint_v.setText("请详细填写漫画相关问题");
					checkedIndex = 6;
					break;
				}
			}
		});
		
		// 用户填写的手机号
		editTextTelV = (EditText) view.findViewById(R.id.player_submit_error_tel_v);
		editTextTelH = (EditText) view.findViewById(R.id.player_submit_error_tel_h);
		
		// 文本域
		player_submit_error_str_v = (EditText) view.findViewById(R.id.player_submit_error_str_v);
		// count is the number of characters just inserted. Typing therefore hides the hint, and a
		// pure deletion (count 0) shows it again, even when some text remains.
		player_submit_error_str_v.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					player_submit_error_hint_v.setVisibility(View.INVISIBLE);
				} else {
					player_submit_error_hint_v.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// 警告文字区域
		player_submit_error_hint_v = (TextView) view.findViewById(R.id.player_submit_error_hint_v);
		
		// 提交
		player_submit_error_submit_v = (Button) view.findViewById(R.id.player_submit_error_submit_v);
		player_submit_error_submit_v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				OCL.onClick(player_submit_error_submit_v);
			}
		});
		
		// 取消
		player_submit_error_cancel_v = (Button) view.findViewById(R.id.player_submit_error_cancel_v);
		player_submit_error_cancel_v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OCL.onClick(player_submit_error_cancel_v);
			}
		});
		// 手机竖排视图 ^^^^^^^^^^^^^^^^^^^^^^^^		
		
		
		// 手机横排视图 ————————————————————————
		// 单选按钮
		player_submit_error_rb01_h = (RadioButton) view.findViewById(R.id.player_submit_error_rb01_h);
		// The horizontal options are wired by hand: each click goes through check(), which
		// unchecks all five and then checks the clicked one, so only one stays selected.
		player_submit_error_rb01_h.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				check(2, player_submit_error_rb01_h);
			}
		});

		player_submit_error_rb02_h = (RadioButton) view.findViewById(R.id.player_submit_error_rb02_h);
		player_submit_error_rb02_h.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				check(3, player_submit_error_rb02_h);
			}
		});

		player_submit_error_rb03_h = (RadioButton) view.findViewById(R.id.player_submit_error_rb03_h);
		player_submit_error_rb03_h.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				check(5, player_submit_error_rb03_h);
			}
		});

		player_submit_error_rb04_h = (RadioButton) view.findViewById(R.id.player_submit_error_rb04_h);
		player_submit_error_rb04_h.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				check(1, player_submit_error_rb04_h);
			}
		});
		
		player_submit_error_rb05_h = (RadioButton) view.findViewById(R.id.player_submit_error_rb05_h);
		player_submit_error_rb05_h.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				check(6, player_submit_error_rb05_h);			
			}
		});		
		// 意见填写区域
		player_submit_error_str_h = (EditText) view.findViewById(R.id.player_submit_error_str_h);
		
		// 手机横排视图 = 意见警告区域
		player_submit_error_hint_h = (TextView) view.findViewById(R.id.player_submit_error_hint_h);
		
		// 提交
		player_submit_error_submit_h = (Button) view.findViewById(R.id.player_submit_error_submit_h);
		player_submit_error_submit_h.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				OCL.onClick(player_submit_error_submit_h);
			}
		});
		
		// 取消
		player_submit_error_cancel_h = (Button) view.findViewById(R.id.player_submit_error_cancel_h);
		player_submit_error_cancel_h.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				OCL.onClick(player_submit_error_cancel_h);
			}
		});
		// 手机横排视图 ^^^^^^^^^^^^^^^^^^^^^^^^
		this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT));
	}
	
	
	/**
	 * Makes rb the only checked horizontal option and records index. Index 1 or 6 shows a hint
	 * asking for more detail, and any other index hides it; for example, check(3, rb02) hides the
	 * hint and sets checkedIndex to 3.
	 */
	private void check(int index, RadioButton rb) {
		clearCheck();
		rb.setChecked(true);
		if (index == 1) {
			player_submit_error_hint_h.setVisibility(View.VISIBLE);
			player_submit_error_hint_h.setText("请详细填写缺少哪些章节");
		} else if (index == 6) {
			player_submit_error_hint_h.setVisibility(View.VISIBLE);
			player_submit_error_hint_h.setText("请详细填写漫画相关问题");			
		} else {
			player_submit_error_hint_h.setVisibility(View.INVISIBLE);
		}
		checkedIndex = index;
	}
	
	
	private void clearCheck() {
		player_submit_error_rb01_h.setChecked(false);
		player_submit_error_rb02_h.setChecked(false);
		player_submit_error_rb03_h.setChecked(false);
		player_submit_error_rb04_h.setChecked(false);
		player_submit_error_rb05_h.setChecked(false);
	}
	
	public int getCheckedIndex() {
		return checkedIndex;
	}
	
	/**
	 * Clears only the copy selected by screenMode, so the other copy keeps its text and checks;
	 * checkedIndex returns to 0 either way. The phone fields are left untouched.
	 */
	public void reset() {
		if (screenMode == 0)  {
			clearCheck();
			player_submit_error_str_h.setText(null);
			player_submit_error_hint_h.setVisibility(View.INVISIBLE);
			player_submit_error_hint_h.setText("");
		} else {
			player_submit_error_radiogroup_v.clearCheck();
			player_submit_error_str_v.setText(null);
			player_submit_error_hint_v.setVisibility(View.INVISIBLE);
			player_submit_error_hint_v.setText("");
		}				
		checkedIndex = 0;
	}
	
	/**
	 * Returns the text of the visible copy: the horizontal copy when screenMode is 0, the vertical
	 * copy for any other value.
	 */
	public String getSubmitErrorStr() {
		// 横屏  竖屏
		return screenMode == 0 ? 
			player_submit_error_str_h.getText().toString() : player_submit_error_str_v.getText().toString();
	}
	
	public String getSubmitTelError() {
		return screenMode == 0 ? 
				editTextTelH.getText().toString() : editTextTelV.getText().toString();
	}
	
	/**
	 * A mode of 0 shows the horizontal copy, and any other value shows the vertical one. Call this
	 * before the getters so they read the copy the user actually sees.
	 */
	public void setScreenMode(int mode) {
		screenMode = mode;
		if (screenMode == 0) {
			dialog_h.setVisibility(View.VISIBLE);
			dialog_v.setVisibility(View.GONE);
		} else {
			dialog_v.setVisibility(View.VISIBLE);
			dialog_h.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Gives the caller the hint view of the current copy so it can change its text or visibility
	 * directly.
	 */
	public TextView getErrorHint() {
		return screenMode == 0 ? player_submit_error_hint_h :
			player_submit_error_hint_v;
	}
}

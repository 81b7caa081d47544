package com.PRIRINO.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 可以多行排列的RadioGroup：单选按钮可以放在子布局里（比如每行一个LinearLayout），
 * 它们仍然互斥，选中时照常回调OnCheckedChangeListener。
 */
public class MyRadioGroup extends RadioGroup {

	/** 正在由check()改按钮状态，按钮的回调不再转回check() */
	private boolean mProtectFromCheckedChange = false;

	private final CompoundButton.OnCheckedChangeListener mNestedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!mProtectFromCheckedChange && isChecked) {
				check(buttonView.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton) && child instanceof ViewGroup) {
				hookNested((ViewGroup) child);
			}
		}
	}

	/** 子布局里的单选按钮由本类管理互斥 */
	private void hookNested(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child.getId() == View.NO_ID) {
					child.setId(View.generateViewId());
				}
				((RadioButton) child).setOnCheckedChangeListener(mNestedListener);
			} else if (child instanceof ViewGroup) {
				hookNested((ViewGroup) child);
			}
		}
	}

	@Override
	public void check(int id) {
		mProtectFromCheckedChange = true;
		try {
			super.check(id);
		} finally {
			mProtectFromCheckedChange = false;
		}
	}
}

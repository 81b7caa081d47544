package com.PRIRINO.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 应用里所有输入框的基类：帐号、邮箱、搜索、评论都用它。
 * 输入一个字就开始给出提示（帐号、邮箱后缀、搜索记录）。
 */
public class MSBaseAutoCompleteTextView extends AutoCompleteTextView {

	public MSBaseAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public MSBaseAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MSBaseAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setThreshold(1);
	}
}

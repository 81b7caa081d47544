/*
 * Abstract activity base that makes every subclass handle view clicks.
 */
package com.PRIRINO.baseactivity;

import android.view.View;

/**
 * 基本activity的父类
 */
public abstract class MSBaseActivity extends MSNormalBaseActivity implements View.OnClickListener {

	@Override
	public abstract void onClick(View v);
	
}

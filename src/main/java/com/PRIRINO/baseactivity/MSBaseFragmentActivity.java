/*
 * Abstract fragment-activity base that makes every subclass handle view clicks itself.
 */
package com.PRIRINO.baseactivity;

import android.view.View;

public abstract class MSBaseFragmentActivity extends MSNormalBaseFragmentActivity implements View.OnClickListener {

	@Override
	public abstract void onClick(View v);

	
}

/*
 * Abstract activity base that makes subclasses handle clicks. It reads this activity's on-screen
 * offset from its parent activity group and offers a typed view lookup.
 */
package com.solnonia.baseactivity;

import android.view.View;

import com.PRIRINO.util.MSNormalUtil;

public abstract class MSBaseActivity extends MSNormalBaseActivity implements View.OnClickListener{

	/**
	 * Requires getParent() to be an MSBaseActivityGroup; with no parent or another parent type,
	 * the call throws.
	 */
	public int getAbsoluteX() {
		return ((MSBaseActivityGroup) this.getParent()).getOffsetX();
	}
	
	public int getAbsoluteY() {
		return ((MSBaseActivityGroup) this.getParent()).getOffsetY();
	}

	public MSBaseActivity() {
		super();
	}
	
	@Override
	abstract public void onClick(View v);

	/**
	 * E is inferred from the assignment target, so callers need no cast.
	 */
	public <E extends android.view.View> E F$(int id) {
		return MSNormalUtil.findViewById(this, id);
	}
	
}

/*
 * Abstract FragmentActivity base that makes subclasses handle clicks and reads its screen offsets
 * from a parent MSBaseActivityGroup, which must be present for getAbsoluteX/Y to work.
 */
package com.solnonia.baseactivity;

import android.view.View;

public abstract class MSBaseFragmentActivity extends MSNormalBaseFragmentActivity implements
		View.OnClickListener {

	public int getAbsoluteX() {
		return ((MSBaseActivityGroup) this.getParent()).getOffsetX();
	}

	public int getAbsoluteY() {
		return ((MSBaseActivityGroup) this.getParent()).getOffsetY();
	}

	public MSBaseFragmentActivity() {
		super();
	}

	@Override
	abstract public void onClick(View v);

}

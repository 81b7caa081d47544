/*
 * Fragment on the shared base fragment registered as a click listener whose handler ignores every
 * click.
 */
package com.PRIRINO.fragment.park;

import android.annotation.SuppressLint;
import android.view.View;

import com.solnonia.baseactivity.MSBaseFragment;

@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class WaitTopTenPKFragment extends MSBaseFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	}

}

/*
 * Fragment on the shared base fragment whose click handler ignores every click it receives.
 */
package com.PRIRINO.fragment.park;

import android.annotation.SuppressLint;
import android.view.View;

import com.solnonia.baseactivity.MSBaseFragment;

@SuppressLint("ValidFragment")
public class TopTenSplendidReviewFragment extends MSBaseFragment implements View.OnClickListener {
	@Override
	public void onClick(View v) {

	}
}

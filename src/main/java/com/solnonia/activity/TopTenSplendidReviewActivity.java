/*
 * Screen whose click handler is empty and has no other behavior.
 */
package com.solnonia.activity;

import android.view.View;

import com.solnonia.baseactivity.MSBaseActivity;

public class TopTenSplendidReviewActivity extends MSBaseActivity {

	@Override
	public void onClick(View v) {

	}

}

/*
 * Screen whose click handler is empty, so clicks on it do nothing.
 */
package com.solnonia.activity;

import android.view.View;

import com.solnonia.baseactivity.MSBaseActivity;

public class UpdateAuthorInfoActivity extends MSBaseActivity {
	@Override
	public void onClick(View v) {

	}

}

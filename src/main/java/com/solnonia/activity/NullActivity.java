/*
 * Finishes itself as soon as it is created, so it shows nothing.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.os.Bundle;

public class NullActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

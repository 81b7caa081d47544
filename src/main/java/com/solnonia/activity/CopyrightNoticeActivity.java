package com.solnonia.activity;

import android.os.Bundle;
import android.view.View;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class CopyrightNoticeActivity extends MSBaseActivity {
	private String LOGTAG = CopyrightNoticeActivity.class.getSimpleName();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "版权声明");
		setContentView(R.layout.copyright_notice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copyright_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so CloseActivity stops holding this finished screen.
		CloseActivity.remove(this);
		super.onDestroy();
	}
}

package com.PRIRINO.activity;

import android.os.Bundle;
import android.view.View;

import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.util.ActivityHelper;
import com.BradaLio.R;

public class CopyrightNoticeActivity  extends MSBaseActivity{
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copyright_back:
            this.finish();
            break;
        default:
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		this.setContentView(R.layout.copyright_notice);
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}

}

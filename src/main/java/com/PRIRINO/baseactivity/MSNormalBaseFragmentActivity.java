package com.PRIRINO.baseactivity;

import android.support.v4.app.FragmentActivity;

import com.PRIRINO.util.ConfigUtil;

public class MSNormalBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onPause() {
		super.onPause();
		// 统计OffLine
		com.umeng.a.a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计OnLine
		com.umeng.a.a_2.a(this, "", ConfigUtil.getChannel());
	}

}

/*
 * Fragment-activity counterpart of the plain base that forwards each resume and pause to Umeng
 * MobclickAgent, with the ConfigUtil channel on resume.
 */
package com.PRIRINO.baseactivity;

import android.support.v4.app.FragmentActivity;

import com.PRIRINO.util.ConfigUtil;

public class MSNormalBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onPause() {
		super.onPause();
		// 统计OffLine
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计OnLine
		com.umeng.analytics.MobclickAgent.onResume(this, "", ConfigUtil.getChannel());
	}

}

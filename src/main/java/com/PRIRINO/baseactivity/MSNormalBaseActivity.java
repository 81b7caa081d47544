/*
 * Activity base that reports each resume and pause to Umeng MobclickAgent, passing the ConfigUtil
 * channel on resume, so subclasses get session statistics.
 */
package com.PRIRINO.baseactivity;

import android.app.Activity;

import com.PRIRINO.util.ConfigUtil;

/**
 * 基本activity的父类
 */
public class MSNormalBaseActivity extends Activity {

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

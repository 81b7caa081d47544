/*
 * Each fragment reports itself under its runtime class's simple name, so every subclass is tracked
 * as its own page with no code of its own.
 */
package com.solnonia.baseactivity;

import android.support.v4.app.Fragment;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有页面碎片的基类：和MSNormalBaseActivity一样，在onResume/onPause里向友盟和tendcloud统计报告页面。
 * 子类重写onResume/onPause时必须调用super。
 */
public class MSBaseFragment extends Fragment {

	public MSBaseFragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The start and end calls must use the same name string for the two SDKs to pair them into
		// one page visit.
		MobclickAgent.onPageStart(getClass().getSimpleName());// 支持友盟统计新的API
		TCAgent.onPageStart(getActivity(), getClass().getSimpleName()); // 支持tendcloud统计引入的方法
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
	}

}

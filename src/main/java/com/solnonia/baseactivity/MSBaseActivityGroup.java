/*
 * Abstract ActivityGroup base that makes subclasses supply their X/Y offsets, which hosted
 * activities read through their getAbsoluteX/Y methods. On each pause and resume it reports to the
 * MobclickAgent and TCAgent analytics SDKs after the framework call.
 */
package com.solnonia.baseactivity;

import android.app.ActivityGroup;
import android.view.View;

import com.PRIRINO.util.MSConfigInfo;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public abstract class MSBaseActivityGroup extends ActivityGroup implements View.OnClickListener {

	abstract public int getOffsetY();
	
	/**
	 * These read the offsets of this group's own parent, so they only work when the group is
	 * itself hosted inside another MSBaseActivityGroup.
	 */
	public int getAbsoluteX() {
		return ((MSBaseActivityGroup) this.getParent()).getOffsetX();
	}
	
	public int getAbsoluteY() {
		return ((MSBaseActivityGroup) this.getParent()).getOffsetY();
	}

	abstract public int getOffsetX();

	@Override
	abstract public void onClick(View v);


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 支持友盟统计新的API
		// 支持tendcloud统计引入的方法
		TCAgent.onPageStart(this, getClass().getSimpleName()); 
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this, "YOUR_UMENG_APP_KEY", MSConfigInfo.getF(this));// 支持友盟统计新的API
		// 支持tendcloud统计引入的方法
		TCAgent.onPageEnd(this, getClass().getSimpleName());
		TCAgent.onResume(this); 
	}
}

/*
 * FragmentActivity base that, after the framework's own onPause and onResume, reports each event
 * to MobclickAgent and TCAgent. It uses the subclass's simple class name as the page name and then
 * notifies the MSActivityManager singleton.
 */
package com.solnonia.baseactivity;

import android.support.v4.app.FragmentActivity;

import com.PRIRINO.manager.MSActivityManager;
import com.PRIRINO.util.MSConfigInfo;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class MSNormalBaseActivity extends FragmentActivity {
	public MSNormalBaseActivity() {
		super();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 支持友盟统计新的API
		MobclickAgent.onPageStart(getClass().getSimpleName()); 
		TCAgent.onPageStart(this, getClass().getSimpleName()); // 支持tendcloud统计引入的方法
		TCAgent.onPause(this);
		
		
		// The manager is told last, after the super call and analytics reporting have finished.
		MSActivityManager.getInstance().pauseActivity(this);
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this, "YOUR_UMENG_APP_KEY", MSConfigInfo.getF(this));// 支持友盟统计新的API
		MobclickAgent.onPageEnd(getClass().getSimpleName()); 
		TCAgent.onPageEnd(this, getClass().getSimpleName());
		// 支持tendcloud统计引入的方法
		TCAgent.onResume(this);
	
		MSActivityManager.getInstance().resumeActivity(this);
		

	}

}

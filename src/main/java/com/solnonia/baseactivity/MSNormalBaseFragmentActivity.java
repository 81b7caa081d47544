/*
 * FragmentActivity base with the same lifecycle hooks as MSNormalBaseActivity: after the super
 * call, each pause and resume is reported to MobclickAgent and TCAgent under the simple class
 * name, and then to the MSActivityManager singleton. It also forwards every activity result to the
 * social SDK's SSO handler for that request code, so sign-in flows started from subclasses can
 * complete.
 */
package com.solnonia.baseactivity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.PRIRINO.manager.MSActivityManager;
import com.PRIRINO.util.MSConfigInfo;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class MSNormalBaseFragmentActivity extends FragmentActivity {
	public MSNormalBaseFragmentActivity() {
		super();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);// 支持友盟统计新的API
		MobclickAgent.onPageStart(getClass().getSimpleName());
		TCAgent.onPageStart(this, getClass().getSimpleName()); // 支持tendcloud统计引入的方法
		TCAgent.onPause(this);

		MSActivityManager.getInstance().pauseActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this, "YOUR_UMENG_APP_KEY", MSConfigInfo.getF(this));// 支持友盟统计新的API
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		TCAgent.onPageEnd(this, getClass().getSimpleName()); // 支持tendcloud统计引入的方法
		TCAgent.onResume(this);

		MSActivityManager.getInstance().resumeActivity(this);
	}

	/**
	 * 根据请求码调用对应请求码的第三方sdk， requestCode 请求码，
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The framework and fragments receive the result first, whether or not an SSO handler
		// claims it.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 该代码仅仅是根据请求码调用对应请求码的第三方sdk */
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("myshare");

		// The handler is looked up from the social service registered under the "myshare"
		// descriptor; a null result means no SSO handler matches this request code, and then only
		// the super call acts on the result.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}

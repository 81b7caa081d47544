/*
 * Shows whether the signed-in user is a VIP and until when, rereading AccountCache on every
 * onResume so the state is current after returning from BecomeVipActivity. The static getInstance
 * lets other pages reach the instance on screen.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

/**
 * VIP特权：显示当前的会员状态和到期日，开通按钮进入开通VIP页面。
 */
public class VipPrivilegeActivity extends MSBaseActivity {

	/** 正在显示的本页面，开通成功后由开通页关闭 */
	public static VipPrivilegeActivity getInstance = null;

	private LinearLayout layout;
	private TextView statTxt;
	private TextView dateTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getInstance = this;
		CloseActivity.add(this);
		setContentView(R.layout.vipprivilege);
		layout = (LinearLayout) findViewById(R.id.vipprivilege_layout);
		statTxt = (TextView) findViewById(R.id.vip_stat);
		dateTxt = (TextView) findViewById(R.id.vip_date);
		findViewById(R.id.vipprivilege_back).setOnClickListener(this);
		findViewById(R.id.vipprivilege_vip).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo userInfo = null;
		// User info is read only when both an account and its account info exist; otherwise the
		// page shows the not-logged-in state.
		if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null) {
			userInfo = AccountCache.getAccountInfo().getUser_info();
		}
		// Any nonzero user_type counts as VIP; a missing end date leaves the date line blank.
		if (userInfo != null && userInfo.getUser_type() != 0) {
			statTxt.setText("VIP会员");
			dateTxt.setText(userInfo.getVip_end_date() != null ? "到期日：" + userInfo.getVip_end_date() : "");
		} else {
			statTxt.setText(userInfo != null ? "普通用户" : "未登录");
			dateTxt.setText("");
		}
		MSNormalUtil.themeModel(this, CommonCache.isNight(), layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vipprivilege_back:
			finish();
			break;
		case R.id.vipprivilege_vip:
			startActivity(new Intent(this, BecomeVipActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points here, so destroying an older instance does not
		// unset a newer one.
		if (getInstance == this) {
			getInstance = null;
		}
		CloseActivity.remove(this);
		super.onDestroy();
	}
}

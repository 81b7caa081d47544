/*
 * Shows a menu of charge methods and starts the matching charge activity when one is tapped, or
 * closes the menu on back. The Alipay entry is hidden for APK_TYPE 9. Each resume reapplies the
 * day or night theme to the background, the four entries and their labels. The activity is
 * registered with CloseActivity in onCreate and removed in onDestroy.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSConfig;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class ChargeTypeSelectActivity extends MSBaseActivity {
	private String LOGTAG = "ChargeTypeSelectActivity";
	private LinearLayout chargetype_Alipay;
	private LinearLayout chargetype_SP;
	private LinearLayout chargetype_Gamecard;
	private LinearLayout chargetype_weixin;
	private boolean is_night = false;
	private TextView alipay_txt, sp_txt, gamecard_txt,weixin_txt;
	private LinearLayout chargeTypeSelectLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chargetypeselect);
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "充值方式选择");
		chargetype_Alipay = (LinearLayout) findViewById(R.id.chargetype_Alipay);
		chargetype_SP = (LinearLayout) findViewById(R.id.chargetype_SP);
		chargetype_Gamecard = (LinearLayout) findViewById(R.id.chargetype_Gamecard);
		chargetype_weixin = (LinearLayout) findViewById(R.id.chargetype_weixin);
		// With APK_TYPE 9 the Alipay row is GONE, so it takes no space and cannot be tapped.
		if (MSConfig.APK_TYPE == 9) {
			// 该APK类型下隐藏支付宝支付按钮
			chargetype_Alipay.setVisibility(View.GONE);
		}
		alipay_txt = (TextView) findViewById(R.id.alipay_txt);
		sp_txt = (TextView) findViewById(R.id.sp_txt);
		gamecard_txt = (TextView) findViewById(R.id.gamecard_txt);
		weixin_txt = (TextView) findViewById(R.id.weixin_txt);
		chargeTypeSelectLayout=(LinearLayout) findViewById(R.id.chargetypeselect_layout);
	}

	@Override
	protected void onResume() {
		// Reads the night flag on every resume: the background is black at night and light grey,
		// rgb(238, 238, 238), otherwise. After that, each row and each label gets its own theme.
		is_night = CommonCache.isNight();
		if (is_night) {
			chargeTypeSelectLayout.setBackgroundColor(Color.BLACK);
		} else {
			chargeTypeSelectLayout.setBackgroundColor(Color.rgb(238, 238, 238));
		}
		MSNormalUtil.themeModel(ChargeTypeSelectActivity.this, is_night, chargetype_Alipay);
		MSNormalUtil.themeModel(ChargeTypeSelectActivity.this, is_night, chargetype_SP);
		MSNormalUtil.themeModel(ChargeTypeSelectActivity.this, is_night, chargetype_Gamecard);
		MSNormalUtil.themeModel(ChargeTypeSelectActivity.this, is_night, chargetype_weixin);
		MSNormalUtil.themeModel(ChargeTypeSelectActivity.this, is_night, alipay_txt);
		MSNormalUtil.themeModel(ChargeTypeSelectActivity.this, is_night, sp_txt);
		MSNormalUtil.themeModel(ChargeTypeSelectActivity.this, is_night, gamecard_txt);
		MSNormalUtil.themeModel(ChargeTypeSelectActivity.this, is_night, weixin_txt);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Chooses the action from the tapped view's id. Each payment entry starts its activity
		// with no extras, and an id not listed here does nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.chargetype_back:// 返回按钮
			this.finish();
			break;

		case R.id.chargetype_Alipay:// 支付宝支付
			intent = new Intent(ChargeTypeSelectActivity.this, ChargeActivity.class);
			startActivity(intent);
			break;

		case R.id.chargetype_SP:// 神州付支付
			intent = new Intent(ChargeTypeSelectActivity.this, ChargeBySPActivity.class);
			startActivity(intent);
			break;

		case R.id.chargetype_Gamecard:// 游戏点卡支付
			intent = new Intent(ChargeTypeSelectActivity.this, ChargeByGameCardActivity.class);
			startActivity(intent);
			break;

		case R.id.chargetype_weixin:
			intent = new Intent(ChargeTypeSelectActivity.this, WeiXinBuyMobiActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

}

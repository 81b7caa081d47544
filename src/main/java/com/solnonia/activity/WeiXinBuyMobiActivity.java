/*
 * Offers four fixed coin recharge tiers and pays for them through WeiXinBuyManager. Each button
 * maps to a tier number from 1 to 4. doWXBuy fills a WeiXinPayUploadBean with that tier's coin
 * count and fee and starts the purchase. The result listener then either credits the coins through
 * addMobi or shows a toast and dismisses the dialog. On success the new balance is written to the
 * shared AccountCache, announced by broadcast, saved through DBManager, and the screen closes.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.WeiXinPayUploadBean;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.WeiXinBuyManager;
import com.solnonia.baseactivity.MSBaseActivity;

public class WeiXinBuyMobiActivity extends MSBaseActivity {
	private static final String LOGTAG = "WeiXinBuyMobiActivity";
	private Button button1, button2, button3, button4;
	/**
	 * Coin count and fee for each tier are kept as strings because they go straight into the bean
	 * setters. Tier n uses mobiN and moneyN, and within each pair the two values are equal.
	 */
	private static final String mobi1 = "800";
	private static final String mobi2 = "1600";
	private static final String mobi3 = "2400";
    private static final String mobi4 = "3000";
	private static final String money1 = "800";
	private static final String money2 = "1600";
	private static final String money3 = "2400";
    private static final String money4 = "3000";
	private Context context;
	private LinearLayout weixin_layout;
	private TextView weixin_charge_name1,weixin_charge_name2,weixin_charge_name3,weixin_charge_name4;
	private boolean is_night = false;
	private DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with CloseActivity here and removed again in onDestroy, so these two calls
		// must stay paired.
		CloseActivity.add(this);
		setContentView(R.layout.weixin_charge_buymobi);
		MSLog.d(LOGTAG, "微信充值 支付页面");
		context = this;
		dbManager = new DBManager(context);
		// onResume themes weixin_layout and the name labels, so initView must look them up before
		// the first resume.
		initView();
	}
	@Override
	protected void onResume() {
		// The night flag is read again on every resume, so a theme change made on another screen
		// shows up when the user returns here.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(WeiXinBuyMobiActivity.this, is_night, weixin_layout);
		MSNormalUtil.themeModel(WeiXinBuyMobiActivity.this, is_night, weixin_charge_name1);
		MSNormalUtil.themeModel(WeiXinBuyMobiActivity.this, is_night, weixin_charge_name2);
		MSNormalUtil.themeModel(WeiXinBuyMobiActivity.this, is_night, weixin_charge_name3);
		MSNormalUtil.themeModel(WeiXinBuyMobiActivity.this, is_night, weixin_charge_name4);
        super.onResume();
	}
	private void initView() {
		button1 = (Button) findViewById(R.id.weixin_charge_btn1);
		button1.setOnClickListener(this);
		button2 = (Button) findViewById(R.id.weixin_charge_btn2);
		button2.setOnClickListener(this);
		button3 = (Button) findViewById(R.id.weixin_charge_btn3);
		button3.setOnClickListener(this);
		button4 = (Button) findViewById(R.id.weixin_charge_btn4);
		button4.setOnClickListener(this);
		weixin_layout = (LinearLayout)findViewById(R.id.weixin_layout);
		weixin_charge_name1 = (TextView)findViewById(R.id.weixin_charge_name1);
		weixin_charge_name2 = (TextView)findViewById(R.id.weixin_charge_name2);
		weixin_charge_name3 = (TextView)findViewById(R.id.weixin_charge_name3);
		weixin_charge_name4 = (TextView)findViewById(R.id.weixin_charge_name4);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_charge_btn1:
			doWXBuy(1);
			break;
		case R.id.weixin_charge_btn2:
			doWXBuy(2);
			break;
		case R.id.weixin_charge_btn3:
			doWXBuy(3);
			break;
		case R.id.weixin_charge_btn4:
			doWXBuy(4);
			break;
		default:
			break;
		}
	}

	
	/**
	 * tag is final because the pay listener below captures it, which makes sure the tier credited
	 * on success is the tier that was paid for. A tag outside 1 to 4 leaves the bean's coin count
	 * and fee unset.
	 */
	private void doWXBuy(final int tag) {
		WeiXinPayUploadBean bean = new WeiXinPayUploadBean();
		switch (tag) {
		case 1:
			bean.setMobiCount(mobi1);
			bean.setTotal_fee(money1);
			break;
		case 2:
			bean.setMobiCount(mobi2);
			bean.setTotal_fee(money2);
			break;
		case 3:
			bean.setMobiCount(mobi3);
			bean.setTotal_fee(money3);
			break;
		case 4:
			bean.setMobiCount(mobi4);
			bean.setTotal_fee(money4);
			break;
		default:
			break;
		}
		WeiXinBuyManager manager = new WeiXinBuyManager(context,
				new WeiXinBuyManager.PayResultListener() {

					@Override
					public void onPayResult(int result) {
						// 充值
						switch (result) {
						// Result 1 credits the coins. Results 2 (cancel) and 3 (failure) only show
						// a toast and close the progress dialog. Any other code is ignored.
						case 1:
							addMobi(tag);
							break;
						case 2:
							MSNormalUtil.displayToast(context, "支付取消");
							MSUIUtil.cancelDialog();
							break;
						case 3:
							MSNormalUtil.displayToast(context, "支付失败");
							MSUIUtil.cancelDialog();
							break;

						default:
							break;
						}
					}
				}, bean);
		manager.doBuy();
	}
	private void addMobi(int tag) {
		// Starts at the tier-1 amount, so an unknown tag still credits 800. Example: tag 3 gives
		// 2400, and a cached balance of 500 becomes 2900.
		int addMobi = Integer.parseInt(mobi1);
		switch (tag) {
		case 1:
			addMobi = Integer.parseInt(mobi1);
			break;
		case 2:
			addMobi = Integer.parseInt(mobi2);
			break;
		case 3:
			addMobi = Integer.parseInt(mobi3);
			break;
		case 4:
			addMobi = Integer.parseInt(mobi4);
			break;
		default:
			break;
		}
		AccountCache.getAccountInfo().setMobi(
				AccountCache.getAccountInfo().getMobi() + addMobi);
		// Receivers of this action get only the added amount under the addmobi extra, not the new
		// total.
		Intent intent = new Intent();
		intent.setAction("cn.charge.action.broadcast");
		intent.putExtra("addmobi", addMobi);
		context.sendBroadcast(intent);
		
		
		// The database stores the full balance read back from AccountCache, keyed by the current
		// user id from MSNetCache.
		dbManager.updateUserMobi(AccountCache.getAccountInfo().getMobi(), MSNetCache.getUser_id());

		this.finish();
		MSLog.i(LOGTAG, "支付成功！");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}

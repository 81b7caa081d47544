/*
 * Shows the details of one Mobi record passed in the launching intent. onCreate reads the record,
 * then init fills the value views from it and fetches the label views. onResume recolours those
 * label views for the current day or night setting, so init has to run before the first onResume,
 * which onCreate ensures. Records with a positive out_trade_no also show order-number and fee
 * rows.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mobi;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class MobiTradeActivity extends MSBaseActivity {
	private static final String LOGTAG = "MobiTradeActivity";
	/**
	 * Extras key the caller must use when putting the Serializable Mobi; it holds the same text as
	 * LOGTAG.
	 */
	public static final String TRADE = "MobiTradeActivity";
	
	
	/**
	 * Stays null when the intent has no extras or no entry under TRADE, and init then leaves the
	 * value views as the layout defines them.
	 */
	private Mobi mobi;
	private boolean is_night = false;
	
	private TextView orderIdTxt;
	private LinearLayout orderLayout;
	private LinearLayout feeLayout;
	private TextView feeTxt;
	private TextView orderTypeTxt;
	private TextView mobiChangeTxt;
	private TextView timeTxt;
	private TextView extraTxt;
	private TextView detail_txt;
	private TextView dingdanhao_txt;
	private TextView leixing_txt;
	private TextView zhifujine_txt;
	private TextView mobibianhua_txt;
	private TextView time_txt;
	private TextView beizhu_txt;
	private TextView mymodou_txt;
	private LinearLayout mobitrade_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobitrade);
		
		MSLog.d(LOGTAG, "魔币交易详情");
		
		Intent in = getIntent();
		Bundle bundle = in.getExtras();
		if(bundle != null) {
			// The cast throws ClassCastException if the entry under TRADE is a Serializable of
			// another type.
			mobi = (Mobi) bundle.getSerializable(TRADE);
		}
		init();
	}
	
	private void init() {
		orderLayout = (LinearLayout) findViewById(R.id.mobitrade_orderlayout);
		feeLayout = (LinearLayout) findViewById(R.id.mobitrade_feelayout);
		orderIdTxt = (TextView) findViewById(R.id.mobitrade_id);
		feeTxt = (TextView) findViewById(R.id.mobitrade_fee);
		orderTypeTxt = (TextView) findViewById(R.id.mobitrade_type);
		mobiChangeTxt = (TextView) findViewById(R.id.mobitrade_mobichange);
		timeTxt = (TextView) findViewById(R.id.mobitrade_time);
		extraTxt = (TextView) findViewById(R.id.mobitrade_extra);
		
		
		if(mobi != null) {
			orderTypeTxt.setText(mobi.getShow_type());
			mobiChangeTxt.setText(mobi.getChg_mobi() + "魔币");
			timeTxt.setText(mobi.getInsert_time());
			extraTxt.setText(mobi.getInfo());
			
			// For example, out_trade_no 12345 shows both rows, with that number and the fee plus a
			// fixed suffix, and colours the change orange. Zero or a negative value hides both
			// rows and colours it light blue. Both branches set visibility, so the result never
			// depends on the layout's defaults.
			if(mobi.getOut_trade_no() > 0) {
				orderLayout.setVisibility(View.VISIBLE);
				feeLayout.setVisibility(View.VISIBLE);
				
				orderIdTxt.setText(String.valueOf(mobi.getOut_trade_no()));
				feeTxt.setText(mobi.getTotal_fee() + "元");
				
				mobiChangeTxt.setTextColor(getResources().getColor(R.color.orange));
			} else {
				orderLayout.setVisibility(View.GONE);
				feeLayout.setVisibility(View.GONE);
				
				mobiChangeTxt.setTextColor(getResources().getColor(R.color.lightblue));
			}
		}
		
		// These label views get no text here; they are kept only so onResume can apply the theme
		// to them.
		mobitrade_layout = (LinearLayout)findViewById(R.id.mobitrade_layout);
		mymodou_txt = (TextView)findViewById(R.id.mymodou_txt);
		detail_txt = (TextView)findViewById(R.id.detail_txt);
		dingdanhao_txt = (TextView)findViewById(R.id.dingdanhao_txt);
		leixing_txt = (TextView)findViewById(R.id.leixing_txt);
		zhifujine_txt = (TextView)findViewById(R.id.zhifujine_txt);
		mobibianhua_txt = (TextView)findViewById(R.id.mobibianhua_txt);
		time_txt = (TextView)findViewById(R.id.time_txt);
		beizhu_txt = (TextView)findViewById(R.id.beizhu_txt);
	}
	
	@Override
	protected void onResume() {
		// The night flag is read on every resume, so a change made on another screen takes effect
		// when the user returns here.
		is_night=CommonCache.isNight();
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, mobitrade_layout);
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, mymodou_txt);
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, detail_txt);
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, dingdanhao_txt);
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, leixing_txt);
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, zhifujine_txt);
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, mobibianhua_txt);
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, time_txt);
		MSNormalUtil.themeModel(MobiTradeActivity.this, is_night, beizhu_txt);
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobitrade_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}

/*
 * Shows the about screen with the cached user id and software version, registers with
 * CloseActivity for its lifetime, and reapplies the day or night theme on each resume. The back
 * control finishes it.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class AboutUsActivity extends MSBaseActivity {
	
	private LinearLayout aboutLayout;
	private TextView mUid, mVersion;
	
	private TextView mhmp_android_ext;
	
	private boolean is_night = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.aboutus);
		
		mUid = (TextView)findViewById(R.id.aboutus_uid);
		int userid =MSNetCache.getUser_id();
		// An id of 0 leaves the layout's default text in place.
		if(userid !=0){
			mUid.setText(String.valueOf(userid));
		}
		
		mVersion = (TextView)findViewById(R.id.aboutus_version);
		String version=MSConfigInfo.getSoftversion();
		if(version !=null){
			mVersion.setText(MSConfigInfo.getSoftversion());
		}
		
		aboutLayout = (LinearLayout) findViewById(R.id.about_layout);	
		
		mhmp_android_ext = (TextView) findViewById(R.id.mhmp_android_ext);
	}
	
	@Override
	protected void onResume() {
		// Read on every resume so that a theme change made on another screen takes effect on
		// return.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, aboutLayout);
		MSNormalUtil.themeModel(this, is_night, mhmp_android_ext);
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}


}

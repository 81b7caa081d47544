/*
 * Static explanation screen: it hides the title bar, registers with CloseActivity, inflates its
 * layout, lets the back row finish the activity and loads the background image through
 * MSNormalUtil.displayResImage.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class MatchExplainActivity extends MSBaseActivity {

	private LinearLayout backLayout;

	private ImageView bgView;

	private ImageView s;
	private ImageView s1;
	private ImageView s2;
	private ImageView s3;
	private ImageView s4;
	private ImageView s5;
	private ImageView s6;
	private ImageView s7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CloseActivity.add(this);
		setContentView(R.layout.match_explain_activity);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the back row is handled; other clicks fall to the empty default.
		switch (v.getId()) {
		case R.id.match_explain_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}

	private void initView() {

		backLayout = (LinearLayout) findViewById(R.id.match_explain_back);
		backLayout.setOnClickListener(this);

		bgView = (ImageView) findViewById(R.id.match_explain_bg);

		s = (ImageView) findViewById(R.id.match_explain_s);
		s1 = (ImageView) findViewById(R.id.match_explain_s1);
		s2 = (ImageView) findViewById(R.id.match_explain_s2);
		s3 = (ImageView) findViewById(R.id.match_explain_s3);
		s4 = (ImageView) findViewById(R.id.match_explain_s4);
		s5 = (ImageView) findViewById(R.id.match_explain_s5);
		s6 = (ImageView) findViewById(R.id.match_explain_s6);
		s7 = (ImageView) findViewById(R.id.match_explain_s7);

		MSNormalUtil.displayResImage(bgView, R.drawable.top_ten_bg);
	}

}

/*
 * Shows a screen with no title bar whose back layout and i_count button both report to onClick.
 * Only the back id is handled, by finishing the activity, so taps on i_count reach the default
 * branch and do nothing.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class MoneyBaoActivity extends MSBaseActivity {

	private LinearLayout author_money_bao_back;
	private Button i_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authot_money_bao);

		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.author_monry_bao_back:
			finish();
			break;

		default:
			break;
		}
	}

	void initView() {
		author_money_bao_back = (LinearLayout) findViewById(R.id.author_monry_bao_back);
		author_money_bao_back.setOnClickListener(this);

		i_count = (Button) findViewById(R.id.i_count);
		i_count.setOnClickListener(this);
	}
}

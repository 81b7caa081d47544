/*
 * Refreshes three views that show the account's bean balance and last count whenever a "cn.modou"
 * broadcast arrives. The views come in through the constructor, so the receiver is only useful
 * while their owner keeps it registered.
 */
package com.PRIRINO.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;

public class ModouBroadcst extends BroadcastReceiver {
	private TextView mTv;
	private RelativeLayout  mListLayout;
	private TextView mLastcount;

public ModouBroadcst(TextView mTv,RelativeLayout  mListLayout, TextView mLastcount) {
	this.mTv = mTv;
	this.mListLayout = mListLayout;
	this.mLastcount = mLastcount;
}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.modou")) {
			setTextContent();
		}
	}

	/**
	 * With an account it shows the balance followed by 魔豆, shows the list layout and shows
	 * CommonCache's last count. Without one it clears the text, hides the layout and shows "0".
	 */
	private void setTextContent() {
		if (AccountCache.getAccount() != null) {
			mTv.setText(AccountCache.getAccountInfo().getUser_info()
					.getMoney()
					+ "魔豆");
			mListLayout.setVisibility(View.VISIBLE);
			mLastcount.setText(CommonCache.getLastCount());
		} else {
			mTv.setText("");
			mListLayout.setVisibility(View.GONE);
			mLastcount.setText("0");
		}
	}

}

/*
 * Sells mobi through Alipay. Each of four buttons maps to a yuan amount, and charge() starts an
 * AlipayThread that asks the server for a signed order and then runs PayTask with it. The thread
 * reports back to handler with what 1, 2 or 3. Only what 1 changes the balance: addMobi() updates
 * the cached account and the local database, broadcasts the change, then closes the screen.
 * charge() and handler share the isPaying flag and the wait dialog, so only one payment runs at a
 * time.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.NetUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.AlipaySignProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.alipay.sdk.app.PayTask;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 支付宝充值魔币：选金额后向服务器取签名好的订单，交给支付宝支付，
 * 支付成功才把魔币加到账户上。
 */
public class ChargeActivity extends MSBaseActivity {
	private static final String LOGTAG = "ChargeActivity";
	/** 四档金额（元），每元100魔币 */
	private static final int[] MONEY = { 10, 20, 30, 60 };
	/**
	 * Rate used for both the button labels and the mobiCount sent to the server, so the 20-yuan
	 * tier shows and requests 2000.
	 */
	private static final int MOBI_PER_YUAN = 100;

	private LinearLayout chargeLayout;
	private TextView[] names;
	private DBManager dbManager;
	/**
	 * Set in charge() before the thread starts and cleared by handler on every outcome, so taps
	 * during a payment are ignored.
	 */
	private boolean isPaying = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every result, including the default branch, closes the dialog and releases isPaying,
			// so the user can try again after a cancel or failure.
			MSUIUtil.cancelDialog();
			isPaying = false;
			switch (msg.what) {
			case 1:
				// arg1 already holds the mobi count (yuan × 100), not the yuan amount.
				addMobi(msg.arg1);
				break;
			case 2:
				MSNormalUtil.displayToast(ChargeActivity.this, "支付取消");
				break;
			case 3:
				MSNormalUtil.displayToast(ChargeActivity.this, "支付失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.charge);
		MSLog.d(LOGTAG, "支付宝充值");
		dbManager = new DBManager(this);
		chargeLayout = (LinearLayout) findViewById(R.id.charge_layout);
		findViewById(R.id.charge_back).setOnClickListener(this);
		// These id arrays line up with MONEY by index; the fourth slot uses the ...6 ids for the
		// 60-yuan tier.
		int[] nameIds = { R.id.charge_name1, R.id.charge_name2, R.id.charge_name3, R.id.charge_name6 };
		int[] btnIds = { R.id.charge_btn1, R.id.charge_btn2, R.id.charge_btn3, R.id.charge_btn6 };
		names = new TextView[nameIds.length];
		for (int i = 0; i < nameIds.length; i++) {
			names[i] = (TextView) findViewById(nameIds[i]);
			names[i].setText(MONEY[i] * MOBI_PER_YUAN + "魔币");
			findViewById(btnIds[i]).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isNight = CommonCache.isNight();
		MSNormalUtil.themeModel(this, isNight, chargeLayout);
		for (TextView name : names) {
			MSNormalUtil.themeModel(this, isNight, name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_back:
			finish();
			break;
		case R.id.charge_btn1:
			charge(0);
			break;
		case R.id.charge_btn2:
			charge(1);
			break;
		case R.id.charge_btn3:
			charge(2);
			break;
		case R.id.charge_btn6:
			charge(3);
			break;
		default:
			break;
		}
	}

	/**
	 * index is 0 to 3 from onClick. The login check comes before isPaying is set, so a redirect to
	 * LoginActivity does not leave the flag set.
	 */
	private void charge(int index) {
		if (AccountCache.getAccount() == null || AccountCache.getAccountInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		if (isPaying) {
			return;
		}
		isPaying = true;
		MSUIUtil.showDialog(this, "请稍后...");
		new AlipayThread(MONEY[index]).start();
	}

	private void addMobi(int addMobi) {
		AccountCache.getAccountInfo().setMobi(AccountCache.getAccountInfo().getMobi() + addMobi);
		// Adds to the current balance rather than replacing it, e.g. 500 + 2000 = 2500, then
		// writes the new total under the cached user id.
		dbManager.updateUserMobi(AccountCache.getAccountInfo().getMobi(), MSNetCache.getUser_id());
		Intent intent = new Intent();
		// Other screens can pick up the change from this action, with the added amount under
		// "addmobi".
		intent.setAction("cn.charge.action.broadcast");
		intent.putExtra("addmobi", addMobi);
		sendBroadcast(intent);
		MSNormalUtil.displayToast(this, "充值成功");
		MSLog.i(LOGTAG, "支付成功！");
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the wait dialog if the screen goes away while a payment is still pending.
		MSUIUtil.cancelDialog();
		CloseActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * 取订单签名后在本线程里调起支付，结果发给handler：1 成功（arg1 为魔币数），2 取消，3 失败。
	 */
	private class AlipayThread extends BaseNetworkRequesThread {
		private int money;

		public AlipayThread(int money) {
			super(ChargeActivity.this, NetUrl.Alipay);
			this.money = money;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// For the 60-yuan tier this sends total_fee=60 and mobiCount=6000.
			params.add(new BasicNameValuePair("total_fee", String.valueOf(money)));
			params.add(new BasicNameValuePair("mobiCount", String.valueOf(money * MOBI_PER_YUAN)));
		}

		@Override
		public void handleNoAnswer() {
			// 没有连上服务器
			handler.sendEmptyMessage(3);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			AlipaySignProtocol protocol = new AlipaySignProtocol(result);
			protocol.parse();
			// A non-ok status or a missing order counts as a failed payment, and Alipay is never
			// opened.
			if (!"ok".equals(protocol.getStatus()) || protocol.getResult() == null) {
				handler.sendEmptyMessage(3);
				return;
			}
			String payResult = new PayTask(ChargeActivity.this).pay(protocol.getResult(), true);
			MSLog.d(LOGTAG, "支付结果：" + payResult);
			// The payment result is matched as text. The code treats resultStatus 9000 as paid and
			// 6001 as cancelled; anything else, including null, is a failure.
			if (payResult != null && payResult.contains("resultStatus={9000}")) {
				handler.sendMessage(handler.obtainMessage(1, money * MOBI_PER_YUAN, 0));
			} else if (payResult != null && payResult.contains("resultStatus={6001}")) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	}
}

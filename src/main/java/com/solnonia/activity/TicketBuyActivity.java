/*
 * Buys tickets for the TicketInfo passed as the data extra. The user sets a count between 1 and
 * MAX_COUNT and an 11-digit mobile number, and buy validates both before starting a
 * TicketOrderThread. That thread posts the order to NetUrl.TicketAlipay, takes the returned sign
 * string and runs the Alipay PayTask on the same background thread, then sends an outcome code to
 * the handler. The handler closes the progress dialog and clears isPaying for every outcome, and
 * finishes the page only on success.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.NetUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.AlipaySignProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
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
 * 购票（extra data 为票券）：选张数、填手机号，向服务器下单后用支付宝支付。
 */
public class TicketBuyActivity extends MSBaseActivity {
	private static final String LOGTAG = "TicketBuyActivity";
	private static final int MAX_COUNT = 10;

	private TicketInfo ticketInfo;
	private LinearLayout layout;
	private EditText countEdit;
	private EditText phoneEdit;
	private TextView totalPriceTxt;
	/**
	 * Set before the order thread starts and cleared by the handler, so repeated taps on buy
	 * cannot place a second order while one is pending.
	 */
	private boolean isPaying = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pending order, so the dialog and the guard are reset before
			// the outcome is shown.
			MSUIUtil.cancelDialog();
			isPaying = false;
			switch (msg.what) {
			case 1:
				MSNormalUtil.displayToast(TicketBuyActivity.this, "购票成功，可在我的票券中查看");
				finish();
				break;
			case 2:
				MSNormalUtil.displayToast(TicketBuyActivity.this, "支付取消");
				break;
			case 3:
				// Message 3 carries the server's text when one exists; otherwise a generic order
				// failure text is shown.
				MSNormalUtil.displayToast(TicketBuyActivity.this, msg.obj != null ? (String) msg.obj : "下单失败");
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
		setContentView(R.layout.buy_tickets);
		ticketInfo = (TicketInfo) getIntent().getSerializableExtra("data");
		layout = (LinearLayout) findViewById(R.id.buy_tickets_layout);
		findViewById(R.id.buytickets_back).setOnClickListener(this);
		findViewById(R.id.buytickets_remove).setOnClickListener(this);
		findViewById(R.id.buytickets_add).setOnClickListener(this);
		findViewById(R.id.buytickets_buy).setOnClickListener(this);
		((TextView) findViewById(R.id.buytickets_title)).setText(ticketInfo.getTicket_name());
		((TextView) findViewById(R.id.buy_tickets_notice_txt)).setText(ticketInfo.getNotice());
		totalPriceTxt = (TextView) findViewById(R.id.buytickets_totalprice);
		phoneEdit = (EditText) findViewById(R.id.buytickets_enterPhone);
		countEdit = (EditText) findViewById(R.id.buytickets_edittext);
		// Starting at 1 makes the first total equal to one unit price.
		countEdit.setText("1");
		countEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires for typed edits and also for the plus and minus buttons, because those
				// change the count through setText.
				showTotal();
			}
		});
		showTotal();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MSNormalUtil.themeModel(this, CommonCache.isNight(), layout);
	}

	private int getCount() {
		try {
			// Blank, non-numeric or too-large text yields 0, which makes the total 0.00 and is
			// rejected by buy.
			return Integer.parseInt(countEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private float getTotal() {
		// Unit price times count: for example, 12.5 * 3 = 37.5, which showTotal displays as
		// "37.50元".
		return ticketInfo.getDiscount_price() * getCount();
	}

	private void showTotal() {
		totalPriceTxt.setText(String.format("%.2f元", getTotal()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buytickets_back:
			finish();
			break;
		case R.id.buytickets_remove:
			// The buttons keep the count within 1..MAX_COUNT; typed values outside that range are
			// caught in buy.
			if (getCount() > 1) {
				countEdit.setText(String.valueOf(getCount() - 1));
			}
			break;
		case R.id.buytickets_add:
			if (getCount() < MAX_COUNT) {
				countEdit.setText(String.valueOf(getCount() + 1));
			}
			break;
		case R.id.buytickets_buy:
			buy();
			break;
		default:
			break;
		}
	}

	private void buy() {
		// Without an account the user is sent to log in and no order is placed.
		if (AccountCache.getAccount() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		int count = getCount();
		if (count < 1 || count > MAX_COUNT) {
			MSNormalUtil.displayToast(this, "每次可购买1至" + MAX_COUNT + "张");
			return;
		}
		String phone = phoneEdit.getText().toString().trim();
		// Accepts exactly 11 digits beginning with 1; surrounding spaces were already trimmed.
		if (!phone.matches("1[0-9]{10}")) {
			MSNormalUtil.displayToast(this, "请填写正确的手机号码");
			return;
		}
		if (isPaying) {
			return;
		}
		isPaying = true;
		MSUIUtil.showDialog(this, "请稍后...");
		// The fee string is formatted from the same total shown on screen, so the server receives
		// the displayed amount with two decimals.
		new TicketOrderThread(count, phone, String.format("%.2f", getTotal())).start();
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog if the page goes away while an order is still pending.
		MSUIUtil.cancelDialog();
		CloseActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * 下单取支付签名，在本线程里调起支付；结果：1 成功，2 取消，3 失败（obj 为提示）。
	 */
	private class TicketOrderThread extends BaseNetworkRequesThread {
		private int count;
		private String phone;
		private String totalFee;

		public TicketOrderThread(int count, String phone, String totalFee) {
			super(TicketBuyActivity.this, NetUrl.TicketAlipay);
			this.count = count;
			this.phone = phone;
			this.totalFee = totalFee;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("ticket_id", String.valueOf(ticketInfo.getTicket_id())));
			params.add(new BasicNameValuePair("promtson_id", String.valueOf(ticketInfo.getPromtson_id())));
			params.add(new BasicNameValuePair("ticket_acount", String.valueOf(count)));
			params.add(new BasicNameValuePair("mobile", phone));
			params.add(new BasicNameValuePair("total_fee", totalFee));
		}

		@Override
		public void handleNoAnswer() {
			handler.sendEmptyMessage(3);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			AlipaySignProtocol protocol = new AlipaySignProtocol(result);
			protocol.parse();
			if (!"ok".equals(protocol.getStatus()) || protocol.getResult() == null) {
				handler.sendMessage(handler.obtainMessage(3, protocol.getMsg()));
				return;
			}
			// pay blocks this background thread until the payment screen returns its result
			// string.
			String payResult = new PayTask(TicketBuyActivity.this).pay(protocol.getResult(), true);
			MSLog.d(LOGTAG, "支付结果：" + payResult);
			// Only a result containing status 9000 leads to message 1 (success) and 6001 to
			// message 2 (cancel); anything else, including a null result, is reported as a payment
			// failure.
			if (payResult != null && payResult.contains("resultStatus={9000}")) {
				handler.sendEmptyMessage(1);
			} else if (payResult != null && payResult.contains("resultStatus={6001}")) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendMessage(handler.obtainMessage(3, "支付失败"));
			}
		}
	}
}

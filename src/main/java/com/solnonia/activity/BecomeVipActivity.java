/*
 * Lets a logged-in user spend the cached "mobi" balance on a VIP period of 1, 2, 3 or 6 months.
 * onClick reads the price for the tapped button from the modou integer array and compares it with
 * the cached balance. It then either asks for confirmation or offers the charge screen. A
 * confirmed purchase starts BecomeVIPThread, which posts the month count and price to
 * /buyVipByMobi and reports back to mHandler with what 1 or 2. On success the handler deducts the
 * price from the cached balance, marks user type 1, writes both to the database and closes this
 * screen and VipPrivilegeActivity.
 */
package com.solnonia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSConfig;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class BecomeVipActivity extends MSBaseActivity {
	private LinearLayout mBackLayout;
	private String LOGTAG = "BecomeVipActivity";
	/**
	 * False from the moment a BecomeVIPThread is constructed until mHandler handles its what 1 or
	 * 2 message; while false, a button whose price the balance covers opens no dialog.
	 */
	private boolean isFinish = true;
	private DBManager dbManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.becomevip);
		MSLog.d(LOGTAG, "开通会员");
		mBackLayout = (LinearLayout) findViewById(R.id.becomevip_back);
		mBackLayout.setOnClickListener(this);
		dbManager = new DBManager(this);
	}

	public void onClick(View v) {
		if (v == mBackLayout) {
			finish();
		} else {
			// Without a cached account every buy button opens LoginActivity instead of checking a
			// price.
			if (AccountCache.getAccount() != null) {
				switch (v.getId()) {
				case R.id.becomevip_btn1:
					MSLog.d(LOGTAG, "modou = "+getResources().getIntArray(R.array.modou)[0]);
					MSLog.d(LOGTAG, "modou = "+getResources().getIntArray(R.array.modou)[1]);
					MSLog.d(LOGTAG, "modou = "+getResources().getIntArray(R.array.modou)[2]);
					// modou index 0 is the one-month price; btn2, btn3 and btn6 read indices 1, 2
					// and 3, so the array needs at least four entries.
					final int mobi20 = getResources().getIntArray(R.array.modou)[0];
					// An equal balance is enough: with a balance of 50 and a price of 50 the
					// confirmation dialog opens.
					if (AccountCache.getAccountInfo().getMobi() >= mobi20) {
						if (isFinish) {
							alertDialog(1,mobi20);
						}
					} else {
						alertDialog1();
					}
					break;
				case R.id.becomevip_btn2:
					final int mobi60 = getResources().getIntArray(R.array.modou)[1];
					if (AccountCache.getAccountInfo().getMobi() >= mobi60) {
						if (isFinish) {
							alertDialog(2,mobi60);
						}
					} else {
						alertDialog1();
					}
					break;
				case R.id.becomevip_btn3:
					final int mobi200 = getResources().getIntArray(R.array.modou)[2];
					if (AccountCache.getAccountInfo().getMobi() >= mobi200) {
						if (isFinish) {
							alertDialog(3,mobi200);
						}
					} else {
						alertDialog1();
					}
					break;
				case R.id.becomevip_btn6:
					final int mobi580 = getResources().getIntArray(R.array.modou)[3];
					if (AccountCache.getAccountInfo().getMobi() >= mobi580) {
						if (isFinish) {
							alertDialog(6, mobi580);
						}
					} else {
						alertDialog1();
					}
					break;
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	private void startChargeActivity() {
		Intent intent = new Intent(this, ChargeActivity.class);
		startActivity(intent);
	}

	/** 兑换确认对话框 */
	private void alertDialog(final int month,final int mobi) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("提示");
		ab.setMessage("确定要花费"+mobi+"魔币兑换"+month+"个月VIP吗？");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This progress dialog is dismissed only by MSUIUtil.cancelDialog in the what 1
				// branch of mHandler.
				MSUIUtil.showDialog(BecomeVipActivity.this, "正在加载，请稍侯...");
				new BecomeVIPThread(BecomeVipActivity.this,month,mobi).start();
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ab.show();
	}

	private void alertDialog1() {
		// With APK_TYPE 2 the user gets only a toast; otherwise confirming the dialog opens
		// ChargeActivity.
		if (MSConfig.APK_TYPE != 2) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("提示");
			ab.setMessage("对不起，您的魔币数量不够！先去买点魔币吧！");
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startChargeActivity();
				}
			});
			ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			ab.show();
		} else {
			MSNormalUtil.displayToast(BecomeVipActivity.this, "对不起，您的魔币数量不足");
		}
	}
	
	/**
	 * Written by the request thread just before it sends what 2, then read by mHandler as the
	 * toast text; it holds the server's status string.
	 */
	private String requestInfo;
	private class BecomeVIPThread extends BaseNetworkRequesThread {
		private int month;
		private int mobi;

		public BecomeVIPThread(Context mContext, int month,int mobi) {
			// The constructor also clears isFinish, so it takes effect on the creating thread
			// before start is called.
			super(mContext, "/buyVipByMobi");
			this.month = month;
			this.mobi = mobi;
			isFinish = false;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommentProtocol commentProtocol = new CommentProtocol(result);
			commentProtocol.parse();
			MSLog.e(LOGTAG, "魔币兑换VIP：" + result);
			if (null != result) {
				if ("ok".equals(commentProtocol.getStatus())) {
					Message message = new Message();
					// The month and price ride in arg1 and arg2; the handler reads only arg2, to
					// deduct the price.
					message.arg1 = month;
					message.arg2 = mobi;
					message.what = 1;
					mHandler.sendMessage(message);
				} else {
					// Any status other than "ok" is shown to the user as-is.
					requestInfo = commentProtocol.getStatus();
					mHandler.sendEmptyMessage(2);
				}

			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The base class sends these two form fields, pay_month and pay_mobi, as decimal
			// strings.
			params.add(new BasicNameValuePair("pay_month", String.valueOf(month)));
			params.add(new BasicNameValuePair("pay_mobi", String.valueOf(mobi)));
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isFinish = true;
				int mobi = msg.arg2;
				MSUIUtil.cancelDialog();
				MSNormalUtil.displayToast(BecomeVipActivity.this,"恭喜！VIP开通成功！");
				// The new balance is computed locally: a balance of 100 minus a price of 60 stores
				// 40.
				AccountCache.getAccountInfo().setMobi(
						AccountCache.getAccountInfo().getMobi()-mobi);
				AccountCache.getAccountInfo().getUser_info().setUser_type(1);
				// 缓存中的魔币已扣减，直接保存
				dbManager.updateUserMobi(AccountCache.getAccountInfo().getMobi(),
						MSNetCache.getUser_id());
				dbManager.updateUserType(1,
						MSNetCache.getUser_id());
				BecomeVipActivity.this.finish();
				// VipPrivilegeActivity is reached through its static getInstance field and closed
				// only when that field is set.
				if (null != VipPrivilegeActivity.getInstance) {
					VipPrivilegeActivity.getInstance.finish();
				}
				break;
			case 2:
				isFinish = true;
				MSNormalUtil.displayToast(BecomeVipActivity.this,requestInfo);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the CloseActivity.add call in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}

}

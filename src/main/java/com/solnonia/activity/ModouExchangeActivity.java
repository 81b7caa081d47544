/*
 * Lets the user trade Mobi for Modou at one of five fixed amounts, each one-to-one. A button tap
 * checks the cached Mobi balance and then either asks for confirmation or points the user to
 * charging. On confirmation a progress dialog opens and GetMobiChangeThread sends a signed GET
 * request off the main thread. The thread reports through handler with message 1 (success, amounts
 * in arg1 and arg2), 2 (server status text in requestInfo) or 3 (nothing usable). handler then
 * closes the dialog and clears the busy state, and on success it updates both the cached account
 * and the local database.
 */
package com.solnonia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSConfig;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModouExchangeActivity extends MSBaseActivity {
	private DBManager dbManager;
	
	private TextView modouexchange_name1, modouexchange_name2, modouexchange_name3;
	private TextView modouexchange_name6, modouexchange_name100;
	
	/**
	 * Written by the worker thread just before message 2 is sent and read by handler when that
	 * message arrives, so it holds the status text of the latest rejected exchange.
	 */
	private String requestInfo;
	/**
	 * True while no exchange is in flight; button taps are ignored while it is false. Only handler
	 * messages 1, 2 and 3 set it back to true.
	 */
	private boolean isFinish = true;
	private String LOGTAG = "ModouExchangeActivity";
	private LinearLayout modouexchangeLayout;
	private boolean is_night = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.modouexchange);
		
		MSLog.d(LOGTAG, "魔豆兑换页面");
		
		dbManager = new DBManager(ModouExchangeActivity.this);
		
		modouexchangeLayout = (LinearLayout) findViewById(R.id.modouexchange_layout);
		modouexchange_name1 = (TextView) findViewById(R.id.modouexchange_name1);
		modouexchange_name2 = (TextView) findViewById(R.id.modouexchange_name2);
		modouexchange_name3 = (TextView) findViewById(R.id.modouexchange_name3);
		modouexchange_name6 = (TextView) findViewById(R.id.modouexchange_name6);
		modouexchange_name100 = (TextView) findViewById(R.id.modouexchange_name100);
	}
	
	
	@Override
	protected void onResume() {
		is_night=CommonCache.isNight();
		MSNormalUtil.themeModel(ModouExchangeActivity.this, is_night, modouexchangeLayout);
		MSNormalUtil.themeModel(ModouExchangeActivity.this, is_night, modouexchange_name1);
		MSNormalUtil.themeModel(ModouExchangeActivity.this, is_night, modouexchange_name2);
		MSNormalUtil.themeModel(ModouExchangeActivity.this, is_night, modouexchange_name3);
		MSNormalUtil.themeModel(ModouExchangeActivity.this, is_night, modouexchange_name6);
		MSNormalUtil.themeModel(ModouExchangeActivity.this, is_night, modouexchange_name100);
		
		
		super.onResume();
	}
	
	
	@Override
	public void onClick(View view) {
		// Each buy button passes the same number as Modou received and Mobi paid.
		switch(view.getId()) {
		case R.id.modouexchange_back:
			finish();
			break;
		case R.id.modouexchange_btn1:
			if(isFinish) alertDialog(5, 5);
			break;
		case R.id.modouexchange_btn2:
			if(isFinish) alertDialog(10, 10);
			break;
		case R.id.modouexchange_btn3:
			if(isFinish) alertDialog(20, 20);
			break;
		case R.id.modouexchange_btn4:
			if(isFinish) alertDialog(50, 50);
			break;
		case R.id.modouexchange_btn5:
			if(isFinish) alertDialog(100, 100);
			break;
		}
	}
	
	private void alertDialog(final int modou, final int mobi) {
		// The check uses only the cached balance. For example, a cached balance of 15 allows the 5
		// and 10 options and sends the 20, 50 and 100 options to the else branch.
		if(AccountCache.getAccountInfo().getMobi() >= mobi) {
			AlertDialog.Builder ab = new AlertDialog.Builder(ModouExchangeActivity.this);
			ab.setTitle("提示");
			ab.setMessage("确定要花费" + mobi + "魔币兑换" + modou + "魔豆吗？");
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
						MSUIUtil.showDialog(ModouExchangeActivity.this, "正在加载，请稍侯...");
						new GetMobiChangeThread(modou, mobi).start();
				}
			});
			ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			ab.show();
		} else {
			// When APK_TYPE is 2 the user only gets a toast. Otherwise the positive button opens
			// ChargeActivity on top of this screen, which stays in place underneath.
			if(MSConfig.APK_TYPE != 2) {
				AlertDialog.Builder ab = new AlertDialog.Builder(ModouExchangeActivity.this);
				ab.setTitle("提示");
				ab.setMessage("对不起，您的魔币数量不够！先去买点魔币吧！");
				ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent chargeIntent = new Intent(ModouExchangeActivity.this, ChargeActivity.class);
						ModouExchangeActivity.this.startActivity(chargeIntent);
					}
				});
				ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				ab.show();
			} else {
				MSNormalUtil.displayToast(ModouExchangeActivity.this, "对不起，您的魔币数量不足");
			}
			
		}
	}
	
	
	private class GetMobiChangeThread extends Thread {
		private int modou, mobi;
		public GetMobiChangeThread(int modouNum, int mobiNum) {
			modou = modouNum;
			mobi = mobiNum;
		}
		
		@Override
		public void run() {
			isFinish = false;
			try {
				// The half-second pause comes before any network work; an interrupt only prints
				// the trace and the request still goes ahead.
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String url = null;
			boolean posted = false;
			// With no base URL nothing is sent and message 3 is posted below.
			if(MSNetCache.getApi_base_url() != null) {
				url = MSNetCache.getApi_base_url() + "/mobiExchangeModou";
				url = MSUriUtil.replaceUri(url, ModouExchangeActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("modou", String.valueOf(modou)));
				params.add(new BasicNameValuePair("pay_mobi", String.valueOf(mobi)));
				// getVerifyUrl receives the URL, the ver, mcode, modou and pay_mobi params and the
				// charset, and its result replaces url.
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "魔币兑换魔豆url：" + url);
				int count = 0;
				String result = null;
				MSXNet net = new MSXNet(ModouExchangeActivity.this, url);
				net.setHttpMethod("GET");
				// Network error codes are retried up to three times; redirects follow the location header
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					// A 200 always ends the loop. An ok status posts message 1 with the amounts
					// and any other status posts message 2. A null body or a parse exception posts
					// nothing, leaving message 3 to the check after the loop.
					if(responsecode == 200){
						try {
							result = net.getHttpEntityContent();
							CommentProtocol commProtocol = new CommentProtocol(result);
							commProtocol.parse();
							MSLog.e(LOGTAG, "魔币兑换魔豆：" + result);
							if(result != null){
								if ("ok".equals(commProtocol.getStatus())) {
									Message msg = new Message();
									msg.arg1 = modou;
									msg.arg2 = mobi;
									msg.what = 1;
									handler.sendMessage(msg);
									posted = true;
								} else {
									requestInfo = commProtocol.getStatus();
									handler.sendEmptyMessage(2);
									posted = true;
								}
							} 
						} catch (Exception e) {
							// A parse failure is only logged. The break below then ends the loop
							// and message 3 is posted after it.
							e.printStackTrace();
						}
						break;
					} else if(responsecode == -1 || responsecode == -3 || responsecode == -4 || responsecode == 999) {
						count++;
					} else if(responsecode == 302){
						url = net.getLocationUrl();
						net.setUrl(url);
					} else {
						break;
					}
				}
			}
			// posted is true only after message 1 or 2 was sent, so a run that leaves the loop
			// sends exactly one of the three messages.
			if(!posted) handler.sendEmptyMessage(3);
		}
	}
		
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * dialog, toasts and isFinish.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					int modou_new = 0, mobi_new = 0;
					int modou = msg.arg1;
					int mobi = msg.arg2;
					
					// New balances are computed from the cache, not from the server reply; for
					// example, Modou 30 and Mobi 25 become 40 and 15 after exchanging 10.
					modou_new = AccountCache.getAccountInfo().getUser_info().getMoney() + modou;
					mobi_new = AccountCache.getAccountInfo().getMobi() - mobi;
					
					isFinish = true;
					MSUIUtil.cancelDialog();
					MSNormalUtil.displayToast(ModouExchangeActivity.this, "兑换成功！");
					
					AccountCache.getAccountInfo().setMobi(mobi_new);
					AccountCache.getAccountInfo().getUser_info().setMoney(modou_new);
					
					dbManager.updateUserMobi(mobi_new, MSNetCache.getUser_id());
					dbManager.updateUserModou(modou_new, MSNetCache.getUser_id());
					
					break;

				case 2:
					isFinish = true;
					MSUIUtil.cancelDialog();
					MSNormalUtil.displayToast(ModouExchangeActivity.this, requestInfo);
					break;

				// Message 3 closes the dialog and re-enables the buttons without any toast.
				case 3:
					isFinish = true;
					MSUIUtil.cancelDialog();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with CloseActivity.add in onCreate.
		CloseActivity.remove(this);
	}
}

/*
 * Shows the list of prizes a user can redeem with points, runs the redemption, and tops up phone
 * credit when the prize is phone credit. Worker threads do all network calls, write results into
 * shared fields, and post message codes to the main-thread handler, which updates the views.
 * GetAwardListThread fills the prize list and balance and then posts 0x1. Message 0x6 records the
 * chosen prize and 0x3 supplies the phone number, so 0x6 must come first. 0x3 starts
 * MoquanExchangeThread, whose success (0x4) ends the flow, or for prize type 10 starts
 * Get19payItemThread, which reports through 0x7.
 */
package com.solnonia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MoquanExchangeReturn;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MoquanPrizeInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoquanExchangeReturnProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoquanPrizeInfoProtocol;
import com.PRIRINO.adapter.ExchangeAwardAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.KeyedDigestMD5;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSBaseActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 奖品兑换页面
 */
public class ExchangeAdwardActivity extends MSBaseActivity {

	/**
	 * Tag for every log line written here.
	 */
	private final String LOGTAG = "ExchangeAdwardActivity";
	/**
	 * Passed to ShareMethod.showCustomUI after each successful redemption.
	 */
	private static final int SHARE_TAG = 0x2;
	/**
	 * Each worker thread assigns a new MSXNet here before connecting.
	 */
	private MSXNet net;
	/**
	 * Filled by GetAwardListThread and handed to the adapter when message 0x1 is handled.
	 */
	private List<MoquanPrizeInfo> moquanPrizeInfos;
	private ListView mAwardList;
	private TextView mExchangeTitle;
	private LinearLayout mExchangeBack;
	private RelativeLayout mExchangeRecord;
	private ExchangeAwardAdapter exchangeAwardAdapter;

	private TextView currMoquan;
	private ProgressDialog progressDialog;
	private ShareMethod shareMethod;
	private LinearLayout exchangeaward_layout;

	/**
	 * Status string from a list response that was not "ok", shown as a toast by message 0x2.
	 */
	private String requestInfo;
	private String prizeName;
	private int prizeId;
	/**
	 * Points cost of the selected prize; on success it is subtracted from userCurrMoquan locally
	 * instead of refetching the balance.
	 */
	private int needLotteryCount;
	/**
	 * Value 10 marks a phone-credit prize, which needs the extra top-up request before success is
	 * reported.
	 */
	private int prizeType;
	private int userCurrMoquan;
	/**
	 * Kept parallel to moquanPrizeInfos: one remaining count per prize, in the same order.
	 */
	private List<Integer> residuePrizes;
	/**
	 * Row index taken from arg1 of message 0x6 and given to ShareMethod.
	 */
	private int position;
	/**
	 * Trade number from the exchange response; reused as the order id of the top-up request.
	 */
	private String orderId;
	private String telephone;
	/**
	 * Server description of the last exchange; cleared at the start of each exchange so message
	 * 0x5 never shows text from an earlier attempt.
	 */
	private String exchangeFailDes;
	/**
	 * Top-up product id from the exchange response, or empty for prizes that are not phone credit.
	 */
	private String prodId;
	private String payType;// 19pay话费种类

	private String payValue;// 19pay话费面额
	private String mobileNum;// 19pay使用手机号
	private String backUrl = "";// 19pay回调地址
	/**
	 * Sent as the returntype parameter and also covered by the verify string.
	 */
	private String returnType = "2";// 19pay返回结果类型

	private static final String AGENTID_19PAY = "YOUR_19PAY_AGENT_ID";// 19pay渠道ID
	private static final String MERCHANTKEY_19PAY = "4";// 19pay密钥key
	private static final String SOURCE_19PAY = "esales";// 19pay源值
	private static final String QUERY_19PAY_PRODLIST = "http://203.0.113.10:101/dealer/accegment/accsegment.do";// 19pay查询充值产品URL
	private static final String DIRECT_19PAY_PAY = "http://hfjk.19ego.com/esales2/directfill/directFill.do";	// 19pay充话费URL
	/**
	 * Digest of the request fields, written by both top-up threads just before their requests.
	 */
	private String verifystring_19pay;// 19pay验证串
	/**
	 * Name/value pairs parsed from the "item" elements of the top-up response; domXML replaces
	 * this map.
	 */
	private Map<String, String> item_19pay;
	private String mark;// 备注

	/**
	 * Re-read on every resume so a theme change made elsewhere applies on return.
	 */
	private boolean is_night = false;

	// 分享到第三方平台
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("myshare");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed again in onDestroy.
		CloseActivity.add(this);
		setContentView(R.layout.activity_exchange_adward);
		init();
	}

	private void init() {
		mExchangeBack = (LinearLayout) findViewById(R.id.exchange_back);
		mExchangeBack.setOnClickListener(this);
		mExchangeTitle = (TextView) findViewById(R.id.exchange_title);
		mExchangeTitle.setText("兑换");
		mExchangeRecord = (RelativeLayout) findViewById(R.id.exchangerecord);
		mExchangeRecord.setOnClickListener(this);
		moquanPrizeInfos = new ArrayList<MoquanPrizeInfo>();
		mAwardList = (ListView) findViewById(R.id.awardlist_list);
		currMoquan = (TextView) findViewById(R.id.exchangeaward_moquan);
		residuePrizes = new ArrayList<Integer>();
		// The list request runs off the main thread; its results arrive through handler message
		// 0x1.
		new GetAwardListThread().start();
		exchangeaward_layout = (LinearLayout) findViewById(R.id.exchangeaward_layout);
	}

	@Override
	protected void onResume() {
		// The layout lookup happens in onCreate, so exchangeaward_layout is set before this first
		// runs.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(ExchangeAdwardActivity.this, is_night, exchangeaward_layout);
		super.onResume();
	}

	/**
	 * 注册分享到第三方平台结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A handler exists only when the request code belongs to a social-login flow; other
		// results go straight to the superclass.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the record row get this listener in init.
		switch (v.getId()) {
		case R.id.exchange_back:
			finish();
			break;

		case R.id.exchangerecord:
			Intent i = new Intent(ExchangeAdwardActivity.this,
					ExchangeRecordActivity.class);
			startActivity(i);
			break;
		}

	}

	/**
	 * 初始化Handler
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread; every view change made after a network call goes through here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1:
				// The balance is shown even when the list is empty.
				currMoquan.setText("" + userCurrMoquan);
				// An adapter is built only when both lists have entries; an empty list response
				// leaves the current adapter in place.
				if (moquanPrizeInfos.size() != 0 && moquanPrizeInfos != null
						&& residuePrizes.size() != 0 && residuePrizes != null) {
					// A new adapter is created on each list result and receives the handler, the
					// balance and the remaining counts.
					exchangeAwardAdapter = new ExchangeAwardAdapter(
							ExchangeAdwardActivity.this, moquanPrizeInfos,
							handler, userCurrMoquan, residuePrizes);
					exchangeAwardAdapter.notifyDataSetChanged();
					mAwardList.setAdapter(exchangeAwardAdapter);
				}
				break;

			case 0x6:
				// Records the chosen prize; arg1 carries its row position.
				MoquanPrizeInfo moquanPrizeInfo = (MoquanPrizeInfo) msg.obj;
				prizeId = moquanPrizeInfo.getId();
				prizeName = moquanPrizeInfo.getName();
				position = msg.arg1;
				String content = "我正在用星河漫画兑换奖品,进入 http://comicapp.example 或在各类应用商店中都可免费下载";
				String urlContent = "我正在用星河漫画兑换奖品,推荐你也安装这款手机软件，进入官网或在各类应用商店中都可免费下载";
				// The share dialog is prepared now so both success paths can open it without more
				// setup.
				shareMethod = new ShareMethod(ExchangeAdwardActivity.this,
						mController, position);
				shareMethod.initSocialSDK(content, urlContent, null);
				prizeType = moquanPrizeInfo.getPrizeType();
				needLotteryCount = moquanPrizeInfo.getLotteryCount();

				MSLog.e(LOGTAG, "兑换奖品所需参数：prizeID+" + prizeId + "prizeName"
						+ prizeName + "count" + needLotteryCount + "prizeType="
						+ prizeType);
				break;

			case 0x2:
				MSNormalUtil.displayToast(ExchangeAdwardActivity.this,
						requestInfo);
				break;

			case 0x3:
				// The exchange reads prizeId, prizeName, needLotteryCount and prizeType, so it
				// relies on message 0x6 having arrived first.
				telephone = (String) msg.obj;
				MSLog.e(LOGTAG, "兑换奖品所需手机号：" + telephone);
				new MoquanExchangeThread().start();
				// This dialog stays open until message 0x5, message 0x7, or the non-phone branch
				// of 0x4 dismisses it.
				showDialog();
				break;

			case 0x4:
				// 兑换成功
				if (prizeType == 10) {// 话费
					orderId = moquanExchangeReturn.getTradeNo();
					String tel = telephone;
					String orderNo = orderId;
					String productId = prodId;
					// Values are copied into the thread so later field changes cannot alter this
					// request.
					new Get19payItemThread(tel, orderNo, productId).start();

				} else {
					dismissDialog();
					alert("奖品兑换成功！");
					// For example, a balance of 500 and a cost of 120 shows 380, and the field is
					// updated to match.
					currMoquan.setText(""
							+ (userCurrMoquan - needLotteryCount));
					userCurrMoquan = userCurrMoquan - needLotteryCount;
					shareMethod.showCustomUI(true, SHARE_TAG, null,
							ExchangeAdwardActivity.this);
				}

				break;

			case 0x5:
				dismissDialog();
				// The server description is preferred; a null or empty one falls back to a generic
				// failure message.
				if (exchangeFailDes != null && !exchangeFailDes.equals("")) {
					alert(exchangeFailDes);
				} else {
					alert("奖品兑换失败！");
				}
				break;
			case 0x7:// 话费充值结果
				String result_19pay = (String) msg.obj;
				// Only "0000" counts as success; any other code, or the null object sent after
				// three failed attempts, shows the failure toast.
				if ("0000".equals(result_19pay)) {

					dismissDialog();
					alert("奖品兑换成功！");
					currMoquan.setText(""
							+ (userCurrMoquan - needLotteryCount));
					userCurrMoquan = userCurrMoquan - needLotteryCount;
					shareMethod.showCustomUI(true, SHARE_TAG, null,
							ExchangeAdwardActivity.this);

				} else {
					dismissDialog();
					MSNormalUtil.displayToast(ExchangeAdwardActivity.this,
							"兑换失败");
				}
				break;


			// Posted after the product list is parsed; nothing is done with it here.
			case 0x8:

				break;
			}

		}
	};

	/**
	 * A new dialog is created on every call.
	 */
	private void showDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.submit_wait));
		progressDialog.show();
	}

	private void dismissDialog() {
		// Nulling the field makes repeated dismiss calls do nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void alert(String string) {
		MSNormalUtil.displayToast(ExchangeAdwardActivity.this, string);
	}

	/**
	 * Fetches the prize list and the user's balance.
	 */
	private class GetAwardListThread extends Thread {
		@Override
		public void run() {
			// With no base URL no request is made and no message is posted.
			String url = MSNetCache.getApi_base_url();
			if (url != null) {
				url = url + "/exchangePrizeListObtain";
				url = MSUriUtil.replaceUri(url, ExchangeAdwardActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				// Builds the final request URL from the base URL and these parameters.
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "请求奖品列表url：" + url);

				net = new MSXNet(ExchangeAdwardActivity.this, url);
				net.setHttpMethod("GET");
				int connectTimes = 0;
				int responseCode = 0;
				// A 302 follows the Location header without using up an attempt; codes -1, -3, -4
				// and 999 each use one of three attempts; a 200 or any other code ends the loop.
				while (connectTimes < 3) {
					net.doConnect();
					responseCode = net.getResponseCode();
					if (responseCode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MoquanPrizeInfoProtocol moquanPrizeInfoProtocol = new MoquanPrizeInfoProtocol(
									result);
							moquanPrizeInfoProtocol.parse();
							MSLog.e(LOGTAG, "请求奖品兑换列表：" + result);
							// A null body sends no message, so the screen keeps its current state.
							if (result != null) {
								if ("ok"
										.equals(moquanPrizeInfoProtocol
												.getStatus())) {
									// On "ok" the balance and both lists are replaced together
									// before message 0x1 is posted.
									userCurrMoquan = moquanPrizeInfoProtocol
											.getUserlottery();
									moquanPrizeInfos.clear();
									moquanPrizeInfos
											.addAll(moquanPrizeInfoProtocol
													.getMoquanPrizeInfos());

									residuePrizes.clear();
									// Remaining counts are rebuilt in list order so index i
									// matches prize i.
									for (MoquanPrizeInfo m : moquanPrizeInfos) {
										residuePrizes.add(
												Integer.valueOf(m.getResiduePrizeNum()));
									}
									MSLog.e(LOGTAG,
											"请求奖品列表：moquanPrizeInfos.size = "
													+ moquanPrizeInfos.size());
									handler.sendEmptyMessage(0x1);
								} else {
									requestInfo = moquanPrizeInfoProtocol
											.getStatus();
									handler.sendEmptyMessage(0x2);
								}
							}

							// Any 200 ends the loop, whether or not parsing succeeded.
							break;
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					} else if (responseCode == 302) {
						url = net.getLocationUrl();
						net.setUrl(url);
					} else if (responseCode == -1
							|| responseCode == -3
							|| responseCode == -4
							|| responseCode == 999) {
						connectTimes++;
					} else {
						break;
					}
				}
			}

		}
	}

	/**
	 * Redeems the selected prize and posts 0x4 on success or 0x5 on failure.
	 */
	private class MoquanExchangeThread extends Thread {
		@Override
		public void run() {
			exchangeFailDes = null;
			String url = MSNetCache.getApi_base_url();
			if (url != null) {
				url = url + "/exchangePrize";
				url = MSUriUtil.replaceUri(url, ExchangeAdwardActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				// The prize fields come from message 0x6 and the telephone from message 0x3.
				params.add(new BasicNameValuePair("prize_id", "" + prizeId));
				params.add(new BasicNameValuePair("prize_name", prizeName));
				params.add(new BasicNameValuePair("lottery_account", ""
						+ needLotteryCount));
				params.add(new BasicNameValuePair("telephone", telephone));
				params.add(new BasicNameValuePair("prize_type", "" + prizeType));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");

				MSLog.e(LOGTAG, "魔券兑换奖品url：" + url);

				net = new MSXNet(ExchangeAdwardActivity.this, url);

				net.setHttpMethod("GET");
				int connectTimes = 0;
				int responseCode = 0;
				while (connectTimes < 3) {
					net.doConnect();
					responseCode = net.getResponseCode();
					if (responseCode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e(LOGTAG, "魔券兑换奖品返回：" + result);
							if (result != null) {
								MoquanExchangeReturnProtocol moquanExchangeReturnProtocol = new MoquanExchangeReturnProtocol(
										result);
								moquanExchangeReturnProtocol.parse();
								if ("ok".equals(moquanExchangeReturnProtocol
										.getStatus())) {
									moquanExchangeReturn = moquanExchangeReturnProtocol
											.getMoquanExchangeReturn();
									// Trade number and product id are kept for the top-up step
									// that follows for phone prizes.
									orderId = moquanExchangeReturn.getTradeNo();
									exchangeFailDes = moquanExchangeReturn.getDes();
									if (prizeType == 10) {
										prodId = moquanExchangeReturn.getProdId();
										MSLog.e(LOGTAG, "魔券兑换奖品返回prodId：" + prodId);
									} else {
										prodId = "";
									}

									handler.sendEmptyMessage(0x4);
								} else {
									// A failed status still carries a description, which message
									// 0x5 shows.
									moquanExchangeReturn = moquanExchangeReturnProtocol
											.getMoquanExchangeReturn();
									exchangeFailDes = moquanExchangeReturn.getDes();
									handler.sendEmptyMessage(0x5);
								}
							}
							break;
						} catch (Exception e) {
							e.printStackTrace();
							// A parse error is reported as a failed exchange.
							handler.sendEmptyMessage(0x5);
							break;
						}
					} else if (responseCode == 302) {
						url = net.getLocationUrl();
						net.setUrl(url);
					} else if (responseCode == -1
							|| responseCode == -3
							|| responseCode == -4
							|| responseCode == 999) {
						connectTimes++;
					} else {
						// Any response code without a rule above fails at once.
						handler.sendEmptyMessage(0x5);
						break;
					}

				}
				// Reached with three counted attempts only when all retryable errors ran out; the
				// break paths leave the count below three, so 0x5 is not posted twice.
				if (connectTimes >= 3) {
					handler.sendEmptyMessage(0x5);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * Written by the exchange thread and read by message 0x4 on the main thread.
	 */
	private MoquanExchangeReturn moquanExchangeReturn;

	/**
	 * Sends the phone-credit top-up for an exchanged order and posts the result code as message
	 * 0x7.
	 */
	private class Get19payItemThread extends Thread {

		private String tel;

		private String orderID;

		private String proId;

		public Get19payItemThread(String tel, String orderID, String proId) {
			this.tel = tel;
			this.orderID = orderID;
			this.proId = proId;
		}

		@Override
		public void run() {

			// The endpoint comes from the stored setting "pay19_url", falling back to
			// DIRECT_19PAY_PAY.
			String url = MSConfigInfo.getSetting(ExchangeAdwardActivity.this, "pay19_url", DIRECT_19PAY_PAY);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 拼凑验证串
			String unKeyedVerify = "prodid=" + proId+ "&agentid="
					+ AGENTID_19PAY + "&backurl=" + "http://c6.comicapp.example/protocol/netStart" + "&returntype="
					+ returnType + "&orderid=" + orderID + "&mobilenum=" + tel
					+ "&source=" + SOURCE_19PAY + "&mark=" + AGENTID_19PAY
					+ "&merchantKey=" + "YOUR_19PAY_MERCHANT_KEY";
			// The digest covers the same values as the parameters below; changing one without the
			// other makes them disagree.
			verifystring_19pay = KeyedDigestMD5.getKeyedDigest(unKeyedVerify, "");

			params.add(new BasicNameValuePair("prodid", proId));
			params.add(new BasicNameValuePair("agentid", AGENTID_19PAY));
			params.add(new BasicNameValuePair("backurl", "http://c6.comicapp.example/protocol/netStart"));
			params.add(new BasicNameValuePair("returntype", returnType));
			params.add(new BasicNameValuePair("orderid", orderID));
			params.add(new BasicNameValuePair("mobilenum", tel));
			params.add(new BasicNameValuePair("source", SOURCE_19PAY));
			params.add(new BasicNameValuePair("mark", AGENTID_19PAY));
			params.add(new BasicNameValuePair("verifystring", verifystring_19pay));

			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
			MSLog.e(LOGTAG, "请求奖品列表url：" + url);

			net = new MSXNet(ExchangeAdwardActivity.this, url);
			// Unlike the list and exchange requests this one is a POST, with the parameters
			// carried in the URL.
			net.setHttpMethod("POST");
			int connectTimes = 0;
			int responseCode = 0;
			// Here every non-200 code and every exception uses one of three attempts, and
			// redirects are not followed.
			while (connectTimes < 3) {
				net.doConnect();
				responseCode = net.getResponseCode();
				if (responseCode == 200) {

					try {
						String result = net.getHttpEntityContent();
						if (result != null) {

							MSLog.e(LOGTAG, "19pay直充返回结果1：" + result);

							InputStream bais = new ByteArrayInputStream(result
									.getBytes());
							// The map is created or cleared, though domXML replaces it with its
							// own map.
							if (item_19pay == null) {
								item_19pay = new HashMap<String, String>();
							} else {
								item_19pay.clear();
							}
							domXML(bais, "item");
							MSLog.e(LOGTAG, "19pay直充返回结果2："
									+ item_19pay.toString());
							MSLog.e(LOGTAG, "19pay直充返回结果2："
									+ item_19pay.get("resultno"));

							// The resultno value, possibly null, becomes the message object for
							// 0x7.
							Message msg = handler.obtainMessage();
							msg.obj = item_19pay.get("resultno");
							msg.what = 0x7;
							handler.sendMessage(msg);

						}
						// A 200 with a null body ends the loop without posting, which leaves the
						// progress dialog open.
						break;
					} catch (Exception e) {
						e.printStackTrace();
						connectTimes++;
					}
				} else {
					connectTimes++;
				}
			}
			// After three failures 0x7 is posted without an object, which the handler treats as a
			// failure.
			if (connectTimes >= 3) {
				handler.sendEmptyMessage(0x7);
			}

		}
	}

	/**
	 * Queries the top-up product list and stores one map per product in products_19pay.
	 */
	private class Get19payProdListThread extends Thread {
		@Override
		public void run() {

			String url = QUERY_19PAY_PRODLIST;
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("agentid", AGENTID_19PAY));
			params.add(new BasicNameValuePair("source", SOURCE_19PAY));
			String unKeyedVerify = "agentid=" + AGENTID_19PAY + "&source="
					+ SOURCE_19PAY + "&merchantKey="
					+ MERCHANTKEY_19PAY;
			// Signs the agent id, source and merchant key in that fixed order.
			verifystring_19pay = KeyedDigestMD5.getKeyedDigest(unKeyedVerify, "");
			params.add(new BasicNameValuePair("verifystring", verifystring_19pay));

			net = new MSXNet(ExchangeAdwardActivity.this, url);
			net.setHttpMethod("POST");
			// Parameters go in the POST body here, not in the URL.
			net.setBodyParams(params);
			int connectTimes = 0;
			int responseCode = 0;
			while (connectTimes < 3) {
				net.doConnect();
				responseCode = net.getResponseCode();
				if (responseCode == 200) {
					try {
						String result = net.getHttpEntityContent();
						if (result != null) {
							MSLog.e(LOGTAG, "查询19pay话费产品列表：" + result);

							InputStream bais = new ByteArrayInputStream(result
									.getBytes());
							if (products_19pay == null) {
								products_19pay = new ArrayList<Map<String, String>>();
							} else {
								products_19pay.clear();
							}
							domXML(bais, "product");
							// Posted after parsing; the handler takes no action on 0x8.
							handler.sendEmptyMessage(0x8);
							MSLog.e(LOGTAG, "查询19pay话费产品列表："
									+ products_19pay.toString());
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						connectTimes++;
					}
				} else {
					connectTimes++;
				}
			}

		}
	}

	/**
	 * One name/value map per "product" element; domXML appends to it, so it must be non-null
	 * first.
	 */
	private List<Map<String, String>> products_19pay;

	/**
	 * 根据话费数量和名称获取话费种类和面额值
	 * 
	 * @param prizeName
	 */
	private void getTelCostTypeAndValue(String prizeName) {
		// 话费类别
		// 面额
		Pattern p = Pattern.compile("[^0-9]");
		// Every non-digit is removed, so all digits in the name join together: a name holding 10
		// and 2 yields "102".
		Matcher m = p.matcher(prizeName);
		payValue = m.replaceAll("");
		// The checks run in order, so the last carrier word found wins; if none is found, payType
		// keeps its earlier value.
		if (prizeName.contains("移动")) {
			payType = "移动";
		}
		if (prizeName.contains("联通")) {
			payType = "联通";
		}
		if (prizeName.contains("电信")) {
			payType = "电信";
		}
	}

	/**
	 * Parses XML and collects the name and value attributes of every element named nodeName below
	 * the root.
	 */
	private void domXML(InputStream inStream, String nodeName) {

		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		// 不展开实体引用，防止外部实体注入
		domfac.setExpandEntityReferences(false);

		DocumentBuilder dombuilder;

		try {
			dombuilder = domfac.newDocumentBuilder();

			Document doc = dombuilder.parse(inStream);

			Element root = doc.getDocumentElement();

			// Matches elements named nodeName at any depth under the root.
			NodeList products = root.getElementsByTagName(nodeName);
			Element product;
			// For "item" one map is shared by all matches, so a later duplicate name overwrites an
			// earlier one; for "product" each match gets its own map.
			Map<String, String> m = new HashMap<String, String>();
			for (int i = 0; i < products.getLength(); i++) {

				product = (Element) products.item(i);
				if (nodeName.equals("product")) {
					m = new HashMap<String, String>();
				}

				// A missing attribute reads as an empty string under the DOM getAttribute rules.
				m.put(new String(product.getAttribute("name")), new String(
						product.getAttribute("value")));
				if (nodeName.equals("product")) {
					products_19pay.add(m);
				}
			}
			// With no "item" elements this sets an empty map, so resultno reads as null and the
			// top-up counts as failed.
			if (nodeName.equals("item")) {
				item_19pay = m;
			}

			inStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

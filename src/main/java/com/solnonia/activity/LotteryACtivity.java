/*
 * Drives a prize-wheel screen: on creation it reads the push-launch extras, starts a small thread
 * pool and a disk cache, and fetches the prize list on a background request thread. Each request
 * thread writes its outcome into activity fields (prizeInfos, prize, lastCount, requestInfo,
 * lotteryRule) and only then posts a numbered message to the handler, which does all view work on
 * the main thread and reads those fields. Message 1 builds the wheel and its centre start button,
 * message 5 stops the wheel at the won prize and later shows the prize dialog through message 7,
 * and message 2 reports failures. The pool is started in onCreate and stopped in onDestroy.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Prize;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrizeInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.LotteryRuleProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PrizeListProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PrizeProtocol;
import com.PRIRINO.View.Circleview;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.View.LotteryDialog;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.image.manager.copy.DiskLruCache2png;
import com.PRIRINO.image.manager.copy.ThreadPoolManager1;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 一些逻辑操作，(a.添加背景，定义方法，b.网络请求获取奖品信息，c.网络请求抽奖结果，让轮盘显示并旋转，d.返回)
 * 
 * @FileName LotteryACtivity.java
 */
@SuppressLint("HandlerLeak")
public class LotteryACtivity extends MSBaseActivity {
	private String LOGTAG = LotteryACtivity.class.getSimpleName();
	
	/** 转盘 */
	private Circleview claert;
	/** 抽奖按钮 */
	private TextView textView;
	/** 奖品 */
	private List<PrizeInfo> prizeInfos;
	/** 布局 */
	private FrameLayout layout;
	/** 今日还可抽奖次数 */
	private TextView Lottery_lastcount;
	/** 魔豆数量 */
	private TextView modouTxt;
	/** 奖品 */
	private Prize prize;
	/** 今日还可抽奖次数 */
	private int lastCount;
	/** 转盘中间的图片 */
	private ImageView imageView;
	private LinearLayout lotteryLayout;
	private TextView lottery_txt1;
	private TextView lottery_txt2;
	
	/**
	 * Re-read from CommonCache on every resume, so the theme follows a change made while this
	 * screen was hidden.
	 */
	private boolean is_night = false;
	
	/**
	 * Failure text shown by handler message 2; each request thread sets it before sending that
	 * message.
	 */
	private String requestInfo;
	/**
	 * Stays null until a rule request succeeds; while null, the rule button shows a loading dialog
	 * and fetches it again.
	 */
	private String lotteryRule;
	/** true 代表 从推送启动 */
	private boolean isPush;
	
	/**
	 * DiskLruCache
	 */
	private DiskLruCache2png diskLruCache;
	/**
	 * 线程池工具类
	 */
	private ThreadPoolManager1 poolManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery);

		// The push flag is stored globally in MyApplication as well as here, and when it is true
		// the push title is passed to JhManager.
		Intent intent = getIntent();
		isPush = intent.getBooleanExtra("push", false);
		MyApplication.setPush(isPush);
		if (isPush) {
			String title = intent.getStringExtra("title_push");
			JhManager.getInstance().jhOpenpush(this,title);
		}
		
		MSLog.d(LOGTAG, "抽奖");
		CloseActivity.add(this);

		// The pool and the disk cache are handed to the wheel in message 1 and to the prize dialog
		// in message 7, so both must exist before the prize list request starts.
		poolManager = new ThreadPoolManager1(1, 2);
		poolManager.start();

		diskLruCache = CommonCache.DiskCache2();

		// init must run before the prize list thread starts, because handler message 1 adds views
		// to layout and writes to Lottery_lastcount.
		init();
		// 初始化轮盘中间的图片
		imageView = (ImageView) findViewById(R.id.Lottery_img);
		// The centre image is square, using lottery_img_width for both sides, and centred in its
		// FrameLayout.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.lottery_img_width),
				(int) getResources().getDimension(R.dimen.lottery_img_width));
		layoutParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(layoutParams);
		
		// The loading dialog shown next is closed by message 2 on failure, or by message 3 once
		// the rule prefetch started from message 1 finishes.
		new GetPrizeListThread(LotteryACtivity.this).start();
		MSUIUtil.showDialog(this, "正在初始化，请稍侯");
		
		// These views are first used in onResume, which runs after onCreate, so they are set by
		// then.
		lotteryLayout = (LinearLayout) findViewById(R.id.lottery_layout);
		lottery_txt1 = (TextView) findViewById(R.id.lottery_txt1);
		lottery_txt2 = (TextView) findViewById(R.id.lottery_txt2);
	}
	
	@Override
	protected void onResume() {
		
		is_night=CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, lotteryLayout);
		MSNormalUtil.themeModel(this, is_night, lottery_txt1);
		MSNormalUtil.themeModel(this, is_night, lottery_txt2);
		
		super.onResume();
	}

	/**
	 * Shows the cached bean balance only when account info is cached, and makes this activity the
	 * click listener for the five buttons it looks up.
	 */
	private void init() {
		Lottery_lastcount = (TextView) findViewById(R.id.Lottery_lastcount);

		modouTxt = (TextView) findViewById(R.id.lottery_modou);
		if (AccountCache.getAccountInfo() != null) {
			modouTxt.setText(AccountCache.getAccountInfo().getUser_info()
					.getMoney()
					+ "魔豆");
		}

		layout = (FrameLayout) findViewById(R.id.Lottery);
		findViewById(R.id.lottery_back).setOnClickListener(this);
		findViewById(R.id.lottery_mylist).setOnClickListener(this);
		findViewById(R.id.lottery_rulebtn).setOnClickListener(this);
		findViewById(R.id.lottery_listbtn).setOnClickListener(this);
		findViewById(R.id.exchangeaward).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lottery_back:
			// When the screen was opened from a push and mglMainActivity.Instance is null, the
			// main activity is started before this one finishes.
			if (isPush&&mglMainActivity.Instance==null) {
				Intent intent = new Intent(this, mglMainActivity.class);
				startActivity(intent);
			}
			finish();
			break;

		case R.id.lottery_mylist:
			Intent intent = new Intent(this, LotteryListOfMineACtivity.class);
			startActivity(intent);
			break;

		case R.id.lottery_rulebtn:
			// The rule is fetched once and reused; with from set to 2, a successful fetch posts
			// message 4, which shows the dialog.
			if (lotteryRule != null) {
				LotteryDialog dialog = new LotteryDialog(
						LotteryACtivity.this, R.style.CustomDialog, lotteryRule);
				dialog.show();
			} else {
				MSUIUtil.showDialog(this, "加载中，请稍侯");
				new GetLotteryRuleThread(LotteryACtivity.this, 2).start();
			}
			break;

		case R.id.exchangeaward:
			Intent intent2 = new Intent(this, ExchangeAdwardActivity.class);
			startActivity(intent2);
			break;

		case R.id.lottery_listbtn:
			Intent intent1 = new Intent(this, LotteryListACtivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	/**
	 * Created in a field initializer while the activity is built, so it handles messages on the
	 * main thread; request threads only post message codes to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// The wheel takes the full screen width and a 300dp height, and the start button is
			// then laid over its centre in the same FrameLayout.
			case 1:// 添加转盘，播放动画
				Lottery_lastcount.setText(String.valueOf(lastCount));

				Display display = getWindowManager().getDefaultDisplay();
				int screnWidth = display.getWidth();

				claert = new Circleview(LotteryACtivity.this, screnWidth,
						prizeInfos, poolManager, diskLruCache);

				layout.addView(claert, new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, DensityUtil.dip2px(
								LotteryACtivity.this, 300)));

				textView = new TextView(LotteryACtivity.this);
				textView.setText("开始" + "\r\n" + "抽奖");
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setTextSize(17);
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A spin starts only when draws remain, the wheel is idle (isStopRoter
						// true) and the balance is at least 50, the same amount GetPrizeThread
						// sends as pay_money. Setting stop to false before the request makes
						// further taps do nothing until the wheel stops.
						if (lastCount > 0) {
							if (claert.isStopRoter()) {

								if (AccountCache.getAccountInfo().getUser_info()
										.getMoney() >= 50) {
									claert.setStopRoter(false);
									new GetPrizeThread(LotteryACtivity.this)
											.start();
								} else {
									alertDialog();
								}
							}
						} else {
							MSUIUtil.displayToast(LotteryACtivity.this,
									"您的抽奖次数已用完，明天再来吧！");
						}
					}
				});

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView, params);
				
				// Prefetches the rule with from set to 1, so its result only posts message 3,
				// which closes the loading dialog.
				new GetLotteryRuleThread(LotteryACtivity.this, 1).start();

				break;

			case 2:
				// 奖品列表请求失败时转盘尚未创建
				if (claert != null && !claert.isStopRoter()) {
					// Place 0 is also the value case 5 uses when no prize id matches.
					claert.setStopPlace(0);
				}
				MSUIUtil.cancelDialog();
				MSUIUtil.displayToast(LotteryACtivity.this, requestInfo);
				break;

			case 3:
				MSUIUtil.cancelDialog();
				break;

			case 4:
				if (lotteryRule != null) {
					MSUIUtil.cancelDialog();
					LotteryDialog dialog = new LotteryDialog(
							LotteryACtivity.this, R.style.CustomDialog,
							lotteryRule);
					dialog.show();
				} else {
					new GetLotteryRuleThread(LotteryACtivity.this, 2).start();
				}
				break;

			case 5:// 弹出对话框，显示抽奖结果
				// The result dialog is shown through message 7 after a 2000 ms sleep on a separate
				// thread, which leaves the main thread free while the wheel stops.
				if (prize!=null) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							handler.sendEmptyMessage(7);
							
						}
					}).start();
				}
				
				// Place is a 1-based index into prizeInfos: if the won prize id equals the id of
				// the third entry (i = 2), place is 3; no match leaves 0.
				int place = 0;
				for (int i = 0; i < prizeInfos.size(); i++) {
					if (prize.getPrize_id() == prizeInfos.get(i).getId()) {
						place = i + 1;
						break;
					}
				}
				claert.setStopPlace(place);

				Lottery_lastcount.setText(String.valueOf(lastCount));

				break;

			// Spins again under the same idle and 50-bean checks as the start button, then
			// refreshes the bean count from the account cache.
			case 6:
				if (claert.isStopRoter()) {
					if (AccountCache.getAccountInfo().getUser_info().getMoney() >= 50) {
						claert.setStopRoter(false);
						new GetPrizeThread(LotteryACtivity.this).start();
					} else {
						alertDialog();
					}
				}
				modouTxt.setText(AccountCache.getAccountInfo().getUser_info()
						.getMoney()
						+ "魔豆");
				break;

			case 7:
				// The dialog gets this handler, the pool and the disk cache, so it can post
				// messages back to this activity.
				LotteryDialog dialog = new LotteryDialog(LotteryACtivity.this,
						R.style.CustomDialog, prize, handler, poolManager,
						diskLruCache);
				dialog.show();
				break;
			case 8:
				MSUIUtil.displayToast(LotteryACtivity.this, "您的抽奖次数已用完，明天再来吧！");
				break;

			case 9:
				modouTxt.setText(AccountCache.getAccountInfo().getUser_info()
						.getMoney()
						+ "魔豆");
				break;
				
			case 10:
				MSUIUtil.displayToast(LotteryACtivity.this, "您的魔豆数量不足！");
				modouTxt.setText(AccountCache.getAccountInfo().getUser_info()
						.getMoney()
						+ "魔豆");
				break;
				
			}
		}

	};

	/**
	 * The warning has only a cancel button, which just dismisses it.
	 */
	private void alertDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(LotteryACtivity.this);
		ab.setTitle("提示");
		ab.setMessage("您的魔豆数量不足！");

		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		ab.show();
	}

	/**
	 * Posts /prizeListObtain. On an ok status it stores the prize list and the remaining draw
	 * count from CommonCache and posts message 1; any other status becomes requestInfo for message
	 * 2.
	 */
	private class GetPrizeListThread extends BaseNetworkRequesThread {

		private Context context;

		public GetPrizeListThread(Context context) {
			super(context, "/prizeListObtain");
			this.context = context;
		}

		@Override
		public void handleNoAnswer() {
			requestInfo = "网络环境不稳定...请重试";
			handler.sendEmptyMessage(2);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			PrizeListProtocol prizeListProtocol = new PrizeListProtocol(result);
			prizeListProtocol.parse();
			MSLog.e(LOGTAG, "请求奖品信息列表：" + result);

			if (result != null) {
				if ("ok".equals(prizeListProtocol.getStatus())) {
					prizeInfos = prizeListProtocol.getPrizeInfos();
					lastCount = CommonCache.getLastCount();
					handler.sendEmptyMessage(1);
				} else {
					requestInfo = prizeListProtocol.getStatus();
					handler.sendEmptyMessage(2);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {

			// The only request parameter is f, taken from MSConfigInfo.
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));

		}
	}

	/**
	 * Posts /prizeObtain for one draw. On an ok status it stores the prize and the refreshed draw
	 * count and then posts message 5, so the handler reads both after they are set.
	 */
	private class GetPrizeThread extends BaseNetworkRequesThread {

		private Context context;

		public GetPrizeThread(Context context) {
			super(context, "/prizeObtain");
			this.context = context;
		}

		@Override
		public void handleNoAnswer() {
			requestInfo = "网络环境不稳定...请重试";
			handler.sendEmptyMessage(2);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			PrizeProtocol prizeProtocol = new PrizeProtocol(result);
			prizeProtocol.parse();
			MSLog.e(LOGTAG, "抽奖：" + result);

			if (result != null) {
				if ("ok".equals(prizeProtocol.getStatus())) {
					prize = prizeProtocol.getPrize();
					lastCount = CommonCache.getLastCount();
					handler.sendEmptyMessage(5);
				} else {
					requestInfo = prizeProtocol.getStatus();
					handler.sendEmptyMessage(2);
				}

			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The cost sent here matches the 50-bean minimum checked before a spin starts.
			params.add(new BasicNameValuePair("pay_money", "50"));
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
		}
	}

	/**
	 * from records why the rule was requested: 1 is the prefetch after the wheel is built, any
	 * other value means the user pressed the rule button.
	 */
	private class GetLotteryRuleThread extends BaseNetworkRequesThread {

		private int from;

		public GetLotteryRuleThread(Context mContext, int from) {
			super(mContext, "/prizeObtainRule");
			this.from = from;
		}

		/**
		 * The rule request sends no parameters beyond what the base thread adds.
		 */
		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
		}

		@Override
		public void handleNoAnswer() {
			// A request with no answer only closes the loading dialog, leaving lotteryRule
			// unchanged.
			handler.sendEmptyMessage(3);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			LotteryRuleProtocol lotteryRuleProtocol = new LotteryRuleProtocol(
					result);
			lotteryRuleProtocol.parse();
			MSLog.e(LOGTAG, "请求抽奖规则：" + result);
			
			// A missing result or a non-ok status only closes the loading dialog, so lotteryRule
			// stays null.
			if (result != null
					&& "ok".equals(lotteryRuleProtocol
							.getStatus())) {
				lotteryRule = lotteryRuleProtocol.getRule();
				// For the prefetch the dialog is only closed; otherwise message 4 shows the rule
				// at once.
				if (from == 1) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			} else {
				handler.sendEmptyMessage(3);
			}

		}
	}
	
	@Override
	public void onBackPressed() {
		// Same return to the main activity as the back button when the screen was opened from a
		// push.
		if (isPush&&mglMainActivity.Instance==null) {
			Intent intent = new Intent(this, mglMainActivity.class);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pool shared with the wheel and the prize dialog, and removes this activity
		// from the CloseActivity list it joined in onCreate.
		poolManager.stop();
		CloseActivity.remove(this);
	}

}

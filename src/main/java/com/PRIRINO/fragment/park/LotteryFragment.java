/*
 * Runs a prize-wheel screen. When the fragment becomes visible it fetches the prize list, and the
 * handler then builds the wheel and a centered start label and fetches the rule text. The network
 * threads write shared fields (prizeInfos, lastCount, prize, lotteryRule, requestInfo) and then
 * post numbered messages to handler, which does all view work. A start tap sends a draw request,
 * and the returned prize id picks the slot the wheel stops on; the prize dialog follows two
 * seconds later. A theme receiver lives from onCreateView to onDestroyView, and a balance receiver
 * from onStart to onStop.
 */
package com.PRIRINO.fragment.park;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Prize;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrizeInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.LotteryRuleProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PrizeListProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.PrizeProtocol;
import com.PRIRINO.View.Circleview;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.View.LotteryDialog;
import com.PRIRINO.broadcastReceiver.ModouBroadcst;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.image.manager.copy.DiskLruCache2png;
import com.PRIRINO.image.manager.copy.ThreadPoolManager1;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.ExchangeAdwardActivity;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.LotteryListACtivity;
import com.solnonia.activity.LotteryListOfMineACtivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class LotteryFragment extends MSBaseFragment implements View.OnClickListener{
	
	private static final String LOGTAG = "LotteryFragment";

	private View mView;
	private TextView mLastcounteTv;
	private TextView textView;
	private Circleview claert;
	/**
	 * Remaining draw count, copied from CommonCache after each successful list or draw reply and
	 * shown in mLastcounteTv.
	 */
	private int lastCount;
	private RelativeLayout mMoudouLayout;
	private LinearLayout mLotteryLayout;
	private TextView mModouTxt;
	private TextView mChanceTxt1;
	private TextView mChanceTxt2;
	/**
	 * True once case 1 has built the wheel. It is reset in onDestroyView so that a rebuilt view
	 * fetches the list again and gets a new wheel.
	 */
	private boolean hasInitOver =false;
	private MyBroadcastReceiver receiver;
	private ImageView imageView;
	private TextView modouTxt;
	private FrameLayout layout;
	/**
	 * Stays null until a rule reply with status "ok" arrives; while it is null, the rule button
	 * fetches again.
	 */
	private String lotteryRule;
	private RelativeLayout mListLayout;
	/**
	 * List order defines the wheel slots: slot i+1 holds prizeInfos index i, and slot 0 is the
	 * stop used for no match or a failure.
	 */
	private List<PrizeInfo> prizeInfos;
	private ModouBroadcst modouBroadcst;
	private boolean is_night = false;
	/**
	 * Text for the case 2 toast, written by a worker thread just before it sends message 2.
	 */
	private String requestInfo;
	private DiskLruCache2png diskLruCache;
	private ThreadPoolManager1 poolManager;
	/**
	 * Latest draw result, set by GetPrizeThread and read by cases 5 and 7.
	 */
	private Prize prize;
	
	//抽奖界面初始化流程
	//请求奖项列表——》创建转盘、请求抽奖规则
	private Handler handler  = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//显示剩余次数
				mLastcounteTv.setText(String.valueOf(lastCount));
				// 初始化标盘
				int screnWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				// The wheel is sized from the screen width and drawn 300dp tall; its slots come
				// from prizeInfos.
				claert = new Circleview(getActivity(), screnWidth, prizeInfos, poolManager, diskLruCache);
				layout.addView(claert, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
				DensityUtil.dip2px(getActivity(),300)));
				textView = new TextView(getActivity());
				textView.setText("开始\r\n抽奖");
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setTextSize(17);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logged-out users go to login. Otherwise a draw needs lastCount > 0, a
						// stopped wheel (taps during a spin do nothing) and a balance of at least
						// 50, matching the pay_money that GetPrizeThread sends.
						if(AccountCache.getAccount() == null){
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}else{
						if(lastCount>0){
							if (claert.isStopRoter()) {
								if(AccountCache.getAccountInfo().getUser_info().getMoney() >= 50){
								// Marking the wheel as running before the request starts makes a
								// second tap during the request do nothing.
								claert.setStopRoter(false);
								new GetPrizeThread(getActivity()).start();
								}else{
									alertDialog();
								}
							}
						}else{
							MSUIUtil.displayToast(getActivity(), "您的抽奖次数已用完，明天再来吧！");
						}
						}
					}
				});
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView , params);
				hasInitOver = true;
				// from = 1 means the init dialog stays open until the rule reply posts message 3.
				new GetLotteryRuleThread(getActivity(),1).start();
				break;
			// A failed request. A spinning wheel is stopped on slot 0. On the first load claert is
			// still null, so only the init dialog is closed and the status shown.
			case 2:
				MSUIUtil.cancelDialog();
				if (claert != null) {
					// 请求失败时让转盘停在第一格
					if (!claert.isStopRoter()) {
						claert.setStopPlace(0);
					}
				}
				MSUIUtil.displayToast(getActivity(), requestInfo);
				break;
			// Closes the loading dialog. It is reached from a rule reply on the init path, a
			// failed rule reply, or no answer.
			case 3:
				MSUIUtil.cancelDialog();
				break;
			// Shows the cached rule. If the rule is still null, it requests again with from = 2,
			// and an "ok" reply posts message 4 again.
			case 4:
				if(lotteryRule != null){
					MSUIUtil.cancelDialog();
					LotteryDialog dialog = new LotteryDialog(getActivity(),R.style.CustomDialog,lotteryRule);
					dialog.show();
				}else{
					new GetLotteryRuleThread(getActivity(),2).start();
				}
				break;
			// Example: prizeInfos ids [7, 12, 30] and prize id 12; the loop matches at i = 1, so
			// place = 2. An id not in the list leaves place at 0. Message 7 is sent from a
			// separate thread after a 2-second sleep, so the dialog opens after the stop has been
			// set.
			case 5:
				if(prize!=null){
					new Thread(new Runnable() {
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
				int place = 0;
				for(int i=0;i<prizeInfos.size();i++){
					if(prize.getPrize_id() == prizeInfos.get(i).getId()){
						place=i+1;
						break;
					}
				}
				claert.setStopPlace(place);
				mLastcounteTv.setText(String.valueOf(lastCount));
				break;
			// Starts another draw with the same stopped-wheel and balance ≥ 50 checks as the start
			// label, but without the login or count checks, then refreshes the balance text.
			case 6:
				if (claert.isStopRoter()) {
					// 开始抽奖
					if(AccountCache.getAccountInfo().getUser_info().getMoney() >= 50){
						claert.setStopRoter(false);
						new GetPrizeThread(getActivity()).start();
					}else{
						alertDialog();
					}
				}
				modouTxt.setText(AccountCache.getAccountInfo().getUser_info().getMoney()+"魔豆");
				break;
			case 7:
				// The result dialog gets the prize plus this handler, the pool and the disk cache.
				LotteryDialog dialog = new LotteryDialog(getActivity(), R.style.CustomDialog, prize, handler, poolManager, diskLruCache);
				dialog.show();
				break;
			case 8:
				MSUIUtil.displayToast(getActivity(), "您的抽奖次数已用完，明天再来吧！");
				break;
			// Refreshes the balance text from AccountCache.
			case 9:
				modouTxt.setText(AccountCache.getAccountInfo().getUser_info().getMoney()+"魔豆");
				break;
			// Shows the low-balance toast, then refreshes the balance text.
			case 10:
				MSUIUtil.displayToast(getActivity(), "您的魔豆数量不足！");
				modouTxt.setText(AccountCache.getAccountInfo().getUser_info().getMoney()+"魔豆");
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MSLog.e(LOGTAG, "onCreateView");
		mView = inflater.inflate(R.layout.lotteryfragment, null);
		// Started here and stopped when the view is rebuilt or in onDestroy. The wheel and
		// LotteryDialog share it.
		if (poolManager != null) {
			// The fragment instance can outlive its view, so the previous pool is stopped before a
			// new one is created.
			poolManager.stop();
		}
		poolManager = new ThreadPoolManager1(1, 2);
		poolManager.start();
		diskLruCache = CommonCache.DiskCache2();
		findView();
		// Gets the balance text, the my-list row and the count view to update; it is registered in
		// onStart, which runs after this method, so it already exists there.
		modouBroadcst = new ModouBroadcst(modouTxt,mListLayout,mLastcounteTv);
		setTextContent();
		registReceiver();
		return mView;
	}
	
	@Override
	public void onStart() {
		IntentFilter intentFilter = new IntentFilter("cn.modou");
		getActivity().registerReceiver(modouBroadcst, intentFilter);
		super.onStart();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 直接点到本页时先设为可见、后挂到界面上，此时再请求奖项列表
		if (visible) {
			setUserVisibleHint(true);
		}
	}
	
	private boolean visible;
	
	/**
	 * This can be called before the fragment is attached; the prize list is then requested from
	 * onActivityCreated. Until case 1 sets hasInitOver, each time the fragment becomes visible the
	 * prize list is requested again.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		visible = isVisibleToUser;
		if (isVisibleToUser) {
			MSLog.e("see", "can see");
			// Before attach, getActivity() is null and the request is skipped; onActivityCreated
			// replays the hint.
			if(!hasInitOver && getActivity() != null){
				// 请求奖项列表
				new GetPrizeListThread(getActivity()).start();
				// On failure, case 2 closes this dialog. On success, case 1 starts the rule fetch,
				// whose reply sends message 3.
				MSUIUtil.showDialog(getActivity(), "正在初始化，请稍侯");
			}
			if(getActivity() != null){
				JhManager.getInstance().jhPage(getActivity(), "ly_cj", JhConstant.LY, null, null);
			}
		} else {
			MSLog.e("see", "can not see");
		}
	};

	private void findView() {
		mLotteryLayout = (LinearLayout) mView.findViewById(R.id.lottery_layout);
		mMoudouLayout = (RelativeLayout) mView.findViewById(R.id.mymodou_layout);
		mModouTxt = (TextView) mView.findViewById(R.id.mymodou_txt);
		mChanceTxt1 = (TextView) mView.findViewById(R.id.chance_txt1);
		mChanceTxt2 = (TextView) mView.findViewById(R.id.chance_txt2);
		mLastcounteTv = (TextView) mView.findViewById(R.id.Lottery_lastcount);
		// 登录后显示的图标和文字
		modouTxt = (TextView) mView.findViewById(R.id.lottery_modou);
		layout = (FrameLayout) mView.findViewById(R.id.Lottery);
		imageView = (ImageView) mView.findViewById(R.id.Lottery_img);
		// Both sides use lottery_img_width, so the image is square and centered over the wheel
		// frame.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.lottery_img_width),(int) getResources().getDimension(R.dimen.lottery_img_width));
		layoutParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(layoutParams);
		mListLayout = (RelativeLayout) mView.findViewById(R.id.lottery_mylist);
		mListLayout.setOnClickListener(this);
		mView.findViewById(R.id.lottery_rulebtn).setOnClickListener(this);
		mView.findViewById(R.id.lottery_listbtn).setOnClickListener(this);
		mView.findViewById(R.id.exchangeaward).setOnClickListener(this);
	}

	/**
	 * Called at creation and on each resume, so a login done on another screen shows up. Logged
	 * in: the balance and the my-list row are shown. Logged out: the row is hidden and the count
	 * reads 0.
	 */
	private void setTextContent() {
		//判断用户是否登录
		if(AccountCache.getAccount() != null){
			modouTxt.setText(AccountCache.getAccountInfo().getUser_info().getMoney() + "魔豆");
			mListLayout.setVisibility(View.VISIBLE);
		}else{
			mListLayout.setVisibility(View.GONE);
			mLastcounteTv.setText("0");
		}
	}

	@Override
	public void onResume() {
		// 设置夜主题
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, mLotteryLayout);
		MSNormalUtil.themeModel(getActivity(), is_night, mMoudouLayout);
		MSNormalUtil.themeModel(getActivity(), is_night, mModouTxt);
		MSNormalUtil.themeModel(getActivity(), is_night, mChanceTxt1);
		MSNormalUtil.themeModel(getActivity(), is_night, mChanceTxt2);
		setTextContent();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregistReceiver();
		// The next view must rebuild the wheel inside its own new layout, so the flag is cleared
		// here.
		hasInitOver = false;
	}

	// 注册广播
	private void registReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void unregistReceiver() {
		// The null check and the reset to null make a second call do nothing.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 自定义的广播接收者，用于变换主题
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isNight defaults to false. The local variable shadows the field is_night, which
			// stays as onResume set it.
			if (intent.getAction().equals("com.mhmp.model")) {
				boolean is_night = intent.getBooleanExtra("isNight", false);
				MSNormalUtil.themeModel(getActivity(), is_night,mLotteryLayout);
				MSNormalUtil.themeModel(getActivity(), is_night,mMoudouLayout);
				MSNormalUtil.themeModel(getActivity(), is_night,mModouTxt);
				MSNormalUtil.themeModel(getActivity(), is_night,mChanceTxt1);
				MSNormalUtil.themeModel(getActivity(), is_night,mChanceTxt2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.lottery_mylist:
			//进入我的抽奖界面
			intent = new Intent(getActivity(), LotteryListOfMineACtivity.class);
			startActivity(intent);
			break;
		case R.id.lottery_rulebtn:
			//请求规则
			if(lotteryRule !=null){
				LotteryDialog dialog = new LotteryDialog(getActivity(),R.style.CustomDialog,lotteryRule);
				dialog.show();
			}else{
				MSUIUtil.showDialog(getActivity(), "加载中，请稍侯");
				new GetLotteryRuleThread(getActivity(),2).start();
			}
			break;
		case R.id.exchangeaward:
			if(AccountCache.getAccount() == null){
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), ExchangeAdwardActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lottery_listbtn:
			//进入列表
			intent = new Intent(getActivity(), LotteryListACtivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	//弹框提醒用户目前魔豆数量不足了
	private void alertDialog(){
		// Only a cancel button is offered, which just closes the prompt.
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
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
	 * 请求奖项列表
	 */
	
	private class GetPrizeListThread extends BaseNetworkRequesThread{
		private Context context;

		public GetPrizeListThread(Context context) {
			super(context, "/prizeListObtain");
			this.context = context;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The only parameter is "f", taken from MSConfigInfo.
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
		}

		@Override
		public void handleNoAnswer() {
			// requestInfo is set before the send so that case 2 has text to toast.
			requestInfo = "网络环境不稳定...请重试";
			handler.sendEmptyMessage(2);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			PrizeListProtocol prizeListProtocol = new PrizeListProtocol(result);
			prizeListProtocol.parse();
			MSLog.e(LOGTAG, "请求奖品信息列表：" + result);
			// No answer, or a status other than "ok", goes to case 2.
			if (result != null) {
				if ("ok".equals(prizeListProtocol.getStatus())) {
					prizeInfos = prizeListProtocol.getPrizeInfos();
					// The remaining count is taken from CommonCache at the moment the reply is
					// handled.
					lastCount = CommonCache.getLastCount();
					handler.sendEmptyMessage(1);
				} else {
					requestInfo = prizeListProtocol.getStatus();
					handler.sendEmptyMessage(2);
				}
			}
		}
	}
	
	/**
	 * 请求抽奖
	 */
	
	private class GetPrizeThread extends BaseNetworkRequesThread{
		private Context context;
		
		public GetPrizeThread(Context context) {
			super(context, "/prizeObtain");
			this.context = context;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The fixed cost of 50 matches the balance check made before the draw is sent.
			params.add(new BasicNameValuePair("pay_money","50"));
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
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
					// prize and lastCount are both written before message 5 is sent, because case
					// 5 reads both.
					lastCount = CommonCache.getLastCount();
					handler.sendEmptyMessage(5);
				} else {
					requestInfo = prizeProtocol.getStatus();
					handler.sendEmptyMessage(2);
				}
			}
		}
	}
	
	/**
	 * from == 1 is the init path and only closes the init dialog (message 3). Any other value
	 * shows the rule (message 4). A reply other than "ok", or none, only closes the dialog
	 * (message 3), so lotteryRule stays null and the next button tap fetches again.
	 */
	private class GetLotteryRuleThread extends BaseNetworkRequesThread{
		/**
		 * Chooses the reply message: 1 sends 3, and any other value sends 4.
		 */
		private int from;

		public GetLotteryRuleThread(Context mContext,int from) {
			super(mContext, "/prizeObtainRule");
			this.from = from;
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			
		}

		@Override
		public void handleNoAnswer() {
			// With no answer only the dialog is closed, and lotteryRule stays unchanged.
			handler.sendEmptyMessage(3);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			LotteryRuleProtocol lotteryRuleProtocol = new LotteryRuleProtocol(result);
			lotteryRuleProtocol.parse();
			MSLog.e(LOGTAG, "请求抽奖规则：" + result);
			if (result != null) {
				if ("ok".equals(lotteryRuleProtocol.getStatus())) {
					lotteryRule = lotteryRuleProtocol.getRule();
					if(from == 1){
						handler.sendEmptyMessage(3);
					}else{
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	}
	
	
	@Override
	public void onStop() {
		// Pairs with the registration in onStart.
		getActivity().unregisterReceiver(modouBroadcst);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stops the pool created by the last onCreateView; earlier pools were already stopped
		// there.
		poolManager.stop();
		super.onDestroy();
	}
}

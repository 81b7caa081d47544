/*
 * Runs one WeChat payment for a WeiXinPayUploadBean and reports the outcome to a
 * PayResultListener. The constructor registers a broadcast receiver at once. doBuy checks the bean
 * and the WeChat install, then shows a dialog and starts WeiXinPayThread, which answers through
 * mHandler. The handler sends a PayReq to WeChat; WXPayEntryActivity rebroadcasts the result, and
 * the receiver maps it, calls the listener and unregisters. If no result arrives, release has to
 * be called to unregister.
 */
package com.BradaLio.wxapi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.WeiXinPayProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.WeiXinPayUploadBean;
import com.PRIRINO.thread.WeiXinPayThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinBuyManager {

	/**
	 * 支付结果
	 * 
	 *PayResult :[1-成功][2-取消][3-失敗]
	 */
	public interface PayResultListener {
		public void onPayResult(int payResult);
	}

	private PayResultListener listener;
	private Context context;

	private WeiXinPayUploadBean bean;

	private IWXAPI api;

	public WeiXinBuyManager(Context context, PayResultListener listener, WeiXinPayUploadBean bean) {
		this.context = context;
		this.listener = listener;
		this.bean = bean;
		// The handler uses this field to send the request; doBuy builds a separate local handle
		// only for the install check.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");

		registerBroadcast();
	}

	public void release() {
		unregisterBroadcast();
	}

	/**
	 * 执行支付
	 */
	public void doBuy() {
		if (bean == null) {
			MSNormalUtil.displayToast(context, "支付失败");
			return;
		}

		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		if (!isInstallWeiXin(context, api)) {
			MSNormalUtil.displayToast(context, "微信未安装请安装微信...");
			return;
		}

		payWeixin(bean);
	}

	/**
	 * 判断微信是否安装
	 */
	private boolean isInstallWeiXin(final Context context, IWXAPI api) {
		boolean isok = false;
		// Both conditions are required: WeChat must be installed and must support the API.
		if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			isok = true;
		}
		return isok;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 关闭提示框
			switch (msg.what) {
			case 88907:
				MSUIUtil.cancelDialog();
				// The message object is cast to WeiXinPayProtocol and each field is copied into
				// the PayReq; registerApp uses the app id from that response. A null obj or any
				// other exception is caught and printed, so no broadcast follows and the listener
				// is never called.
				WeiXinPayProtocol wxPayProtocol = (WeiXinPayProtocol) msg.obj;
				try {
					PayReq req = new PayReq();
					req.appId = wxPayProtocol.getAppId();
					req.partnerId = wxPayProtocol.getPartnerId();
					req.prepayId = wxPayProtocol.getPrepayId();
					req.nonceStr = wxPayProtocol.getNonceStr();
					req.timeStamp = wxPayProtocol.getTimeStamp();
					req.packageValue = wxPayProtocol.getPackageValue();
					req.sign = wxPayProtocol.getSign();
					api.registerApp(req.appId);
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// This case only shows a toast. The listener is not told and the receiver stays
			// registered.
			case 88908:
				MSNormalUtil.displayToast(context, "支付失败");
				break;

			default:
				break;
			}
		}
	};

	private void doResult(int r) {
		if (listener != null) {
			listener.onPayResult(r);
		}
		// Unregistering after the first result means each registration reports at most once. A
		// second release is absorbed by the catch in unregisterBroadcast.
		release();
	}

	/**
	 * 使用微信支付
	 */
	private void payWeixin(WeiXinPayUploadBean wxPayBean) {
		// The dialog shown here is closed by the handler's 88907 case through
		// MSUIUtil.cancelDialog.
		MSUIUtil.showDialog(context, "加载中...");
		// 启动支付线程
		new WeiXinPayThread(context, mHandler, wxPayBean).start();
	}

	/*
	 * 注册BroadCast
	 */
	private void registerBroadcast() {
		try {
			IntentFilter mBroadcast = new IntentFilter("YOUR_WEIXIN_APP_SECRET");
			// If registration fails, the error is only printed and the listener never receives a
			// result.
			context.registerReceiver(wechatReceiver, mBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 注销BroadCast
	 */
	private void unregisterBroadcast() {
		try {
			context.unregisterReceiver(wechatReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to -1, which counts as failure. For example, 0 gives 1, -2
			// gives 2, and -1 gives 3.
			int errorCode = intent.getIntExtra("errorcode", -1);

			if (errorCode == 0) {
				doResult(1);
			} else if (errorCode == -2) {
				doResult(2);
			} else {
				doResult(3);
			}
		}
	};
}

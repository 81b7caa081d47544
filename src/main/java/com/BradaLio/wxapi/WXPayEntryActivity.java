/*
 * Receives WeChat pay callbacks. handleIntent in onCreate and onNewIntent routes the SDK result to
 * onResp. For pay-type responses, onResp rebroadcasts the prepay id and error code as an app
 * broadcast, which WeiXinBuyManager listens for, and finishes. Requests are ignored.
 */
package com.BradaLio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.PRIRINO.config.MSLog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
		MSLog.e(TAG, "onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		MSLog.e(TAG, "onNewIntent");
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		MSLog.e(TAG, "onPayFinish, errCode = " + resp.errCode
				+ ", " + resp.errStr + ", " + resp.openId);
		MSLog.e("WXPayEntryActivity", "WXPayEntryActivity onResp ..." + resp.getType());
		// Responses of any other type neither broadcast nor finish.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			if (resp instanceof PayResp) {
				String prepayId = ((PayResp) resp).prepayId;
				// errCode is passed unchanged; the receiver maps 0, -2 and everything else to
				// separate results.
				sendBroadcast(prepayId, resp.errCode);
			}
			finish();
		}
	}

	private void sendBroadcast(String prepayId, int code) {
		// The action must equal the IntentFilter action in WeiXinBuyManager.registerBroadcast, or
		// no receiver gets the result. The receiver reads only the "errorcode" extra.
		Intent intent = new Intent("YOUR_WEIXIN_APP_SECRET");
		intent.putExtra("prepayid", prepayId);
		intent.putExtra("errorcode", code);
		sendBroadcast(intent);
		Log.d("XGHttpClient", "sendBroadcast:" + prepayId + ", " + code);
	}

}

// Stand-in for the WeChat SDK's factory. Its API reaches nothing outside: a sign-in request is
// answered as cancelled, and every pay request is answered unpaid (ERR_COMM). The answer goes, as
// from the WeChat app, to the app's wxapi.WXEntryActivity or wxapi.WXPayEntryActivity, whose
// handleIntent hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "wxapi_command_type";
	/** The extra of an answer's intent that holds its error code. */
	public static final String EXTRA_ERR_CODE = "wxapi_errcode";
	private static final String EXTRA_PREPAY_ID = "wxapi_prepayid";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {

		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			String activity;
			Intent intent = new Intent();
			if (req instanceof PayReq) {
				activity = ".wxapi.WXPayEntryActivity";
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			} else if (req instanceof SendAuth.Req) {
				activity = ".wxapi.WXEntryActivity";
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			} else {
				return false;
			}
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.setClassName(context.getPackageName(), context.getPackageName() + activity);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp;
			switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				PayResp payResp = new PayResp();
				payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				resp = payResp;
				break;
			case ConstantsAPI.COMMAND_SENDAUTH:
				resp = new SendAuth.Resp();
				break;
			default:
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}

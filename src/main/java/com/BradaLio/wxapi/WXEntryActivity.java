/*
 * Receives WeChat SDK callbacks for this app. onCreate and onNewIntent hand the current intent to
 * the IWXAPI, which calls back onReq or onResp. A successful SendAuth response passes its code to
 * GetTokenTask, which shows a progress dialog, exchanges the code for a token JSON through doGet
 * on a background thread, passes the result (null on any failure) to
 * LoginActivity.onWeixinAuthResp and then finishes. Cancel, denial and other errors send null to
 * LoginActivity, close the MSUIUtil dialog, show a toast and finish.
 */
package com.BradaLio.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.solnonia.activity.LoginActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MSLog.e("WXEntryActivity", " onCreate()");
		// The handle is created only here, and onNewIntent reuses it, so it must exist before the
		// first handleIntent call.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		MSLog.e("WXEntryActivity", "onNewIntent()");

		// Calling setIntent keeps getIntent current. Without it, onReq would copy the extras of
		// the first launch rather than those of the newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

		MSLog.e("WXEntryActivity onReq() ", "" + req);
		// Only message requests from WeChat are forwarded. Other request types do nothing and do
		// not finish the activity.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:

			Intent i = new Intent();
			i.setClass(this, LoginActivity.class);
			i.putExtras(getIntent());
			startActivity(i);

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {

		MSLog.e("WXEntryActivity onResp() ", "" + resp.errCode + ", " + resp.errStr + resp);

		String result = "";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";

			// Only auth responses carry a code. Returning here skips the toast and finish below;
			// GetTokenTask finishes the activity once its network call ends.
			if (resp != null && resp instanceof SendAuth.Resp) {
				String code = ((SendAuth.Resp) resp).code;
				startGetToken(code);
				return;
			}
			// A success that is not an auth response only closes the dialog, then falls through to
			// the toast and finish.
			MSUIUtil.cancelDialog();

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";

			// LoginActivity is reached through its static instance, and a null argument means
			// failure. If no login screen instance exists, the result is dropped.
			if (LoginActivity.getInstance() != null) {
				LoginActivity.getInstance().onWeixinAuthResp(null);
			}
			MSUIUtil.cancelDialog();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";

			if (LoginActivity.getInstance() != null) {
				LoginActivity.getInstance().onWeixinAuthResp(null);
			}
			MSUIUtil.cancelDialog();
			break;

		default:
			result = "发送取消";

			if (LoginActivity.getInstance() != null) {
				LoginActivity.getInstance().onWeixinAuthResp(null);
			}
			MSUIUtil.cancelDialog();
			break;
		}
		MSNormalUtil.displayToast(this, result);

		finish();
	}

	/**
	 * A dialog that is still showing is cancelled before any new one is created, so calling with
	 * true twice never stacks two dialogs. Calling with false only dismisses.
	 */
	private void showLoading(boolean show) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		if (show) {
			progressDialog = ProgressDialog.show(WXEntryActivity.this, "", "请稍候");
		}
	}

	private void startGetToken(String code) {
		GetTokenTask getTokenTask = new GetTokenTask();
		// execute runs onPreExecute on the calling main thread, then runs doInBackground on a
		// worker thread.
		getTokenTask.execute(new String[] { code });
	}

	// 获取 token
	private class GetTokenTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(true);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject JSON = null;

			String code = params[0];
			// The code from the auth response is appended to the query unencoded, with grant_type
			// authorization_code.
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
					+ "YOUR_WEIXIN_APP_ID"
					+ "&secret="
					+ "YOUR_WEIXIN_APP_SECRET"
					+ "&code=" + code + "&grant_type=authorization_code";

			try {
				String jsonString = doGet(url);
				// doGet returns null on any failure, so an empty body, a null body or malformed
				// JSON all leave JSON null. LoginActivity then sees the same null it gets on
				// cancel.
				if (!TextUtils.isEmpty(jsonString)) {
					JSON = new JSONObject(jsonString);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return JSON;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			showLoading(false);

			if (LoginActivity.getInstance() != null) {
				LoginActivity.getInstance().onWeixinAuthResp(result);
			}
			// This finish completes the path that onResp deferred with its early return.
			finish();
		}

	}

	/**
	 * GET 请求
	 */
	public static String doGet(String url) {
		// the query string may carry secrets, so only the part before '?' is logged
		String logUrl = url == null ? null : url.split("\\?", 2)[0];
		MSLog.e("HttpUtils doGet() url:", "" + logUrl);

		String result = null;
		DefaultHttpClient httpClient = null;
		HttpGet httpGet = null;
		HttpResponse response = null;
		try {
			httpClient = new DefaultHttpClient();
			httpGet = new HttpGet(url);
			httpGet.setHeader("Connection", "Keep-Alive");

			response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status throws a plain Exception, which the last catch absorbs, leaving
			// result null.
			if (statusCode != 200) {// 连接不成功
				throw new Exception("response is " + statusCode);
			} else {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
				// the body may carry tokens, so only its length is logged
				MSLog.e("HttpUtils doGet() result:", "" + (result == null ? null : result.length()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpGet != null) {
				// The request is aborted in every case to release the connection. The body has
				// already been read into a string by then.
				httpGet.abort();
			}
		}
		return result;
	}

}

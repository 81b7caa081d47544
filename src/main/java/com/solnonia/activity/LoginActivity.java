/*
 * Runs the login screen for email/password accounts and for QQ, Weibo and WeChat sign-in. Each
 * path that gets credentials calls successAuthorize, which builds a POST to the base URL's
 * "/login". http2login sends that POST in an AsyncTask and, on an "ok" status, stores the account
 * in AccountCache and the local database. mHandler then moves the flow on the UI thread:
 * HIDE_PROGRESS starts the favourites/history, subject and user-info sync threads.
 * ComicRsyncThread sends HIDE_SUCC, which starts ModouObtainThread. Its ModouObtain message ends
 * the flow with a dialog or finish() plus a broadcast. The isFit, isLogined, mDbManager and
 * mHandler state is shared by all these steps.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ModouObtain;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ModouObtainProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.RegProtocol;
import com.PRIRINO.View.CustomDialog;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.fragment.shelf.CollectComicFragment;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.player.util.ImageConfigBuilder;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.GetUserExtraInfoThread;
import com.PRIRINO.thread.SubjectRsyncThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.Get1NetStartThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.igexin.sdk.PushManager;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers mHandler, an anonymous Handler subclass that holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends MSBaseActivity {
	/**
	 * Holds the most recently created instance, assigned in onCreate and returned by the static
	 * getInstance() method.
	 */
	public static LoginActivity getInstance = null;
	private String LOGTAG = LoginActivity.class.getSimpleName();

	private MSBaseAutoCompleteTextView mAccountEdit;
	private EditText mPassWordEdit;
	private RelativeLayout mTitleLayout;
	private LinearLayout mLoginLayout;
	private DBManager mDbManager;

	private String accountreg = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	/**
	 * Accepts 4 to 20 ASCII letters or digits only, so "abc" (too short) and "abc_1" (underscore)
	 * are both rejected.
	 */
	private String passwordreg = "^[a-zA-Z0-9]{4,20}$";

	/**
	 * Set only when the account field loses focus. It starts false, so tapping login before that
	 * field has ever lost focus shows the email error even for a valid address.
	 */
	private boolean isFit; // 检测账号是否符合规则
	/**
	 * True when a cached account exists at creation or after a successful login. HIDE_PROGRESS
	 * reads it to decide whether to wipe local shelf, history and sync-time data.
	 */
	private boolean isLogined = false;

	private TextView forgetTextView;

	/**
	 * These are message codes for mHandler. The handler also accepts the literal 99, which repeats
	 * the email/password checks and login.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int HIDE_PROGRESS = 1;
	public static final int HIDE_SUCC = 2;
	public static final int HIDE_FAIL = 3;
	public static final int ModouObtain = 4; // 登陆获取魔豆

	private boolean is_night = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed again in onDestroy.
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "用户登录");
		setContentView(R.layout.login);
		getInstance = this;
		MSOperateManager.runOperateManager(this);

		// Both SDK clients are created before any button can be tapped, because authorize() uses
		// mWeiboAuth for Weibo and mTencent for QQ.
		mWeiboAuth = new WeiboAuth(this, APP_KEY, REDIRECT_URL, SCOPE);
		mTencent = Tencent.createInstance(QQAppId, getApplicationContext());

		mDbManager = new DBManager(this);

		init();
		// Seeds isLogined from the cache, so an already signed-in user counts as logged in before
		// any new request.
		if (AccountCache.getAccount() == null) {
			isLogined = false;
		} else {
			isLogined = true;
		}
	}

	@Override
	protected void onResume() {
		// The theme is re-applied on every resume, so a night-mode change made on another screen
		// shows up when the user returns.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mLoginLayout);
		MSNormalUtil.themeModel(this, is_night, mTitleLayout);
		MSNormalUtil.themeModel(this, is_night, mPassWordEdit);
		super.onResume();
	}

	public static LoginActivity getInstance() {
		return getInstance;
	}

	/**
	 * Looks up the views and wires the account validation and email-suffix suggestions. It must
	 * run after setContentView, or the findViewById calls find nothing.
	 */
	private void init() {
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		forgetTextView = (TextView) findViewById(R.id.login_forget_password);
		forgetTextView.setOnClickListener(this);

		mAccountEdit = (MSBaseAutoCompleteTextView) findViewById(R.id.login_account);
		// The email is validated only when focus leaves the field, and the result is cached in
		// isFit for the login tap.
		mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs on focus loss only; gaining focus leaves isFit unchanged.
				if (!hasFocus) {
					String account = mAccountEdit.getText().toString().trim();
					boolean b = account.toString().matches(accountreg);
					if (b == false) {
						MSUIUtil.displayToast(LoginActivity.this,
								R.string.self_T_err_email);
						isFit = false;
					} else {
						isFit = true;
					}
				}
			}
		});
		// 邮箱后缀提示
		final String[] emailArray = getResources().getStringArray(
				R.array.shop_search_hintarray);
		// Rebuilds the suggestion list on every change while the text has no '@'. For example,
		// "tom" becomes "tom" followed by each suffix from the string array. Once the text
		// contains '@', the last adapter stays in place.
		TextWatcher watcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				if (str.contains("@")) {
					return;
				} else {
					// The -1 resource id is never inflated, because AutoHintAdapter.getView
					// supplies its own layout.
					autoHintAdapter = new AutoHintAdapter(LoginActivity.this,
							-1);
					for (String tem : emailArray) {
						autoHintAdapter.add(mAccountEdit.getText().toString()
								+ tem);
					}
					mAccountEdit.setAdapter(autoHintAdapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		};
		mAccountEdit.addTextChangedListener(watcher);

		mPassWordEdit = (EditText) findViewById(R.id.login_pass);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			LoginActivity.this.finish();
			break;
		case R.id.login_regiser:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_loginlayout:
			// A network type of 0 is treated as no connection, and every login button shows the
			// same toast for it.
			if (MSNetUtil.getNetworkType(this) == 0) {
				MSUIUtil.displayToast(this, "无网络连接");
			} else {
				// Without a base URL no login request can be built. The else branch starts
				// Get1NetStartThread with mHandler instead of logging in.
				if (MSNetCache.getApi_base_url() != null) {
					String account = mAccountEdit.getText().toString().trim();
					String password = mPassWordEdit.getText().toString().trim();
					// The password format is checked before the email flag, so a bad password is
					// reported even when the email is also wrong.
					boolean b = password.matches(passwordreg);
					if (b == false) {
						MSUIUtil.displayToast(LoginActivity.this,
								R.string.self_T_err_password);
					} else if (isFit) {
						successAuthorize(1, account, password);
					} else if (isFit == false) {
						MSUIUtil.displayToast(LoginActivity.this,
								R.string.self_T_err_email);
					}
				} else {
					// No login happens on this tap; it only starts loading the base URL.
					new Get1NetStartThread(this, mHandler).start(); // 启动加载base_url
				}
			}
			break;

		case R.id.login_forget_password:
			Intent intentForget = new Intent();
			intentForget.setClass(this, ForgetPassWordActivity.class);
			startActivity(intentForget);
			break;
		case R.id.login_weibolayout:
			if (MSNetUtil.getNetworkType(this) == 0) {
				MSUIUtil.displayToast(this, "无网络连接");
			} else {
				authorize(3);
			}
			break;
		case R.id.login_qqlayout:
			if (MSNetUtil.getNetworkType(this) == 0) {
				MSUIUtil.displayToast(this, "无网络连接");
			} else {
				authorize(2);
			}
			break;
		case R.id.login_weixinlayout:
			// 微信登陆
			if (MSNetUtil.getNetworkType(this) == 0) {
				MSUIUtil.displayToast(this, "无网络连接");
			} else {
				MSLog.e("LoginActivity", "点击微信登录");
				authorize(5);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both SDKs must see every result, because the Weibo SSO and QQ login callbacks only fire
		// once their handler receives it. mSsoHandler stays null until a Weibo login has started.
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Runs the login POST off the UI thread. The type is 1 for email, 2 for QQ, 3 for Weibo and 5
	 * for WeChat. The uid and token are written to AccountCache only when the server status is
	 * "ok".
	 */
	private void http2login(final String loginurl,
			final ArrayList<NameValuePair> loginParams, final int type,
			final String uid, final String token) {

		AsyncTask<Void, Void, Boolean> downTask = new AsyncTask<Void, Void, Boolean>() {
			private String responseinfo = null;

			@Override
			protected void onPreExecute() {
				// The progress dialog opened here is not closed on success until HIDE_SUCC, after
				// the favourites sync finishes.
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Success hands over to HIDE_PROGRESS for syncing. Failure clears the typed and
				// cached password and shows the server message, or a generic network error when
				// there is none.
				if (result == true) {
					isLogined = true;
					mHandler.sendEmptyMessage(HIDE_PROGRESS);
				} else {
					mPassWordEdit.setText("");
					AccountCache.setPassword(null);
					if (responseinfo != null) {
						MSUIUtil.displayToast(LoginActivity.this, responseinfo);
					} else {
						MSUIUtil.displayToast(LoginActivity.this,
								R.string.self_T_net_err);
					}
					MSUIUtil.cancelDialog();
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean result = false;

				int networkCount = 0;
				String url = MSUriUtil.replaceUri(loginurl, LoginActivity.this);
				MSLog.d(LOGTAG, "login request");
				MSXNet net = new MSXNet(LoginActivity.this, url);
				net.setHttpMethod("POST");
				net.setBodyParams(loginParams);
				// The counter allows one network-error attempt. A 302 only swaps the URL and loops
				// again without counting, so a chain of redirects is followed until some other
				// code comes back. For example, 302, 302, 200 parses on the third connect, while
				// -1 on the first connect raises the counter to 1 and ends with false.
				while (networkCount < 1) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result1 = net.getHttpEntityContent();
							MSLog.d(LOGTAG, "登录返回信息=result1 = " + result1);
							RegProtocol regProtocol = new RegProtocol(result1,
									LoginActivity.this);
							regProtocol.parse();
							// Only the "ok" status stores credentials. Any other status keeps the
							// server's message for the failure toast.
							if ("ok".equals(regProtocol.getStatus())) {
								AccountCache.setAccount(uid);
								AccountCache.setPassword(token);
								String login_account = null;
								String login_password = null;
								String mp_uid = null;
								String mp_psd = null;
								String qq_uid = null;
								String qq_token = null;
								String weibo_uid = null;
								String weibo_token = null;
								String renren_uid = null;
								String renren_token = null;
								String weixin_uid = null;
								String weixin_token = null;
								MSLog.d(LOGTAG, result1);
								// Read from AccountCache after the response has been parsed; the
								// account type and later database rows come from this object.
								AccountInfo accountInfo = AccountCache
										.getAccountInfo();
								// For email logins the stored password is re-read from the field
								// on this background thread; social logins store the SDK token
								// instead. In every branch login_account is the uid just cached.
								// The Renren pair always stays null.
								if (type == 1) {
									login_account = AccountCache.getAccount();
									login_password = mPassWordEdit.getText()
											.toString().trim();
									mp_uid = login_account;
									mp_psd = login_password;
								} else if (type == 2) {
									login_account = AccountCache.getAccount();
									login_password = token;
									qq_uid = login_account;
									qq_token = login_password;
								} else if (type == 3) {
									login_account = AccountCache.getAccount();
									login_password = token;
									weibo_uid = login_account;
									weibo_token = login_password;
								} else if (type == 5) { // 微信
									login_account = AccountCache.getAccount();
									login_password = token;
									weixin_uid = login_account;
									weixin_token = login_password;
								}
								MSLog.e("typetypetypetype", "   type " + type);
								accountInfo.setLtype(type);
								// 保存VIP图片
								String vipImgUrl = accountInfo.getUser_info()
										.getVip_img();
								Bitmap bitmap;
								// Loading the image synchronously is possible because this runs in
								// doInBackground; a null bitmap skips the save.
								if (vipImgUrl != null) {
									MSLog.e(LOGTAG, "vipImgurl====>>>>>>>>"
											+ vipImgUrl);
									bitmap = ImageLoader.getInstance()
											.loadImageSync(
													vipImgUrl,
													ImageConfigBuilder.ORIGINAL_OPTIONS);
									if (bitmap != null) {
										saveVipImg(bitmap);
									}
								}
								MSLog.d(
										LOGTAG,
										"headUrl = "
												+ AccountCache
														.getAccountInfo()
														.getUser_info()
														.getAvatar_url());
								// The old user row is deleted first so the insert below describes
								// only this login.
								mDbManager.deleteUserInfo();


								mDbManager.insertUserAllInfo(MSNetCache
												.getUser_id(),
										MSNetCache.getMcode(), type,
										login_account, login_password,
										accountInfo.getMobi(), mp_uid, mp_psd,
										qq_uid, qq_token, weibo_uid,
										weibo_token, renren_uid, renren_token,
										weixin_uid, weixin_token
										);
								MSLog.d(LOGTAG,
										"------------------------------");
								MSLog.d(LOGTAG, "accountInfo.getLtype() = "
										+ accountInfo.getLtype());
								MSLog.d(LOGTAG,
										"------------------------------");
								// The same delete-then-insert order applies to the saved account
								// info.
								mDbManager.deleteLoginInfo();
								mDbManager.insertAccountInfo(accountInfo);

								// Inserts or updates the trends and collect limits keyed by the
								// current user id, so there is one row per user.
								if (!mDbManager.isExistSpaceLimit(MSNetCache
										.getUser_id())) {
									mDbManager.insertSpaceLimit(CommonCache
											.getLimit_trends(), CommonCache
											.getLimit_collect(), MSNetCache
											.getUser_id());
								} else {
									mDbManager.updateSpaceLimit(CommonCache
											.getLimit_trends(), CommonCache
											.getLimit_collect(), MSNetCache
											.getUser_id());
								}
								result = true;
							} else {
								responseinfo = regProtocol.getMsg();
								result = false;
							}
						} catch (Exception e) {
							// Any parsing or database exception makes the result false. With
							// responseinfo still null, the user then sees the generic network
							// error.
							e.printStackTrace();
							result = false;
						}
						// A 200 always ends the loop, whatever the parse outcome.
						break;
					}
					else if (responsecode == 302) {
						// Follows the redirect target on the next pass.
						String location_url = net.getLocationUrl();
						net.setUrl(location_url);
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						// 网络异常
						networkCount++;
						// These codes are treated as network failures. After the first one the
						// counter reaches 1 and the loop exits with false.
						continue;
					} else {
						// Any other HTTP code ends with false and the generic network error toast.
						break;
					}
				}// end while

				return result;
			}
		};
		downTask.execute();
	}

	/**
	 * Posts to "/modouObtain" with no extra parameters. Only an "ok" status sends the ModouObtain
	 * message; otherwise the activity simply stays open, with its dialog already dismissed in
	 * HIDE_SUCC.
	 */
	private class ModouObtainThread extends BaseNetworkRequesThread {

		public ModouObtainThread(Context mContext) {
			super(mContext, "/modouObtain");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {

		}

		// 领取魔豆返回信息
		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.d(LOGTAG, "领取魔豆 result：" + result);
			ModouObtainProtocol modouObtainProtocol = new ModouObtainProtocol(
					result);
			modouObtainProtocol.parse();
			if ("ok".equals(modouObtainProtocol.getStatus())) {
				Message message = new Message();
				message.obj = modouObtainProtocol.getModouObtain();
				message.what = ModouObtain;
				mHandler.sendMessage(message);
			}

		}

	}

	private WeiboAuth mWeiboAuth;
	private Tencent mTencent;
	private IWXAPI api;

	/**
	 * A fresh handler is created for each Weibo login and is used by onActivityResult.
	 */
	private SsoHandler mSsoHandler;

	/**
	 * Replaced with a new adapter on each keystroke that has no '@'.
	 */
	private AutoHintAdapter autoHintAdapter;

	private static final String QQAppId = "YOUR_QQ_APP_ID";
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://callback.example/callback.jsp";
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	private void authorize(int type) {
		switch (type) {
		case 2:
			// When a QQ session is already valid this tap only logs out, so a second tap is needed
			// to log in.
			if (!mTencent.isSessionValid()) {
				MSLog.e(LOGTAG, "mTencent.login");
				mTencent.login(this, "all", new IUiListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(UiError error) {
						MSLog.e(LOGTAG, "QQ : onError");
						MSUIUtil.displayToast(LoginActivity.this, "错误:"
								+ error.toString());
					}

					@Override
					public void onComplete(Object response) {
						MSLog.e(LOGTAG, "QQ : onComplete");
						// The response is cast straight to JSONObject and read for openid and
						// access_token. A JSONException is only printed, so the login silently
						// stops.
						JSONObject json_object = (JSONObject) response;
						try {
							String uid = (String) json_object.get("openid");
							String mToken = (String) json_object
									.get("access_token");
							successAuthorize(2, uid, mToken);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				mTencent.logout(this);
			}
			break;
		case 3:
			// The Weibo result comes back through AuthDialogListener after onActivityResult
			// forwards the callback.
			mSsoHandler = new SsoHandler(this, mWeiboAuth);
			mSsoHandler.authorize(new AuthDialogListener());
			break;
		case 5:
			// The WeChat API object is created once and reused on later taps.
			if (api == null) {
				api = WXAPIFactory.createWXAPI(this, APP_ID, true);
			}
			// Without WeChat installed, the activity shows a toast and closes itself.
			if (!api.isWXAppInstalled()) {
				MSNormalUtil.displayToast(this, "您还没有安装微信，请安装微信再登陆！");
				finish();
				break;
			}
			// The request only asks for the user-info scope; onWeixinAuthResp is the method here
			// that takes the resulting token and openid into the login.
			api.registerApp(APP_ID);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "com.Bradalio";
			api.sendReq(req);
			break;
		default:
			break;
		}
	}

	/**
	 * Records the login type, then builds the shared parameter list for every login type. If the
	 * base URL is null nothing happens, with no message.
	 */
	private void successAuthorize(int type, String uid, String token) {
		AccountCache.setLtype(type);

		if (MSNetCache.getApi_base_url() != null) {
			String url = MSNetCache.getApi_base_url() + "/login";
			url = MSUriUtil.replaceUri(url, LoginActivity.this);

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// mcode choice: if the "mcode1" preference is longer than 3 characters, the cached
			// MSNetCache mcode is sent. Otherwise the cached mcode is sent if it is longer than 3.
			// Otherwise the "mcode" preference is sent if it is non-null. Failing all three, no
			// mcode is sent. For example, mcode1 "ab" with a null cached mcode falls through to
			// the preference.
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			// mcode1 不为空
			if (MSNormalUtil.ReadSharedPreferencesString(LoginActivity.this,
					"mcode1", "mcode1") != null
					&& MSNormalUtil.ReadSharedPreferencesString(
							LoginActivity.this, "mcode1", "mcode1").length() > 3) {
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));


				// mcode1为空，mcode不为空
			} else if (null != MSNetCache.getMcode()
					&& MSNetCache.getMcode().length() > 3) {
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
			} else {
				String mcode = MSNormalUtil.ReadSharedPreferencesString(
						LoginActivity.this, "mcode", "mcode");
				if (mcode != null) {
					params.add(new BasicNameValuePair("mcode", mcode));
				}
			}

			// The same uid and token go out twice, as account/password and as openId/tokenId, for
			// every login type.
			params.add(new BasicNameValuePair("ltype", String.valueOf(type)));
			params.add(new BasicNameValuePair("account", uid));
			params.add(new BasicNameValuePair("password", token));
			params.add(new BasicNameValuePair("openId", uid));
			params.add(new BasicNameValuePair("tokenId", token));
			params.add(new BasicNameValuePair("deviceid", MSNormalUtil.getDeviceId(LoginActivity.this)));// 获取设备ID
			params.add(new BasicNameValuePair("android_model", Build.MANUFACTURER));// 手机厂商
			params.add(new BasicNameValuePair("getui_client_id", PushManager
					.getInstance().getClientid(this))); // 个推id getui_client_id

			http2login(url, params, type, uid, token);

		}
	}

	/**
	 * Weibo errors call this with 3; types other than 2, 3 and 4 show nothing.
	 */
	private void failAuthorize(int type) {
		switch (type) {
		case 2:
			MSUIUtil.displayToast(this, "使用QQ帐号登录失败，请稍候重试！");
			break;
		case 3:
			MSUIUtil.displayToast(this, "使用新浪微博帐号登录失败，请稍候重试！");
			break;
		case 4:
			MSUIUtil.displayToast(this, "使用人人帐号登录失败，请稍候重试！");
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the email suggestions and shortens long local parts so the domain stays visible.
	 */
	private class AutoHintAdapter extends ArrayAdapter<Object> {
		private Context context;

		public AutoHintAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.context = context;
		}

		/**
		 * Returns null when the adapter is empty. The TextView is kept as the row's tag so
		 * recycled rows skip findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 避免自动完成提示值为空时的异常
			View view = null;
			if (getCount() > 0) {
				String hint = (String) getItem(position);
				int index = hint.indexOf("@");
				if (index > 10) {
					hint = hint.substring(0, 11) + "..." + hint.substring(index);
				}
				// 检查缓存区是否存在
				if (convertView == null) {
					view = View.inflate(context, R.layout.msdropdown_item, null);
					TextView tv = (TextView) view
							.findViewById(R.id.msdropdown_item_hint);
					tv.setText("" + hint); // 将获取到的提示值设置到textview
					convertView = view;
					convertView.setTag(tv);
				} else {
					((TextView) convertView.getTag()).setText(hint);
				}
				view = convertView;
			}
			return view;
		}
	}

	private class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// Reads the Weibo token and uid from the auth bundle; a cancel does nothing.
			String token = values.getString("access_token");
			String uid = values.getString("uid");
			successAuthorize(3, uid, token);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			failAuthorize(3);
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * Takes a WeChat auth result and runs it through the same login path as type 5.
	 */
	public void onWeixinAuthResp(JSONObject json_object) {
		try {
			MSLog.e("onWeixinAuthResp() ", "" + (json_object != null));
			// A null object closes the activity. Missing keys throw, are only printed, and leave
			// the screen open.
			if (json_object != null) {
				String token = json_object.getString("access_token");
				String openid = json_object.getString("openid");
				successAuthorize(5, openid, token);
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field during construction, so it handles messages on the main thread; that
	 * thread is where this class touches views and dialogs.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				MSUIUtil.showDialog(LoginActivity.this,
						getString(R.string.self_D_login));
				break;
			// Local opus, history and sync times are wiped before ComicRsyncThread starts, so its
			// handleParams sees no stored timestamp for this user and the shelf is rebuilt from
			// the server.
			case HIDE_PROGRESS:
				if (isLogined == true)
				{
					mDbManager.clearOpus();
					mDbManager.deleteAllHistory();
					mDbManager.clearSyncTime();

					// The count is only logged.
					int num = mDbManager.getAllShelfOpus().size();
					MSLog.e("收藏num", num + "");
				}
				CollectComicFragment.isLogin = true;

				// 激活
				JhManager.getInstance().jhLogin(LoginActivity.this);

				// Three sync threads run at once. Only ComicRsyncThread's result continues the
				// login flow, through HIDE_SUCC or HIDE_FAIL.
				new ComicRsyncThread(LoginActivity.this).start();// 同步收藏与阅读历史
				// Cleared before SubjectRsyncThread starts, so the subscription list comes only
				// from the server.
				mDbManager.clearSubject();
				new SubjectRsyncThread(LoginActivity.this, mHandler).start(); // 同步订阅专题
				new GetUserExtraInfoThread(LoginActivity.this).start(); // 同步用户额外信息

				break;

			case HIDE_SUCC:
				// Closes the dialog opened by SHOW_PROGRESS when the request began.
				MSUIUtil.cancelDialog();
				// The keyboard is hidden only when the window's soft-input mode is unspecified.
				if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
				// 获取状态信息

				{
					MSLog.d(LOGTAG, "-----onDestroy------!");
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mAccountEdit.getWindowToken(),
							0);
				}

				new ModouObtainThread(LoginActivity.this).start();// 登陆领取魔豆
				break;
			case HIDE_FAIL:
				// On a failed sync the login itself still stands. The return value of
				// getAccountInfo() is discarded.
				MSUIUtil.displayToast(LoginActivity.this,
						R.string.self_T_sync_err);
				mDbManager.getAccountInfo();
				break;
			case ModouObtain: {
				ModouObtain modouObtain = (ModouObtain) msg.obj;
				// The cached balance is set to the server's total before deciding how to leave the
				// screen.
				AccountCache.getAccountInfo().getUser_info().setMoney(modouObtain.getModou_total());
				// The dialog is shown only when beans were actually added; otherwise the activity
				// finishes at once.
				if (modouObtain.getModou_add() > 0) {
					CustomDialog dialog = new CustomDialog(LoginActivity.this,
							R.style.CustomDialog, modouObtain, 2);
					dialog.show();
				} else {
					finish();
				}

				// The broadcast goes out in both cases, with the "login" extra, so listeners learn
				// of the login either way.
				Intent intent = new Intent();
				intent.setAction("cn.main.login.broadcast");
				intent.putExtra("login", "login");
				MSLog.d(LOGTAG, "发送 一个无序广播");
				sendBroadcast(intent);
			}
				break;
			case 99: // 登陆
			{
				// Repeats the login-button checks, but without the network and base-URL tests;
				// successAuthorize still does nothing if the base URL is missing.
				String account = mAccountEdit.getText().toString().trim();
				String password = mPassWordEdit.getText().toString().trim();
				boolean b = password.matches(passwordreg);
				if (b == false) {
					MSUIUtil.displayToast(LoginActivity.this,
							R.string.self_T_err_password);
				} else if (isFit) {
					successAuthorize(1, account, password);
				} else if (isFit == false) {
					MSUIUtil.displayToast(LoginActivity.this,
							R.string.self_T_err_email);
				}
			}
				break;
			default:
				break;

			}

		}
	};

	/**
	 * Uploads the local favourites and history with their last sync timestamps, then replaces the
	 * local shelf and history with the server's answer.
	 */
	private class ComicRsyncThread extends BaseNetworkRequesThread {

		public ComicRsyncThread(Context mContext) {
			super(mContext, "/comicRsync");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// A timestamp of 0 is sent whenever no positive stored time exists, which is the case
			// right after HIDE_PROGRESS clears the sync times.
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("all_favor", MSOperateManager
					.getFavor()));
			MSLog.d(LOGTAG, "Δtime = " + CommonCache.getDeltaTime());
			long time = 0;
			if (mDbManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0) { // 存在时间
				time = mDbManager.getSyncCollectTime(MSNetCache.getUser_id());
			}
			params.add(new BasicNameValuePair("last_favor_timestamp", String
					.valueOf(time)));

			params.add(new BasicNameValuePair("all_history", MSOperateManager
					.getHistory()));
			// time is reassigned in both branches, so the favourites value is never carried over
			// into the history timestamp.
			if (mDbManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0) { // 存在时间
				time = mDbManager.getSyncHistoryTime(MSNetCache.getUser_id());
			} else {
				time = 0;
			}

			params.add(new BasicNameValuePair("last_history_timestamp", String
					.valueOf(time)));
		}

		@Override
		public void handleResult(String result) throws JSONException {

			ComicRsyncProtocol comicRsyncProtocol = new ComicRsyncProtocol(
					result);
			comicRsyncProtocol.parse();
			MSLog.d(LOGTAG, "同步收藏和阅读历史：" + result);
			if ("ok".equals(comicRsyncProtocol.getStatus())) {
				// The in-memory shelf is emptied first and refilled with each opus added below.
				MSOPUSCache.clearShelf();
				MSLog.d(
						LOGTAG,
						"同步收藏和阅读历史 时间："
								+ comicRsyncProtocol.getCollecting()
										.getFavor_timestamp());
				// The check and the write are one step, as the topic sync writes the same row.
				synchronized ("BradaLioComic.db") {
				if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
					mDbManager.updateSyncCollectTime(comicRsyncProtocol
							.getCollecting().getFavor_timestamp(),
							MSNetCache.getUser_id());
				} else {
					// When no sync row exists for this user, the stored sync times are cleared
					// before the first row is inserted.
					mDbManager.clearSyncTime();
					mDbManager.insertSyncCollectTime(comicRsyncProtocol
							.getCollecting().getFavor_timestamp(),
							MSNetCache.getUser_id());
				}
				}
				List<OpusInfo> infos = comicRsyncProtocol.getCollecting()
						.getAdd_opus_list();
				MSLog.d(LOGTAG, "同步收藏和阅读历史：size = " + infos.size());
				// Each added opus gets a content folder, its two cached cover images moved in, a
				// database row and a shelf entry.
				if (infos != null && infos.size() > 0) {
					for (int i = 0; i < infos.size(); i++) {
						OpusInfo opusInfo = infos.get(i);
						// The folder name comes from the server's opus id, so the path is checked
						// against the content folder before anything is created.
						File folder = new File(
								MSFileManager.getContFolderPath()
										+ opusInfo.getOpus_id());
						// If the opus id resolves outside the content folder, for example an id
						// starting with "../", the folder creation and both moves are skipped.
						boolean inContFolder = isInsideFolder(
								MSFileManager.getContFolderPath(),
								folder.getPath());
						if (inContFolder && !folder.exists()) {
							folder.mkdirs();
						}
						// The covers are cached in two sizes: "OC_" at 117x140 for the cover and
						// "OL_" at 80x96 for the list. Each is moved from the temp folder into the
						// opus folder.
						String cover_url = opusInfo.getCover_url();
						// 封面图
						String srcpath = MSFileManager.getImgtempFolderPath()
								+ "OC_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(cover_url, "117x140");
						String destpath = MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id() + File.separator
								+ "OC_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(cover_url, "117x140");
						// Both ends of the move are checked as well, since the cover URL also
						// becomes part of the file name.
						if (inContFolder
								&& isInsideFolder(MSFileManager.getImgtempFolderPath(), srcpath)
								&& isInsideFolder(MSFileManager.getContFolderPath(), destpath)) {
							MSFileManager.moveFile(srcpath, destpath);
						}

						// 列表图
						srcpath = MSFileManager.getImgtempFolderPath()
								+ "OL_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(cover_url, "80x96");
						destpath = MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id() + File.separator
								+ "OL_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(cover_url, "80x96");
						if (inContFolder
								&& isInsideFolder(MSFileManager.getImgtempFolderPath(), srcpath)
								&& isInsideFolder(MSFileManager.getContFolderPath(), destpath)) {
							MSFileManager.moveFile(srcpath, destpath);
						}

						// 插入收藏表
						mDbManager.insertComicOpus(opusInfo);
						// After the rows are inserted, an existing local reading record is copied
						// onto the new opus row so the last chapter read shows on the shelf.
						mDbManager.insertOpusClass(opusInfo.getOpus_id(),
								opusInfo.getClass_id());
						MSOPUSCache.appendShelf(opusInfo.getOpus_id());

						if (mDbManager.isExistHistory(MSNetCache.getUser_id(),
								opusInfo.getOpus_id())) {
							MSShelfHistoryLayerData getReadHistory = mDbManager
									.getReadHistory(MSNetCache.getUser_id(),
											opusInfo.getOpus_id());
							mDbManager.updateComicOpus(
									getReadHistory.getOpusid(),
									getReadHistory.getContid(),
									getReadHistory.getContname(),
									getReadHistory.getLast_read_time());
						}
					}
				}
				MSLog.d(LOGTAG, "------------------"+"同步收藏和阅读历史："+"------------------");
				// 更新历史记录
				mDbManager.clearHistory(); // 清空历史数据库

				// Local history is fully replaced by the server list after clearHistory.
				List<ReadHistory> histories = comicRsyncProtocol.getHistories();

				if (histories != null && histories.size() > 0) {
					// The history sync time is taken from the final entry in the list.
					if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
						mDbManager.updateSyncHistoryTime(
								histories.get(histories.size() - 1)
										.getLast_read_time(), MSNetCache
										.getUser_id());
					} else {
						mDbManager.clearSyncTime();
						mDbManager.insertSyncHistoryTime(
								histories.get(histories.size() - 1)
										.getLast_read_time(), MSNetCache
										.getUser_id());
					}

					// Each server record becomes a local history row; the fixed integers are the
					// values this sync always stores.
					for (int j = 0; j < histories.size(); j++) {
						ReadHistory history = histories.get(j);
						OpusInfo opusinfo = history.getOpusInfo();
						mDbManager.insertHistory(MSNetCache.getUser_id(), // uid
								opusinfo.getOpus_id(), // opusid
								history.getCont_id(), // contid
								opusinfo.getOpus_name(), // opusname
								opusinfo.getCover_url(), // cover_url
								history.getCont_name(), // contname
								MSNormalUtil.getStringTime(String.valueOf(history
										.getLast_read_time())), // last_read_time
								history.getTotal_page_nums() + "",// total_page_num
								history.getRead_page_nums() + "", // read_page_nums
								2, // opustype
								1, // ifurl
								1, // filetype
								opusinfo.getOpus_type(), // opusformat
								0, // readmode
								0, // contsortnum
								history.getRead_plat(), // readplat -- 阅读平台
								history.getCuttype() // cuttype
						);
					}
				}

				// Sent only after the whole "ok" branch has completed; any other status sends
				// HIDE_FAIL.
				mHandler.sendEmptyMessage(HIDE_SUCC);

			} else {
				mHandler.sendEmptyMessage(HIDE_FAIL);
			}

		}
	}
	/**
	 * Both paths are made canonical so ".." and links are resolved before comparing. A separator
	 * is added to the base, so "/data/cont" does not match "/data/content/x". Any IOException
	 * answers false.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.equals(basePath)
					|| targetPath.startsWith(basePath.endsWith(File.separator)
							? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void saveVipImg(Bitmap bitmapVip)
	{
		// Each login overwrites the same file. The data written is JPEG at quality 90, whatever
		// the file extension.
		String filePath = MSFileManager.getImgVipFolderPath()+"vip_mhmp_img.bmp";
		File file = new File(filePath);
		try {
			if(!file.exists())
			{
				file.createNewFile();
			}
			// The stream is closed in the finally block even when compression throws. Errors are
			// only printed, so the login carries on without the image.
			FileOutputStream out = new FileOutputStream(file);
			try {
				boolean b = bitmapVip.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// The flush happens only when compression reports success.
				if(b)
				{
					out.flush();
					MSLog.e("1234", "已经保存");
				}
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}

/*
 * Performs the first network call on its own thread. When the network is available and the
 * protocol has not already been executed, it sends a signed GET with version, device and screen
 * parameters to the login URL, retrying certain failures. On an "ok" reply it stores the user id
 * and mcode read from MSNetCache in the local database and shared preferences, then sends message
 * 99 to the Handler. The constructor creates the DBManager that run uses later.
 */
package com.PRIRINO.util;

import android.content.Context;
import android.os.Handler;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：第一次联网获取所需参数。
 */
public class Get1NetStartThread extends Thread {

	private DBManager mMSDBManager;
	private String LOGTAG = "GetNet1StartThread";
	private Context mContext;
	private Handler handler;

	public Get1NetStartThread(Context mContext, Handler handler) {
		this.mContext = mContext;
		this.handler = handler;
		mMSDBManager = new DBManager(mContext);
	}

	@Override
	public void run() {
		MSLog.d(LOGTAG, "--------- ");
		if (MSNetUtil.CheckNet(mContext)) {
			String url = MSConfigInfo.getLoginurl();
			url = MSUriUtil.replaceUri(url, mContext);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("prod_id", "1"));
			params.add(new BasicNameValuePair("pid",
					String.valueOf(MSConfigInfo.getPlatform())));
			params.add(new BasicNameValuePair("softv", MSNormalUtil
					.getSoftVersion(mContext)));
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(mContext)));
			params.add(new BasicNameValuePair("recm_uid", ""));
			params.add(new BasicNameValuePair("w", String
					.valueOf(MSNormalUtil.getScreenWidth(mContext))));
			params.add(new BasicNameValuePair("h", String
					.valueOf(MSNormalUtil.getScreenHeight(mContext))));
			params.add(new BasicNameValuePair("hid", String
					.valueOf(MSNormalUtil.getPhoneInfo(mContext, 1))));

			// The mcode sent depends on login state. A logged-in account uses the cached mcode;
			// otherwise a value saved in the "mcode" preferences takes precedence, with the cached
			// mcode as fallback.
			if (AccountCache.getAccount() != null) {
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			} else {
				String verify = MSNormalUtil.ReadSharedPreferencesString(
						mContext, "mcode", "mcode", null);
				if (verify != null) {
					params.add(new BasicNameValuePair("mcode", verify));
				} else {
					params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				}
			}
			MSLog.d(LOGTAG, "客户端联网 ");
			// The whole request is skipped when MSNetCache reports the protocol as already
			// executed, and the Handler then gets no message.
			if (!MSNetCache.isExcuteProtocol()) {
				String result;
				int count = 0;
				// Signing happens once, before the loop; retries and redirects reuse the same
				// MSXNet object.
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.d(LOGTAG, "客户端联网 url：" + url);

				MSXNet net = new MSXNet(mContext, url);
				net.setHttpMethod("GET");
				// count grows only on -1, -3, -4 or 999, so at most three such failures are tried.
				// A 302 swaps in the Location URL without counting, and any other code ends the
				// loop.
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					MSLog.d(LOGTAG, "客户端联网 应答码：" + responsecode);
					if (responsecode == 200) {
						try {
							result = net.getHttpEntityContent();
							MSLog.d(LOGTAG, "客户端联网 result：" + result);
							NetProtocol mMSNetProtocol = new NetProtocol(
									result, mContext);
							mMSNetProtocol.parse();

							// User id and mcode are read from MSNetCache after parse, not from the
							// raw reply text.
							MSLog.d(LOGTAG, "api_url = " + MSNetCache.getApi_base_url());
							MSLog.d(LOGTAG, "客户端联网 User_id："
									+ MSNetCache.getUser_id());
							// A non-ok status still reaches the break below, with no retry and no
							// Handler message.
							if ("ok".equals(mMSNetProtocol.getStatus())) {
								// An existing row for this user id gets its mcode updated;
								// otherwise a new row is inserted.
								if (mMSDBManager.isExistUserInfo(MSNetCache
										.getUser_id())) {
									// 是否存在此用户的本地缓存
									MSLog.d(LOGTAG,
											"客户端联网 User_id is not null");
									// 存在 更新
									mMSDBManager.updatePart2(
											MSNetCache.getUser_id(),
											MSNetCache.getMcode());
								} else {
									// 不存在插入
									MSLog.d(LOGTAG,
											"客户端联网 User_id is null！！！");
									mMSDBManager.insertUserInfo(
											MSNetCache.getUser_id(),
											MSNetCache.getMcode());
								}
								// 将用户的user_id写入用户的SharedPreferences
								if (MSNormalUtil.ReadSharedPreferencesInt(
										mContext, "mcode", "user_id", -1) == -1) {
									MSNormalUtil
											.WriteSharedPreferences(
													mContext,
													"mcode",
													"user_id",
													MSNetCache.getUser_id());
								}
								//将用户的McodeX保存到本地
									if (AccountCache.getAccount() == null) {
										String verify = MSNormalUtil
												.ReadSharedPreferencesString(
														mContext, "mcode",
														"mcode", null);
										if (verify == null
												|| verify.length() <= 0) {
											if (MSNetCache.getMcode() != null
													&& MSNetCache.getMcode()
															.length() > 0) {
												MSNormalUtil.WriteSharedPreferences(
														mContext, "mcode",
														"mcode",
														MSNetCache.getMcode());
											} else {
												MSNormalUtil
														.WriteSharedPreferences(
																mContext,
																"mcode",
																"mcode", null);
											}
											MSLog.e("用户未登录 保存第一次mcode",
													MSNetCache.getMcode());
										}
									}
								handler.sendEmptyMessage(99);
							}
							break;
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1 || responsecode == -3
							|| responsecode == -4 || responsecode == 999) {
						count++;
					} else {
						break;
					}
				}
			}
		}
	}
}

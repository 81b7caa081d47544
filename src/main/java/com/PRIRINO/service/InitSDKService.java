/*
 * Started service that turns on the push SDKs and then stops at once; START_NOT_STICKY keeps the
 * system from restarting it. initPush, shared with umengService, starts Baidu push unless the
 * stored bind flag is set. It then registers Xiaomi push on devices made by Xiaomi, or turns on
 * the com.igexin push on other devices, each only while its on_push preference is true, which is
 * the default.
 */
package com.PRIRINO.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 初始化推送 SDK 的服务（收到要求初始化 SDK 的推送消息时启动），做完即停止。
 */
public class InitSDKService extends Service {
	private static final String TAG = "InitSDKService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initPush(getApplicationContext());
		// stopSelf(startId) stops the service only if no newer start request has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * 启动推送：百度推送未绑定时绑定；小米手机按设置开启小米推送，其他手机按设置开启个推。
	 */
	static void initPush(Context context) {
		// bind_flag in the "push" preferences defaults to false, so Baidu push is started on every
		// call until that flag is stored.
		if (!MSNormalUtil.ReadSharedPreferencesBoolean(context, "push", "bind_flag", false)) {
			com.baidu.android.pushservice.PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
			com.baidu.android.pushservice.PushManager.enableLbs(context);
		}
		// Exact, case-sensitive match on the manufacturer string.
		if ("Xiaomi".equals(Build.MANUFACTURER)) {
			if (MSNormalUtil.ReadSharedPreferencesBoolean(context, "mi_push", "on_push", true)) {
				MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
			}
		} else if (MSNormalUtil.ReadSharedPreferencesBoolean(context, "gt_push", "on_push", true)) {
			com.igexin.sdk.PushManager.getInstance().turnOnPush(context);
		}
		MSLog.d(TAG, "推送已初始化");
	}
}

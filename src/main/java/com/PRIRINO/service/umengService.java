/*
 * Started service that runs InitSDKService.initPush on the application context, then stops itself
 * and is not restarted by the system.
 */
package com.PRIRINO.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用启动时启动的服务：初始化推送等 SDK，做完即停止。
 */
public class umengService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		InitSDKService.initPush(getApplicationContext());
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

/*
 * Resets the shared push counters when a comic or message notification is tapped: the
 * "com.bradalio.msg" action zeroes CommonCache.PushMsgCount and "com.bradalio.comic" zeroes
 * CommonCache.PushComicCount, so the next push starts a fresh single-item text.
 */
package com.PRIRINO.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;

/**
 * 百度推送消息管理
 *
 */
public class BaiduNotiBroadcastReceiver extends BroadcastReceiver {
	private String LOGTAG = BaiduNotiBroadcastReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.bradalio.msg")){
			MSLog.d(LOGTAG,"onReceive1");
			CommonCache.PushMsgCount = 0;
		}else if(intent.getAction().equals("com.bradalio.comic")){
			CommonCache.PushComicCount = 0;
			MSLog.d(LOGTAG,"onReceive2");
		}
	}
}

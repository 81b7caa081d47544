// Stand-in for the Umeng analytics SDK under its short names (onPause, onResume, onEvent):
// hands on to the MobclickAgent stand-in, so it records nothing and reaches nothing outside.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class a_2 {

	public static void a(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void a(Context context, String appkey, String channel) {
		MobclickAgent.onResume(context, appkey, channel);
	}

	public static void a(Context context, String eventId, Map<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}
}

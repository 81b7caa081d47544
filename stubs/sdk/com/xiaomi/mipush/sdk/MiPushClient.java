// Stand-in for the Xiaomi push SDK: registers nothing, reaches nothing outside.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static void unregisterPush(Context context) {
	}

	public static void setAlias(Context context, String alias, String category) {
	}
}

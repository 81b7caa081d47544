// Stand-in for the TalkingData analytics SDK: records nothing, reaches nothing outside.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}

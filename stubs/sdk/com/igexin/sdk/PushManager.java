// Stand-in for the Getui push SDK: registers nothing and reaches nothing outside, so there is
// no client id.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/** Null: this device never registers with the push service. */
	public String getClientid(Context context) {
		return null;
	}

	public void turnOnPush(Context context) {
	}

	public void turnOffPush(Context context) {
	}
}

// Stand-in for the QQ connect SDK: reaches nothing outside and delivers no sign-in (a login is
// answered as cancelled).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	public void logout(Context context) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

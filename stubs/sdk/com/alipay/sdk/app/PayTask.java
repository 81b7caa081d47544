// Stand-in for the Alipay payment SDK's PayTask. It reaches nothing outside: every payment is
// answered unpaid (resultStatus 6001, cancelled).
// As with the real SDK, pay() is called off the main thread and returns the result string.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

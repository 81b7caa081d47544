// Stand-in for the Alipay payment SDK's PayTask. It reaches nothing outside: a payment is answered
// unpaid (resultStatus 6001, cancelled) unless a test's own call to setPaid(true) says otherwise.
// As with the real SDK, pay() is called off the main thread and returns the result string.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes the following payments answer paid (true) or unpaid (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

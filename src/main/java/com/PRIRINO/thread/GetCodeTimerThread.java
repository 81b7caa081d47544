/*
 * Counts down the wait after a code request. Once a second it posts what 88890 with arg1 set to
 * the seconds left, from 119 down to 0, which is 120 messages over about two minutes.
 */
package com.PRIRINO.thread;

import android.os.Handler;
import android.os.Message;

/**
 * 发短信倒计时线程
 */
public class GetCodeTimerThread extends Thread{

	private Handler mHandler;
	
	public GetCodeTimerThread(Handler mHandler) {
		
		this.mHandler = mHandler;
	}
	
	@Override
	public void run() {
		super.run();
		
		int time = 119;
		
		while (time >=0) {
			try {
				// An interrupt skips that tick's message, but time still decreases, so the
				// countdown carries on.
				sleep(1000);
				
				Message message = mHandler.obtainMessage();
				message.what = 88890;
				message.arg1 = time;
				mHandler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			time --;
		}
	}
}

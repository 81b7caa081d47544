/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the toast
 * already made instead of queueing another one.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.widget.Toast;

//复用同一个Toast
public class MyOwnToast {
	/**
	 * Made on the first call with that call's context, then reused by every later call.
	 */
	private static Toast toast = null;
	
	public static void showToast(Context context, String msg){
		if(toast != null){				
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}else{
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		
		toast.show();
	}
	
	public static void showToast(Context context, int resId){
		if(toast != null){		
			toast.setText(resId);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		else{
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		}
		
		toast.show();
	}
}

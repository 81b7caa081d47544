/*
 * Shows one help image in a centred dialog at half window opacity and closes when the user touches
 * it.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

public class FullUploadMangerDialog extends Dialog {

	private Context mContext;
	private ImageView fullImageView;
	
	public FullUploadMangerDialog(Context context,int resouce) {
		super(context,resouce);
		mContext=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window=getWindow();
		WindowManager.LayoutParams windowLayopParams=window.getAttributes();
		View fulluploadmanagerview=LayoutInflater.from(mContext).inflate(R.layout.full_upload_manager_dialog, null);
		setContentView(fulluploadmanagerview);
		fullImageView=(ImageView) fulluploadmanagerview.findViewById(R.id.full_upload_manager_dialog_imageview);
		// Runs after setContentView so the image view exists when MSNormalUtil loads the
		// collect_help1 drawable into it.
		MSNormalUtil.displayResImage(fullImageView, R.drawable.collect_help1);
		windowLayopParams.gravity = Gravity.CENTER;
		// Alpha 0.5 makes the whole dialog window half transparent, image included, not only its
		// background.
		windowLayopParams.alpha = 0.5f;
		window.setAttributes(windowLayopParams);
        onWindowAttributesChanged(windowLayopParams);
	}
	
	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Any touch event that reaches this handler dismisses the dialog before the default Dialog
		// handling runs.
		dismiss();
		return super.onTouchEvent(event);
	}
}

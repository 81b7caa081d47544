/*
 * Shows a centred dialog holding one animated image, sized from the stored screen width. Its frame
 * animation starts when the dialog is created and stops when it is dismissed.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

public class SendVoiceDialog extends Dialog {

	private Context mContext;
	private ImageView mImageView;
	private AnimationDrawable animationDrawable;

	public SendVoiceDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params =window.getAttributes();
        View view = LayoutInflater.from(mContext).inflate(R.layout.send_voice_dialog, null);
        this.setContentView(view);
        // The window is a third of the screen width and the image a square a quarter of it; with a
        // width of 1080 that is 360 and 270 pixels.
        params.width = MSNormalUtil.screenwidth/3;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        params.alpha = 1.0f;
        window.setAttributes(params);
        onWindowAttributesChanged(params);
        mImageView = (ImageView) view.findViewById(R.id.send_voice_dialog_img);
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.width = MSNormalUtil.screenwidth/4;
        lp.height = MSNormalUtil.screenwidth/4;
        mImageView.setLayoutParams(lp);
        startAnim();
    }

	@Override
	public void dismiss() {
		// Stops the frame animation before the window goes away.
		stopAnim();
		super.dismiss();
	}

	private void startAnim() {
		// The send_voice drawable must be an animation list, since the image's drawable is cast to
		// AnimationDrawable here and in stopAnim.
		mImageView.setImageResource(R.drawable.send_voice);
		animationDrawable = (AnimationDrawable) mImageView.getDrawable();
		animationDrawable.start();
	}

	private void stopAnim() {
		animationDrawable = (AnimationDrawable) mImageView.getDrawable();
		animationDrawable.stop();
	}

}

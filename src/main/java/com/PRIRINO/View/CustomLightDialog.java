/*
 * Lets the user change screen brightness with a seek bar, applying the value live and then keeping
 * or reverting it when the dialog closes. onCreate reads the current system brightness, raised to
 * at least 10, and uses it only as the default for the value stored under BRIGHTNESS/bright. That
 * starting value is kept as oldProgress. Dragging updates brightness, which is applied when the
 * finger lifts. onClick records in clickPOrN which button closed the dialog, and dismiss restores
 * oldProgress unless the flag is 2. The context must be an Activity because of the casts in
 * onCreate and dismiss.
 */
package com.PRIRINO.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

/**      <p/>
 * 亮度调节弹出窗口          <p/>
 */
public class CustomLightDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private SeekBar brightbar;
	/**
	 * Latest seek bar value, never below 10; applied when a drag stops and saved by the n button.
	 */
	int brightness;
	private Button buttonN,buttonP;
	private int clickPOrN;//用来记录是点了哪个按键,1表示点了取消,2表示点了确定.
	
	/**
	 * Brightness at the moment the dialog opened; dismiss puts it back unless the n button was
	 * pressed.
	 */
	private int oldProgress;
	
	public CustomLightDialog(Context context) {
		super(context);
		mContext = context;
	}
	public CustomLightDialog(Context context,int theme) {
		super(context, theme);
		mContext = context;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_light_dialog, null);
        setContentView(view);//存放View
        lp.width = MSNormalUtil.screenwidth/6*5;     //Total Size
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   
	    lp.gravity = Gravity.CENTER;    //Center   -->Gravity   
	    lp.alpha = 0.9f;                //Alpha  -->Trainsprancy 
	    dialogWindow.setAttributes(lp);
	    this.onWindowAttributesChanged(lp);
	    buttonN = (Button)view.findViewById(R.id.custom_light_dialog_button_n);
	    buttonP = (Button)view.findViewById(R.id.custom_light_dialog_button_p);
	    buttonN.setOnClickListener(this);
	    buttonP.setOnClickListener(this);
	    brightbar = (SeekBar) view.findViewById(R.id.custom_light_dialog_seekbar);   
	    // 0..255 matches the system brightness scale; the 200 set next is replaced at once by the
	    // stored or current value.
	    brightbar.setMax(255);    
	    brightbar.setProgress(200);    
	    //获取系统亮度
	    int curProgress = MSNormalUtil.getScreenBrightness((Activity) mContext);
		// The floor applies only to the fallback; a value already saved in preferences is used as
		// it is.
		if(curProgress < 10){	    	
			curProgress = 10;	    	
	    }
	    // A saved value wins over the system brightness, which is only the default when nothing is
	    // stored yet.
	    int bright = MSNormalUtil.ReadSharedPreferencesInt(mContext, "BRIGHTNESS", "bright", curProgress);
	    this.oldProgress = bright;
	    brightness = bright;
		brightbar.setProgress(bright);  	    
	   
	    brightbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {				
				// Applies the value once, when the finger lifts, not on every progress step.
				MSNormalUtil.setBrightness((Activity) mContext, brightness);
			}			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Floors at 10: a drag to 4 gives brightness 10, and a drag to 120 gives 120.
				if(progress<=10){
		    		brightness = 10;
		    	}else{
		    		brightness = progress;
		    	}
			}
			});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Flag 1 makes dismiss restore oldProgress, and nothing is saved.
			case R.id.custom_light_dialog_button_p:{
				clickPOrN = 1;
				dismiss();
				break;
			}
			// The value is saved before dismiss, and flag 2 makes dismiss skip the restore, so the
			// new brightness stays.
			case R.id.custom_light_dialog_button_n:{
				clickPOrN = 2;
				MSNormalUtil.WriteSharedPreferences(mContext, "BRIGHTNESS", "bright", brightness);
				dismiss();
				break;
			}
			default:
				break;
		}
	}
	
	//dialog调用dismiss()方法时调用
	@Override
	public void dismiss(){
		// clickPOrN is still 0 when dismiss comes from anywhere other than onClick; only flag 2
		// keeps the changed brightness.
		if(clickPOrN == 1 || clickPOrN == 0){	
			//点击取消时或点击手机的返回键，还原打开前的亮度
			MSNormalUtil.setBrightness((Activity)mContext, this.oldProgress);
		}
		super.dismiss();
	};
}

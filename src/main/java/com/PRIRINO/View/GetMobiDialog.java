/*
 * Tells a newly registered user the reward amount passed to the constructor, showing it both alone
 * and inside a congratulation line. Pressing confirm closes the dialog and sends message 6 to the
 * caller's handler.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.BradaLio.R;

public class GetMobiDialog extends Dialog implements View.OnClickListener{

	private String Tag = "GetMobiDialog";
	private Context mContext;
	private Button mobidialog_confirm;
	private Handler handler;
	/**
	 * Only formatted for display, never checked, so zero or negative amounts appear as given.
	 */
	private int mobi;
	
	public GetMobiDialog(Context context, int theme, Handler handler, int mobi) {
		
		super(context, theme);
		mContext=context;
		this.handler = handler;
		this.mobi = mobi;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Window window = GetMobiDialog.this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        View mobiview = LayoutInflater.from(mContext).inflate(R.layout.mobidialog, null);
        setContentView(mobiview);
        
        // getDimension returns pixels as a float, and the cast truncates, so 300.6 becomes 300.
        lp.width = (int)mContext.getResources().getDimension(R.dimen.mobi_dialog_w);
        lp.height = (int)mContext.getResources().getDimension(R.dimen.mobi_dialog_h);
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1.0f;
        
        window.setAttributes(lp);
        onWindowAttributesChanged(lp);
        TextView mobidialog_txt = (TextView) GetMobiDialog.this.findViewById(R.id.mobidialog_txt);
        // With mobi at 50 this shows 50 directly followed by the unit text.
        mobidialog_txt.setText(new StringBuilder().append(mobi).append("魔币").toString());
        TextView mobidialog_prizetxt =  (TextView) GetMobiDialog.this.findViewById(R.id.mobidialog_prizetxt);
        mobidialog_prizetxt.setText("恭喜您注册成功！\n免费送您"+mobi+"魔币哦！");
        mobidialog_confirm = (Button)findViewById(R.id.mobidialog_confirm);
        mobidialog_confirm.setOnClickListener(this);
        
	}
	@Override
	public void onClick(View v) {
		// Compares identity with the confirm button, the only view registered with this listener.
		if(v== mobidialog_confirm)
		{
			dismiss();
			// Message 6 is sent only from confirm; closing the dialog another way, such as the
			// default back handling, sends nothing.
			handler.sendEmptyMessage(6);
			
		}
		
	}
	
	
}

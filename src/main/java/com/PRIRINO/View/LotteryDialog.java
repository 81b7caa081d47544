/*
 * Shows a centred, fixed-size dialog in one of two modes, chosen by which constructor is used: a
 * rule-text panel, or a prize panel with a description and a picture loaded through the shared
 * ImageLoader. The mode is stored in from, set once by the constructor and read in onCreate to
 * decide which of the two RelativeLayouts is visible. In prize mode the buttons report the user's
 * choice to the supplied Handler as empty messages with codes 6, 8, 9 or 10, and each button
 * closes the dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Prize;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.image.manager.copy.DiskLruCache2png;
import com.PRIRINO.image.manager.copy.ThreadPoolManager1;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LotteryDialog extends Dialog implements View.OnClickListener
{
	private Context mContext=null;
	
	private String Tag="LotteryDialog";
	
	/**
	 * Mode flag: 1 from the rule-text constructor, 2 from the prize constructor; onCreate treats
	 * any value other than 1 as the prize panel.
	 */
	private int from;
	
	private Button lotterydialog_cancel;
	
	private Button lotterydialog_again;
	
	private LinearLayout lotterydialog_imglayout;
	
	private Prize prize;
	
	private TextView ruleTxt;
	
	private TextView lotterydialog_prizetxt;
	
	private String str;
	
	private Handler handler;
		
	private RelativeLayout lotterydialog_1;
	
	private RelativeLayout lotterydialog_2;
	
	private ImageLoader imageLoader;
	
	public LotteryDialog(Context context, int theme,Prize prize,Handler handler,ThreadPoolManager1 threadPool_Manager,DiskLruCache2png diskLruCache) 
	{
		super(context, theme);
		this.mContext=context;
		this.prize=prize;
		this.handler=handler;
		this.from=2;
		imageLoader=ImageLoader.getInstance();
	}
	
	/**
	 * Rule-text mode leaves prize, handler and imageLoader null; the from==1 branch of onCreate
	 * uses none of them.
	 */
	public LotteryDialog(Context context, int theme,String str) 
	{
		super(context, theme);
		this.mContext=context;
		this.str=str;
		this.from=1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
        View view = LayoutInflater.from(mContext).inflate(R.layout.lotterydialog, null);
        setContentView(view);
        // Width and height come from dimension resources, and the int cast drops any fractional
        // pixel.
        params.width = (int)mContext.getResources().getDimension(R.dimen.lottery_dialog_w);
        params.height = (int)mContext.getResources().getDimension(R.dimen.lottery_dialog_h);
        params.gravity = Gravity.CENTER;
        params.alpha =1.0f;
        window.setAttributes(params);
        onWindowAttributesChanged(params);
        lotterydialog_1=(RelativeLayout)view.findViewById(R.id.lotterydialog_1);
        lotterydialog_2=(RelativeLayout)view.findViewById(R.id.lotterydialog_2);
        ruleTxt=(TextView)view.findViewById(R.id.lotterydialog_rule);
        lotterydialog_prizetxt=(TextView)view.findViewById(R.id.lotterydialog_prizetxt);
        lotterydialog_cancel=(Button)view.findViewById(R.id.lotterydialog_cancel);
        lotterydialog_cancel.setOnClickListener(this);
        lotterydialog_again=(Button)view.findViewById(R.id.lotterydialog_again);
        lotterydialog_again.setOnClickListener(this);
        lotterydialog_imglayout=(LinearLayout)view.findViewById(R.id.lotterydialog_imglayout);
        if(from==1)
        {
        	lotterydialog_1.setVisibility(View.GONE);
            lotterydialog_2.setVisibility(View.VISIBLE);
            ruleTxt.setText(str);
        }
        else
        {
        	lotterydialog_1.setVisibility(View.VISIBLE);
            lotterydialog_2.setVisibility(View.GONE);
            lotterydialog_prizetxt.setText(prize.getDes());
            // The picture view is built in code rather than in the layout: one square view,
            // lotterydialog_img_width on both sides, is added to the image layout on each
            // onCreate.
            ImageView imageView=new ImageView(mContext);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
            		(int)mContext.getResources().getDimension(R.dimen.lotterydialog_img_width),
            		(int)mContext.getResources().getDimension(R.dimen.lotterydialog_img_width));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            lotterydialog_imglayout.addView(imageView,lparams);
            String imageURL=prize.getPic_path();
            // A null path shows the unfatch drawable as the background instead of starting a load;
            // any non-null path goes to ImageLoader with the app-wide display options.
            if (imageURL != null) 
			{
            	imageLoader.displayImage(imageURL,imageView,MyApplication.getOptions());
			}
            else
            {
            	imageView.setBackgroundResource(R.drawable.unfatch);
            }
        }
	}

	@Override
	public void onClick(View v) 
	{
		// Cancel: the null check lets the rule-text dialog, which has no handler, close without
		// sending message 9.
		if(v==lotterydialog_cancel)
		{
			if(handler!=null)
			{
				handler.sendEmptyMessage(9);
			}
			this.dismiss();
		}
		else if(v==lotterydialog_again)
		{
			// Again: a balance of at least 50 with a positive CommonCache count sends 6; balance
			// at least 50 but a count of zero or less sends 8; a balance below 50 sends 10. For
			// example, money 49 gives 10 whatever the count is.
			if(AccountCache.getAccountInfo().getUser_info().getMoney()>=50)
			{
				if(CommonCache.getLastCount()>0)
				{
					handler.sendEmptyMessage(6);
				}
				else
				{
					handler.sendEmptyMessage(8);
				}
			}
			else
			{
				handler.sendEmptyMessage(10);
			}
			this.dismiss();
		}
	}
}

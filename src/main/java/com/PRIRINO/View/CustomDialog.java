/*
 * Shows a centred, fixed-size dialog built from a ModouObtain: its message rendered as HTML, six
 * day slots lit according to the keepdays count, and reward labels chosen by the account's user
 * type. The confirm button has two states held in isObtainModou. In the first, a press only
 * relabels and recolours the button. In the second, a press logs, reports ACTION63 through
 * JhManager and opens LotteryACtivity. The from value decides whether closing also finishes the
 * host, which requires the context to be an Activity.
 */
package com.PRIRINO.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ModouObtain;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.BradaLio.R;
import com.solnonia.activity.LotteryACtivity;

public class CustomDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	
	private ModouObtain mModouObtain;
	
	//1：只关闭对话框；2：关闭对话框并结束所在的Activity
	private int from;
	private RelativeLayout modou_layout1;
	private RelativeLayout modou_layout2;
	private RelativeLayout modou_layout3;
	private RelativeLayout modou_layout4;
	private RelativeLayout modou_layout5;
	private RelativeLayout modou_layout6;
	
	private LinearLayout content_layout;
	
	private TextView one;
	private TextView two;
	private TextView three;
	private TextView four;
	private TextView five;
	private TextView six;
	
	private TextView count1;
	private TextView count2;
	private TextView count3;
	private TextView count4;
	private TextView count5;
	private TextView count6;
	
	private ImageView modou1;
	private ImageView modou2;
	private ImageView modou3;
	private ImageView modou4;
	private ImageView modou5;
	private ImageView modou6;
	private TextView modouMsg;
	private Button modou_ok;
	private ImageView modou_cancel;
	
	/**
	 * Copied from getKeepdays in onCreate; it selects the switch case that lights the slots.
	 */
	private int day = 0;
	
	private boolean isObtainModou = true;//true是领取魔豆，false是去抽奖
	
	private boolean is_night = false;

	/**
	 * Keeps isObtainModou true, so the button starts in its claim state.
	 */
	public CustomDialog(Context context, int theme, ModouObtain modouObtain,int from) {
		super(context, theme);
		this.mContext = context;
		this.mModouObtain = modouObtain;
		this.from = from;
	}

	public CustomDialog(Context context, int theme, ModouObtain modouObtain,int from,
			boolean isObtainModou) {
		super(context, theme);
		this.mContext = context;
		this.mModouObtain = modouObtain;
		this.from = from;
		this.isObtainModou = isObtainModou;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		View view = LayoutInflater.from(mContext).inflate(
                R.layout.custom_dialog_new, null);
		this.setContentView(view);
		lp.width = (int) mContext.getResources().getDimension(R.dimen.modou_dialog_w);
		lp.height = (int) mContext.getResources().getDimension(R.dimen.modou_dialog_h);
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		onWindowAttributesChanged(lp);
		// Touches outside the window do not close it, so closing normally goes through the two
		// buttons and their from handling.
		this.setCanceledOnTouchOutside(false);
		
		modou_layout1 = (RelativeLayout) view.findViewById(R.id.modou_layout1);
		modou_layout2 = (RelativeLayout) view.findViewById(R.id.modou_layout2);
		modou_layout3 = (RelativeLayout) view.findViewById(R.id.modou_layout3);
		modou_layout4 = (RelativeLayout) view.findViewById(R.id.modou_layout4);
		modou_layout5 = (RelativeLayout) view.findViewById(R.id.modou_layout5);
		modou_layout6 = (RelativeLayout) view.findViewById(R.id.modou_layout6);
		content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		
		// Night mode, read from CommonCache, picks a gray or a white panel background.
		is_night = CommonCache.isNight();
		if (is_night) {
			content_layout.setBackgroundColor(Color.rgb(104, 104, 104));
		}else {
			content_layout.setBackgroundColor(Color.WHITE);
		}
		
		one = (TextView) view.findViewById(R.id.one);
		two = (TextView) view.findViewById(R.id.two);
		three = (TextView) view.findViewById(R.id.three);
		four = (TextView) view.findViewById(R.id.four);
		five = (TextView) view.findViewById(R.id.five);
		six = (TextView) view.findViewById(R.id.six);
		
		count1 = (TextView) view.findViewById(R.id.count1);
		count2 = (TextView) view.findViewById(R.id.count2);
		count3 = (TextView) view.findViewById(R.id.count3);
		count4 = (TextView) view.findViewById(R.id.count4);
		count5 = (TextView) view.findViewById(R.id.count5);
		count6 = (TextView) view.findViewById(R.id.count6);
		
		modou1 = (ImageView) view.findViewById(R.id.modou1);
		modou2 = (ImageView) view.findViewById(R.id.modou2);
		modou3 = (ImageView) view.findViewById(R.id.modou3);
		modou4 = (ImageView) view.findViewById(R.id.modou4);
		modou5 = (ImageView) view.findViewById(R.id.modou5);
		modou6 = (ImageView) view.findViewById(R.id.modou6);
		
		modouMsg = (TextView) view.findViewById(R.id.message);
		// HTML ignores raw line breaks, so both the two-character sequence backslash-n and a real
		// newline become <br/> before parsing.
		Spanned messageText = Html.fromHtml(mModouObtain.getShow_message().replace("\\n", "<br/>").replace("\n", "<br/>"));
		modouMsg.setText(messageText);
		modou_ok = (Button) view.findViewById(R.id.modou_ok);
		modou_ok.setOnClickListener(this);
		
		// The second constructor can start the dialog directly in the lottery state, with the
		// green button.
		if (isObtainModou) {
			modou_ok.setText("领取");//领取魔豆
		}else{
			modou_ok.setText("去抽奖");
			modou_ok.setBackgroundResource(R.drawable.hotcategory_complete_green);
		}
		modou_cancel = (ImageView) view.findViewById(R.id.modou_cancel);
		modou_cancel.setOnClickListener(this);
		
		day = mModouObtain.getKeepdays();
		//根据用户类型设置显示的魔豆个数
		if (AccountCache.getAccountInfo().getUser_info().getUser_type() == 1) {
			count1.setText("5+5");
			count2.setText("10+10");
			count3.setText("15+15");
			count4.setText("20+20");
			count5.setText("25+25");
			count6.setText("25+25");
		}else{
			count1.setText("+5");
			count2.setText("+10");
			count3.setText("+15");
			count4.setText("+20");
			count5.setText("+25");
			count6.setText("+25");
		}
		
		//按连续签到天数依次点亮，第一天总是点亮
		switch(day){
			case 1:
			break;
			default:
			modou_layout6.setBackgroundResource(R.drawable.sign_in);
			six.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			modou6.setBackgroundResource(R.drawable.modou1);
			count6.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			case 5:
			modou_layout5.setBackgroundResource(R.drawable.sign_in);
			five.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			modou5.setBackgroundResource(R.drawable.modou1);
			count5.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			case 4:
			modou_layout4.setBackgroundResource(R.drawable.sign_in);
			four.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			modou4.setBackgroundResource(R.drawable.modou1);
			count4.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			case 3:
			modou_layout3.setBackgroundResource(R.drawable.sign_in);
			three.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			modou3.setBackgroundResource(R.drawable.modou1);
			count3.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			case 2:
			modou_layout2.setBackgroundResource(R.drawable.sign_in);
			two.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			modou2.setBackgroundResource(R.drawable.modou1);
			count2.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
			break;
		}
		modou_layout1.setBackgroundResource(R.drawable.sign_in);
		one.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
		modou1.setBackgroundResource(R.drawable.modou1);
		count1.setTextColor(mContext.getResources().getColor(R.color.modou_txt1));
	}

	@Override
	public void onClick(View v) {
		// In the claim state, a press only switches to the lottery state and leaves the dialog
		// open; the next press goes to the lottery.
		if (v == modou_ok) {
			if (!isObtainModou) {
				MSLog.e("MHMP", "点击签到去抽奖");
				// mContext is cast to Activity here and again for finish, so this dialog needs an
				// Activity context.
				JhManager.getInstance().jhAction((Activity)mContext, JhConstant.ACTION63, null);
				// dismiss comes before the new activity starts, and from 2 also finishes the host.
				// Any other from value still logs and reports, but does not close or navigate.
				if(from == 1){
					dismiss();
					goLotteryActivity();
				}else if(from == 2){
					dismiss();
					goLotteryActivity();
					((Activity)mContext).finish();
				}
			}else{
				isObtainModou = false;
				modou_ok.setBackgroundResource(R.drawable.hotcategory_complete_green);
				modou_ok.setText("去抽奖");
			}
		}else if (v == modou_cancel) {
			// Any from value other than 1 or 2 leaves the dialog open on cancel.
			if (from == 1) {
				dismiss();
			}else if(from == 2){
				dismiss();
				((Activity)mContext).finish();
			}
		}
	}
	
	/**
	 * Starts the activity from mContext, the same context the dialog was built with.
	 */
	private void goLotteryActivity(){
		Intent intent = new Intent(mContext,LotteryACtivity.class);
		mContext.startActivity(intent);
	}

}

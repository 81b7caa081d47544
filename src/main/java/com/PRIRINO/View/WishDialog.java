/*
 * Shows a three-button prompt. Each button logs, reports a JhManager action, briefly sets its own
 * text white, dismisses the dialog and restores the wish_text colour. The praise button opens this
 * app's store listing and the complaint button opens FeedBackActivity. The caller's Handler is
 * told when the store listing cannot be opened.
 */
package com.PRIRINO.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.FeedBackActivity;

public class WishDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext = null;
	private TextView btnPrise = null;
	private TextView btnTocao = null;
	private TextView btnNexttime = null;
	private Handler handler;
	
	/**
	 * The context must be an Activity, because onClick casts it for JhManager. The handler
	 * receives an empty message 3 when the store page fails to open.
	 */
	public WishDialog(Context context,Handler handler) {
		super(context, R.style.CustomDialog);
		this.mContext = context;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.a_test_wish_dialog, null);
		setContentView(view);
		
		btnPrise = (TextView)findViewById(R.id.button_prise);
		btnPrise.setOnClickListener(this);
		btnTocao = (TextView)findViewById(R.id.button_tucao);
		btnTocao.setOnClickListener(this);
		btnNexttime = (TextView)findViewById(R.id.button_nexttime);
		btnNexttime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_prise:
			btnPrise.setTextColor(Color.WHITE);
			MSLog.e("MHMP", "点击表扬我吧");
			JhManager.getInstance().jhAction((Activity)mContext, JhConstant.ACTION55, null);
			try {
				 Intent intent2 = new Intent(Intent.ACTION_VIEW);
		         intent2.setData(Uri.parse("market://details?id=" + MSNormalUtil.getPackageName(mContext)));
		         mContext.startActivity(intent2);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
			// The dialog is dismissed whether or not the store page opened.
			dismiss();
			btnPrise.setTextColor(mContext.getResources().getColor(R.color.wish_text));
			break;
		case R.id.button_tucao:
			MSLog.e("MHMP", "点击吐槽一下");
			JhManager.getInstance().jhAction((Activity)mContext, JhConstant.ACTION56, null);
			btnTocao.setTextColor(Color.WHITE);
			// Reports two actions, ACTION56 and then ACTION11, before starting FeedBackActivity.
			JhManager.getInstance().jhAction((Activity)mContext, JhConstant.ACTION11, null);
			
			Intent intent = new Intent(mContext,FeedBackActivity.class);
			mContext.startActivity(intent);
			dismiss();
			btnTocao.setTextColor(mContext.getResources().getColor(R.color.wish_text));
			break;
		case R.id.button_nexttime:
			MSLog.e("MHMP", "点击下次");
			JhManager.getInstance().jhAction((Activity)mContext, JhConstant.ACTION57, null);
			btnNexttime.setTextColor(Color.WHITE);
			dismiss();
			btnNexttime.setTextColor(mContext.getResources().getColor(R.color.wish_text));
			break;
		default:
			break;
		}
	}
}

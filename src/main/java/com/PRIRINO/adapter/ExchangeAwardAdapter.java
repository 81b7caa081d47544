/*
 * Lists prizes that can be bought with the user's moquan, one row per MoquanPrizeInfo, showing its
 * moquan cost and name. The moquan balance and the per-prize stock list are fixed at construction
 * and read by index in each row's button handler, so residuePrizes must line up with
 * moquanPrizeInfos position for position. A press that passes both checks posts the chosen prize
 * to the shared Handler and then opens an InputTelDialog that is given that same Handler.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MoquanPrizeInfo;
import com.PRIRINO.View.InputTelDialog;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.List;

public class ExchangeAwardAdapter extends BaseAdapter {

	private String LOGTAG = "ExchangeAwardAdapter";

	private LayoutInflater inflater;//视图容器
	private Context mContext;
	private List<MoquanPrizeInfo> moquanPrizeInfos;
	private Handler mHandler;
	private int userCurrMoquan; //用户当前魔券数量
	private List<Integer> residuePrizes; //奖品对应的库存

	private boolean is_night = false;

	public ExchangeAwardAdapter(Context context, List<MoquanPrizeInfo> moquanPrizeInfos,
			Handler handler, int userCurrMoquan, List<Integer> residuePrizes) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.moquanPrizeInfos = moquanPrizeInfos;
		this.mHandler = handler;
		this.userCurrMoquan = userCurrMoquan;
		this.residuePrizes = residuePrizes;
	}

	public int getCount() {
		int result = 0;
		// An empty list gives 0 rows; each call also logs the row count at error level.
		if (moquanPrizeInfos.size() > 0) {
			MSLog.e(LOGTAG, "魔券兑换列表数量+" + moquanPrizeInfos.size());
			result = moquanPrizeInfos.size();

		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView, so each row gets
		// its own button listener bound to its own position.
		View view = inflater.inflate(R.layout.exchangeawarditem, null);
		// 找到ID控件名称
		TextView mNameTv = (TextView) view.findViewById(R.id.moquanexchange_name);
		TextView mAwardTv = (TextView) view.findViewById(R.id.moquanexchange_award);
		Button mExchangeBtn = (Button) view.findViewById(R.id.moquanexchange_btn);

		if (moquanPrizeInfos != null) {
			mNameTv.setText(moquanPrizeInfos.get(position).getLotteryCount() + "张魔券");

			// Night mode is re-read from CommonCache for every row, and mContext must be an
			// Activity for the theme cast to succeed.
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel((Activity)mContext,is_night,mNameTv);
			mAwardTv.setText("(" +moquanPrizeInfos.get(position).getName() + ")");
		}

		// The balance check runs before the stock check: with 10 moquan and a prize costing 20,
		// the user sees the shortage toast even if that prize's stock is 0; only cost <= balance
		// and stock >= 1 reach the Handler.
		mExchangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断本地魔券数
				if(userCurrMoquan < moquanPrizeInfos.get(position).getLotteryCount()){
					MSNormalUtil.displayToast(mContext, "魔券数不足！");
				}
				else if(residuePrizes.get(position) <= 0){
					MSNormalUtil.displayToast(mContext, "此奖品已被兑换完！");
				}
				else{
					//传递要兑换的这个奖品
					Message msg = mHandler.obtainMessage();
					// The message carries the prize object, what = 6 and the row index in arg1,
					// and it is sent before the dialog opens; this adapter does not lower the
					// balance or the stock afterwards.
					msg.obj = moquanPrizeInfos.get(position);
					msg.what = 6;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
					
					inputTelDialog();
				}
			}
		});

		return view;
	}

	/**
	 * Builds a new dialog with the CustomDialog style on each call, passing mHandler, the same
	 * Handler that just received the prize message.
	 */
	private void inputTelDialog(){
		InputTelDialog inputTelDialog = new InputTelDialog(mContext, 
				R.style.CustomDialog, mHandler);
		inputTelDialog.show();
	}
}

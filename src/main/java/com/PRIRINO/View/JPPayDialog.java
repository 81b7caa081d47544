/*
 * Shows a purchase dialog for one chapter of a work and lets the user buy either that chapter or
 * the whole work. The constructor stores the work, the chapter and a BuyOpus callback. onCreate
 * sizes the window and initView fills the status, price, chapter, author and latest-chapter
 * labels. Tapping an option swaps the two images, sets isBuyAll and updates the price. The buy
 * area then calls doPayOpus or doPayCont according to isBuyAll and dismisses.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.mglCartoonDetailActivity;

public class JPPayDialog extends Dialog implements
		android.view.View.OnClickListener {

	private ImageView mImageViewX;
	private Context mContext;
	private TextView statView, moneyView, contName, authorView, lZZView;
	private TextView opusNameView;
	private ImageView danhuaView, allView;
	private LinearLayout buyLayout;
	private OpusInfo opusInfo;
	private ContentInfo contentInfo;
	/**
	 * Starts false, so tapping buy without picking an option buys the single chapter.
	 */
	private boolean isBuyAll;
	private BuyOpus buyOpus;

	public JPPayDialog(Context context, OpusInfo opus, ContentInfo mContentInfo, BuyOpus mBuyOpus) {
		super(context, R.style.CustomDialog);
		this.mContext = context;
		this.opusInfo = opus;
		this.contentInfo = mContentInfo;
		this.buyOpus = mBuyOpus;
	}

	public interface BuyOpus {
		public void doPayOpus();

		public void doPayCont(ContentInfo contentInfo);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.jppay_dialog, null);
		this.setContentView(view);
		// Division runs first: a 1080-pixel screen gives 180 * 5 = 900 pixels.
		lp.width = MSNormalUtil.screenwidth / 6 * 5; // 宽高可设置具体大小
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;// 透明度
		dialogWindow.setAttributes(lp);
		onWindowAttributesChanged(lp);
		initView();
	}

	private void initView() {
		mImageViewX = (ImageView) findViewById(R.id.jpdialog_x);
		mImageViewX.setOnClickListener(this);
		buyLayout = (LinearLayout) findViewById(R.id.jppay_buy_layout);
		buyLayout.setOnClickListener(this);
		danhuaView = (ImageView) findViewById(R.id.jppay_dialog_danhua);
		danhuaView.setOnClickListener(this);
		allView = (ImageView) findViewById(R.id.jppay_dialog_all);
		allView.setOnClickListener(this);
		statView = (TextView) findViewById(R.id.jppay_dialog_stat);
		opusNameView = (TextView) findViewById(R.id.jppay_dialog_opusname);
		// attr_seri 1, 2 and 3 select the single-volume, serializing and finished labels; any
		// other value leaves stat empty, so only the prefix shows.
		int attr_seri = opusInfo.getAttr_seri();
		String stat = "";
		switch (attr_seri) {
		case 1:
			stat = "单本";
			break;
		case 2:
			stat = "连载中";
			break;
		case 3:
			stat = "完结";
			break;

		default:
			break;
		}
		statView.setText("状态：" + stat);
		moneyView = (TextView) findViewById(R.id.jppay_dialog_money);
		// The first price shown is the chapter price, matching the single-chapter default of
		// isBuyAll.
		moneyView.setText("售价：" + contentInfo.getPay_money() + "魔币");
		contName = (TextView) findViewById(R.id.jppay_dialog_contname);
		contName.setText("章节：" + contentInfo.getName());
		authorView = (TextView) findViewById(R.id.jppay_dialog_author);
		authorView.setText("作者：" + opusInfo.getAuthor_name());
		lZZView = (TextView) findViewById(R.id.jppay_dialog_lainzaizi);
		lZZView.setText("连载至：" + opusInfo.getLast_reg_name());
		opusNameView.setText(opusInfo.getOpus_name());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jppay_dialog_danhua:
			danhuaView.setImageResource(R.drawable.danhua_yes);
			allView.setImageResource(R.drawable.all_no);
			isBuyAll = false;
			moneyView.setText("售价：" + contentInfo.getPay_money() + "魔币");
			break;
		case R.id.jppay_dialog_all:
			danhuaView.setImageResource(R.drawable.danhau_no);
			allView.setImageResource(R.drawable.all_yes);
			isBuyAll = true;
			// The whole-work price is read at tap time from the static totalMobi map in
			// mglCartoonDetailActivity, keyed by the work id parsed into an Integer.
			moneyView.setText("售价："
					+ String.valueOf(mglCartoonDetailActivity.totalMobi
							.get(Integer.valueOf(opusInfo.getOpus_id()))));
			break;
		case R.id.jppay_buy_layout:
			// isBuyAll holds whichever option was tapped last, so switching options back and forth
			// changes which callback runs.
			if (isBuyAll) {
				buyOpus.doPayOpus();
			} else {
				buyOpus.doPayCont(contentInfo);
			}
			// Closes the dialog after either purchase callback.
			this.dismiss();
			break;
		case R.id.jpdialog_x:
			this.dismiss();
			break;

		default:
			break;
		}
	}
}

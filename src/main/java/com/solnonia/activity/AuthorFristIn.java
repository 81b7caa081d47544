/*
 * Hub for an author's first-time setup, with three targets: author info, creating a work, and
 * adding content. Every target is gated on the terms checkbox flag and on the author step cached
 * in the account. onResume redraws the step images from that step, so finishing a step elsewhere
 * shows up on return. For step 2, the create-work target fetches the existing work by its opus_id
 * on a request thread, and mHandler then opens the edit screen.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class AuthorFristIn extends MSBaseActivity {

	private LinearLayout back;
	private ImageView perfectInfo;
	private ImageView perfectInfo_s;
	private ImageView createOpus;
	private ImageView createOpus_s;
	private ImageView createCont;
	private ImageView createCont_s;
	private LinearLayout readRule;
	private CheckBox checkBox;
	/**
	 * Starts true and then follows the checkbox; every target except the rules screen requires it.
	 */
	private boolean isCheck = true;
	private String opus_id;
	private List<OpusInfo> opusInfos;

	private LinearLayout author_first_in_layout;

	private boolean is_night = false;

	/**
	 * 说明: 作者首次进入
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CloseActivity.add(this);
		// Registered in both close lists and removed from both in onDestroy.
		CloseActivityCreateOpus.add(this);
		setContentView(R.layout.author_frist_in);
		initView();
	}

	/**
	 * 说明:获取控件
	 */
	void initView() {
		back = (LinearLayout) findViewById(R.id.author_frist_in_back);
		back.setOnClickListener(this);
		perfectInfo = (ImageView) findViewById(R.id.author_frist_in_perfectinfo);
		perfectInfo.setOnClickListener(this);
		perfectInfo_s = (ImageView) findViewById(R.id.author_frist_in_perfectinfo_s);
		createCont = (ImageView) findViewById(R.id.author_frist_in_create_cont);
		createCont.setOnClickListener(this);
		createCont_s = (ImageView) findViewById(R.id.author_frist_in_create_cont_s);
		createOpus = (ImageView) findViewById(R.id.author_frist_in_create_opus);
		createOpus.setOnClickListener(this);
		createOpus_s = (ImageView) findViewById(R.id.author_frist_in_create_opus_s);
		readRule = (LinearLayout) findViewById(R.id.author_frist_in_read_rule);
		readRule.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.author_frist_in_checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				AuthorFristIn.this.isCheck = isChecked;
			}
		});
		author_first_in_layout = (LinearLayout) findViewById(R.id.author_first_in_layout);
	}

	/**
	 * 说明:点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.author_frist_in_back:
			this.finish();
			break;
		case R.id.author_frist_in_perfectinfo:
			if (isCheck) {
				// 判断作者的步骤是否超过第一步
				int step = AccountCache.getAccountInfo().getUser_info().getAuthor_step();
				// 如果等于1或2,就带上update_author_info跳转
				if (step == 1 || step == 2) {
					Intent intent = new Intent(AuthorFristIn.this, AuthorFristData.class);
					// The flag is only set for steps 1 and 2; step 0 and any other value open the
					// same screen without it.
					intent.putExtra("update_author_info", "1");
					AuthorFristIn.this.startActivity(intent);
				} else {
					Intent intent = new Intent(AuthorFristIn.this, AuthorFristData.class);
					AuthorFristIn.this.startActivity(intent);
				}
			} else {
				MSNormalUtil.displayToast(this, "同意条款才可以进行此操作...");
			}
			break;
		case R.id.author_frist_in_create_opus:
			if (isCheck) {
				// 步骤为0弹土司，为2获取作品信息后跳到作品修改页，否则跳到创建作品页
				int stepOpus = AccountCache.getAccountInfo().getUser_info().getAuthor_step();
				if (stepOpus == 0) {
					MSNormalUtil.displayToast(this, "请先完善您的作者信息哦...");
				} else {
					// Step 2 already has an opus, so it is fetched by opus_id and opened for
					// editing in mHandler. The dialog shown here is cancelled in mHandler,
					// whatever the status of the response.
					if (stepOpus == 2) {
						// 从UserInfo里获取opus_id，通过opus_id获取作品信息
						opus_id = AccountCache.getAccountInfo().getUser_info().getOpus_id();
						MSUIUtil.showDialog(AuthorFristIn.this, "加载中请稍后...");
						new getOpusinfosThreadMatch(AuthorFristIn.this).start();

					} else {
						// 跳转到创建作品的第一页面
						Intent intentCreateOpus = new Intent(AuthorFristIn.this, CreateNewOpus.class);
						// Creating a new work needs the author id; this branch covers step 1 and
						// any step other than 0 and 2.
						intentCreateOpus.putExtra("author_id", AccountCache.getAccountInfo().getUser_info().getAuthor_id());
						AuthorFristIn.this.startActivity(intentCreateOpus);
					}
				}
			} else {
				MSNormalUtil.displayToast(this, "同意条款才可以进行此操作...");
			}
			break;
		case R.id.author_frist_in_create_cont:
			if (isCheck) {
				// 步骤为0或1时弹土司，否则跳转到选择图片页面
				int stepCont = AccountCache.getAccountInfo().getUser_info().getAuthor_step();
				if (stepCont == 0) {
					MSNormalUtil.displayToast(this, "请先完善您的个作者息哦...");
				} else if (stepCont == 1) {
					MSNormalUtil.displayToast(this, "创建完作品才可以进行此操作...");
				} else {
					// Reached for any step other than 0 and 1, and it passes the cached opus_id to
					// the image picker.
					Intent intentCreateCont = new Intent(this, AuthorFristSelectedMoreImage.class);
					intentCreateCont.putExtra("opus_id", AccountCache.getAccountInfo().getUser_info().getOpus_id());
					AuthorFristIn.this.startActivity(intentCreateCont);
				}
			} else {
				MSNormalUtil.displayToast(this, "同意条款才可以进行此操作...");
			}
			break;
		case R.id.author_frist_in_read_rule:
			// Reading the rules is not gated on the checkbox, so terms can be read before they are
			// accepted.
			Intent intentReadRule = new Intent(this, AuthorFristRule.class);
			startActivity(intentReadRule);
			break;
		default:
			break;
		}
	}

	/**
	 * 说明:重写刷新UI方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 判断作者的步骤是哪一步
		int step = AccountCache.getAccountInfo().getUser_info().getAuthor_step();
		if (step == 0) {
			MSNormalUtil.displayResImage(perfectInfo, R.drawable.author_frist_in_author2);
			MSNormalUtil.displayResImage(createOpus, R.drawable.author_frist_in_opus1);
			MSNormalUtil.displayResImage(createCont, R.drawable.author_frist_in_cont1);
			MSNormalUtil.displayResImage(perfectInfo_s, R.drawable.click_create_author_info);
		} else if (step == 1) {
			MSNormalUtil.displayResImage(perfectInfo, R.drawable.author_frist_in_author3);
			MSNormalUtil.displayResImage(createOpus, R.drawable.author_frist_in_opus2);
			MSNormalUtil.displayResImage(createCont, R.drawable.author_frist_in_cont1);
			MSNormalUtil.displayResImage(perfectInfo_s, R.drawable.create_finish);
			MSNormalUtil.displayResImage(createOpus_s, R.drawable.click_create_opus_info);
		} else if (step == 2) {
			MSNormalUtil.displayResImage(perfectInfo, R.drawable.author_frist_in_author3);
			MSNormalUtil.displayResImage(createOpus, R.drawable.author_frist_in_opus3);
			MSNormalUtil.displayResImage(createCont, R.drawable.author_frist_in_cont2);
			MSNormalUtil.displayResImage(perfectInfo_s, R.drawable.create_finish);
			MSNormalUtil.displayResImage(createOpus_s, R.drawable.create_finish);
			MSNormalUtil.displayResImage(createCont_s, R.drawable.click_create_cont_info);
		}
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, author_first_in_layout);
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
		super.onDestroy();
	}

	/**
	 * 说明: 通过opus_id获取作品信息的方法
	 */
	class getOpusinfosThreadMatch extends BaseNetworkRequesThread {

		public getOpusinfosThreadMatch(Context mContext) {
			// Requests works from "/getCPComics", filtered by opus_id when one is set.
			super(mContext, "/getCPComics");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("赛区内作品请求结果", result);
			MoreOpusProtocol moreOpusProtocol = new MoreOpusProtocol(result);
			moreOpusProtocol.parse();
			// Parsing runs before result is checked. Any status other than "ok" falls through to
			// message 2, which only closes the loading dialog.
			if (result != null) {
				if ("ok".equals(moreOpusProtocol.getStatus())) {
					opusInfos = moreOpusProtocol.getOpusInfos();
					mHandler.sendEmptyMessage(1);
					return;
				}
			}
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Fixed values "1" and "0" are sent with every request. opus_ids is added only when
			// opus_id is non-null and non-empty, so a missing id sends the request with no filter.
			params.add(new BasicNameValuePair("isPc", "1"));
			params.add(new BasicNameValuePair("begin", "0"));
			if (opus_id != null && !opus_id.equals("")) {
				params.add(new BasicNameValuePair("opus_ids", opus_id));
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MSUIUtil.cancelDialog();
				// An empty or missing list closes the dialog and stays on this screen.
				if (opusInfos == null || opusInfos.isEmpty()) {
					break;
				}
				// 将获取到的opusInfo对象传递到UpdateOpusActivity中
				Intent intentUpdateOpus = new Intent(AuthorFristIn.this, UpdateOpusActivity.class);
				// Only the first returned work is edited, and it is passed under "opus_info" as a
				// Serializable.
				intentUpdateOpus.putExtra("opus_info", (Serializable) opusInfos.get(0));
				AuthorFristIn.this.startActivity(intentUpdateOpus);
				break;
			case 2:
				MSUIUtil.cancelDialog();
				break;
			default:
				break;
			}
		}

	};
}

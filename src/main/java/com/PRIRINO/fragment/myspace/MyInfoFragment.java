/*
 * Shows the logged-in user's profile (nickname, sign, sex, birthday, hometown, login type) and two
 * space-permission checkboxes, and sends each edit to the server. setData fills the views from
 * AccountCache and DBManager, or hides the form and shows the reminder text when no account is
 * cached. Edits start SendInfoThread or SetLimitThread, which read the current field values and
 * the shared sex_index, limit_collect and limit_trends after a 500 ms pause, then send a GET
 * request. When the server replies with status "ok", a message goes to handler, which writes the
 * new value into the cached UserInfo and the local database on the UI thread.
 */
package com.PRIRINO.fragment.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.RegProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UserLimitProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.slidingmenu.UserCenterFragment;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.patepicker.JudgeDate;
import com.PRIRINO.patepicker.WheelMain;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragment;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人中心编辑个人资料界面的fragment
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MyInfoFragment extends MSBaseFragment implements View.OnClickListener, UserCenterFragment.OnDataChangeListener {
	// 设置昵称
	private TextView mNickName;
	// 设置签名
	private TextView mSign;
	// 设置性别
	private TextView mSex;
	// 设置生日
	private TextView mBirthday;
	// 设置来自
	private TextView mFrom;
	// 设置账号
	private TextView mAccount;
	// 设置收藏权限
	private TextView mCollect;
	// 设置吐槽权限
	private TextView mReview;
	// 布局
	private RelativeLayout mBirthdayLayout, mSexLayout;
	// 选择日期的转轮
	private WheelMain wheelMain;
	// 上下文
	private Context mContext;
	// 显示个人资料的scrollview
	private ScrollView mScrollView;
	// 昵称、签名、来自等个人资料EditText组件
	private EditText mNicknameEdit, mSignEdit, mFromEdit;
	// 个人资料中的生日TextView
	private TextView mBirthdayTxt;
	// 个人资料中的账号TextView
	private TextView mAccountTypeTxt;
	// 个人资料中的账号图片ImageView
	private ImageView mAccountImg;
	// 显示个人资料时候的提醒,一般是没有登陆的情况下
	private TextView mRemindTxt;
	// 个人资料中的性别TextView
	private TextView mSexTxt;
	// 个人资料中的性别索引(1 男, 2 女)
	private int sex_index = 1;
	// 个人资料中的收藏权限checkbox
	private CheckBox mCollectCheckBox;
	// 个人资料中的吐槽权限checkbox
	private CheckBox mCommentCheckBox;
	
	// Permission flags, 1 when the matching checkbox is checked and 0 otherwise; SetLimitThread
	// sends them and the LIMIT branch of handler stores them.
	private int limit_collect = 0, limit_trends = 0;
	// 数据库管理
	private DBManager mDbManager;
	// 更新昵称(广播到我的fragment)、性别、签名、生日、家乡、收藏和吐槽权限更新标志
	private final int NICKNAME = 1, SEX = 2, BIRTHDAY = 3, FROM = 4, LIMIT = 5, SIGN = 6;
	// 日志标识
	private final String LOGTAG = "MyInfoFragment";
	// 日期格式
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	// 夜间模式
	private boolean is_night = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext must be set before this point, by the Context constructor or by onAttach, which
		// runs before onCreateView.
		mDbManager = new DBManager(mContext);
		View ContextView = inflater.inflate(R.layout.myinfofragment, container, false);
		// Today's date, written as the default birthday text; setData replaces it when an account
		// is cached.
		Calendar calendar = Calendar.getInstance();
		// 滚动视图实体化
		mScrollView = (ScrollView) ContextView.findViewById(R.id.myinfo_scroll);
		//添加触摸事件去取消编辑状态
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			// Returns false so the ScrollView still gets the touch and scrolls normally.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//取消编辑状态
				mScrollView.setFocusable(true);
				mScrollView.setFocusableInTouchMode(true);
				// Moving focus to the ScrollView and clearing the nickname edit's focus fires that
				// edit's focus listener with hasFocus false, which is what sends a changed
				// nickname.
				mScrollView.requestFocus();
				mNicknameEdit.clearFocus();
				return false;
			}
		});
		// 提醒信息
		mRemindTxt = (TextView) ContextView.findViewById(R.id.myinfo_remind);
		// 个人资料中昵称编辑框
		mNicknameEdit = (EditText) ContextView.findViewById(R.id.editmyinfo_nickname);
		
		mNicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				MSLog.d(LOGTAG, "hasFocus = " + hasFocus);
				
				// On losing focus the keyboard is hidden, and a request is sent only when the
				// cached nickname is non-null and differs from the edit text; with no cached
				// nickname nothing is sent.
				if(!hasFocus){
					MSLog.d(LOGTAG, "-----------!");
					InputMethodManager imm = (InputMethodManager)((Activity)mContext)
							.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(mScrollView.getWindowToken(), 0); 
					
					if(AccountCache.getAccountInfo() != null) {
						if(AccountCache.getAccountInfo().getUser_info() != null) {
							if(AccountCache.getAccountInfo().getUser_info().getNick_name() != null) {
								if(!AccountCache.getAccountInfo().getUser_info().getNick_name()
										.equals(mNicknameEdit.getText().toString())) {
									//启动修改昵称的线程
									new SendInfoThread(NICKNAME).start();
								}
							} 
						}
					}
				}
			}
		});
		// 个人资料中签名的编辑框
		mSignEdit = (EditText) ContextView.findViewById(R.id.editmyinfo_sign);
		
		
		mSignEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				MSLog.d(LOGTAG, "hasFocus = " + hasFocus);
				// Unlike the nickname listener, this one does nothing unless the window's
				// softInputMode is 0.
				if(!hasFocus && 
						((Activity)mContext).getWindow().getAttributes().softInputMode == 0){
					MSLog.d(LOGTAG, "-----------!");
					InputMethodManager imm = (InputMethodManager)((Activity)mContext)
							.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(mScrollView.getWindowToken(), 0); 
					if(AccountCache.getAccountInfo() != null) {
						if(AccountCache.getAccountInfo().getUser_info() != null) {
							if(AccountCache.getAccountInfo().getUser_info().getUser_sign() != null) {
								// A request goes out when the text differs from the cached sign,
								// or whenever the cached sign is null, even if the edit is empty.
								if(!AccountCache.getAccountInfo().getUser_info().getUser_sign()
										.equals(mSignEdit.getText().toString())) {
									//启动修改签名的线程
									MSLog.e(LOGTAG, "启动修改签名的线程");
									new SendInfoThread(SIGN).start();
								}
							} else {
								MSLog.e(LOGTAG, "启动修改签名的线程");
								new SendInfoThread(SIGN).start();
							}
						}
					}
				}
			}
		});
		
		// 个人资料中生日文本显示TextView
		mBirthdayTxt = (TextView) ContextView.findViewById(R.id.editmyinfo_birthday);
		mBirthdayTxt.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH));
		// 个人资料中生日编辑布局
		mBirthdayLayout = (RelativeLayout) ContextView.findViewById(R.id.editmyinfo_birthdaylayout);
		mBirthdayLayout.setOnClickListener(this);
		// 个人资料中账号类型TextView
		mAccountTypeTxt = (TextView) ContextView.findViewById(R.id.accounttype);
		// 个人资料中账号类型ImageView
		mAccountImg = (ImageView) ContextView.findViewById(R.id.editmyinfo_account);
		// 个人资料中性别编辑布局
		mSexLayout = (RelativeLayout) ContextView.findViewById(R.id.editmyinfo_sex_layout);
		mSexLayout.setOnClickListener(this);
		// 个人资料中性别文本TextView
		mSexTxt = (TextView) ContextView.findViewById(R.id.editmyinfo_sex);
		// 个人资料中家乡编辑框
		mFromEdit = (EditText) ContextView.findViewById(R.id.editmyinfo_from);
		
		mFromEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				// Only non-empty hometown text is sent, and there is no comparison with the cached
				// address, so every loss of focus with text starts a request.
				if(!hasFocus && mFromEdit.getText().toString() != null 
						&& mFromEdit.getText().toString().length() > 0) {
					// The keyboard is hidden only when softInputMode is 0, but the request below
					// is sent either way.
					if(((Activity)mContext).getWindow().getAttributes().softInputMode == 0){
						MSLog.d(LOGTAG, "-----------!");
						InputMethodManager imm = (InputMethodManager)((Activity)mContext)
								.getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(mScrollView.getWindowToken(), 0); 
					}
					if(AccountCache.getAccountInfo() != null) {
						if(AccountCache.getAccountInfo().getUser_info() != null) {
							new SendInfoThread(FROM).start();
						}
					}
				}
			}
		});
		
		
		// 个人资料中收藏
		mCollectCheckBox = (CheckBox) ContextView.findViewById(R.id.editmyinfo_collectcheck);
		mCollectCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				
				// By the time the click listener runs the checkbox has already toggled, so
				// isChecked gives the new state; the icon and flag follow it.
				if(mCollectCheckBox.isChecked()) {
					mCollectCheckBox.setButtonDrawable(R.drawable.check_yes);
					limit_collect = 1;
				} else {
					mCollectCheckBox.setButtonDrawable(R.drawable.check_no);
					limit_collect = 0;
				}
				
				// Both flags are sent together, so a click on either checkbox uploads the current
				// value of the other as well.
				new SetLimitThread().start();
			}
		});
		// 个人资料中吐槽
		mCommentCheckBox = (CheckBox) ContextView.findViewById(R.id.editmyinfo_reviewcheck);
		mCommentCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same handling as the collect checkbox, but for limit_trends.
				if(mCommentCheckBox.isChecked()) {
					mCommentCheckBox.setButtonDrawable(R.drawable.check_yes);
					limit_trends = 1;
				} else {
					mCommentCheckBox.setButtonDrawable(R.drawable.check_no);
					limit_trends = 0;
				}
				
				new SetLimitThread().start();
			}
		});
		// 设置个人资料
		setData();
		// 各项资料的标题
		mNickName = (TextView) ContextView.findViewById(R.id.nickname);
		mSign = (TextView) ContextView.findViewById(R.id.sign);
		mSex = (TextView) ContextView.findViewById(R.id.sex);
		mBirthday = (TextView) ContextView.findViewById(R.id.birthday);
		mFrom = (TextView) ContextView.findViewById(R.id.from);
		mAccount = (TextView) ContextView.findViewById(R.id.account);
		mCollect = (TextView) ContextView.findViewById(R.id.collect);
		mReview = (TextView) ContextView.findViewById(R.id.review);
		return ContextView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	// Keeps the given context for the code that runs before onAttach.
	public MyInfoFragment(Context context) {
		this.mContext = context;
	}

	// No-argument constructor; mContext is then filled in by onAttach.
	public MyInfoFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	// Fills every view from the cached account, or hides the form when not logged in; it runs from
	// onCreateView and again from OnDataChange.
	private void setData() {
		if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null) {
			UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
			mScrollView.setVisibility(ScrollView.VISIBLE);
			mRemindTxt.setVisibility(TextView.GONE);
			// Sex 1 shows 男 and any other value shows 女, while sex_index keeps the raw value, so a
			// later request sends whatever the server gave.
			mSexTxt.setText(userInfo.getSex() == 1 ? "男" : "女");
			sex_index = userInfo.getSex();
			mBirthdayTxt.setText(userInfo.getBirthday());
			mNicknameEdit.setText(userInfo.getNick_name());
			mFromEdit.setText(userInfo.getAddress());
			//编辑状态进行加载表情
			if(userInfo.getUser_sign() != null
					&& (userInfo.getUser_sign().trim().length() > 0)) {
				mSignEdit.setText(userInfo.getUser_sign());
				//显示表情
				MSUIUtil.handlerTag(mSignEdit, userInfo.getUser_sign(), mContext);
			}
			// 根据登录类型显示账号类型及图标
			if (AccountCache.getLtype() == 1) {
				mAccountTypeTxt.setText("漫画魔屏登录");
				mAccountImg.setVisibility(ImageView.GONE);
			} else if (AccountCache.getLtype() == 2) {
				mAccountTypeTxt.setText("登录");
				mAccountImg.setVisibility(ImageView.VISIBLE);
				mAccountImg.setImageResource(R.drawable.qq);
			} else if (AccountCache.getLtype() == 3) {
				mAccountTypeTxt.setText("登录");
				mAccountImg.setVisibility(ImageView.VISIBLE);
				mAccountImg.setImageResource(R.drawable.sina);
			} else if (AccountCache.getLtype() == 4) {
				mAccountTypeTxt.setText("登录");
				mAccountImg.setVisibility(ImageView.VISIBLE);
				mAccountImg.setImageResource(R.drawable.qq);
			} else if (AccountCache.getLtype() == 5) {
				mAccountTypeTxt.setText("登录");
				mAccountImg.setVisibility(ImageView.VISIBLE);
				mAccountImg.setImageResource(R.drawable.weixin);
			}
			
			// Checkbox states come from the local database only when a row exists for this user:
			// element 0 drives collect and element 1 drives comments.
			if(mDbManager.isExistSpaceLimit(MSNetCache.getUser_id())) {
				int [] temp = mDbManager.getSpaceLimit(MSNetCache.getUser_id());
				//设置选择框
				mCollectCheckBox.setChecked(temp[0] == 1 ? true : false);
				mCommentCheckBox.setChecked(temp[1] == 1 ? true : false);
			}
			
			
			// Syncs the flags and icons with the checkbox state, so a later SetLimitThread sends
			// what is shown.
			if(mCollectCheckBox.isChecked()) {
				MSLog.e(LOGTAG, "mCollectCheckBox checked");
				limit_collect = 1;
				mCollectCheckBox.setButtonDrawable(R.drawable.check_yes);
			} else {
				limit_collect = 0;
				MSLog.e(LOGTAG, "mCollectCheckBox do not checked");
				mCollectCheckBox.setButtonDrawable(R.drawable.check_no);
			}
			
			if(mCommentCheckBox.isChecked()) {
				MSLog.e(LOGTAG, "mCommentCheckBox checked");
				mCommentCheckBox.setButtonDrawable(R.drawable.check_yes);
				limit_trends = 1;
			} else {
				MSLog.e(LOGTAG, "mCommentCheckBox do not checked");
				mCommentCheckBox.setButtonDrawable(R.drawable.check_no);
				limit_trends = 0;
			}

		} else {
			// Null checks are needed because OnDataChange can call this before onCreateView has
			// bound the views.
			if (mScrollView != null) {
				mScrollView.setVisibility(ScrollView.GONE);
			}
			if (mRemindTxt != null) {
				mRemindTxt.setVisibility(TextView.VISIBLE);
			}
		}

	}

	// Only the birthday and sex layouts register this listener; any other view is ignored.
	public void onClick(View v) {
		if (v == mBirthdayLayout) {
			showDatePicker();
		}else if(v == mSexLayout) {
			setSex();
		}
	}

	// Opens a wheel dialog that starts at the current birthday, and on confirm sends the new date.
	private void showDatePicker() {

		View timepickerview = LayoutInflater.from(mContext).inflate(R.layout.datepicker, null);
		wheelMain = new WheelMain(timepickerview);
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		wheelMain.setOnchangerlistener(new WheelMain.OnChangeListener() {

			@Override
			public void change(String time) {
				Log.i("test", time);
				// Updates the builder's title with each wheel change.
				builder.setTitle(time);
			}
		});
		wheelMain.screenheight = MSNormalUtil.getScreenInfo((Activity) mContext, 1);
		String time = mBirthdayTxt.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Text that is not a valid yyyy-MM-dd date leaves the calendar on today; for example
		// "1990-05-07" gives year 1990, month 4 (zero-based) and day 7 to the wheel.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		builder.setView(timepickerview).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The thread starts before the text is updated, but it sleeps 500 ms before
				// reading mBirthdayTxt, so it sends the newly chosen date.
				new SendInfoThread(BIRTHDAY).start();
				mBirthdayTxt.setText(wheelMain.getTime());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();

	}
	//设置性别的方法
	private void setSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final CharSequence[] items = { "男", "女" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSexTxt.setText(items[which]);
				sex_index = which + 1;
				new SendInfoThread(SEX).start();
			}
		});
		builder.create().show();
	}

	// Called through UserCenterFragment.OnDataChangeListener; only a true flag reloads the views.
	public void OnDataChange(boolean isChanged) {
		if (isChanged) {
			setData();
		}

	}
	
	// Sends the whole profile in one modifyUserinfo request; type only picks which handler branch
	// saves the result locally.
	private class SendInfoThread extends Thread {
		private int type = 0;

		public SendInfoThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			try {
				// The 500 ms pause happens before any field is read, so views updated right after
				// start are included.
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (MSNetCache.getApi_base_url() != null ) {
				String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/modifyUserinfo", mContext);
				// Every request carries all five profile fields, read from the views at this
				// moment, whatever type started it.
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ver", "3.0.0"));
					params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
					params.add(new BasicNameValuePair("nick_name", mNicknameEdit.getText().toString()));
					params.add(new BasicNameValuePair("sex", String.valueOf(sex_index)));
					params.add(new BasicNameValuePair("birthday", mBirthdayTxt.getText().toString()));
					params.add(new BasicNameValuePair("provincename", mFromEdit.getText().toString()));
					params.add(new BasicNameValuePair("user_sign", mSignEdit.getText().toString()));
				String verifyUrl = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "上传修改资料url：" + verifyUrl);
				MSXNet xnet = new MSXNet(mContext, verifyUrl);
				xnet.setHttpMethod("GET");
				int responsecode;
				int count = 0;
				// count starts at 0 and only the error codes -1, -3, -4 and 999 raise it, so these
				// end the loop after one try; a 302 reconnects to its Location URL with no limit
				// on redirects.
				while (count < 1) {
					xnet.doConnect();
					responsecode = xnet.getResponseCode();
					MSLog.e(LOGTAG, "上传修改资料responsecode：" + responsecode);
					switch (responsecode) {
					// Only a 200 response with body status "ok" posts the message; a failed parse
					// or other status changes nothing locally, and the view keeps the edited text.
					case HttpURLConnection.HTTP_OK:
						try {
							String result = xnet.getHttpEntityContent();
							MSLog.e(LOGTAG, "上传修改资料result：" + result);
							if (result != null) {
								RegProtocol regProtocol = new RegProtocol(result, getActivity());
								regProtocol.parse();
								if ("ok".equals(regProtocol.getStatus())) {
									MSLog.d(LOGTAG, result);
									handler.sendEmptyMessage(type);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return;
					case HttpURLConnection.HTTP_MOVED_TEMP:
						String urlString = xnet.getLocationUrl();
						xnet.setUrl(urlString);
						break;
					case -1:
					case -3:
					case -4:
					case 999:
						count++;
						break;
					default:
						// Any other response code ends the thread without posting.
						return;
					}
				}
			}
		}
	};
	
	/**
	 * 异步更新空间权限
	 */
	private class SetLimitThread extends Thread {

		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (MSNetCache.getApi_base_url() != null ) {
				String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() 
						+ "/setUserLimit", mContext);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("ver", "3.0.0"));
					params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
					// The flags are read after the pause, so two quick clicks each send the state
					// at their send time.
					params.add(new BasicNameValuePair("limit_trends", String.valueOf(limit_trends)));
					params.add(new BasicNameValuePair("limit_collect", String.valueOf(limit_collect)));

				String verifyUrl = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "设置空间权限url：" + verifyUrl);
				MSXNet xnet = new MSXNet(mContext, verifyUrl);
				xnet.setHttpMethod("GET");
				int responsecode;
				int count = 0;
				while (count < 1) {
					xnet.doConnect();
					responsecode = xnet.getResponseCode();
					MSLog.e(LOGTAG, "设置空间权限responsecode：" + responsecode);
					switch (responsecode) {
					case HttpURLConnection.HTTP_OK:
						try {
							String result = xnet.getHttpEntityContent();
							MSLog.e(LOGTAG, "设置空间权限result：" + result);
							if (result != null) {
								UserLimitProtocol userLimitProtocol = new UserLimitProtocol(result);
								userLimitProtocol.parse();
								if ("ok".equals(userLimitProtocol.getStatus())) {
									// On "ok" the LIMIT branch saves the flags to the local
									// database.
									handler.sendEmptyMessage(LIMIT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return;
					case HttpURLConnection.HTTP_MOVED_TEMP:
						String urlString = xnet.getLocationUrl();
						xnet.setUrl(urlString);
						break;
					case -1:
					case -3:
					case -4:
					case 999:
						count++;
						break;
					default:
						return;
					}
				}
			}
		}
	};

	/**
	 * 更新昵称(广播到我的fragment)、性别、签名、生日、家乡、收藏和吐槽权限
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(AccountCache.getAccountInfo() != null) {
				UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
				if (userInfo != null) {
					switch (msg.what) {
					case NICKNAME:
						// Besides the cache and database, a new nickname is broadcast with the
						// "nickname" extra for other screens.
						userInfo.setNick_name(mNicknameEdit.getText().toString());
						Intent intent = new Intent();
						intent.setAction("cn.absel.action.broadcast");
						intent.putExtra("nickname", mNicknameEdit.getText().toString());
						mContext.sendBroadcast(intent);
						mDbManager.updateNickName(mNicknameEdit.getText().toString(), MSNetCache.getUser_id());
						break;
					case SEX:
						userInfo.setSex(sex_index);
						mDbManager.updateUserSex(sex_index, MSNetCache.getUser_id());
						break;
					case BIRTHDAY:
						userInfo.setBirthday(mBirthdayTxt.getText().toString());
						mDbManager.updateBirthday(mBirthdayTxt.getText().toString(), MSNetCache.getUser_id());
						break;
					case FROM:
						MSLog.d(LOGTAG, "修改：来自 信息");
						userInfo.setAddress(mFromEdit.getText().toString());
						mDbManager.updateAddress(mFromEdit.getText().toString(), MSNetCache.getUser_id());
						break;
					case LIMIT:
						// Adds a permission row for this user the first time, and updates it after
						// that.
						if(!mDbManager.isExistSpaceLimit(MSNetCache.getUser_id())) {
							mDbManager.insertSpaceLimit(limit_trends, limit_collect, MSNetCache.getUser_id());
						} else {
							mDbManager.updateSpaceLimit(limit_trends, limit_collect, MSNetCache.getUser_id());
						}
						break;
					// The cached sign is updated here. The sign focus listener compares
					// against the cached value, so it sees the new sign.
					case SIGN:
						MSLog.d(LOGTAG, "修改签名");
						userInfo.setUser_sign(mSignEdit.getText().toString());
						mDbManager.updateUserSign(mSignEdit.getText().toString(), MSNetCache.getUser_id());
						break;
					}
				}
			}
		}
	};

}

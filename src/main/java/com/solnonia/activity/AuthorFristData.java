/*
 * Collects an author profile (pen name, sex, real name, phone and verification code, QQ, school,
 * province, description and avatar) and either creates a new author or edits the current one. Edit
 * mode is chosen when the "update_author_info" extra is "1"; it hides the phone and code rows and
 * fills the form through mHandler's case 8888. On submit, a newly cropped avatar is uploaded first
 * by UploadThread, whose success message starts the create or update request thread; without a new
 * avatar, that request thread starts directly. Worker threads write shared fields such as
 * author_id and headUrl, then report through mHandler, which updates the account cache, stores an
 * AuthorInfo through DBManager and finishes.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.AuthorCreateProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadPicProtocol;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.GetAuthorInfoThread;
import com.PRIRINO.thread.GetCodeTimerThread;
import com.PRIRINO.thread.GetTelCodeThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 创建作者功能第一步基本信息填写
 * 已经做过主题模式处理
 */
@SuppressLint("HandlerLeak") public class AuthorFristData extends MSBaseActivity{
	
	private static final String LOGTAG = "AuthorFristData";
	
	public static final String AUTHOR_NAME = "author_name";
	
	private LinearLayout linearLayoutBack; //返回
	private ImageView mHeadImg; //用户头像
	private RelativeLayout relHeadImage;  //用户头像背景
	private Button createOpus;   //创建作品
	private Button getCode;  //获取验证码
	private EditText editTextPenName;  //笔名
	private EditText editTextCode;  //验证码
	private EditText editTextTel;  //手机号
	private EditText editTextQQ;   //QQ号
	private EditText editTextAuthorName; //作者名
	private RadioGroup radioGroup;   //性别组
	private RadioButton man;   //男
	private RadioButton girl;  //女
	private RadioButton outher;  //其他
	private Spinner spinnerAddress;  //选择地址
	/**
	 * Cleared when a code request and its countdown start, and set back to true only when the
	 * countdown reports zero seconds left, so repeated taps cannot start a second timer.
	 */
	private boolean ifClick = true;  //获取验证码按钮是否可以点击
	private EditText editSchool; //学校名称
	private MSBaseAutoCompleteTextView autoCompleteTextView; //作者简介
	private String penName;
	private String code;
	private String tel;
	private String qq;
	private String authorName;
	private String school;
	/**
	 * Holds "1" for male, "0" for female and "2" for other, as set by the radio listener in init;
	 * the default "1" matches the male button.
	 */
	private String sex = "1";
	private String authorDes;
	private LinearLayout author_first_data_layout;//整体页面布局
	/**
	 * Default province name and id, sent until the spinner listener replaces both from the same
	 * list index.
	 */
	private String addressName = "北京";
	private String addressId = "901";
	private String author_id;
	private String update_author_tag;
	/**
	 * JPEG bytes of the cropped avatar, handed to MSXNet as the upload body; as a
	 * ByteArrayInputStream it can be rewound with reset.
	 */
	private InputStream isBm = null;
	/**
	 * Set to true only when a crop result arrives in onActivityResult, so a submit without a new
	 * avatar skips the upload.
	 */
	private boolean isPostImg = false;//是否需要上传图片
	private MSXNet net;
	private Bitmap bitmap = null;  
	/**
	 * Decided once in onCreate from the intent extra; it selects edit or create for the form
	 * layout, the submit checks and the thread started after an upload.
	 */
	private boolean isUpdateAuthor = false;//判断跳到该界面的来源，是否是修改作者信息
	private ImageLoader imageLoader  = ImageLoader.getInstance();
	private TextView penname_txt;
	private TextView sex_txt;
	private TextView school_txt;
	private TextView realname_txt;
	private TextView phonenumber_txt;
	private TextView check_txt;
	private TextView qq_txt;
	private TextView add_txt;
	private TextView author_txt;
	/**
	 * Avatar URL from the loaded profile or from a successful upload; both request threads send it
	 * as author_img only when it is non-null.
	 */
	private String headUrl;
	private LinearLayout phoneLayout;
	private LinearLayout codeLayout;
	private View view1;
	private View view2;
	private boolean is_night = false;
	
	/**
	 * Created on the main thread in the activity's construction, so every case below runs on the
	 * UI thread even when a worker thread sends the message.
	 */
	private Handler mHandler = new Handler(){
			
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 1: //创建作者成功，插入数据库表
					MSUIUtil.cancelDialog();
					if(AccountCache.getAccount() != null){
					// author_id was stored by UploadAutorDataThread before it sent this message,
					// so the cache gets the id the server just returned.
					AccountCache.getAccountInfo().getUser_info().setAuthor_id(author_id);
					AccountCache.getAccountInfo().getUser_info().setAuthor_step(1);
					AccountCache.getAccountInfo().getUser_info().setMigu_mobile(tel);
					}
					AuthorInfo authorInfo = new AuthorInfo();
					// author_id must hold a decimal integer here or parseInt throws; the avatar
					// field is stored as an empty string, not headUrl.
					authorInfo.setAuthor_id(Integer.parseInt(author_id));
					authorInfo.setAuthor_img("");
					authorInfo.setAmous_works("");
					authorInfo.setAuthor_name(authorName);
					authorInfo.setNationality("");
					authorInfo.setSex(sex);
					authorInfo.setQq(qq);
					authorInfo.setPen_name(penName);
					dbManager.insertAuthorInfo(authorInfo);
					finish();
					break;
					
				case 2: //创建作者不成功
					MSUIUtil.cancelDialog();
					MSNormalUtil.displayToast(AuthorFristData.this, "创建失败");
					break;
					
				// Only the author id is written back to the account cache in edit mode, because
				// the phone row is hidden and the author step is unchanged.
				case 5: //修改作者成功，插入数据库表
					MSUIUtil.cancelDialog();
					if(AccountCache.getAccount() != null){
					AccountCache.getAccountInfo().getUser_info().setAuthor_id(author_id);
					}
					AuthorInfo authorInfoUpdate = new AuthorInfo();
					authorInfoUpdate.setAuthor_id(Integer.parseInt(author_id));
					authorInfoUpdate.setAuthor_img("");
					authorInfoUpdate.setAmous_works("");
					authorInfoUpdate.setAuthor_name(authorName);
					authorInfoUpdate.setNationality("");
					authorInfoUpdate.setSex(sex);
					authorInfoUpdate.setQq(qq);
					authorInfoUpdate.setPen_name(penName);
					dbManager.insertAuthorInfo(authorInfoUpdate);
					finish();
					break;
					
				case 6: //修改作者不成功
					MSUIUtil.cancelDialog();
					MSNormalUtil.displayToast(AuthorFristData.this, "修改失败");
					break;
					
				// Case 4 is sent by UploadThread when no API base URL is cached; case 11 covers
				// any other avatar upload failure.
				case 4:
				case 11: //上传头像不成功
					MSUIUtil.cancelDialog();
					MSNormalUtil.displayToast(AuthorFristData.this, "上传头像失败");
					break;
					
				// Sent by UploadThread after a successful upload, so headUrl already holds the new
				// avatar URL when the create request reads its parameters.
				case 10: //开始上传信息  
					new UploadAutorDataThread(AuthorFristData.this).start();    
					
					break;
					
				case 12: //开始修改作者信息  
					new UpdateAutorDataThread(AuthorFristData.this).start();	
					
					break;
					
				case 88881:   
					
					MSNormalUtil.displayToast(AuthorFristData.this, "请重新输入要修改的信息...");
					
					break;
					
				// The radio mapping follows the child order of the group: index 0 for "1", index 1
				// for "0" and index 2 for any other value. Checking a button also fires the
				// listener in init, which derives sex again from the button label.
				case 8888: //显示作者信息详情
					AuthorInfo authorInfoRequest = (AuthorInfo) msg.obj;
					editTextPenName.setText(authorInfoRequest.getPen_name());
					sex = authorInfoRequest.getSex();
					if ("0".equals(sex)) {
						((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
					} else if ("1".equals(sex)) {
						((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
					} else {
						((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
					}
					// setImg loads the URL asynchronously, so the avatar may appear after the
					// other fields.
					if (authorInfoRequest.getAuthor_img() != null) {//设置头像
						headUrl = authorInfoRequest.getAuthor_img();
						MSLog.e("headUrl---------", headUrl);
						setImg(mHeadImg, headUrl);
					}
					if (authorInfoRequest.getSchool_name() != null) {
						editSchool.setText(authorInfoRequest.getSchool_name());
					}
					editTextAuthorName.setText(authorInfoRequest.getAuthor_name());
					editTextQQ.setText(authorInfoRequest.getQq());
					if (authorInfoRequest.getDes() != null) {
						autoCompleteTextView.setText(authorInfoRequest.getDes());
					}
					addressId = authorInfoRequest.getProvince_id();
					// Finds the position of the profile's province id in ADDRESS_MATCH_ID; if the
					// id is absent, pos stays 0 and the first province is shown. For example, a
					// match at index 3 selects row 3, and the spinner listener then sets addressId
					// and addressName from index 3.
					int pos = 0;
					for (int j = 0 ; j<MSActivityConstant.ADDRESS_MATCH_ID.size(); j++) {
						if (MSActivityConstant.ADDRESS_MATCH_ID.get(j).equals(addressId)) {
							pos = j;
							break;
						}
					}
					spinnerAddress.setSelection(pos);
					break;
					
				case 88890: //获取验证码，等待时间改变
					// arg1 carries the seconds remaining; for example, 42 shows "42秒", while 0
					// relabels the button and allows a new request.
					int secondsLeft = msg.arg1;
					if (secondsLeft == 0) {
						getCode.setText("重新获取");
						ifClick = true;
					}else {
						getCode.setText(secondsLeft+"秒");
					}
				default:
					break;
				}
			};
		};
	private DBManager dbManager;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android rejects the feature
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CloseActivity.add(AuthorFristData.this);
		CloseActivityCreateOpus.add(this);
		setContentView(R.layout.author_frist_data);
		dbManager = new DBManager(this);
		// The mode flag is set before init() because init hides the phone and code rows when
		// isUpdateAuthor is true.
		update_author_tag = getIntent().getStringExtra("update_author_info");
		if (update_author_tag != null&&"1".equals(update_author_tag)) {
			isUpdateAuthor = true;
		}
		if (isUpdateAuthor) {
			author_id = AccountCache.getAccountInfo().getUser_info().getAuthor_id();
			// Started before the views are looked up, which is still in order: its handler
			// messages are processed on the main looper only after onCreate returns.
			new GetAuthorInfoThread(this, Integer.parseInt(author_id), mHandler).start();
		}
		init();
		// These labels and radio buttons are looked up here because onResume recolours them for
		// the current theme.
		penname_txt = (TextView) findViewById(R.id.penname_txt);
		sex_txt = (TextView) findViewById(R.id.sex_txt);
		school_txt = (TextView) findViewById(R.id.school_txt);
		realname_txt = (TextView) findViewById(R.id.realname_txt);
		phonenumber_txt = (TextView) findViewById(R.id.phonenumber_txt);
		check_txt = (TextView) findViewById(R.id.check_txt);
		qq_txt = (TextView) findViewById(R.id.qq_txt);
		add_txt = (TextView) findViewById(R.id.add_txt);
		author_txt = (TextView) findViewById(R.id.author_txt);
		man = (RadioButton) findViewById(R.id.author_frist_data_man);
		girl = (RadioButton) findViewById(R.id.author_frist_data_gril);
		outher = (RadioButton) findViewById(R.id.author_frist_data_outher);
	}

	@Override
	protected void onResume() {
		// The theme is applied again on every resume, so a day or night change made on another
		// screen shows here; the radio button labels are coloured directly.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, author_first_data_layout);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, penname_txt);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, sex_txt);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, school_txt);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, realname_txt);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, phonenumber_txt);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, check_txt);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, qq_txt);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, add_txt);
		MSNormalUtil.themeModel(AuthorFristData.this, is_night, author_txt);
		if (is_night) {
			man.setTextColor(Color.WHITE);
			girl.setTextColor(Color.WHITE);
			outher.setTextColor(Color.WHITE);
		}else {
			man.setTextColor(Color.BLACK);
			girl.setTextColor(Color.BLACK);
			outher.setTextColor(Color.BLACK);
		}
		super.onResume();
	}
	
	/**
	 * The activity is the click listener for the back row, the avatar area, the get-code button
	 * and the submit button, all registered in init.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.author_frist_data_back: //返回
			finish();
			break;
			
		case R.id.author_frist_date_imagelayout://用户头像
			setHeadImg();     
			
			break;
			
		case R.id.author_frist_data_getcode:   //获取验证码 
			tel = editTextTel.getText().toString().trim();
			// The isTel check rejects the number with a toast; only an 11-character number then
			// starts the request, and only while ifClick is still true.
			if (!MSNormalUtil.isTel(tel)) {
				MSNormalUtil.displayToast(this, "请输入正确手机号");
				break;
			}
			if (tel != null&&tel.length()==11) {
							
				if (ifClick) {
					new GetTelCodeThread(this, tel).start();
					// The timer thread reports through mHandler with message 88890, and ifClick
					// stays false until it reports zero.
					new GetCodeTimerThread(mHandler).start();  //开始计时
					ifClick = false;
				}
			}
			break;
			
		case R.id.author_frist_data_create_opus: //创建作品
			// The form values are copied into fields because the request threads read them later,
			// in handleParams.
			penName = editTextPenName.getText().toString().trim();
			authorName = editTextAuthorName.getText().toString().trim();
			qq = editTextQQ.getText().toString().trim();
			school = editSchool.getText().toString().trim();
			authorDes = autoCompleteTextView.getText().toString().trim();
				// Edit mode neither reads nor requires the phone or code, since those rows are
				// hidden. Pen name, real name, QQ and sex must all be non-empty.
				if (isUpdateAuthor) {
					if(penName!=null&&authorName!=null&&qq!=null&&sex!=null){	
						if (penName.length()>0&&authorName.length()>0&&qq.length()>0&&sex.length()>0) {
							MSUIUtil.showDialog(AuthorFristData.this, "请稍后。。。。");
							if (bitmap != null&&isPostImg) {             //更换过头像才会重新提交
								MSLog.e(LOGTAG, "-----2----");
								try {
									// A JPEG begins with the byte 0xFF, so read() returns 255 on
									// an unread stream and reset() rewinds it to the start. If an
									// earlier attempt has read it to the end, read() returns -1
									// and the bytes are rebuilt from the bitmap.
									if (isBm != null&&isBm.read() > 0) {
										isBm.reset();
										new UploadThread().start();
									}else {
										ByteArrayOutputStream os = new ByteArrayOutputStream();
										// Quality 75 matches the compression used in
										// onActivityResult, so a rebuilt body is encoded the same
										// way as the first one.
										bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
										MSLog.d(LOGTAG, "size2 = "+ os.size());
										isBm = new ByteArrayInputStream(os.toByteArray());
										new UploadThread().start();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}else { 
								new UpdateAutorDataThread(AuthorFristData.this).start();	
							}
							
						}else {
							MSNormalUtil.displayToast(this, "请填写所有信息");
						}
					}else {
						MSNormalUtil.displayToast(this, "请填写所有信息");
					}			
				}else {
					// Create mode also requires a non-empty verification code, and re-reads the
					// phone number for the mobile parameter.
					code = editTextCode.getText().toString().trim();
					tel = editTextTel.getText().toString().trim();
					if(penName!=null&&authorName!=null&&code!=null&&qq!=null&&sex!=null){	
						if (penName.length()>0&&authorName.length()>0&&code.length()>0&&qq.length()>0&&sex.length()>0) {
							MSUIUtil.showDialog(AuthorFristData.this, "请稍后。。。。");
							// Same upload-first path as edit mode; UploadThread then sends 10
							// instead of 12 because isUpdateAuthor is false.
							if (bitmap != null&&isPostImg) {             //上传头像
								MSLog.e(LOGTAG, "-----2----");
								try {
									if (isBm != null&&isBm.read() > 0) {
										isBm.reset();
										new UploadThread().start();
									}else {
										ByteArrayOutputStream os = new ByteArrayOutputStream();
										bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
										MSLog.d(LOGTAG, "size2 = "+ os.size());
										isBm = new ByteArrayInputStream(os.toByteArray());
										new UploadThread().start();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}else { 
								new UploadAutorDataThread(AuthorFristData.this).start();	
							}
							
						}else {
							MSNormalUtil.displayToast(this, "请填写所有信息");
						}
					}else {
						MSNormalUtil.displayToast(this, "请填写所有信息");
					}			
				}			
			break;

		default:
			break;
		}
	}

	void init (){
		view1 = findViewById(R.id.author_frist_date_view1);
		view2 = findViewById(R.id.author_frist_date_view2);
		 phoneLayout = (LinearLayout) findViewById(R.id.author_frist_date_phonelayout);
		 codeLayout = (LinearLayout) findViewById(R.id.author_frist_date_codelayout);
		// The avatar view is built in code and added to the clickable layout, where it fills the
		// area and stretches its image with FIT_XY.
		mHeadImg = new ImageView(this);
		mHeadImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
		relHeadImage = (RelativeLayout) findViewById(R.id.author_frist_date_imagelayout);
		relHeadImage.setOnClickListener(this);
		relHeadImage.addView(mHeadImg);
		linearLayoutBack = (LinearLayout) findViewById(R.id.author_frist_data_back);
		linearLayoutBack.setOnClickListener(this);
		createOpus = (Button) findViewById(R.id.author_frist_data_create_opus);
		createOpus.setOnClickListener(this);
		getCode = (Button) findViewById(R.id.author_frist_data_getcode); 
		getCode.setOnClickListener(this);
		editTextQQ = (EditText) findViewById(R.id.author_frist_data_qq);
		editTextCode = (EditText) findViewById(R.id.author_frist_data_code);
		editTextTel = (EditText) findViewById(R.id.author_frist_data_tel);
		editTextAuthorName = (EditText) findViewById(R.id.author_frist_data_authorname);
		editTextPenName = (EditText) findViewById(R.id.author_frist_data_penname);
		editSchool = (EditText) findViewById(R.id.author_frist_data_school);
		autoCompleteTextView = (MSBaseAutoCompleteTextView) findViewById(R.id.author_frist_date_synopsis); //简介
		radioGroup = (RadioGroup) findViewById(R.id.author_frist_data_radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) AuthorFristData.this.findViewById(radioButtonId);
				// The sex code comes from the label text of the checked button, so the labels "男"
				// and "女" must stay as they are; any other label gives "2".
				if ("男".equals(rb.getText().toString().trim())) {
					sex = "1";
				}else if ("女".equals(rb.getText().toString().trim())) {
					sex = "0";
				}else {
					sex = "2";
				}
			}

			
		});
		spinnerAddress = (Spinner) findViewById(R.id.author_frist_data_address);
		// Names and ids come from two lists read by the same position, so ADDRESS_MATCH_NAME and
		// ADDRESS_MATCH_ID must keep the same order and length.
		ArrayAdapter<String> adapterAddress = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MSActivityConstant.ADDRESS_MATCH_NAME);
		spinnerAddress.setAdapter(adapterAddress);
		spinnerAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				addressId = MSActivityConstant.ADDRESS_MATCH_ID.get(position);
				addressName = MSActivityConstant.ADDRESS_MATCH_NAME.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// In edit mode the phone and code rows and their two divider views are removed from the
		// layout.
		if (isUpdateAuthor) {
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
		}
		author_first_data_layout = (LinearLayout) findViewById(R.id.author_first_data_layout);
		
	}
	
	/**
	 * Sends the create request to the "/authorInsert" path by overriding the parameter and result
	 * hooks of BaseNetworkRequesThread.
	 */
	private class UploadAutorDataThread extends BaseNetworkRequesThread{

		public UploadAutorDataThread(Context mContext) {
			super(mContext, "/authorInsert");
		}
		/**
		 *得到返回内容
		 */
		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("创建作者返回信息：", result);
			AuthorCreateProtocol authorCreateProtocol = new AuthorCreateProtocol(result);
			authorCreateProtocol.parse();
			if (result!= null) {
				// The status must be exactly "ok"; author_id is stored before message 1 is sent,
				// so the handler reads the new id.
				if ("ok".equals(authorCreateProtocol.getStatus())) {
					author_id = authorCreateProtocol.getAuthor_id();
					mHandler.sendEmptyMessage(1);
				}else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}

		/**
		 * 填参数
		 */
		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The mobile and vercode parameters are only sent by the create request; school,
			// description and avatar are added only when they have a value.
			params.add(new BasicNameValuePair("pen_name", penName));
			params.add(new BasicNameValuePair("sex", sex));
			params.add(new BasicNameValuePair("author_name", authorName));
			params.add(new BasicNameValuePair("mobile", tel));
			params.add(new BasicNameValuePair("qq", qq));
			params.add(new BasicNameValuePair("province_name", addressName));
			params.add(new BasicNameValuePair("province_id", addressId));
			params.add(new BasicNameValuePair("vercode", code));
			if (headUrl != null) {
				params.add(new BasicNameValuePair("author_img",headUrl));
			}
			if (school != null&&school.length() >0) {
				params.add(new BasicNameValuePair("school_name", school));
			}
			if (authorDes != null&&authorDes.length() >0) {
				params.add(new BasicNameValuePair("des", authorDes));
			}
		}
		
	
		
	}
	
	/**
	 * Sends the edit request to "/authorUpdate" with the current author_id and no phone or code,
	 * and reports the outcome as message 5 or 6.
	 */
	private class UpdateAutorDataThread extends BaseNetworkRequesThread{

		public UpdateAutorDataThread(Context mContext) {
			super(mContext, "/authorUpdate");
		}
		/**
		 *得到返回内容
		 */
		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("创建作者返回信息：", result);
			AuthorCreateProtocol authorCreateProtocol = new AuthorCreateProtocol(result);
			authorCreateProtocol.parse();
			if (result!= null) {
				if ("ok".equals(authorCreateProtocol.getStatus())) {
					// The id returned by the server replaces author_id before message 5 is sent,
					// and case 5 writes that id to the cache and database.
					author_id = authorCreateProtocol.getAuthor_id();
					mHandler.sendEmptyMessage(5);
				}else {
					mHandler.sendEmptyMessage(6);
				}
			}
		}

		/**
		 * 填参数
		 */
		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("pen_name", penName));
			params.add(new BasicNameValuePair("author_id", author_id));
			params.add(new BasicNameValuePair("sex", sex));
			params.add(new BasicNameValuePair("author_name", authorName));
			params.add(new BasicNameValuePair("qq", qq));
			params.add(new BasicNameValuePair("province_name", addressName));
			params.add(new BasicNameValuePair("province_id", addressId));
			if (headUrl != null) {
				params.add(new BasicNameValuePair("author_img",headUrl));
			}
			if (school != null&&school.length() >0) {
				params.add(new BasicNameValuePair("school_name", school));
			}
			if (authorDes != null&&authorDes.length() >0) {
				params.add(new BasicNameValuePair("des", authorDes));
			}
		}
		
	
		
	}
	
	/**
	 * 上传头像线程
	 *
	 */
	private class UploadThread extends Thread{

		/**
		 * Waits 500 ms, then posts isBm to the upload path with a verification URL built from the
		 * version and mcode parameters. It ends by sending 10 or 12 on success, 11 on failure, or
		 * 4 when no base URL is cached.
		 */
		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MSLog.e(LOGTAG, "----UploadThread----");
			MSLog.e(LOGTAG, "----UploadThread----"+MSNetCache.getApi_base_url());
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSNetCache.getApi_base_url() + "/uploadOpusCover";
				url = MSUriUtil.replaceUri(url, AuthorFristData.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "上传头像url："+url);
				net = new MSXNet(AuthorFristData.this, url);
				net.setHttpMethod("POST");
				net.setImgEntity(isBm);
				int count = 0;
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e(LOGTAG, "result:"+result);
							if (result != null) {
								UploadPicProtocol mUploadPicProtocol = new UploadPicProtocol(result);
								mUploadPicProtocol.parse();
								// On success the avatar URL is read from MSCommunityCache after
								// the response is parsed, and the next message depends on the
								// mode.
								if ("ok".equals(mUploadPicProtocol.getStatus())) {
									MSLog.e(LOGTAG, "头像url："+MSCommunityCache.getAvatar_url());
									headUrl = MSCommunityCache.getAvatar_url();
									if (isUpdateAuthor) {
										mHandler.sendEmptyMessage(12);
									}else {
										mHandler.sendEmptyMessage(10);    //开始上传信息
									}
								}else {
									mHandler.sendEmptyMessage(11);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(11);
						}
						// A 200 response always ends the loop, whether parsing succeeded or not.
						break;
					}else if (responsecode == 302) {
						// The new Location is followed without increasing count, so redirects do
						// not use up the three attempts.
						net.setUrl(net.getLocationUrl());    //重定向不计入重试次数
					}else if(responsecode == -1 || responsecode == -3 ||
							responsecode == -4 || responsecode == 999) {
						// Only these response codes are retried. For example, three -1 results
						// take count from 0 to 3, the loop exits, and message 11 is sent below.
						count++;
					}
					else {
						// Any other response code is treated as final and is not retried.
						mHandler.sendEmptyMessage(11);
						break;
					}
				}
				if (count >= 3) {
					mHandler.sendEmptyMessage(11);
				}
				} else {
					mHandler.sendEmptyMessage(4);
				}
			}
		}

	/**
	 * Request codes passed to startActivityForResult; NONE is compared against resultCode, and
	 * Android's RESULT_CANCELED is also 0.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 4;// 结果

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop result is ignored, because RESULT_CANCELED equals
		// NONE.
		if (resultCode != NONE) {
			// The camera branch runs before the null check because a capture with EXTRA_OUTPUT can
			// return no Intent; the photo is read from the temp path set in setHeadImg.
			if (requestCode == PHOTOHRAPH) {
				File picture = new File(MSFileManager.getImgtempFolderPath()+"mhmp_img.jpg");
				MSLog.e("onActivityResult", "结果路径："+MSFileManager.getImgtempFolderPath()+"mhmp_img.jpg");
				startPhotoZoom(Uri.fromFile(picture));
				
			}
			if (data == null)
				return;

			// A gallery pick gives a content URI, which goes into the crop screen in the same way
			// as the camera file.
			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}

			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				// The cropped bitmap arrives in the "data" extra because startPhotoZoom sets
				// return-data. It is compressed into isBm at once and shown as a round preview.
				if (extras != null && extras.getParcelable("data") != null) {
					isPostImg = true;
					bitmap = extras.getParcelable("data");
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
					isBm = new ByteArrayInputStream(os.toByteArray());
					MSLog.d(LOGTAG, "size1 = "+ os.size());
					mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Asks for a 1:1 crop scaled to 100 by 100 pixels and returned in the result Intent, so
	 * onActivityResult handles it under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onDestroy() {
		// Frees the pixels of the cropped bitmap, if one was kept, before the activity is removed
		// from the two lists it joined in onCreate.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
		super.onDestroy();
	}

	/**
	 * 选择头像的拍照或者相册
	 */
	
	private void setHeadImg() {
		// Row 0 opens the camera and row 1 opens the gallery; both results come back to
		// onActivityResult with different request codes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = {"拍照上传","本地相册"};
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.hearselect_item, items); 
		builder.setAdapter(aAdapter,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: // 拍照上传
					Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					intents.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(MSFileManager.getImgtempFolderPath()+"mhmp_img.jpg")));
					startActivityForResult(intents, PHOTOHRAPH);
					
					break;
					
				case 1: // 本地相册  
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// Uses the PHOTOZOOM request code so the picked image goes to the crop screen
					// instead of being used directly.
					startActivityForResult(intent2, PHOTOZOOM);

					break;

				default:
					break;
				}
			}
		});		
		builder.create().show();
	}
	/**
	 * 
	 * @param img 加载目标
	 * @param url 加载的uri
	 */
	private void setImg(final ImageView img, String url) {
		// With a URL, the image is loaded asynchronously and drawn as a round bitmap when loading
		// completes; a failed load leaves the view unchanged. A null URL sets the tm drawable as
		// the background.
		if (url != null) {
			imageLoader.loadImage(url, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				//设成圆形
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					img.setImageBitmap(MSBitmapUtil.toRoundBitmap(loadedImage));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}else {
			img.setBackgroundResource(R.drawable.tm);
		}
	
	}
}

/*
 * Registration screen that collects an email, a password, a nickname and an optional avatar, then
 * starts a background task to register. The avatar comes back through onActivityResult from one of
 * three sources. Camera and album images go through a 1:1, 100x100 crop, and the cropped bitmap is
 * JPEG-compressed into imageStream with imageFromCrop set. A recommended icon is decoded from the
 * image cache with imageFromCrop cleared. On commit, the inputs are validated, the network is
 * checked and a progress dialog is shown. RegisterTask then runs for a cropped avatar and
 * UploadTask for everything else, and the avatar bitmap is recycled in onDestroy.
 */
package com.PRIRINO.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.net.DataLoader;
import com.PRIRINO.MSCoreLib.net.NetworkUtil;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.common.AccountManager;
import com.PRIRINO.data.ActionHelper;
import com.PRIRINO.data.StorageUtil;
import com.PRIRINO.log.Logger;
import com.PRIRINO.util.ActivityHelper;
import com.PRIRINO.util.FileNameUtil;
import com.PRIRINO.util.ToastUtil;
import com.BradaLio.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** 注冊界面。  */
public class RegisterActivity extends MSBaseActivity{	
	
	/**
	 * Tag passed to the Logger calls in this class.
	 */
	private final String TAG = "RegisterActivity";
	
	
	/** 邮箱ACT */
	MSBaseAutoCompleteTextView mailInput;
	EditText nicknameInput;
	EditText pwdInput;
	private ImageView iconView;
	
	// 从拍照或选择本地图片的得到的字节流
	InputStream imageStream = null;
	// 标记avatarBitmap是否是通过拍照或选择本地图片后得到的，
	// 如果是，后面提交注册数据的时候要把avatarBitmap转成字节流上传给服务器
	private boolean imageFromCrop = false;

	DataLoader mDataLoader;
	
	/**
	 * Holds either the cropped bitmap or the bitmap decoded from the image cache for a recommended
	 * icon; recycled and cleared in onDestroy.
	 */
	private Bitmap avatarBitmap = null;

	/** 是否已有登录用户  */
	boolean loggedIn = false;
	
	/**
	 * Replaced by a new dialog on each call to showProgressDialog.
	 */
	ProgressDialog progressDialog;
	
	ActionHelper dataHelper;
	
	UnusedHelper unusedHelper;
	
	
	/**
	 * Request codes that onActivityResult dispatches on: PHOTOTAKE and PHOTOALBM both lead to a
	 * crop started with PICKRESULT, and HOTRECOMM returns a "url" extra.
	 */
	private static final int PHOTOTAKE = 1;
	private static final int PHOTOALBM = 2;
	private static final int HOTRECOMM = 3;
	private static final int PICKRESULT = 4;
	
	String mailRegex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	/**
	 * Exactly 6 to 20 ASCII letters or digits: "abc123" passes, "abc12" is too short, and "abc
	 * 123" fails on the space.
	 */
	String passwordRegex = "^[a-zA-Z0-9]{6,20}$";
	Handler handler = new RegisterHandler(this);
	
	
	/* 初始化界面上的控件 */
	private void initViews(){
				
		// Needs the layout from setContentView, so onCreate calls this only after it.
		mailInput = (MSBaseAutoCompleteTextView)findViewById(R.id.register_et_mail);
		pwdInput = (EditText)findViewById(R.id.register_et_pwd);
		nicknameInput = (EditText)findViewById(R.id.register_et_nickname);
		iconView = (ImageView)findViewById(R.id.register_iv_icon);
		
		pwdInput.setOnFocusChangeListener(new PwdFocusListener(this));
		mailInput.setOnFocusChangeListener(new MailFocusListener(this));
		
		// The hint strings are handed to the watcher attached to the mail field.
		String[] hearray = this.getResources().getStringArray(R.array.shop_search_hintarray);
		HintTextWatcher hintTextWatcher= new HintTextWatcher(this,hearray);
		mailInput.addTextChangedListener(hintTextWatcher);
			
	}
	
	/**显示进程动画  */
	private void showProgressDialog(){
		// A new dialog is built on every call, so each commit gets its own spinner.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(  
                ProgressDialog.STYLE_SPINNER );  
		progressDialog.setMessage(getString(R.string.self_D_reg));
		progressDialog.show();
	}
	
	/** 图标选择器  */
	private void showAvatarChooser(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Fixed label order; AvatarChooserListener receives the clicked position in this order.
		String[] iconChosser ={"魔屏推荐","拍照上传","本地相册"};
		ArrayAdapter<String> chooserAdapter = new ArrayAdapter<String>(this.getApplicationContext(),R.layout.hearselect_item,iconChosser);
		builder.setAdapter(chooserAdapter, new AvatarChooserListener(this));
		
		AlertDialog ad = builder.create();
		ad.show();
		
	}
	
	/**裁剪图片的方法  */
	public void startCrop(Uri uri) {
		// Asks for a square crop scaled to 100x100 with return-data true, so the bitmap comes back
		// in the result extras under "data", where the PICKRESULT branch reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PICKRESULT);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result is ignored; every other result code is processed.
		if (resultCode != RESULT_CANCELED) {
			// Runs before the null check because the camera result can carry no data; the crop
			// reads the photo from the fixed file in the photo directory instead.
			if (requestCode == PHOTOTAKE) {
				//结果直接启动截图界面
				File tempFile = new File(StorageUtil.getPhotoDir() + "mhmp_img.jpg");
				Log.e("onActivityResult","结果路径："+StorageUtil.getPhotoDir() + "mhmp_img.jpg");
				startCrop(Uri.fromFile(tempFile));
			}
			// With null data, every branch below and super.onActivityResult are skipped.
			if(data == null){
				return;
				
			}else{
				//结果启动截图，此图像是未截取的图像
				if (requestCode == PHOTOALBM) {
					startCrop(data.getData());
				}
				//下面就是获取截图保存后的图像并显示
				if (requestCode == PICKRESULT) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						// The cropped bitmap is compressed at JPEG quality 75 into memory and
						// wrapped as a stream for upload; the true flag makes onClick choose
						// RegisterTask.
						imageFromCrop = true;
						avatarBitmap = extras.getParcelable("data");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
						imageStream = new ByteArrayInputStream(baos.toByteArray());
						iconView.setImageBitmap(avatarBitmap);
					}
				}
				// 魔屏推荐的图标
				if(requestCode == HOTRECOMM){
					Bundle extras = data.getExtras();
					if (extras != null) {
						// A recommended icon clears the flag, so onClick takes the UploadTask path
						// even though avatarBitmap is set.
						imageFromCrop = false;
						imageUrl = extras.getString("url");
						
						// Cache file path is the cache dir, a separator, then "cache_" plus
						// FileNameUtil.toFileName(url).
						String imagePath = StorageUtil.getImageCacheDir() 
								+ File.separator + "cache_" + FileNameUtil.toFileName(imageUrl);

						Logger.info(TAG, "TUIJIAN --url = " + imageUrl);
						Logger.info(TAG, "TUIJIAN --path = " + imagePath);
						
						FileInputStream fis = null;
						// A missing file is only printed; fis stays null and the close below is
						// skipped.
						try {
							fis = new FileInputStream(imagePath);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						avatarBitmap = BitmapFactory.decodeStream(fis);
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						iconView.setImageBitmap(avatarBitmap);
						iconView.invalidate();
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	
	String imageUrl;
	String resultText;

	/** 点击跳转 */	
	@Override
	public void onClick(View v) {
		String msg;
		switch (v.getId()) {
		case R.id.register_back:
			finish();
			break;
		case R.id.register_iv_icon:
			showAvatarChooser();
			break;
		case R.id.register_commit:
			
			String mail = mailInput.getText().toString();
			
			String pwd = pwdInput.getText().toString();
			
			String nickname= nicknameInput.getText().toString();
			
			// 正则匹配
			if(!mail.matches(mailRegex)||!pwd.matches(passwordRegex)){
				
			Toast.makeText(getApplicationContext(), "请按格式输入正确内容", Toast.LENGTH_SHORT).show();
				return ;
			 
			}
			Logger.e(TAG, "-----1----");
			
			// An empty nickname returns with no message.
			if(nickname == null || nickname.length()<= 0){
				return ;
				
			}
			
			int nt = NetworkUtil.getNetworkType(this);
			
			// A network type of 0 counts as no connection.
			if(nt == 0){
				msg = "无网络连接";
				ToastUtil.show(RegisterActivity.this, msg);
				return ;
			}

			// The dialog is shown before either task starts.
			showProgressDialog();
			
			// No bitmap, or a recommended icon (bitmap set, flag false), goes to UploadTask; only
			// a cropped bitmap goes to RegisterTask.
			if(avatarBitmap == null || !imageFromCrop){
				Logger.e(TAG, "-----3----");
				new UploadTask(this).start();
				
			}else if(avatarBitmap != null && imageFromCrop){
				Logger.e(TAG, "-----2----");
				try {
					// ByteArrayInputStream.available is the count of unread bytes, so 0 means the
					// stream is already consumed; the bitmap is compressed again at quality 75
					// into a fresh stream before the task starts.
					if(imageStream == null || imageStream.available() <= 0){	
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
						imageStream = new ByteArrayInputStream(baos.toByteArray());
						new RegisterTask(this).start();
					}else{
						new RegisterTask(this).start();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ActivityHelper here and removed in onDestroy.
		ActivityHelper.addActivity(this);
		setContentView(R.layout.register);
		
		dataHelper = new ActionHelper(this);
		initViews();		
		
		// Records whether AccountManager had a current user when the screen was created.
		if(AccountManager.getCurrentUser() == null){
			loggedIn = false;
		}else{
			loggedIn = true;
		}
	
	}


	@Override
	protected void onDestroy() {
		// The bitmap is recycled and the reference cleared before the activity unregisters.
		if(avatarBitmap != null){
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}
	
}

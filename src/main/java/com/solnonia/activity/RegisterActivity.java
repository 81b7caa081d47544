/*
 * Drives account registration: it validates an email-style account, a password of 6 to 20 letters
 * or digits and a nickname, can upload a cropped avatar first, and then posts the registration.
 * Network work runs on background request threads that report back through one Handler by message
 * code, so the chain is upload (1 or 4), register (2 or 3), comic sync (5), then the Modou claim
 * (7, then 6). Worker threads write shared fields such as headUrl, resultInfo and modouObtain
 * before they post, and the handler reads those fields on the main thread. A successful
 * registration replaces the stored user, login and space-limit rows, then pulls favourites and
 * reading history from the server into the local database.
 */
package com.solnonia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ModouObtain;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ModouObtainProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.RegProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadPicProtocol;
import com.PRIRINO.View.CustomDialog;
import com.PRIRINO.View.GetMobiDialog;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.adapter.AutoHintAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.fragment.shelf.CollectComicFragment;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.igexin.sdk.PushManager;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class RegisterActivity extends MSBaseActivity {

	 /**
	  * Server message shown by handler codes 3 and 4; SendRegThread or UploadThread writes it
	  * before posting.
	  */
	 private String resultInfo;
	/**
	 * 日志Tag
	 */
	private final String LOGTAG = "RegisterActivity";
	/**
	 * JPEG bytes of the cropped avatar at quality 75, handed to the upload request as its image
	 * body; each submit rebuilds or rewinds it.
	 */
	private InputStream isBm = null;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * True only after a crop result and false after picking a recommended avatar whose URL is
	 * already remote; it decides between uploading first and registering directly.
	 */
	private boolean isPostImg = false;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; NONE is also
	 * compared with resultCode there.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int TUIJIAN = 3; // 推荐
	public static final int PHOTORESOULT = 4;// 结果
	/**
	 * Rebuilt on every text change while the email has no "@"; see the TextWatcher in initview.
	 */
	private AutoHintAdapter autoHintAdapter;
	/** 登录账号正则匹配规则 **/
	private String accountreg = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	/** 登录密码正则匹配规则 **/
	private String passwordreg = "^[a-zA-Z0-9]{6,20}$";
	/** 注册头像 **/
	private ImageView mHeadImg;
	/** 注册邮箱 **/
	private MSBaseAutoCompleteTextView mEmailEdit;
	/** 注册密码 **/
	private EditText mPassWordEdit;
	/** 注册昵称 **/
	private EditText mNickNameEdit;
	/** 网络连接管理 **/
	private MSXNet net;

	/** 加载进度框 **/
	private ProgressDialog progressDialog;

	/** 判断是否登录跳转 **/
	private boolean isLogined = false;
	/** 数据库管理对象 **/
	private DBManager mDbManager;

	/**
	 * Chosen avatar, either the cropped image or one decoded from the recommended avatar's cache
	 * file; when it is non-null and isPostImg is true, commit uploads it first, and onDestroy
	 * recycles it.
	 */
	private Bitmap bitmap = null;

	/** 注册头像URL **/
	private String headUrl;
	private TextView register_protocol_txt;
	/** 魔豆 **/
	private ModouObtain modouObtain = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the CloseActivity list; onDestroy removes it, so the two calls must
		// stay paired.
		CloseActivity.add(this);
		setContentView(R.layout.register);
		MSLog.d(LOGTAG, "用户注册");
		mDbManager = new DBManager(this);
		MSOperateManager.runOperateManager(this);
    	initview();
		// Records whether an account was signed in before registering; handler code 2 then wipes
		// that account's local opus, history and sync-time rows before syncing the new one.
		if (AccountCache.getAccount() == null) {
			isLogined = false;
		} else {
			isLogined = true;
		}
	   // Looked up here so that onResume, which runs after onCreate, can apply the theme to them.
	   register_layout = (LinearLayout) findViewById(R.id.register_layout);
	   touxiang_txt = (TextView) findViewById(R.id.touxiang_txt);
	}
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/** 注册activity内部模块 **/
	private LinearLayout register_layout;
	/** 设置头像 **/
	private TextView touxiang_txt;
	
	private boolean is_night = false;
	
	/** 调整白天/黑夜模式 **/
    @Override
   	protected void onResume() {
       	 // Re-read on every resume so that a day/night switch made elsewhere applies when the user
       	 // returns to this screen.
       	 is_night = CommonCache.isNight();
       	 MSNormalUtil.themeModel(this, is_night, register_layout);
       	 MSNormalUtil.themeModel(this, is_night, touxiang_txt);
       	 super.onResume();
       }

	private void initview() {
		/** 业务逻辑视图实例化 **/
		mEmailEdit = (MSBaseAutoCompleteTextView) findViewById(R.id.register_et_mail);
		mPassWordEdit = (EditText) findViewById(R.id.register_et_pwd);
		mNickNameEdit = (EditText) findViewById(R.id.register_et_nickname);
		mHeadImg = (ImageView) findViewById(R.id.register_iv_icon);
		// Checking on focus loss only warns with a toast; the commit handler checks both patterns
		// again. Example: "abc12" has five characters and fails the six-to-twenty rule.
		mPassWordEdit
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							boolean b = mPassWordEdit.getText().toString()
									.matches(passwordreg);
							if (!b) {
								MSUIUtil.displayToast(RegisterActivity.this,
										R.string.self_T_err_password);
							}
						}
					}
				});
		mEmailEdit
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							boolean b = ((AutoCompleteTextView) v).getText()
									.toString().matches(accountreg);
							if (!b) {
								MSUIUtil.displayToast(RegisterActivity.this,
										R.string.self_T_err_email);
							}
						}
					}
				});
		final String[] emailArray = getResources().getStringArray(
				R.array.shop_search_hintarray);
		TextWatcher watcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While the text has no "@", each change builds a fresh adapter holding the typed
				// text followed by each entry of the hint array, e.g. "abc" plus entry E gives
				// "abcE"; once "@" is typed, the last adapter stays in place.
				if (!s.toString().contains("@")) {
					autoHintAdapter = new AutoHintAdapter(
							RegisterActivity.this,
							-1);
					for (String tem : emailArray) {
						autoHintAdapter.add(mEmailEdit.getText().toString()
								+ tem);
					}
					mEmailEdit.setAdapter(autoHintAdapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}

		};
		mEmailEdit.addTextChangedListener(watcher);
		/** 注册协议 **/
		register_protocol_txt = (TextView) findViewById(R.id.register_protocol_txt);
		register_protocol_txt.setOnClickListener(this);
	}

	/**
	 * 注册界面监听器
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		/** 返回 **/
		case R.id.register_back:
			finish();
			break;
		/** 设置头像 **/
		case R.id.register_iv_icon:
			setHeadImg();
			break;
		/** 提交注册信息 **/
		case R.id.register_commit:

			String email = mEmailEdit.getText().toString();
			String pass = mPassWordEdit.getText().toString();
			String nickname = mNickNameEdit.getText().toString();
			// Both patterns are checked again here because the focus listeners only warn.
			if (!email.matches(accountreg) || !pass.matches(passwordreg)) {
				MSNormalUtil.displayToast(getApplicationContext(),
						"请按格式输入正确内容");
				return;
			}
			MSLog.e(LOGTAG, "-----1----");
			// An empty nickname returns with no message and no dialog.
			if (nickname == null || nickname.length() <= 0) {
				return;
			} else if (MSNetUtil.getNetworkType(this) == 0) { // 联网状态下检测
				MSUIUtil.displayToast(this, "无网络连接");
			} else {
				// The dialog is shown before any thread starts; handler codes 3, 4 and 5 cancel
				// it.
				showDialog();
				// Upload path: the avatar is sent first so that its server URL can fill
				// avatar_url; UploadThread then posts code 1, which starts SendRegThread.
				if (bitmap != null && isPostImg) {
					MSLog.e(LOGTAG, "-----2----");
					try {
						// If there is no stream, or its first read returns 0 or -1 (end of
						// stream), the bitmap is recompressed into a new stream; otherwise reset
						// rewinds it, which for a ByteArrayInputStream without a mark goes back to
						// the start, so a repeated submit sends the same bytes.
						if (isBm == null || isBm.read() <= 0) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
							MSLog.d(LOGTAG, "size2 = " + baos.size());
							isBm = new ByteArrayInputStream(baos.toByteArray());
							new UploadThread().start();
						} else {
							isBm.reset();
							new UploadThread().start();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					MSLog.e(LOGTAG, "-----3----");
					// With no new image to upload, registration starts at once with whatever
					// headUrl holds, for example a recommended avatar's URL.
					new SendRegThread(this).start();

				}
			}
			break;
		/** 注册协议 **/
		case R.id.register_protocol_txt:
			// Opens the agreement page in BrowserActivity through the "loadUrl" extra.
			String url = "http://www.comicapp.example/agreement.html";
			Intent intent = new Intent(RegisterActivity.this,
					BrowserActivity.class);
			intent.putExtra("loadUrl", url);
			startActivity(intent);
		}
	}

	private void showDialog() {
		// Each call creates a new dialog; the field keeps only the latest, which the handler
		// cancels and sets to null.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.self_D_reg));
		progressDialog.show();
	}

	/**
	 * 注册界面activity返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is the value of Activity.RESULT_CANCELED, so a cancelled picker, camera or crop
		// returns here without changing any state.
		if (resultCode == NONE) {
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 拍照文件保存在临时图片目录
			File picture = new File(MSFileManager.getImgtempFolderPath()
					+ "head_img.jpg");
			// The camera result is handled before the null-data check because, with EXTRA_OUTPUT
			// set in setHeadImg, the photo goes to the temp file and the returned intent may carry
			// no data.
			startPhotoZoom(Uri.fromFile(picture));

		}

		if (data == null) {
			return;
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// A gallery pick carries its image URI in data, which is passed on to the crop step.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop returns its 100 by 100 bitmap in the "data" extra because
				// startPhotoZoom sets return-data; it is compressed now so the stream is ready at
				// commit.
				isPostImg = true;
				bitmap = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				isBm = new ByteArrayInputStream(baos.toByteArray());
				MSLog.d(LOGTAG, "size1 = " + baos.size());
				mHeadImg.setImageBitmap(bitmap);
			}
		}

		if (requestCode == TUIJIAN) {
			Bundle extras = data.getExtras();

			if (extras != null) {
				// A recommended avatar already has a server URL, so no upload is needed and
				// headUrl goes straight into avatar_url; the bitmap is decoded from the cache file
				// named "cache_" plus the MD5 of that URL.
				isPostImg = false;
				headUrl = extras.getString("url");
				String filePath = MSFileManager.getCacheDir() + File.separator
						+ "cache_" + MD5.getMD5ofStr(headUrl);
				MSLog.d(LOGTAG, "TUIJIAN --url = " + headUrl);
				MSLog.d(LOGTAG, "TUIJIAN --path = " + filePath);
				InputStream is = null;
				try {
					is = new FileInputStream(filePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				bitmap = BitmapFactory.decodeStream(is);
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The image loader shows the avatar from its URL rather than from the decoded
				// bitmap.
				imageLoader.displayImage(headUrl, mHeadImg,
						MyApplication.getOptions());
			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a square 1:1 result of 100 by 100, returned inline; the result
		// arrives as PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 设置头像
	 */

	private void setHeadImg() {
		// The three choices map by index: 0 opens UserAvatarActivity (TUIJIAN), 1 opens the camera
		// writing head_img.jpg into the temp image folder (PHOTOHRAPH), and 2 opens the gallery
		// (PHOTOZOOM); the camera and gallery paths both lead to the crop step.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 指定下拉列表的显示数据
		final String[] items = { "魔屏推荐", "拍照上传", "本地相册" };
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.hearselect_item, items);
		// 设置一个下拉的列表选择项
		builder.setAdapter(aAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					Intent intent = new Intent(RegisterActivity.this,
							UserAvatarActivity.class);
					startActivityForResult(intent, TUIJIAN);
					break;
				case 1:
					Intent intents = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intents.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(MSFileManager
									.getImgtempFolderPath() + "head_img.jpg")));
					startActivityForResult(intents, PHOTOHRAPH);
					break;
				case 2:
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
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
	 * 发送注册信息Thread
	 */
	private class SendRegThread extends BaseNetworkRequesThread {
		/**
		 * Kept for looking up the config value, device id and push client id when parameters are
		 * built.
		 */
		private Context context;

		public SendRegThread(Context context) {
			// "/reg" is the request path handed to the base request thread.
			super(context, "/reg");
			this.context = context;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e(LOGTAG+"返回信息", result);
			RegProtocol regProtocol = new RegProtocol(result, RegisterActivity.this);
			regProtocol.parse();
			// On "ok" the single stored user row is replaced with the id and mcode read from
			// MSNetCache after parsing, plus the entered password; the password pattern allows no
			// whitespace, so trim leaves any validated value unchanged.
			if ("ok".equals(regProtocol.getStatus())) {
				MSLog.d(LOGTAG+"注册返回信息", result);
				mDbManager.deleteUserInfo();
				AccountInfo accountInfo = AccountCache.getAccountInfo();
				mDbManager.insertUserInfo(MSNetCache.getUser_id(),
						MSNetCache.getMcode(), accountInfo.getAccount(),
						mPassWordEdit.getText().toString().trim(), 1,
						accountInfo.getAccount(), mPassWordEdit.getText()
								.toString().trim());
				// Login info is replaced by the account info read from AccountCache.
				mDbManager.deleteLoginInfo();
				mDbManager.insertAccountInfo(accountInfo);
				// Clears any cached registration list, then keeps one space-limit row per user id:
				// inserted if absent, otherwise updated with the limits from CommonCache. Code 2
				// then starts the comic sync.
				if(CommonCache.getReg_list() != null){
					CommonCache.clearRegList();
				}
				/** 用户空间限制 **/
				if(!mDbManager.isExistSpaceLimit(MSNetCache.getUser_id())){
					/** 插入 **/
					mDbManager.insertSpaceLimit(CommonCache.getLimit_trends(), CommonCache.getLimit_collect(), MSNetCache.getUser_id());
				}else{
					/** 更新 **/
					mDbManager.updateSpaceLimit(CommonCache.getLimit_trends(), CommonCache.getLimit_collect(), MSNetCache.getUser_id());
				}
				/** 发送同步消息 **/
				handler.sendEmptyMessage(2);

			} else {
				// The failure text goes into the shared field before code 3 is posted, which shows
				// it and closes the dialog.
				resultInfo = regProtocol.getMsg();
				handler.sendEmptyMessage(3);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Fields sent to "/reg": ltype is fixed at 1, and avatar_url is headUrl, set by the
			// upload or by a recommended pick, or still null if neither happened.
			params.add(new BasicNameValuePair("ltype", String.valueOf(1)));
			params.add(new BasicNameValuePair("account", mEmailEdit.getText()
					.toString()));
			params.add(new BasicNameValuePair("password", mPassWordEdit
					.getText().toString()));
			params.add(new BasicNameValuePair("nick_name", mNickNameEdit
					.getText().toString()));
			params.add(new BasicNameValuePair("avatar_url", headUrl));
			params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
			params.add(new BasicNameValuePair("deviceid", MSNormalUtil
					.getDeviceId(context)));
			// android_model carries the device manufacturer from Build.MANUFACTURER.
			params.add(new BasicNameValuePair("android_model",
					Build.MANUFACTURER));
			params.add(new BasicNameValuePair("getui_client_id", PushManager.getInstance().getClientid(context)));

		}

	}

	/**
	 * 同步漫画信息
	 */
	private class ComicRsyncThread extends BaseNetworkRequesThread {

		public ComicRsyncThread(Context mContext) {
			// "/comicRsync" is the request path for this sync.
			super(mContext, "/comicRsync");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			ComicRsyncProtocol comicRsyncProtocol = new ComicRsyncProtocol(
					result);
			comicRsyncProtocol.parse();
			MSLog.d(LOGTAG, "同步收藏和阅读历史：" + result); 
			// On "ok" the shelf cache is emptied and rebuilt from the server's added list; both
			// branches post code 5, so the flow continues even when the sync fails.
			if ("ok".equals(comicRsyncProtocol.getStatus())) {
				MSOPUSCache.clearShelf();
				MSLog.d(LOGTAG,
						"同步收藏和阅读历史 时间："
								+ comicRsyncProtocol.getCollecting()
										.getFavor_timestamp());
				// There is one sync-time row per user: it is updated if this user has one;
				// otherwise all rows are cleared before the insert, so rows of a previous account
				// do not remain.
				if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
					mDbManager.updateSyncCollectTime(comicRsyncProtocol
							.getCollecting().getFavor_timestamp(),
							MSNetCache.getUser_id());
				} else {
					mDbManager.clearSyncTime();
					mDbManager.insertSyncCollectTime(comicRsyncProtocol
							.getCollecting().getFavor_timestamp(),
							MSNetCache.getUser_id());
				}

				List<OpusInfo> infos = comicRsyncProtocol.getCollecting()
						.getAdd_opus_list();
				if (infos != null && infos.size() > 0) {
					for (int i = 0; i < infos.size(); i++) {
						OpusInfo opusInfo = infos.get(i);

						// Each added opus gets a folder under the content folder, e.g. id 12 gives
						// a folder named "12"; its two cover images, OC_ at 117x140 and OL_ at
						// 80x96, are moved there from the temp image folder under the same file
						// names.
						File f = new File(MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id());
						if (!f.exists())
							f.mkdirs();
						String cover_url = opusInfo.getCover_url();
						String srcpath = MSFileManager
								.getImgtempFolderPath()
								+ "OC_"
								+ opusInfo.getOpus_id()
								+ "_"
								+ MSStringUtil.url2path(cover_url,
										"117x140");
						String destpath = MSFileManager
								.getContFolderPath()
								+ opusInfo.getOpus_id()
								+ File.separator
								+ "OC_"
								+ opusInfo.getOpus_id()
								+ "_"
								+ MSStringUtil.url2path(cover_url,
										"117x140");
						MSFileManager.moveFile(srcpath, destpath);

						srcpath = MSFileManager.getImgtempFolderPath()
								+ "OL_" + opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(cover_url, "80x96");
						destpath = MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id() + File.separator
								+ "OL_" + opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(cover_url, "80x96");
						MSFileManager.moveFile(srcpath, destpath);
						// The opus and its class are stored and added to the shelf; if the user
						// already has reading history for it, the opus row is updated with the
						// last read chapter and time.
						mDbManager.insertComicOpus(opusInfo);

						mDbManager.insertOpusClass(opusInfo.getOpus_id(),
								opusInfo.getClass_id());
						MSOPUSCache.appendShelf(opusInfo.getOpus_id());
						if (mDbManager.isExistHistory(
								MSNetCache.getUser_id(),
								opusInfo.getOpus_id())) {
							MSShelfHistoryLayerData getReadHistory = mDbManager
									.getReadHistory(
											MSNetCache.getUser_id(),
											opusInfo.getOpus_id());
							mDbManager.updateComicOpus(
									getReadHistory.getOpusid(),
									getReadHistory.getContid(),
									getReadHistory.getContname(),
									getReadHistory.getLast_read_time());
						}
					}
				}
				MSLog.d(LOGTAG, "------------------"
						+ "同步收藏和阅读历史：" + "------------------");
				// Local history is cleared before the server list is written, so the table holds
				// only the synced entries.
				mDbManager.clearHistory();

				List<ReadHistory> histories = comicRsyncProtocol
						.getHistories();
				if (histories != null && histories.size() > 0) {
					// The last entry's last_read_time becomes the history sync time, with the same
					// per-user row rule as the collect time.
					if (mDbManager.isExistSyncTime(MSNetCache.getUser_id())) {
						mDbManager.updateSyncHistoryTime(histories.get(
								histories.size() - 1).getLast_read_time(),
								MSNetCache.getUser_id());
					} else {
						mDbManager.clearSyncTime();
						mDbManager.insertSyncHistoryTime(histories.get(
								histories.size() - 1).getLast_read_time(),
								MSNetCache.getUser_id());
					}
					for (int j = 0; j < histories.size(); j++) {
						ReadHistory history = histories.get(j);
						OpusInfo info = history.getOpusInfo();
						// Each history is inserted for the current user with its read time
						// formatted by getStringTime and its page counts as strings; the other
						// numeric arguments are fixed.
						mDbManager
								.insertHistory(MSNetCache.getUser_id(),
										info.getOpus_id(),
										history.getCont_id(),
										info.getOpus_name(),
										info.getCover_url(),
										history.getCont_name(),
										MSNormalUtil.getStringTime(String
												.valueOf(history
														.getLast_read_time())),
										history.getTotal_page_nums() + "",
										history.getRead_page_nums() + "",
										2, 1, 1, info.getOpus_type(), 0, 0,
										history.getRead_plat(),
										history.getCuttype());
					}
				}
				handler.sendEmptyMessage(5);
				MSLog.e(LOGTAG, "同步成功");

			} else {
				handler.sendEmptyMessage(5);
				MSLog.e(LOGTAG, "同步失败");
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The server gets all favourites and history from MSOperateManager plus the last sync
			// times; a stored time not above zero is sent as 0. Example: a user synced once for
			// favourites but never for history sends that favourites time and a
			// last_history_timestamp of 0.
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("all_favor", MSOperateManager
					.getFavor()));
			MSLog.d(LOGTAG, "Δtime = "
					+ CommonCache.getDeltaTime());
			long time = 0;
			if (mDbManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0)
				time = mDbManager.getSyncCollectTime(MSNetCache.getUser_id());
			params.add(new BasicNameValuePair("last_favor_timestamp", String
					.valueOf(time)));
			params.add(new BasicNameValuePair("all_history", MSOperateManager
					.getHistory()));
			if (mDbManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0)
				time = mDbManager.getSyncHistoryTime(MSNetCache.getUser_id());
			else
				time = 0;
			params.add(new BasicNameValuePair("last_history_timestamp", String
					.valueOf(time)));

		}

	}

	/** 魔豆 **/
	private class ModouObtainThread extends BaseNetworkRequesThread{

		public ModouObtainThread(Context mContext) {
			// "/modouObtain" is the request path; no extra parameters are added.
			super(mContext, "/modouObtain");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.d(LOGTAG, "领取魔豆 result："+result);
			ModouObtainProtocol modouObtainProtocol = new ModouObtainProtocol(result);
			modouObtainProtocol.parse();
			// Only an "ok" status stores the result and posts code 7; code 6 later reads the
			// stored value on the main thread.
			if("ok".equals(modouObtainProtocol.getStatus())){
				modouObtain  = modouObtainProtocol.getModouObtain();
				handler.sendEmptyMessage(7);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			
		}

	}
	
	
	
	/** 魔豆Handler **/
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the activity is constructed on the main thread, so
			// every case runs there and may touch views and dialogs. Codes: 1 upload done, 2
			// registered, 3 registration failed, 4 upload failed, 5 sync finished, 7 Modou
			// claimed, 6 show the claim result.
			switch (msg.what) {
			case 1:
				new SendRegThread(RegisterActivity.this).start();
				break;
			case 2:
				// A previous account's opus, history and sync times are wiped before the sync so
				// they do not mix with the new user's data.
				if (isLogined)// 已有账号登陆
				{
					/** 清理数据 **/
					mDbManager.clearOpus();
					mDbManager.deleteAllHistory();
					mDbManager.clearSyncTime();
				}
				/** 清除收藏选中 **/
				CollectComicFragment.isLogin = true;
				new ComicRsyncThread(RegisterActivity.this).start();
				/** 清除标签 **/
				mDbManager.clearSubject();
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
				MSNormalUtil.displayToast(RegisterActivity.this, resultInfo);
				break;
			case 4:
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
				MSNormalUtil.displayToast(RegisterActivity.this, resultInfo);
				break;
			case 5:
				/** 关闭Dialog **/
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
				/** 关闭登录界面 **/
				if(LoginActivity.getInstance != null){
					LoginActivity.getInstance.finish();
				}
				/** 领取魔豆 **/
				new ModouObtainThread(RegisterActivity.this).start();
				break;
			/**领取魔豆弹出窗**/
			case 6:
				/** 领取成功 **/
				if(modouObtain.getModou_add() > 0){
					CustomDialog dialog = new CustomDialog(RegisterActivity.this, R.style.CustomDialog, modouObtain,2);
					dialog.show();
				}
				/** 领取失败 **/
				else{
					finish();
				}
				/** 发送广播刷新书架 **/
				 Intent intent = new Intent();
			     intent.setAction("cn.main.login.broadcast");
			     intent.putExtra("login", "login");
			     sendBroadcast(intent);
		
				break;
			/**获取魔豆金额**/
			case 7:
				/** 显示魔豆弹窗  ( 如果总魔豆金额为0 则不显示 ) **/
				if(AccountCache.getAccountInfo().getMobi() > 0){
					GetMobiDialog dialog = new GetMobiDialog(RegisterActivity.this, R.style.CustomDialog, handler, AccountCache.getAccountInfo().getMobi());
					dialog.show();
				}
				/** 如果总魔豆为0 则直接处理领取结果 **/
				else{
					handler.sendEmptyMessage(6);
				}
				break;
			}
			
		}
		
	};

	@Override
	protected void onDestroy() {
		// Frees the avatar bitmap's memory; the isRecycled check prevents a second recycle.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		CloseActivity.remove(this);
		super.onDestroy();
	}

	private class UploadThread extends Thread {
		public void run() {
			try {
				// Waits half a second before building the request.
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MSLog.e(LOGTAG, "----UploadThread----");
			MSLog.e(LOGTAG, "----UploadThread----"
					+ MSNetCache.getApi_base_url());
			// Without a base URL no request is made, and code 4 reports the failure.
			if (MSNetCache.getApi_base_url() != null) {

				String url = MSNetCache.getApi_base_url() + "/uploadPic";
				url = MSUriUtil.replaceUri(url, RegisterActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// The URL carries ver and mcode and goes through getVerifyUrl with UTF-8 before
				// use.
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "上传头像url：" + url);
				int count = 0;
				boolean handled = false;
				net = new MSXNet(RegisterActivity.this, url);
				net.setHttpMethod("POST");
				net.setImgEntity(isBm);
				// 连接失败时最多重试3次
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e(LOGTAG, "result:" + result);
							// A null body leaves handled false, so code 4 is posted after the
							// loop.
							if (result != null) {
								UploadPicProtocol mUploadPicProtocol = new UploadPicProtocol(
										result);
								mUploadPicProtocol.parse();
								if ("ok".equals(mUploadPicProtocol.getStatus())) {
									MSLog.e(LOGTAG, "头像url："
											+ MSCommunityCache.getAvatar_url());
									headUrl = MSCommunityCache
											.getAvatar_url();
									handler.sendEmptyMessage(1);
									handled = true;
								} else {
									// On a non-ok status, the status itself becomes the message
									// that code 4 shows.
									resultInfo = mUploadPicProtocol.getStatus();
									handler.sendEmptyMessage(4);
									handled = true;
								}
							}
							break;
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					} else if (responsecode == 302) {
						net.setUrl(net.getLocationUrl());
						continue;
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						count++;
						continue;
					} else
						break;
				}
				// Covers every path that posted neither 1 nor 4 inside the loop: exhausted
				// retries, other codes, a null body or an exception.
				if (!handled)
					handler.sendEmptyMessage(4);
			} else
				handler.sendEmptyMessage(4);
		}
	}
}

/*
 * Lets the user pick an image, fill in a work's title, author and phone plus optional age, address
 * and description, then publishes it in two network steps. Picking goes through the system
 * chooser; onActivityResult resolves the result to a file uri, shows a preview and keeps the uri
 * and bitmap in fields. Publishing checks the form, opens the file as a stream in isBm, rejects
 * files over 5 MB and starts UploadThread, which posts the image with redirect following and
 * limited retries. Worker threads report through the handler with codes 1 to 4, and code 1 chains
 * into SendWorksThread. The details can only be sent after the image upload succeeds, because
 * SendWorksThread sends worksUrl, which UploadThread sets.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadPicProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.ImageCacheUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 上传作品
 */
public class UpLoadWorksActivity extends MSBaseActivity {
	private final String LOGTAG = "UpLoadWorksActivity";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code passed to startActivityForResult for the image picker; onActivityResult only
	 * loads a preview when the result carries this code.
	 */
	public static final int PHOTO = 1;

	private LinearLayout mBackLayout;
	private TextView mTitleTxt;
	private ImageView mWorksPreview;
	private ImageView mDelPreview;
	private EditText mEditTitle;
	private EditText mEditTel;
	private EditText mEditAuthor;
	private EditText mEditAge;
	private EditText mEditAdress;
	private EditText mEditDesc;
	private LinearLayout mUpLoad;

	// 上传作品需要的Uri
	private Uri uri;
	// 所选作品的预览图
	private Bitmap bitmap;

	/**
	 * Spinner shown from the publish tap until the handler reports an outcome; dismissDialog
	 * clears the field, so a second dismiss does nothing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the image bytes for the current publish attempt; each tap of publish reopens the
	 * file.
	 */
	private InputStream isBm = null;
	/**
	 * Created anew on each UploadThread run and reused across that run's retries and redirects.
	 */
	private MSXNet net; // 连接工具类
	/**
	 * Set by UploadThread from MSCommunityCache after an ok image upload, just before it posts
	 * code 1; SendWorksThread then sends it as opus_collect_path.
	 */
	private String worksUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the CloseActivity registry only holds this
		// screen while it is alive.
		CloseActivity.add(this);
		setContentView(R.layout.activity_up_load_works);
		init();
	}

	@SuppressLint("CutPasteId")
	private void init() {
		mBackLayout = (LinearLayout) findViewById(R.id.uploadworks_back);
		mBackLayout.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.uploadworks_title);
		mTitleTxt.setText("上传作品");

		mWorksPreview = (ImageView) findViewById(R.id.uploadworks_preview);
		mWorksPreview.setOnClickListener(this);
		mDelPreview = (ImageView) findViewById(R.id.uploadworks_del);
		mDelPreview.setOnClickListener(this);
		mDelPreview.setVisibility(View.GONE);

		mEditTitle = (EditText) findViewById(R.id.works_title);
		mEditAuthor = (EditText) findViewById(R.id.uploadworks_author);
		// The author field is prefilled with the account's nickname only when both the account
		// info and its user info exist; otherwise it stays empty and must be typed.
		if (AccountCache.getAccountInfo() != null) {
			AccountInfo info = AccountCache.getAccountInfo();
			if (info != null) {
				UserInfo userinfo = info.getUser_info();
				if (userinfo != null) { // 默认显示用户昵称
					mEditAuthor.setText(userinfo.getNick_name());
				}
			}
		}
		mEditTel = (EditText) findViewById(R.id.uploadworks_tel);
		mEditAge = (EditText) findViewById(R.id.uploadworks_age);
		mEditAdress = (EditText) findViewById(R.id.uploadworks_address);
		mEditDesc = (EditText) findViewById(R.id.uploadworks_desc);

		mUpLoad = (LinearLayout) findViewById(R.id.uploadworks_publish);
		mUpLoad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.uploadworks_back:
			finish();
			break;
		// 上传作品
		case R.id.uploadworks_publish:
			// Title, author and phone are required, while age, address and description may be
			// blank. The checks run in order (empty fields, phone format, then a picked image),
			// and only the first one that fails is reported.
			if (mEditTitle.getText().toString().trim() == null
					|| mEditTitle.getText().toString().trim().equals("")
					|| mEditAuthor.getText().toString().trim() == null
					|| mEditAuthor.getText().toString().trim().equals("")
					|| mEditTel.getText().toString().trim() == null
					|| mEditTel.getText().toString().trim().equals("")) {
				alert("请把信息填写完整！");

			} else {
				if (!isMobileNO(mEditTel.getText().toString().trim())) {
					alert("请输入正确的手机号！");
				} else {
					if (bitmap == null) {
						alert("请选择要上传的作品！");
					} else {
						// The dialog is shown before the stream is opened, so each failure path
						// below calls dismissDialog.
						showDialog();
						try {
							// A stream left from an earlier tap is closed, and a fresh stream is
							// opened from the picked uri.
							if (isBm != null) {
								isBm.close();
								isBm = null;
							}
							// The stream is opened from this.uri, the path resolved in
							// onActivityResult. On a freshly opened file stream, available() gives
							// the file's length, so a 6 MB file gives 6291456, which is above the
							// 5242880 limit; the stream is then closed and the file rejected.
							if ((isBm == null) || (isBm.read() <= 0)) { // 防止imgEntity读取后无值
								isBm = getWorksStream(this.uri);
								if (isBm.available() > (1024 * 1024 * 5)) {
									dismissDialog();
									isBm.close();
									isBm = null;
									alert("上传作品不能大于5M，请重新选择！");
								} else {
									new UploadThread().start();
								}
							} else {
								isBm.reset();
								if (isBm.available() > (1024 * 1024 * 5)) {
									dismissDialog();
									alert("上传作品不能大于5M，请重新选择！");
								} else {
									new UploadThread().start();
								}
							}
						} catch (IOException e) {
							// Covers a file that cannot be opened or read, for example a uri path
							// that does not exist; the dialog is closed and the user is asked to
							// upload again.
							e.printStackTrace();
							dismissDialog();
							alert("上传作品失败，请重新上传！");
						}
					}
				}
			}
			break;

		// 选择图片--------------
		case R.id.uploadworks_preview:
			// Opens the system picker for any image type; the result comes back to
			// onActivityResult with request code PHOTO.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(IMAGE_UNSPECIFIED);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTO);
			break;
		case R.id.uploadworks_del:
			// The delete icon only becomes visible after a bitmap loads, so a preview exists here.
			// Making the preview clickable again lets a new image be picked.
			bitmap.recycle();
			bitmap = null;
			mDelPreview.setVisibility(View.GONE);
			mWorksPreview.setImageResource(R.drawable.submitworks);
			mWorksPreview.setClickable(true);
			break;
		}
	}

	/**
	 * Opens the image by the uri's path as a plain file, so it depends on UriOfSelectedPic having
	 * turned a media store uri into a file uri; a path that cannot be opened throws to the publish
	 * branch.
	 */
	private InputStream getWorksStream(Uri uri) throws IOException {
		InputStream is = null;
		MSLog.d(LOGTAG, "uri.getPath() = " + uri.getPath());
		is = new FileInputStream(uri.getPath());
		return is;
	}

	/**
	 * 搜索在文件系统中的图片并获取URI。
	 * 
	 * @param context
	 * @param data
	 *            活动操作结果 The onActivityResult()返回的预期数据.
	 * @return Uri - 图像的Uri。
	 */
	public static Uri UriOfSelectedPic(Context context, Intent data) {
		// A uri that does not start with "file" is looked up in the media store's DATA column and
		// replaced by a file uri for that path. If the query gives no cursor or no path, the
		// original uri is returned, and a result with no data gives null. The context must be an
		// Activity, because managedQuery is called on it.
		MSLog.d("FileHelper", "------------GetSelectedPicUri------------");

		File file = null;
		Uri picUri = data.getData();
		if (picUri != null) {
			MSLog.d("onActivityResult",
					"localUri.toString() is " + picUri.toString());
			// 是否是本地的路径
			if (!picUri.toString().startsWith("file")) {
				String filename = null;
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = ((Activity) context).managedQuery(picUri,
						filePathColumn, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor
							.getColumnIndex(filePathColumn[0]);
					filename = cursor.getString(columnIndex);
					if (filename != null) {
						file = new File(filename);
					}
					if (filename != null) {
						picUri = Uri.fromFile(file);
					}
				}

			}
		}

		return picUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result with null data changes nothing, neither the stored uri nor the preview.
		if (data != null) {
			// Publish later opens this resolved file uri, while the preview below is decoded from
			// the raw data uri.
			this.uri = UriOfSelectedPic(this, data);
			// 获得图片的路径----------
			if (requestCode == PHOTO) {
				// 加载并显示图像
				bitmap = ImageCacheUtil.getResizedBitmap(null, null, this,
						data.getData(), 200, false);

				// If decoding fails, the placeholder and hidden delete icon stay, and publish
				// reports that no work was chosen.
				if (bitmap != null) {
					mWorksPreview.setImageBitmap(bitmap);
					mWorksPreview.setClickable(false);
					mDelPreview.setVisibility(View.VISIBLE);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.submit_wait));
		progressDialog.show();
	}

	private void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		// Releases the preview bitmap and any stream still open from a publish attempt.
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (isBm != null) {
			try {
				isBm.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isBm = null;
		}
		super.onDestroy();
	}

	/*--------handler------------*/
	private Handler handler = new Handler() {
		// Runs on the thread that created the activity. Code 1 means the image upload succeeded
		// and starts the detail submission; 2 and 4 are failures of the image upload and of the
		// submission; 3 is success and closes the screen.
		public void handleMessage(Message msg) {
			switch (msg.what) { // what属性就是消息的标识
			case 1:
				// 调用上传作品
				MSLog.e(LOGTAG, "handler1——上传作品");
				new SendWorksThread(UpLoadWorksActivity.this).start();
				break;
			case 2:
				MSLog.e(LOGTAG, "handler2——上传失败");
				dismissDialog();
				alert("上传作品失败，请重新上传！");
				break;
			case 3:
				MSLog.e(LOGTAG, "handler3——上传成功");
				dismissDialog();
				alert("作品已上传！");
				UpLoadWorksActivity.this.finish();
				break;
			case 4:
				MSLog.e(LOGTAG, "handler4——上传失败");
				dismissDialog();
				alert("上传作品失败，请重新上传！");
				break;
			}
		};
	};

	// 上传作品图片
	private class UploadThread extends Thread {
		/**
		 * Posts the image stream to uploadOpusCollect, with ver and mcode signed into the url. A
		 * missing base url fails at once with code 2.
		 */
		@Override
		public void run() {
			int statusCode = 0;
			ArrayList<NameValuePair> params = null; // url携带参数
			if (MSNetCache.getApi_base_url() == null) {
				handler.sendEmptyMessage(2);
				return;
			}
			String urlUp = MSNetCache.getApi_base_url() + "/uploadOpusCollect";
			params = new ArrayList<NameValuePair>();
			// 版本
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			// 模块码
			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			urlUp = MSNormalUtil.getVerifyUrl(
					MSUriUtil.replaceUri(urlUp, UpLoadWorksActivity.this),
					params, "UTF-8");
			MSLog.e(LOGTAG, "获取url：" + urlUp);
			net = new MSXNet(UpLoadWorksActivity.this, urlUp);
			net.setHttpMethod("POST");
			net.setImgEntity(isBm);

			// 重定向不计入重试次数
			int count = 0;
			// count only grows on the codes -1, -3, -4 and 999, so at most three such failures are
			// tried, while a 302 switches to the Location url and loops without counting. For
			// example, 302, -1, -1, -1 makes four connects and then posts code 2. Any other status
			// posts 2 and stops.
			while (count < 3) {
				net.doConnect();
				statusCode = net.getResponseCode();
				switch (statusCode) {
				case 200:
					try {
						String result = net.getHttpEntityContent();
						MSLog.e(LOGTAG, result);
						if (result != null) { // 上传成功返回
							UploadPicProtocol mUploadPicProtocol = new UploadPicProtocol(
									result);
							mUploadPicProtocol.parse();

							// Only an ok status goes on to the second step, and worksUrl is then
							// read from MSCommunityCache.
							if ("ok".equals(mUploadPicProtocol.getStatus())) {
								// 获取通信地址
								worksUrl = MSCommunityCache.getAvatar_url();
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
								return;
							}
						} else {
							handler.sendEmptyMessage(2);
						}

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
						return;
					}
					// Every 200 ends the thread, whether the body was accepted or not.
					return;

				case 302:
					net.setUrl(net.getLocationUrl());
					continue;
				case -1:
				case -3:
				case -4:
				case 999:
					count++;
					break;
				default:
					handler.sendEmptyMessage(2);
					return;
				}
			}
			handler.sendEmptyMessage(2);
		}
	}

	// 提交作品信息接口
	private class SendWorksThread extends BaseNetworkRequesThread {
		/**
		 * Sends the form to /opusCollect once the image is up; its overrides supply the fields and
		 * turn the response status into code 3 for ok, or 4 otherwise.
		 */
		public SendWorksThread(Context mContext) {
			super(mContext, "/opusCollect");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e(LOGTAG, "上传作品返回：" + result);
			CommonProtocol commonProtocol = new CommonProtocol(result);
			commonProtocol.parse();
			String status = commonProtocol.getStatus();
			if ("ok".equals(status)) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(4);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Values are sent untrimmed, unlike the checks in onClick, and blank optional fields
			// go as empty strings; worksUrl is the value UploadThread stored.
			params.add(new BasicNameValuePair("opus_collect_name", mEditTitle
					.getText().toString())); // 作品集名称
			params.add(new BasicNameValuePair("author_real_name", mEditAuthor
					.getText().toString())); // 作者
			params.add(new BasicNameValuePair("telephone", mEditTel.getText()
					.toString())); // 手机号码
			params.add(new BasicNameValuePair("age", mEditAge.getText()
					.toString())); // 年龄
			params.add(new BasicNameValuePair("address", mEditAdress.getText()
					.toString())); // 地址
			params.add(new BasicNameValuePair("des", mEditDesc.getText()
					.toString())); // 简介
			params.add(new BasicNameValuePair("opus_collect_path", worksUrl)); // 图片通讯地址
		}
	}

	private void alert(String alertMessage) {
		MSNormalUtil.displayToast(this, alertMessage);
	}

	/*---------手机号判断------------------------------------------*/
	private String telephone = "1[3578][0-9]{9}";

	/**
	 * Accepts exactly 11 digits that start with 1 and have 3, 5, 7 or 8 second, since matches
	 * needs the whole string to fit. 13912345678 passes, 12912345678 fails on its second digit,
	 * and 1391234567 is one digit short.
	 */
	public boolean isMobileNO(String mobiles) {
		return mobiles.toString().trim().matches(telephone); // 返回验证信息
	}
}

/*
 * Creates a new work or, when an OpusInfo arrives as opus_info, edits that one. InitThread loads
 * categories and contest zones into classIds and zones, and handler message 1 shows them. submit()
 * checks the form, copies the fields into submitParams, and then either uploads a newly picked
 * cover with UploadCoverThread or goes straight to SubmitThread; a successful upload (message 2)
 * starts SubmitThread. Message 3 hands the returned work id to onSubmitted(), and message 4 shows
 * requestInfo or a default error. isSubmitting and the wait dialog stay set from submit() until
 * message 3 or 4.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSNetwork.NetUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CreateNewOpusClassIds;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MatchInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CreateNewOpusInitProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CreateNewOpusProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CreateNewOpusUploadImageProtocol;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 创建作品：封面、名称、分类、原创/同人、授权独家、参赛赛区和简介。
 * 传入opus_info时（UpdateOpusActivity）改为修改这部作品。
 * extras: author_id；have_opus 为空时创建后接着上传第一章。
 */
public class CreateNewOpus extends MSBaseActivity {
	private static final String LOGTAG = "CreateNewOpus";
	/** 创建作品页的分类和赛区 */
	private static final String CREATE_OPUS_INIT = "/createOpusInit";
	/**
	 * Request code for the gallery pick; onActivityResult ignores results with any other code.
	 */
	private static final int PHOTOZOOM = 1;

	/** 修改时的作品，创建时为null */
	private OpusInfo opusInfo;
	private String authorId;
	private String haveOpus;

	private ImageView coverImg;
	private EditText nameEdit;
	private EditText desEdit;
	private RadioButton origRadio;
	private CheckBox onlyCheck;
	private Spinner zoneSpinner;
	private ClassAdapter classAdapter;

	private List<CreateNewOpusClassIds> classIds = new ArrayList<CreateNewOpusClassIds>();
	private List<MatchInfo> zones = new ArrayList<MatchInfo>();
	/** 新选的封面（JPEG），上传后得到coverUrl */
	private byte[] coverBytes;
	/**
	 * The cover URL sent to the server, taken from the edited work or from a finished upload.
	 */
	private String coverUrl;
	private boolean isSubmitting = false;
	/** 提交的作品信息，在界面线程里取好 */
	private ArrayList<NameValuePair> submitParams = new ArrayList<NameValuePair>();
	/**
	 * Server message from a failed submit. It is cleared at the start of each submit, so an old
	 * message is never shown. A failed cover upload leaves it null, and the default text appears.
	 */
	private String requestInfo;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 分类和赛区
				showInit();
				break;
			case 2:
				// 封面已上传
				new SubmitThread().start();
				break;
			case 3:
				MSUIUtil.cancelDialog();
				isSubmitting = false;
				onSubmitted((String) msg.obj);
				break;
			case 4:
				MSUIUtil.cancelDialog();
				isSubmitting = false;
				MSNormalUtil.displayToast(CreateNewOpus.this, requestInfo != null ? requestInfo : "提交失败，请稍后再试");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		CloseActivityCreateOpus.add(this);
		setContentView(R.layout.create_new_opus);
		Intent intent = getIntent();
		opusInfo = (OpusInfo) intent.getSerializableExtra("opus_info");
		authorId = intent.getStringExtra("author_id");
		haveOpus = intent.getStringExtra("have_opus");
		// Without an author_id extra, the logged-in user's author id is used; it stays null when
		// no account is cached.
		if (authorId == null && AccountCache.getAccountInfo() != null
				&& AccountCache.getAccountInfo().getUser_info() != null) {
			authorId = AccountCache.getAccountInfo().getUser_info().getAuthor_id();
		}

		findViewById(R.id.create_opus_back).setOnClickListener(this);
		findViewById(R.id.create_opus_submit).setOnClickListener(this);
		coverImg = (ImageView) findViewById(R.id.create_opus_cover);
		coverImg.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.create_opus_name);
		desEdit = (EditText) findViewById(R.id.create_opus_des);
		origRadio = (RadioButton) findViewById(R.id.create_opus_orig);
		onlyCheck = (CheckBox) findViewById(R.id.create_opus_only);
		zoneSpinner = (Spinner) findViewById(R.id.create_opus_zone);
		classAdapter = new ClassAdapter();
		((GridView) findViewById(R.id.create_opus_type_gridview)).setAdapter(classAdapter);

		if (opusInfo != null) {
			((TextView) findViewById(R.id.create_opus_title)).setText("修改作品");
			nameEdit.setText(opusInfo.getOpus_name());
			desEdit.setText(opusInfo.getOpus_des());
			// is_orig 1 checks the original radio button, and any other value checks the other
			// one.
			origRadio.setChecked(opusInfo.getIs_orig() == 1);
			((RadioButton) findViewById(R.id.create_opus_tongren)).setChecked(opusInfo.getIs_orig() != 1);
			onlyCheck.setChecked(opusInfo.getIs_only() == 1);
			coverUrl = opusInfo.getCover_url();
			if (coverUrl != null) {
				ImageLoader.getInstance().displayImage(coverUrl, coverImg, MyApplication.getOptions());
			}
		}
		// Categories and zones load in both modes. The edited work's choices are applied only once
		// they arrive, in showInit().
		new InitThread().start();
	}

	/**
	 * 显示分类格子和赛区下拉；修改时选中作品原来的分类和赛区。
	 */
	private void showInit() {
		// The work stores category ids as ints while the list holds strings, so each id is
		// compared as String.valueOf(id); e.g. 7 matches "7".
		if (opusInfo != null && opusInfo.getClass_id() != null) {
			for (CreateNewOpusClassIds classId : classIds) {
				for (int id : opusInfo.getClass_id()) {
					if (String.valueOf(id).equals(classId.getClass_id())) {
						classId.setChecked(true);
					}
				}
			}
		}
		classAdapter.notifyDataSetChanged();

		// Position 0 is the no-contest entry, so zone i sits at position i + 1. A work whose zone
		// matches zones[2] selects position 3, and no match leaves 0.
		List<String> zoneNames = new ArrayList<String>();
		zoneNames.add("不参赛");
		int selection = 0;
		for (int i = 0; i < zones.size(); i++) {
			zoneNames.add(zones.get(i).getZone_name());
			if (opusInfo != null && String.valueOf(opusInfo.getZone_id()).equals(zones.get(i).getId())) {
				selection = i + 1;
			}
		}
		ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, zoneNames);
		zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zoneSpinner.setAdapter(zoneAdapter);
		zoneSpinner.setSelection(selection);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_opus_back:
			finish();
			break;
		case R.id.create_opus_cover:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTOZOOM);
			break;
		case R.id.create_opus_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		if (isSubmitting) {
			return;
		}
		// Checks run in this order and stop at the first miss: a name that is not blank after
		// trimming, then a cover (new bytes or an existing URL), then at least one category.
		if (nameEdit.getText().toString().trim().length() == 0) {
			MSNormalUtil.displayToast(this, "请填写作品名称");
			return;
		}
		if (coverBytes == null && coverUrl == null) {
			MSNormalUtil.displayToast(this, "请选择作品封面");
			return;
		}
		if (getClassIds().length() == 0) {
			MSNormalUtil.displayToast(this, "请选择作品分类");
			return;
		}
		isSubmitting = true;
		requestInfo = null;
		submitParams.clear();
		if (opusInfo != null) {
			// opus_id is sent only when editing, which is also when SubmitThread targets
			// UpdateOpus.
			submitParams.add(new BasicNameValuePair("opus_id", String.valueOf(opusInfo.getOpus_id())));
		}
		submitParams.add(new BasicNameValuePair("author_id", authorId));
		submitParams.add(new BasicNameValuePair("opus_name", nameEdit.getText().toString().trim()));
		submitParams.add(new BasicNameValuePair("class_id", getClassIds()));
		submitParams.add(new BasicNameValuePair("is_orig", origRadio.isChecked() ? "1" : "0"));
		submitParams.add(new BasicNameValuePair("is_only", onlyCheck.isChecked() ? "1" : "0"));
		int zone = zoneSpinner.getSelectedItemPosition();
		// Maps the spinner back past the leading no-contest entry: position 0 sends "0", and
		// position 2 sends the id of zones[1].
		submitParams.add(new BasicNameValuePair("zone_id", zone > 0 ? zones.get(zone - 1).getId() : "0"));
		submitParams.add(new BasicNameValuePair("opus_des", desEdit.getText().toString().trim()));
		MSUIUtil.showDialog(this, "提交中请稍后...");
		// A new cover must be uploaded first so that its URL can go into the submit.
		if (coverBytes != null) {
			new UploadCoverThread().start();
		} else {
			new SubmitThread().start();
		}
	}

	/** 选中的分类id，逗号分隔 */
	private String getClassIds() {
		// Joins only the checked items, in list order, e.g. "3,7". With none checked it returns an
		// empty string, which submit() rejects.
		StringBuilder sb = new StringBuilder();
		for (CreateNewOpusClassIds classId : classIds) {
			if (classId.isChecked()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(classId.getClass_id());
			}
		}
		return sb.toString();
	}

	/**
	 * Editing only shows a toast and closes. Creating records opusId on the cached user and raises
	 * author_step to at least 2 without lowering a higher step. The first-chapter screen opens
	 * only when haveOpus is null and an id came back. Either way the screen finishes.
	 */
	private void onSubmitted(String opusId) {
		UserInfo userInfo = AccountCache.getAccountInfo() != null ? AccountCache.getAccountInfo().getUser_info() : null;
		if (opusInfo != null) {
			MSNormalUtil.displayToast(this, "修改已提交，请等待审核");
			finish();
			return;
		}
		MSNormalUtil.displayToast(this, "作品已创建，请等待审核");
		if (userInfo != null && opusId != null) {
			userInfo.setOpus_id(opusId);
			if (userInfo.getAuthor_step() < 2) {
				userInfo.setAuthor_step(2);
			}
		}
		if (haveOpus == null && opusId != null) {
			// 接着上传第一章
			Intent intent = new Intent(this, AuthorFristSelectedMoreImage.class);
			intent.putExtra("opus_id", opusId);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns quietly on a cancelled pick, a different request or a missing URI.
		if (requestCode != PHOTOZOOM || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = decodeCover(data.getData());
		if (bitmap != null) {
			coverImg.setImageBitmap(bitmap);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The scaled bitmap is recompressed as JPEG at quality 80 for upload. If decoding
			// fails, the previous cover and bytes stay as they were.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			coverBytes = os.toByteArray();
		}
	}

	/** 读取选中的图片，缩小到边长不超过600 */
	private Bitmap decodeCover(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size. The stream is then closed and opened again
			// because decoding consumed it.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample size until both sides fit within 600. A 2000×1500 image goes 1 →
			// 2 → 4, giving sample 4 and about 500×375.
			while (options.outWidth / sample > 600 || options.outHeight / sample > 600) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		MSUIUtil.cancelDialog();
		CloseActivity.remove(this);
		// Leaves both close lists so that neither keeps this finished screen.
		CloseActivityCreateOpus.remove(this);
		super.onDestroy();
	}

	private class ClassAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return classIds.size();
		}

		@Override
		public Object getItem(int position) {
			return classIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CreateNewOpus.this).inflate(R.layout.create_opus_type_item, null);
			}
			final CreateNewOpusClassIds classId = classIds.get(position);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.create_opus_type_check);
			// The listener is removed before setChecked; otherwise a recycled view's old listener
			// would write this item's state into the item it showed before.
			check.setOnCheckedChangeListener(null);
			check.setText(classId.getClass_name());
			check.setChecked(classId.isChecked());
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Ticks are stored on the list items themselves, which getClassIds() reads at
					// submit time.
					classId.setChecked(isChecked);
				}
			});
			return convertView;
		}
	}

	/** 读分类和赛区 */
	private class InitThread extends BaseNetworkRequesThread {
		public InitThread() {
			super(CreateNewOpus.this, CREATE_OPUS_INIT);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CreateNewOpusInitProtocol protocol = new CreateNewOpusInitProtocol(result);
			protocol.parse();
			// Only an ok status updates the lists; anything else leaves the grid and spinner as
			// they were.
			if ("ok".equals(protocol.getStatus())) {
				final List<CreateNewOpusClassIds> newClassIds = protocol.getClassIds();
				final List<MatchInfo> newZones = protocol.getMatchInfos();
				// The lists the adapter and spinner read are replaced through handler, on the same
				// thread that then handles message 1, not on this request's thread. Null lists
				// become empty.
				handler.post(new Runnable() {
					@Override
					public void run() {
						classIds.clear();
						if (newClassIds != null) {
							classIds.addAll(newClassIds);
						}
						zones.clear();
						if (newZones != null) {
							zones.addAll(newZones);
						}
						handler.sendEmptyMessage(1);
					}
				});
			}
		}
	}

	/** 上传封面（JPEG 原始数据） */
	private class UploadCoverThread extends Thread {
		@Override
		public void run() {
			// Builds the upload URL with ver and mcode and passes it through getVerifyUrl before
			// posting the JPEG bytes as the body.
			String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + NetUrl.UploadOpusCover, CreateNewOpus.this);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
			MSXNet net = new MSXNet(CreateNewOpus.this, url);
			net.setHttpMethod("POST");
			net.setImgEntity(new ByteArrayInputStream(coverBytes));
			int count = 0;
			// Allows up to three attempts. Codes -1, -3, -4 and 999 count an attempt and retry. A
			// 302 switches to the Location URL without counting one. A 200 with a bad or non-ok
			// reply, or any other code, stops at once.
			while (count < 3) {
				net.doConnect();
				int responsecode = net.getResponseCode();
				if (responsecode == 200) {
					try {
						CreateNewOpusUploadImageProtocol protocol = new CreateNewOpusUploadImageProtocol(net.getHttpEntityContent());
						protocol.parse();
						if ("ok".equals(protocol.getStatus()) && protocol.getImage_url() != null) {
							coverUrl = protocol.getImage_url();
							// Clearing the bytes marks the cover as uploaded. If the following
							// submit fails, the next submit() skips the upload and reuses
							// coverUrl.
							coverBytes = null;
							MSLog.d(LOGTAG, "封面：" + coverUrl);
							handler.sendEmptyMessage(2);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				} else if (responsecode == 302) {
					net.setUrl(net.getLocationUrl());
				} else if (responsecode == -1 || responsecode == -3 || responsecode == -4 || responsecode == 999) {
					count++;
				} else {
					break;
				}
			}
			// Reached only on failure. requestInfo is still null here, so message 4 shows the
			// default text.
			handler.sendEmptyMessage(4);
		}
	}

	/** 提交作品信息 */
	private class SubmitThread extends BaseNetworkRequesThread {
		public SubmitThread() {
			// The endpoint is fixed when the thread is built: UpdateOpus when editing, CreateOpus
			// otherwise.
			super(CreateNewOpus.this, opusInfo != null ? NetUrl.UpdateOpus : NetUrl.CreateOpus);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.addAll(submitParams);
			// cover_url is read here, after any upload, rather than in submit().
			params.add(new BasicNameValuePair("cover_url", coverUrl));
		}

		@Override
		public void handleNoAnswer() {
			handler.sendEmptyMessage(4);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CreateNewOpusProtocol protocol = new CreateNewOpusProtocol(result);
			protocol.parse();
			if ("ok".equals(protocol.getStatus())) {
				// Uses the server's opus id. When the server sends none, editing falls back to the
				// edited work's id and creating passes null, which onSubmitted() treats as no new
				// work to open.
				handler.sendMessage(handler.obtainMessage(3,
						protocol.getOpus_id() != null ? protocol.getOpus_id()
								: opusInfo != null ? String.valueOf(opusInfo.getOpus_id()) : null));
			} else {
				requestInfo = protocol.getMsg();
				handler.sendEmptyMessage(4);
			}
		}
	}
}

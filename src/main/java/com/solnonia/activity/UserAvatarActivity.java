/*
 * Offers avatars listed by the server for the user to choose. An AvatarListThread fetches
 * NetUrl.AvatarList and tells the handler only whether the status was ok; on ok, the handler
 * copies the shared AvatarCache.urlpathpool into urls and refreshes the grid. Tapping an avatar
 * loads its full image, writes it as a PNG into the cache directory, and returns the URL to the
 * caller as the "url" extra with RESULT_OK.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.PRIRINO.MSCoreLib.MSNetwork.NetUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.AvatarListProtocol;
import com.PRIRINO.View.MSUserAvatarView;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AvatarCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 推荐头像：列出服务器给的头像，选中一个后把图片存到缓存目录的“cache_”+MD5(url)，
 * 以结果"url"返回。
 */
public class UserAvatarActivity extends MSBaseActivity {
	private static final String LOGTAG = "UserAvatarActivity";

	/**
	 * Copy of the shared pool taken on each ok response; only the main-thread handler changes it,
	 * and the adapter reads from it.
	 */
	private List<String> urls = new ArrayList<String>();
	private AvatarAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Guards select: set while an image loads, and cleared only if loading fails, since success
	 * finishes the activity.
	 */
	private boolean isSaving = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				urls.clear();
				// A null pool leaves the grid empty rather than failing.
				if (AvatarCache.urlpathpool != null) {
					urls.addAll(AvatarCache.urlpathpool);
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				MSNormalUtil.displayToast(UserAvatarActivity.this, "获取头像失败");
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
		setContentView(R.layout.useravatar);
		findViewById(R.id.useravatar_back).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.useravatar_list);
		adapter = new AvatarAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(urls.get(position));
			}
		});
		new AvatarListThread().start();
	}

	/**
	 * 把选中的头像存进缓存后返回。
	 */
	private void select(final String url) {
		if (isSaving) {
			return;
		}
		isSaving = true;
		imageLoader.loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The file name comes from the MD5 of the URL, so choosing the same avatar again
				// overwrites the same file.
				String path = MSFileManager.getCacheDir() + File.separator + "cache_" + MD5.getMD5ofStr(url);
				try {
					// Creates the cache directory if it is missing before the stream opens.
					new File(MSFileManager.getCacheDir()).mkdirs();
					FileOutputStream out = new FileOutputStream(path);
					// PNG is lossless and ignores the quality argument, so 100 has no effect on
					// the output.
					loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				MSLog.d(LOGTAG, "选中头像：" + url);
				Intent data = new Intent();
				data.putExtra("url", url);
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Clearing the guard lets the user try again or pick another avatar.
				isSaving = false;
				MSNormalUtil.displayToast(UserAvatarActivity.this, "头像加载失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.useravatar_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	private class AvatarListThread extends BaseNetworkRequesThread {
		public AvatarListThread() {
			super(UserAvatarActivity.this, NetUrl.AvatarList);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
		}

		@Override
		public void handleResult(String result) throws JSONException {
			AvatarListProtocol protocol = new AvatarListProtocol(result);
			protocol.parse();
			// Any status other than ok maps to message 2 and the failure toast.
			handler.sendEmptyMessage("ok".equals(protocol.getStatus()) ? 1 : 2);
		}
	}

	private class AvatarAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled cell is reused when given; a new MSUserAvatarView supplies the cell
				// only when there is none.
				convertView = new MSUserAvatarView(UserAvatarActivity.this).getInstance();
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.avatarimage);
			imageLoader.displayImage(urls.get(position), img, MyApplication.getOptions());
			return convertView;
		}
	}
}

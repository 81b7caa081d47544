/*
 * Lets the user pick photos from the device's media store using two screens inside one activity.
 * loadBuckets groups every image row into albums, showBuckets lists those albums, and tapping one
 * calls showImages, which swaps the layout to that album's grid. The field bucket records which
 * screen is showing, so the back key and the back buttons step from the grid to the album list
 * before leaving. Picks collect in selected and are merged into the shared Bimp.drr list only when
 * the done button is pressed; leaving any other way discards them.
 */
package com.solnonia.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.imagecoder.Bimp;
import com.PRIRINO.imagecoder.ImageBucket;
import com.PRIRINO.imagecoder.ImageItem;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从手机相册选图片：先列出相册，点开一个相册后勾选图片，完成时把路径加到Bimp.drr。
 * chat_tag 为最多可选的张数（发帖时为9），不传则不限。
 */
public class PicActivity extends MSBaseActivity {
	private static final String LOGTAG = "PicActivity";

	/**
	 * Built once in onCreate; the album adapter and the album click listener both index into it by
	 * grid position.
	 */
	private List<ImageBucket> buckets;
	/** 正在看的相册，null 表示在相册列表 */
	private ImageBucket bucket;
	/**
	 * Paths ticked in the open album; cleared each time an album is opened, so picks never carry
	 * across albums.
	 */
	private List<String> selected = new ArrayList<String>();
	/**
	 * Upper bound on Bimp.drr plus selected combined; Integer.MAX_VALUE when the caller passes no
	 * chat_tag.
	 */
	private int maxCount;
	private Button doneBtn;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		maxCount = getIntent().getIntExtra("chat_tag", Integer.MAX_VALUE);
		buckets = loadBuckets();
		showBuckets();
	}

	/**
	 * 按所在相册把手机里的图片分组。
	 */
	private List<ImageBucket> loadBuckets() {
		// Keyed by album display name. A LinkedHashMap keeps albums in the order their first image
		// appears, and rows arrive newest first, so the album holding the newest photo is listed
		// first.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			// A null cursor or an empty result leaves the map empty, so the screen shows no albums
			// rather than failing.
			while (cursor != null && cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				String name = cursor.getString(2);
				ImageBucket b = map.get(name);
				if (b == null) {
					b = new ImageBucket();
					b.bucketName = name;
					b.imageList = new ArrayList<ImageItem>();
					map.put(name, b);
				}
				// An album is created only together with its first image, so every imageList has
				// at least one entry, which BucketAdapter.getView relies on for the cover.
				b.imageList.add(item);
				b.count = b.imageList.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		MSLog.d(LOGTAG, "相册数：" + map.size());
		return new ArrayList<ImageBucket>(map.values());
	}

	private void showBuckets() {
		// Clearing bucket tells onKeyDown that the album list is showing, so the next back press
		// finishes the activity.
		bucket = null;
		setContentView(R.layout.activity_image_bucket);
		// The activity listens for the back buttons of both layouts and onClick tells them apart
		// by view id.
		findViewById(R.id.author_frist_native_image_back).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new BucketAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(buckets.get(position));
			}
		});
	}

	private void showImages(ImageBucket b) {
		bucket = b;
		selected.clear();
		setContentView(R.layout.activity_image_grid);
		findViewById(R.id.author_image1_back).setOnClickListener(this);
		doneBtn = (Button) findViewById(R.id.bt);
		doneBtn.setOnClickListener(this);
		// Resets the button label to zero picks before any tap.
		updateDone();
		GridView grid = (GridView) findViewById(R.id.gridview);
		final ImageAdapter adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = bucket.imageList.get(position).imagePath;
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (Bimp.drr.size() + selected.size() < maxCount) {
					selected.add(path);
				} else {
					MSNormalUtil.displayToast(PicActivity.this, "最多选择" + maxCount + "张图片");
				}
				// Redraws the grid so each cell's tick mark follows selected.
				adapter.notifyDataSetChanged();
				updateDone();
			}
		});
	}

	private void updateDone() {
		doneBtn.setText("完成(" + selected.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.author_frist_native_image_back:
			finish();
			break;
		case R.id.author_image1_back:
			showBuckets();
			break;
		case R.id.bt:
			// Paths already in Bimp.drr are skipped, so picking the same photo in a later session
			// does not add it twice.
			for (String path : selected) {
				if (!Bimp.drr.contains(path)) {
					Bimp.drr.add(path);
				}
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In an album grid, back returns to the album list instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && bucket != null) {
			showBuckets();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	private void showThumb(ImageView img, String path) {
		imageLoader.displayImage("file://" + path, img, MyApplication.getOptions());
	}

	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PicActivity.this).inflate(R.layout.item_image_bucket, null);
			}
			ImageBucket b = buckets.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(b.bucketName + "(" + b.count + ")");
			showThumb((ImageView) convertView.findViewById(R.id.image), b.imageList.get(0).imagePath);
			return convertView;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PicActivity.this).inflate(R.layout.item_image_grid, null);
			}
			String path = bucket.imageList.get(position).imagePath;
			showThumb((ImageView) convertView.findViewById(R.id.image), path);
			// The tick overlay is set on every bind because a recycled view keeps the state of the
			// cell it last showed.
			convertView.findViewById(R.id.isselected).setVisibility(
					selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}

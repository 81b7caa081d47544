/*
 * Pages through the decoded images in Bimp.bmp, starting at the ID extra, with an n/total title.
 * Deleting the current image removes it from Bimp.bmp, removes the matching entry of Bimp.drr and
 * its saved .JPEG file, lowers Bimp.max and rebuilds the pages. Deleting the last image closes the
 * screen.
 */
package com.solnonia.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.imagecoder.Bimp;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.FileUtils;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

/**
 * 预览已选的图片（从第ID张开始），可删除当前这张。
 */
public class PhotoActivity extends MSBaseActivity {

	private ViewPager pager;
	private PhotoAdapter adapter;
	private TextView titleTxt;
	private int current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_photo);
		findViewById(R.id.author_frist_big_image_back).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		titleTxt = (TextView) findViewById(R.id.author_frist_title_image);
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				updateTitle();
			}
		});
		// Clamps the ID extra to a valid index: 5 with three images gives 2, and a negative value
		// gives 0.
		current = Math.max(0, Math.min(getIntent().getIntExtra("ID", 0), Bimp.bmp.size() - 1));
		pager.setCurrentItem(current);
		updateTitle();
	}

	private void updateTitle() {
		// current is 0-based, so the second of five images shows "2/5".
		titleTxt.setText((current + 1) + "/" + Bimp.bmp.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.author_frist_big_image_back:
			finish();
			break;
		case R.id.photo_bt_del:
			delete();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除当前图片：同时去掉路径、已解码的图和为上传保存的文件。
	 */
	private void delete() {
		if (current >= Bimp.bmp.size()) {
			return;
		}
		Bimp.bmp.remove(current);
		// Bimp.drr is touched only when it has an entry at the same index, so it is matched to
		// Bimp.bmp by position.
		if (current < Bimp.drr.size()) {
			String path = Bimp.drr.remove(current);
			// Takes the file name after the last slash and drops its extension, so
			// "/x/y/img_12.png" deletes "img_12.JPEG". A name with no dot after its first
			// character is kept whole.
			String name = path.substring(path.lastIndexOf("/") + 1);
			if (name.lastIndexOf(".") > 0) {
				name = name.substring(0, name.lastIndexOf("."));
			}
			FileUtils.delFile(name + ".JPEG");
		}
		// Bimp.max drops by one per deletion but not below 0.
		if (Bimp.max > 0) {
			Bimp.max--;
		}
		if (Bimp.bmp.isEmpty()) {
			finish();
			return;
		}
		adapter.notifyDataSetChanged();
		// Keeps the index in range after removal: deleting the last of three images, at index 2,
		// moves to index 1.
		current = Math.min(current, Bimp.bmp.size() - 1);
		pager.setCurrentItem(current);
		updateTitle();
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(PhotoActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setImageBitmap(Bimp.bmp.get(position));
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建所有页面
			return POSITION_NONE;
		}
	}
}

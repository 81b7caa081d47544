/*
 * Binds a list of SubjectInfo entries into cover-and-title tiles sized to the cover width and
 * height given at construction. Each newly inflated tile gets an ImageView built in code and added
 * to the layout's image frame with those fixed params. The title's width is set to match the
 * cover's width. On bind, the cover is first decoded from a cache file named by the MD5 of its
 * URL; if that fails, ImageLoader fetches it. setImg then requests the same URL through
 * ImageLoader, and the title colour follows the night flag in CommonCache.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MsBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NewSubjectListAdapter extends MsBaseAdapter {

	private Context context;
	private List<SubjectInfo> subjectList;
	/**
	 * x is the cover width and y the height, both taken from the constructor arguments.
	 */
	Point singleCoverSize;// 有封面item的尺寸
	/**
	 * Built once in the constructor and passed when each tile's image view is added.
	 */
	private FrameLayout.LayoutParams singleCoverParams;// 有封面item的布局参数
protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean is_night=false;

	public NewSubjectListAdapter(Context context,
			List<SubjectInfo> subjectList, int coverWidth,
			int coverHeight) {
		this.context = context;
		this.subjectList = subjectList;
		singleCoverSize = MSNormalUtil.getPoint(coverWidth, coverHeight);
		singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x,
				singleCoverSize.y);
	}

	@Override
	public int getCount() {
		// subjectList must be non-null here, unlike the guarded read in getView.
		return subjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_shelf_list_item, null);
			holder = new ViewHolder();
			holder.imgLayout = (FrameLayout) convertView.findViewById(R.id.shelf_imgLayout);
			// Created in code only for a freshly inflated tile, so each tile's frame gets exactly
			// one image view.
			holder.imgView = new ImageView(context);
			holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imgLayout.addView(holder.imgView, singleCoverParams);
			holder.cartoonname = (TextView) convertView.findViewById(R.id.shelf_cartoonname);
			// Gives the title the cover's width and lets its height wrap the text.
			LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
					singleCoverSize.x, ViewGroup.LayoutParams.WRAP_CONTENT);
			holder.cartoonname.setLayoutParams(paramss);
			
			holder.collect_newimg = (TextView)convertView.findViewById(R.id.collect_newimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (subjectList != null) {
			SubjectInfo subjectList2 = subjectList.get(position);
			String imgUrl;
			imgUrl = subjectList2.getList_pic();
			if (imgUrl != null) {
				// The cache path is the cache directory, a separator, then "cache_" followed by
				// the MD5 of the URL, so the same URL always maps to the same file.
				String filePath = MSFileManager.getCacheDir() + File.separator
						+ "cache_" + MD5.getMD5ofStr(imgUrl);
				InputStream is = null;
				try {
					is = new FileInputStream(filePath);
				} catch (FileNotFoundException e) {
					// A missing cache file leaves is null, which sends the cover to ImageLoader
					// below.
					e.printStackTrace();
				}
				// A file that fails to decode also gives null and falls back to ImageLoader.
				Bitmap bmp = is == null ? null : BitmapFactory.decodeStream(is);
				if (is != null) {
					try {
						// The stream is closed once decoding is done, whether or not a bitmap came
						// back.
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bmp != null) {
					holder.imgView.setImageBitmap(bmp);
				} else {
					imageLoader.displayImage(imgUrl, holder.imgView,
							MyApplication.getOptions());
				}
			}

			String name = subjectList2.getTitle();
			setImg(holder.imgView, imgUrl);
			
			// Read on every bind, so a mode switch shows on tiles as they are bound again.
			is_night=CommonCache.isNight();
			if(is_night){
				holder.cartoonname.setTextColor(Color.WHITE);
			}else{
				// Day mode uses a mid grey, rgb(85, 85, 85).
				holder.cartoonname.setTextColor(Color.rgb(85, 85, 85));
			}
			holder.cartoonname.setText(name);
		}
		// Hidden on every bind, including for reused tiles and when subjectList is null.
		holder.collect_newimg.setVisibility(View.GONE);
		return convertView;
	}

	private void setImg(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, MyApplication.getOptions());
	}

	/**
	 * Holds the views built for a tile, kept as its tag so reused tiles skip the setup.
	 */
	class ViewHolder {
		FrameLayout imgLayout;
		ImageView imgView;
		TextView cartoonname;
		TextView collect_newimg;



	}
}

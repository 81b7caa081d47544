/*
 * Binds download records (DownloadFragmentData) to rows of the same new_shelf_list_item layout,
 * each showing a cover and a title. The constructor computes one cover size from the screen
 * dimensions; getView inflates a row once, caches its views in a ViewHolder tag, and fills them on
 * every bind. The cover is decoded from a cached file named after the URL's MD5 when present,
 * otherwise taken from the shared ImageLoader, and setImg asks the loader for the same URL
 * afterwards. The layout's update badge is hidden on every row.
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

import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.data.DownloadFragmentData;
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

/**
 * 新下载历史adapter缓存adapter
 */

public class NewDownloadListAdapter extends MsBaseAdapter {

    private Context context;
    /**
     * getCount and getItem read this list directly, so it must be non-null when the list view asks
     * for rows.
     */
    private List<DownloadFragmentData> opusInfos;
    
    /**
     * Computed once from the screen size; x also sets the title width.
     */
    Point singleCoverSize;
    /**
     * One LayoutParams instance reused for the cover view of each inflated row.
     */
    private FrameLayout.LayoutParams singleCoverParams;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    private boolean is_night = false;

    public NewDownloadListAdapter(Context context, List<DownloadFragmentData> opusInfos, int screenWidth, int screenHeight) {
        super();
        this.context = context;
        this.opusInfos = opusInfos;
        
        singleCoverSize = MSNormalUtil.getPoint(screenWidth, screenHeight);
        // 直接跟ImageView有关的参数
        singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x, singleCoverSize.y);
    }

    @Override
    public int getCount() {
	return opusInfos.size();
    }

    @Override
    public Object getItem(int position) {
	return opusInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (null == convertView) {
	    // The cover ImageView is added only on first inflation; a recycled row keeps it through
	    // its holder.
	    convertView = LayoutInflater.from(context).inflate(R.layout.new_shelf_list_item, null);
	    holder = new ViewHolder();

	    holder.imgLayout = (FrameLayout) convertView.findViewById(R.id.shelf_imgLayout);

	    // 动态add封面ImagView
	    holder.imgView = new ImageView(context);
	    holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
	    holder.imgLayout.addView(holder.imgView, singleCoverParams);

	    holder.cartoonname = (TextView) convertView.findViewById(R.id.shelf_cartoonname);
	    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleCoverSize.x,
        	    LinearLayout.LayoutParams.WRAP_CONTENT);

            holder.cartoonname.setLayoutParams(params);
	    
	    // 显示更新标记
	    holder.collect_newimg = (TextView) convertView.findViewById(R.id.collect_newimg);

	    convertView.setTag(holder);

	} else {
	    // Reused row: views come back from the holder set as the tag.
	    holder = (ViewHolder) convertView.getTag();
	}

	if (opusInfos != null) {

	    DownloadFragmentData opusInfosCollect = opusInfos.get(position);

	    // 从缓存中取出
	    String imgUrl = opusInfosCollect.getCover_url();

	    if (imgUrl != null) {
		// Same key scheme as the image cache: "cache_" plus the MD5 of the cover URL inside
		// MSFileManager.getCacheDir().
		String filePath = MSFileManager.getCacheDir() + File.separator + "cache_" + MD5.getMD5ofStr(imgUrl);
		InputStream is = null;
		// With no cached file, is stays null and no bitmap, so the image loader is used.
		try {
		    is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}

		Bitmap bmp = is == null ? null : BitmapFactory.decodeStream(is);
		// Closed after decoding whether or not decoding produced a bitmap.
		if (is != null) {
		    try {
			is.close();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
		if (null != bmp) {
		    holder.imgView.setImageBitmap(bmp);
		} else {
		    imageLoader.displayImage(imgUrl, holder.imgView, MyApplication.getOptions());
		}
	    }

	    String name = opusInfosCollect.getOpus_name();

	    // Called on every bind regardless of the cache hit above, so the loader is always given
	    // the URL.
	    setImg(holder.imgView, imgUrl);

	    // Read fresh each bind; white text at night, rgb(85, 85, 85) by day.
	    is_night = CommonCache.isNight();
	    if (is_night) {
		holder.cartoonname.setTextColor(Color.WHITE);
	    } else {
		holder.cartoonname.setTextColor(Color.rgb(85, 85, 85));
	    }
	    holder.cartoonname.setText(name);

	}

	// Set on every bind so that no recycled view ever shows the badge for a download row.
	holder.collect_newimg.setVisibility(View.GONE);

	return convertView;
    }

    private void setImg(final ImageView imageView, final String url) {

	imageLoader.displayImage(url, imageView, MyApplication.getOptions());

    }

    class ViewHolder {
	// 封面
	FrameLayout imgLayout;
	ImageView imgView;
	// 漫画名称
	TextView cartoonname;

	// 新的封面标记
	TextView collect_newimg;
    }

}

/*
 * Binds locally stored download records (DownloadFragmentData) to rows of the new_shelf_list_item
 * layout, each with a cover and a title. The constructor turns the screen size into cover layout
 * params via MSNormalUtil.getPoint. getView inflates a row once, caches its views in a ViewHolder,
 * and on each bind decodes the cover from the MSFileManager cache file keyed by the URL's MD5,
 * falling back to the ImageLoader, then calls setImg with the same URL. No night-mode colour or
 * title width is applied, and the update badge is always hidden.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.application.MyApplication;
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
 * 新下载历史adapter本地adapter
 */

public class NewNativieListAdapter extends MsBaseAdapter{
    
    private Context context;
    private List<DownloadFragmentData> opusInfos;
    
    /**
     * Only these params are kept; the Point itself stays a constructor local because nothing else
     * here needs the size.
     */
    private FrameLayout.LayoutParams singleCoverParams;
    
    /**
     * Shared instance from ImageLoader.getInstance(), used by the fallback branch and setImg.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public NewNativieListAdapter(Context context, List<DownloadFragmentData> opusInfos, int screenWidth,int screenHeight) {
        super();
        this.context = context;
        this.opusInfos = opusInfos;
        
        Point singleCoverSize = MSNormalUtil.getPoint(screenWidth, screenHeight);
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
            // The cover view is created and added only for a new row; recycled rows get it back
            // from the holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.new_shelf_list_item, null);
            holder = new ViewHolder();
            
	    holder.imgLayout = (FrameLayout) convertView.findViewById(R.id.shelf_imgLayout);

            // 动态add封面ImagView
            holder.imgView = new ImageView(context);
            holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imgLayout.addView(holder.imgView, singleCoverParams);

            holder.cartoonname = (TextView) convertView.findViewById(R.id.shelf_cartoonname);

            // 显示更新标记
            holder.collect_newimg = (TextView) convertView.findViewById(R.id.collect_newimg);

            convertView.setTag(holder);
           
        } else {
            // Recycled row: views come from the holder saved as the tag.
            holder = (ViewHolder) convertView.getTag();
        }

        if (opusInfos != null) {

	    DownloadFragmentData opusInfosCollect = opusInfos.get(position);

	    // 从缓存中取出
	    String imgUrl = opusInfosCollect.getCover_url();

	    if (imgUrl != null) {
		// The file name is "cache_" plus the MD5 of the cover URL in MSFileManager.getCacheDir().
		String filePath = MSFileManager.getCacheDir() + File.separator + "cache_" + MD5.getMD5ofStr(imgUrl);
		// A missing file is only logged by printStackTrace and leaves is null.
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		Bitmap bmp = BitmapFactory.decodeStream(is);
		// Closed after the decode attempt, whatever its result.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (null != bmp) {
			holder.imgView.setImageBitmap(bmp);
		} 
		else { 
			imageLoader.displayImage(imgUrl, holder.imgView, MyApplication.getOptions()); 
		} 
	    }

	    String name = opusInfosCollect.getOpus_name();
	    
	    // Runs on every bind even when the cached bitmap was set, so the loader always receives
	    // the URL.
	    setImg(holder.imgView, imgUrl);
	    
	    // The text colour is left as the layout defines it; this adapter applies no night-mode
	    // colour.
	    holder.cartoonname.setText(name);
	    
        }

        // Set on every bind so a recycled row never shows the update badge.
        holder.collect_newimg.setVisibility(View.GONE);

	return convertView;
    }
    
    private void setImg(final ImageView imageView,final String url) {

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

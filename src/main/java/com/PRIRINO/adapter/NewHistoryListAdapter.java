/*
 * Binds reading-history entries (MSShelfHistoryLayerData) to rows of the new_shelf_list_item
 * layout, showing a cover and a title. The cover size is derived once from the screen dimensions
 * in the constructor and shared by all rows. getView inflates a row only when no recycled view is
 * given, keeps its views in a ViewHolder tag, then on each bind looks for a decoded cover file in
 * the MSFileManager cache before turning to the ImageLoader. setImg passes the same URL to the
 * loader again after that, and the title colour follows the night-mode flag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.data.MSShelfHistoryLayerData;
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

public class NewHistoryListAdapter extends MsBaseAdapter{
    private Context context;
    /**
     * Backing list for getCount and getItem, which use it without a null check.
     */
    private List<MSShelfHistoryLayerData> shelfHistoryLayerDatas;
    
    Point singleCoverSize;
    private FrameLayout.LayoutParams singleCoverParams;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Refreshed from CommonCache.isNight() on each bind rather than fixed at construction.
     */
    private boolean is_night = false;
    
    public NewHistoryListAdapter(Context context, List<MSShelfHistoryLayerData> shelfHistoryLayerDatas, int screenWidth, int screenHeight) {
        super();
        this.context = context;
        this.shelfHistoryLayerDatas = shelfHistoryLayerDatas;
        
        singleCoverSize = MSNormalUtil.getPoint(screenWidth, screenHeight);
        // 直接跟ImageView有关的参数
        singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x, singleCoverSize.y);
    }

    @Override
    public int getCount() {
	
	return shelfHistoryLayerDatas.size();
    }

    @Override
    public Object getItem(int position) {

	return shelfHistoryLayerDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
	
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        if (null == convertView) {
            // Only a newly inflated row gets a fresh ImageView added to its frame; recycled rows
            // reuse the one kept in the holder, so covers never pile up.
            convertView = LayoutInflater.from(context).inflate(R.layout.new_shelf_list_item, null);
            holder = new ViewHolder();

            holder.imgLayout = (FrameLayout) convertView.findViewById(R.id.shelf_imgLayout);


            // 动态add封面ImagView
            holder.imgView = new ImageView(context);
            holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
            	    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.imgView.setLayoutParams(params2);
            
            // addView with singleCoverParams sizes the cover to the width and height computed in
            // the constructor.
            holder.imgLayout.addView(holder.imgView, singleCoverParams);

            holder.cartoonname = (TextView) convertView.findViewById(R.id.shelf_cartoonname);
            // The title is given the cover's width so it wraps under the image.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleCoverSize.x,
        	    LinearLayout.LayoutParams.WRAP_CONTENT);

            holder.cartoonname.setLayoutParams(params);

            convertView.setTag(holder);

        } else {
            // Recycled row: its holder was stored with setTag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        if (shelfHistoryLayerDatas != null) {

            MSShelfHistoryLayerData shelfHistoryLayerData = shelfHistoryLayerDatas.get(position);

            // 从缓存中取出
            String imgUrl = shelfHistoryLayerData.getCover_url();

            if (imgUrl != null) {
        	// The cache file is named "cache_" plus the MD5 of the URL, so each URL has exactly
        	// one candidate file.
        	String filePath = MSFileManager.getCacheDir() + File.separator + "cache_" + MD5.getMD5ofStr(imgUrl);
        	InputStream is = null;
        	// If the file is absent, is stays null, there is no bitmap and the image loader is asked
        	// instead.
        	try {
        		is = new FileInputStream(filePath);
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        	}

        	Bitmap bmp = is == null ? null : BitmapFactory.decodeStream(is);
        	// The stream is closed once decoding has run, with or without a resulting bitmap.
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

            String name = shelfHistoryLayerData.getOpusname();
            
            // Called on each bind after the cache check, so the loader is always handed the URL as
            // well.
            setImg(holder.imgView, imgUrl);
	    
	    // White text in night mode, grey rgb(85, 85, 85) otherwise.
	    is_night = CommonCache.isNight();
	    if (is_night) {
		holder.cartoonname.setTextColor(Color.WHITE);
	    } else {
		holder.cartoonname.setTextColor(Color.rgb(85, 85, 85));
	    }
            holder.cartoonname.setText(name);

        }

        // Only cover and title are bound here; the layout's collect_newimg badge is never touched
        // by this adapter.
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
        
        RelativeLayout shelf_item_layout;
    }

}

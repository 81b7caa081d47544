/*
 * Binds a list of OpusInfo entries to rows of the new_shelf_list_item layout, each showing a
 * cover, a title and an update badge. The constructor fixes one cover size from the screen
 * dimensions. getView inflates a row once, keeps its views in a ViewHolder stored as the row's
 * tag, and fills them from the entry at that position on every bind. The cover is decoded from a
 * file in the MSFileManager cache directory when one exists, otherwise it comes from the shared
 * ImageLoader, and setImg then hands the same URL to the loader again.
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

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 新收藏页面adapter
 */

public class NewCollectListAdapter extends MsBaseAdapter{
    
    private Context context;
    /**
     * 获取收藏子类实体集合
     */
    private List<OpusInfo> opusInfos;
    
    /**
     * Process-wide loader from ImageLoader.getInstance(), used by both the fallback branch in
     * getView and setImg.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Cover width and height computed once by MSNormalUtil.getPoint; x is also used as the title
     * width so the name lines up under the cover.
     */
    Point singleCoverSize;
    /**
     * A single LayoutParams object, passed to addView for the cover ImageView of every inflated
     * row.
     */
    private FrameLayout.LayoutParams singleCoverParams;
    
    /**
     * Overwritten from CommonCache.isNight() on each bind, so a theme change shows on the next
     * getView without rebuilding the adapter.
     */
    private boolean is_night = false;
    /**
     * Static, so one list is shared by every instance of this adapter and outlives any single one.
     */
    public static List<OpusInfo> selOpusInfos = new ArrayList<OpusInfo>();
    
    public NewCollectListAdapter(Context context, List<OpusInfo> opusInfos, int screenWidth,int screenHeight) {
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
            // The cover ImageView is created and added only in this branch; doing it for reused
            // rows would stack another image view into the frame each time a row is recycled.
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
            // Reused row: the holder saved with setTag returns the same views, including the
            // ImageView added at inflation.
            holder = (ViewHolder) convertView.getTag();
        }

        if (opusInfos != null) {

	    OpusInfo opusInfoCollect = opusInfos.get(position);

	    // 从缓存中取出
	    String imgUrl = opusInfoCollect.getCover_url();

	    if (imgUrl != null) {
		// The file name is "cache_" plus the MD5 of the URL, so one URL always maps to the same
		// file under MSFileManager.getCacheDir().
		String filePath = MSFileManager.getCacheDir() + File.separator + "cache_" + MD5.getMD5ofStr(imgUrl);
		InputStream is = null;
		// A missing file leaves is null and no bitmap, so the loader branch runs.
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		Bitmap bmp = is == null ? null : BitmapFactory.decodeStream(is);
		// The stream is closed right after decoding, whether or not a bitmap came out of it.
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

	    String name = opusInfoCollect.getOpus_name();
	    
	    // Runs on every bind with the same URL, including after a cached bitmap was set above, so
	    // the loader is asked each time.
	    setImg(holder.imgView, imgUrl);
	    
	    is_night = CommonCache.isNight();
	    // Night mode gives white text, day mode a dark grey of rgb(85, 85, 85).
	    if (is_night) {
		holder.cartoonname.setTextColor(Color.WHITE);
	    } else {
		holder.cartoonname.setTextColor(Color.rgb(85, 85, 85));
	    }
	    holder.cartoonname.setText(name);
	    
        }

        
        
        // Reset to GONE first because a recycled row may still show the badge of its previous
        // entry; it is shown again only when getIfUpdate() returns 1.
        holder.collect_newimg.setVisibility(View.GONE);

	if (opusInfos.get(position).getIfUpdate() == 1) {
	    holder.collect_newimg.setVisibility(View.VISIBLE);
	}
        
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

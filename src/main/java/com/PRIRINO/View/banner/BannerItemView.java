/*
 * Wraps one banner cell. It inflates bookshop_gallery_item and adds a stretched ImageView, sized
 * by MSNormalUtil.getCommenNewSize, into the gallery_item layout. updateView loads a picture URL
 * through the shared ImageLoader or falls back to a default resource. getInstance returns the
 * inflated root that adapters place in the Gallery.
 */
package com.PRIRINO.View.banner;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PRIRINO.application.MyApplication;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerItemView {
    
    private View view = null;
    private ImageView gallery_image = null;
    private String LOGTAG = "BannerItemView";
    protected ImageLoader imageLoader=ImageLoader.getInstance();

    public BannerItemView(Context context, int width, int height) {
        initialize(context, width, height);
    }

    private void initialize(Context context, int width, int height) {
        view = LayoutInflater.from(context).inflate(
        		R.layout.bookshop_gallery_item, null);
        
        gallery_image = new ImageView(context);
        gallery_image.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.gallery_item);
        // The requested width and height are passed through MSNormalUtil.getCommenNewSize before
        // being used as the image's layout size.
        Point point = MSNormalUtil.getCommenNewSize(context, width, height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x, point.y);
        layout.addView(gallery_image, params);
    }

    public void updateView(int defaultImageId, String url) {
    	// A null url sets the default resource as the background. Otherwise ImageLoader loads the
    	// image asynchronously with the application's shared display options.
    	if (url != null){
    		imageLoader.displayImage(url, gallery_image, MyApplication.getOptions());
    	} else {
    		gallery_image.setBackgroundResource(defaultImageId);
    	}
    }

    /**
     * Returns the inflated root layout, not the ImageView.
     */
    public View getInstance() {
        return view;
    }
    
}

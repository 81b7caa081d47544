/*
 * Feeds banner images to a Gallery as a seemingly endless loop. When there is more than one item,
 * it reports Integer.MAX_VALUE positions and maps each position back to a real item with a modulo.
 * getRealSize gives the true item count, which callers need for indicators and timing. Each item
 * is drawn by a BannerItemView, whose root view is also stored as the tag.
 */
package com.PRIRINO.View.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.List;

public class BannerAdapter extends BaseAdapter {

    private Context context = null;
    private int defaultImageId = 0;
    private List<BannerData> lstData = null;
	private int width;
	private int height;

    public BannerAdapter(Context context, int defaultImageId, List<BannerData> lstData, int width, int height) {
        this.context = context;
        this.defaultImageId = defaultImageId;
        this.lstData = lstData;
        this.width = width;
        this.height = height;
    }
    
    public int getRealSize() {
    	int result = 0;
    	if (lstData != null) {
    		result = lstData.size();
    	}
    	return result;
    }

    /**
     * Example: 3 items report Integer.MAX_VALUE, so the Gallery can keep scrolling. One item
     * reports 1 and does not loop. A null or empty list reports 0.
     */
    @Override
    public int getCount() {
    	int result = 0;
    	if (lstData != null) {
    		result = lstData.size();
    		if (result > 1) {
    			result = Integer.MAX_VALUE;
    		}
    	}
    	return result;
    }

    @Override
    public Object getItem(int position) {
    	Object result = null;
        if (lstData != null && lstData.size() > 0) {
            // Example: with 3 items, position 7 gives 7 % 3 = 1, the second item.
            int p = position % lstData.size();
            result = lstData.get(p);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
    	int result = 0;
        if (lstData != null && lstData.size() > 0) {
            int p = position % lstData.size();
            result = p;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	// Only a null convertView gets a new BannerItemView, which is sized to fill the Gallery
    	// cell and loaded with the item's picture or the default image.
    	if (convertView == null) {
    		BannerData data = null;
    		if (lstData != null && lstData.size() > 0) {
    			int p = position % lstData.size();
    			data  = lstData.get(p);
    		}
    		BannerItemView itemView = new BannerItemView(context, width, height);
    		itemView.getInstance().setLayoutParams(new Gallery.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT,
    				ViewGroup.LayoutParams.MATCH_PARENT));
    		itemView.updateView(defaultImageId, data.getPic());
    		convertView = itemView.getInstance();
    		convertView.setTag(itemView);
    	}
    	return convertView;
    }
}

/*
 * Backs a shelf list of MSShelfNativeLayerData items and tracks which of them the user has
 * selected. getView attaches no select listener for items whose type is 0 or 1, and selectAll and
 * ifHasSourceFile skip those types as well, so every other type counts as a selectable source
 * file. Selection is stored on the data objects themselves as state 1 or 2, so toFolderData reads
 * back whatever the clicks in getView and selectAll have written. When a Handler was given, it
 * receives message 1 after each toggle.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PRIRINO.MSCoreFramework.MSShelf.MSData.MSShelfNativeLayerData;
import com.PRIRINO.View.MSShelfNativeView;

import java.util.ArrayList;

public class MSShelfNativeAdapter extends BaseAdapter
{
    public static final String LOGTAG = "MSShelfNativeAdapter";

    private Context                             context        = null;
    private Handler 							mHandler = null;
    private int adapterType;
    private int                                 selectNumber;
    ArrayList<MSShelfNativeLayerData>           mDatas         = null;

    public MSShelfNativeAdapter(Context context, ArrayList<MSShelfNativeLayerData> mDatas)
    {
        this.context = context;
        this.mDatas = mDatas;
    }
    
    public MSShelfNativeAdapter(Context context, ArrayList<MSShelfNativeLayerData> mDatas, int adapterType, Handler handle)
    {
    	this.context = context;
    	this.mDatas = mDatas;
    	this.adapterType = adapterType;
    	this.mHandler = handle;
    }

    public int getCount()
    {
        if (mDatas == null)
            return 0;
        return mDatas.size();

    }

    public Object getItem(int position)
    {
    	if(mDatas == null){
    		return null;
    	}
    	return mDatas.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (mDatas == null)
            return null;
        MSShelfNativeView item;
        View v;
        // A new row creates an MSShelfNativeView and stores it as the tag; a recycled row reads it
        // back and rebinds it to the new item.
        if (convertView == null)
        {
            item = new MSShelfNativeView(context);
            item.updateView(mDatas.get(position));
            v = item.getInstance();
            v.setTag(item);
        }
        else
        {
            v = convertView;
            item = (MSShelfNativeView) v.getTag();
            item.updateView(mDatas.get(position));
        }
		// Types 0 and 1 are not selectable, so their select control gets no new listener here.
		if (mDatas.get(position).getType() != 0
				&& mDatas.get(position).getType() != 1) {
			if (mDatas.get(position) != null) {
				// Each click flips the item between 1 and 2; any state other than 1 becomes 1.
				item.getSelect().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 切换选中状态：1 未选中，2 选中
						if (mDatas.get(position).getSelectState() == 1) {
							mDatas.get(position).setSelectState(2);
						} else {
							mDatas.get(position).setSelectState(1);
						}
						// Message 1 goes out after the state change, so the receiver sees the new
						// state; with the two-argument constructor there is no Handler and nothing
						// is sent.
						if (mHandler != null) {
							mHandler.sendEmptyMessage(1);
						}
					}
				});
			}
		}


        return v;
    }
    
    //返回被选择为文件夹的数据列表
    public ArrayList<MSShelfNativeLayerData> toFolderData(){
    	// Scans in list order, so the result keeps shelf order; a null or empty list yields a new
    	// empty list, never null.
    	ArrayList<MSShelfNativeLayerData> res = new ArrayList<MSShelfNativeLayerData>();
    	if(mDatas != null && mDatas.size() > 0){
    		for(int i = 0;i < mDatas.size();i++){
    			if(mDatas.get(i).getSelectState() == 2){
    				res.add(mDatas.get(i));
    			}
    		}
    		return res;
    	}else{
    		return res;
    	}
    }

    /*
     * 全选
     */
 	public void selectAll(int state) {

		if (mDatas != null && mDatas.size() > 0) {
			for (int j = 0; j < mDatas.size(); j++) {
				// The given state is written only to selectable items, and notifyDataSetChanged
				// redraws the list; an empty list skips the refresh.
				if (mDatas.get(j).getType() != 0 && mDatas.get(j).getType() != 1) {
					mDatas.get(j).setSelectState(state);
				}
			}
			notifyDataSetChanged();
		}
		
	}

 	/*
 	 * 是否有源文件
 	 */
	public boolean ifHasSourceFile() {
		
		int sourceFileCount = 0;
		if (mDatas != null && mDatas.size() > 0) {
			for (int j = 0; j < mDatas.size(); j++) {
				if (mDatas.get(j).getType() != 0 && mDatas.get(j).getType() != 1) {
					sourceFileCount++;
				}
			}
		}
		// True once any item is neither type 0 nor 1, the same test that decides whether an item
		// is selectable.
		return sourceFileCount > 0 ? true : false;
	}
}

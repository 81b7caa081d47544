/*
 * Shows local folder names in a grid followed by one extra cell with an add icon, so the count is
 * the list size plus one, or 1 for a null list. setList only replaces the list reference; it does
 * not call notifyDataSetChanged.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BradaLio.R;

import java.util.ArrayList;
import java.util.List;

public class NativeComicGridAdapter extends BaseAdapter{

    private static final String LOGTAG = "NativeComicGridAdapter";
    
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<String> mList;
	
    public static class ViewHolder
    {
        ImageView  mFolderImg;
        TextView   mFolderTitle;
    }
    
    public NativeComicGridAdapter(Context mContext, ArrayList<String> list) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mList = list;
	}
    
    public void setList(ArrayList<String> list){
    	this.mList = list;
    }
    
    
	@Override
	public int getCount() {
		// A null list still yields the single add cell; three names give four cells, with the add
		// cell at position 3.
		return mList == null ? 1 : mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder item;
        if (convertView == null)
        {
        	item = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.native_comic_grid_item, null);
            convertView.setTag(item);
            item.mFolderImg = (ImageView) convertView.findViewById(R.id.folderimg);
            item.mFolderTitle = (TextView) convertView.findViewById(R.id.foldertitle);
        }
        else
        {
            item = (ViewHolder) convertView.getTag();
        }
        // Every position except the last is a folder; the last position is the add cell.
        if (position < this.getCount() - 1) //折叠文件夹
        {
            if (mList == null || mList.size() < 1)
            {
            	convertView = null;
            }
            else{
	            item.mFolderImg.setImageResource(R.drawable.localfolder);
	            item.mFolderTitle.setText(mList.get(position));
            }
        }
        else //加号
        {
            // The title is cleared because a recycled folder cell may still hold a folder name.
            item.mFolderImg.setImageResource(R.drawable.addtofolder);
            item.mFolderTitle.setText("");
        }
		
        return convertView;
	}

}

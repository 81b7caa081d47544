/*
 * Lists MSFileSelectUrl choices, each drawn by a ShopNetChangeItemView that builds the row view
 * and is kept as the row's tag, so it can be rebound on reuse. Only entries whose is_enable is 1
 * can be clicked.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSFileSelectUrl;
import com.PRIRINO.View.ShopNetChangeItemView;

import java.util.ArrayList;

public class ShopNetChangeAdapter extends BaseAdapter {

	Context context;
	ArrayList<MSFileSelectUrl> pool=null;
	
	
	
	public ShopNetChangeAdapter(Context context,ArrayList<MSFileSelectUrl> list) {
		super();
		this.context = context;
		this.pool=list;
	}
	@Override
	public int getCount() {
		// A null or empty pool gives 0 rows.
		if (pool!=null&&pool.size()!=0) {
			return pool.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (pool!=null&&pool.size()!=0) {
			return pool.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (pool!=null&&pool.size()!=0) {
			// A new row creates an item view and binds it before reading its view; a recycled row
			// rebinds the item view stored in its tag.
			if (convertView==null) {
				ShopNetChangeItemView item=new ShopNetChangeItemView(context);
				item.update(pool.get(position));
				convertView=item.getInstance();
				convertView.setTag(item);
			}else {
				ShopNetChangeItemView item=(ShopNetChangeItemView)convertView.getTag();
				item.update(pool.get(position));
			}
		}else {
			return null;
		}
		return convertView;
	}
	@Override
	public boolean isEnabled(int position) {
		// An entry is enabled only when its is_enable field equals 1; with no pool, the base
		// adapter's answer is used.
		if (pool!=null&&pool.size()!=0) {
			if (pool.get(position).getIs_enable()==1) {
				return true;
			}
			return false;
		}
		return super.isEnabled(position);
	}
	
}

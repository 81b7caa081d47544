/*
 * Shows one title per SubjectInfo in a plain text row, and treats a null list as empty.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.BradaLio.R;

import java.util.List;

public class RelativeListAdapter extends BaseAdapter {
	
	private List<SubjectInfo> subjectInfos;
	private Context mContext;

	
	
	public RelativeListAdapter(Context mContext, List<SubjectInfo> subjectInfos) {
		super();
		this.mContext = mContext;
		this.subjectInfos = subjectInfos;
	}

	@Override
	public int getCount() {
		
		// A null list yields 0 rows, so getView is not asked for positions.
		return subjectInfos==null?0:subjectInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call with no parent root, and convertView is never
		// reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.relative_item, null);
		TextView text = (TextView)convertView.findViewById(R.id.relative_item_txt);
		if(subjectInfos!=null){
			text.setText(subjectInfos.get(position).getTitle());
		}
		return convertView;
	}

}

/*
 * Shows strings as rows whose text turns yellow when selected and grey1 otherwise. Selection is
 * kept in a parallel Boolean vector with one flag per string, sized once in the constructor.
 * changeState either toggles one flag in multi-choice mode or moves a single selection, then
 * redraws. getView inflates a fresh row on every call.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BradaLio.R;

import java.util.List;
import java.util.Vector;

public class TextAdapter extends BaseAdapter {
	/**是否是多选*/
	private boolean multiChoose;
	/**记录点击状态是true*/
	private Vector<Boolean> mData_bs = new Vector<Boolean>();
	/**上一次点击*/
	private int lastPosition = -1;

	private Context mContext;
	private List<String> mData;

	public TextAdapter(Context c,boolean isMulti,List<String> data) {//isMulti:是否是多选。data：文字数据
		mContext = c;
		multiChoose = isMulti;
		mData = data;
		// Flags are created from the list's size at construction, so positions index both mData
		// and mData_bs.
		for(int i = 0;i<mData.size();i++){
			mData_bs.add(false);
		}
	}

	@Override
	public int getCount() {
		return mData.size(); 
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.hotcategory_item, null);
		TextView textView = (TextView) view.findViewById(R.id.hotcategory_item_name);
		textView.setText(mData.get(position));
		setTextColor(textView,mData_bs.elementAt(position));
		return view;
	}

	private void setTextColor(TextView textView, boolean isChoose) {
		if(isChoose){
			textView.setTextColor(mContext.getResources().getColor(R.color.yellow));
		}else{
			textView.setTextColor(mContext.getResources().getColor(R.color.grey1));
		}
	}
	
	/**改变状态*/
	public void changeState(int position){
		if(multiChoose){
			// Multi-choice mode toggles only the tapped flag.
			mData_bs.setElementAt(!mData_bs.elementAt(position),position);
		}else{
			// Single-choice mode clears the previous flag and then flips the tapped one. Selecting
			// 2 and then 5 leaves only 5 set; tapping 5 again first clears it, then flips it back
			// to true, so it stays selected.
			if(lastPosition != -1){
				mData_bs.setElementAt(false,lastPosition);
			}
			mData_bs.setElementAt(!mData_bs.elementAt(position)?true:false,position);
			lastPosition = position;
		}
		notifyDataSetChanged();
	}
}

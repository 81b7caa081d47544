/*
 * Shows dropdown hint strings and shortens any whose "@" falls at index 11 or later, keeping the
 * part from "@" onward. Each row reuses the TextView stored as its tag.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.BradaLio.R;

public class AutoHintAdapter extends ArrayAdapter<Object> {

	private Context context;
	public static final String TAG = "MSAutoHintAdapter";

	public AutoHintAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (getCount() > 0) {
			// Items are cast to String, so only strings may be added to this adapter.
			String hint = (String) getItem(position);
			int indexOf = hint.indexOf(String.valueOf("@"));
			if (indexOf > 10) {
				String substring = hint.substring(0, 11);
				String substring2 = hint.substring(indexOf);
				hint = substring + "..." + substring2;
			}
			if (convertView == null) {
				view = View.inflate(context, R.layout.msdropdown_item, null);
				TextView tv = (TextView) view
						.findViewById(R.id.msdropdown_item_hint);
				tv.setText("" + hint);
				view.setTag(tv);
			} else {
				view = convertView;
				TextView tv = (TextView) view.getTag();
				tv.setText(hint);
			}
		}
		return view;
	}

}

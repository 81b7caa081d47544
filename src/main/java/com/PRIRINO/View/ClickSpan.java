/*
 * Clickable span tied to one TextView: on click it reads that view's whole text, takes the part
 * from the first "=" when there is one, and shows a short fixed toast.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.util.StringUtils;

public class ClickSpan extends ClickableSpan {
	
	private Context context;
	private TextView textView;

	public ClickSpan(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override  
	public void onClick(View widget) {
		String string = textView.getText().toString();
		String id = "";
		if(!StringUtils.isEmpty(string) && string.indexOf("=") >= 0){
			// The substring keeps the "=" itself, so "a=12" gives "=12".
			id = string.substring(string.indexOf("="));
		}
		Toast.makeText(context, "dddddddddddddddddddd", Toast.LENGTH_SHORT).show();
	}  
}

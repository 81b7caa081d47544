/*
 * Inflates the usravatar_item layout once, at construction, and keeps its avatar image view;
 * getInstance returns that same root view on every call, for the caller to add to a layout.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.BradaLio.R;

public class MSUserAvatarView 
{
	private View view = null;
	private ImageView avatarimage = null;
	
	public MSUserAvatarView(Context context)
	{
		initialize(context);
	}
	
	private void initialize(Context context)
	{
		view = LayoutInflater.from(context).inflate(R.layout.usravatar_item,null);
		avatarimage = (ImageView)view.findViewById(R.id.avatarimage);
	}
	
	public void updateView(String data)
	{
	}
	
	public View getInstance()
	{
		return view;
	}
}

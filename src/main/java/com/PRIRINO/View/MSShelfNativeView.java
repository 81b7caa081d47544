/*
 * Builds one row of a local-file shelf list from the shelf_native_viewfolder_item layout and fills
 * it from an MSShelfNativeLayerData. The layout holds three alternative layers, and updateView
 * shows exactly one of them according to the data's type: 0 for a button row, 1 for a folder row,
 * 2 to 5 for a file row with icon, name, package label, size and a selection check box.
 * getInstance returns the row View and getSelect returns the check box, so callers can place the
 * row and react to selection.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreFramework.MSShelf.MSData.MSShelfNativeLayerData;
import com.BradaLio.R;

public class MSShelfNativeView 
{

	private View view = null;
	private CheckBox mSelect = null;
	
	private LinearLayout shelf_native_layer1 = null;
	private LinearLayout shelf_native_layer2 = null;
	private LinearLayout shelf_native_layer3 = null;
	
	private TextView shelf_native_foldername = null ;
	private TextView shelf_native_foldertime = null ;
	
	private ImageView shelf_native_fileimage = null ;
	private TextView shelf_native_filename   = null ;
	private TextView shelf_native_fileitype  = null ;
	private TextView shelf_native_filesize   = null ;
	
	private TextView shelf_native_button     = null ;
	private ImageView shelf_native_button_image = null ;
	
	public MSShelfNativeView(Context context)
	{
		initialize(context);
	}
	
	private void initialize(Context context)
	{
		view = LayoutInflater.from(context).inflate(R.layout.shelf_native_viewfolder_item,null);
		shelf_native_layer1 = (LinearLayout)view.findViewById(R.id.shelf_native_layer1);
		shelf_native_layer2 = (LinearLayout)view.findViewById(R.id.shelf_native_layer2);
		shelf_native_layer3 = (LinearLayout)view.findViewById(R.id.shelf_native_layer3);
		shelf_native_button = (TextView)view.findViewById(R.id.shelf_native_button);
		
		shelf_native_foldername = (TextView)view.findViewById(R.id.shelf_native_foldername);
		shelf_native_foldertime = (TextView)view.findViewById(R.id.shelf_native_foldertime);
		
		shelf_native_fileimage = (ImageView)view.findViewById(R.id.shelf_native_fileimage);
		shelf_native_filename  = (TextView)view.findViewById(R.id.shelf_native_filename);
		shelf_native_fileitype = (TextView)view.findViewById(R.id.shelf_native_fileitype);
		shelf_native_filesize  = (TextView)view.findViewById(R.id.shelf_native_filesize);
		
		shelf_native_button_image = (ImageView)view.findViewById(R.id.shelf_native_button_image);
		
		mSelect = (CheckBox) view.findViewById(R.id.select);
	}
	
	/**
	 * Null data, or a type outside 0 to 5, leaves the view exactly as it was. Values are turned
	 * into text by string concatenation, so a null name or time appears as the word null.
	 */
	public void updateView(MSShelfNativeLayerData data)
	{
		if(data != null)
		{
			switch(data.getType())
			{
				case 0 : 
				{
					shelf_native_layer1.setVisibility(View.VISIBLE);
					shelf_native_layer2.setVisibility(View.GONE);
					shelf_native_layer3.setVisibility(View.GONE);
					shelf_native_button.setText(""+data.getContname());
					// Only the two labels compared here change the button image; any other label
					// keeps whatever background the image view already had.
					if("返回上一层".equals(data.getContname()))
					{
						shelf_native_button_image.setBackgroundResource(R.drawable.shelf_native_back);//更新button图片
					}
					else if("重新搜索".equals(data.getContname()))
					{
						shelf_native_button_image.setBackgroundResource(R.drawable.shelf_native_refresh);//更新button图片
					}
				}break;
				
				case 1 :
				{
					shelf_native_layer1.setVisibility(View.GONE);
					shelf_native_layer2.setVisibility(View.VISIBLE);
					shelf_native_layer3.setVisibility(View.GONE);
					shelf_native_foldername.setText(""+data.getContname());
					shelf_native_foldertime.setText(""+data.getTime());
				}break;
				
				// Types 2 to 5 share the file layer and differ only in the icon chosen below; the
				// package label comes from pkg_type, not from the type.
				case 2 : 
				case 3 : 
				case 4 :
				case 5 :
				{
					shelf_native_layer1.setVisibility(View.GONE);
					shelf_native_layer2.setVisibility(View.GONE);
					shelf_native_layer3.setVisibility(View.VISIBLE);
					if(data.getType()==2)//type=2 为zip包 显示zip图标
					{
						shelf_native_fileimage.setImageResource(R.drawable.shelf_native_folder_zip);
					}
					else if(data.getType()==4)//type=4 为 mosc包
					{
						shelf_native_fileimage.setImageResource(R.drawable.shelf_native_folder_mosc);
					}
					else if(data.getType()==5)//type=5 为 rar包
					{
						shelf_native_fileimage.setImageResource(R.drawable.shelf_native_folder_rar);
					}
					else // type=3 显示book图标
					{
						shelf_native_fileimage.setImageResource(R.drawable.shelf_native_folder_book);
						
					}
					// The opus name and the entry name are joined with no separator between them.
					shelf_native_filename.setText(data.getOpusname()+data.getContname());
					
					// A pkg_type of 1 to 4 gives BOOK, ZIP, MOSC or RAR; any other value leaves
					// the previous label text in place.
					switch(data.getPkg_type())
					{
						case 1 :
						{
							shelf_native_fileitype.setText("BOOK");
						}break;
						case 2 :
						{
							shelf_native_fileitype.setText("ZIP");
						}break;
						case 3 :
						{
							shelf_native_fileitype.setText("MOSC");
						}break;
						case 4 :
						{
							shelf_native_fileitype.setText("RAR");
						}break;
					}
					
					
					shelf_native_filesize.setText(""+data.getSize());
					// Only a select state of 2 checks the box, and every other state unchecks it,
					// so a row filled again with new data does not keep an old check.
					if(data.getSelectState() == 2)
					{
						//已被选择
						mSelect.setChecked(true);
					}
					else
					{
						mSelect.setChecked(false);
					}
				}break;
			}
		}
	}
	
	public View getInstance()
	{
		return view;
	}
	
	public CheckBox getSelect() {
		// Both branches yield mSelect unchanged; the result is whatever findViewById returned
		// during initialize.
		return mSelect == null ? null : mSelect;
	}
}

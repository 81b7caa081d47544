/*
 * Holds one folder_list_item row, inflated once in the constructor, and fills its name and time
 * text views from a DownloadFolderSelectLayerData. getInstance always returns that same view, so
 * callers can reuse one holder and call updateView whenever the data changes.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.PRIRINO.data.DownloadFolderSelectLayerData;
import com.BradaLio.R;

public class DownloadFolderSelectView {
private View view = null;
private TextView  foldername = null;	
private TextView  foldertime = null;	
		public DownloadFolderSelectView(Context context) {
			super();
			initialize(context);
		}
		
		private void initialize(Context context){
			view = LayoutInflater.from(context).inflate(R.layout.folder_list_item, null);
			foldername = (TextView)view.findViewById(R.id.foldername);
			foldertime = (TextView)view.findViewById(R.id.foldertime);
		}
		
		/**
		 * A null data argument leaves the previous text in place.
		 */
		public void updateView(DownloadFolderSelectLayerData data){
			if(data != null){
				// Concatenating with an empty string turns each value into a String, so a null
				// name or time shows as the text null.
				foldername.setText(""+data.getFoldername());	
				foldertime.setText(""+data.getFoldertime());
			}
		}
		
		public View getInstance() {
			return view;
		}
}

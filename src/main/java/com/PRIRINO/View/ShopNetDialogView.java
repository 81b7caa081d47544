/*
 * Shows the entries of MSNetCache.getFile_select_url in a list with OK and cancel buttons, letting
 * the user pick which file URL the cache uses. Tapping a row only changes the checked flags and
 * remembers the row. OK writes that choice into MSNetCache and refreshes the download service,
 * then both buttons forward the click to the listener given at construction. reset puts the
 * checked flags back to the stored choice, so a selection not confirmed with OK does not stay
 * marked.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSFileSelectUrl;
import com.PRIRINO.adapter.ShopNetChangeAdapter;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.manager.MyActivityManager;
import com.BradaLio.R;

public class ShopNetDialogView extends LinearLayout {

	private View.OnClickListener OCL = null;
	private ShopNetChangeAdapter adapter = null;
	private ListView listView;
	
	public ShopNetDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public ShopNetDialogView(Context context, View.OnClickListener onClickListener) {
		super(context);
		OCL = onClickListener;
		initialize(context);
	}
	/**
	 * A value of -1 means no row has been tapped since the last reset. Field initialisers run
	 * before the constructor body, so it is already -1 when initialize runs.
	 */
	private int curSelectIndex = -1;
	private void initialize(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.net_change_dialog, null);
		adapter = new ShopNetChangeAdapter(context, MSNetCache.getFile_select_url());
		
		listView = (ListView) view.findViewById(R.id.shop_net_change_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				// Leaves exactly one entry checked, the tapped one; refresh then redraws the rows
				// from those flags.
				for (int i = 0; i < MSNetCache.getFile_select_url().size(); i++) {
					if(i == position){
						MSNetCache.getFile_select_url().get(i).setChecked(true);
					}else{
						MSNetCache.getFile_select_url().get(i).setChecked(false);
					}
				}
				
				curSelectIndex = position;
				refresh();
			}
			
		});
		
		Button btncancel, btnok;
		// btncancel
		btncancel = (Button) view.findViewById(R.id.shop_net_change_btncancel);
		// btnok
		btnok = (Button) view.findViewById(R.id.shop_net_change_btnok);
		
		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(curSelectIndex > -1){
					
					MSFileSelectUrl curSelectUrl = MSNetCache.getFile_select_url().get(curSelectIndex);
					// Nothing is written when the chosen entry already has the stored id, so
					// confirming the current server skips the service refresh.
					if(curSelectUrl!=null && MSNetCache.getFile_url_id()!=curSelectUrl.getId()){
						MSNetCache.setFile_url(curSelectUrl.getReplace_cont());
						MSNetCache.setFile_url_id(curSelectUrl.getId());
						
						// refresh FileServiceUrl
						MyActivityManager.refreshDownloadServiceFileUrl();
					}
				}
				OCL.onClick(v);
			}

		});
		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				OCL.onClick(v);
			}
		});

		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	public void refresh()
	{
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	public void reset()
	{
		// Without a tap since the last reset, the checked flags are left as they are.
		if (curSelectIndex != -1) {
			
			curSelectIndex = -1;
			for (int i = 0; i < MSNetCache.getFile_select_url().size(); i++) {
				if(MSNetCache.getFile_select_url().get(i).getId() == MSNetCache.getFile_url_id()){
					MSNetCache.getFile_select_url().get(i).setChecked(true);
				}else{
					MSNetCache.getFile_select_url().get(i).setChecked(false);
				}
			}
		}
	}
}

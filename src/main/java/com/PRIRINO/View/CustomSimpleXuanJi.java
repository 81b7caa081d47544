/*
 * Shows a centered grid of strings that closes itself once the user picks one. The constructor
 * stores the list and SimpleGridCallBack; onCreate inflates simple_grid_dialog, sets the window to
 * two thirds of the stored screen width and one quarter of its height, fills the grid through
 * SimpleGridAdapter and wires the item listener. A tap passes its position to the callback and
 * then dismisses.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.PRIRINO.adapter.SimpleGridAdapter;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.List;

public class CustomSimpleXuanJi extends Dialog{

	private Context mContext;
	private GridView gridView;
	private SimpleGridAdapter simpleGridAdapter;
	private List<String> list;
	public CustomSimpleXuanJi(List<String> list,Context context, int theme,SimpleGridCallBack callBack) {
		super(context, theme);
		mContext = context;
		this.callBack = callBack;
		this.list = list;
	}
	/**
	 * Sets only the context; list and callBack stay null with this constructor.
	 */
	public CustomSimpleXuanJi(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.simple_grid_dialog, null);
        setContentView(view);
        // Both sizes use integer division first: a 1080 x 1920 screen gives 360 * 2 = 720 px wide
        // and 480 px high.
        lp.width = MSNormalUtil.screenwidth /3 *2;  
	    lp.height = MSNormalUtil.screenheight /4;    
	    lp.gravity = Gravity.CENTER;  
	    lp.alpha = 1.0f;   
	    dialogWindow.setAttributes(lp);
	    this.onWindowAttributesChanged(lp);
	    
	    gridView = (GridView) findViewById(R.id.gridview_play111) ;
		simpleGridAdapter =  new SimpleGridAdapter(mContext, list);
		gridView.setAdapter(simpleGridAdapter);
	    
	   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback runs before dismiss, while the dialog is still showing; the
				// position is zero-based.
				callBack.doAction(position);
				dismiss();
			}
		});
	    
	    
	}
	
	
	private SimpleGridCallBack callBack;
	
	/**
	 * Receiver for the chosen grid position.
	 */
	public interface SimpleGridCallBack {
		void doAction(int position);
	}
	
	
	
	
	
}

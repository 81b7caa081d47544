/*
 * Shows a centered share dialog whose grid is filled by a ShareDialogAdapter built from the list
 * given to the four-argument constructor, and reports the tapped cell back through
 * CustomDialogShareContentCallBack. The constructors only store their arguments; onCreate inflates
 * the layout, sizes the window, looks up the views and wires both listeners, so the views exist
 * only once the dialog has been created. The cancel image dismisses the dialog, while a grid tap
 * forwards its position and leaves the dialog open.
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
import android.widget.ImageView;

import com.PRIRINO.adapter.ShareDialogAdapter;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.List;

public class CustomDialogShareContent extends Dialog{

	private Context mContext;
	private GridView gridView;
	private ImageView imageView;
	private List<Integer> list;
	/**
	 * Only stores its arguments; the list reaches the adapter and the callback reaches the grid
	 * listener when onCreate runs on first show.
	 */
	public CustomDialogShareContent(List<Integer> list, Context context, int theme, CustomDialogShareContentCallBack callBack) {
		super(context, theme);
		mContext = context;
		this.callBack = callBack;
		this.list = list;
	}
	/**
	 * Sets only the context, so list and callBack stay null with this constructor.
	 */
	protected CustomDialogShareContent(Context context) {
		super(context);
		mContext = context;
		
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog_content_share, null);
        setContentView(view);
        // Integer division runs before the multiply, so the width is five sixths of the stored
        // screen width rounded down in steps of 6: a width of 1080 gives 180 * 5 = 900 px, and
        // 1000 gives 166 * 5 = 830 px.
        lp.width = MSNormalUtil.screenwidth / 6 * 5;  
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   
	    lp.gravity = Gravity.CENTER;  
	    lp.alpha = 1.0f;   
	    dialogWindow.setAttributes(lp);
	    this.onWindowAttributesChanged(lp);
	    
	    imageView = (ImageView)findViewById(R.id.dialog_message_share_content_cancel);
	    gridView = (GridView) findViewById(R.id.dialog_share_gridview_content) ;
		ShareDialogAdapter adapter =  new ShareDialogAdapter(mContext, list);
		gridView.setAdapter(adapter);
	    imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Passes the zero-based grid position; nothing dismisses here, so the callback
				// closes the dialog if that is wanted.
				callBack.doActionShare(position);
				
			}
		});
	}
	
	
	private CustomDialogShareContentCallBack callBack;
	/**
	 * Receiver for grid taps in this dialog; doActionShare gets the tapped position.
	 */
	public interface CustomDialogShareContentCallBack{
		void doActionShare (int i);
	}
	
	
}

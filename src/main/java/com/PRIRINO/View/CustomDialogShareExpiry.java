/*
 * Shows a centered share dialog with a grid of share targets and an image picked by a position
 * index, reporting grid taps through CustomDialogShareExpirryCallBack. The constructor stores the
 * index, list and callback; onCreate inflates the layout, sizes the window to five sixths of the
 * screen width, sets the image from the items table, fills the grid through ShareDialogAdapter and
 * wires the listeners. The cancel image dismisses the dialog, while a grid tap forwards its
 * position and leaves the dialog open.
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

public class CustomDialogShareExpiry extends Dialog{

	private Context mContext;
	private GridView gridView;
	private ImageView imageView,imagMoney;
	private int pos;
	private List<Integer> list;
	/**
	 * Table indexed by pos in onCreate; it has eleven entries, so pos must lie in 0..10. For
	 * example, pos 2 shows share_ten, and positions 1, 3 and 5 all show five_money.
	 */
	private int items[] = {R.drawable.share_ticket,
			R.drawable.five_money,R.drawable.share_ten,
			R.drawable.five_money,R.drawable.share_ten, 
			R.drawable.five_money,R.drawable.share_ten,
			R.drawable.share_three_ten,R.drawable.share_five_ten,
			R.drawable.share_handred, R.drawable.share_travel};
	/**
	 * pos is read only in onCreate, so an out-of-range value is not caught here but fails when the
	 * dialog is first shown.
	 */
	public CustomDialogShareExpiry(int pos,List<Integer> list, Context context, int theme, CustomDialogShareExpirryCallBack callBack) {
		super(context, theme);
		mContext = context;
		this.callBack = callBack;
		this.list = list;
		this.pos = pos;
	}
	/**
	 * Sets only the context; pos stays 0 and list and callBack stay null.
	 */
	protected CustomDialogShareExpiry(Context context) {
		super(context);
		mContext = context;
		
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.custom_dialog_share_expiry, null);
        setContentView(view);
        // Integer division first: a screen 1080 wide gives 1080 / 6 * 5 = 900 px.
        lp.width = MSNormalUtil.screenwidth / 6 * 5;  
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   
	    lp.gravity = Gravity.CENTER;  
	    lp.alpha = 1.0f;   
	    dialogWindow.setAttributes(lp);
	    this.onWindowAttributesChanged(lp);
	    
	    imageView = (ImageView)findViewById(R.id.share_cancel_expiry);
	    gridView = (GridView) findViewById(R.id.dialog_share_gridview_expiry) ;
	    imagMoney = (ImageView)findViewById(R.id.share_money);
	    // Throws ArrayIndexOutOfBoundsException if pos is outside 0..10.
	    imagMoney.setImageResource(items[pos]);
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
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				// Forwards the zero-based grid position without dismissing, so the callback
				// decides whether the dialog closes.
				callBack.doActionShare(position);
				
			}
		});
	}
	
	private CustomDialogShareExpirryCallBack callBack;
	/**
	 * Receiver for grid taps; doActionShare gets the tapped position.
	 */
	public interface CustomDialogShareExpirryCallBack{
		void doActionShare (int i);
	}
	
	
}

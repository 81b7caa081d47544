/*
 * Wraps a ShopNetDialogView as the dialog content and acts as its button listener, so both the OK
 * and cancel buttons close the dialog.
 */
package com.PRIRINO.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.BradaLio.R;

public class ShopNetChangeDialog extends Dialog implements View.OnClickListener {
	public ShopNetDialogView msShopNetDialogView;

	public ShopNetChangeDialog(Context context, int theme) {
		super(context, theme);
		
		msShopNetDialogView = new ShopNetDialogView(context,this);
		this.setContentView(msShopNetDialogView);
	}

	public ShopNetChangeDialog(Context context) {
		super(context);
	}
	
	public void refresh()
	{
		msShopNetDialogView.refresh();
	}

	@Override
	public void dismiss() {
		// Clears any unconfirmed list selection so the checked marks match the stored choice the
		// next time the dialog opens.
		msShopNetDialogView.reset();
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_net_change_btnok:
		case R.id.shop_net_change_btncancel:
			dismiss();
			break;
		}
	}
}

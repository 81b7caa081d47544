/*
 * Inflates one net_change_item row and binds an MSFileSelectUrl to it. update sets the title,
 * check mark, state icon and ping label, and getInstance hands out the same inflated view for
 * placing in a list.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSFileSelectUrl;
import com.BradaLio.R;

public class ShopNetChangeItemView {

	Context context = null;
	// netstate
	ImageView netstate;
	// checkstate
	ImageView checkstate;
	// title
	TextView title;
	// netping
	TextView netping;
	View view;

	public ShopNetChangeItemView(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.net_change_item, null);
		checkstate = (ImageView) view
					.findViewById(R.id.shop_net_change_checkstate);
		title = (TextView) view.findViewById(R.id.shop_net_change_title);
		netstate = (ImageView) view
				.findViewById(R.id.shop_net_change_netstate);
		netping = (TextView) view.findViewById(R.id.shop_net_change_netping);
	}

	public void update(MSFileSelectUrl msFileSelectUrl) {
		// title
		title.setText(msFileSelectUrl.getShow_name());
		
		// Only entries with is_enable equal to 1 get a white title and a visible check mark;
		// others are grey and hide the mark with INVISIBLE, which keeps its space in the row.
		if(msFileSelectUrl.getIs_enable() == 1)
		{
			title.setTextColor(Color.rgb(255, 255, 255));
			checkstate.setVisibility(View.VISIBLE);
			if (msFileSelectUrl.isChecked()) {
				checkstate.setBackgroundResource(R.drawable.shop_net_checked_btn);
			} else {
				checkstate
						.setBackgroundResource(R.drawable.shop_net_check_btn);
			}
		}else{
			title.setTextColor(Color.rgb(153, 153, 153));
			checkstate.setVisibility(View.INVISIBLE);
		}

		// netstate
		switch (msFileSelectUrl.getState()) {
		case 2:
			netstate.setBackgroundResource(R.drawable.shop_net_change_netstate2);
			break;
		case 3:
			netstate.setBackgroundResource(R.drawable.shop_net_change_netstate3);
			break;
		case 4:
			netstate.setBackgroundResource(R.drawable.shop_net_change_netstate4);
			break;
		case 5:
			netstate.setBackgroundResource(R.drawable.shop_net_change_netstate5);
			break;
		case 0:
			netstate.setBackgroundResource(R.drawable.shop_net_change_netstate0);
			break;
		}

		// netping
		int ping = msFileSelectUrl.getPing();
		if(msFileSelectUrl.getIs_enable() == 1)
		{
			// Zero shows the 测速 prompt in red, values over 999 such as 1500 show 999+ in red, and
			// anything else such as 85 shows the number in green.
			if (ping == 0) {
				netping.setText("测速");
				netping.setTextColor(Color.rgb(255, 0, 0));
			} else if (ping > 999) {
				netping.setText("999+");
				netping.setTextColor(Color.rgb(255, 0, 0));
			} else {
				netping.setText("" + ping);
				netping.setTextColor(Color.rgb(118, 170, 40));
			}
		}else
		{
			netping.setText("" + 10);
			netping.setTextColor(Color.rgb(118, 170, 40));
		}
	}

	public View getInstance() {
		return view;
	}
}

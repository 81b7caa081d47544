/*
 * Shows a user's TicketOrderDetailInfo records, one row each with the ticket name, activity time
 * and validation code. getView inflates a row and finds its three TextViews only for a new view,
 * keeping them in a ViewHolder set as the view's tag. setData then writes the three fields on
 * every bind, new or recycled.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketOrderDetailInfo;
import com.BradaLio.R;

import java.util.List;

/**
 * @ClassName:TicketsDetailsOfMineAdapter
 */
public class TicketsDetailsOfMineAdapter extends BaseAdapter {
	//上下文对象
	private Context context;
	//订单详情列表
	private List<TicketOrderDetailInfo> orderInfos;
	//数据填充管理器
	private LayoutInflater inflater;
	/**
	 * <p/>构造方法
	 *
	 * @param context
	 * @param OrderInfos
	 */
	public TicketsDetailsOfMineAdapter(Context context,List<TicketOrderDetailInfo> OrderInfos) {
		super();
		this.context = context;
		// Kept by reference, not copied; the adapter never changes the list.
		this.orderInfos = OrderInfos;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		if (orderInfos != null && orderInfos.size() > 0) {
			return orderInfos.size();
		}
		// A null or empty list gives 0 rows.
		return 0;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// Inflating with a null parent means the layout params on the row's root element are
			// not applied.
			convertView = inflater.inflate(
					R.layout.ticketdetalsofmine_list_item, null);
			holder = new ViewHolder();
			holder.ticketsTitle = (TextView) convertView.findViewById(R.id.ticketdetailsofmine_title);
			holder.showTime = (TextView) convertView.findViewById(R.id.ticketdetailsofmine_time);
			holder.confirmId = (TextView) convertView.findViewById(R.id.ticketdetailsofmine_id);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Runs on every bind, so a recycled row always gets the texts of its new position.
		setData(orderInfos.get(position), holder);
		return convertView;
	}


	/**
	 * 数据的绑定操作
	 * 
	 * @param orderDetailInfo
	 * @param holder
	 */
	private void setData(TicketOrderDetailInfo orderDetailInfo, ViewHolder holder) {
		// A null entry skips every setText, so the row keeps the texts it last showed.
		if (null != orderDetailInfo) {
			//票务名称
			holder.ticketsTitle.setText(orderDetailInfo.getTicket_name());
			//活动时间
			holder.showTime.setText(orderDetailInfo.getActivity_time());
			//确认凭证码
			holder.confirmId.setText(orderDetailInfo.getValidate_code()+"");
		}

	}

	/**
	 * @ClassName:ViewHolder
	 */
	public static class ViewHolder {
		public TextView ticketsTitle;
		public TextView confirmId;
		public TextView showTime;
		
	}
	

}

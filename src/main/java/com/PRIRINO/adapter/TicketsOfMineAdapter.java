package com.PRIRINO.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketOrderInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.TicketOrderProtocol;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class TicketsOfMineAdapter extends BaseAdapter {
	//上下文对象
	private Context context;
	//订单列表
	private List<TicketOrderInfo> orderInfos;
	//数据填充管理器
	private LayoutInflater inflater;

	//返回参数信息
	private String requestInfo;

	/**
	 * <p/>构造方法
	 *
	 * @param context
	 * @param orderInfos
	 */
	public TicketsOfMineAdapter(Context context,List<TicketOrderInfo> orderInfos) {
		super();
		this.context = context;
		this.orderInfos = orderInfos;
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
			convertView = inflater.inflate(
					R.layout.ticketsofmine_list_item, null);
			holder = new ViewHolder();
			holder.showTitle = (TextView) convertView.findViewById(R.id.ticketsofmine_list_item_title);
			holder.showPrice = (TextView) convertView.findViewById(R.id.ticketsofmine_list_item_showPrice);
			holder.ticketNumbers = (TextView) convertView.findViewById(R.id.ticketsofmine_list_item_numbers);
			holder.ticketTime = (TextView) convertView.findViewById(R.id.ticketsofmine_list_item_time);
			holder.ticketBack = (TextView) convertView.findViewById(R.id.ticketsofmine_list_item_back);
			//退票状态显示
			holder.ticketStat = (TextView) convertView.findViewById(R.id.ticketsofmine_list_item_stat);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		final TicketOrderInfo order = orderInfos.get(position);
		//退票点击事件
		holder.ticketBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
				dialogBuilder.setTitle("确定退票吗？！");
				final CharSequence[] items = { "确定", "取消" };
				dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only item 0 (确定) starts a refund; choosing 取消 just dismisses the list
						// dialog.
						switch (which) {
							case 0:
								// The order bound to this row goes with the thread, and its
								// trade_no is read when the request is built.
								TicketRefundThread refundThread = new TicketRefundThread(context,position);
								refundThread.mOrder = order;
								refundThread.start();
								break;
						}
					}
				});

				dialogBuilder.create().show();
			}
		});
		setData(order, holder);
		return convertView;
	}


	/**
	 * 数据的绑定操作
	 * 
	 * @param info
	 * @param holder
	 */
	private void setData(TicketOrderInfo info, ViewHolder holder) {
		// A null order leaves every view in the row unchanged.
		if (null != info) {
			//票务名称
			holder.showTitle.setText(info.getTicket_name());
			//总价
			holder.showPrice.setText(info.getTotal_fee()+"元");
			//票数
			holder.ticketNumbers.setText(info.getTicket_acount()+"");
			holder.ticketTime.setText(info.getActivity_time());
			//按订单状态显示退票按钮或状态
			holder.ticketBack.setVisibility(View.GONE);
			holder.ticketStat.setVisibility(View.GONE);
			if (info.getStat() != 1) {
				// Stat 2 shows the refund button, and 3, 4 and 6 hide it and show a status text.
				// Stat 1 and any other value show neither the button nor a status text.
				if (info.getStat() == 2) {
					holder.ticketBack.setText("退票");
					holder.ticketBack.setVisibility(View.VISIBLE);
					holder.ticketStat.setVisibility(View.GONE);
				} else if (info.getStat() == 3) {
					holder.ticketBack.setVisibility(View.GONE);
					holder.ticketStat.setVisibility(View.VISIBLE);
					holder.ticketStat.setText("退款中");
				} else if (info.getStat() == 4) {
					holder.ticketBack.setVisibility(View.GONE);
					holder.ticketStat.setVisibility(View.VISIBLE);
					holder.ticketStat.setText("已退款");
				} else if (info.getStat() == 6) {
					holder.ticketBack.setVisibility(View.GONE);
					holder.ticketStat.setVisibility(View.VISIBLE);
					holder.ticketStat.setText("已使用");
				}
			}
		}

	}

	/**
	 * @ClassName:ViewHolder
	 */
	public static class ViewHolder {
		public TextView showTitle;
		public TextView showPrice;
		public TextView ticketNumbers;
		public TextView ticketTime;
		public TextView ticketBack;
		public TextView ticketStat;
		
	}
	


	
	/**
	 * 在主线程处理退票结果消息
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A Handler built with no arguments runs on the thread that created the adapter, so
			// the view updates here run there too.
			Message message = null;
			switch (msg.what) {
				case 1:
					message = msg;
					ViewHolder holder = (ViewHolder) message.obj;
					holder.ticketBack.setVisibility(View.GONE);
					holder.ticketStat.setVisibility(View.VISIBLE);
					holder.ticketStat.setText("退款中");
					break;

				// Sent after a successful refund reply, to refill orderInfos from the new list
				// and redraw the list.
				case 11:
					//每次更新数据之前先清空数据集
					orderInfos.clear();
					if (null != msg.obj) {
						orderInfos.addAll((Collection<? extends TicketOrderInfo>) msg.obj);
					}
					MSLog.e("ticketsofmineadapter","请求购票记录列表：ticketInfos.size = "+orderInfos.size());
					notifyDataSetChanged();
					MSUIUtil.displayToast(context, "退票申请成功..");
					break;

				case 2:

					MSNormalUtil.displayToast(context, requestInfo);

					break;
				case 3:
					MSNormalUtil.displayToast(context, "您已顶/踩过");
					break;

			}
		}
	};
	/**
	 * @ClassName: TicketRefundThread
	 */
	private class TicketRefundThread extends BaseNetworkRequesThread{
		private int mPosition;
		private TicketOrderInfo mOrder;
		/**
		 * 构造方法
		 *
		 * @param context
		 * @param position
		 */
		public TicketRefundThread(Context context,int position) {
			// The base thread sends the request to /ticketRefund, with the parameters from
			// handleParams.
			super(context, "/ticketRefund");
			this.mPosition = position;
		}

		/**
		 * (non-Javadoc)
		 *
		 * @see BaseNetworkRequesThread#handleResult(String)
		 */
		@Override
		public void handleResult(String result) throws JSONException {
			TicketOrderProtocol ticketOrderProtocol = new TicketOrderProtocol(result);
			ticketOrderProtocol.parse();
			MSLog.e("ticketsofmineadapter","请求退票列表："+result);
			if (null != result) {
				// A successful reply carries the full order list. Message 11 carries it to the
				// handler, which refills the adapter's list in place and refreshes the view.
				if ("ok".equals(ticketOrderProtocol.getStatus())) {
					// 添加购票记录信息集合数据
					handler.obtainMessage(11, ticketOrderProtocol.getTicketOrderInfos()).sendToTarget();// 通知刷新列表
				}
				else {
					// The status is stored before message 2 is sent, because the handler reads
					// requestInfo when it shows the toast.
					requestInfo = ticketOrderProtocol.getStatus();
					handler.sendEmptyMessage(2);
				}

			}
		}

		/**
		 * (non-Javadoc)
		 *
		 * @see BaseNetworkRequesThread#handleParams(java.util.ArrayList)
		 */
		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Sends only the trade_no of the tapped order, converted to text.
			params.add(new BasicNameValuePair("trade_no", mOrder.getTrade_no() + ""));
		}
	}
}

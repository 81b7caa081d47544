package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MineTestData;
import com.PRIRINO.fragment.myspace.MineFragment;
import com.BradaLio.R;

import java.util.List;

/**
 * Grid of menu entries for the mine page. Each entry's id is used as a drawable resource for the
 * icon.
 */
public class TestMineAdapter extends BaseAdapter{
	private Context context;
	private List<MineTestData> datas;
	private boolean isShowPoint=false;
	private int msg_nums;

	public int getMsg_nums() {
		return msg_nums;
	}

	public void setMsg_nums(int msg_nums) {
		this.msg_nums = msg_nums;
	}

	public boolean isShowPoint() {
		return isShowPoint;
	}

	public void setShowPoint(boolean isShowPoint) {
		this.isShowPoint = isShowPoint;
	}

	public TestMineAdapter(Context context, List<MineTestData> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MineTestData data = datas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.a_test_gird_item, null); 
			holder = new ViewHolder();
			holder.grid_item_img = (FrameLayout) view.findViewById(R.id.grid_item_img);
			holder.grid_item_name = (TextView) view.findViewById(R.id.grid_item_txt);
			holder.msg_num_txt = (TextView) view.findViewById(R.id.msg_num_txt);
			convertView = view;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only position 6 carries the message count, shown when isShowPoint is set and msg_nums is
		// non-zero. For example, 3 shows "3" and 0 hides it. Other positions never touch the badge
		// here.
		if(position == 6){
			if(isShowPoint){
				if(getMsg_nums() == 0){
					holder.msg_num_txt.setVisibility(View.GONE);
				}else{
					holder.msg_num_txt.setVisibility(View.VISIBLE);
					holder.msg_num_txt.setText(String.valueOf(getMsg_nums()));
				}
			}else{
				holder.msg_num_txt.setVisibility(View.GONE);
			}
			
		}
		// getId() must be a valid drawable resource id, or the lookup throws.
		holder.grid_item_img.setForeground(context.getResources().getDrawable(data.getId()));
		holder.grid_item_img.setOnClickListener(new View.OnClickListener() {//监听
			@Override
			public void onClick(View v) {
				// Clicks go to the static MineFragment.instance, which must be set before any tap.
				MineFragment.instance.itemClick(position);
				
			}
		});
		holder.grid_item_name.setText(data.getName());
		return convertView;
	}
	
	class ViewHolder{
		TextView grid_item_name;
		FrameLayout grid_item_img;
		TextView msg_num_txt;
	}
}

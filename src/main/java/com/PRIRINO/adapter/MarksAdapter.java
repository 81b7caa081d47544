/*
 * Supplies tag views for a FlowLayout from a list of Mark objects, with an optional delete icon on
 * each tag. The same list object is passed to TagAdapter and kept as marks, so a delete edits the
 * caller's list in place.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.View.flowlayout.FlowLayout;
import com.PRIRINO.View.flowlayout.TagAdapter;
import com.BradaLio.R;

import java.util.List;

public class MarksAdapter extends TagAdapter{

	private Context context;
	private List<Mark> marks;
	private boolean ifDelete;

	public MarksAdapter(List datas, Context context, boolean ifDelete) {
		super(datas);
		this.context = context;
		this.marks = datas;
		this.ifDelete = ifDelete;
	}

	@Override
	public View getView(FlowLayout parent, final int position, Object t) {
		View convertView = null;
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.mark_item, null);
			holder = new ViewHolder();
			holder.mark_name = (TextView) convertView.findViewById(R.id.mark_name_txt);

			holder.mark_delete = (ImageView) convertView.findViewById(R.id.mark_delete);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mark_name.setText(marks.get(position).getMark_name());
		
		// In delete mode, each tag's icon removes the Mark at the position the tag was bound with
		// and then refreshes the layout.
		if(ifDelete){
			//设置可删除状态
			holder.mark_delete.setVisibility(View.VISIBLE);
			holder.mark_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal shifts later marks down by one, so the refresh that follows is
					// needed to rebind tags to their new positions.
					marks.remove(position); //移除作品标签
					notifyDataChanged(); //更新列表
				}
			});
		}
		else{
			holder.mark_delete.setVisibility(View.GONE); //标签删除键不可见
		}

		return convertView;
	}

	class ViewHolder{
		private TextView mark_name;
		private ImageView mark_delete;
	}

}

/*
 * BaseAdapter base whose own list methods report no rows, so subclasses supply the data and views.
 * It records the opus id of the one row whose extra menu is open, with -1 meaning none.
 * onMenuClickListener toggles that id and refreshes the list, and ViewHolder caches a row's child
 * views.
 */
package com.solnonia.baseactivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MsBaseAdapter extends BaseAdapter{

	/**
	 * -1 means no row shows its menu; the field is public, so subclasses can read it directly in
	 * getView.
	 */
	public int showMenuOpusId = -1;
	

	@Override
	public int getCount() {
		
		// With these defaults, an adapter that is not subclassed shows an empty list.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return null;
	}
	
	/**
	 * 获取当前显示不同菜单的项OpusId
	 * @return
	 */
	public int getShowMenuOpusId() {
		return showMenuOpusId;
	}

	/**
	 * 设置正在显示不同菜单的项的OpusId
	 * @param showMenuOpusId
	 */
	public void setShowMenuOpusId(int showMenuOpusId) {
		this.showMenuOpusId = showMenuOpusId;
	}
	
	/**
	 * 功能：切换显示菜单的按钮监听
	 *
	 */
	public class onMenuClickListener implements View.OnClickListener {
		
		/**
		 * Id of the row this listener belongs to, set per row through setOpusId; it stays -1 until
		 * set.
		 */
		private int opusId = -1;
		/**
		 * Must be set through setAdapter before the first click, because onClick dereferences it;
		 * this adapter is used rather than the enclosing instance.
		 */
		private MsBaseAdapter adapter;
		
		public void setAdapter(MsBaseAdapter adapter) {
			this.adapter = adapter;
		}
		
		public void setOpusId(int opusId) {
			this.opusId = opusId;
		}
		
		@Override
		public void onClick(View v) {
			// Clicking the row whose menu is already open closes it, and any other click opens
			// that row's menu instead. For example, with 5 open, clicking row 5 sets -1 and
			// clicking row 7 sets 7, so at most one menu is open at a time.
			if (adapter.getShowMenuOpusId() != -1 && adapter.getShowMenuOpusId()==opusId) {
				adapter.setShowMenuOpusId(-1);
			}else {
				adapter.setShowMenuOpusId(opusId);
			}
			
			// Redraws every row so getView can match each row's menu state to the new id.
			adapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Static, so a holder keeps no reference to the adapter; its menuClickListener is an
	 * inner-class instance, so it can only be created through an existing MsBaseAdapter.
	 */
	public static class ViewHolder {
		public LinearLayout download_item_layout;
		
		public ImageView IconImg;					//图标
		public TextView NameTxt;					//名称
		public ProgressBar progressBar;				//进度条
		public LinearLayout MoreLayout;				//更多
		public ImageView MoreImg;					//向下箭头
		public TextView LookTxt;					//查看
		public TextView EndTxt;						//完结
		public TextView UpdateTxt;					//更新到第几话
		public ImageView TopImg;					//置顶
		public View dividerView;					//分割线
		public ImageView selsct;					//编辑模式的时，是否选中的状态图标变化
		public LinearLayout MoreMenuLayout;			//长按显示出来的界面
		public LinearLayout chatLayout;				//评论		
		public LinearLayout downloadLayout;			//下载
		public LinearLayout clearLayout;			//清空历史记录
		public LinearLayout cancelLayout;			//取消
		public TextView download;					//下载按钮上面的文本
		public ImageView startImg;					//开始的图标
		public ImageView pauseImg;					//暂停的图标
		public ImageView playImg;					//播放的图标
		public onMenuClickListener menuClickListener;//菜单按钮点击监听
	}

}

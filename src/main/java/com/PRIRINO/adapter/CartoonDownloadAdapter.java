/*
 * A chapter list adapter that shows each chapter's name, a pay marker, a "latest" marker when the
 * name equals the opus's last registered name, and a background for its selection state. Selection
 * is kept in a boolean Vector that runs parallel to the chapter list and is indexed by position.
 * changeState and selectAll change those flags and then call notifyDataSetChanged, so getView
 * repaints the rows. Positions held as keys in the download map get a downloading background in
 * place of the selection one.
 */
package com.PRIRINO.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.config.MSLog;
import com.BradaLio.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressLint("UseSparseArrays") public class CartoonDownloadAdapter extends BaseAdapter {
	private List<ContentInfo> contentInfos;
	private OpusInfo opusInfo;
	/**
	 * One flag per chapter, filled in the constructor from the list size at that time; getItem,
	 * getView and changeState all index it by row position.
	 */
	private Vector<Boolean> mData_bs = new Vector<Boolean>();
	// 是否多选的状态
	private boolean multiChoose;
	private Context mContext;
	
	 /**
	  * A value of -1 means nothing has been picked in single-choice mode yet; changeState uses it
	  * to clear the previous pick.
	  */
	 private int lastPosition = -1;
	 /**
	  * Only whether a position is a key matters here: getView checks get(position) against null,
	  * and the stored values are never read.
	  */
	 private Map<Integer, Integer> downloadOverMap = new HashMap<Integer, Integer>();
	public CartoonDownloadAdapter(Context ctx, List<ContentInfo> cartoonChapers, OpusInfo opusInfo) {
		this.mContext = ctx;
		this.contentInfos = cartoonChapers;
		this.opusInfo = opusInfo;
		for (int i = 0; i < cartoonChapers.size(); i++) {
			mData_bs.add(false);
		}
	}

	public boolean isMultiChoose() {
		return multiChoose;
	}

	public void setMultiChoose(boolean multiChoose) {
		this.multiChoose = multiChoose;
	}

	@Override
	public int getCount() {

		int result = 0;
		// A null or empty list gives a count of 0.
		if (contentInfos != null && contentInfos.size() > 0) {
			result = contentInfos.size();
		}
		MSLog.d(LOGTAG, "result = " + result);
		return result;
	}

	@Override
	public Object getItem(int position) {
		// Returns the selection flag for the row, not the ContentInfo.
		return mData_bs.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String LOGTAG = "CartoonDownloadAdapter";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.cartondetail_download_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.cartondetail_download_item_txt);
			holder.textViewMoney = (ImageView) convertView
					.findViewById(R.id.cartondetail_download_item_money);
			holder.newIv = (ImageView) convertView
					.findViewById(R.id.latestupdate);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.cartondetail_download_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < contentInfos.size()) {
			if (contentInfos.get(position) != null) {
				// A pay value of 1 shows the marker and 0 or below hides it; any other value, such
				// as 2, leaves the recycled view's visibility as it was.
				if (contentInfos.get(position).getIs_pay() == 1) {
					holder.textViewMoney.setVisibility(View.VISIBLE);
				} else if (contentInfos.get(position).getIs_pay() <= 0) {
					holder.textViewMoney.setVisibility(View.GONE);
				}
				holder.textView.setText(contentInfos.get(position).getName());
				if (contentInfos.get(position).getName()
						.equals(opusInfo.getLast_reg_name())) {
					holder.newIv.setVisibility(View.VISIBLE);
				} else {
					holder.newIv.setVisibility(View.GONE);
				}
			}
		}
		// The downloading background takes precedence over the selection background.
		if (getDownloadOverMap().get(position) == null) {
			setBackGround(holder.layout, mData_bs.elementAt(position));
		} else {
			holder.layout.setBackgroundResource(R.drawable.carton_downloading);
			MSLog.e(LOGTAG, "position = " + position);
		}

		// In single-choice mode the last picked row is repainted from its flag, even when it is in
		// the download map, so it loses the downloading background.
		if (!multiChoose) {
			if (lastPosition == position)
				setBackGround(holder.layout, mData_bs.elementAt(position));
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView textViewMoney;
		ImageView newIv;
		RelativeLayout layout;
	}

	private void setBackGround(RelativeLayout layout, boolean b) {
		if (b)
			layout.setBackgroundResource(R.drawable.carton_selected);
		else
			layout.setBackgroundResource(R.drawable.carton_unselect);
	}

	/**
	 * In multi mode the tapped flag is flipped. In single mode, with last=2 and a tap on 5, flag 2
	 * becomes false, flag 5 becomes true, and last becomes 5. Tapping 5 again clears it and then
	 * flips it back to true, so it stays picked. Passing -1 clears the last pick but leaves
	 * lastPosition unchanged.
	 */
	public void changeState(int position) {
		MSLog.d("CartoonDownloadAdapter", "multiChoose == " + multiChoose);

		if (multiChoose)
			mData_bs.setElementAt(!mData_bs.elementAt(position), position);
		else {

			if ((position) != -1) {
				if (lastPosition != -1) {
					// 取消上一次的选中
					mData_bs.setElementAt(false, lastPosition);
				}
				mData_bs.setElementAt(mData_bs.elementAt(position) ? false
						: true, position);

				// 保存当前选中位置
				lastPosition = position;
			} else {
				if (lastPosition != -1) {
					mData_bs.setElementAt(false, lastPosition);
				}
			}

		}
		notifyDataSetChanged();
	}

	/**
	 * 全选、反选
	 * 
	 * @param b
	 */
	public void selectAll(boolean b,List<Integer> uniqueKeys) {
		// Every flag ends up false, except that when b is true the indices listed in uniqueKeys
		// become true.
		for (int i = 0; i < mData_bs.size(); i++) {
			
			if(b){
				if(uniqueKeys != null && uniqueKeys.size() > 0 ){
					mData_bs.setElementAt(!b, i);
					for (int j = 0; j < uniqueKeys.size(); j++) {
						// The Integer is unboxed here, so values are compared rather than
						// references.
						if(uniqueKeys.get(j) == i ){
							mData_bs.setElementAt(true, i);
						}
					}
				}else{
					mData_bs.setElementAt(!b, i);
				}
			}else {
				mData_bs.setElementAt(b, i);
			}
			
		}
		notifyDataSetChanged();
	}

	
	public Map<Integer, Integer> getDownloadOverMap() {
		return downloadOverMap;
	}

	/**
	 * This replaces the map reference without notifying, so the new map only shows on the next
	 * redraw.
	 */
	public void setDownloadOverMap(Map<Integer, Integer> downloadOverMap) {
		this.downloadOverMap = downloadOverMap;
	}
}

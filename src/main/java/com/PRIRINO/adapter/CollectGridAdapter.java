/*
 * Grid adapter for collected works that shows each cover with its title, an update marker when
 * flagged and, in selection mode, a checkbox. One constructor takes a handler and a delete button.
 * Tapping checkboxes adds works to or removes them from the static selOpusInfos list, and the
 * button sends the selected ids to the handler. The other constructor takes update ids and
 * reorders the works so that updated ones come first. Either constructor computes the cover size
 * once from dimension resources and the platform.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectGridAdapter extends BaseAdapter {

	private Context mContext;
	List<OpusInfo> opusInfos;
	private List<Integer> updateIds;
	private Button delBtn;
	/**
	 * Static, so the selection is shared by every instance and outlives any one adapter.
	 */
	public static List<OpusInfo> selOpusInfos = new ArrayList<OpusInfo>();
	private boolean isShowSelect;
	/**
	 * Cover size in pixels from getNewSize; both constructors set it, and getView uses it as the
	 * image layout size.
	 */
	Point newpoint = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean is_night = false;

	public boolean isShowSelect() {
		return isShowSelect;
	}

	public void setShowSelect(boolean isShowSelect) {
		this.isShowSelect = isShowSelect;
	}

	private Handler mHandler;

	public CollectGridAdapter(Context mContext, List<OpusInfo> opusInfos,
			Handler handler, Button delBtn) {
		super();
		this.mContext = mContext;
		this.opusInfos = opusInfos;
		this.delBtn = delBtn;

		int divider = (int) mContext.getResources()
				.getDimension(R.dimen.horizontal_margin);

		int h = (int) mContext.getResources().getDimension(R.dimen.pic_h);
		int w = (int) mContext.getResources().getDimension(R.dimen.pic_w);
		// Platform 1 passes a margin of eight dividers and a count of 3; other platforms pass ten
		// dividers and a count of 4. The returned point sizes each cover.
		if(MSConfigInfo.getPlatform() == 1){
			newpoint = MSNormalUtil.getNewSize(mContext, w, h, divider * 8, 3);
		}else{
			newpoint = MSNormalUtil.getNewSize(mContext, w, h, divider * 10, 4);
		}
		this.mHandler = handler;
	}

	public CollectGridAdapter(Context mContext, List<OpusInfo> opusInfos,
			List<Integer> updateIds) {
		super();
		this.mContext = mContext;
		this.updateIds = updateIds;
		// updateIds must be assigned before this call because newSort reads it; newSort also
		// shrinks the list passed in.
		this.opusInfos = newSort(opusInfos);

		int divider = (int) mContext.getResources()
				.getDimension(R.dimen.horizontal_margin);

		int h = (int) mContext.getResources().getDimension(R.dimen.pic_h);
		int w = (int) mContext.getResources().getDimension(R.dimen.pic_w);

		if(MSConfigInfo.getPlatform() == 1){
			newpoint = MSNormalUtil.getNewSize(mContext, w, h, divider * 8, 3);
		}else{
			newpoint = MSNormalUtil.getNewSize(mContext, w, h, divider * 10, 4);
		}
	}

	@Override
	public int getCount() {
		return opusInfos == null ? 0 : opusInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; this adapter reads item data straight from opusInfos by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.collectfragment_item, null);
			viewHolder.NameTxt = (TextView) view.findViewById(R.id.collect_item_name);
			viewHolder.newImg = (ImageView) view.findViewById(R.id.collect_newimg);
			viewHolder.checkImg = (ImageView) view.findViewById(R.id.collect_item_select_img);

			FrameLayout IconLayout = (FrameLayout) view.findViewById(R.id.collect_item_imgLayout);
			// The cover ImageView is created in code and added at the computed size with FIT_XY,
			// so every cover fills the same box; fatch shows until loading replaces it.
			viewHolder.img = new ImageView(mContext);
			viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					newpoint.x, newpoint.y);
			IconLayout.addView(viewHolder.img, params);
			viewHolder.img.setImageResource(R.drawable.fatch);

			convertView = view;
			convertView.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Checkbox visibility follows the adapter-wide flag and its image follows each work's
		// isSelect; both are reapplied on every bind because cells are recycled.
		if(isShowSelect()){
    		viewHolder.checkImg.setVisibility(View.VISIBLE);
			
		}else{
			viewHolder.checkImg.setVisibility(View.GONE);
		}
		
		if(opusInfos.get(position).isSelect()){
			viewHolder.checkImg.setBackgroundResource(R.drawable.select_yes1);
		}else{
			viewHolder.checkImg.setBackgroundResource(R.drawable.select_no1);
		}
		
		viewHolder.checkImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selection toggles on the parity of the work's click count: even selects and adds
				// to selOpusInfos, odd deselects and removes. Example: count 0 selects and becomes
				// 1, and the next tap deselects and makes it 2.
				if(opusInfos.get(position).getClickCount()%2 == 0){
					opusInfos.get(position).setSelect(true);
					selOpusInfos.add(opusInfos.get(position));
				}else{
					opusInfos.get(position).setSelect(false);
					selOpusInfos.remove(opusInfos.get(position));
				}
				opusInfos.get(position).setClickCount(opusInfos.get(position).getClickCount()+1);
				notifyDataSetChanged();
			}
		});
		
		if (delBtn != null) {
			// The button's listener is replaced on every bind, but each version reads the static
			// selection at click time, so whichever is current behaves the same.
			delBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends message 100 with the selected opus ids in selection order; an empty
					// selection still sends an empty list.
					List<Integer> list = new ArrayList<Integer>();
					if(selOpusInfos != null && selOpusInfos.size() > 0){
						for(int i = 0; i < selOpusInfos.size(); i++){
							list.add(selOpusInfos.get(i).getOpus_id());
						}
					}
					Message message = mHandler.obtainMessage();
					message.what = 100;
					message.obj = list;
					mHandler.sendMessage(message);
				}
			});
		}
		
		// The marker is hidden first and shown only when ifUpdate is 1, so recycled cells do not
		// keep it.
		viewHolder.newImg.setVisibility(View.GONE);
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel((Activity) mContext, is_night, viewHolder.NameTxt);
		setCoverImg(viewHolder.img, viewHolder.NameTxt, opusInfos.get(position));
		if (opusInfos.get(position).getIfUpdate() == 1) {
			viewHolder.newImg.setVisibility(View.VISIBLE);
		}
			
		return convertView;
	}

	private void setCoverImg(ImageView img, TextView txt, OpusInfo item) {
		String imageURL = null;
		String title = "";
		if (item != null) {
			imageURL = item.getCover_url();
			title = item.getOpus_name();
		}
		txt.setText(title);		
		if (imageURL != null) {
			imageLoader.displayImage(imageURL,img,MyApplication.getOptions());
		} else {
			// With no URL, any pending load into this recycled view is cancelled so it cannot
			// later overwrite the unfatch placeholder; a null item also leaves the title empty.
			imageLoader.cancelDisplayTask(img);
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.unfatch);
		}
	}

	public static class ViewHolder {
		public ImageView img;
		public TextView NameTxt;
		public ImageView newImg;
		public ImageView checkImg;
	}

	// Moves opuses whose id is in updateIds to the front of the list
	public List<OpusInfo> newSort(List<OpusInfo> list) {
		// Needs a non-null updateIds. Matching works are removed from the caller's list and
		// collected in their original order, then the remaining works are appended.
		List<OpusInfo> newList = new ArrayList<OpusInfo>();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < updateIds.size(); j++) {
				if (list.get(i).getOpus_id() == updateIds.get(j)) {
					newList.add(list.get(i));
					list.remove(i);
					// Stepping back keeps the index on the element that slid into the removed
					// slot. Example: ids [5,7,9] with updateIds [9] give [9,5,7].
					i--;
					break;
				}
			}
		}
		for (int i = 0; i < list.size(); i++) {
			newList.add(list.get(i));
		}
		return newList;
	}

}

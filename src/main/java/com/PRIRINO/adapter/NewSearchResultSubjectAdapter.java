/*
 * Binds a list of SubjectInfo entries into list rows that each show a title, a count of works and
 * a cover image. getView reuses recycled rows through a ViewHolder kept as the row's tag, then
 * setData fills that holder. Text and background colours follow the night flag read from
 * CommonCache on every bind, and the cover is loaded through the shared ImageLoader. A loaded
 * cover's view is resized to a quarter of the screen height. A row with no URL cancels any pending
 * load for its view and shows a fallback drawable instead.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.player.util.ImageConfigBuilder;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class NewSearchResultSubjectAdapter extends BaseAdapter {
	private Context mContext;
	private List<SubjectInfo> subjectInfos;
	/**
	 * Overwritten on every bind, so it holds the night mode at the last bind, not at construction.
	 */
	private boolean is_night=false;
	public NewSearchResultSubjectAdapter(Context mContext,
			List<SubjectInfo> subjectInfos) {
		super();
		this.mContext = mContext;
		this.subjectInfos = subjectInfos;
	}

	@Override
	public int getCount() {
		// A null list yields an empty view instead of an exception.
		return subjectInfos==null?0:subjectInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// position must lie in 0..getCount()-1; there is no bound check here.
		return subjectInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			LayoutInflater mInflater=LayoutInflater.from(mContext);
			convertView=mInflater.inflate(R.layout.new_search_result_subject_item, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			// The holder was stored as the tag when this row was first inflated, so findViewById
			// runs only once per row.
			holder=(ViewHolder) convertView.getTag();
		}		
		setData(holder, subjectInfos.get(position));
		return convertView;
	}
	
	private void setData(ViewHolder holder,SubjectInfo sInfo){
		final ImageLoader imageLoader = ImageLoader.getInstance();
		// A null entry skips all binding, so a recycled row keeps whatever it last showed.
		if(sInfo!=null){
			String sName=sInfo.getTitle()==null?"":sInfo.getTitle();
			String imgUrl=sInfo.getList_pic();
			holder.name.setText(sName);
			is_night=CommonCache.isNight();
			// mContext must be an Activity, or this cast throws ClassCastException.
			MSNormalUtil.themeModel((Activity) mContext, is_night, holder.name);
			MSNormalUtil.themeModel((Activity) mContext, is_night,
					holder.mSearchResultItemLayout);
			if(sInfo.getOpus_ids()!=null){
				// For example, an entry with 3 ids shows "共3本".
				holder.total.setText("共"+sInfo.getOpus_ids().size()+"本");
				MSNormalUtil.themeModel((Activity) mContext, is_night,
						holder.total);
			} else {
				// Cleared so a recycled row does not keep the count from its previous entry.
				holder.total.setText("");
			}
			if (imgUrl != null) {
				ImageLoadingListener mListener = new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The view and bitmap are checked before resizing; a recycled bitmap is
						// skipped.
						if (view != null && loadedImage != null
								&& !loadedImage.isRecycled()) {
							ViewGroup.LayoutParams params = view.getLayoutParams();
							// Only the height changes: a 1920 px tall screen gives 480 px, and the
							// width keeps its layout value.
							params.height = MSNormalUtil
									.getScreenHeight(view.getContext()) / 4;
							view.setLayoutParams(params);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				};
				imageLoader.displayImage(imgUrl, holder.image,
						ImageConfigBuilder.ORIGINAL_OPTIONS, mListener);
			} else {
				// Cancelled so a load started earlier for this recycled view cannot finish into it
				// after the fallback is shown.
				imageLoader.cancelDisplayTask(holder.image);
				holder.image.setImageDrawable(null);
				holder.image
						.setBackgroundResource(R.drawable.unfatch);
			}
		}
		
	}
	
	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	private class ViewHolder{
		private ImageView image;
		private TextView name;
		private TextView total;
		private LinearLayout mSearchResultItemLayout;
		
		public ViewHolder(View view) {
			image=(ImageView) view.findViewById(R.id.new_search_result_item_cover);
			name=(TextView) view.findViewById(R.id.new_search_result_item_name);
			total=(TextView) view.findViewById(R.id.new_search_result_item_total);
			mSearchResultItemLayout = (LinearLayout) view
					.findViewById(R.id.new_search_result_item_layout);
		}
	}

}

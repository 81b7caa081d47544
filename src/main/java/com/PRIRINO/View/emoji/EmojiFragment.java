/*
 * Builds an emoji picker page: a grid of drawable resource ids whose taps are passed to a listener
 * taken from the hosting activity. The constructor stores the resource-id and face lists, then
 * resolves the listener and the grid layout params once. onCreateView inflates the page, sets the
 * column count and attaches MyGridAdapter, which draws one image per resource id. Construct the
 * object first, then call onCreateView; each call inflates a fresh view that shares the same lists
 * and listener.
 */
package com.PRIRINO.View.emoji;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PRIRINO.listener.ISetBQListener;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatDetailActivity;
import com.solnonia.activity.ChatReplayDetailActivity;
import com.solnonia.activity.PostActivity;
import com.solnonia.activity.SubjectReplyActivity;
import com.solnonia.activity.SubjectReplyDetailActivity;
import com.solnonia.activity.TalkActivity;

import java.util.List;

public class EmojiFragment{
	private Context context;
	private List<Integer> resIds;
	private List<String> faces;
	private ISetBQListener setBQListener;
	private RelativeLayout.LayoutParams params;
	private boolean isDefault;		//是否是默认表情
	/**
	 * Checks the context against six activity types in order and takes the listener from the first
	 * match; for any other context setBQListener stays null.
	 */
	public EmojiFragment(Context context, List<Integer> resIds, List<String> faces, boolean isDefault){
		this.context = context;
		this.resIds = resIds;
		if(context instanceof PostActivity){
			setBQListener = ((PostActivity)context).getSetBQListener();
		}else if(context instanceof ChatDetailActivity){
			setBQListener = ((ChatDetailActivity)context).getSetBQListener();
		}else if(context instanceof ChatReplayDetailActivity){
			setBQListener = ((ChatReplayDetailActivity)context).getSetBQListener();
		}else if(context instanceof TalkActivity){
			setBQListener = ((TalkActivity)context).getSetBQListener();
		}else if(context instanceof SubjectReplyActivity){
			setBQListener = ((SubjectReplyActivity)context).getSetBQListener();
		}else if(context instanceof SubjectReplyDetailActivity){
			setBQListener = ((SubjectReplyDetailActivity)context).getSetBQListener();
		}
		this.faces = faces;
		this.isDefault = isDefault;
		// The width is the screen width reported by MSNormalUtil and the height is WRAP_CONTENT;
		// both pass through MSNormalUtil.getPoint before becoming the grid's layout params.
		Point point = MSNormalUtil.getPoint(MSNormalUtil.getScreenWidth(context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params = new RelativeLayout.LayoutParams(point.x, point.y);
	}
	
	public View onCreateView() {
		View view = LayoutInflater.from(context).inflate(R.layout.emoji_, null);
		GridView gridView = (GridView) view.findViewById(R.id.emoji_grid);
		// Default emoji are laid out in 6 columns and other sets in 5.
		if(isDefault){
			gridView.setNumColumns(6);
		}else{
			gridView.setNumColumns(5);
		}
		gridView.setLayoutParams(params);
		gridView.setAdapter(new MyGridAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes both whole lists plus the tapped index, so the listener itself looks up
				// the resource id and the face at that position.
				setBQListener.setBQ(resIds, faces, position);
			}
		});
		return view;
	}

	
	/**
	 * Grid cells map one to one onto resIds; getItem returns the Integer resource id and getItemId
	 * returns the position.
	 */
	class MyGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return resIds.size();
		}

		@Override
		public Object getItem(int position) {
			return resIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a cell and caches its ImageView only when no view is recycled; reused cells
			// get the holder back from the tag. The image is set on every call, so a reused cell
			// never keeps an earlier emoji.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.emoji_grid_item, null);
				holder = new ViewHolder();
				holder.emojiImg = (ImageView)convertView.findViewById(R.id.emoji_item_img);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.emojiImg.setImageResource(resIds.get(position));
			return convertView;
		}
		
		class ViewHolder{
			ImageView emojiImg;
		}
	}
	
}

/*
 * Shows a horizontal row of emoji category icons, one cell per image resource, with exactly one
 * cell highlighted. The constructor wraps each resource id in an IconInfo and marks the first as
 * selected. It also sizes every cell from an eighth of the screen width and 100 dp, and takes the
 * pager-change listener from the hosting activity. A tap records the position, moves the
 * highlight, asks the listener to switch pages and redraws the list.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.IconInfo;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.listener.IChangePagerListener;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatDetailActivity;
import com.solnonia.activity.ChatReplayDetailActivity;
import com.solnonia.activity.PostActivity;
import com.solnonia.activity.SubjectReplyActivity;
import com.solnonia.activity.SubjectReplyDetailActivity;
import com.solnonia.activity.TalkActivity;

import java.util.ArrayList;
import java.util.List;

public class EmojiHItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the last tapped position. It stays 0 until a tap, which matches the icon highlighted
	 * at start.
	 */
	private int emojiIconPosition;
	private RelativeLayout.LayoutParams singleCoverParams;
	private List<IconInfo> iconInfos = new ArrayList<IconInfo>();
	private List<Integer> imgs;
	private IChangePagerListener changePagerListener;

	public EmojiHItemAdapter(Context context, List<Integer> imgs) {
		this.context = context;
		this.imgs = imgs;
		for (int i = 0; i < imgs.size(); i++) {
			IconInfo iconInfo = new IconInfo();
			iconInfo.setImgId(imgs.get(i));
			iconInfos.add(iconInfo);
		}
		// The list of image ids must be non-empty, because the first icon is highlighted
		// unconditionally.
		iconInfos.get(0).setSetBG(true);
		// Example: on a 1080 px wide screen the width is 135 px. The height is 100 dp in pixels,
		// and MSNormalUtil.getPoint turns both into the cell size.
		int pxW = MSNormalUtil.getScreenWidth(context) / 8;
		int pxH = DensityUtil.dip2px(context, 100);

		Point singleCoverSize = MSNormalUtil.getPoint(pxW, pxH);
		singleCoverParams = new RelativeLayout.LayoutParams(singleCoverSize.x, singleCoverSize.y);
		// Only these six activity types supply the listener. Under any other context it stays
		// null, and taps depend on it being set.
		if (context instanceof PostActivity) {
			changePagerListener = ((PostActivity) context).getChangePagerListener();
		} else if (context instanceof ChatDetailActivity) {
			changePagerListener = ((ChatDetailActivity) context).getChangePagerListener();
		} else if (context instanceof ChatReplayDetailActivity) {
			changePagerListener = ((ChatReplayDetailActivity) context).getChangePagerListener();
		} else if (context instanceof TalkActivity) {
			changePagerListener = ((TalkActivity) context).getChangePagerListener();
		} else if (context instanceof SubjectReplyActivity) {
			changePagerListener = ((SubjectReplyActivity) context).getChangePagerListener();
		} else if (context instanceof SubjectReplyDetailActivity) {
			changePagerListener = ((SubjectReplyDetailActivity) context).getChangePagerListener();
		}
	}

	@Override
	public int getCount() {
		return iconInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return iconInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.emoji_h_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.emoji_h_item_layout = (RelativeLayout) convertView.findViewById(R.id.emoji_h_item_layout);
			viewHolder.emoji_h_item = (ImageView) convertView.findViewById(R.id.emoji_h_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The one shared layout params object is applied on each bind, so every cell gets the same
		// computed size.
		viewHolder.emoji_h_item_layout.setLayoutParams(singleCoverParams);
		viewHolder.emoji_h_item.setImageResource(iconInfos.get(position).getImgId());
		// The selected icon gets a light grey background of (229, 229, 229) and all others get
		// white.
		if (iconInfos.get(position).isSetBG()) {
			viewHolder.emoji_h_item_layout.setBackgroundColor(Color.rgb(229, 229, 229));
		} else {
			viewHolder.emoji_h_item_layout.setBackgroundColor(Color.WHITE);
		}
		viewHolder.emoji_h_item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The highlight moves before the redraw so the rebind paints the new selection.
				setEmojiIconPosition(position);
				changeSelected(position);
				changePagerListener.changePager(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void changeSelected(int position) {
		// Every other flag is cleared, not just the previous one, so only the tapped icon stays
		// highlighted.
		for (int i = 0; i < iconInfos.size(); i++) {
			if (i == position) {
				iconInfos.get(i).setSetBG(true);
			} else {
				iconInfos.get(i).setSetBG(false);
			}
		}
	}

	public int getEmojiIconPosition() {
		return emojiIconPosition;
	}

	public void setEmojiIconPosition(int emojiIconPosition) {
		this.emojiIconPosition = emojiIconPosition;
	}

	class ViewHolder {
		RelativeLayout emoji_h_item_layout;
		ImageView emoji_h_item;
		View emoji_h_item_divider;
	}
}

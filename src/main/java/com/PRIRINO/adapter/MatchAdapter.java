/*
 * Shows a list of match banners, one image per MatchInfo, loaded from its zone picture URL. Each
 * row's ImageView is created once in code, sized from the screen width, and added to the row's
 * RelativeLayout; recycled rows reuse it and only reload the image.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MatchInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchAdapter extends BaseAdapter{

    /**
     * One shared ImageLoader instance serves every row.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context context;
	private List<MatchInfo> matchInfos;

	public MatchAdapter(Context context, List<MatchInfo> matchInfos) {
		this.context = context;
		this.matchInfos = matchInfos;
	}

	@Override
	public int getCount() {
		int result = 0;
		// A null or empty list gives 0 rows.
		if (matchInfos != null && matchInfos.size() > 0){
			result = matchInfos.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		matchInfos.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.match_list_item, null);
			holder = new ViewHolder(convertView);
			holder.imageView = new ImageView(context);
			// The banner is half the screen width wide and 306/720 of the screen width tall; on a
			// 720px screen that is 360 by 306 pixels, and FIT_XY stretches the picture to exactly
			// that box.
			holder.imageView.setLayoutParams(
					new ViewGroup.LayoutParams(MSNormalUtil.getScreenWidth(context) / 2,
							MSNormalUtil.getScreenWidth(context)*306/720));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.relativeLayout.addView(holder.imageView);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Reloading on every bind replaces the picture left from the row's previous position.
		imageLoader.displayImage(matchInfos.get(position).getZone_pic(), holder.imageView, MyApplication.getOptions());

		return convertView;
	}

	class ViewHolder{
		RelativeLayout relativeLayout;
		ImageView imageView;

		/**
		 * Only the container is looked up here; getView creates imageView and fills it in.
		 */
		public ViewHolder(View view) {
			relativeLayout = (RelativeLayout) view.findViewById(R.id.match_list_item_rel);
		}
	}

}

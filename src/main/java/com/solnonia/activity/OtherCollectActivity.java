/*
 * Shows another user's collected comics as a three-column grid. onCreate reads the user id from
 * the launching intent and starts GetUserFavorThread, whose handleParams sends that id and whose
 * handleResult refills the shared otherOpusInfos list and posts message 1. The handler then wraps
 * a MyAdapter over that same list in a GridAdapter and sets it on the list view. Each cell's cover
 * gets a touch listener that dims it while pressed and, on release, opens either a detail screen
 * or an external URL. onResume reapplies the day or night theme to the root layout.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UserFavorProtocol;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.myspace.OtherCollectFragment;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class OtherCollectActivity extends Activity implements View.OnClickListener {

	private ListView mRecList;// 收藏漫画列表
	private List<OpusInfo> otherOpusInfos;
	private Intent intent;
	private int user_id;
	/**
	 * continueImg:继续搜索 moreImg：更多收藏界面
	 */
	private ImageView mContinueImg, moreImg;
	private LinearLayout collect_back;
	/**
	 * Read again in onResume and by MyAdapter.setData, so each cell's name text is themed with the
	 * value current at the moment it is bound.
	 */
	private boolean is_night = false;
	private LinearLayout collecting_layout;
	private TextView collect_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.collectingfragment);
		init();
		mContinueImg.setVisibility(View.GONE);
		moreImg.setVisibility(View.GONE);
		intent = getIntent();
		// Yields -1 when the extra is absent, and the request then sends "-1" as user_id.
		user_id = intent.getIntExtra("user_id", -1);
		collect_title.setText("TA的收藏漫画");
		new GetUserFavorThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, collecting_layout);
	}

	private void init() {
		mRecList = (ListView) this.findViewById(R.id.collectingfragment_list);
		mContinueImg = (ImageView) this
				.findViewById(R.id.collectingfragment_continue);
		moreImg = (ImageView) this.findViewById(R.id.collectingfragment_more);
		collect_back = (LinearLayout) this.findViewById(R.id.collect_back);
		collect_back.setOnClickListener(this);
		collecting_layout = (LinearLayout) this
				.findViewById(R.id.collecting_layout);
		collect_title = (TextView) this.findViewById(R.id.collect_title);
		// init runs before the request thread starts, because handleResult clears and fills this
		// list and the adapter later reads the same list object.
		otherOpusInfos = new ArrayList<OpusInfo>();
	}

	@Override
	public void onClick(View v) {
		if (v == collect_back) {
			this.finish();
		}
	}

	private class ChangeColorTouchListener implements View.OnTouchListener {

		private OpusInfo opusInfo;

		public ChangeColorTouchListener(OpusInfo opusInfo) {
			this.opusInfo = opusInfo;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The image is darkened by -50 while pressed or dragged and restored to 0 on up or
			// cancel; returning true consumes the whole gesture, so ACTION_UP reaches this
			// listener.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				MSNormalUtil.changeLight((ImageView) v, -50);
			}
			if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
				MSNormalUtil.changeLight((ImageView)v, 0);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Open types 0 and 2 open the detail screen with the OpusInfo as the "data" extra,
				// 1 opens open_url with ACTION_VIEW, and any other value only restores the
				// brightness.
				if (opusInfo.getOpen_type() == 0
						|| opusInfo.getOpen_type() == 2) {
					Intent intent = new Intent(OtherCollectActivity.this,
							mglCartoonDetailActivity.class);
					intent.putExtra("data", opusInfo);
					startActivity(intent);
					
				} else if (opusInfo.getOpen_type() == 1) {
					Uri uri = Uri.parse(opusInfo.getOpen_url());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}
			return true;
		}
	};

	private class GetUserFavorThread extends BaseNetworkRequesThread {

		public GetUserFavorThread(Context mContext) {
			super(mContext, "/getUserFavor");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			UserFavorProtocol userFavorProtocol = new UserFavorProtocol(result);
			userFavorProtocol.parse();
			MSLog.e("OtherCollectActivity","请求用户收藏列表：" + result);
			// Any status other than "ok" leaves the previous list in place and sends no message. A
			// total of zero or less leaves the list empty, so the grid is rebuilt with no cells.
			if (result != null && "ok".equals(userFavorProtocol.getStatus())) {
				int total = userFavorProtocol.getTotal();
				MSLog.e("OtherCollectActivity","请求用户收藏列表：" + "total = " + total);
				otherOpusInfos.clear();
				if (total > 0) {
					otherOpusInfos.addAll(userFavorProtocol.getOpusInfos());
				}
				// Views are changed only in the handler, which was created along with the activity
				// on its main thread and runs messages there.
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("user_id", String
					.valueOf(user_id)));
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyAdapter adapter = new MyAdapter(OtherCollectActivity.this,
						otherOpusInfos);
				GridAdapter<BaseAdapter> mGridAdapter = new GridAdapter<BaseAdapter>(
						OtherCollectActivity.this, adapter);
				// Three cells per row.
				mGridAdapter.setNumColumns(3);
				mRecList.setAdapter(mGridAdapter);
				break;
			default:
				break;
			}
		}
	};

	private class MyAdapter extends BaseAdapter {

		private String Tag = "ChatDetailAdapter";
		private Context mContext;
		private List<OpusInfo> mOpusInfos;
		Point newpoint = null;
		protected ImageLoader imageLoader = ImageLoader.getInstance();

		private MyAdapter(Context mContext, List<OpusInfo> opusInfos) {
			this.mContext = mContext;
			this.mOpusInfos = opusInfos;
			// Cell width is the screen width minus 25dp, divided by 4, and height keeps a 192:258
			// ratio. For example, a 1080px screen at density 3 gives (1080 - 75) / 4 = 251 px wide
			// and 251 * 258 / 192 = 337 px high after integer division.
			int pxW = (MSNormalUtil.getScreenWidth(OtherCollectActivity.this) - DensityUtil.dip2px(OtherCollectActivity.this, 25.0F)) / 4;
			int pxH = pxW * 258 / 192;
			newpoint = MSNormalUtil.getPoint(pxW,pxH);
		}

		@Override
		public int getCount() {
			return mOpusInfos.size();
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
			// Only the new-view branch creates and adds an ImageView, so a recycled cell keeps the
			// single image made for it and finds it through the tag.
			OtherCollectFragment.ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new OtherCollectFragment.ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.topicgrid_item, null);
				viewHolder.NameTxt = (TextView) convertView
						.findViewById(R.id.topcigrid_item_name);
				FrameLayout IconLayout = (FrameLayout) convertView
						.findViewById(R.id.topcigrid_item_imgLayout);
				viewHolder.img = new ImageView(mContext);
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						newpoint.x, newpoint.y);
				viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
				IconLayout.addView(viewHolder.img, params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (OtherCollectFragment.ViewHolder) convertView.getTag();
			}
			// The listener is replaced on every bind so that a recycled cell opens the item now at
			// its position, not the one it first showed.
			viewHolder.img
					.setOnTouchListener(new ChangeColorTouchListener(mOpusInfos
							.get(position)));
			setData(viewHolder, mOpusInfos.get(position));
			return convertView;
		}

		private void setData(OtherCollectFragment.ViewHolder holder, OpusInfo opusInfo) {
			String imageURL = null;
			// A null item leaves the name text as it was on the recycled cell and falls through to
			// the placeholder branch.
			if (opusInfo != null) {
				imageURL = opusInfo.getCover_url();
				holder.NameTxt.setText(opusInfo.getOpus_name());
				MSNormalUtil.themeModel((Activity)mContext, is_night, holder.NameTxt);
			}
			if (imageURL != null) {
				imageLoader.displayImage(imageURL, holder.img,
						MyApplication.getOptions());
			} else {
				// Cancelling the pending load keeps an earlier item's cover from arriving late on
				// a recycled cell before the placeholder background is shown.
				imageLoader.cancelDisplayTask(holder.img);
				holder.img.setImageDrawable(null);
				holder.img.setBackgroundResource(R.drawable.unfatch);
			}
		}

	}

}

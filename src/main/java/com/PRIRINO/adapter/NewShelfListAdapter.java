/*
 * Backs a vertical list of exactly five rows, ordered by position: recent reading, favourites,
 * downloads, local reading and subjects. The caller sets each row's HorizontalItem (a HorizontalCP
 * for subjects) through its setter, because getView reads these fields only when it binds a row. A
 * row whose item is set and whose matching data list is non-empty gets a HorizontalListView backed
 * by a ShelfListAdapter, with covers sized so three fit across the screen. Otherwise the row hides
 * its list and divider. After its adapter is set, each horizontal list is given a fixed height
 * equal to the measured height of its first item.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalCP;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.data.DownloadFragmentData;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.List;

public class NewShelfListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MSShelfHistoryLayerData> shelfHistoryLayerDatas;
	/**
	 * Content for each section; it stays null until its setter runs, and a null item hides that
	 * section's list.
	 */
	private HorizontalItem historyItem;
	private HorizontalItem collectItem;
	
	private HorizontalItem downloadItem;
	private HorizontalItem nativeItem;
	private HorizontalCP subjectItem;
	/**
	 * Reassigned on every getView, so it only refers to the row bound most recently.
	 */
	private HorizontalListView list;
	/**
	 * Used only to decide whether the favourites row is shown; the row's content comes from
	 * collectItem.
	 */
	private List<OpusInfo> opusInfos;
	/**
	 * Used only to decide whether the downloads row is shown; its content comes from downloadItem.
	 */
	private List<DownloadFragmentData> downloadFragmentDatas;
	/**
	 * Used only to decide whether the local-reading row is shown; its content comes from
	 * nativeItem.
	 */
	private List<String> nativeList;

 
	public NewShelfListAdapter(Context context,
			List<MSShelfHistoryLayerData> shelfHistoryLayerDatas,
			List<OpusInfo> opusInfos,
			List<DownloadFragmentData> downloadFragmentDatas,
			List<String> nativeList) {
		super();
		this.mContext = context;
		this.shelfHistoryLayerDatas = shelfHistoryLayerDatas;
		this.opusInfos = opusInfos;
		this.downloadFragmentDatas = downloadFragmentDatas;
		this.nativeList = nativeList;
	}

	@Override
	public int getCount() {
		// Always five rows. A section with no data still takes a row, which shows only the
		// layout's default header text.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object, so callers must not rely on getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row and builds a new
		// ShelfListAdapter.
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View convertView1 = mInflater.inflate(R.layout.new_shelf_list_item,
				null);
		TextView item_txt;
		ImageView more_img;
		View ref_item_center_dividir;
		item_txt = (TextView) convertView1.findViewById(R.id.item_txt);
		more_img = (ImageView) convertView1.findViewById(R.id.history_more_img);
		ref_item_center_dividir = convertView1
				.findViewById(R.id.ref_item_center_dividir);
		list = (HorizontalListView) convertView1.findViewById(R.id.list);
		// Each section is gated on its own data being non-empty; shelfHistoryLayerDatas must be
		// non-null for the history row.
		if (position == 0) {
			if (historyItem != null) {
				if (shelfHistoryLayerDatas.size() > 0) {
					item_txt.setText("最近阅读");
					
					item_txt.setTextColor(mContext.getResources().getColor(R.color.history_txt));
					
					// Takes the screen width minus 27 dp and splits it by three. With a 1080 px
					// screen and 27 dp equal to 81 px, this is (1080-81)/3 = 333.
					int pxW = (MSNormalUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 27))/3;
					// Keeps a 192:258 width-to-height ratio with integer truncation, so 333 gives
					// 333*258/192 = 447.
					int pxH = pxW * 258 / 192;
					list.setAdapter(new ShelfListAdapter(mContext, historyItem, pxW, pxH, 0));
					more_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					// Must run after setAdapter, because the height comes from the new adapter's
					// first view.
					meassureListViewHeigth(list);
				} else {
					list.setVisibility(View.GONE);
					ref_item_center_dividir.setVisibility(View.GONE);
				}
			} else {
				list.setVisibility(View.GONE);
				ref_item_center_dividir.setVisibility(View.GONE);
			}
		} else if (position == 1) {
			if (collectItem != null) {
				if (opusInfos != null && opusInfos.size() > 0) {
					item_txt.setText("收藏");
					item_txt.setTextColor(mContext.getResources().getColor(R.color.history_txt));
					int pxW = (MSNormalUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 27))/3;
					int pxH = pxW * 258 / 192;
					list.setAdapter(new ShelfListAdapter(mContext, collectItem, pxW, pxH, 0));
					more_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					meassureListViewHeigth(list);
				} else {
					list.setVisibility(View.GONE);
					ref_item_center_dividir.setVisibility(View.GONE);
				}
			} else {
				list.setVisibility(View.GONE);
				ref_item_center_dividir.setVisibility(View.GONE);
			}

		} else if (position == 2) {
			
			if (downloadItem != null) {
				if (downloadFragmentDatas != null && downloadFragmentDatas.size() > 0) {
					item_txt.setText("下载");
					item_txt.setTextColor(mContext.getResources().getColor(R.color.history_txt));
					int pxW = (MSNormalUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 27))/3;
					int pxH = pxW * 258 / 192;
					list.setAdapter(new ShelfListAdapter(mContext, downloadItem, pxW, pxH, 0));
					more_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					meassureListViewHeigth(list);
				} else {
					list.setVisibility(View.GONE);
					ref_item_center_dividir.setVisibility(View.GONE);
				}
			} else {
				list.setVisibility(View.GONE);
				ref_item_center_dividir.setVisibility(View.GONE);
			}

		} else if (position == 3) {
			
			if (nativeItem != null) {
				if (nativeList != null && nativeList.size() > 0) {
					item_txt.setText("本地阅读");
					item_txt.setTextColor(mContext.getResources().getColor(R.color.history_txt));
					int pxW = (MSNormalUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 27))/3;
					int pxH = pxW * 258 / 192;
					list.setAdapter(new ShelfListAdapter(mContext, nativeItem, pxW, pxH, 0));
					more_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					meassureListViewHeigth(list);
				} else {
					list.setVisibility(View.GONE);
					ref_item_center_dividir.setVisibility(View.GONE);
				}
			} else {
				list.setVisibility(View.GONE);
				ref_item_center_dividir.setVisibility(View.GONE);
			}

		} else if (position == 4) {
			
			if (subjectItem != null) {
				// Unlike the other rows, this one is gated by the subject item's own cpinfos list
				// rather than by a list passed to the constructor.
				if (subjectItem.getCpinfos() != null && subjectItem.getCpinfos().size() > 0) {
					item_txt.setText("专题");
					item_txt.setTextColor(mContext.getResources().getColor(R.color.history_txt));
					int pxW = (MSNormalUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 27))/3;
					int pxH = pxW * 258 / 192;
					// The subject row uses the longer ShelfListAdapter constructor, with two extra
					// arguments after the size values.
					list.setAdapter(new ShelfListAdapter(mContext, subjectItem, pxW, pxH, 0,false,1));
					more_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					meassureListViewHeigth(list);
				} else {
					list.setVisibility(View.GONE);
					ref_item_center_dividir.setVisibility(View.GONE);
				}
			} else {
				list.setVisibility(View.GONE);
				ref_item_center_dividir.setVisibility(View.GONE);
			}

		}

		return convertView1;
	}
	
	
	// Sizes the horizontal list to the height of its first item
	private void meassureListViewHeigth(HorizontalListView hlv) {
		// Returns early with the height unchanged if there is no adapter or its view at position 0
		// is null.
		View listItem;
		int totalHeigth = 0;
		ListAdapter adapter = hlv.getAdapter();
		if (adapter == null || adapter.getView(0, null, hlv) == null) {
			return;
		}
		listItem = adapter.getView(0, null, hlv);
		// A spec of 0 is MeasureSpec.UNSPECIFIED in both directions, so the item reports the size
		// it wants.
		listItem.measure(0, 0);
		totalHeigth += listItem.getMeasuredHeight();
		ViewGroup.LayoutParams lp = hlv.getLayoutParams();
		// Padding is added around the item height: a 447 px item with 10 px top and bottom padding
		// gives 467.
		lp.height = hlv.getPaddingTop() + totalHeigth + hlv.getPaddingBottom();
		hlv.setLayoutParams(lp);
	}

	/**
	 * Each setter only stores its value; a row already on screen shows the change only when it is
	 * bound again, for example after notifyDataSetChanged.
	 */
	public void setHistoryItem(HorizontalItem historyItem) {
		this.historyItem = historyItem;
	}

	public void setCollectItem(HorizontalItem collectItem) {
		this.collectItem = collectItem;
	}

	public void setDownloadItem(HorizontalItem downloadItem) {
		this.downloadItem = downloadItem;
	}

	public void setNativeItem(HorizontalItem nativeItem) {
		this.nativeItem = nativeItem;
	}
	public void setSubjectItem(HorizontalCP subjectItem) {
		this.subjectItem = subjectItem;
	}

}

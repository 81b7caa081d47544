/*
 * Binds each downloading opus to a list row that shows its cover, name, episode counts, byte
 * progress and start, pause, delete and clear controls. getView sums the per-episode size and
 * progress rows from DBManager into the total and cus fields, and setData then reads those fields,
 * so the sums must be computed before setData runs for the same row. Button taps go through
 * commandopreate, which sends the opus id to MyActivityManager; for a delete it first clears local
 * files and database state, and every command ends with notifyDataSetChanged. isPause remembers
 * the last start or pause tap for each opus id across rebinds.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.DownloadFragmentData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MsBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadListAdapter extends MsBaseAdapter{

	private Context mContext;
	private String Tag = "DownloadListAdapter";
	private ArrayList<DownloadFragmentData> opusInfos;
	private ArrayList<Integer> list = new ArrayList<Integer>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Bytes summed over all episodes of the opus being bound. getView writes it and setData reads
	 * it for that same row.
	 */
	private double total = 0;
	/**
	 * Downloaded bytes for the same opus. Each episode adds its progress percent times its size,
	 * divided by 100.
	 */
	private double cus = 0;
	private double cus1 = 0;
	private int totalcus;
	private int opusid;
	private int size;
	private boolean is_night = false;
	/**
	 * Keyed by opus id. An id with no entry reads as false, so a row that was never tapped shows
	 * the start button.
	 */
	private SparseBooleanArray isPause = new SparseBooleanArray();
	/**
	 * One instance serves both the progress sums in getView and the cleanup done for a delete.
	 */
	private DBManager msdbManager;
	
    public DownloadListAdapter(Context context,ArrayList<DownloadFragmentData> opusInfos){
    	this.mContext = context;
    	this.opusInfos = opusInfos;
    	msdbManager = new DBManager(mContext);
	}
    
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return opusInfos != null ? opusInfos.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
        View downcontview = LayoutInflater.from(mContext).inflate(R.layout.downloadfragment_list_item,null);
		ViewHolder viewholder;
		if(convertView == null){
			viewholder = new ViewHolder();
			LinearLayout downloadfragment_item_iconLayout = (LinearLayout) downcontview.findViewById(R.id.downloadfragment_item_iconLayout);
			viewholder.IconImg = new ImageView(mContext);
			LinearLayout.LayoutParams singleCoverParams = new LinearLayout.LayoutParams((int) mContext
					.getResources().getDimension(R.dimen.cover_img_width_big),
					(int) mContext.getResources().getDimension(R.dimen.cover_img_height_big));
			viewholder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
			downloadfragment_item_iconLayout.addView(viewholder.IconImg, singleCoverParams);
			viewholder.progressBar = (ProgressBar) downcontview.findViewById(R.id.downloadfragment_item_progressbar_total);
			viewholder.download = (TextView) downcontview.findViewById(R.id.download_item_rate_total);
			viewholder.TopImg = (ImageView) downcontview.findViewById(R.id.downloadfragment_item_new);
			viewholder.startImg = (ImageView) downcontview.findViewById(R.id.downloadfragment_item_start1);
			viewholder.pauseImg = (ImageView) downcontview.findViewById(R.id.downloadfragment_item_pause1);
			viewholder.NameTxt = (TextView) downcontview.findViewById(R.id.downloadfragment_item_name);
			viewholder.LookTxt = (TextView) downcontview.findViewById(R.id.downloadfragment_item_done);
			viewholder.UpdateTxt = (TextView) downcontview.findViewById(R.id.downloadfragment_item_update);
			viewholder.dividerView = downcontview.findViewById(R.id.downloadfragment_item_divider);
			viewholder.MoreImg = (ImageView)downcontview.findViewById(R.id.downloadfragment_item_moreimg);
			viewholder.MoreLayout = (LinearLayout) downcontview.findViewById(R.id.downloadfragment_item_more);
			viewholder.chatLayout = (LinearLayout) downcontview.findViewById(R.id.downloadfragment_item_startall);
			viewholder.downloadLayout = (LinearLayout) downcontview.findViewById(R.id.downloadfragment_item_pause);
			viewholder.cancelLayout = (LinearLayout) downcontview.findViewById(R.id.downloadfragment_item_delete);
			viewholder.clearLayout = (LinearLayout) downcontview.findViewById(R.id.downloadfragment_item_clear);
			// There is one menu listener per row view. setData refreshes its opus id on every
			// bind, so a recycled row's menu acts on the opus shown now.
			onMenuClickListener menuClickListener = new onMenuClickListener();
			menuClickListener.setAdapter(this);
			viewholder.MoreLayout.setOnClickListener(menuClickListener);
			viewholder.menuClickListener = menuClickListener;
			viewholder.MoreMenuLayout = (LinearLayout) downcontview.findViewById(R.id.downloadfragment_moremenu);
			convertView = downcontview;
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Listeners are reattached on every bind so the captured position matches the item now in
		// the row. Start sends command 8 and records the opus as running.
		viewholder.startImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 8: 开始下载
				commandopreate(8, opusInfos.get(position));
				setStatus(opusInfos.get(position).getOpus_id(), true);
			}
		});
		viewholder.pauseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 5: 暂停下载
				commandopreate(5, opusInfos.get(position));
				setStatus(opusInfos.get(position).getOpus_id(), false);
			}
		});
		ArrayList<MSContInfo> contInfos = new ArrayList<MSContInfo>();
		opusid = opusInfos.get(position).getOpus_id();
		contInfos.addAll(msdbManager.getAllDownConts(opusid));
		total = 0;
		cus = 0;
		// Example: episodes of size 10 and 30 with progress 50 and 100 give total 40 and cus 5 +
		// 30 = 35.
		for(int i=0;i<contInfos.size();i++){
			 total +=  contInfos.get(i).getSize();
			 cus += (contInfos.get(i).getProgress()*contInfos.get(i).getSize())/100.0;
			 MSLog.e("每集大小：", contInfos.get(i).getSize()+"");
		}
		totalcus = contInfos.size() * 100;
		size = contInfos.size();
		// isPause holds the last start or pause tap on each opus's row. The row starts from those
		// buttons here until setData decides otherwise.
		if(isPause.get(opusid)){
			viewholder.startImg.setVisibility(View.GONE);
			viewholder.pauseImg.setVisibility(View.VISIBLE);
		}else{
			viewholder.startImg.setVisibility(View.VISIBLE);
			viewholder.pauseImg.setVisibility(View.GONE);
			viewholder.UpdateTxt.setText("已暂停");
		}
	    // Start-all and pause-all send command 8 or 5 for every opus in the list, not only this
	    // row. Each call also triggers a redraw.
	    viewholder.chatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MSNormalUtil.displayToast(mContext, "全部开始");
				for(int i=0;i<opusInfos.size();i++){
					commandopreate(8, opusInfos.get(i));
				}
			}
		});
		viewholder.downloadLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MSNormalUtil.displayToast(mContext, "全部暂停");
				for(int i=0;i<opusInfos.size();i++){
					commandopreate(5, opusInfos.get(i));
				}
			}
		});
		viewholder.cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The opus is deleted, removed from the backing list at the bound position and the
				// list redrawn only after the dialog is confirmed.
				CustomPromptDialog customPromptDialog = new CustomPromptDialog(mContext, "删除后不可恢复。亲!您还确定删除吗？", new CustomPromptDialog.CallBackDialog() {
					
					@Override
					public void sendMessage() {
						 // 6: 删除下载
						 commandopreate(6, opusInfos.get(position));	
					     opusInfos.remove(position);
					     notifyDataSetChanged();
					}
				});
				customPromptDialog.show();
				
			}
		});
		viewholder.clearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomPromptDialog customPromptDialog = new CustomPromptDialog(mContext, "清空后将不可恢复。确定要清空所有下载吗？", new CustomPromptDialog.CallBackDialog() {
					
					@Override
					public void sendMessage() {
						// Each opus is deleted through command 6 before the shared list is
						// emptied, so every delete still reaches its item.
						for(int i=0;i<opusInfos.size();i++){
						      commandopreate(6, opusInfos.get(i));
						}
						opusInfos.clear();
						notifyDataSetChanged();
					}
				});
				customPromptDialog.show();
				
			}
		});
		// Runs last so its text and button choices can override the isPause defaults set above.
		setData(viewholder, opusInfos.get(position));
		return convertView;
	}
    
    /**
     * Only records the choice. The row's buttons follow it on the next bind.
     */
    public void setStatus(int opusId, boolean isPause){
    	this.isPause.put(opusId, isPause);
    }

	/**
	 * 设置各组件的资源文件
	 * @param viewHolder
	 */
	private void setData(final ViewHolder viewHolder, DownloadFragmentData historyData) {
		String imgurl = null;
		String opusName = null;
		String contName = null;
		int opus_id = -1;
		if (historyData != null) {
			imgurl = historyData.getCover_url();
			opusName = historyData.getOpus_name();
			contName = historyData.getCont_name();
			opus_id = historyData.getOpus_id();
			int done = historyData.getDownloadOver();
			int pauseCount = historyData.getPauseCount();
			int failCount = historyData.getFailCount();
			viewHolder.NameTxt.setText(opusName);
			// The night flag is read again on each bind and applied to the name text. The cast
			// requires mContext to be an Activity.
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel((Activity) mContext, is_night, viewHolder.NameTxt);
			if (done != 0) {
				viewHolder.LookTxt.setText("已下载" + done + "话");
			} else {
				viewHolder.LookTxt.setText("");
			}
			// A non-null episode name means an episode is downloading now. Otherwise a nonzero
			// pause count is shown, and in any other case the text is cleared. This replaces the
			// paused label that getView set.
			if (contName != null) {
				viewHolder.UpdateTxt.setText(contName + "正在下载");
			} else {
				if (pauseCount != 0) {
					viewHolder.UpdateTxt.setText(pauseCount + "话已暂停");
				}else{
					viewHolder.UpdateTxt.setText("");
				}
			}
			// setData takes over the buttons only when nothing is paused or failed. It shows pause
			// while an episode is downloading and neither button when none is. Otherwise the
			// isPause choice from getView stays.
			if (pauseCount == 0 && failCount == 0) {
				if (contName != null) {
					viewHolder.startImg.setVisibility(View.GONE);
					viewHolder.pauseImg.setVisibility(View.VISIBLE);
				} else {
					viewHolder.startImg.setVisibility(View.GONE);
					viewHolder.pauseImg.setVisibility(View.GONE);
					MSLog.d(Tag, "0000000000000");
				}
			}
		}
		if (imgurl != null) {
			// A cached copy is looked up in the cache dir under cache_ plus the MD5 of the URL. If
			// the file is missing or cannot be decoded, ImageLoader fetches the URL instead.
			String filePath = MSFileManager.getCacheDir() + File.separator + "cache_" + MD5.getMD5ofStr(imgurl);
			InputStream fis = null;
			try {
				fis = new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Bitmap bmp = fis == null ? null : BitmapFactory.decodeStream(fis);
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bmp != null) {
				viewHolder.IconImg.setImageBitmap(bmp);
			} else {
				imageLoader.displayImage(imgurl, viewHolder.IconImg,MyApplication.getOptions());
			}
		} else {
			// With no URL, any pending load for this recycled view is cancelled so a late image
			// cannot land on it, and a placeholder background is shown.
			imageLoader.cancelDisplayTask(viewHolder.IconImg);
			viewHolder.IconImg.setImageDrawable(null);
			viewHolder.IconImg.setBackgroundResource(R.drawable.unfatch);
		}
		// Gets the row's opus id, or -1 when the row has no data.
		viewHolder.menuClickListener.setOpusId(opus_id);
		//判断要不要显示菜单
		if (opus_id == showMenuOpusId) {
			viewHolder.MoreMenuLayout.setVisibility(View.VISIBLE);
			viewHolder.MoreImg.setImageResource(R.drawable.collect_more_selected);
			viewHolder.dividerView.setVisibility(View.GONE);
		} else {
			viewHolder.MoreMenuLayout.setVisibility(View.GONE);
			viewHolder.MoreImg.setImageResource(R.drawable.collect_more_unselect);
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		// Both sums are compared as strings after b2m with 2, so values that match at that
		// precision show the completed text. With no episodes both are 0, so they also match.
		if((MSNormalUtil.b2m(cus, 2)+"").equals(MSNormalUtil.b2m(total, 2)+""))
			viewHolder.download.setText("下载完成");
		else
		viewHolder.download.setText(MSNormalUtil.b2m(cus, 2)+"M/"+MSNormalUtil.b2m(total, 2)+"M");
		// Adding 0.5 before the int cast rounds the percent: converted values of 35 and 40 give
		// 87.5 + 0.5 = 88. When both are 0 the division gives NaN, which casts to 0.
		viewHolder.progressBar.setSecondaryProgress((int) (MSNormalUtil.b2m(cus, 2)*100/MSNormalUtil.b2m(total, 2)+0.5));
	}

	/**
	 * 发起下载的启动、暂停、删除命令
	 * @param cmd
	 * @param contInfo
	 */
	private void commandopreate(int cmd, DownloadFragmentData contInfo) {
		// Any exception while building or sending a command is printed and swallowed, and the
		// redraw at the end still runs.
		try {
			switch (cmd) {
			// Start and pause only send the opus id in a fresh Parcel. No local state changes
			// here.
			case 8: // 开始下载
				Parcel p1 = Parcel.obtain();
				p1.writeInt(contInfo.getOpus_id());
				MyActivityManager.sendMessageInResult(cmd, p1, null);
				break;
			case 5: // 暂停下载
				Parcel p2 = Parcel.obtain();
				p2.writeInt(contInfo.getOpus_id());
				MyActivityManager.sendMessageInResult(cmd, p2, null);
				break;
			case 6: // 删除下载
				// A delete cleans up locally before it notifies. Each downloaded episode id in the
				// map gets its cache entry set to -1, its file removed using the mapped string,
				// and its database state reset. A null map skips this loop.
				int opusid = contInfo.getOpus_id();
				HashMap<Integer, String> downdata = msdbManager.getAllDownloadConts(opusid);
				if (downdata != null) {
					Iterator<Integer> iterator = downdata.keySet().iterator();
					while (iterator.hasNext()) {
						int contid = iterator.next();
						MSOPUSCache.setOpusCont(contid, -1);
						MSOperateManager.deleteContFile(opusid, contid, downdata.get(contid), false);
						msdbManager.resetComicContState(contid);
					}
				}
				// Then the opus's download status is set to 0 and the id is sent the same way as
				// the other commands.
				msdbManager.updateDownloadStatus(opusid, 0);
				Parcel p3 = Parcel.obtain();
				p3.writeInt(contInfo.getOpus_id());
				MyActivityManager.sendMessageInResult(cmd, p3, null);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	
}

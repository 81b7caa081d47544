/*
 * Shows a user's reading history as list rows with a cover, title, last-read chapter and date, and
 * gives each row a menu for playing, chatting, downloading, deleting and clearing. Playing a
 * downloaded entry opens the reader at once from database records. Otherwise GetComicThread
 * fetches the content list, handler message 1 starts GetViewComicThread, and message 2 opens the
 * reader online, while message 3 closes the progress dialog on failure. Deleting one entry or
 * clearing all history stamps a new history sync time and starts ComicRsyncThread, which on an ok
 * answer rewrites local favourites and history from the server. The list passed to the constructor
 * is shared and is changed in place by delete and clear.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatActivity;
import com.solnonia.activity.mglDownloadActivity;
import com.solnonia.activity.mglNewSimplePlayerActivity;
import com.solnonia.baseactivity.MsBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class HistoryListAdapter extends MsBaseAdapter{

	/**
	 * Used for inflating, starting activities and dialogs, and cast to Activity in setData, so it
	 * must be an Activity.
	 */
	private Context mContext;
	/**
	 * Shared with the caller: delete and clear remove entries from this same list before
	 * notifyDataSetChanged.
	 */
	private List<MSShelfHistoryLayerData> shelfHistoryLayerDatas;
	/**
	 * Written by GetViewComicThread on its worker thread before it posts message 2, and read by
	 * handler case 2 on the handler's thread.
	 */
	private List<ViewComic> viewComics;
	/**
	 * Set only by the six-argument constructor; with the two-argument constructor this, the two
	 * layout params and type keep their defaults of null and -1.
	 */
	private HorizontalItem horizontalItem;
	private int type = -1;
	private LinearLayout.LayoutParams textParams;
	private FrameLayout.LayoutParams singleCoverParams;
	private String LOGTAG = "HistoryListAdapter";
	private DBManager mDbManager;
	/**
	 * Read from the NEWREADER preferences under new_reader, defaulting to true when nothing is
	 * stored.
	 */
	private boolean oldReader;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Refreshed from CommonCache on every setData call, so a theme change shows on the next bind.
	 */
	private boolean is_night = false;//夜间/白天模式

	public HistoryListAdapter(Context mContext, ArrayList<MSShelfHistoryLayerData> shelfHistoryLayerDatas) {
		this.mContext = mContext;
		this.shelfHistoryLayerDatas = shelfHistoryLayerDatas;
		mDbManager = new DBManager(mContext);
		oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(mContext, "NEWREADER", "new_reader", true);
	}

	/**
	 * The cover size comes from MSNormalUtil.getPoint(w, h), and the text width is set equal to
	 * the cover width so titles line up under covers.
	 */
	public HistoryListAdapter(Context mContext, List<MSShelfHistoryLayerData> shelfHistoryLayerDatas, HorizontalItem horizontalItem, int w, int h, int type) {
		this.mContext = mContext;
		this.shelfHistoryLayerDatas = shelfHistoryLayerDatas;
		mDbManager = new DBManager(mContext);
		oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(mContext, "NEWREADER", "new_reader", true);
		this.horizontalItem = horizontalItem;
		this.type = type;
		Point singleCoverSize = MSNormalUtil.getPoint(w, h);
		singleCoverParams = new FrameLayout.LayoutParams(singleCoverSize.x, singleCoverSize.y);
		textParams = new LinearLayout.LayoutParams(singleCoverSize.x, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only one dialog is held at a time; showDialog overwrites this reference and cancelDialog
	 * clears it.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Called on a play click and closed by the offline path in readComic or by handler cases 2 and
	 * 3.
	 */
	private void showDialog(){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.porgressbar_loading));
		progressDialog.setMessage(mContext.getString(R.string.D_is_processing));
		progressDialog.show();
	}
	/**
	 * The null check lets this run more than once, or before any dialog was shown, without error.
	 */
	private void cancelDialog(){
		if(progressDialog != null){
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return shelfHistoryLayerDatas!=null?shelfHistoryLayerDatas.size():0;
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
		// Stays null and is returned as null when there are no entries.
		View view = null;
		if(getCount() > 0){
			ViewHolder vholder = null;
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.historyfragment_list_item, null);
			// A fresh row builds its holder once: the cover ImageView is added in code with the
			// big cover dimensions, and the menu listener is kept on the holder so each later bind
			// can point it at a new opus id.
			if(convertView == null) {
				convertView = itemView;
				vholder = new ViewHolder();
				LinearLayout IconLayout = (LinearLayout)convertView.findViewById(R.id.history_item_iconLayout);
				vholder.IconImg = new ImageView(mContext);
				android.widget.LinearLayout.LayoutParams l = new android.widget.LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.cover_img_width_big),(int)mContext.getResources().getDimension(R.dimen.cover_img_height_big));
				vholder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				IconLayout.addView(vholder.IconImg, l);
				vholder.TopImg = (ImageView)convertView.findViewById(R.id.history_item_new);
				vholder.playImg = (ImageView)convertView.findViewById(R.id.history_item_play);
				vholder.NameTxt = (TextView)convertView.findViewById(R.id.history_item_name);
				vholder.LookTxt = (TextView)convertView.findViewById(R.id.history_item_done);
				vholder.UpdateTxt = (TextView)convertView.findViewById(R.id.history_item_update);
				vholder.dividerView = (View)convertView.findViewById(R.id.history_item_divider);
				vholder.MoreImg = (ImageView)convertView.findViewById(R.id.history_item_moreimg);
				vholder.MoreLayout = (LinearLayout)convertView.findViewById(R.id.history_item_more);
				vholder.chatLayout = (LinearLayout)convertView.findViewById(R.id.history_item_chat);
				vholder.downloadLayout = (LinearLayout)convertView.findViewById(R.id.history_item_download);
				vholder.cancelLayout = (LinearLayout)convertView.findViewById(R.id.history_item_delete);
				vholder.clearLayout = (LinearLayout)convertView.findViewById(R.id.history_item_clear);
				//给更多添加一个onClickListener
				onMenuClickListener menuClickListener = new onMenuClickListener();
				menuClickListener.setAdapter(this);
				vholder.MoreLayout.setOnClickListener(menuClickListener);
				vholder.menuClickListener = menuClickListener;
				vholder.MoreMenuLayout = (LinearLayout)convertView.findViewById(R.id.history_moremenu);

				// The holder is stored on the row so a recycled row reuses its views and menu
				// listener.
				convertView.setTag(vholder);
			}else {
				vholder = (ViewHolder)convertView.getTag();
			}
			// Listeners are set again on every bind so they capture this call's position, not the
			// position the recycled row first had.
			vholder.playImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry is looked up at click time, so it reflects the list as it is when
					// tapped.
					final MSShelfHistoryLayerData historyLayerData = shelfHistoryLayerDatas.get(position);
					showDialog();
					readComic(historyLayerData);
				}
			});
			vholder.chatLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("name", shelfHistoryLayerDatas.get(position).getOpusname());
					intent.putExtra("pub_id", shelfHistoryLayerDatas.get(position).getOpusid());
					mContext.startActivity(intent);
				}
			});
			// The download entry is hidden, though its listener is still attached.
			vholder.downloadLayout.setVisibility(View.GONE);
			vholder.downloadLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, mglDownloadActivity.class);
					intent.putExtra("name", shelfHistoryLayerDatas.get(position).getOpusname());
					intent.putExtra("opus_id", shelfHistoryLayerDatas.get(position).getOpusid());
					mContext.startActivity(intent);
				}
			});

			vholder.cancelLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing is deleted until the user confirms; the work runs in the dialog's
					// sendMessage callback.
					CustomPromptDialog dialog = new CustomPromptDialog(mContext, "删除后不可恢复。亲!您还确定删除吗？", new CustomPromptDialog.CallBackDialog() {

						@Override
						public void sendMessage() {
							mDbManager.deleteOneHistory(MSNetCache.getUser_id(), shelfHistoryLayerDatas.get(position).getOpusid());
							// The new sync time is the local clock plus the server delta, e.g. a
							// local 1,000,000 ms with a delta of -2,000 gives 998,000.
							long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
							// If this user has a sync row it is updated; otherwise all sync rows
							// are cleared and one row is inserted for this user.
							if(mDbManager.isExistSyncTime(MSNetCache.getUser_id())){
								mDbManager.updateSyncHistoryTime(time, MSNetCache.getUser_id());
							}else{
								mDbManager.clearSyncTime();
								mDbManager.insertSyncHistoryTime(time, MSNetCache.getUser_id());
							}
							
							MSLog.d(LOGTAG, "number = "+mDbManager.getAllHistoryNum(MSNetCache.getUser_id()));
							// The sync runs in the background while the row is removed from the
							// list at once.
							new ComicRsyncThread(mContext).start();
							// Removing by position and then notifying rebinds every row, so later
							// rows get their new positions in fresh listeners.
							shelfHistoryLayerDatas.remove(position);
							notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			vholder.clearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomPromptDialog dialog = new CustomPromptDialog(mContext, "清空后将不可恢复。确定要清空所有下载吗？", new CustomPromptDialog.CallBackDialog() {

						@Override
						public void sendMessage() {
							// clearHistory takes no user id, so the whole local history table is
							// emptied, not just this user's entries.
							mDbManager.clearHistory();
							long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
							if(mDbManager.isExistSyncTime(MSNetCache.getUser_id())){
								mDbManager.updateSyncHistoryTime(time, MSNetCache.getUser_id());
							}else{
								mDbManager.clearSyncTime();
								mDbManager.insertSyncHistoryTime(time, MSNetCache.getUser_id());
							}
							
							new ComicRsyncThread(mContext).start();
							// The shared list is emptied to match, and notifyDataSetChanged makes
							// getCount return 0.
							shelfHistoryLayerDatas.clear();
							notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});

			setData(vholder, shelfHistoryLayerDatas.get(position));
			view = convertView;
		}
		return view;
	}

	private void readComic(final MSShelfHistoryLayerData historyLayerData) {
		// Downloaded content opens offline at the page saved in its content description, and the
		// dialog is closed at once. Otherwise, the dialog stays up until handler case 2 closes it
		// after two chained network requests, or case 3 closes it when either answers a non-ok
		// status or gets no answer.
		if(mDbManager.isExistComicContInDownloaded(historyLayerData.getContid())){// 该内容已经下载，直接拿去阅读吧~
			MSLog.d(LOGTAG, "该内容已下载");

			// On the offline path the descriptor is rebuilt from the database, and the saved page
			// is read from its contpageno entry and passed as a string in params.
			MSContentDes mMSContentDes = mDbManager.createOneMSContentDes(historyLayerData.getContid());
			List<ContentInfo> contentInfos = mDbManager.getAllContent(historyLayerData.getOpusid());
			int[] class_id = mDbManager.getOpusClassid(historyLayerData.getOpusid());
			MSLog.d(LOGTAG, "contentInfos.size = "+contentInfos.size());
			Intent intent = new Intent(mContext, mglNewSimplePlayerActivity.class);
			intent.putExtra("class_id", class_id);
			intent.putExtra("content_des", mMSContentDes);
			intent.putExtra("online_mode", false);
			intent.putExtra("cont_list", (Serializable)contentInfos);
			intent.putExtra("params", ""+mMSContentDes.getContentFromMap("contpageno"));
			intent.putExtra("isSavePage", true);
			mContext.startActivity(intent);
			cancelDialog();
		}else{
			MSLog.d(LOGTAG, "该内容没有下载");

			// First of two chained requests; the dialog shown by the click stays open until the
			// handler closes it.
			new GetComicThread(mContext, historyLayerData).start();
		}
	}

	/**
	 * Fills one row from a history entry; with a null entry the text is left as is, the cover is
	 * cleared and the menu listener gets opus id -1.
	 */
	private void setData(ViewHolder vholder, MSShelfHistoryLayerData historyData) {
		String imgurl = null;
		int opus_id = -1;
		if (historyData != null) {
			imgurl = historyData.getCover_url();
			String opus_name = historyData.getOpusname();
			String cont_name = historyData.getContname();
			String last_time = historyData.getLast_read_time();
			opus_id = historyData.getOpusid();
			vholder.NameTxt.setText(opus_name);
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel((Activity)mContext, is_night, vholder.NameTxt);
			vholder.LookTxt.setText("看到"+cont_name);
			// Only the first ten characters of last_read_time are shown, so that string must hold
			// at least ten characters or substring throws.
			vholder.UpdateTxt.setText("上次观看："+last_time.substring(0, 10));
		}
		if(imgurl != null){
			// The cover is first looked for in the cache folder under "cache_" plus the MD5 of its
			// URL, and is fetched by the image loader only when that file is missing or does not
			// decode.
			String path = MSFileManager.getCacheDir()+File.separator+"cache_"+ MD5.getMD5ofStr(imgurl);
			InputStream is = null;
			try {
				is = new FileInputStream(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Decoding happens only when the file could be opened; the stream is closed right
			// after either way.
			Bitmap originBitmap = is == null ? null : BitmapFactory.decodeStream(is);
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(originBitmap != null){
				vholder.IconImg.setImageBitmap(originBitmap);
			}else{
				imageLoader.displayImage(imgurl, vholder.IconImg, MyApplication.getOptions());
			}
		}else{
			// A null cover URL clears the image and shows a placeholder background.
			imageLoader.cancelDisplayTask(vholder.IconImg);
			vholder.IconImg.setImageDrawable(null);
			vholder.IconImg.setBackgroundResource(R.drawable.unfatch);
		}
		// Points this row's menu listener at the current opus id, since recycled rows keep the
		// listener made for an earlier entry.
		vholder.menuClickListener.setOpusId(opus_id);
		// Only the row whose opus id equals showMenuOpusId shows its menu open, with the selected
		// icon and no divider.
		if(opus_id == showMenuOpusId){
			vholder.MoreMenuLayout.setVisibility(View.VISIBLE);
			vholder.MoreImg.setImageResource(R.drawable.collect_more_selected);
			vholder.dividerView.setVisibility(View.GONE);
		}else{
			vholder.MoreMenuLayout.setVisibility(View.GONE);
			vholder.MoreImg.setImageResource(R.drawable.collect_more_unselect);
			vholder.dividerView.setVisibility(View.VISIBLE);
		}
	}




	/**
	 * 获取阅读内容所需信息
	 *
	 */
	private class GetViewComicThread extends BaseNetworkRequesThread {
		/**
		 * The entry being read and the content list from GetComicThread, carried on to handler
		 * message 2.
		 */
		private MSShelfHistoryLayerData historyLayerData;
		private List<ContentInfo> contentInfos;

		public GetViewComicThread(Context mContext, MSShelfHistoryLayerData historyLayerData, List<ContentInfo> contentInfos) {
			// Posts to the /viewComic path with the content id and type 1 set in handleParams.
			super(mContext, "/viewComic");
			this.historyLayerData = historyLayerData;
			this.contentInfos = contentInfos;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			// The answer is parsed before the null check.
			ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
			viewComicProtocol.parse();
			MSLog.d(LOGTAG, "获取播放信息："+result);
			if (result == null)
				return;
			// On a non-ok status or an empty list only the dialog is closed, so the flow stops here.
			if (!"ok".equals(viewComicProtocol.getStatus()) || viewComicProtocol.getViewComics().isEmpty()) {
				handler.sendEmptyMessage(3);
				return;
			}else{
				// Stored before sending message 2 so case 2 can read the play info from the field.
				viewComics = viewComicProtocol.getViewComics();
				final Message message = new Message();
				Bundle bundle = new Bundle();
				// The content list is passed on unchanged through the message bundle, and the
				// history entry through obj.
				bundle.putSerializable("cont_list", (Serializable)contentInfos);
				message.setData(bundle);
				message.obj = historyLayerData;
				message.what = 2;
				handler.sendMessage(message);
			}
		}

		@Override
		public void handleNoAnswer() {
			handler.sendEmptyMessage(3);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Asks for play info for the single content id that the history entry last reached.
			params.add(new BasicNameValuePair("cont_ids", String.valueOf(historyLayerData.getContid())));
			params.add(new BasicNameValuePair("type", "1"));
		}
	}

	/**
	 * 获取内容信息
	 *
	 */
	private class GetComicThread extends BaseNetworkRequesThread {
		/**
		 * The history entry to open, carried through messages 1 and 2.
		 */
		private MSShelfHistoryLayerData historyLayerData;

		public GetComicThread(Context mContext, MSShelfHistoryLayerData historyLayerData) {
			// Posts to the /getComic path with the opus id and need_cont set to 1.
			super(mContext, "/getComic");
			this.historyLayerData = historyLayerData;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			ComicProtocol comicProtocol = new ComicProtocol(result);
			comicProtocol.parse();
			MSLog.d(LOGTAG, "获取作品详情："+result);
			if (result == null)
				return;
			if (!"ok".equals(comicProtocol.getStatus())) {
				handler.sendEmptyMessage(3);
				return;
			}else{
				// Only the first returned comic is used, and its content list is forwarded.
				ComicInfo comicInfo = comicProtocol.getComicInfos().get(0);
				List<ContentInfo> contentInfos = comicInfo.getContentInfos();
				final Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cont_list", (Serializable)contentInfos);
				message.setData(bundle);
				message.obj = historyLayerData;
				// Message 1 tells the handler to start the second request, GetViewComicThread.
				message.what = 1;
				handler.sendMessage(message);
			}
		}

		@Override
		public void handleNoAnswer() {
			handler.sendEmptyMessage(3);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("opus_ids", String.valueOf(historyLayerData.getOpusid())));
			params.add(new BasicNameValuePair("need_cont", "1"));
		}
	}

	/**
	 * Created with no looper argument, so it runs on the thread that built the adapter; worker
	 * threads post here so the dialog and startActivity run on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
			{
				// Step one is done: the content list and entry are handed to the play-info
				// request.
				List<ContentInfo> contentInfos = (List<ContentInfo>) msg.getData().getSerializable("cont_list");
				MSShelfHistoryLayerData historyLayerData = (MSShelfHistoryLayerData) msg.obj;
				new GetViewComicThread(mContext, historyLayerData, contentInfos).start();
			}
			break;
			// Second and last step of the online path. viewComics was set by GetViewComicThread
			// before it posted this message, and only when it holds an entry; only its first entry
			// is used.
			case 2:
			{
				cancelDialog();
				List<ContentInfo> contentInfos = (List<ContentInfo>) msg.getData().getSerializable("cont_list");
				// Sorting and then reversing gives the inverse of ContentInfo's natural order,
				// e.g. items ordered 1, 2, 3 become 3, 2, 1.
				Collections.sort(contentInfos);
				Collections.reverse(contentInfos);
				MSShelfHistoryLayerData historyLayerData = (MSShelfHistoryLayerData) msg.obj;
				MSContentDes mMSContentDes = new MSContentDes();
				mMSContentDes.addContentToMap("contid", ""+viewComics.get(0).getCont_id());
				mMSContentDes.addContentToMap("opusid", ""+viewComics.get(0).getOpus_id());
				mMSContentDes.addContentToMap("opusname", ""+historyLayerData.getOpusname());
				mMSContentDes.addContentToMap("cover_url", ""+historyLayerData.getCover_url());
				// The play URL is joined to the API base URL and then passed through replaceUri
				// before being stored as onlineurl.
				mMSContentDes.addContentToMap("onlineurl", ""+MSUriUtil.replaceUri(MSUriUtil.makeURL(MSNetCache.getApi_base_url(), viewComics.get(0).getUrl()), mContext));
				mMSContentDes.addContentToMap("contname", historyLayerData.getContname());
				mMSContentDes.addContentToMap("orderid", ""+historyLayerData.getOrder_id());
				mMSContentDes.addContentToMap("ordertype", ""+historyLayerData.getOrder_type());
				mMSContentDes.addContentToMap("opustype", ""+historyLayerData.getOpus_type());
				// The last read page of this content, with negative values raised to 0, e.g. -1
				// becomes page 0.
				int pageNo = MSOperateManager.getContLastReadPage(viewComics.get(0).getCont_id());
				if(pageNo < 0){
					pageNo = 0;
				}
				int[] class_id = mDbManager.getOpusClassid(historyLayerData.getOpusid());

				Intent intent = new Intent(mContext, mglNewSimplePlayerActivity.class);
				intent.putExtra("class_id", class_id);
				intent.putExtra("content_des", mMSContentDes);
				intent.putExtra("online_mode", true);
				intent.putExtra("cont_list", (Serializable)contentInfos);
				intent.putExtra("params", ""+pageNo);
				intent.putExtra("isSavePage", true);
				mContext.startActivity(intent);
			}
			break;
			// A request answered with a non-ok status or no play info, or not answered: only the dialog
			// is closed.
			case 3:
				cancelDialog();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 跟服务器同步阅读历史以及收藏
	 */
	private class ComicRsyncThread extends BaseNetworkRequesThread{
		/**
		 * Sends local favourites and history to /comicRsync with their last sync timestamps; on an
		 * ok answer it replaces local data with the server's, and on any other status it only
		 * logs.
		 */
		public ComicRsyncThread(Context mContext) {
			super(mContext, "/comicRsync");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			ComicRsyncProtocol comicRsyncProtocol = new ComicRsyncProtocol(result);
			comicRsyncProtocol.parse();
			MSLog.d(LOGTAG, "同步收藏和阅读历史："+result);
			if("ok".equals(comicRsyncProtocol.getStatus())){

				//				更新后台数据缓存
				MSOPUSCache.clearShelf();
				MSLog.d(LOGTAG, "同步收藏和阅读历史 时间："+comicRsyncProtocol.getCollecting().getFavor_timestamp());
				// Same update-or-replace rule as on delete, here for the favourite timestamp from
				// the answer.
				if(mDbManager.isExistSyncTime(MSNetCache.getUser_id())){
					mDbManager.updateSyncCollectTime(comicRsyncProtocol.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
				}else{
					mDbManager.clearSyncTime();
					mDbManager.insertSyncCollectTime(comicRsyncProtocol.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
				}

				//同步后，将最新收藏作品添加到本地
				List<OpusInfo> add_opus_list = comicRsyncProtocol.getCollecting().getAdd_opus_list();
				if(add_opus_list != null && add_opus_list.size()>0){
					for(int i = 0 ; i < add_opus_list.size() ; i++){

						OpusInfo opusInfo = add_opus_list.get(i);
						String localCacheImgPath;
						String localImgPath;
						File file_path;
						// Each newly favourited opus gets its own folder under the content path,
						// created if absent.
						file_path = new File(MSFileManager.getContFolderPath()+opusInfo.getOpus_id());
						if(!file_path.exists()){
							file_path.mkdirs();
						}

						String coverUrl = opusInfo.getCover_url();
						// Two cover sizes, OC_ at 117x140 and OL_ at 80x96, are moved from the
						// temp image folder into the opus folder.
						localCacheImgPath = MSFileManager.getImgtempFolderPath()+"OC_" + opusInfo.getOpus_id()+ "_" + MSStringUtil.url2path(coverUrl, "117x140");
						localImgPath =MSFileManager.getContFolderPath()+opusInfo.getOpus_id()+File.separator+"OC_" + opusInfo.getOpus_id()+ "_" + MSStringUtil.url2path(coverUrl, "117x140");
						MSFileManager.moveFile(localCacheImgPath, localImgPath);

						localCacheImgPath = MSFileManager.getImgtempFolderPath()+"OL_" + opusInfo.getOpus_id()+ "_" + MSStringUtil.url2path(coverUrl, "80x96");
						localImgPath =MSFileManager.getContFolderPath()+opusInfo.getOpus_id()+File.separator+"OL_" + opusInfo.getOpus_id()+ "_" + MSStringUtil.url2path(coverUrl, "80x96");
						MSFileManager.moveFile(localCacheImgPath, localImgPath);

						mDbManager.insertComicOpus(opusInfo);
						mDbManager.insertOpusClass(opusInfo.getOpus_id(), opusInfo.getClass_id());		
						MSOPUSCache.appendShelf(opusInfo.getOpus_id());
						// When local history already has this opus, its last-read content, name
						// and time are copied into the opus record.
						if(mDbManager.isExistHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id())){// 作品最近是否阅读过
							MSShelfHistoryLayerData getReadHistory = mDbManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
							mDbManager.updateComicOpus(getReadHistory.getOpusid(), getReadHistory.getContid(), getReadHistory.getContname(), getReadHistory.getLast_read_time());
						}
					}
				}

				//同步后，清除本地全部历史，将历史记录添加到本地
				mDbManager.clearHistory();
				List<ReadHistory> histories = comicRsyncProtocol.getHistories();
				MSLog.d(LOGTAG,"------------------同步收藏和阅读历史："+"------------------");
				if(histories != null && histories.size() >0){
					// Tracks the newest read time, e.g. times 300, 900 and 600 leave 900, which
					// becomes the history sync time; with an empty list the stored time is left
					// alone.
					long maxHistoryTime = 0;
					for(int i = 0;i< histories.size(); i++){
						ReadHistory rh = histories.get(i);
						OpusInfo opusInfo = rh.getOpusInfo();
						// Each server record is written for the current user, with its read time
						// turned into a string and page counts passed as strings.
						mDbManager.insertHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id(), rh.getCont_id(),
								opusInfo.getOpus_name(), opusInfo.getCover_url(), rh.getCont_name(), MSNormalUtil.getStringTime(String.valueOf(rh.getLast_read_time())), 
								rh.getTotal_page_nums()+"", rh.getRead_page_nums()+"", 2, 1, 1, opusInfo.getOpus_type()
								, 0, 0, rh.getRead_plat(), rh.getCuttype());
						if(maxHistoryTime<rh.getLast_read_time()){
							maxHistoryTime = rh.getLast_read_time();
						}
					}
					if(mDbManager.isExistSyncTime(MSNetCache.getUser_id())){
						mDbManager.updateSyncHistoryTime(maxHistoryTime, MSNetCache.getUser_id());
					}else{
						mDbManager.clearSyncTime();
						mDbManager.insertSyncHistoryTime(maxHistoryTime, MSNetCache.getUser_id());
					}
				}
				MSLog.e(LOGTAG, "同步成功");
			}else{
				MSLog.e(LOGTAG, "同步失败");
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("all_favor", MSOperateManager.getFavor()));
			MSLog.d(LOGTAG, "Δtime = "+CommonCache.getDeltaTime());
			long time = 0;
			// A stored favourite time is sent only when positive, otherwise 0; the history time
			// below follows the same rule.
			if(mDbManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0){
				time = mDbManager.getSyncCollectTime(MSNetCache.getUser_id());
			}
			params.add(new BasicNameValuePair("last_favor_timestamp", String.valueOf(time)));
			// The full local history from MSOperateManager is sent alongside its last sync
			// timestamp.
			params.add(new BasicNameValuePair("all_history", MSOperateManager.getHistory()));
			if(mDbManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0){
				time = mDbManager.getSyncHistoryTime(MSNetCache.getUser_id());
			}else{
				time = 0;
			}
			params.add(new BasicNameValuePair("last_history_timestamp", String.valueOf(time)));
		}
	}
}

/*
 * Shows the user's collected works as list rows and handles each row's actions: reading, chat,
 * download, removing one work and clearing the whole shelf. Reading opens the player at once when
 * the last-read content is stored locally. Otherwise a worker thread requests the work's details,
 * the handler sorts the contents and starts a second thread for play info, and the handler then
 * opens the player online. The threads hand results back only through the handler; viewComics and
 * requestInfo are shared fields that a worker sets before it posts. Removing and clearing both
 * stamp a sync time and delete push tags before they touch the shelf.
 */
package com.PRIRINO.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSOpusContList;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.broadcastReceiver.PushUtils;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.baidu.android.pushservice.PushManager;
import com.solnonia.activity.ChatActivity;
import com.solnonia.activity.mglDownloadActivity;
import com.solnonia.activity.mglSimplePlayerActivity;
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
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ColletingListAdapter extends MsBaseAdapter {
	private String Tag="ColletiongListAdapter";
	private Context mContext;
	private DBManager mDBManager;
	/**
	 * Backing list, held by reference from the constructor; the remove and clear actions change it
	 * in place, so the caller's list changes too.
	 */
	private List<OpusInfo> collectDatas;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Spinner for the read sequence; showDialog replaces it and cancelDialog nulls it, so a second
	 * cancel does nothing.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Play entries from the last ok viewComic reply, set on a worker thread before it posts what 2
	 * and read by handler case 2.
	 */
	private List<ViewComic> viewComics;
	/**
	 * Status text of a non-ok viewComic reply, set before what 3 is posted and shown by handler
	 * case 3.
	 */
	private String requestInfo;
	
	
	public ColletingListAdapter(Context mContext,List<OpusInfo> collectDatas){
		this.mContext=mContext;
		this.collectDatas=collectDatas;
		mDBManager=new DBManager(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView returns null rather than indexing into it.
		return collectDatas != null ? collectDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions are not mapped to items here; each listener reads collectDatas through the
		// position it captured.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no data, no row is built and null is returned.
		if(getCount()>0){
			// A fresh row layout is inflated on every call, but it becomes the row only when there
			// is no convertView to reuse.
			final View view = LayoutInflater.from(mContext).inflate(R.layout.collectingfragment_list_item, null);
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The cover ImageView is built in code and added to the placeholder layout at the
				// big cover size, stretched with FIT_XY to fill it.
				LinearLayout coverLayout=(LinearLayout)view.findViewById(R.id.collecting_item_iconLayout);
				viewHolder.IconImg=new ImageView(mContext);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.cover_img_width_big),
						(int)mContext.getResources().getDimension(R.dimen.cover_img_height_big));
				viewHolder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				coverLayout.addView(viewHolder.IconImg, params);
				viewHolder.TopImg=(ImageView) view.findViewById(R.id.collecting_item_new);
				viewHolder.playImg=(ImageView) view.findViewById(R.id.collecting_item_play);
				viewHolder.NameTxt=(TextView) view.findViewById(R.id.collecting_item_name);
				viewHolder.LookTxt=(TextView) view.findViewById(R.id.collecting_item_done);
				viewHolder.UpdateTxt=(TextView) view.findViewById(R.id.collecting_item_update);
				viewHolder.dividerView=view.findViewById(R.id.collectfragment_item_divider);
				viewHolder.MoreImg=(ImageView) view.findViewById(R.id.collecting_item_moreimg);
				viewHolder.MoreLayout=(LinearLayout) view.findViewById(R.id.collecting_item_more);
				viewHolder.chatLayout=(LinearLayout) view.findViewById(R.id.collecting_item_chat);
				viewHolder.downloadLayout=(LinearLayout) view.findViewById(R.id.collecting_item_download);
				viewHolder.cancelLayout=(LinearLayout) view.findViewById(R.id.collecting_item_cancel);
				viewHolder.clearLayout=(LinearLayout) view.findViewById(R.id.collecting_item_clear);
				// One menu listener per row view, kept in the holder so setData can point it at
				// whichever opus the row currently shows.
				onMenuClickListener clickListener=new onMenuClickListener();
				clickListener.setAdapter(this);
				viewHolder.MoreLayout.setOnClickListener(clickListener);
				viewHolder.menuClickListener=clickListener;
				viewHolder.MoreMenuLayout=(LinearLayout) view.findViewById(R.id.collect_moremenu);
				convertView = view;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The action listeners are reattached on every call because each captures this call's
			// position; a recycled row would otherwise act on the item it showed before.
			viewHolder.playImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OpusInfo opusInfo=collectDatas.get(position);
					// The dialog opened here is closed by cancelDialog. That happens in the
					// downloaded branch of readComic, or in handler cases 2, 3 and 4.
					showDialog();
					readComic(opusInfo);
			}}); 
			viewHolder.chatLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentform=new Intent(mContext, ChatActivity.class);
					intentform.putExtra("name", collectDatas.get(position).getOpus_name());
					intentform.putExtra("pub_id", collectDatas.get(position).getOpus_id());
					mContext.startActivity(intentform);
				}
			});
			viewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentDownload=new Intent(mContext,mglDownloadActivity.class);
					intentDownload.putExtra("name", collectDatas.get(position).getOpus_name());
					intentDownload.putExtra("opus_id", collectDatas.get(position).getOpus_id());
					mContext.startActivity(intentDownload);
				}
			});
			viewHolder.cancelLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The sync stamp is the device clock shifted by the delta from CommonCache. If
					// no record exists for the current user, all sync rows are cleared before this
					// user's row is inserted.
					long time = System.currentTimeMillis()
							+ CommonCache.getDeltaTime();
					if(mDBManager.isExistSyncTime(MSNetCache.getUser_id())){
						mDBManager.updateSyncCollectTime(time, MSNetCache.getUser_id());
					}else{
						mDBManager.clearSyncTime();
						mDBManager.insertSyncCollectTime(time, MSNetCache.getUser_id());
					}
					// The opus id is read for the shelf removal and the push tag before the row is
					// removed at this position; reading it after the remove would give the next
					// item's id.
					MSOperateManager.removeOpus2Shelf(collectDatas.get(position).getOpus_id());
					Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
					// A work's push tag is opus_ followed by its id, for example opus_42.
					List<String> tags=PushUtils.getTagsList("opus_"+collectDatas.get(position).getOpus_id());
					PushManager.delTags(mContext, tags);
					collectDatas.remove(position);
					ColletingListAdapter.this.notifyDataSetChanged();
				}
			});
			viewHolder.clearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing asks for confirmation first; only the positive button touches any
					// data.
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setMessage("清空后将不可恢复。确定要清空所有收藏吗？");
					ab.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									long time = System.currentTimeMillis()
											+ CommonCache.getDeltaTime();
									if(mDBManager.isExistSyncTime(MSNetCache.getUser_id())){
										mDBManager.updateSyncCollectTime(time, MSNetCache.getUser_id());
									}else{
										mDBManager.clearSyncTime();
										mDBManager.insertSyncCollectTime(time, MSNetCache.getUser_id());
									}
									// Tags are built from every row in collectDatas, not from the
									// shelf pool that clearOpus2Shelf works on.
									List<String> tags=new ArrayList<String>();
									for(int i=0;i<collectDatas.size();i++){
										
										tags.add("opus_"+collectDatas.get(i).getOpus_id());
									}
									PushManager.delTags(mContext, tags);
									clearOpus2Shelf();
								}
							});
					ab.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					ab.show();
				}
			});
			// Fills the texts and the cover, and sets the menu open or closed for this position.
			setData(viewHolder, collectDatas.get(position));
			// The new badge shows only for works whose id is in the reg list. With a non-empty
			// list it is hidden first and then shown on any match, so list [12, 40] with opus 40
			// ends visible. With a null or empty list the badge keeps whatever state the recycled
			// row had.
			if(CommonCache.getReg_list()!=null&&CommonCache.getReg_list().size()>0){
				viewHolder.TopImg.setVisibility(View.GONE);
				for(int j=0;j<CommonCache.getReg_list().size();j++){
					if(collectDatas.get(position).getOpus_id()==CommonCache.getReg_list().get(j)){
						viewHolder.TopImg.setVisibility(View.VISIBLE);
					}
				}
			}
			return convertView;
		}
		return null;
	}
	
	/**
	 * Chooses offline or online reading by whether the last-read content id is in the downloaded
	 * table. The offline path starts the player here and closes the dialog; the online path hands
	 * off to GetComicThread, whose result arrives as a handler message.
	 */
	private void readComic(OpusInfo opusInfo) {
		if(mDBManager.isExistComicContInDownloaded(opusInfo.getLast_read_cid())){
			MSLog.d(Tag, "该内容已下载");
			// The stored content description holds the saved page under contpageno, which is
			// passed as params so the player can resume there.
			MSContentDes mMSContentDes1 = mDBManager.createOneMSContentDes(opusInfo.getLast_read_cid());
			// All stored contents of the work go to the player as its content list.
			List<ContentInfo> contentInfos=mDBManager.getAllContent(opusInfo.getOpus_id());
			MSLog.d(Tag, "contentInfos.size = " + contentInfos.size());
			Intent intentSimplePlayer = new Intent(this.mContext, mglSimplePlayerActivity.class);
			intentSimplePlayer.putExtra("class_id", opusInfo.getOpus_id());
			intentSimplePlayer.putExtra("content_des", mMSContentDes1);
			intentSimplePlayer.putExtra("online_mode", false);
			intentSimplePlayer.putExtra("cont_list",(Serializable) contentInfos);
			intentSimplePlayer.putExtra("params", ""+mMSContentDes1.getContentFromMap("contpageno"));
			intentSimplePlayer.putExtra("isSavePage", true);
			this.mContext.startActivity(intentSimplePlayer);
			cancelDialog();
		}else{
			MSLog.d(Tag, "该内容没有下载");
			new GetComicThread(opusInfo).start();
		}
	}
	
	/**
	 * Fetches the work's details with its content list from getComic; it posts what 1 with that
	 * list on an ok reply, and what 4 in the failure cases its loop handles.
	 */
	private class GetComicThread extends Thread{
		
		private OpusInfo opusInfo;
		public GetComicThread(OpusInfo opusInfo){
			this.opusInfo=opusInfo;
		}
		@Override
		public void run() {
			try {
				// Waits half a second before the request; an interrupt is only logged and the
				// request still runs.
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MSLog.d(Tag, "GetComicThread");
			// With no base URL nothing is requested and no message is posted.
			if(MSNetCache.getApi_base_url() != null){
				String url = MSNetCache.getApi_base_url() + "/getComic";
				url = MSUriUtil.replaceUri(url, mContext);
				
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("opus_ids", String.valueOf(opusInfo.getOpus_id())));
				params.add(new BasicNameValuePair("need_cont", "1"));
				
				// getVerifyUrl turns the base URL and these four parameters into the final GET
				// URL.
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(Tag, "获取作品详情url："+url);
				MSXNet net = new MSXNet(mContext, url);
				net.setHttpMethod("GET");
				int faildCount = 0;
				// A 302 follows the Location URL without counting as a failure. Only -1, -3, -4
				// and 999 count, up to three. Any other code ends the thread and closes the dialog.
				while(faildCount < 3){
					// Each pass reconnects with the current URL, which a 302 may have replaced.
					net.doConnect();
					int responsecode = net.getResponseCode();
					if(responsecode == HttpStatus.SC_OK){
						try {
							String result = net.getHttpEntityContent();
							ComicProtocol mComicProtocol = new ComicProtocol(result);
							mComicProtocol.parse();
							MSLog.d(Tag, "获取作品详情："+result);
							// Only the first comic in the reply is used, since a single opus id
							// was requested.
							if(result != null && "ok".equals(mComicProtocol.getStatus())){
								ComicInfo pkg = mComicProtocol.getComicInfos().get(0);
								List<ContentInfo> contentInfos=pkg.getContentInfos();
								// The content list travels in the Bundle and the opus in msg.obj;
								// handler case 1 reads both back.
								Message msg=new Message();
								Bundle bundle=new Bundle();
								bundle.putSerializable("cont_list", (Serializable)contentInfos);
								msg.setData(bundle);
								msg.obj=opusInfo;
								msg.what = 1;
								handler.sendMessage(msg);
							}else{
								handler.sendEmptyMessage(4);
							}
							return;
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4);
							return;
						}
					}else if(responsecode == HttpStatus.SC_MOVED_TEMPORARILY){
						net.setUrl(net.getLocationUrl());
						continue;
					}else if(responsecode == -1 ||
							 responsecode == -3 ||
							 responsecode == -4 ||
							 responsecode == 999){
						// retry only on these network failure codes
						faildCount ++;
						continue;
					}else{
						handler.sendEmptyMessage(4);
						return;
					}
				}
				// Reached after three counted failures; what 4 closes the dialog.
				handler.sendEmptyMessage(4);
			}
			return;
		}
		
	}
	
	/**
	 * The Handler is bound to the looper of the thread that builds the adapter. Worker threads
	 * post here so that dialogs, toasts and activity starts run on that thread. what 1 starts the
	 * viewComic request, what 2 opens the player online, what 3 shows the returned status, and
	 * what 4 only closes the dialog.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Bundle bundle=msg.getData();
				List<ContentInfo> contentInfos=(List<ContentInfo>) bundle.getSerializable("cont_list");
				// Sorting by ContentInfo's natural order and then reversing gives descending
				// order. GetViewComicThread uses element 0 of this order when nothing has been
				// read yet.
				Collections.sort(contentInfos);
				Collections.reverse(contentInfos);
				for(int i=0;i<contentInfos.size();i++){
					MSLog.d(Tag, i+"----"+contentInfos.get(i).getName());
				}
				OpusInfo opusInfo=(OpusInfo) msg.obj;
				// The second request runs off this thread; the dialog stays open until that thread
				// posts back.
				new GetViewComicThread(opusInfo,contentInfos).start();
				break;
			}
			case 2: {
				cancelDialog();
				Bundle bundle2=msg.getData();
				List<ContentInfo> contentInfos2=(List<ContentInfo>) bundle2.getSerializable("cont_list");
				// The list this message carries is put in the same descending order as in case 1.
				Collections.sort(contentInfos2);
				Collections.reverse(contentInfos2);
				MSLog.d(Tag, "viewComics.size = "+viewComics.size());
				// Only the first play entry is used, and its content id selects the order values
				// below.
				int contId = viewComics.get(0).getCont_id();
				// Order id and type stay 0 when no content matches contId; when several match, the
				// last one wins.
				int order_id = 0;
				int order_type = 0;
				for (int i = 0; i < contentInfos2.size(); i ++) {
					ContentInfo contentInfo = contentInfos2.get(i);
					if (contentInfo.getId() == contId) {
						order_id = contentInfo.getOrderid();
						order_type = contentInfo.getOrder_type();
					}
				}
				OpusInfo opusInfo=(OpusInfo) msg.obj;
				// The content description is built by hand here because nothing is stored locally;
				// onlineurl joins the base URL with the play entry's url.
				MSContentDes mMSContentDes1 = new MSContentDes();
				mMSContentDes1.addContentToMap("contid", ""+contId);
				mMSContentDes1.addContentToMap("opusid", ""+viewComics.get(0).getOpus_id());
				mMSContentDes1.addContentToMap("opusname", ""+opusInfo.getOpus_name());
				mMSContentDes1.addContentToMap("cover_url", ""+opusInfo.getCover_url());
				//设置在线url
				mMSContentDes1.addContentToMap("onlineurl", ""+MSUriUtil.replaceUri(MSUriUtil.makeURL(MSNetCache.getApi_base_url(), viewComics.get(0).getUrl()), mContext));
				
				mMSContentDes1.addContentToMap("contname", opusInfo.getLast_read_cname());
				//设置默认orderid
				mMSContentDes1.addContentToMap("orderid", "" + order_id);
				//设置默认ordertype
				mMSContentDes1.addContentToMap("ordertype", "" + order_type);
				mMSContentDes1.addContentToMap("opustype", "" + opusInfo.getOpus_type());
				
				// A negative last-read page is treated as page 0, so -1 becomes 0.
				int readpage = MSOperateManager.getContLastReadPage(viewComics.get(0).getCont_id());
				if(readpage < 0)
					readpage = 0;
				
				Intent intentSimplePlayer = new Intent(mContext, mglSimplePlayerActivity.class);
				intentSimplePlayer.putExtra("class_id", opusInfo.getOpus_id());
				intentSimplePlayer.putExtra("content_des", mMSContentDes1);
				intentSimplePlayer.putExtra("online_mode", true);
				intentSimplePlayer.putExtra("cont_list",(Serializable) contentInfos2);
				intentSimplePlayer.putExtra("params", ""+readpage);
				intentSimplePlayer.putExtra("isSavePage", true);
				MSLog.d(Tag, "contId = " + contId);
				mContext.startActivity(intentSimplePlayer);
				break;
			}
			case 3:
				// requestInfo holds the non-ok status string that GetViewComicThread set before
				// posting.
				Toast.makeText(mContext, requestInfo, Toast.LENGTH_LONG).show();
				cancelDialog();
				break;
			case 4:
				cancelDialog();
				break;
			}
		}
		
	};
	
	
	
	/**
	 * Each call makes a new dialog and overwrites the field, so cancelDialog can close only the
	 * latest one.
	 */
	private void showDialog(){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getString(R.string.D_is_processing));
		progressDialog.show();
	}
	private void cancelDialog(){
		if(progressDialog != null){
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	/**
	 * Does nothing when shelfpool is null or empty, so in that case collectDatas is left as it is.
	 * Otherwise the task below clears the local shelf and then calls http2server(2, ...) once with
	 * the ids it held.
	 */
	private void clearOpus2Shelf(){
		if(MSOPUSCache.shelfpool != null && MSOPUSCache.shelfpool.size() != 0){
			// The task's own progressDialog shadows the field, so cancelDialog never touches this
			// non-cancelable spinner.
			AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {
				ProgressDialog progressDialog = null;
				@Override
				protected void onPreExecute() {
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在清空书架，请稍候...");
					progressDialog.show();
					super.onPreExecute();
				}
				@Override
				protected void onPostExecute(Boolean result) {
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					collectDatas.clear();
					ColletingListAdapter.this.notifyDataSetChanged();
					super.onPostExecute(result);
				}
				@Override
				protected Boolean doInBackground(String... params) {
					long cuntime = System.currentTimeMillis();
					Parcel.obtain().recycle();
					// The pool is checked again on the worker thread; false skips all clearing and
					// the server call.
					if(MSOPUSCache.shelfpool != null && MSOPUSCache.shelfpool.size() > 0){
						MSLog.d(Tag, "shelfpool.size() = " + MSOPUSCache.shelfpool.size());
						for(int i = 0; i < MSOPUSCache.shelfpool.size(); i ++){
							MSLog.d(Tag, "id = " + String.valueOf(MSOPUSCache.shelfpool.get(i)));
						}
						// The ids are copied first because the loop below empties shelfpool, and
						// the server call afterwards still needs them.
						ArrayList<Integer> shelfids = new ArrayList<Integer>(MSOPUSCache.shelfpool);
						// Walking from the end keeps indexes valid while ids are removed, so [5,
						// 9, 7] becomes [5, 9], then [5], then [].
						for(int i = MSOPUSCache.shelfpool.size() - 1; i >= 0; i --){
							// The id is later removed by value through the (Object) cast, not used
							// as an index.
							int opusid = MSOPUSCache.shelfpool.get(i);
							OpusInfo mMSOpusInfo = MSOPUSCache.mMSOpusInfoPool.get(opusid);
							//清除文件系统中的内容
							if(mMSOpusInfo != null){
								// A work's content folder is emptied and then deleted only when
								// its info is cached in mMSOpusInfoPool.
								MSFileManager.cleanDirectory(MSFileManager.getContFolderPath() + mMSOpusInfo.getOpus_id());
								MSFileManager.deleteFile(MSFileManager.getContFolderPath() + mMSOpusInfo.getOpus_id());
							}
							//清内存缓存中的书架缓存
							MSOPUSCache.shelfpool.remove((Object)opusid);
							
							// For a work with a cached content list, each content's status is set
							// to -1 and its progress to 0, unless the status is already -1.
							if(MSOPUSCache.isHasExtraOpusContlist(opusid)){
								MSOpusContList msOpusContList = MSOPUSCache.getMSOpusContList(opusid);
								HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool = msOpusContList.getmMSOpusDetailSectionDataPool();
								List<Integer> contlist = msOpusContList.getmContsPool();
								for(int contid: contlist){
									MSContInfo msContInfo = mMSOpusDetailSectionDataPool.get(contid);
									if(msContInfo.getStatus() != -1){
										msContInfo.setStatus(-1);
										msContInfo.setProgress(0);
									}
								}
							}
						}
						List<String> pathArr = mDBManager.getAllContPath();
						if(pathArr != null && pathArr.size() > 0){
							for(String path: pathArr){
							}
						}
						// The database tables for contents, works and class ids are emptied after
						// the memory and file state has been cleared.
						mDBManager.clearComicCont();
						mDBManager.clearOpus();
						mDBManager.clearOpusClassid();
						MSLog.e(Tag, "清空书架 耗时 ---- ：" + (System.currentTimeMillis() - cuntime));
						
						MSOperateManager.http2server(2, shelfids, 1);
						return true;
					}else{
						return false;
					}
				}	
			};
			// execute runs doInBackground on a worker thread and the pre and post steps on the
			// main thread.
			downTask.execute();
		}
	}
	
	/**
	 * Fills a row from opusInfo. With a null opusInfo the texts keep their old values, the cover
	 * falls back to the placeholder and opus_id stays -1.
	 */
	private void setData(final ViewHolder holder,
			OpusInfo opusInfo) {
		String imageURL = null;
		String opusName="";
		String contName="";
		String lastTime="";
		int opus_id=-1;
		if (opusInfo != null) {
			imageURL = opusInfo.getCover_url();
			opusName=opusInfo.getOpus_name();
			contName=opusInfo.getLast_read_cname();
			lastTime=opusInfo.getLast_reg_name();
			opus_id=opusInfo.getOpus_id();
			holder.NameTxt.setText(opusName);
			// A null last-read name shows the not-yet-watched text instead of the content name.
			if(contName==null){
				holder.LookTxt.setText("还未观看");
			}else {
				holder.LookTxt.setText("看到"+contName);
			}
			holder.UpdateTxt.setText("更新到："+lastTime);
		} 
		if (imageURL != null) {
			// The cover is looked up first in the cache folder, under cache_ plus the MD5 of its
			// URL.
			final String filePath = MSFileManager.getCacheDir() + File.separator + "cache_" + MD5.getMD5ofStr(imageURL);
			InputStream is = null;
			try {
				is = new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the file is missing, is stays null after the caught exception; whenever no bitmap
			// comes back, ImageLoader loads the URL into the cover instead.
			Bitmap bmp = BitmapFactory.decodeStream(is);
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bmp != null){
				holder.IconImg.setImageBitmap(bmp);
			}else{
				imageLoader.displayImage(imageURL, holder.IconImg, MyApplication.getOptions());
			}
		} else {
			holder.IconImg.setBackgroundResource(R.drawable.unfatch);
		}
		
		// The row's menu listener is repointed at this opus every time, since the row view may
		// have shown another work before.
		holder.menuClickListener.setOpusId(opus_id);
		// Only the row whose opus id equals showMenuOpusId shows its menu open, with the selected
		// icon and no divider.
		if(opus_id == showMenuOpusId){
			holder.MoreMenuLayout.setVisibility(View.VISIBLE);
			holder.MoreImg.setImageResource(R.drawable.collect_more_selected);
			holder.dividerView.setVisibility(View.GONE);
		}else{
			holder.MoreMenuLayout.setVisibility(View.GONE);
			holder.MoreImg.setImageResource(R.drawable.collect_more_unselect);
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Requests play info for one content from viewComic. It posts what 2 on an ok status, or what
	 * 3 after storing the status text.
	 */
	private class GetViewComicThread extends Thread{
		
			private OpusInfo opusInfo;
			private List<ContentInfo> contentInfos;
			public GetViewComicThread(OpusInfo opusInfo,List<ContentInfo> contentInfos){
				this.opusInfo=opusInfo;
				this.contentInfos=contentInfos;
			}
			@Override
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if(MSNetCache.getApi_base_url() != null){
					String url = MSNetCache.getApi_base_url() + "/viewComic";
					url = MSUriUtil.replaceUri(url, mContext);
					
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ver", "3.0.0"));
					params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
					// A last-read id of 0 falls back to the first content in the list, which case
					// 1 left in descending order.
					if(opusInfo.getLast_read_cid() == 0){
						params.add(new BasicNameValuePair("cont_ids", String.valueOf(contentInfos.get(0).getId())));
					}else{
						params.add(new BasicNameValuePair("cont_ids", String.valueOf(opusInfo.getLast_read_cid())));
					}
					
					params.add(new BasicNameValuePair("type", "1"));
					
					url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
					MSLog.e(Tag, "获取播放信息url："+url);
					MSXNet net = new MSXNet(mContext, url);
					net.setHttpMethod("GET");
					int faildCount = 0;
					// The loop follows the same 302 and retry rules as in GetComicThread.
					while(faildCount < 3){
						net.doConnect();
						int responsecode = net.getResponseCode();
						if(responsecode == HttpStatus.SC_OK){
							try {
								String result = net.getHttpEntityContent();
								ViewComicProtocol mViewComicProtocol = new ViewComicProtocol(result);
								mViewComicProtocol.parse();
								MSLog.d(Tag, "获取播放信息："+result);
								if(result != null){
									if("ok".equals(mViewComicProtocol.getStatus())){
										// viewComics is set before the message is posted, so
										// handler case 2 finds it filled.
										viewComics=mViewComicProtocol.getViewComics();
										Message msg=new Message();
										Bundle bundle=new Bundle();
										bundle.putSerializable("cont_list", (Serializable)contentInfos);
										msg.setData(bundle);
										msg.obj=opusInfo;
										msg.what = 2;
										handler.sendMessage(msg);
									}else{
										requestInfo=mViewComicProtocol.getStatus();
										handler.sendEmptyMessage(3);
									}
								}
								return;
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(4);
								return;
							}
						}else if(responsecode == HttpStatus.SC_MOVED_TEMPORARILY){
							net.setUrl(net.getLocationUrl());
							continue;
						}else if(responsecode == -1 ||
								 responsecode == -3 ||
								 responsecode == -4 ||
								 responsecode == 999){
							// retry only on these network failure codes
							faildCount ++;
							continue;
						}else{
							return;
						}
					}
				}
				return;
			}
			
		
		
	}
}

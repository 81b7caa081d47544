/*
 * Shows a list of bookmark rows with the content name and saved page, and opens the reader when a
 * row is tapped. A tap shows a progress dialog and calls readComic. If the content is already
 * downloaded, readComic starts the reader offline from database data. Otherwise it runs two
 * requests in a row: GetComicThread posts message 1, which starts GetViewComicThread, which sets
 * viewComics and posts message 2 to launch the reader online. A long press offers to delete the
 * bookmark from the database and from the list.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.mglNewSimplePlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 书签页的adapter
 */
public class NoteListAdapter extends BaseAdapter {

	/**
	 * Rows to display. getView reads this list by position and the long-press delete removes
	 * entries from it in place, so the row count always follows it.
	 */
	private ArrayList<MSShelfHistoryLayerData> noteDatas;
	private Context context;
	/**
	 * Filled by GetViewComicThread just before it posts message 2, and read in case 2. Only the
	 * first entry supplies the content id, the opus id and the online url.
	 */
	private List<ViewComic> viewComics;
	/**
	 * Serves the downloaded-content check, the offline launch data, the class id lookup and
	 * bookmark deletion.
	 */
	private DBManager mMSDBManager=null;
	private boolean oldReader;

	/**
	 * Runs on the thread that built the adapter. Message 1 starts the second request, message 2
	 * opens the reader online, message 3 only refreshes the list, and message 4 only closes the
	 * dialog after a non-ok status.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				// Carries the first request's content list and the bookmark row on to the second
				// request. That request keeps the list only so it can send it back unchanged in
				// message 2.
				List<ContentInfo> contentInfos = (List<ContentInfo>) msg
						.getData().getSerializable("cont_list");
				MSShelfHistoryLayerData historyLayerData = (MSShelfHistoryLayerData) msg.obj;
				new GetViewComicThread(context, historyLayerData, contentInfos)
						.start();

				break;
			case 2:
				cancelDialog();
				List<ContentInfo> cont_list = (List<ContentInfo>) msg.getData()
						.getSerializable("cont_list");
				// Sorting and then reversing leaves the chapters in the reverse of ContentInfo's
				// natural order.
				Collections.sort(cont_list);
				Collections.reverse(cont_list);
				MSShelfHistoryLayerData historyLayerData1 = (MSShelfHistoryLayerData) msg.obj;

				MSContentDes mMSContentDes = new MSContentDes();
				// Content id, opus id and url come from the view response, while name, cover,
				// order and type fields come from the bookmark row.
				mMSContentDes.addContentToMap("contid", ""
						+ viewComics.get(0).getCont_id());
				mMSContentDes.addContentToMap("opusid", ""
						+ viewComics.get(0).getOpus_id());
				mMSContentDes.addContentToMap("opusname",
						"" + historyLayerData1.getOpusname());
				mMSContentDes.addContentToMap("cover_url",
						"" + historyLayerData1.getCover_url());
				// The online url joins the API base url with the relative url from the response,
				// then passes the result through replaceUri.
				mMSContentDes.addContentToMap("onlineurl", ""
						+ MSUriUtil.replaceUri(MSUriUtil.makeURL(
								MSNetCache.getApi_base_url(), viewComics.get(0)
										.getUrl()), context));
				
				mMSContentDes.addContentToMap("contname",
						historyLayerData1.getContname());
				mMSContentDes.addContentToMap("orderid",
						"" + historyLayerData1.getOrder_id());
				mMSContentDes.addContentToMap("ordertype",
						"" + historyLayerData1.getOrder_type());
				mMSContentDes.addContentToMap("opustype",
						"" + historyLayerData1.getOpus_type());
				
				// A negative saved page, for example -1, becomes 0. The offline path in readComic
				// passes the page unchanged.
				int pageno = historyLayerData1.getLast_read_page();
				if (pageno < 0) {
					pageno = 0;
				}
				
				int[] class_id = mMSDBManager.getOpusClassid(historyLayerData1
						.getOpusid());
				Intent intent = new Intent(context,
						mglNewSimplePlayerActivity.class);
				intent.putExtra("class_id", class_id);
				intent.putExtra("content_des", mMSContentDes);
				intent.putExtra("online_mode", true);
				intent.putExtra("cont_list", (Serializable) cont_list);
				intent.putExtra("params", "" + pageno);
				intent.putExtra("isSavePage", true);
				intent.putExtra("isTrans", true);
				// 关闭已打开的阅读器
				mglNewSimplePlayerActivity.Instance.finish();
				context.startActivity(intent);
				((Activity)context).finish();// 关闭该界面
				break;
			case 3 :
				notifyDataSetChanged();
				break;
			case 4 :
				cancelDialog();
				break;
			default:
				break;
			}
		};

	};

	public NoteListAdapter(Context context,
			ArrayList<MSShelfHistoryLayerData> noteDatas) {
		super();
		this.context = context;
		this.noteDatas = noteDatas;
		mMSDBManager = new DBManager(context);
		oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(context, "NEWREADER", "new_reader", true);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked to index it.
		return noteDatas != null ? noteDatas.size() : 0;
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
		final ViewHolder viewHolder;
		// A recycled row already holds its ViewHolder in its tag, so the two TextViews are looked
		// up only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.note_list_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.firstTv = (TextView) convertView
					.findViewById(R.id.firstTv);
			viewHolder.secondTv = (TextView) convertView
					.findViewById(R.id.secondTv);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (noteDatas != null) {
			MSShelfHistoryLayerData noteItem = noteDatas.get(position);
			viewHolder.firstTv.setText(noteItem.getContname());
			viewHolder.secondTv.setText("第" + noteItem.getLast_read_page()
					+ "页");
		}

		// Both listeners are set again on every bind, so they capture the position this row shows
		// now rather than the one it showed before recycling.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 2, or message 4 after a non-ok status, closes this dialog.
				showDialog();
				readComic(noteDatas.get(position));
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						context);
				dialogBuilder.setTitle("书签");
				CharSequence[] items = { "确认删除", "取消" };
				dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The note is deleted by user id, content id and page number. It is
							// then removed from the in-memory list and notifyDataSetChanged
							// rebinds the rows, so later clicks capture the shifted positions.
							mMSDBManager.deleteNote(
									MSNetCache.getUser_id(),
									noteDatas.get(position).getContid(),
									noteDatas.get(position).getLast_read_page());
							noteDatas.remove(position);
							notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});
				dialogBuilder.create().show();
				return true;
			}
		});

		return convertView;
	}

	/**
	 * 打开漫画
	 */
	private void readComic(MSShelfHistoryLayerData historyLayerData) {
		// A downloaded content opens offline with data built from the database, and no request is
		// made.
		if (mMSDBManager.isExistComicContInDownloaded(historyLayerData.getContid())) {
			MSContentDes mMSContentDes = mMSDBManager.createOneMSContentDes(historyLayerData.getContid());
			List<ContentInfo> contentInfos = mMSDBManager.getAllContent(historyLayerData.getOpusid());
			int[] class_id = mMSDBManager.getOpusClassid(historyLayerData.getOpusid());
			Intent intent = new Intent(context,
					mglNewSimplePlayerActivity.class);
			intent.putExtra("class_id", class_id);
			intent.putExtra("content_des", mMSContentDes);
			intent.putExtra("online_mode", false);
			intent.putExtra("cont_list", (Serializable) contentInfos);
			intent.putExtra("params", ""+historyLayerData.getLast_read_page());
			intent.putExtra("isSavePage", true);
			// 关闭已打开的阅读器
			mglNewSimplePlayerActivity.Instance.finish();
			context.startActivity(intent);
			((Activity)context).finish();// 关闭该界面
		} else {
			// A content that is not downloaded starts the network chain. Its result comes back
			// through the handler.
			new GetComicThread(context, historyLayerData).start();
		}

	}

	/**
	 * @Description: 存储数据使用的，用于方便重新加载
	 */
	static class ViewHolder {

		TextView firstTv, secondTv;

	}

	/**
	 * First request. It asks for the opus with its content list and hands that list to message 1.
	 */
	private class GetComicThread extends BaseNetworkRequesThread {

		private MSShelfHistoryLayerData historyLayerData;

		public GetComicThread(Context mContext,
				MSShelfHistoryLayerData historyLayerData) {
			super(mContext, "/getComic");
			this.historyLayerData = historyLayerData;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			ComicProtocol comicProtocol = new ComicProtocol(result);
			comicProtocol.parse();

			// On a null result or a status other than "ok", only the dialog is closed and the chain
			// stops here.
			if (result == null
					|| !"ok"
							.equals(comicProtocol.getStatus())) {
				handler.sendEmptyMessage(4);
				return;
			}

			// Only the first returned comic is used. Its content list becomes the reader's chapter
			// list.
			ComicInfo comicInfo = comicProtocol.getComicInfos().get(0);

			List<ContentInfo> contentInfos = comicInfo.getContentInfos();
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("cont_list",
					(Serializable) contentInfos);
			message.setData(bundle);
			message.obj = historyLayerData;
			message.what = 1;
			handler.sendMessage(message);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Sends the bookmark's opus id with need_cont set to "1" so the response includes the
			// content list.
			params.add(new BasicNameValuePair("opus_ids",
					String.valueOf(historyLayerData.getOpusid())));

			params.add(new BasicNameValuePair(
					"need_cont", "1"));
		}

	}

	/**
	 * Second request. It fetches the view entries for the bookmarked content id, with type "1".
	 */
	private class GetViewComicThread extends BaseNetworkRequesThread {

		private MSShelfHistoryLayerData historyLayerData;
		private List<ContentInfo> contentInfos;

		public GetViewComicThread(Context mContext,
				MSShelfHistoryLayerData historyLayerData,
				List<ContentInfo> contentInfos) {
			super(mContext, "/viewComic");
			this.historyLayerData = historyLayerData;
			this.contentInfos = contentInfos;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
			viewComicProtocol.parse();

			if (result == null
					|| !"ok"
							.equals(viewComicProtocol.getStatus())) {
				handler.sendEmptyMessage(4);
				return;
			}

			// viewComics is assigned before the message is sent, so case 2 reads this response's
			// entries.
			viewComics = viewComicProtocol.getViewComics();
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("cont_list",
					(Serializable) contentInfos);
			message.setData(bundle);
			message.obj = historyLayerData;
			message.what = 2;
			handler.sendMessage(message);

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("cont_ids",
					String.valueOf(historyLayerData.getContid())));

			params.add(new BasicNameValuePair("type", "1"));
		}

	}

	/**
	 * Shared by showDialog and cancelDialog. Each tap replaces it with a new dialog.
	 */
	ProgressDialog progressDialog = null;

	private void showDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context
				.getString(R.string.D_is_processing));
		progressDialog.show();
	}

	/**
	 * Setting the field to null after cancelling makes a second call do nothing.
	 */
	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

}

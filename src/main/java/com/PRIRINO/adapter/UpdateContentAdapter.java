/*
 * Backs a list of one work's content entries, where each row offers a checkbox, delete, update and
 * a rejection-reason button, and review status dims or limits the row. A delete from one row, or
 * from the external batch button, stores comma-separated ids in cont_ids, asks for confirmation,
 * then starts DelContentThread. That thread sends a GET to /delOpusCont and posts message 1 or 99
 * to mHandler. On message 1, mHandler drops the deleted ids from both this adapter's list and
 * AllOpusAndContUpdate.contentInfos. The reason button starts VerifyHintThread, whose replies
 * 88882 and 88883 also arrive at mHandler.
 */
package com.PRIRINO.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadManagerProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.CustomPromptDialog.CallBackDialog;
import com.PRIRINO.View.CustomPromptDialogBig1;
import com.PRIRINO.View.CustomPromptDialogBig1.CallBackDialogBig1;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.VerifyHintThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.activity.AllOpusAndContUpdate;
import com.solnonia.activity.AnewUploadActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个别作品下的内容Adapter
 */
@SuppressLint("HandlerLeak")
public class UpdateContentAdapter extends BaseAdapter {

	private Context mContext;// 上下文
	private List<ContentInfo> contentInfos;// 内容实体集合
	private Button delZhangJie;

	private MSXNet net;
	private String opus_id;
	/**
	 * Shared between the UI thread and DelContentThread, so it must hold the final ids before the
	 * thread starts, and mHandler reads it again when deletion succeeds.
	 */
	private String cont_ids = "";

	/**
	 * delZhangJie is a batch-delete button outside the list; getView attaches its click listener.
	 */
	public UpdateContentAdapter(Context mContext, List<ContentInfo> contentInfos, Button delZhangJie, String opus_id) {
		super();
		this.mContext = mContext;
		this.contentInfos = contentInfos;
		this.delZhangJie = delZhangJie;
		this.opus_id = opus_id;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row of a null
		// list.
		return contentInfos != null && contentInfos.size() > 0 ? contentInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call instead of reusing convertView, so no earlier
		// row's alpha, text, visibility or listener carries over.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.update_content_item, null);
		final ViewHolder viewHolder = new ViewHolder(convertView);
		convertView.setTag(viewHolder);

		viewHolder.buttonDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Statuses 0 and 1 block deletion with a toast; every other status goes to the
				// confirmation dialog.
				if (contentInfos.get(position).getStat() == 0 || contentInfos.get(position).getStat() == 1) {
					MSNormalUtil.displayToast(mContext, "审核中不能进行此操作...");

				} else {
					new CustomPromptDialog(mContext, "亲您确定删除吗？", new CallBackDialog() {

						@Override
						public void sendMessage() {
							// A single-row delete replaces cont_ids with just this id, so the
							// success branch of mHandler removes only this row.
							cont_ids = contentInfos.get(position).getId() + "";
							// Marks the row checked; the success branch of mHandler removes the rows
							// whose ids were sent.
							contentInfos.get(position).setChecked(true);
							new DelContentThread().start();
						}
					}).show();
				}
			}
		});
		viewHolder.buttonUpd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contentInfos.get(position).getStat() == 0 || contentInfos.get(position).getStat() == 1) {
					MSNormalUtil.displayToast(mContext, "审核中不能进行此操作...");
				} else {

					// The re-upload screen receives the content id, the work id, the name, the
					// status and the order type of this row as extras.
					Intent intent = new Intent(mContext, AnewUploadActivity.class);
					intent.putExtra("cont_id", contentInfos.get(position).getId() + "");
					intent.putExtra("opus_id", opus_id);
					intent.putExtra("cont_name", contentInfos.get(position).getName());
					intent.putExtra("stat", contentInfos.get(position).getStat());
					intent.putExtra("order_type", contentInfos.get(position).getOrder_type());
					mContext.startActivity(intent);
				}
			}
		});

		// 0、1：审核中；2、3：未通过
		if (contentInfos.get(position).getStat() == 0 || contentInfos.get(position).getStat() == 1) {
			// setAlpha exists only from API 11, so older devices show rows at full opacity; rows
			// under review are dimmed more (0.4) than rejected rows (0.7).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				viewHolder.linearLayout.setAlpha(0.4f);
			}
			viewHolder.textView.setText("审核中...");
			viewHolder.checkBox.setEnabled(false);
		}
		if (contentInfos.get(position).getStat() == 2 || contentInfos.get(position).getStat() == 3) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				viewHolder.linearLayout.setAlpha(0.7f);
			}

			// Only statuses 2 and 3 reveal the reason button.
			viewHolder.buttonHint.setVisibility(View.VISIBLE);
			viewHolder.textView.setText("未通过...");
		}
		
		// The saved checked state is applied before the listener is attached, so restoring it does
		// not fire onCheckedChanged.
		viewHolder.checkBox.setChecked(contentInfos.get(position).isChecked());
		viewHolder.checkBox.setText(contentInfos.get(position).getName());
		viewHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (contentInfos.get(position).getStat() == 0 || contentInfos.get(position).getStat() == 1) {
					MSNormalUtil.displayToast(mContext, "审核中不可进行此操作...");
					
				} else {
					// The choice is stored on the model, which the batch delete later scans, and
					// the list is redrawn from it.
					contentInfos.get(position).setChecked(isChecked);
					notifyDataSetChanged();
				}
			}
		});
		
		viewHolder.buttonHint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MSUIUtil.showDialog(mContext, "加载中...");
				// The content id and mHandler go to the thread; its answer comes back as 88882 or
				// 88883, and both branches close the loading dialog shown just before.
				VerifyHintThread hintThread = new VerifyHintThread(mContext, 3, contentInfos.get(position).getId() + "", mHandler);
				hintThread.start();
			}
		});

		// Every getView call replaces this shared button's listener, which is harmless because it
		// scans the whole list rather than using position.
		delZhangJie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cont_ids = "";
				// For example, checked rows with ids 5 and 9 build "5,9,", and the trailing comma
				// is cut below to give "5,9".
				for (int i = 0; i < contentInfos.size(); i++) {
					if (contentInfos.get(i).isChecked()) {
						cont_ids += contentInfos.get(i).getId() + ",";
					}
				}
				// An empty string here means no row was checked, which leads to the toast instead
				// of a request.
				if (cont_ids != null && cont_ids.length() > 0) {
					cont_ids = cont_ids.substring(0, cont_ids.length() - 1);

					new CustomPromptDialog(mContext, "亲您确定删除吗？", new CallBackDialog() {

						@Override
						public void sendMessage() {
							new DelContentThread().start();
						}
					}).show();
				} else {
					MSNormalUtil.displayToast(mContext, "请选择要删除的章节");
				}
			}
		});

		return convertView;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Commas around the ids make the test match whole ids: with cont_ids "5,9" the
					// string is ",5,9,", so id 9 matches ",9," while id 59 looks for ",59," and is
					// kept.
					String ids = "," + cont_ids + ",";
					// Cleared so that a later single or batch delete starts from an empty list.
					cont_ids = "";
					List<ContentInfo> list = new ArrayList<ContentInfo>();
					for (int i = 0; i < contentInfos.size(); i++) {
						if (!ids.contains("," + contentInfos.get(i).getId() + ",")) {
							list.add(contentInfos.get(i));
						}
					}
					// The same surviving list is given to the activity's static field and to this
					// adapter, so both see the deletion.
					AllOpusAndContUpdate.contentInfos = list;
					contentInfos = list;
					
					notifyDataSetChanged();
					break;

				case 99:
					// The list is left unchanged, so a row marked checked by the single-row delete
					// stays checked.
					MSNormalUtil.displayToast(mContext, "删除失败...请稍后重试");
					break;
					
				case 88882:
					MSUIUtil.cancelDialog();
					
					String msg_88882 = (String) msg.obj;
					// A built-in list of common rejection reasons is used when the thread supplies
					// no text.
					if (msg_88882 == null || "".equals(msg_88882)) {
						msg_88882 = "1、作品内容为空\n2、作品信息错误\n3、作品内容不符合要求(画面不完整,图片不清晰,点了参赛的作品不符合参赛要求,内容非上传者原创,内容不符合法律法规)\n4、作者信息错误";
					}
					
					// The dialog's callback does nothing, so closing it has no further effect.
					CustomPromptDialogBig1 promptDialogBig = new CustomPromptDialogBig1(mContext, R.style.CustomDialog, new CallBackDialogBig1() {
						
						@Override
						public void sendMessage() {
							
						}
					});
					promptDialogBig.show();
					promptDialogBig.setMsg(msg_88882);
					
					break;
					
				case 88883:
					MSUIUtil.cancelDialog();
					MSNormalUtil.displayToast(mContext, "获取错误信息失败");
					break;
			}
		}
	};

	/**
	 * 删除章节的线程
	 */
	class DelContentThread extends Thread {
		@Override
		public void run() {
			super.run();
			// With no base URL the thread ends without posting any message, so the user gets no
			// feedback.
			if (MSNetCache.getApi_base_url() != null) {
				String delContent_url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/delOpusCont", mContext);
				ArrayList<NameValuePair> delContentparams = new ArrayList<NameValuePair>();
				delContentparams.add(new BasicNameValuePair("ver", "3.0.0"));
				delContentparams.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				delContentparams.add(new BasicNameValuePair("cont_ids", cont_ids));
				// The version, the device code from MSNetCache and the comma-separated cont_ids
				// are passed to getVerifyUrl with UTF-8 to form the request URL.
				String url = MSNormalUtil.getVerifyUrl(delContent_url, delContentparams, "UTF-8");
				MSLog.e("删除内容url", url);
				net = new MSXNet(mContext, url);
				net.setHttpMethod("GET");
				// Only the codes -1, -3, -4 and 999 count toward the three attempts. A 302 follows
				// the Location URL without counting. Any other status, a parse exception, or
				// running out of attempts ends the loop with message 99 to mHandler.
				int repeatNum = 0;
				while (true) {
					if (repeatNum >= 3) {
						mHandler.sendEmptyMessage(99);
						break;
					}
					net.doConnect();
					int statusCode = net.getResponseCode();

					if (statusCode == HttpURLConnection.HTTP_OK) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e("删除内容请求结果：", result);
							UploadManagerProtocol delContentProtocol = new UploadManagerProtocol(result);
							delContentProtocol.parse();
							if ("ok".equals(delContentProtocol.getStatus())) {
								MSLog.e("删除内容请求结果状态：", "ok");
								// mHandler was created without a Looper argument, so it runs on
								// the thread that built the adapter, and the list change in case 1
								// happens there rather than on this worker.
								Message message = mHandler.obtainMessage();
								message.what = 1;
								mHandler.sendMessage(message);
							} else {
								mHandler.sendEmptyMessage(99);
							}
							break;
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(99);
							break;
						}
					} else if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						// The next pass of the loop connects to the redirect target.
						net.setUrl(net.getLocationUrl());
					} else if (statusCode == -1 || statusCode == -3 || statusCode == -4 || statusCode == 999) {
						repeatNum++;
					} else {
						mHandler.sendEmptyMessage(99);
						break;
					}
				}
			}

		}
	}

	/**
	 * Looks up the six row views once for each inflated row, so getView can style them and attach
	 * listeners.
	 */
	class ViewHolder {

		private CheckBox checkBox; // 选择
		private Button buttonDel;// 删除
		private Button buttonUpd;// 更新
		private LinearLayout linearLayout;
		private TextView textView;
		private LinearLayout buttonHint;

		public ViewHolder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.update_content_item_checkbox);
			buttonDel = (Button) view.findViewById(R.id.update_content_item_delect);
			buttonUpd = (Button) view.findViewById(R.id.update_content_item_update);
			linearLayout = (LinearLayout) view.findViewById(R.id.update_content_item_lin);
			textView = (TextView) view.findViewById(R.id.update_content_item_hint);
			buttonHint = (LinearLayout) view.findViewById(R.id.update_content_item_hintError);
		}
	}

}

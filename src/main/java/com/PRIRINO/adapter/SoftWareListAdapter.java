/*
 * Binds a list of downloadable game adverts to rows that show an icon, name, size and progress,
 * and turns taps on row buttons into download work. getView builds or reuses a ViewHolder, wires
 * click listeners for the current GameInfo, and then setData uses the item's status to pick which
 * of the download, pause, install and open buttons is visible. Download taps first pass a network
 * check. They then either send command 19 for an existing download record or call down, which
 * checks free space, records the download in DBManager and starts batDownload. batDownload builds
 * the request URL and hands it to http2viewComic, whose background task fetches the real download
 * URL, stores it and sends command 17 with the job details.
 */
package com.PRIRINO.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.GameDownloadProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the caller's list itself rather than a copy, so changes to that list show up on the next
 * getView call.
 */
public class SoftWareListAdapter extends BaseAdapter {
	private String LOGTAG = SoftWareListAdapter.class.getSimpleName();
	private Context mContext;
	private List<GameInfo> gameInfos;
	/**
	 * Created once per adapter from the context; it answers whether an advert already has a
	 * download record and where its file was saved.
	 */
	private DBManager mDBManager;
	/**
	 * Shared ImageLoader instance that loads row icons asynchronously.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public SoftWareListAdapter(Context mContext,
			List<GameInfo> gameInfos) {
		this.mContext = mContext;
		this.gameInfos = gameInfos;
		mDBManager = new DBManager(mContext);
	}

	@Override
	public int getCount() {
		// Yields 0 for both a null list and an empty list, which makes getView return null without
		// touching the list.
		int count = 0;
		if (gameInfos != null && gameInfos.size() > 0) {
			count = gameInfos.size();
		}

		return count;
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
		View chapterview = null;
		ViewHolder viewHolder = null;
		int count = getCount();
		if (count > 0) {
			// A fresh row layout is inflated on each call, but it is only kept when there is no
			// recycled view to reuse.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.software_item, null);
			// First use of a row: the icon ImageView is created in code and sized from the
			// soft_icon dimensions, and each child view is looked up once and stored in the holder
			// tagged on the row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LinearLayout coverLayout = (LinearLayout) view
						.findViewById(R.id.softwarelist_iconLayout);
				viewHolder.IconImg = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(int) mContext
								.getResources()
								.getDimension(R.dimen.soft_icon_width),
						(int) mContext
								.getResources()
								.getDimension(
										R.dimen.soft_icon_height));
				viewHolder.IconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				coverLayout.addView(viewHolder.IconImg, layoutParams);
				viewHolder.NameTxt = (TextView) view
						.findViewById(R.id.softwarelist_name);
				viewHolder.SizeTxt = (TextView) view
						.findViewById(R.id.softwarelist_tv_size);
				viewHolder.statusTxt = (TextView) view
						.findViewById(R.id.softwarelist_status);
				viewHolder.rateTxt = (TextView) view
						.findViewById(R.id.softwarelist_rate);
				viewHolder.progressBar = (android.widget.ProgressBar) view
						.findViewById(R.id.softwarelist_progress);
				viewHolder.statusLayout = (android.widget.LinearLayout) view
						.findViewById(R.id.softwarelist_status_layout);
				viewHolder.installLayout = (android.widget.LinearLayout) view
						.findViewById(R.id.softwarelist_installlayout);
				viewHolder.downLayout = (android.widget.LinearLayout) view
						.findViewById(R.id.softwarelist_downlayout);
				viewHolder.pauseLayout = (android.widget.LinearLayout) view
						.findViewById(R.id.softwarelist_pauselayout);
				viewHolder.openLayout = (android.widget.LinearLayout) view
						.findViewById(R.id.softwarelist_openlayout);
				convertView = view;
				convertView.setTag(viewHolder);
			} else {
				// Recycled row: the holder from the earlier binding supplies the views.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind so that they capture this position's GameInfo;
			// otherwise a recycled row would act on the item it showed before.
			final GameInfo gameInfo = gameInfos.get(position);
			viewHolder.pauseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends command 18 with the advert id to MyActivityManager.
					commandopreate(18, gameInfo.getAdvert_id());
				}
			});

			viewHolder.installLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logs an analytics event keyed by the advert id, then opens the APK at the
					// save path stored in DBManager, using the package-installer MIME type.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("install", "安装");
					MobclickAgent.onEvent(mContext,
							gameInfo.getAdvert_id() + "", map);
					String savePath = mDBManager.getGameSavePath(gameInfo
							.getAdvert_id());
					MSLog.d(LOGTAG, savePath);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(savePath)),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
				}
			});

			viewHolder.openLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// soft_name is used as the package name; setData only shows this button when
					// MSNormalUtil.check passes for that name.
					intent = mContext.getPackageManager()
							.getLaunchIntentForPackage(gameInfo.getSoft_name());
					mContext.startActivity(intent);
				}
			});

			viewHolder.downLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Three cases: no network ("无网络") offers the wireless settings screen, a
					// non-WIFI type asks for confirmation with a data-usage warning before going
					// on, and WIFI goes on at once.
					String nettype = MSNormalUtil.getNetTypeSimple(mContext);
					if (nettype.equals("无网络")) {
						// 提醒 请检查网络设置
						new AlertDialog.Builder(mContext).setIcon(R.drawable.icon)
								.setMessage("网络错误，请检查网络设置！")
								.setPositiveButton("网络设置",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														Settings.ACTION_WIRELESS_SETTINGS);
												mContext.startActivity(intent);

											}
										}).setNegativeButton("取消", null)
								.show();
					} else if (!(nettype.equals("WIFI"))) {
						new AlertDialog.Builder(mContext).setIcon(R.drawable.icon)
								.setMessage("您正在使用" + nettype + "网络，请注意手机套餐和流量。")
								.setPositiveButton("继续",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Same continue rule as the WIFI branch below: an
												// existing download record resumes through command
												// 19, and otherwise down starts a new download.
												if (mDBManager
														.isExistGameDownload(gameInfo
																.getAdvert_id())) {
													commandopreate(
															19,
															gameInfo.getAdvert_id());
													MSLog.d(LOGTAG,
															"continue   1   !");
													MSLog.d(LOGTAG,
															"gameInfo.getAdvert_id() = "
																	+ gameInfo
																			.getAdvert_id());
												} else {
													down(gameInfo);
													MSLog.d(LOGTAG,
															"continue   2  !");
												}
											}
										}).setNegativeButton("暂不使用", null)
								.show();
					} else {
						if (mDBManager.isExistGameDownload(gameInfo
								.getAdvert_id())) {
							commandopreate(19, gameInfo.getAdvert_id());
						} else {
							down(gameInfo);
						}
					}

				}
			});

			// Fills the row after the listeners are set, so the visible buttons match the item's
			// current status.
			setData(viewHolder, gameInfo);
			chapterview = convertView;
		}

		return chapterview;
	}

	/**
	 * Commands 18 and 19 both send only the advert id, with no reply parcel, and any other id is
	 * ignored. Failures while sending are only printed.
	 */
	private void commandopreate(int comid, int advertid) {
		try {
			Parcel data = Parcel.obtain();
			switch (comid) {
			case 18:
				data.writeInt(advertid);
				MyActivityManager.sendMessageInResult(comid, data, null);
				break;

			case 19:
				data.writeInt(advertid);
				MyActivityManager.sendMessageInResult(comid, data, null);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setData(ViewHolder viewHolder, GameInfo gameInfo) {
		double size = 0;
		String imgurl = null;
		if (gameInfo != null) {
			imgurl = gameInfo.getIcon_url();
			String name = gameInfo.getAdvert_name();
			// size is computed once and reused for the size label and for the right side of the
			// progress text.
			size = MSNormalUtil.b2m(gameInfo.getAdvert_size(), 2);
			viewHolder.NameTxt.setText(name);
		}

		// Secondary progress always tracks the item's progress value; primary progress is only set
		// inside some of the status branches below.
		viewHolder.progressBar.setSecondaryProgress((int) gameInfo
				.getProgress());
		// progress is a percent: with progress 40, 40% of the advert's bytes go through b2m, the
		// same conversion applied to the total, giving the downloaded figure before "MB/".
		viewHolder.rateTxt.setText(MSNormalUtil.b2m(
				gameInfo.getProgress() * gameInfo.getAdvert_size() / 100.0, 2)
				+ "MB/" + size + "MB");

		// Status 0 and status 3 share one layout with only the size label and the download button.
		// Any status outside 0 to 4 changes no visibility, so the row keeps whatever it showed
		// last.
		if (gameInfo.getStatus() == 0) {
			viewHolder.SizeTxt.setText(size + "MB");
			viewHolder.SizeTxt.setVisibility(View.VISIBLE);
			viewHolder.statusLayout.setVisibility(View.GONE);
			viewHolder.downLayout.setVisibility(View.VISIBLE);
			viewHolder.pauseLayout.setVisibility(View.GONE);
			viewHolder.installLayout.setVisibility(View.GONE);
			viewHolder.openLayout.setVisibility(View.GONE);
		} else if (gameInfo.getStatus() == 1) {
			viewHolder.SizeTxt.setVisibility(View.GONE);
			viewHolder.statusLayout.setVisibility(View.VISIBLE);
			viewHolder.statusTxt.setText("下载中");
			viewHolder.progressBar.setProgress(0);
			viewHolder.downLayout.setVisibility(View.GONE);
			viewHolder.pauseLayout.setVisibility(View.VISIBLE);
			viewHolder.installLayout.setVisibility(View.GONE);
			viewHolder.openLayout.setVisibility(View.GONE);
		} else if (gameInfo.getStatus() == 2) {
			viewHolder.SizeTxt.setVisibility(View.GONE);
			viewHolder.statusLayout.setVisibility(View.VISIBLE);
			viewHolder.statusTxt.setText("已暂停");
			viewHolder.progressBar.setProgress(0);
			viewHolder.downLayout.setVisibility(View.VISIBLE);
			viewHolder.pauseLayout.setVisibility(View.GONE);
			viewHolder.installLayout.setVisibility(View.GONE);
			viewHolder.openLayout.setVisibility(View.GONE);
		} else if (gameInfo.getStatus() == 3) {
			viewHolder.SizeTxt.setText(size + "MB");
			viewHolder.SizeTxt.setVisibility(View.VISIBLE);
			viewHolder.statusLayout.setVisibility(View.GONE);
			viewHolder.downLayout.setVisibility(View.VISIBLE);
			viewHolder.pauseLayout.setVisibility(View.GONE);
			viewHolder.installLayout.setVisibility(View.GONE);
			viewHolder.openLayout.setVisibility(View.GONE);
		} else if (gameInfo.getStatus() == 4) {
			viewHolder.SizeTxt.setVisibility(View.GONE);
			viewHolder.statusLayout.setVisibility(View.VISIBLE);
			viewHolder.statusTxt.setText("下载完成");
			viewHolder.progressBar.setProgress(100);
			viewHolder.downLayout.setVisibility(View.GONE);
			viewHolder.pauseLayout.setVisibility(View.GONE);

			if (MSNormalUtil.check(mContext, gameInfo.getSoft_name())) {
				viewHolder.openLayout.setVisibility(View.VISIBLE);
				viewHolder.installLayout.setVisibility(View.GONE);
			} else {
				viewHolder.openLayout.setVisibility(View.GONE);
				viewHolder.installLayout.setVisibility(View.VISIBLE);
			}
		}

		// A null URL cancels any pending load for this ImageView, so an earlier request from a
		// recycled row cannot fill it, and then shows the unfatch background with no image.
		if (imgurl != null) {
			imageLoader.displayImage(imgurl, viewHolder.IconImg,
					MyApplication.getOptions());
		} else {
			imageLoader.cancelDisplayTask(viewHolder.IconImg);
			viewHolder.IconImg.setImageDrawable(null);
			viewHolder.IconImg
					.setBackgroundResource(R.drawable.unfatch);
		}
	}

	/**
	 * The analytics event is recorded on every call, even when the space check fails.
	 */
	private void down(GameInfo gameInfo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("download", "下载");
		MobclickAgent.onEvent(mContext, gameInfo.getAdvert_id() + "", map);

		// The record is written only after the space check passes, so when the alert is shown a
		// later tap starts a fresh download again.
		final long avaSize = MSFileManager.getAvailaleSize(MSFileManager
				.getDownloadFolderPath());
		// Requires 10 MiB of headroom beyond the advert size: a 50 MiB advert (52,428,800 bytes)
		// needs more than 62,914,560 bytes free.
		if (avaSize > gameInfo.getAdvert_size() + 10 * 1024 * 1024L) {
			// The existence check keeps a repeated tap from inserting a duplicate record.
			if (!mDBManager.isExistGameDownload(gameInfo.getAdvert_id())) {
				mDBManager.insertGameDownload(gameInfo.getAdvert_id(),
						gameInfo.getAdvert_size(), gameInfo.getSoft_name());
			}
			batDownload(gameInfo);
		} else {
			MSUIUtil.displayAlert(mContext, "存储空间不足，请及时清理。");
		}
	}

	/**
	 * Builds the downloadAdvert request with ver, mcode and advert_id, passes it through
	 * getVerifyUrl with UTF-8, and then chooses the task mode.
	 */
	private void batDownload(GameInfo gameInfo) {
		String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()
				+ "/downloadAdvert", mContext);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ver", "3.0.0"));
		params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
		params.add(new BasicNameValuePair("advert_id", gameInfo.getAdvert_id()
				+ ""));
		url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");

		// Mode "1" passes this URL as the token and skips the login request; mode "0" first
		// requests the login URL. The argument order must match the index reads in doInBackground.
		if (MSNetCache.isExcuteProtocol()) {
			http2viewComic("1", url, gameInfo.getAdvert_id() + "",
					gameInfo.getAdvert_size() + "");
		} else {
			http2viewComic("0", MSConfigInfo.getLoginurl(), url,
					gameInfo.getAdvert_id() + "", gameInfo.getAdvert_size()
							+ "");
		}
	}

	/**
	 * Caches the child views of one row so that rebinding skips findViewById.
	 */
	public static class ViewHolder {
		public ImageView IconImg;
		public TextView NameTxt;
		public TextView SizeTxt;
		public TextView statusTxt;
		public TextView rateTxt;
		public ProgressBar progressBar;
		public LinearLayout downLayout;
		public LinearLayout pauseLayout;
		public LinearLayout statusLayout;
		public LinearLayout installLayout;
		public LinearLayout openLayout;
	}

	/**
	 * Runs the two-step request on an AsyncTask, showing a progress dialog until it finishes and
	 * then a toast for success or failure.
	 */
	public void http2viewComic(String... values) {
		AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {

			protected void onPreExecute() {
				MSUIUtil.showDialog(mContext, mContext
						.getString(R.string.D_is_processing));
				super.onPreExecute();
			}

			protected void onPostExecute(Boolean result) {
				MSUIUtil.cancelDialog();
				if (result)
					MSUIUtil.displayToast(mContext, "开始下载");
				else
					MSUIUtil.displayToast(mContext, "处理失败");
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// The first value selects the layout of the rest: "0" means login URL, request
				// URL, advert id, size; anything else means request URL, advert id, size, with the
				// login step counted as done.
				String mark = params[0];
				if (mark == null) {
					return false;
				}

				String url = null;
				String token = null;
				String advert_id = null;
				String advert_size = null;

				boolean isFinishToken = false;
				boolean isFinishJson = false;
				boolean isFinishPage = false;

				if (mark.equals("0")) {
					url = params[1];
					token = params[2];
					advert_id = params[3];
					advert_size = params[4];
				} else {
					token = params[1];
					advert_id = params[2];
					advert_size = params[3];
					isFinishToken = true;
				}

				int doCount = 0;
				// Login step: a 200 reply marks the token step done only when NetProtocol parses
				// with status "ok"; a parse error leaves the step unfinished.
				if (mark.equals("0")) {
					MSXNet xne = new MSXNet(mContext, url);
					xne.setHttpMethod("GET");
					// A 302 follows the Location header without counting. One of the listed error
					// codes increments doCount, and with a limit of 1 that ends the loop. Any
					// other code stops the loop at once.
					while (true && doCount < 1) {
						xne.doConnect();
						int status = xne.getResponseCode();
						if (status == 200) {
							NetProtocol tProtocol = null;
							try {
								tProtocol = new NetProtocol(
										xne.getHttpEntityContent(), mContext);
								tProtocol.parse();
								if ("ok".equals(tProtocol.getStatus())) {
									isFinishToken = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						} else if (status == 302) {
							xne.setUrl(xne.getLocationUrl());
							continue;
						} else if (status == -1
								|| status == -3
								|| status == -4
								|| status == 999) {
							doCount++;
							continue;
						} else {
							break;
						}
					}
				}

				String downloadUrl = null;
				// The second request, to the downloadAdvert URL, follows the same redirect and
				// retry rules; an "ok" reply supplies the real file URL, which is saved on the
				// advert's record.
				if (isFinishToken) {
					doCount = 0;
					try {
						MSXNet xne = new MSXNet(mContext, token);
						xne.setHttpMethod("GET");
						while (true && doCount < 1) {
							xne.doConnect();
							int status = xne.getResponseCode();
							if (status == 200) {
								GameDownloadProtocol tProtocol = null;
								try {
									tProtocol = new GameDownloadProtocol(
											xne.getHttpEntityContent());
									tProtocol.parse();
									if ("ok".equals(tProtocol.getStatus())) {
										downloadUrl = tProtocol.getUrl();
										mDBManager.updateGameDownload(
												downloadUrl,
												Integer.valueOf(advert_id));
										isFinishJson = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							} else if (status == 302) {
								xne.setUrl(xne.getLocationUrl());
								continue;
							} else if (status == -1
									|| status == -3
									|| status == -4
									|| status == 999) {
								doCount++;
								continue;
							} else {
								break;
							}
						}

						if (isFinishJson) {
							List<String> pool = new ArrayList<String>();

							// string = id \n url \n size;
							mDBManager.updateGameDownload(0.0, 0,
									Integer.valueOf(advert_id));
							// Example entry for advert 7 of 1048576 bytes: "7", the URL and
							// "1048576" on three lines. Both values go through Integer.valueOf, so
							// a size above Integer.MAX_VALUE throws, is caught below and leaves
							// the result false.
							final StringBuffer strb = new StringBuffer();
							strb.append(Integer.valueOf(advert_id));
							strb.append("\n");
							strb.append(downloadUrl);
							strb.append("\n");
							strb.append(Integer.valueOf(advert_size));
							pool.add(strb.toString());

							MSLog.d(LOGTAG, "downloadUrl = " + downloadUrl);
							MSLog.v(LOGTAG, "开始下载 ： " + strb.toString());
							// The list holds one entry, which is sent as command 17 through
							// MyActivityManager.
							if (pool.size() > 0) {
								Parcel data = Parcel.obtain();
								Parcel reply = Parcel.obtain();
								data.writeStringList(pool);
								MyActivityManager
										.sendMessageInResult(17, data, reply);
							}

							isFinishPage = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// True only when all three steps finished; the toast in onPostExecute depends on
				// this value.
				return isFinishToken & isFinishJson & isFinishPage;
			}

		};

		task.execute(values);
	}
}

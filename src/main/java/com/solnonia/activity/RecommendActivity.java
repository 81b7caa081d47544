/*
 * Shows the recommendations screen that opens after reading: a grid list of recommended opuses
 * under a header that holds an ad banner. onCreate builds the views and starts two network
 * threads: one fills the opus list, the other fills the banner data. Both report back to the UI
 * thread only through the handler, using message codes 1 (banner ready), 2 (opus list ready) and 3
 * (error status). Banner clicks are dispatched by action type to detail screens, a browser,
 * external viewers or an APK download. Downloads run on their own thread, and download status
 * comes back through handler codes 97, 99 and 100.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.GameRecommendProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.OpusRecommendprotocol;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.View.banner.BannerAdapter;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.View.banner.BannerView;
import com.PRIRINO.adapter.CarrtoonDetailRecommendAdapter;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.VisitspageThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class RecommendActivity extends MSBaseActivity {
	/**
	 * Intent extra keys that callers use to pass the current opus id and its class ids into this
	 * screen.
	 */
	public static String OPUS_ID = "opus_id";
	public static String CLASS_ID = "class_id";

	private String LOGTAG = RecommendActivity.class.getSimpleName();
	private Context mContext;

	private ListView mRecommendList;
	private LinearLayout.LayoutParams params;

	private int opus_id;
	private int[] class_id;

	private BannerView mBannerView;
	private BannerAdapter bannerAdapter;
	private CarrtoonDetailRecommendAdapter mRecommendAdapter;

	private LinearLayout recommend_banner;

	/**
	 * Reference banner size. onCreate uses it only as an aspect ratio; the unscaled values are
	 * what reach the BannerAdapter and the banner request's w/h parameters.
	 */
	private int width = 680;
	private int height = 300;

	/**
	 * Banner entries. They are replaced by GetBannerThread on a worker thread and read on the UI
	 * thread after message 1.
	 */
	private List<BannerData> gameInfos;
	/**
	 * Filled by GetOpusRecommendThread. Every access is synchronized on this list, because the
	 * worker thread writes it while the UI thread copies it.
	 */
	private List<OpusInfo> opusInfos;

	/**
	 * The list the grid adapter actually displays. It is only changed on the UI thread, in handler
	 * case 2.
	 */
	private List<OpusInfo> allOpusInfos;

	/**
	 * Status text from a failed request. Handler case 3 shows it as a toast.
	 */
	private String requestInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CloseActivity.add(this);
		setContentView(R.layout.recommend);
		MSLog.d(LOGTAG, "阅读完毕后的推荐页");
		// Reports this page visit on a background thread.
		new VisitspageThread(this, "9999999", "9999999", "5").start();

		Intent intent = getIntent();
		// Defaults to 0 when the caller passes no opus id. If no class ids are passed,
		// getIntArrayExtra returns null.
		opus_id = intent.getIntExtra(OPUS_ID, 0);
		class_id = intent.getIntArrayExtra(CLASS_ID);

		gameInfos = new ArrayList<BannerData>();

		// These locals shadow the fields. Banner width is the screen width minus 20dp of margin,
		// and height keeps the 300:680 ratio. For example, a 1080px screen at density 3 gives
		// width 1080-60=1020 and height 300*1020/680=450.
		int width = MSNormalUtil.getScreenWidth(mContext)
				- DensityUtil.dip2px(this, 20);
		int height = this.height * width / this.width;
		params = new LinearLayout.LayoutParams(width, height);

		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();

		// The views and the adapter must exist before the threads start, because the handler cases
		// write into recommend_banner and mRecommendAdapter.
		initView();
		new GetOpusRecommendThread(this).start();
		new GetBannerThread(this).start();
	}

	/**
	 * Inflates the banner header and wraps the opus adapter in a three-column GridAdapter, so that
	 * each ListView row shows three items. The adapter is backed by allOpusInfos, so later
	 * refreshes only need notifyDataSetChanged.
	 */
	private void initView() {
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.recommend_header, null);
		recommend_banner = (LinearLayout) header
				.findViewById(R.id.recommend_banner);
		mRecommendList = (ListView) findViewById(R.id.recommend_recommendlist);
		// The header is added before setAdapter, which is the order older ListView versions
		// require.
		mRecommendList.addHeaderView(header);
		mRecommendAdapter = new CarrtoonDetailRecommendAdapter(this,
				allOpusInfos, 2);
		GridAdapter<BaseAdapter> adapter = new GridAdapter<BaseAdapter>(this,
				mRecommendAdapter);
		adapter.setNumColumns(3);
		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int pos, int realPos) {
				if (allOpusInfos.get(realPos).getOpen_type() == 0
						|| allOpusInfos.get(realPos).getOpen_type() == 2) {

					Intent intent = new Intent(RecommendActivity.this,
							mglCartoonDetailActivity.class);
					intent.putExtra("data", allOpusInfos.get(realPos));
					startActivity(intent);

				} else if (allOpusInfos.get(realPos).getOpen_type() == 1) {
					Uri uri = Uri.parse(allOpusInfos.get(realPos).getOpen_url());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}

		});

		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

			@Override
			public void onLongItemClick(int pos, int realPos) {

			}
		});

		mRecommendList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_back:
			finish();
			break;
		case R.id.recommend_nextlayout:
			new GetOpusRecommendThread(this).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the CloseActivity.add made in onCreate.
		CloseActivity.remove(this);
	}

	/**
	 * Created during construction on the main thread, so every case here runs on the UI thread and
	 * can touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Builds the banner from gameInfos. GetBannerThread runs once per screen, so this adds
			// a single banner view to the header.
			case 1:
				bannerAdapter = new BannerAdapter(mContext, R.drawable.unfatch,
						gameInfos, width, height);
				mBannerView = new BannerView(mContext, null,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The banner scrolls endlessly, so wrap the position
								int realSize = gameInfos.size();
								// The endless banner reports positions past the list size. With 3
								// entries, position 7 maps to 7 % 3 = 1.
								if (position >= realSize) {
									position = position % realSize;
								}
								if (parent != null) {
									new VisitspageThread(
											mContext,
											gameInfos.get(position).getId(),
											gameInfos.get(position).getName(),
											"1").start();
									// The index is reduced again by the adapter's real size, and
									// the action type of that entry picks the branch below.
									Adapter adapter = parent.getAdapter();
									if (adapter != null
											&& adapter instanceof BannerAdapter) {
										int realsize = ((BannerAdapter) adapter)
												.getRealSize();
										if (realsize > 0) {
											int p = position % realsize;
											Object object = ((BannerAdapter) adapter)
													.getItem(p);
											if (object != null
													&& object instanceof BannerData) {
												int type = gameInfos.get(p)
														.getAction().getType();
												HashMap<String, String> map = new HashMap<String, String>();
												// The same click event, keyed by action type, is
												// sent to both analytics agents before the click is
												// dispatched.
												map.put("click" + type, "点击");
												MobclickAgent
														.onEvent(
																mContext,
																"recommend_banner_afterRead",
																map);
												TCAgent.onEvent(mContext,
														"recommend_banner_afterRead",
														"click" + type);

												// Type 1 carries an OpusInfo and follows the same
												// open_type rules as a grid item click.
												if (type == 1) {

													if(((OpusInfo) gameInfos.get(p)
															.getAction().getAbout_info()).getOpen_type() == 0
															|| ((OpusInfo) gameInfos.get(p)
																	.getAction().getAbout_info()).getOpen_type() == 2) {

														Intent intent = new Intent(
																mContext,
																mglCartoonDetailActivity.class);
														intent.putExtra(
																"data",
																(OpusInfo) gameInfos
																		.get(p)
																		.getAction()
																		.getAbout_info());
														startActivity(intent);

													}else if(((OpusInfo) gameInfos.get(p)
															.getAction().getAbout_info()).getOpen_type() == 1){
														Uri uri = Uri.parse(((OpusInfo) gameInfos.get(p)
																.getAction().getAbout_info()).getOpen_url());
														Intent it = new Intent(Intent.ACTION_VIEW, uri);
														startActivity(it);
													}
												} else if (type == 2) {
													// Type 2 carries a URL string. A URL ending in .apk
													// is downloaded after a network check; any other URL
													// opens in BrowserActivity with the entry's name as
													// the title.
													final String url = (String) gameInfos
															.get(p).getAction()
															.getAbout_info();
													if (((String) gameInfos.get(p)
															.getAction()
															.getAbout_info())
															.endsWith(".apk")) {
														final String nettype = MSNormalUtil
																.getNetTypeSimple(RecommendActivity.this);
														// With no network, the dialog offers a shortcut to
														// the wireless settings and starts no download.
														if (nettype.equals("无网络")) {
															new AlertDialog.Builder(
																	RecommendActivity.this)
																	.setIcon(
																			R.drawable.icon)
																	.setMessage(
																			"网络错误，请检查网络设置！")
																	.setPositiveButton(
																			"网络设置",
																			new android.content.DialogInterface.OnClickListener() {

																				@Override
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					Intent intent = new Intent(
																							Settings.ACTION_WIRELESS_SETTINGS);
																					startActivity(intent);

																				}
																			})
																	.setNegativeButton(
																			"取消",
																			null)
																	.show();
														} else if (!nettype
																.equals("WIFI")) {
															new AlertDialog.Builder(
																	RecommendActivity.this)
																	.setIcon(
																			R.drawable.icon)
																	.setMessage(
																			"您正在使用"
																					+ nettype
																					+ "网络，请注意手机套餐和流量。")
																	.setPositiveButton(
																			"继续",
																			new android.content.DialogInterface.OnClickListener() {

																				@Override
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					down(url);

																				}
																			})
																	.setNegativeButton(
																			"暂不使用",
																			null)
																	.show();
														} else {
															// On WIFI, the download starts with no prompt.
															down(url);
														}
													} else {
														Intent intent = new Intent(
																mContext,
																BrowserActivity.class);
														intent.putExtra(
																"name",
																gameInfos.get(p)
																		.getName());
														intent.putExtra(
																"loadUrl",
																(String) gameInfos
																		.get(p)
																		.getAction()
																		.getAbout_info());
														startActivity(intent);
													}
												} else if (type == 3) {
													Uri uri = Uri.parse((String) gameInfos
															.get(p).getAction()
															.getAbout_info());
													Intent it = new Intent(
															Intent.ACTION_VIEW, uri);
													startActivity(it);
												} else if (type == 4) {

													// Type 4 opens a topic. The extra from=1 tells
													// TopicActivity it was launched from here.
													Intent intent = new Intent(
															mContext,
															TopicActivity.class);
													intent.putExtra(
															"data",
															(SubjectInfo) gameInfos
																	.get(p)
																	.getAction()
																	.getAbout_info());
													intent.putExtra("from", 1);
													startActivity(intent);

												} else if (type == 5) {
													// Type 5 opens a game detail screen, and types 6 and
													// 7 open fixed screens. Any other type is ignored
													// after the analytics event.
													Intent intent = new Intent(
															mContext,
															GameDetailActivity.class);
													intent.putExtra(
															"data",
															(GameInfo) gameInfos
																	.get(p)
																	.getAction()
																	.getAbout_info());
													startActivity(intent);
												} else if (type == 6) {

													Intent intent = new Intent(
															mContext,
															LotteryACtivity.class);
													startActivity(intent);
												} else if (type == 7) {

													Intent intent = new Intent(
															mContext,
															TicketListActivity.class);
													startActivity(intent);

												}
											}
										}
									}
								}
							}
						}, bannerAdapter);
				// params holds the scaled width and height computed in onCreate.
				recommend_banner.addView(mBannerView, params);
				recommend_banner.setVisibility(View.VISIBLE);
				break;

			case 2:
				// The list is copied under the lock, so a refetch running at the same time cannot
				// change opusInfos during addAll.
				allOpusInfos.clear();
				synchronized (opusInfos) {
					allOpusInfos.addAll(opusInfos);
				}
				mRecommendAdapter.notifyDataSetChanged();
				break;

			case 3:
				// Shows the status string of the failed request.
				MSNormalUtil.displayToast(RecommendActivity.this, requestInfo);
				break;
			// Codes 97, 99 and 100 come from the download path: openFile got no file, the transfer
			// started, or the server answered with a code of 400 or more.
			case 97:
				MSNormalUtil.displayToast(getApplicationContext(), "下载失败");
				break;

			case 99:
				MSNormalUtil.displayToast(getApplicationContext(), "开始下载");
				break;

			case 100:
				MSNormalUtil.displayToast(getApplicationContext(), "链接超时");
				break;
			}
		}
	};

	/**
	 * Posts to /opusRecommend with the opus and class ids. It can run several times, because each
	 * tap on the next view starts a new instance.
	 */
	private class GetOpusRecommendThread extends BaseNetworkRequesThread {

		public GetOpusRecommendThread(Context mContext) {
			super(mContext, "/opusRecommend");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			OpusRecommendprotocol opusRecommendprotocol = new OpusRecommendprotocol(
					result);
			opusRecommendprotocol.parse();
			MSLog.e(LOGTAG, "获取漫画推荐：" + result);
			if (result != null) {
				if ("ok".equals(opusRecommendprotocol
						.getStatus())) {
					MSLog.e(LOGTAG,
							"获取漫画推荐：size = "
									+ opusRecommendprotocol.getOpusInfos()
											.size());
					// The list is cleared and refilled under the same lock that handler case 2
					// uses for copying.
					synchronized (opusInfos) {
						opusInfos.clear();
						opusInfos.addAll(opusRecommendprotocol.getOpusInfos());
						if (!opusInfos.isEmpty()) {
							MSLog.e(LOGTAG,
									"获取漫画推荐：name = " + opusInfos.get(0).getOpus_name());
						}
					}
					handler.sendEmptyMessage(2);

				} else {
					requestInfo = opusRecommendprotocol.getStatus();
					handler.sendEmptyMessage(3);
				}

			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The class id array is serialized by list2str, and recommendType is fixed at 2.
			params.add(new BasicNameValuePair("class_id", MSNormalUtil
					.list2str(class_id)));
			params.add(new BasicNameValuePair("opus_id", String
					.valueOf(opus_id)));
			params.add(new BasicNameValuePair("recommendType", "2"));
		}

	};

	/**
	 * Requests the banner ads from /advertListRecommendation, sending screen, device and network
	 * details along with the opus id.
	 */
	private class GetBannerThread extends BaseNetworkRequesThread {

		public GetBannerThread(Context mContext) {
			super(mContext, "/advertListRecommendation");
		}

		@Override
		public void handleResult(String result) throws JSONException {
			GameRecommendProtocol gameRecommendProtocol = new GameRecommendProtocol(
					result);
			gameRecommendProtocol.parse();
			MSLog.e(LOGTAG, "获取游戏推荐：" + result);
			if (result != null) {
				if ("ok".equals(gameRecommendProtocol
						.getStatus())) {
					// gameInfos is replaced on the worker thread. The banner is only built after
					// message 1 reaches the UI thread.
					gameInfos.clear();
					gameInfos.addAll(gameRecommendProtocol.getGameList());
					handler.sendEmptyMessage(1);
				} else {
					requestInfo = gameRecommendProtocol.getStatus();
					handler.sendEmptyMessage(3);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("opus_id", String
					.valueOf(opus_id)));
			params.add(new BasicNameValuePair("bundle", "com.BradaLio"));
			params.add(new BasicNameValuePair("bver", MSConfigInfo
					.getSoftversion()));
			params.add(new BasicNameValuePair("platform", "android"));

			MSLog.e("liebaoliebao", "osv == " + android.os.Build.VERSION.RELEASE);

			params.add(new BasicNameValuePair("osv",
					android.os.Build.VERSION.RELEASE));

			MSLog.e("liebaoliebao", "w == " + width);
			MSLog.e("liebaoliebao", "h == " + height);
			// These are the 680/300 fields, not the scaled values computed in onCreate.
			params.add(new BasicNameValuePair("w", String.valueOf(width)));
			params.add(new BasicNameValuePair("h", String.valueOf(height)));
			// Sent as height*width in pixels, for example "1920*1080".
			String strScreen = MSNormalUtil.getScreenHeight(mContext) + "*"
					+ MSNormalUtil.getScreenWidth(mContext);
			MSLog.e("liebaoliebao", "resolution == " + strScreen);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			MSLog.e("liebaoliebao", "dip == " + density);
			params.add(new BasicNameValuePair("resolution", strScreen));
			params.add(new BasicNameValuePair("dip", String.valueOf(density)));

			MSLog.e("liebaoliebao", "tzone == "
					+ TimeZone.getDefault().getDisplayName(false, 0));
			params.add(new BasicNameValuePair("tzone", TimeZone.getDefault()
					.getDisplayName(false, 0)));
			// These identifiers are always sent as empty strings.
			params.add(new BasicNameValuePair("idfa", ""));
			params.add(new BasicNameValuePair("md5idfa", ""));

			MSLog.e("liebaoliebao",
					"aid == " + MSNormalUtil.getDeviceId(mContext));
			params.add(new BasicNameValuePair("aid", MSNormalUtil
					.getDeviceId(mContext)));
			MSLog.e("liebaoliebao",
					"md5aid == "
							+ MD5.getMD5ofStr(MSNormalUtil
									.getDeviceId(mContext)));
			params.add(new BasicNameValuePair("md5aid", MD5
					.getMD5ofStr(MSNormalUtil.getDeviceId(mContext))));
			params.add(new BasicNameValuePair("gaid", ""));
			MSLog.e("liebaoliebao", "client_ip == " + MSNormalUtil.getIP());
			// client_ip is sent empty, and the address that was looked up is only logged.
			params.add(new BasicNameValuePair("client_ip", ""));
			MSLog.e("liebaoliebao",
					"mac == " + MSNormalUtil.getLocalMacAddress(mContext));
			params.add(new BasicNameValuePair("mac", MSNormalUtil
					.getLocalMacAddress(mContext)));

			params.add(new BasicNameValuePair("idfv", ""));

			// getSubscriberId can return null, for example with no SIM. Both the imsi parameter
			// and the MCC/MNC split check for that.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();

			MSLog.e("liebaoliebao", "imei == " + tm.getDeviceId());
			MSLog.e("liebaoliebao", "imsi == " + imsi);

			MSLog.e("liebaoliebao",
					"nt == " + MSNormalUtil.getNetTypeSimple(mContext));

			params.add(new BasicNameValuePair("imei", tm.getDeviceId()));

			if (imsi != null) {
				params.add(new BasicNameValuePair("imsi", imsi));
			} else {
				params.add(new BasicNameValuePair("imsi", ""));
			}
			params.add(new BasicNameValuePair("nt", MSNormalUtil
					.getNetTypeSimple(mContext)));

			MSLog.e("liebaoliebao",
					"dt设备类型是否是pad == " + MSNormalUtil.isPad(mContext));

			// The dt parameter is "pad" or "phone", depending on MSNormalUtil.isPad.
			if (MSNormalUtil.isPad(mContext)) {
				params.add(new BasicNameValuePair("dt", "pad"));
			} else {
				params.add(new BasicNameValuePair("dt", "phone"));
			}

			MSLog.e("liebaoliebao", "model == " + android.os.Build.MODEL);
			MSLog.e("liebaoliebao", "brand == " + android.os.Build.BRAND);

			params.add(new BasicNameValuePair("model", android.os.Build.MODEL));

			params.add(new BasicNameValuePair("brand", android.os.Build.BRAND));

			String MCC = "";
			String MNC = "";

			// An IMSI begins with the 3-digit MCC, followed here by a 2-digit MNC. For example, an
			// IMSI starting 31026 gives MCC "310" and MNC "26". With no IMSI, both stay empty.
			if (imsi != null) {
				MCC = imsi.substring(0, 3);
				MNC = imsi.substring(3, 5);
			}
			MSLog.e("liebaoliebao", "MCC == " + MCC);
			MSLog.e("liebaoliebao", "MNC == " + MNC);

			MSLog.e("liebaoliebao", "client_ua == " + MSNetInfo.getUseragent());

			params.add(new BasicNameValuePair("mnc", MNC));
			params.add(new BasicNameValuePair("mcc", MCC));

			params.add(new BasicNameValuePair("client_ua", MSNetInfo
					.getUseragent()));

		}
	};

	/**
	 * Starts the download only when the download folder has more than 10*1024*1024 = 10485760
	 * bytes available. Otherwise it shows a storage alert.
	 */
	private void down(final String url) {
		long totalmemory = MSFileManager
				.getAvailaleSize(MSFileManager.getDownloadFolderPath());
		MSLog.e("totalmemory---", totalmemory + "");
		if (totalmemory > 10 * 1024 * 1024) {
			// Downloading and opening run on a plain thread off the UI thread. A null file is
			// turned into message 97 by openFile.
			new Thread(new Runnable() {
				public void run() {
					File apk_file = downLoadFile(url);
					openFile(apk_file);
				};
			}).start();
		} else {
			MSUIUtil.displayAlert(this, "存储空间不足，请及时清理。");
		}
	}

	/**
	 * Saves the URL's content under MHMPComic/outher_apk on external storage and returns the file.
	 * It returns null when the response code is 400 or more or an IOException occurs. It also
	 * returns null for a null URL or one shorter than 15 characters.
	 */
	protected File downLoadFile(String httpUrl) {
		File file = null;
		if (httpUrl != null && httpUrl.length() >= 15) {
			// The name comes from the last 9 characters, cut after the last slash.
			// ".../a/game.apk" gives "/game.apk" and then "game.apk". ".../longname.apk" has no
			// slash in "gname.apk", so lastIndexOf returns -1 and the whole "gname.apk" is kept.
			String apk_name = httpUrl.substring(httpUrl.length() - 9);
			apk_name = apk_name.substring(apk_name.lastIndexOf("/") + 1);
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "MHMPComic" + File.separator
					+ "outher_apk";

			File tmpFile = new File(path);
			// Creates the output folder if it does not exist yet.
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
			file = new File(path + File.separator + apk_name);
			try {
				URL url = new URL(httpUrl);
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					conn = (HttpURLConnection) url
							.openConnection();
					is = conn.getInputStream();
					fos = new FileOutputStream(file);
					byte[] buf = new byte[256];
					conn.connect();
					double count = 0;
					// A response code of 400 or more posts message 100 and discards the file
					// reference. Otherwise message 99 is posted and the body is copied.
					if (conn.getResponseCode() >= 400) {
						handler.sendEmptyMessage(100);
						file = null;
					} else {
						handler.sendEmptyMessage(99);
						// The body is copied in 256-byte chunks until read returns 0 or -1 at the
						// end of the stream.
						while (count <= 100) {
							if (is != null) {
								int numRead = is.read(buf);
								if (numRead <= 0) {
									break;
								} else {
									fos.write(buf, 0, numRead);
								}
							} else {
								break;
							}
						}
					}
					conn.disconnect();
					fos.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					file = null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Posts message 97 for a null file. Otherwise it asks the package installer to open the APK.
	 */
	private void openFile(File file) {
		if (file == null)
			handler.sendEmptyMessage(97);
		else {
			MSLog.e("OpenFile", file.getName());
			Intent intent = new Intent();
			// NEW_TASK is set because this intent is started from the download thread rather than
			// from UI code.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

}

package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSArrayAdapter;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnFlingListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnPageListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSOnScrollListener;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSScrollView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSViewItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSResCacheManager;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MSPlayerSubmitErrorProtocol;
import com.PRIRINO.View.MSPlayerSubmitErrorView;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reader screen for one work. It loads chapter pages into a scroll view, tracks which chapter is
 * visible, and offers an error report dialog.
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements
		View.OnClickListener, MSMultiTouchGestureDetector.MultiTouchGestureListener {
	public static MSResCacheManager mMSResCacheManager = null;
	public static mglSimplePlayerActivity activity = null;
	public static int curPriority = 0;

	MSScrollView mMSScrollView = null;
	MSArrayAdapter mMSArrayAdapter = null;
	private int curContIndex = 0;
	private int c_id;
	private boolean lastIsNight;
	private boolean curIsHuyan;
	private int o_id;
	private ShareMethod shareMethod;
	ArrayList<MSItemBundle> arrMSItemBundle = null;

	private int opus_type = 1;
	private String o_name = null;
	private int curRingVolume = 5;
	private DBManager mMSDBManager = null;

	private int frontColor = 0;
	private String color = "baitian";
	private int lastVisibleItemPos = -1;
	private int firstVisibleItemPos = 0;
	private int lastItemVisibleCount = -1;
	private int itemVisibleCount = 0;
	private MSOnScrollListener msListener = null;
	private MSOnPageListener mMSOnPageListener = null;
	private MSOnFlingListener mMSOnFlingListener = null;
	private boolean obtainResing = false;
	boolean isScroll;
	boolean isSecond = false;

	private boolean isFirstConditionBuild = false;

	private BatteryBroadcastReceiver mBatteryBroadcastReceiver = null;

	private Dialog mSubmitErrorDialog = null;
	private MSPlayerSubmitErrorView msPlayerSubmitErrorView = null;
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MSLog.d("SimplePlayerActivity", "播放器");
		MSLog.d("SimplePlayerActivity", "--onCreate--");
		// The static reference always points to the most recently created instance.
		mglSimplePlayerActivity.activity = this;
		CloseActivity.add(activity);
		setContentView(R.layout.simple_player);

		MSOperateManager.runOperateManager(this);

		frontColor = MSNormalUtil.ReadSharedPreferencesInt(this, "color",
				"color", 0);
		color = MSNormalUtil.ReadSharedPreferencesString(this, "value", "value");
		// The stored "value" preference picks which toggle views show. lastIsNight is true only
		// for "yejian", and curIsHuyan only for "huyan". Any other value keeps the layout defaults
		// and leaves both flags false.
		if ("baitian".equals(color)) {
			findViewById(R.id.right_light_v_yejian).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.GONE);
			findViewById(R.id.right_light_huyan).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_huyan_no).setVisibility(View.GONE);
			lastIsNight = false;
			curIsHuyan = false;
		} else if ("yejian".equals(color)) {
			findViewById(R.id.right_light_v_yejian).setVisibility(View.GONE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_huyan).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_huyan_no).setVisibility(View.GONE);
			lastIsNight = true;
			curIsHuyan = false;
		} else if ("huyan".equals(color)) {
			findViewById(R.id.right_light_v_yejian).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.GONE);
			findViewById(R.id.right_light_huyan).setVisibility(View.GONE);
			findViewById(R.id.right_light_huyan_no).setVisibility(View.VISIBLE);
			lastIsNight = false;
			curIsHuyan = true;
		}

		shareMethod = new ShareMethod(this, mController);

		mBatteryBroadcastReceiver = new BatteryBroadcastReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// right after it is registered.
		registerReceiver(mBatteryBroadcastReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		curRingVolume = MSNormalUtil.getVolume(this);

		mMSResCacheManager = new MSResCacheManager(this);
		mMSDBManager = new DBManager(this);
		arrMSItemBundle = new ArrayList<MSItemBundle>();
		mMSArrayAdapter = new MSArrayAdapter(this, arrMSItemBundle);
		mMSArrayAdapter.setFrontColor(getFrontColor());

		msListener = new MSOnScrollListener() {
			@Override
			public void onScrollStateChanged(MSViewItem view, int scrollState) {
				// scrolling has stopped
				if (scrollState == 0) {
					if (opus_type == 1 || opus_type == 3) {
						// Moved one above the highest priority MSBOperate reports each time
						// scrolling stops.
						curPriority = MSBOperate.getMaxPriority() + 1;
						// The first idle event only sets this flag, so the chapter-edge checks run
						// from the second stop onward.
						if (isFirstConditionBuild) {
							MSContItem mmmm = indexPos(curContIndex);
							// At the first item, with no load in progress and the previous chapter
							// not cached, the ad dialog opens only if a real scroll reached the
							// top edge. isScroll is cleared so the dialog opens once per scroll.
							if (firstVisibleItemPos <= 0 && !obtainResing
									&& mmmm != null && !mmmm.isCachedPre()) {
								MSLog.e("SimplePlayerActivity",
										"firstVisibleItemPos = "
												+ firstVisibleItemPos);
								MSLog.e(
										"SimplePlayerActivity",
										"mMSScrollView.getActualRect().top = "
												+ mMSScrollView
														.getActualRect().top);
								MSLog.e(
										"SimplePlayerActivity",
										"mMSScrollView.getDisplayRect().top = "
												+ mMSScrollView
														.getDisplayRect().top);
								if (arrMSItemBundle != null) {
									if (isScroll
											&& mMSScrollView != null
											&& mMSScrollView.getActualRect() != null
											&& mMSScrollView.getDisplayRect() != null
											&& mMSScrollView
													.getActualRect().top == mMSScrollView
													.getDisplayRect().top) {
										isScroll = false;
										showPlayer_ad_dialog(5);
									}

								}
							}

							// The same check at the last item and the bottom edge, for the next
							// chapter.
							if ((firstVisibleItemPos + 1) >= arrMSItemBundle
									.size()
									&& !obtainResing
									&& mmmm != null
									&& !mmmm.isCachedNext()
									&& arrMSItemBundle != null) {
								if (isScroll
										&& mMSScrollView != null
										&& mMSScrollView.getActualRect() != null
										&& mMSScrollView.getDisplayRect() != null
										&& mMSScrollView
												.getActualRect().bottom == mMSScrollView
												.getDisplayRect().bottom) {
									isScroll = false;
									showPlayer_ad_dialog(2);
								}
							}
						} else {
							isFirstConditionBuild = true;
						}
					}

					// The current chapter index is only updated while no resource is being
					// fetched.
					if (!obtainResing) {
						setCurContIndex();
					}
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onScroll(MSViewItem view, int direction,
					int firstVisibleItemPosition, int visibleItemCount,
					int firstItemPosition, int totalItemCount) {
				isScroll = true;
				firstVisibleItemPos = firstVisibleItemPosition;
				itemVisibleCount = visibleItemCount;

				// Work only happens when the first visible item or the visible count has changed.
				// Both "last" values start at -1, so the first call always gets through.
				if (lastVisibleItemPos != firstVisibleItemPos
						|| itemVisibleCount != lastItemVisibleCount) {
					if (arrMSItemBundle != null && arrMSItemBundle.size() > firstVisibleItemPos
							&& firstVisibleItemPos >= 0) {
						MSLog.d("SimplePlayerActivity", "arr is not null!");

						for (int i = firstVisibleItemPos; i < firstVisibleItemPos
								+ itemVisibleCount; i++) {
							MSItemBundle bi = arrMSItemBundle.get(i);
							MSLog.d(
									"SimplePlayerActivity",
									"for循环：" + i + "项数据路径："
											+ bi.getPath());
							// Only items with status 4 load a bitmap. Online items use their path;
							// local items use the temp folder plus contid_filename, for example
							// contid 12 and "p1.jpg" give "<temp folder>12_p1.jpg".
							switch (bi.getStatus()) {
							case 4: {
								if (bi.isOnline()) {
									MSBOperate
											.getBitmapSDcard(bi.getPath());
									MSLog.d("SimplePlayerActivity",
											"onScroll--图片地址 1= "
													+ bi.getPath());
								} else {
									MSBOperate
											.getBitmapSDcard(MSFileManager
													.getConttempFolderPath()
													+ bi.getContid()
													+ "_"
													+ bi.getFilename());
									MSLog.d("SimplePlayerActivity",
											"onScroll--图片地址 2= "
													+ MSFileManager
															.getConttempFolderPath()
													+ bi.getContid()
													+ "_"
													+ bi.getFilename());
								}
								break;
							}
							default:
								break;
							}
						}

						if (mMSArrayAdapter != null) {
							mMSArrayAdapter.notifyDataChanged();
						}
					}
					lastVisibleItemPos = firstVisibleItemPos;
					lastItemVisibleCount = itemVisibleCount;

				}
			}
		};

		mMSOnPageListener = new MSOnPageListener() {
			@Override
			public void turnpre() {
				MSLog.d("SimplePlayerActivity", "上翻--1-");
				turnPrePage();
			}

			@Override
			public void turnnext() {
				MSLog.d("SimplePlayerActivity", "下翻--1-");
				turnNextPage();
			}
		};
		mMSOnFlingListener = new MSOnFlingListener() {
			@Override
			public void onFlingStateChanged(MSViewItem view, int scrollState) {
				// Fling states 4 and 2 set isSecond, and nothing here clears it again.
				if (scrollState == 4
						|| scrollState == 2) {
					isSecond = true;
				}
			}
		};

		dataInit();
		frameInit();
		setTurnPageMode(CommonCache.isCercle());

		MSContItem mMSContItem = indexPos(curContIndex);
		// With no current chapter item the activity shows an alert and exits. In that case no
		// resource is loaded and the error dialog is never built, so mSubmitErrorDialog stays
		// null.
		if (mMSContItem == null) {
			popAlertInCreate(this, "参数错误，确定退出", "确定", true);
		} else {
			c_id = mMSContItem.getC_id();
			MSLog.d("SimplePlayerActivity", "5当前的内容Id = " + c_id);

			setPageInfo(o_name, mMSContItem.getC_name(), "");

			MSLog.e("SimplePlayerActivity", "isOnline:"
					+ mMSContItem.isOnline());
			// getResource takes 0 for online content and 1 for local content.
			if (mMSContItem.isOnline()) {
				getResource(0, mMSContItem.getUri(), true, null);
			} else {
				getResource(1, mMSContItem.getUri(), true, null);
			}

			loadPic();

			// 20 * 1024 * 1024 = 20,971,520 bytes. Passing false keeps the activity open after
			// this alert.
			if (MSFileManager.getAvailableExternalMemorySize() < 20 * 1024 * 1024) {
				popAlertInCreate(
						this,
						"系统检测到SD卡空间较少，可能会影响漫画下载和在线阅读，请及时清理后再启动魔屏！",
						"确定", false);
			}

			mSubmitErrorDialog = new Dialog(activity,
					R.style.BradaLioDialogTheme);
			mSubmitErrorDialog.setCancelable(true);
			msPlayerSubmitErrorView = new MSPlayerSubmitErrorView(this,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.player_submit_error_submit_v:
							case R.id.player_submit_error_submit_h:
								submitError();
								break;
							case R.id.player_submit_error_cancel_v:
							case R.id.player_submit_error_cancel_h:
								mSubmitErrorDialog.dismiss();
								break;
							default:
								break;
							}

						}
					});

			mSubmitErrorDialog.setContentView(msPlayerSubmitErrorView);
		}

	}

	public void submitError() {
		if (msPlayerSubmitErrorView != null) {
			int type = msPlayerSubmitErrorView.getCheckedIndex();
			String submitStr = msPlayerSubmitErrorView
					.getSubmitErrorStr();
			// A checked index of 0 means no problem type has been chosen. Types 1 and 6 also need
			// a text description before anything is sent.
			if (type == 0) {
				msPlayerSubmitErrorView.getErrorHint()
						.setText("请选择问题类型！");

				msPlayerSubmitErrorView.getErrorHint()
						.setVisibility(View.VISIBLE);
			} else if ((type == 1 || type == 6)
					&& (submitStr == null || submitStr.length() == 0)) {
				// The hint is only made visible here. Its existing text is kept.
				if (msPlayerSubmitErrorView.getErrorHint()
						.getVisibility() != View.VISIBLE) {

					msPlayerSubmitErrorView.getErrorHint()
							.setVisibility(View.VISIBLE);
				}

			} else {
				mSubmitErrorDialog.dismiss();
				int cont_id = -1;
				int nowIndex = 0;
				MSContItem mitem = indexPos(curContIndex);
				if (mitem != null) {
					cont_id = mitem.getC_id();
					// Gives the page position within the current chapter, kept within 0 and
					// getEnd(), then made 1-based below. For example, firstVisibleItemPos 12 and
					// getStart() 10 give 2, which is sent as page_num 3. With no current item,
					// cont_id stays -1 and page_num is 1.
					nowIndex = firstVisibleItemPos - mitem.getStart();
					if (nowIndex < 0) {
						nowIndex = 0;
					}

					if (nowIndex > mitem.getEnd()) {
						nowIndex = mitem.getEnd();
					}
				}
				nowIndex += 1;
				String url = MSNetCache.getApi_base_url() + "/contErrCommit";
				url = MSUriUtil.replaceUri(url, this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				params.add(new BasicNameValuePair("feed_type",
						String.valueOf(1)));
				params.add(new BasicNameValuePair("opus_id",
						String.valueOf(o_id)));
				params.add(new BasicNameValuePair("cont_id", String
						.valueOf(cont_id)));
				params.add(new BasicNameValuePair("page_num",
						String.valueOf(nowIndex)));
				params.add(new BasicNameValuePair("err_type", String.valueOf(type)));
				params.add(new BasicNameValuePair("error_info", submitStr));

				String typeString = null;
				switch (type) {
				case 0:
					typeString = "双页内容";
					break;
				case 1:
					typeString = "顺序错误";
					break;
				case 2:
					typeString = "看不清字";
					break;
				case 3:
					typeString = "章节缺少";
					break;
				case 4:
					typeString = "其他问题";
					break;
				default:
					break;
				}

				if (submitStr != null && submitStr.length() > 0) {
					typeString += "_" + submitStr;
				}

				JhManager.getInstance().jhAction(this, JhConstant.ACTION25,
						typeString);
				MSLog.e("SimplePlayerActivity", "before url == " + url);
				// The URL is built from the base URL, rewritten by MSUriUtil, with the parameters
				// above added in UTF-8.
				String url2 = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e("SimplePlayerActivity", "after url == " + url2);

				http2submiterror(url2);
			}
		}
	}

	// The request runs off the UI thread, and the result toast is shown in onPostExecute.
	private void http2submiterror(final String url2) {
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					MSUIUtil.displayToast(mglSimplePlayerActivity.this,
							"非常感谢您的反馈,我们会尽快处理,祝您阅读愉快!");
				} else {
					MSUIUtil.displayToast(mglSimplePlayerActivity.this,
							"指令失败！换个姿势再来一次。");
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				int count = 0;
				MSLog.d("SimplePlayerActivity", "url2 == " + url2);
				MSXNet net = new MSXNet(mglSimplePlayerActivity.this, url2);

				net.setHttpMethod("GET");
				// The loop ends after one attempt. A 302 loads the Location URL and tries again
				// without counting, so only redirects repeat. The failure codes listed below raise
				// count to 1, which ends the loop; any other code stops at once.
				while (count < 1) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							MSPlayerSubmitErrorProtocol msPlayerSubmitErrorProtocol = new MSPlayerSubmitErrorProtocol(
									net.getHttpEntityContent());
							msPlayerSubmitErrorProtocol.parse();
							if ("ok"
									.equals(msPlayerSubmitErrorProtocol
											.getStatus()))
							{
								result = true;
							}

						} catch (Exception e) {
							// A body that fails to parse still ends the loop, and the result stays
							// false.
							e.printStackTrace();
						}
						break;
					} else if (responsecode == 302) {
						// follow the redirect
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						count++;
					} else {
						break;
					}
				}

				return result;
			}
		};
		downTask.execute(url2);
	}

	class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);// 当前电量
				int scale = intent.getIntExtra("scale", 100);// 总电量
				// Converts the battery level to a percentage. For example, level 45 with scale 50
				// gives 90. If the intent has no scale, 100 is assumed.
				int curPower = level * 100 / scale;
				if (battery != null) {
					battery.setProgress(curPower);
				}
			}
		}

	}

}

package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSTextBox;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnRarTools1;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSAdsImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于漫画播放界面的显示
 */
@SuppressLint({"HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements View.OnClickListener ,MSMultiTouchGestureDetector.MultiTouchGestureListener{
	public static mglSimplePlayerActivity activity = null;
	public static int screenmode = 0;

	private DBManager mMSDBManager = null;

	private TextView opusname = null;
	private TextView pagenums = null;
	private TextView nettype = null;
	private TextView clocks = null;
	private TextView top_title_h = null;
	private TextView top_title_v = null;
	private TextView top_pagenums_h = null;
	private TextView top_pagenums_v = null;

	Rect mainRect = null;

	private int curContIndex = 0;
	private int c_id;
	private int orderid;
	private int ordertype;

	public static int curPriority = 0;
	public MSUnRarTools1 msUnRarTools;

	public static int screenwidth = 0;
	public static int screenheight = 0;

	ArrayList<MSItemBundle> arrMSItemBundle = null;

	private MSTextBox headview = null;
	private MSTextBox footview = null;
	private LinearLayout Loading_bg = null;
	private LinearLayout Loading = null;
	private LinearLayout LoadingError = null;

	private int opus_type = 1;
	boolean isNaviMenuVisible = false;

	private static ProgressDialog progressDialog;
	private View adsPic = null;

	private int firstVisibleItemPos = 0;
	private boolean isJump;
	private boolean obtainResing = false;

	private int[] onlineadsarr = null;
	private int showsecond = 0;
	

	private BatteryBroadcastReceiver mBatteryBroadcastReceiver = null;
    
   

	private boolean isAutoBrightnessOpen = false;
		
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	public void showPlayer_ad_dialog(int cmd) {
		MSLog.e("SimplePlayerActivity", "showPlayer_ad_dialog ----1");
		// isFinish acts as a one-shot latch: it is cleared before the chapter switch starts, so
		// repeated page turns past the end cannot start a second load. readComic sets it back to
		// true when there is no network, which lets a later turn retry.
		if (isFinish) {
			isFinish = false;
			switch (cmd) {
			case 2:
				MSLog.d("SimplePlayerActivity", "下一话");
				// If c_id is not in the list, index1 stays 0, so the "next" chapter becomes the
				// second entry in the list.
				int index1 = 0;
				if (contentInfos != null && contentInfos.size() > 0) {
					for (int i = 0; i < contentInfos.size(); i++) {
						if (c_id == contentInfos.get(i).getId()) {
							index1 = i;
							MSLog.d("SimplePlayerActivity", "contentInfos.size() = " + contentInfos.size());
							MSLog.d("SimplePlayerActivity", "index1 = " + index1);
							MSLog.d("SimplePlayerActivity", "c_id = " + c_id);
							break;
						}

					}
					MSLog.d("SimplePlayerActivity", "showPlayer_ad_dialog-----3");
					// This holds only when a later entry exists. With 5 chapters and index1 = 4, 5
					// <= 4 fails and message 4 is sent instead.
					if (index1 + 1 <= contentInfos.size() - 1) {
						MSLog.d("SimplePlayerActivity", "下一话--1---");
						// readComic receives the ContentInfo directly, so c_id, orderid and
						// ordertype are updated only after the load has been started.
						readComic(contentInfos.get(index1 + 1), 2);
						c_id = contentInfos.get(index1 + 1).getId();
						orderid = contentInfos.get(index1 + 1).getOrderid();
						ordertype = contentInfos.get(index1 + 1).getOrder_type();
						MSLog.d("SimplePlayerActivity", "index1 = " + index1);
						MSLog.d("SimplePlayerActivity", "c_id = " + c_id);

					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
				break;
			case 5:
				MSLog.d("SimplePlayerActivity", "上一话");
				// If c_id is not found, index stays 0, so index - 1 is -1 and message 5 is sent.
				int index = 0;
				if (contentInfos != null && contentInfos.size() > 0) {
					for (int i = 0; i < contentInfos.size(); i++) {
						if (c_id == contentInfos.get(i).getId()) {
							index = i;
							break;
						}
					}
					if (index - 1 >= 0 && index - 1 < contentInfos.size()) {
						MSLog.d("SimplePlayerActivity", "上一话--1---");
						readComic(contentInfos.get(index - 1), 5);
						c_id = contentInfos.get(index - 1).getId();
					} else {
						handler.sendEmptyMessage(5);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
				break;
			default:
				break;
			}
			MSLog.e("SimplePlayerActivity", "showPlayer_ad_dialog ----2 ");
		}
	}

	private List<ContentInfo> contentInfos;
	private OpusInfo opusInfo;

	private void readComic(ContentInfo contentInfo, int cmd) {
		// A downloaded chapter is read from its local path, and no network or payment checks
		// apply.
		if (mMSDBManager.isExistComicContInDownloaded(contentInfo.getId())) {
			MSContentDes mMSContentDes1 = mMSDBManager.createOneMSContentDes(contentInfo.getId());
			MSLog.d("SimplePlayerActivity", "内容已下载");
			getResource(cmd, mMSContentDes1.getContentFromMap("downpath") // 路径
					, true,
					mMSDBManager.getOneDownload(contentInfo.getId()));
		} else {
			MSLog.d("SimplePlayerActivity", "内容未下载");
			if (MSNormalUtil.getNetTypeSimple(mglSimplePlayerActivity.this).equals("无网络")) {
				isFinish = true;
				MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "无网络！");
			} else {
				// Free content, and any chapter of an opus whose opusInfo is null, is loaded
				// without a purchase check.
				int IsPay = contentInfo.getIs_pay();
				if (IsPay == 1) {//是否支持付费 1 为付费 0 为免费
					if (opusInfo != null) {
						if (opusInfo.getIs_vip() == 0 && opusInfo.getIs_pay() == 0) {//是否VIP 1 为 vip 0 为 非vip
							new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
						} else {
							if (opusInfo.getIs_vip() == 1) {
								UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
								// buyType keeps cmd so onActivityResult can resume loading in the
								// same direction after a purchase.
								buyType = cmd;
								if (userInfo.getUser_type() == 1) {//有包月阅读权限
									new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
								} else {
									if (mglCartoonDetailActivity.puyMap.get(opusInfo.getOpus_id())) {//全集已经购买
										new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
									} else {//全集未购买
										if (contentInfo.getIs_pay() == 1) {//付费
											boolean b = false;
											if (mglCartoonDetailActivity.puyIdList.size() > 0) {
												for (int i = 0; i < mglCartoonDetailActivity.puyIdList.size(); i++) {
													if (mglCartoonDetailActivity.puyIdList.get(i) == contentInfo.getId()) {
														b = true;
														break;
													}
												}
											}
											if (b) {
												new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
											} else {//未购买单集
												// Request code 999 is matched in onActivityResult,
												// together with result code 8888.
												Intent intent = new Intent(mglSimplePlayerActivity.this,CartoonVipActivity.class);
												intent.putExtra("opus_info", opusInfo);
												intent.putExtra("content_info", contentInfo);
												startActivityForResult(intent, 999);
											}
										} else {//免费
											new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
										}
									}
								}
							}
							// This check runs separately from the VIP branch above, so a paid opus
							// that is also VIP goes through both.
							if (opusInfo.getIs_pay() == 1) {//作品收费
								if (contentInfo.getIs_pay() == 1) {//内容收费
									buyOpus(contentInfo, cmd);
								} else {
									new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
								}
							}
						}
					} else {
						new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
					}

				} else {
					new GetViewComicThread(mglSimplePlayerActivity.this, contentInfo, cmd).start();
				}
			}
		}
	}
	
	/**
	 * 加载广告图片
	 */
	public void loadPic() {
		if (onlineadsarr != null && onlineadsarr.length > 0) {
			new AsyncTask<Void, String, Boolean>() {

				@Override
				protected void onPreExecute() {
					adsPic.setVisibility(View.VISIBLE);
					super.onPreExecute();
				}

				@Override
				protected void onProgressUpdate(String... values) {

					adsPic.setBackgroundDrawable(MSUIUtil
							.bitmap2Drawable(MSNormalUtil.getBitmap4Path(values[0])));
					super.onProgressUpdate(values);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					adsPic.setVisibility(View.GONE);
					super.onPostExecute(result);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					// playtime adds up the seconds already shown. An ad is shown only if it still
					// fits in showsecond. Example: with showsecond = 5 and two 3-second ads, the
					// first is shown (3 <= 5) and the second is skipped (6 > 5).
					int playtime = 0;
					ArrayList<Integer> nohasadsids = new ArrayList<Integer>();
					for (int i = 0; i < onlineadsarr.length; i++) {
						if (MSNetCache.mMSAdsImgPool
								.containsKey(onlineadsarr[i])) {
							MSAdsImg mMSAdsImg = MSNetCache.mMSAdsImgPool
									.get(onlineadsarr[i]);
							if (mMSAdsImg != null) {
								// screenmode 0 uses the horizontal image URL and 1 uses the
								// vertical one. Any other value shows nothing.
								switch (screenmode) {
								case 0:
									if (mMSAdsImg.getHimg_url() != null) {
										String imgpath = MSFileManager
												.getImgFolderPath()
												+ "ADS_"
												+ MSStringUtil.url2path(
														mMSAdsImg
																.getHimg_url(),
														"");

										if (MSFileManager.isFileExist(imgpath)&& mMSAdsImg.getShow_seconds()+ playtime <= showsecond) {
											publishProgress(imgpath);
											try {
												// The sleep runs on the background thread and holds
												// each image on screen for its show_seconds.
												// onPostExecute hides adsPic only after all ads have
												// been processed.
												Thread.sleep(mMSAdsImg.getShow_seconds() * 1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											playtime += mMSAdsImg.getShow_seconds();
										} else {
											// An image file missing on disk is downloaded for a
											// later run and is not shown now. The same happens
											// when the ad would exceed the time budget.
											MSOperateManager.downloadRes(
													mMSAdsImg.getHimg_url(),
													MSFileManager
															.getImgFolderPath(),
													"ADS_", "");
										}
									}
									break;
								case 1:
									if (mMSAdsImg.getVimg_url() != null) {
										String imgpath = MSFileManager
												.getImgFolderPath()
												+ "ADS_"
												+ MSStringUtil.url2path(
														mMSAdsImg
																.getVimg_url(),
														"");

										if (MSFileManager.isFileExist(imgpath)&& mMSAdsImg.getShow_seconds()+ playtime <= showsecond) {
											publishProgress(imgpath);
											try {
												Thread.sleep(mMSAdsImg .getShow_seconds() * 1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											playtime += mMSAdsImg
													.getShow_seconds();
										} else {
											MSOperateManager.downloadRes(
													mMSAdsImg.getVimg_url(),
													MSFileManager
															.getImgFolderPath(),
													"ADS_", "");
										}
									}
									break;
								default:
									break;
								}
							}
						} else {
							// Ids missing from mMSAdsImgPool are collected here and are never
							// shown.
							nohasadsids.add(onlineadsarr[i]);
						}
					}
					if (nohasadsids != null && nohasadsids.size() > 0) {
						StringBuffer strbuffer = new StringBuffer();
						for (int id : nohasadsids) {
							strbuffer.append(id);
							strbuffer.append(",");
						}
						if (strbuffer.length() > 0) {
							strbuffer.setLength(strbuffer.length() - 1);
						}
					}
					return true;
				}
			}.execute();
		}
	}

	public void setPageInfo(String oname, String cname, String page) {
		String temp = "";
		// Opus and chapter names are joined with no separator. A null part is left out.
		if (oname != null) {
			temp = oname;
		}
		if (cname != null) {
			temp += cname;
		}

		opusname.setText(temp);
		pagenums.setText("" + page);
		nettype.setText("" + MSNormalUtil.getNetType(activity));
		clocks.setText("" + MSNormalUtil.getSysTime("HH:mm"));
		top_title_h.setText(temp);
		top_title_v.setText(temp);
		top_pagenums_h.setText("" + page);
		top_pagenums_v.setText("" + page);
	}

	private void popAlertInCreate(Context context, String hint, String button, final boolean isExit) {
		// The dialog cannot be cancelled, so the user must press the button. Only then is the
		// static activity finished, if isExit is set.
		new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage(hint).setPositiveButton(button, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isExit) {
					activity.finish();
				}
			}
		}).setCancelable(false).show();
	}

	private void getScreen() {
		screenwidth = MSNormalUtil.getScreenInfo(activity, 0);
		screenheight = MSNormalUtil.getScreenInfo(activity, 1);
		if (mainRect == null) {
			mainRect = new Rect();
		}
		// mainRect is reused across calls and must hold the current screen size before initRect
		// runs.
		mainRect.set(0, 0, screenwidth, screenheight);

		initRect();

	}

	public boolean isLoading() {
		return Loading != null && Loading.isShown();
	}

	public boolean isLoadingError() {
		return LoadingError != null && LoadingError.isShown();
	}

	private void setHeadView(String hint, int bgcolor, int fontcolor) {
		if (headview == null)
			headview = new MSTextBox(this);
		headview.setBackgroundColor(bgcolor);
		headview.setBackgroundMode(0);
		headview.setFontText(hint);
		headview.setFontColor(fontcolor);
	}

	private void setFootView(String hint, int bgcolor, int fontcolor) {
		if (footview == null)
			footview = new MSTextBox(this);
		footview.setBackgroundColor(bgcolor);
		footview.setBackgroundMode(0);
		footview.setFontText(hint);
		footview.setFontColor(fontcolor);
	}

	protected void onDestroy() {

		// The page number is saved before msUnRarTools is cleaned.
		saveCurPageNo();

		if (msUnRarTools != null) {
			msUnRarTools.clean();
			msUnRarTools = null;
		}

		// The receiver is unregistered only when one was created.
		if(mBatteryBroadcastReceiver!=null){
			this.unregisterReceiver(mBatteryBroadcastReceiver);
		}
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		CloseActivity.remove(activity);
		super.onDestroy();
	}

	protected void onPause() {
		// This turns automatic brightness back on only if onStart switched it off, so the user's
		// system setting is restored when leaving.
		if (isAutoBrightnessOpen) {
			MSNormalUtil.startAutoBrightness(activity);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		saveCurPageNo();
	}

	protected void onStart() {
		// Automatic brightness is stopped so that the manual value set below takes effect while
		// reading.
		isAutoBrightnessOpen = false;
		if (MSNormalUtil.isAutoBrightness(activity.getContentResolver())) {
			isAutoBrightnessOpen = true;
			MSNormalUtil.stopAutoBrightness(activity);
		}
		int bright = MSNormalUtil.getScreenBrightness(activity);
		// The floor of 50 applies only to the fallback value. A saved "bright" preference replaces
		// it, even if that value is lower. Example: system brightness 30 gives a default of 50,
		// but a stored 20 is still used.
		if(bright<50){
			bright = 50;
		}
		bright = MSNormalUtil.ReadSharedPreferencesInt(activity, "BRIGHTNESS", "bright", bright);
		MSNormalUtil.setBrightness(activity, bright);
		super.onStart();
	}

	protected void onResume() {
		// The navigation menu is hidden every time the activity comes back to the foreground.
		isNaviMenuVisible = false;
		setMenuVisible(false);
		isJump = true;
        super.onResume();
	}

	@Override
	protected void onRestart() {
		// The loading and error overlays are reset so that a returning user does not see a stale
		// loading state.
		Loading_bg.setVisibility(View.GONE);
		Loading.setVisibility(View.INVISIBLE);
		LoadingError.setVisibility(View.INVISIBLE);
		super.onRestart();
	}
    private int buyType;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
    	if(ssoHandler != null){
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    	MSLog.e("返回结果：", "requestCode---"+requestCode+"---"+"resultCode---"+resultCode);
    	  // 999/8888 marks a successful return from CartoonVipActivity, and data carries the
    	  // purchased chapter as "cont_info".
    	  if (requestCode == 999 && resultCode == 8888) {  
    		  ContentInfo cInfo = (ContentInfo)data.getExtras().getSerializable("cont_info");
    		  if(mglCartoonDetailActivity.puyMap.get(opusInfo.getOpus_id())){
    			  MSLog.e("购买全部作品成功","返回旧阅读器正常加载");
    			  // Clearing the VIP flag lets later chapters of an opus bought in full pass
    			  // through the free branch of readComic.
    			  opusInfo.setIs_vip(0);
    			  new GetViewComicThread(mglSimplePlayerActivity.this, cInfo, buyType).start();
    		  }else if(mglCartoonDetailActivity.puyIdList.size()>0){
    			  boolean b = false;
    			  for (int i = 0; i < mglCartoonDetailActivity.puyIdList.size(); i++) {
    					if (mglCartoonDetailActivity.puyIdList.get(i) == cInfo.getId()) {
    						b = true;
    					}
    			  }
    			  if(b){
    				  MSLog.e("购买单话成功","返回旧阅读器正常加载");
    				  new GetViewComicThread(mglSimplePlayerActivity.this, cInfo, buyType).start();
    			  }
    			  return;
    		  }
    	   }  
	}

	

	public void turnNextPage() {
		MSLog.e("SimplePlayerActivity", "--下翻--");
		// curPriority is raised on every turn, including turns that end up switching chapters.
		curPriority = MSBOperate.getMaxPriority() + 1;// 会取消全部优先权

		int i = firstVisibleItemPos;
		i++;
		// firstVisibleItemPos moves only while it stays inside arrMSItemBundle. Past the end, the
		// code either loads the next chapter or shows an alert.
		if (i >= 0 && i < arrMSItemBundle.size()) {

			firstVisibleItemPos = i;

			// setCurContIndex is skipped while obtainResing is true.
			if (!obtainResing)
				setCurContIndex();

			showInPortrait();

		} else {
			// Only opus types 1 and 3 continue to the next chapter. Type 2 shows an end-of-content
			// alert, and every other type stops with no message.
			if (opus_type != 1 && opus_type != 3) {
				if (opus_type == 2) {
					MSContItem mm = indexPos(curContIndex);
					if (mm != null) {
						if (mm.isOnline()) {
							popAlertInCreate(mglSimplePlayerActivity.this, "更多精彩内容请购买后阅读！", "确定", false);
						} else {
							popAlertInCreate(mglSimplePlayerActivity.this, "您已经看完了", "确定", false);
						}
					} else {
						popAlertInCreate(mglSimplePlayerActivity.this, "您已经看完了", "确定", false);
					}
				}
				return;
			}

			showPlayer_ad_dialog(2);

		}

	}

	public void turnPrePage() {
		MSLog.e("SimplePlayerActivity", "--上翻--");
		curPriority = MSBOperate.getMaxPriority() + 1; // 会取消全部优先权
		int i = firstVisibleItemPos;
		i--;
		if (i >= 0 && i < arrMSItemBundle.size()) {

			firstVisibleItemPos = i;
			if (!obtainResing)
				setCurContIndex();

			showInPortrait();

		} else {
			// Only opus types 1 and 3 go back to the previous chapter. Type 2 shows an alert, and
			// every other type stops with no message.
			if (opus_type != 1
					&& opus_type != 3) {
				if (opus_type == 2) {
					popAlertInCreate(mglSimplePlayerActivity.this, "往后看吧，前面没有了:)", "确定",
							false);
				}
				return;
			}

			showPlayer_ad_dialog(5);
		}
	}
	
    // This starts as true so that the first chapter switch is allowed.
    boolean isFinish = true;

}

/*
 * Settings screen that loads stored switch states and saves each checkbox change to both a
 * preferences file and CommonCache. It also runs the screen's one-off actions: choosing a download
 * folder, choosing a server, clearing the cache, checking for updates and opening info pages.
 * onCreate reads cached values and storage volumes. init then sets every checkbox before attaching
 * the single onCheckedChanged listener, and onResume reapplies the night theme and refreshes the
 * shown download path. Network and disk work runs on three inner threads. They report back through
 * the main-thread handler with message codes 1 to 4 and pass results through the msUpdate and
 * requestStatus fields.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSFileSelectUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSUpdate;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SoftUpdateProtocol;
import com.PRIRINO.View.ShopNetChangeDialog;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSTestNetCallBack;
import com.PRIRINO.manager.MSTestNetSpeed;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSDownloadAndInstall;
import com.PRIRINO.util.MSFolderCreat;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.PRIRINO.util.StorageList;
import com.BradaLio.R;
import com.igexin.sdk.PushManager;
import com.solnonia.baseactivity.MSBaseActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * The lint warning is suppressed because the handler field below is an anonymous Handler subclass,
 * which holds an implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class SettingActivity extends MSBaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private CheckBox mWifiBox;// wifi checkbox
	private CheckBox mAutoDownloadBox;// 自动下载 checkbox
	private CheckBox mUpdateBox;// 更新提醒 checkbox
	private CheckBox mDownloadRemindBox;// 下载完成提醒checkbox
	private CheckBox mMassageRemindBox;// 消息提示 checkbox
	/**
	 * Push state is not kept in the settings file but under mi_push or gt_push, chosen by phone
	 * type in onCreate and onCheckedChanged.
	 */
	private CheckBox mPushCheckBox;// 是否允许push推送

	private CheckBox mMoDouBox;// 设置获得魔豆 checkBox
	private RelativeLayout mSettingRelLayout;
	private TextView mNotiTextView;
	private TextView mDownloadTextView;
	
	private TextView download_path;
	private CheckBox mCercleBox;
	private CheckBox mNightCheckBox;
	private LinearLayout mSettingLayout;
	/**
	 * Self reference for anonymous listeners, callbacks and threads, where this would name the
	 * inner object instead.
	 */
	private SettingActivity activity = null;
	/**
	 * Preferences file that every checkbox except the push one writes to; onCheckedChanged uses a
	 * separate key per switch.
	 */
	public static final String SHARED_PREFERENCE_SETTINGS_NAME = "settings";

	private String LOGTAG = "SettingActivity";
	private ShopNetChangeDialog netDialog;
	private MSTestNetSpeed msTestNetSpeed;
	/**
	 * These flags only seed the checkbox states in init. Later toggles write straight to
	 * preferences and CommonCache without updating them, apart from is_night, which onResume
	 * re-reads.
	 */
	private boolean is_wifi = false;
	private boolean is_MoDou = true;
	private boolean is_Cercle = false;
	private boolean is_update_remind = false;
	private boolean is_notification = false;
	private boolean is_download_remind = false;
	private boolean is_auto_download = false;
	private boolean is_push = true;
	private boolean is_night = false;
	private StorageList storageList;
	/**
	 * innerPath starts as the first storage volume and outerPath as the second, if any. onResume
	 * replaces innerPath with the current download folder whenever one is set.
	 */
	private String innerPath;
	private String outerPath;
	/**
	 * Written by UpdateThread on its worker thread before message 2 is posted, then shown as a
	 * toast by the handler.
	 */
	private String requestStatus;
	/**
	 * Set by UpdateThread before it posts message 1. A null value there means the server offered
	 * no update.
	 */
	private MSUpdate msUpdate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加到关闭集合里
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "设置");
		setContentView(R.layout.setting);
		activity = this;
		// 读取本地数据
		is_wifi = CommonCache.getIsWifi();
    // Most switch states come from CommonCache, the same cache onCheckedChanged updates, so a
    // toggle shows up on the next visit.
    is_update_remind = CommonCache.getUpdateNotify();
		is_notification = CommonCache.getMassageNotify();
		is_download_remind = CommonCache.getDownOverNotify();
		is_auto_download = CommonCache.getAutoDownloadInWifi();

		// Push is read from a different preferences file per push provider: mi_push on Mi phones,
		// gt_push otherwise. Both default to on when no value is stored.
		if (mglMainActivity.PHONE_TYPE.equals("Xiaomi")) {
			is_push = MSNormalUtil.ReadSharedPreferencesBoolean(activity,
					"mi_push", "on_push", true);
		} else {
			is_push = MSNormalUtil.ReadSharedPreferencesBoolean(activity,
					"gt_push", "on_push", true);
		}

		is_Cercle = CommonCache.isCercle();
        is_MoDou = CommonCache.isModou();

		// Only the first two volumes are used. With one volume outerPath stays null, and with none
		// both paths stay null until onResume fills innerPath from the download folder.
		storageList = new StorageList(this);
		String[] volumes = storageList.getVolumePaths();
		if (volumes != null && volumes.length > 0) {
			innerPath = volumes[0];
			if (volumes.length > 1) {
				outerPath = volumes[1];
			}
		}
		// init must run after the flags above are read, because it uses them to set each checkbox.
		init();
	}

	// 初始化
	private void init() {
		download_path = (TextView) findViewById(R.id.download_path);
		mSettingLayout = (LinearLayout) findViewById(R.id.setting_layout);
		mSettingRelLayout = (RelativeLayout) findViewById(R.id.setting_rel_layout);
		mNotiTextView = (TextView) findViewById(R.id.setting_noti_txt);
		mDownloadTextView = (TextView) findViewById(R.id.setting_download_txt);
		mNightCheckBox = (CheckBox)findViewById(R.id.setting_night);
		// Each checkbox gets its drawable set to match its state. setChecked runs before any
		// listener is attached, so restoring stored values here does not fire onCheckedChanged or
		// write them back.
		if (CommonCache.isNight()) {
			mNightCheckBox.setButtonDrawable(R.drawable.check_yes);
		} else {
			mNightCheckBox.setButtonDrawable(R.drawable.check_no);
		}
		mNightCheckBox.setChecked(CommonCache.isNight());
		
		mCercleBox = (CheckBox) findViewById(R.id.is_Cercle);
		if (is_Cercle) {
			mCercleBox.setButtonDrawable(R.drawable.check_yes);
		} else {
			mCercleBox.setButtonDrawable(R.drawable.check_no);
		}
		mCercleBox.setChecked(is_Cercle);
		// 魔豆板块
		mMoDouBox = (CheckBox) findViewById(R.id.is_getMoDou);
		if (is_MoDou) {
			mMoDouBox.setButtonDrawable(R.drawable.check_yes);
		} else {
			mMoDouBox.setButtonDrawable(R.drawable.check_no);
		}
		mMoDouBox.setChecked(is_MoDou);

		mWifiBox = (CheckBox) findViewById(R.id.setting_wifi);
		if (is_wifi) {
			mWifiBox.setButtonDrawable(R.drawable.check_yes);
		} else {
			mWifiBox.setButtonDrawable(R.drawable.check_no);
		}
		mWifiBox.setChecked(is_wifi);

    // 更新提醒
		mUpdateBox = (CheckBox) findViewById(R.id.setting_update);
		if (is_update_remind) {
			mUpdateBox.setButtonDrawable(R.drawable.check_yes);
		} else {
			mUpdateBox.setButtonDrawable(R.drawable.check_no);
		}
		mUpdateBox.setChecked(is_update_remind);

		// 消息提示
		mMassageRemindBox = (CheckBox) findViewById(R.id.setting_massage_remind);
		if (is_notification) {
			mMassageRemindBox.setButtonDrawable(R.drawable.check_yes);
		} else {
			mMassageRemindBox.setButtonDrawable(R.drawable.check_no);
		}
		mMassageRemindBox.setChecked(is_notification);

		// 下载完成提醒
		mDownloadRemindBox = (CheckBox) findViewById(R.id.setting_downloadRemind);
		if (is_download_remind) {
			mDownloadRemindBox.setButtonDrawable(R.drawable.check_yes);
		} else {
			mDownloadRemindBox.setButtonDrawable(R.drawable.check_no);
		}
		mDownloadRemindBox.setChecked(is_download_remind);

		// 自动下载
		mAutoDownloadBox = (CheckBox) findViewById(R.id.setting_autodownload);
		if (is_auto_download) {
			mAutoDownloadBox.setButtonDrawable(R.drawable.check_yes);
		} else {
			mAutoDownloadBox.setButtonDrawable(R.drawable.check_no);
		}
		mAutoDownloadBox.setChecked(is_auto_download);
		
		//允许推送
		mPushCheckBox = (CheckBox) findViewById(R.id.setting_if_push);
		if(is_push){
			mPushCheckBox.setButtonDrawable(R.drawable.check_yes);
		}else {
			mPushCheckBox.setButtonDrawable(R.drawable.check_no);
		}
		mPushCheckBox.setChecked(is_push);

		// 在checkbox上设置事件监听
		mPushCheckBox.setOnCheckedChangeListener(this); //推送
		mWifiBox.setOnCheckedChangeListener(this);  //wifi
		mUpdateBox.setOnCheckedChangeListener(this);//更新提醒
		mMassageRemindBox.setOnCheckedChangeListener(this);//消息提示
		mDownloadRemindBox.setOnCheckedChangeListener(this);//下载完成提醒
		mAutoDownloadBox.setOnCheckedChangeListener(this);//自动下载
		mMoDouBox.setOnCheckedChangeListener(this);//魔豆
		mCercleBox.setOnCheckedChangeListener(this);//圈子
		mNightCheckBox.setOnCheckedChangeListener(this);//夜间模式
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.setting_back:
			finish();
			break;
		// 下载目录
		case R.id.setting_downloadPath:
			// 修改下载路径；
			if (outerPath != null) {
				if (!innerPath.equals(outerPath)) {
					showPathSelectDialog();
				} else {
					Intent intent = new Intent(activity,
							DownloadFolderSelectActivity.class);
					intent.putExtra("path", innerPath);
					intent.putExtra("type", "0");
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(activity,
						DownloadFolderSelectActivity.class);
				intent.putExtra("path", innerPath);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
			break;
		case R.id.setting_selectServer:// 选择服务器
			// The server list cached in MSNetCache drives this action. A null list does nothing.
			// An empty list shows a toast and starts the startup request. A non-empty list opens
			// the speed test only when isExcuteProtocol and NetProtocol.hasTestNet are both true;
			// otherwise a please-wait toast is shown.
			if (MSNetCache.getFile_select_url() != null) {
				MSLog.d(LOGTAG,
						"MSNetCache.getFile_select_url().size = "
								+ MSNetCache.getFile_select_url().size());
				if (MSNetCache.getFile_select_url().size() > 0) {
					if (MSNetCache.isExcuteProtocol()) {
						if (MSNetCache.getFile_select_url() != null && NetProtocol.hasTestNet) {
							for (MSFileSelectUrl msFileSelectUrl : MSNetCache
									.getFile_select_url()) {
								// Pings are reset to zero before each test so the dialog starts
								// without the previous run's results.
								msFileSelectUrl.setPing(0);
							}

							// The dialog and the speed tester are created once and reused; later
							// clicks refresh the dialog and rerun the test.
							if (netDialog == null) {
								netDialog = new ShopNetChangeDialog(activity,
										R.style.BradaLioDialogTheme);
							} else {
								netDialog.refresh();
							}
							netDialog.show();

							if (msTestNetSpeed == null) {
								// The refresh is posted through runOnUiThread, so it runs on the
								// main thread whichever thread invokes the callback.
								msTestNetSpeed = new MSTestNetSpeed(activity,
										new MSTestNetCallBack() {
											@Override
											public void callback() {
												if (activity != null) {
													activity.runOnUiThread(new Runnable() {
														public void run() {
															netDialog.refresh();
														}
													});
												}
											}
										});
							}
							// Starts a fresh test on each click; each result reaches the dialog
							// through the callback above.
							msTestNetSpeed.testFileSelectUrl();
						} else {
							MSUIUtil.displayToast(this, "正在联网，请稍候！");
						}
					} else {
						MSUIUtil.displayToast(this, "正在联网，请稍候！");
					}
				} else {
					MSUIUtil.displayToast(this, "正在联网，请稍候！");
					// getNetStartThread posts message 4 on success, which resets pings and opens
					// the same speed-test dialog as the branch above.
					if (MSNetCache.isExcuteProtocol()) {
						new getNetStartThread(this).start();
					} else {
						new getNetStartThread(this).start();
					}
				}
			}
			break;
		case R.id.setting_clearCache:// 清空缓存
			// The jhAction call is made on the click itself, before the user confirms or cancels
			// the dialog.
			JhManager.getInstance().jhAction(this, JhConstant.ACTION16, null);
			showAlertDialog();
			break;
		case R.id.setting_checkForUpdate:// 检查更新
			// The progress dialog stays up until the handler receives message 1 or 2 from
			// UpdateThread.
			MSUIUtil.showDialog(this,
					getString(R.string.D_is_processing));
			new UpdateThread(this).start();
			break;
		case R.id.setting_about:// 关于
			JhManager.getInstance().jhAction(this, JhConstant.ACTION17, null);
			Intent intent2 = new Intent(this, AboutUsActivity.class);
			startActivity(intent2);
			break;
		case R.id.setting_copyright:// 版权声明
			JhManager.getInstance().jhAction(this, JhConstant.ACTION18, null);
			String loadUrl = "http://wap.comics.example/copyright.html";
			// The page is opened in the in-app BrowserActivity, which receives the address through
			// the loadUrl extra.
			Intent intent3 = new Intent(this, BrowserActivity.class);
			intent3.putExtra("loadUrl", loadUrl);
			startActivity(intent3);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the registry stops holding this activity as it is
		// destroyed.
		CloseActivity.remove(this);
		super.onDestroy();
	}

	// 选择插槽位置的dialog
	private void showPathSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Index 0 is the internal card and 1 the external card. Both start the folder picker with
		// innerPath; only the type extra differs, 0 or 1.
		final CharSequence[] items = new CharSequence[] { "内置SD卡", "外置SD卡" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(activity,
							DownloadFolderSelectActivity.class);
					intent.putExtra("path", innerPath);
					intent.putExtra("type", "0");
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent(activity,
							DownloadFolderSelectActivity.class);
					intent2.putExtra("path", innerPath);
					intent2.putExtra("type", "1");
					startActivity(intent2);
					break;

				default:
					break;
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	// 显示清空缓存的dialog
	private void showAlertDialog() {
		// Deletion runs only from the positive button. The progress dialog that button opens is
		// closed when DeleteDirThread posts message 3.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认清空缓存？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DeleteDirThread().start();
				MSUIUtil.showDialog(activity,
						 getString(R.string.D_is_processing));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onResume() {
		// Night mode is re-read on every resume, so a change made elsewhere is applied when the
		// user returns.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mSettingLayout);
		MSNormalUtil.themeModel(this, is_night, mSettingRelLayout);
		MSNormalUtil.themeModel(this, is_night, mNotiTextView);
		MSNormalUtil.themeModel(this, is_night, mDownloadTextView);
		
		// After the folder picker returns, the chosen folder is shown and becomes innerPath, so
		// the next selection starts from it. A null path leaves the earlier value in place.
		String path = MSFileManager.getDownloadFolderPath();
		if (path != null) {
			download_path.setText(path);
			innerPath = path;
		}

		super.onResume();
	}

    // 复选框值实时改变的时候调用该方法
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // wifi下允许下载
    if (buttonView == mWifiBox) {
      // Every branch follows the same pattern: write the key in the settings file, swap the
      // drawable, and copy the value into CommonCache, which onCreate reads on the next visit. The
      // wifi branch also records ACTION12 when on and ACTION13 when off.
      if (isChecked) {
        mWifiBox.setButtonDrawable(R.drawable.check_yes);
        MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_wifi", true);
        CommonCache.setIsWifi(true);
        JhManager.getInstance().jhAction(this, JhConstant.ACTION12, null);
      } else {
        MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_wifi", false);
        mWifiBox.setButtonDrawable(R.drawable.check_no);
        JhManager.getInstance().jhAction(this, JhConstant.ACTION13, null);
        CommonCache.setIsWifi(false);
      }
    // 更新提醒
    } else if (buttonView == mUpdateBox) {
      // The update reminder stored here is only written by this screen; nothing in this activity
      // reads it back except onCreate through CommonCache.
      if (isChecked) {
        mUpdateBox.setButtonDrawable(R.drawable.check_yes);
        MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_update_remind", true);
        CommonCache.setUpdateNotify(true);
      } else {
        mUpdateBox.setButtonDrawable(R.drawable.check_no);
        MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_update_remind", false);
        CommonCache.setUpdateNotify(false);
      }
    //  消息提示
		} else if (buttonView == mMassageRemindBox) {
      if (isChecked) {
				MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_notification", true);
				mMassageRemindBox.setButtonDrawable(R.drawable.check_yes);
				CommonCache.setMassageNotify(true);
      } else {
				MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_notification", false);
				mMassageRemindBox.setButtonDrawable(R.drawable.check_no);
				CommonCache.setMassageNotify(false);
      }

			// 下载完成提醒
		} else if (buttonView == mDownloadRemindBox) {
      if (isChecked) {
				MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_downloadremin", true);
				mDownloadRemindBox.setButtonDrawable(R.drawable.check_yes);
				CommonCache.setDownOverNotify(true);
      } else {
				MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_downloadremin", false);
				mDownloadRemindBox.setButtonDrawable(R.drawable.check_no);
				CommonCache.setDownOverNotify(false);
      }
			// 自动下载
		} else if (buttonView == mAutoDownloadBox) {
      // Auto-download records two jhAction calls per toggle: ACTION60 then ACTION14 when on, and
      // ACTION61 then ACTION15 when off.
      if (isChecked) {
				MSLog.e("MHMP", "点击自动下载打开");
				JhManager.getInstance().jhAction(this, JhConstant.ACTION60,null);
				MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_autodownload", true);
				mAutoDownloadBox.setButtonDrawable(R.drawable.check_yes);
				CommonCache.setAutoDownloadInWifi(true);
				JhManager.getInstance().jhAction(this, JhConstant.ACTION14, null);
      } else {
				MSLog.e("MHMP", "点击自动下载关闭");
				JhManager.getInstance().jhAction(this, JhConstant.ACTION61,null);
				MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_autodownload", false);
				mAutoDownloadBox.setButtonDrawable(R.drawable.check_no);
				CommonCache.setAutoDownloadInWifi(false);
				JhManager.getInstance().jhAction(this, JhConstant.ACTION15, null);
      }
			// 魔豆
		} else if (buttonView == mMoDouBox) {
      if (isChecked) {
      // M豆操作
				MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_modou", true);
        mMoDouBox.setButtonDrawable(R.drawable.check_yes);
				CommonCache.setModou(true);
      } else {
				MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_modou", false);
        mMoDouBox.setButtonDrawable(R.drawable.check_no);
				CommonCache.setModou(false);
      }
			// 圈子
		} else if (buttonView == mCercleBox) {
      if (isChecked) {
        MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_cercle", true);
        mCercleBox.setButtonDrawable(R.drawable.check_yes);
        CommonCache.setCercle(true);
      } else {
        MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_cercle", false);
        mCercleBox.setButtonDrawable(R.drawable.check_no);
        CommonCache.setCercle(false);
      }
		// 夜间模式：通知各界面换主题
		} else if (buttonView == mNightCheckBox) {
			// Night mode stores isChecked directly instead of branching. It broadcasts the value
			// with the com.mhmp.model action and an isNight extra for other screens, and re-themes
			// this screen's four views at once, because onResume will not run for a toggle.
			MSNormalUtil.WriteSharedPreferences(this, SHARED_PREFERENCE_SETTINGS_NAME, "preferencesname_is_night", isChecked);
			mNightCheckBox.setButtonDrawable(isChecked ? R.drawable.check_yes : R.drawable.check_no);
			CommonCache.setNight(isChecked);
			Intent intent = new Intent("com.mhmp.model");
			intent.putExtra("isNight", isChecked);
			sendBroadcast(intent);
			MSNormalUtil.themeModel(this, isChecked, mSettingLayout);
			MSNormalUtil.themeModel(this, isChecked, mSettingRelLayout);
			MSNormalUtil.themeModel(this, isChecked, mNotiTextView);
			MSNormalUtil.themeModel(this, isChecked, mDownloadTextView);
		// 推送
		}else if(buttonView == mPushCheckBox){

		   // Push state goes to its own preferences file rather than the settings file. On Mi
		   // phones the switch registers or unregisters with the Mi push client; elsewhere it
		   // turns PushManager on or off.
		   if(mglMainActivity.PHONE_TYPE.equals("Xiaomi")){//小米推送
			   	if (isChecked) {
					MSLog.e("MHMP", "点击允许推送打开");
					JhManager.getInstance().jhAction(this, JhConstant.ACTION58,null);
			  			MSLog.e("", "允许小米推送");
			  			MSNormalUtil.WriteSharedPreferences(getApplicationContext(), "mi_push", "on_push", true);
			   		MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
			      	mPushCheckBox.setButtonDrawable(R.drawable.check_yes);
			   	} else {
					MSLog.e("MHMP", "点击允许推送关闭");
					JhManager.getInstance().jhAction(this, JhConstant.ACTION59,null);
			  			MSLog.e("", "取消小米推送");
			   		MSNormalUtil.WriteSharedPreferences(this, "mi_push", "on_push", false);
			   		MiPushClient.unregisterPush(getApplicationContext());
			      	mPushCheckBox.setButtonDrawable(R.drawable.check_no);
			   	}
		   }else{//个推
		   		// Outside the Mi branch, Mi push is unregistered on every toggle, before the
		   		// chosen state is applied to PushManager.
		   		MiPushClient.unregisterPush(getApplicationContext());
			   	if(isChecked){
			   		MSLog.e("MHMP", "点击允许推送打开");
					JhManager.getInstance().jhAction(this, JhConstant.ACTION58,null);
			   		MSNormalUtil.WriteSharedPreferences(this, "gt_push", "on_push", true);
			   		PushManager.getInstance().turnOnPush(this);
		      		mPushCheckBox.setButtonDrawable(R.drawable.check_yes);
			   	}else{
					MSLog.e("MHMP", "点击允许推送关闭");
					JhManager.getInstance().jhAction(this, JhConstant.ACTION59,null);
			   		MSNormalUtil.WriteSharedPreferences(this, "gt_push", "on_push", false);
			      	mPushCheckBox.setButtonDrawable(R.drawable.check_no);
			   		PushManager.getInstance().turnOffPush(this);
			   	}
		   }
		}

	}

	/*
	 * 检查更新
	 */

	private class UpdateThread extends BaseNetworkRequesThread {
		private Context mContext;

		/**
		 * The base request thread is built with the /softUpdate path; the two overrides below
		 * supply the request parameters and consume the response text.
		 */
		public UpdateThread(Context context) {
			super(context, "/softUpdate");
			this.mContext = context;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.d(LOGTAG, "检查更新 result：" + result);
			SoftUpdateProtocol softUpdateProtocol = new SoftUpdateProtocol(
					result);
			softUpdateProtocol.parse();

			// A status of ok stores the parsed update and posts 1. Any other status, including
			// null, is kept in requestStatus and posts 2 so the handler can toast it.
			if ("ok".equals(softUpdateProtocol.getStatus())) {
				MSLog.d(LOGTAG, "检查更新 --1--");
				msUpdate = softUpdateProtocol.getMsUpdate();
				handler.sendEmptyMessage(1);
			} else {
				MSLog.d(LOGTAG, "检查更新 --2--");
				requestStatus = softUpdateProtocol.getStatus();
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Sends the installed version from MSNormalUtil plus the platform id and f value from
			// MSConfigInfo.
			params.add(new BasicNameValuePair("softv", MSNormalUtil
					.getSoftVersion(SettingActivity.this)));
			params.add(new BasicNameValuePair("pid", String
					.valueOf(MSConfigInfo.getPlatform())));
			params.add(new BasicNameValuePair("f", MSConfigInfo
					.getF(mContext)));

		}
	}

	/**
	 * Built during activity construction, so it handles messages on the main thread. It is the
	 * only path from the worker threads to the UI: 1 means the update check returned ok, 2 that it
	 * failed, 3 that the cache was cleared, and 4 that the startup request returned ok.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MSUIUtil.cancelDialog();
				// 检查版本是否一致
				if (msUpdate != null) {
					updateSoft();
					MSLog.d(LOGTAG, "handler----1----");
				} else {
					MSNormalUtil.displayToast(activity, "当前已是最新版本！");
				}
				break;
			case 2:
				// The toast text is the raw status string from the server response.
				MSUIUtil.cancelDialog();
				MSUIUtil.displayToast(SettingActivity.this,
						requestStatus);
				break;
			case 3:
				// Message 3 only closes the clear-cache progress dialog; no result message is
				// shown.
				MSUIUtil.cancelDialog();
				break;
			// Same steps as the server-select click, reached once getNetStartThread has filled the
			// server list. cancelDialog at the end closes any progress dialog still open.
			case 4:
				for (MSFileSelectUrl msFileSelectUrl : MSNetCache
						.getFile_select_url()) {
					msFileSelectUrl.setPing(0);
				}
				if (netDialog == null) {
					netDialog = new ShopNetChangeDialog(activity,
							R.style.BradaLioDialogTheme);
				} else {
					netDialog.refresh();
				}
				netDialog.show();
				if (msTestNetSpeed == null) {
					msTestNetSpeed = new MSTestNetSpeed(activity,
							new MSTestNetCallBack() {
								@Override
								public void callback() {
									if (activity != null) {
										activity.runOnUiThread(new Runnable() {
											public void run() {
												netDialog.refresh();
											}
										});
									}
								}
							});
				}
				msTestNetSpeed.testFileSelectUrl();
				MSUIUtil.cancelDialog();
				break;
			}
		};
	};

	/*
	 * 删除缓存文件
	 */
	private class DeleteDirThread extends Thread {
		@Override
		public void run() {
			try {
				// Waits half a second, then deletes everything under the cache directory and posts
				// 3 to close the progress dialog. An interrupt only cuts the wait short.
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MSFolderCreat.delAllFile(MSFileManager.getcacheDir());
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Runs the startup request for the server-select action when no server list is cached. The
	 * given context feeds the f parameter and NetProtocol, while other values come from the
	 * activity.
	 */
	private class getNetStartThread extends Thread {
		private Context context;

		public getNetStartThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// 判断网络环境，连接网络，读取数据
			if (MSNetUtil.CheckNet(SettingActivity.this)) {

				// Builds the startup request from the login URL, client version, screen size,
				// phone info and cached mcode. It is sent only while MSNetCache reports the
				// protocol has not run yet.
				String loginurl = MSUriUtil.replaceUri(
						MSConfigInfo.getLoginurl(), SettingActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("android_app_version",
						MSConfigInfo.getSoftversion()));
				params.add(new BasicNameValuePair("prod_id", "1"));
				params.add(new BasicNameValuePair("pid", String
						.valueOf(MSConfigInfo.getPlatform())));
				params.add(new BasicNameValuePair("softv", MSNormalUtil
						.getSoftVersion(activity)));
				params.add(new BasicNameValuePair("f", MSConfigInfo
						.getF(this.context)));
				params.add(new BasicNameValuePair("recm_uid", ""));
				params.add(new BasicNameValuePair("w", String
						.valueOf(MSNormalUtil.getScreenWidth(activity))));
				params.add(new BasicNameValuePair("h", String
						.valueOf(MSNormalUtil.getScreenHeight(activity))));
				params.add(new BasicNameValuePair("hid", String
						.valueOf(MSNormalUtil.getPhoneInfo(activity, 1))));
				params.add(new BasicNameValuePair("mcode", MSNetCache
						.getMcode()));
				MSLog.d(LOGTAG, "客户端联网 ");
				if (!MSNetCache.isExcuteProtocol()) {
					loginurl = MSNormalUtil.getVerifyUrl(loginurl, params,
							"UTF-8");
					MSLog.d(LOGTAG, "客户端联网 url：" + loginurl);
					MSXNet msXNet = new MSXNet(activity, loginurl);
					msXNet.setHttpMethod("GET");
					// count tracks failures with codes -1, -3, -4 or 999, at most three. A 302
					// follows the Location URL without counting, any other code stops, and 200
					// ends the thread after parsing. For example, -1, 302, -1, -1 gives four
					// connects and stops with count at 3.
					int count = 0;
					// 最多重试3次，重定向时不计数
					while (count < 3) {
						msXNet.doConnect();
						int responsecode = msXNet.getResponseCode();
						MSLog.d(LOGTAG, "客户端联网 应答码：" + responsecode);
						if (responsecode == 200) {
							String result;
							try {
								result = msXNet.getHttpEntityContent();
								MSLog.d(LOGTAG, "客户端联网 result：" + result);
								NetProtocol mMSNetProtocol = new NetProtocol(
										result, this.context);
								mMSNetProtocol.parse();
								MSLog.d(LOGTAG,
										"api_url = "
												+ MSNetCache.getApi_base_url());
								MSLog.d(LOGTAG,
										"客户端联网 User_id："
												+ MSNetCache.getUser_id());
								// Only an ok status posts message 4. An exception or other status
								// ends the thread without any message, so the please-wait toast is
								// all the user sees.
								if ("ok".equals(mMSNetProtocol.getStatus())) {
									handler.sendEmptyMessage(4);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						} else if (responsecode == 302) {
							// The redirect target replaces the URL and the loop reconnects without
							// counting, so redirects never use up attempts.
							msXNet.setUrl(msXNet.getLocationUrl());
						} else if (responsecode == -1 || responsecode == -3
								|| responsecode == -4
								|| responsecode == 999) {
							count++;
						} else {
							// Any other response code ends the loop with no message posted.
							break;
						}

					}

				}
			}
		}
	}

	/*
	 * 弹出更新窗口
	 */
	private void updateSoft() {
		// The update text from msUpdate is shown inside the updatesoft layout, with the title from
		// the same object.
		View view  = View.inflate(activity, R.layout.updatesoft, null);
		TextView tv  = (TextView)view.findViewById(R.id.updatesofttxt);
		tv.setText(msUpdate.getContent());
		//强制更新
		if(msUpdate.getIs_must_update() ==1){
			AlertDialog dialog = new AlertDialog.Builder(activity)
			.setView(view)
			.setCancelable(false)
			.setTitle(msUpdate.getTitle())
			.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// A null URL makes OK only close the dialog; otherwise the URL is
							// handed to MSDownloadAndInstall.execute.
							if (msUpdate.getUrl() != null) {
								new MSDownloadAndInstall(activity)
										.execute(msUpdate.getUrl());
							}
						}
					})
			.setNegativeButton(R.string.btn_exit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							activity.finish();
						}
					}).create();
			dialog.show();
		
	  }else{
		AlertDialog dialog = new AlertDialog.Builder(activity)
			.setView(view)
			.setTitle(msUpdate.getTitle())
			.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Same download step as the forced dialog; the two dialogs differ only
							// in cancelability and the negative button.
							if (msUpdate.getUrl() != null) {
								new MSDownloadAndInstall(activity)
										.execute(msUpdate.getUrl());
							}
						}
					})
			.setNegativeButton(R.string.btn_cancel,
					null).create();
		

	dialog.show();
		}
	

	}

}

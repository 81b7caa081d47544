package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSArrayAdapter;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureBox;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSScrollView;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.View.JPPayDialog;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.BuyContThread;
import com.PRIRINO.thread.BuyOpusThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSNormalBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 阅读activity
 * 
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements
		View.OnClickListener, MSMultiTouchGestureDetector.MultiTouchGestureListener{
	

	public static mglSimplePlayerActivity activity = null;
	private int[] classid;

	/** 当前选择内容书籍序列 */
	private int curContIndex = 0;

	private JPPayDialog jpPayDialog;
	private ShareMethod shareMethod;
	private OpusInfo opusInfo;
	private boolean isJump;
	
	private int frontColor = 0;
	private int currColor = -1;

	private int o_id;
	private String o_name;
	private String cover_url;
	// 图片文件路径
	Vector<String> imgUrlV;

	public static int screenmode = 0; // 1:单页图片视图；其他:滚动列表视图

	ProgressBar battery = null;
	MSScrollView mMSScrollView = null;
	MSPictureView mMSPictureView = null;
	MSArrayAdapter mMSArrayAdapter = null;
	private LinearLayout Loading_bg = null;
	private LinearLayout Loading = null;
	boolean isNaviMenuVisible = false;
	boolean isLightPopMenu = false;
	boolean isPageHintShow = true;
	private int screen_h_mode = 1;
	private DBManager mMSDBManager = null;
	private HindloadRunnable hindloadRunnable = new HindloadRunnable();

	private TextView player_loading_hint = null;	

	// Both modes save the colour under preference file "color", key "color", and set the shared
	// MSPictureBox colour. Scroll mode also updates the adapter and redraws only the current
	// chapter's item.
	private void changeColor(int desColor) {
		if (screenmode == 1) {
			setFrontColor(desColor);
			MSNormalUtil.WriteSharedPreferences(this, "color", "color",
					getFrontColor());
			MSPictureBox.setColor(getFrontColor());
			mMSPictureView.updateView();
		} else {
			setFrontColor(desColor);
			MSNormalUtil.WriteSharedPreferences(this, "color", "color",
					getFrontColor());
			MSPictureBox.setColor(getFrontColor());
			mMSArrayAdapter.setFrontColor(getFrontColor());
			if (mMSScrollView != null) {
				mMSArrayAdapter.updateView(curContIndex,
						mMSScrollView.getViewItem(curContIndex), null);
			}
		}
	}

	public boolean isNaviMenuVisible() {
		return isNaviMenuVisible;
	}

	public void setNaviMenuVisible(boolean isNaviMenuVisible) {
		this.isNaviMenuVisible = isNaviMenuVisible;
	}

	public boolean isLightPopMenu() {
		return isLightPopMenu;
	}

	public void setLightPopMenu(boolean isLightPopMenu) {
		this.isLightPopMenu = isLightPopMenu;
	}

	public boolean isPageHintShow() {
		return isPageHintShow;
	}

	public void setPageHintShow(boolean isPageHintShow) {
		this.isPageHintShow = isPageHintShow;
	}

	public int getScreen_h_mode() {
		return screen_h_mode;
	}

	public void setScreen_h_mode(int screen_h_mode) {
		this.screen_h_mode = screen_h_mode;
	}

	private void JumpToRecommendActivity() {

		// Cancels a pending hindloadRunnable before the "finished" hint is shown.
		handler.removeCallbacks(hindloadRunnable);
		mAnimImage.setVisibility(View.GONE);
		player_loading_hint.setText("读完啦，看看别的吧。");
		Loading_bg.setVisibility(View.VISIBLE);
		player_loading_hint.setVisibility(View.VISIBLE);
		Loading.setVisibility(View.VISIBLE);
		hindLoading();
		// Runs after 1000 ms, so the "finished" hint can be seen before leaving.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!MSNetUtil.CheckNet(mglSimplePlayerActivity.this)) {
					MSNormalUtil.displayToast(mglSimplePlayerActivity.this,
							"您已经看完了");
					return;
				}
				// isJump is cleared before starting, so the recommendation screen opens at most
				// once until isJump is set again. Without a network only a toast is shown and
				// isJump keeps its value.
				if (isJump) {
					MSLog.d("SimplePlayerActivity", "class id = " + classid);
					isJump = false;
					Intent intent = new Intent(
							mglSimplePlayerActivity.this, RecommendActivity.class);
					intent.putExtra(RecommendActivity.OPUS_ID, o_id);
					intent
							.putExtra(RecommendActivity.CLASS_ID, classid);
					startActivity(intent);
				}
			}
		}, 1000);

	}

	private int mCurrImgUrlIndex;

	private void shareContentInit(String shareContetWithUrl, String imgUrl) {

		String shareWithoutUrl = "我正在用示例应用看《" + o_name
				+ "》,推荐你也安装这款手机软件，进入官网或在各类应用商店中都可免费下载";
		shareMethod.initSocialSDK(shareContetWithUrl, shareWithoutUrl, imgUrl);
	}

	private String shareContentEdit(int typeIndex) {

		String shareContetWithUrl = null;
		// Type 0 includes chapter and page; type 1 shares the whole comic. Any other type returns
		// null.
		switch (typeIndex) {
		case 0:

			// curContIndex is 0-based, so the first chapter is shown as 1.
			int chapter = curContIndex + 1;
			shareContetWithUrl = "#示例应用#" + "我正在用示例应用看《" + o_name
					+ "》,我已经看到第" + chapter + "话,第" + mCurrImgUrlIndex
					+ "页啦,推荐你也安装这款手机软件，进入 http://comic.example 或在各类应用商店中都可免费下载";
			break;
		case 1:
			shareContetWithUrl = "我正在用示例应用看《" + o_name + "》,推荐你也安装这款手机软件，进入 http://comic.example 或在各类应用商店中都可免费下载";
			break;

		}
		return shareContetWithUrl;
	}

	public void selectShareContent() {

		// Uses the static activity field as the dialog context, so it must be set before this is
		// called.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

		dialogBuilder.setTitle("选择分享内容");

		CharSequence[] items = { "分享此页", "分享这部漫画" };

		dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					MSLog.d("SimplePlayerActivity", "分享：当前页："
							+ mCurrImgUrlIndex);
					String curPageUrl;
					if (imgUrlV != null && imgUrlV.size() > 0) {
						// mCurrImgUrlIndex is taken as a 1-based page number, so page 1 reads
						// imgUrlV element 0. When there are no image paths, the fixed site address
						// is shared instead.
						curPageUrl = imgUrlV.get(mCurrImgUrlIndex - 1);
					} else {
						curPageUrl = "http://comic.example";
					}
					shareContentInit(shareContentEdit(0), curPageUrl);
					shareMethod.showCustomUI(false, 1, o_name,
							mglSimplePlayerActivity.this);

					break;
				case 1:

					shareContentInit(shareContentEdit(1), cover_url);
					shareMethod.showCustomUI(true, 1, o_name,
							mglSimplePlayerActivity.this);
					break;
				}

			}
		});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	public int getCurrColor() {
		return currColor;
	}

	public void setCurrColor(int currColor) {
		this.currColor = currColor;
	}

	public int getFrontColor() {
		return frontColor;
	}

	public void setFrontColor(int frontColor) {
		this.frontColor = frontColor;
	}

	private AnimationDrawable mAnimationDrawable;
	private ImageView mAnimImage;

	private void startAnim() {

		// The isRunning checks make repeated start or stop calls do nothing, and the image stays
		// visible only while the animation runs.
		if (!mAnimationDrawable.isRunning()) {
			mAnimImage.setVisibility(View.VISIBLE);
			mAnimationDrawable.start();
		}
	}

	private void stopAnim() {

		if (mAnimationDrawable.isRunning()) {
			mAnimImage.setVisibility(View.GONE);
			mAnimationDrawable.stop();
		}
	}
	
	private void buyOpus(final ContentInfo cInfo, final int cmd) {

		jpPayDialog = new JPPayDialog(this, opusInfo, cInfo,
				new JPPayDialog.BuyOpus() {
					// The balance is read once, when the dialog is built. Both pay paths compare
					// against this snapshot, not a fresh value.
					int mobi = AccountCache.getAccountInfo().getMobi();

					@Override
					public void doPayOpus() {
						// With enough mobi a purchase thread starts and reports back through
						// handler. Otherwise the charge screen opens and nothing is bought.
						if (mobi >= (mglCartoonDetailActivity.totalMobi
								.get(opusInfo.getOpus_id()))) {
							new BuyOpusThread(mglSimplePlayerActivity.this, cmd,
									opusInfo, cInfo, handler).start();
						} else {
							Intent intent = new Intent(
									mglSimplePlayerActivity.this,
									ChargeTypeSelectActivity.class);
							startActivity(intent);
						}

					}

					@Override
					public void doPayCont(ContentInfo cInfo) {
						if (mobi >= cInfo.getPay_money()) {
							new BuyContThread(mglSimplePlayerActivity.this, cmd,
									opusInfo, cInfo, handler).start();
						} else {
							Intent intent = new Intent(
									mglSimplePlayerActivity.this,
									ChargeTypeSelectActivity.class);
							startActivity(intent);
						}
					}
				});

		jpPayDialog.show();
	}

	
	
	// 获取电池电量的内部类
	class BatteryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// 换算成百分比

				int curPower = (level * 100) / scale;
				if (battery != null) {
					battery.setProgress(curPower);
				}

			}
		}
	};

	// Sends local favourites and history with their last sync timestamps to "/comicRsync", then
	// replaces the local shelf, history and sync times with the server's reply.
	private class ComicRsyncThread extends BaseNetworkRequesThread {
		public ComicRsyncThread(Context mContext) {
			super(mContext, "/comicRsync");

		}

		@Override
		public void handleResult(String result) throws JSONException {

			ComicRsyncProtocol comicRsyncProtocol = new ComicRsyncProtocol(
					result);
			comicRsyncProtocol.parse();
			MSLog.d("SimplePlayerActivity", "同步收藏和阅读历史：" + result);

			// The shelf is cleared and rebuilt only on an "ok" status. Any other status leaves the
			// shelf, history and sync times untouched.
			if ("ok".equals(comicRsyncProtocol.getStatus())) {
				MSOPUSCache.clearShelf();
				MSLog.d("SimplePlayerActivity",
						"同步收藏和阅读历史 时间："
								+ comicRsyncProtocol.getCollecting()
										.getFavor_timestamp());
				// When no sync-time row exists for this user, every stored sync time is cleared
				// before inserting. This keeps sync times for a single user only.
				if (mMSDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
					mMSDBManager
							.updateSyncCollectTime(comicRsyncProtocol
									.getCollecting().getFavor_timestamp(),
									MSNetCache.getUser_id());
				} else {
					mMSDBManager.clearSyncTime();
					mMSDBManager.insertSyncCollectTime(
							comicRsyncProtocol.getCollecting()
									.getFavor_timestamp(),
							MSNetCache.getUser_id());
				}
				List<OpusInfo> infos = comicRsyncProtocol.getCollecting()
						.getAdd_opus_list();
				if (infos != null && infos.size() > 0) {
					for (int i = 0; i < infos.size(); i++) {
						OpusInfo opusInfo = infos.get(i);
						File folder = new File(MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id());
						if (!folder.exists()) {
							folder.mkdirs();
						}

						String url = opusInfo.getCover_url();

						// 把临时目录中的封面图片移到作品目录
						String srcpath = MSFileManager.getImgtempFolderPath()
								+ "OC_" + opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(url, "117x140");
						String destpath = MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id() + File.separator + "OC_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(url, "117x140");
						MSFileManager.moveFile(srcpath, destpath);

						srcpath = MSFileManager.getImgtempFolderPath() + "OL_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(url, "80x96");
						destpath = MSFileManager.getContFolderPath()
								+ opusInfo.getOpus_id() + File.separator + "OL_"
								+ opusInfo.getOpus_id() + "_"
								+ MSStringUtil.url2path(url, "80x96");
						MSFileManager.moveFile(srcpath, destpath);

						mMSDBManager.insertComicOpus(opusInfo);

						mMSDBManager.insertOpusClass(opusInfo.getOpus_id(),
								opusInfo.getClass_id());
						MSOPUSCache.appendShelf(opusInfo.getOpus_id());

						// An opus that already has a read history gets its last chapter and read
						// time copied back onto the opus record.
						if (mMSDBManager.isExistHistory(MSNetCache.getUser_id(),
								opusInfo.getOpus_id())) {
							MSShelfHistoryLayerData getReadHistory = mMSDBManager
									.getReadHistory(MSNetCache.getUser_id(),
											opusInfo.getOpus_id());
							mMSDBManager.updateComicOpus(
									getReadHistory.getOpusid(),
									getReadHistory.getContid(),
									getReadHistory.getContname(),
									getReadHistory.getLast_read_time());
						}
					}
				}

				// Local history is wiped whenever the status is "ok", even if the server sends no
				// histories. The list below then becomes the full local history.
				mMSDBManager.clearHistory();
				List<ReadHistory> histories = comicRsyncProtocol
						.getHistories();
				MSLog.d("SimplePlayerActivity","------------------同步收藏和阅读历史：------------------");
				if (histories != null && histories.size() > 0) {
					long time = 0;

					for (int i = 0; i < histories.size(); i++) {
						ReadHistory history = histories.get(i);
						OpusInfo info = history.getOpusInfo();
						mMSDBManager.insertHistory(MSNetCache.getUser_id(),
								info.getOpus_id(), history.getCont_id(),
								info.getOpus_name(), info.getCover_url(),
								history.getCont_name(),
								MSNormalUtil.getStringTime(String
										.valueOf(history.getLast_read_time())),
								history.getTotal_page_nums() + "",
								history.getRead_page_nums() + "",
								2,
								1,
								1,
								info.getOpus_type(), 0, 0,
								history.getRead_plat(), history.getCuttype());

						// Keeps the newest last_read_time across all entries. For example, times
						// 100, 300 and 200 store 300 as the history sync time.
						if (time < history.getLast_read_time()) {
							time = history.getLast_read_time();
						}
						MSLog.d("SimplePlayerActivity",
								"同步收藏和阅读历史：--------add history----------");
					}
					// Same single-user rule as the collect time. It is reached only when at least
					// one history was received, so an empty list leaves the old history time
					// unchanged.
					if (mMSDBManager.isExistSyncTime(MSNetCache.getUser_id())) {
						mMSDBManager.updateSyncHistoryTime(time,
								MSNetCache.getUser_id());

					} else {
						mMSDBManager.clearSyncTime();
						mMSDBManager.insertSyncHistoryTime(time,
								MSNetCache.getUser_id());
					}
				}

				MSLog.e("SimplePlayerActivity", "同步成功");
			} else {
				MSLog.e("SimplePlayerActivity", "同步失败");
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {

			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("all_favor", MSOperateManager
					.getFavor()));
			MSLog.d("SimplePlayerActivity", "Δtime = "
					+ CommonCache.getDeltaTime());
			long time = 0;
			// Only a positive stored time is sent. Otherwise 0 goes as last_favor_timestamp.
			if (mMSDBManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0) {
				time = mMSDBManager.getSyncCollectTime(MSNetCache.getUser_id());
			}
			params.add(new BasicNameValuePair("last_favor_timestamp", String
					.valueOf(time)));
			params.add(new BasicNameValuePair("all_history", MSOperateManager
					.getHistory()));

			// Same rule for the history timestamp. time is reset here so the favor value is never
			// reused.
			if (mMSDBManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0) {
				time = mMSDBManager.getSyncHistoryTime(MSNetCache.getUser_id());
			} else {
				time = 0;
			}
			params.add(new BasicNameValuePair("last_history_timestamp", String
					.valueOf(time)));

		}

	}

}

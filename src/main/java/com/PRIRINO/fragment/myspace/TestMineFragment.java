/*
 * Shows a grid of nine icon-and-label entries for the user's personal area, and asks for
 * confirmation before logging out when the ninth entry is tapped. On confirmation, the dialog
 * callback opens the login screen and clears the user's shelf, login and account data from the
 * database and caches. It then sends two broadcasts and starts a background /comicRsync request.
 * That request uploads local favourites and history with the stored sync timestamps, and on an
 * "ok" reply rebuilds the shelf, moves cached covers and replaces the local reading history.
 * mDbManager is created in onCreateView and used by both the logout code and the sync thread, so
 * both need the view to have been created first.
 */
package com.PRIRINO.fragment.myspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MineTestData;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ComicRsyncProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.adapter.TestMineAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.BradaLio.R;
import com.solnonia.activity.LoginActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class TestMineFragment extends MSBaseFragment {
	private GridView mMineGridView;
	private TestMineAdapter adapter;
	private List<MineTestData> datas;
	private Context mContext;
	private String LOGTAG = "testMineFragment";
	/**
	 * img_id and grid_item_name are parallel arrays read together by index in initData. They must
	 * keep the same length and order: a shorter name array makes initData throw, and reordering
	 * moves logout away from grid position 8.
	 */
	private int[] img_id = {R.drawable.grid_paint,
			R.drawable.grid_read,
			R.drawable.grid_duiba,
			R.drawable.grid_wish,
			R.drawable.grid_anli,
			R.drawable.grid_setting,
			R.drawable.gird_msg,
			R.drawable.grid_cloud,
			R.drawable.grid_logout};
	private String[] grid_item_name = {"我画画","我看书","兑吧","许愿机",
			"卖安利","设置","消息","云同步","注销"};
	private DBManager mDbManager;

	public TestMineFragment() {
		super();
	}

	public TestMineFragment(Context context) {
		super();
		// This constructor sets mContext, which DBManager, the adapter and the sync thread
		// use; onCreateView falls back to the activity when it is unset.
		mContext = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		// The list is filled before the adapter is built, so the adapter receives all nine entries
		// on creation.
		initData();
		mDbManager = new DBManager(mContext);
		View view = inflater.inflate(R.layout.a_test_minefragment, null, false);
		mMineGridView = (GridView) view.findViewById(R.id.mine_grid);
		adapter = new TestMineAdapter(mContext, datas);
		mMineGridView.setAdapter(adapter);
		mMineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A new dialog is created on every logout tap and stored here, replacing the previous
			// one.
			CustomPromptDialog myCustomprompt;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position 8, the last of the nine entries, has an action; taps on other
				// entries do nothing.
				switch (position) {
				case 8:
					JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION9, null);
					myCustomprompt = new CustomPromptDialog(getActivity(),callBackDialog);
					myCustomprompt.show();
					myCustomprompt.setMsg("\u60a8\u786e\u5b9a\u8981\u6ce8\u9500\u5417\uff1f");
					break;

				default:
					break;
				}
			}
		});
		return view;
	}

	/**
	 * Given to each logout dialog as its callback. sendMessage opens the login screen, runs
	 * Logout, sends the broadcasts and finally starts the sync thread.
	 */
	private CustomPromptDialog.CallBackDialog callBackDialog = new CustomPromptDialog.CallBackDialog() {

		@Override
		public void sendMessage() {
			startActivity(new Intent(getActivity(),LoginActivity.class));
			Logout();

			Intent mIntentLogin = new Intent();
			// Only the login broadcast carries the "login" extra; the second intent has just an
			// action.
			mIntentLogin.setAction("cn.main.login.broadcast");
			Intent mIntentModou = new Intent();
			mIntentModou.setAction("cn.modou");
			mIntentLogin.putExtra("login", "login");
			MSLog.d(LOGTAG, "发送 一个无序广播");
			getActivity().sendBroadcast(mIntentLogin);
			getActivity().sendBroadcast(mIntentModou);

			// Started after Logout, so the request is built with the user id and mcode that Logout
			// reloaded from preferences.
			new ComicRsyncThread1(mContext).start();
		}
	};

	private void Logout() {
		List<OpusInfo> infos = mDbManager.getAllShelfOpus();
		for (int i = 0; i < infos.size(); i++) {
			OpusInfo info = infos.get(i);
			// 先查询下载状态是否大于0，大于0的时候先不删除作品、目录类别信息，只做status为0的修改
			// 否则就全部删除作品和类别信息
			int status = mDbManager.getDownloadStatus(info.getOpus_id());
			if (status == 0) {
				mDbManager.deleteComicCont4Opusid(info.getOpus_id());
				mDbManager.deleteOpus(info.getOpus_id());
				mDbManager.deleteOpusClassid(info.getOpus_id());
			} else {
				mDbManager.updateCollectStatus(info.getOpus_id(), 0);
				MSLog.e(LOGTAG, "有下载，修改作品收藏状态");
			}
		}

		// 检索space_limit表中是否存在userid的数据，如果不存在则删除空间信息
		if (!mDbManager.isExistSpaceLimit(MSNetCache.getUser_id()))
			mDbManager.deleteSpaceLimit();

		// Whatever the space_limit check decides, the user and login rows are always removed.
		mDbManager.deleteUserInfo();
		// 将user's_login表中的用户信息清空
		mDbManager.deleteLoginInfo();
		AccountCache.setLtype(1);
		AccountCache.setPassword(null);
		AccountCache.setAccount(null);
		AccountCache.setAccountInfo(null);
		// The current mcode is saved under "mcode1" before setMcode overwrites it. Reversing these
		// lines would save the reloaded value instead. The user id falls back to -1 when the
		// "mcode" preferences hold none.
		MSNormalUtil.WriteSharedPreferences(mContext, "mcode1", "mcode1", MSNetCache.getMcode());
		MSNetCache.setUser_id(MSNormalUtil.ReadSharedPreferencesInt(mContext, "mcode", "user_id", -1));
		MSNetCache.setMcode(MSNormalUtil.ReadSharedPreferencesString(mContext, "mcode", "mcode"));
	}

	/**
	 * 数据源准备
	 */
	private void initData() {
		// A list kept from an earlier call is emptied before the items are added again.
		if(datas == null) {
			datas = new ArrayList<MineTestData>();
		}
		datas.clear();
		// Bounded by img_id.length, so each icon gets the name at the same index.
		for (int i = 0; i < img_id.length; i++) {
			MineTestData data = new MineTestData();
			data.setId(img_id[i]);
			data.setName(grid_item_name[i]);
			datas.add(data);
		}
	}

	/**
	 * 更新收藏和阅读历史
	 */
	private class ComicRsyncThread1 extends BaseNetworkRequesThread {

		public ComicRsyncThread1(Context context) {
			super(context, "/comicRsync");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Both favourites and history are sent in one request, each with its own last-sync
			// timestamp.
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("all_favor", MSOperateManager.getFavor()));
			MSLog.d(LOGTAG, "Δtime = " + CommonCache.getDeltaTime());
			// Only a positive stored time is sent; zero or negative values are sent as "0". For
			// example, a stored -1 produces last_favor_timestamp=0.
			long favorTime = 0;
			if(mDbManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0)
				favorTime = mDbManager.getSyncCollectTime(MSNetCache.getUser_id());
			params.add(new BasicNameValuePair("last_favor_timestamp", String.valueOf(favorTime)));

			params.add(new BasicNameValuePair("all_history", MSOperateManager.getHistory()));
			long hisTime = 0;
			if(mDbManager.getSyncHistoryTime(MSNetCache.getUser_id()) > 0)
				hisTime = mDbManager.getSyncHistoryTime(MSNetCache.getUser_id());
			params.add(new BasicNameValuePair("last_history_timestamp", String.valueOf(hisTime)));
		}

		@Override
		public void handleResult(String result) throws JSONException {
			ComicRsyncProtocol prot = new ComicRsyncProtocol(result);
			prot.parse();
			MSLog.d(LOGTAG, "同步收藏和阅读历史："+result);
			// Any status other than "ok" leaves the shelf, sync times and history unchanged.
			if("ok".equals(prot.getStatus())){
				// The shelf cache is emptied here and refilled only through appendShelf for each
				// opus in the add list. An empty add list therefore leaves the shelf cache empty.
				MSOPUSCache.clearShelf();

				MSLog.d(LOGTAG,"同步收藏和阅读历史 "+"时间："+prot.getCollecting().getFavor_timestamp());
				//收藏的时间戳
				if(mDbManager.isExistSyncTime(MSNetCache.getUser_id()))
					mDbManager.updateSyncCollectTime(prot.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
				else {
					// When no sync row exists for this user, the other rows are cleared first, so
					// only the current user's row remains.
					mDbManager.clearSyncTime();
					mDbManager.insertSyncCollectTime(prot.getCollecting().getFavor_timestamp(), MSNetCache.getUser_id());
				}

				//收藏
				List<OpusInfo> addOpus = prot.getCollecting().getAdd_opus_list();
				MSLog.d(LOGTAG, "同步收藏和阅读历史："+"size = " + (addOpus == null ? 0 : addOpus.size()));
				if(addOpus != null && addOpus.size() > 0){
					for (int i = 0; i < addOpus.size(); i++) {
						OpusInfo opus = addOpus.get(i);
						//创建作品目录的本地封面目录
						File file = new File(MSFileManager.getContFolderPath() + opus.getOpus_id());
						if(!file.exists())
							file.mkdirs();

						String cover = opus.getCover_url();
						// Each cover exists in two sizes, 117x140 with prefix OC_ and 80x96 with
						// prefix OL_. Both move from the temp folder to the opus folder. For opus
						// 42, the small cover goes to the content folder path + "42" + separator +
						// "OC_42_" + url2path(cover, "117x140").
						String path = MSFileManager.getImgtempFolderPath()+"OC_"+opus.getOpus_id()+"_"+MSStringUtil.url2path(cover,"117x140");
						String newPath = MSFileManager.getContFolderPath()+opus.getOpus_id()+File.separator+"OC_"+opus.getOpus_id()+"_"+MSStringUtil.url2path(cover,"117x140");
						//移动临时文件夹中的小封面117x140
						MSFileManager.moveFile(path, newPath);

						path = MSFileManager.getImgtempFolderPath()+"OL_"+opus.getOpus_id()+"_"+MSStringUtil.url2path(cover,"80x96");
						newPath = MSFileManager.getContFolderPath()+opus.getOpus_id()+File.separator+"OL_"+opus.getOpus_id()+"_"+MSStringUtil.url2path(cover,"80x96");
						//move file
						MSFileManager.moveFile(path, newPath);

						mDbManager.insertComicOpus(opus);
						mDbManager.insertOpusClass(opus.getOpus_id(), opus.getClass_id());

						MSOPUSCache.appendShelf(opus.getOpus_id());

						// If this user already has local history for the opus, the new shelf row
						// gets the last read content, its name and the read time.
						if(mDbManager.isExistHistory(MSNetCache.getUser_id(), opus.getOpus_id())){
							MSShelfHistoryLayerData mShelfHistory = mDbManager.getReadHistory(MSNetCache.getUser_id(), opus.getOpus_id());

							mDbManager.updateComicOpus(mShelfHistory.getOpusid(), mShelfHistory.getContid(), 
									mShelfHistory.getContname(), mShelfHistory.getLast_read_time());
						}
					}
				}

				//阅读历史
				MSLog.d(LOGTAG, "------------------同步收藏和阅读历史："+"------------------");
				// Local history is cleared on every "ok" reply, so a reply with no histories
				// leaves it empty.
				mDbManager.clearHistory();
				List<ReadHistory> histories = prot.getHistories();
				if(histories != null && histories.size() > 0){
					// The stored history sync time is the last_read_time of the last entry in the
					// returned list.
					if(mDbManager.isExistSyncTime(MSNetCache.getUser_id()))
						mDbManager.updateSyncHistoryTime(histories.get(histories.size() - 1).getLast_read_time(), MSNetCache.getUser_id());
					else {
						mDbManager.clearSyncTime();
						mDbManager.insertSyncHistoryTime(histories.get(histories.size() - 1).getLast_read_time(), MSNetCache.getUser_id());
					}
					for (int i = 0; i < histories.size(); i++) {
						ReadHistory readHistory = histories.get(i);
						OpusInfo opusInfo = readHistory.getOpusInfo();

						// Each entry is stored for the current user. The read time is passed
						// through getStringTime, and the page counts are converted to strings.
						mDbManager.insertHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id(),
								readHistory.getCont_id(), opusInfo.getOpus_name(),opusInfo.getCover_url(),
								readHistory.getCont_name(), MSNormalUtil.getStringTime(String.valueOf(readHistory.getLast_read_time())),
								readHistory.getTotal_page_nums()+"", readHistory.getRead_page_nums()+"", 2, 1, 1,
								opusInfo.getOpus_type(), 0, 0,readHistory.getRead_plat(),readHistory.getCuttype());
					}
				}
			}
		}
	}
}

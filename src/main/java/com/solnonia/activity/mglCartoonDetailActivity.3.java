package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.adapter.CartoonDownloadAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.thread.CollectOpusThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSBaseActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cartoon detail screen. Handles the click events: reading, ordering, collecting,
 * sharing, downloading and expanding the chapter grids.
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class mglCartoonDetailActivity extends MSBaseActivity{
	
	// Static, so it is shared by every instance of this screen. It holds the content ids that the
	// continue-reading check treats as already paid.
	public static List<Integer> puyIdList = new ArrayList<Integer>();
	// Used as the Context for intents, toasts, preferences and worker threads.
	private static mglCartoonDetailActivity	Instance;
	private LinearLayout mReadTotalLayout;

	private List<ContentInfo> allContentInfos;
	private ImageView cartondetail_read_more;
	private Button cutReadButton;
	private boolean isAll;
	private TextView mAuthorTxt;
	private LinearLayout mChatLayout;
	private LinearLayout mCollectLayout;
	private TextView mCollectTxt;
	private LinearLayout mDetailLayout;
	private TextView mDetailTxt;
	private LinearLayout mDownLayout;
	private LinearLayout mDownloadLayout;
	private TextView mDownloadTxt;
	private ImageView mMoreImg;
	private LinearLayout mOnlineLayout;
	private ImageView mOrderImg;
	private LinearLayout mOrderLayout;
	private TextView mOrderTxt;
	private CartoonDownloadAdapter mReadHuaAdapter;
	private MyGridView mReadHuaGrid;
	private CartoonDownloadAdapter mReadJuanAdapter;
	private MyGridView mReadJuanGrid;
	private LinearLayout mReadLayout;
	private CartoonDownloadAdapter mReadOtherAdapter;
	private MyGridView mReadOtherGrid;
	private CartoonDownloadAdapter mReadPianAdapter;
	private MyGridView mReadPianGrid;
	private CartoonDownloadAdapter mReadShiDuAdapter;
	private MyGridView mReadShiDuGrid;
	private ScrollView mScrollView;
	private LinearLayout mSelectAllLayout;
	private TextView mSelectAllTxt;
	private TextView mSelectTxt;
	private LinearLayout mShareImg;
	private LinearLayout mStarLayout;
	private OpusInfo opusInfo;
	// isOpen, isReadMore and isOrder all start true: description collapsed, chapter area
	// collapsed, lists in their loaded order.
	private boolean isOpen = true;
	private boolean isReadMore = true;
	private boolean isOrder = true;
	// "read" selects online mode in the reorder handler; any other value is treated as download
	// selection mode.
	private String TYPE = "read";
	// Byte total and chapter count of the current download selection, shown in the select and size
	// labels.
	private long downloadSize = 0L;
	private int downloadSelect = 0;
	private DBManager mDBManager = null;
	
	private boolean isVipOpus = false;
	private boolean isBuyOpus = false;
	private LinearLayout mBackLayout,cartondetail_read_morelayout;
	private boolean isPush = false;

	private ImageView cartoondetail_nextlayout,back2top_img,scroll2bottom_img;


	// Scroll offset restored after the chapter order is switched.
	private int scrollY = 0;

	@Override
	public void onClick(View v) {
		// The preference NEWREADER/new_reader stores oldReader after the flip. The button text
		// always names the reader the next tap switches to.
		if(v == cutReadButton){
			if(oldReader){
				oldReader = false;
				cutReadButton.setText("切换旧阅读器");
			}else{
				oldReader = true;
				cutReadButton.setText("切换新阅读器");
			}
			MSNormalUtil.WriteSharedPreferences(Instance, "NEWREADER", "new_reader", oldReader);
		}else if(v == mDetailLayout){
			// isOpen true means the description is collapsed to 2 lines; expanding allows 18.
			if(isOpen){
				mDetailTxt.setMaxLines(18);
				mMoreImg.setImageResource(R.drawable.cartondetail_more1);
				isOpen = false;
			}else{
				mDetailTxt.setMaxLines(2);
				mMoreImg.setImageResource(R.drawable.cartondetail_more);
				isOpen = true;
			}
		}else if(v == mAuthorTxt){
			Intent intent = new Intent(Instance,AuthorActivity.class);
			intent.putExtra("author_id", opusInfo.getAuthor_id());
			intent.putExtra("name",opusInfo.getAuthor_name());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
		}else if(v == mOrderLayout){
			
			MSLog.d(LOGTAG, "切换顺序 scrollY = " + scrollY);
			
			
			// The label and icon flip first, then each shown list is reversed in place. Highlights
			// are rebuilt afterwards because every index moves: in a list of 10, the item at index
			// 2 ends up at index 7 (size - 1 - index).
			if(isOrder){
				isOrder = false;
				mOrderTxt.setText("正序");
				mOrderImg.setImageResource(R.drawable.carton_detail_up);
			}else{
				isOrder = true;
				mOrderTxt.setText("倒序");
				mOrderImg.setImageResource(R.drawable.carton_detail_down);
			}
			
			// A group is only touched when its adapter exists, so groups without an adapter are
			// never reversed.
			if(mReadShiDuAdapter != null){
				Collections.reverse(shiDuList);
				if(TYPE == "read"){
					MSLog.d(LOGTAG, "在线模式");
					if(shiDuList.contains(lastReadCont)){
						int location = shiDuList.indexOf(lastReadCont);
						if (location > -1) {
							mReadShiDuAdapter.changeState(location);
						}
					}
				}else{
					MSLog.d(LOGTAG, "下载模式");
					// Download mode clears every mark, then re-marks each chapter in selectPool at
					// its new index. Membership and position use contains/indexOf on ContentInfo
					// objects.
					mReadShiDuAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(shiDuList.contains(selectPool.get(i))){
							int location = shiDuList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "shidu--location = " + location);
							if (location > -1) {
								mReadShiDuAdapter.changeState(location);
							}
						}
					}
				}
				mReadShiDuAdapter.notifyDataSetChanged();
			}
			if(mReadHuaAdapter != null){
				Collections.reverse(huaList);
				if(TYPE == "read"){
					MSLog.d(LOGTAG, "在线模式");
					if(huaList.contains(lastReadCont)){
						int location = huaList.indexOf(lastReadCont);
						if (location > -1) {
							mReadHuaAdapter.changeState(location);
						}
					}
				}else{
					MSLog.d(LOGTAG, "下载模式");
					mReadHuaAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(huaList.contains(selectPool.get(i))){
							int location = huaList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "hua--location = " + location);
							if (location > -1) {
								mReadHuaAdapter.changeState(location);
							}
						}
					}
				}
				mReadHuaAdapter.notifyDataSetChanged();
			}
			if(mReadJuanAdapter != null){
				Collections.reverse(juanList);
				if(TYPE == "read"){
					if(juanList.contains(lastReadCont)){
						int location = juanList.indexOf(lastReadCont);
						if (location > -1) {
							mReadJuanAdapter.changeState(location);
						}
					}
				}else{
					mReadJuanAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(juanList.contains(selectPool.get(i))){
							int location = juanList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "juan--location = " + location);
							if (location > -1) {
								mReadJuanAdapter.changeState(location);
							}
						}
					}
				}
				mReadJuanAdapter.notifyDataSetChanged();
			}
			if(mReadPianAdapter != null){
				Collections.reverse(pianList);
				if(TYPE == "read"){
					if(pianList.contains(lastReadCont)){
						int location = pianList.indexOf(lastReadCont);
						if (location > -1) {
							mReadPianAdapter.changeState(location);
						}
					}
				}else{
					mReadPianAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(pianList.contains(selectPool.get(i))){
							int location = pianList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "pian--location = " + location);
							if (location > -1) {
								mReadPianAdapter.changeState(location);
							}
						}
					}
				}
				mReadPianAdapter.notifyDataSetChanged();
			}
			if(mReadOtherAdapter != null){
				Collections.reverse(otherList);
				if(TYPE == "read"){
					if(otherList.contains(lastReadCont)){
						int location = otherList.indexOf(lastReadCont);
						if (location > -1) {
							mReadOtherAdapter.changeState(location);
						}
					}
				}else{
					mReadOtherAdapter.selectAll(false, null);
					for(int i = 0;i<selectPool.size();i++){
						if(otherList.contains(selectPool.get(i))){
							int location = otherList.indexOf(selectPool.get(i));
							MSLog.e(LOGTAG, "other--location = " + location);
							if (location > -1) {
								mReadOtherAdapter.changeState(location);
							}
						}
					}
				}
				mReadOtherAdapter.notifyDataSetChanged();
			}
			
			setDownOverPosition();
			
			
			// Scrolls back to the stored scrollY once all grids are reordered.
			mScrollView.smoothScrollTo(0, scrollY);
			
		}else if(v == mBackLayout){
			// When opened from a push and no main screen exists, the main screen is started before
			// finishing, so leaving here does not exit the app.
			if(isPush && mglMainActivity.Instance == null){
				Intent intent = new Intent(Instance,mglMainActivity.class);
				startActivity(intent);
			}
			finish();
		}
		/**
		 * 继续阅读
		 */
		else if(v == mReadLayout){
			// VIP opus: without an account, go to login. User type 1 reads directly. Otherwise the
			// target chapter is the one in read history, or the last entry of allContentInfos when
			// there is no history. A chapter with is_pay 1 whose id is not in puyIdList opens the
			// VIP screen instead of the reader.
			if(isVipOpus){
				if(AccountCache.getAccount() != null){
					if(AccountCache.getAccountInfo().getUser_info().getUser_type() == 1){
						continueReader();
					}else{
						ContentInfo cInfo = null;
						MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
						if(historyLayerData != null){
							for(int i=0;i<allContentInfos.size();i++){
								if(allContentInfos.get(i).getId() == historyLayerData.getContid()){
									cInfo = allContentInfos.get(i);
									break;
								}
							}
						}else{
							if(allContentInfos == null || allContentInfos.size() <=0){
								MSNormalUtil.displayToast(Instance, "该作品没有内容可看");
								return;
							}
							// With no history, the last entry of allContentInfos is the starting
							// chapter.
							cInfo = allContentInfos.get(allContentInfos.size() - 1);
						}
						if(cInfo.getIs_pay() == 1){
							boolean b = false;
							// Linear scan of puyIdList; each Integer is unboxed for the comparison
							// with getId().
							for(int i=0;i<puyIdList.size();i++){
								if(cInfo.getId() == puyIdList.get(i)){
									b = true;
									break;
								}
							}
							if(b){
								continueReader();
							}else{
								Intent intent = new Intent(Instance,CartoonVipActivity.class);
								intent.putExtra("opus_info", opusInfo);
								intent.putExtra("content_info", cInfo);
								startActivity(intent);
							}
						}else{
							continueReader();
						}
					}
				}else{
					Intent intent = new Intent(Instance,LoginActivity.class);
					startActivity(intent);
				}
			}else if(isBuyOpus){
				if(AccountCache.getAccount() != null){
					ContentInfo cInfo = null;
					MSShelfHistoryLayerData historyLayerData = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());
					if(historyLayerData != null){
						for(int i=0;i<allContentInfos.size();i++){
							if(allContentInfos.get(i).getId() == historyLayerData.getContid()){
								cInfo = allContentInfos.get(i);
								break;
							}
						}
					}else{
						if(allContentInfos == null || allContentInfos.size() <=0){
							MSNormalUtil.displayToast(Instance, "该作品没有内容可看");
							return;
						}
						cInfo = allContentInfos.get(allContentInfos.size() - 1);
					}
					if(cInfo.getIs_pay() == 1){
						boolean b = false;
						for(int i=0;i<puyIdList.size();i++){
							if(cInfo.getId() == puyIdList.get(i)){
								b = true;
								break;
							}
						}
						if(b){
							continueReader();
						}else{
							buyOpus(cInfo);
						}
					}else{
						continueReader();
					}
				}else{
					Intent intent = new Intent(Instance,LoginActivity.class);
					startActivity(intent);
				}
			}else{
				continueReader();
			}
		}else if(v == mShareImg){
			shareMethod.showCustomUI(false, 1, null, Instance);
		}else if(v == mCollectLayout){
			// Collecting updates the label and shelf at once, then a worker thread waits one
			// second after addOpus2Shelf before it copies read history into the shelf record and
			// saves the chapter list. CollectOpusThread gets 0 when adding and 1 when removing.
			if(!isStore){
				JhManager.getInstance().jhAction(Instance, JhConstant.ACTION22,opusInfo.getOpus_name());
				mCollectTxt.setText("已收藏");
				MSNormalUtil.displayToast(this, "已添加收藏！");
				MSOperateManager.addOpus2Shelf(opusInfo.getOpus_id());
				new Thread(new Runnable() {
					@Override
					public void run() {
						 try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(mDBManager.isExistHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id())){
							MSShelfHistoryLayerData getReadHistory = mDBManager.getReadHistory(MSNetCache.getUser_id(), opusInfo.getOpus_id());	
							mDBManager.updateComicOpus(getReadHistory.getOpusid(), getReadHistory.getContid(), getReadHistory.getContname(), getReadHistory.getLast_read_time());
						}
						// The chapter list is saved only when it is non-null and non-empty.
						if(allContentInfos != null && allContentInfos.size() > 0){
							saveOpusContList(allContentInfos, opusInfo.getOpus_id());
						}
					}
				}).start();
				new CollectOpusThread(Instance, handler, 0, opusInfo.getOpus_id()).start();
				isStore = true;
			}else{
				MSNormalUtil.displayToast(this, "取消收藏！");
				isStore = false;
				// Removing from the shelf also clears isSaveInDB.
				isSaveInDB = false;
				mCollectTxt.setText("收藏");
				MSOperateManager.removeOpus2Shelf(opusInfo.getOpus_id());
				new CollectOpusThread(Instance, handler, 1, opusInfo.getOpus_id()).start();
			}
			// Runs after both add and remove. The sync time is the local clock plus CommonCache's
			// delta. With no row for this user, stored sync times are cleared before this user's
			// row is inserted.
			new Thread(new Runnable() {
				@Override
				public void run() {
					long cTime = System.currentTimeMillis() + CommonCache.getDeltaTime();
					if(mDBManager.isExistSyncTime(MSNetCache.getUser_id())){
						mDBManager.updateSyncCollectTime(cTime, MSNetCache.getUser_id());
					}else{
						mDBManager.clearSyncTime();
						mDBManager.insertSyncCollectTime(cTime, MSNetCache.getUser_id());
					}
				}
			}).start();
		}else if(v == mOnlineLayout){
			clickOnLine();
		}else if(v == mDownLayout){
			clickDownLoad();
		}else if(v == mChatLayout){
			JhManager.getInstance().jhPage(Instance, "lb_"+oName, "mh_"+oName, null, null);
			Intent intent = new Intent(Instance,ChatActivity.class);
			intent.putExtra("name", opusInfo.getOpus_name());
			intent.putExtra("pub_id", opusInfo.getOpus_id());
			startActivity(intent);
		}else if(v == mSelectAllLayout){
			// Counters and selectPool are reset first, so both branches start from zero selected.
			downloadSize = 0;
			downloadSelect = 0;
			selectPool.clear();
			if(isAll){
				if(mReadShiDuAdapter != null){
					mReadShiDuAdapter.selectAll(false, null);
				}
				if(mReadHuaAdapter != null){
					mReadHuaAdapter.selectAll(false, null);
				}
				if(mReadJuanAdapter != null){
					mReadJuanAdapter.selectAll(false, null);
				}
				if(mReadPianAdapter != null){
					mReadPianAdapter.selectAll(false, null);
				}
				if(mReadOtherAdapter != null){
					mReadOtherAdapter.selectAll(false, null);
				}
				mSelectTxt.setText("已选择0话");
				mDownloadTxt.setText("共0MB");
				isAll = false;
				mSelectAllTxt.setText("全选");
			}else{
				if(mReadShiDuAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadShiDuAdapter.getCount();i++) {
						// Skips positions already marked in the group's DownloadOverMap (an entry
						// whose value equals its key, e.g. {3=3} skips position 3). Also skips
						// chapters with is_pay 1. Only the remaining positions are passed to
						// selectAll(true, list).
						if(DownloadOverMap_shidu != null && DownloadOverMap_shidu.get(i) != null && DownloadOverMap_shidu.get(i) == i){
							continue;
						}else{
							if(shiDuList.get(i).getIs_pay() != 1){
								downloadSize += shiDuList.get(i).getSize();
								downloadSelect++;
								selectPool.add(shiDuList.get(i));
								list.add(i);
							}
						}
					}
					mReadShiDuAdapter.selectAll(true,list);
				}
				
				if(mReadHuaAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadHuaAdapter.getCount();i++) {
						if(DownloadOverMap_hua != null && DownloadOverMap_hua.get(i) != null && DownloadOverMap_hua.get(i) == i){
							continue;
						}else{
							if(huaList.get(i).getIs_pay() != 1){
								downloadSize += huaList.get(i).getSize();
								downloadSelect++;
								selectPool.add(huaList.get(i));
								list.add(i);
							}
						}
					}
					mReadHuaAdapter.selectAll(true,list);
				}
				
				if(mReadJuanAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadJuanAdapter.getCount();i++) {
						if(DownloadOverMap_juan != null && DownloadOverMap_juan.get(i) != null && DownloadOverMap_juan.get(i) == i){
							continue;
						}else{
							if(juanList.get(i).getIs_pay() != 1){
								downloadSize += juanList.get(i).getSize();
								downloadSelect++;
								selectPool.add(juanList.get(i));
								list.add(i);
							}
						}
					}
					mReadJuanAdapter.selectAll(true,list);
				}
				
				if(mReadPianAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadPianAdapter.getCount();i++) {
						if(DownloadOverMap_pian != null && DownloadOverMap_pian.get(i) != null && DownloadOverMap_pian.get(i) == i){
							continue;
						}else{
							if(pianList.get(i).getIs_pay() != 1){
								downloadSize += pianList.get(i).getSize();
								downloadSelect++;
								selectPool.add(pianList.get(i));
								list.add(i);
							}
						}
					}
					mReadPianAdapter.selectAll(true,list);
				}
				
				if(mReadOtherAdapter != null){
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0;i<mReadOtherAdapter.getCount();i++) {
						if(DownloadOverMap_other != null && DownloadOverMap_other.get(i) != null && DownloadOverMap_other.get(i) == i){
							continue;
						}else{
							if(otherList.get(i).getIs_pay() != 1){
								downloadSize += otherList.get(i).getSize();
								downloadSelect++;
								selectPool.add(otherList.get(i));
								list.add(i);
							}
						}
					}
					mReadOtherAdapter.selectAll(true,list);
				}
				
				mSelectTxt.setText("已选择"+downloadSelect+"话");
				// downloadSize is a byte total summed from getSize(); b2m turns it into MB with 2
				// decimals for the label.
				mDownloadTxt.setText("共"+MSNormalUtil.b2m(downloadSize, 2)+"MB");
				isAll = true;
				mSelectAllTxt.setText("取消");
			}
		}else if(v == mDownloadLayout){
			// The remark joins chapter names with "_", drops the trailing separator and prefixes
			// the opus name. Opus "A" with chapters "1" and "2" gives "A_1_2".
			String remark = "";
			if(selectPool != null && selectPool.size() >0){
				for(int i=0;i<selectPool.size();i++){
					remark = remark + selectPool.get(i).getName() + "_";
				}
			}
			if(remark.length()>0){
				remark = remark.substring(0, remark.length() - 1);
				remark = opusInfo.getOpus_name() + "_" + remark;
				JhManager.getInstance().jhAction(Instance, JhConstant.ACTION21,remark);
			}
			// Nothing happens while selectPool is empty. With no network, a dialog offers wireless
			// settings. On a non-WIFI network, down() runs only after the user confirms. On WIFI
			// it runs at once.
			if(selectPool.size() > 0){
				String nettype = MSNormalUtil.getNetTypeSimple(this);
				if(nettype.equals("无网络")){
					new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setMessage("网络错误，请检查网络设置！")
					.setPositiveButton("网络设置", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
							startActivity(intent);
						}	
					})
					.setNegativeButton("取消", null)
					.show();
				}else if(!nettype.equals("WIFI")){
					new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setMessage("您正在使用" + nettype + "网络，请注意手机套餐和流量。")
					.setPositiveButton("继续", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							down();
						}	
					})
					.setNegativeButton("暂不使用", null)
					.show();
				}else{
					down();
					}
				}
		}else if(v == cartondetail_read_morelayout){
			if(isReadMore){
				isReadMore = false;
				cartondetail_read_more.setImageResource(R.drawable.cartondetail_more1);
				readTotalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				mReadTotalLayout.setLayoutParams(readTotalParams);
				// The jump-to-top and jump-to-bottom buttons appear only when the five groups hold
				// more than 21 chapters in total.
				if(((shiDuList.size() + huaList.size() + juanList.size() + pianList.size() + otherList.size())) > 21){
					back2top_img.setVisibility(View.VISIBLE);
					scroll2bottom_img.setVisibility(View.VISIBLE);
				}else{
					back2top_img.setVisibility(View.GONE);
					scroll2bottom_img.setVisibility(View.GONE);
				}
			}else{
				isReadMore = true;
				cartondetail_read_more.setImageResource(R.drawable.cartondetail_more);
				// Collapsed, the chapter area is exactly one download item high.
				readTotalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) this.getResources().getDimension(R.dimen.download_item_height));
				mReadTotalLayout.setLayoutParams(readTotalParams);
				back2top_img.setVisibility(View.GONE);
				scroll2bottom_img.setVisibility(View.GONE);
			}
		}else if(v == cartoondetail_nextlayout){
			JhManager.getInstance().jhAction(Instance, JhConstant.ACTION20, null);
			new GetOpusRecommend(Instance).start();
		}else if(v == mStarLayout){
			Intent intent = new Intent(Instance,GradeActivity.class);
			intent.putExtra("name", opusInfo.getOpus_name());
			intent.putExtra("opus_id", opusInfo.getOpus_id());
			startActivity(intent);
		}else if(v == back2top_img){
			mScrollView.smoothScrollTo(0, 0);
		}else if(v == scroll2bottom_img){
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
			// The bottom target is the sum of the five grid heights.
			mScrollView.smoothScrollTo(0, mReadShiDuGrid.getHeight() + mReadHuaGrid.getHeight() + mReadJuanGrid.getHeight() + mReadPianGrid.getHeight() + mReadOtherGrid.getHeight());
		}
	}
	
	private LinearLayout.LayoutParams readTotalParams;


	
	private String oName;


	
	private ShareMethod shareMethod;
	
	private String LOGTAG = "CartoonDetailActivity";

	private boolean oldReader = true;
	
	// Chapters chosen for download, across all five groups.
	private ArrayList<ContentInfo> selectPool = null;
	
	private List<ContentInfo> shiDuList,huaList,juanList,pianList,otherList;

	private ContentInfo lastReadCont = null;

	
	private boolean isStore = false;

	
	// One map per group, keyed by grid position. An entry whose value equals its key marks that
	// position as excluded from select-all.
	private Map<Integer, Integer> DownloadOverMap_shidu = new HashMap<Integer, Integer>(),DownloadOverMap_hua = new HashMap<Integer, Integer>(),DownloadOverMap_juan = new HashMap<Integer, Integer>(),DownloadOverMap_pian = new HashMap<Integer, Integer>(),DownloadOverMap_other = new HashMap<Integer, Integer>();


	
	private boolean isSaveInDB = false;

}

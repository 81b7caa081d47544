package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSScrollView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PictureBoxItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.View.MSPlayerSubmitErrorView;
import com.PRIRINO.View.XuanJiPWindow;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader screen that routes taps to the page views and menus. screenmode 0 is landscape and 1 is
 * portrait. In landscape, screen_h_mode 1 uses mMSScrollView and 0 uses mMSPictureView; portrait
 * always uses mMSPictureView.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements View.OnClickListener,MSMultiTouchGestureDetector.MultiTouchGestureListener {

	MSScrollView mMSScrollView = null;
	
	MSPictureView mMSPictureView = null;
	
	public static mglSimplePlayerActivity activity = null;
	
	// Static, so it is shared by every instance. It is persisted under "zipplayer"/"zipplayer_hv"
	// whenever the orientation buttons change it.
	public static int screenmode = 0;
	
	private int c_id;
	
	private String cover_url;
	
	private int curContIndex = 0;
	
	ArrayList<MSItemBundle> arrMSItemBundle = null;
	
	private int o_id;
	private List<ContentInfo> contentInfos;
	
	private int opus_type = 1;
	
	private String o_name = null;
	
	protected int screenScrollMode = 1;

	boolean isNaviMenuVisible = false;																											

	boolean isPageHintShow = true;
	private int orderid;
	private int ordertype;
	private int screen_h_mode = 1; //1默认为单页模式
	
	private DBManager mMSDBManager = null;
	
	private String color = "baitian";
	
	Button top_help_h = null;

	
	Button top_last_h = null;
	
	Button top_next_h = null;
	
	Button top_last_v = null;
	
	Button top_next_v = null;
	private View playerLoadingPic = null;
	

	private int firstVisibleItemPos = 0;
	
	private Dialog mSubmitErrorDialog = null;
	private MSPlayerSubmitErrorView msPlayerSubmitErrorView = null;
	
	private int cutType = 1;//1是正常
	private int cutType_normal = 1;
	// For the two split modes, the numbers 12 and 21 are also the values written to the "cutpage"
	// preference.
	private int cutType_12 = 12;
	private int cutType_21 = 21;
	
	private boolean isCut;
    
	private TextView cutpage_normaltxt;
	private TextView cutpage_cut_12txt;
	private TextView cutpage_cut_21txt;
	
	private boolean curIsHuyan;
	private int mCurrImgUrlIndex;
	private boolean lastIsNight;
	private List<ContentInfo> contentInfoHua;
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.previous:
			// Page taps are dropped while a chapter is loading or after a load error, so neither
			// view scrolls over an incomplete page set.
			if(isLoading() || isLoadingError()){
				return;
			}
			
			switch (screenmode) {
			case 0://横屏

				if(screen_h_mode == 1){
					mMSScrollView.singleTapScroll(false);
				}else{
					
					mMSPictureView.singleTapScroll(false);
				}
				
				break;

			case 1://竖屏
				mMSPictureView.singleTapScroll(false);
				break;
			}
			break;

		case R.id.next:
			
			if(isLoading() || isLoadingError()){
				return;
			}
			
			
			switch (screenmode) {
			case 0://横屏

				if(screen_h_mode == 1){
					mMSScrollView.singleTapScroll(true);
				}else{
					
					mMSPictureView.singleTapScroll(true);
				}
				
				break;

			case 1://竖屏
				mMSPictureView.singleTapScroll(true);
				break;
			}
			break;
		case R.id.cutpage_normal://正常
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION26, "normal" );
			cutType = cutType_normal;
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal2);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_1);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_1);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.this, "cutpage", "cutpage",0);
			// PictureBoxItem.picType and orderType are static and affect every PictureBoxItem.
			// They must be set before getResource reloads the chapter so the pages are split in
			// the new mode.
			PictureBoxItem.picType = PictureBoxItem.SINGLE;
			isCut = true;
			// The old bundles are cleared first so the reload does not mix pages split in the
			// previous mode with new ones.
			arrMSItemBundle.clear();
			MSContItem mMSContItem = indexPos(curContIndex);
			// A null item leaves the list already cleared, so the only way out is the exit alert.
			if(mMSContItem == null)
			{
				popAlertInCreate(mglSimplePlayerActivity.this, "参数错误，确定退出", "确定", true);
				return;
			}
			// The first argument of getResource is 0 for online items and 1 for local ones.
			if( mMSContItem.isOnline()){
				getResource(0, mMSContItem.getUri(), true, null);
			}
			else
			{
				getResource(1, mMSContItem.getUri(), true, null);
			}
			
			// Only the landscape scroll view is re-laid out here, using its own actual rect.
			if(screenmode == 0)
			{
				mMSScrollView.layout(mMSScrollView.getActualRect());
			}
			
			break;
			
		case R.id.cutpage_cut_12://1_2
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION26, "1_2" );
			cutType = cutType_12;
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal1);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_2);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_1);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.this, "cutpage", "cutpage",12);
			PictureBoxItem.picType = PictureBoxItem.DOUBLE;
			PictureBoxItem.orderType = PictureBoxItem.ORDERTYPE_1_2;
			isCut = true;
			arrMSItemBundle.clear();
			MSContItem mMSContItem2 = indexPos(curContIndex);
			if(mMSContItem2 == null)
			{
				popAlertInCreate(mglSimplePlayerActivity.this, "参数错误，确定退出", "确定", true);
				return;
			}
			if( mMSContItem2.isOnline()){
				getResource(0, mMSContItem2.getUri(), true, null);
			}
			else
			{
				getResource(1, mMSContItem2.getUri(), true, null);
			}
			
			if(screenmode == 0)
			{
				mMSScrollView.layout(mMSScrollView.getActualRect());
			}
			
			break;
			
		case R.id.cutpage_cut_21://2_1
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION26, "2_1" );
			cutType = cutType_21;
			cutpage_normaltxt.setBackgroundResource(R.drawable.cut_normal1);
			cutpage_cut_12txt.setBackgroundResource(R.drawable.cut_12_1);
			cutpage_cut_21txt.setBackgroundResource(R.drawable.cut_21_2);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.this, "cutpage", "cutpage",21);
			PictureBoxItem.picType = PictureBoxItem.DOUBLE;
			PictureBoxItem.orderType = PictureBoxItem.ORDERTYPE_2_1;
			isCut = true;
			arrMSItemBundle.clear();
			MSContItem mMSContItem1 = indexPos(curContIndex);
			if(mMSContItem1 == null)
			{
				popAlertInCreate(mglSimplePlayerActivity.this, "参数错误，确定退出", "确定", true);
				return;
			}
			if( mMSContItem1.isOnline()){
				getResource(0, mMSContItem1.getUri(), true, null);
			}else{
				getResource(1, mMSContItem1.getUri(), true, null);
			}
			
			if(screenmode == 0)
			{
				mMSScrollView.layout(mMSScrollView.getActualRect());
			}
			
			break;
			
		case R.id.top_back_h:
		case R.id.top_back_v:
			onKeyMenuEvent();
			ExitPlayer();
			break;
		case R.id.right_light_h_bendi://本地图片
		case R.id.right_light_v_bendi:
			// Magazines (opus_type 2) cannot save pages; the check runs before the menu is closed.
			if(opus_type == 2)
			{
				MSUIUtil.displayToast(this, "杂志内容不能保存图片");
				return;
			}
			onKeyMenuEvent();
			MSContItem item = indexPos(curContIndex); //第i话的对象
			// firstVisibleItemPos indexes the whole bundle list and must be inside it before get()
			// is called.
			if (item != null && firstVisibleItemPos >= 0 && firstVisibleItemPos < arrMSItemBundle.size())
			{
				//第j页对象 j = firstVisibleItemPos-item.getStart()
				MSItemBundle b = arrMSItemBundle.get(firstVisibleItemPos);
				
				// Page number inside the chapter. For example, start 40 and first visible 43 give
				// page 3. The result is clamped to between 0 and getEnd().
				int nowIndex = firstVisibleItemPos-item.getStart();
 				
 				if(nowIndex < 0)
 				{
 					nowIndex = 0;
 				}
 				else if(nowIndex > item.getEnd())
 				{
 					nowIndex = item.getEnd();
 				}
 				
 				// Produces a name of the form o_name_c_name_c_id_第N页.
 				String saveWallPaperName = o_name+"_"+item.getC_name()+"_"+item.getC_id()+"_"+"第"+nowIndex+"页";
 				
 				// Online bundles are saved from their path. Local ones are saved from the temp
 				// folder, named c_id + "_" + filename.
 				if( b.isOnline() ){
 					MSFileManager.saveWallPaper(activity, b.getPath(),saveWallPaperName);
 				}else
 				{
 					
 					MSFileManager.saveWallPaper(activity, MSFileManager.getConttempFolderPath() + item.getC_id() + "_" + b.getFilename(),saveWallPaperName);
 				}
			}
			break;

		case R.id.right_light_h_share:
		case R.id.right_light_v_share:
			onKeyMenuEvent();
			selectShareContent();
			break;
			
		case R.id.top_help_h:
			onKeyMenuEvent();
			setMenuVisible(false);
			// Toggles between 1 and 0. The label names the new mode; the layout is rebuilt, and
			// only then is the mode persisted.
			screen_h_mode = screen_h_mode == 1 ? 0 : 1;
			if(screen_h_mode == 1){
				top_help_h.setText("单页模式");
			}else{
				top_help_h.setText("多页模式");
			}
			configChange();//设置
			MSNormalUtil.WriteSharedPreferences(this, "zipplayer", "zipplayer_screenhmode", screen_h_mode);//保存
			break;
		case R.id.top_last_h:
		case R.id.top_last_v:
			
			MSLog.d("SimplePlayerActivity", "上一话");
			
			onKeyMenuEvent();
			
			// If c_id is not in the list, index stays 0, so "previous" reports that there is
			// nothing earlier.
			int index = 0;
			if(contentInfos != null && contentInfos.size() > 0 )
			{
				for(int i = 0; i < contentInfos.size();i++)
				{
					if(c_id == contentInfos.get(i).getId())
					{
						index = i;
						break;
					}
					
				}
				if(index-1 >= 0)
				{
					MSLog.d("SimplePlayerActivity", "上一话" +"--1---");
					// readComic gets 3 for previous and 2 for next. c_id is updated after the
					// call, so the next lookup starts from the newly opened chapter.
					readComic(contentInfos.get(index-1),3);
					c_id =  contentInfos.get(index-1).getId();
				}
				else
				{
					MSNormalUtil.displayToast(this, "往后看吧，前面没有了:)");
	            	
				}
			}
			else
			{
				MSNormalUtil.displayToast(this, "往后看吧，前面没有了:)");
			}
			break;
		case R.id.top_next_h:
		case R.id.top_next_v:
			onKeyMenuEvent();
			// If c_id is not found, index1 stays 0 and "next" opens the entry at position 1.
			int index1 =0;
			if(contentInfos != null && contentInfos.size() > 0 )
			{
				for(int i = 0; i < contentInfos.size();i++)
				{
					if(c_id == contentInfos.get(i).getId())
					{
						index1 = i;
						MSLog.d("SimplePlayerActivity", "index1 = "+index1);
						MSLog.d("SimplePlayerActivity", "c_id = "+c_id);
						break;
					}
				}
				// Going past the last entry, or having no list at all, leads to the recommendation
				// screen instead.
				if(index1 + 1 >= 0 && index1+1 < contentInfos.size())
				{
				
					MSLog.d("SimplePlayerActivity", "下一话" +"--1---");
					readComic(contentInfos.get(index1+1),2);
					c_id =  contentInfos.get(index1+1).getId();
					MSLog.d("SimplePlayerActivity", "index1 = "+index1);
					MSLog.d("SimplePlayerActivity", "c_id = "+c_id);
				}
				else
				{
					JumpToRecommendActivity();
				}
			}
			else
			{
				JumpToRecommendActivity();
			}
			break;
			
		case R.id.bottom_hidpage_h://隐藏页码
		case R.id.bottom_hidpage_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION23, null);
			onKeyMenuEvent();
			setPageSH(false);
			break;
		case R.id.bottom_showpage_h://显示页码
		case R.id.bottom_showpage_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION23, null);
			onKeyMenuEvent();
			setPageSH(true);
			break;
		// screenmode and the page-hint flag are saved before the orientation request, so the
		// rebuilt layout reads the new mode.
		case R.id.bottom_vmode_h://竖屏
			onKeyMenuEvent();
			screenmode = 1;
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "zipplayer", "zipplayer_hv", mglSimplePlayerActivity.screenmode);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "zipplayer", "zipplayer_hspage", isPageHintShow);
			setMenuVisible(false);
			MSLog.d("SimplePlayerActivity", "--竖屏--");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			configChange();
			playerLoadingPic.setBackgroundResource(R.drawable.new_v);
			playerLoadingPic.setVisibility(View.VISIBLE);
			break;
		case R.id.bottom_touch_h://点击翻页
		case R.id.bottom_touch_v:
			onKeyMenuEvent();
			// turnpagemode 1 means tap to turn pages and 0 means slide. Slide mode also passes
			// CommonCache.isCercle() to setTurnPageMode.
			MSNormalUtil.WriteSharedPreferences(this, "settings", "turnpagemode", 1);
			setTurnPageMode(false);
			break;
		case R.id.bottom_circle_h://滑动翻页
		case R.id.bottom_circle_v:
			onKeyMenuEvent();
			MSNormalUtil.WriteSharedPreferences(this, "settings", "turnpagemode", 0);
			setTurnPageMode(CommonCache.isCercle());
			break;
		case R.id.bottom_light_h://亮度
		case R.id.bottom_light_v:
			onKeyMenuEvent();
			onPopMenuLightEvent();
			break;
		case R.id.bottom_note_h://书签
		case R.id.bottom_note_v:
			onKeyMenuEvent();
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle("书签");
			CharSequence[] items = { "添加到书签", "已加入书签"};
			dialogBuilder.setItems(items, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case 0:
						MSContItem mitem = indexPos(curContIndex);
						if (mitem != null)
						{
							// A bookmark counts as a duplicate when user, chapter name and current
							// image index all match.
							boolean isExists = mMSDBManager.isExistNote( MSNetCache.getUser_id(), mitem.getC_name(), mCurrImgUrlIndex);
							if (!(isExists))
							{
								// The current time is shifted by CommonCache.getDeltaTime() before
								// being formatted.
								long time = System.currentTimeMillis() + CommonCache.getDeltaTime();
								String last_read_time = MSNormalUtil.getStringTime(String.valueOf(time));
								// Page count is inclusive. For example, start 40 and end 59 give
								// 20 pages.
								int total = mitem.getEnd() - mitem.getStart() + 1;
								mMSDBManager.insertNote(
										MSNetCache.getUser_id(), 
										o_id, 
										mitem.getC_id(), 
										o_name, 
										cover_url, 
										mitem.getC_name(), 
										last_read_time, 
										"" + total, 
										"" + mCurrImgUrlIndex,
										2, 
										mitem.getPictype(), 
										screenScrollMode, 
										opus_type, 
										orderid,
										ordertype,
										MSConfigInfo.getPlatform() 
										);
								MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "添加书签成功!");
							}
							else
							{
								MSNormalUtil.displayToast(mglSimplePlayerActivity.this, "书签已经添加了!");
							}
						}
						JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION29, o_name+"_"+mitem.getC_name());
						break;
					case 1:
						Intent intent = new Intent(mglSimplePlayerActivity.this, NoteActivity.class);
						intent.putExtra("opusid", o_id);
						startActivity(intent);
						JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION29, null);
						break;
					}
				}
			});
			dialogBuilder.create().show();
			break;
		case R.id.bottom_tucao_h:
		case R.id.bottom_tucao_v:
			onKeyMenuEvent();
			isNaviMenuVisible = false;
			setMenuVisible(false);
			break;
		case R.id.bottom_share_h:
		case R.id.bottom_share_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION27, null);
			onKeyMenuEvent();
			selectShareContent();
			break;
		case R.id.bottom_cutpage_h:
		case R.id.bottom_cutpage_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION26, null);
			onKeyMenuEvent();
			onChangeCutTypeEvent();
			MSLog.d("SimplePlayerActivity", "切页");
			break;
		case R.id.bottom_submiterror_h:
		case R.id.bottom_submiterror_v:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION25, null);
			onKeyMenuEvent();
			// The error view is reset and given the current orientation before the dialog is
			// shown, so earlier input does not carry over.
			msPlayerSubmitErrorView.reset();
			msPlayerSubmitErrorView.setScreenMode(screenmode);
			mSubmitErrorDialog.show();
			break;
		case R.id.right_light_v_yejian:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION30, null);
			
			// Night mode shows the day button in place of the night button and stores "yejian"
			// under "value". lastIsNight lets eye-care mode fall back to night later.
			findViewById(R.id.right_light_v_yejian).setVisibility(View.GONE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.VISIBLE);
			curIsHuyan = false;
			changeColor(getResources().getColor(R.color.grey_l));
			MSNormalUtil.WriteSharedPreferences(this, "value", "value", "yejian");
			lastIsNight = true;
			
			//记录是否已经是夜间
			lastIsNight = true;
			break;
		case R.id.right_light_v_baitian:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION30, null);
			
			findViewById(R.id.right_light_v_yejian).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_v_baitian).setVisibility(View.GONE);
			changeColor(getResources().getColor(R.color.normal));
			MSNormalUtil.WriteSharedPreferences(this, "value", "value", "baitian");
			curIsHuyan = false;
			lastIsNight = false;
			break;
		// Eye-care toggles. If it is off, it turns green and stores "huyan". If it is on, the
		// screen returns to night or day depending on lastIsNight. The same logic is repeated for
		// right_light_huyan_no; only which button is shown differs.
		case R.id.right_light_huyan:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION30, null);
			
			if(!curIsHuyan){
				changeColor(getResources().getColor(R.color.green_l));
				MSNormalUtil.WriteSharedPreferences(this, "value", "value", "huyan");
				curIsHuyan = true;
			}
			else{
				if(lastIsNight)
				{
					changeColor(getResources().getColor(R.color.grey_l));
					MSNormalUtil.WriteSharedPreferences(this, "value", "value", "yejian");
					curIsHuyan = false;
					lastIsNight = true;
				}
				else
				{
					changeColor(getResources().getColor(R.color.normal));
					MSNormalUtil.WriteSharedPreferences(this, "value", "value", "baitian");
					curIsHuyan = false;
				}
			}
			
			
			findViewById(R.id.right_light_huyan_no).setVisibility(View.VISIBLE);
			findViewById(R.id.right_light_huyan).setVisibility(View.GONE);
			break;
			
		case R.id.right_light_huyan_no:
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION30, null);
			
			if(!curIsHuyan){
				changeColor(getResources().getColor(R.color.green_l));
				MSNormalUtil.WriteSharedPreferences(this, "value", "value", "huyan");
				curIsHuyan = true;
			}
			else{
				if(lastIsNight)
				{
					changeColor(getResources().getColor(R.color.grey_l));
					MSNormalUtil.WriteSharedPreferences(this, "value", "value", "yejian");
					curIsHuyan = false;
					lastIsNight = true;
				}
				else
				{
					changeColor(getResources().getColor(R.color.normal));
					MSNormalUtil.WriteSharedPreferences(this, "value", "value", "baitian");
					curIsHuyan = false;
				}
			}
			
			
			findViewById(R.id.right_light_huyan_no).setVisibility(View.GONE);
			findViewById(R.id.right_light_huyan).setVisibility(View.VISIBLE);
			break;
			
			
		case R.id.right_light_v_xuanji:
			List<String> listGrid = new ArrayList<String>();
			if(contentInfoHua != null && contentInfoHua.size() > 0)
			{
				for(int i = 0; i < contentInfoHua.size(); i++)
				{
					listGrid.add(contentInfoHua.get(i).getName());
				}
			}
			XuanJiPWindow xuanJiPWindow = new XuanJiPWindow(this);
			xuanJiPWindow.showPopupWindow(findViewById(R.id.right_light_v_xuanji));
			break;
			
		// Mirror of the portrait switch: state is persisted, the orientation is requested as
		// landscape, then the layout is rebuilt with the landscape loading image.
		case R.id.bottom_hmode_v://横屏
			JhManager.getInstance().jhAction(mglSimplePlayerActivity.this, JhConstant.ACTION24, null);
			onKeyMenuEvent();
			screenmode = 0;
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "zipplayer", "zipplayer_hv", mglSimplePlayerActivity.screenmode);
			MSNormalUtil.WriteSharedPreferences(mglSimplePlayerActivity.activity, "zipplayer", "zipplayer_hspage", isPageHintShow);
			setMenuVisible(false);
			MSLog.d("SimplePlayerActivity", "--横屏--");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			configChange();
			playerLoadingPic.setBackgroundResource(R.drawable.new_h);
			playerLoadingPic.setVisibility(View.VISIBLE);
			break;
		}
	}

	
}

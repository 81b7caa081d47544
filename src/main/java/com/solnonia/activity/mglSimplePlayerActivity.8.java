package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSResListData;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnMOSCTools;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnRarTools1;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnZipTools;
import com.PRIRINO.MSCoreLib.MSDomParser.MSDomParser;
import com.PRIRINO.MSCoreLib.MSDomParser.MSParseLogicInterface;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.ZipException;

/**
 * 阅读界面的activity
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements View.OnClickListener ,MSMultiTouchGestureDetector.MultiTouchGestureListener{

    public static mglSimplePlayerActivity activity = null;
	// 屏幕模式
	public static int screenmode = 0; // 0--横向  1--竖向
	// 屏幕尺寸
	public static int screenwidth = 0;
	public static int screenheight = 0;
	
	// Index of the content item currently being read; the neighbouring contents are loaded at plus
	// or minus one.
	private int curContIndex = 0 ;      //记录当前阅读的位置
	
	SeekBar lightseekBar ;
	
	public MSUnRarTools1 msUnRarTools;
	
	private int o_id;
	private int orderid;
	private int ordertype;
	
	//底部的seekbar
	SeekBar seekBar_h = null ;
	SeekBar seekBar_v = null ;
	//Bundles
	MSPictureView mMSPictureView = null;
	//indexs
	ArrayList<MSItemBundle> arrMSItemBundle = null;
	Vector<String> imgUrlV;
	boolean isNaviMenuVisible = false;
	boolean isLightPopMenu = false;
	private boolean isCutPage = false;
	
	// When 0, landscape mode reloads bundles after a neighbouring content is added; other values
	// skip that reload.
	private int screen_h_mode = 1;
	
	LinearLayout rightv = null ;
	private int firstVisibleItemPos = 0 ;
	
    private DBManager mMSDBManager = null;
    
    RectF lefttop = null;
    RectF leftbottom = null;
    RectF righttop = null;
    RectF rightbottom = null;
    RectF midarea = null;
    
    LinearLayout topmenuh = null;
    LinearLayout bottommenuh = null;
    LinearLayout topmenuv = null;
    LinearLayout bottommenuv = null;
    
    LinearLayout lightdealarea = null;
    LinearLayout pageshowarea = null;
    private LinearLayout cutPageArea = null;
    
    private Animation animation1 = null ;
    private Animation animation2 = null ;
    private Animation animationleftv = null ;
	
    /**
     * 得到并设置原图数据包
     * cmd 为 2 或 4 时加到列表末尾，否则加到列表开头
     */
	private boolean preOrNextInNative(int cmd,int orderid,int ordertype){
		MSLog.d("SimplePlayerActivity", "--preOrNextInNative--");
		// 如果操作不成功，返回false
		boolean b = false;
		
		try {
			//生成一个新的content
			ArrayList<String> arrlist = mMSDBManager.createContInfo(o_id, orderid, ordertype);
			//参数封装
			int contid = Integer.parseInt(arrlist.get(0)) ;
			String contname = arrlist.get(1) ;
			int pictype = Integer.parseInt(arrlist.get(2)) ;
			String uris = arrlist.get(3) ;
			//添加到列表里面
			if(cmd == 2 || cmd == 4){
				addContToLast(contid,contname,ordertype,orderid,pictype,-1,-1,uris,false);
			}else{
				addContToFirst(contid,contname,ordertype,orderid,pictype,-1,-1,uris,false);
			}
			MSContItem mitem = null ;
			//判断类型加载数据
			if(uris.endsWith("mosc")){
				//解析表头文件信息
				MSUnMOSCTools.MOSC mMOSC = MSUnMOSCTools.toParseHead(uris);
				if(mMOSC != null ){
					//将照片加入到数组里面
					if(cmd == 2 || cmd == 4){
						mitem =  indexPos(curContIndex+1);
					}else{
						mitem =  indexPos(curContIndex-1);
					}
					if(mitem != null)
						addPicInMOSC(mMOSC,uris,mitem,(cmd == 2 || cmd == 4));
				}
				
			}else if(uris.endsWith("zip")){
				MSUnZipTools mMSUnZipTools = new MSUnZipTools(uris, MSFileManager.getConttempFolderPath()); 
				String[] list = mMSUnZipTools.getFileNameArray();
				if(list != null && list.length >0 ){
					if(cmd == 2 || cmd == 4){
						mitem =  indexPos(curContIndex+1);
					}else{
						mitem =  indexPos(curContIndex-1);
					}
					if(mitem != null)
						addPicInNative(list,uris,mitem,(cmd == 2 || cmd == 4));
				}
			}else if(uris.endsWith("rar")){
				String[] list = msUnRarTools.getFileNameArray();
				if(list != null && list.length >0 ){
					if(cmd == 2 || cmd == 4){
						mitem =  indexPos(curContIndex+1);
					}else{
						mitem =  indexPos(curContIndex-1);
					}
					if(mitem != null)
						addPicInRar(list,uris,mitem,(cmd == 2 || cmd == 4));
				}
			}
			//更新显示的数据
			if(null != mitem){
				// Clamp the first visible position into the new item's [start, end] range before
				// loading bundles. For example, start 20, end 35 and position 40 gives 35.
				if(screenmode == 1){
					if(firstVisibleItemPos < mitem.getStart())
						firstVisibleItemPos = mitem.getStart();
					if(firstVisibleItemPos > mitem.getEnd())
						firstVisibleItemPos = mitem.getEnd();
					//更新数据 
					MSBOperate.addBats(arrMSItemBundle, mMSPictureView,  firstVisibleItemPos,mitem.getEnd(),true);
				}else{
					// In landscape the bundles are reloaded only when screen_h_mode is 0.
					if(screen_h_mode == 0)
					{
						if(firstVisibleItemPos < mitem.getStart())
							firstVisibleItemPos = mitem.getStart();
						if(firstVisibleItemPos > mitem.getEnd())
							firstVisibleItemPos = mitem.getEnd();
						//更新数据 
						MSBOperate.addBats(arrMSItemBundle, mMSPictureView,  firstVisibleItemPos,mitem.getEnd(),true);
					}
				}
				b = true ;
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 联网状态下
	 * 网络上查询到页图列表后，将页图地址加入到播放列表中
	 * 页图地址为原地址前10个字符后插入 "picture"，末尾加上 "@.webp"
	 */
	private boolean preOrNextInNet(int cmd,MSContInfo msContInfo){
		// bb is static and is reset here; only parseOver sets it to true, so the result is false
		// unless the parse callback has run by the time this method returns.
		bb = false;
		//解析全部页图的list
		try {
			// A contid of -1 or less means there is no neighbouring content. The current item is
			// then marked as already cached in that direction and nothing is added.
			if (msContInfo.getContid() > -1 ) {
				String uuu = MSUriUtil.makeURL(MSNetCache.getApi_base_url(), msContInfo.getUrl());
				//添加Obj到列表里面
				if(cmd == 2 || cmd == 4){
					addContToLast(msContInfo.getContid(), msContInfo.getContname(), ordertype, orderid, msContInfo.getPage_att(), -1, -1, uuu, true);
				}else{
					addContToFirst(msContInfo.getContid(), msContInfo.getContname(), ordertype, orderid, msContInfo.getPage_att(), -1, -1, uuu, true);
				}
				String cc = getHttpData(this, uuu);
				if(cc != null){
					MSDomParser dp = new MSDomParser(MSStringUtil.String2InputStream(cc));
					dp.setPL(new MSDomParser.ParseListener() {
						
						@Override
						public void parseOver(MSParseLogicInterface PLI) {
							MSLog.e("SimplePlayerActivity", "\u89e3\u6790\u5b8c\u6210-2-");
							if(PLI != null && PLI instanceof MSResListData){
								Vector<String> poo = ((MSResListData)PLI).pools;
								 // imgUrlV keeps the raw addresses; the vector below holds the
								 // rewritten ones.
								 imgUrlV = poo;
								 Vector<String> vector = new Vector<String>();
								for (int i = 0; i < poo.size(); i++) {
									// Every address must have at least 10 characters. For example,
									// "abcdefghij/p1.jpg" becomes
									// "abcdefghijpicture/p1.jpg@.webp".
									vector.add(poo.get(i).substring(0, 10) + "picture"
											+ poo.get(i).substring(10) + "@.webp");
									MSLog.d("SimplePlayerActivity", "\u9875\u7684\u4e0b\u8f7d\u5730\u5740-2-\uff1a"+poo.get(i));
								}
								if(vector != null){
									MSContItem mitem = null ;
									if(cmd == 2 || cmd == 4){
										mitem =  indexPos(curContIndex+1);
									}else{
										mitem =  indexPos(curContIndex-1);
									}
									if(mitem != null){
										addPicInNet(vector, mitem,(cmd == 2 || cmd == 4));
										if(screenmode == 1){
											if(firstVisibleItemPos < mitem.getStart())
												firstVisibleItemPos = mitem.getStart();
											if(firstVisibleItemPos > mitem.getEnd())
												firstVisibleItemPos = mitem.getEnd();
											MSBOperate.addBats(arrMSItemBundle, mMSPictureView,  firstVisibleItemPos,mitem.getEnd(),true);
										}else{
											if(screen_h_mode == 0){
												if(firstVisibleItemPos < mitem.getStart())
													firstVisibleItemPos = mitem.getStart();
												if(firstVisibleItemPos > mitem.getEnd())
													firstVisibleItemPos = mitem.getEnd();
												MSBOperate.addBats(arrMSItemBundle, mMSPictureView,  firstVisibleItemPos,mitem.getEnd(),true);
											}
										}
										MSLog.d("SimplePlayerActivity", "parseOver--" +
												"firstVisibleItemPos == " + firstVisibleItemPos );
									}
								}
							}
							bb = true ;
						}
						
						@Override
						public void error(String error) {
							MSLog.e("SimplePlayerActivity", "\u89e3\u6790\u51fa\u9519");
							
						}
					});
					dp.setPLI(new MSResListData());
					dp.doParse();
				}
				
			}else{
				MSContItem mmm = indexPos(curContIndex);
				if(mmm != null){
					if(cmd == 2 || cmd == 4){
						mmm.setCachedNext(true);
					}else{
						mmm.setCachedPre(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bb;
	}
	
	// Returns the body on 200 and null on any other status except those below. A 302 follows the
	// Location header and does not count as an attempt. The codes -1, -3, -4 and 999 are retried
	// on the same connection, up to 3 times in total.
	private String getHttpData(Context context,String url){
		int count = 0, responsecode;
		String s = MSUriUtil.replaceUri(url, this);
		MSXNet net = new MSXNet(context, s);
		net.setHttpMethod("GET");
		while (count < 3) {
			net.doConnect();
			responsecode = net.getResponseCode();
			if (responsecode == 200) {
				String cc = net.getHttpEntityContent();
				return cc;
			} else if (responsecode == 302)
				net.setUrl(net.getLocationUrl());
			else if (responsecode == -1 || responsecode == -3
					|| responsecode == -4 || responsecode == 999)// 网络出错3次后退出
				count++;
			else
				return null;
		}
		return null;
	}
	
	// Shared by every instance of this activity, and written from the parse callback.
	static boolean bb = false;

	// Splits the screen into thirds using integer division, and reuses the existing RectF objects
	// once they have been created. For example, 1080x1920 gives lefttop 0,0,1080,640; leftbottom
	// 0,640,360,1280; righttop 720,640,1080,1920; rightbottom 0,1280,720,1920; midarea
	// 360,640,720,1280.
	public void initRect(){
		if(null == lefttop)
			lefttop = new RectF(0, 0, screenwidth, screenheight / 3);
		else{
			lefttop.left = 0;
			lefttop.top = 0;
			lefttop.right = screenwidth; 
			lefttop.bottom = screenheight / 3;
		}
		if(null == leftbottom)
			leftbottom = new RectF(0, screenheight / 3, screenwidth / 3, screenheight / 3 * 2);
		else{
			leftbottom.left = 0 ;
			leftbottom.top = screenheight / 3;
			leftbottom.right = screenwidth / 3 ;
			leftbottom.bottom =  screenheight / 3 * 2 ;
		}
		if(null == righttop)
			righttop = new RectF(screenwidth / 3 * 2, screenheight / 3, screenwidth, screenheight);
		else{
			righttop.left = screenwidth / 3 * 2 ;
			righttop.top = screenheight / 3 ;
			righttop.right = screenwidth ;
			righttop.bottom = screenheight ;	
		}
		if(null == rightbottom)
			rightbottom = new RectF(0, screenheight / 3 * 2, screenwidth / 3 * 2, screenheight);
		else{
			rightbottom.left = 0 ;
			rightbottom.top = screenheight / 3 * 2 ;
			rightbottom.right = screenwidth /3 * 2 ;
			rightbottom.bottom = screenheight ;
		}
		if(null == midarea)
			midarea = new RectF(screenwidth / 3, screenheight / 3, screenwidth / 3 * 2, screenheight / 3 * 2);
		else{
			midarea.left = screenwidth / 3 ;
			midarea.top = screenheight / 3 ;
			midarea.right = screenwidth / 3 * 2 ;
			midarea.bottom = screenheight / 3 * 2 ;
		}
	}
	
	private void onPopMenuLightEvent(){
		isLightPopMenu = !isLightPopMenu;
		if(isLightPopMenu){
			int l = MSNormalUtil.getScreenBrightness(activity);
			// The system brightness is raised to at least 10 and serves only as the default. A
			// value saved under BRIGHTNESS/bright takes precedence.
			if(l<10) l = 10 ;
			l = MSNormalUtil.ReadSharedPreferencesInt(activity, "BRIGHTNESS", "bright", l);
			lightseekBar.setProgress(l);
			lightdealarea.setVisibility(View.VISIBLE);
		}else{
			lightdealarea.setVisibility(View.INVISIBLE);
		}
	}
	
	private void onChangeCutTypeEvent(){
		isCutPage = !isCutPage;
		if(isCutPage){
			cutPageArea.setVisibility(View.VISIBLE);
		}else{
			cutPageArea.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 切换菜单的显示与隐藏
	 */
	public void onKeyMenuEvent(){
		isNaviMenuVisible = !isNaviMenuVisible;
		// 拿小工具条高度
		int height1 = 0, height2 = 0, widthright = 0;
		// The measured heights decide how far the menus slide. A screenmode other than 0 or 1
		// leaves them at 0.
		if(screenmode == 0){//横竖屏适配
			height1 = ((LinearLayout)findViewById(R.id.inner_top_root_h)).getMeasuredHeight();
			height2 = ((LinearLayout)findViewById(R.id.inner_bottom_root_h)).getMeasuredHeight();
		}else if(screenmode == 1){
			height1 = ((LinearLayout)findViewById(R.id.inner_top_root_v)).getMeasuredHeight();
			height2 = ((LinearLayout)findViewById(R.id.inner_bottom_root_v)).getMeasuredHeight();
			widthright = ((LinearLayout)findViewById(R.id.right_root_v)).getMeasuredWidth() ;
		}
		// 如果不是显示则显示
		if (isNaviMenuVisible) {
			//更新滑动条
			MSContItem mMSContItem = indexPos(curContIndex);
			int pp = 0 ;
			
			if(null != seekBar_h){
				if(firstVisibleItemPos < mMSContItem.getStart()){
					pp = mMSContItem.getStart()  ;
				}else{
					// The progress is the offset inside the current content scaled to the bar. For
					// example, start 20, end 30, position 25 and max 100 give 100*5/10 = 50.
					pp = firstVisibleItemPos   - mMSContItem.getStart() ;
				}
				if(pp > (mMSContItem.getEnd() -mMSContItem.getStart() )){
					seekBar_h.setProgress(seekBar_h.getMax());
				}else{
					// A single-page content (end == start) avoids dividing by zero: offset 0 gives
					// progress 0.
					if(mMSContItem.getEnd() -mMSContItem.getStart() == 0 ){
						int progress = pp * seekBar_h.getMax() ;
						seekBar_h.setProgress(progress);
					}else{
						int progress = seekBar_h.getMax() * pp / (mMSContItem.getEnd() -mMSContItem.getStart()) ;
						seekBar_h.setProgress(progress);
					}
				}
			}
			if(seekBar_v != null){
				if(firstVisibleItemPos < mMSContItem.getStart()){
					pp = mMSContItem.getStart()  ;
				}else{
					pp = firstVisibleItemPos   - mMSContItem.getStart() ;
				}
				if(pp > (mMSContItem.getEnd() -mMSContItem.getStart() )){
					seekBar_v.setProgress(seekBar_v.getMax());
				}else{
					if(mMSContItem.getEnd() -mMSContItem.getStart() == 0 ){
						int progress = pp * seekBar_v.getMax();
						seekBar_v.setProgress(progress);
					}else{
						int progress = seekBar_v.getMax() * pp / (mMSContItem.getEnd() -mMSContItem.getStart() );
						seekBar_v.setProgress(progress);
					}
				}
			}
			// The menus must be visible before the slide-in animations are attached.
			setMenuVisible(true);
			// 出现动画
			animation1 = new TranslateAnimation(0, 0, -height1, 0);
			animation2 = new TranslateAnimation(0, 0, height2, 0);
			
			animationleftv = new TranslateAnimation(MSNormalUtil.getScreenWidth(getApplicationContext()) + widthright
					, MSNormalUtil.getScreenWidth(getApplicationContext()), 0, 0);
			
			animation1.setDuration(300);				
			animation2.setDuration(300);
			
			animationleftv.setDuration(300);
			if(screenmode == 0){
				
				topmenuh.setAnimation(animation1);
				bottommenuh.setAnimation(animation2);
				rightv.setAnimation(animationleftv);
			}else if (screenmode == 1){
				topmenuv.setAnimation(animation1);
				bottommenuv.setAnimation(animation2);
				rightv.setAnimation(animationleftv);
			}
		} else {
			//消失动画
			animation1 = new TranslateAnimation(0, 0, 0, -height1);
			animation2 = new TranslateAnimation(0, 0, 0, height2);
			
			animationleftv = new TranslateAnimation(MSNormalUtil.getScreenWidth(getApplicationContext()) , MSNormalUtil.getScreenWidth(getApplicationContext()) + widthright, 0, 0);
			
			animation1.setDuration(300);				
			animation2.setDuration(300);
			
			animationleftv.setDuration(300);
			
			if(screenmode == 0){
				topmenuh.setAnimation(animation1);
				bottommenuh.setAnimation(animation2);
				rightv.setAnimation(animationleftv);
			}else if (screenmode == 1){
				topmenuv.setAnimation(animation1);
				bottommenuv.setAnimation(animation2);
				rightv.setAnimation(animationleftv);
			}
			
			// 消失
			setMenuVisible(false);
		}
	}

	/**
	 * 设置菜单的可见性
	 * @param v
	 */
	@SuppressLint("NewApi")
	public void setMenuVisible(boolean v){
		isNaviMenuVisible = v;
		if(v){
		    	if(screenmode == 0){
					topmenuh.setVisibility(View.VISIBLE);
					bottommenuh.setVisibility(View.VISIBLE);
					rightv.setVisibility(View.VISIBLE);
					// setTranslationX exists only from API 11. The light panel is shifted left by
					// half the screen width, less 60 pixels.
					if(Build.VERSION.SDK_INT >= 11){
						lightdealarea.setTranslationX(-(MSNormalUtil.getScreenWidth(getApplicationContext()) / 2) + 60);
					}
					// This toggles isLightPopMenu, so every time the menu is shown the light panel
					// flips between shown and hidden.
					onPopMenuLightEvent() ;
					topmenuv.setVisibility(View.INVISIBLE);
					bottommenuv.setVisibility(View.INVISIBLE);
				}else if(screenmode == 1){
					topmenuh.setVisibility(View.INVISIBLE);
					bottommenuh.setVisibility(View.INVISIBLE);
					rightv.setVisibility(View.VISIBLE);
					topmenuv.setVisibility(View.VISIBLE);
					bottommenuv.setVisibility(View.VISIBLE);
					if(Build.VERSION.SDK_INT >= 11){
						lightdealarea.setTranslationX(-(MSNormalUtil.getScreenWidth(getApplicationContext()) / 2)+ 60);
					}
					onPopMenuLightEvent();
				}
		}else{
			topmenuh.setVisibility(View.INVISIBLE);
			bottommenuh.setVisibility(View.INVISIBLE);
			rightv.setVisibility(View.INVISIBLE);
			topmenuv.setVisibility(View.INVISIBLE);
			bottommenuv.setVisibility(View.INVISIBLE);
			// Hiding forces the light panel off but leaves isLightPopMenu as it was, so the next
			// show may toggle it off rather than on.
			lightdealarea.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置pageshow
	 * @param b
	 */
	public void setPageSH(boolean b){
		
		setPageHintShow(b);
		
		if(b){
			((Button)findViewById(R.id.bottom_showpage_h)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_hidpage_h)).setVisibility(View.VISIBLE);
			
			((Button)findViewById(R.id.bottom_showpage_v)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_hidpage_v)).setVisibility(View.VISIBLE);
			
			pageshowarea.setVisibility(View.VISIBLE);
			// The handler is notified only when the page hint is shown.
			mHandler.sendEmptyMessage(0);
		}else{
			((Button)findViewById(R.id.bottom_hidpage_h)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_showpage_h)).setVisibility(View.VISIBLE);
			
			((Button)findViewById(R.id.bottom_hidpage_v)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bottom_showpage_v)).setVisibility(View.VISIBLE);
			
			pageshowarea.setVisibility(View.INVISIBLE);
		}
	}
	
	

}

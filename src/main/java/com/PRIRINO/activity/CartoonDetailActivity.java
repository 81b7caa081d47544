/*
 * Shows one comic work's details and its chapter list, and lets the user either read a chapter or
 * pick chapters to download. onCreate takes the work from the launching intent and fills the
 * header views. For sources 1, 3 and 4 it also loads the chapters stored in the local database,
 * and whenever a network is present it starts a background detail request. The chapter grids are
 * split into hua, juan, pian and other lists, each with its own adapter, and the string field mode
 * switches between "read" and "download"; onClick keeps the adapters, the selection counters and
 * the download marks in step with it. Download marks and selections are kept as list positions, so
 * every reorder or resume rebuilds them from downloadedChapters and selectedChapters.
 */
package com.PRIRINO.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.core.DataLoader;
import com.PRIRINO.MSCoreLib.data.model.ChapterInfo;
import com.PRIRINO.MSCoreLib.data.model.ContentList;
import com.PRIRINO.MSCoreLib.data.model.OpusInfo;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.adapter.OpusChapterAdapter;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.broadcastReceiver.PushStatus;
import com.PRIRINO.common.AccountManager;
import com.PRIRINO.common.AppCache;
import com.PRIRINO.common.AppConfig;
import com.PRIRINO.common.FavoriteManager;
import com.PRIRINO.data.HistoryRecord;
import com.PRIRINO.image.manager.BitmapCache;
import com.PRIRINO.image.manager.CustomImageView;
import com.PRIRINO.image.manager.ImageCache;
import com.PRIRINO.image.manager.ImageLoadCallback;
import com.PRIRINO.image.manager.ImageLoadTask;
import com.PRIRINO.image.manager.ImageLoader;
import com.PRIRINO.storage.ActionHelper;
import com.PRIRINO.storage.ReadStatsReporter;
import com.PRIRINO.storage.StorageUtil;
import com.PRIRINO.support.AppConstants;
import com.PRIRINO.support.Logger;
import com.PRIRINO.util.ActivityHelper;
import com.PRIRINO.util.CommonUtil;
import com.PRIRINO.util.ConfigUtil;
import com.PRIRINO.util.FileNameUtil;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.ToastUtil;
import com.PRIRINO.util.UrlBuilder;
import com.BradaLio.R;
import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：作品详情界面<br>
 * 类描述：显示从作品界面传递过来的数据和本地数据库拿到的历史数据<br>
 */
public class CartoonDetailActivity extends MSBaseActivity {
	private LinearLayout selectAllLayout;
	private LinearLayout downloadLayout;
	TextView selectTxt;
	TextView downloadTxt;
	private TextView selectAllTxt;
	CustomImageView coverView;
	
	private LinearLayout bottomLayout1;  //底部栏1
	private RelativeLayout bottomLayout2; //底部栏2
	
	private ImageView moreImg;  //“更多”按钮
	
	private LinearLayout continfoLayout;
	private RelativeLayout loadingLayout; //加载布局
	private LinearLayout readLayout;  //阅读布局
	
	LinearLayout huaLayout;
	LinearLayout juanLayout;
	LinearLayout pianLayout;
	LinearLayout otherLayout;
	
	MyGridView huaGrid;
	MyGridView juanGrid;
	MyGridView pianGrid;
	MyGridView otherGrid;
	
	OpusChapterAdapter huaAdapter;
	OpusChapterAdapter juanAdapter;
	OpusChapterAdapter pianAdapter;
	OpusChapterAdapter otherAdapter;
	
	private ScrollView scrollView;
	private LinearLayout backLayout;
	private Bitmap coverBitmap;  //封面图片
	ProgressDialog progressDialog;
	/**
	 * True after the select-all button has checked every adapter; the next press clears everything
	 * instead, and switching back to online mode resets it to false.
	 */
	private boolean allSelected;
	DataLoader opusManager;
	private ImageLoader imageLoader;
	OpusInfo opus;
	
	/**
	 * Wraps the work and chapterList; readComic sorts and reverses its chapter list in place
	 * before handing it to the player, so that order persists afterwards.
	 */
	ContentList contentList;
	/**
	 * Every chapter of the work as loaded from the local database in onCreate; scrollToCurrent
	 * searches it by id, and continue-reading falls back to its last element.
	 */
	List chapterList;
	/**
	 * Chapters shown in the hua grid, in display order. The order toggle reverses this list in
	 * place, and the same holds for the juan, pian and other lists, so any positions stored for
	 * them must be rebuilt afterwards.
	 */
	List huaList;
	List juanList;
	List pianList;
	List otherList;
	
	boolean isOnline;
	List unusedList; 

    /** 作品描述 **/
    TextView descTxt;
    
    TextView authorTxt;
    
    private LinearLayout descLayout;

    /** 作品名称 **/
    TextView titleTxt;

    TextView typeTxt;
    TextView statusTxt;
    TextView lastTimeTxt;
    TextView remindTxt;
    
    private LinearLayout orderLayout;
    private TextView orderTxt;
    private ImageView orderImg;
    LinearLayout starLayout;
    private LinearLayout continueReadLayout;
    private LinearLayout collectLayout;
    private TextView collectTxt;
    private TextView readTxt;
    private LinearLayout onlineLayout; //在线选项
    private LinearLayout downLayout;  //下载选项
    private TextView onlineTxt;
    private TextView downTxt;
    private ImageView shareImg;
    private LinearLayout commentLayout;
    private LinearLayout chatLayout;
    TextView commentTxt;
    TextView chatTxt;
    
    /**
     * Vertical offset restored with smoothScrollTo after the chapter order is toggled; starts at
     * 0.
     */
    int scrollY = 0;
    /**
     * True while the description is limited to two lines; the description click toggles it between
     * 2 and 18 maximum lines.
     */
    private boolean descCollapsed =true;
    /**
     * True while the order label reads 倒序 and the sections are laid out hua, juan, pian, other;
     * false gives juan, hua, pian, other. Each toggle also reverses the four chapter lists.
     */
    private boolean reverseOrder =true;
    /**
     * Mirrors the favourite state: initViews sets it from FavoriteManager and the collect button
     * flips it.
     */
    boolean isCollected = false;
    BitmapCache bitmapCache = null;
    ImageCache bitmapPool = null;
    /**
     * Maps an image path to an ArrayList of SoftReference-wrapped callbacks waiting on that path;
     * loadBitmap adds an entry when it queues a path and treats an existing entry as a load
     * already in flight.
     */
    HashMap pendingLoads = new HashMap();
    String TAG = "CartoonDetailActivity";

    /**
     * The intent's "from" extra, 0 when absent; onCreate branches on values 1 to 5, and sources 2
     * and 5 skip reading the work's types from the database.
     */
    private int fromSource = 0;
    
    /**
     * Holds either "read" or "download". The shown code assigns only these literals and tests them
     * with == and !=, so those checks hold only while every assignment stays a string literal.
     */
    String mode = "read";
    
    /**下载数据**/
    long selectedSize = 0;
    /**
     * Together with selectedSize, counts the chapters picked for download and the sum of their
     * getSize values; select-all recomputes both from zero, and online mode resets them.
     */
    int selectedCount =0;
    ActionHelper dataStore = null;
    /**
     * Chapters picked for download. requestDownload sorts and reverses this list in place, and its
     * positions in each section are looked up again with indexOf after any reorder.
     */
    ArrayList selectedChapters = null;
    /**
     * Chapter id restored in onResume, where 0 means no record; scrollToCurrent matches it against
     * chapterList.
     */
    int lastReadId = 0;
    /**
     * Set by scrollToCurrent to the chapter whose id equals lastReadId; when no chapter matches it
     * keeps its earlier value, which is initially null.
     */
    ChapterInfo currentChapter = null;
    List downloadedIds = null;
    /**
     * Chapters already downloaded; resetDownloadMarks turns them into per-section position marks.
     * Created empty in onCreate.
     */
    List downloadedChapters = null;
    /**
     * Position-to-position maps that mark downloaded chapters in each grid: position i counts as
     * downloaded only when its map holds i mapped to i. resetDownloadMarks clears and refills all
     * four instead of patching them.
     */
    Map huaDownloadMarks = new HashMap();
    Map juanDownloadMarks = new HashMap();
    Map pianDownloadMarks = new HashMap();
    Map otherDownloadMarks = new HashMap();
    /**
     * Set in onRestart and consumed in onResume, so the selection reset there runs only when
     * returning to an already created activity, not on first start.
     */
    private boolean isRestarted = false;
    /**
     * Read from the settings preference preferencesname_is_wifi, default false. Only startRead
     * consults it; the download button checks the network type regardless.
     */
    private boolean wifiOnly = false;
    String currentTitle = null;
	/**
	 * Guards saveContList so the chapter list is written only once. It starts true for works
	 * already in favourites and is cleared when the favourite is removed.
	 */
	private boolean chaptersSaved = false;
	/**
	 * onCreate posts message 1 here once the locally stored chapter list is non-empty.
	 */
	Handler handler = new DetailHandler(this);

    /**
     * 加载图片并保存到内存区
     */
    private ImageLoadCallback imageLoadListener = new ImageLoadListener(this);

    /**
     * 加载图片，内存中没有时加入下载队列并返回null
     */
    private Bitmap loadBitmap(String imagePath, ImageLoadCallback loadCallback) {
    	Bitmap bitmap= null;
    	
        if (imagePath == null) {
            return null;
        }

        // 从内存缓存区获取图片
        synchronized (bitmapCache) {
            // The lookup is synchronized on bitmapCache; a recycled bitmap counts as a miss and
            // falls through to loading.
            bitmap = (Bitmap) bitmapCache.get(imagePath);
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                return bitmap;
            }
        }
        //图片没有在内存缓存区中，看图片是否在下载列表中
        if (loadCallback != null) {
            // Without a callback the method only reports the cache result and never queues a load.
            // Holding pendingLoads across the lookup and the put keeps two callers for the same
            // path from both seeing it missing and queueing it twice.
            synchronized (pendingLoads) {
                ArrayList funcList = (ArrayList) pendingLoads.get(imagePath);
                if (funcList != null) {
                    // 已经在下载列表中，在这里下载完成就指行回调。
                    boolean registered = false;
                    // Callbacks are compared by identity through their SoftReference; a reference
                    // already cleared never matches, so the same callback can be added again
                    // later.
                    for (Object item : funcList) {
                        if (((SoftReference) item).get() == loadCallback) {
                            registered = true;
                            break;
                        }
                    }
                    if (!registered) {  //不包含此回调才加进来
                        funcList.add(new SoftReference(loadCallback));
                    }
                    // Returns null while the earlier load is still pending; the caller shows a
                    // placeholder meanwhile.
                    return null;
                }
                // 不在下载列表中
                ArrayList list = new ArrayList();
                list.add(new SoftReference(loadCallback));
                pendingLoads.put(imagePath, list);
            }
            // The task receives the shared imageLoadListener, not loadCallback; each caller's own
            // callback waits in pendingLoads under imagePath.
            imageLoader.start();
            imageLoader.addTask(new ImageLoadTask(imagePath, bitmapPool,
                    imageLoadListener));
        }
        return null;
    }

    /**
     * 设置星级
     * @param starLayout
     * @param rating
     */
    private void showStars(LinearLayout starLayout, double rating) {
        // Halves the rating, then splits the decimal text at the point: 7.0 halves to 3.5, giving
        // the whole part "3" and the fraction digits "5".
        String average = Double.toString(rating / 2);
        String[] gradeNum = average.split("\\.");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        // Every star icon uses the same layout params, with a right margin taken from the
        // star_margin dimension.
        lp.rightMargin = (int) getResources().getDimension(R.dimen.star_margin);

        // Adds one red star per whole point of the halved rating.
        for (int i = 0; i < Integer.valueOf(gradeNum[0]).intValue(); i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.star_red);
            starLayout.addView(iv, lp);
        }
        // The fraction digits are parsed as a whole integer, so any non-zero fraction adds a half
        // star: "5" from 3.5 does, and so does "25" from 3.25.
        if (Integer.valueOf(gradeNum[1]).intValue() > 0.5) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.star_half);
            starLayout.addView(iv, lp);
        } else if ((Integer.valueOf(gradeNum[1]).intValue() < 0.5)
                && (Integer.valueOf(gradeNum[1]).intValue() > 0)) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.star_grey);
            starLayout.addView(iv, lp);
        }

        // Pads with grey stars up to five icons in total. For 7.0 that gives 3 red, 1 half and 1
        // grey, five icons in total. With 5 whole stars nothing is padded.
        if (Integer.valueOf(gradeNum[0]).intValue() <= 4) {
            // The bound is 4 minus the whole part when the fraction is non-zero, and 5 minus it
            // otherwise: 8.0 halves to 4.0, giving 4 red stars and 1 grey.
            for (int i = 0; i < (Integer.valueOf(gradeNum[1]).intValue() > 0 ? 4 : 5) - Integer.valueOf(gradeNum[0]).intValue(); i++) {
                ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.star_grey);
                starLayout.addView(iv, lp);
            }
        }

        // The raw rating, not the halved value, is shown in orange text after the stars.
        TextView gradeText = new TextView(this);
        gradeText.setText(String.valueOf(rating));
        gradeText.setTextColor(getResources().getColor(R.color.orange));
        starLayout.addView(gradeText);
    }
    
    /**
     * 阅读漫画
     */
    private void readComic(ChapterInfo info) {
    	Logger.info(TAG, "--readComic--");
    	// Chapters already stored locally open straight in SimplePlayerActivity with online_mode
    	// false; any other chapter goes through startRead's network checks and ReadThread.
    	if (dataStore.isContentDownloaded(info.getId())) {  //检测所对应的漫画内容是否已下载
			MSContentDes des = dataStore.getContentDes(info.getId());
			remindTxt.setText(currentTitle);
			Intent intent = new Intent(CartoonDetailActivity.this, SimplePlayerActivity.class);
			intent.putExtra("content_des", des);
			intent.putExtra("online_mode", false);
			// Sorts and then reverses the shared chapter list in place using ChapterInfo's natural
			// ordering, so contentList keeps this order for later calls too.
			Collections.sort(contentList.getContList()); 
			Collections.reverse(contentList.getContList());
			intent.putExtra("cont_list", (Serializable) (contentList.getContList()));
			// The page number saved under the contpageno key of the content description is passed
			// as a string.
			intent.putExtra("params", des.getValue("contpageno") + "");
			intent.putExtra("isSavePage", true);
			// Dismisses any spinner shown earlier before the player starts.
			hideProgress();
			Logger.info(TAG, "内容已下载");
			startActivity(intent);
		} else {
			Logger.info(TAG, "内容未下载");
			startRead(info);
		}
    }
    
    /**
     * 设置封面，有缓存文件时直接显示
     * @param cv
     * @param url
     */
    private void setCoverImage(CustomImageView cv, String url) {
		Logger.info(TAG, "setImg--url = " + url);

		FileInputStream fis = null;
		if (url != null) {
			// Cached cover path: the cache directory plus "cache_" plus the URL as converted by
			// FileNameUtil.toFileName.
			String b = ((StorageUtil.getCacheDir() + File.separator) + ("cache_" + FileNameUtil.toFileName(url)));

			try {
				// A missing cache file only prints the exception and leaves fis null; decodeStream
				// then returns null, which sends control to the loader path below.
				fis = new FileInputStream(b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			coverBitmap = BitmapFactory.decodeStream(fis);
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Only a bitmap decoded from the file cache is kept in coverBitmap, and onDestroy
			// recycles only that one.
			if (coverBitmap != null) {
				cv.showBitmap(coverBitmap);
			} else {
				// Falls back to the memory cache, or queues a load with the view's own callback;
				// setImagePath records which URL the view is waiting for.
				Bitmap bitmap = loadBitmap(url, cv.getLoadCallback());
				cv.setImagePath(url);
				if (bitmap != null) {
					cv.showBitmap(bitmap);
					cv.setTag(bitmap);
				} else {
					// Placeholder shown until a queued load finishes, and also used when the work
					// has no cover URL.
					cv.setBackgroundResource(R.drawable.unfatch);
				}
			}
		} else {
			cv.setBackgroundResource(R.drawable.unfatch);
		}
	}
    
    /**
     * 联网下载列表中的内容
     * @param selectedList
     */
    private void requestDownload(ArrayList selectedList) {
		if (selectedList != null && selectedList.size() > 0) {
			// Sorts and reverses the caller's list in place, so selectedChapters keeps this order
			// afterwards.
			Collections.sort(selectedList);
			Collections.reverse(selectedList);
			String contIDs = "";
			// Joins the ids with commas: ids 7, 5 and 3 build "7,5,3,", and the trailing comma is
			// cut below to give "7,5,3".
			for (Object item : selectedList) {
				ChapterInfo chapterInfo = (ChapterInfo) item;
                contIDs = contIDs + chapterInfo.getId() + "" + ",";
			}
			if(contIDs.lastIndexOf(",") > -1){
				contIDs = contIDs.substring(0,
						contIDs.length() - 1);
			}
			
			// UrlBuilder.build receives the path with the {ver} and {mcode} placeholders, while
			// type=2 and cont_ids are written into it directly.
			String params = UrlBuilder.build("/viewComic?ver={ver}&mcode={mcode}&type=2&cont_ids=" + contIDs, this);
			// The first argument tells the task how to read the rest: "1" is followed by one full
			// URL from AppConfig, and "0" by the host and the path given separately.
			if (AppConfig.hasServerUrl()) {
				runTask("1", AppConfig.getServerUrl() + params);
			} else {
				runTask("0", ConfigUtil.getHost(), params);
			}
		}
	}
    
    /**
     * 保存内容列表到数据库
     * @param contList
     * @param pubId
     */
    private synchronized void saveContList(List contList, int pubId) {
		Logger.info(TAG, "saveOpusContList");
		// Runs at most once while chaptersSaved stays true; the method is synchronized, so two
		// threads using this activity cannot both pass this check.
		if(chaptersSaved == false){
			Logger.info(TAG, "saveOpusContList----1");
			// With no stored list the whole list is inserted at once; otherwise only chapters
			// whose id hasCont does not report are added.
			if (dataStore.getContList(pubId) == null) {
				dataStore.insertContList(contList, pubId);
			}else{
				for(int j=0; j<contList.size(); j++){
					ChapterInfo tempInfo = (ChapterInfo) contList.get(j);
					if(!dataStore.hasCont(tempInfo.getId())){
						dataStore.insertCont(tempInfo, pubId);
					}
				}
			}
			// Flags the work's chapter list as saved in the database with value 1, then sets the
			// in-memory guard.
			dataStore.setContSaved(pubId, 1);
			chaptersSaved = true;
		}
	}
    
    /**
     * set loading state
     * @param isSucceed
     */
    private void setLoadingState(boolean isSucceed) {
		// Success shows the collect, continue-read and chapter-info areas and hides the loading
		// layout; failure does the reverse. onCreate starts in the failure state.
		if (isSucceed) {
			collectLayout.setVisibility(View.VISIBLE);
			continueReadLayout.setVisibility(View.VISIBLE);
			continfoLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		} else {
			collectLayout.setVisibility(View.GONE);
			continueReadLayout.setVisibility(View.GONE);
			continfoLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * 初始化控件
     */
    private void initViews() { 
    	// 作品名称
    	titleTxt = (TextView) findViewById(R.id.cartondetail_title);
    	// Limits the title to three quarters of the screen width.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth((Context) this) * 3 / 4,-2);
		lp.addRule(13);
		titleTxt.setLayoutParams(lp);	
		
		// 作品描述
		descTxt = (TextView) findViewById(R.id.cartondetail_detailtxt);
		
		descLayout = (LinearLayout) findViewById(R.id.cartondetail_detaillayout);
		descLayout.setOnClickListener(this);

		moreImg = (ImageView) findViewById(R.id.cartondetail_more);  //“更多”按钮

		// 作者
		authorTxt = (TextView) findViewById(R.id.cartondetail_author);
		authorTxt.setOnClickListener(this);
		
	    lastTimeTxt = (TextView) findViewById(R.id.carondetail_last_time);
		
		//封面图片
		LinearLayout imgLayout = (LinearLayout) findViewById(R.id.carton_imglayout);
		coverView = new CustomImageView(this, 2);
		LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.cartoondetail_cover_width), (int) getResources().getDimension(R.dimen.cartoondetail_cover_height));
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLayout.addView(coverView, coverParams);

        typeTxt = (TextView) findViewById(R.id.opus_type);
        
        statusTxt = (TextView) findViewById(R.id.opus_status);
        
		scrollView = (ScrollView) findViewById(R.id.cartoondetail_scrollview);
        scrollView.fling(0);
        
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        
        backLayout = (LinearLayout) findViewById(R.id.cartondetail_back);
        backLayout.setOnClickListener(this);

        continfoLayout  = (LinearLayout) findViewById(R.id.cartondetail_continfoLayout);
        
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingProgressbarLayout);
        
        remindTxt = (TextView) findViewById(R.id.cartoondetail_remindtxt); //提醒文字

        starLayout = (LinearLayout) findViewById(R.id.cartondetail_star_layout); //星级布局
        
        continueReadLayout = (LinearLayout) findViewById(R.id.cartoondetail_read);
        continueReadLayout.setOnClickListener(this);

        collectTxt = (TextView) findViewById(R.id.cartoondetail_collecttxt); //“收藏文字”
        collectLayout = (LinearLayout) findViewById(R.id.cartoondetail_collect); //“收藏”布局
        // Needs opus to be set before this method runs. A work already in favourites also counts
        // as saved, so saveContList will not write its chapters again.
        if (opus != null) {
            if (FavoriteManager.isFavorite(opus.getId())) {
                collectTxt.setText("已收藏");
                this.isCollected = true;
	    		this.chaptersSaved = true;
            } else {
                collectTxt.setText("加入收藏");
                this.isCollected = false;
            }
        }
        collectLayout.setOnClickListener(this);
        
        readTxt = (TextView) findViewById(R.id.cartoondetail_readtxt);
       
        shareImg = (ImageView) findViewById(R.id.cartondetail_share);
        shareImg.setOnClickListener(this);

        onlineLayout = (LinearLayout) findViewById(R.id.cartondetail_online);
        onlineLayout.setOnClickListener(this);
        downLayout = (LinearLayout) findViewById(R.id.cartondetail_down);
        downLayout.setOnClickListener(this);
        onlineTxt = (TextView) findViewById(R.id.cartondetail_onlinetxt);
        downTxt = (TextView) findViewById(R.id.cartondetail_downtxt);
        
        commentLayout = (LinearLayout) findViewById(R.id.cartoondetail_commentlayout);
        commentLayout.setOnClickListener(this);
        chatLayout = (LinearLayout) findViewById(R.id.cartoondetail_chatlayout);
        chatLayout.setOnClickListener(this);
        commentTxt = (TextView) findViewById(R.id.cartoondetail_commenttxt);
        chatTxt = (TextView) findViewById(R.id.cartoondetail_chattxt);

        bottomLayout1 = (LinearLayout) findViewById(R.id.bottom1);
        bottomLayout2 = (RelativeLayout) findViewById(R.id.bottom2);
        
        selectAllLayout = (LinearLayout) findViewById(R.id.cartoondetail_selectall_layout);
        selectAllLayout.setOnClickListener(this);
        selectAllTxt = (TextView) findViewById(R.id.bottom2_selectall);
	
		downloadLayout = (LinearLayout) findViewById(R.id.cartoondetail_download_layout);
		downloadLayout.setOnClickListener(this);
		selectTxt = (TextView) findViewById(R.id.cartoondetail_select_txt);
		downloadTxt = (TextView) findViewById(R.id.cartoondetail_download_txt);
		
        orderLayout = (LinearLayout) findViewById(R.id.cartondetail_orderlayout);
        orderLayout.setOnClickListener(this);
        orderTxt = (TextView) findViewById(R.id.cartondetail_ordertxt);
        orderImg = (ImageView) findViewById(R.id.cartondetail_orderimg);
        
        // readLayout holds the four section layouts; the order toggle removes and re-adds them to
        // change their sequence.
        readLayout = (LinearLayout) findViewById(R.id.cartondetail_read_layout);
        
        huaLayout = (LinearLayout) findViewById(R.id.cartondetail_read_hualayout);
        juanLayout = (LinearLayout) findViewById(R.id.cartondetail_read_juanlayout);
        pianLayout = (LinearLayout) findViewById(R.id.cartondetail_read_pianlayout);
        otherLayout = (LinearLayout) findViewById(R.id.cartondetail_read_otherlayout);
        
        huaGrid = (MyGridView) findViewById(R.id.cartondetail_read_hua);
        juanGrid = (MyGridView) findViewById(R.id.cartondetail_read_juan);
        pianGrid = (MyGridView) findViewById(R.id.cartondetail_read_pian);
        otherGrid = (MyGridView) findViewById(R.id.cartondetail_read_other);
        
    }
    
    /**
	 * 开始阅读
	 */
	private void startRead(ChapterInfo info) {
		// Network checks apply only when the wifi-only setting is on; otherwise reading starts at
		// once.
		if (wifiOnly) {
			Logger.info(TAG, "--startRead--仅在wifi下阅读");
			String net = CommonUtil.getNetworkType(this);
			// The text returned by getNetworkType decides the path: "无网络" opens a dialog offering
			// the network settings, "WIFI" proceeds, and any other type asks for confirmation
			// naming that type.
			if (net.equals("无网络")) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setMessage("网络错误，请检查网络设置！")
						.setPositiveButton("网络设置",
								new ReadNetworkSettingsListener(this))
						.setNegativeButton("取消", null).show();
			} else {
				if(!net.equals("WIFI")){
					new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setMessage("您正在使用" + net + "网络，请注意手机套餐和流量。")
					.setPositiveButton("继续",new ReadContinueListener(this, info))
					.setNegativeButton("暂不使用", null).show();
				}else{
					Logger.info(TAG, "--startRead--开始阅读--1--");
					// The spinner stays up while ReadThread runs for this chapter.
					showProgress();
					new ReadThread(this, info).start();
				}
			}
		} else {
			Logger.info(TAG, "--startRead--开始阅读--2--");
			showProgress();
			new ReadThread(this, info).start();
		}
	}
    
    /**
     * scroll list to history position
     */
    final void scrollToCurrent() {
		ChapterInfo glv;
		// Scans every chapter without stopping, so with duplicate ids the last match wins; with no
		// match currentChapter keeps its earlier value.
		for (int i = 0; i < chapterList.size(); i++) {
			glv = (ChapterInfo) chapterList.get(i);
			if (glv.getId() == lastReadId) {
				this.currentChapter = glv;
			}
		}

		// Only the first section that contains the chapter gets the selection, checked in the
		// order pian, juan, hua, other; contains and indexOf rely on ChapterInfo equality.
		if (pianList != null && pianList.size() > 0 && pianList.contains(currentChapter)) {
			int location = pianList.indexOf(currentChapter);
			Logger.error(TAG, "location = " + location);
			if (location > -1) {
				pianAdapter.setSelected(location);
			}
		} else if (juanList != null && juanList.size() > 0 && juanList.contains(currentChapter)) {
			int location = juanList.indexOf(currentChapter);
			Logger.error(TAG, "location = " + location);
			if (location > -1) {
				juanAdapter.setSelected(location);
			}
		} else if (huaList != null && huaList.size() > 0 && huaList.contains(currentChapter)) {
			int location = huaList.indexOf(currentChapter);
			Logger.error(TAG, "location = " + location);
			if (location > -1) {
				huaAdapter.setSelected(location);
			}
		} else if (otherList != null && otherList.size() > 0 && otherList.contains(currentChapter)) {
			int location = otherList.indexOf(currentChapter);
			if (location > -1) {
				otherAdapter.setSelected(location);
			}
		}
	}
    
    /**
     * set the marks of download over
     */
    final void resetDownloadMarks() {
		Logger.info(TAG, "----setDownOverPosition---");
		// The maps are cleared first because they hold positions, which go stale once the lists
		// are reversed or refilled.
		if (huaDownloadMarks != null && huaDownloadMarks.size() > 0) {
			huaDownloadMarks.clear();
		}
		if (juanDownloadMarks != null && juanDownloadMarks.size() > 0) {
			juanDownloadMarks.clear();
		}
		if (pianDownloadMarks != null && pianDownloadMarks.size() > 0) {
			pianDownloadMarks.clear();
		}
		if (otherDownloadMarks != null && otherDownloadMarks.size() > 0) {
			otherDownloadMarks.clear();
		}
		// With no downloaded chapters the maps stay empty and no adapter is refreshed.
		if (downloadedChapters != null && downloadedChapters.size() > 0) {
			Logger.error(TAG, "DownloadOverConts.size = " + downloadedChapters.size());
			markHuaDownloaded();
			markJuanDownloaded();
			markPianDownloaded();
			markOtherDownloaded();
	    }
	}  
	
	/**
	 * Hua
	 */
	final void markHuaDownloaded() {
		if (huaList != null && huaList.size() > 0) {
			int location;
			for (int i = 0; i < downloadedChapters.size(); i++) {
				// Each downloaded chapter found in the hua list is stored as its position mapped
				// to itself, the shape that select-all tests; chapters from other sections give -1
				// and are ignored. The juan, pian and other versions below follow the same steps.
				location = huaList.indexOf(downloadedChapters.get(i));
				if (location > -1) {
					Logger.error(TAG, "“话”中下载标记location = " + location);
					huaDownloadMarks.put(location, location);
				}
			}
			// Hands the map to the adapter and redraws the grid so the marks appear.
			huaAdapter.setDownloadMarks(huaDownloadMarks);
			huaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Juan
	 */
	final void markJuanDownloaded() {
		if (juanList != null && juanList.size() > 0) {
			int location;
			for (int i = 0; i < downloadedChapters.size(); i++) {
				location = juanList.indexOf(downloadedChapters.get(i));
				if (location > -1) {
					Logger.error(TAG, "“卷”中下载标记location = " + location);
					juanDownloadMarks.put(location, location);
				}
			}
			juanAdapter.setDownloadMarks(juanDownloadMarks);
			juanAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pian
	 */
	final void markPianDownloaded() {
		if (pianList != null && pianList.size() > 0) {
			int location;
			for (int i = 0; i < downloadedChapters.size(); i++) {
				location = pianList.indexOf(downloadedChapters.get(i));
				if (location > -1) {
					Logger.error(TAG, "“篇”中下载标记location = " + location);
					pianDownloadMarks.put(location, location);
				}
			}
			
			pianAdapter.setDownloadMarks(pianDownloadMarks);
			pianAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Other
	 */
	final void markOtherDownloaded() {
		if (otherList != null && otherList.size() > 0) {
			int location;
			for (int i = 0; i < downloadedChapters.size(); i++) {
				location = otherList.indexOf(downloadedChapters.get(i));
				if (location > -1) {
					Logger.error(TAG, "“其他”中下载标记location = " + location);
					otherDownloadMarks.put(location, location);
				}
			}
			otherAdapter.setDownloadMarks(otherDownloadMarks);
			otherAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * set the position of marks of down selected.
	 */
	private void restoreDownloadSelection() {
		Logger.info(TAG, "----setDownloadSelectPosition---");

		int location;
		// Unlike scrollToCurrent, it checks every section and re-marks every selected chapter,
		// since a selection can span sections. It only re-checks cells and leaves selectedSize and
		// selectedCount unchanged.
		if (selectedChapters != null && selectedChapters.size() > 0) {
			Logger.info(TAG, "selectPool.size = " + selectedChapters.size());

			if (huaList != null && huaList.size() > 0) {
				for (int i = 0; i < selectedChapters.size(); i++) {
					location = huaList.indexOf(selectedChapters.get(i));
					Logger.error(TAG, "hua--location = " + location);
					if (location > -1) {
						huaAdapter.setSelected(location);
					}
				}
			}
			if (juanList != null && juanList.size() > 0) {
				for (int i = 0; i < selectedChapters.size(); i++) {
					location = juanList.indexOf(selectedChapters.get(i));
					Logger.error(TAG, "juan--location = " + location);
					if (location > -1) {
						juanAdapter.setSelected(location);
					}
				}
			}
			if (pianList != null && pianList.size() > 0) {
				for (int i = 0; i < selectedChapters.size(); i++) {
					location = pianList.indexOf(selectedChapters.get(i));
					Logger.error(TAG, "pian--location = " + location);
					if (location > -1) {
						pianAdapter.setSelected(location);
					}
				}
			}
			if (otherList != null && otherList.size() > 0) {
				for (int i = 0; i < selectedChapters.size(); i++) {
					location = otherList.indexOf(selectedChapters.get(i));
					Logger.error(TAG, "other--location = " + location);
					if (location > -1) {
						otherAdapter.setSelected(location);
					}
				}
			}
		}
	} 
	
	final void showProgress() {
		// Creates a fresh spinner on each call that a touch outside cannot dismiss; hideProgress
		// cancels it and drops the reference, so a second hide does nothing.
		progressDialog = new ProgressDialog(CartoonDetailActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.D_is_processing));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 保存作品和章节信息后下载选中的章节。
	 */
	public void startDownload() {
		Logger.info(TAG, "---down()---");

		// A work not yet stored is inserted from FavoriteManager.opusMap under its id, together
		// with its types, so that map must hold the work; a work already stored only gets state 1.
		if (dataStore.getOpusCount(opus.getId()) == 0) {
			dataStore.insertOpus(((OpusInfo) FavoriteManager.opusMap.get(Integer.valueOf(opus.getId()))));
			dataStore.updateOpusTypes(opus.getId(),
					((OpusInfo) FavoriteManager.opusMap.get(Integer.valueOf(opus.getId())))
							.getTypes());
			Logger.info(TAG, "down()----1");
		} else {
			dataStore.updateOpusState(opus.getId(), 1);
			Logger.info(TAG, "down()----2");
		}

		// saveContList does nothing if the chapters were already saved during this activity.
		saveContList(chapterList, opus.getId());
		long restFreeSize = StorageUtil.getAvailableSize(StorageUtil.getStoragePath());
		// Needs free space above 10 MiB (10,485,760) plus selectedSize, in the same unit: with
		// selectedSize 5,000,000, more than 15,485,760 must be free; otherwise only a toast is
		// shown.
		if (restFreeSize > 10 * 1024 * 1024 + selectedSize) {
			requestDownload(selectedChapters);
		} else {
			ToastUtil.show(this, "存储空间不足，请及时清理。");
		}
	}
    
	/**
	 * 联网请求异步线程
	 * @param params
	 */
    public void runTask(String... params) {
        // Starts a new RunTaskTask with the arguments as given; requestDownload passes a mode flag
        // as the first one.
        new RunTaskTask(this).execute(params);
    }
   
    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // One handler for every registered view, matched by identity against the fields set in
        // initViews.
        if (v == descLayout) {
        	if(descCollapsed){  //展开
        		descTxt.setMaxLines(18);
        		moreImg.setImageResource(R.drawable.cartondetail_more1);
        		descCollapsed =false;
        	}else{  //收起
        		descTxt.setMaxLines(2);
        		moreImg.setImageResource(R.drawable.cartondetail_more);
        		descCollapsed = true;
        	}
        } else if (v == authorTxt) {
        	Intent intent = new Intent(this, AuthorActivity.class);
			intent.putExtra("author_id", this.opus.getAuthorId());
			intent.putExtra("name", this.opus.getAuthorName());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (v == this.orderLayout) {   //”正序“/”倒序“
        	Logger.info(TAG, "切换顺序 scrollY = " + scrollY);
			// Removing and re-adding the four sections reorders them: the ascending order puts
			// juan before hua, the descending order puts hua before juan, and pian and other stay
			// last.
			if(reverseOrder){   //当前是“倒序”
				reverseOrder = false;
				orderTxt.setText("正序");
				orderImg.setImageResource(R.drawable.carton_detail_up);
				readLayout.removeView(huaLayout);
				readLayout.removeView(juanLayout);
				readLayout.removeView(pianLayout);
				readLayout.removeView(otherLayout);
				
				readLayout.addView(juanLayout);
				readLayout.addView(huaLayout);
				readLayout.addView(pianLayout);
				readLayout.addView(otherLayout);
			}else{   //当前是正序
				reverseOrder = true;
				orderTxt.setText("倒序");
				orderImg.setImageResource(R.drawable.carton_detail_down);
				readLayout.removeView(huaLayout);
				readLayout.removeView(juanLayout);
				readLayout.removeView(pianLayout);
				readLayout.removeView(otherLayout);

				readLayout.addView(huaLayout);
				readLayout.addView(juanLayout);
				readLayout.addView(pianLayout);
				readLayout.addView(otherLayout);
			}
			
			if(huaAdapter != null){
				// Reversing flips every position, so the selection is applied again: in read mode
				// to the current chapter, in download mode to each selected chapter after clearing
				// all checks.
				Collections.reverse(huaList);
				int position;
				if (mode == "read") {
					Logger.info(TAG, "在线模式");
					if (huaList.contains(currentChapter)) {
						position = huaList.indexOf(currentChapter);
						if (position > -1) {
							huaAdapter.setSelected(position);
						}
					}
				} else {
					Logger.info(TAG, "下载模式");
					huaAdapter.setAllChecked(false);

					// selectedChapters is only read here, so selectedSize and selectedCount remain
					// valid.
					for (int i = 0; i < selectedChapters.size(); i++) {
						if (huaList.contains(selectedChapters.get(i))) {
							position = huaList.indexOf(selectedChapters
									.get(i));
							Logger.error(TAG, "hua--location = " + position);
							if (position > -1) {
								huaAdapter.setSelected(position);
							}
						}
					}
				
				}
				huaAdapter.notifyDataSetChanged();
			}
			
			if(juanAdapter != null){
				Collections.reverse(juanList);
				int position;
				if (mode == "read") {
					if (juanList.contains(currentChapter)) {
						position = juanList.indexOf(currentChapter);
						if (position > -1) {
							juanAdapter.setSelected(position);
						}
					}
				} else {
					juanAdapter.setAllChecked(false);

					for (int i = 0; i < selectedChapters.size(); i++) {
						if (juanList.contains(selectedChapters.get(i))) {
							position = juanList.indexOf(selectedChapters
									.get(i));
							Logger.error(TAG, "juan--location = " + position);
							if (position > -1) {
								juanAdapter.setSelected(position);
							}
						}
					}
				}
				juanAdapter.notifyDataSetChanged();
			}
			
			if(pianAdapter != null){
				Collections.reverse(pianList);
				int position;
				if (mode == "read") {
					if (pianList.contains(currentChapter)) {
						position = pianList.indexOf(currentChapter);
						if (position > -1) {
							pianAdapter.setSelected(position);
						}
					}
				} else {
					pianAdapter.setAllChecked(false);
					for (int i = 0; i < selectedChapters.size(); i++) {
						if (pianList.contains(selectedChapters.get(i))) {
							position = pianList.indexOf(selectedChapters
									.get(i));
							Logger.error(TAG, "pian--location = " + position);
							if (position > -1) {
								pianAdapter.setSelected(position);
							}
						}
					}
				}
				pianAdapter.notifyDataSetChanged();
			}
			
			if (otherAdapter != null) {
				Collections.reverse(otherList);
				int position;
				if (mode == "read") {
					if (otherList.contains(currentChapter)) {
						position = otherList.indexOf(currentChapter);
						if (position > -1) {
							otherAdapter.setSelected(position);
						}
					}
				} else {
					otherAdapter.setAllChecked(false);
					for (int i = 0; i < selectedChapters.size(); i++) {
						if (otherList.contains(selectedChapters.get(i))) {
							position = otherList.indexOf(selectedChapters
									.get(i));
							Logger.error(TAG, "other--location = " + position);
							if (position > -1) {
								otherAdapter.setSelected(position);
							}
						}
					}
				}
				otherAdapter.notifyDataSetChanged();
			}
			
			// Download marks are positions too, so they are rebuilt for the reversed lists before
			// the view scrolls back to scrollY.
			resetDownloadMarks();
			scrollView.smoothScrollTo(0, scrollY);
        } else if (v == backLayout) { //返回
            finish();
        }else if (v == continueReadLayout) {  //继续阅读
        	//从数据库获得上次阅读的记录。
			HistoryRecord historyLayerData = dataStore.getHistory(
					AppConfig.getUserId(), opus.getId());
			ChapterInfo info = new ChapterInfo();
			// The history record is looked up by the current user id and this work's id; when
			// found, its chapter id, title, file path and page count are copied.
			if (historyLayerData != null) {
				Logger.info(TAG, "historyLayerData is not null.");
				info.setId(historyLayerData.getContId());
				info.setTitle(historyLayerData.getTitle());
				info.setFilePath(historyLayerData.getFilePath());
				info.setPageCount(historyLayerData.getPageCount());
			} else {// 没有阅读记录时取列表中的最后一项
				// With no history the last element of chapterList is used, which needs the list to
				// hold at least one chapter.
				Logger.info(TAG, "historyLayerData is null.");
				info.setId(((ChapterInfo) this.chapterList
						.get(this.chapterList.size() - 1)).getId());
				info.setTitle(((ChapterInfo) this.chapterList
						.get(this.chapterList.size() - 1)).getTitle());
				info.setFilePath(((ChapterInfo) this.chapterList
						.get(this.chapterList.size() - 1)).getFilePath());
				info.setPageCount(((ChapterInfo) this.chapterList
						.get(this.chapterList.size() - 1)).getPageCount());
			}
			Logger.info(TAG, "wifi = " + this.wifiOnly);
			// readComic chooses between the local player and startRead.
			readComic(info);
			readTxt.setText("继续阅读");
        } else if (v == this.shareImg) {  //分享
        	Intent intent = new Intent(Intent.ACTION_SEND);
    		intent.setType("text/plain");
    		// Plain-text ACTION_SEND whose message embeds the work's name.
    		String share_text = "我正在用示例阅读器看" + opus.getName() +",推荐你也安装这款手机软件，进入 http://app.example 或在各类应用商店中都可免费下载";
    		intent.putExtra(Intent.EXTRA_TEXT,share_text);
    		startActivity(intent);

        } else if (v == collectLayout) {   //收藏
			// Adding updates the label, reports the favourite, saves it on CollectThread and
			// registers the push tag opus_<id>. Removing also clears chaptersSaved, so a later
			// save writes the chapters again.
			if (!isCollected) {
				collectTxt.setText("已收藏");
				Toast.makeText(this, "已添加收藏！", Toast.LENGTH_LONG).show();
				ReadStatsReporter.addFavorite(opus.getId());
				new Thread(new CollectThread(this)).start();
				this.isCollected= true;
				
				// 设置百度推送tag
				List tag = PushStatus.toTags("opus_" + opus.getId());
				PushManager.setTags(getApplicationContext(), tag);
			} else {
				Toast.makeText(this, "取消收藏！", Toast.LENGTH_LONG).show();
				this.isCollected = false;
				this.chaptersSaved = false;
				collectTxt.setText("加入收藏");
				ReadStatsReporter.removeFavorite(opus.getId());
				// 取消百度推送tag
				List tag = PushStatus.toTags("opus_" + opus.getId());
				PushManager.delTags(getApplicationContext(), tag);
				new Thread(new UncollectThread(this)).start();
			}
		} else if (v == onlineLayout) {  //“在线”
			Logger.info(TAG, "切换到在线模式");

			// Leaving download mode clears every adapter's checks, the selection and its counters,
			// then selects the last-read chapter again.
			if (huaAdapter != null) {
				huaAdapter.setDownloadMode(false);
				huaAdapter.setAllChecked(false);
			}
			if (juanAdapter != null) {
				juanAdapter.setDownloadMode(false);
				juanAdapter.setAllChecked(false);
			}
			if (pianAdapter != null) {
				pianAdapter.setDownloadMode(false);
				pianAdapter.setAllChecked(false);
			}
			if (otherAdapter != null) {
				otherAdapter.setDownloadMode(false);
				otherAdapter.setAllChecked(false);
			}
			selectedSize = 0;
			selectedCount = 0;
			selectTxt.setText("已选择" + selectedCount + "话");
			downloadTxt.setText("共" + CommonUtil.formatSize(selectedSize, 2)
					+ "MB");
			selectedChapters.clear();

			allSelected = false;
			selectAllTxt.setText("全选");
			scrollToCurrent();

			mode = "read";
			onlineLayout.setBackgroundResource(R.drawable.cartoondetail_orenge1);
			downLayout.setBackgroundResource(R.drawable.cartoondetail_gray2);

			onlineTxt.setTextColor(getResources().getColor(R.color.white));
			downTxt.setTextColor(getResources().getColor(R.color.black));

			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
		} else if (v == downLayout) {  //“下载”
			Logger.info(TAG, "切换到下载模式");
			// Ignored while already in download mode, so a second tap does not clear an existing
			// selection.
			if (mode != "download") {
				if (huaAdapter != null) {
					huaAdapter.setDownloadMode(true);
					huaAdapter.setAllChecked(false);
				}
				if (juanAdapter != null) {
					juanAdapter.setDownloadMode(true);
					juanAdapter.setAllChecked(false);
				}
				if (pianAdapter != null) {
					pianAdapter.setDownloadMode(true);
					pianAdapter.setAllChecked(false);
				}
				if (otherAdapter != null) {
					otherAdapter.setDownloadMode(true);
					otherAdapter.setAllChecked(false);
				}
				mode = "download";
				onlineLayout.setBackgroundResource(R.drawable.cartoondetail_gray1);
				downLayout.setBackgroundResource(R.drawable.cartoondetail_orenge2);

				onlineTxt.setTextColor(getResources().getColor(R.color.black));
				downTxt.setTextColor(getResources().getColor(R.color.white));

				bottomLayout1.setVisibility(View.GONE);
				bottomLayout2.setVisibility(View.VISIBLE);

				// Rebuilds the marks so chapters already downloaded show as such in download mode.
				resetDownloadMarks();
			}
		} else if (v == commentLayout) {  //评论
			Logger.info(TAG, "Account :" + AccountManager.getAccount());
			Intent intent = new Intent(this, GradeActivity.class);
			intent.putExtra("name", opus.getName());
			intent.putExtra("opus_id", opus.getId());
			startActivity(intent);
		} else if (v == chatLayout) {  //聊天
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("name", opus.getName());
			intent.putExtra("pub_id", opus.getId());
			startActivity(intent);
		} else if (v == selectAllLayout) {  //“全选”或取消
			// The selection is rebuilt from scratch on each press, so the counters never
			// accumulate over repeated toggles.
			selectedSize = 0;
			selectedCount = 0;
			selectedChapters.clear();

			if (allSelected) {
				if (huaAdapter != null) {
					huaAdapter.setAllChecked(false);
				}
				if (juanAdapter != null) {
					juanAdapter.setAllChecked(false);
				}
				if (pianAdapter != null) {
					pianAdapter.setAllChecked(false);
				}
				if (otherAdapter != null) {
					otherAdapter.setAllChecked(false);
				}
				selectTxt.setText("已选择0话");
				downloadTxt.setText("共0MB");
				allSelected = false;
				selectAllTxt.setText("全选");
			} else {
				if (huaAdapter != null) {
					huaAdapter.setAllChecked(true);
					for (int i = 0; i < huaAdapter.getCount(); i++) {
						// A position is skipped only when its mark maps it to itself. For a hua
						// list of 5 with marks {1=1, 3=3}, positions 0, 2 and 4 are added, the
						// count is 3 and the size is the sum of those three getSize values; the
						// juan, pian and other loops work the same way.
						if (huaDownloadMarks == null
								|| huaDownloadMarks.get(i) == null
								|| ((Integer) (huaDownloadMarks.get(i)))
										.intValue() != i) {
							selectedSize = selectedSize
									+ ((ChapterInfo) (huaList.get(i)))
											.getSize();
							selectedCount++;
							selectedChapters.add((ChapterInfo) huaList
									.get(i));
						}
					}
				}

				if (juanAdapter != null) {
					juanAdapter.setAllChecked(true);
					for (int i = 0; i < juanAdapter.getCount(); i++) {
						if (juanDownloadMarks == null
								|| juanDownloadMarks.get(i) == null
								|| ((Integer) (juanDownloadMarks.get(i)))
										.intValue() != i) {
							selectedSize = selectedSize
									+ ((ChapterInfo) (juanList.get(i)))
											.getSize();
							selectedCount++;
							selectedChapters.add((ChapterInfo) juanList
									.get(i));
						}
					}
				}

				if (pianAdapter != null) {
					pianAdapter.setAllChecked(true);
					for (int i = 0; i < pianAdapter.getCount(); i++) {
						if (pianDownloadMarks == null
								|| pianDownloadMarks.get(i) == null
								|| ((Integer) (pianDownloadMarks.get(i)))
										.intValue() != i) {
							selectedSize = selectedSize
									+ ((ChapterInfo) (pianList.get(i)))
											.getSize();
							selectedCount++;
							selectedChapters.add((ChapterInfo) pianList
									.get(i));
						}
					}
				}

				if (otherAdapter != null) {
					otherAdapter.setAllChecked(true);
					for (int i = 0; i < otherAdapter.getCount(); i++) {
						if (otherDownloadMarks == null
								|| otherDownloadMarks.get(i) == null
								|| ((Integer) (otherDownloadMarks.get(i)))
										.intValue() != i) {
							selectedSize = selectedSize
									+ ((ChapterInfo) (otherList.get(i)))
											.getSize();
							selectedCount++;
							selectedChapters.add((ChapterInfo) otherList
									.get(i));
						}
					}
				}

				// The summed size goes through formatSize with 2 and is shown followed by MB.
				selectTxt.setText("已选择" + selectedCount + "话");
				downloadTxt.setText("共" + CommonUtil.formatSize(selectedSize, 2)
						+ "MB");
				allSelected = true;
				selectAllTxt.setText("取消");
			}
		} else if (v == downloadLayout) {  //“下载”
			// An empty selection does nothing. Unlike startRead, these network checks run whatever
			// the wifi-only setting says.
			if (selectedChapters.size() > 0) {
				String net = CommonUtil.getNetworkType(this);
				if (net.equals("无网络")) {
					new AlertDialog.Builder(this)
							.setIcon(R.drawable.icon)
							.setMessage("网络错误，请检查网络设置！")
							.setPositiveButton("网络设置",
									new DownloadNetworkSettingsListener(this))
							.setNegativeButton("取消", null).show();
				} else {
					if (!net.equals("WIFI")) {
						new AlertDialog.Builder(this)
								.setIcon(R.drawable.icon)
								.setMessage("您正在使用" + net + "网络，请注意手机套餐和流量。")
								.setPositiveButton("继续", new DownloadContinueListener(this))
								.setNegativeButton("暂不使用", null).show();
					} else {
						// On WIFI the download starts without confirmation.
						startDownload();
					}
				}
			}
		} 
	}

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityHelper here and removed again in onDestroy.
        ActivityHelper.addActivity(this);
        Logger.info(TAG, "--onCreate--");
        
        setContentView(R.layout.cartondetail);
        bitmapCache = AppCache.getBitmapCache();
        // The loader and both caches are set up before any cover request, since setCoverImage
        // below uses them.
        imageLoader = new ImageLoader(1, 2);
        imageLoader.start(); 
        bitmapPool = AppCache.getImageCache();
        dataStore = new ActionHelper(this);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // The work arrives as the serializable extra "data"; without extras opus stays null
            // and the body below is skipped.
            opus = (OpusInfo) intent.getSerializableExtra("data");
            fromSource = intent.getIntExtra("from", 0);
            // Sources 2 and 5 keep the types carried by the extra; all other sources replace them
            // with the types stored in the database.
            if((fromSource !=2) &&(fromSource !=5)){
            	opus.setTypes(this.dataStore.getOpusTypes(opus.getId()));
            }
        }
        
        wifiOnly = CommonUtil.getBoolean(this, "settings", "preferencesname_is_wifi", false);
        
        // These lists exist before the branches below fill them.
        downloadedChapters = new ArrayList();
        selectedChapters = new ArrayList();
        chapterList = new ArrayList();
     
        // initViews reads opus for the favourite label, which is why opus is read from the intent
        // first.
        initViews();
	
    	// Starts in the loading state; only setLoadingState(true) reveals the collect,
    	// continue-read and chapter-info areas.
    	setLoadingState(false);
    	
    	// The four section lists start empty; nothing in onCreate fills them.
    	huaList = new ArrayList();
    	juanList = new ArrayList();
    	pianList = new ArrayList();
    	otherList = new ArrayList();
    	
        if (opus != null) {
        	titleTxt.setText(this.opus.getName());
            // Source 2 shows the types from the extra and the rating. Sources 1, 3 and 4 load the
            // stored chapter list and post message 1 when it is non-empty, and source 5 only marks
            // the work offline.
            if(fromSource == 2){
            	typeTxt.setText(AppConstants.getTypeNames(opus.getTypes()));
            	isOnline = true;
            	authorTxt.setText(opus.getAuthorName());
            	setCoverImage(coverView, opus.getCoverUrl());
    			statusTxt.setText((CharSequence) AppConstants.statusNames.get(Integer.valueOf(opus.getStatus())));
    			showStars(starLayout, opus.getGrade());
            }else if(fromSource == 1){
            	// Types are shown only when the database returns at least one.
            	int[] type = this.dataStore.getOpusTypes(opus.getId());
            	if ((type != null) && (type.length > 0)) {
					typeTxt.setText(AppConstants.getTypeNames(type));
				}
				isOnline = true;
				authorTxt.setText(opus.getAuthorName());
				setCoverImage(coverView, opus.getCoverUrl());
				statusTxt.setText((CharSequence) AppConstants.statusNames.get(Integer.valueOf(opus.getStatus())));
				showStars(starLayout, opus.getGrade());

				this.contentList = new ContentList();
				this.chapterList.clear();
				List temp = null;
				temp = this.dataStore.getContList(opus.getId());
				if ((temp != null) && (temp.size() > 0)) {
					Logger.info(TAG, "contFromDb.size = " + temp.size());
					this.chapterList.addAll(temp);
				}
				
				if ((this.chapterList != null) && (this.chapterList.size() > 0)) {
					this.contentList.setOpus(opus);
					this.contentList.setContList(this.chapterList);
					// Message 1 is posted only when the stored chapter list is non-empty.
					handler.sendEmptyMessage(1);
				}
			}else if (fromSource == 3) {
                // Besides 5, source 3 is the only branch that sets isOnline false, and it shows
                // neither types nor rating.
                isOnline = false;
                authorTxt.setText(opus.getAuthorName());
                setCoverImage(coverView, opus.getCoverUrl());
                statusTxt.setText((CharSequence) AppConstants.statusNames.get(Integer.valueOf(this.opus.getStatus())));

                // 章节列表
                this.contentList = new ContentList();
                this.chapterList.clear();
                List temp = null;
                temp = this.dataStore.getContList(opus.getId());
                if ((temp != null) && (temp.size() > 0)) {
                    this.chapterList.addAll(temp);
                }
                if ((this.chapterList != null) && (this.chapterList.size() > 0)) {
                    this.contentList.setOpus(opus);
                    this.contentList.setContList(this.chapterList);
                    handler.sendEmptyMessage(1);
                }
            } else if (fromSource == 4) {
				isOnline = true;
				authorTxt.setText(opus.getAuthorName());
				setCoverImage(coverView, opus.getCoverUrl());
				statusTxt.setText((CharSequence) AppConstants.statusNames.get(Integer.valueOf(this.opus.getStatus())));
				this.contentList = new ContentList();
				this.chapterList.clear();
				  List temp = this.dataStore.getContList(opus.getId());
                  if ((temp != null) && (temp.size() > 0)) {
                      this.chapterList.addAll(temp);
                  }

				if ((this.chapterList != null) && (this.chapterList.size() > 0)) {
					this.contentList.setOpus(opus);
					this.contentList.setContList(this.chapterList);
					handler.sendEmptyMessage(1);
				}
			} else if (fromSource == 5) {
				isOnline = false;
			}
			
			// The remote detail request runs on LoadDetailThread for every source whenever any
			// network is reported; offline, only the stored data is shown.
			String net = CommonUtil.getNetworkType(this);
			if(net.equals("无网络")){
				Logger.info(TAG, "没有网络，只能显示本地数据库信息了！");
			}else{
				Logger.info(TAG, "有网络，联网请求最新作品信息");
	             new LoadDetailThread(this).start();
			}
        }
    }

    @Override
    protected void onDestroy() {
        // Stops this activity's loader. Only the cover decoded from the file cache is recycled
        // here.
        imageLoader.stop();
        if (coverBitmap != null) {
			coverBitmap.recycle();
		}
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Read and cleared by the next onResume.
        isRestarted = true;
        Logger.info(TAG, "--onRestart--");
        super.onRestart();
    }
    
@Override
     protected void onResume() {
         // The last-read chapter comes from getLastReadContId first, and from the user's history
         // record only when that returns 0 or less; either source switches the label to
         // continue-reading.
         int sid = 0;
         if (opus != null) {
             sid = this.dataStore.getLastReadContId(opus.getId());
             // The ids of downloaded chapters are fetched again on every resume.
             this.downloadedIds = this.dataStore.getDownloadOverContIds(opus.getId());   
             if ((this.downloadedIds != null) && (this.downloadedIds.size() > 0)) {
                 Logger.info(TAG, "getDownloadOverContId.size = " + this.downloadedIds.size());
             }
         }

         if (sid > 0) {
             readTxt.setText("继续阅读");
			lastReadId = sid;
			Logger.info(TAG, "last_read_cid1 == " + lastReadId);
		} else {
			HistoryRecord historyLayerData = this.dataStore.getHistory(
					AppConfig.getUserId(), opus.getId());

			if (historyLayerData != null) {
				readTxt.setText("继续阅读");
				lastReadId = historyLayerData.getContId();
				Logger.info(TAG, "last_read_cid2 == " + lastReadId);
			}
		}
		Logger.info(TAG, "--onResume--");
		// Only after a restart are all checks cleared and the download marks rebuilt; then,
		// depending on mode, either the last-read chapter or the saved download selection is
		// applied again.
		if (isRestarted) {
			if (this.huaAdapter != null) {
				this.huaAdapter.setAllChecked(false);
			}
			if (this.juanAdapter != null) {
				this.juanAdapter.setAllChecked(false);
			}
			if (this.pianAdapter != null) {
				this.pianAdapter.setAllChecked(false);
			}
			if (this.otherAdapter != null) {
				this.otherAdapter.setAllChecked(false);
			}

			resetDownloadMarks();
			if (this.mode == "read") {
				scrollToCurrent();
			} else {
				restoreDownloadSelection();
			}
			isRestarted = false;
		}
        super.onResume();
    }

}

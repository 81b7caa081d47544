/*
 * Shows one game's detail screen, built from the serializable "data" extra, and drives its
 * download, pause, install and launch buttons. onCreate sets up the image loader and caches and
 * builds the header, review list and screenshot strip in initViews; onResume then reads the game's
 * download record, and refreshDownloadState chooses the status text and the visible button. Images
 * go through loadBitmap, which either answers from the memory cache or queues one background load
 * per URL while collecting per-view callbacks in pendingCallbacks. Clicks all pass through
 * onClick, which sends pause or resume commands, starts new downloads through DownloadTask, or
 * opens the comment screen whose result refills the review data.
 */
package com.PRIRINO.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.View.GalleryCallback;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.ImagePopup;
import com.PRIRINO.View.PopupCallback;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.image.manager.CustomImageView;
import com.PRIRINO.image.manager.ImageLoadCallback;
import com.PRIRINO.image.manager.ImageLoadTask;
import com.BradaLio.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 游戏详情
 */
public class GameDetailActivity extends MSBaseActivity implements PopupCallback, GalleryCallback {

  private final String TAG = "GameDetailActivity";

  private LinearLayout backLayout;
  private LinearLayout openLayout;  // 运行按钮
  LinearLayout pauseButtonLayout;// 暂停按钮
  private TextView nameText, titleText;
  TextView rateText, statusText;
  private TextView sizeText;
  private CustomImageView iconView;
  private LinearLayout iconLayout;

  private ListView reviewList;
  LinearLayout loadingMoreLayout;// 更多评论布局
  LinearLayout loadFailLayout;
  ProgressBar loadingProgress;
  TextView loadingText;
  private RelativeLayout contentLayout;
  private HorizontalListView galleryView;

  private LinearLayout commentLayout;

  List comments;
  List reviews;
  ReviewAdapter reviewAdapter;
  ProgressBar progressBar;
  private TextView contentText;
  private ImageView moreIcon;
  private PopupWindow popupWindow;
  int popupIndex;
  LinearLayout sizeLayout;// 大小布局
  LinearLayout pauseLayout;// 暂停下载布局
  LinearLayout downloadLayout;// 下载布局
  LinearLayout installLayout;// 安装布局
  com.PRIRINO.download.ActionHelper actionHelper;

  /**
   * Created in onCreate but registered only in onResume and unregistered in onPause, so it
   * receives broadcasts only while the screen is in the foreground.
   */
  private DownloadReceiver downloadReceiver;
  private com.PRIRINO.MSCoreLib.data.model.DownloadInfo downloadInfo;
  com.PRIRINO.MSCoreLib.data.model.GameInfo gameInfo = null;
  private boolean refreshing = false;
  /**
   * Toggled by clicks on the description area: true limits the text to 2 lines, false allows 18.
   */
  private boolean contentCollapsed = true;// 内容是否收缩了
  boolean initialized = false;
  private final int requestCode = 1;
  private com.PRIRINO.image.manager.ImageLoader imageLoader;
  com.PRIRINO.image.manager.BitmapCache bitmapCache = null;// 内存缓存
  com.PRIRINO.image.manager.ImageCache imageCache = null;// 外存缓存

  /**
   * Keys are image URLs and each value is an ArrayList of SoftReference-wrapped callbacks waiting
   * for that URL. The presence of an entry marks the URL as already queued, so loadBitmap never
   * enqueues a second task for it. All access in loadBitmap is synchronized on this map.
   */
  HashMap pendingCallbacks = new HashMap();// 存放每个url对应的回调函数列表
  /**
   * Set in onResume from sizeBytes, rounded to 2 decimals, and read by refreshDownloadState for
   * the progress label, so it must be set before that call.
   */
  double sizeMb = 0.0;// 大小，单位兆
  long sizeBytes = 0L;// 大小，单位字节
  /**
   * Receives message 1 after the comment screen returns new comments.
   */
  Handler handler = new ReviewHandler(this);// 更新视图handler

  int galleryIndex;

  /**
   * The one callback handed to every ImageLoadTask; per-view callbacks are never given to the
   * loader directly, only stored in pendingCallbacks.
   */
  private ImageLoadCallback loadCallback = new ImageCallback(this);

  /**
   * Returns a bitmap only on a memory-cache hit that has not been recycled; otherwise it returns
   * null and, when a callback is given, arranges a background load. A null callback on a miss
   * queues nothing.
   */
  private Bitmap loadBitmap(String url, ImageLoadCallback callback) {
    if (url == null) {
      return null;
    }

    // The cache is read under its own lock, and a recycled bitmap counts as a miss.
    synchronized (bitmapCache) {
      Bitmap bitmap = (Bitmap) this.bitmapCache.get(url);
      if (bitmap != null && !bitmap.isRecycled()) {
        return bitmap;
      }
    }

    if (callback != null) {
      // Checking and inserting the URL entry under one lock keeps two callers from both finding no
      // entry and both queueing a task.
      synchronized (pendingCallbacks) {
        ArrayList callbackList = (ArrayList) pendingCallbacks.get(url);
        if (callbackList != null) {
          // 该url已在加载中，只登记回调
          boolean registered = false;
          // Callbacks are compared by identity through each SoftReference, so the same view
          // callback is not listed twice; a reference the collector has already cleared never
          // matches.
          for (Object ref : callbackList) {
            if (((SoftReference) ref).get() == callback) {
              registered = true;
              break;
            }
          }
          if (!registered) {
            callbackList.add(new SoftReference(
              callback));
          }
          return null;
        }
        // First request for this URL: its list starts with the caller's callback, and only this
        // path reaches addTask below.
        ArrayList arraylist = new ArrayList();
        arraylist.add(new SoftReference(callback));
        this.pendingCallbacks.put(url, arraylist);
      }
      imageLoader.addTask(new ImageLoadTask(url, this.imageCache, this.loadCallback));
    }
    return null;
  }

  /**
   * Builds the download address from the server base plus "/downloadAdvert", with query parameters
   * ver, mcode and advert_id (the game id as text) encoded in UTF-8, then hands it to a
   * DownloadTask.
   */
  private void downloadAdvert(int gid) {
    String url = com.PRIRINO.util.UrlBuilder.build(new StringBuilder(String.valueOf(com.PRIRINO.config.AppConfig.getServerUrl())).append("/downloadAdvert").toString(), this);
    List params = new ArrayList();
    params.add(new BasicNameValuePair("ver", "3.0.0"));
    params.add(new BasicNameValuePair("mcode", com.PRIRINO.config.AppConfig.getMcode()));
    params.add(new BasicNameValuePair("advert_id", new StringBuilder().append(gid).toString()));

    String str = com.PRIRINO.util.CommonUtil.appendParams(url, params, "UTF-8");

    // In test mode the task gets two arguments ("1", url); otherwise it gets three ("0", the
    // channel, url), so DownloadTask sees a different count and order of arguments in each mode.
    if (com.PRIRINO.config.AppConfig.isTestMode()) {
      download("1", str);
    } else {
      download("0", com.PRIRINO.util.ConfigUtil.getChannel(), str);
    }
  }

  /**
   * Fills one review row. When review is null the text fields keep whatever the reused holder
   * showed before, and the avatar falls back to the placeholder.
   */
  private void bindReview(ReviewHolder holder, com.PRIRINO.MSCoreLib.data.model.ReviewInfo review) {
    String avator = null;
    if (review != null) {
      com.PRIRINO.MSCoreLib.data.model.UserInfo user = review.getUser();
      avator = user.getAvatar();
      holder.nameText.setText(user.getName());
      holder.timeText.setText(review.getTime());
      holder.contentText.setText(review.getContent());

      // The same content string is passed again, with the text view and the activity, to
      // ToastUtil.setContentText after the plain setText above.
      com.PRIRINO.util.ToastUtil.setContentText(holder.contentText, review.getContent(), this);
    }

    if (avator != null) {
      // On a cache miss loadBitmap has registered the avatar view's callback, and the placeholder
      // background is shown in the meantime.
      Bitmap bitmap = loadBitmap(avator, holder.avatarView.getLoadCallback());
      holder.avatarView.setImagePath(avator);
      if (bitmap != null) {
        holder.avatarView.showBitmap(bitmap);
        holder.avatarView.setTag(bitmap);
      } else {
        holder.avatarView.setBackgroundResource(R.drawable.unfatch);
      }
    } else {
      holder.avatarView.setBackgroundResource(R.drawable.unfatch);
    }
  }

  /**
   * Same cache-or-placeholder logic as the avatar in bindReview, used for the game icon and for
   * each popup screenshot; a null URL gets the placeholder without any load.
   */
  private void bindImage(CustomImageView imageView, String url) {
    if (url != null) {
      Bitmap bitmap = loadBitmap(url, imageView.getLoadCallback());
      imageView.setImagePath(url);
      if (bitmap != null) {
        imageView.showBitmap(bitmap);
        imageView.setTag(bitmap);
      } else {
        imageView.setBackgroundResource(R.drawable.unfatch);
      }
    } else {
      imageView.setBackgroundResource(R.drawable.unfatch);
    }
  }

  /**
   * Must run after gameInfo, bitmapCache and imageLoader are set, because it reads the game's
   * name, icon, size and description, and bindImage locks on bitmapCache and queues work on
   * imageLoader.
   */
  private void initViews() {
    int iconSize;
    // The header is inflated detached, so its widgets are looked up on headerView, while the title
    // bar, comment bar, list and description container come from the activity layout.
    View headerView = LayoutInflater.from(this).inflate(R.layout.gamedetail_header, null);

    // 标题栏相关初始化
    titleText = (TextView) findViewById(R.id.gamedetail_title);
    titleText.setText(gameInfo.getName());
    backLayout = (LinearLayout)findViewById(R.id.gamedetail_back);
    backLayout.setOnClickListener(this);

    // 界面顶部控件初始化
    statusText = (TextView) headerView.findViewById(R.id.gamedetail_status);
    rateText = (TextView) headerView.findViewById(R.id.gamedetail_rate);
    nameText = (TextView) headerView.findViewById(R.id.gamedetail_name);
    nameText.setText(gameInfo.getName());
    // The icon view is created in code and added to the header as a square whose side is the
    // gamedetail_icon_width dimension.
    iconView = new CustomImageView(this, 2);
    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
    iconSize = (int)getResources().getDimension(R.dimen.gamedetail_icon_width);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
    bindImage(iconView, gameInfo.getIcon());//设置游戏图标
    iconLayout = (LinearLayout) headerView.findViewById(R.id.detail_iconLayout);
    iconLayout.addView(iconView, params);
    progressBar = (ProgressBar) headerView.findViewById(R.id.gamedetail_progress);
    sizeText = (TextView) headerView.findViewById(R.id.detail_tv_size);

    // Size label from the advert size in megabytes with 2 decimals; if toMegabytes returns 12.35
    // the label reads "12.35MB".
    sizeText.setText(new StringBuilder(String.valueOf(String.valueOf(com.PRIRINO.util.CommonUtil.toMegabytes(gameInfo.getAdvert_size(), 2)))).append("MB")
        .toString());
    sizeLayout = (LinearLayout) headerView.findViewById(R.id.detail_layout_size);
    pauseLayout = (LinearLayout) headerView.findViewById(R.id.detail_layout_pause);
    pauseButtonLayout = (LinearLayout) headerView.findViewById(R.id.gamedetail_pauselayout);
    downloadLayout = (LinearLayout) headerView.findViewById(R.id.gamedetail_downlayout);
    installLayout = (LinearLayout) headerView.findViewById(R.id.gamedetail_installlayout);
    openLayout = (LinearLayout) headerView.findViewById(R.id.gamedetail_openlayout);
    commentLayout = (LinearLayout) findViewById(R.id.gamedetail_commentlayout);
    reviewList = (ListView) findViewById(R.id.detail_lv_reviews);
    pauseButtonLayout.setOnClickListener(this);
    downloadLayout.setOnClickListener(this);
    installLayout.setOnClickListener(this);
    openLayout.setOnClickListener(this);
    commentLayout.setOnClickListener(this);
    // Both lists start empty; the adapter wraps reviews, so rows appear only after that list is
    // filled.
    this.comments = new ArrayList();
    this.reviews = new ArrayList();

    // 加载更多相关初始化
    View footerView = LayoutInflater.from(this).inflate(R.layout.loadingfooter, null);
    this.loadingMoreLayout = ((LinearLayout) footerView.findViewById(R.id.loadingmore));
    this.loadFailLayout = ((LinearLayout) footerView.findViewById(R.id.loading_fail));
    this.loadingProgress = ((ProgressBar) footerView.findViewById(R.id.moreProgressbar));
    this.loadingText = ((TextView) footerView.findViewById(R.id.moreText));

    // Header and footer are added before setAdapter, since ListView on older platform versions
    // accepts header views only before an adapter is set.
    reviewList.addHeaderView(headerView);
    reviewList.addFooterView(footerView);
    reviewAdapter = new ReviewAdapter(this, this, reviews);
    reviewList.setAdapter(reviewAdapter);
    reviewList.setOnScrollListener(new ReviewScrollListener(this));

    // 游戏介绍内容相关初始化
    contentLayout = (RelativeLayout)findViewById(R.id.gamedetail_content_layout);
    contentLayout.setOnClickListener(this);
    contentText = (TextView)headerView.findViewById(R.id.gamedetail_content);
    contentText.setText(gameInfo.getDescription());
    moreIcon = (ImageView) headerView.findViewById(R.id.gamedetail_more);

    // 游戏截图相关初始化
    galleryView = (HorizontalListView) headerView.findViewById(R.id.gamedetail_gallerylayout);
    // The screenshot strip is fed the thumbnail URLs, while the popup opened from it shows the
    // full images list.
    galleryView.setItemAdapter(new GalleryAdapter(this, this, gameInfo.getThumbnails()));
    galleryView.setOnItemClickListener(new GalleryItemClickListener(this));
  }

  @Override
  public void onGalleryChanged(int gallery, int selected) {
  }

  /**
   * Opens a full-screen light-gray popup holding an ImagePopup of the game's full images, starting
   * at position and centered over the screenshot strip. It closes through onPopupDismissed or the
   * back key in onKeyUp.
   */
  final void showPopup(int position) {
      Gallery gallery = new Gallery(this);
      gallery.setAdapter(reviewAdapter);

      LinearLayout layout = new LinearLayout(this);
      layout.setBackgroundColor(Color.LTGRAY);
      layout.setGravity(Gravity.CENTER);
      layout.setLayoutParams(new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.FILL_PARENT));

      final ImagePopup imagePopup = createGalleryPopup(gameInfo.getImages(), position);
      layout.addView(imagePopup);

      this.popupWindow = new PopupWindow(layout,
              LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.FILL_PARENT, false);

      this.popupWindow.update();
      this.popupWindow.showAtLocation(this.galleryView, Gravity.CENTER, 0, 0);
  }

  /**
   * Both handled commands pack only the game id into a new Parcel and pass it to PrefsUtil.send;
   * onClick sends 18 from the pause button and 19 to resume an existing task. Other values do
   * nothing, and any exception is only printed.
   */
  final void sendCommand(int command, int gid) {
    try {
      Parcel parcel;
      switch (command) {
        case 18 :
          parcel = Parcel.obtain();
          parcel.writeInt(gid);
          com.PRIRINO.download.PrefsUtil.send(command, parcel, null);
          break;
        case 19 :
          parcel = Parcel.obtain();
          parcel.writeInt(gid);
          com.PRIRINO.download.PrefsUtil.send(command, parcel, null);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Expects sizeMb to be set already by onResume. With no download record only the size row shows.
   * Otherwise the rate label is progress times total size over 100, rounded to 2 decimals:
   * progress 40 with a total of 25 gives "10.0MB/" followed by sizeMb and "MB".
   */
  private void refreshDownloadState() {
      String pkgName = gameInfo.getPackageName();

      if (downloadInfo != null) {
        pauseLayout.setVisibility(View.VISIBLE);
        sizeLayout.setVisibility(View.GONE);

        rateText.setText(new StringBuilder(String.valueOf(com.PRIRINO.util.CommonUtil.round(
            downloadInfo.getProgress() * downloadInfo.getTotalSize() / 100F, 2)))
            .append("MB/").append(sizeMb).append("MB").toString());
        progressBar.setProgress((int) downloadInfo.getProgress());
        // Despite its name this holds the download state, not a percentage. States 1, 2 and 3 each
        // show a single button; a value outside 1 to 4 leaves the buttons as they were.
        int progress = downloadInfo.getState();
        if (progress == 1) {
          statusText.setText("下载中");
          pauseButtonLayout.setVisibility(View.VISIBLE);
          downloadLayout.setVisibility(View.GONE);
          installLayout.setVisibility(View.GONE);
          openLayout.setVisibility(View.GONE);
        } else if (progress == 2) {
          statusText.setText("暂停");
          pauseButtonLayout.setVisibility(View.GONE);
          downloadLayout.setVisibility(View.VISIBLE);
          installLayout.setVisibility(View.GONE);
          openLayout.setVisibility(View.GONE);
        } else if (progress == 3) {
          statusText.setText("下载失败");
          pauseButtonLayout.setVisibility(View.GONE);
          downloadLayout.setVisibility(View.VISIBLE);
          installLayout.setVisibility(View.GONE);
          openLayout.setVisibility(View.GONE);
        } else if (progress == 4) {
          // State 4 also turns the bar green, then shows the open button if the package is
          // installed and the install button if not.
          statusText.setText("完成");
          progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
          if (com.PRIRINO.util.CommonUtil.isInstalled(this, pkgName)) {
            pauseButtonLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            installLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
          } else {
            pauseButtonLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            installLayout.setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.GONE);
          }
        }
      } else {// 没有下载信息
        pauseLayout.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.VISIBLE);
      }
  }

  // 用户点击下载按钮，开始下载
  final void startDownload() {
    HashMap map = new HashMap();
    map.put("download", "下载");
    com.umeng.analytics.MobclickAgent.onEvent(this, String.valueOf(gameInfo.getId()), map);

    // Requires free space above the game size plus a margin of 10 × 1024 × 1024; a 50 MB game
    // needs more than 60 MB free, otherwise only a toast is shown.
    long size = gameInfo.getAdvert_size();

    if (com.PRIRINO.download.StorageUtil.getAvailableSize(com.PRIRINO.download.StorageUtil.getStoragePath()) > size + 1024 * 1024 * 10) {
        // An existing task means a resumed download, so no second record is added; the download
        // request itself is sent in both cases.
        if (!actionHelper.hasTask(gameInfo.getId())) {// 不是续传
            actionHelper.addTask(gameInfo.getId(), gameInfo.getAdvert_size(), gameInfo.getPackageName());
        }
        downloadAdvert(gameInfo.getId());
    } else {
        com.PRIRINO.util.ToastUtil.showToast(this, "存储空间不足，请及时清理。");
    }
  }

  private void dismissPopup() {
    if (this.popupWindow != null && this.popupWindow.isShowing()) {
      this.popupWindow.dismiss();
    }
  }

  /**
   * Builds one centered wrapper per URL holding a CustomImageView bound through bindImage, so
   * cached images show at once and others load in the background. Here -1 and -2 are match-parent
   * and wrap-content, and gravity 17 is center. Any exception makes the method return null.
   */
  public ImagePopup createGalleryPopup(List urls, int i) {
    ImagePopup popup;
    try {
      popup = new ImagePopup(this, this, this);
      popup.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
      for (int j = 0; j < urls.size(); j++) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        String url = (String)urls.get(j);
        CustomImageView imageView = new CustomImageView(this, 2);
        bindImage(imageView, url);
        layout.addView(imageView, params);
        popup.addView(layout);
      }
      // Starts the popup on index i, the screenshot that was tapped.
      popup.show(i);
    } catch (Exception e) {
      e.printStackTrace();
      popup = null;
    }
    return popup;
  }

  @Override
  public void onPopupDismissed() {
    this.dismissPopup();
  }

  /**
   * Each call starts a new DownloadTask with the given arguments in order.
   */
  public void download(String... url) {
    new DownloadTask(this).execute(url);
  }

  @Override
  protected void onActivityResult(int one, int two, Intent i) {
    // A result code of 0 (canceled) is ignored. Only request code 1, used for the comment screen,
    // is handled: both lists are cleared, comments are refilled from the "comments" extra, and
    // message 1 asks the handler to rebuild the view.
    if (two == 0) {
      return;
    } else if (one == 1) {
      Bundle bundle = i.getExtras();
      if (bundle != null) {
        reviews.clear();
        comments.clear();
        comments.addAll((List) bundle.getSerializable("comments"));
        handler.sendEmptyMessage(1);
      }
     }
     super.onActivityResult(one, two, i);
  }

  @Override
  public void onClick(View view) {
    if (view == downloadLayout) {// 点击下载按钮
      String netType = com.PRIRINO.util.CommonUtil.getNetworkType(this);
      // Compares against the exact strings returned by getNetworkType.
      if (netType.equals("无网络")) {// 无网络
        new AlertDialog.Builder(this).setIcon(R.drawable.icon)
        .setMessage("网络错误，请检查网络设置！").setPositiveButton("网络设置", new NetworkSettingsClickListener(this))
        .setNegativeButton("取消", null).show();
      } else if (!netType.equals("WIFI")) {// 非wifi
        // On mobile data the decision to go on is left to ContinueClickListener.
        new AlertDialog.Builder(this).setIcon(R.drawable.icon)
        .setMessage("您正在使用" + netType + "网络，请注意手机套餐和流量。")
        .setPositiveButton("继续", new ContinueClickListener(this))
        .setNegativeButton("暂不使用", null).show();
      } else {// 检测到wifi
        // On Wi-Fi an existing task is resumed with command 19 rather than started again.
        if (actionHelper.hasTask(gameInfo.getId())) {// 续传
          sendCommand(19, gameInfo.getId());
        } else {// 新下载
          startDownload();
        }
      }
      // The buttons switch to the downloading layout after every branch above, including when only
      // a dialog was shown or startDownload refused for lack of space.
      pauseButtonLayout.setVisibility(View.VISIBLE);
      downloadLayout.setVisibility(View.GONE);
      installLayout.setVisibility(View.GONE);
      openLayout.setVisibility(View.GONE);
    } else if (view == pauseButtonLayout) {// 暂停按钮
      // Pausing updates the buttons and status right away instead of waiting for a broadcast.
      sendCommand(18, gameInfo.getId());
      statusText.setText("暂停");
      pauseButtonLayout.setVisibility(View.GONE);
      downloadLayout.setVisibility(View.VISIBLE);
      installLayout.setVisibility(View.GONE);
      openLayout.setVisibility(View.GONE);
    } else if (view == installLayout) {// 安装按钮
      HashMap map = new HashMap();
      map.put("install", "安装");
      com.umeng.analytics.MobclickAgent.onEvent(this, String.valueOf(gameInfo.getId()), map);
        // Hands the downloaded file to the system installer as an APK, through a file URI built
        // from the path the download helper recorded.
        String filePath = actionHelper.getFilePath(gameInfo.getId());
        com.PRIRINO.log.Logger.info(TAG, filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
            "application/vnd.android.package-archive");
        startActivity(intent);
    } else if (view == openLayout) {// 点击运行按钮
      Intent it = new Intent();
      it = getPackageManager().getLaunchIntentForPackage(gameInfo.getPackageName());
      startActivity(it);

    } else if (view == backLayout) {
        finish();
    } else if (view == commentLayout) {
        // Only a logged-in user reaches the comment screen; request code 1 is the one
        // onActivityResult handles.
        if (com.PRIRINO.config.AccountManager.getUser() != null) {
          Intent intent = new Intent(this, CommentActivity.class);
          intent.putExtra("from", 3);
          intent.putExtra("name", gameInfo.getName());
          intent.putExtra("reply_id", gameInfo.getId());
          startActivityForResult(intent, 1);
        } else {
          startActivity(new Intent(this, LoginActivity.class));
        }
    } else if (view == contentLayout) {// 游戏简介
      if (contentCollapsed) {// 收缩
        contentText.setMaxLines(18);
        moreIcon.setImageResource(R.drawable.cartondetail_more1);
        contentCollapsed = false;
      } else {// 展开
        contentText.setMaxLines(2);
        moreIcon.setImageResource(R.drawable.cartondetail_more);
        contentCollapsed = true;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters: the caches and loader exist before initViews binds the icon, gameInfo is read
    // before initViews and the analytics call use it, and RefreshThread starts only once the views
    // exist.
    super.onCreate(savedInstanceState);
    com.PRIRINO.util.ActivityHelper.add(this);
    setContentView(R.layout.game_detail);

    imageLoader = new com.PRIRINO.image.manager.ImageLoader(1, 2);
    imageLoader.start();
    imageCache = com.PRIRINO.config.AppCache.getImageCache();
    bitmapCache = com.PRIRINO.config.AppCache.getBitmapCache();
    actionHelper = new com.PRIRINO.download.ActionHelper(this);
    Intent intent = getIntent();
    if (intent.getExtras() != null) {
      gameInfo = (com.PRIRINO.MSCoreLib.data.model.GameInfo) intent.getExtras().getSerializable("data");
    }
    initViews();
    new RefreshThread(this).start();

    downloadReceiver = new DownloadReceiver(this);

    HashMap map = new HashMap();
    map.put("detail", "详情");
    com.umeng.analytics.MobclickAgent.onEvent(this, String.valueOf(gameInfo.getId()), map);
  }

  @Override
  protected void onDestroy() {
    // Stops the loader started in onCreate.
    imageLoader.stop();
    com.PRIRINO.util.ActivityHelper.remove(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyUp(int code, KeyEvent event) {
      // 4 is the back key code; while the popup is showing, back only closes it and the event is
      // consumed.
      if (code ==  4) {
          if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
            return true;
          }

          finish();
      }
      return super.onKeyUp(code, event);
  }

  @Override
  protected void onPause() {
    // Pairs with registerReceiver in onResume.
    unregisterReceiver(downloadReceiver);
    super.onPause();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  public void onResume() {
    com.PRIRINO.log.Logger.error(TAG, "onResume");

    // Listens for four download-related actions; every resume also re-reads the download record so
    // the buttons reflect changes made while the screen was hidden.
    IntentFilter filter = new IntentFilter();
    filter.addAction("refresh.action.download");
    filter.addAction("action.delete.cont");
    filter.addAction("DOWNLOAD_SERVICE.ACTION_UPDATE_PROGRESS");
    filter.addAction("DOWNLOAD_SERVICE.ACTION_ARRAYUPDATE_PROGRESS");
    registerReceiver(downloadReceiver, filter);

    downloadInfo = actionHelper.getDownloadInfo(gameInfo.getId());
    sizeBytes = gameInfo.getAdvert_size();
    sizeMb = com.PRIRINO.util.CommonUtil.toMegabytes(sizeBytes, 2);

    com.PRIRINO.log.Logger.error(TAG, "gameInfo.getAdvert_size() = " + gameInfo.getAdvert_size());

    // Runs after sizeMb has been set above, which the progress label needs.
    refreshDownloadState();

    super.onResume();
  }

}

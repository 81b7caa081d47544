/*
 * Hosts the main game screen: a ViewPager of fragment pages driven by a SlideMenu tab strip, plus
 * a user avatar that reflects login state. Tab taps arrive through onTabChanged, which highlights
 * the tab and moves the pager. onResume restores the highlighted tab and registers the login
 * receiver, and onDestroy unregisters it. The avatar is fetched through loadBitmap, which checks
 * the shared in-memory bitmap cache first and otherwise queues one background load per path on the
 * ImageLoader, collecting waiting callbacks in pendingCallbacks. onCreate must assign memoryCache,
 * diskCache and imageLoader before any avatar is requested.
 */
package com.PRIRINO.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.View.SlideMenu;
import com.PRIRINO.View.TabChangeListener;
import com.PRIRINO.baseactivity.MSBaseFragmentActivity;
import com.PRIRINO.data.AppCache;
import com.PRIRINO.fragment.game.ViewPagerFragmentHelper;
import com.PRIRINO.image.manager.CustomImageView;
import com.PRIRINO.image.manager.ImageLoader;
import com.BradaLio.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragmentActivity extends MSBaseFragmentActivity implements TabChangeListener
{
    ViewPager viewPager = null;
    private ArrayList fragmentList;
    SlideMenu slideMenu = null;
    List tabNames = new ArrayList();
    private LoginReceiver loginReceiver;
    private ImageLoader imageLoader;
    ImageView remindImage;
    ImageView deltaImage;
    TextView loginText;
    CustomImageView headImageView;
    /**
     * scrollStep counts how far the tab strip has been scrolled, in 120-pixel steps. lastIndex
     * holds the previously selected tab, so onTabChanged can tell forward moves from backward ones
     * and onResume can restore the selection.
     */
    int scrollStep = 0;
    int lastIndex = 0;


    String TAG = this.getClass().getName();

    com.PRIRINO.image.manager.BitmapCache memoryCache = null;
    com.PRIRINO.image.manager.ImageCache diskCache = null;
    /**
     * Maps an image path to a list of SoftReferences to the callbacks waiting for it. The presence
     * of a key means a load for that path is already queued.
     */
    HashMap pendingCallbacks = new HashMap();
    private com.PRIRINO.image.manager.ImageLoadCallback imageCallback = new ImageCallbackImpl(this);

    /**
     * Static; onCreate sets it, and the same value is added to and removed from ActivityHelper.
     */
    public static Activity currentActivity = null;

    /**
     * Returns the cached bitmap when it is present and not recycled. Otherwise it returns null
     * and, when a callback is given, arranges for that callback to be reached later. Callbacks are
     * held through SoftReferences, so waiting does not keep them alive. With a null callback
     * nothing is queued and null is returned.
     */
    private Bitmap loadBitmap(String filePath, com.PRIRINO.image.manager.ImageLoadCallback callback)
    {

        Bitmap bitmap = null;
        if (filePath == null)
        {
            return bitmap;
        }
        // Locking a null memoryCache throws NullPointerException, so this must not run before
        // onCreate assigns the cache.
        synchronized (memoryCache)
        {
            bitmap = (Bitmap) memoryCache.getCached(filePath);
            if (bitmap != null)
            {
                // A recycled bitmap can't be drawn, so it is treated as a cache miss and loaded
                // again.
                if (!bitmap.isRecycled())
                {
                    return bitmap;
                }
            }
        }

        if (callback != null)
        {
            synchronized (pendingCallbacks)
            {
                ArrayList list = (ArrayList) pendingCallbacks.get(filePath);
                if (list != null)
                {
                    // A load for this path is already queued; only the callback is recorded.
                    if (!list.contains(callback))
                    {
                        list.add(new SoftReference(callback));
                    }
                    return null;
                }

                // This is the first request for the path. The list is created while the lock is
                // held, so a concurrent request for the same path joins it instead of starting a
                // second load.
                list = new ArrayList();
                list.add(new SoftReference(callback));
                pendingCallbacks.put(filePath, list);
            }

            imageLoader.ensureRunning();
            // The task gets the activity-wide imageCallback, not the caller's callback, so the
            // caller is reachable only through its entry in pendingCallbacks.
            com.PRIRINO.image.manager.ImageLoadTask task = new com.PRIRINO.image.manager.ImageLoadTask(filePath, diskCache, imageCallback);
            imageLoader.addTask(task);
        }
        return null;
    }

    /**
     * A cache hit is shown at once and kept as the view's tag. A miss shows the unlogged-in
     * placeholder while the load runs. A null path only sets the background and records no path on
     * the view.
     */
    private void setHeadImage(CustomImageView iconView, String path)
    {
        if (path != null)
        {
            Bitmap temp = null;
            com.PRIRINO.image.manager.ImageLoadCallback callback = iconView.getLoadCallback();
            temp = loadBitmap(path, callback);
            iconView.setImagePath(path);
            if (temp != null)
            {
                iconView.showBitmap(com.PRIRINO.util.BitmapUtil.convert(temp));
                iconView.setTag(temp);
            }
            else
            {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.head_unlogin);
                iconView.showBitmap(com.PRIRINO.util.BitmapUtil.convert(temp));
            }

        }
        else
        {
            iconView.setBackgroundResource(R.drawable.tm);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_game);
        currentActivity = this;
        com.PRIRINO.util.ActivityHelper.addActivity(currentActivity);
        viewPager = (ViewPager) findViewById(R.id.pager);
        ViewPagerFragmentHelper gameFragment;

        fragmentList = new ArrayList();
        gameFragment = new ViewPagerFragmentHelper(this, viewPager);

        fragmentList.add(gameFragment);

        FragmentManager fm = getSupportFragmentManager();

        // Keeps up to three pages on each side of the current one alive, so switching tabs doesn't
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new PageChangeListener(this, fm, fragmentList));
        viewPager.setOnPageChangeListener(new TabPageListener(this));

        viewPager.setCurrentItem(0);
        slideMenu = (SlideMenu) findViewById(R.id.horiItemMenu);
        tabNames.add("游戏");
        tabNames.add("聊吧");
        if (tabNames.size() > 0)
        {
            // Each tab item is one sixth of the screen width; for example, a 720-pixel-wide screen
            // gives 120-pixel items.
            slideMenu.initItems(com.PRIRINO.util.CommonUtil.getScreenWidth((Context) this) / 6, tabNames.size());
            slideMenu.setItems(tabNames);
            slideMenu.setTabChangeListener(this);
            com.PRIRINO.common.Logger.debug(TAG, "Oncreate--lastIndex = " + lastIndex);
        }
        // These must be assigned before setHeadImage below, which locks memoryCache and queues
        // work on imageLoader.
        memoryCache = com.PRIRINO.data.AppCache.getBitmapCache();
        imageLoader = new ImageLoader(1, 2);
        imageLoader.ensureRunning();
        diskCache = com.PRIRINO.data.AppCache.getImageCache();
        LinearLayout headLayout = (LinearLayout) findViewById(R.id.main_userheadlayout);

        CustomImageView.setDefaultBackground(this.getResources().getDrawable(R.drawable.tm));
        headImageView = new CustomImageView(this, 1);
        LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.main_userheadwidth), (int) this.getResources()
                .getDimension(R.dimen.main_userheadheight));
        headImageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tm));
        headImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        headLayout.addView(headImageView, headLp);
        remindImage = (ImageView) findViewById(R.id.main_userhead_remind);
        deltaImage = (ImageView) findViewById(R.id.main_delta);
        loginText = (TextView) findViewById(R.id.main_login);
        loginReceiver = new LoginReceiver(this);
        // When logged in, it shows the account's avatar and the delta marker and hides the login
        // prompt. The remind dot appears only when the remind count is above zero.
        if (com.PRIRINO.data.AccountManager.getLoginInfo() != null)
        {
            String headUrl = com.PRIRINO.data.AccountManager.getAccount().getUserInfo().getHeadUrl();
            setHeadImage(headImageView, headUrl);
            
            deltaImage.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            if (AppCache.getRemindCount() > 0)
            {
                remindImage.setVisibility(View.VISIBLE);
            }
            else
            {
                remindImage.setVisibility(View.GONE);
            }

        }
        else
        {
            // When not logged in, the placeholder is decoded and shown directly, without going
            // through the cache.
            Bitmap headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_unlogin);
            headImageView.showBitmap(com.PRIRINO.util.BitmapUtil.convert(headBitmap));
            headImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
        }

    }

    /**
     * Scrolls the strip one step when moving right to a tab from index 2 up to the second-to-last.
     * When moving left below that range, it only decrements the step. It then selects the tab and
     * the page. For example, with five tabs and scrollStep 0, going from 1 to 2 passes 2>=2, 2<4
     * and 1<2, so smoothScrollTo(0, 120) runs and scrollStep becomes 1. Going back from 2 to 1
     * passes 1>0, 1<3 and 2>1, so scrollStep returns to 0 without scrolling.
     */
    @Override
    public void onTabChanged(View view, String item, int index)
    {
        if (index >= 2 && index < tabNames.size() - 1 && lastIndex < index)
        {
            slideMenu.scrollView.smoothScrollTo((scrollStep) * 120, (index - 1) * 120);
            scrollStep++;
        }
        else if (scrollStep > 0 && index < tabNames.size() - 2 && lastIndex > index)
        {
            scrollStep--;
        }
        slideMenu.selectItem(index, true);
        lastIndex = index;
        com.PRIRINO.common.Logger.debug(TAG, "lastIndex = " + lastIndex);
        viewPager.setCurrentItem(index);
    }


    /**
     * The back key is only logged; the superclass still handles it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            com.PRIRINO.common.Logger.debug(TAG, "onKeyUp");
            break;

        default:
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Not in onPause: the login broadcast comes while the login screen is in front.
        unregisterReceiver(loginReceiver);
        com.PRIRINO.util.ActivityHelper.removeActivity(currentActivity);
        imageLoader.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        com.PRIRINO.common.Logger.debug(TAG, "onRestart--lastIndex = " + lastIndex);
    }

    @Override
    protected void onResume()
    {
        com.PRIRINO.common.Logger.debug(TAG, "onResume--lastIndex = " + lastIndex);
        // Highlights the tab remembered in lastIndex again, passing false where onTabChanged
        // passes true.
        slideMenu.selectItem(lastIndex, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.main.login.broadcast");
        // The receiver gets only broadcasts sent with exactly this action string.
        registerReceiver(loginReceiver, intentFilter);

        super.onResume();
    }

    /**
     * Tapping the avatar area opens MySpaceActivity and hides the remind dot in the same step.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.main_userhead_layout:
            Intent tempIntent = new Intent(this, MySpaceActivity.class);
            startActivity(tempIntent);
            remindImage.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
    
}

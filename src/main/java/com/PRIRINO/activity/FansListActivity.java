/*
 * Shows a list of fans or followed accounts for one id, with a footer for loading more or loading
 * failure. onCreate reads the id and list type from the intent. When an id is given, it starts a
 * FansLoaderThread in mode 3 for type 1 and mode 4 otherwise. A FansAdapter draws adapterItems
 * using the ImageLoader and the ImageCache from AppCache, and a FansScrollListener watches the
 * list.
 */
package com.PRIRINO.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.cache.AppCache;
import com.PRIRINO.image.manager.ImageCache;
import com.PRIRINO.image.manager.ImageLoader;
import com.PRIRINO.log.Logger;
import com.PRIRINO.util.ActivityHelper;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.List;

public class FansListActivity extends MSBaseActivity {

    List fanItems;
    List adapterItems;

    FansAdapter adapter;

    private ImageLoader imageManager;

    String tag = "FansListActivity";

    int listType = -1;

    String keyword;

    private ImageCache imageCache;

    private ListView fansList;
    LinearLayout loadingMoreView;
    LinearLayout loadingFailView;
    ProgressBar progressBar;
    TextView moreText;
    private TextView titleView;

    int page = 0;
    int pageIndex = 0;
    int fansId = -1;

    boolean loading = false;

    Handler handler = new FansHandler(this);

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ActivityHelper.b(this);
        this.setContentView(R.layout.fanslist);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            fansId = intent.getIntExtra("id", -1);
            listType = intent.getIntExtra("type", -1);
            Logger.c(tag, "type = " + listType);
        }
        // Without an "id" extra, no loader starts and the list stays empty.
        if (fansId != -1) {
            if (listType == 1) {
                FansLoaderThread th = new FansLoaderThread(this, 3);
                th.start();
            } else {
                FansLoaderThread th = new FansLoaderThread(this, 4);
                th.start();
            }
        }

        fanItems = new ArrayList();
        adapterItems = new ArrayList();

        // a() is called once here and b() once in onDestroy, tying the loader's lifetime to the
        // activity's.
        imageManager = new ImageLoader(1, 2);
        imageManager.a();
        imageCache = AppCache.o();

        titleView = (TextView) findViewById(R.id.fans_title);
        // Type 1 titles the screen as followed accounts. Any other type, including the -1 default,
        // titles it as fans.
        titleView.setText(listType == 1 ? "关注" : "粉丝");

        fansList = (ListView) findViewById(R.id.fans_list);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View loadmoreView = layoutInflater
                .inflate(R.layout.loadingfooter, null);
        loadingMoreView = (LinearLayout) loadmoreView
                .findViewById(R.id.loadingmore);
        loadingFailView = (LinearLayout) loadmoreView
                .findViewById(R.id.loading_fail);
        progressBar = (ProgressBar) loadmoreView
                .findViewById(R.id.moreProgressbar);
        moreText = (TextView) loadmoreView.findViewById(R.id.moreText);
        // The footer is added before setAdapter, the order older ListView versions require.
        fansList.addFooterView(loadmoreView);

        adapter = new FansAdapter(this, this, adapterItems, imageManager,
                imageCache);
        fansList.setAdapter(adapter);

        fansList.setOnScrollListener(new FansScrollListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.fans_back:
            this.finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.a(this);
        // Runs before super.onDestroy, while the activity is still fully valid.
        imageManager.b();
        super.onDestroy();
    }

}

package com.PRIRINO.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.net.DataLoader;
import com.PRIRINO.adapter.ResultAdapter;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.common.AppCache;
import com.PRIRINO.image.manager.ImageCache;
import com.PRIRINO.image.manager.ImageLoader;
import com.PRIRINO.util.ActivityHelper;
import com.BradaLio.R;

import java.util.ArrayList;

/**
 * Lists the search results for the keyword passed in the "keyword" extra. onCreate starts an
 * ImageLoader and takes the ImageCache from AppCache, both of which are passed to ResultAdapter.
 * It also builds the list with a loading footer and attaches scroll and item-click listeners, then
 * starts LoadResultTask. Leaving through the back button or the back key sets RESULT_OK, so
 * SearchActivity reloads its history. The ImageLoader is stopped in onDestroy.
 */
public class SearchResultActivity extends MSBaseActivity {

	String TAG = "SearchResultActivity";
	private TextView titleView;

	private LinearLayout backLayout;

	String keyword;


	DataLoader unusedLoader;
	ArrayList items;
	/**
	 * The list object backing resultAdapter, passed to it in onCreate.
	 */
	ArrayList resultItems;
	ResultAdapter resultAdapter;

	private ListView resultList;

	LinearLayout loadingMore;
	LinearLayout loadingFail;
	ProgressBar loadingProgress;
	TextView loadingText;

	int currentPage;

	/**
	 * Paging starts at index 0 with more results assumed.
	 */
	int pageIndex = 0;
	boolean hasMore = true;

	/**
	 * Despite the names, imageManager is the ImageLoader and imageLoader is the ImageCache.
	 */
	private ImageLoader imageManager;
	private ImageCache imageLoader;

	Handler handler = new ResultHandler(this);

	
	/**页面跳转处理  */
	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		ActivityHelper.addActivity(this);
		// 图标缓存
		 imageManager = new ImageLoader(1, 2);
				// Started here and stopped in onDestroy.
				imageManager.start();
				imageLoader = AppCache.getImageCache();
		
		items = new ArrayList();
		resultItems = new ArrayList();

		Intent intent = getIntent();

		// Without extras, keyword stays null and the title shows nothing.
		if (intent.getExtras() != null) {
			keyword = intent.getExtras().getString("keyword");
		}
		setContentView(R.layout.searchresult);
		
		backLayout = (LinearLayout) findViewById(R.id.searchResult_back);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.search_result_title);
		titleView.setText(keyword);

		resultList = (ListView) findViewById(R.id.search_result_list);

		resultList.setSelected(false);
		resultList.setFocusable(false);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Footer holding the loading-more and loading-failed views; it is added before setAdapter.
		View loadingView = inflater.inflate(R.layout.loadingfooter2, null);

		loadingMore = ((LinearLayout) loadingView
				.findViewById(R.id.loadingmore));

		loadingFail = (LinearLayout) loadingView
				.findViewById(R.id.loading_fail);

		loadingProgress = ((ProgressBar) loadingView
				.findViewById(R.id.moreProgressbar));

		loadingText = ((TextView) loadingView.findViewById(R.id.moreText));

		resultList.addFooterView(loadingView);

		resultAdapter = new ResultAdapter(this, this.resultItems,
				imageManager, imageLoader);

		resultList.setAdapter(resultAdapter);

		resultList.setOnScrollListener(new ResultScrollListener(this));
		
		
		resultList.setOnItemClickListener(new ResultItemClickListener(this));

		// Started last, once the adapter and listeners are in place.
		new LoadResultTask(this).start();

	}

	@Override
	public void onDestroy() {
		imageManager.stop();
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 // The back key is handled on key-up and returns RESULT_OK in the same way as the back
		 // button.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
		      setResult(Activity.RESULT_OK, new Intent());
		      finish();
		    }
		return super.onKeyUp(keyCode, event);
	}
	
	

}

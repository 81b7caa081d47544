/*
 * Search entry screen that shows hot words from AppCache and the stored search history from
 * ActionHelper in two grids. A keyword can be typed, or spoken through a recognizer whose result
 * (request code 1) is written into the input and run through the same submit path in onClick.
 * Submitting records the keyword in history, deleting the oldest entry when six or more distinct
 * ones exist. It then opens SearchResultActivity with request code 2. When that activity returns
 * RESULT_OK, the in-memory history is reloaded from storage and the grid refreshed. onCreate must
 * fill historyWords before initViews, because the adapter and the empty-section check read it.
 */
package com.PRIRINO.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.net.DataLoader;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.common.AppCache;
import com.PRIRINO.data.ActionHelper;
import com.PRIRINO.log.Logger;
import com.PRIRINO.util.ActivityHelper;
import com.BradaLio.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MSBaseActivity{
	
	String TAG = "SearchActivity";
	
	/**
	 * Taken from AppCache in onCreate and shown in the hot-word grid.
	 */
	List hotWords;
	/**
	 * The same list object given to historyAdapter, so clearing and refilling it, followed by
	 * notifyDataSetChanged, updates the grid.
	 */
	List historyWords;
	
	private HistoryAdapter historyAdapter;
	private HistoryAdapter hotAdapter;
	
	ActionHelper dataHelper;
	
	private MyGridView historyGrid;
	private MyGridView hotGrid;
	
	private LinearLayout backLayout;
	private LinearLayout clearLayout;
	private LinearLayout historyLayout;
	
	private ImageView speechButton;
	private RelativeLayout searchLayout;
	
	/**搜索框  */
	MSBaseAutoCompleteTextView searchInput;
	ArrayAdapter unusedAdapter;
	
	/**
	 * Set once in initViews from the package query and checked when the speech button is clicked.
	 */
	private boolean speechAvailable;

	DataLoader unusedLoader;
	
	private void initViews(){
		historyGrid = (MyGridView)findViewById(R.id.seartch_historygrid);
		historyAdapter = new HistoryAdapter(this, this, historyWords);
		historyGrid.setAdapter(historyAdapter);
		historyGrid.setOnItemClickListener(new HistoryItemClickListener(this));
		
		hotGrid = (MyGridView)findViewById(R.id.seartch_hotgrid);
		hotAdapter = new HistoryAdapter(this, this, hotWords);
		hotGrid.setAdapter(hotAdapter);
		hotGrid.setOnItemClickListener(new HotItemClickListener(this));
		
		backLayout =(LinearLayout)findViewById(R.id.search_back);
		backLayout.setOnClickListener(this);
		
		clearLayout = (LinearLayout)findViewById(R.id.search_clear);
		clearLayout.setOnClickListener(this);
		
		historyLayout = (LinearLayout)findViewById(R.id.search_historylayout);
		// The history section starts hidden when nothing is stored.
		if(historyWords.size() == 0){
			historyLayout.setVisibility(View.GONE);
		}
		
		searchInput = (MSBaseAutoCompleteTextView)findViewById(R.id.search_input);
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		
		speechButton = (ImageView)findViewById(R.id.search_speach);
		speechButton.setOnClickListener(this);
		
		searchLayout = (RelativeLayout)findViewById(R.id.search_searchlayout);
		searchLayout.setOnClickListener(this);
		
		// 检查是否安装了语音识别程序
		PackageManager pm = getPackageManager();
		// Speech input counts as available when at least one installed activity handles
		// ACTION_RECOGNIZE_SPEECH.
		List<ResolveInfo> activities = pm.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			speechAvailable = true;
			} else {
			speechAvailable = false;
		}
		
	}
	
	
	/**启动语音搜索  */  
	private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.root_S_voice_find_hint));
        // Request code 1 routes the recognizer's results to the first branch of onActivityResult.
        startActivityForResult(intent, 1);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; SearchResultActivity sets RESULT_OK when it closes
		// through its back button or the back key.
		if (resultCode == Activity.RESULT_OK) {
			//语音识别执行结果
			if(requestCode == 1){
				ArrayList<String> results = data.getStringArrayListExtra(
						RecognizerIntent.EXTRA_RESULTS);
				// Every result is logged and copied, but only the first one is used as the
				// keyword.
				if(results != null && results.size() > 0){
					String[] resultstr = new String[results.size()];
					for(int i = 0; i< results.size(); i++){ 
						Logger.e(TAG, "内容：" + results.get(i));
						resultstr[i] = results.get(i);
					}
					searchInput.setText(resultstr[0]);
					// Submits through the same path as a tap on the search area.
					onClick(searchLayout);
					
				}
			//搜索执行结果
			} else if (requestCode == 2) {
				Logger.e(TAG, "SEARCHRESULT");
				// Reloads history from storage, since the submit only wrote to dataHelper and did
				// not update this list.
				historyWords.clear();
				historyWords.addAll(dataHelper.getHistory());
				historyAdapter.notifyDataSetChanged();
				// The section is shown again only when history is non-empty.
				if(historyWords.size() > 0){
					historyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		if(v == backLayout){
		      InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		      imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
		      finish();
		}else if(v == clearLayout){
			// Hides the section, then clears both the stored history and the in-memory list.
			historyLayout.setVisibility(View.GONE);
			dataHelper.clearHistory();
			historyWords.clear();
		}else if(v == speechButton){
            if (speechAvailable) {
                    startVoiceSearch();
            } else {
            	Toast.makeText(this, "未安装语音识别程序！", Toast.LENGTH_SHORT).show();
            }
		}else if(v == searchLayout){
			//跳转到搜索结果页面
			String keyword = searchInput.getText().toString().trim();
			// The keyword is trimmed, so input of only spaces counts as empty.
			if(keyword == null || keyword.length()<= 0){
				String msg = "还未输入关键字！";
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Example: with 6 stored entries and a new keyword, the oldest entry is deleted and
			// the keyword added; a keyword already in the list is added without deleting; an empty
			// list just adds it.
			if(historyWords != null && historyWords.size() > 0){
				if(!historyWords.contains(keyword)){
					if(historyWords.size() >= 6){
						dataHelper.deleteOldestHistory();
						Logger.e(TAG, "---1---");
					}
					Logger.e(TAG, "---2---");
					dataHelper.addHistory(keyword);
				}else{
					Logger.e(TAG, "---3---");
					dataHelper.addHistory(keyword);
				}
			}else
			{
				Logger.e(TAG, "---4---");
				dataHelper.addHistory(keyword);
			}
			
			Intent i = new Intent(this,SearchResultActivity.class);
			i.putExtra("keyword", keyword);
			// Request code 2 makes the return trigger the history reload.
			startActivityForResult(i, 2);
		}
		
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		ActivityHelper.addActivity(this);
		
		setContentView(R.layout.search);
		dataHelper = new ActionHelper(this);
		hotWords = AppCache.getHotWords();
		
		// Filled from storage before initViews so the adapter and the visibility check see it.
		historyWords = new ArrayList();
		historyWords.addAll(dataHelper.getHistory());
		
		initViews();

	}


	@Override
	protected void onDestroy() {
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}
	
	String LOG_TAG = "SearchActivity";
	List unusedList = new ArrayList();

}

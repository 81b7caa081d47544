/*
 * Lists the current user's saved notes for one work, read from the local database through
 * DBManager, under the title 书签 (bookmarks). onCreate builds the database manager, loads the notes
 * in dataInit and then binds them in init.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.adapter.NoteListAdapter;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;

public class NoteActivity extends MSBaseActivity {
	
	private LinearLayout mBackLayout;
	private TextView mTitleTxt;
	private TextView mEmpty;
	private ListView mListView;
	private LinearLayout mEdit;
	private DBManager mMSDBManager = null;
	private NoteListAdapter adapter;
	private ArrayList<MSShelfHistoryLayerData> noteDatas;
	private Intent intent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_note);
		// The manager must exist before dataInit runs, because dataInit queries it.
		mMSDBManager = new DBManager(this);
		intent = getIntent();
		dataInit();
		init();
	}
	
	private void dataInit(){
		// When the intent has no opusid, the id defaults to 0 and the query runs with 0.
		int o_id = getIntent().getIntExtra("opusid", 0);
		noteDatas = mMSDBManager.getAllNote(MSNetCache.getUser_id(), o_id);
	}
	private void init(){
		mBackLayout = (LinearLayout)findViewById(R.id.note_back);
		mBackLayout.setOnClickListener(this);
		mTitleTxt = (TextView)findViewById(R.id.note_title);
		mTitleTxt.setText("书签");
		
		mEmpty = (TextView)findViewById(R.id.empty);
		mEdit = (LinearLayout)findViewById(R.id.note_edit);
		mEdit.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.note_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The empty hint shows only when getAllNote returns null. Any non-null list, even one with
		// no items, goes to the adapter and hides the hint.
		if(noteDatas != null){
			mEmpty.setVisibility(View.GONE);
			adapter = new NoteListAdapter(this, noteDatas);
			mListView.setAdapter(adapter);
		}else{
			mEmpty.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the CloseActivity.add made in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}
}

/*
 * Lists the subjects handed over in the "subject_list" extra, titled with the "keyword" extra,
 * without any network request. Tapping a row opens TopicActivity with that subject; the back
 * control finishes the screen.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.adapter.NewSearchResultSubjectAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.List;

public class MoreSearchSubjectResultActivity extends MSBaseActivity{
	private static MoreSearchSubjectResultActivity Instance;
	private TextView titleView;
	private LinearLayout backLayout;
	private ListView listView;
	
	/**
	 * The empty default stays only when the intent has no extras.
	 */
	private String keyWord = "";
	private List<SubjectInfo> subjectInfos;
	private NewSearchResultSubjectAdapter subjectAdapter;
	private RelativeLayout mTitleLayout;
	private LinearLayout mSubjectResultMoreLayout;
	
	private boolean is_night = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
		CloseActivity.add(Instance);
		
		setContentView(R.layout.more_search_subject_result);
		
		Intent intent = getIntent();
		if(null != intent.getExtras()) {
			keyWord = intent.getStringExtra("keyword");
			// Unchecked cast of the serialized extra; it stays null when absent and the adapter
			// receives it as it is.
			subjectInfos = (List<SubjectInfo>) intent.getSerializableExtra("subject_list");
		}
		
		initView();
		initData();
	}
	
	@Override
	protected void onResume(){
		// Reapplied on each resume so the night mode set elsewhere shows when returning.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(Instance, is_night, mTitleLayout);
		MSNormalUtil.themeModel(Instance, is_night, mSubjectResultMoreLayout);
		super.onResume();
	}
	
	private void initView() {
		titleView = (TextView) findViewById(R.id.more_search_subject_result_title);
		titleView.setText(keyWord);
		
		backLayout = (LinearLayout) findViewById(R.id.more_search_subject_result_back);
		backLayout.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.more_search_subject_result_list);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Null or empty data makes taps do nothing.
				if (null == subjectInfos || subjectInfos.size() <= 0) {
					return;
				}
				// The list has no header or footer, so the row position indexes subjectInfos
				// directly.
				SubjectInfo sInfo = subjectInfos.get(position);

				Intent intent = new Intent(Instance, TopicActivity.class);
				intent.putExtra("data", sInfo);
				// Passes "from" 1, where the VIP screen passes 2 to the detail screen.
				intent.putExtra("from", 1);
				startActivity(intent);
			}
		});
		
		mTitleLayout = (RelativeLayout) findViewById(R.id.subject_result_more_title_layout);
		mSubjectResultMoreLayout = (LinearLayout) findViewById(R.id.subject_result_more_layout);
	}

	private void initData() {
		subjectAdapter = new NewSearchResultSubjectAdapter(Instance, subjectInfos);
		listView.setAdapter(subjectAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.more_search_subject_result_back:
				this.finish();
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

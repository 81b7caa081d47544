/*
 * Lists the chapters of one work passed in by the opening intent and lets the user go back or add
 * a chapter. onCreate reads the work id and chapter list from the intent. initView then wires the
 * buttons and either fills the list through UpdateContentAdapter or shows a hint when there is
 * nothing to list. onResume reapplies the day or night theme each time the screen returns.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.adapter.UpdateContentAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.List;

public class UpdateContentActivity extends MSBaseActivity {

	/* 编辑作品章节 */
	private TextView textViewHint;
	private LinearLayout linearLayoutBack;
	private ListView listView;
	private UpdateContentAdapter updateContentAdapter;
	private List<ContentInfo> contentInfos;
	private LinearLayout update_content_layout; // 主题
	private String opus_id;// 作品ID

	private boolean is_night = false;

	// 底部：编辑删除
	private Button delContent, addZhangJie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		// Kept in both registries so that either can close this screen; onDestroy removes it from
		// both.
		CloseActivityCreateOpus.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.update_content);

		Intent intent = getIntent();
		opus_id = intent.getStringExtra("opus_id");
		
		// A missing id becomes an empty string before it is passed to the adapter and to the
		// add-chapter screen.
		if(opus_id==null){
			opus_id="";
		}
		
		// The list may be absent, and initView treats null and empty alike.
		contentInfos = (List<ContentInfo>) intent.getExtras().getSerializable("cont_list");

		initView();
	}

	/**
	 * Runs after onCreate, so initView has already found update_content_layout; the theme flag is
	 * reread on every resume, so a change made elsewhere shows on return.
	 */
	protected void onResume() {
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, update_content_layout);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_content_back:
			this.finish();
			break;
		case R.id.update_content_add_zhangjie:
			// Chapters are added on a separate screen that receives only the work id.
			Intent intent = new Intent(this, AuthorFristSelectedMoreImage.class);
			intent.putExtra("opus_id", opus_id);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	void initView() {
		// 没有内容时：提示
		textViewHint = (TextView) findViewById(R.id.update_content_text_hint);

		linearLayoutBack = (LinearLayout) findViewById(R.id.update_content_back);
		linearLayoutBack.setOnClickListener(this);
		// The delete button gets no listener here; it is handed to the adapter together with
		// opus_id.
		delContent = (Button) findViewById(R.id.update_content_delect_zhangjie);
		addZhangJie = (Button) findViewById(R.id.update_content_add_zhangjie);
		addZhangJie.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.update_content_listview);
		if (contentInfos != null && contentInfos.size() > 0) {
			updateContentAdapter = new UpdateContentAdapter(this, contentInfos,
					delContent, opus_id);
			listView.setAdapter(updateContentAdapter);
		} else {
			listView.setVisibility(View.GONE);
			textViewHint.setVisibility(View.VISIBLE);
		}
		update_content_layout = (LinearLayout) findViewById(R.id.update_content_layout);
	}

	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
		super.onDestroy();
	}

}

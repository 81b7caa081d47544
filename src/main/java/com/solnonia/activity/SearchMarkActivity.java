/*
 * Lets the user pick a mark by typing or by tapping one of two tag lists, then opens
 * ChatMarkActivity with the chosen mark name under the "mark_key" extra. onCreate starts
 * SearchMarkThread instances, and each accepted text change starts another; each is given the
 * shared handler, whose messages fill the suggestion, hot and personal lists. The tag adapters and
 * click listeners hold the same list objects the handler fills, so an added mark is shown and
 * clickable at the matching position.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.flowlayout.FlowLayout;
import com.PRIRINO.View.flowlayout.TagFlowLayout;
import com.PRIRINO.adapter.MarksAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.SearchMarkThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchMarkActivity extends MSBaseActivity{

	private MSBaseAutoCompleteTextView markEdit;
	private ImageView addMarkImg;
	private TextView commit;
	private TagFlowLayout hotMarkFlowLayout;
	private TagFlowLayout myMarkFlowLayout;
	/**
	 * keyMarks backs the autocomplete suggestions and is replaced on each result; hotMarks and
	 * myMarks back the two tag layouts and only grow.
	 */
	private List<Mark> keyMarks, hotMarks, myMarks;
	private MarksAdapter hotAdapter, myAdapter;
	private TextView commitTxt, mymark_txt;
	private RelativeLayout searchMarkLayout;

	private boolean is_night = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mark);
        keyMarks = new ArrayList<Mark> ();
        hotMarks = new ArrayList<Mark> ();
        myMarks = new ArrayList<Mark> ();
        init();
        // The handler is created with the activity on the main thread, so its messages are handled
        // there and only after onCreate returns; the adapters set up below therefore exist by the
        // time it runs.
        new SearchMarkThread(SearchMarkActivity.this, handler, 1).start();
        new SearchMarkThread(SearchMarkActivity.this, handler, 2).start();
        
        hotAdapter = new MarksAdapter(hotMarks, SearchMarkActivity.this, false);
        hotMarkFlowLayout.setAdapter(hotAdapter);
        // The listener keeps the same list the adapter shows, so a tap position maps straight to
        // its Mark.
        hotMarkFlowLayout.setOnTagClickListener(new TagListner(hotMarks));
        
        myAdapter = new MarksAdapter(myMarks, SearchMarkActivity.this, false);
        myMarkFlowLayout.setAdapter(myAdapter);
        myMarkFlowLayout.setOnTagClickListener(new TagListner(myMarks));
        
        markEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The label doubles as state: onClick reads it back to choose between closing the
				// screen and opening the typed mark.
				if (TextUtils.isEmpty(s)) {
					commit.setText("取消");
				} else {
					commit.setText("确定");
				}
				// A 9-character entry only shows the warning and starts no search; 8 or fewer
				// starts a new thread per change.
				if (s.toString().length() > 8) {
					MSUIUtil.displayToast(SearchMarkActivity.this, "不能超过8个字哦~");
				} else {
					new SearchMarkThread(SearchMarkActivity.this, handler, 0, s.toString()).start();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume so a night-mode change made elsewhere takes effect when the
		// user returns.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, searchMarkLayout);
	}
	
	/**
	 * Must run before onCreate wires adapters and listeners to these views; the add image and
	 * mark_commit text are hidden.
	 */
	private void init() {
		markEdit = (MSBaseAutoCompleteTextView) F$(R.id.mark_add_edit);
		addMarkImg = (ImageView) F$(R.id.add_mark_img);
		addMarkImg.setVisibility(View.GONE);
		commit = (TextView) F$(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setOnClickListener(this);
		hotMarkFlowLayout = (TagFlowLayout) F$(R.id.hot_mark_flowlayout);
		myMarkFlowLayout = (TagFlowLayout) F$(R.id.my_mark_flowlayout);
		commitTxt = (TextView) F$(R.id.mark_commit);
		commitTxt.setVisibility(View.GONE);
		mymark_txt = (TextView) F$(R.id.mymark_txt);
		mymark_txt.setText("我的标签");
		searchMarkLayout = (RelativeLayout) F$(R.id.add_mark_layout);
	}

	@Override
	public void onClick(View v) {
		if (v == commit) {
			// The cancel label finishes the screen and hides the keyboard if a view still has
			// focus; any other label sends the field's current text as the mark to open.
			if (commit.getText().toString().equals("取消")) {
				finish();
				if (getCurrentFocus() != null) {
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				}
			} else {
				Intent intent = new Intent(SearchMarkActivity.this, ChatMarkActivity.class);
    			intent.putExtra("mark_key", markEdit.getText().toString());
    			startActivity(intent);
			}
		}
	}
	
	private class TagListner implements TagFlowLayout.OnTagClickListener {

		private List<Mark> marks;
		
		public TagListner(List<Mark> marks) {
			this.marks = marks;
		}

		@Override
		public boolean onTagClick(View view, int position, FlowLayout parent) {
			Intent intent = new Intent(SearchMarkActivity.this, ChatMarkActivity.class);
			intent.putExtra("mark_key", marks.get(position).getMark_name());
			startActivity(intent);
			return true;
		}
		
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Suggestion results replace the old list and a fresh ArrayAdapter of names is set on
			// the field; an empty result leaves the previous adapter in place.
			case 33110:
				keyMarks.clear();
				keyMarks.addAll((ArrayList<Mark>)msg.obj);
				MSLog.e("", "keyMarks == " + keyMarks);
				if (keyMarks != null && keyMarks.size() > 0) {
					List<String> keyWords = new ArrayList<String> ();
					for (int i = 0; i < keyMarks.size(); i++) {
						keyWords.add(keyMarks.get(i).getMark_name());
					}
					ArrayAdapter<String> searchAdapter = new ArrayAdapter<String> (SearchMarkActivity.this, R.layout.msdropdown_item, keyWords);
					markEdit.setAdapter(searchAdapter);
					markEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(SearchMarkActivity.this, ChatMarkActivity.class);
							// The name is read from the adapter, which may be showing a filtered
							// list.
							intent.putExtra("mark_key", (String) parent.getItemAtPosition(position));
							startActivity(intent);
						}
					});
					searchAdapter.notifyDataSetChanged();
					
				}
				break;
			// Hot and personal results are appended rather than replaced, then each tag layout
			// redraws from its shared list.
			case 33220:
				hotMarks.addAll((ArrayList<Mark>)msg.obj);
				hotAdapter.notifyDataChanged();
				break;
			case 33330:
				myMarks.addAll((ArrayList<Mark>)msg.obj);
				myAdapter.notifyDataChanged();
				break;
			default:
				break;
			}
		}
	};
}

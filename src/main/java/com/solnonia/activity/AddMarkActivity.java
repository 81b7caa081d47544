/*
 * Lets the user edit a list of at most five marks, received in and returned through the "marks"
 * intent extra. Hot-tag clicks, dropdown picks and newly created marks go into myMarks after a
 * size check, with a name-duplicate check for the first two, and myAdapter is notified after each
 * addition. Thread results come back to the handler as messages 33110 (search suggestions), 33220
 * (hot marks) and 33440 (a newly created mark). The commit control sends myMarks back with result
 * code 10001.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.PRIRINO.thread.AddMarkThread;
import com.PRIRINO.thread.SearchMarkThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddMarkActivity extends MSBaseActivity {

	private MSBaseAutoCompleteTextView markEdit;
	private RelativeLayout addMarkLayout;
	private ImageView addMarkImg;
	private TagFlowLayout hotMarkFlowLayout,myMarkFlowLayout;
	private TextView commitTxt;

	private List<Mark> keyMarks;
	private List<Mark> hotMarks;
	private List<Mark> myMarks ;

	private MarksAdapter hotAdapter,myAdapter ;

	private Intent intent ;
	private boolean is_night=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mark);

		keyMarks = new ArrayList<Mark>();
		hotMarks = new ArrayList<Mark>();
		myMarks = new ArrayList<Mark>();
		
		intent = this.getIntent();
		// The caller must supply a List of Mark under "marks"; a missing extra makes addAll throw
		// NullPointerException.
		myMarks.addAll((List<Mark>)intent.getSerializableExtra("marks"));
		
		// init assigns the views that the listener and adapters below use, so it must run first.
		init();
		new SearchMarkThread(this, handler, 1).start();
		
		
		/* 添加监听事件 */
		markEdit.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,int count) {	
				// Over eight characters only shows a toast; otherwise each change starts a new
				// search thread, and replies are handled in arrival order.
				if(s.toString().length()>8){
					 MSUIUtil.displayToast(AddMarkActivity.this, "不能超过8个字哦~");
				}else{
					 new SearchMarkThread(AddMarkActivity.this, handler, 0, s.toString()).start();
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		// The handler runs on the main thread, so no thread result is handled before onCreate
		// returns and both adapters exist by then.
		hotAdapter = new MarksAdapter(hotMarks, this, false);
		hotMarkFlowLayout.setAdapter(hotAdapter);
		hotMarkFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			
			@Override
			public boolean onTagClick(View view, int position,
					FlowLayout parent) {
				// A hot tag already in myMarks by name is rejected; returning true marks the click
				// as handled.
				for(int j=0;j<myMarks.size();j++){
					if(hotMarks.get(position).getMark_name().equals(myMarks.get(j).getMark_name())){
						MSUIUtil.displayToast(AddMarkActivity.this, "已经添加过该标签！");
						return true;
					}
				}
				if(myMarks.size()>=5){
					MSUIUtil.displayToast(AddMarkActivity.this, "不能超过5个标签哦~");
				}else{
					myMarks.add(hotMarks.get(position));
					myAdapter.notifyDataChanged();
				}			
				return true;
			}
		});
		
		myAdapter= new MarksAdapter(myMarks, this, true);
		myMarkFlowLayout.setAdapter(myAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		is_night =CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, addMarkLayout);
		if(is_night){
			commitTxt.setBackgroundColor(Color.BLACK);
			commitTxt.setTextColor(Color.WHITE);
		}
		
		
	}

	private void init() {
		markEdit = (MSBaseAutoCompleteTextView) F$(R.id.mark_add_edit);
		addMarkImg = (ImageView) F$(R.id.add_mark_img);
		addMarkImg.setOnClickListener(this);
		hotMarkFlowLayout = (TagFlowLayout) F$(R.id.hot_mark_flowlayout);
		myMarkFlowLayout = (TagFlowLayout) F$(R.id.my_mark_flowlayout);
		commitTxt = (TextView) F$(R.id.mark_commit);
		commitTxt.setOnClickListener(this);
		addMarkLayout = (RelativeLayout) F$(R.id.add_mark_layout);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and lists
	 * directly.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33110:
				keyMarks.clear();
				// msg.obj must be an ArrayList of Mark; each reply replaces the previous
				// suggestions.
				keyMarks.addAll((ArrayList<Mark>)msg.obj);
				
				MSLog.e("","keyMarks == "+keyMarks);
				// An empty result keeps the previous dropdown adapter and listener.
				if(keyMarks == null ||keyMarks.size()<=0){
				}else{
					final List<String> keyWords = new ArrayList<String>();
					for(int i=0;i<keyMarks.size();i++){
						keyWords.add(keyMarks.get(i).getMark_name());
					}
					// A separate copy keeps this listener's names and marks in step even after
					// keyMarks is cleared by a later reply.
					final List<Mark> shownMarks = new ArrayList<Mark>(keyMarks);
					ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(AddMarkActivity.this, R.layout.msdropdown_item, keyWords);
					markEdit.setAdapter(searchAdapter);
					markEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The dropdown may show a filtered list, so its item is looked up by name.
							Mark picked = shownMarks.get(keyWords.indexOf((String) parent.getItemAtPosition(position)));
							for(int j=0;j<myMarks.size();j++){
								if(picked.getMark_name().equals(myMarks.get(j).getMark_name())){
									MSUIUtil.displayToast(AddMarkActivity.this, "已经添加过该标签！");
									return;
								}
							}
	
							if(myMarks.size()>=5){
								MSUIUtil.displayToast(AddMarkActivity.this, "不能超过5个标签哦~");
							}else{
								myMarks.add(picked);
								myAdapter.notifyDataChanged();
							}			
						}
					});
					searchAdapter.notifyDataSetChanged();
				}
				break;
			case 33220:
				// Hot marks are appended, not replaced.
				hotMarks.addAll((ArrayList<Mark>)msg.obj);
				hotAdapter.notifyDataChanged();
				break;	
			case 33440:
				// No name check here, as onClick checks before starting AddMarkThread; the dialog
				// is dismissed whatever the size check decides, closing the one shown in onClick.
				Mark mMark = (Mark) msg.obj;
				if(myMarks.size()>=5){
					MSUIUtil.displayToast(AddMarkActivity.this, "不能超过5个标签哦~");
				}else{
					myMarks.add(mMark);
					myAdapter.notifyDataChanged();
				}
				MSUIUtil.cancelDialog();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v == addMarkImg) {
			String markName = markEdit.getEditableText().toString();
			for(int i=0;i<myMarks.size();i++){
				if(markName.equals(myMarks.get(i).getMark_name())){
					MSUIUtil.displayToast(AddMarkActivity.this, "已经添加过该标签！");
					return;
				}
			}
			new AddMarkThread(AddMarkActivity.this, markName, handler).start();
			MSUIUtil.showDialog(AddMarkActivity.this, "添加中...");
			// Clearing the field fires onTextChanged with an empty string, which starts another
			// search.
			markEdit.setText("");
			InputMethodManager manager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
			// The keyboard can only be hidden through the window token of a focused view.
			if (AddMarkActivity.this.getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(AddMarkActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}else if(v== commitTxt){
			// myMarks is an ArrayList, so the cast to Serializable holds; the caller reads the
			// edited list from the same extra.
			intent.putExtra("marks", (Serializable)myMarks);
			setResult(10001, intent);
			finish();
		}
	}
}

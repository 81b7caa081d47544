/*
 * Lists the subjects another user has collected, for the user id in the intent extra "user_id",
 * which defaults to -1 when absent. onCreate binds the views, then starts GetUserFavorThread,
 * which fetches the list off the main thread, refills subjectInfos and posts message 1. handler
 * then wraps a SubjectShelfAdapter in a two-column GridAdapter and sets it on the ListView.
 * Tapping a grid cell opens TopicActivity with that subject.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UserFavorProtocol;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.SubjectShelfAdapter;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.BradaLio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/** 别人收藏的专题 */
public class OtherSubjectActivity extends Activity implements View.OnClickListener {

	private TextView subject_title_txt;
	private LinearLayout subject_back;
	private ListView collect_subjectfragment_list;
	private Intent intent;
	private int user_id;// 某用户的ID
	/**
	 * The network thread fills it and the adapter built in handler reads it; the same list object
	 * is cleared and refilled, never replaced.
	 */
	private List<SubjectInfo> subjectInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_subjectfragment);
		// Must run before the title is set, because it binds subject_title_txt.
		init();

		subject_title_txt.setText("TA的收藏专题");
		intent = getIntent();
		// Read before the thread starts, because handleParams sends it to the server.
		user_id = intent.getIntExtra("user_id", -1);

		GetUserFavorThread thread = new GetUserFavorThread(this);
		thread.start();
	}

	private void init() {
		subjectInfos = new ArrayList<SubjectInfo>();

		subject_title_txt = (TextView) findViewById(R.id.subject_title_txt);
		subject_back = (LinearLayout) findViewById(R.id.subject_back);
		subject_back.setOnClickListener(this);
		collect_subjectfragment_list = (ListView) findViewById(R.id.collect_subjectfragment_list);
	}

	@Override
	public void onClick(View view) {
		if (view == subject_back) {
			finish();
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter pair is built for every message 1, so each refresh replaces the
				// list's adapter.
				SubjectShelfAdapter subjectAdapter = new SubjectShelfAdapter(OtherSubjectActivity.this,subjectInfos);
				GridAdapter<BaseAdapter> mySubjectAdapter = new GridAdapter<BaseAdapter>(OtherSubjectActivity.this, subjectAdapter);
				mySubjectAdapter.setNumColumns(2);
				mySubjectAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
					@Override
					public void onItemClick(int pos, int realPos) {
						// Positions at or past the end of subjectInfos open nothing.
						if (realPos < subjectInfos.size()) {
							Intent intent = new Intent(OtherSubjectActivity.this,TopicActivity.class);
							intent.putExtra("data", (Serializable) subjectInfos.get(realPos));
							intent.putExtra("from", 1);
							startActivity(intent);
						}
					}
				});
				collect_subjectfragment_list.setAdapter(mySubjectAdapter);
				break;
			}

		}
	};

	private class GetUserFavorThread extends BaseNetworkRequesThread {
		public GetUserFavorThread(Context mContext) {
			super(mContext, "/getUserFavor");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> param) {
			param.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));

		}

		@Override
		public void handleResult(String result) throws JSONException {
			UserFavorProtocol userFavorProtocol = new UserFavorProtocol(result);
			userFavorProtocol.parse();
			MSLog.e("OtherCollectActivity", "请求用户收藏列表：" + result);
			if (result != null) {
				if ("ok".equals(userFavorProtocol.getStatus())) {
					int total = userFavorProtocol.getSubject_total();
					MSLog.e("OtherCollectActivity", "请求用户收藏列表：total = " + total);
					// Cleared on every "ok" reply but refilled only when total is above zero, so a
					// total of 0 gives an empty grid whatever getSubjectInfos holds.
					subjectInfos.clear();
					if (total > 0) {
						subjectInfos.addAll(userFavorProtocol.getSubjectInfos());
					}
					
					handler.sendEmptyMessage(1);// 刷新UI
				}
			}
		}
	}

}

/*
 * Lists match zones in a grid. onCreate reads the title extra, wires the views, then starts
 * GetMatchCursor, which fetches "/comicOpusZone" on a worker thread. The parsed list is stored in
 * matchInfos, and a message to mHandler switches the screen on the main thread: it hides the
 * refresh layout, shows the main layout and binds a MatchAdapter, or shows a toast when the status
 * is not "ok". Tapping a grid item opens the zone's detail screen. The join button routes the user
 * by cached account state. The activity is registered with CloseActivity from onCreate until
 * onDestroy.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MatchInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MatchInfoProtocol;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.adapter.MatchAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class MatchActivity extends MSBaseActivity {

	private LinearLayout linearLayoutBack;
	private TextView textView;
	private String title;
	private Button button;

	private LinearLayout linearLayoutMain;
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;

	private ImageView match_s;
	private ImageView match_s1;
	private ImageView match_s2;
	private ImageView match_s3;
	private ImageView match_s4;
	private ImageView match_s5;
	private ImageView match_s6;
	private ImageView match_s7;

	public static final String OPUS_IDS = "opus_ids";
	public static final String MATCH_NAME = "match_name";

	/**
	 * Written by the worker thread before message 1 is sent, then read on the main thread by the
	 * handler and by item clicks; it stays null until an "ok" response arrives.
	 */
	private List<MatchInfo> matchInfos = null;
	private MyGridView myGridView;
	private MatchAdapter matchAdapter;

	/**
	 * Built as a field of an activity created on the main thread, so handleMessage runs there and
	 * may touch views. what 1 means success and 2 means a non-ok status; other values are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				refrashlayout.setVisibility(View.GONE);
				linearLayoutMain.setVisibility(View.VISIBLE);
				matchAdapter = new MatchAdapter(MatchActivity.this, matchInfos);
				myGridView.setAdapter(matchAdapter);
				break;
			}
			case 2: {
				MSNormalUtil.displayToast(MatchActivity.this, "访问的人数太多，休息一会在来吧");
				break;
			}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CloseActivity.add(this);
		setContentView(R.layout.match);
		// Read before initView, which puts it into the title view when it is non-null.
		title = getIntent().getStringExtra("title");
		initView();
		// Started only after initView so the views used by the handler are already bound.
		new GetMatchCursor(this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.match_back: {
			finish();
			break;
		}
		case R.id.big_sai_i_want_go: {
			// No account, info or user info sends the user to login. Author step 0, 1 or 2 opens
			// AuthorFristIn, and step 3 opens AuthorSpaceActivity. Any other step, for example 4,
			// does nothing.
			if (AccountCache.getAccount() == null
					|| AccountCache.getAccountInfo() == null
					|| AccountCache.getAccountInfo().getUser_info() == null) {
				Intent tintent = new Intent(this, LoginActivity.class);
				startActivity(tintent);
			} else if (AccountCache.getAccountInfo().getUser_info().getAuthor_step() == 0
					|| AccountCache.getAccountInfo().getUser_info().getAuthor_step() == 1
					|| AccountCache.getAccountInfo().getUser_info().getAuthor_step() == 2) {
				Intent tintent = new Intent(this, AuthorFristIn.class);
				startActivity(tintent);
			} else if (AccountCache.getAccountInfo().getUser_info().getAuthor_step() == 3) {
				Intent tintent = new Intent(this, AuthorSpaceActivity.class);
				startActivity(tintent);
			}
			break;
		}
		}
	}

	void initView() {
		match_s = (ImageView) findViewById(R.id.match_s);
		match_s1 = (ImageView) findViewById(R.id.match_s1);
		match_s2 = (ImageView) findViewById(R.id.match_s2);
		match_s3 = (ImageView) findViewById(R.id.match_s3);
		match_s4 = (ImageView) findViewById(R.id.match_s4);
		match_s5 = (ImageView) findViewById(R.id.match_s5);
		match_s6 = (ImageView) findViewById(R.id.match_s6);
		match_s7 = (ImageView) findViewById(R.id.match_s7);

		textView = (TextView) findViewById(R.id.match_title);

		if (title != null) {
			textView.setText(title);
		}
		linearLayoutMain = (LinearLayout) findViewById(R.id.big_sai_main_linear);
		refrashlayout = (LinearLayout) findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) findViewById(R.id.refrashtxt);
		// Only the refresh text and button are hidden here; the refresh layout stays visible until
		// message 1 replaces it.
		refrashtxt.setVisibility(View.GONE);
		refrashbtn = (Button) findViewById(R.id.refrashbtn);
		refrashbtn.setVisibility(View.GONE);
		linearLayoutBack = (LinearLayout) findViewById(R.id.match_back);
		linearLayoutBack.setOnClickListener(this);

		button = (Button) findViewById(R.id.big_sai_i_want_go);
		button.setOnClickListener(this);

		myGridView = (MyGridView) findViewById(R.id.big_sai_gridview);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(MatchActivity.this,
						MatchAreaDetailActivity.class);
				// position indexes matchInfos directly, which works because the adapter is built
				// from that same list.
				intent.putExtra(MATCH_NAME, matchInfos.get(position)
						.getZone_name());
				intent.putExtra("match_id", matchInfos.get(position)
						.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, mirroring the add in onCreate.
		CloseActivity.remove(this);
		super.onDestroy();
	}

	class GetMatchCursor extends BaseNetworkRequesThread {

		public GetMatchCursor(Context mContext) {
			super(mContext, "/comicOpusZone");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> mParamList) {
		}

		@Override
		public void handleResult(String result) throws JSONException {
			MatchInfoProtocol matchInforProtocol = new MatchInfoProtocol(result);
			matchInforProtocol.parse();

			if (result != null) {
				if ("ok".equals(matchInforProtocol.getStatus())) {
					matchInfos = matchInforProtocol.getMatchInfos();
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}

	}

}

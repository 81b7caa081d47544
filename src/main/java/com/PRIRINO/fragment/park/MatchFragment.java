/*
 * Lists contest zones in a grid and routes the user into taking part. onCreateView inflates the
 * layout, runs initView and starts a request to "/comicOpusZone". handleResult keeps the parsed
 * MatchInfo list in matchInfos and signals mHandler, which swaps the loading layout for the grid
 * and builds the adapter from that same list. Grid clicks read matchInfos by position, so they
 * rely on that adapter having been built from it. The join button picks a screen based on the
 * cached account state.
 */
package com.PRIRINO.fragment.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MatchInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MatchInfoProtocol;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.adapter.MatchAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.AuthorFristIn;
import com.solnonia.activity.AuthorSpaceActivity;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.MatchAreaDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class MatchFragment extends MSBaseFragment implements View.OnClickListener{
	private View view;
	private LinearLayout match_cont;
	private ImageView match_s;
	private ImageView match_s1;
	private ImageView match_s2;
	private ImageView match_s3;
	private ImageView match_s4;
	private ImageView match_s5;
	private ImageView match_s6;
	private ImageView match_s7;
	private MatchAdapter matchAdapter;
	private LinearLayout refrashlayout;
	private LinearLayout linearLayoutMain;
	private TextView refrashtxt;
	private Button refrashbtn;
	private ProgressBar progressbar;
	private Button button;
	/**
	 * Same key as the literal "match_name" used when a grid item is opened.
	 */
	public static final String MATCH_NAME = "match_name";
	public static final String OPUS_IDS = "opus_ids";
	private MyGridView myGridView;
	/**
	 * Null until a successful reply; it is assigned by handleResult before message 1 is sent.
	 */
	private List<MatchInfo> matchInfos = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=LayoutInflater.from(getActivity()).inflate(R.layout.match1,null);
		initView();
		// Started after initView because mHandler's message 1 uses the layouts and the grid found
		// there.
		new GetMatchCursor(getActivity()).start();
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.match_cont:
			Intent intent_rank=new Intent(getActivity(), MatchAreaDetailActivity.class);
	    	// Opens the detail screen with "type" 5, unlike grid items, which pass a zone name and
	    	// id instead.
	    	intent_rank.putExtra("type", 5);
	    	startActivity(intent_rank);
			break;
		case R.id.big_sai_i_want_go:
			// Any missing link in account, account info or user info sends the user to login. The
			// checks run in that order so each later call sees a non-null parent.
			if (AccountCache.getAccount() == null
					|| AccountCache
							.getAccountInfo() == null
					|| AccountCache
							.getAccountInfo().getUser_info() == null) {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else if (AccountCache
					.getAccountInfo().getUser_info()
					.getAuthor_step() == 0
					|| AccountCache
							.getAccountInfo()
							.getUser_info()
							.getAuthor_step() == 1
					|| AccountCache
							.getAccountInfo()
							.getUser_info()
							.getAuthor_step() == 2) {
				Intent intent = new Intent(getActivity(),
						AuthorFristIn.class);
				startActivity(intent);
			} else if (AccountCache
					.getAccountInfo().getUser_info()
					.getAuthor_step() == 3) {
				Intent intent = new Intent(getActivity(),
						AuthorSpaceActivity.class);
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
		
	}
	
	void initView() {
		match_cont=(LinearLayout) view.findViewById(R.id.match_cont);
		match_cont.setOnClickListener(this);
		match_s=(ImageView) view.findViewById(R.id.match_s);
		match_s1=(ImageView) view.findViewById(R.id.match_s1);
		match_s2=(ImageView) view.findViewById(R.id.match_s2);
		match_s3=(ImageView) view.findViewById(R.id.match_s3);
		match_s4=(ImageView) view.findViewById(R.id.match_s4);
		match_s5=(ImageView) view.findViewById(R.id.match_s5);
		match_s6=(ImageView) view.findViewById(R.id.match_s6);
		match_s7=(ImageView) view.findViewById(R.id.match_s7);
		linearLayoutMain = (LinearLayout) view.findViewById(R.id.big_sai_main_linear);
		refrashlayout=(LinearLayout) view.findViewById(R.id.refrashlayout);
		refrashtxt=(TextView) view.findViewById(R.id.refrashtxt);
		// Retry text and button are hidden while the first load runs.
		refrashtxt.setVisibility(View.GONE);
		refrashbtn=(Button) view.findViewById(R.id.refrashbtn);
		refrashbtn.setVisibility(View.GONE);
		progressbar=(ProgressBar) view.findViewById(R.id.progressbar);
		button = (Button) view.findViewById(R.id.big_sai_i_want_go);
		button.setOnClickListener(this);
		myGridView=(MyGridView) view.findViewById(R.id.big_sai_gridview);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent(getActivity(), MatchAreaDetailActivity.class);
				// Position indexes matchInfos directly, which lines up with the grid because
				// mHandler built the adapter from this list.
				intent.putExtra("match_name", matchInfos.get(position).getZone_name());
				intent.putExtra("match_id", matchInfos.get(position).getId());
				startActivity(intent);
				
			}
		});
	}
	
	class GetMatchCursor extends BaseNetworkRequesThread {

		public GetMatchCursor(Context mContext) {
			super(mContext, "/comicOpusZone");

		}

		@Override
		public void handleResult(String result) throws JSONException {
			MatchInfoProtocol matchProtocol = new MatchInfoProtocol(result);
			matchProtocol.parse();
			if (result != null) {
					// Only an "ok" status stores the list; anything else sends message 2 and
					// leaves matchInfos unchanged.
					if ("ok".equals(matchProtocol.getStatus())) {
						matchInfos = matchProtocol.getMatchInfos();
						mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessage(2);
					}
				
			} 

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {

		}

	}
	
	/**
	 * Created with the looper of the thread that constructs the fragment, so view changes
	 * triggered by the request happen there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refrashlayout.setVisibility(View.GONE);
				// On success the loading layout is removed and the main content shown, and a new
				// adapter replaces any previous one.
				linearLayoutMain.setVisibility(View.VISIBLE);
				matchAdapter = new MatchAdapter(getActivity(), matchInfos);
				myGridView.setAdapter(matchAdapter);
				break;
			case 2:
				// Failure only shows a busy-server toast; the loading layout stays visible and no
				// new request is started.
				MSNormalUtil.displayToast(getActivity(), "访问的人数太多，休息一会在来吧");
				break;

			default:
				break;
			}
		};
	};
	
}

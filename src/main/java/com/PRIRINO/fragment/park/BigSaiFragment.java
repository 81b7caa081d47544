/*
 * Builds the contest tab: it inflates the layout, scales eight fixed banner images to the screen,
 * and starts a background request to "/comicOpusZone" each time the view is created. The worker
 * thread parses the reply, stores the zone list in bigSaiInfos, and posts to mHandler: message 1
 * hides the loading layout and binds the grid, and message 2 shows a busy-server toast. Tapping a
 * grid cell or the rank panel opens the zone detail screen. The join button chooses a screen from
 * the login state and the author step. The list is assigned before message 1 is posted, so the
 * main thread sees it when it builds the adapter.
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

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.BigSaiInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.BigSaiInfoProtocol;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.adapter.BigSaiAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.AuthorFristIn;
import com.solnonia.activity.AuthorSpaceAndUploadManagerActivity;
import com.solnonia.activity.BigSaiAreaDetailActivity;
import com.solnonia.activity.LoginActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * function 首页-大赛
 */
public class BigSaiFragment extends MSBaseFragment implements View.OnClickListener{

	private Button button;
	private MyGridView myGridView;
	private LinearLayout linearLayoutMain,bigsai_cont;
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	private ProgressBar progressbar;
	private View view;
	public static final String OPUS_IDS = "opus_ids";
	/**
	 * Intent extra key under which a grid tap passes the tapped zone's name to the detail screen.
	 */
	public static final String BIGSAI_NAME = "bigsai_name";
	private ImageView bigsai_s,bigsai_s1,bigsai_s2,bigsai_s3,bigsai_s4,bigsai_s5,bigsai_s6,bigsai_s7;
	private BigSaiAdapter bigSaiAdapter;
	/**
	 * The worker thread writes this in handleResult, and the main thread reads it in handler case
	 * 1 and in grid taps. It stays null until a reply with status "ok" arrives.
	 */
	private List<BigSaiInfo> bigSaiInfos = null;
	/**
	 * Built while the fragment is constructed on the main thread, so its messages run there; the
	 * worker thread touches the UI only through it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refrashlayout.setVisibility(View.GONE);
				linearLayoutMain.setVisibility(View.VISIBLE);
				// A fresh adapter is created for every success message rather than updating an
				// existing one.
				bigSaiAdapter = new BigSaiAdapter(getActivity(), bigSaiInfos);
				myGridView.setAdapter(bigSaiAdapter);
				break;
			case 2:
				MSNormalUtil.displayToast(getActivity(), "访问的人数太多，休息一会在来吧");
				break;
			default:
				break;
			}
		}
		
	};
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.bigsai1, null);
		initView(); 
		// Runs on every onCreateView, so recreating the fragment's view fetches the zone list
		// again.
		GetBigSaiCursor getBigSaiCursor = new GetBigSaiCursor(getActivity());
		getBigSaiCursor.start();
		return view;
	}

	/**
	 * 添加点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.big_sai_i_want_go:
			// 判断是否是开发者，是：网页开发者上传空间，否：从灭屏投稿进行优先投稿
			if(AccountCache.getAccount()!= null && AccountCache.getAccountInfo()!=null && AccountCache.getAccountInfo().getUser_info() !=null){
				// Steps 0, 1 and 2 open the first-time author screen and step 3 opens upload
				// management; any other step value does nothing.
				if(AccountCache.getAccountInfo().getUser_info().getAuthor_step()==0 || AccountCache.getAccountInfo().getUser_info().getAuthor_step()==1 ||  AccountCache.getAccountInfo().getUser_info().getAuthor_step()==2){
					 Intent intent= new Intent(getActivity(),AuthorFristIn.class);
					startActivity(intent);
				}else if(AccountCache.getAccountInfo().getUser_info().getAuthor_step()==3){
					 Intent intent= new Intent(getActivity(),AuthorSpaceAndUploadManagerActivity.class);
					startActivity(intent);
				}
			}else{
				 // Reached when there is no account, or the account info or its user info is null.
				 Intent intent= new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bigsai_cont:
			 Intent intent_rank = new Intent(getActivity(), BigSaiAreaDetailActivity.class); 
			 // Unlike a grid tap, this sends only type 5 and no zone name or id.
			 intent_rank.putExtra("type", 5);
			 startActivity(intent_rank); 
			break;
		default:
			break;
		}
	}

	/**
	 * 控件初始化
	 */
	void initView() {
		bigsai_cont = (LinearLayout) view.findViewById(R.id.bigsai_cont);
		bigsai_cont.setOnClickListener(this);
		bigsai_s = (ImageView) view.findViewById(R.id.bigsai_s);
		bigsai_s1 = (ImageView) view.findViewById(R.id.bigsai_s1);
		bigsai_s2 = (ImageView) view.findViewById(R.id.bigsai_s2);
		bigsai_s3 = (ImageView) view.findViewById(R.id.bigsai_s3);
		bigsai_s4 = (ImageView) view.findViewById(R.id.bigsai_s4);
		bigsai_s5 = (ImageView) view.findViewById(R.id.bigsai_s5);
		bigsai_s6 = (ImageView) view.findViewById(R.id.bigsai_s6);
		bigsai_s7 = (ImageView) view.findViewById(R.id.bigsai_s7);
		MSNormalUtil.displayResImageFitScreen(bigsai_s, R.drawable.bigsai_s);
		MSNormalUtil.displayResImageFitScreen(bigsai_s1, R.drawable.bigsai_s1);
		MSNormalUtil.displayResImageFitScreen(bigsai_s2, R.drawable.bigsai_s2);
		MSNormalUtil.displayResImageFitScreen(bigsai_s3, R.drawable.bigsai_s3);
		MSNormalUtil.displayResImageFitScreen(bigsai_s4, R.drawable.bigsai_s4);
		MSNormalUtil.displayResImageFitScreen(bigsai_s5, R.drawable.bigsai_s5);
		MSNormalUtil.displayResImageFitScreen(bigsai_s6, R.drawable.bigsai_s6);
		MSNormalUtil.displayResImageFitScreen(bigsai_s7, R.drawable.bigsai_s7);
		linearLayoutMain = (LinearLayout) view.findViewById(R.id.big_sai_main_linear);
		refrashlayout = (LinearLayout) view.findViewById(R.id.refrashlayout);
		refrashtxt = (TextView) view.findViewById(R.id.refrashtxt);
		// The retry text and button are hidden from the start, so the loading layout shows only
		// the progress bar until message 1 hides the whole layout.
		refrashtxt.setVisibility(View.GONE);
		refrashbtn = (Button) view.findViewById(R.id.refrashbtn);
		refrashbtn.setVisibility(View.GONE);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		
		button = (Button) view.findViewById(R.id.big_sai_i_want_go);
		button.setOnClickListener(this);
		myGridView = (MyGridView) view.findViewById(R.id.big_sai_gridview);
		
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), BigSaiAreaDetailActivity.class); 
				// position indexes bigSaiInfos directly; this works because the adapter was built
				// from the same list in the same order.
				intent.putExtra(BIGSAI_NAME, bigSaiInfos.get(position).getZone_name());
				intent.putExtra("bigsai_id", bigSaiInfos.get(position).getId());
				startActivity(intent);
			}
			
		});
	}
	/** 
	 * 大赛网络请求
	 *
	 */
	class GetBigSaiCursor extends BaseNetworkRequesThread{

		public GetBigSaiCursor(Context mContext) {
			// Passes only the endpoint path to the base request thread.
			super(mContext, "/comicOpusZone");
		}
		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
					}

		@Override
		public void handleResult(String result) throws JSONException {
			BigSaiInfoProtocol bigSaiInfoProtocol = new BigSaiInfoProtocol(result);
			bigSaiInfoProtocol.parse();
			// A null result posts no message, so the loading layout stays. Status "ok" stores the
			// list and posts 1; any other status posts 2.
			if(result!= null){
				if("ok".equals(bigSaiInfoProtocol.getStatus())){
					bigSaiInfos = bigSaiInfoProtocol.getBigSaiInfos();
					mHandler.sendEmptyMessage(1);
				}else{
					mHandler.sendEmptyMessage(2);
				}
			}
			
		}
		
	}
}

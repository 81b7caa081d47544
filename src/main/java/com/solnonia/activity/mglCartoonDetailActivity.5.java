package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.View.MyListView;
import com.PRIRINO.adapter.CarrtoonDetailRecommendAdapter;
import com.PRIRINO.adapter.CartoonDownloadAdapter;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// This part sets up the views, listeners, adapters and layout state of the detail screen,
// and switches it into download mode.
// Members used here but declared elsewhere in the class:
//   private void setDownOverPosition()
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class mglCartoonDetailActivity extends MSBaseActivity {
	// Set outside this part; init() relies on it as a context.
	private static mglCartoonDetailActivity Instance = null;
	private LinearLayout mBackLayout;
	private CarrtoonDetailRecommendAdapter mRecommendAdapter;
	private ImageView mMoreImg;
	private TextView mDetailTxt;
	private LinearLayout mDetailLayout;
	private ImageView cartondetail_read_more;
	private Button cutReadButton;
	private RelativeLayout loadingProgressbarLayout;
	private TextView mAuthorTxt;
	private TextView mChatCount;
	private TextView mLastUpdateTime;
	private ImageView coverImg;
	private LinearLayout mOnlineLayout;
	private LinearLayout mDownLayout;
	private TextView mOnlineTxt;
	private TextView mDownTxt;
	
	private LinearLayout cartoondetail_contentlayout;
	private RelativeLayout.LayoutParams contentParams;
	private RelativeLayout mBottomLayout2;
	
	private List<OpusInfo> allOpusInfos;
	private List<OpusInfo> opusInfos;
	private OpusInfo opusInfo;
	
	private ImageView cartoondetail_nextlayout;

	private RelativeLayout cartoondetail_recommendlayout;
	private LinearLayout cartondetail_read_morelayout;
	private LinearLayout mReadTotalLayout;
	
	private LinearLayout.LayoutParams readTotalParams;

	private String[] uploadArray;
	private LinearLayout opus_type_layout;
	private TextView mOpusStatusTxt, mOpusUpLoad;

	private ScrollView mScrollView;
	private int scrollY = 0;

	private LinearLayout linearLayoutUploadAuthor, schoolLayout;
	private TextView textSchool;

	private TextView mTitleTxt;
	private LinearLayout cartondetail_continfoLayout;
	private TextView mRemindTxt;
	private LinearLayout mStarLayout;
	private LinearLayout mReadLayout;
	private TextView mReadTxt;
	private TextView mCollectTxt;
	private LinearLayout mCollectLayout;
	private LinearLayout mShareImg;
	private LinearLayout mChatLayout;
	private LinearLayout mSelectAllLayout;
	private TextView mSelectAllTxt;
	private LinearLayout mDownloadLayout;
	private TextView mSelectTxt;
	private TextView mDownloadTxt;
	private LinearLayout mOrderLayout;
	private TextView mOrderTxt;
	private ImageView mOrderImg;

	private LinearLayout mReadShiDuLayout;
	private LinearLayout mReadHuaLayout;
	private LinearLayout mReadJuanLayout;
	private LinearLayout mReadPianLayout;
	private LinearLayout mReadOtherLayout;
	private MyGridView mReadShiDuGrid;
	private MyGridView mReadHuaGrid;
	private MyGridView mReadJuanGrid;
	private MyGridView mReadPianGrid;
	private MyGridView mReadOtherGrid;
	private CartoonDownloadAdapter mReadShiDuAdapter;
	private CartoonDownloadAdapter mReadHuaAdapter;
	private CartoonDownloadAdapter mReadJuanAdapter;
	private CartoonDownloadAdapter mReadPianAdapter;
	private CartoonDownloadAdapter mReadOtherAdapter;

	private ListView mRecommendList;
	private LinearLayout mRelativeLayout;
	private MyListView mRelativeSubjectList;
	private RelativeLayout mCartoonDetailLayout;
	private RelativeLayout mTitleLayout;
	private TextView authorTxt;
	private TextView typeTxt;
	private TextView statusTxt;
	private TextView uploadTxt;
	private TextView huaTxt;
	private TextView juanTxt;
	private TextView pianTxt;
	private TextView otherTxt;
	private TextView recommendTxt;
	private TextView subjectTxt;
	private TextView school_txt;
	private ImageView back2top_img;
	private ImageView scroll2bottom_img;
	
	private boolean isStore = false;
	private String LOGTAG = "CartoonDetailActivity";
	
	// Either "read" or "download"; it selects the mode of the chapter grids.
	private String TYPE = "read";

	private boolean isSaveInDB = false;
	private boolean oldReader = true;
	
	// Finds and wires every view of the detail screen. opusInfo must be set before this runs,
	// because its open type is read below without a null check. Instance must also be assigned
	// first, since it is the context for the preference read and the recommend adapters.
	private void init() {
		
		// The stored flag defaults to true, and the button label offers whichever reader is not
		// current.
		oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(mglCartoonDetailActivity.Instance, "NEWREADER", "new_reader", true);
		cutReadButton = (Button) findViewById(R.id.carton_cut_read);
		if (oldReader) {
			cutReadButton.setText("切换新阅读器");
		} else {
			cutReadButton.setText("切换旧阅读器");
		}
		cutReadButton.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.cartondetail_title);
		// The title is given three quarters of the screen width and centred; a 1080 px wide screen
		// gives 810 px.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(MSNormalUtil.getScreenWidth(this) * 3 / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitleTxt.setLayoutParams(param);
		mDetailTxt = (TextView) findViewById(R.id.cartondetail_detailtxt);
		mDetailLayout = (LinearLayout) findViewById(R.id.cartondetail_detaillayout);
		mDetailLayout.setOnClickListener(this);
		mMoreImg = (ImageView) findViewById(R.id.cartondetail_more);
		mAuthorTxt = (TextView) findViewById(R.id.cartondetail_author);
		mAuthorTxt.setOnClickListener(this);
		mChatCount = (TextView) findViewById(R.id.chatcount);
		mLastUpdateTime = (TextView) findViewById(R.id.carondetail_last_time);
		LinearLayout imgLayout = (LinearLayout) findViewById(R.id.carton_imglayout);
		coverImg = new ImageView(this);
		LinearLayout.LayoutParams coverImgParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.cartoondetail_cover_width), (int)getResources().getDimension(R.dimen.cartoondetail_cover_height));
		coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLayout.addView(coverImg, coverImgParams);
		opus_type_layout = (LinearLayout) findViewById(R.id.opus_type_layout);
		mOpusStatusTxt = (TextView) findViewById(R.id.opus_status);
		mOpusUpLoad = (TextView) findViewById(R.id.opus_upload);
		
		uploadArray = getResources().getStringArray(R.array.upload_opus);
		Random random = new Random();
		// The bound is length - 1, so r falls in 0..length-2; with 5 entries it is 0..3. The array
		// needs at least two entries, because Random.nextInt throws IllegalArgumentException for a
		// bound of 0.
		int r = random.nextInt(uploadArray.length - 1);
		// r is drawn even when open type 2 ignores it. Any other open type shows the randomly
		// picked upload label.
		if(opusInfo.getOpen_type() == 2){
			mOpusUpLoad.setText("咪咕动漫");
		}else{
			mOpusUpLoad.setText(uploadArray[r]);
		}
		mScrollView = (ScrollView) findViewById(R.id.cartoondetail_scrollview);
		mScrollView.fling(0);
		// Polls the scroll position after a touch ends until scrolling has stopped
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			// Starts at 0, so if the first poll after a release finds the view at scroll position
			// 0, polling stops at once.
			private int lastY = 0;
			// Serves only as the message "what" code; the handler ignores any other message.
			private int touchEventId = -9983761;
			Handler ihandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					// Compares against the position seen 5 ms earlier. For example, polls reading
					// 300 then 300 stop and store 300 in scrollY, while 250 then 300 schedule
					// another poll.
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							scrollY = lastY;
							handleStop(scroller);
							MSLog.d(LOGTAG, "滚动停止 ");
						} else {
							ihandler.sendMessageDelayed(ihandler.obtainMessage(
									touchEventId, scroller), 5);
							lastY = scroller.getScrollY();
							MSLog.d(LOGTAG, "lastY = " + lastY);
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Polling starts only when the finger lifts, so a fling is followed until the view
				// comes to rest.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ihandler.sendMessageDelayed(
							ihandler.obtainMessage(touchEventId, v), 5);
				}
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}

			private void handleStop(Object view) {
			}
		});
		mBackLayout = (LinearLayout) findViewById(R.id.cartondetail_back);
		mBackLayout.setOnClickListener(this);
		cartondetail_continfoLayout = (LinearLayout) findViewById(R.id.cartondetail_continfoLayout);
		loadingProgressbarLayout = (RelativeLayout) findViewById(R.id.loadingProgressbarLayout);
		mRemindTxt = (TextView) findViewById(R.id.cartoondetail_remindtxt);
		mStarLayout = (LinearLayout) findViewById(R.id.cartondetail_star_layout);
		mStarLayout.setOnClickListener(this);
		mReadLayout = (LinearLayout) findViewById(R.id.cartoondetail_read);
		mReadLayout.setOnClickListener(this);
		mCollectTxt = (TextView) findViewById(R.id.cartoondetail_collecttxt);
		mCollectLayout = (LinearLayout) findViewById(R.id.cartoondetail_collect);
		// Collection state comes from the shelf cache. isSaveInDB is only raised here, never
		// cleared.
		if (opusInfo != null) {
			if(MSOPUSCache.isHasOpusInShelf(opusInfo.getOpus_id())){
				mCollectTxt.setText("已收藏");
				isStore = true;
				isSaveInDB = true;
			}else{
				mCollectTxt.setText("收藏");
				isStore = false;
			}
		}
		mCollectLayout.setOnClickListener(this);
		mReadTxt = (TextView) findViewById(R.id.cartoondetail_readtxt);
		mShareImg = (LinearLayout) findViewById(R.id.cartondetail_share);
		mShareImg.setOnClickListener(this);
		mOnlineLayout = (LinearLayout) findViewById(R.id.cartondetail_online);
		mOnlineLayout.setOnClickListener(this);
		mDownLayout = (LinearLayout) findViewById(R.id.cartondetail_down);
		mDownLayout.setOnClickListener(this);
		mOnlineTxt = (TextView) findViewById(R.id.cartondetail_onlinetxt);
		mDownTxt = (TextView) findViewById(R.id.cartondetail_downtxt);
		mChatLayout = (LinearLayout) findViewById(R.id.cartoondetail_chatlayout);
		mChatLayout.setOnClickListener(this);
		mBottomLayout2 = (RelativeLayout) findViewById(R.id.bottom2);
		linearLayoutUploadAuthor = (LinearLayout) findViewById(R.id.opus_upload_linearlayout);
		schoolLayout = (LinearLayout) findViewById(R.id.school_linearlayout);
		textSchool = (TextView)findViewById(R.id.carton_school);

		
		if(opusInfo != null){
			// Opus types 3 through 10 inclusive show the school row instead of the uploader row.
			if(opusInfo.getOpus_type()>=3 && opusInfo.getOpus_type()<=10){
				linearLayoutUploadAuthor.setVisibility(View.GONE);
				schoolLayout.setVisibility(View.VISIBLE);
			}
		}
		
		
		mSelectAllLayout = (LinearLayout) findViewById(R.id.cartoondetail_selectall_layout);
		mSelectAllLayout.setOnClickListener(this);
		mSelectAllTxt = (TextView) findViewById(R.id.bottom2_selectall);
		mDownloadLayout = (LinearLayout) findViewById(R.id.cartoondetail_download_layout);
		mDownloadLayout.setOnClickListener(this);
		mSelectTxt = (TextView) findViewById(R.id.cartoondetail_select_txt);
		mDownloadTxt = (TextView) findViewById(R.id.cartoondetail_download_txt);
		cartoondetail_contentlayout = (LinearLayout) findViewById(R.id.cartoondetail_contentlayout);
		// In read mode the content fills the parent with no bottom margin; clickDownLoad raises
		// the margin to make room for the bottom menu.
		contentParams = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentParams.bottomMargin = 0;
		cartoondetail_contentlayout.setLayoutParams(contentParams);
		mOrderLayout = (LinearLayout) findViewById(R.id.cartondetail_orderlayout);
		mOrderLayout.setOnClickListener(this);
		mOrderTxt = (TextView) findViewById(R.id.cartondetail_ordertxt);
		mOrderImg = (ImageView) findViewById(R.id.cartondetail_orderimg);
		cartoondetail_nextlayout = (ImageView) findViewById(R.id.cartondetail_refrash);
		cartoondetail_nextlayout.setOnClickListener(this);
		cartoondetail_recommendlayout = (RelativeLayout) findViewById(R.id.cartoondetail_recommendlayout);
		// The recommend section starts hidden.
		cartoondetail_recommendlayout.setVisibility(View.GONE);
		cartondetail_read_morelayout = (LinearLayout) findViewById(R.id.cartondetail_read_morelayout);
		cartondetail_read_morelayout.setOnClickListener(this);
		cartondetail_read_more = (ImageView) findViewById(R.id.cartondetail_read_more);
		mReadTotalLayout = (LinearLayout) findViewById(R.id.cartondetail_read_layout);
		// The chapter area is given a fixed height of one download item.
		readTotalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.download_item_height));
		mReadTotalLayout.setLayoutParams(readTotalParams);
		mReadShiDuLayout = (LinearLayout) findViewById(R.id.cartondetail_read_free_layout);
		mReadHuaLayout = (LinearLayout) findViewById(R.id.cartondetail_read_hualayout);
		mReadJuanLayout = (LinearLayout) findViewById(R.id.cartondetail_read_juanlayout);
		mReadPianLayout = (LinearLayout) findViewById(R.id.cartondetail_read_pianlayout);
		mReadOtherLayout = (LinearLayout) findViewById(R.id.cartondetail_read_otherlayout);
		mReadShiDuGrid = (MyGridView) findViewById(R.id.cartondetail_read_free);
		mReadHuaGrid = (MyGridView) findViewById(R.id.cartondetail_read_hua);
		mReadJuanGrid = (MyGridView) findViewById(R.id.cartondetail_read_juan);
		mReadPianGrid = (MyGridView) findViewById(R.id.cartondetail_read_pian);
		mReadOtherGrid = (MyGridView) findViewById(R.id.cartondetail_read_other);
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();
		mRecommendList = (ListView) findViewById(R.id.cartoondetail_recommendlist);
		mRecommendAdapter = new CarrtoonDetailRecommendAdapter(Instance, allOpusInfos, 1);
		GridAdapter<BaseAdapter> adapter = new GridAdapter<BaseAdapter>(Instance, mRecommendAdapter);
		// Four recommendations per row; index in the listeners is the position in allOpusInfos.
		adapter.setNumColumns(4);

		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int position, int index) {
				JhManager.getInstance().jhPage(Instance, "mh_"+allOpusInfos.get(index).getOpus_name(), "nr_"+opusInfo.getOpus_name(), JhConstant.T8, null);
				
				// Open types 0 and 2 open another detail screen with the item as the "data" extra.
				// Type 1 opens its URL in an external viewer, and any other type does nothing. The
				// cast needs OpusInfo to be Serializable, or it throws ClassCastException.
				if(allOpusInfos.get(index).getOpen_type() == 0 || allOpusInfos.get(index).getOpen_type() == 2){
					Intent intent = new Intent(Instance,mglCartoonDetailActivity.class);
					intent.putExtra("data", (Serializable) allOpusInfos.get(index));
					MSLog.d(LOGTAG, "name = " + allOpusInfos.get(index).getOpus_name());
					startActivity(intent);
				}else if(allOpusInfos.get(index).getOpen_type() == 1){
					Uri uri=Uri.parse(allOpusInfos.get(index).getOpen_url());
					Intent it=new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
					return;
				}
			}

		});
		adapter.setOnLongClickListener(new GridAdapter.OnLongItemClickListener() {

			@Override
			public void onLongItemClick(int position, int index) {
			}
		});

		mRecommendList.setAdapter(adapter);
		
		mRelativeLayout = (LinearLayout) findViewById(R.id.relativelayout);
		mRelativeSubjectList = (MyListView) findViewById(R.id.relativesubjectlist);

		mCartoonDetailLayout = (RelativeLayout) findViewById(R.id.cartoondetail_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.cartoondetail_title_layout);
		authorTxt = (TextView) findViewById(R.id.opus_item_name);
		typeTxt = (TextView) findViewById(R.id.type_txt);
		statusTxt = (TextView) findViewById(R.id.status_txt);
		uploadTxt = (TextView) findViewById(R.id.upload_txt);
		huaTxt = (TextView) findViewById(R.id.read_hua_txt);
		juanTxt = (TextView) findViewById(R.id.read_juan_txt);
		pianTxt = (TextView) findViewById(R.id.read_pian_txt);
		otherTxt = (TextView) findViewById(R.id.read_other_txt);
		recommendTxt = (TextView) findViewById(R.id.similar_recommend_txt);
		subjectTxt = (TextView) findViewById(R.id.similar_subject_txt);
		school_txt = (TextView)findViewById(R.id.school_txt);

		back2top_img = (ImageView) findViewById(R.id.back2top_img);
		scroll2bottom_img = (ImageView) findViewById(R.id.scroll2bottom_img);
		back2top_img.setOnClickListener(this);
		scroll2bottom_img.setOnClickListener(this);
	}
	
	// true shows the loaded content and hides the progress layout; false does the reverse.
	private void setVisibleBy(boolean b) {
		if (b) {
			mChatLayout.setVisibility(View.VISIBLE);
			mCollectLayout.setVisibility(View.VISIBLE);
			mReadLayout.setVisibility(View.VISIBLE);
			cartondetail_continfoLayout.setVisibility(View.VISIBLE);
			loadingProgressbarLayout.setVisibility(View.GONE);
		} else {
			mChatLayout.setVisibility(View.GONE);
			mCollectLayout.setVisibility(View.GONE);
			mReadLayout.setVisibility(View.GONE);
			cartondetail_continfoLayout.setVisibility(View.GONE);
			loadingProgressbarLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// Switches the chapter grids into multi-select download mode. The margin is reapplied on every
	// call, but the rest runs only once until TYPE leaves "download".
	private void clickDownLoad(){
		contentParams.bottomMargin = (int)getResources().getDimension(R.dimen.bottom_menu_height);
		cartoondetail_contentlayout.setLayoutParams(contentParams);
		MSLog.d(LOGTAG, "切换到下载模式");
		// This is a reference comparison, which holds only while TYPE is assigned string literals,
		// as it is here.
		if (TYPE != "download") {
			// Each adapter is checked because a grid may have no chapters loaded. Entering
			// multi-select also clears any earlier selection.
			if (mReadShiDuAdapter != null) {
				mReadShiDuAdapter.setMultiChoose(true);
				mReadShiDuAdapter.selectAll(false,null);
			}
			if (mReadHuaAdapter != null) {
				mReadHuaAdapter.setMultiChoose(true);
				mReadHuaAdapter.selectAll(false,null);
			}
			if (mReadJuanAdapter != null) {
				mReadJuanAdapter.setMultiChoose(true);
				mReadJuanAdapter.selectAll(false,null);
			}
			if (mReadPianAdapter != null) {
				mReadPianAdapter.setMultiChoose(true);
				mReadPianAdapter.selectAll(false,null);
			}
			if (mReadOtherAdapter != null) {
				mReadOtherAdapter.setMultiChoose(true);
				mReadOtherAdapter.selectAll(false,null);
			}
			TYPE = "download";
			mOnlineLayout.setBackgroundResource(R.drawable.cartoondetail_gray1);
			mDownLayout.setBackgroundResource(R.drawable.cartoondetail_orenge2);
			mOnlineTxt.setTextColor(getResources().getColor(R.color.black));
			mDownTxt.setTextColor(getResources().getColor(R.color.white));
			mBottomLayout2.setVisibility(View.VISIBLE);
			// Called last, after the bottom bar has been made visible.
			setDownOverPosition();
		}
	}
}

/*
 * Shows one author's detail page, using either a serialized ranking item or an author id and name
 * taken from the launching intent. The fields already known from the intent are shown at once, and
 * a background request then fetches the full author record by id. The request thread parses the
 * reply and stores the author, summary and works in fields, then posts message 1. The main-thread
 * handler copies the works into the adapter's list and refreshes the cover, nationality, works
 * line and summary. Tapping a work opens either a detail screen or a browser view, depending on
 * its open type.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorRankingItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.AuthorProtocol;
import com.PRIRINO.View.MyListView;
import com.PRIRINO.adapter.AuthorOpusAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class AuthorActivity extends MSBaseActivity {

    private String LOGTAG = "AuthorActivity";
    
    /**
     * Sent as the request parameter. It is -1 when the intent has extras but no "author_id", and
     * it stays 0 when the intent has no extras at all.
     */
    private int author_id;
    private String name;
    
    private AuthorRankingItem authorRankingItem;
    /**
     * Staging list that the request thread refills; only the handler moves its items into
     * allOpusInfos.
     */
    private ArrayList<OpusInfo> opusInfos;
    
    private TextView mTitleTxt;
    private LinearLayout coverLayout;
    private ImageView mCoverImg;
    private TextView mCountryTxt;
    private TextView mSummaryTxt;
    private TextView mOpusTxt;
    private MyListView mListView;
    private LinearLayout mSummeryLayout;
    private LinearLayout mContentLayout;
    private LinearLayout mBackLayout;
    
    private AuthorOpusAdapter adapter;
    /**
     * Backs the adapter, so it must be the same list object that was passed to AuthorOpusAdapter
     * in init(). Items are appended to it, not replaced, and one request runs per creation.
     */
    private ArrayList<OpusInfo> allOpusInfos;
    private String summary;
    private ImageLoader imageLoader;
    private LinearLayout author_bg_layout;// 作者详细信息背景
    private TextView guoji_txt;
    private TextView author_country;
    private boolean is_night = false;

    AuthorInfo authorInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivity.add(this);
        MSLog.d(LOGTAG, "作者详情");
        opusInfos = new ArrayList<OpusInfo>();
        allOpusInfos = new ArrayList<OpusInfo>();
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            authorRankingItem = (AuthorRankingItem)intent.getSerializableExtra("data");
            if (authorRankingItem != null) {
                this.author_id = authorRankingItem.getAuthorInfo().getAuthor_id();
            } else {
                this.author_id = intent.getIntExtra("author_id", -1);
                this.name = intent.getStringExtra("name");
            }
            
        }
        
        setContentView(R.layout.author);
        // The request starts before init(), but its result reaches the views only through handler.
        // That handler is bound to the main looper and cannot run until onCreate returns, so the
        // views are already looked up by then.
        new GetAuthorInfoThread(this).start();
        
        init();
        if (authorRankingItem != null) {
            mTitleTxt.setText(authorRankingItem.getAuthorInfo().getAuthor_name());
            setImg(mCoverImg, authorRankingItem.getAuthorInfo().getAuthor_img());
            mCountryTxt.setText(authorRankingItem.getAuthorInfo().getNationality());
            // The works line is a three-character label followed by the works text. For example,
            // works "AB" gives a length of 5, with [0,3) coloured black and [3,5) grey. Empty
            // works text gives an empty grey span from 3 to 3.
            String tmp = "作品："+authorRankingItem.getAuthorInfo().getAmous_works();
            SpannableString ss = new SpannableString(tmp);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体前景色
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey1)), 3, tmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体前景色
            mOpusTxt.setText(ss);
        } else {
            mTitleTxt.setText(name);
        }
        
        
    }

    @Override
	protected void onResume() {
		// Read on every resume, so a night-mode change made on another screen takes effect when
		// the user returns here.
		is_night=CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, author_bg_layout);
		MSNormalUtil.themeModel(this, is_night, guoji_txt);
		MSNormalUtil.themeModel(this, is_night, author_country);
		super.onResume();
	}

	private void init() {
        mTitleTxt = (TextView)findViewById(R.id.author_title);
        coverLayout = (LinearLayout)findViewById(R.id.author_coverLayout);
        // The cover view is built in code and sized from dimension resources; FIT_XY stretches the
        // image to exactly that box.
        mCoverImg = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.author_img_width), (int) getResources().getDimension(R.dimen.author_img_height));
        mCoverImg.setScaleType(ImageView.ScaleType.FIT_XY);
        coverLayout.addView(mCoverImg, params);
        mCountryTxt = (TextView)findViewById(R.id.author_country);
        mSummeryLayout = (LinearLayout)findViewById(R.id.author_summarylayout);
        mSummaryTxt = (TextView)findViewById(R.id.author_summary);
        mOpusTxt = (TextView) findViewById(R.id.author_opus);
        mContentLayout = (LinearLayout)findViewById(R.id.author_content);
        mListView = (MyListView)findViewById(R.id.author_list);
        adapter = new AuthorOpusAdapter(this,allOpusInfos);
        mListView.setSelected(false);
        mListView.setFocusable(false);
    	mListView.setAdapter(adapter);
    	mListView.setSelector(R.drawable.click_list_selector);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Open types 0 and 2 pass the whole OpusInfo to the detail screen as "data". Type
				// 1 hands open_url to any app that can view it, and any other type does nothing.
				if(allOpusInfos.get(position).getOpen_type()==0||allOpusInfos.get(position).getOpen_type()==2){
					Intent intent = new Intent(AuthorActivity.this, mglCartoonDetailActivity.class);
					intent.putExtra("data", allOpusInfos.get(position));
					startActivity(intent);
				}else if(allOpusInfos.get(position).getOpen_type()==1){
					Uri uri = Uri.parse(allOpusInfos.get(position).getOpen_url());  
					Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(it); 
				}
				
			}
		});
        mBackLayout = (LinearLayout)findViewById(R.id.author_back);
        mBackLayout.setOnClickListener(this);
        author_bg_layout = (LinearLayout) findViewById(R.id.author_bg_layout);
        guoji_txt=(TextView)findViewById(R.id.guoji_txt);
        // Looks up the same view id as mCountryTxt so that it can be themed in onResume.
        author_country =(TextView)findViewById(R.id.author_country);
    }
    
	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}

	private void setImg(ImageView img, String url) {
        imageLoader.displayImage(url, img, MyApplication.getOptions());
    }  
	
	@Override
	public void onClick(View v) {
		// Compared by reference, because the back layout is the only view registered with this
		// listener.
		if (v == mBackLayout) {
			this.finish();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mContentLayout.setVisibility(View.VISIBLE);
				allOpusInfos.addAll(opusInfos);
				adapter.notifyDataSetChanged();
				// authorInfo is always set by the request thread before it sends message 1, so it
				// is non-null here.
				setImg(mCoverImg, authorInfo.getAuthor_img());
				mCountryTxt.setText(authorInfo.getNationality());
				String tmp = "作品："+authorInfo.getAmous_works(); 
				SpannableString ss = new SpannableString(tmp);
				 
	            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体前景色
	            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey1)), 3, tmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体前景色
	            mOpusTxt.setText(ss);
	           
	           
				// A null, empty or whitespace-only summary hides the whole summary section instead
				// of showing blank text.
				if (summary != null && summary.trim().length() > 0) {
					mSummaryTxt.setText(summary);
					mSummeryLayout.setVisibility(View.VISIBLE);
				} else {
					mSummeryLayout.setVisibility(View.GONE);
				}
				

				break;

			default:
				break;
			}
		}
	};
    
    
    private class GetAuthorInfoThread extends BaseNetworkRequesThread{

        public GetAuthorInfoThread(Context mContext) {
            super(mContext, "/authorInfo");
        }

        @Override
        public void handleResult(String result) throws JSONException {
            // The reply is parsed before result is checked. Only an "ok" status stores data and
            // sends the message; any other status leaves the page with just the intent data and
            // the content layout untouched.
            AuthorProtocol authorProtocol = new AuthorProtocol(result);
            authorProtocol.parse();
            MSLog.e(LOGTAG, "请求作者详情："+result);
            if (result != null) {
                if ("ok".equals(authorProtocol.getStatus()))
                {
                    authorInfo = authorProtocol.getAuthor();
                    MSLog.e(LOGTAG, "请求作者详情："+"author = "+authorInfo.getAuthor_name());
                    summary = authorProtocol.getAuthor_info();
                    // Cleared first so the staging list holds only this reply's works.
                    opusInfos.clear();
                    opusInfos.addAll(authorProtocol.getOpusInfos());
                    MSLog.e(LOGTAG, "请求作者详情："+"opusInfos.size = "+opusInfos.size());
                handler.sendEmptyMessage(1);
                }
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // The only parameter sent; author_id may be -1 or 0 when the intent lacked an id.
            params.add(new BasicNameValuePair("author_id", String.valueOf(author_id)));
        }
        
    }
    
}

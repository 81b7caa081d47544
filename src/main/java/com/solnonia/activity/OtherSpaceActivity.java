/*
 * Shows another user's profile page from a UserInfo passed in the launching intent: nickname,
 * round avatar, two counters, follow and fan counts, and a background image. The background comes
 * from the VIP image URL for user_type 1, or from a default file on disk otherwise. A ViewPager
 * holds three fragments built from that user, and page swipes and the three radio buttons both
 * keep currentID and the buttons' selected backgrounds in step. Network requests run on
 * BaseNetworkRequesThread subclasses that write results into activity fields and then post a
 * message to handler, which applies them on the main thread. onCreate must call initview before
 * loading the background, because initview binds otherspace_by_img and the views handler later
 * writes to.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommonProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.FoucsAndFansCountProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.myspace.OtherCollectFragment;
import com.PRIRINO.fragment.myspace.OtherCommentFragment;
import com.PRIRINO.fragment.myspace.OtherInfoFragment;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSBitmapUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 说明：别人的空间
 */
public class OtherSpaceActivity extends MSBaseFragmentActivity {
	private String LOGTAG="OtherSpaceActivity";
	private UserInfo userInfo;
	private TextView mTitle,nickName;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;
	private ViewPager pager;
	/**
	 * Resource id of the selected menu radio button; onClick returns early when the clicked view
	 * has this id, so every page change must update it.
	 */
	private int currentID;
	/**
	 * Maps pager position to menu radio button id, indexes 0 to 2 in the same order as mFragments.
	 */
	private List<Integer> lstIds;
	private ArrayList<Fragment> mFragments;
	private ImageView headImg;
	private ImageView massage;
	private LinearLayout mFocusLayout,mFansLayout;
	private TextView mFansTxt,mFocusTxt;
	/**
	 * Written by GetFansThread on its worker thread and shown on screen by handler message 1.
	 */
	private int focusNum,fansNum;
	private TextView mModou,mMobi;
	private boolean focusTag=false;//是否关注
	/**
	 * Stays empty unless the intent carries "opentype"; when it equals "fanslistactivity", follow
	 * results are written back to FansListActivity.focusState.
	 */
	private String openType="";
	
	/**
	 * These values go to the server as the method parameter and come back as msg.arg1 of message
	 * 3.
	 */
	private static final  int FOCUS=1;//请求关注操作
	private static final  int UNFOCUS=2;//请求取消关注操作
	/**
	 * Server count for this relation; handler message 1 treats any value above zero as already
	 * followed.
	 */
	private int isFocus;

	private OtherCollectFragment otherCollectFragment;
	private OtherCommentFragment otherCommentFragment;
	private OtherInfoFragment otherInfoFragment;
	private ImageView otherspace_by_img;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView otherspace_user_vip;
	/**
	 * Reread from CommonCache on every resume.
	 */
	private boolean is_night = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added here and removed in onDestroy, so CloseActivity holds this activity only while it
		// exists.
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "别人的空间");
		setContentView(R.layout.otherspace_new);
		otherspace_user_vip=(ImageView)findViewById(R.id.otherspace_user_vip);
		Intent intent=getIntent();
		// Only when the intent has extras are userInfo and openType read and the VIP badge set;
		// user_type 1 shows the badge and any other type hides it.
		if(intent.getExtras()!=null){
			userInfo=(UserInfo)intent.getSerializableExtra("user");
			if(intent.getStringExtra("opentype")!=null)
				openType=intent.getStringExtra("opentype");
			if(userInfo.getUser_type()==1){
				otherspace_user_vip.setVisibility(View.VISIBLE);
			}else{
				otherspace_user_vip.setVisibility(View.GONE);
			}
		}
		
		initview();
		// Fetches follow and fan counts off the main thread; the results reach the UI through
		// handler message 1.
		new GetFansThread(OtherSpaceActivity.this).start();
		//VIP 用户显示其背景图，否则显示本地默认图
		if(userInfo!=null){
			// Example: user_type 1 with a non-empty vip_img loads that URL; user_type 1 with an
			// empty string falls back to default_img.jpg.
			if(userInfo.getUser_type()==1 && userInfo.getVip_img()!=null && !userInfo.getVip_img().equals("")){
				ImageLoader.getInstance().displayImage(userInfo.getVip_img(), otherspace_by_img);
			}else{
				String img_url=MSFileManager.getImgDefaultPath()+"default_img.jpg";
				File img = new File(img_url);
				// If the file is missing or cannot be decoded, the image view keeps whatever the
				// layout gave it.
				if (img.exists()) {
					Bitmap bit = BitmapFactory.decodeFile(img_url);
					if(bit!=null){
						otherspace_by_img.setImageBitmap(bit);
					}
				}
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		is_night = CommonCache.isNight();
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void initview() {
		nickName=(TextView)findViewById(R.id.other_username);
		nickName.setText(userInfo.getNick_name());
		
		mFocusLayout=(LinearLayout)findViewById(R.id.otherspace_focuslayout);
		mFocusLayout.setOnClickListener(this);
		mFansLayout=(LinearLayout)findViewById(R.id.otherspace_fanslayout);
		mFansLayout.setOnClickListener(this);
		mFocusTxt=(TextView)findViewById(R.id.otherspace_focustxt);
		mFansTxt=(TextView)findViewById(R.id.otherspace_fanstxt);
		
		LinearLayout imgLayout=(LinearLayout)findViewById(R.id.other_userheadlayout);
		headImg = new ImageView(OtherSpaceActivity.this);
		// Square avatar, both sides taken from the small_head_width dimension and truncated to
		// whole pixels.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.small_head_width),(int)getResources().getDimension(R.dimen.small_head_width));
		headImg.setScaleType(ImageView.ScaleType.FIT_XY);
		imgLayout.addView(headImg,params);
		// Loads asynchronously, so the avatar appears after initview has returned.
		setImg(headImg, userInfo.getAvatar_url());
		
		massage = (ImageView)findViewById(R.id.other_massage);
		mModou = (TextView)findViewById(R.id.otherspace_modoutxt);
		mMobi = (TextView)findViewById(R.id.otherspace_mobitxt);
		if(userInfo!=null){
			// Concatenating with "" turns the value into a String, so setText shows the number
			// itself and never looks up an int as a string resource id.
			mModou.setText(userInfo.getMoney()+"");
			mMobi.setText(userInfo.getMobi()+"");
		}
		
		pager=(ViewPager)findViewById(R.id.other_content);
		nickName.setOnClickListener(this);
		massage.setOnClickListener(this);
		mRadioButton1 = (RadioButton)findViewById(R.id.other_menu1);
		mRadioButton2 = (RadioButton)findViewById(R.id.other_menu2);
		mRadioButton3 = (RadioButton)findViewById(R.id.other_menu3);
		// Matches setCurrentItem(0) below, so the first menu button starts as the current one.
		currentID = R.id.other_menu1;
		
		lstIds = new ArrayList<Integer>();
		lstIds.add(R.id.other_menu1);
		lstIds.add(R.id.other_menu2);
		lstIds.add(R.id.other_menu3);
		
		mFragments = new ArrayList<Fragment>();
		// The order in which fragments are added fixes pager positions 0, 1 and 2, which must
		// match lstIds and the radio button cases in onClick and onPageSelected.
		otherCollectFragment = new OtherCollectFragment(OtherSpaceActivity.this, userInfo.getUser_id());
		otherCommentFragment = new OtherCommentFragment(OtherSpaceActivity.this, userInfo);
		otherInfoFragment = new OtherInfoFragment(OtherSpaceActivity.this, userInfo);
		
		mFragments.add(otherCollectFragment);
		mFragments.add(otherCommentFragment);
		mFragments.add(otherInfoFragment);
		
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),mFragments);
		// With three pages, a limit of 3 keeps every other page inside the offscreen window, so
		// the pager never drops one of the fragments while paging.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0);
		
		// Bound last; onCreate uses it only after initview returns.
		otherspace_by_img=(ImageView)findViewById(R.id.otherspace_by_img);
		
	}
	
	
	protected void onDestroy() {
		CloseActivity.remove(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(v==nickName){
			// 点击昵称不做处理
		}else if(v==massage){
			// Messaging needs a signed-in account; without one the login screen opens instead.
			if(AccountCache.getAccount()!=null){
				Intent intent=new Intent(OtherSpaceActivity.this, TalkActivity.class);
				intent.putExtra("user", userInfo);
				startActivity(intent);
			}else{
				Intent intent=new Intent(OtherSpaceActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			
		}else if(v==mFansLayout){//点击粉丝数
			Intent intent=new Intent(OtherSpaceActivity.this, FansListActivity.class);
			// Type 2 opens this user's fan list and type 1 below opens whom they follow, both
			// keyed by the same user id.
			intent.putExtra("type", 2);
			intent.putExtra("id", userInfo.getUser_id());
			startActivity(intent);
		}else if(v==mFocusLayout){//点击关注数
			Intent intent=new Intent(OtherSpaceActivity.this, FansListActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", userInfo.getUser_id());
			startActivity(intent);
		}else{
			// Any other click is a menu button; a tap on the button that is already selected is
			// ignored.
			int id = v.getId();
			if (id == currentID) {
				return;
			}
			// Each branch sets currentID and the page and repaints all three backgrounds; the page
			// change also fires onPageSelected, which sets the same state.
			if (v == mRadioButton1) {
				currentID = R.id.other_menu1;
				pager.setCurrentItem(0);
				mRadioButton1.setBackgroundResource(R.drawable.other_collect_selected);
				mRadioButton2.setBackgroundResource(R.drawable.other_post_unselected);
				mRadioButton3.setBackgroundResource(R.drawable.other_data_unselected);
				
				
			} else if (v == mRadioButton2) {
				currentID = R.id.other_menu2;
				pager.setCurrentItem(1);
				mRadioButton1.setBackgroundResource(R.drawable.other_collect_unselected);
				mRadioButton2.setBackgroundResource(R.drawable.other_post_selected);
				mRadioButton3.setBackgroundResource(R.drawable.other_data_unselected);
			} else if (v == mRadioButton3) {
				currentID = R.id.other_menu3;
				pager.setCurrentItem(2);
				mRadioButton1.setBackgroundResource(R.drawable.other_collect_unselected);
				mRadioButton2.setBackgroundResource(R.drawable.other_post_unselected);
				mRadioButton3.setBackgroundResource(R.drawable.other_data_selected);
			}
		}
		
	}
	

	
	@SuppressWarnings("deprecation")
	private void setTextColor(int position){
		int newcolor = getResources().getColor(R.color.white);
		int sel_color = getResources().getColor(R.color.yellow);
		mRadioButton1.setTextColor(position==0 ? sel_color:newcolor);
		mRadioButton3.setTextColor(position==1 ? sel_color:newcolor);
		Drawable mlayers = position==0 ? getResources().getDrawable(R.drawable.myselected):null;
		mRadioButton1.setBackgroundDrawable(mlayers);
		mlayers = position==1 ? getResources().getDrawable(R.drawable.myselected):null;
		mRadioButton3.setBackgroundDrawable(mlayers);
	}
	
	/**
	 * 获取网络图片并做圆角处理
	 * 
	 * @param url
	 *            图片的url
	 * @param img
	 *            将图片设置到img上
	 */
	private void setImg(final ImageView img, String url) {
		// With a URL, the bitmap arrives in onLoadingComplete and is rounded by MSBitmapUtil
		// before display, while a failed or cancelled load leaves the view unchanged. A null URL
		// puts the tm drawable in the background instead.
		if (url != null) {

			imageLoader.loadImage(url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
					img.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} else {
			img.setBackgroundResource(R.drawable.tm);
		}
	}
	
	/**
	 * Serves fragments from the given list by position. destroyItem does nothing, so the adapter
	 * never detaches or destroys pages that leave the window.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		private ArrayList<Fragment> fragmentsList;
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}  
		
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
         
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}
		
		@Override
		public int getCount() {
			return fragmentsList.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentID in step with swipes so that the same-button check in onClick stays
			// correct.
			currentID = lstIds.get(position);
			switch (position) {
			case 0:
				mRadioButton1.setBackgroundResource(R.drawable.other_collect_selected);
				mRadioButton2.setBackgroundResource(R.drawable.other_post_unselected);
				mRadioButton3.setBackgroundResource(R.drawable.other_data_unselected);
				break;

			case 1:
				mRadioButton1.setBackgroundResource(R.drawable.other_collect_unselected);
				mRadioButton2.setBackgroundResource(R.drawable.other_post_selected);
				mRadioButton3.setBackgroundResource(R.drawable.other_data_unselected);
				break;
			case 2:
				mRadioButton1.setBackgroundResource(R.drawable.other_collect_unselected);
				mRadioButton2.setBackgroundResource(R.drawable.other_post_unselected);
				mRadioButton3.setBackgroundResource(R.drawable.other_data_selected);
				break;
			default:
				break;
			}
		}

	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 applies the fetched counts, and message 3 applies a successful follow or
			// unfollow. Message 2, sent when a result is null, matches no case and is ignored.
			switch (msg.what) {
			case 1:
				//获得粉丝信息
				mFansTxt.setText(fansNum+"");
				mFocusTxt.setText(focusNum+"");
				
				if(isFocus>0){//是否关注了
					focusTag=true;
				}else{
					focusTag=false;
				}
				break;
			case 3://取消或者关注成功
				if(msg.arg1==FOCUS){//关注
					focusTag=true;
					
					// Lets FansListActivity read the outcome through its static focusState: 1
					// after a follow, 2 after an unfollow.
					if(openType.equals("fanslistactivity"))
						FansListActivity.focusState=1;
					
					// The signed-in account's cached follow count moves by one in the direction of
					// the change; for example, 10 becomes 11 after a follow.
					AccountCache.getAccountInfo().setFocus_nums(AccountCache.getAccountInfo().getFocus_nums()+1);
				}else{
					focusTag=false;
					if(openType.equals("fanslistactivity"))
						FansListActivity.focusState=2;
					AccountCache.getAccountInfo().setFocus_nums(AccountCache.getAccountInfo().getFocus_nums()-1);
				}
				
				break;
			default:
				break;
			}
		}
		
	};
	
	
	
	
	/**
	 * 获得个人信息：粉丝数、关注数
	 * 
	 * @param context
	 */
	private class GetFansThread extends BaseNetworkRequesThread {

		public GetFansThread(Context mContext) {
			super(mContext, "/attentAndMeAttent");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> param) {
			param.add(new BasicNameValuePair("method","5"));
			param.add(new BasicNameValuePair("user_id", String.valueOf(userInfo.getUser_id())));
		}

		@Override
		public void handleResult(String result) throws JSONException {
			// The status must be "ok" before any field is written, and the fields are set before
			// the message is sent, so the main thread reads the new values.
			FoucsAndFansCountProtocol focusAndFansProtocol = new FoucsAndFansCountProtocol(result);
			focusAndFansProtocol.parse();
			MSLog.e(LOGTAG, "请求关注、粉丝数量：" + result);
			if (result != null) {
				if ("ok".equals(focusAndFansProtocol.getStatus())) {
					focusNum = focusAndFansProtocol.getFocusNum();
					fansNum = focusAndFansProtocol.getFansNum();
					isFocus=focusAndFansProtocol.getActNums();//是否已关注了
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(2);// 失败
			}
		}
	}
	
	/**
	 * 请求关注、取消关注
	 * @param context
	 */
	private class setFocusThread extends BaseNetworkRequesThread {
		/**
		 * Holds FOCUS or UNFOCUS; it is echoed in msg.arg1 so handler knows which way to move the
		 * follow count.
		 */
		private int method=0;//1-关注  2-取消关注
		private int userId=0;
		
		public setFocusThread(Context mContext,int method,int userId) {
			super(mContext, "/attentAndMeAttent");
			this.method=method;
			this.userId=userId;
			if(method==FOCUS)
				MSLog.e(LOGTAG, "关注该用户："+userId);
			else
				MSLog.e(LOGTAG, "取消关注："+userId);
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> param) {
			param.add(new BasicNameValuePair("method",method+""));
			param.add(new BasicNameValuePair("to_user_id",userId+""));
		}

		@Override
		public void handleResult(String result) throws JSONException {
			CommonProtocol commonProtocol = new CommonProtocol(result);
			commonProtocol.parse();
			MSLog.e(LOGTAG, "请求关注、取消关注：" + result);
			if (result != null) {
				if ("ok".equals(commonProtocol.getStatus())) {
					// obtainMessage takes a pooled Message already targeted at handler; arg2
					// carries the user id of the followed or unfollowed user.
					Message msg=handler.obtainMessage();
					msg.arg1=method;
					msg.arg2=userId;
					msg.what=3;
					handler.sendMessage(msg);// 成功
				}
			} else {
				handler.sendEmptyMessage(2);// 失败
			}
		}
	}
	

}

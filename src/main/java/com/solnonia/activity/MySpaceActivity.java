/*
 * Shows the user's profile page: avatar, nickname, editable signature, counters and three
 * swipeable tabs, or a logged-out placeholder when no account is cached. Screen values are read
 * from AccountCache by myView on create and restart, partly refreshed in onResume, and updated by
 * three broadcasts while the screen is visible. Avatar changes start in a chooser dialog and go
 * either through camera or gallery into a square crop, or through a recommended picture. A cropped
 * image is uploaded by UploadThread, whose success message makes handler start SendInfoThread to
 * save the URL, and that thread's success message updates the cache and the header. Worker threads
 * report results back through handler and handler2, which run on the main thread and do the view
 * and cache updates.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ModouObtain;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ModouObtainProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.RegProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadPicProtocol;
import com.PRIRINO.View.CustomDialog;
import com.PRIRINO.View.MoveBg;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.myspace.MineFragment;
import com.PRIRINO.fragment.myspace.MyCommentFragment;
import com.PRIRINO.fragment.myspace.MyInfoFragment;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的空间：个人中心
 */
public class MySpaceActivity extends MSBaseFragmentActivity {

    /**
     * Shared image loader singleton; setImg uses it to fetch avatar URLs asynchronously.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private EditText mSignEdit;
    private LinearLayout mSignLayout;
    private ImageView mHeadImg;
    private ImageView mIndicateImg;
    private ImageView mVipImg;
    private ImageView mMassageImg;
    private TextView mModouTxt;
    private TextView mMobiTxt;
    private TextView mFansTxt;
    private TextView mFocusTxt;
    private TextView mNickNameTxt;
    private LinearLayout myspace_focuslayout;
    private LinearLayout myspace_fanslayout;
    private LinearLayout myspace_viplayout;
    private LinearLayout myspace_modoulayout;
    private LinearLayout myspace_mobilayout;
    private LinearLayout myspace_back;
    private ImageView myspace_comment_remind;
    private LinearLayout myspace_modouobtain;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    /**
     * Resource id of the selected tab's radio button. onClick compares a tapped id against it to
     * ignore taps on the current tab, and onPageSelected resets it from lstIds so swipes and taps
     * stay in step.
     */
    private int currentID;
    private ViewPager pager;
    private ArrayList<Fragment> mFragments;
    /**
     * Maps page position to radio button id. Its order must match mFragments: position 0 mine, 1
     * comments, 2 info.
     */
    private List<Integer> lstIds;
    private MineFragment mineFragment;
    private MyCommentFragment myCommentFragment;
    private MyInfoFragment myInfoFragment;
    private OnDataChangeListener dataChangeListener1;
    private OnDataChangeListener dataChangeListener2;
    private OnDataChangeListener dataChangeListener3;
    /**
     * Pixel offset where the tab indicator currently sits; MoveBg animates from this value to the
     * new one, so it must be updated after every move.
     */
    private int currentPosition = 0;
    /**
     * Compared with resultCode. Its value 0 equals Activity.RESULT_CANCELED, so a cancelled
     * camera, picker, crop or recommendation screen ends processing at once.
     */
    public static final int NONE = 0;
    /**
     * The request codes below are passed to startActivityForResult and matched in
     * onActivityResult. Camera and gallery results both lead on to the crop, and only the crop
     * result (PHOTORESOULT) carries image data that is uploaded.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int TUIJIAN = 3;// 推荐头像
    public static final int PHOTORESOULT = 4;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * JPEG bytes of the last cropped avatar. onActivityResult fills it before starting
     * UploadThread, which sends it as the POST body, so it must be set before that thread runs.
     */
    private InputStream isBm = null;
    /**
     * Network object written by UploadThread and SendInfoThread; ModouObtainThread uses its own
     * local instance instead.
     */
    private MSXNet net;
    /**
     * Last avatar bitmap decoded from a crop result or from the image cache; onDestroy recycles
     * it.
     */
    private Bitmap bitmap = null;
    private String LOGTAG = "MySpaceActivity";
    private MyBroadcastReciver myReciver;
    /**
     * Lets only the first comment broadcast after creation set the reminder dot; later ones are
     * ignored.
     */
    private boolean isFirst = true;
    /**
     * Created during activity construction, so it runs on the main thread and may touch views.
     * Message codes: 0x01 avatar URL saved, 0x02 signature saved, 0x03 picture uploaded. Each case
     * needs a cached account with user info; without one the message is dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            AccountInfo mAccountInfo = AccountCache.getAccountInfo();
            if (mAccountInfo != null) {
                UserInfo mUserInfo = mAccountInfo.getUser_info();
                if (mUserInfo != null) {
                    switch (msg.what) {
                        // Sent by SendInfoThread(1) once the server accepted avatar_url. The
                        // cached user gets the new URL before setImg reloads it, and the broadcast
                        // lets other screens redraw their avatar.
                        case 0x01: {
                            MSLog.d(LOGTAG, "headUrl = " + headUrl);
                            MSLog.d(LOGTAG, "user_id = " + MSNetCache.getUser_id());
                            mUserInfo.setAvatar_url(headUrl);
                            setImg(mHeadImg,mUserInfo.getAvatar_url());
                              //通知登录信息显示新的头像图片
                              Intent intent=new Intent();
                              intent.setAction("cn.main.login.broadcast");
                              intent.putExtra("login", "login");
                              sendBroadcast(intent);
                            break;
                        }
                        // Sent by SendInfoThread(2). Copying the text into the cached user makes
                        // the focus listener's next comparison see the saved value, so unchanged
                        // text is not sent again.
                        case 0x02: {
                            mUserInfo.setUser_sign(mSignEdit.getText().toString());
                            break;
                        }
                        // Sent by UploadThread after the picture upload succeeded and headUrl was
                        // set. Chains to SendInfoThread(1) so the new URL is stored on the
                        // profile; an uploaded avatar thus needs two requests in this order.
                        case 0x03: {
                            new SendInfoThread(0x01).start();
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * URL of the new avatar. Written by UploadThread on a worker thread or by the TUIJIAN result,
     * then read by SendInfoThread type 1 and by handler case 0x01.
     */
    private String headUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with CloseActivity; onDestroy removes it again.
        CloseActivity.add(this);
        MSLog.d(LOGTAG, "我的空间");
        setContentView(R.layout.main_myspace);
        
        // The receiver is created here but registered only between onResume and onPause.
        myReciver = new MyBroadcastReciver(); 
        // initview must run first, because myView writes into the views it finds and the avatar
        // view it builds.
        initview();
        myView();

    }

    /**
     * Finds the header views, builds the avatar view in code, wires click, touch and focus
     * listeners, and sets up the three-page ViewPager with its tab state.
     */
    private void initview() {
        mNickNameTxt = (TextView) findViewById(R.id.myspace_username);
        mLayout = (LinearLayout) findViewById(R.id.myspace_layout);
        // Moving focus onto the background layout takes it away from a focused signature field,
        // which runs that field's save logic. Returning false leaves the touch unconsumed.
        mLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mLayout.setFocusable(true);
				mLayout.setFocusableInTouchMode(true);
				mLayout.requestFocus(); // 控件捕获焦点
				mNickNameTxt.clearFocus(); // 移除控件焦点
				return false;
			}
		});
        mModouTxt = (TextView) findViewById(R.id.myspace_modou);
        mMobiTxt = (TextView) findViewById(R.id.myspace_mobi);
        mFansTxt = (TextView) findViewById(R.id.myspace_fanstxt);
        mFocusTxt = (TextView) findViewById(R.id.myspace_focustxt);
        myspace_focuslayout = (LinearLayout) findViewById(R.id.myspace_focuslayout);
        myspace_focuslayout.setOnClickListener(this);
        myspace_fanslayout = (LinearLayout) findViewById(R.id.myspace_fanslayout);
        myspace_fanslayout.setOnClickListener(this);
        myspace_modoulayout = (LinearLayout) findViewById(R.id.myspace_modoulayout);
        myspace_modoulayout.setOnClickListener(this);
        myspace_mobilayout = (LinearLayout) findViewById(R.id.myspace_mobilayout);
        myspace_mobilayout.setOnClickListener(this);
        myspace_modouobtain = (LinearLayout) findViewById(R.id.myspace_modouobtain);
        myspace_modouobtain.setOnClickListener(this);
        myspace_back = (LinearLayout) findViewById(R.id.myspace_back);
        myspace_back.setOnClickListener(this);
        myspace_comment_remind =(ImageView) findViewById(R.id.myspace_comment_remind);
        LinearLayout linearView = (LinearLayout) findViewById(R.id.myspace_userheadlayout);
        
        // 组装头像：图片和矩形底板
        mHeadImg = new ImageView(this);// 图片内容和底板都在一个位置一次显示，避免延迟现象
        // Width and height both use head_width, giving a square slot for the round bitmap; FIT_XY
        // stretches the image to fill it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.head_width), (int) getResources().getDimension(R.dimen.head_width));
        mHeadImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));// 底板
        mHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
        linearView.addView(mHeadImg, params);
        
        mVipImg = (ImageView) findViewById(R.id.myspace_vip);
        myspace_viplayout = (LinearLayout) findViewById(R.id.myspace_viplayout);
        mMassageImg = (ImageView) findViewById(R.id.myspace_massage);
        mSignEdit = (EditText) findViewById(R.id.myspace_usersign);
        mSignEdit.clearFocus();
        // Saves the signature when the field loses focus. A request is sent only for non-empty
        // text that differs from the cached signature, or when no signature is cached. Example:
        // cached "hi" and text "hi" sends nothing; text "hey" starts SendInfoThread(2). Empty text
        // is not sent.
        mSignEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //得到焦点
                if(hasFocus){
                    MSLog.d(LOGTAG, "hasFocus!");
                }
                //失去焦点
                else{
                    MSLog.d(LOGTAG, "does not Focus!");
                    String signString=mSignEdit.getText().toString();
                    if(signString!=null&&signString.length()>0){
                        if(AccountCache.getAccountInfo().getUser_info().getUser_sign()!=null){
                            if (!AccountCache.getAccountInfo().getUser_info().getUser_sign().equals(signString)) {
                                new SendInfoThread(0x02).start();
                            }
                        }else{
                            new SendInfoThread(0x02).start();
                        }
                     
                    }
                        // A softInputMode of 0 means no soft input mode was specified for the
                        // window; then the keyboard is hidden by hand. Any view's window token
                        // works, so the avatar view's is used.
                        if(getWindow().getAttributes().softInputMode==0){
                            MSLog.d(LOGTAG, "-----------!");
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mHeadImg.getWindowToken(), 0);
                            
                        }
                    
                }
            }
        });
        mSignLayout = (LinearLayout) findViewById(R.id.myspace_usersignlayout);
        pager = (ViewPager) findViewById(R.id.myspace_content);
        mIndicateImg = (ImageView) findViewById(R.id.myspace_line);

        myspace_viplayout.setOnClickListener(this);
        mNickNameTxt.setOnClickListener(this);
        mHeadImg.setOnTouchListener(new ChangeColorTouchListener());
        mMassageImg.setOnClickListener(this);
        
        mRadioButton1 = (RadioButton) findViewById(R.id.myspace_menu1);
        mRadioButton2 = (RadioButton) findViewById(R.id.myspace_menu2);
        mRadioButton3 = (RadioButton) findViewById(R.id.myspace_menu3);

        // Starts on the first tab, matching setCurrentItem(0) at the end of this method.
        currentID = R.id.myspace_menu1;
        lstIds = new ArrayList<Integer>();
        lstIds.add(R.id.myspace_menu1);
        lstIds.add(R.id.myspace_menu2);
        lstIds.add(R.id.myspace_menu3);

        mFragments = new ArrayList<Fragment>();
        // Each fragment gets the activity. Their order in mFragments fixes their page positions
        // and must match lstIds.
        mineFragment = new MineFragment(MySpaceActivity.this);
        myCommentFragment = new MyCommentFragment(MySpaceActivity.this); 
        myInfoFragment = new MyInfoFragment(MySpaceActivity.this); 
        mFragments.add(mineFragment);
        mFragments.add(myCommentFragment);
        mFragments.add(myInfoFragment);

        FragmentManager fragmentManager =this.getSupportFragmentManager();
        // A limit of 3 with three pages keeps every page alive. Together with the empty
        // destroyItem, no fragment is torn down, so onRestart can notify all three.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, mFragments));
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
        pager.setCurrentItem(0);
    }
    private LinearLayout mLayout;
    /**
     * Fills the header from the cache. With no account it shows the placeholder avatar and login
     * prompt and hides signature, message, focus and fans areas; with an account it fills every
     * value and shows them again.
     */
    private void myView() {

        if (AccountCache.getAccount() == null) {
            MSLog.d(LOGTAG, "没有登录");
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.head_unlogin);
            mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(bm));
            mHeadImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));// 底板
            mNickNameTxt.setText(getResources().getString(R.string.user_login));
            mSignLayout.setVisibility(View.GONE);
            mVipImg.setImageResource(R.drawable.myspace_vip_grey);
            mMassageImg.setVisibility(View.GONE);
            myspace_focuslayout.setVisibility(View.GONE);
            myspace_fanslayout.setVisibility(View.GONE);

        } else {
            MSLog.d(LOGTAG, "refrash my info");
            MSLog.d(LOGTAG, "AccountCache.getUser_info() = " + AccountCache.getAccountInfo().getUser_info().toString());
            AccountInfo mAccountInfo = AccountCache.getAccountInfo();
            UserInfo mUserInfo = mAccountInfo.getUser_info();
            MSLog.d(LOGTAG, "userInfo.getAvatar_url() = " + AccountCache.getAccountInfo().getUser_info().getAvatar_url());
            setImg(mHeadImg,mUserInfo.getAvatar_url());
            mNickNameTxt.setText(mUserInfo.getNick_name());
            // A null signature leaves the edit text as it is; otherwise MSUIUtil.handlerTag puts
            // the text into the field.
            if (mUserInfo.getUser_sign() != null) {
                MSUIUtil.handlerTag(mSignEdit, mUserInfo.getUser_sign() ,MySpaceActivity.this);

            }
            mSignLayout.setVisibility(View.VISIBLE);
            // User type 0 shows the grey VIP icon; any other value shows the coloured one.
            if (mUserInfo.getUser_type() == 0) {
                mVipImg.setImageResource(R.drawable.myspace_vip_grey);
            } else {
                mVipImg.setImageResource(R.drawable.myspace_vip);
            }
            mModouTxt.setText(String.valueOf(mUserInfo.getMoney()));
            mMobiTxt.setText(String.valueOf(mAccountInfo.getMobi()));
            mFansTxt.setText(String.valueOf(mAccountInfo.getFans_nums()));
            mFocusTxt.setText(String.valueOf(mAccountInfo.getFocus_nums()));
            mMassageImg.setVisibility(View.VISIBLE);
            // A positive unread count shows the new-message icon; tapping the icon resets the
            // count to 0.
            if (CommonCache.getNotReadMessNum() > 0) {
                mMassageImg.setImageResource(R.drawable.myspace_massage_new);
            } else {
                mMassageImg.setImageResource(R.drawable.myspace_massage);
            }
            myspace_focuslayout.setVisibility(View.VISIBLE);
            myspace_fanslayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
    	// Registers the three actions handled by MyBroadcastReciver; onPause unregisters, so
    	// updates arrive only while the screen is in front. The counters are refreshed here
    	// because other screens may change them; avatar and nickname are redrawn by myView in
    	// onRestart.
    	IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.absel.action.broadcast");
		intentFilter.addAction("cn.comment.action.broadcast");
		intentFilter.addAction("cn.charge.action.broadcast");
		registerReceiver(myReciver, intentFilter);
		if (AccountCache.getAccount() != null) {
        	mNickNameTxt.clearFocus();//先清除焦点，避免刷新的时候会看到焦点很明显
        	mModouTxt.setText(String.valueOf(AccountCache.getAccountInfo().getUser_info()
        			.getMoney()));
			mMobiTxt.setText(String.valueOf(AccountCache.getAccountInfo().getMobi()));
			if (AccountCache.getAccountInfo().getUser_info().getUser_type() == 0) {
				mVipImg.setImageResource(R.drawable.myspace_vip_grey);
			} else {
				mVipImg.setImageResource(R.drawable.myspace_vip);
			}
			mFansTxt.setText(String.valueOf(AccountCache.getAccountInfo().getFans_nums()));
			mFocusTxt.setText(String.valueOf(AccountCache.getAccountInfo().getFocus_nums()));
			MSLog.d(LOGTAG, "粉丝数 = " + AccountCache.getAccountInfo().getFans_nums());
			MSLog.d(LOGTAG, "关注数 = " + AccountCache.getAccountInfo().getFocus_nums());
		}
        super.onResume();
    }

    @Override
    protected void onPause() {
    	// Must pair with the registerReceiver call in onResume.
    	unregisterReceiver(myReciver);
        super.onPause();
    }
    
    /**
     * Receives the three broadcasts registered in onResume on the main thread, so it can update
     * views directly.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.absel.action.broadcast")) {//昵称改变回调
				// The new nickname comes in the broadcast extra, not from AccountCache.
				String nickname = intent.getStringExtra("nickname");
				mNickNameTxt.setText(nickname);
			} 
			else if(action.equals("cn.comment.action.broadcast")){
				if(isFirst){
					// The "check" extra defaults to false, which hides the reminder.
					boolean check=intent.getBooleanExtra("check", false);
	                if(check){
	                	myspace_comment_remind.setVisibility(View.VISIBLE);
	                }else{
	                	myspace_comment_remind.setVisibility(View.GONE);
	                }
	                isFirst =false;//只在第一次收到时判断是否有新评论
				}
			}else if(action.equals("cn.charge.action.broadcast")){//充值回调
				  // The charge broadcast carries no amount; the value shown is the one already in
				  // AccountCache.
				  mMobiTxt.setText(String.valueOf(AccountCache.getAccountInfo().getMobi()));
			}
		}

	}

    @Override
    protected void onDestroy() {
        // The recycled check keeps recycle from running twice on the same bitmap.
        if (bitmap != null && bitmap.isRecycled() != true){
            bitmap.recycle();
        }
        CloseActivity.remove(this);
        super.onDestroy();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	MSLog.d(LOGTAG, "--onRestart--");
    	myView();
        dataChangeListener1 = (OnDataChangeListener) mineFragment;
        dataChangeListener1.OnDataChange(true);
        dataChangeListener2 = (OnDataChangeListener) myCommentFragment;
        dataChangeListener2.OnDataChange(true);
        dataChangeListener3=(OnDataChangeListener)myInfoFragment;
        dataChangeListener3.OnDataChange(true);
    }
    
    @Override
  	public boolean onKeyUp(int keyCode, KeyEvent event) {
  		// Only logs the back key; the superclass call still does the default handling.
  		if(keyCode==KeyEvent.KEYCODE_BACK){
  			MSLog.d(LOGTAG, "onKeyUp");
  			
  		}
	  		return super.onKeyUp(keyCode, event);
	  	}
    
    @Override
    public void onClick(View v) {
        Intent intent;
        if (v == mNickNameTxt) {
            if (AccountCache.getAccount() == null) {
                intent = new Intent(MySpaceActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v == mHeadImg) {
            // 头像点击由ChangeColorTouchListener处理
        } else if (v == mMassageImg) {
            mMassageImg.setImageResource(R.drawable.myspace_massage);
            // Clearing the unread count keeps later myView calls from showing the new-message icon
            // again.
            CommonCache.setNotReadMessNum(0);
            intent = new Intent(MySpaceActivity.this, MyMassageActivity.class);
            startActivity(intent);
        } else if (v == myspace_viplayout) {
            intent = new Intent(MySpaceActivity.this, VipPrivilegeActivity.class);
            startActivity(intent);
        } else if (v == myspace_focuslayout) {
            intent = new Intent(MySpaceActivity.this, FansListActivity.class);
            // Both lists open FansListActivity with the user's own id; type 1 is used for the
            // focus list and type 2 for the fans list.
            intent.putExtra("type", 1);
            intent.putExtra("id", MSNetCache.getUser_id());
            startActivity(intent);
        } else if (v == myspace_fanslayout) {
            intent = new Intent(MySpaceActivity.this, FansListActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("id", MSNetCache.getUser_id());
            startActivity(intent);
        } else if (v == myspace_modoulayout) {
            intent = new Intent(MySpaceActivity.this, MyModouActivity.class);
            startActivity(intent);
        } else if (v == myspace_mobilayout) {
            intent = new Intent(MySpaceActivity.this, MyMobiActivity.class);
            startActivity(intent);
        }else if(v==myspace_back){
        	this.finish();
        }
        else if(v==myspace_modouobtain){
        	new ModouObtainThread().start();
        } 
        else {
            int id = v.getId();
            // Tapping the tab that is already selected does nothing.
            if (id == currentID){
                return;
            } else {
                // Each tab tap sets currentID, the text colours and the page. The page change also
                // fires onPageSelected, which repeats the same settings and moves the indicator.
                if (v == mRadioButton1) {
                    currentID = R.id.myspace_menu1;
                    setTextColor(0);
                   pager.setCurrentItem(0);

                } else if (v == mRadioButton2) {
                	// Opening the comments tab hides the new-comment reminder.
                	myspace_comment_remind.setVisibility(View.GONE);
                    currentID = R.id.myspace_menu2;
                    setTextColor(1);
                    pager.setCurrentItem(1); 


                } else if (v == mRadioButton3) {
                    currentID = R.id.myspace_menu3;
                    setTextColor(2);
                    pager.setCurrentItem(2);


                }
            }
        }
    }

    /**
     * While the avatar is pressed it is darkened by -50 and restored to 0 on release or cancel.
     * Only a release opens login or the avatar chooser; a cancel just restores the brightness.
     * Returning true keeps every event of the gesture coming here up to ACTION_UP.
     */
    private class ChangeColorTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE)
                MSNormalUtil.changeLight((ImageView) v, -50);

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                MSNormalUtil.changeLight((ImageView) v, 0);
            }
            if(event.getAction() == MotionEvent.ACTION_UP){
            	if (AccountCache.getAccount() == null) {
                    Intent intent = new Intent(MySpaceActivity.this, LoginActivity.class);
                    startActivity(intent);
            	}else{
            		setHeadImg();
            	}
            }
            return true;
        }
    }
    
    /**
     * Serves the fixed fragment list by position; fragmentsList is set only by the two-argument
     * constructor, which is the one used in initview.
     */
    private final class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;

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

        /**
         * Left empty, so fragments scrolled out of range are not removed from the pager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    };


    /**
     * Keeps indicator, tab colours and currentID in step with the visible page.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        	  // The slot width is ((screenWidth - 4) / 3 + 2) with integer division. Example:
        	  // width 1080 gives 1076 / 3 = 358, plus 2 is 360, so page 2 sits at 720 px. The move
        	  // starts from currentPosition.
        	  MoveBg.moveFrontBg(
                      mIndicateImg,
                      currentPosition,
                      ((MSNormalUtil.getScreenWidth(MySpaceActivity.this) - 4) / 3 + 2)
                              * position, 0, 0);
              // Stored so the next page change animates from here.
              currentPosition = ((MSNormalUtil.getScreenWidth(MySpaceActivity.this) - 4) / 3 + 2)
                      * position;

              currentID = lstIds.get(position);
              setTextColor(position);
              // Swiping to the comments page hides the reminder, as a tap on that tab does.
              if(currentID == R.id.myspace_menu2){
            	  myspace_comment_remind.setVisibility(View.GONE);
              }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tab at index gets the yellow colour and the others black; an index outside 0 to 2 leaves
     * all three black.
     */
    private void setTextColor(int index) {

        int color = this.getResources().getColor(R.color.black);
        int selectedColor = this.getResources().getColor(R.color.yellow);

        mRadioButton1.setTextColor(index == 0 ? selectedColor : color);
        mRadioButton2.setTextColor(index == 1 ? selectedColor : color);
        mRadioButton3.setTextColor(index == 2 ? selectedColor : color);
    }


    /**
     * Offers three avatar sources. The order of the option strings must match the which values in
     * the switch: 0 recommended, 1 camera, 2 local album.
     */
    private void setHeadImg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] selectheard = new String[] { "魔屏推荐", "拍照上传", "本地相册"};
        // 设置头像选项适配器
        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.hearselect_item, selectheard);

        builder.setAdapter(aAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent RecommendIntent = new Intent(MySpaceActivity.this, UserAvatarActivity.class);
                        startActivityForResult(RecommendIntent, TUIJIAN);
                        break;

                    case 1:
                        Intent PhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes its picture to a fixed file in the temp folder.
                        // onActivityResult rebuilds the same path, so the two must stay the same.
                        PhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MSFileManager.getImgtempFolderPath() + "mhmp_img.jpg")));
                        startActivityForResult(PhotoIntent, PHOTOHRAPH);
                        break;
                    case 2:
                        // Picking from external images returns the chosen picture's Uri in the
                        // result intent's data.
                        Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                        startActivityForResult(intent1, PHOTOZOOM);
                        break;

                }

            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result stops here, before the request code is looked at.
        if (resultCode == NONE) return;
        // The camera case comes before the null data check, because with EXTRA_OUTPUT set the
        // camera may return no data intent; the picture is read from the known file instead.
        if (requestCode == PHOTOHRAPH) {
            File picture = new File(MSFileManager.getImgtempFolderPath() + "mhmp_img.jpg");

            Log.e("onActivityResult", "结果路径：" + MSFileManager.getImgtempFolderPath() + "mhmp_img.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null) return;

        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }

        // With return-data set, the crop returns a bitmap under "data". It is compressed to JPEG
        // at quality 75 for upload, and the round version is shown at once, before the server has
        // confirmed anything.
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = extras.getParcelable("data");
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
                isBm = new ByteArrayInputStream(os.toByteArray());
                mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
                new UploadThread().start();

            }
        }
        // A recommended avatar already has a URL, so no upload is needed: the picture is read from
        // the local cache file named from the URL's MD5, shown, and the URL saved directly through
        // SendInfoThread(1). A missing file only prints the exception and leaves is null.
        if (requestCode == TUIJIAN) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                headUrl = extras.getString("url");
                MSLog.d(LOGTAG, "headUrl = " + headUrl);
                String folder = MSFileManager.getCacheDir() + File.separator + "cache_" + MD5.getMD5ofStr(headUrl);
                InputStream is = null;
				try {
					is = new FileInputStream(folder);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
                bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mHeadImg.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
                //上传头像
                new SendInfoThread(0x01).start();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens the system crop screen for the given image with a 1:1 aspect ratio and a 100 by 100
     * output, returned inline in the result under request code PHOTORESOULT.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Uploads isBm after a 500 ms pause. It builds a signed URL from the base URL with ver and
     * mcode, then POSTs the image bytes. Redirects (302) are followed without counting. Codes -1,
     * -3, -4 and 999 each use one of three attempts, so three such failures end the loop with no
     * message. A 200 is handled once, and any other code returns at once.
     */
    private class UploadThread extends Thread {

        @Override
        public void run() {
            try {
                sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // With no cached API base URL nothing is sent.
            if (MSNetCache.getApi_base_url() != null) {

                String uploadUrl = MSNetCache.getApi_base_url() + "/uploadPic";

                uploadUrl = MSUriUtil.replaceUri(uploadUrl, MySpaceActivity.this);

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>() ;
                params.add(new BasicNameValuePair("ver", "3.0.0"));
                params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));

                int count = 0;
                uploadUrl = MSNormalUtil.getVerifyUrl(uploadUrl, params, "UTF-8");

                MSLog.e(LOGTAG, "上传头像url：" + uploadUrl);

                net = new MSXNet(MySpaceActivity.this, uploadUrl);
                net.setHttpMethod("POST");
                net.setImgEntity(isBm);

                while (count < 3) {

                    net.doConnect();

                    int responsecode = net.getResponseCode();
                    if (responsecode == 200) {
                        try {
                            String result = net.getHttpEntityContent();
                            MSLog.e(LOGTAG, "result:" + result);

                            if (result != null) {

                                UploadPicProtocol mUploadPicProtocol = new UploadPicProtocol(result);

                                mUploadPicProtocol.parse();

                                // Only status "ok" continues the chain. headUrl is taken from
                                // MSCommunityCache rather than read from the response text here,
                                // and 0x03 then starts the profile update on the main thread.
                                if ("ok".equals(mUploadPicProtocol.getStatus())) {
                                    MSLog.e(LOGTAG, "头像url：" + MSCommunityCache.getAvatar_url());
                                    headUrl = MSCommunityCache.getAvatar_url();
                                    handler.sendEmptyMessage(0x03);

                                }
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else if (responsecode == 302) {
                        String urlLocation = net.getLocationUrl();
                        net.setUrl(urlLocation);
                    } else if (responsecode == -1 || responsecode == -3
                            || responsecode == -4 || responsecode == 999) {
                        // 重新连接
                        count++;
                    } else {
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Sends one profile change after a 500 ms pause: type 1 adds avatar_url from headUrl, type 2
     * adds user_sign from the edit text as it reads at send time. Any other type sends only ver
     * and mcode. The type is reused as the handler message code, so 1 and 2 land in cases 0x01 and
     * 0x02.
     */
    private class SendInfoThread extends Thread {
        private int type = 0;

        public SendInfoThread(int type) {
            this.type = type;
            
        }

        @Override
        public void run() {
            try {
                sleep(500);
            } catch (InterruptedException e1) {
               e1.printStackTrace();
            }

            if (MSNetCache.getApi_base_url() != null) {
                
                String uploadUrl = MSNetCache.getApi_base_url() + "/modifyUserinfo";

                uploadUrl = MSUriUtil.replaceUri(uploadUrl, MySpaceActivity.this);

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("ver", "3.0.0"));
                params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
                if (type == 1) {
                    params.add(new BasicNameValuePair("avatar_url", headUrl));
                } else if(type==2){
                    params.add(new BasicNameValuePair("user_sign", mSignEdit.getText().toString()));
                }
                

                int count = 0;
                uploadUrl = MSNormalUtil.getVerifyUrl(uploadUrl, params, "UTF-8");
                MSLog.e(LOGTAG, "上传修改资料url：" + uploadUrl);

                net = new MSXNet(MySpaceActivity.this, uploadUrl);
                net.setHttpMethod("GET");

                // With a limit of 1, a single failure with -1, -3, -4 or 999 ends the attempt;
                // redirects are followed without counting.
                while (count < 1) {

                    net.doConnect();

                    int responsecode = net.getResponseCode();
                    MSLog.e(LOGTAG, "上传修改资料responsecode：" + responsecode);
                    if (responsecode == 200) {
                        try {
                            String result = net.getHttpEntityContent();
                            MSLog.e(LOGTAG, "上传修改资料result：" + result);

                            if (result != null) {

                                RegProtocol temp = new RegProtocol(result, MySpaceActivity.this);

                                temp.parse();

                                if ("ok".equals(temp.getStatus())) {
                                    MSLog.d(LOGTAG, result);
                                    handler.sendEmptyMessage(type);
                                }

                            }

                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else if (responsecode == 302) {
                        String urlLocation = net.getLocationUrl();
                        net.setUrl(urlLocation);
                    } else if (responsecode == -1 || responsecode == -3
                            || responsecode == -4 || responsecode == 999) {
                        // 重新连接
                        count++;
                    } else {
                        return;
                    }
                }
            }
        }
    }
    
    
    /**
     * Implemented by the three tab fragments; onRestart calls OnDataChange(true) on each.
     */
    public interface OnDataChangeListener {
        void OnDataChange(boolean isResume);
    }
    
    /**
     * A non-null URL is loaded asynchronously and shown as a round bitmap on completion; a failed
     * or cancelled load leaves the current image. A null URL only sets the tm board as background.
     */
    private void setImg(final ImageView img,String headurl){
        if(headurl!=null){
            imageLoader.loadImage(headurl, new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    img.setImageBitmap(MSBitmapUtil.toRoundBitmap(loadedImage));
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    
                }
            });
        }
            
        else{
            img.setBackgroundResource(R.drawable.tm);
            
        }
            

    }
    
    /**
     * Claims the Modou reward after a 500 ms pause. It returns at once when MSNetUtil.CheckNet
     * reports no network, otherwise sends one signed GET. Redirects are followed, and a single
     * failure with a retry code ends it. Status "ok" posts code 6 with the ModouObtain result to
     * handler2.
     */
    private class ModouObtainThread extends Thread {

		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			if (!MSNetUtil.CheckNet(MySpaceActivity.this)) {
				return;
			} else {
				MSLog.e(LOGTAG, "领取魔豆");
				String url = MSNetCache.getApi_base_url() + "/modouObtain";

				url = MSUriUtil.replaceUri(url, MySpaceActivity.this);

				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				int count = 0;
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");

				MSLog.d(LOGTAG, "领取魔豆url：" + url);
				
				MSXNet net = new MSXNet(MySpaceActivity.this, url);

				net.setHttpMethod("GET");

				while (count < 1) {

					net.doConnect();

					int responsecode = net.getResponseCode();
					MSLog.d(LOGTAG, "领取魔豆 应答码：" + responsecode);

					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.d(LOGTAG, "领取魔豆 result：" + result);
							ModouObtainProtocol mModouObtainProtocol = new ModouObtainProtocol(
									result);
							mModouObtainProtocol.parse();
							if ("ok".equals(mModouObtainProtocol.getStatus())) {
								Message mMessage = new Message();
								mMessage.obj = mModouObtainProtocol.getModouObtain();
								mMessage.what = 6;
								handler2.sendMessage(mMessage);
								
							}
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					} else if (responsecode == 302) {
						String urlLocation = net.getLocationUrl();
						net.setUrl(urlLocation);
					} else if (responsecode == -1
							|| responsecode == -3
							|| responsecode == -4
							|| responsecode == 999) {
						// 重新连接
						count++;
					} else {
						return;
					}
				}
			}
		}
	}
    
    /**
     * Runs on the main thread. Case 6 writes the new Modou total into the cached user, so onResume
     * and myView show it later, and updates the text at once.
     */
    @SuppressLint("HandlerLeak")
	Handler handler2 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case 6:
            	ModouObtain modouObtain = (ModouObtain)msg.obj;
            	AccountCache.getAccountInfo().getUser_info().setMoney(modouObtain.getModou_total());
            	mModouTxt.setText(String.valueOf(modouObtain.getModou_total()));
            	// The dialog variant is chosen by getModou_add: a positive amount uses the
            	// four-argument constructor, zero or less the one with the extra false argument.
            	if(modouObtain.getModou_add()>0){
            		CustomDialog customDialog = new CustomDialog(MySpaceActivity.this, R.style.CustomDialog,modouObtain,1);//领取魔豆成功
            		customDialog.show();
            	}else{
            		CustomDialog customDialog = new CustomDialog(MySpaceActivity.this, R.style.CustomDialog,modouObtain,1,false);//今日已领取
            		customDialog.show();
            	}
            	break;
            default:
                break;
            }
        }
    };

}

package com.PRIRINO.fragment.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.fragment.myspace.MineFragment;
import com.PRIRINO.util.MSBitmapUtil;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.MySpaceActivity;
import com.solnonia.activity.MyMassageActivity;
import com.solnonia.baseactivity.MSBaseFragment;

/**
 * 主界面侧滑菜单里的用户中心：上面是头像、昵称和消息提醒，下面是“我的”功能格子（MineFragment）。
 * 登录、注销或资料变化时刷新头部，并通知下面的碎片。
 */
public class UserCenterFragment extends MSBaseFragment implements View.OnClickListener {
	private static final String LOGTAG = "UserCenterFragment";

	/** 当前登录用户的头像地址（登录信息从数据库读出时写入） */
	public static String headUrl = null;

	/**
	 * 用户资料变化的回调：isChanged为true表示登录状态或资料已变。
	 * 与我的空间里的回调是同一个，碎片实现它就能同时用于两处。
	 */
	public interface OnDataChangeListener extends MySpaceActivity.OnDataChangeListener {
	}

	private View mView;
	private ImageView mHeadImg;
	private ImageView mRemindImg;
	private TextView mLoginTxt;
	private MineFragment mineFragment;
	private OnDataChangeListener dataChangeListener;
	private MyBroadcastReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.v8_fragment_usercenter, null);
		mHeadImg = (ImageView) mView.findViewById(R.id.main_userheadlayout);
		mRemindImg = (ImageView) mView.findViewById(R.id.main_userhead_remind);
		mLoginTxt = (TextView) mView.findViewById(R.id.main_login);
		mView.findViewById(R.id.main_userhead_layout).setOnClickListener(this);
		mRemindImg.setOnClickListener(this);

		Fragment child = getChildFragmentManager().findFragmentById(R.id.userlayout);
		if (child instanceof MineFragment) {
			mineFragment = (MineFragment) child;
		} else {
			mineFragment = new MineFragment();
			getChildFragmentManager().beginTransaction().add(R.id.userlayout, mineFragment).commit();
		}
		dataChangeListener = mineFragment;

		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.main.login.broadcast");
		filter.addAction("cn.absel.action.broadcast");
		getActivity().registerReceiver(receiver, filter);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * 按当前登录状态刷新头部，并通知下面的碎片。
	 */
	private void refresh() {
		if (mView == null) {
			return;
		}
		if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null
				&& AccountCache.getAccountInfo().getUser_info() != null) {
			UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
			mLoginTxt.setText(userInfo.getNick_name());
			mRemindImg.setVisibility(CommonCache.getNotReadMessNum() > 0 ? View.VISIBLE : View.GONE);
		} else {
			mLoginTxt.setText(getString(R.string.user_login));
			mRemindImg.setVisibility(View.GONE);
		}
		showHead(getActivity(), mHeadImg);
		if (dataChangeListener != null) {
			dataChangeListener.OnDataChange(true);
		}
	}

	/**
	 * 在img上显示当前用户的圆形头像；未登录时显示默认头像。
	 */
	public static void showHead(Context context, final ImageView img) {
		if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null
				&& AccountCache.getAccountInfo().getUser_info() != null
				&& AccountCache.getAccountInfo().getUser_info().getAvatar_url() != null) {
			headUrl = AccountCache.getAccountInfo().getUser_info().getAvatar_url();
		}
		if (AccountCache.getAccount() == null || headUrl == null) {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_unlogin);
			img.setImageBitmap(MSBitmapUtil.toRoundBitmap(bm));
			return;
		}
		ImageLoader.getInstance().loadImage(headUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					img.setImageBitmap(MSBitmapUtil.toRoundBitmap(loadedImage));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.main_userhead_remind) {
			// 有未读消息时直接进消息列表
			CommonCache.setNotReadMessNum(0);
			mRemindImg.setVisibility(View.GONE);
			intent = new Intent(getActivity(), MyMassageActivity.class);
		} else if (AccountCache.getAccount() == null) {
			intent = new Intent(getActivity(), LoginActivity.class);
		} else {
			intent = new Intent(getActivity(), MySpaceActivity.class);
		}
		startActivity(intent);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MSLog.d(LOGTAG, "onReceive " + intent.getAction());
			if ("cn.absel.action.broadcast".equals(intent.getAction())) {
				// 昵称修改
				String nickname = intent.getStringExtra("nickname");
				if (nickname != null) {
					mLoginTxt.setText(nickname);
				}
			} else {
				refresh();
			}
		}
	}
}

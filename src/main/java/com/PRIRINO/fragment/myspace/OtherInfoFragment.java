/*
 * Shows another user's signature, sex, address and birthday from a UserInfo kept in the fragment
 * arguments, and recolors the text for night mode. onAttach restores the context and user before
 * onCreateView fills the text views, and onResume reads the night flag from CommonCache and
 * applies it to the container and each label and value.
 */
package com.PRIRINO.fragment.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragment;

/**
 * The platform recreates the fragment through the no-argument constructor; userInfo then comes
 * back in onAttach from the arguments that the other constructor keeps.
 */
@SuppressLint({ "ValidFragment", "ValidFragment" })
public class OtherInfoFragment extends MSBaseFragment {
	
	private TextView other_sign,other_sex,other_from, other_birthday;
	private Context mContext;
	private UserInfo userInfo;
	private LinearLayout  mOtherInfoFragLayout;
	private TextView other_info_sign_txt,other_info_sex_txt,other_info_from_txt;
	private TextView other_info_birthday_txt;
	private boolean is_night = false;
	public OtherInfoFragment(){}
	// Stores the user in the arguments as "user" so onAttach can restore it after the platform
	// recreates the fragment.
	public OtherInfoFragment(Context mContext,UserInfo userInfo){
		this.mContext = mContext;
		this.userInfo = userInfo;
		Bundle args = new Bundle();
		args.putSerializable("user", userInfo);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ContextView = inflater
				.inflate(R.layout.otherinfofragment, container, false);
		other_sign=(TextView) ContextView.findViewById(R.id.other_sign);
		other_sex=(TextView) ContextView.findViewById(R.id.other_sex);
		other_from=(TextView) ContextView.findViewById(R.id.other_from);
		other_birthday=(TextView) ContextView.findViewById(R.id.other_birthday);
		mOtherInfoFragLayout=(LinearLayout) ContextView.findViewById(R.id.other_info_frag_layout);
		other_info_sign_txt=(TextView) ContextView.findViewById(R.id.other_info_sign_txt);
		other_info_sex_txt=(TextView) ContextView.findViewById(R.id.other_info_sex_txt);
		other_info_from_txt=(TextView) ContextView.findViewById(R.id.other_info_from_txt);
		other_info_birthday_txt=(TextView) ContextView.findViewById(R.id.other_info_birthday_txt);
		// With no user the text views keep whatever the layout defines.
		if (userInfo != null) {
			Log.e("", "userInfo.getUser_sign >>>>>>> " + userInfo.getUser_sign());
			// A null or empty signature shows placeholder text instead.
			if (userInfo.getUser_sign() != null && !userInfo.getUser_sign().equals("")) {
				other_sign.setText(userInfo.getUser_sign());
			} else {
				other_sign.setText("这个家伙很懒,什么也没有留下");
			}
			// Sex 1 shows the male label; any other value, including 0, shows the female label.
			other_sex.setText(userInfo.getSex() == 1 ? "男" : "女");
			other_from.setText(userInfo.getAddress());
			other_birthday.setText(userInfo.getBirthday());
		}
		return ContextView;
	}
	
	@Override
	public void onResume() {
		is_night = CommonCache.isNight();
		// mContext is the attaching activity set in onAttach, so the cast holds once attached.
		MSNormalUtil.themeModel((Activity)mContext,is_night, mOtherInfoFragLayout);
		// Repeats the onCreateView check, so a real signature gets theme colors while the
		// placeholder stays gray in both modes.
		if (userInfo != null && userInfo.getUser_sign() != null && !userInfo.getUser_sign().equals("")) {
			MSNormalUtil.themeModel((Activity) mContext,is_night, other_sign);
		} else {
			other_sign.setTextColor(Color.GRAY);
		}
		MSNormalUtil.themeModel((Activity) mContext,is_night, other_sex);
		MSNormalUtil.themeModel((Activity) mContext,is_night, other_from);
		MSNormalUtil.themeModel((Activity) mContext,is_night, other_birthday);
		MSNormalUtil.themeModel((Activity) mContext,is_night, other_info_sign_txt);
		MSNormalUtil.themeModel((Activity) mContext,is_night, other_info_sex_txt);
		MSNormalUtil.themeModel((Activity) mContext,is_night, other_info_from_txt);
		MSNormalUtil.themeModel((Activity) mContext,is_night, other_info_birthday_txt);
		super.onResume();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Replaces any user set by the constructor with the one from the arguments, which survives
		// recreation.
		userInfo = (UserInfo) getArguments().getSerializable("user");
	}
}

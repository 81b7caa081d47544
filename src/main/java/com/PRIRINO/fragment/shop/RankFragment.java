/*
 * Shows two rank lists, held by an OpusRankFragment and an AuthorRankFragment placed as child
 * fragments in two frames, and switches between them with two radio buttons. onCreateView first
 * looks for children the child fragment manager has already restored and otherwise creates both,
 * adds them in one transaction, and marks the Opus button as current. The shared click listener
 * then shows one frame, hides the other, and swaps the two buttons' text colours and backgrounds.
 * The children receive whatever context mContext holds when the view is built.
 */
package com.PRIRINO.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragment;

@SuppressLint("ValidFragment")
public class RankFragment extends MSBaseFragment{
	
	/**
	 * Id of the radio button whose list is showing. A click on that same button does nothing, so
	 * repeated taps do not redo the view changes.
	 */
	private int CurruntID = 0;
	
	private TextView progressTextView;
	private String LOGTAG = "RankFragment";

	private Context mContext;
	
	private RadioButton mOpusRbtn;
	private RadioButton mAuthorRbtn;
	
	private FrameLayout mOpusLayout;
	private FrameLayout mAuthorLayout;
	
	private OpusRankFragment 	mOpusFragment;
	private AuthorRankFragment	mAuthorFragment;
	
	public RankFragment(){}
	
	@SuppressLint("ValidFragment")
	public RankFragment(Context context){
		// onAttach later replaces this with the activity, so the children made in onCreateView get
		// the activity even when the no-arg constructor was used.
		mContext = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View ContextView = inflater.inflate(R.layout.rankfragment, container, false);
		
		mOpusRbtn = (RadioButton) ContextView.findViewById(R.id.rank_opus);
		mOpusRbtn.setOnClickListener(clickListener);
		
		mAuthorRbtn = (RadioButton) ContextView.findViewById(R.id.rank_author);
		mAuthorRbtn.setOnClickListener(clickListener);
		
		mOpusLayout = (FrameLayout) ContextView.findViewById(R.id.rank_content1);
		mAuthorLayout = (FrameLayout) ContextView.findViewById(R.id.rank_content2);
		
		// After a configuration change the child fragment manager has already put both children
		// back into their frames, so they are looked up first rather than created again.
		mOpusFragment = (OpusRankFragment) getChildFragmentManager().findFragmentById(R.id.rank_content1);
		mAuthorFragment = (AuthorRankFragment) getChildFragmentManager().findFragmentById(R.id.rank_content2);
		
		// Uses this fragment's child fragment manager, so restored children reattach to these frames.
		if (mOpusFragment == null || mAuthorFragment == null) {
			// If either child is missing, both are created afresh; replace drops whatever sits in
			// each frame, so no frame ends up holding two children.
			mOpusFragment = new OpusRankFragment(mContext);
			mAuthorFragment = new AuthorRankFragment(mContext);
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.rank_content1, mOpusFragment);
			fragmentTransaction.replace(R.id.rank_content2, mAuthorFragment);
			// 提交修改
			fragmentTransaction.commitAllowingStateLoss();
		}
		
		// Only the tracked id is set here, so the first visibility of the frames and the button
		// colours come from the layout file.
		CurruntID = R.id.rank_opus;
		
		return ContextView;
	}
	
	
	View.OnClickListener clickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			if(v.getId() != CurruntID){
				// The guard compares ids, but the branches compare the view objects, so only these
				// two buttons ever change the state.
				if(v == mOpusRbtn){
					// GONE rather than INVISIBLE, so the hidden frame takes no space in the
					// layout.
					mOpusLayout.setVisibility(View.VISIBLE);
					mAuthorLayout.setVisibility(View.GONE);
					
					CurruntID = R.id.rank_opus;
					
					mOpusRbtn.setTextColor(getResources().getColor(R.color.white));
					mAuthorRbtn.setTextColor(getResources().getColor(R.color.grey1));
					
					mOpusRbtn.setBackgroundResource(R.drawable.menu_dark);
					mAuthorRbtn.setBackgroundResource(R.drawable.menu_light);
					
				}else if(v == mAuthorRbtn){
					mOpusLayout.setVisibility(View.GONE);
					mAuthorLayout.setVisibility(View.VISIBLE);
					
					CurruntID = R.id.rank_author;
					
					mAuthorRbtn.setTextColor(getResources().getColor(R.color.white));
					mOpusRbtn.setTextColor(getResources().getColor(R.color.grey1));
					
					mOpusRbtn.setBackgroundResource(R.drawable.menu_light);
					mAuthorRbtn.setBackgroundResource(R.drawable.menu_dark);
					
				}
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;

	}
}

/*
 * Hosts two child fragments, collected works and collected authors, in one container and swaps
 * between them with two radio buttons. The context comes from the constructor or from onAttach and
 * must be a FragmentActivity, because every transaction goes through its support fragment manager.
 * onCreateView shows the works fragment and stores its button id in CurruntID. The click listener
 * then replaces the content only when the other button is pressed, and restyles both buttons.
 */
package com.PRIRINO.fragment.shelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseFragment;

/**
 * 显示 我的收藏 页面
 * 该类为 CollectComicFragment 和 CollectSubjectFragment 的载体
 */
@SuppressLint("ValidFragment")
public class CollectFragment extends MSBaseFragment {

    /**
     * onAttach overwrites this with the host activity, which is later cast to FragmentActivity.
     */
    private Context mContext;

    private RadioButton mOpusRbtn;// 作品收藏
    private RadioButton mAuthorRbtn;// 作者收藏
    private CollectComicFragment mComicFragment;// fragment 作品收藏
    private CollectSubjectFragment mSubjectFragment;// fragment 作者收藏
    /**
     * Id of the button whose fragment is shown; it is 0 until onCreateView sets it to the works
     * button.
     */
    private int CurruntID = 0;
    private String LOGTAG = "CollectFragment";

    public CollectFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public CollectFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false, so the container only supplies layout
        // parameters.
        View ContextView = inflater.inflate(R.layout.collectfragment, container, false);

        this.mOpusRbtn = (RadioButton) ContextView.findViewById(R.id.collectfragment_opus);
        this.mOpusRbtn.setOnClickListener(clickListener);
        this.mAuthorRbtn = (RadioButton) ContextView.findViewById(R.id.collectfragment_author);
        this.mAuthorRbtn.setOnClickListener(clickListener);

        // New child fragments are made on every onCreateView, so the listener swaps between this
        // pair only.
        mComicFragment = new CollectComicFragment(this.mContext);
        mSubjectFragment = new CollectSubjectFragment(this.mContext);

        // The transaction uses the host activity's fragment manager, not this fragment's child
        // manager, so the replaced fragment is held at activity level.
        FragmentTransaction mFragmentTransaction = ((FragmentActivity) this.mContext).getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.collectfragment_content1, mComicFragment);
        mFragmentTransaction.commit();
        // Only the id is recorded here; the buttons' colors and backgrounds are not changed until
        // a click.
        CurruntID = R.id.collectfragment_opus;
        return ContextView;
    }

    /**
     * 切换收藏作品，答作者
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // For example, right after creation, pressing the works button does nothing because
            // CurruntID already holds its id.
            if (v.getId() != CurruntID) {// 如果没点击正在显示的栏目（CurruntID 在点击事件中进行了赋值）
                if (v == mOpusRbtn) {// 点击的是作品收藏
                    FragmentTransaction mFragmentTransaction = (
                            (FragmentActivity) CollectFragment.this.mContext).getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.replace(R.id.collectfragment_content1, mComicFragment);
                    mFragmentTransaction.commit();
                    CurruntID = R.id.collectfragment_opus;
                    // The active tab gets white text and the dark background, and the other tab
                    // gets grey1 text and the light background.
                    mOpusRbtn.setTextColor(getResources().getColor(R.color.white));
                    mAuthorRbtn.setTextColor(getResources().getColor(R.color.grey1));
                    mOpusRbtn.setBackgroundResource(R.drawable.menu_dark);
                    mAuthorRbtn.setBackgroundResource(R.drawable.menu_light);
                } else if (v == mAuthorRbtn) { // 点击的是作者收藏
                    FragmentTransaction mFragmentTransaction = (
                            (FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.replace(R.id.collectfragment_content1, mSubjectFragment);
                    mFragmentTransaction.commit();
                    CurruntID = R.id.collectfragment_author;
                    mAuthorRbtn.setTextColor(getResources().getColor(R.color.white));
                    mOpusRbtn.setTextColor(getResources().getColor(R.color.grey1));
                    mOpusRbtn.setBackgroundResource(R.drawable.menu_light);
                    mAuthorRbtn.setBackgroundResource(R.drawable.menu_dark);
                }
            }
        }
    };
}

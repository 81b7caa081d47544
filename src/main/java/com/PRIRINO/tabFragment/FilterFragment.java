/*
 * Shows three single-choice grids (area, type and status) whose picks build a filter for a
 * category screen. Each click listener records the picked label and its numeric id, and position 0
 * resets both to empty and 0. Pressing the complete button joins the labels into a display name
 * and sends an analytics action. It then starts mglHotCategoryActivity with the ids and, inside
 * mglMainActivity, switches back to the previously shown tab.
 */
package com.PRIRINO.tabFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.PRIRINO.View.MyGridView;
import com.PRIRINO.adapter.TextAdapter;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.BradaLio.R;
import com.solnonia.activity.mglHotCategoryActivity;
import com.solnonia.activity.mglMainActivity;
import com.solnonia.baseactivity.MSBaseFragment;

public class FilterFragment extends MSBaseFragment implements View.OnClickListener {
	private View mView;
	private MyGridView mAreaList, mTypeList, mStatusList;
	private TextAdapter adapter1, adapter2, adapter3;
	/**
	 * Labels start as "全部" so a group never clicked is treated as "all" when the name is built.
	 */
	private String hotkey1 = "全部", hotkey2 = "全部", hotkey3 = "全部";
	private int attr_area, attr_seri,classId;
	private TextView mAreaTxt, mTypeTxt, mStatusTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// On recreation from saved state the fragment hides itself, committed before
		// super.onCreate runs.
		if (savedInstanceState != null) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.condition, null);
		init();
		return mView;
	}

	private void init() {
		mAreaList = (MyGridView) mView.findViewById(R.id.condition_area);
		mAreaList.setOnItemClickListener(listener1);
		adapter1 = new TextAdapter(getActivity(), false,
				MSActivityConstant.ATTR_AREA);
		mAreaList.setAdapter(adapter1);

		mTypeList = (MyGridView) mView.findViewById(R.id.condition_type);
		mTypeList.setOnItemClickListener(listener2);
		// The type grid shows every HOT_TYPE entry except the last.
		adapter2 = new TextAdapter(getActivity(), false, MSActivityConstant.HOT_TYPE.subList(0,MSActivityConstant.HOT_TYPE.size()-1));
		mTypeList.setAdapter(adapter2);

		mStatusList = (MyGridView) mView.findViewById(R.id.condition_status);
		mStatusList.setOnItemClickListener(listener3);
		adapter3 = new TextAdapter(getActivity(), false,
				MSActivityConstant.ATTR_SERI);
		mStatusList.setAdapter(adapter3);

		mAreaTxt = (TextView) mView.findViewById(R.id.condition_areatxt);
		mTypeTxt = (TextView) mView.findViewById(R.id.condition_typetxt);
		mStatusTxt = (TextView) mView.findViewById(R.id.condition_statustxt);
		setTextBold(mAreaTxt);
		setTextBold(mTypeTxt);
		setTextBold(mStatusTxt);
		mView.findViewById(R.id.condition_complete).setOnClickListener(this);
	}

	AdapterView.OnItemClickListener listener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapter1.changeState(position);

			// Position 0 is the "all" item: it clears the label and sends id 0; other positions
			// map their label to an id through ATTR_AREA_INDEX.
			if (position == 0) {
				hotkey1 = "";
				attr_area = 0;
			} else {
				hotkey1 = MSActivityConstant.ATTR_AREA.get(position);
				attr_area = MSActivityConstant.ATTR_AREA_INDEX
						.get(MSActivityConstant.ATTR_AREA.get(position));
			}
		}
	};

	AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapter2.changeState(position);
			
			if (position == 0) {
				hotkey2 = "";
				classId=0;
			} else {
				hotkey2 = MSActivityConstant.HOT_TYPE.get(position);
				// The class id is found by looking up the clicked label in HOT_TYPE_INDEX, so
				// labels must be keys of that map.
				classId=MSActivityConstant.HOT_TYPE_INDEX.get(MSActivityConstant.HOT_TYPE.get(position));
			}
		}
	};

	AdapterView.OnItemClickListener listener3 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapter3.changeState(position);

			// Position 0 clears the status filter; otherwise the id comes from ATTR_SERI_INDEX
			// keyed by the label.
			if (position == 0) {
				hotkey3 = "";
				attr_seri = 0;
			} else {
				hotkey3 = MSActivityConstant.ATTR_SERI.get(position);
				attr_seri = MSActivityConstant.ATTR_SERI_INDEX
						.get(MSActivityConstant.ATTR_SERI.get(position));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.condition_complete:
			String complete = "";
			if (hotkey1.equals("全部"))
				hotkey1 = "";
			if (hotkey2.equals("全部"))
				hotkey2 = "";
			if (hotkey3.equals("全部"))
				hotkey3 = "";

			String joinedKeys = hotkey1 + hotkey2 + hotkey3;
			// If all three labels are empty the name falls back to "全部"; otherwise non-empty
			// labels are joined with "、", e.g. area "A" and status "B" give "A、B", while area "A"
			// alone gives "A、".
			if (joinedKeys.trim().length() < 1) {
				complete += "全部";
			} else {
				String sep1 = "", sep2 = "", sep3 = "";
				if (!hotkey1.equals(""))
					sep1 = hotkey1 + "、";
				if (!hotkey2.equals(""))
					sep2 = hotkey2 + "、";
				if (!hotkey3.equals(""))
					sep3 = hotkey3;
				complete = complete + sep1 + sep2 + sep3;
			}

		    // The analytics string swaps "、" for "_" and strips one trailing "_", so "A、" becomes
		    // "A"; the intent's "name" keeps the unstripped text.
		    String jhstring = complete.replace('、', '_');
		    if(jhstring.endsWith("_"))
		      jhstring = jhstring.substring(0,jhstring.length()-1);
		      JhManager.getInstance().jhAction(getActivity(),JhConstant.ACTION1, jhstring);
		      
			Intent intent = new Intent(getActivity(), mglHotCategoryActivity.class);
			intent.putExtra("name", complete);
			intent.putExtra("classid", classId);
			intent.putExtra("attr_area", attr_area);
			intent.putExtra("attr_seri", attr_seri);
			intent.putExtra("opentype", 1);
			startActivity(intent);
			
			// Only when hosted by mglMainActivity does the tab adapter return to its last tab
			// after the category screen is launched.
			if (getActivity() instanceof mglMainActivity) {
				((mglMainActivity) getActivity()).getFragmentTabAdapter().setCurrentTab(
						((mglMainActivity) getActivity()).getFragmentTabAdapter()
								.getLastTab());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Bolds through the text paint's fake-bold flag rather than a bold typeface.
	 */
	private void setTextBold(TextView tv) {
		tv.getPaint().setFakeBoldText(true);
	}
}

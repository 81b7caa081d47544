/*
 * Lets the user pick one area, one type and one status from three grids, then opens
 * mglHotCategoryActivity filtered by those picks. Each grid's click listener highlights the tapped
 * cell and stores both a display label and a numeric id in fields. The complete button joins the
 * labels into a title and sends a joined form of it to JhManager. It then passes the title and the
 * three ids to the next screen. The night-mode theme is re-applied to the title bar, scroll area
 * and section headings on every resume.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PRIRINO.View.MyGridView;
import com.PRIRINO.adapter.TextAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class FilterActivity extends MSBaseActivity {
	/**
	 * Alias of this, used as the Context for adapters, theming, analytics and the outgoing Intent.
	 */
	private FilterActivity Instance;
	private LinearLayout backLayout;// 返回上一个界面btn
	private MyGridView mAreaList, mTypeList, mStatusList; // 地区
															// 类型
															// 状态
															// 选择按钮
	private TextAdapter adapter1, adapter2, adapter3;
	/**
	 * Default label for a group the user has not touched; the submit handler turns it into an
	 * empty string so the group drops out of the title.
	 */
	private String hotkey1 = "全部";
	private String hotkey2 = "全部";
	private String hotkey3 = "全部";
	/**
	 * Numeric filter ids sent as extras; 0 means no filter for that group, both before any tap and
	 * after tapping the first cell.
	 */
	private int classId;
	private int attr_area;
	private int attr_seri;

	private ScrollView mScrollView;
	private RelativeLayout mTitleLayout;
	private TextView mAreaTxt, mTypeTxt, mStatusTxt;
	private boolean is_night = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
		setContentView(R.layout.condition);
		init();
	}

	@Override
	protected void onResume() {
		// Read again on each resume, so a theme change made on another screen shows when the user
		// returns here.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(Instance, is_night, mScrollView);
		MSNormalUtil.themeModel(Instance, is_night, mTitleLayout);
		MSNormalUtil.themeModel(Instance, is_night, mAreaTxt);
		MSNormalUtil.themeModel(Instance, is_night, mTypeTxt);
		MSNormalUtil.themeModel(Instance, is_night, mStatusTxt);
		super.onResume();
	}

	// 初始化ui
	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.filter_back);
		backLayout.setOnClickListener(this);
		mAreaList = (MyGridView) findViewById(R.id.condition_area);
		mAreaList.setOnItemClickListener(listener1);
		adapter1 = new TextAdapter(Instance, false, MSActivityConstant.ATTR_AREA);
		mAreaList.setAdapter(adapter1);

		mTypeList = (MyGridView) findViewById(R.id.condition_type);

		mTypeList.setOnItemClickListener(listener2);
		// The type grid shows HOT_TYPE without its last entry. Because the sublist is a prefix,
		// grid positions still index HOT_TYPE directly in listener2.
		adapter2 = new TextAdapter(Instance, false, MSActivityConstant.HOT_TYPE.subList(0,
				MSActivityConstant.HOT_TYPE.size() - 1));
		mTypeList.setAdapter(adapter2);

		mStatusList = (MyGridView) findViewById(R.id.condition_status);
		mStatusList.setOnItemClickListener(listener3);
		adapter3 = new TextAdapter(Instance, false, MSActivityConstant.ATTR_SERI);
		mStatusList.setAdapter(adapter3);

		mAreaTxt = (TextView) findViewById(R.id.condition_areatxt);
		mTypeTxt = (TextView) findViewById(R.id.condition_typetxt);
		mStatusTxt = (TextView) findViewById(R.id.condition_statustxt);
		setTextBold(mAreaTxt);
		setTextBold(mTypeTxt);
		setTextBold(mStatusTxt);

		findViewById(R.id.condition_complete).setOnClickListener(this);

		mScrollView = (ScrollView) findViewById(R.id.shaixuan_condition_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.shaixuan_title_layout);
	}

	private void setTextBold(TextView txt) {
		txt.getPaint().setFakeBoldText(true);
	}

	// 地区选择监听
	AdapterView.OnItemClickListener listener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			adapter1.changeState(position);
			// The first cell clears this group: an empty label and id 0.
			if (position == 0) {
				hotkey1 = "";
				attr_area = 0;
			} else {
				hotkey1 = MSActivityConstant.ATTR_AREA.get(position);
				// The position gives the label, and the label is the key into the index map that
				// yields the numeric area id.
				attr_area = MSActivityConstant.ATTR_AREA_INDEX.get(MSActivityConstant.ATTR_AREA.get(position));
			}

		}
	};
	// 类型选择监听
	AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			adapter2.changeState(position);
			if (position == 0) {
				hotkey2 = "";
				classId = 0;
			} else {
				hotkey2 = MSActivityConstant.HOT_TYPE.get(position);
				// Same lookup as for area; position is valid against the full HOT_TYPE because the
				// grid shows its leading entries.
				classId = MSActivityConstant.HOT_TYPE_INDEX.get(MSActivityConstant.HOT_TYPE.get(position));

			}

		}
	};
	// 状态选择监听
	AdapterView.OnItemClickListener listener3 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			adapter3.changeState(position);
			if (position == 0) {
				hotkey3 = "";
				attr_seri = 0;
			} else {
				hotkey3 = MSActivityConstant.ATTR_SERI.get(position);
				attr_seri = MSActivityConstant.ATTR_SERI_INDEX.get(MSActivityConstant.ATTR_SERI.get(position));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_back:
			finish();
			break;
		case R.id.condition_complete:
			String hotTitle = "";
			// Blanking here also changes the fields themselves, so untouched groups stay empty on
			// later presses.
			if (hotkey1.equals("全部")) {
				hotkey1 = "";
			}
			if (hotkey2.equals("全部")) {
				hotkey2 = "";
			}
			if (hotkey3.equals("全部")) {
				hotkey3 = "";
			}
			String hotkey = hotkey1 + hotkey2 + hotkey3;
			// Nothing chosen in any group, so the title becomes "全部".
			if (hotkey.trim().length() < 1) {
				hotTitle = hotTitle + "全部";
			} else {
				// Area and type labels get a trailing 、 and status does not. For example, area "A"
				// plus type "B" gives "A、B、", and all three give "A、B、C".
				String s1 = "", s2 = "", s3 = "";
				if (!hotkey1.equals("")) {
					s1 = hotkey1 + "、";
				}
				if (!hotkey2.equals("")) {
					s2 = hotkey2 + "、";
				}
				if (!hotkey3.equals("")) {
					s3 = hotkey3;
				}
				hotTitle = hotTitle + s1 + s2 + s3;
			}
			// Turns 、 into _ and removes one trailing _, so "A、B、" becomes "A_B". Only this
			// trimmed form goes to jhAction; the Intent's name extra keeps hotTitle as built.
			String rem = hotTitle.replace('、', '_');
			if (rem.endsWith("_")) {
				rem = rem.substring(0, rem.length() - 1);
			}
			JhManager.getInstance().jhAction(Instance, JhConstant.ACTION1, rem);
			Intent intent1 = new Intent(Instance, mglHotCategoryActivity.class);
			intent1.putExtra("name", hotTitle);
			// Unset groups send 0; opentype is always 1 from this screen.
			intent1.putExtra("classid", classId);
			intent1.putExtra("attr_area", attr_area);
			intent1.putExtra("attr_seri", attr_seri);
			intent1.putExtra("opentype", 1);
			startActivity(intent1);

			break;
		}
	}
}

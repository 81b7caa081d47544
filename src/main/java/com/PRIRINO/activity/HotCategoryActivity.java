/*
 * Browses one category in two pages, hot and update, held in a ViewPager, with a drop-down panel
 * of filter grids for area, type and status. The category id and name come from the launching
 * intent. The id is passed to both fragments when they are built and again on each reload. While
 * the filter panel is open, the back button and both tab radio buttons are disabled. The panel
 * closes through its toggle, the complete button, or any touch that reaches the activity, and only
 * the complete button rewrites the title and reloads both fragments.
 */
package com.PRIRINO.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PRIRINO.View.MyGridView;
import com.PRIRINO.baseactivity.MSBaseFragmentActivity;
import com.PRIRINO.fragment.category.HotFragment;
import com.PRIRINO.fragment.category.UpdateFragment;
import com.BradaLio.R;

import java.util.ArrayList;

public class HotCategoryActivity extends MSBaseFragmentActivity implements View.OnClickListener
{
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView areaText;
    private TextView typeText;
    private TextView statusText;

    private ScrollView conditionLayout;
    private ImageView conditionIcon;
    ImageView lineImage;
    private MyGridView areaGrid;
    private MyGridView typeGrid;
    private MyGridView statusGrid;
    RadioButton hotRadio;
    RadioButton updateRadio;
    /**
     * Each instance holds its own pager, set in initViews.
     */
    private ViewPager contentPager = null;
    private ArrayList fragments;
    private HotPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    CurrentFragmentHolder currentFragment;
    /**
     * Each selection starts as "全部", the all value. On confirm it becomes "", so it adds nothing
     * to the title.
     */
    String selectedArea = "全部";
    String selectedType = "全部";
    String selectedStatus = "全部";
    /**
     * Holds the view id of the active tab radio, so onClick can ignore taps on the tab already
     * shown.
     */
    int selectedTabId = 0;
    /**
     * classId is -1 when extras lack "classid" and 0 without extras. sortType and updateType start
     * at 0 and are passed as they are on reload.
     */
    int classId;
    int sortType;
    int updateType;

    com.PRIRINO.adapter.FilterAdapter areaAdapter;
    com.PRIRINO.adapter.FilterAdapter typeAdapter;
    com.PRIRINO.adapter.FilterAdapter statusAdapter;
    private com.PRIRINO.fragment.category.HotFragment hotFragment;
    private com.PRIRINO.fragment.category.UpdateFragment updateFragment;

    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        com.PRIRINO.util.ActivityHelper.addActivity(this);
        setContentView(R.layout.hotcategory);

        Intent intent = getIntent();
        if (intent.getExtras() != null)
        {
            classId = intent.getIntExtra("classid", -1);
            categoryName = intent.getStringExtra("name");
        }
        initViews();
    }

    /**
     * Fake bold thickens the strokes through the view's own paint, so no bold typeface is needed.
     */
    private void setBoldText(TextView textView)
    {
        TextPaint textPaint = textView.getPaint();
        textPaint.setFakeBoldText(true);
    }

    private void initViews()
    {
        contentPager = (ViewPager) findViewById(R.id.hotcategory_mybody);
        conditionLayout = (ScrollView) findViewById(R.id.condition_layout);
        lineImage = (ImageView) findViewById(R.id.hotcategoty_line);
        areaGrid = (MyGridView) findViewById(R.id.condition_area);
        areaGrid.setOnItemClickListener(areaClickListener);
        areaAdapter = new com.PRIRINO.adapter.FilterAdapter(this, false, com.PRIRINO.common.AppConstants.AREAS);
        areaGrid.setAdapter(areaAdapter);

        typeGrid = (MyGridView) findViewById(R.id.condition_type);
        typeGrid.setOnItemClickListener(typeClickListener);
        typeAdapter = new com.PRIRINO.adapter.FilterAdapter(this, false, com.PRIRINO.common.AppConstants.TYPES);
        typeGrid.setAdapter(typeAdapter);

        statusGrid = (MyGridView) findViewById(R.id.condition_status);
        statusGrid.setOnItemClickListener(statusClickListener);
        statusAdapter = new com.PRIRINO.adapter.FilterAdapter(this, false, com.PRIRINO.common.AppConstants.STATUSES);
        statusGrid.setAdapter(statusAdapter);
        conditionIcon = (ImageView) findViewById(R.id.hotcategiry_condition);
        hotRadio = (RadioButton) findViewById(R.id.hotcategory_hot);
        updateRadio = (RadioButton) findViewById(R.id.hotcategory_update);
        backLayout = (LinearLayout) findViewById(R.id.hotcategory_back);
        titleText = (TextView) findViewById(R.id.hotcategory_title);
        titleText.setText(categoryName);

        areaText = (TextView) findViewById(R.id.condition_areatxt);
        typeText = (TextView) findViewById(R.id.condition_typetxt);
        statusText = (TextView) findViewById(R.id.condition_statustxt);
        setBoldText(areaText);
        setBoldText(typeText);
        setBoldText(statusText);

        // HotFragment is added first and UpdateFragment second, matching pages 0 and 1 used in
        // onClick.
        fragments = new ArrayList(2);
        hotFragment = new HotFragment(this, classId);
        updateFragment = new UpdateFragment(this, classId);
        fragments.add(hotFragment);
        fragments.add(updateFragment);
        fragmentManager = getSupportFragmentManager();
        contentPager.setOffscreenPageLimit(3);
        pagerAdapter = new HotPagerAdapter(this, fragmentManager, fragments);
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(new HotPageChangeListener(this));
        contentPager.setCurrentItem(0);
        // This matches page 0 shown above, so a first tap on the hot radio is ignored.
        selectedTabId = R.id.hotcategory_hot;
    }

    /**
     * Opening the panel disables back and tab switching so it stays in front until closed, and
     * closing restores both. The icon swaps between two images to mark the state.
     */
    private void toggleConditionPanel()
    {

        if (conditionLayout.getVisibility() == View.GONE)
        {
            conditionLayout.setVisibility(View.VISIBLE);
            conditionIcon.setImageResource(R.drawable.hotcategiry_condition1);
            backLayout.setOnClickListener(null);
            hotRadio.setClickable(false);
            updateRadio.setClickable(false);
        }
        else
        {
            conditionIcon.setImageResource(R.drawable.hotcategiry_condition2);
            conditionLayout.setVisibility(View.GONE);
            backLayout.setOnClickListener(this);
            hotRadio.setClickable(true);
            updateRadio.setClickable(true);
        }
    }

    /**
     * Field initialisers run at construction, so these listeners already exist when initViews
     * attaches them.
     */
    AdapterView.OnItemClickListener areaClickListener = new AreaItemClickListener(this);
    AdapterView.OnItemClickListener typeClickListener = new TypeItemClickListener(this);

    AdapterView.OnItemClickListener statusClickListener = new StatusItemClickListener(this);

    /**
     * A click whose id equals selectedTabId is dropped. Only the active tab radio can match, so
     * tapping the current tab again does nothing.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id != selectedTabId)
        {
            switch (id)
            {
            case R.id.hotcategiry_conditionlayout:
                toggleConditionPanel();
                break;
            case R.id.condition_complete:
                conditionIcon.setImageResource(R.drawable.hotcategiry_condition2);
                conditionLayout.setVisibility(View.GONE);
                backLayout.setOnClickListener(this);
                hotRadio.setClickable(true);
                updateRadio.setClickable(true);
                // The conversion persists, so on later confirms an unchanged selection is already
                // "" and still adds nothing.
                if (selectedArea.equals("全部"))
                {
                    selectedArea = "";
                }
                if (selectedType.equals("全部"))
                {
                    selectedType = "";
                }
                if (selectedStatus.equals("全部"))
                {
                    selectedStatus = "";
                }
                // If all three are empty, the title is "全部". Otherwise, for example, area "全部",
                // type "X" and status "Y" give "" + "X、" + "Y" = "X、Y".
                String checkStr = selectedArea + selectedType + selectedStatus;
                if (checkStr.trim().length() < 1)
                {
                    titleText.setText("全部");
                }
                else
                {
                    String areaStr = "";
                    String typeStr = "";
                    String statusStr = "";
                    if (!selectedArea.equals(""))
                    {
                        areaStr = selectedArea + "、";
                    }
                    if (!selectedType.equals(""))
                    {
                        typeStr = selectedType + "、";
                    }
                    if (!selectedStatus.equals(""))
                    {
                        statusStr = selectedStatus;
                    }
                    titleText.setText(areaStr + typeStr + statusStr);
                }

                // Both fragments are reloaded in turn through the shared currentFragment field,
                // which ends up pointing at updateFragment.
                currentFragment = hotFragment;
                currentFragment.loadData(classId, sortType, updateType);
                currentFragment = updateFragment;
                currentFragment.loadData(classId, sortType, updateType);
                break;
            // The active radio's text turns yellow, the other's turns black, and the pager moves
            // to match.
            case R.id.hotcategory_hot:
                hotRadio.setTextColor(getResources().getColor(R.color.yellow));
                updateRadio.setTextColor(getResources().getColor(R.color.black));
                contentPager.setCurrentItem(0);
                selectedTabId = R.id.hotcategory_hot;
                break;
            case R.id.hotcategory_update:
                hotRadio.setTextColor(getResources().getColor(R.color.black));
                updateRadio.setTextColor(getResources().getColor(R.color.yellow));
                contentPager.setCurrentItem(1);
                selectedTabId = R.id.hotcategory_update;
                break;
            case R.id.hotcategory_back:
                finish();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        com.PRIRINO.util.ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    /**
     * A touch that no child view consumes closes an open panel the same way the complete button
     * does, but without changing the title or reloading.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (conditionLayout.getVisibility() == View.VISIBLE)
        {
            conditionLayout.setVisibility(View.GONE);
            conditionIcon.setImageResource(R.drawable.hotcategiry_condition2);
            backLayout.setOnClickListener(this);
            hotRadio.setClickable(true);
            updateRadio.setClickable(true);
        }
        return super.onTouchEvent(event);
    }

}

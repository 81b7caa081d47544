/*
 * Shows a four-column grid popup of chapter names taken from the hosting activity's intent extra
 * "cont_list". Tapping a name closes the popup and passes the tapped position to the activity if
 * it implements CustomSimpleXuanJi.SimpleGridCallBack. showPopupWindow toggles the popup below an
 * anchor view.
 */
package com.PRIRINO.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.adapter.SimpleGridAdapter;
import com.PRIRINO.util.MSNormalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器的“选集”弹出窗：列出阅读器收到的章节列表（intent里的cont_list）中的各话，
 * 点一话就关掉窗口，把它在这些话里的下标交给阅读器（阅读器实现CustomSimpleXuanJi.SimpleGridCallBack时）。
 */
public class XuanJiPWindow extends PopupWindow {

	private Activity mActivity;

	@SuppressWarnings("unchecked")
	public XuanJiPWindow(Activity activity) {
		super(activity);
		mActivity = activity;

		List<String> names = new ArrayList<String>();
		Object extra = activity.getIntent() != null ? activity.getIntent().getSerializableExtra("cont_list") : null;
		// A missing extra, or one that is not a List, leaves names empty and the grid blank.
		if (extra instanceof List) {
			for (ContentInfo info : (List<ContentInfo>) extra) {
				// 只列“话”
				if (info.getOrder_type() == 1) {
					// The position passed back later indexes this filtered list, not cont_list, so
					// entries of any other order_type are not counted.
					names.add(info.getName());
				}
			}
		}

		GridView gridView = new GridView(activity);
		gridView.setNumColumns(4);
		gridView.setBackgroundColor(0xE0000000);
		gridView.setAdapter(new SimpleGridAdapter(activity, names));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is closed before the callback runs.
				dismiss();
				if (mActivity instanceof CustomSimpleXuanJi.SimpleGridCallBack) {
					((CustomSimpleXuanJi.SimpleGridCallBack) mActivity).doAction(position);
				}
			}
		});

		setContentView(gridView);
		// Two thirds of the screen width, with integer division first: 1080 / 3 * 2 = 720.
		setWidth(MSNormalUtil.screenwidth / 3 * 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景时点窗口外面才会关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 在parent下面弹出；已经弹出时关闭 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAsDropDown(parent);
		} else {
			dismiss();
		}
	}
}

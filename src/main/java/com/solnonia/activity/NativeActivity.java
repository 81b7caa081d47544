/*
 * Lists the local folders stored in the database in a three-column grid and lets the user open,
 * rename or delete them. onCreate builds the views around an empty list. Each onResume reloads the
 * folder names, pushes them into the adapter and reapplies the night theme. A tap opens a
 * FolderDialog that holds the handler, and a long press asks for confirmation before deleting.
 * After each database change the list field is replaced, because the grid listeners index into it.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.FolderDialog;
import com.PRIRINO.adapter.NativeComicGridAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;

import java.util.ArrayList;

public class NativeActivity extends Activity {
	private GridView mGrid;
	public static final int MODIFYFOLDERNAME = 1, DELFOLDER = 2;
	private ArrayList<String> list;
	private FolderDialog dialog;
	private NativeComicGridAdapter mAdapter;
	private DBManager mDbManager;
	private LinearLayout native_layout, native_back;
	private RefreshFileList refresh;
	private boolean is_night = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_native_comic);
		JhManager.getInstance().jhPage(this, JhConstant.P5, JhConstant.HOME,
				null, null);
		mDbManager = new DBManager(NativeActivity.this);
		findView();
		initData();

	}

	@Override
	protected void onResume() {
		// The list is reloaded on every resume, so folders changed while this screen was hidden
		// appear when the user returns.
		list = mDbManager.getLocalFolderInfo();
		if (mAdapter != null) {
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}

		if (dialog != null) {
			dialog.refreshFileList();
		}

		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, native_layout);
		super.onResume();
	}

	private void findView() {
		mGrid = (GridView) findViewById(R.id.grid);
		native_back = (LinearLayout) findViewById(R.id.native_back);
		native_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		native_layout = (LinearLayout) findViewById(R.id.native_layout);
	}

	private void initData() {
		list = new ArrayList<String>();
		mAdapter = new NativeComicGridAdapter(this, list);
		mGrid.setAdapter(mAdapter);
		mGrid.setNumColumns(3);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while a folder dialog is showing, so only one FolderDialog is
				// open at a time.
				if (dialog != null && dialog.isShowing()) {
				} else {
					if (list == null) {
						startActivity(new Intent(NativeActivity.this,
								MSShelfNativeActivity.class));
					} else {
						if (position != list.size()) {
							dialog = new FolderDialog(NativeActivity.this,
									R.style.CustomDialog, list.get(position),
									position, handler);
							dialog.show();
						} else {
							// The item after the last folder opens the shelf
							startActivity(new Intent(NativeActivity.this,
									MSShelfNativeActivity.class));
						}
					}
				}
			}
		});
		mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list == null) {
					return false;
				} else {
					// A long press at list.size() has no folder behind it, so no prompt appears
					// there. Returning true still consumes the press, so the tap listener does not
					// also fire.
					if (position != list.size()) {
						// The name is kept in a field because the deletion happens later, when the
						// confirmation callback runs.
						delFolderName = list.get(position);
						CustomPromptDialog customAlertDialog = new CustomPromptDialog(
								NativeActivity.this, callBackDialog);
						customAlertDialog.show();
						customAlertDialog.setMsg("您确定要删除该文件夹吗？");
					}
					return true;
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MODIFYFOLDERNAME:
				int position = msg.arg1;
				@SuppressWarnings("unchecked")
				ArrayList<String> list = (ArrayList<String>) msg.obj;
				// The names arrive in msg.obj and are passed as element 1 then element 0, each
				// trimmed, before the list is reloaded from the database.
				mDbManager.updateLocalFolderName(list.get(1).trim(), list.get(0)
						.trim());
				NativeActivity.this.list = mDbManager.getLocalFolderInfo();
				mAdapter.setList(NativeActivity.this.list);
				mAdapter.notifyDataSetChanged();
				break;
			case DELFOLDER:
				// Nothing is deleted here; the list is only reread, so the folder must already
				// have been removed from the database.
				NativeActivity.this.list = mDbManager.getLocalFolderInfo();
				if (mAdapter != null) {
					mAdapter.setList(NativeActivity.this.list);
					mAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};
	private String delFolderName;
	private CustomPromptDialog.CallBackDialog callBackDialog = new CustomPromptDialog.CallBackDialog() {

		@Override
		public void sendMessage() {
			// This deletes the name stored by the most recent long press, then reloads the list so
			// the adapter and the listeners match the database.
			mDbManager.deleteLocalFolder(delFolderName);
			list = mDbManager.getLocalFolderInfo();
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	};

	public interface RefreshFileList {
		public void refreshFileList();
	}
}

/*
 * Shows comic archive files from external storage in a list, in one of two modes chosen by
 * curChannelIndex: browsing one directory at a time (0) or a flat list of every matching file
 * found by a recursive search (1). traverse and getFiles fill the shared arr list for browsing,
 * while autoSearch and autoLoad fill it through AsyncTask progress updates. zip, book, msc and rar
 * turn a file into a row, enriched from the database when a 9-field record matches the file name.
 * Tapping a row opens a directory or starts the comic player, and the bottom bar toggles selection
 * and imports rows into a local folder through DBManager. onPause stores the browsed path as local
 * info channel 1, and onResume reads it back, or reloads channel 2, when the list is empty.
 */
package com.solnonia.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreFramework.MSShelf.MSData.MSShelfNativeLayerData;
import com.PRIRINO.adapter.MSShelfNativeAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSExtensionFileFilter;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSShelfNativeComparator;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;

/**
 * File Name:MSShelfNativeActivity.java
 * @Descript: 本地列表
 */
public class MSShelfNativeActivity extends MSBaseActivity {

	public static final String LOGTAG = "MSShelfNativeActivity";

	/**
	 * Root path; when traverse or getFiles is at exactly this path no 返回上一层 row is added, since it
	 * has no parent to return to.
	 */
	public static final String BASE_PATH = "/";

	private LinearLayout mShelfNativeLayout;
	private RelativeLayout mTitleLayout;
	/**
	 * Rows shown by the list; the adapter is built on this same instance, so every add or clear
	 * here must be followed by notifyDataSetChanged for the screen to match.
	 */
	private ArrayList<MSShelfNativeLayerData> arr = null;
	private MSShelfNativeAdapter mMSShelfNativeAdapter = null;
	private ListView list = null;
	private DBManager mMSDBManager = null;
	/**
	 * Shared by the tasks in reviewNativeFile, autoSearch and autoLoad: each creates a new spinner
	 * in onPreExecute and cancels and nulls it in onPostExecute.
	 */
	private ProgressDialog progressDialog = null;
	Handler handler = null;

	/**
	 * Directory last passed to traverse; onPause saves it as the channel-1 record, and the first
	 * button reopens it while it still exists.
	 */
	private String curReviewPath = null;

	/**
	 * Base of the folder names produced by createFolderName, which appends a number starting at 1.
	 */
	private static final String FOLDERNAME = "魔屏漫画";
	/**
	 * Target folder name from the intent extra foldername; when set and non-empty, import adds
	 * rows to this folder instead of creating a new one.
	 */
	private String directFolderName;
	/**
	 * 0 for directory browsing, 1 for the search list; progress updates from autoSearch and
	 * autoLoad add rows only while this is 1.
	 */
	private int curChannelIndex = 0;

	private RelativeLayout mBottomLayout;

	private LinearLayout mSelectAllLayout;
	private TextView mSelectAllTv;
	private LinearLayout mImportLayout;
	private TextView mImportTv;

	/**
	 * True after select-all chose every row; the next tap clears the selection and the label goes
	 * back to 全选.
	 */
	private boolean isSelect = false;

	/**
	 * Night-mode flag read from CommonCache in each onResume and passed to the theme helper for
	 * both layouts.
	 */
	private boolean is_night = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MSLog.d(LOGTAG, "书架本地窗口");
		MSLog.d(LOGTAG, "onCreate");
		setContentView(R.layout.shelf_native);

		handler = new Handler() {
			public void handleMessage(Message msg) {

			}
		};

		if (getIntent() != null) {
			directFolderName = getIntent().getStringExtra("foldername");
		}

		list = (ListView) findViewById(R.id.shelf_native_list);

		// Row type decides the action: 0 is a control row told apart by its name, 1 a directory,
		// and 2 to 5 the zip, book, mosc and rar files, which all open the comic player with the
		// same arguments.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MSShelfNativeLayerData mMSShelfNativeLayerData = arr
						.get(position);
				MSContentDes content = null;
				String path;
				switch (mMSShelfNativeLayerData.getType()) {
				case 0:
					// The 返回上一层 row holds the parent directory path, so traversing it moves up one
					// level; the 重新搜索 row carries no path and restarts the full search from the
					// sdcard root.
					if ("返回上一层".equals(mMSShelfNativeLayerData.getContname())) {
						path = mMSShelfNativeLayerData.getFilepath();
						if (path != null) {
							traverse(path);
						}
					} else if ("重新搜索"
							.equals(mMSShelfNativeLayerData.getContname())) {
						autoSearch(MSFileManager.getSdcardPath());
					}
					break;
				case 1:
					path = mMSShelfNativeLayerData.getFilepath();
					if (path != null) {
						traverse(path);
					}
					break;
				case 2:
					// createContentDes copies whatever the row holds; for a file with no matching
					// database record that is only its name, path and package type plus default
					// values.
					content = createContentDes(mMSShelfNativeLayerData);
					MyActivityManager.startComicPlayer(MSShelfNativeActivity.this,
							content, false, "0", false, null);
					break;
				case 3:
					content = createContentDes(mMSShelfNativeLayerData);
					MyActivityManager.startComicPlayer(MSShelfNativeActivity.this,
							content, false, "0", false, null);
					break;
				case 4:
					content = createContentDes(mMSShelfNativeLayerData);
					MyActivityManager.startComicPlayer(MSShelfNativeActivity.this,
							content, false, "0", false, null);
					break;
				case 5:
					content = createContentDes(mMSShelfNativeLayerData);
					MyActivityManager.startComicPlayer(MSShelfNativeActivity.this,
							content, false, "0", false, null);
					break;
				}
			}
		});

		mMSDBManager = new DBManager(this);

		RadioButton mRadioButton1 = ((RadioButton) findViewById(R.id.shelf_native_button1));
		// Browse mode is the starting mode, matching the initial curChannelIndex of 0.
		mRadioButton1.setChecked(true);

		arr = new ArrayList<MSShelfNativeLayerData>();
		mMSShelfNativeAdapter = new MSShelfNativeAdapter(this, arr);
		list.setAdapter(mMSShelfNativeAdapter);

		this.mBottomLayout = (RelativeLayout) this.findViewById(R.id.bottom2);
		// The bottom bar with select-all and import is always shown on this screen; both of its
		// layouts route clicks to onClick below.
		this.mBottomLayout.setVisibility(View.VISIBLE);
		mSelectAllLayout = (LinearLayout) this
				.findViewById(R.id.cartoondetail_selectall_layout);
		this.mSelectAllLayout.setOnClickListener(this);
		this.mSelectAllTv = (TextView) this.findViewById(R.id.bottom2_selectall);
		this.mSelectAllTv.setText("全选");
		mImportLayout = (LinearLayout) this
				.findViewById(R.id.cartoondetail_download_layout);
		this.mImportLayout.setOnClickListener(this);
		this.mImportTv = (TextView) this.findViewById(R.id.bottom2_edit);
		this.mImportTv.setText("导入");
		mShelfNativeLayout = (LinearLayout) this
				.findViewById(R.id.shelf_native_layout);
		mTitleLayout = (RelativeLayout) this
				.findViewById(R.id.shelf_native_title_layout);
	}

	/**
	 * @param filepath
	 * @Descript:方法描述:遍历文件
	 */
	public void traverse(final String filepath) {

		// Recorded before listing, so onPause saves the path even when listing it fails.
		curReviewPath = filepath;

		MSLog.e("floder", curReviewPath);
		// Old rows are cleared and the adapter told at once, so the list never shows stale entries
		// while the new directory is read.
		if (arr != null && arr.size() > 0) {
			arr.clear();
			if (mMSShelfNativeAdapter != null) {
				mMSShelfNativeAdapter.notifyDataSetChanged();
			}
		}

		File file = new File(filepath);

		// listFiles returns null when the path is not a readable directory; then only the parent
		// row is shown, so the user can still go back up.
		final File[] listFile = file.listFiles(new MSExtensionFileFilter());
		if (listFile != null) {
			getFiles(filepath, file, listFile);
		} else {

			if (filepath.equals(BASE_PATH)) {
				// 根目录
			} else {
				// Any path other than "/" that is not empty passes this check: for
				// "/sdcard/comics" the parent row points at "/sdcard".
				if (filepath.length() > BASE_PATH.length()) {
					MSShelfNativeLayerData mMSShelfNativeLayerData = new MSShelfNativeLayerData();
					mMSShelfNativeLayerData.setType(0);
					mMSShelfNativeLayerData
							.setFilepath(file.getParentFile().getPath());
					mMSShelfNativeLayerData.setContname("返回上一层");
					arr.add(mMSShelfNativeLayerData);
				}
			}

		}
		// Notified once after getFiles has added and sorted all rows.
		if (mMSShelfNativeAdapter != null) {
			mMSShelfNativeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs getFiles on a background thread behind a sorting spinner and refreshes the adapter once
	 * it returns; rows are appended to arr without clearing it first.
	 */
	public void reviewNativeFile(final String filepath, final File file,
			final File[] listFile) {

		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(MSShelfNativeActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog
						.setMessage(getString(R.string.shelf_D_is_Sorting_data));
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;

				}
				if (mMSShelfNativeAdapter != null) {
					mMSShelfNativeAdapter.notifyDataSetChanged();
				}
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(String... params) {

				getFiles(filepath, file, listFile);
				return true;
			}
		};
		downTask.execute();
	}

	/**
	 * Fills arr for one directory: a parent row unless at "/", then a type-1 row for each
	 * directory and a file row for each .zip, .book, .mosc or .rar file; other files the filter
	 * passes get no row. Rows are only appended, so callers clear arr beforehand.
	 */
	private void getFiles(final String filepath, final File file,
			final File[] listFile) {
		if (filepath.equals(BASE_PATH)) {
			// 根目录
		} else {
			if (filepath.length() > BASE_PATH.length()) {
				MSShelfNativeLayerData mMSShelfNativeLayerData = new MSShelfNativeLayerData();
				mMSShelfNativeLayerData.setType(0);
				mMSShelfNativeLayerData.setFilepath(file.getParentFile()
						.getPath());
				mMSShelfNativeLayerData.setContname("返回上一层");
				arr.add(mMSShelfNativeLayerData);
			}
		}

		// listFile is the filtered array from the caller and must not be null here.
		for (File f : listFile) {
			if (f.isDirectory()) {

				MSShelfNativeLayerData mMSShelfNativeLayerData = new MSShelfNativeLayerData();
				mMSShelfNativeLayerData.setType(1);
				// Timestamp's string ends in a fractional-seconds part after the last dot; cutting
				// there leaves date and time to whole seconds.
				String date = String.valueOf(new Timestamp(f.lastModified()));
				String mydate = date.substring(0, date.lastIndexOf("."));

				mMSShelfNativeLayerData.setContname(f.getName());
				mMSShelfNativeLayerData.setTime("" + mydate);
				mMSShelfNativeLayerData.setFilepath(f.getPath());
				arr.add(mMSShelfNativeLayerData);
			} else {
				// The extension checks are case-sensitive, so a name ending in .ZIP gets no row.
				if (f.getName().endsWith(".zip")) {
					arr.add(zip(f));
				} else if (f.getName().endsWith(".book")) {
					arr.add(book(f));
				} else if (f.getName().endsWith(".mosc")) {
					arr.add(msc(f));
				} else if (f.getName().endsWith(".rar")) {
					arr.add(rar(f));
				}
			}
		}

		// Sorting runs after all rows, parent row included, are in place; MSShelfNativeComparator
		// alone decides their order.
		if (arr != null && arr.size() > 0) {
			Collections.sort(arr, new MSShelfNativeComparator());
		}

	}

	/**
	 * Builds the player's key/value description from a row; every value goes in as a string, so a
	 * null field becomes the text null.
	 */
	private MSContentDes createContentDes(MSShelfNativeLayerData mMSShelfNativeLayerData){
		MSContentDes contentDes = new MSContentDes();
		contentDes.addContentToMap("contid", ""+mMSShelfNativeLayerData.getContid());
		contentDes.addContentToMap("opusid", ""+mMSShelfNativeLayerData.getOpusid());
		contentDes.addContentToMap("opusname", ""+mMSShelfNativeLayerData.getOpusname());
		contentDes.addContentToMap("contname", ""+mMSShelfNativeLayerData.getContname());
		contentDes.addContentToMap("downpath", ""+mMSShelfNativeLayerData.getFilepath());
		contentDes.addContentToMap("pictype", ""+mMSShelfNativeLayerData.getPage_type());
		contentDes.addContentToMap("comictype", ""+mMSShelfNativeLayerData.getPkg_type());
		contentDes.addContentToMap("playmode", ""+mMSShelfNativeLayerData.getRead_forward());
		contentDes.addContentToMap("orderid", ""+mMSShelfNativeLayerData.getOrderid());
		contentDes.addContentToMap("ordertype", ""+mMSShelfNativeLayerData.getOrdertype());
		contentDes.addContentToMap("opustype", ""+mMSShelfNativeLayerData.getOpus_type());
		return contentDes;
	}


	/**
	 * Row for a .zip file: type 2, package type 2, select state 1, with file name, path and a size
	 * label from attFile. A 9-field database record under this file name replaces the name and
	 * fills the other fields in a fixed order: opus name, content name, page type, read direction,
	 * order id, order type, opus id, content id, opus type.
	 */
	private MSShelfNativeLayerData zip(File f) {
		MSShelfNativeLayerData mMSShelfNativeLayerData = new MSShelfNativeLayerData();
		mMSShelfNativeLayerData.setType(2);
		mMSShelfNativeLayerData.setSelectState(1);
		mMSShelfNativeLayerData.setContname(f.getName());
		mMSShelfNativeLayerData.setFilepath(f.getPath());
		mMSShelfNativeLayerData.setSize(attFile(f));
		mMSShelfNativeLayerData.setPkg_type(2);

		ArrayList<String> temps = mMSDBManager.getComicContName(f.getName());
		// No record, or a record of any other length, leaves the file name as the title and the
		// numeric fields at their defaults.
		if (temps != null && temps.size() == 9) {
			mMSShelfNativeLayerData.setOpusname(temps.get(0) + "");// opusname
			mMSShelfNativeLayerData.setContname(temps.get(1) + "");// contname
			// Fields 2 to 8 must be integer text; a non-numeric one throws NumberFormatException
			// out of this method and its caller.
			mMSShelfNativeLayerData.setPage_type(Integer.parseInt(temps.get(2)));
			mMSShelfNativeLayerData.setRead_forward(Integer.parseInt(temps.get(3)));
			mMSShelfNativeLayerData.setOrderid(Integer.parseInt(temps.get(4)));
			mMSShelfNativeLayerData.setOrdertype(Integer.parseInt(temps.get(5)));
			mMSShelfNativeLayerData.setOpusid(Integer.parseInt(temps.get(6)));
			mMSShelfNativeLayerData.setContid(Integer.parseInt(temps.get(7)));
			mMSShelfNativeLayerData.setOpus_type(Integer.parseInt(temps.get(8)));
		}
		return mMSShelfNativeLayerData;

	}

	/**
	 * Same as zip but type 3 and package type 1; the 9-field record is read in the same order.
	 */
	private MSShelfNativeLayerData book(File f) {
		MSShelfNativeLayerData mMSShelfNativeLayerData = new MSShelfNativeLayerData();
		mMSShelfNativeLayerData.setType(3);
		mMSShelfNativeLayerData.setSelectState(1);
		mMSShelfNativeLayerData.setContname(f.getName());
		mMSShelfNativeLayerData.setFilepath(f.getPath());
		mMSShelfNativeLayerData.setSize(attFile(f));
		mMSShelfNativeLayerData.setPkg_type(1);
		ArrayList<String> temps = mMSDBManager.getComicContName(f
				.getName());
		if (temps != null && temps.size() == 9) {
			mMSShelfNativeLayerData.setOpusname(temps.get(0) + "");// opusname
			mMSShelfNativeLayerData.setContname(temps.get(1) + "");// contname
			mMSShelfNativeLayerData.setPage_type(Integer
					.parseInt(temps.get(2)));
			mMSShelfNativeLayerData.setRead_forward(Integer.parseInt(temps
					.get(3)));
			mMSShelfNativeLayerData.setOrderid(Integer
					.parseInt(temps.get(4)));
			mMSShelfNativeLayerData.setOrdertype(Integer
					.parseInt(temps.get(5)));
			mMSShelfNativeLayerData
					.setOpusid(Integer.parseInt(temps.get(6)));
			mMSShelfNativeLayerData
					.setContid(Integer.parseInt(temps.get(7)));
			mMSShelfNativeLayerData.setOpus_type(Integer.parseInt(temps
					.get(8)));
		}
		return mMSShelfNativeLayerData;
	}

	/**
	 * Same as zip but for .mosc files: type 4, package type 3.
	 */
	private MSShelfNativeLayerData msc(File f) {
		MSShelfNativeLayerData mMSShelfNativeLayerData = new MSShelfNativeLayerData();
		mMSShelfNativeLayerData.setType(4);
		mMSShelfNativeLayerData.setSelectState(1);
		mMSShelfNativeLayerData.setContname(f.getName());
		mMSShelfNativeLayerData.setFilepath(f.getPath());
		mMSShelfNativeLayerData.setSize(attFile(f));
		mMSShelfNativeLayerData.setPkg_type(3);
		ArrayList<String> temps = mMSDBManager.getComicContName(f
				.getName());
		if (temps != null && temps.size() == 9) {
			mMSShelfNativeLayerData.setOpusname(temps.get(0) + "");// opusname
			mMSShelfNativeLayerData.setContname(temps.get(1) + "");// contname
			mMSShelfNativeLayerData.setPage_type(Integer
					.parseInt(temps.get(2)));
			mMSShelfNativeLayerData.setRead_forward(Integer.parseInt(temps
					.get(3)));
			mMSShelfNativeLayerData.setOrderid(Integer
					.parseInt(temps.get(4)));
			mMSShelfNativeLayerData.setOrdertype(Integer
					.parseInt(temps.get(5)));
			mMSShelfNativeLayerData
					.setOpusid(Integer.parseInt(temps.get(6)));
			mMSShelfNativeLayerData
					.setContid(Integer.parseInt(temps.get(7)));
			mMSShelfNativeLayerData.setOpus_type(Integer.parseInt(temps
					.get(8)));
		}
		return mMSShelfNativeLayerData;
	}

	/**
	 * Same as zip but type 5, package type 4.
	 */
	private MSShelfNativeLayerData rar(File f) {
		MSShelfNativeLayerData mMSShelfNativeLayerData = new MSShelfNativeLayerData();
		mMSShelfNativeLayerData.setType(5);
		mMSShelfNativeLayerData.setSelectState(1);
		mMSShelfNativeLayerData.setContname(f.getName());
		mMSShelfNativeLayerData.setFilepath(f.getPath());
		mMSShelfNativeLayerData.setSize(attFile(f));
		mMSShelfNativeLayerData.setPkg_type(4);
		ArrayList<String> temps = mMSDBManager.getComicContName(f
				.getName());
		if (temps != null && temps.size() == 9) {
			mMSShelfNativeLayerData.setOpusname(temps.get(0) + "");// opusname
			mMSShelfNativeLayerData.setContname(temps.get(1) + "");// contname
			mMSShelfNativeLayerData.setPage_type(Integer
					.parseInt(temps.get(2)));
			mMSShelfNativeLayerData.setRead_forward(Integer.parseInt(temps
					.get(3)));
			mMSShelfNativeLayerData.setOrderid(Integer
					.parseInt(temps.get(4)));
			mMSShelfNativeLayerData.setOrdertype(Integer
					.parseInt(temps.get(5)));
			mMSShelfNativeLayerData
					.setOpusid(Integer.parseInt(temps.get(6)));
			mMSShelfNativeLayerData
					.setContid(Integer.parseInt(temps.get(7)));
			mMSShelfNativeLayerData.setOpus_type(Integer.parseInt(temps
					.get(8)));
		}
		return mMSShelfNativeLayerData;
	}

	/**
	 * @param filepath
	 * @Descript:方法描述:自动搜索 数据库channel=2
	 */
	public void autoSearch(final String filepath) {

		// Rebuilds the channel-2 record set: onPreExecute clears the list on the UI thread, and
		// doInBackground deletes every channel-2 record, publishes a 重新搜索 row, then walks the
		// tree, recording and publishing each matching file as it is found.
		AsyncTask<String, MSShelfNativeLayerData, Boolean> downTask = new AsyncTask<String, MSShelfNativeLayerData, Boolean>() {

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(MSShelfNativeActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.shelf_D_is_searching));
				progressDialog.show();

				if (arr != null && arr.size() > 0) {
					arr.clear();
					if (mMSShelfNativeAdapter != null) {
						mMSShelfNativeAdapter.notifyDataSetChanged();
					}

				}

				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;

				}
				// Refreshes only while still in search mode; rows were already added one by one in
				// onProgressUpdate.
				if (curChannelIndex == 1) {
					mMSShelfNativeAdapter.notifyDataSetChanged();
				}

				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(MSShelfNativeLayerData... values) {

				// Each published row is added on the UI thread and the list scrolls to the last
				// row; if the user has switched to browse mode, the row is not added to the list
				// but was still written to the database.
				if (values != null) {
					if (curChannelIndex == 1) {
						arr.add(values[0]);
						mMSShelfNativeAdapter.notifyDataSetChanged();
						list.setSelection(list.getCount() - 1);
					}
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected Boolean doInBackground(String... params) {

				// With the old channel-2 records removed first, only files found in this run end
				// up stored.
				mMSDBManager.deleteLocalInfo(2);

				MSShelfNativeLayerData autoData = new MSShelfNativeLayerData();
				autoData.setType(0);
				autoData.setContname("重新搜索");
				// Published before the walk, so the 重新搜索 row is the first one in the list.
				publishProgress(autoData);

				MSExtensionFileFilter mMSExtensionFileFilter = new MSExtensionFileFilter();
				searchIterater(filepath, mMSExtensionFileFilter);

				return true;
			}

			// Depth-first walk: descends into each directory the filter returns and turns matching
			// files into rows; a directory whose listFiles returns null is skipped. Each level of
			// nesting adds one stack frame.
			private void searchIterater(String filepath,
					MSExtensionFileFilter mMSExtensionFileFilter) {

				File file = new File(filepath);
				final File[] listFile = file.listFiles(mMSExtensionFileFilter);
				if (listFile != null) {
					for (File f : listFile) {

						if (f.isDirectory()) {
							searchIterater(f.getPath(), mMSExtensionFileFilter);
						} else {

							MSShelfNativeLayerData temp = null;

							if (f.getName().endsWith(".zip")) {

								temp = zip(f);
								// Each path is stored at most once under channel 2.
								if (!mMSDBManager.isExistLocalInfo(2,
										temp.getFilepath())) {
									mMSDBManager.insertLocalInfo(2,
											temp.getFilepath());
								}
								publishProgress(temp);
							} else if (f.getName().endsWith(".book")) {
								temp = book(f);
								if (!mMSDBManager.isExistLocalInfo(2,
										temp.getFilepath())) {
									mMSDBManager.insertLocalInfo(2,
											temp.getFilepath());
								}
								publishProgress(temp);
							} else if (f.getName().endsWith(".mosc")) {
								temp = msc(f);
								if (!mMSDBManager.isExistLocalInfo(2,
										temp.getFilepath())) {
									mMSDBManager.insertLocalInfo(2,
											temp.getFilepath());
								}
								publishProgress(temp);
							} else if (f.getName().endsWith(".rar")) {
								temp = rar(f);
								if (!mMSDBManager.isExistLocalInfo(2,
										temp.getFilepath())) {
									mMSDBManager.insertLocalInfo(2,
											temp.getFilepath());
								}
								publishProgress(temp);
							}
						}
					}
				}
			}

		};
		downTask.execute();
	}

	/**
	 * Formats a file size for display; any failure to open or read the file is swallowed and null
	 * is returned.
	 */
	private String attFile(File file) {
		String spaces = null;
		try {
			FileInputStream fi = new FileInputStream(file);
			double space;
			try {
				// available() on a freshly opened file stream is taken as the file's byte count;
				// the stream is closed in finally even if this throws.
				space = fi.available();
			} finally {
				fi.close();
			}
			if (space > 1048576.0) {
				// Sizes above 1048576 bytes (1 MiB) are shown in M, cut (not rounded) to at most two
				// decimals. For example, 2500000 bytes gives 2.384185... and so "2.38M".
				spaces = String.valueOf(space / 1048576.0).substring(0, Math.min(String.valueOf(space / 1048576.0).length(),
								String.valueOf(space / 1048576.0).lastIndexOf(".") + 3))
								+ "M";
			} else {
				// Up to 1048576 bytes the size is shown in K with one decimal, cut, not rounded:
				// 1500 bytes gives 1.46484375 and so 1.4K, and exactly 1048576 bytes gives
				// 1024.0K.
				spaces = String.valueOf(space / 1024).substring(0, String.valueOf(space / 1024)
						.lastIndexOf(".") + 2)
						+ "K";
			}
		} catch (Exception e) {

		}
		return spaces;
	}

	@Override
	public void onResume() {
		// The theme is reapplied on every resume, so a night-mode change made elsewhere shows when
		// returning here.
		is_night = CommonCache.isNight();
        MSNormalUtil.themeModel(this, is_night, mShelfNativeLayout);
        MSNormalUtil.themeModel(this, is_night, mTitleLayout);
		if (mMSShelfNativeAdapter != null) {
			mMSShelfNativeAdapter.notifyDataSetChanged();
		}

		if (MSFileManager.isSdcardExsit()) {
			if (curChannelIndex == 0) {
				// A non-empty list is kept as it is, so returning from the player does not rescan;
				// only an empty list triggers a load.
				if (arr != null && arr.size() != 0) {
				} else {
					// 恢复上次浏览的目录，没有则从sdcard根目录开始
					if (mMSDBManager.isExistLocalInfo(1)) {
						// The channel-1 record holds the directory saved by onPause; if it no
						// longer exists, browsing starts at the sdcard root.
						curReviewPath = mMSDBManager.getLocalReviewInfo();
						if (curReviewPath != null
								&& MSFileManager.isFileExist(curReviewPath)) {
							traverse(curReviewPath);
						} else {
							traverse(MSFileManager.getSdcardPath());
						}
					} else {
						traverse(MSFileManager.getSdcardPath());
					}
				}
			} else {

				if (arr != null && arr.size() != 0) {
				} else {
					// 已有自动搜索记录则加载
					if (mMSDBManager.isExistLocalInfo(2)) {
						// Stored channel-2 paths are reused instead of walking the whole card
						// again; autoSearch runs only when none are stored.
						autoLoad();
					} else {
						// 没有自动搜索记录，重新搜索
						autoSearch(MSFileManager.getSdcardPath());
					}
				}
			}
		} else {
			// 没有sdcard
			MSUIUtil.displayToast(this, R.string.shelf_T_no_sdcard);
		}
		super.onResume();
	}

	/**
	 * @Descript:方法描述:自动加载 数据库channel=2
	 */
	public void autoLoad() {

		// Rebuilds the search list from stored channel-2 paths without walking the card: a 重新搜索
		// row first, then one row per path whose name ends in one of the four extensions,
		// published one at a time as autoSearch does.
		AsyncTask<String, MSShelfNativeLayerData, Boolean> downTask = new AsyncTask<String, MSShelfNativeLayerData, Boolean>() {

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(MSShelfNativeActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.D_is_loading));
				progressDialog.show();
				if (arr != null && arr.size() > 0) {
					arr.clear();
					if (mMSShelfNativeAdapter != null) {
						mMSShelfNativeAdapter.notifyDataSetChanged();
					}

				}
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;

				}
				if (curChannelIndex == 1) {
					mMSShelfNativeAdapter.notifyDataSetChanged();
				}

				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(MSShelfNativeLayerData... values) {

				if (values != null) {
					if (curChannelIndex == 1) {
						arr.add(values[0]);
						mMSShelfNativeAdapter.notifyDataSetChanged();
						list.setSelection(list.getCount() - 1);
					}
				}

				super.onProgressUpdate(values);
			}

			@Override
			protected Boolean doInBackground(String... params) {
				MSShelfNativeLayerData autoData = new MSShelfNativeLayerData();
				autoData.setType(0);
				autoData.setContname("重新搜索");
				publishProgress(autoData);

				// A null result leaves size at 0, so only the 重新搜索 row is shown.
				ArrayList<String> temp = mMSDBManager.getLocalAutoInfo();
				MSShelfNativeLayerData mMSShelfNativeLayerData = null;
				int size = 0;
				if (temp != null) {
					size = temp.size();
				}

				for (int i = 0; i < size; i++) {
					String path = temp.get(i);
					// Paths are not checked for existence; a vanished file still gets a row, with
					// a null size because attFile fails.
					File f = new File(path);

					if (f.getName().endsWith(".zip")) {
						mMSShelfNativeLayerData = zip(f);
						if (!mMSDBManager.isExistLocalInfo(2,
								mMSShelfNativeLayerData.getFilepath())) {
							mMSDBManager.insertLocalInfo(2,
									mMSShelfNativeLayerData.getFilepath());
						}
						publishProgress(mMSShelfNativeLayerData);
					} else if (f.getName().endsWith(".book")) {
						mMSShelfNativeLayerData = book(f);
						if (!mMSDBManager.isExistLocalInfo(2,
								mMSShelfNativeLayerData.getFilepath())) {
							mMSDBManager.insertLocalInfo(2,
									mMSShelfNativeLayerData.getFilepath());
						}
						publishProgress(mMSShelfNativeLayerData);
					} else if (f.getName().endsWith(".mosc")) {
						mMSShelfNativeLayerData = msc(f);
						if (!mMSDBManager.isExistLocalInfo(2,
								mMSShelfNativeLayerData.getFilepath())) {
							mMSDBManager.insertLocalInfo(2,
									mMSShelfNativeLayerData.getFilepath());
						}
						publishProgress(mMSShelfNativeLayerData);
					} else if (f.getName().endsWith(".rar")) {
						mMSShelfNativeLayerData = rar(f);

						if (!mMSDBManager.isExistLocalInfo(2,
								mMSShelfNativeLayerData.getFilepath())) {
							mMSDBManager.insertLocalInfo(2,
									mMSShelfNativeLayerData.getFilepath());
						}
						publishProgress(mMSShelfNativeLayerData);
					}

				}

				return true;
			}
		};
		downTask.execute();
	}

	@Override
	public void onPause() {
		// Saves the current directory as the channel-1 record, updating it if present, so onResume
		// can reopen it; nothing is saved before the first traverse.
		if (curReviewPath != null) {
			if (mMSDBManager.isExistLocalInfo(1)) {
				mMSDBManager.updateLocalInfo(1, curReviewPath);
			} else {
				mMSDBManager.insertLocalInfo(1, curReviewPath);
			}
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.native_back:
			finish();
			break;
		// Switching to browse mode re-lists curReviewPath, or the sdcard root, replacing any
		// search results in arr.
		case R.id.shelf_native_button1:
			curChannelIndex = 0;

			if (MSFileManager.isSdcardExsit()) {
				if (curReviewPath != null
						&& MSFileManager.isFileExist(curReviewPath)) {
					traverse(curReviewPath);
				} else {
					traverse(MSFileManager.getSdcardPath());
				}
			} else {
				MSUIUtil.displayToast(this, R.string.shelf_T_no_sdcard);
			}
			break;
		case R.id.shelf_native_button2:
			// Switching to search mode reloads stored results or, if none exist, starts a full
			// search.
			curChannelIndex = 1;
			if (MSFileManager.isSdcardExsit()) {
				if (mMSDBManager.isExistLocalInfo(2)) {
					autoLoad();
				} else {
					autoSearch(MSFileManager.getSdcardPath());
				}
			} else {
				MSUIUtil.displayToast(this, R.string.shelf_T_no_sdcard);
			}

			break;
		case R.id.cartoondetail_download_layout:
			if (mMSShelfNativeAdapter != null) {
				// Rows returned by toFolderData are imported as a batch; a null or empty result
				// only shows a toast.
				ArrayList<MSShelfNativeLayerData> comicsDownLoadFileInfoList = mMSShelfNativeAdapter
						.toFolderData();
				if (comicsDownLoadFileInfoList != null
						&& comicsDownLoadFileInfoList.size() > 0) {
					String file = null;
					mMSDBManager.getLocalFolderInfo();
					// With a target folder from the intent, each path is added only if that folder
					// does not hold it yet; otherwise a new folder name is generated and every
					// path goes under it unchecked, since createFolderName picks a name not among
					// the stored folders.
					if (directFolderName != null
							&& !directFolderName.equals("")) {
						for (int i = 0; i < comicsDownLoadFileInfoList.size(); i++) {
							if (!mMSDBManager.isExistFolderContentInfo(comicsDownLoadFileInfoList.get(i).getFilepath(), directFolderName)) {
								mMSDBManager.insertLocalFolderInfo(comicsDownLoadFileInfoList.get(i).getFilepath(), directFolderName);
							}
						}
					} else {
						file = createFolderName(1);
						for (int i = 0; i < comicsDownLoadFileInfoList.size(); i++) {
							mMSDBManager.insertLocalFolderInfo(comicsDownLoadFileInfoList
									.get(i).getFilepath(), file);
						}
					}
					// The activity closes after any non-empty import.
					finish();
				} else {
					MSUIUtil.displayLongToast(this, "啥也没选啊……");
				}
			}
			break;
		case R.id.cartoondetail_selectall_layout:
			// Select-all toggles: from unselected it calls selectAll(2) and shows 取消, from
			// selected it calls selectAll(1) and shows 全选 again. When the adapter reports no
			// source file, only a toast appears and isSelect is unchanged.
			if (mMSShelfNativeAdapter.ifHasSourceFile()) {
				if (mMSShelfNativeAdapter != null) {
					if (isSelect) {
						mMSShelfNativeAdapter
								.selectAll(1);
						isSelect = false;
						this.mSelectAllTv.setText("全选");

					} else {
						mMSShelfNativeAdapter
								.selectAll(2);
						isSelect = true;
						this.mSelectAllTv.setText("取消");
					}
				}
			} else {
				MSUIUtil.displayLongToast(this, "你不要骗我,现在没有可选择的文件……");
			}
			break;
		}
	}

	/**
	 * Returns FOLDERNAME plus the lowest number from folderNum up that is not a stored folder
	 * name. On a match it recurses with the next number and rescans the whole list: with
	 * FOLDERNAME1 and FOLDERNAME2 stored, a call with 1 recurses with 2, then 3, and returns
	 * FOLDERNAME3.
	 */
	private String createFolderName(int folderNum) {
		int num = folderNum;
		ArrayList<String> existLocalFolderInfo = mMSDBManager
				.getLocalFolderInfo();
		if (existLocalFolderInfo != null && existLocalFolderInfo.size() > 0) {
			for (int i = 0; i < existLocalFolderInfo.size(); i++) {
				if ((FOLDERNAME + num).equals(existLocalFolderInfo.get(i))) {
					num++;
					// 名称已存在，从头重新检查下一个编号
					return createFolderName(num);
				}
			}
		}
		return FOLDERNAME + num;
	}
}

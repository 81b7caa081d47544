/*
 * Builds shelf entries for the stored files of one folder and feeds them to a list adapter.
 * loadFiles reads the folder's file paths from the database on a background AsyncTask. It hands
 * each path to one of four builders chosen by file extension and publishes every built entry, so
 * the UI thread appends it to the shared list and refreshes the adapter. Each builder fills type,
 * path and size from the file, then overrides names and numeric fields from a nine-value database
 * record when one exists. createContentDes turns an entry into the key/value description used for
 * reading, and attFile formats a file's size.
 */
package com.PRIRINO.util;

import android.os.AsyncTask;

import com.PRIRINO.MSCoreFramework.MSShelf.MSData.MSShelfNativeLayerData;
import com.PRIRINO.adapter.MSShelfNativeAdapter;
import com.PRIRINO.manager.DBManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class FolderUtil {


	/**
	 * 异步加载
	 */

	public static void loadFiles(final ArrayList<MSShelfNativeLayerData> arr,
			final DBManager mMSDBManager, final String folderName,
			final MSShelfNativeAdapter mMSShelfNativeAdapter) {
		// The list and adapter are touched only in onProgressUpdate and onPostExecute, which
		// AsyncTask runs on the UI thread; doInBackground never writes to arr directly.
		AsyncTask<String, MSShelfNativeLayerData, Boolean> downTask = new AsyncTask<String, MSShelfNativeLayerData, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Final refresh after all paths are processed; each entry has already been shown
				// as it arrived.
				mMSShelfNativeAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onProgressUpdate(MSShelfNativeLayerData... values) {
				// values[0] is the single entry passed by one publishProgress call, so entries are
				// appended in the order the database returned the paths.
				arr.add(values[0]);
				mMSShelfNativeAdapter.notifyDataSetChanged();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				MSShelfNativeLayerData mMSShelfNativeLayerData = new MSShelfNativeLayerData();
				// A null result adds nothing and lets the task finish at once. Paths ending in
				// anything other than the four extensions below are skipped without notice.
				ArrayList<String> temp = mMSDBManager.getFolderContentInfo(folderName);
				if (temp != null) {
					for (int i = 0; i < temp.size(); i++) {
						String path = temp.get(i);
						File f = new File(path);
						// String.endsWith is case-sensitive, so a file named "A.ZIP" matches none
						// of these branches.
						if(f.getName().endsWith(".zip")){//zip
							mMSShelfNativeLayerData = zip(mMSDBManager, f);
							publishProgress(mMSShelfNativeLayerData);
						}
						else if (f.getName().endsWith(".book")) {//book
							mMSShelfNativeLayerData = book(mMSDBManager, f);
							publishProgress(mMSShelfNativeLayerData);
						}
						else if (f.getName().endsWith(".mosc")) {//msc
							mMSShelfNativeLayerData = msc(mMSDBManager, f);
							publishProgress(mMSShelfNativeLayerData);
						}
						else if (f.getName().endsWith(".rar")){//rar
							mMSShelfNativeLayerData = rar(mMSDBManager, f);
							publishProgress(mMSShelfNativeLayerData);
						}
					}
				}
				return true;
			}
		};
		// Starts the task and returns immediately, before any entry has been added to arr.
		downTask.execute();
           
	}
	 

	/**
	 * Builds the entry for a .zip file as type 2 with pkg_type 2; the other builders differ only
	 * in these two codes (book 3/1, mosc 4/3, rar 5/4). The database record looked up by file name
	 * is used only when it has exactly nine values, in the order opusname, contname, page_type,
	 * read_forward, orderid, ordertype, opusid, contid, opus_type. Otherwise the entry keeps the
	 * file name as contname and the numeric fields stay unset.
	 */
	public static  MSShelfNativeLayerData zip(DBManager mMSDBManager,File f) {
		MSShelfNativeLayerData mMSShelfNativeLayerData =new MSShelfNativeLayerData();
		mMSShelfNativeLayerData.setType(2);
		mMSShelfNativeLayerData.setSelectState(1);
		mMSShelfNativeLayerData.setContname(f.getName());
		mMSShelfNativeLayerData.setFilepath(f.getPath());
		mMSShelfNativeLayerData.setSize(attFile(f));
		mMSShelfNativeLayerData.setPkg_type(2);
		ArrayList<String> temps = mMSDBManager.getComicContName(f.getName());
		if (temps != null && temps.size() == 9) {
			// Prefixing "" turns a null record value into the text "null" rather than a null name.
			mMSShelfNativeLayerData.setOpusname("" + temps.get(0));
			mMSShelfNativeLayerData.setContname("" + temps.get(1));
			// A non-numeric value here makes Integer.parseInt throw NumberFormatException, which
			// this method does not catch.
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
	 * Same steps as zip, with type 3 and pkg_type 1.
	 */
	public static  MSShelfNativeLayerData book(DBManager mMSDBManager,File f) {
		MSShelfNativeLayerData mMSShelfNativeLayerData =new MSShelfNativeLayerData();
		mMSShelfNativeLayerData.setType(3);
		mMSShelfNativeLayerData.setSelectState(1);
		mMSShelfNativeLayerData.setContname(f.getName());
		mMSShelfNativeLayerData.setFilepath(f.getPath());
		mMSShelfNativeLayerData.setSize(attFile(f));
		mMSShelfNativeLayerData.setPkg_type(1);
		
		ArrayList<String> temps = mMSDBManager.getComicContName(f.getName());
		if (temps != null && temps.size() == 9) {
			mMSShelfNativeLayerData.setOpusname("" + temps.get(0));
			mMSShelfNativeLayerData.setContname("" + temps.get(1));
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
	 * Same steps as zip, with type 4 and pkg_type 3 for .mosc files.
	 */
	public static  MSShelfNativeLayerData msc(DBManager mMSDBManager,File f) {
		MSShelfNativeLayerData mMSShelfNativeLayerData =new MSShelfNativeLayerData();
		mMSShelfNativeLayerData.setType(4);
		mMSShelfNativeLayerData.setSelectState(1);
		mMSShelfNativeLayerData.setContname(f.getName());
		mMSShelfNativeLayerData.setFilepath(f.getPath());
		mMSShelfNativeLayerData.setSize(attFile(f));
		mMSShelfNativeLayerData.setPkg_type(3);
		
		ArrayList<String> temps = mMSDBManager.getComicContName(f.getName());
		if (temps != null && temps.size() == 9) {
			mMSShelfNativeLayerData.setOpusname("" + temps.get(0));
			mMSShelfNativeLayerData.setContname("" + temps.get(1));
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
	 * Same steps as zip, with type 5 and pkg_type 4.
	 */
	public static  MSShelfNativeLayerData rar(DBManager mMSDBManager,File f) {
		MSShelfNativeLayerData mMSShelfNativeLayerData =new MSShelfNativeLayerData();
		mMSShelfNativeLayerData.setType(5);
		mMSShelfNativeLayerData.setSelectState(1);
		mMSShelfNativeLayerData.setContname(f.getName());
		mMSShelfNativeLayerData.setFilepath(f.getPath());
		mMSShelfNativeLayerData.setSize(attFile(f));
		mMSShelfNativeLayerData.setPkg_type(4);
		
		ArrayList<String> temps = mMSDBManager.getComicContName(f.getName());
		if (temps != null && temps.size() == 9) {
			mMSShelfNativeLayerData.setOpusname("" + temps.get(0));
			mMSShelfNativeLayerData.setContname("" + temps.get(1));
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
	 * 为读取漫画创建 MSContentDes
	 * @param mMSShelfNativeLayerData
	 * @return
	 */
	public static MSContentDes createContentDes(
			MSShelfNativeLayerData mMSShelfNativeLayerData) {
		// Every field is stored as a string through + "", so a null name becomes the text "null".
		// Several keys differ from the field names: filepath goes under downpath, page_type under
		// pictype, pkg_type under comictype and read_forward under playmode.
		MSContentDes mMSContentDes = new MSContentDes();
		mMSContentDes.addContentToMap("contid",
				mMSShelfNativeLayerData.getContid() + "");
		mMSContentDes.addContentToMap("opusid",
				mMSShelfNativeLayerData.getOpusid() + "");
		mMSContentDes.addContentToMap("opusname",
				mMSShelfNativeLayerData.getOpusname() + "");
		mMSContentDes.addContentToMap("contname",
				mMSShelfNativeLayerData.getContname() + "");
		mMSContentDes.addContentToMap("downpath",
				mMSShelfNativeLayerData.getFilepath() + "");
		mMSContentDes.addContentToMap("pictype",
				mMSShelfNativeLayerData.getPage_type() + "");
		mMSContentDes.addContentToMap("comictype",
				mMSShelfNativeLayerData.getPkg_type() + "");
		mMSContentDes.addContentToMap("playmode",
				mMSShelfNativeLayerData.getRead_forward() + "");
		mMSContentDes.addContentToMap("orderid",
				mMSShelfNativeLayerData.getOrderid() + "");
		mMSContentDes.addContentToMap("ordertype",
				mMSShelfNativeLayerData.getOrdertype() + "");
		mMSContentDes.addContentToMap("opustype",
				mMSShelfNativeLayerData.getOpus_type() + "");
		return mMSContentDes;
	}
	/**
	 * 计算文件大小
	 * @param file
	 * @return
	 */
	public static String attFile(File file) {
		// Stays null and is returned as null when the file cannot be opened or read, since every
		// exception below is swallowed.
		String spaces = null;
		try {
			FileInputStream fi = new FileInputStream(file);
			double space;
			try {
				// The byte count comes from available() on a fresh stream and is held as a double
				// so the divisions below keep their fractions.
				space = fi.available();
			} finally {
				fi.close();
			}
			// Sizes above 1048576 bytes are shown in M, truncated to at most two decimals: 2000000
			// bytes gives 1.9073486328125, cut to "1.90M". Exactly 1048576 bytes falls to the K
			// branch as "1024.0K".
			if (space > (1024 * 1024)) {
				spaces = (space / (1024 * 1024)) + "";
				// Math.min covers values with fewer than two decimals: 3670016 bytes is 3.5, so
				// the cut stops at the string's end and yields "3.5M".
				spaces = spaces.substring(0, Math.min(spaces.length(), spaces.lastIndexOf(".") + 3)) + "M";
			} else {
				spaces = (space / 1024d) + "";
				// The K branch keeps one decimal by truncation, not rounding: 1000 bytes gives
				// 0.9765625, shown as "0.9K".
				spaces = spaces.substring(0, spaces.lastIndexOf(".") + 2) + "K";
			}
		} catch (Exception e) {
		}

		return spaces;
	}

}

package com.PRIRINO.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBManager {
	/**
	 * Each method sets this through getReadableDb or getWriteableDb and calls cleanup in its
	 * finally block, so access to db has to stay inside the lock.
	 */
	private SQLiteDatabase db;
	
	/************************************************************
	 * 
	 * 下面为comic_cont表的操作
	 * 
	 ************************************************************/
	//更新contentinfo的is_pay字段
	public void updateContentInfoBuy(int is_pay,int contid){
		// Every method locks on this string literal. Equal literals are interned to a single
		// object, so all these methods share one lock and only one of them uses db at a time. Any
		// other code that synchronizes on the same literal also waits on it.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Both values are bound as strings. A cont_id with no row changes nothing.
				db.execSQL("UPDATE comic_cont SET is_pay=? WHERE cont_id=?;", new String[] { is_pay + "", contid + "" });
			} catch (SQLException e) {
				// The failure is only printed, so the caller cannot tell the update did not
				// happen.
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	public HashMap<Integer, String> getAllDownloadConts(){
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			HashMap<Integer,String> map = new HashMap<Integer, String>();
			try {
				getReadableDb();
				String sql = "SELECT cont_id, path FROM comic_cont WHERE status<>-1;";
				cursor = db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						// A repeated cont_id overwrites its earlier path, so the last row read
						// wins.
						map.put(cursor.getInt(0), cursor.getString(1));
					}
				}
			} catch (SQLException e) {
				// The exception is only printed. The caller still receives the map, filled with
				// the rows read before the failure.
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return map;
		}
	}
	public int getAllDownloadingNum(int opusid){
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			int count = 0;
			try {
				getReadableDb();
				// Status-4 rows are left out here but counted by getAllDownloadNum. If an opus has
				// 10 rows not at -1 and 3 of them at 4, this returns 7 and getAllDownloadNum
				// returns 10.
				String sql = "SELECT count(*) FROM comic_cont WHERE status<>-1 AND status<>4 AND opus_id=?;";
				cursor = db.rawQuery(sql, new String[]{opusid+""});// 得到当前表的记录数
				// count(*) always yields exactly one row, so moveToFirst lands on it. A failed
				// query leaves count at 0.
				if (cursor != null) {
					cursor.moveToFirst();
					count = cursor.getInt(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return count;
		}
	}
	public int getAllDownloadNum(int opusid){
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			int count = 0;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM comic_cont WHERE status<>-1 AND opus_id=?;";
				cursor = db.rawQuery(sql, new String[]{opusid+""});// 得到当前表的记录数
				if (cursor != null) {
					cursor.moveToFirst();
					count = cursor.getInt(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return count;
		}
	}
	/**
	 * 更新指定作品全部内容的is_pay字段
	 */
	public void updateAllContInfoBuy(int is_pay,int opusid){
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Sets is_pay on every row of the opus at once.
				db.execSQL("UPDATE comic_cont SET is_pay=? WHERE opus_id=?;", new String[] { is_pay + "", opusid + "" });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	/**
	 * 获得指定코믹的全部全部内容信息（根据order_id和order_type排序）
	 */
	public List<ContentInfo> getOpusAllContList(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			// Stays null when the opus has no rows, so callers must check for null rather than an
			// empty list.
			List<ContentInfo> result = null;
			try {
				getReadableDb();
				// Unlike getAllDownConts, order_id is descending here, so within one order_type
				// the highest order_id comes first.
				String sql = "SELECT cont_id, cont_name, order_id, order_type, size, cont_mobi, is_pay FROM "
						+ "comic_cont WHERE opus_id=? ORDER BY order_type ASC, order_id DESC;";
				cursor = db.rawQuery(sql, new String[] { opusid + "" });
				if (cursor.getCount() > 0) {
					result = new ArrayList<ContentInfo>();
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						ContentInfo mData = new ContentInfo();
						mData.setId(cursor.getInt(0));
						mData.setName(cursor.getString(1));
						mData.setOrderid(cursor.getInt(2));
						mData.setOrder_type(cursor.getInt(3));
						mData.setSize(cursor.getInt(4));
						mData.setCont_mobi(cursor.getInt(5));
						mData.setIs_pay(cursor.getInt(6));
						result.add(mData);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return result;
		}
	}
	/**
	 * 获取指定作品所有下载内容信息
	 */
	public ArrayList<MSContInfo> getAllDownConts(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// Returns an empty list, never null, when nothing matches.
			ArrayList<MSContInfo> arr = new ArrayList<MSContInfo>();
			try {
				getReadableDb();
				// cont_status is 1 for status 4 and 0 otherwise. Within each is_rolled group, rows
				// with any other status come before status-4 rows, then by order_type and order_id
				// ascending.
				String sql = "SELECT cont_id, cont_name, status, progress, path, is_rolled, size, "
						+ " CASE WHEN status=4 THEN 1 ELSE 0 END as cont_status FROM comic_cont WHERE status<>-1 AND opus_id=?"
						+ " ORDER BY is_rolled ASC, cont_status ASC, order_type ASC, order_id ASC;";
				cursor = db.rawQuery(sql, new String[] { opusid + "" });
				if (cursor.getCount() > 0) {
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						MSContInfo download = new MSContInfo();
						// opusid comes from the argument, not a column, so cursor indices start at
						// cont_id.
						download.setOpusid(opusid);
						download.setContid(cursor.getInt(0));
						download.setContname(cursor.getString(1));
						download.setStatus(cursor.getInt(2));
						// progress is read as a double; the other numeric columns are read as
						// ints.
						download.setProgress(cursor.getDouble(3));
						download.setPath(cursor.getString(4));
						download.setIsRolled(cursor.getInt(5));
						download.setSize(cursor.getInt(6));
						arr.add(download);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return arr;
		}
	}
	public ArrayList<String> getAllContPath() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// Null, not empty, when no row has status other than -1.
			ArrayList<String> arr = null;
			try {
				getReadableDb();
				String sql = "SELECT path FROM comic_cont WHERE status<>-1;";
				cursor = db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					arr = new ArrayList<String>();
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						String path = cursor.getString(0);
						arr.add(path);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return arr;
		}
	}
	public HashMap<String, Integer> getAllContPathSize() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// Null, not empty, when no row qualifies.
			HashMap<String, Integer> arr = null;
			try {
				getReadableDb();
				String sql = "SELECT path, size FROM comic_cont WHERE status<>-1;";
				cursor = db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					arr = new HashMap<String, Integer>();
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						String path = cursor.getString(0);
						int size = cursor.getInt(1);
						// Keyed by path, so rows sharing a path keep only the size from the last
						// row read.
						arr.put(path, size);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return arr;
		}
	}
	public ArrayList<String> getAllDownloadedContPath(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// Null when the opus has no status-4 rows.
			ArrayList<String> arr = null;
			try {
				getReadableDb();
				String sql = "SELECT path FROM comic_cont WHERE opus_id=? AND status=4;";
				cursor = db.rawQuery(sql, new String[]{opusid+""});
				if (cursor.getCount() > 0) {
					arr = new ArrayList<String>();
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						String path = cursor.getString(0);
						arr.add(path);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return arr;
		}
	}
	public ArrayList<Integer> getAllImportFailCont() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// Null when no row has status 4 with size 0.
			ArrayList<Integer> arr = null;
			try {
				getReadableDb();
				// Selects rows with status 4 whose size is 0.
				String sql = "SELECT cont_id FROM comic_cont WHERE status=4 AND size=0;";
				cursor = db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					arr = new ArrayList<Integer>();
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						arr.add(cursor.getInt(0));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return arr;
		}
	}
	public ArrayList<Integer> getAllContids() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// Null when the table is empty.
			ArrayList<Integer> arr = null;
			try {
				getReadableDb();
				String sql = "SELECT cont_id FROM comic_cont;";
				cursor = db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					arr = new ArrayList<Integer>();
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						arr.add(cursor.getInt(0));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return arr;
		}
	}
	public HashMap<Integer, String> getAllDownloadConts(int opusid){
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			HashMap<Integer,String> map = new HashMap<Integer, String>();
			try {
				getReadableDb();
				String sql = "SELECT cont_id, path FROM comic_cont WHERE opus_id=? AND status<>-1;";
				cursor = db.rawQuery(sql, new String[] { opusid + "" });
				if (cursor.getCount() > 0) {
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						map.put(cursor.getInt(0), cursor.getString(1));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return map;
		}
	}
	public ArrayList<Integer> getAllContsFromOpus(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			ArrayList<Integer> downloadedList = new ArrayList<Integer>();
			try {
				getReadableDb();
				String sql = "SELECT cont_id FROM comic_cont WHERE opus_id=?;";
				cursor = db.rawQuery(sql, new String[]{opusid + ""});
				if (cursor.getCount() > 0) {
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						downloadedList.add(cursor.getInt(0));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return downloadedList;
		}
	}
	/**
	 * 返回某个コンテンツ所在的opusid
	 */
	public int getOneDownloadOpusid(int contid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			// Stays -1 when no row has this cont_id or the query fails.
			int opusid = -1;
			try {
				getReadableDb();
				String sql = "SELECT opus_id FROM comic_cont WHERE cont_id=?;";
				cursor = db.rawQuery(sql, new String[]{contid+""});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					opusid = cursor.getInt(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return opusid;
		}
	}
	/**
	 * 返回某个下载中(status不为-1和4)コンテンツ所在的opusid
	 */
	public int getOneDownloadedOpusid(int contid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			// Stays -1 when the row is missing or its status is -1 or 4.
			int opusid = -1;
			try {
				getReadableDb();
				String sql = "SELECT opus_id FROM comic_cont WHERE cont_id=? AND status<>-1 AND status<>4;";
				cursor = db.rawQuery(sql, new String[]{contid+""});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					opusid = cursor.getInt(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return opusid;
		}
	}
	/**
	 * 获取某个内容的信息
	 */
	public MSContInfo getOneDownload(int contid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// Stays null when no row has this cont_id.
			MSContInfo mData = null;
			try {
				getReadableDb();
				String sql = "SELECT opus_id, cont_id, cont_name, name_alias, order_id, size, downurl, path, order_type, status, page_type FROM comic_cont WHERE cont_id=?;";
				cursor = db.rawQuery(sql, new String[]{contid+""});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mData = new MSContInfo();
					mData.setOpusid(cursor.getInt(0));
					mData.setContid(cursor.getInt(1));
					mData.setContname(cursor.getString(2));
					mData.setContalias(cursor.getString(3));
					mData.setOrderid(cursor.getInt(4));
					mData.setSize(cursor.getInt(5));
					mData.setUrl(cursor.getString(6));
					mData.setPath(cursor.getString(7));
					mData.setOrdertype(cursor.getInt(8));
					mData.setStatus(cursor.getInt(9));
					// Column index 10 is page_type. These indices must follow the SELECT column
					// order.
					mData.setPage_att(cursor.getInt(10));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return mData;
		}
	}
	
}

package com.PRIRINO.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;

import java.util.ArrayList;

public class DBManager {
    private SQLiteDatabase db;
    
	public boolean isExistHistory(int userid, int opusid) {
		// Locking on a string literal works because Java interns literals, so every method here,
		// on every DBManager instance, waits on the same monitor; all access to the database file
		// is serialized this way.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean isexit = false;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM user_read_history WHERE user_id=? AND opus_id=?;";

				// count(*) always yields exactly one row, so moveToFirst() lands on it even when
				// nothing matches and getInt(0) is then 0.
				cursor = db.rawQuery(sql, new String[] { userid + "", opusid + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						isexit = true;
					} else {
						isexit = false;
					}
				}
				// The finally block still runs after this return, so the cursor is closed and
				// cleanup() runs; the return after the try is reached only on SQLException.
				return isexit;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed before cleanup() so no cursor is left open past the call.
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return isexit;
		}

	}

	/**
	 * Returns 0 both when the user has no history and when the query throws SQLException.
	 */
	public int getAllHistoryNum(int userid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			int isexit = 0;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM user_read_history WHERE user_id=?;";

				cursor = db.rawQuery(sql, new String[] { userid + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					isexit = cursor.getInt(0);
				}
				return isexit;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return isexit;
		}
	}
	
	
	public void deleteOneHistory(int userid, int opusid) {
		synchronized ("BradaLioComic.db") {

			try {
				getWriteableDb();
				String sql = "DELETE FROM user_read_history WHERE user_id=? AND opus_id =?;";
				MSLog.e("deleteOneHistory", "sql = " + sql);
				MSLog.e("deleteOneHistory", "userid = " + userid);
				MSLog.e("deleteOneHistory", "opusid = " + opusid);
				db.execSQL(sql, new String[] { userid + "", opusid + "" });
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Despite the name, this deletes every history row of the user.
	 */
	public void deleteOneHistory(int userid) {
		synchronized ("BradaLioComic.db") {

			try {
				getWriteableDb();
				String sql = "DELETE FROM user_read_history WHERE user_id=? ;";
						db.execSQL(sql, new String[] { userid + "" });
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				cleanup();
			}
		}
	}
	/**
	 * Has the same effect as clearHistory(): every row of user_read_history is removed, for all
	 * users.
	 */
	public void deleteAllHistory() {
		synchronized ("BradaLioComic.db") {

			try {
				getWriteableDb();
				String sql = "DELETE FROM user_read_history ;";
				db.execSQL(sql);
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				cleanup();
			}
		}
	}
	/**
	 * Returns -1 when no row matches or any exception is thrown. With several matching rows the
	 * query has no ORDER BY, so which page is returned is not fixed.
	 */
	public int getOpusLastReadPage(int userid, int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			int pageid = -1;
			try {
				getWriteableDb();
				String sql = "SELECT last_read_pagenum FROM user_read_history WHERE user_id=? AND opus_id=?;";
				cursor = db.rawQuery(sql, new String[] { userid + "", opusid + "" });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					pageid = cursor.getInt(0);
				}
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return pageid;
		}
	}

	public int getContLastReadPage(int userid, int contid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			int pageid = -1;
			try {
				getWriteableDb();
				String sql = "SELECT last_read_pagenum FROM user_read_history WHERE user_id=? AND cont_id=?;";
				cursor = db.rawQuery(sql, new String[] { userid + "", contid + "" });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					pageid = cursor.getInt(0);
				}
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return pageid;
		}
	}

	/**
	 * Returns the opus_id with the smallest last_read_time for the user, or -1 when the user has
	 * no history or the query fails.
	 */
	public int getEldestHistory(int userid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			int opid = -1;
			try {
				getWriteableDb();
				String sql = "SELECT opus_id FROM user_read_history WHERE user_id=? order by last_read_time asc limit 1;";
				cursor = db.rawQuery(sql, new String[] { userid + "" });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					opid = cursor.getInt(0);
				}
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return opid;
		}
	}

	//清除所有阅读记录
	public void clearHistory()
	{
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "DELETE FROM user_read_history";
				db.execSQL(sql, new String[] {});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	
	/***
	 * 阅读记录页添加入数据库部分
	 * **/
	
	public void insertNote(int userid,int opsuid,int contid,String opusname,String cover_url,String contname,String last_read_time ,String last_total_pagenum, String last_read_pagenum,
			int pkg_type,int pic_type,int readtype,int opus_type,int order_id,int order_type,int platform){
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Parameter order differs from column order: contid binds to cont_id before opsuid
				// binds to opus_id, and pic_type and readtype fill page_type and read_forward.
				String sql = "INSERT INTO user_read_note" +
						"(user_id, cont_id, opus_id, opus_name, cover_url, cont_name, last_read_time, last_total_pagenum, last_read_pagenum, pkg_type, " +
						"page_type, read_forward, opus_type, order_id, order_type, platform) " +
						"VALUES" +
						"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						"?, ?, ?, ?, ?, ?);";
				// Every value is bound as a string. No duplicate check is made, so repeated calls
				// add repeated rows.
				db.execSQL(sql, new String[] { userid+"",contid+"",opsuid+"",opusname,cover_url,contname,
						last_read_time +"",last_total_pagenum +"", last_read_pagenum +"",pkg_type +"",
						pic_type +"",readtype +"",opus_type +"",order_id +"",order_type +"",platform +""});
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Matches by content name, while deleteNote matches by content id.
	 */
	public boolean isExistNote(int userid, String contName, int lastReadPageNum) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean isexit = false;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM user_read_note WHERE user_id=? AND cont_name=? AND last_read_pagenum=?;";

				// contName + "" turns a null name into the text "null", which then only matches
				// rows stored with that literal text.
				cursor = db.rawQuery(sql, new String[] { userid + "", contName + "", lastReadPageNum + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						isexit = true;
					} else {
						isexit = false;
					}
				}
				return isexit;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return isexit;
		}
	}

	public void deleteNote(int userid, int contId, int lastReadPageNum) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "DELETE FROM user_read_note WHERE user_id=? AND  cont_id=? AND last_read_pagenum=?;";
				db.execSQL(sql, new String[] { userid + "", contId + "", lastReadPageNum + "" });
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				cleanup();
			}
		}

	}

	/**
	 * Returns null rather than an empty list when the note has no rows or the query throws
	 * SQLException, so callers must null-check. Rows come newest first by last_read_time.
	 */
	public ArrayList<MSShelfHistoryLayerData> getAllNote(int userid, int opusId) {
		synchronized ("BradaLioComic.db") {
			ArrayList<MSShelfHistoryLayerData> arr = null;
			Cursor cursor = null;
			MSShelfHistoryLayerData item = null;
			try {
				getReadableDb();
				String sql = "SELECT opus_name,cont_name,last_read_pagenum,last_total_pagenum,"
						+ "cont_id,opus_id,pkg_type,page_type,read_forward,opus_type,cover_url,"
						+ "order_id,order_type,last_read_time,platform "
						+ "FROM user_read_note WHERE user_id=? AND opus_id=? order by last_read_time desc;";
				cursor = db.rawQuery(sql, new String[] { userid + "", opusId + "" });
				if (cursor.getCount() > 0) {
					arr = new ArrayList();
					cursor.moveToFirst();
					while (cursor.isAfterLast() == false) {
						item = new MSShelfHistoryLayerData();
						// The getter indexes follow the SELECT column order above; reordering or
						// adding a column there means renumbering every index here.
						item.setOpusname(cursor.getString(0));
						item.setContname(cursor.getString(1));
						item.setLast_read_page(cursor.getInt(2));
						item.setTotal_page(cursor.getInt(3));
						item.setContid(cursor.getInt(4));
						item.setOpusid(cursor.getInt(5));
						item.setPkg_type(cursor.getInt(6));
						item.setPage_type(cursor.getInt(7));
						item.setRead_forward(cursor.getInt(8));
						item.setOpus_type(cursor.getInt(9));
						item.setCover_url(cursor.getString(10));
						item.setOrder_id(cursor.getInt(11));
						item.setOrder_type(cursor.getInt(12));
						item.setLast_read_time(cursor.getString(13));
						item.setPlatform(cursor.getInt(14));
						arr.add(item);
						cursor.moveToNext();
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
	
	public void insertLocalInfo(int search_type, String local_file_path) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "INSERT INTO local_search(search_type, local_file_path) VALUES(?, ?);";
				db.execSQL(sql, new String[] { search_type + "", local_file_path });
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * search_type=1 本地漫畫
	 * */
	public void updateLocalInfo(int search_type, String local_file_path) {

		synchronized ("BradaLioComic.db") {

			try {
				getWriteableDb();
				String sql = "UPDATE local_search SET local_file_path=? WHERE search_type=?;";

				db.execSQL(sql, new String[] { local_file_path, search_type + "" });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	public boolean isExistLocalInfo(int search_type, String local_file_path) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean isexit = false;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM local_search WHERE search_type=? AND local_file_path=?;";

				cursor = db.rawQuery(sql, new String[] { search_type + "", local_file_path });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						isexit = true;
					} else {
						isexit = false;
					}
				}
				return isexit;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return isexit;
		}

	}

	public boolean isExistLocalInfo(int search_type) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean isexit = false;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM local_search WHERE search_type=?;";

				cursor = db.rawQuery(sql, new String[] { search_type + ""});
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						isexit = true;
					} else {
						isexit = false;
					}
				}
				return isexit;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return isexit;
		}

	}
	/**
	 * Returns the path of the first search_type=1 row, or null when there is none or the query
	 * fails.
	 */
	public String getLocalReviewInfo() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			String local_file_path = null;
			try {
				getWriteableDb();
				String sql = "SELECT local_file_path FROM local_search WHERE search_type=1;";
				cursor = db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					local_file_path = cursor.getString(0);
				}
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return local_file_path;
		}
	}
	
	/**
	 * search_type=3 本地漫畫
	 * */
	public void insertLocalFolderInfo(String local_file_path,String folderName) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "INSERT INTO local_search(search_type, local_file_path,foldername) VALUES(?, ?, ?);";
				// The search_type is fixed to 3 here; isExistFolderContentInfo() can be called
				// first to avoid adding the same path to a folder twice.
				db.execSQL(sql, new String[] { "3", local_file_path ,folderName});
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	public boolean isExistFolderContentInfo(String local_file_path, String folderName) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean isexit = false;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM local_search WHERE search_type=3 AND local_file_path=? AND foldername=?;";

				cursor = db.rawQuery(sql, new String[] { local_file_path, folderName });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						isexit = true;
					} else {
						isexit = false;
					}
				}
				return isexit;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return isexit;
		}

	}
	/**
	 * search_type 3 rows are folder entries; GROUP BY returns each folder name once even though a
	 * folder has one row per file. Returns null, not an empty list, when there are none.
	 */
	public ArrayList<String> getLocalFolderInfo() {
		synchronized ("BradaLioComic.db"){
			ArrayList<String>  folderInfoList = null;
			Cursor cursor = null;
			try {
				getWriteableDb();
				String sql = "SELECT foldername FROM local_search WHERE search_type=3 GROUP BY foldername";
				cursor = db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					folderInfoList = new ArrayList<String>();
					cursor.moveToFirst();
					while (cursor.isAfterLast() == false) {
						folderInfoList.add(cursor.getString(0));
						cursor.moveToNext();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return folderInfoList;
		}
		
	}

	public ArrayList<String> getFolderContentInfo(String folderName) {
		synchronized ("BradaLioComic.db"){
			ArrayList<String>  folderContentList = null;
			Cursor cursor = null;
			try {
				getWriteableDb();
				// Filters only on foldername, so rows of any search_type carrying that folder name
				// are included. Returns null when nothing matches.
				String sql = "SELECT local_file_path FROM local_search WHERE foldername=?";
				cursor = db.rawQuery(sql, new String[]{folderName});
				if (cursor.getCount() > 0) {
					folderContentList = new ArrayList<String>();
					cursor.moveToFirst();
					while (cursor.isAfterLast() == false) {
						folderContentList.add(cursor.getString(0));
						cursor.moveToNext();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return folderContentList;
		}
		
	}
	
	public boolean isExistFolderInfo(String folderName) {
		synchronized ("BradaLioComic.db"){
			Cursor cursor = null;
			boolean isexit = false;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM local_search WHERE search_type=3 AND foldername=?;";
				
				cursor = db.rawQuery(sql, new String[] {folderName});
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						isexit = true;
					} else {
						isexit = false;
					}
				}
				return isexit;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return isexit;
		}
		
	}
	
	/**
	 * Renames every search_type 3 row of the old folder. If newFolderName already exists, the two
	 * folders become one, since folders are grouped by name.
	 */
	public void updateLocalFolderName(String newFolderName,String oldFolderName) {
		
		synchronized ("BradaLioComic.db") {
			
			try {
				getWriteableDb();
				String sql = "UPDATE local_search SET foldername=? WHERE search_type=3 AND foldername=?;";
				
				db.execSQL(sql, new String[] { newFolderName,oldFolderName});
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	
}

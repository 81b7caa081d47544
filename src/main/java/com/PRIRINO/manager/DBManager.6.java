package com.PRIRINO.manager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.data.MSShelfDownloadOpusData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each method opens the database, runs one statement, and calls cleanup() in finally while holding
 * the shared lock. Errors are printed and swallowed, so callers receive the default value instead.
 */
public class DBManager {
	private SQLiteDatabase db;

	// 根据内容id获取漫画内容下载状态，不存在时返回-1
	public int getComicContInStatus(int contid) {
		// Java interns string literals, so every block locked on "BradaLioComic.db" in the process
		// shares one monitor. This keeps the open, query and cleanup steps on the shared db field
		// from interleaving across threads.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			int status = -1;
			try {
				getReadableDb();
				String querysql = "SELECT status FROM comic_cont where cont_id=?;";
				cursor = db.rawQuery(querysql, new String[] { ""
						+ contid });
				if (cursor != null && cursor.getCount() > 0) { // 游标不为空
					cursor.moveToFirst();
					status = cursor.getInt(0);
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// The cursor is closed before cleanup() runs, so no cursor on db is left open past
				// this call.
				cleanup();
			}
			// -1 means no row was found, but it is also the reset status value, so callers cannot
			// tell the two apart.
			return status;
		}
	}
	// 获得作品所有已下载完毕的卷内容
	public ArrayList<MSContInfo> getAllRolledConts(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			ArrayList<MSContInfo> alldata = null;
			try {
				getReadableDb();
				// Status 4 is the finished state, and only rolled rows are returned. Results are
				// sorted by order_type, then newest order_id first.
				String querySql = "SELECT cont_id, cont_name, order_id, order_type, size, is_new, downurl, path, progress, status, is_last_read, is_read, last_pagenum, page_type, page_nums, thum_url, cont_mobi, is_pay FROM comic_cont WHERE opus_id=? AND is_rolled=1 AND status=4 ORDER BY order_type ASC, order_id DESC;";
				cursor = db.rawQuery(querySql, new String[] { "" + opusid });
				if (cursor.getCount() > 0) { // 游标不为空
					alldata = new ArrayList<MSContInfo>();
					cursor.moveToFirst();
					int contid;
					while (!cursor.isAfterLast()) {
						MSContInfo mData = new MSContInfo();
						mData.setOpusid(opusid);
						// The column indexes below must stay in step with the SELECT list order.
						contid = cursor.getInt(0);
						mData.setContid(contid);
						mData.setContname(cursor.getString(1));
						mData.setOrderid(cursor.getInt(2));
						mData.setOrdertype(cursor.getInt(3));
						mData.setSize(cursor.getInt(4));
						mData.setIsnew(cursor.getInt(5));
						mData.setUrl(cursor.getString(6));
						mData.setPath(cursor.getString(7));
						mData.setProgress(cursor.getDouble(8));
						mData.setStatus(cursor.getInt(9));
						mData.setIslastread(cursor.getInt(10));
						mData.setRead(cursor.getInt(11));
						mData.setLastReadPageNum(cursor.getInt(12));
						mData.setPage_att(cursor.getInt(13));
						mData.setPageNum(cursor.getInt(14));
						mData.setThum_url(cursor.getString(15));
						mData.setPrice(cursor.getInt(16));
						mData.setIsPay(cursor.getInt(17));

						alldata.add(mData);

						cursor.moveToNext();
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			// This is null, not an empty list, when nothing matches or the query fails.
			return alldata;
		}
	}

	// 根据作品ID获取所有漫画内容下载状态并存入一个Map,Key ContId, value Object 第一个就是状态
	public HashMap<Integer, ArrayList<Object>> getAllComicContAttrs(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			HashMap<Integer, ArrayList<Object>> downloadedList = new HashMap<Integer, ArrayList<Object>>();
			try {
				getReadableDb();
				// is_rolled<>1 is never true for NULL, so rows whose is_rolled is NULL are left
				// out as well.
				String querySql = "SELECT cont_id, status, progress, is_pay, path FROM comic_cont WHERE opus_id=? AND is_rolled<>1;";
				cursor = db.rawQuery(querySql, new String[] { "" + opusid });
				if (cursor.getCount() > 0) { // 游标不为空
					cursor.moveToFirst();
					int contid;
					while (!cursor.isAfterLast()) {
						contid = cursor.getInt(0);
						ArrayList<Object> arr = new ArrayList<Object>();
						// Callers read this list by position: status (Integer), progress (Double),
						// is_pay (Integer), path (String). A repeated cont_id keeps the last row
						// read.
						arr.add(cursor.getInt(1));
						arr.add(cursor.getDouble(2));
						arr.add(cursor.getInt(3));
						arr.add(cursor.getString(4));
						downloadedList.put(contid, arr);

						cursor.moveToNext();
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return downloadedList;
		}
	}

	// 根据作品ID按下载状态统计最大进度,Key status, value 该状态下的最大progress
	public HashMap<Integer, Integer> select4partAttrs(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			HashMap<Integer, Integer> downloadedList = new HashMap<Integer, Integer>();
			try {
				getReadableDb();
				String querySql = "SELECT status, progress FROM comic_cont WHERE opus_id=?;";
				cursor = db.rawQuery(querySql, new String[] { "" + opusid });
				if (cursor.getCount() > 0) { // 游标不为空
					cursor.moveToFirst();

					while (!cursor.isAfterLast()) {
						int status = cursor.getInt(0);
						double progress = cursor.getDouble(1);
						if (downloadedList.containsKey(status)) {
							int tmp = downloadedList.get(status);
							if (progress > tmp) {
								// Progress is compared as a double but stored truncated. For
								// example, status 2 rows with progress 37.9 and 12.5 give {2: 37}.
								downloadedList.put(status, (int) progress);
							}
						} else {
							downloadedList.put(status, (int) progress);
						}
						cursor.moveToNext();
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return downloadedList;
		}
	}

	// 是否存在下载完毕的内容
	public boolean isExistCont(int opusid, int orderid, int ordertype) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();
				String querySql = "SELECT count(*) FROM comic_cont where opus_id=? AND status=4 AND order_id=? AND order_type=?;";
				cursor = db
						.rawQuery(querySql, new String[] { "" + opusid,
								"" + orderid, "" + ordertype });
				// count(*) always returns exactly one row, so moveToFirst cannot land on an empty
				// cursor.
				if (cursor != null) {
					cursor.moveToFirst();
					int tmp = cursor.getInt(0);
					flag = (tmp > 0) ? true : false;

				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return flag;
		}
	}

	public int getContId(int opusid, int orderid, int ordertype) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// -1 is returned when no row matches. If several rows match, the first one read wins.
			int flag = -1;
			try {
				getReadableDb();
				String querySql = "SELECT cont_id FROM comic_cont WHERE opus_id=? AND order_id=? AND order_type=?;";
				cursor = db
						.rawQuery(querySql, new String[] { "" + opusid,
								"" + orderid, "" + ordertype });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					flag = cursor.getInt(0);
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return flag;
		}
	}

	public ArrayList<String> createContInfo(int opusid, int orderid,
			int ordertype) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			ArrayList<String> arr = null;
			try {
				getReadableDb();
				String sql = "SELECT cont_id,cont_name,page_type,path FROM comic_cont WHERE opus_id=? AND order_id=? AND order_type=?;";
				cursor = db.rawQuery(sql,
						new String[] { "" + opusid, "" + orderid,
								"" + ordertype });
				if (cursor.getCount() > 0) {
					// The list holds cont_id, cont_name, page_type and path as strings, in that
					// order. It is null when there is no match.
					arr = new ArrayList<String>();
					cursor.moveToFirst();
					arr.add("" + cursor.getInt(0));
					arr.add(cursor.getString(1));
					arr.add("" + cursor.getInt(2));
					arr.add(cursor.getString(3));
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return arr;
		}
	}

	public void updateComicContReadStatus(int contentid, int last_pagenum) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "UPDATE comic_cont SET is_read=1,last_pagenum=? WHERE cont_id=?;";
				db.execSQL(sql, new String[] { String.valueOf(last_pagenum),
						String.valueOf(contentid) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	public void updateComicContPath(int contid, String path) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "UPDATE comic_cont SET path=? WHERE cont_id=?;";
				db.execSQL(sql, new String[] { path, String.valueOf(contid) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	public void updateComicContPath(String src, String dest) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();

				String sql = "UPDATE comic_cont SET path = replace(path,?,? ) where path like ?;";

				// Only paths starting with src and then "MHMPComic" match, and % or _ inside src
				// act as LIKE wildcards. replace() rewrites every occurrence of src in the path,
				// not just the prefix. For example, src "/a/" and dest "/b/" turn "/a/MHMPComic/x"
				// into "/b/MHMPComic/x".
				db.execSQL(sql, new Object[] { src, dest, src + "MHMPComic%" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	public void updateComicContURL(int contid, String downurl) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "UPDATE comic_cont SET downurl=? WHERE cont_id=?;";
				db.execSQL(sql, new String[] { downurl, String.valueOf(contid) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	// 根据内容id取得下载路径
	public String getComicContPath(int contid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			String path = null;
			try {
				getReadableDb();
				String sql = "SELECT path FROM comic_cont WHERE cont_id=?;";
				cursor = db.rawQuery(sql, new String[] { "" + contid });
				if (cursor.getCount() > 0) {// 游标不为空
					cursor.moveToFirst();
					path = cursor.getString(0);
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return path;
		}
	}

	// 根据下载路径取得作品名、章节名等信息
	public ArrayList<String> getComicContName(String path) {
		synchronized ("BradaLioComic.db") {
			if (path == null) {
				// This returns before opening the database, so a null path does no database work.
				return null;
			}
			Cursor cursor = null;
			ArrayList<String> arr = null;
			try {
				getReadableDb();
				// Because of the LEFT JOIN, the opus columns are null when comic_opus has no row.
				// getString then gives null and getInt gives 0.
				String sql = "SELECT b.opus_name,a.cont_name,a.page_type,b.read_forward,a.order_id,a.order_type,a.opus_id,a.cont_id, b.opus_type FROM comic_cont a LEFT JOIN comic_opus b ON a.opus_id=b.opus_id WHERE a.path like ?;";
				// The leading % matches any stored path that ends with the given path. When
				// several rows match, only the first is read.
				cursor = db.rawQuery(sql, new String[] { "%" + path });
				if (cursor.getCount() > 0) {// 游标不为空
					arr = new ArrayList<String>();
					cursor.moveToFirst();
					arr.add(cursor.getString(0));// opusName
					arr.add(cursor.getString(1));// contName
					arr.add("" + cursor.getInt(2));// pageType
					arr.add("" + cursor.getInt(3));// readForward
					arr.add("" + cursor.getInt(4));// orderId
					arr.add("" + cursor.getInt(5));// orderType
					arr.add("" + cursor.getInt(6));// opusId
					arr.add("" + cursor.getInt(7));// contId
					arr.add("" + cursor.getInt(8));// opustype

				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return arr;
		}
	}

	public void updateComicContisPay(int contid, int isPay) {
		synchronized ("BradaLioComic.db") {

			try {
				getWriteableDb();
				String sql = "UPDATE comic_cont SET is_pay=? WHERE cont_id=?;";
				db.execSQL(sql, new String[] { String.valueOf(isPay),
						String.valueOf(contid) });

			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	// 更新下载进度
	public void updateComicContProgress(int contid, double progress) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Rows with status -1 are skipped, so a late progress report cannot overwrite the
				// zero progress that resetComicContState wrote.
				String sql = "UPDATE comic_cont SET progress=? WHERE cont_id=? AND status<>-1;";
				db.execSQL(sql,
						new String[] { String.valueOf(progress),
								String.valueOf(contid) });
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	// 更新状态
	public void updateComicContStatus(int contid, int status) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "UPDATE comic_cont SET status=? WHERE cont_id=?";
				db.execSQL(sql,
						new String[] { String.valueOf(status),
								String.valueOf(contid) });
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	// 更新名称，orderid
	public void updateComicContNameAndOrderid(int contid, String name,
			int orderid) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "UPDATE comic_cont SET cont_name=?,order_id=? WHERE cont_id=?;";
				db.execSQL(sql, new String[] { "" + name, "" + orderid,
						"" + contid });

			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	// 重置单章节状态
	public void resetComicContState(int contid) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Status -1 marks a reset row. The download queries exclude it, and progress
				// updates leave it untouched.
				String sql = "UPDATE comic_cont SET status=-1, progress=0 WHERE cont_id=? ";
				db.execSQL(sql, new String[] { String.valueOf(contid) });
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	// 获得下载任务作品列表
	public void getAllDownloadingTask(
			ArrayList<MSShelfDownloadOpusData> opusList) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				// Status 4 (finished) is excluded here, unlike getAllDownloadTask. Results are
				// appended to the caller's list without clearing it first.
				String querySql = "SELECT distinct a.opus_id, b.opus_name FROM comic_cont a LEFT JOIN comic_opus b ON a.opus_id=b.opus_id WHERE a.status<>-1 AND a.status<>4 ORDER BY a.opus_id ASC;";
				cursor = db.rawQuery(querySql, null);
				if (cursor.getCount() > 0) { // 游标不为空
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						MSShelfDownloadOpusData msOpusData = new MSShelfDownloadOpusData();
						int opusid = cursor.getInt(0);
						// This is null when the opus has no comic_opus row.
						String opusname = cursor.getString(1);
						msOpusData.setOpusid(opusid);
						msOpusData.setOpusname(opusname);
						opusList.add(msOpusData);
						cursor.moveToNext();
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}

		}
	}

	// 获得下载任务作品列表
	public void getAllDownloadTask(ArrayList<MSShelfDownloadOpusData> opusList) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				// This includes finished rows and leaves out only reset ones (status -1).
				String querySql = "SELECT distinct a.opus_id, b.opus_name FROM comic_cont a LEFT JOIN comic_opus b ON a.opus_id=b.opus_id WHERE a.status<>-1 ORDER BY a.opus_id ASC";
				cursor = db.rawQuery(querySql, null);
				if (cursor.getCount() > 0) { // 游标不为空
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						MSShelfDownloadOpusData msOpusData = new MSShelfDownloadOpusData();
						int opusid = cursor.getInt(0);
						String opusname = cursor.getString(1);
						msOpusData.setOpusid(opusid);
						msOpusData.setOpusname(opusname);
						opusList.add(msOpusData);
						cursor.moveToNext();
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
		}
	}

	// 获取所有正在下载的列表
	public ArrayList<ArrayList<Object>> getAllDownloadingCont() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			ArrayList<ArrayList<Object>> downloadingList = new ArrayList<ArrayList<Object>>();
			try {
				getReadableDb();
				String querySql = "SELECT a.opus_id, a.cont_id, b.opus_name, a.cont_name, a.size, a.downurl, a.path, a.progress, a.status FROM comic_cont a LEFT JOIN comic_opus b ON a.opus_id=b.opus_id WHERE a.status<>-1 AND a.status<>4 ORDER BY a.opus_id ASC,a.order_id ASC;";
				cursor = db.rawQuery(querySql, null);
				if (cursor.getCount() > 0) { // 游标不为空
					cursor.moveToFirst();
					int opusid;
					int contid;
					while (!cursor.isAfterLast()) {
						ArrayList<Object> mData = new ArrayList<Object>();
						opusid = cursor.getInt(0);
						contid = cursor.getInt(1);
						String opusname = cursor.getString(2);
						String contname = cursor.getString(3);
						// The LEFT JOIN yields a null opus name when there is no comic_opus row,
						// so the content name stands in.
						if (opusname == null) {
							opusname = contname;
						}
						// Callers read entries by position: opus_id, cont_id, name, cont_name,
						// size, downurl, path, progress, status.
						mData.add(opusid);
						mData.add(contid);
						mData.add(opusname);
						mData.add(contname);
						mData.add(cursor.getInt(4));
						mData.add(cursor.getString(5));
						mData.add(cursor.getString(6));
						mData.add(cursor.getDouble(7));
						mData.add(cursor.getInt(8));
						downloadingList.add(mData);
						cursor.moveToNext();
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}

			return downloadingList;
		}
	}

	// 获取当前作品所有正在下载的内容,key contiid value path
	public HashMap<Integer, String> getAllDownloadingConts(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			HashMap<Integer, String> downContMap = new HashMap<Integer, String>();
			try {
				getReadableDb();
				// Only rows neither reset (-1) nor finished (4) are returned. A repeated cont_id
				// keeps the last path read.
				String querySql = "SELECT cont_id, path FROM comic_cont WHERE opus_id=? AND status<>-1 AND status<>4 ;";
				cursor = db.rawQuery(querySql, new String[] { "" + opusid });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						downContMap.put(cursor.getInt(0), cursor.getString(1));
						cursor.moveToNext();
					}
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return downContMap;
		}
	}

}

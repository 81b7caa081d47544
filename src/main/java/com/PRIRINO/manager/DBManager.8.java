package com.PRIRINO.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;

import java.util.ArrayList;

/**
 * Each method opens the database, runs its statements and calls cleanup in a finally block, all
 * while holding the lock on the interned literal "BradaLioComic.db". Any code locking the same
 * literal shares this lock, and a method that locked a different string would no longer be
 * excluded. An SQLException is printed, not thrown, so callers get null, an empty list or 0
 * instead.
 */
public class DBManager {
	private SQLiteDatabase db;

	/**
	 * 根据contid获取已下载完成(status=4)章节的MSContentDes对象
	 */
	public MSContentDes createOneMSContentDes(int contid) {
		// A string literal is interned, so this is the same lock object in every method of this
		// class.
		synchronized ("BradaLioComic.db") {
			MSContentDes mMSContentDes = null;
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
				String sql = "SELECT a.cont_id, a.opus_id, b.opus_name, a.cont_name, a.path,"
						+ " a.page_type, b.pkg_type, b.read_forward, a.last_pagenum,"
						+ " a.order_id, a.order_type, b.opus_type"
						+ " FROM "
						+ "comic_cont"
						+ " a LEFT JOIN "
						+ "comic_opus"
						+ " b ON a.opus_id=b.opus_id WHERE status=4 AND cont_id=?;";
				// Bind arguments are passed as strings, so the int id is concatenated with "".
				cursor = this.db.rawQuery(sql, new String[] { "" + contid });
				// Only the first matching row is used. Returns null when no downloaded chapter
				// (status=4) has this id or when the query fails.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mMSContentDes = new MSContentDes();
					mMSContentDes.addContentToMap("contid",
							"" + cursor.getInt(0));
					mMSContentDes.addContentToMap("opusid",
							"" + cursor.getInt(1));
					// The LEFT JOIN leaves the opus columns null for a chapter without a matching
					// comic_opus row. String concatenation then turns a null from getString into
					// the text "null".
					mMSContentDes.addContentToMap("opusname",
							"" + cursor.getString(2));
					mMSContentDes.addContentToMap("contname",
							"" + cursor.getString(3));
					mMSContentDes.addContentToMap("downpath",
							"" + cursor.getString(4));
					mMSContentDes.addContentToMap("pictype",
							"" + cursor.getInt(5));
					mMSContentDes.addContentToMap("comictype",
							"" + cursor.getInt(6));
					mMSContentDes.addContentToMap("playmode",
							"" + cursor.getInt(7));
					mMSContentDes.addContentToMap("contpageno",
							"" + cursor.getInt(8));
					mMSContentDes.addContentToMap("orderid",
							"" + cursor.getInt(9));
					mMSContentDes.addContentToMap("ordertype",
							"" + cursor.getInt(10));
					mMSContentDes.addContentToMap("opustype",
							"" + cursor.getInt(11));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				this.cleanup();
			}
			return mMSContentDes;
		}
	}

	/**
	 * 记录当前阅读章节的最后一页，记录当前为上一次阅读过的章节
	 * 
	 * @param last_read_page
	 *            阅读到的最后一页
	 */
	public void updateComicContPartInfo(int contid, int last_read_page) {
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
				// 在comic_cont表中记录当前章节是上一次阅读过的
				String sql1 = "UPDATE " + "comic_cont"
						+ " SET is_last_read=1,last_pagenum=?"
						+ " WHERE cont_id=?;";
				this.db.execSQL(sql1, new String[] { "" + last_read_page,
						"" + contid });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	/**
	 * 重置该漫画所有章节的上一次阅读标记
	 */
	public void resetComicContLastReadFlag(int opusid) {
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
				String sql1 = "UPDATE " + "comic_cont"
						+ " SET is_last_read=0 WHERE opus_id=?;";
				this.db.execSQL(sql1, new String[] { "" + opusid });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	/**
	 * 删除单个章节信息
	 */
	public void deleteComicCont4Contid(int contid) {
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
				String sql = "DELETE FROM " + "comic_cont"
						+ " WHERE cont_id=?;";
				this.db.execSQL(sql, new String[] { "" + contid });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	/**
	 * 删除整部漫画的章节信息:根据opusid
	 */
	public void deleteComicCont4Opusid(int opusid) {
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
				String sql = "DELETE FROM " + "comic_cont"
						+ " WHERE opus_id=?;";
				this.db.execSQL(sql, new String[] { "" + opusid });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	/**
	 * 删除整部漫画的章节信息:根据opusid，只删除status=4的章节
	 */
	public void deleteComicContInDownloaded(int opusid) {
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
				// Chapters in any other status stay in the table, unlike deleteComicCont4Opusid.
				String sql = "DELETE FROM " + "comic_cont"
						+ " WHERE opus_id=? AND status=4;";
				this.db.execSQL(sql, new String[] { "" + opusid });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	/**
	 * 清空所有漫画章节信息记录
	 */
	public void clearComicCont() {
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
				// With no WHERE clause, every row of comic_cont is removed.
				String sql = "DELETE FROM " + "comic_cont" + ";";
				this.db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	/**
	 * 记录用户的阅读历史
	 */
	public void insertHistory(int userid, int opsuid, int contid,
			String opusname, String cover_url, String contname,
			String last_read_time, String last_total_pagenum,
			String last_read_pagenum, int pkg_type, int pic_type, int readtype,
			int opus_type, int order_id, int order_type, int platform,
			int cuttype) {
		// This log call runs before the lock is taken.
		MSLog.d("DBOpenHelper", "pic_type = " + pic_type);
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
				String sql1 = "INSERT INTO "
						+ "user_read_history"
						+ "(user_id, cont_id, opus_id, opus_name, cover_url, cont_name, last_read_time, "
						+ "last_total_pagenum, last_read_pagenum, pkg_type, page_type, read_forward, opus_type, order_id, order_type, platform, cuttype) VALUES"
						+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				// The values must follow the column order above. The user id comes before the
				// chapter id, and opsuid is written to opus_id, pic_type to page_type and readtype
				// to read_forward. A null String argument concatenated with "" is stored as the
				// text "null".
				this.db.execSQL(sql1, new String[] { "" + userid, "" + contid,
						"" + opsuid, opusname, cover_url, contname,
						"" + last_read_time, "" + last_total_pagenum,
						"" + last_read_pagenum, "" + pkg_type, "" + pic_type,
						"" + readtype, "" + opus_type, "" + order_id,
						"" + order_type, "" + platform, "" + cuttype });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	public void updateHistory(int userid, int opusid, int contid,
			String contname, String last_read_time, int last_total_pagenum,
			int last_read_pagenum, int order_id, int order_type, int platform,
			int cuttype) {
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
				// If no row matches user_id and opus_id, nothing changes and no row is inserted,
				// so a history row must already exist.
				String sql1 = "UPDATE "
						+ "user_read_history"
						+ " SET cont_id=?,cont_name=?,last_read_time=?,last_total_pagenum=?,"
						+ "last_read_pagenum=?,order_id=?,order_type=?,platform=?,cuttype=? WHERE user_id=?"
						+ " AND opus_id=?;";
				this.db.execSQL(sql1, new String[] { "" + contid, contname,
						last_read_time, "" + last_total_pagenum,
						"" + last_read_pagenum, "" + order_id, "" + order_type,
						"" + platform, "" + cuttype, "" + userid, "" + opusid });
				MSLog.d("DBManager", "--updateHistory--");
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	/**
	 * 获取历史记录
	 */
	public ArrayList<MSShelfHistoryLayerData> getAllHistory(int userid) {
		synchronized ("BradaLioComic.db") {
			// Never null: with no rows or an SQLException the list is returned empty.
			ArrayList<MSShelfHistoryLayerData> arr = new ArrayList<MSShelfHistoryLayerData>();
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
				String sql = "SELECT opus_name,cont_name,last_read_pagenum,last_total_pagenum,"
						+ "cont_id,opus_id,pkg_type,page_type,read_forward,opus_type,cover_url,order_id,order_type,last_read_time,platform FROM "
						+ "user_read_history"
						+ " WHERE user_id=?"
						+ " order by last_read_time desc;";
				cursor = this.db.rawQuery(sql, new String[] { "" + userid });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						MSShelfHistoryLayerData mMSShelfHistoryLayerData = new MSShelfHistoryLayerData();
						mMSShelfHistoryLayerData.setOpusname(cursor.getString(0));
						mMSShelfHistoryLayerData.setContname(cursor.getString(1));
						mMSShelfHistoryLayerData.setLast_read_page(cursor
								.getInt(2));
						mMSShelfHistoryLayerData.setTotal_page(cursor.getInt(3));
						mMSShelfHistoryLayerData.setContid(cursor.getInt(4));
						mMSShelfHistoryLayerData.setOpusid(cursor.getInt(5));
						mMSShelfHistoryLayerData.setPkg_type(cursor.getInt(6));
						mMSShelfHistoryLayerData.setPage_type(cursor.getInt(7));
						mMSShelfHistoryLayerData.setRead_forward(cursor
								.getInt(8));
						mMSShelfHistoryLayerData.setOpus_type(cursor.getInt(9));
						mMSShelfHistoryLayerData.setCover_url(cursor
								.getString(10));
						mMSShelfHistoryLayerData.setOrder_id(cursor.getInt(11));
						mMSShelfHistoryLayerData
								.setOrder_type(cursor.getInt(12));
						mMSShelfHistoryLayerData.setLast_read_time(cursor
								.getString(13));
						mMSShelfHistoryLayerData.setPlatform(cursor.getInt(14));
						arr.add(mMSShelfHistoryLayerData);
						cursor.moveToNext();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				this.cleanup();
			}
			return arr;
		}
	}

	/**
	 * 获取历史记录（上传）
	 */
	public ArrayList<MSShelfHistoryLayerData> getAllHistoryForUpload(int userid) {
		synchronized ("BradaLioComic.db") {
			// Unlike getAllHistory, this returns null, not an empty list, when the user has no
			// rows or the query fails, so callers must check for null.
			ArrayList<MSShelfHistoryLayerData> arr = null;
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
				String sql = "SELECT opus_name,cont_name,last_read_pagenum,last_total_pagenum,"
						+ "cont_id,opus_id,pkg_type,page_type,read_forward,opus_type,cover_url,order_id,order_type,last_read_time,platform,cuttype FROM "
						+ "user_read_history"
						+ " WHERE user_id=?"
						+ " order by last_read_time desc;";
				cursor = this.db.rawQuery(sql, new String[] { "" + userid });
				if (cursor.getCount() > 0) {
					arr = new ArrayList<MSShelfHistoryLayerData>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						MSShelfHistoryLayerData mMSShelfHistoryLayerData = new MSShelfHistoryLayerData();
						mMSShelfHistoryLayerData.setOpusname(cursor.getString(0));
						mMSShelfHistoryLayerData.setContname(cursor.getString(1));
						mMSShelfHistoryLayerData.setLast_read_page(cursor
								.getInt(2));
						mMSShelfHistoryLayerData.setTotal_page(cursor.getInt(3));
						mMSShelfHistoryLayerData.setContid(cursor.getInt(4));
						mMSShelfHistoryLayerData.setOpusid(cursor.getInt(5));
						mMSShelfHistoryLayerData.setPkg_type(cursor.getInt(6));
						mMSShelfHistoryLayerData.setPage_type(cursor.getInt(7));
						mMSShelfHistoryLayerData.setRead_forward(cursor
								.getInt(8));
						mMSShelfHistoryLayerData.setOpus_type(cursor.getInt(9));
						mMSShelfHistoryLayerData.setCover_url(cursor
								.getString(10));
						mMSShelfHistoryLayerData.setOrder_id(cursor.getInt(11));
						mMSShelfHistoryLayerData
								.setOrder_type(cursor.getInt(12));
						// 阅读时间经MSNormalUtil.getTime转换后再记录
						mMSShelfHistoryLayerData
								.setLast_read_time(MSNormalUtil.getTime(cursor
										.getString(13)));
						// This calls getTime a second time, only for the log.
						MSLog.e("aaaa",
								"MSNormalUtil.getTime(cursor.getString(13)) = "
										+ MSNormalUtil.getTime(cursor
												.getString(13)));
						mMSShelfHistoryLayerData.setPlatform(cursor.getInt(14));
						mMSShelfHistoryLayerData.setCuttype(cursor.getInt(15));
						arr.add(mMSShelfHistoryLayerData);
						cursor.moveToNext();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				this.cleanup();
			}
			return arr;
		}
	}

	/**
	 * 根据opusid获取历史记录MSShelfHistoryLayerData对象
	 */
	public MSShelfHistoryLayerData getReadHistory(int userid, int opusid) {
		synchronized ("BradaLioComic.db") {
			MSShelfHistoryLayerData mMSShelfHistoryLayerData = null;
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
				String sql = "SELECT opus_name,cont_name,last_read_pagenum,last_total_pagenum,"
						+ "cont_id,opus_id,pkg_type,page_type,read_forward,opus_type,cover_url,order_id,order_type FROM "
						+ "user_read_history"
						+ " WHERE user_id=?"
						+ " AND opus_id=?;";
				cursor = this.db.rawQuery(sql, new String[] { "" + userid,
						"" + opusid });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// If several rows match user_id and opus_id, the object is rebuilt for each
					// one, so the last row read is returned. Returns null when no row matches.
					while (!cursor.isAfterLast()) {
						mMSShelfHistoryLayerData = new MSShelfHistoryLayerData();
						mMSShelfHistoryLayerData.setOpusname(cursor.getString(0));
						mMSShelfHistoryLayerData.setContname(cursor.getString(1));
						mMSShelfHistoryLayerData.setLast_read_page(cursor
								.getInt(2));
						mMSShelfHistoryLayerData.setTotal_page(cursor.getInt(3));
						mMSShelfHistoryLayerData.setContid(cursor.getInt(4));
						mMSShelfHistoryLayerData.setOpusid(cursor.getInt(5));
						mMSShelfHistoryLayerData.setPkg_type(cursor.getInt(6));
						mMSShelfHistoryLayerData.setPage_type(cursor.getInt(7));
						mMSShelfHistoryLayerData.setRead_forward(cursor
								.getInt(8));
						mMSShelfHistoryLayerData.setOpus_type(cursor.getInt(9));
						mMSShelfHistoryLayerData.setCover_url(cursor
								.getString(10));
						mMSShelfHistoryLayerData.setOrder_id(cursor.getInt(11));
						mMSShelfHistoryLayerData
								.setOrder_type(cursor.getInt(12));
						cursor.moveToNext();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				this.cleanup();
			}
			return mMSShelfHistoryLayerData;
		}
	}

	/**
	 * 根据opusid获取阅读历史中记录的cuttype
	 */
	public int getCutTypeByOpusid(int userid, int opusid) {
		synchronized ("BradaLioComic.db") {
			int cuttype = 0;
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
				String sql = "SELECT cuttype FROM " + "user_read_history"
						+ " WHERE user_id=?" + " AND opus_id=?;";
				cursor = this.db.rawQuery(sql, new String[] { "" + userid,
						"" + opusid });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// If several rows match, the last one read wins. Returns 0 when nothing
					// matches, which looks the same as a stored cuttype of 0.
					while (!cursor.isAfterLast()) {
						cuttype = cursor.getInt(0);
						cursor.moveToNext();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				this.cleanup();
			}
			return cuttype;
		}
	}

	/**
	 * 获取最近一次阅读的MSShelfHistoryLayerData对象
	 */
	public MSShelfHistoryLayerData getLastReadHistory() {
		synchronized ("BradaLioComic.db") {
			MSShelfHistoryLayerData mMSShelfHistoryLayerData = null;
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
				// No user_id filter, so this is the most recent entry across all users.
				String sql = "SELECT opus_name,cont_name,last_read_pagenum,last_total_pagenum,"
						+ "cont_id,opus_id,pkg_type,page_type,read_forward,opus_type,cover_url FROM "
						+ "user_read_history"
						+ " order by last_read_time desc limit 1;";
				cursor = this.db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mMSShelfHistoryLayerData = new MSShelfHistoryLayerData();
					mMSShelfHistoryLayerData.setOpusname(cursor.getString(0));
					mMSShelfHistoryLayerData.setContname(cursor.getString(1));
					mMSShelfHistoryLayerData.setLast_read_page(cursor.getInt(2));
					mMSShelfHistoryLayerData.setTotal_page(cursor.getInt(3));
					mMSShelfHistoryLayerData.setContid(cursor.getInt(4));
					mMSShelfHistoryLayerData.setOpusid(cursor.getInt(5));
					mMSShelfHistoryLayerData.setPkg_type(cursor.getInt(6));
					mMSShelfHistoryLayerData.setPage_type(cursor.getInt(7));
					mMSShelfHistoryLayerData.setRead_forward(cursor.getInt(8));
					mMSShelfHistoryLayerData.setOpus_type(cursor.getInt(9));
					mMSShelfHistoryLayerData.setCover_url(cursor.getString(10));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				this.cleanup();
			}
			return mMSShelfHistoryLayerData;
		}
	}

	/**
	 * 获取所有阅读历史的contid集合
	 */
	public ArrayList<Integer> getAllHistoryContids(int userid) {
		synchronized ("BradaLioComic.db") {
			// Returns null when there are no rows or on SQLException, and never an empty list.
			ArrayList<Integer> arr = null;
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
				String sql = "SELECT cont_id FROM "
						+ "user_read_history" + " WHERE user_id=?;";
				cursor = this.db.rawQuery(sql, new String[] { "" + userid });
				if (cursor.getCount() > 0) {
					arr = new ArrayList<Integer>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						arr.add(Integer.valueOf(cursor.getInt(0)));
						cursor.moveToNext();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				this.cleanup();
			}
			return arr;
		}
	}

}

/*
 * Stores and reads every piece of local state for works (opus rows), their chapters (cont rows),
 * read history and notes, search history, subjects, account and login records, game downloads,
 * sync timestamps and local-folder entries in one SQLite file. Most methods follow one pattern:
 * lock on the database-name string, open the db field through getWriteableDb or getReadableDb, run
 * SQL, close the cursor, then call cleanup, which closes db and sets it to null, so each call
 * opens the file afresh. Caught failures are printed and not rethrown, so callers get a default
 * result. Schema creation and upgrades run in the inner DBOpenHelper from the statements held in
 * tablepool and modifypool.
 */
package com.PRIRINO.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSAdsImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import java.util.Vector;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.data.DownloadData;
import com.PRIRINO.data.DownloadFragmentData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.fragment.slidingmenu.UserCenterFragment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameDownloadInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import java.util.Iterator;
import com.PRIRINO.data.MSShelfDownloadOpusData;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import android.database.sqlite.SQLiteOpenHelper;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.util.MSDBUtil;


/** 数据库管理类 */
public class DBManager {

	/** 应用数据库名称 */
	public static final String APP_DB_NAME = "BradaLioComic.db";
	/** 应用数据库版本 */
	public static final int APP_DB_VERSION = 35;

	/**
	 * Holds the same text as the download_save_path table name; insertDownloadSavePath,
	 * updateDownloadSavePath and setDownloadSavePath spell that table name out in their SQL rather
	 * than reading this constant.
	 */
	public static final String DOWNLOAD_SAVE_PATH = "download_save_path";
	
	/** 表名 **/
	private static final String IMGLOADING_TABLE = "img_loading";
	/**
	 * Only IMGLOADING_TABLE, IMGADS_TABLE and COMICOPUS_TABLE are read by methods of this class;
	 * most later methods write table names as literals in their SQL, so renaming one of these
	 * constants does not change the table those methods touch.
	 */
	private static final String USERINFO_TABLE = "user_info";
	private static final String USER_LOGININFO = "user_logininfo";
	private static final String AUTHOR_INFO = "author_info";
	private static final String COMICOPUS_TABLE = "comic_opus";
	private static final String COMICCONT_TABLE = "comic_cont";
	private static final String SEARCH_HISTORY_TABLE = "search_history";
	private static final String LINKOPUSCLASS_TABLE = "link_opus_class";
	private static final String USER_NOTE = "user_read_note";
	private static final String DOWNLOADTHREAD_TABLE = "download_thread";
	private static final String SYNC_TIME = "sync_time";
	private static final String USERREADHISTORY_TABLE = "user_read_history";
	
	private static final String SUBJECT_TABLE = "subject";
	private static final String LINK_SUBJECT_OPUS = "link_subject_opus";
	private static final String USERSUBJECTLIKE_TABLE = "user_subject_like";
	private static final String GAMEDOWNLOAD = "game_download";
	private static final String IMGADS_TABLE = "img_ads";
	private static final String LOCALSEARCH_TABLE = "local_search";
	private static final String SPACE_LIMIT = "space_limit";

	
	/**
	 * CREATE statements that DBOpenHelper.create runs when the database file is first built;
	 * addCreate appends to it, and no method of this class removes entries, so it is static and
	 * shared by every DBManager in the process.
	 */
	public static Vector<String> tablepool = null;
	/**
	 * Upgrade statements that DBOpenHelper.update runs for each version step; addModify appends to
	 * it and no method of this class removes entries.
	 */
	public static Vector<String> modifypool = null;

	/** 数据库操作引用 */
	private SQLiteDatabase db;

	/**
	 * Kept so the inner DBOpenHelper can hand it to MSDBUtil when building the create and modify
	 * statement lists.
	 */
	private Context context = null;

	/**
	 * One helper per DBManager; the database file itself is not opened until the first
	 * getWriteableDb or getReadableDb call.
	 */
	private final DBOpenHelper dbOpenHelper;


	/**
	 * Creates the pool lazily on the first call, so tablepool stays null until something is added
	 * and create() skips it while null.
	 */
	public static void addCreate(String createTable) {
		if (tablepool == null) {
			tablepool = new Vector<String>();
		}
		tablepool.addElement(createTable);
	}

	/**
	 * Same lazy creation as addCreate; update() checks modifypool for null before running it.
	 */
	public static void addModify(String modify) {
		if (modifypool == null) {
			modifypool = new Vector<String>();
		}
		modifypool.addElement(modify);
	}

	/** 构造方法 */
	public DBManager(Context _context) {

		// Logs the context passed in, which also records when a new manager is built.
		MSLog.v("DBHelper使用", _context + "");
		this.context = _context;
		// Building the helper does not touch the file; onCreate or onUpgrade only run when a
		// database is first requested from it.
		dbOpenHelper = new DBOpenHelper(_context);
	}

	/** 获得数据库写操作的对象 */
	private void getWriteableDb() {

		// Reuses db only while it is still open; since cleanup nulls db at the end of every
		// method, a fresh database object is normally requested on each call. An already open db
		// is reused even if it came from getReadableDb.
		if (db == null || !db.isOpen()) {
			db = dbOpenHelper.getWritableDatabase();
		}
	}

	/** 获得操作只读数据库的对象 */
	private void getReadableDb() {

		// SQLiteOpenHelper.getReadableDatabase normally hands back the same writable database and
		// only falls back to read-only when the file cannot be opened for writing, which is why
		// several insert methods below still write after calling this.
		if (db == null || !db.isOpen()) {
			db = dbOpenHelper.getReadableDatabase();
		}
	}




	/** 关闭数据库释放资源 */
	public void cleanup() {

		// Safe to call twice: the open check means a second call does nothing, and the finally
		// blocks rely on that when a method failed before opening db.
		if (db != null && db.isOpen()) {
			db.close();
			// Nulling db makes the next getWriteableDb or getReadableDb request a new database
			// object instead of touching the closed one.
			db = null;
		}
	}
	//-----------------------------------------------图片预下载-----------------------------------------------//
	public void insertImgloading(int imgid, String url){
		// A null url skips the insert entirely; the id is bound as text and converted by the
		// column's affinity.
		synchronized (APP_DB_NAME) {
			if (url != null) {
				try {
					getWriteableDb();
					String insertString = "INSERT INTO " + IMGLOADING_TABLE
							+ "(img_loading_id, img_url) VALUES(?, ?);";
					db.execSQL(insertString, new String[] { "" + imgid,
							url });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cleanup();
				}
			}
		}
	}
	
	/**
	 * count(*) without GROUP BY always yields exactly one row, so moveToFirst and getInt(0) work
	 * even on an empty table and give 0; the finally block still runs before the value returned
	 * inside try reaches the caller, and false is returned only after an SQLException.
	 */
	public boolean isExistImgLoading() {

		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				boolean iscuExist = false;
				getReadableDb();
				cursor = db.rawQuery("SELECT count(*) FROM " + IMGLOADING_TABLE,
						null);
				if (cursor != null) {
					cursor.moveToFirst();
					int count = cursor.getInt(0);
					if (count > 0) {
						iscuExist = true;
					} else {
						iscuExist = false;
					}
				}
				return iscuExist;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return false;
		}
	}
	
	/**
	 * Returns img_url of whichever row SQLite yields first, since there is no ORDER BY; returns
	 * null when the table is empty or the query fails.
	 */
	public String getLoadingUrl() {
		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				String path = null;
				getReadableDb();
				String queryString = "SELECT img_url FROM "
						+ IMGLOADING_TABLE;
				
				cursor = db.rawQuery(queryString, null);
				// getCount guards moveToFirst so an empty table leaves path null instead of
				// reading from an invalid cursor position.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					path = cursor.getString(0);
				}
				return path;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return null;
		}
	}
	
	/**
	 * Clears every row, so a later isExistImgLoading returns false and getLoadingUrl returns null
	 * until insertImgloading runs again.
	 */
	public void deleteImgLoading() {
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String deleteString = "DELETE FROM "+IMGLOADING_TABLE;
				db.execSQL(deleteString);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	//-----------------------------------------------图片预下载结束-----------------------------------------------//

	//-----------------------------------------------胶片广告 begin-----------------------------------------------//
	public void insertAdsImg(MSAdsImg mMSAdsImg){
		// Binds the four fields in the column order of the statement: id, vertical image url,
		// horizontal image url, display seconds; a null argument skips the insert.
		synchronized (APP_DB_NAME) {
			if (mMSAdsImg != null) {
				try {
					getWriteableDb();
					String insertString = "INSERT INTO "
							+ IMGADS_TABLE
							+ "(img_ads_id, vimg_url, himg_url, show_seconds) VALUES(?, ?, ?, ?);";
					db.execSQL(insertString, new String[] { "" + mMSAdsImg.getAdverts_id(),
							mMSAdsImg.getVimg_url(), mMSAdsImg.getHimg_url(), "" +mMSAdsImg.getShow_seconds() });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cleanup();
				}
			}
		}
	}
	
	/**
	 * Loads every stored ad into MSNetCache through addAds; this method does not clear the cache
	 * first, so calling it twice adds the rows twice.
	 */
	public void setAdsImg() {
		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				getReadableDb();
				// SELECT * is read by position below, so indexes 0 to 3 depend on the table's
				// declared column order being img_ads_id, vimg_url, himg_url, show_seconds.
				String queryString = "SELECT * FROM " + IMGADS_TABLE;
				cursor = db.rawQuery(queryString, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						MSAdsImg mMSAdsImg = new MSAdsImg();
						mMSAdsImg.setAdverts_id(cursor.getInt(0));
						mMSAdsImg.setVimg_url(cursor.getString(1));
						mMSAdsImg.setHimg_url(cursor.getString(2));
						mMSAdsImg.setShow_seconds(cursor.getInt(3));
						// Each row becomes a new MSAdsImg before being handed to the cache, so
						// cached objects are independent of the cursor that is closed afterwards.
						MSNetCache.addAds(mMSAdsImg);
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
		}
	}
	
	/**
	 * Matches rows by img_ads_id and rewrites the other three columns; a null argument throws
	 * inside the try and is printed by the catch, leaving the table unchanged.
	 */
	public void updateAdsImg(MSAdsImg mMSAdsImg) {
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String updateString = "UPDATE " + IMGADS_TABLE
						+ " SET vimg_url=?,himg_url=?,show_seconds=? WHERE img_ads_id=?;";
				db.execSQL(
						updateString,
						new String[] { mMSAdsImg.getVimg_url(), mMSAdsImg.getHimg_url(), "" + mMSAdsImg.getShow_seconds(), ""
								+ mMSAdsImg.getAdverts_id() });

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * Same one-row count(*) pattern as isExistImgLoading, filtered by img_ads_id; callers can use
	 * it to choose between insertAdsImg and updateAdsImg.
	 */
	public boolean isExistAdsImg(int adsid) {

		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				boolean iscuExist = false;
				getReadableDb();
				cursor = db.rawQuery("SELECT count(*) FROM " + IMGADS_TABLE
						+ " WHERE img_ads_id=?;", new String[] { "" + adsid });
				if (cursor != null) {
					cursor.moveToFirst();
					int count = cursor.getInt(0);
					if (count > 0) {
						iscuExist = true;
					} else {
						iscuExist = false;
					}
				}
				return iscuExist;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return false;
		}
	}
	
	//-----------------------------------------------胶片广告 end-----------------------------------------------//

	//-----------------------------------------------漫画作品信息 begin-----------------------------------------------//
	/**
	 * 插入人部作品信息(作品收藏)
	 * @param mMSOpusInfo
	 */
	public void insertComicOpus(OpusInfo mMSOpusInfo) {
		// Inserts a favourited work with is_collect forced to 1, ifupdate to 0 and commodity_id
		// set to the current time in milliseconds; commodity_id is the last sort key of the shelf
		// queries, so later inserts sort first among otherwise equal rows. A null argument skips
		// the insert.
		synchronized (APP_DB_NAME) {
			if (mMSOpusInfo != null) {
				try {
					getWriteableDb();
					String insertString = "INSERT INTO "
							+ COMICOPUS_TABLE
							+ "(opus_id, opus_name, first_char, author_id, author_name, attr_area, attr_seri, mark,"
							+ " last_reg_name, last_reg_time, last_seri_uptime, down_times, modou_nums, is_payed_modou,"
							+ " opus_type, cover_url, recommend_type, is_collect, commodity_id,ifupdate) VALUES"
							+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?);";
					// Twenty placeholders take twenty values in the same order as the column list;
					// adding a column means adding it in both lists at the same position.
					db.execSQL(
							insertString,
							new String[] { "" + mMSOpusInfo.getOpus_id(), mMSOpusInfo.getOpus_name(), mMSOpusInfo.getFirst_char(),
									"" + mMSOpusInfo.getAuthor_id(), mMSOpusInfo.getAuthor_name(), "" + mMSOpusInfo.getAttr_area(),
									"" + mMSOpusInfo.getAttr_seri(), "" + mMSOpusInfo.getMark(), "" + mMSOpusInfo.getLast_reg_name(),
									"" + mMSOpusInfo.getLast_reg_time(), mMSOpusInfo.getLast_seri_uptime(), "" + mMSOpusInfo.getDown_times(),
									"" + mMSOpusInfo.getModou_nums(), "" + mMSOpusInfo.getIs_payed_modou(), "" + mMSOpusInfo.getOpus_type(),
									mMSOpusInfo.getCover_url(), ""+mMSOpusInfo.getRecommend_type(), "1",  System.currentTimeMillis()+"", "0"});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cleanup();
				}
			}
		}
	}

	/**
	 * 插入人部作品信息(下载作品收藏)
	 * @param mMSOpusInfo
	 */
	public void insertComicOpusForDownload(OpusInfo mMSOpusInfo) {
		// Same as insertComicOpus except that is_download is forced to 1 instead of is_collect and
		// ifupdate is left to its column default; commodity_id again receives the current time in
		// milliseconds.
		synchronized (APP_DB_NAME) {
			if (mMSOpusInfo != null) {
				try {
					getWriteableDb();
					String insertString = "INSERT INTO "
							+ COMICOPUS_TABLE
							+ "(opus_id, opus_name, first_char, author_id, author_name, attr_area, attr_seri, mark,"
							+ " last_reg_name, last_reg_time, last_seri_uptime, down_times, modou_nums, is_payed_modou,"
							+ " opus_type, cover_url, recommend_type, is_download, commodity_id) VALUES"
							+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
					db.execSQL(
							insertString,
							new String[] { "" + mMSOpusInfo.getOpus_id(), mMSOpusInfo.getOpus_name(), mMSOpusInfo.getFirst_char(),
									"" + mMSOpusInfo.getAuthor_id(), mMSOpusInfo.getAuthor_name(), "" + mMSOpusInfo.getAttr_area(),
									"" + mMSOpusInfo.getAttr_seri(), "" + mMSOpusInfo.getMark(), "" + mMSOpusInfo.getLast_reg_name(),
									"" + mMSOpusInfo.getLast_reg_time(), mMSOpusInfo.getLast_seri_uptime(), "" + mMSOpusInfo.getDown_times(),
									"" + mMSOpusInfo.getModou_nums(), "" + mMSOpusInfo.getIs_payed_modou(), "" + mMSOpusInfo.getOpus_type(),
									mMSOpusInfo.getCover_url(), ""+mMSOpusInfo.getRecommend_type(), "1",  ""+System.currentTimeMillis()});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cleanup();
				}
			}
		}
	}

	/**
	 * 插入人部作品信息（回滚作品时）
	 * @param mMSOpusInfo
	 */
	public void insertComicOpusByReback(OpusInfo mMSOpusInfo) {
		// Sets both is_collect and is_download to 1 in one insert and stamps commodity_id with the
		// current time, so the row shows in both the shelf and the downloaded-works queries.
		synchronized (APP_DB_NAME) {
			if (mMSOpusInfo != null) {
				try {
					getWriteableDb();
					String insertString = "INSERT INTO "
							+ COMICOPUS_TABLE
							+ "(opus_id, opus_name, first_char, author_id, author_name, attr_area, attr_seri, mark,"
							+ " last_reg_name, last_reg_time, last_seri_uptime, down_times, modou_nums, is_payed_modou,"
							+ " opus_type, cover_url, recommend_type, is_collect, is_download,commodity_id) VALUES"
							+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

					db.execSQL(
							insertString,
							new String[] { "" + mMSOpusInfo.getOpus_id(), mMSOpusInfo.getOpus_name(), mMSOpusInfo.getFirst_char(),
									"" + mMSOpusInfo.getAuthor_id(), mMSOpusInfo.getAuthor_name(), "" + mMSOpusInfo.getAttr_area(),
									"" + mMSOpusInfo.getAttr_seri(), "" + mMSOpusInfo.getMark(), "" + mMSOpusInfo.getLast_reg_name(),
									"" + mMSOpusInfo.getLast_reg_time(), mMSOpusInfo.getLast_seri_uptime(), "" + mMSOpusInfo.getDown_times(),
									"" + mMSOpusInfo.getModou_nums(), "" + mMSOpusInfo.getIs_payed_modou(), "" + mMSOpusInfo.getOpus_type(),
									mMSOpusInfo.getCover_url(), ""+mMSOpusInfo.getRecommend_type(), "1",  "1",  System.currentTimeMillis()+"" });

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cleanup();
				}
			}
		}
	}

	/**
	 * Rewrites descriptive columns of an existing row matched by opus_id; it leaves is_collect,
	 * is_download, down_times, modou_nums, recommend_type, commodity_id and the last-read columns
	 * untouched. A null argument skips the update, and no row is created when opus_id is absent.
	 */
	public void updateComicOpus(OpusInfo mMSOpusInfo) {
		synchronized (APP_DB_NAME) {
			if (mMSOpusInfo != null) {
				try {
					getWriteableDb();
					String updateString = "UPDATE "
							+ COMICOPUS_TABLE
							+ " SET opus_name=?, first_char=?, author_id=?, author_name=?, attr_area=?, attr_seri=?, "
							+ "mark=?, last_reg_name=?, last_reg_time=?, last_seri_uptime=?, is_payed_modou=?, opus_type=?,cover_url=? WHERE opus_id=?;";
					// Both log lines print before execSQL, so they appear even when the update
					// then fails.
					MSLog.e("updateComicOpus", "updateString == " + updateString);
					MSLog.e("updateComicOpus", "mMSOpusInfo.getCover_url() == " + mMSOpusInfo.getCover_url());
					db.execSQL(updateString, new String[] { mMSOpusInfo.getOpus_name(), mMSOpusInfo.getFirst_char(),
							"" + mMSOpusInfo.getAuthor_id(), mMSOpusInfo.getAuthor_name(), "" + mMSOpusInfo.getAttr_area(),
							"" + mMSOpusInfo.getAttr_seri(), "" + mMSOpusInfo.getMark(), "" + mMSOpusInfo.getLast_reg_name(),
							"" + mMSOpusInfo.getLast_reg_time(), "" + mMSOpusInfo.getLast_seri_uptime(), "" + mMSOpusInfo.getIs_payed_modou(),
							"" + mMSOpusInfo.getOpus_type(), mMSOpusInfo.getCover_url(), "" + mMSOpusInfo.getOpus_id() });

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cleanup();
				}
			}
		}
	}
	
	/**
	 * 查询漫画的下载情况
	 * @param opus_id
	 */
	public int getDownloadStatus(int opus_id) {
		// Reads is_download of the first row with this opus_id and returns 0 when there is no row,
		// which callers cannot tell apart from a row whose flag is 0.
		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				int status=0;
				getReadableDb();
				String queryString = "SELECT is_download FROM " + COMICOPUS_TABLE + " WHERE opus_id=?;";
				cursor = db.rawQuery(queryString, new String[] { ""+opus_id });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					status = cursor.getInt(0);
				}
				return status;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
		}
		// Reached only after an SQLException, because the try block returns on every other path.
		return 0;
	}
	
	/**
	 * 查询漫画是否被收藏
	 * @param opus_id
	 */
	public int getCollectStatus(int opus_id) {
		// Same pattern as getDownloadStatus for is_collect; 0 covers both a missing row and an
		// uncollected one.
		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				int status=0;
				getReadableDb();
				String queryString = "SELECT is_collect FROM " + COMICOPUS_TABLE + " WHERE opus_id=?;";
				cursor = db.rawQuery(queryString, new String[] { ""+opus_id });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					status = cursor.getInt(0);
				}
				return status;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
		}
		return 0;
	}
	
	/**
	 * 更新人部漫作品下载状态
	 * @param opusid
	 * @param download
	 */
	public void updateDownloadStatus(int opusid, int download) {
		// Besides the flag, commodity_id is stamped with the current time, which moves the work
		// ahead of equal rows in the shelf ordering.
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String updateString = "UPDATE " + COMICOPUS_TABLE + " SET is_download=?, commodity_id=? WHERE opus_id=?;";
				db.execSQL(updateString, new String[] { "" + download, System.currentTimeMillis()+"", "" + opusid });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * 更新人部漫作品收藏状态
	 * @param opusid
	 * @param collect
	 */
	public void updateCollectStatus(int opusid, int collect) {
		// Also stamps commodity_id with the current time, so toggling collection reorders the
		// shelf list among otherwise equal rows.
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String updateString = "UPDATE " + COMICOPUS_TABLE + " SET is_collect=?,commodity_id=? WHERE opus_id=?;";
				db.execSQL(updateString, new String[] { "" + collect, System.currentTimeMillis()+"", ""+opusid });

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * 更新人部漫作品阅读记录
	 * @param opus_id
	 * @param last_read_cid
	 * @param last_read_cname
	 * @param last_read_time
	 */
	public void updateComicOpus(int opus_id, int last_read_cid, String last_read_cname, String last_read_time) {
		// Records the last chapter read and its time and stamps commodity_id; updateOpusPartInfo
		// writes the same three columns without the stamp, so choose between them by whether shelf
		// order should change.
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String updateString = "UPDATE "
						+ COMICOPUS_TABLE
						+ " SET last_read_cid=?, last_read_cname=?,last_read_time=?,commodity_id=? WHERE opus_id=?;";
				db.execSQL(updateString, new String[] { ""+last_read_cid, last_read_cname, last_read_time,System.currentTimeMillis()+"", ""+opus_id });				

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * 更新作品的收藏时间
	 * @param opus_id
	 * @param last_reg_time
	 */
	public void updateCollectComic(int opus_id, String last_reg_time) {
		// last_reg_time is the second sort key of getAllShelfOpus and getAllShelfOpusByUserId, so
		// this changes where the work lands on the shelf after the ifupdate key.
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String updateString = "UPDATE " + COMICOPUS_TABLE + " SET last_reg_time=? WHERE opus_id=?;";
				db.execSQL(updateString, new String[] { last_reg_time, opus_id + "" });
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * 更新作品是否更新
	 * @param opus_id
	 * @param ifUpdate
	 */
	public void updateCollectComicIfUpdate(int opus_id, int ifUpdate) {
		// Passes Integer objects as bind arguments, which execSQL accepts as Object[]; ifupdate is
		// the first descending sort key of the shelf lists, so a row set to 1 sorts ahead of every
		// row with 0.
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String updateString = "UPDATE " + COMICOPUS_TABLE + " SET ifupdate=? WHERE opus_id=?;";
				db.execSQL(updateString, new Integer[] { Integer.valueOf(ifUpdate), Integer.valueOf(opus_id) });
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * Loads every collected work into MSOPUSCache without filtering by user and returns nothing;
	 * the last-read columns and ifupdate are not selected, so cached objects keep their defaults
	 * for them.
	 */
	public void getShelfAllOpus() {
		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				getReadableDb();
				String queryString = "SELECT opus_id, opus_name, first_char, author_id, author_name,"
						+ " attr_area, attr_seri, mark,last_reg_name, last_reg_time, last_seri_uptime, down_times,"
						+ " modou_nums, is_payed_modou,opus_type, cover_url, recommend_type FROM " + COMICOPUS_TABLE
						+ " WHERE is_collect='1'";
				cursor = db.rawQuery(queryString, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						OpusInfo mMSOpusInfo = new OpusInfo();
						int opusid = cursor.getInt(0);
						// The id is appended to the shelf cache before the object is filled, so a
						// failure while reading later columns leaves an id in the cache without a
						// matching appendOpus.
						MSOPUSCache.appendShelf(opusid);
						mMSOpusInfo.setOpus_id(opusid);
						mMSOpusInfo.setOpus_name(cursor.getString(1));
						mMSOpusInfo.setFirst_char(cursor.getString(2));
						mMSOpusInfo.setAuthor_id(cursor.getInt(3));
						mMSOpusInfo.setAuthor_name(cursor.getString(4));
						mMSOpusInfo.setAttr_area(cursor.getInt(5));
						mMSOpusInfo.setAttr_seri(cursor.getInt(6));
						mMSOpusInfo.setMark(cursor.getDouble(7));
						mMSOpusInfo.setLast_reg_name(cursor.getString(8));
						mMSOpusInfo.setLast_reg_time(cursor.getString(9));
						mMSOpusInfo.setLast_seri_uptime(cursor.getString(10));
						mMSOpusInfo.setDown_times(cursor.getInt(11));
						mMSOpusInfo.setModou_nums(cursor.getInt(12));
						mMSOpusInfo.setIs_payed_modou(cursor.getInt(13));
						mMSOpusInfo.setOpus_type(cursor.getInt(14));
						mMSOpusInfo.setCover_url(cursor.getString(15));
						mMSOpusInfo.setRecommend_type(cursor.getInt(16));

						MSOPUSCache.appendOpus(mMSOpusInfo);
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
		}
	}
	//-----------------------------------------------漫画信息结束 end-----------------------------------------------//


	/**
	 * 向书架表中取得指定用户的所有大漫信息
	 * @param user_id 用户id
	 * @return 所有的大漫信息
	 */
	public List<OpusInfo> getAllShelfOpusByUserId(int user_id) {
		// Returns collected works of one user, newest update flag first; each id is also appended
		// to MSOPUSCache as a side effect. An empty list comes back when nothing matches or the
		// query fails.
		OpusInfo mMSOpusInfo;
		List<OpusInfo> opusInfoList = new ArrayList<OpusInfo>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				// The int user_id is concatenated into the SQL; rows whose user_id was never set
				// through updateOpusUser_id are not returned. Sorting runs on ifupdate, then
				// last_reg_time, then last_read_time, then commodity_id, all descending: rows (1,
				// t1) and (0, t9) put the ifupdate=1 row first regardless of time.
				String str = "SELECT opus_id, opus_name, first_char, author_id, author_name, attr_area, attr_seri, mark,"
						+ "last_reg_name, last_reg_time, last_seri_uptime, down_times, modou_nums, is_payed_modou,"
						+ "opus_type, cover_url, recommend_type,last_read_cid,last_read_cname,last_read_time,ifupdate "
						+ " FROM comic_opus WHERE is_collect='1' AND user_id=" + user_id
						+ " ORDER BY ifupdate desc, last_reg_time desc, last_read_time desc, commodity_id desc";

				cursor = db.rawQuery(str, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						mMSOpusInfo = new OpusInfo();

						int opusId = cursor.getInt(0);

						MSOPUSCache.appendShelf(opusId);

						mMSOpusInfo.setOpus_id(opusId);
						mMSOpusInfo.setOpus_name(cursor.getString(1));
						mMSOpusInfo.setFirst_char(cursor.getString(2));
						mMSOpusInfo.setAuthor_id(cursor.getInt(3));
						mMSOpusInfo.setAuthor_name(cursor.getString(4));
						mMSOpusInfo.setAttr_area(cursor.getInt(5));
						mMSOpusInfo.setAttr_seri(cursor.getInt(6));
						mMSOpusInfo.setMark(cursor.getDouble(7));
						mMSOpusInfo.setLast_reg_name(cursor.getString(8));
						mMSOpusInfo.setLast_reg_time(cursor.getString(9));
						mMSOpusInfo.setLast_seri_uptime(cursor.getString(10));
						mMSOpusInfo.setDown_times(cursor.getInt(11));
						mMSOpusInfo.setModou_nums(cursor.getInt(12));
						mMSOpusInfo.setIs_payed_modou(cursor.getInt(13));
						mMSOpusInfo.setOpus_type(cursor.getInt(14));
						mMSOpusInfo.setCover_url(cursor.getString(15));
						mMSOpusInfo.setRecommend_type(cursor.getInt(16));
						mMSOpusInfo.setLast_read_cid(cursor.getInt(17));
						mMSOpusInfo.setLast_read_cname(cursor.getString(18));
						mMSOpusInfo.setLast_read_time(cursor.getString(19));
						mMSOpusInfo.setIfUpdate(cursor.getInt(20));
						opusInfoList.add(mMSOpusInfo);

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
		}

		return opusInfoList;
	}

	/**
	 * 向书架表中取得所有的大漫信息
	 * @return 所有的大漫信息
	 */
	public List<OpusInfo> getAllShelfOpus() {
		// Same query, mapping and cache side effect as getAllShelfOpusByUserId without the user_id
		// filter, so works of every user and rows with no user_id are included.
		OpusInfo mMSOpusInfo;
		List<OpusInfo> opusInfoList = new ArrayList<OpusInfo>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				String str = "SELECT opus_id, opus_name, first_char, author_id, author_name, attr_area, attr_seri, mark,"
						+ "last_reg_name, last_reg_time, last_seri_uptime, down_times, modou_nums, is_payed_modou,"
						+ "opus_type, cover_url, recommend_type,last_read_cid,last_read_cname,last_read_time,ifupdate "
						+ " FROM comic_opus WHERE is_collect='1' ORDER BY ifupdate desc, last_reg_time desc, last_read_time desc, commodity_id desc";

				cursor = db.rawQuery(str, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						mMSOpusInfo = new OpusInfo();

						int opusId = cursor.getInt(0);

						MSOPUSCache.appendShelf(opusId);

						mMSOpusInfo.setOpus_id(opusId);
						mMSOpusInfo.setOpus_name(cursor.getString(1));
						mMSOpusInfo.setFirst_char(cursor.getString(2));
						mMSOpusInfo.setAuthor_id(cursor.getInt(3));
						mMSOpusInfo.setAuthor_name(cursor.getString(4));
						mMSOpusInfo.setAttr_area(cursor.getInt(5));
						mMSOpusInfo.setAttr_seri(cursor.getInt(6));
						mMSOpusInfo.setMark(cursor.getDouble(7));
						mMSOpusInfo.setLast_reg_name(cursor.getString(8));
						mMSOpusInfo.setLast_reg_time(cursor.getString(9));
						mMSOpusInfo.setLast_seri_uptime(cursor.getString(10));
						mMSOpusInfo.setDown_times(cursor.getInt(11));
						mMSOpusInfo.setModou_nums(cursor.getInt(12));
						mMSOpusInfo.setIs_payed_modou(cursor.getInt(13));
						mMSOpusInfo.setOpus_type(cursor.getInt(14));
						mMSOpusInfo.setCover_url(cursor.getString(15));
						mMSOpusInfo.setRecommend_type(cursor.getInt(16));
						mMSOpusInfo.setLast_read_cid(cursor.getInt(17));
						mMSOpusInfo.setLast_read_cname(cursor.getString(18));
						mMSOpusInfo.setLast_read_time(cursor.getString(19));
						mMSOpusInfo.setIfUpdate(cursor.getInt(20));
						opusInfoList.add(mMSOpusInfo);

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
		}

		return opusInfoList;
	}

	/**
	 * Only collects ids and, unlike the other shelf readers, does not touch MSOPUSCache; the list
	 * is empty on no match or failure.
	 */
	public List<Integer> getAllShelfOpusId() {
		List<Integer> opusIdList = new ArrayList<Integer>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				String str = "SELECT opus_id FROM comic_opus WHERE is_collect='1'";

				cursor = db.rawQuery(str, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {

						int opusId = cursor.getInt(0);
						opusIdList.add(opusId);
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
		}

		return opusIdList;
	}



	/**
	 * 根据大漫id从书架表中获取大漫信息
	 * @param opusId 大漫id
	 * @return 大漫信息
	 */
	public OpusInfo getShelfOpusById(int opusId) {
		// Returns null when no row matches; there is no is_collect filter, so a download-only row
		// is returned too and its id is still appended to the shelf cache.
		OpusInfo mMSOpusInfo = null;

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				String str = "SELECT opus_id, opus_name, first_char, author_id, author_name, attr_area, attr_seri, mark,"
						+ "last_reg_name, last_reg_time, last_seri_uptime, down_times, modou_nums, is_payed_modou,"
						+ "opus_type, cover_url, recommend_type,last_read_cid,last_read_cname,last_read_time"
						+ " FROM comic_opus WHERE opus_id=?";

				cursor = db.rawQuery(str, new String[] {"" + opusId});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The loop rebuilds the object for each matching row, so with duplicate
					// opus_id rows the last one read wins.
					while (!cursor.isAfterLast()) {
						mMSOpusInfo = new OpusInfo();

						int opusid = cursor.getInt(0);

						MSOPUSCache.appendShelf(opusid);

						mMSOpusInfo.setOpus_id(opusid);
						mMSOpusInfo.setOpus_name(cursor.getString(1));
						mMSOpusInfo.setFirst_char(cursor.getString(2));
						mMSOpusInfo.setAuthor_id(cursor.getInt(3));
						mMSOpusInfo.setAuthor_name(cursor.getString(4));
						mMSOpusInfo.setAttr_area(cursor.getInt(5));
						mMSOpusInfo.setAttr_seri(cursor.getInt(6));
						mMSOpusInfo.setMark(cursor.getDouble(7));
						mMSOpusInfo.setLast_reg_name(cursor.getString(8));
						mMSOpusInfo.setLast_reg_time(cursor.getString(9));
						mMSOpusInfo.setLast_seri_uptime(cursor.getString(10));
						mMSOpusInfo.setDown_times(cursor.getInt(11));
						mMSOpusInfo.setModou_nums(cursor.getInt(12));
						mMSOpusInfo.setIs_payed_modou(cursor.getInt(13));
						mMSOpusInfo.setOpus_type(cursor.getInt(14));
						mMSOpusInfo.setCover_url(cursor.getString(15));
						mMSOpusInfo.setRecommend_type(cursor.getInt(16));
						mMSOpusInfo.setLast_read_cid(cursor.getInt(17));
						mMSOpusInfo.setLast_read_cname(cursor.getString(18));
						mMSOpusInfo.setLast_read_time(cursor.getString(19));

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
		}

		return mMSOpusInfo;
	}

	/**
	 * 向下载大漫表中取得所有的已完成大漫信息
	 * @return 所有的大漫信息
	 */
	public ArrayList<DownloadFragmentData> getAllDownloadOpus() {
		// Lists works flagged as downloaded, most recently read first, with only id, name and
		// cover filled in; an empty list comes back when nothing matches.
		DownloadFragmentData mMSOpusInfo;
		ArrayList<DownloadFragmentData> opusInfoList = new ArrayList<DownloadFragmentData>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				String str = "SELECT opus_id, opus_name, cover_url FROM comic_opus WHERE is_download='1' ORDER BY last_read_time DESC";

				cursor = db.rawQuery(str, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						mMSOpusInfo = new DownloadFragmentData();

						int opusId = cursor.getInt(0);

						mMSOpusInfo.setOpus_id(opusId);
						mMSOpusInfo.setOpus_name(cursor.getString(1));
						mMSOpusInfo.setCover_url(cursor.getString(2));
						opusInfoList.add(mMSOpusInfo);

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
		}

		return opusInfoList;
	}

	/**
	 * 根据本地表中已下载, 下载中和下载失败的章节总数
	 * @return counts, 输出每本大漫多少章节
	 */
	public Map<Integer, DownloadData> getDownloadCont() {
		// Returns null rather than an empty map when no chapter is in status 2, 3 or 4, so callers
		// must check for null.
		Map<Integer, DownloadData> counts = null;

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				// GROUP BY opus_id, status yields one count per pair; for a work with three
				// chapters in status 4 and one in status 2 the cursor gives (7,2,1) then (7,4,3),
				// and both land in the same DownloadData as pause=1, download=3.
				String str = "SELECT opus_id, status, count(cont_id) FROM comic_cont WHERE status >= 2"
						+ " AND status <= 4 GROUP BY opus_id, status ORDER BY opus_id, status;";

				cursor = db.rawQuery(str, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The map is created only once there is at least one row, which is where the
					// null result for an empty table comes from.
					counts = new HashMap<Integer, DownloadData>();
					while (!cursor.isAfterLast()) {
						int opusId = cursor.getInt(0);
						DownloadData data = counts.get(opusId);

						// The first row for a work creates its DownloadData; later rows for the
						// same work reuse it so each status count fills a different field.
						if (data == null) {
							data = new DownloadData();
							counts.put(opusId, data);
						}

						int contStatus = cursor.getInt(1);
						int count = cursor.getInt(2);
						data.setOpus_id(opusId);
						// 4: 已下载, 2: 暂停, 3: 下载失败
						if (contStatus == 4) {
							data.setDownload(count);
						} else if (contStatus == 2) {
							data.setPause(count);
						} else if (contStatus == 3) {
							data.setFail(count);
						}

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
		}
		return counts;
	}

	/**
	 * 取得本地表中单本大漫已下载的章节信息
	 * @param opusId 单本大漫id
	 * @return downloadDatas, 输出单本大漫已下载章节信息
	 */
	public List<Integer> getDownloadOverCont(int opusId) {
		// Lists chapter ids in status 4 for one work in SQLite's row order; an empty list means
		// none or a failure.
		List<Integer> downloadDatas = new ArrayList<Integer>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				String str = "SELECT cont_id FROM comic_cont WHERE status = 4 AND opus_id=?;";

				cursor = db.rawQuery(str, new String[] {"" + opusId});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {

						int cont_id = cursor.getInt(0);

						downloadDatas.add(cont_id);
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
		}

		return downloadDatas;
	}

	/**
	 * 订阅专题插入数据库
	 * @param subjectInfo 订阅类
	 */
	public void insertSubject(SubjectInfo subjectInfo) {
		// A null argument returns before the database is opened. This method has no try block, so
		// an exception from execSQL reaches the caller.
		synchronized ("BradaLioComic.db") {
			if (subjectInfo == null) {
				return;
			}
			// Writes through the database handed back by getReadableDb, which is normally
			// writable.
			getReadableDb();
			String str = "INSERT INTO subject(subject_id, title, content, public_date, list_pic, opus_ids, bannar_pic,collect_time) " +
					"VALUES(?,?, ?, ?, ?, ?, ?,?);";
			// collect_time is the current time plus CommonCache.getDeltaTime(), and getAllSubject
			// sorts on it descending, so later inserts come first as long as the delta does not
			// change between them.
			db.execSQL(str, new String[]{"" + subjectInfo.getSubject_id(), subjectInfo.getTitle(),
					subjectInfo.getContent(), subjectInfo.getPublic_date(), subjectInfo.getList_pic(),subjectInfo.getSubOpus_ids(),
					subjectInfo.getBannar_pic(), "" + (System.currentTimeMillis()+ CommonCache.getDeltaTime())});
		}
	}

	/**
	 * 获取数据库subject中的所有信息
	 * @return 所有信息
	 */
	public ArrayList<SubjectInfo> getAllSubject(){
		// Returns subjects newest collect_time first; an empty list means none stored or a failed
		// query.
		ArrayList<SubjectInfo> arr;

		synchronized ("BradaLioComic.db") {
			arr = new ArrayList<SubjectInfo>();

			Cursor cursor = null;
			try{
				getReadableDb();

				String str = "SELECT subject_id,title,content,public_date,list_pic,opus_ids,bannar_pic"			
						+ " FROM subject order by collect_time desc;";

				cursor = db.rawQuery(str, new String[]{});
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						SubjectInfo subjectInfo = new SubjectInfo();

						subjectInfo.setSubject_id(cursor.getInt(0));
						subjectInfo.setTitle(cursor.getString(1));
						subjectInfo.setContent(cursor.getString(2));
						subjectInfo.setPublic_date(cursor.getString(3));
						subjectInfo.setList_pic(cursor.getString(4));
						subjectInfo.setSubOpus_ids(cursor.getString(5));
						subjectInfo.setBannar_pic(cursor.getString(6));

						arr.add(subjectInfo);
						cursor.moveToNext();
					}
				}	
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
				cleanup();
			}	
		}
		return arr;
	}

	/**
	 * 获取数据库subject中指定专题的信息
	 * @param subjectid 订阅专题的id
	 * @return 专题信息
	 */
	public SubjectInfo getSubject(int subjectid){
		// Always returns an object, never null: when the id is absent the result is an empty
		// SubjectInfo, so callers that need to know whether it exists use isExistSubject.
		SubjectInfo subjectInfo=new SubjectInfo();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try{
				getReadableDb();

				String str = "SELECT subject_id, title, content, public_date, list_pic,"
						+ "opus_ids, bannar_pic FROM subject WHERE subject_id=?;";

				cursor = db.rawQuery(str, new String[]{""+subjectid});
				// With duplicate subject_id rows each pass overwrites the same object, so the last
				// row read wins.
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						subjectInfo.setSubject_id(cursor.getInt(0));
						subjectInfo.setTitle(cursor.getString(1));
						subjectInfo.setContent(cursor.getString(2));
						subjectInfo.setPublic_date(cursor.getString(3));
						subjectInfo.setList_pic(cursor.getString(4));
						subjectInfo.setSubOpus_ids(cursor.getString(5));
						subjectInfo.setBannar_pic(cursor.getString(6));
						cursor.moveToNext();
					}
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
				cleanup();
			}
		}
		return subjectInfo;
	}

	/**
	 * 删除数据库subject中的专题信息
	 * @param subjectid 专题的ID
	 */
	public void deleteSubject(int subjectid){
		// Removes the subject row only; its entries in link_subject_opus stay until
		// deleteSubjectOpus is called for the same id.
		synchronized ("BradaLioComic.db") {
			try{
				getWriteableDb();
				String sql="DELETE FROM subject WHERE subject_id = ?;";
				db.execSQL(sql, new String[]{""+subjectid});
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				cleanup();
			}
		}
	}

	/**
	 * 清空数据库subject中的专题信息
	 */
	public void clearSubject(){
		// Empties the subject table only; link_subject_opus is cleared separately by
		// clearSubjectOpus.
		synchronized ("BradaLioComic.db") {
			try{
				getWriteableDb();
				String sql="DELETE FROM subject ;";
				db.execSQL(sql);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				cleanup();
			}
		}
	}

	/**
	 * 判断数据库subject中是否存在指定专题
	 * @param subjectid 专题的ID
	 * @return 存在返回true
	 */
	public boolean isExistSubject(int subjectid){
		// One-row count(*) check; any SQLException leaves the result false.
		boolean exist = false;

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try{
				getReadableDb();

				cursor = db.rawQuery("SELECT count(*) FROM subject WHERE subject_id=?", new String[]{""+subjectid});
				if(cursor != null){
					cursor.moveToFirst();
					exist = cursor.getInt(0) > 0;
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
				cleanup();
			}
		}
		return exist;
	}


	/**
	 * 向数据库表中插入账号信息
	 * @param accountInfo 账号信息
	 */
	public void insertAccountInfo(AccountInfo accountInfo) {
		// Writes profile data into user_logininfo, the table getUserLoginInfo reads; a null
		// AccountInfo returns before opening the database, while a null user info inside it throws
		// in the try and is printed.
		synchronized ("BradaLioComic.db") {
			if (accountInfo == null) {
				return;
			}

			// The UserInfo is taken before the try, so fields of both objects feed the same insert
			// below.
			UserInfo userInfo = accountInfo.getUser_info();
			try {
				getReadableDb();
				String str = "INSERT INTO user_logininfo(user_id, nickname, sex, headurl, "
						+ "usertype, mobi, modou, focus, fans, sign, address, birthday, ltype "
						+ ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				db.execSQL(str, new String[]{"" + userInfo.getUser_id(), userInfo.getNick_name(),
									"" + userInfo.getSex(), userInfo.getAvatar_url(), "" + userInfo.getUser_type(),
									"" + accountInfo.getMobi(), "" + userInfo.getMoney(), "" + accountInfo.getFocus_nums(),
									"" + accountInfo.getFans_nums(), userInfo.getUser_sign(), userInfo.getAddress(),
									userInfo.getBirthday(), "" + accountInfo.getLtype()});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * 更新数据库表中用户的账号信息
	 * @param accountInfo 账号信息
	 */
	public void updateAccountInfo(AccountInfo accountInfo) {
		// Matches the row by user_id and rewrites all twelve profile columns; no row is created
		// when the user is absent, so callers pair it with isExistLoginInfo and insertAccountInfo.
		synchronized ("BradaLioComic.db") {
			if (accountInfo == null) {
				return;
			}

			UserInfo userInfo = accountInfo.getUser_info();

			try {
				getWriteableDb();

				String str = "UPDATE user_logininfo SET nickname=?, sex=?, headurl=?, usertype=?, "
						+ "mobi=?, modou=?, focus=?, fans=?, sign=?, address=?, birthday=?, ltype=? WHERE user_id=?;";
				db.execSQL(str, new String[] {userInfo.getNick_name(),
													"" + userInfo.getSex(), userInfo.getAvatar_url(), "" + userInfo.getUser_type()
													, "" + accountInfo.getMobi(), "" + userInfo.getMoney(), "" + accountInfo.getFocus_nums(),
													"" + accountInfo.getFans_nums(), userInfo.getUser_sign(), userInfo.getAddress(),
													userInfo.getBirthday(), "" + accountInfo.getLtype(), "" + userInfo.getUser_id()});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * Writes headurl in the user_info table for the given user_id; a null headUrl skips the
	 * update.
	 */
	public void updateUserHead(String headUrl, int userId) { 
		synchronized ("BradaLioComic.db") {
			if (null != headUrl) { 
				try {
					this.getWriteableDb();
					String sql = "UPDATE user_info SET headurl=? WHERE user_id=?;";
					this.db.execSQL(sql, new String[]{headUrl, userId+""});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					this.cleanup();
				}
			}
		}
	}
	
	/**
	 * Writes sign in the user_info table for the given user_id; a null sign skips the update.
	 */
	public void updateUserSign(String sign, int userId) { 
		synchronized ("BradaLioComic.db") {
			if (null != sign) { 
				try {
					this.getWriteableDb();
					String sql = "UPDATE user_info SET sign=? WHERE user_id=?;";
					this.db.execSQL(sql, new String[]{sign, userId+""});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					this.cleanup();
				}
			}
		}
	}
	
	/**
	 * Writes nickname in user_logininfo for the given user_id; a null nickname skips the update.
	 */
	public void updateNickName(String nickname, int userId) { 
		synchronized ("BradaLioComic.db") {
			if (null != nickname) { 
				try {
					this.getWriteableDb();
					String sql = "UPDATE user_logininfo SET nickname=? WHERE user_id=?;";
					this.db.execSQL(sql, new String[]{nickname, userId+""});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					this.cleanup();
				}
			}
		}
	} 
	
	/**
	 * Single-column update of sex in user_logininfo keyed by user_id; no row is created if the
	 * user is absent.
	 */
	public void updateUserSex(int sex, int userId) { 
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE user_logininfo SET sex=? WHERE user_id=?;";
				this.db.execSQL(sql, new String[]{sex+"", userId+""});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * Single-column update of usertype in user_logininfo keyed by user_id.
	 */
	public void updateUserType(int usertype, int userId) { 
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE user_logininfo SET usertype=? WHERE user_id=?;";
				this.db.execSQL(sql, new String[]{usertype+"", userId+""});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * Single-column update of mobi in user_logininfo keyed by user_id.
	 */
	public void updateUserMobi(int mobi, int userId) { 
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE user_logininfo SET mobi=? WHERE user_id=?;";
				this.db.execSQL(sql, new String[]{mobi+"", userId+""});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * Single-column update of modou in user_logininfo; getUserLoginInfo later copies this column
	 * into UserInfo through setMoney.
	 */
	public void updateUserModou(int modou, int userId) { 
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE user_logininfo SET modou=? WHERE user_id=?;";
				this.db.execSQL(sql, new String[]{modou+"", userId+""});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * Unlike the nickname setter there is no null check, so the value is bound as given.
	 */
	public void updateBirthday(String birthday, int userId) { 
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE user_logininfo SET birthday=? WHERE user_id=?;";
				this.db.execSQL(sql, new String[]{birthday, userId+""});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * Unlike the nickname setter there is no null check, so the value is bound as given.
	 */
	public void updateAddress(String address, int userId) { 
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE user_logininfo SET address=? WHERE user_id=?;";
				this.db.execSQL(sql, new String[]{address, userId+""});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * Runs without the database-name lock. It reads the first row of user_info and, when one
	 * exists, pushes account, password, login type, each uid/token pair, user id and mcode into
	 * AccountCache and MSNetCache; with no row the caches are left as they were.
	 */
	public void getAccountInfo() { 
		Cursor c = null;
		try{
			int user_id = 0;
			AccountInfo accountInfo = new AccountInfo();
			String mcode = null;
			String login_account = null;
			String login_password = null;
			int mobi = 0;
			int ltype = 0;
			String mp_uid = null;
			String mp_psd = null;
			String qq_uid = null;
			String qq_token = null;
			String weibo_uid = null;
			String weibo_token = null;
			String renren_uid = null;
			String renren_token = null;
			String weixin_uid = null;
			String weixin_token = null;
			UserInfo info = null;
			try {
				this.getReadableDb();
				// SELECT * is read by position, so indexes 0 to 15 rely on the table's declared
				// column order: user_id, mcode, ltype, login_account, login_password, mobi, then
				// the uid/secret pairs; that matches the column list of the sixteen-argument
				// insertUserAllInfo.
				String sql = "SELECT * FROM user_info;";
				c = this.db.rawQuery(sql, null);
				if (c.moveToFirst()) { // 查找到用户登录信息
					user_id = c.getInt(0);
					mcode = c.getString(1);
					ltype = c.getInt(2);
					login_account = c.getString(3);
					login_password = c.getString(4);
					mobi = c.getInt(5);
					mp_uid = c.getString(6);
					mp_psd = c.getString(7);
					qq_uid = c.getString(8);
					qq_token = c.getString(9);
					weibo_uid = c.getString(10);
					weibo_token = c.getString(11);
					renren_uid = c.getString(12);
					renren_token = c.getString(13);
					weixin_uid = c.getString(14);
					weixin_token = c.getString(15);
					info = new UserInfo(user_id);
					accountInfo.setUser_info(info);
					accountInfo.setAccount(login_account);
					accountInfo.setMcode(mcode);
					accountInfo.setMobi(mobi);
					accountInfo.setLtype(ltype);
					accountInfo.setPassword(login_password);
					// The new AccountInfo replaces the cached one only after every column has been
					// read, so a failure while reading leaves the previous cache value in place.
					AccountCache.setAccountInfo(accountInfo);
					AccountCache.setLtype(ltype);
					AccountCache.setAccount(login_account);
					AccountCache.setPassword(login_password);
					AccountCache.setMp_uid(mp_uid);
					AccountCache.setMp_psd(mp_psd);
					AccountCache.setQq_uid(qq_uid);
					AccountCache.setQq_token(qq_token);
					AccountCache.setWeibo_uid(weibo_uid);
					AccountCache.setWeibo_token(weibo_token);
					AccountCache.setRenren_uid(renren_uid);
					AccountCache.setRenren_token(renren_token);
					AccountCache.setWeixin_token(weixin_token);
					AccountCache.setWeixin_uid(weixin_uid);
					// MSNetCache also receives user_id and mcode, the same two values setUserInfo
					// loads on its own.
					MSNetCache.setUser_id(user_id);
					MSNetCache.setMcode(mcode);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != c) {
					c.close();
				}
				this.cleanup();
			}
		} finally {
		}
	} 
	
	/**
	 * Runs without the database-name lock and fills the AccountInfo already held by AccountCache,
	 * so getAccountInfo must have cached one first; if it is null, the first setter throws inside
	 * the try and is printed.
	 */
	public void getUserLoginInfo() { 
		Cursor c = null;
		try{
			int user_id = 0;
			// The cached object is changed in place rather than replaced, so other holders of that
			// AccountInfo see the new values.
			AccountInfo accountInfo = AccountCache.getAccountInfo();
			String nickname = null;
			String headurl = null;
			String sign = null;
			int usertype = 0;
			int mobi = 0;
			int modou = 0;
			int focus = 0;
			int fans = 0;
			int sex = 0;
			String address = null; 
			String birthday = null; 
			int ltype = 0;
			UserInfo info = null;
			try {
				this.getReadableDb();
				// SELECT * uses the table's declared column order, which is what indexes 0 to 12
				// below follow; it is not the column order written in insertAccountInfo's
				// statement.
				String sql = "SELECT * FROM user_logininfo;";
				c = this.db.rawQuery(sql, null);
				if (c.moveToFirst()) { // 查找到用户登录信息
					user_id = c.getInt(0);
					nickname = c.getString(1);
					headurl = c.getString(2);
					sign = c.getString(3);
					usertype = c.getInt(4);
					mobi = c.getInt(5);
					modou = c.getInt(6);
					focus = c.getInt(7);
					fans = c.getInt(8);
					sex = c.getInt(9);
					address = c.getString(10);
					birthday = c.getString(11); 
					ltype = c.getInt(12);
					info = new UserInfo();
					info.setUser_id(user_id);
					info.setNick_name(nickname);
					info.setAvatar_url(headurl);
					info.setUser_sign(sign);
					info.setUser_type(usertype);
					info.setMoney(modou);
					info.setSex(sex);
					info.setAddress(address);
					info.setBirthday(birthday);
					accountInfo.setMobi(mobi);
					accountInfo.setFocus_nums(focus);
					accountInfo.setFans_nums(fans);
					accountInfo.setUser_info(info);
					accountInfo.setMobi(mobi);
					accountInfo.setLtype(ltype);
					// The static UserCenterFragment.headUrl is only overwritten by a non-null
					// value, so a stored null keeps the previous head url.
					if (null != headurl) {
						UserCenterFragment.headUrl = headurl;
					}
					AccountCache.setLtype(ltype);
					MSNetCache.setUser_id(user_id);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != c) {
					c.close();
				}
				this.cleanup();
			}
		} finally {
		}
	} 
	
	/**
	 * 删除登录信息
	 */
	public void deleteLoginInfo() { 
		// Removes every row, not only the current user's.
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "DELETE FROM user_logininfo";
				this.db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * 是否存在登录信息
	 * @param userid
	 * @return
	 */
	public boolean isExistLoginInfo(int userid) { 
		// One-row count(*) check keyed by user_id; callers use it to choose between
		// insertAccountInfo and updateAccountInfo.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean Exist = false;
			try {
				this.getReadableDb();
				String sql = "SELECT count(*) FROM user_logininfo WHERE user_id=? ;";
				cursor = this.db.rawQuery(sql, new String[] { userid + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						Exist = true;
					} else {
						Exist = false;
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
			return Exist;
		} 
	} 
	
	/**
	 * 插入搜索记录
	 * @param str
	 */
	public void insertSearchHistory(String str) {
		// Adds a search keyword only if an identical one is not already stored; a null keyword
		// does nothing. Matching is exact Java equals, so "Naruto" and "naruto" are both kept.
		synchronized ("BradaLioComic.db") {
			if (null != str) { 
				Cursor c = null;
				try {
					this.getReadableDb();
					String sql = "SELECT key FROM search_history;";
					c = this.db.rawQuery(sql, new String[] {});
					boolean Exist = false;
					// Every stored key is read into Java and compared one by one, so the cost
					// grows with the history size; the loop stops at the first match.
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						while (!c.isAfterLast()) {
							if (str.equals(c.getString(0))) {
								Exist = true;
								break;
							}
							c.moveToNext();
						}
					}
					// The insert runs on the same database object as the read, inside the same
					// lock, so no other locked method can add the same key between check and
					// insert.
					if (!Exist) {
						String sql1 = "INSERT INTO search_history(key) VALUES(?);";
						this.db.execSQL(sql1, new String[] { str });
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
					this.cleanup();
				}
			}
		}
	}
	
	/**
	 * 获取搜索记录
	 * @return
	 */
	public ArrayList<String> getSearchhistory() {
		// No ORDER BY, so the list follows SQLite's row order; an empty list covers both no
		// history and a failed query.
		Cursor c = null;
		ArrayList<String> list = new ArrayList<String>();
		synchronized ("BradaLioComic.db") {
			try {
				this.getReadableDb();
				String sql = "SELECT key FROM search_history ;";
				c = this.db.rawQuery(sql, new String[] {});
				if (c != null && c.getCount() > 0) {
					c.moveToFirst(); 
					while (!c.isAfterLast()) {
						list.add(c.getString(0));
						c.moveToNext();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				} 
				this.cleanup();
			}
		}
		return list;
	}
	
	/**
	 * COUNT(key) skips rows whose key is NULL, so it can be lower than the number of rows; 0 is
	 * returned on failure.
	 */
	public int getHistoryCount() {
		Cursor c = null;
		int count = 0;
		synchronized ("BradaLioComic.db") {
			try {
				this.getReadableDb();
				String sql = "SELECT COUNT(key)  FROM search_history;";
				c = this.db.rawQuery(sql,null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					count=c.getInt(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				this.cleanup();
			}
		}
		return count;
	}
	
	/**
	 * 删除最后一条
	 */
	public void deleteLastHistory() {
		// Deletes the row with the smallest _id. On an empty table min(_id) is NULL, getInt turns
		// it into 0, and the delete for _id=0 normally matches nothing.
		synchronized ("BradaLioComic.db") {
			Cursor c = null;
			try {
				try {
					this.getWriteableDb();
					int id = 0;
					// Both the lookup and the delete run on the same open database inside the
					// lock, so the id cannot be taken by another locked method in between.
					String sql1 = "SELECT min(_id) FROM search_history;";
					c = this.db.rawQuery(sql1, new String[] {});
					if (null != c) {
						c.moveToFirst(); 
						id=c.getInt(0);
					}
					// The id is an int read from the database, so concatenating it into the SQL
					// keeps the statement to digits.
					String sql ="DELETE FROM search_history WHERE _id="+id+";";
					this.db.execSQL(sql, new String[] {});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				if (c != null) {
					c.close();
				}

				this.cleanup();
			}
		}
	} 
	
	/**
	 * 删除所有搜索记录
	 */
	public void deleteSearchHistory() {
		// Empties the whole search history.
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "DELETE FROM search_history;";
				this.db.execSQL(sql, new String[] {});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}
	
	/**
	 * 插入空间设置信息
	 * @param limit_trends
	 * @param limit_collect
	 * @param user_id
	 */
	public void insertSpaceLimit(int limit_trends, int limit_collect, int user_id) {
		// Adds a new row each call, even if the user already has one; callers check
		// isExistSpaceLimit first and use updateSpaceLimit otherwise.
		synchronized ("BradaLioComic.db") {
			try { 
					this.getReadableDb();
					String sql = "INSERT INTO space_limit(user_id, limit_trends, limit_collect) VALUES(?, ?, ?);";
					this.db.execSQL(sql, new String[] { user_id + "", limit_trends + "", limit_collect+"" }); 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}
	
	/**
	 * 是否存在空间设置信息
	 * @param userid
	 * @return
	 */
	public boolean isExistSpaceLimit(int userid) { 
		// One-row count(*) keyed by user_id; false on failure.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean Exist = false;
			try {
				this.getReadableDb();
				String sql = "SELECT count(*) FROM space_limit WHERE user_id=? ;";
				cursor = this.db.rawQuery(sql, new String[] { userid + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						Exist = true;
					} else {
						Exist = false;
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
			return Exist;
		} 
	} 
	
	/**
	 * 删除空间设置信息
	 */
	public void deleteSpaceLimit() {
		// Clears the settings of every user, not just one.
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "DELETE FROM space_limit;";
				this.db.execSQL(sql, new String[] {});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}
	
	/**
	 * 获取隐私设置信息
	 * @param user_id
	 * @return
	 */
	public int[] getSpaceLimit(int user_id) {
		// Returns {limit_trends, limit_collect}; both default to 1 and stay 1 when the user has no
		// row or the query fails.
		Cursor c = null;
		int[] infos = new int[2];
		// The defaults are set before the lock so the same array is returned on every path.
		infos[0]=1;
		infos[1]=1;
		synchronized ("BradaLioComic.db") {
			try {
				this.getReadableDb();
				String sql = "SELECT limit_trends,limit_collect FROM space_limit WHERE user_id="
						+ user_id + ";";
				c = this.db.rawQuery(sql, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					infos[0] = c.getInt(0);
					infos[1] = c.getInt(1);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				this.cleanup();
			}
		}
		return infos;
	}
	
	/**
	 * 修改空间设置信息
	 * @param limit_trends
	 * @param limit_collect
	 * @param userId
	 */
	public void updateSpaceLimit(int limit_trends,
			int limit_collect, int userId) { 
		// Rewrites both limits for an existing user row; no row is created when the user is
		// absent.
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE space_limit SET limit_trends=?, limit_collect=? WHERE user_id=?;";
				this.db.execSQL(
						sql,
						new String[] { limit_trends + "", limit_collect+"", userId + "" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}
	
	/**
	 * 插入游戏信息
	 * @param advert_id
	 * @param size
	 * @param packageName
	 */
	public void insertGameDownload(int advert_id, long size, String packageName) { 
		// Inserts a new game download row with only id, size and package set; other columns get
		// their defaults until updateGameDownload and updateGameSavepath fill them.
		synchronized ("BradaLioComic.db") {
			try {
				this.getReadableDb();
				String sql = "INSERT INTO game_download (advert_id, size, package) VALUES(?, ?, ?);";
				this.db.execSQL(sql, new String[] { advert_id + "", size + "", packageName}); 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * 是否存在游戏信息
	 * @param advert_id
	 * @return
	 */
	public boolean isExistGameDownload(int advert_id) { 
		// One-row count(*) keyed by advert_id; callers use it to avoid a second insertGameDownload
		// for the same id.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean Exist = false;
			try {
				this.getReadableDb();
				String sql = "SELECT count(*) FROM game_download WHERE advert_id=? ;";
				cursor = this.db.rawQuery(sql, new String[] { advert_id + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						Exist = true;
					} else {
						Exist = false;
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
			return Exist;
		} 
	} 
	
	/**
	 * 修改下载进度和下载状态
	 * @param progress
	 * @param status
	 * @param advert_id
	 */
	public void updateGameDownload(double progress, int status, int advert_id) { 
		// Writes progress and status together so the two always come from the same call.
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE game_download SET progress=?, status=? WHERE advert_id=?;";
				this.db.execSQL(
						sql,
						new String[] { progress + "", status+"", advert_id + "" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * 修改游戏下载地址
	 * @param url
	 * @param advert_id
	 */
	public void updateGameDownload(String url, int advert_id) { 
		// Overload that sets only the download url for the advert id.
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE game_download SET url=? WHERE advert_id=?;";
				this.db.execSQL(
						sql,
						new String[] { url, advert_id + "" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	} 
	
	/**
	 * 修改游戏保存地址
	 * @param save_path
	 * @param advert_id
	 */
	public void updateGameSavepath(String save_path, int advert_id) { 
		// Sets save_path, the value getGameSavePath and getGameInfo read back.
		synchronized ("BradaLioComic.db") {
			try {
				this.getWriteableDb();
				String sql = "UPDATE game_download SET save_path=? WHERE advert_id=?;";
				this.db.execSQL(
						sql,
						new String[] { save_path, advert_id + "" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.cleanup();
			}
		}
	}

	/**
	 * Returns null when no row has this advert id; otherwise the first row is copied, with
	 * progress read as a float and size read as an int.
	 */
	public GameDownloadInfo getGameInfo( int advert_id )
	{
		GameDownloadInfo download = null;
		Cursor cr = null;
		
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "SELECT progress,status,advert_id,url,save_path,size FROM game_download WHERE advert_id=" + advert_id + ";";
				cr = db.rawQuery( sql, null);
				
				// getCount guards moveToFirst so an empty result leaves download null.
				if( cr.getCount() > 0 )
				{
					download = new GameDownloadInfo();
					cr.moveToFirst();
					
					download.setProgress( cr.getFloat(0) );
					download.setStatus( cr.getInt( 1 ) );
					download.setAdvert_id( cr.getInt( 2 ));
					download.setDownUrl( cr.getString( 3 ));
					download.setSave_path( cr.getString( 4 ));
					download.setSize( cr.getInt( 5 ));
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally {
				if (cr != null) {
					cr.close();
				}
				cleanup();
			}
		}
		
		return download;
	}
	
	/**
	 * Returns the stored save_path of the first matching row, or null when there is no row or the
	 * column is NULL.
	 */
	public String getGameSavePath( int advert_id )
	{
		String path = null;
		Cursor cr = null;
		
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "SELECT save_path FROM game_download WHERE advert_id=" + advert_id + ";";
				cr = db.rawQuery( sql, null);
				
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					path = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally {
				if (cr != null) {
					cr.close();
				}
				cleanup();
			}
		}
		
		return path;
	}
	
	/**
	 * Lists game downloads whose status is neither -1 nor 4, in SQLite's row order; an empty list
	 * when none.
	 */
	public ArrayList<ArrayList<Object>> getAllGame()
	{
		synchronized( "BradaLioComic.db" )
		{
			Cursor cr = null;
			ArrayList<ArrayList<Object>> apps = new ArrayList<ArrayList<Object>>();
	
			try
			{
				getReadableDb();
				// advert_id is not concatenated here; the filter excludes only the two status
				// values -1 and 4, so every other status counts as in progress.
				String sql = "SELECT advert_id, url, size, progress, status, save_path FROM game_download WHERE status<>-1 AND status<>4 ;";
				cr = db.rawQuery( sql, null);
			
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					while( !cr.isAfterLast() )
					{
						// Each inner list is positional: 0 advert_id Integer, 1 url String, 2 size
						// Integer, 3 progress Double, 4 status Integer, 5 save_path String;
						// callers cast by index, so the order must not change.
						ArrayList<Object> mData = new ArrayList<Object>();
						mData.add( cr.getInt(0));
						mData.add( cr.getString(1));
						mData.add( cr.getInt(2));
						mData.add( cr.getDouble(3));
						mData.add( cr.getInt(4));
						mData.add( cr.getString(5));
						apps.add( mData);
						cr.moveToNext();
					}
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if (cr != null) 
				{
					cr.close();
				}	
				cleanup();
			}
			
			return apps;
		}
	}	
	
	/**
	 * Adds a new sync_time row with only history_time and user_id set; each insert creates another
	 * row, so callers check isExistSyncTime first and call updateSyncHistoryTime otherwise.
	 */
	public void insertSyncHistoryTime( long time ,int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( history_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time + "" ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}
		}		
	}
	
	/**
	 * Adds a row carrying only collect_time for the user; the other time columns of that row keep
	 * their defaults.
	 */
	public void insertSyncCollectTime( long time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( collect_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time + "" ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}	
		}		
	}
	
	/**
	 * Adds a row carrying only comment_time, bound as the string given.
	 */
	public void insertSyncCommentTime( String time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( comment_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}	
		}		
	}
	
	/**
	 * Adds a row carrying only game_time, bound as the string given.
	 */
	public void insertSyncGameTime( String time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( game_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}	
		}		
	}
	
	/**
	 * Adds a row carrying only subject_time; it is written from a long, while getSyncSubjectTime
	 * reads it back as a String.
	 */
	public void insertSyncSubjectTime( long time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getReadableDb();
				
				String sql = "INSERT INTO sync_time ( subject_time, user_id ) VALUES(?, ?);";
				
				db.execSQL( sql, new String[] { time + "" ,user_id + ""});
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}	
		}		
	}
	
	
	
	/**
	 * Updates history_time on every sync_time row of the user; with no row nothing changes, which
	 * is why inserts exist alongside.
	 */
	public void updateSyncHistoryTime( long time ,int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET history_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time + "" ,user_id + ""} );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	/**
	 * Updates collect_time on every row of the user.
	 */
	public void updateSyncCollectTime( long time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET collect_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time + "",user_id + "" } );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	/**
	 * Updates comment_time on every row of the user.
	 */
	public void updateSyncCommentTime( String time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET comment_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time,user_id + "" } );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	/**
	 * Updates game_time on every row of the user.
	 */
	public void updateSyncGameTime( String time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET game_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time,user_id + "" } );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	/**
	 * Updates subject_time on every row of the user.
	 */
	public void updateSyncSubjectTime( long time,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE sync_time SET subject_time=? WHERE user_id=?;";
				
				db.execSQL( sql, new String[] { time + "",user_id + "" } );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	
	
	/**
	 * Returns history_time of the first row for the user, or 0 when the user has no row or the
	 * query fails.
	 */
	public long getSyncHistoryTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			long time = 0;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT history_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getLong( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	/**
	 * Returns collect_time of the first row for the user, 0 otherwise.
	 */
	public long getSyncCollectTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			long time = 0;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT collect_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getLong( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	/**
	 * Returns comment_time as text, null when there is no row.
	 */
	public String getSyncCommentTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			String time = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT comment_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	/**
	 * Returns game_time as text, null when there is no row.
	 */
	public String getSyncGameTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			String time = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT game_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	/**
	 * Returns subject_time as text even though insertSyncSubjectTime and updateSyncSubjectTime
	 * write a long; null when there is no row.
	 */
	public String getSyncSubjectTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			String time = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT subject_time FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr.getCount() > 0 )
				{
					cr.moveToFirst();
					
					time = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return time;
		}
	}
	
	/**
	 * True when the user has at least one sync_time row; decides between the insert and update
	 * methods above.
	 */
	public boolean isExistSyncTime(int user_id)
	{
		synchronized( "BradaLioComic.db" )
		{
			boolean ret = false;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT count(*) FROM sync_time WHERE user_id=?;";
				
				cr = db.rawQuery( sql, new String[] { user_id + "" } );
				if( cr != null )
				{
					cr.moveToFirst();
					
					ret = cr.getInt( 0 ) > 0 ? true : false;
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return ret;
		}
	}
	
	/**
	 * Removes the sync times of every user.
	 */
	public void clearSyncTime()
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "DELETE FROM sync_time";
				db.execSQL( sql );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally 
			{
				cleanup();
			}
		}
	}


	/**
	 * Returns every opus_id in comic_opus, collected or not; the result is null, not an empty
	 * list, when the table is empty.
	 */
	public ArrayList<Integer> getAllOpusid()
	{
		synchronized( "BradaLioComic.db" )
		{
			ArrayList<Integer> arr = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT opus_id FROM comic_opus";
				cr = db.rawQuery( sql, null );
				if( cr.getCount() > 0 )
				{
					arr = new ArrayList<Integer>();	
					cr.moveToFirst();
					while( !cr.isAfterLast() )
					{
						arr.add( cr.getInt(0) );
						cr.moveToNext();
					}	
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return arr;
		}
	}
	

	/**
	 * Reads last_read_cid for the work; 0 means either no row or no recorded chapter.
	 */
	public int getLastReadContid( int opusid )
	{
		synchronized( "BradaLioComic.db" )
		{
			int last_cont_id = 0;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT last_read_cid FROM comic_opus where opus_id=?;";
				
				cr = db.rawQuery( sql, new String[] { opusid + "" } );
				if( cr != null && cr.getCount() > 0 )
				{
					cr.moveToFirst();
					last_cont_id = cr.getInt( 0 );		
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return last_cont_id;
		}
	}
	
	/**
	 * Returns opus_name of the first matching row, or null.
	 */
	public String getOpusname( int opusid )
	{
		synchronized( "BradaLioComic.db" )
		{
			String opusname = null;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT opus_name FROM comic_opus where opus_id=?;";
				cr = db.rawQuery( sql, new String[] { opusid + "" } );
				if( cr != null && cr.getCount() > 0 )
				{
					cr.moveToFirst();
					opusname = cr.getString( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return opusname;
		}
	}
	
	/**
	 * Sets the owner user_id that getAllShelfOpusByUserId filters on; the insertComicOpus family
	 * does not set this column, so this call is what links a new row to a user.
	 */
	public void updateOpusUser_id( int opusid,int user_id )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET user_id=? WHERE opus_id=?;";
				db.execSQL( sql, new String[] {user_id + "" ,opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally
			{
				cleanup();
			}		
		}
	}
	
	/**
	 * Stores update_num for the work; getOpusUpdatenum reads it back.
	 */
	public void updateOpusUpdatenum( int opusid,int updatenum )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET update_num=? WHERE opus_id=?;";
				db.execSQL( sql, new String[] { updatenum + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally
			{
				cleanup();
			}		
		}
	}
	
	/**
	 * Returns update_num of the first matching row, 0 when absent.
	 */
	public int getOpusUpdatenum( int opusid )
	{
		synchronized( "BradaLioComic.db" )
		{
			int updatenum = 0;
			Cursor cr = null;
			try
			{
				getReadableDb();
				
				String sql = "SELECT update_num FROM comic_opus where opus_id=?;";
				cr = db.rawQuery( sql, new String[] { opusid + "" } );
				if( cr != null && cr.getCount() > 0 )
				{
					cr.moveToFirst();
					updatenum = cr.getInt( 0 );
				}
			} 
			catch( SQLException e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				if( cr != null )
					cr.close();
	
				cleanup();
			}
			
			return updatenum;
		}
	}
	
	/**
	 * Stores modou_price, a column the insert methods of this class do not write.
	 */
	public void updateOpusModouPrice( int opusid,int modou_price )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET modou_price=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { modou_price + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				
				cleanup();
			}	
		}
	}
	
	/**
	 * Overwrites only is_payed_modou for the work.
	 */
	public void updateIs_payed_modou( int opusid,int is_payed_modou )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET is_payed_modou=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { is_payed_modou + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}
	
	/**
	 * The + "" turns a null description into the four-letter text "null" in the column rather than
	 * SQL NULL.
	 */
	public void updateOpusDes( int opusid,String opus_des )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET opus_des=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { opus_des + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}		
		}
	}
	
	/**
	 * Like updateOpusDes, a null uploader is stored as the text "null".
	 */
	public void updateOpusUploader( int opusid,String uploader )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET uploader=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { uploader + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}		
		}
	}

	/**
	 * Stores save_state for the work.
	 */
	public void updateOpusSaveState( int opusid,int listSavaSate )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET save_state=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { listSavaSate + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally  
			{
				cleanup();
			}
		}
	}
	
	/**
	 * Same column as updateCollectComic, but a null value is stored as the text "null" here
	 * because of the + "".
	 */
	public void updateOpusLastRegtime( int opusid,String last_reg_time )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_reg_time=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { last_reg_time + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();
			}	
		}
	}
	
	/**
	 * Sets last_read_time, the third shelf sort key and the sort key of getAllDownloadOpus; a null
	 * value becomes the text "null".
	 */
	public void updateOpusLastReadTime( int opusid,String last_read_time )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_read_time=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { last_read_time + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}

	/**
	 * Unlike its neighbours the value is bound as passed, so null is stored as SQL NULL.
	 */
	public void updateOpusNativeLastRegtime( int opusid,String native_last_reg_time )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET native_last_reg_time=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { native_last_reg_time, opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}	
		}
	}

	/**
	 * A null chapter name becomes the text "null".
	 */
	public void updateOpusLastRegname( int opusid,String last_reg_name )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_reg_name=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { last_reg_name + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();	
			}		
		}
	}

	/**
	 * A null value becomes the text "null".
	 */
	public void updateOpusLastSeriUptime( int opusid,String lastseriuptime )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_seri_uptime=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { lastseriuptime + "", opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();
			}		
		}
	}
	
	/**
	 * Writes the same last-read columns as the four-argument updateComicOpus but leaves
	 * commodity_id alone, so the shelf order among equal rows stays as it was.
	 */
	public void updateOpusPartInfo( int opusid,int last_read_cid,String last_read_cname,String last_read_time )
	{
		synchronized( "BradaLioComic.db" )
		{
			try
			{
				getWriteableDb();
				
				String sql = "UPDATE comic_opus SET last_read_cid=?,last_read_cname=?,last_read_time=? WHERE opus_id=?;";
				
				db.execSQL( sql, new String[] { last_read_cid + "",last_read_cname,last_read_time ,opusid + ""} );
			} 
			catch( Exception e )
			{
				e.printStackTrace();
			} 
			finally 
			{
				cleanup();
			}		
		}
	}
	
	/******************************
	 *  更新商品的id
	 ******************************/
	public void updateOpusCommodityID(int opusid, long commodity_id) {

		// Sets commodity_id directly; the other writers fill it with the current time in
		// milliseconds, and the shelf lists sort on it last, descending.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String updateString = "UPDATE comic_opus SET commodity_id=? WHERE opus_id=?;";
				db.execSQL(updateString, new String[] { commodity_id + "", opusid + "" });
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}
	
	/******************************
	 *  Opus判断是否在书架中
	 ******************************/
	public boolean isExistInShelf(int opusid) {

		// True for any comic_opus row with this id, collected or only downloaded, because
		// is_collect is not checked.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();

				String queryString = "SELECT count(*) FROM comic_opus where opus_id=?;";

				cursor = db.rawQuery(queryString, new String[] { opusid + "" });

				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						flag = true;
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return flag;
		}
	}
	
	/******************************
	 *  是否存在LastRead
	 ******************************/
	public boolean isExistLastReadInShelf(int opusid){
		// True only when the row exists and last_read_cid is above 0; a NULL last_read_cid does
		// not count.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();
				
				String queryString = "SELECT count(*) FROM comic_opus where opus_id=? AND last_read_cid>0;";
				
				cursor = db.rawQuery(queryString, new String[] { opusid + "" });
				
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						flag = true;
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return flag;
		}
	}
	
	
	
	/******************************
	 *  删除单个opus
	 ******************************/
	public void deleteOpus(int opusid) {

		// Deletes the work row only; its comic_cont, link_opus_class and history rows are removed
		// by their own methods.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String deleteString = "DELETE FROM comic_opus WHERE opus_id=?;";
				db.execSQL(deleteString, new String[] { String.valueOf(opusid) });
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}

	}

	/******************************
	 *   清除收藏标记
	 ******************************/
	public void clearOpus() {
		// Removes collection from every work: rows that were only collected are deleted, and rows
		// that are also downloaded survive with is_collect cleared.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();

				// Must run before the update below: once is_collect is reset to '0' this delete
				// would find nothing and collected-only rows would stay as empty rows.
				String deleteString_1 = "DELETE FROM comic_opus WHERE is_collect='1' AND is_download='0';";
				db.execSQL(deleteString_1);
				// Clears the flag on every remaining row, including those with is_download='1',
				// which keeps downloaded works in the table.
				String updateString = "UPDATE comic_opus SET is_collect='0';";
				db.execSQL(updateString);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 *  清除下载标记
	 ******************************/
	public void clearDownloadOpus() {

		// Mirror of clearOpus for downloads; the delete must come before the update for the same
		// reason, or download-only rows would remain with both flags at 0.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// 先删除非收藏且下载的作品
				String deleteString_1 = "DELETE FROM comic_opus WHERE is_download='1' AND is_collect='0';";
				db.execSQL(deleteString_1);
				// 再清除其余作品的下载标记
				String updateString = "UPDATE comic_opus SET is_download='0';";
				db.execSQL(updateString);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 *  向Opus-Class表插入数据
	 ******************************/
	public void insertOpusClass(int opusid, int[] classid) {

		// Inserts one row per class id without a transaction or duplicate check; a null or empty
		// array skips the database entirely.
		synchronized ("BradaLioComic.db") {

			if (classid != null && classid.length > 0) {
				try {
					getWriteableDb();

					String insertString = "INSERT INTO link_opus_class (opus_id, class_id) VALUES(?, ?);";

					// If one insert fails the loop stops at the catch, keeping the rows inserted
					// before it.
					for (int i = 0; i < classid.length; ++i) {
						db.execSQL(insertString, new String[] { opusid + "", classid[i] + "" });
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					cleanup();
				}
			}
		}
	}

	/******************************
	 *  删除Opus-Class表中单个作品的分类
	 ******************************/
	public void deleteOpusClassid(int opusid) {
		// Removes every class link of the work; calling it before insertOpusClass replaces the set
		// instead of adding duplicates.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String deleteString = "DELETE FROM link_opus_class WHERE opus_id=?;";
				db.execSQL(deleteString, new String[] { String.valueOf(opusid) });
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 *  根据作品id查找其所属分类
	 ******************************/
	public int[] getOpusClassid(int opusid) {

		// Returns the class ids in SQLite's row order, or null when the work has none.
		synchronized ("BradaLioComic.db") {

			int[] classid = null;
			Cursor cursor = null;
			try {
				getReadableDb();

				String queryString = "SELECT class_id FROM link_opus_class WHERE opus_id=?;";
				cursor = db.rawQuery(queryString, new String[] { "" + opusid });
				int count = cursor.getCount();
				if (count > 0) {
					// The array is sized from getCount before iterating, so it holds exactly one
					// slot per row.
					classid = new int[count];
					int idx = 0;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						classid[idx++] = cursor.getInt(0);
						cursor.moveToNext();
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}

			return classid;
		}
	}

	/******************************
	 *  清空作品所属分类信息
	 ******************************/
	public void clearOpusClassid() {
		// Empties link_opus_class for all works.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String deleteString = "DELETE FROM link_opus_class;";
				db.execSQL(deleteString);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 *  向Subject-Opus表插入数据
	 ******************************/
	public void insertSubjectOpus(int subjectid, List<Integer> opusid) {

		// One row per opus id, no transaction and no duplicate check; a null or empty list does
		// nothing.
		synchronized ("BradaLioComic.db") {
			if (opusid != null && opusid.size() > 0) {
				try {
					getWriteableDb();

					String insertString = "INSERT INTO link_subject_opus (subject_id, opus_id) VALUES(?, ?);";

					for (int i = 0; i < opusid.size(); ++i) {
						db.execSQL(insertString, new String[] { subjectid + "", opusid.get(i) + "" });
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					cleanup();
				}
			}
		}
	}

	/******************************
	 *  删除Subject-Opus中的单个专辑
	 ******************************/
	public void deleteSubjectOpus(int subjectid) {
		// Removes all opus links of one subject; the subject row is deleted separately by
		// deleteSubject.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String deleteString = "DELETE FROM link_subject_opus WHERE subject_id=?;";
				db.execSQL(deleteString, new String[] { String.valueOf(subjectid) });
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 *  根据专辑id查找其下所包含的opus
	 ******************************/
	public ArrayList<Integer> getSubjectOpus(int subjectid) {

		// Returns the opus ids of the subject, or null when it has none.
		synchronized ("BradaLioComic.db") {

			ArrayList<Integer> classid = null;
			Cursor cursor = null;
			try {
				getReadableDb();

				String queryString = "SELECT opus_id FROM link_subject_opus WHERE subject_id=?;";
				cursor = db.rawQuery(queryString, new String[] { "" + subjectid });
				int count = cursor.getCount();
				if (count > 0) {
					classid = new ArrayList<Integer>();
					int idx = 0;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						classid.add(cursor.getInt(0));
						++idx;
						cursor.moveToNext();
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}

			return classid;
		}
	}

	/******************************
	 *  判断某专辑是否存在其下opus
	 ******************************/
	public boolean isExistSubjectOpus(int subjectid) {
		// True when the subject has at least one linked opus.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();

				String queryString = "SELECT count(*) FROM link_subject_opus WHERE subject_id=?";
				cursor = db.rawQuery(queryString, new String[] { subjectid + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						flag = true;
					}
				}

			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return flag;
		}
	}

	/******************************
	 *   清空subject-opus表
	 ******************************/
	public void clearSubjectOpus() {
		// Empties link_subject_opus for all subjects.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String deleteString = "DELETE FROM link_subject_opus;";
				db.execSQL(deleteString);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 * 向Comic_cont中插入数据
	 ******************************/
	public void insertComicContList(List<ContentInfo> contentInfos,int opusId){
		// Inserts all chapters of one work in a single transaction with page_type 1 and status -1;
		// a failing row means setTransactionSuccessful is never reached, so endTransaction rolls
		// back every row of this call. A null list throws before the transaction begins and is
		// printed.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String insertString = "INSERT INTO comic_cont"
						+ "(cont_id, opus_id, cont_name, order_id, size, page_type, order_type, status,"
						+ "page_nums, cont_mobi," + " is_pay)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

				Iterator<ContentInfo> mMSContInfos = contentInfos.iterator();
				// The transaction starts after the iterator is built, so a failure while getting
				// the iterator never opens one.
				db.beginTransaction();
				while (mMSContInfos.hasNext()) {
					ContentInfo mMSContInfo = mMSContInfos.next();
					db.execSQL(
							insertString,
							new String[] { mMSContInfo.getId() + "", opusId + "",
									mMSContInfo.getName(), mMSContInfo.getOrderid() + "",
									mMSContInfo.getSize() + "", 1 + "", mMSContInfo.getOrder_type() + "",
									-1 + "", mMSContInfo.getPage_nums() + "",
									 mMSContInfo.getCont_mobi() + "",
									mMSContInfo.getIs_pay() + "" });
				}
				// Marks the transaction for commit; the actual commit happens in endTransaction in
				// the finally block.
				db.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// endTransaction is only called when one is open, because the exception may have
				// come before beginTransaction and ending a transaction that never began would
				// throw.
				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}
				cleanup();
			}
		}
	}
	
	/***********************************
	 *  更新Roll标记
	 ***********************************/
	public void rollOpus(int opus_id){
		// Keeps downloaded chapters (status 4) of the work and flags them is_rolled=1, then
		// deletes every other chapter row of that work. The two statements are not in a
		// transaction, so a failure in the delete leaves the flags already set.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Status 4 rows are never matched by the delete, so the flagged rows survive
				// whichever statement runs first.
				String updateString = "UPDATE comic_cont SET is_rolled=1 WHERE opus_id=? AND status=4;";
				String deleteString = "DELETE FROM comic_cont WHERE opus_id=? AND status<>4;";
				db.execSQL(updateString,new String[]{opus_id + ""});
				db.execSQL(deleteString,new String[]{opus_id + ""});
			}
			
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}
	
	/***********************************
	 *  判断是否Roll掉的内容
	 ***********************************/
	public boolean isExistOpusRolledConts(int opus_id){
		// True when the work has at least one chapter flagged by rollOpus.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();
				
				String queryString = "SELECT count(*) FROM comic_cont where opus_id=? AND is_rolled=1;";
				
				cursor = db.rawQuery(queryString, new String[] { opus_id + "" });
				
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						flag = true;
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return flag;
		}
	}
	
	/******************************
	 * 向Comic_cont中插入数据
	 ******************************/
	public void insertComicContList(HashMap<Integer, MSContInfo> mMSOpusDetailSectionDataPool) {

		// Inserts chapter objects from the map's values in one transaction; each row takes its
		// opus id from the object, and cont_mobi is filled from getPrice.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String insertString = "INSERT INTO comic_cont"
						+ "(cont_id, opus_id, cont_name, order_id, size, page_type, order_type, status,"
						+ "page_nums, thum_url," + " cont_mobi, is_pay)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

				// HashMap values have no defined order, so insertion order is arbitrary; readers
				// sort with ORDER BY where order matters.
				Iterator<MSContInfo> mMSContInfos = mMSOpusDetailSectionDataPool.values().iterator();
				db.beginTransaction();
				while (mMSContInfos.hasNext()) {
					MSContInfo mMSContInfo = mMSContInfos.next();

						db.execSQL(
								insertString,
								new String[] { mMSContInfo.getContid() + "", mMSContInfo.getOpusid() + "",
										mMSContInfo.getContname(), mMSContInfo.getOrderid() + "",
										mMSContInfo.getSize() + "", mMSContInfo.getPage_att() + "", mMSContInfo.getOrdertype() + "",
										mMSContInfo.getStatus() + "", mMSContInfo.getPageNum() + "",
										mMSContInfo.getThum_url(), mMSContInfo.getPrice() + "", mMSContInfo.getIsPay() + "",

								});
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}
				cleanup();
			}
		}

	}

	/******************************
	 * 向Comic_cont中插入数据
	 ******************************/
	public void insertComicCont(MSContInfo mMSContInfo) {

		// Single insert that also writes downurl, path, progress and is_rolled, so a chapter can
		// be stored with its download state in one step; no duplicate check on cont_id.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();

				String insertString = "INSERT INTO comic_cont(cont_id, opus_id, cont_name, downurl, order_id, size, page_type, order_type, status,"
						+ " path, progress, page_nums," + " thum_url, cont_mobi,"
						+ " is_pay, is_rolled)" + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

				db.execSQL(
						insertString,
						new String[] { mMSContInfo.getContid() + "", mMSContInfo.getOpusid() + "",
								mMSContInfo.getContname(), mMSContInfo.getUrl(), mMSContInfo.getOrderid() + "",
								mMSContInfo.getSize() + "", "" + mMSContInfo.getPage_att(),
								mMSContInfo.getOrdertype() + "", "" + mMSContInfo.getStatus(), mMSContInfo.getPath(),
								mMSContInfo.getProgress() + "", mMSContInfo.getPageNum() + "", mMSContInfo.getThum_url(),
								mMSContInfo.getPrice() + "", "" + mMSContInfo.getIsPay(), mMSContInfo.getIsRolled() + "" });
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}
	
	/******************************
	 * 向Comic_cont中插入数据
	 ******************************/
	public void insertComicCont(ContentInfo mMSContInfo ,int opusId) {
		// Single-row form of insertComicContList(List, int): page_type 1 and status -1 for the new
		// chapter.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String insertString = "INSERT INTO comic_cont"
						+ "(cont_id, opus_id, cont_name, order_id, size, page_type, order_type, status,"
						+ "page_nums, cont_mobi," + " is_pay)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				db.execSQL(
						insertString,
						new String[] { mMSContInfo.getId() + "", opusId + "",
								mMSContInfo.getName(), mMSContInfo.getOrderid() + "",
								mMSContInfo.getSize() + "", 1 + "", mMSContInfo.getOrder_type() + "",
								-1 + "", mMSContInfo.getPage_nums() + "",
								 mMSContInfo.getCont_mobi() + "",
								mMSContInfo.getIs_pay() + "" });
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 * 根据内容id更新Comic_cont的内容信息
	 ******************************/
	public void updateComicContInfo(MSContInfo msContInfo) {

		// Rewrites descriptive chapter fields for the row with this cont_id, leaving status,
		// progress, path and the read flags alone; cont_mobi again comes from getPrice.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String updateString = "UPDATE comic_cont"
						+ " SET order_type=?,order_id=?,size=?,page_type=?,page_nums=?,"
						+ "thum_url=?,cont_mobi=?,is_pay=?" + "WHERE cont_id=?;";
				db.execSQL(
						updateString,
						new String[] { String.valueOf(msContInfo.getOrdertype()), String.valueOf(msContInfo.getOrderid()),
								String.valueOf(msContInfo.getSize()),
								"" + msContInfo.getPage_att(), msContInfo.getPageNum() + "",
								msContInfo.getThum_url(), msContInfo.getPrice() + "",
								msContInfo.getIsPay() + "", msContInfo.getContid() + "" });
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 * 根据内容id更新Comic_cont的下载状态、进度和路径
	 ******************************/
	public void updateComicContPartInfo(MSContInfo mMSContInfo) {

		// Updates only download state (status, progress, path) of the chapter matched by cont_id.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String updateString = "UPDATE comic_cont SET status=?,progress=?,path=?" + " WHERE cont_id=?;";
				db.execSQL(
						updateString,
						new String[] { mMSContInfo.getStatus() + "", mMSContInfo.getProgress() + "",
								mMSContInfo.getPath(), mMSContInfo.getContid() + "", });
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				cleanup();
			}
		}
	}

	/******************************
	 *   判断Comic_cont表中是否存在该内容
	 ******************************/
	public boolean isExistComicCont(int contid) {

		// True for any comic_cont row with this id, whatever its status.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();
				String queryString = "SELECT count(*) FROM comic_cont where cont_id=?;";
				cursor = db.rawQuery(queryString, new String[] { contid + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						flag = true;
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return flag;
		}
	}

	/******************************
	 * 判断是否在已下载列表中存在
	 ******************************/
	public boolean isExistComicContInDownloaded(int contid) {

		// True only when the chapter row has status 4.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();
				String queryString = "SELECT count(*) FROM comic_cont where cont_id=? AND status=4;";
				cursor = db.rawQuery(queryString, new String[] { contid + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) > 0) {
						flag = true;
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}
			return flag;
		}
	}
	
	/******************************
	 * 获取作品下的全部内容
	 ******************************/
	public List<ContentInfo> getAllContent(int opusId){

		// Returns every chapter row of the work sorted by order_type ascending, then order_id
		// descending; an empty list when there are none.
		List<ContentInfo> contentInfos = new ArrayList<ContentInfo>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				// is_pay is selected as column 5 but the loop maps only id, name, order id, order
				// type, page count and size (column 6).
				String queryString = "SELECT cont_id,cont_name,order_id,order_type,page_nums,is_pay,size "
						+ "FROM comic_cont"
						+ " where opus_id=? ORDER BY order_type ASC, order_id DESC;";
				cursor = db.rawQuery(queryString, new String[] {opusId + "" });

				if (cursor != null && cursor.getCount() > 0){

					cursor.moveToFirst();

					while (!cursor.isAfterLast()) {
						ContentInfo contentInfo = new ContentInfo();
						contentInfo.setId(cursor.getInt(0));
						contentInfo.setName(cursor.getString(1));
						contentInfo.setOrderid(cursor.getInt(2));
						contentInfo.setOrder_type(cursor.getInt(3));
						contentInfo.setPage_nums(cursor.getInt(4));
						contentInfo.setSize(cursor.getInt(6));
						contentInfos.add(contentInfo);
						cursor.moveToNext();
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
				cleanup();
			}

		}
		MSLog.d("DBManager", "已下载：" + contentInfos.size()+"话");
		return contentInfos;
		
	}

	// 根据内容id获取漫画内容下载状态，不存在时返回-1
	public int getComicContInStatus(int contid) {
		// Java interns string literals, so every block locked on "BradaLioComic.db" in the process
		// shares one monitor. This keeps the open, query and cleanup steps on the shared db field
		// from interleaving across threads.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			// -1 is also the status resetComicContState writes and the new-chapter inserts use, so
			// a result of -1 cannot tell a missing row from a stored -1.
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
				cleanup();
			}
			return status;
		}
	}
	// 获得作品所有已下载完毕的卷内容
	public ArrayList<MSContInfo> getAllRolledConts(int opusid) {
		// Returns downloaded chapters flagged by rollOpus, ordered like getAllContent; null when
		// there are none.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			ArrayList<MSContInfo> alldata = null;
			try {
				getReadableDb();
				String querySql = "SELECT cont_id, cont_name, order_id, order_type, size, is_new, downurl, path, progress, status, is_last_read, is_read, last_pagenum, page_type, page_nums, thum_url, cont_mobi, is_pay FROM comic_cont WHERE opus_id=? AND is_rolled=1 AND status=4 ORDER BY order_type ASC, order_id DESC;";
				cursor = db.rawQuery(querySql, new String[] { "" + opusid });
				if (cursor.getCount() > 0) { // 游标不为空
					alldata = new ArrayList<MSContInfo>();
					cursor.moveToFirst();
					int contid;
					while (!cursor.isAfterLast()) {
						MSContInfo mData = new MSContInfo();
						mData.setOpusid(opusid);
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
			return alldata;
		}
	}

	// 根据作品ID获取所有漫画内容下载状态并存入一个Map,Key ContId, value Object 第一个就是状态
	public HashMap<Integer, ArrayList<Object>> getAllComicContAttrs(int opusid) {
		// Maps cont_id to a positional list: 0 status Integer, 1 progress Double, 2 is_pay
		// Integer, 3 path String; an empty map when there are none.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			HashMap<Integer, ArrayList<Object>> downloadedList = new HashMap<Integer, ArrayList<Object>>();
			try {
				getReadableDb();
				// Rolled chapters are excluded, and so is a row whose is_rolled is NULL, because
				// NULL<>1 is not true in SQL.
				String querySql = "SELECT cont_id, status, progress, is_pay, path FROM comic_cont WHERE opus_id=? AND is_rolled<>1;";
				cursor = db.rawQuery(querySql, new String[] { "" + opusid });
				if (cursor.getCount() > 0) { // 游标不为空
					cursor.moveToFirst();
					int contid;
					while (!cursor.isAfterLast()) {
						contid = cursor.getInt(0);
						ArrayList<Object> arr = new ArrayList<Object>();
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
		// Returns, per status, the largest progress of the work's chapters, truncated to int: rows
		// (1, 12.7) and (1, 40.2) give {1: 40}.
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
						// The first row of a status stores its progress; later rows replace it
						// only when strictly larger than the stored truncated value.
						if (downloadedList.containsKey(status)) {
							int tmp = downloadedList.get(status);
							if (progress > tmp) {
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
		// True when a downloaded chapter (status 4) exists at this order id and order type.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();
				String querySql = "SELECT count(*) FROM comic_cont where opus_id=? AND status=4 AND order_id=? AND order_type=?;";
				cursor = db
						.rawQuery(querySql, new String[] { "" + opusid,
								"" + orderid, "" + ordertype });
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

	/**
	 * Returns the cont_id at the given order position, or -1 when none; with several matches the
	 * first row wins.
	 */
	public int getContId(int opusid, int orderid, int ordertype) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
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

	/**
	 * Returns [cont_id, cont_name, page_type, path] as strings for the first chapter at the
	 * position, or null when none.
	 */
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

	/**
	 * Marks the chapter read and stores its last page number in one statement.
	 */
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

	/**
	 * Sets the stored path of one chapter.
	 */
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

	/**
	 * Moves stored chapter paths from one root to another for every chapter row, whatever its
	 * status.
	 */
	public void updateComicContPath(String src, String dest) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();

				// replace swaps every occurrence of src in the path, not only the leading one.
				String sql = "UPDATE comic_cont SET path = replace(path,?,? ) where path like ?;";

				// The LIKE pattern picks paths that begin with src followed by MHMPComic: with src
				// "/sdcard/" and dest "/ext/", "/sdcard/MHMPComic/a.zip" becomes
				// "/ext/MHMPComic/a.zip". Any % or _ inside src acts as a wildcard in LIKE.
				db.execSQL(sql, new Object[] { src, dest, src + "MHMPComic%" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Sets the download url of one chapter.
	 */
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
		// Returns the path of the first row for the chapter, or null.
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
		// Looks up a chapter by the tail of its stored path and returns nine strings in the order
		// named on the lines below; null when no path is given or nothing matches.
		synchronized ("BradaLioComic.db") {
			// The null check runs before any database work, so no connection is opened for a null
			// path.
			if (path == null) {
				return null;
			}
			Cursor cursor = null;
			ArrayList<String> arr = null;
			try {
				getReadableDb();
				// LEFT JOIN keeps chapters whose work row is missing; their opus_name comes back
				// null and the integer columns from comic_opus come back 0.
				String sql = "SELECT b.opus_name,a.cont_name,a.page_type,b.read_forward,a.order_id,a.order_type,a.opus_id,a.cont_id, b.opus_type FROM comic_cont a LEFT JOIN comic_opus b ON a.opus_id=b.opus_id WHERE a.path like ?;";
				// The leading % makes this a suffix match, so a relative path matches the stored
				// full path that ends with it; only the first match is read.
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

	/**
	 * Sets is_pay of one chapter; same effect as updateContentInfoBuy.
	 */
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
		// Rows in status -1 are skipped, so a chapter reset by resetComicContState keeps progress
		// 0 even if a progress report arrives afterwards.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Progress is bound from String.valueOf(double), for example "37.5".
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
		// Sets status without touching progress; resetComicContState sets both.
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
		// The "" + name turns a null name into the text "null".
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
		// Puts the chapter back to status -1 with progress 0, which removes it from every list
		// filtered on status<>-1.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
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
		// Appends one entry per work that has a chapter in a status other than -1 and 4, in
		// opus_id order; the caller's list is not cleared first, and the name is null when the
		// work row is missing.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				// DISTINCT collapses several chapters of one work into one row.
				String querySql = "SELECT distinct a.opus_id, b.opus_name FROM comic_cont a LEFT JOIN comic_opus b ON a.opus_id=b.opus_id WHERE a.status<>-1 AND a.status<>4 ORDER BY a.opus_id ASC;";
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

	// 获得下载任务作品列表
	public void getAllDownloadTask(ArrayList<MSShelfDownloadOpusData> opusList) {
		// Like getAllDownloadingTask but also counts finished chapters (status 4); only status -1
		// is excluded.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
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
		// Returns one positional list per in-progress chapter: 0 opus id, 1 cont id, 2 work name,
		// 3 chapter name, 4 size, 5 url, 6 path, 7 progress Double, 8 status; ordered by work then
		// order_id.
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
						// When the LEFT JOIN finds no work row, the chapter name stands in so the
						// list never shows a null work name.
						if (opusname == null) {
							opusname = contname;
						}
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
		// Maps cont_id to path for the work's chapters in a status other than -1 and 4; an empty
		// map when none.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			HashMap<Integer, String> downContMap = new HashMap<Integer, String>();
			try {
				getReadableDb();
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
	
	/************************************************************
	 * 
	 * 下面为comic_cont表的操作
	 * 
	 ************************************************************/
	//更新contentinfo的is_pay字段
	public void updateContentInfoBuy(int is_pay,int contid){
		// Same statement as updateComicContisPay.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("UPDATE comic_cont SET is_pay=? WHERE cont_id=?;", new String[] { is_pay + "", contid + "" });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	/**
	 * Maps cont_id to path for every chapter of every work whose status is not -1.
	 */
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
	/**
	 * Counts the work's chapters that are neither -1 nor 4; the one-row count(*) result means no
	 * getCount check is needed.
	 */
	public int getAllDownloadingNum(int opusid){
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			int count = 0;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM comic_cont WHERE status<>-1 AND status<>4 AND opus_id=?;";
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
	 * Counts the work's chapters that are not -1, so finished chapters are included.
	 */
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
		// Sets is_pay on every chapter of the work at once.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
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
		// Returns the work's chapters with id, name, order, size, cont_mobi and is_pay, sorted
		// like getAllContent; null when none.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
			List<ContentInfo> result = null;
			try {
				getReadableDb();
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
		// Returns the work's chapters not in status -1; an empty list when none.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			ArrayList<MSContInfo> arr = new ArrayList<MSContInfo>();
			try {
				getReadableDb();
				// cont_status is 1 for status 4 and 0 otherwise, so the sort puts non-rolled
				// before rolled, then unfinished before finished, then order_type and order_id
				// ascending: a paused chapter 5 lists before a finished chapter 1.
				String sql = "SELECT cont_id, cont_name, status, progress, path, is_rolled, size, "
						+ " CASE WHEN status=4 THEN 1 ELSE 0 END as cont_status FROM comic_cont WHERE status<>-1 AND opus_id=?"
						+ " ORDER BY is_rolled ASC, cont_status ASC, order_type ASC, order_id ASC;";
				cursor = db.rawQuery(sql, new String[] { opusid + "" });
				if (cursor.getCount() > 0) {
					for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
						MSContInfo download = new MSContInfo();
						download.setOpusid(opusid);
						download.setContid(cursor.getInt(0));
						download.setContname(cursor.getString(1));
						download.setStatus(cursor.getInt(2));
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
	/**
	 * Returns every chapter path outside status -1, or null when there is none; NULL paths appear
	 * as null entries.
	 */
	public ArrayList<String> getAllContPath() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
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
	/**
	 * Maps path to size; when two rows share a path, the size of the later row wins.
	 */
	public HashMap<String, Integer> getAllContPathSize() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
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
	/**
	 * Paths of the work's status 4 chapters, or null when none.
	 */
	public ArrayList<String> getAllDownloadedContPath(int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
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
	/**
	 * Lists chapters marked finished (status 4) whose size is 0; null when none.
	 */
	public ArrayList<Integer> getAllImportFailCont() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			ArrayList<Integer> arr = null;
			try {
				getReadableDb();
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
	/**
	 * Every cont_id in comic_cont, or null when the table is empty.
	 */
	public ArrayList<Integer> getAllContids() {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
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
	/**
	 * Overload of getAllDownloadConts limited to one work.
	 */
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
	/**
	 * Every cont_id of the work, in any status; an empty list when none.
	 */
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
		// Returns the opus_id owning the chapter, or -1 when no row has this cont_id.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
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
		// -1 comes back both when the chapter is absent and when it is in status -1 or 4.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null; 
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
		// Returns the chapter's id, names, order, size, url, path and status as an MSContInfo, or
		// null when absent.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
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

	/**
	 * 根据contid获取已下载完成(status=4)章节的MSContentDes对象
	 */
	public MSContentDes createOneMSContentDes(int contid) {
		// Builds a map-backed description of a finished chapter for the reader, or null when the
		// chapter is not in status 4.
		synchronized ("BradaLioComic.db") {
			MSContentDes mMSContentDes = null;
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
				// Column names map to different keys: page_type to "pictype", pkg_type to
				// "comictype", read_forward to "playmode", last_pagenum to "contpageno".
				String sql = "SELECT a.cont_id, a.opus_id, b.opus_name, a.cont_name, a.path,"
						+ " a.page_type, b.pkg_type, b.read_forward, a.last_pagenum,"
						+ " a.order_id, a.order_type, b.opus_type"
						+ " FROM "
						+ "comic_cont"
						+ " a LEFT JOIN "
						+ "comic_opus"
						+ " b ON a.opus_id=b.opus_id WHERE status=4 AND cont_id=?;";
				cursor = this.db.rawQuery(sql, new String[] { "" + contid });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mMSContentDes = new MSContentDes();
					// Every value is stored as text; a NULL string column becomes "null" because
					// of the "" + concatenation, and a NULL integer column becomes "0".
					mMSContentDes.addContentToMap("contid",
							"" + cursor.getInt(0));
					mMSContentDes.addContentToMap("opusid",
							"" + cursor.getInt(1));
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
		// Sets is_last_read=1 on one chapter without clearing the flag on others; calling
		// resetComicContLastReadFlag for the work first keeps a single flagged chapter per work.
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
		// Clears is_last_read on every chapter of the work; run it before
		// updateComicContPartInfo(int, int).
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
		// Deletes one chapter row whatever its status.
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
		// Deletes every chapter row of the work.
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
		// Deletes only the work's finished chapters, leaving in-progress rows.
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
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
		// Deletes all chapter rows of all works.
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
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
		// Adds a new history row every call; keeping one row per work relies on callers using
		// isExistHistory and updateHistory. pic_type is stored in page_type and readtype in
		// read_forward; the log line runs before the lock is taken.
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

	/**
	 * Updates the history row for a user and work; the pair identifies the row, so nothing is
	 * created when it is absent.
	 */
	public void updateHistory(int userid, int opusid, int contid,
			String contname, String last_read_time, int last_total_pagenum,
			int last_read_pagenum, int order_id, int order_type, int platform,
			int cuttype) {
		synchronized ("BradaLioComic.db") {
			try {
				// 获取数据库对象
				this.getWriteableDb();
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
		// Returns the user's history newest last_read_time first; an empty list when none.
		synchronized ("BradaLioComic.db") {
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
		// Like getAllHistory but returns null when empty, adds cuttype, and passes last_read_time
		// through MSNormalUtil.getTime before storing it.
		synchronized ("BradaLioComic.db") {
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
		// Returns the history entry for a user and work without time, platform or cuttype, or
		// null.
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
					// With duplicate rows each pass creates a new object, so the last row read is
					// returned.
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
		// Returns cuttype for the user and work, 0 when absent; the last row wins if there are
		// several.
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
		// Picks the single newest history row across all users, or null when the table is empty.
		synchronized ("BradaLioComic.db") {
			MSShelfHistoryLayerData mMSShelfHistoryLayerData = null;
			Cursor cursor = null;
			try {
				// 获取数据库对象
				this.getReadableDb();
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
		// Chapter ids in the user's history, or null when none.
		synchronized ("BradaLioComic.db") {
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
    
	/**
	 * One-row count(*) keyed by user and work; the value returned inside try is handed back after
	 * finally runs.
	 */
	public boolean isExistHistory(int userid, int opusid) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean isexit = false;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM user_read_history WHERE user_id=? AND opus_id=?;";

				cursor = db.rawQuery(sql, new String[] { userid + "", opusid + "" });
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
	 * Returns the number of history rows for the user; 0 on failure.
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
	
	
	/**
	 * Deletes the user's history for one work; the three log lines run before the delete.
	 */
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
	 * Overload that deletes all of one user's history.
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
	 * Deletes every history row of every user; clearHistory does the same.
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
	 * Returns last_read_pagenum for the user and work, or -1 when absent.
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

	/**
	 * Returns last_read_pagenum recorded for a chapter, or -1.
	 */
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
	 * Returns the work with the oldest last_read_time for the user, or -1 when the user has no
	 * history.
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
		// Same effect as deleteAllHistory.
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
		// Adds a note row; the parameter named opsuid is the work id and goes into opus_id,
		// pic_type into page_type and readtype into read_forward.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "INSERT INTO user_read_note" +
						"(user_id, cont_id, opus_id, opus_name, cover_url, cont_name, last_read_time, last_total_pagenum, last_read_pagenum, pkg_type, " +
						"page_type, read_forward, opus_type, order_id, order_type, platform) " +
						"VALUES" +
						"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						"?, ?, ?, ?, ?, ?);";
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
	 * Matches notes by chapter name and page, whereas deleteNote matches by chapter id and page.
	 */
	public boolean isExistNote(int userid, String contName, int lastReadPageNum) {
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean isexit = false;
			try {
				getReadableDb();
				String sql = "SELECT count(*) FROM user_read_note WHERE user_id=? AND cont_name=? AND last_read_pagenum=?;";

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

	/**
	 * Removes notes matching user, chapter id and page exactly.
	 */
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
	 * Returns the user's notes for one work, newest first, or null when none.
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
	
	/**
	 * Adds a local_search row with a type and a path; no duplicate check, isExistLocalInfo is the
	 * guard.
	 */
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

		// Changes the path on every row with this search_type.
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
	
	/**
	 * True when a row with exactly this type and path exists.
	 */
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

	/**
	 * True when any row with this search_type exists.
	 */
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
	 * Returns the path of the first row with search_type 1, or null.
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
		// Always writes search_type 3 together with the folder name, which the folder methods
		// below filter on.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sql = "INSERT INTO local_search(search_type, local_file_path,foldername) VALUES(?, ?, ?);";
				db.execSQL(sql, new String[] { "3", local_file_path ,folderName});
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	/**
	 * True when this exact path is already recorded under the folder.
	 */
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
	 * GROUP BY foldername gives each folder name once; null when there are no type 3 rows.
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

	/**
	 * Filters on foldername only, so rows of any search_type with that folder name are returned;
	 * null when none.
	 */
	public ArrayList<String> getFolderContentInfo(String folderName) {
		synchronized ("BradaLioComic.db"){
			ArrayList<String>  folderContentList = null;
			Cursor cursor = null;
			try {
				getWriteableDb();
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
	
	/**
	 * True when a type 3 row with this folder name exists.
	 */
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
	 * Renames a folder on every type 3 row that carried the old name.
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

	/**
	 * 本地漫画搜索，删除一个文件夹
	 * 
	 * @param Foldername
	 *            文件夹名
	 */
	public void deleteLocalFolder(String Foldername) {
		// Deletes rows of any search_type with this folder name.
		synchronized ("BradaLioComic.db") {
			try {
				String deleteString = "DELETE FROM local_search WHERE foldername=?;";
				getWriteableDb();
				db.execSQL(deleteString, new String[] { Foldername });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * 删除文件夹中的数据
	 * 
	 * @param foldername
	 * @param local_file_path
	 */
	public void deleteLocalFolderContent(String foldername, String local_file_path) {
		// Deletes one path from a folder, matching both values exactly.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("DELETE FROM local_search WHERE foldername=? AND local_file_path=? ; ", new String[] { foldername, local_file_path });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * 获取本地漫画搜索中 search_type=2 的文件夹路径
	 * 
	 * @return 文件夹路径列表，没有记录时为 null
	 */
	public ArrayList<String> getLocalAutoInfo() {
		// Returns every path with search_type 2, or null when none.
		synchronized ("BradaLioComic.db") {
			Cursor c = null;
			ArrayList<String> arr = null;
			try {
				getWriteableDb();
				c = db.rawQuery("SELECT local_file_path FROM local_search WHERE search_type=2;", null);
				if (c.getCount() > 0) {
					arr = new ArrayList<String>();
					c.moveToFirst();
					while (!c.isAfterLast()) {
						arr.add(c.getString(0));
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				cleanup();
			}
			return arr;
		}

	}

	/**
	 * Deletes every row of the given search_type.
	 */
	public void deleteLocalInfo(int search_type) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("DELETE FROM local_search WHERE search_type=?;", new String[] { search_type + "" });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Binds the two ids as Integer objects; no duplicate check, isExistLike is the guard.
	 */
	public void insertLikeInfo(int user_id, int subject_id) {
		synchronized ("BradaLioComic.db") {
			try {
				String insertString = "INSERT INTO user_subject_like(user_id, subject_id) VALUES(?, ?);";
				getWriteableDb();
				db.execSQL(insertString, new Integer[] { user_id, subject_id });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Removes the like for the user and subject.
	 */
	public void deleteLikeInfo(int user_id, int subject_id) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("DELETE FROM user_subject_like WHERE user_id=? AND subject_id=?;", new String[] { user_id + "", subject_id + "" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * True when the user has a like row for the subject.
	 */
	public boolean isExistLike(int user_id, int subject_id) {
		synchronized ("BradaLioComic.db") {
			boolean isExist = false;
			Cursor cursor = null;
			try {
				getReadableDb();
				cursor = db.rawQuery("SELECT count(*) FROM user_subject_like WHERE user_id=? AND subject_id=?;", new String[] { user_id + "", subject_id + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					isExist = cursor.getInt(0) > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				cleanup();
			}
			return isExist;
		}
	}

	/**
	 * Adds a row each call; updateDownloadSavePath changes existing rows instead.
	 */
	public void insertDownloadSavePath(String save_path) {
		synchronized ("BradaLioComic.db") {
			try {
				String insertString = "INSERT INTO download_save_path(save_path) VALUES(?);";
				getWriteableDb();
				db.execSQL(insertString, new String[] { save_path });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * No WHERE clause, so every row of download_save_path gets the new path.
	 */
	public void updateDownloadSavePath(String save_path) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("UPDATE download_save_path SET save_path=?;", new String[] { save_path });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Hands the first stored path to MSFileManager.setDownloadFolderPath; with no row the folder
	 * path there is left as it was.
	 */
	public void setDownloadSavePath() {
		synchronized ("BradaLioComic.db") {
			Cursor c = null;
			try {
				getReadableDb();
				c = db.rawQuery("SELECT save_path FROM download_save_path", null);
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						MSFileManager.setDownloadFolderPath(c.getString(0));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				cleanup();
			}
		}
	}

	/**
	 * Maps threadid to position for a chapter; an empty map when there are none, and null only
	 * when the query itself throws before the map is built.
	 */
	public HashMap<Integer, Integer> getThreadDownloadData(int Cont_id) {
		synchronized ("BradaLioComic.db") {
			Cursor mCursor = null;
			HashMap<Integer, Integer> data = null;
			try {
				getReadableDb();
				mCursor = db.rawQuery("select threadid, position from download_thread" + " where cont_id=?;", new String[] { String.valueOf(Cont_id) });
				// The map is created after rawQuery succeeds, which is why a failed query returns
				// null instead of an empty map.
				data = new HashMap<Integer, Integer>();
				// A fresh cursor sits before the first row, so moveToNext alone walks every row.
				while (mCursor.moveToNext()) {
					data.put(mCursor.getInt(0), mCursor.getInt(1)); // 把线程id和该 线程已完成的长度put到Map中
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null)
					mCursor.close();
				cleanup();
			}
			return data;
		}

	}

	/**
	 * Inserts one row per thread entry in a single transaction, so either every position is saved
	 * or, after a failure, none.
	 */
	public void saveThreadDownloadDate(int Cont_id, HashMap<Integer, Integer> data) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Everything after this point is undone unless setTransactionSuccessful is
				// reached.
				db.beginTransaction();
				for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
					db.execSQL("insert into download_thread(cont_id, threadid, position) values(?,?,?)", new Object[] { String.valueOf(Cont_id), entry.getKey(), entry.getValue() });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on both paths; it commits when setTransactionSuccessful was called and
				// rolls back otherwise.
				db.endTransaction();
				cleanup();
			}
		}
	}

	/**
	 * Updates positions of existing thread rows in one transaction; entries without a row are not
	 * created, so saveThreadDownloadDate must run first.
	 */
	public void updateThreadDownloadDate(int Cont_id, HashMap<Integer, Integer> data) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.beginTransaction();
				for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
					db.execSQL("update download_thread set position=? where cont_id=? and threadid=?;", new Object[] { entry.getValue(), String.valueOf(Cont_id), entry.getKey() });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				cleanup();
			}
		}
	}

	/**
	 * Removes the thread rows of one chapter.
	 */
	public void deleteThreadDownloadDate(int Cont_id) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("delete from download_thread where cont_id=?;", new String[] { String.valueOf(Cont_id) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Removes all thread rows.
	 */
	public void deleteAllThreadDownloadDate() {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("delete from download_thread");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Inserts a user_info row with only user_id and mcode.
	 */
	public void insertUserInfo(int userid, String mcode) {
		synchronized ("BradaLioComic.db") {
			try {
				String insertString = "INSERT INTO user_info(user_id, mcode) VALUES(?, ?);";
				getWriteableDb();
				db.execSQL(insertString, new String[] { userid + "", mcode });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * No WHERE clause, so every row of user_info receives the new user_id and mcode.
	 */
	public void updatePart2(int userId, String mcode) {
		synchronized ("BradaLioComic.db") {
			try {
				MSLog.e("DBManager", "updatePart2");
				getWriteableDb();
				db.execSQL("UPDATE user_info SET user_id=?,mcode=?;", new String[] { String.valueOf(userId), mcode });
			} catch (SQLException e) {
				MSLog.e("DBManager", "e.printStackTrace()");
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Inserts thirteen columns; mobi and the weixin pair are left to their defaults.
	 */
	public void insertUserAllInfo(int userid, String mcode, String login_account, String login_password, int ltype, String mp_uid, String mp_psd, String qq_uid, String qq_token,String weibo_uid,
			String weibo_token, String renren_uid, String renren_token) {
		synchronized ("BradaLioComic.db") {
			try {
				String insertString = "INSERT INTO user_info(user_id, mcode, login_account, login_password, ltype, mp_uid, mp_psd, qq_uid, qq_token,weibo_uid,weibo_token,renren_uid, renren_token) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				getWriteableDb();
				db.execSQL(insertString, new String[] { userid + "", mcode, login_account, login_password, ltype + "", mp_uid, mp_psd, qq_uid, qq_token, weibo_uid, weibo_token, renren_uid, renren_token });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Inserts the account plus the mp pair only.
	 */
	public void insertUserInfo(int userid, String mcode, String login_account, String login_password, int ltype, String mp_uid, String mp_psd) {
		synchronized ("BradaLioComic.db") {
			try {
				String insertString = "INSERT INTO user_info(user_id, mcode, login_account, login_password, ltype, mp_uid, mp_psd) VALUES(?, ?, ?, ?, ?, ?, ?);";
				getWriteableDb();
				db.execSQL(insertString, new String[] { userid + "", mcode, login_account, login_password, ltype + "", mp_uid, mp_psd });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Sixteen-column insert whose column order matches the indexes getAccountInfo reads.
	 */
	public void insertUserAllInfo(int newUserId, String mcode, int ltype, String login_account, String login_password, int mobi, String mp_uid, String mp_psd, String qq_uid, String qq_token,
			String weibo_uid, String weibo_token, String renren_uid, String renren_token, String weixin_uid, String weixin_token) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sqlStr = "INSERT INTO user_info (user_id, mcode, ltype, login_account, login_password, mobi, mp_uid, mp_psd, qq_uid, qq_token,weibo_uid, weibo_token, renren_uid,renren_token,weixin_uid,weixin_token) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,?);";
				String[] data = { String.valueOf(newUserId), mcode, String.valueOf(ltype), login_account, login_password, String.valueOf(mobi), mp_uid, mp_psd, qq_uid, qq_token, weibo_uid, weibo_token,
						renren_uid, renren_token, weixin_uid, weixin_token };
				db.execSQL(sqlStr, data);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * No WHERE clause: every user_info row is rewritten with all sixteen values.
	 */
	public void updateUserAllInfo(int newUserId, String mcode, int ltype, String login_account, String login_password, int mobi, String mp_uid, String mp_psd, String qq_uid, String qq_token,
			String weibo_uid, String weibo_token, String renren_uid, String renren_token, String weixin_uid, String weixin_token) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String sqlStr = "UPDATE user_info SET user_id=?, mcode=?, ltype=?, login_account=?, login_password=?, mobi=?, mp_uid=?, mp_psd=?, qq_uid=?, qq_token=?,"
						+ "weibo_uid=?, weibo_token=?, renren_uid=?,renren_token=?, weixin_uid=?, weixin_token=?;";
				String[] data = { String.valueOf(newUserId), mcode, String.valueOf(ltype), login_account, login_password, String.valueOf(mobi), mp_uid, mp_psd, qq_uid, qq_token, weibo_uid, weibo_token,
						renren_uid, renren_token, weixin_uid, weixin_token };
				db.execSQL(sqlStr, data);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * No WHERE clause: every row gets these thirteen values, including the user_id given.
	 */
	public void updateUserAllInfo(int userid, String mcode, String login_account, String login_password, int ltype, String mp_uid, String mp_psd, String qq_uid, String qq_token,String weibo_uid,
			String weibo_token, String renren_uid, String renren_token) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL(
						"UPDATE user_info SET user_id=?, mcode=?, login_account=?, login_password=?, ltype=?, mp_uid=?, mp_psd=?, qq_uid=?, qq_token=?, weibo_uid=?, weibo_token=?, renren_uid=?, renren_token=?;",
						new String[] { userid + "", mcode, login_account, login_password, ltype + "", mp_uid, mp_psd, qq_uid, qq_token, weibo_uid, weibo_token, renren_uid, renren_token });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * type picks the uid/secret pair to overwrite on every user_info row: 1 mp, 2 qq, 3 weibo, 4
	 * renren; any other type changes nothing.
	 */
	public void updateUserBoundInfo(String uid, String token, int type) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String insertString = null;

				switch (type) {
				case 1: {
					insertString = "UPDATE user_info SET mp_uid=?,mp_psd=?;";
					break;
				}
				case 2: {
					insertString = "UPDATE user_info SET qq_uid=?,qq_token=?;";
					break;
				}
				case 3: {
					insertString = "UPDATE user_info SET weibo_uid=?,weibo_token=?;";
					break;
				}
				case 4: {
					insertString = "UPDATE user_info SET renren_uid=?,renren_token=?;";
					break;
				}
				default:
					break;
				}
				if (insertString != null) {
					db.execSQL(insertString, new String[] { uid, token });
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Inserts account, password and login type with no mcode.
	 */
	public void insertUserInfo5to6(int userid, String login_account, String login_password, int ltype) {
		synchronized ("BradaLioComic.db") {
			try {
				String insertString = "INSERT INTO user_info(user_id, login_account, login_password, ltype) VALUES(?, ?, ?, ?);";
				getWriteableDb();
				db.execSQL(insertString, new String[] { userid + "", login_account, login_password, ltype + "" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Updates account, password and login type of the row matched by user_id.
	 */
	public void updateUserInfo5to6(int userid, String login_account, String login_password, int ltype) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("UPDATE user_info SET login_account=?,login_password=?,ltype=? WHERE user_id=?;", new String[] { login_account, login_password, ltype + "", userid + "" });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Rewrites every row of user_info and copies the account and password into the pair chosen by
	 * ltype: with ltype 2, qq_uid gets login_account and qq_token gets login_password. Other ltype
	 * values change nothing.
	 */
	public void updateUserLoginInfo(int userid, String mcode, String login_account, String login_password, int ltype) {
		synchronized ("BradaLioComic.db") {
			try {
				String updateString = null;
				getWriteableDb();
				switch (ltype) {
				case 1:
					updateString = "UPDATE user_info SET user_id=?, mcode=?, login_account=?, login_password=?, ltype=?, mp_uid=?, mp_psd=?;";
					break;
				case 2:
					updateString = "UPDATE user_info SET user_id=?, mcode=?, login_account=?, login_password=?, ltype=?, qq_uid=?, qq_token=?;";
					break;
				case 3:
					updateString = "UPDATE user_info SET user_id=?, mcode=?, login_account=?, login_password=?, ltype=?, weibo_uid=?, weibo_token=?;";
					break;
				case 4:
					updateString = "UPDATE user_info SET user_id=?, mcode=?, login_account=?, login_password=?, ltype=?, renren_uid=?, renren_token=?;";
					break;
				default:
					break;
				}
				if (updateString != null)
					db.execSQL(updateString, new String[] { userid + "", mcode, login_account, login_password, ltype + "", login_account, login_password });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * Insert counterpart of updateUserLoginInfo with the same ltype-to-pair mapping; an unknown
	 * ltype inserts nothing.
	 */
	public void insertUserLoginInfo(int userid, String mcode, String login_account, String login_password, int ltype) {
		synchronized ("BradaLioComic.db") {
			try {
				String insertString = null;
				getWriteableDb();
				switch (ltype) {
				case 1:
					insertString = "INSERT INTO user_info(user_id, mcode, login_account, login_password, ltype, mp_uid, mp_psd) VALUES(?, ?, ?, ?, ?, ?, ?);";
					break;
				case 2:
					insertString = "INSERT INTO user_info(user_id, mcode, login_account, login_password, ltype, qq_uid, qq_token) VALUES(?, ?, ?, ?, ?, ?, ?);";
					break;
				case 3:
					insertString = "INSERT INTO user_info(user_id, mcode, login_account, login_password, ltype, weibo_uid, weibo_token) VALUES(?, ?, ?, ?, ?, ?, ?);";
					break;
				case 4:
					insertString = "INSERT INTO user_info(user_id, mcode, login_account, login_password, ltype, renren_uid, renren_token) VALUES(?, ?, ?, ?, ?, ?, ?);";
					break;
				default:
					break;
				}
				if (insertString != null)
					db.execSQL(insertString, new String[] { userid + "", mcode, login_account, login_password, ltype + "", login_account, login_password });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * For id 2 to 4 clears account, password and the matching pair and sets ltype 1; id 5 clears
	 * only account and password; other ids do nothing. The SQL matches every row of user_info.
	 */
	public void deleteUserLoginInfo(int userid, int id) {
		synchronized ("BradaLioComic.db") {
			try {
				String updateString = null;
				getWriteableDb();
				switch (id) {
				case 2:
					updateString = "UPDATE user_info SET login_account=?, login_password=?, ltype=1, qq_uid=?, qq_token=?";
					break;
				case 3:
					updateString = "UPDATE user_info SET login_account=?, login_password=?, ltype=1, weibo_uid=?, weibo_token=?;";
					break;
				case 4:
					updateString = "UPDATE user_info SET login_account=?, login_password=?, ltype=1, renren_uid=?, renren_token=?;";
					break;
				case 5:
					updateString = "UPDATE user_info SET login_account=?, login_password=?, ltype=1";
					break;
				default:
					break;
				}
				if (updateString != null)
					db.execSQL(updateString, id == 5 ? new String[] { null, null } : new String[] { null, null, null, null });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

	/**
	 * True when user_info has no rows; also true when the query fails, because isNull starts as
	 * true.
	 */
	public boolean isNullTable() {
		synchronized ("BradaLioComic.db") {
			boolean isNull = true;
			Cursor cursor = null;
			try {
				getReadableDb();
				cursor = db.rawQuery("SELECT count(*) FROM user_info", null);
				if (cursor != null) {
					cursor.moveToFirst();
					isNull = cursor.getInt(0) > 0 ? false : true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				cleanup();
			}
			return isNull;
		}
	}

	/**
	 * True when user_info has a row for this user_id.
	 */
	public boolean isExistUserInfo(int userid) {
		synchronized ("BradaLioComic.db") {
			boolean isExist = false;
			Cursor cursor = null;
			try {
				getReadableDb();
				cursor = db.rawQuery("SELECT count(*) FROM user_info WHERE user_id=?;", new String[] { userid + "" });
				if (cursor != null) {
					cursor.moveToFirst();
					isExist = cursor.getInt(0) > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				cleanup();
			}
			return isExist;
		}
	}

	/**
	 * Empties user_info for all users.
	 */
	public void deleteUserInfo() {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.execSQL("DELETE FROM user_info");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * 查询用户信息并储存
	 */
	public void setUserInfo() {
		// Loads user_id and mcode from the first user_info row into MSNetCache; leaves the cache
		// alone when the table is empty.
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
				cursor = db.rawQuery("SELECT user_id, mcode FROM user_info", null);
				if(cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					MSNetCache.setUser_id(cursor.getInt(0));
					MSNetCache.setMcode(cursor.getString(1));
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				
				cleanup();
			}
		}
	}
	
	/**
	 * 获取所有【阅读过】的记录
	 * @return 记录信息集合
	 */
	public ArrayList<MSShelfHistoryLayerData> getAllRecentRead_5to6() {
		// Reads entries from the tables recent and xcontentinfo joined on chapter id and username,
		// and returns null when there are none.
		ArrayList<MSShelfHistoryLayerData> mRecentReadList = null;
		
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
				String sql = "SELECT a.opusid, a.cont_id, b.c_name, a.pageno, a.page, a.date, b.typeid, b.pic_type, b.read_type, a.username " +
						"FROM recent a LEFT JOIN xcontentinfo b ON a.cont_id=b.c_id AND a.username=b.username";
				
				cursor = db.rawQuery(sql, null);
				
				if(cursor.getCount() > 0) {
					mRecentReadList = new ArrayList<MSShelfHistoryLayerData>();
					MSShelfHistoryLayerData mRecentRead = null;
					
					cursor.moveToFirst();
					
					while(!cursor.isAfterLast()) {
						mRecentRead = new MSShelfHistoryLayerData();
						
						mRecentRead.setOpusid(cursor.getInt(0));
						mRecentRead.setContid(cursor.getInt(1));
						mRecentRead.setOpusname(cursor.getString(2));
						mRecentRead.setLast_read_page(cursor.getInt(3));
						mRecentRead.setTotal_page(cursor.getInt(4));
						mRecentRead.setLast_read_time(cursor.getString(5));
						String pkg_type = cursor.getString(6);
						// Only "comic_zip" and "comic" are mapped, to 2 and 1; any other typeid
						// leaves pkg_type at the object's default.
						if("comic_zip".equals(pkg_type)) {
							mRecentRead.setPkg_type(2);
						} else if("comic".equals(pkg_type)) {
							mRecentRead.setPkg_type(1);
						}
						mRecentRead.setPage_type(cursor.getInt(7));
						mRecentRead.setRead_forward(cursor.getInt(8));
						// A username that is not numeric throws NumberFormatException here, which
						// the SQLException handler does not catch, so it reaches the caller after
						// finally runs.
						mRecentRead.setUserid(Integer.parseInt(cursor.getString(9)));
						
						mRecentReadList.add(mRecentRead);
						
						cursor.moveToNext();
					}
					
					return mRecentReadList;
				}
				
			} catch (SQLException exception) {
				exception.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				
				cleanup();
			}
		}
		
		return mRecentReadList;
	}
	
	/**
	 * Copies every downloadthread row into download_thread, keeping autoid and moving c_id into
	 * cont_id; it must run before clearTable_5to6 drops the source table.
	 */
	public void copyData2NewTable_5to6() {
		synchronized("BradaLioComic.db") {
			try {
				getWriteableDb();
				
				String delete_sql = "INSERT INTO download_thread(autoid, cont_id, threadid, position) SELECT autoid, c_id, threadid, position FROM downloadthread;";
				db.execSQL(delete_sql);
				
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * 根据userid和opusid获取最后一次阅读话的contid
	 * @param userid
	 * @param opusId
	 * @return 对应话的contid
	 */
	public int getLastReadContid_5to6(int userid, int opusId) {
		// Returns cont_id from recent for the user and work, or -1 when absent.
		int cont_id = -1;
		
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
				cursor = db.rawQuery("SELECT cont_id FROM recent WHERE username=? AND opusid=?", new String[] {"" + userid, String.valueOf(opusId)});
				
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					cont_id = cursor.getInt(0);
				}
			} catch (SQLException exception) {
				exception.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				
				cleanup();
			}
		}
		
		return cont_id;
	}
	
	/**
	 * 获取作品对应id，所有【收藏】话信息
	 * @param opusId 对应的作品id
	 * @return 该作品下全部收藏信息集合，没有时返回null
	 */
	public ArrayList<MSContInfo> getAllComicContsInfo_5to6(int opusId) {
		// Joins xdownloadlists with xfavoriteconts for one work and returns null when nothing
		// matches.
		ArrayList<MSContInfo> mMSContInfoArr = null;
		
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
				// The WHERE on b.opus_id drops download rows without a matching favourite row, so
				// the LEFT JOIN behaves like an inner join here; seri_id fills the order id.
				String sql = "SELECT a.c_id, a.downurl, a.savepath, a.contentlength, a.progress, a.status, b.cont_name, b.order_type, b.seri_id, b.pic_type FROM xdownloadlists a " +
						"LEFT JOIN xfavoriteconts b ON a.c_id=b.cont_id " +
						"WHERE b.opus_id=?;";
				
				cursor = db.rawQuery(sql, new String[] {String.valueOf(opusId)});
				
				if(cursor.getCount() > 0) {
					mMSContInfoArr = new ArrayList<MSContInfo>();
					MSContInfo mMSContInfo = null;
					
					cursor.moveToFirst();
					
					while(!cursor.isAfterLast()) {
						mMSContInfo = new MSContInfo();
						mMSContInfo.setContid(cursor.getInt(0));
						mMSContInfo.setOpusid(opusId);
						mMSContInfo.setUrl(cursor.getString(1));
						mMSContInfo.setPath(cursor.getString(2));
						mMSContInfo.setSize(cursor.getInt(3));
						mMSContInfo.setProgress(cursor.getDouble(4));
						mMSContInfo.setStatus(cursor.getInt(5));
						mMSContInfo.setContname(cursor.getString(6));
						mMSContInfo.setOrdertype(cursor.getInt(7));
						mMSContInfo.setOrderid(cursor.getInt(8));
						mMSContInfo.setPage_att(cursor.getInt(9));
						
						mMSContInfoArr.add(mMSContInfo);
						
						cursor.moveToNext();
					}
				}
				
			} catch (SQLException exception) {
				exception.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				
				cleanup();
			}
		}
		
		return mMSContInfoArr;
	}
	
	/**
	 * 插入下载表中记录
	 * @param mMSContInfo 话信息下载数据
	 */
	public void insertComicCont_5to6(MSContInfo mMSContInfo) {
		// Inserts a chapter with its download state in one statement and leaves thum_url,
		// cont_mobi, is_pay and is_rolled to their defaults.
		synchronized("BradaLioComic.db") {
			try {
				getWriteableDb();
				
				String sql = "INSERT INTO comic_cont(cont_id, opus_id, cont_name, downurl, order_id, size, page_type, order_type, path, progress, status)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				
				String[] values = new String[] {
						mMSContInfo.getContid() + "",
						mMSContInfo.getOpusid() + "",
						mMSContInfo.getContname(),
						mMSContInfo.getUrl(),
						mMSContInfo.getOrderid() + "",
						mMSContInfo.getSize() + "",
						mMSContInfo.getPage_att() + "",
						mMSContInfo.getOrdertype() + "",
						mMSContInfo.getPath(),
						mMSContInfo.getProgress() + "",
						mMSContInfo.getStatus() + ""
				};
				
				db.execSQL(sql, values);
				
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * 清空数据库5-6版本表
	 */
	public void clearTable_5to6() {
		// Drops six tables; IF EXISTS makes a repeated call harmless. The reading and copying
		// methods above depend on these tables, so they must run first.
		synchronized("BradaLioComic.db") {
			try {
				getWriteableDb();
				
				String delete_sql = "DROP TABLE IF EXISTS downloadthread;";
				db.execSQL(delete_sql);
				
				delete_sql = "DROP TABLE IF EXISTS recent;";
				db.execSQL(delete_sql);
				
				delete_sql = "DROP TABLE IF EXISTS xcontentinfo;";
				db.execSQL(delete_sql);
				
				delete_sql = "DROP TABLE IF EXISTS xdownloadlists;";
				db.execSQL(delete_sql);
				
				delete_sql = "DROP TABLE IF EXISTS xfavorite;";
				db.execSQL(delete_sql);
				
				delete_sql = "DROP TABLE IF EXISTS xfavoriteconts;";
				db.execSQL(delete_sql);
				
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
	/**
	 * 插入作者信息
	 * @throws SQLException 
	 */
	public void insertAuthorInfo(AuthorInfo authorInfo) {
		// A null argument does nothing. There is no try block here, so an SQLException from the
		// insert reaches the caller, as the Javadoc declares.
		synchronized("BradaLioComic.db") {
			if(authorInfo != null) {
				getReadableDb();
				String insertsql = "INSERT INTO "
						+ "author_info(author_id, author_name, author_img, nationality, amous_works, pen_name,qq,sex,email,author_birthplace)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				String[] values = new String[]{authorInfo.getAuthor_id() + "", authorInfo.getAuthor_name(),
						authorInfo.getAuthor_img(), authorInfo.getNationality(), authorInfo.getAmous_works(), authorInfo.getPen_name(),
						authorInfo.getQq(),authorInfo.getSex(),authorInfo.getEmail(),authorInfo.getAuthor_birthplace()};
				db.execSQL(insertsql, values);
			}
		}
	}
	
	/**
	 * 更新作者信息
	 */
	public void updateAuthorInfo(AuthorInfo authorInfo) {
		// Rewrites every author column except the id for the row with this author_id; a null
		// argument does nothing.
		synchronized("BradaLioComic.db") {
			if(authorInfo != null) {
				try {
					getWriteableDb();
					String sql = "UPDATE author_info SET author_name=?, author_img=?, nationality=?, amous_works=?, pen_name=?, qq=?, sex=?, email=?, author_birthplace=?"
							+ " WHERE author_id=?;";
					String[] values = new String[]{authorInfo.getAuthor_name(),
							authorInfo.getAuthor_img(), authorInfo.getNationality(), authorInfo.getAmous_works(),
							authorInfo.getPen_name(), authorInfo.getQq(), authorInfo.getSex(), authorInfo.getEmail(), authorInfo.getAuthor_birthplace(),
							authorInfo.getAuthor_id() + ""};
					db.execSQL(sql, values);
				} catch (Exception exception) {
					exception.printStackTrace();
				} finally {
					cleanup();
				}
			}
		}
	}
	
	/**
	 * 根据作者id获取作者信息
	 */
	public AuthorInfo getAuthorInfo(int author_id) {
		// Returns the author as stored, or null when absent; the result carries no author_id
		// because that column is not selected.
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				// The int id is concatenated into the SQL; columns are then read by name through
				// getColumnIndex, so the select order does not matter.
				String sql = "SELECT author_name, author_img, nationality, amous_works, pen_name, qq, sex,email,author_birthplace FROM author_info WHERE author_id="
						+ author_id;
				cursor = db.rawQuery(sql, null);
				
				if(cursor.getCount() > 0) {
					AuthorInfo authorInfo = null;
					cursor.moveToFirst();
					
					while(!cursor.isAfterLast()) {
						authorInfo = new AuthorInfo();
						authorInfo.setAuthor_name(cursor.getString(cursor.getColumnIndex("author_name")));
						authorInfo.setAuthor_img(cursor.getString(cursor.getColumnIndex("author_img")));
						authorInfo.setAuthor_birthplace(cursor.getString(cursor.getColumnIndex("author_birthplace")));
						authorInfo.setNationality(cursor.getString(cursor.getColumnIndex("nationality")));
						authorInfo.setAmous_works(cursor.getString(cursor.getColumnIndex("amous_works")));
						authorInfo.setPen_name(cursor.getString(cursor.getColumnIndex("pen_name")));
						authorInfo.setQq(cursor.getString(cursor.getColumnIndex("qq")));
						authorInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
						authorInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
						cursor.moveToNext();
					}
					
					return authorInfo;
				}
			} catch (SQLException exception) {
				exception.printStackTrace();
			} finally {
				if(cursor != null)
					cursor.close();
				
				cleanup();
			}
		}
		
		return null;
	}
	
	/**
	 * 判断表数据是否为空
	 * @param table_name 表名
	 * @return true: 为空，false: 含有数据
	 */
	public boolean isNullTable(String table_name) {
		// Returns true when the named table has no rows, and also when the query fails.
		boolean isNull = true;
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
				// table_name is placed in the SQL text unescaped, because bind parameters cannot
				// stand for table names, so it must be a plain table name.
				cursor = db.rawQuery("SELECT count(*) FROM " + table_name, null);
				if(cursor != null) {
					cursor.moveToFirst();
					
					if(cursor.getInt(0) > 0) {
						isNull = false;
					} else {
						isNull = true;
					}
				}
			} catch (SQLException exception) {
				exception.printStackTrace();
			} finally {
				if(cursor != null)
					cursor.close();
				
				cleanup();
			}
		}
		
		return isNull;
	}
	
	/**
	 * Inner, non-static class so create and update can read the outer context field.
	 */
	private class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			// Name and version are repeated as literals equal to APP_DB_NAME and APP_DB_VERSION;
			// changing only the constants does not change what the helper opens or which upgrades
			// run.
			super(context, "BradaLioComic.db", null, 35);
			MSLog.d("DBOpenHelper", "DBOpenHelper");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			MSLog.e("DBHelper->create", "override->onCreate");
			MSLog.e("onCreate", "db.getVersion() === " + db.getVersion());
			// A new file is always built at version 35 directly, so update() does not run for it.
			create(db, 35);
		}
		
		/**
		 * Asks MSDBUtil to prepare the create statements for the version, then runs tablepool if
		 * it is not null.
		 */
		public void create(SQLiteDatabase db, int ver) {
			try {
				// Only an SQLException is caught here; dealSQL already catches failures of each
				// statement on its own.
				MSDBUtil.getDbSqlCreate(context, ver);
				if(tablepool != null) {
					dealSQL(db, tablepool);
				}
			} catch (SQLException e) {
				MSLog.e("DBHelper->create", "数据库操作创建" + e.toString());
			}
		}
		
		/**
		 * Runs the statements one at a time without a transaction; a failing statement is logged
		 * and the rest still run.
		 */
		public void dealSQL(SQLiteDatabase db, Vector<String> pool) {
			if(pool == null || pool.isEmpty())
				return;
			
			int count = pool.size();
			String sql = "";
			for (int i = 0; i < count; i++) {
				sql = pool.elementAt(i);
				try {
					// Each statement runs separately, so a failure is limited to that one entry.
					db.execSQL(sql);
				} catch (Exception e) {
					MSLog.e("DBHelper", "执行SQL异常：" + e.getMessage());
				}
			}
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// Adds nothing to the default open behaviour.
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// SQLiteOpenHelper calls this once when the stored version is lower than 35.
			MSLog.e("db--update", "onUpgrade");
			update(db, oldVersion, newVersion);
		}
		
		/**
		 * 逐个版本执行更新语句，直到新版本
		 */
		public void update(SQLiteDatabase db, int oldV, int newV){
			// vertion is the target version of this step, one above oldV, and is what
			// MSDBUtil.getDbSqlModify receives.
			if(oldV<newV){
				int vertion = oldV + 1;
				MSLog.d("db--update", "oldV=="+vertion);
				MSLog.d("db--update", "newV=="+newV);
				switch (vertion) {
				case 1:
				case 2:
				case 3:
					// 版本1-3无需执行更新语句
					break;
			
				// Runs the same steps as the default branch; only its log line differs.
				case 23:
					MSLog.d("db--update", "case 13");
					MSDBUtil.getDbSqlModify(context, vertion);
					if(modifypool != null) {
						dealSQL(db, modifypool);
					}
					break;
					
				default:
					MSDBUtil.getDbSqlModify(context, vertion);
					if(modifypool != null) {
						dealSQL(db, modifypool);
					}
					break;
				}
				// The recursion continues from the version just reached, so each step up to newV
				// runs once.
				update(db, vertion, newV);
			}
		}
		
	}
}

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

/** 数据库管理类 */
public class DBManager {

	/** 应用数据库名称 */
	public static final String APP_DB_NAME = "BradaLioComic.db";
	/** 应用数据库版本 */
	public static final int APP_DB_VERSION = 35;

	public static final String DOWNLOAD_SAVE_PATH = "download_save_path";
	
	/** 表名 **/
	private static final String IMGLOADING_TABLE = "img_loading";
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
	 * Both pools stay null until the first add call, so any reader must handle null as well as an
	 * empty list.
	 */
	public static Vector<String> tablepool = null;
	public static Vector<String> modifypool = null;

	/** 数据库操作引用 */
	private SQLiteDatabase db;

	private Context context = null;

	private final DBOpenHelper dbOpenHelper;


	/**
	 * Statements are kept in call order and duplicates are not filtered, so adding the same
	 * statement twice stores it twice.
	 */
	public static void addCreate(String createTable) {
		if (tablepool == null) {
			tablepool = new Vector<String>();
		}
		tablepool.addElement(createTable);
	}

	public static void addModify(String modify) {
		if (modifypool == null) {
			modifypool = new Vector<String>();
		}
		modifypool.addElement(modify);
	}

	/** 构造方法 */
	public DBManager(Context _context) {

		MSLog.v("DBHelper使用", _context + "");
		this.context = _context;
		dbOpenHelper = new DBOpenHelper(_context);
	}

	/** 获得数据库写操作的对象 */
	private void getWriteableDb() {

		// An already open handle is reused whatever mode it was opened in, so this does not
		// guarantee a writable connection if db is still open from getReadableDb.
		if (db == null || !db.isOpen()) {
			db = dbOpenHelper.getWritableDatabase();
		}
	}

	/** 获得操作只读数据库的对象 */
	private void getReadableDb() {

		// Same reuse rule as getWriteableDb; in practice db is null here because every public
		// method ends with cleanup.
		if (db == null || !db.isOpen()) {
			db = dbOpenHelper.getReadableDatabase();
		}
	}




	/** 关闭数据库释放资源 */
	public void cleanup() {

		// Setting db to null lets the getters reopen on the next call; calling this twice or on a
		// closed handle does nothing.
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}
	//-----------------------------------------------图片预下载-----------------------------------------------//
	public void insertImgloading(int imgid, String url){
		// Every method locks on this string constant, which Java interns, so all DBManager
		// instances share one lock. Each call therefore opens, uses and closes the connection
		// without another instance closing it underneath.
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
					// The handle is closed after every call, so each method starts with db null
					// and opens a fresh connection; a failure here is only printed and the caller
					// gets no signal.
					cleanup();
				}
			}
		}
	}
	
	public boolean isExistImgLoading() {

		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				boolean iscuExist = false;
				getReadableDb();
				// count(*) always yields exactly one row, so moveToFirst and getInt(0) give 0 on
				// an empty table rather than failing.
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
	
	public String getLoadingUrl() {
		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				String path = null;
				getReadableDb();
				String queryString = "SELECT img_url FROM "
						+ IMGLOADING_TABLE;
				
				cursor = db.rawQuery(queryString, null);
				// There is no ORDER BY, so with several rows the URL returned is whichever row
				// SQLite yields first; with no rows the result is null.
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
	
	public void setAdsImg() {
		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				getReadableDb();
				// Columns are read by position, so this relies on the table order img_ads_id,
				// vimg_url, himg_url, show_seconds; reordering the table columns would silently
				// mix up the fields.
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
						// Each call appends every stored advert to the cache again, so calling it
						// twice passes each row to addAds twice.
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
	 * Returns false both when no row matches and when the query throws, so false does not prove
	 * the row is absent.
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
					// The last values are fixed: is_collect is "1", commodity_id gets the current
					// time in milliseconds (e.g. 1700000000000 as text) and ifupdate starts at
					// "0".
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
					// Same column list as insertComicOpus except that is_download is set to "1"
					// instead of is_collect, and ifupdate is not written.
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

					// Used when restoring a work: both is_collect and is_download are set to "1",
					// then commodity_id gets the current time.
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

	public void updateComicOpus(OpusInfo mMSOpusInfo) {
		synchronized (APP_DB_NAME) {
			if (mMSOpusInfo != null) {
				try {
					getWriteableDb();
					// Only descriptive fields are rewritten; down_times, modou_nums,
					// recommend_type, the collect and download flags, the reading position and
					// commodity_id keep their stored values.
					String updateString = "UPDATE "
							+ COMICOPUS_TABLE
							+ " SET opus_name=?, first_char=?, author_id=?, author_name=?, attr_area=?, attr_seri=?, "
							+ "mark=?, last_reg_name=?, last_reg_time=?, last_seri_uptime=?, is_payed_modou=?, opus_type=?,cover_url=? WHERE opus_id=?;";
					MSLog.e("updateComicOpus", "updateString == " + updateString);
					MSLog.e("updateComicOpus", "mMSOpusInfo.getCover_url() == " + mMSOpusInfo.getCover_url());
					// The values are bound in the same order as the SET list, with opus_id last to
					// match the WHERE clause.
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
		synchronized (APP_DB_NAME) {
			Cursor cursor = null;
			try {
				int status=0;
				getReadableDb();
				String queryString = "SELECT is_download FROM " + COMICOPUS_TABLE + " WHERE opus_id=?;";
				cursor = db.rawQuery(queryString, new String[] { ""+opus_id });
				// With no matching row, status stays 0, so 0 means either "not downloaded" or "not
				// stored".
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
		// Reached only when the query throws, so a database error also reads as status 0.
		return 0;
	}
	
	/**
	 * 查询漫画是否被收藏
	 * @param opus_id
	 */
	public int getCollectStatus(int opus_id) {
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
		// Reached only when the query throws, so a database error also reads as "not collected".
		return 0;
	}
	
	/**
	 * 更新人部漫作品下载状态
	 * @param opusid
	 * @param download
	 */
	public void updateDownloadStatus(int opusid, int download) {
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				// commodity_id is overwritten with the current time in milliseconds, so this
				// column tracks the time of the last change to the row.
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
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				// As with the download flag, every collect change also stamps commodity_id with
				// the current time.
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
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String updateString = "UPDATE "
						+ COMICOPUS_TABLE
						+ " SET last_read_cid=?, last_read_cname=?,last_read_time=?,commodity_id=? WHERE opus_id=?;";
				// The reading position is stored together with a fresh commodity_id timestamp, so
				// reading a chapter also counts as the latest change.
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
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				// Only last_reg_time changes here; commodity_id is left alone, unlike the status
				// updates.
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
		synchronized (APP_DB_NAME) {
			try {
				getWriteableDb();
				String updateString = "UPDATE " + COMICOPUS_TABLE + " SET ifupdate=? WHERE opus_id=?;";
				// Values are bound as Integer objects through the Object[] overload of execSQL
				// rather than as strings.
				db.execSQL(updateString, new Integer[] { Integer.valueOf(ifUpdate), Integer.valueOf(opus_id) });
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}
	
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
						// The id is added to the shelf list before the OpusInfo is filled, so each
						// collected row adds to both caches, and a second call adds them again.
						MSOPUSCache.appendShelf(opusid);
						mMSOpusInfo.setOpus_id(opusid);
						mMSOpusInfo.setOpus_name(cursor.getString(1));
						mMSOpusInfo.setFirst_char(cursor.getString(2));
						mMSOpusInfo.setAuthor_id(cursor.getInt(3));
						mMSOpusInfo.setAuthor_name(cursor.getString(4));
						mMSOpusInfo.setAttr_area(cursor.getInt(5));
						mMSOpusInfo.setAttr_seri(cursor.getInt(6));
						// Column indexes follow the SELECT list above, so any change to that list
						// must shift these indexes with it.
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
}

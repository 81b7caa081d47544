package com.PRIRINO.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.util.MSDBUtil;

import java.util.ArrayList;
import java.util.Vector;

public class DBManager {
	/** 数据库建表创建语句集 */
	public static Vector<String> tablepool = null;
	/** 数据库建表更新语句集 */
	public static Vector<String> modifypool = null;
	
	private SQLiteDatabase db;
	private Context context = null;
	
	/**
	 * 查询用户信息并储存
	 */
	public void setUserInfo() {
		// Every method locks on the same interned string literal, so all database access through
		// this class, and any other code locking on that literal, runs one call at a time.
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
				cursor = db.rawQuery("SELECT user_id, mcode FROM user_info", null);
				// Only the first row is used, and the cached values stay unchanged when the table
				// is empty.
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
				
				// Runs in finally, so it happens whether or not the query throws.
				cleanup();
			}
		}
	}
	
	/**
	 * 获取所有【阅读过】的记录
	 * @return 记录信息集合
	 */
	public ArrayList<MSShelfHistoryLayerData> getAllRecentRead_5to6() {
		ArrayList<MSShelfHistoryLayerData> mRecentReadList = null;
		
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
				// The LEFT JOIN keeps recent rows that have no matching xcontentinfo row. Those
				// rows get a null name and type.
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
						// pkg_type is set only for "comic_zip" (2) and "comic" (1). Any other
						// value leaves it unset.
						if("comic_zip".equals(pkg_type)) {
							mRecentRead.setPkg_type(2);
						} else if("comic".equals(pkg_type)) {
							mRecentRead.setPkg_type(1);
						}
						mRecentRead.setPage_type(cursor.getInt(7));
						mRecentRead.setRead_forward(cursor.getInt(8));
						// Integer.parseInt throws NumberFormatException on a null or non-numeric
						// username. The SQLException handler does not catch it, so it leaves the
						// method after finally runs.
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
		
		// Returns null, not an empty list, when there are no rows or the query fails.
		return mRecentReadList;
	}
	
	public void copyData2NewTable_5to6() {
		synchronized("BradaLioComic.db") {
			try {
				getWriteableDb();
				
				// Reads downloadthread, so this must run before clearTable_5to6 drops that table.
				// c_id is copied into cont_id.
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
		// Stays -1 when no row matches. If several rows match, the first one is used.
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
		ArrayList<MSContInfo> mMSContInfoArr = null;
		
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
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
		synchronized("BradaLioComic.db") {
			try {
				getWriteableDb();
				
				String sql = "INSERT INTO comic_cont(cont_id, opus_id, cont_name, downurl, order_id, size, page_type, order_type, path, progress, status)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				
				// All values are bound as strings. Numbers, including the double progress, are
				// converted with + "".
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
		synchronized("BradaLioComic.db") {
			try {
				getWriteableDb();
				
				// IF EXISTS lets this run again without throwing. All drops share one try, so a
				// failure skips the remaining drops.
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
		synchronized("BradaLioComic.db") {
			// Nothing here catches exceptions, so failures from execSQL reach the caller.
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
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				String sql = "SELECT author_name, author_img, nationality, amous_works, pen_name, qq, sex,email,author_birthplace FROM author_info WHERE author_id="
						+ author_id;
				cursor = db.rawQuery(sql, null);
				
				if(cursor.getCount() > 0) {
					AuthorInfo authorInfo = null;
					cursor.moveToFirst();
					
					// If several rows share the id, the last row wins. author_id is not set on the
					// returned object.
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
		
		// Also returned when no author matches or the query fails.
		return null;
	}
	
	/**
	 * 判断表数据是否为空
	 * @param table_name 表名
	 * @return true: 为空，false: 含有数据
	 */
	public boolean isNullTable(String table_name) {
		// Stays true when the query fails, so an error reads as an empty table.
		boolean isNull = true;
		synchronized("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
				
				// count(*) always yields exactly one row, so moveToFirst is enough. The table name
				// is concatenated into the SQL text.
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
	
	private class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			// The version here must match the one passed to create in onCreate. Raising it makes
			// existing databases go through onUpgrade.
			super(context, "BradaLioComic.db", null, 35);
			MSLog.d("DBOpenHelper", "DBOpenHelper");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			MSLog.e("DBHelper->create", "override->onCreate");
			MSLog.e("onCreate", "db.getVersion() === " + db.getVersion());
			// A fresh install builds the version-35 schema directly, so onUpgrade never runs for
			// it.
			create(db, 35);
		}
		
		public void create(SQLiteDatabase db, int ver) {
			try {
				MSDBUtil.getDbSqlCreate(context, ver);
				// Only the pool read after getDbSqlCreate is used. A null or empty pool creates no
				// tables.
				if(tablepool != null) {
					dealSQL(db, tablepool);
				}
			} catch (SQLException e) {
				MSLog.e("DBHelper->create", "数据库操作创建" + e.toString());
			}
		}
		
		/**
		 * Each statement runs on its own. A failing one is only logged, and the statements after
		 * it still run.
		 */
		public void dealSQL(SQLiteDatabase db, Vector<String> pool) {
			if(pool == null || pool.isEmpty())
				return;
			
			int count = pool.size();
			String sql = "";
			for (int i = 0; i < count; i++) {
				sql = pool.elementAt(i);
				try {
					db.execSQL(sql);
				} catch (Exception e) {
					MSLog.e("DBHelper", "执行SQL异常：" + e.getMessage());
				}
			}
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			MSLog.e("db--update", "onUpgrade");
			update(db, oldVersion, newVersion);
		}
		
		/**
		 * 逐个版本执行更新语句，直到新版本
		 */
		public void update(SQLiteDatabase db, int oldV, int newV){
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
				update(db, vertion, newV);
			}
		}
		
	}
}

package com.PRIRINO.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBManager {
	private SQLiteDatabase db;

	/**
	 * 本地漫画搜索，删除一个文件夹
	 * 
	 * @param Foldername
	 *            文件夹名
	 */
	public void deleteLocalFolder(String Foldername) {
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

	public HashMap<Integer, Integer> getThreadDownloadData(int Cont_id) {
		synchronized ("BradaLioComic.db") {
			Cursor mCursor = null;
			HashMap<Integer, Integer> data = null;
			try {
				getReadableDb();
				mCursor = db.rawQuery("select threadid, position from download_thread" + " where cont_id=?;", new String[] { String.valueOf(Cont_id) });
				data = new HashMap<Integer, Integer>();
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

	public void saveThreadDownloadDate(int Cont_id, HashMap<Integer, Integer> data) {
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				db.beginTransaction();
				for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
					db.execSQL("insert into download_thread(cont_id, threadid, position) values(?,?,?)", new Object[] { String.valueOf(Cont_id), entry.getKey(), entry.getValue() });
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
					db.execSQL(updateString, new String[] { null, null, null, null });
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cleanup();
			}
		}
	}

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

}

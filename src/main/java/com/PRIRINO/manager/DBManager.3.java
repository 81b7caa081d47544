package com.PRIRINO.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.fragment.slidingmenu.UserCenterFragment;

import java.util.ArrayList;

/**
 * Data access for the app's local SQLite tables. Every method catches its own errors and prints
 * them, so callers never see an exception: a failed write does nothing, and a failed read returns
 * the default value.
 */
public class DBManager {

	/**
	 * Set by getReadableDb or getWriteableDb at the start of each method, and used only between
	 * that call and cleanup.
	 */
	private SQLiteDatabase db;
	
	/**
	 * A null headUrl skips the update entirely rather than storing NULL. An unknown userId matches
	 * no row and changes nothing.
	 */
	public void updateUserHead(String headUrl, int userId) { 
		// A string literal is interned, so every method that locks on this literal shares one
		// monitor. Only one of those methods can touch the database at a time.
		synchronized ("BradaLioComic.db") {
			if (null != headUrl) { 
				try {
					this.getWriteableDb();
					String sql = "UPDATE user_info SET headurl=? WHERE user_id=?;";
					// Numbers are bound as their decimal text, for example userId 42 becomes "42".
					this.db.execSQL(sql, new String[]{headUrl, userId+""});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					this.cleanup();
				}
			}
		}
	}
	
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
	 * An int cannot be null, so unlike the String setters there is no guard here.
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
	 * Loads the first user_info row into a new AccountInfo and pushes its fields into AccountCache
	 * and MSNetCache. If the table is empty, nothing is changed and the caches keep their old
	 * values.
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
				String sql = "SELECT * FROM user_info;";
				// The column indexes below follow the table's declared column order, because
				// SELECT * is used. Adding or reordering columns in user_info shifts every index.
				c = this.db.rawQuery(sql, null);
				// Only the first row is read, so user_info is expected to hold at most one
				// account.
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
	 * Fills the AccountInfo already held by AccountCache, not a new object, so it updates the same
	 * instance that getAccountInfo stored.
	 */
	public void getUserLoginInfo() { 
		Cursor c = null;
		try{
			int user_id = 0;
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
				String sql = "SELECT * FROM user_logininfo;";
				// The indexes 0 to 12 depend on the column order of user_logininfo, as with SELECT
				// * above.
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
					// A stored NULL headurl leaves the current UserCenterFragment.headUrl in place
					// instead of clearing it.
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
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean Exist = false;
			try {
				this.getReadableDb();
				String sql = "SELECT count(*) FROM user_logininfo WHERE user_id=? ;";
				cursor = this.db.rawQuery(sql, new String[] { userid + "" });
				if (cursor != null) {
					// count(*) always yields exactly one row, even for no match, so moveToFirst
					// has a row to land on.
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
		synchronized ("BradaLioComic.db") {
			if (null != str) { 
				try {
					this.getReadableDb();
					String sql = "SELECT key FROM search_history;";
					// The duplicate check is a linear scan over every stored key, done in Java
					// rather than in SQL.
					Cursor c = this.db.rawQuery(sql, new String[] {});
					boolean Exist = false;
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
					if (!Exist) {
						String sql1 = "INSERT INTO search_history(key) VALUES(?);";
						this.db.execSQL(sql1, new String[] { str });
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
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
	
	public int getHistoryCount() {
		Cursor c = null;
		int count = 0;
		synchronized ("BradaLioComic.db") {
			try {
				this.getReadableDb();
				String sql = "SELECT COUNT(key)  FROM search_history;";
				c = this.db.rawQuery(sql,null);
				// COUNT always returns one row, so this branch runs whenever the query succeeds.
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
		synchronized ("BradaLioComic.db") {
			Cursor c = null;
			try {
				try {
					this.getWriteableDb();
					int id = 0;
					// On an empty table, min(_id) still returns one row, holding NULL.
					String sql1 = "SELECT min(_id) FROM search_history;";
					c = this.db.rawQuery(sql1, new String[] {});
					if (null != c) {
						c.moveToFirst(); 
						id=c.getInt(0);
					}
					// id is an int read from the database, so it is concatenated into the SQL
					// rather than bound.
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
		Cursor c = null;
		int[] infos = new int[2];
		infos[0]=1;
		infos[1]=1;
		synchronized ("BradaLioComic.db") {
			try {
				this.getReadableDb();
				// user_id is an int, so concatenating it into the SQL cannot alter the statement.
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
	
}

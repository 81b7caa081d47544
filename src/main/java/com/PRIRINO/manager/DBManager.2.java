package com.PRIRINO.manager;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.data.DownloadData;
import com.PRIRINO.data.DownloadFragmentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager  {

	/**
	 * Set by getReadableDb or getWriteableDb and used only while the shared string-literal lock is
	 * held.
	 */
	private SQLiteDatabase db;

	/**
	 * 向书架表中取得指定用户的所有大漫信息
	 * @param user_id 用户id
	 * @return 所有的大漫信息
	 */
	public List<OpusInfo> getAllShelfOpusByUserId(int user_id) {
		// Returns an empty list, never null, when the user has no collected opus or the query
		// fails.
		OpusInfo mMSOpusInfo;
		List<OpusInfo> opusInfoList = new ArrayList<OpusInfo>();

		// All methods lock on this same string literal. Java interns literals, so every DBManager
		// instance shares one monitor and database access is serialized across the class.
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				// Shelf order puts updated opus first, then the latest registration time, then the
				// latest read time; commodity_id breaks any remaining ties.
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

						// Each opus read here is also appended to MSOPUSCache, so loading the
						// shelf fills that cache as a side effect.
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
						// Index 20 is ifupdate, the last selected column; the getter indexes must
						// follow the SELECT order.
						mMSOpusInfo.setIfUpdate(cursor.getInt(20));
						opusInfoList.add(mMSOpusInfo);

						cursor.moveToNext();
					}
				}
			} catch (SQLException e) {
				// On failure only the stack trace is printed, and the rows read before the error
				// are still returned.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// Runs in finally, so it is reached whether the query succeeds or throws.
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
	 * Reads only ids, in no defined order, and does not touch MSOPUSCache.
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
		// Stays null when no row matches the id.
		OpusInfo mMSOpusInfo = null;

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				// This query has no is_collect filter and does not select ifupdate, so the
				// returned OpusInfo keeps its default ifupdate value.
				String str = "SELECT opus_id, opus_name, first_char, author_id, author_name, attr_area, attr_seri, mark,"
						+ "last_reg_name, last_reg_time, last_seri_uptime, down_times, modou_nums, is_payed_modou,"
						+ "opus_type, cover_url, recommend_type,last_read_cid,last_read_cname,last_read_time"
						+ " FROM comic_opus WHERE opus_id=?";

				cursor = db.rawQuery(str, new String[] {"" + opusId});
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// A new object is built for each row, so if several rows share the
						// opus_id, the last one is returned.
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
		DownloadFragmentData mMSOpusInfo;
		ArrayList<DownloadFragmentData> opusInfoList = new ArrayList<DownloadFragmentData>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				// Only opus marked is_download='1' are listed, with the most recently read first.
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
		// Returns null, not an empty map, when no chapter has a status from 2 to 4 or the query
		// fails, so callers must check for null.
		Map<Integer, DownloadData> counts = null;

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				// Each row is one (opus, status) group. For example, rows (7,2,1) and (7,4,5)
				// produce one DownloadData for opus 7 with pause 1 and download 5.
				String str = "SELECT opus_id, status, count(cont_id) FROM comic_cont WHERE status >= 2"
						+ " AND status <= 4 GROUP BY opus_id, status ORDER BY opus_id, status;";

				cursor = db.rawQuery(str, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					counts = new HashMap<Integer, DownloadData>();
					while (!cursor.isAfterLast()) {
						int opusId = cursor.getInt(0);
						DownloadData data = counts.get(opusId);

						// One opus can span up to three rows, so the same DownloadData is reused
						// and filled across them.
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
		List<Integer> downloadDatas = new ArrayList<Integer>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();

				// Only status 4 chapters, the downloaded ones, are returned; the list is empty if
				// there are none.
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
		synchronized ("BradaLioComic.db") {
			// A null subject returns before the database is opened.
			if (subjectInfo == null) {
				return;
			}
			getReadableDb();
			String str = "INSERT INTO subject(subject_id, title, content, public_date, list_pic, opus_ids, bannar_pic,collect_time) " +
					"VALUES(?,?, ?, ?, ?, ?, ?,?);";
			// Numbers are bound as strings. collect_time is the local clock plus
			// CommonCache.getDeltaTime(), and getAllSubject sorts by it, newest first.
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
		// Never null: when the id is missing, this empty SubjectInfo is returned with its default
		// fields.
		SubjectInfo subjectInfo=new SubjectInfo();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try{
				getReadableDb();

				String str = "SELECT subject_id, title, content, public_date, list_pic,"
						+ "opus_ids, bannar_pic FROM subject WHERE subject_id=?;";

				cursor = db.rawQuery(str, new String[]{""+subjectid});
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					// If several rows match, later rows overwrite earlier ones on the same object.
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
		boolean exist = false;

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try{
				getReadableDb();

				// count(*) always yields exactly one row, so moveToFirst and getInt(0) are reached
				// even when the subject is absent.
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
		synchronized ("BradaLioComic.db") {
			// A null account returns before any database call or cleanup.
			if (accountInfo == null) {
				return;
			}

			// This is read outside the try, but it is first dereferenced inside it; a null user
			// info is then caught, printed, and cleanup still runs.
			UserInfo userInfo = accountInfo.getUser_info();
			try {
				getReadableDb();
				String str = "INSERT INTO user_logininfo(user_id, nickname, sex, headurl, "
						+ "usertype, mobi, modou, focus, fans, sign, address, birthday, ltype "
						+ ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				// The bind values follow the column list exactly; numeric fields are turned into
				// strings with "" +.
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
		synchronized ("BradaLioComic.db") {
			if (accountInfo == null) {
				return;
			}

			UserInfo userInfo = accountInfo.getUser_info();

			try {
				getWriteableDb();

				// If no row has this user_id, the update changes nothing and raises no error.
				String str = "UPDATE user_logininfo SET nickname=?, sex=?, headurl=?, usertype=?, "
						+ "mobi=?, modou=?, focus=?, fans=?, sign=?, address=?, birthday=?, ltype=? WHERE user_id=?;";
				// user_id is the last bind value because it fills the WHERE placeholder after the
				// twelve SET values.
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
}

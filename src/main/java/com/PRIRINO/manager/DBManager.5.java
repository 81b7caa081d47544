package com.PRIRINO.manager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Local store for opus, opus-class, subject-opus and content rows. Every method takes the same
 * lock, opens the database, runs its statements and calls cleanup in a finally block, so cleanup
 * runs even when a statement throws. Errors are printed and swallowed, never rethrown.
 */
public class DBManager {
	/**
	 * Every access in this class happens inside the shared lock.
	 */
	private SQLiteDatabase db;
	
	/******************************
	 *  更新商品的id
	 ******************************/
	public void updateOpusCommodityID(int opusid, long commodity_id) {

		// A string literal is interned, so every synchronized block on this same literal anywhere
		// in the app shares one monitor. Reads and writes here are therefore serialized against
		// each other.
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String updateString = "UPDATE comic_opus SET commodity_id=? WHERE opus_id=?;";
				// If no row has this opus_id, nothing is updated and no row is created.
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

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();

				// count(*) always returns exactly one row, so moveToFirst lands on it. Any count
				// of one or more yields true.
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
		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();
				
				// A row only counts if last_read_cid is above zero. A zero or negative value reads
				// as "no last read".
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
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();

				// The delete must run before the update. Once is_collect is reset to '0'
				// everywhere, this delete would match nothing, and collected-only rows would stay
				// behind.
				String deleteString_1 = "DELETE FROM comic_opus WHERE is_collect='1' AND is_download='0';";
				db.execSQL(deleteString_1);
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

		synchronized ("BradaLioComic.db") {

			// A null or empty array returns without opening the database or calling cleanup.
			if (classid != null && classid.length > 0) {
				try {
					getWriteableDb();

					String insertString = "INSERT INTO link_opus_class (opus_id, class_id) VALUES(?, ?);";

					// Each pair is a separate statement with no transaction. A failure partway
					// leaves the earlier rows inserted. Duplicate ids in the array are sent as
					// separate inserts.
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

		synchronized ("BradaLioComic.db") {

			int[] classid = null;
			Cursor cursor = null;
			try {
				getReadableDb();

				String queryString = "SELECT class_id FROM link_opus_class WHERE opus_id=?;";
				cursor = db.rawQuery(queryString, new String[] { "" + opusid });
				int count = cursor.getCount();
				// Returns null, not an empty array, when the opus has no classes or the query
				// fails. Callers must check for null.
				if (count > 0) {
					// The array is sized from getCount, so idx cannot run past its end.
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

		synchronized ("BradaLioComic.db") {
			// Null or empty lists skip the database entirely.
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

		synchronized ("BradaLioComic.db") {

			ArrayList<Integer> classid = null;
			Cursor cursor = null;
			try {
				getReadableDb();

				String queryString = "SELECT opus_id FROM link_subject_opus WHERE subject_id=?;";
				cursor = db.rawQuery(queryString, new String[] { "" + subjectid });
				int count = cursor.getCount();
				// As with getOpusClassid, the result is null when nothing matches.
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
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String insertString = "INSERT INTO comic_cont"
						+ "(cont_id, opus_id, cont_name, order_id, size, page_type, order_type, status,"
						+ "page_nums, cont_mobi," + " is_pay)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

				// The iterator is taken before beginTransaction, so a null list fails before any
				// transaction is opened.
				Iterator<ContentInfo> mMSContInfos = contentInfos.iterator();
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
				// This is reached only after every insert in the loop has run, so the batch is
				// marked successful as a whole.
				db.setTransactionSuccessful();
				db.endTransaction();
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
	 *  更新Roll标记
	 ***********************************/
	public void rollOpus(int opus_id){
		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Rows with status 4 are kept and flagged as rolled. All other rows of the opus
				// are deleted. The two statements touch disjoint rows, so their order does not
				// change the result.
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

		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				String insertString = "INSERT INTO comic_cont"
						+ "(cont_id, opus_id, cont_name, order_id, size, page_type, order_type, status,"
						+ "page_nums, thum_url," + " cont_mobi, is_pay)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

				// HashMap iteration order is unspecified, so rows go in in arbitrary order.
				// Readers must rely on ORDER BY. The opus_id is taken from each entry, not passed
				// in.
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
				db.endTransaction();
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
	public void insertComicCont(MSContInfo mMSContInfo) {

		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();

				// This is the only insert shown that also writes downurl, path, progress and
				// is_rolled.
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

		synchronized ("BradaLioComic.db") {
			try {
				getWriteableDb();
				// Only the download fields change; the descriptive columns keep their stored
				// values. A cont_id with no row updates nothing.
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

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			boolean flag = false;
			try {
				getReadableDb();
				// status 4 is the same value rollOpus keeps, and the only status counted as
				// downloaded here.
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

		// The list is created before the lock and always returned. It is empty when there are no
		// rows or the query fails, and never null.
		List<ContentInfo> contentInfos = new ArrayList<ContentInfo>();

		synchronized ("BradaLioComic.db") {
			Cursor cursor = null;
			try {
				getReadableDb();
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
						// Column 6 is size. Column 5 (is_pay) is selected but left unset on the
						// result.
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
}

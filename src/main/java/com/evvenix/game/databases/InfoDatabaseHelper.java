/*
 * Caches categories, articles, ads, comic and video albums, per-user favourites and visit times in
 * info.db, located under DatabaseHelper.DB_DIR_ROM. It holds one static SQLiteDatabase handle that
 * every instance and every static query method share. Items arrive as maps keyed by upper-case
 * names such as ID, TITLE and PICURL, and are copied into table columns inside transactions.
 * open() must succeed first: close, isOpen and checkTables test for a null handle, but every other
 * method uses db directly. Query methods return a raw Cursor, or null when the handle is closed,
 * and the caller must close it. Recommendation flags are kept apart, as a JSON set in
 * SharedPreferences.
 */
package com.evvenix.game.databases;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evvenix.corelib.GameApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主要用来管理info，和ad
 *
 */

public class InfoDatabaseHelper {
	private static final int DATABASE_VERSION = 1;
	/**
	 * Only checkTables uses the context, to build a DatabaseHelper when the file has to be
	 * recreated.
	 */
	private Context mCtx = null;
	/**
	 * Static, so one instance's close() or checkTables() rebuild affects every instance and all
	 * static query methods at once.
	 */
	private static SQLiteDatabase db;

	public InfoDatabaseHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Reuses the handle while it is open. Otherwise it opens the file by absolute path.
	 * NO_LOCALIZED_COLLATORS without OPEN_READONLY means read-write, and without
	 * CREATE_IF_NECESSARY a missing file makes openDatabase throw.
	 */
	public InfoDatabaseHelper open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openDatabase(DatabaseHelper.DB_DIR_ROM + "info.db", null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return this;
	}

	/**
	 * db is not set to null, so isOpen() then reports false and a later open() reopens the file.
	 */
	public void close() {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false both before the first open() and after close().
	 */
	public boolean isOpen() {
		if (db != null) {
			return db.isOpen();
		} else {
			return false;
		}
	}

	/**
	 * 检查info.db中的表是否完整，不完整则删除数据库文件并重新打开
	 */
	public void checkTables() {
		// Each probe asks for at most one row, so it only tests that the table exists; a missing
		// table raises SQLiteException. Only infos, catas, ads and videoalbums are probed, not
		// cartoonalbums, visit or favs.
		if (db != null) {
			Cursor c = null;
			Cursor videoCursor = null;
			try {
				c = db.query("infos", null, null, null, null, null, null, "1");
				// c is closed after each earlier probe and then reassigned. The ads cursor and
				// videoCursor stay open until the finally block closes them.
				c.close();
				c = db.query("catas", null, null, null, null, null, null, "1");
				c.close();
				c = db.query("ads", null, null, null, null, null, null, "1");
				videoCursor = db.query("videoalbums", null, null, null, null, null, null, "1");

			} catch (SQLiteException sqlException) {
				sqlException.printStackTrace();
				try {
					if (db != null) {
						db.close();
						// Clearing the static handle means open() below cannot return the closed
						// one.
						db = null;
					}
					// The file is deleted only after the handle is closed and cleared. Opening it for
					// writing copies a fresh info.db from assets, which open() below then reopens.
					new File(DatabaseHelper.DB_DIR_ROM + "info.db").delete();
					new DatabaseHelper(mCtx).getWriteDatabase(DatabaseHelper.DATABASE_INFO_NAME).close();
					// Reassigns the shared static handle, so the other instances see the new file
					// too.
					this.open();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				// every cursor that was opened is closed
				if (videoCursor != null) {
					videoCursor.close();
				}
				if (c != null) {
					c.close();
				}
			}
		}
	}

	/**
	 * 保存分类
	 *
	 */
	public void saveCata(List<Map<String, Object>> cursors, String cattype) {

		// For each item it looks up cataid plus cattype and inserts only when no row matches.
		// Rerunning the same list adds nothing, and existing names are never updated. Example: IDs
		// 3 and 5 with 3 already stored under "info" insert only 5. All inserts commit together at
		// setTransactionSuccessful.
		if (db.isOpen()) {
			db.beginTransaction();
			for (int i = 0; i < cursors.size(); i++) {
				Cursor c = null;
				c = db.query("catas", new String[]{"cataid"}, "cataid = ? and cattype=?",
						new String[]{cursors.get(i).get("ID").toString(), cattype}, null, null, null);
				if (c != null && c.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put("cataid", cursors.get(i).get("ID").toString());
					cv.put("name", cursors.get(i).get("NAME").toString());
					cv.put("cattype", cattype);
					db.insert("catas", null, cv);
				}
				if (c != null) {
					c.close();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 专门保存英雄指南
	public void saveGuide(List<Map<String, Object>> cursors, String cattype, String heroid) {

		// Same insert-if-absent rule as saveCata, but the lookup also includes roleid. One cataid
		// can therefore be stored once per hero under the same cattype.
		if (db.isOpen()) {
			db.beginTransaction();
			for (int i = 0; i < cursors.size(); i++) {
				Cursor c = null;
				c = db.query("catas", new String[]{"cataid"}, "cataid = ? and cattype=? and roleid = ?",
						new String[]{cursors.get(i).get("ID").toString(), cattype, heroid}, null, null, null);
				if (c != null && c.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put("cataid", cursors.get(i).get("ID").toString());
					cv.put("name", cursors.get(i).get("NAME").toString());
					cv.put("cattype", cattype);
					cv.put("roleid", heroid);
					db.insert("catas", null, cv);
				}
				if (c != null) {
					c.close();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 删除该类型的分类后重新保存分类及其筛选项
	 *
	 */
	public void saveFilters(List<Map<String, Object>> cursors, ArrayList<List<Map<String, Object>>> filters, String cattype) {
		// Every catas row of this cattype is deleted first, then each item is inserted, so the
		// table ends up matching the list exactly. filters is indexed in parallel with cursors and
		// needs at least cursors.size() entries. A null entry leaves filter and filterid unset for
		// that category.
		if (db.isOpen()) {
			db.beginTransaction();
			db.delete("catas", "cattype=?", new String[]{cattype});
			for (int i = 0; i < cursors.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("cataid", cursors.get(i).get("ID").toString());
				cv.put("name", cursors.get(i).get("NAME").toString());
				cv.put("cattype", cattype);
				if (filters.get(i) != null) {
					String filterString = "";
					String filterIdString = "";
					// Names and IDs are joined with a trailing comma. Filters A (id 1) and B (id
					// 2) give filter "A," then "A,B," and filterid "1,2,".
					for (int j = 0; j < filters.get(i).size(); j++) {
						filterString = filterString + filters.get(i).get(j).get("NAME").toString() + ",";
						filterIdString = filterIdString + filters.get(i).get(j).get("ID").toString() + ",";
					}
					cv.put("filter", filterString);
					cv.put("filterid", filterIdString);
				}
				db.insert("catas", null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 保存资讯
	 *
	 */
	public void saveInfo(List<Map<String, Object>> cursors, String subcatid, String cattype) {
		// New rows start with isread "0". Rows already stored are not touched, so their read flag
		// survives a refresh.
		if (db.isOpen()) {
			db.beginTransaction();
			for (int i = 0; i < cursors.size(); i++) {
				Cursor c = null;
				try {
					c = db.query("infos", new String[]{"infoid"}, "infoid = ? and cattype=? and subcatid=?",
							new String[]{cursors.get(i).get("ID").toString(), cattype, subcatid}, null, null, null);
				} catch (Exception e) {
					Log.e("TAG", "saveInfo() " + e.getMessage());
				}
				if (c != null && c.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put("infoid", cursors.get(i).get("ID").toString());
					cv.put("title", cursors.get(i).get("TITLE").toString());
					cv.put("desc", cursors.get(i).get("DESC").toString());
					cv.put("picurl", cursors.get(i).get("PICURL").toString());
					cv.put("publishtime", cursors.get(i).get("PUBLISHED").toString());
					cv.put("videourl", cursors.get(i).get("VIDEOURL").toString());
					cv.put("subcatid", subcatid);
					cv.put("cattype", cattype);
					cv.put("isread", "0");
					db.insert("infos", null, cv);
				}
				if (c != null) {
					c.close();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 保存英雄的专属攻略*
	 */
	public void saveHeroGuide(List<Map<String, Object>> cursors, String heroid, String cattype) {
		// Dedupes on infoid, cattype and heroid. subcatid is left unset on these rows, so
		// subcatid-based queries do not find them.
		if (db.isOpen()) {
			db.beginTransaction();
			for (int i = 0; i < cursors.size(); i++) {
				Cursor c = null;
				c = db.query("infos", new String[]{"infoid"}, "infoid = ? and cattype=? and heroid=?",
						new String[]{cursors.get(i).get("ID").toString(), cattype, heroid}, null, null, null);
				if (c != null && c.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put("infoid", cursors.get(i).get("ID").toString());
					cv.put("title", cursors.get(i).get("TITLE").toString());
					cv.put("desc", cursors.get(i).get("DESC").toString());
					cv.put("picurl", cursors.get(i).get("PICURL").toString());
					cv.put("publishtime", cursors.get(i).get("PUBLISHED").toString());
					cv.put("videourl", cursors.get(i).get("VIDEOURL").toString());
					cv.put("heroid", heroid);
					cv.put("cattype", cattype);
					cv.put("isread", "0");
					db.insert("infos", null, cv);
				}
				if (c != null) {
					c.close();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 从数据库中取得资讯的分类
	 *
	 * @param type 类型 info image
	 * @return
	 */
	public static Cursor getCataFromDb(String type) {
		Cursor c = null;
		// The result is null when the handle is closed, so callers must handle null as well as
		// close the cursor.
		if (db.isOpen()) {
			c = db.query("catas", new String[]{"cattype", "cataid", "name"}, "cattype = ?", new String[]{type}, null, null, null);
		}
		return c;
	}

	public static Cursor getGuideCataFromDb(String cattype, String heroid) {
		Cursor c = null;
		if (db.isOpen()) {
			c = db.query("catas", new String[]{"cattype", "cataid", "name"}, "cattype = ? and roleid =?", new String[]{cattype, heroid}, null, null, null);
		}
		return c;
	}

	/**
	 * 由数据库中取得资讯or图片
	 *
	 * @param subcatid 子分类ID
	 * @param cattype  类型 info image
	 * @return
	 */
	public static Cursor getInfoFromDb(String subcatid, String cattype) {
		Cursor c = null;
		if (db.isOpen()) {
			// Returns the newest 50 rows of one subcategory, ordered by publishtime descending.
			c = db.query("infos", new String[]{"infoid", "title", "desc", "picurl", "publishtime", "videourl"}, "cattype = ? and subcatid = ?", new String[]{cattype, subcatid}, null, null, "publishtime desc", "50");
		}
		return c;
	}

	/**
	 * 从数据库中取出该分类的数据
	 *
	 * @param cattype
	 * @return
	 */
	public static Cursor getAllInfoFromDb(String cattype) {
		Cursor c = null;
		if (db.isOpen()) {
			// Covers every subcatid of the type and is capped at 200 rows, against 50 in
			// getInfoFromDb.
			c = db.query("infos", new String[]{"cattype", "subcatid", "infoid", "title", "desc", "picurl", "publishtime", "videourl"}, "cattype = ?", new String[]{cattype}, null, null, "publishtime desc", "200");
		}
		return c;
	}

	/**
	 * 从数据库中取出该分类和子分类的数据
	 *
	 * @param cattype
	 * @return
	 */
	public static Cursor getAllInstanceFromDb(String cattype, String subcatid) {
		Cursor c = null;
		if (db.isOpen()) {
			// Same columns as getAllInfoFromDb, narrowed to one subcatid and capped at 60 rows.
			c = db.query("infos", new String[]{"cattype", "subcatid", "infoid", "title", "desc", "picurl", "publishtime", "videourl"}, "cattype = ? and subcatid = ?", new String[]{cattype, subcatid}, null, null, "publishtime desc", "60");
		}
		return c;
	}

	/**
	 * 取得英雄的Guide
	 *
	 * @param cattype type 类型 info image
	 * @return
	 */
	public static Cursor getGuideAllInfoFromDb(String cattype, String heroid) {
		Cursor c = null;
		if (db.isOpen()) {
			try {
				// A query exception is swallowed, so the caller gets null, exactly as when the
				// handle is closed.
				c = db.query("infos", new String[]{"cattype", "subcatid", "infoid", "title", "desc", "picurl", "publishtime", "videourl"}, "cattype = ? and heroid = ?", new String[]{cattype, heroid}, null, null, "publishtime desc", "200");
			} catch (Exception e) {

			}
		}
		return c;
	}

	/**
	 * 取得专属人物攻略
	 *
	 * @return
	 */
	public static Cursor getHeroGuideFromDb(String heroid) {
		Cursor c = null;
		if (db.isOpen()) {
			// Filters on heroid alone, across every cattype and subcatid.
			c = db.query("infos", new String[]{"infoid", "title", "desc", "picurl", "publishtime", "videourl"}, "heroid = ? ", new String[]{heroid}, null, null, "publishtime desc", "50");
		}
		return c;
	}

	/**
	 * 取得已读资讯列表
	 *
	 * @param readItems
	 */
	public void getReadItems(Set<String> readItems) {
		if (db.isOpen()) {
			// The set is cleared before it is refilled, so it ends up holding only IDs currently
			// flagged isread "1". When the handle is closed, the set is left untouched.
			readItems.clear();
			Cursor c = db.query("infos", new String[]{"infoid"}, "isread = ?", new String[]{"1"}, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					String id = c.getString(c.getColumnIndex("infoid"));
					if (id != null) {
						readItems.add(id);
					}
				}
				c.close();
			}
		}
	}

	/**
	 * 将某ID的资讯设为已读
	 *
	 * @param id
	 */
	public boolean updateItem(String id) {
		boolean result = false;
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("isread", "1");
			// The where clause has only infoid, so the same article stored under several
			// categories is marked read in every one. Returns true when at least one row changed,
			// and false for an unknown id or a closed handle.
			if (db.update("infos", cv, "infoid =?", new String[]{id}) > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Replaces all ads. This is the only save method with try/finally: if any insert throws, the
	 * transaction ends without success, the delete is rolled back and the previous ads remain.
	 */
	public void saveAds(List<Map<String, Object>> cursors) {
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				db.delete("ads", null, null);
				for (int i = 0; i < cursors.size(); i++) {
					ContentValues cv = new ContentValues();
					cv.put("infoid", cursors.get(i).get("ID").toString());
					cv.put("picurl", cursors.get(i).get("PICURL").toString());
					db.insert("ads", null, cv);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("TAG", "aveAds() " + e.getMessage());
			} finally {
				db.endTransaction();
			}
		}
	}

	public static Cursor getAdFromDb() {
		Cursor c = null;
		if (db.isOpen()) {
			// Returns at most 50 ads. saveAds never writes the type column, so that column holds
			// whatever the stored rows already contain.
			c = db.query("ads", new String[]{"infoid", "picurl", "type"}, null, null, null, null, null, "50");
		}
		return c;
	}

	/**
	 * 保存英雄指南
	 *
	 * @param cursors
	 * @param subcatId
	 * @param catigoryId
	 * @param infoId 英雄ID
	 */
	public void saveGuide(List<Map<String, Object>> cursors, String subcatId, String catigoryId, String infoId) {

		// Dedupes on infoid, cattype, heroid and subcatid together. catigoryId is stored as
		// cattype and infoId as heroid.
		if (db.isOpen()) {
			db.beginTransaction();
			for (int i = 0; i < cursors.size(); i++) {
				Cursor c = null;
				c = db.query("infos", new String[]{"infoid"}, "infoid = ? and cattype=? and heroid=? and subcatid=?",
						new String[]{cursors.get(i).get("ID").toString(), catigoryId, infoId, subcatId}, null, null, null);
				if (c != null && c.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put("infoid", cursors.get(i).get("ID").toString());
					cv.put("title", cursors.get(i).get("TITLE").toString());
					cv.put("desc", cursors.get(i).get("DESC").toString());
					cv.put("picurl", cursors.get(i).get("PICURL").toString());
					cv.put("publishtime", cursors.get(i).get("PUBLISHED").toString());
					cv.put("videourl", cursors.get(i).get("VIDEOURL").toString());
					cv.put("subcatid", subcatId);
					cv.put("heroid", infoId);
					cv.put("cattype", catigoryId);
					cv.put("isread", "0");
					db.insert("infos", null, cv);
				}
				if (c != null) {
					c.close();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public static Cursor getVisitTime(String name) {
		Cursor c = null;
		// Unlike most queries there is no isOpen check here, so the handle must already be open.
		c = db.query("visit", new String[]{"lasttime"}, "name = ? ", new String[]{name}, null, null, null);
		return c;
	}

	/**
	 * 将资讯更新时间
	 *
	 * @param name
	 */
	public boolean updateLasttime(String name, String time) {
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put("lasttime", time);
		// Returns false when no visit row with this name exists. Such a row has to be created with
		// creatrLasttime first.
		if (db.update("visit", cv, "name =?", new String[]{name}) > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 设置时间
	 *
	 * @param name
	 * @param time
	 * @return
	 */
	public long creatrLasttime(String name, String time) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("lasttime", time);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return db.insert("visit", null, cv);
	}

	/**
	 * 清除资讯数据库中该分类的数据
	 */
	public static void deleteInstance(String catid) {
		Log.d("delete old data", "all delete");
		// Deletes every infos row of this cattype whatever its subcatid or heroid, including the
		// read flags on those rows.
		db.execSQL("delete from infos where cattype=? ", new Object[]{catid});
	}

	public void saveInstance(List<Map<String, Object>> cursors, String catid, String subcatid) {
		// Has no isOpen guard and writes no videourl. Otherwise it uses the same insert-if-absent
		// rule as saveInfo, keyed on infoid, cattype and subcatid.
		db.beginTransaction();
		for (int i = 0; i < cursors.size(); i++) {
			Cursor c = null;
			c = db.query("infos", new String[]{"infoid"}, "infoid = ? and cattype=? and subcatid=?",
					new String[]{cursors.get(i).get("ID").toString(), catid, subcatid}, null, null, null);
			if (c != null && c.getCount() == 0) {
				ContentValues cv = new ContentValues();
				cv.put("infoid", cursors.get(i).get("ID").toString());
				cv.put("title", cursors.get(i).get("TITLE").toString());
				cv.put("picurl", cursors.get(i).get("PICURL").toString());
				cv.put("desc", cursors.get(i).get("DESC").toString());
				cv.put("publishtime", cursors.get(i).get("PUBLISHED").toString());
				cv.put("cattype", catid);
				cv.put("subcatid", subcatid);
				cv.put("isread", "0");
				db.insert("infos", null, cv);
			}
			if (c != null) {
				c.close();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public static Cursor getHeroInstanceFromDb(String cattype, String subcatid, String heroid) {
		Cursor c = null;
		if (db.isOpen()) {
			// Requires all three of cattype, subcatid and heroid to match, and is capped at 60
			// rows newest first.
			c = db.query("infos", new String[]{"cattype", "subcatid", "infoid", "title", "desc", "picurl", "publishtime", "videourl"}, "cattype = ? and subcatid = ? and heroid =?", new String[]{cattype, subcatid, heroid}, null, null, "publishtime desc", "60");
		}
		return c;
	}

	/**
	 * 删除该类型的分类后重新保存
	 */
	public void saveFilters(List<Map<String, Object>> cursors, String cattype) {
		if (db.isOpen()) {
			db.beginTransaction();
			// Replaces the categories as the four-argument saveFilters does, but writes no filter
			// columns, so the rewritten rows lose any filter and filterid.
			db.delete("catas", "cattype=?", new String[]{cattype});
			for (int i = 0; i < cursors.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("cataid", cursors.get(i).get("ID").toString());
				cv.put("name", cursors.get(i).get("NAME").toString());
				cv.put("cattype", cattype);
				db.insert("catas", null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 保存漫画和视频表格部件
	 *
	 * @param type
	 * @param cursors
	 */
	public void saveAlbumsInfo(String type, ArrayList<List<Map<String, Object>>> cursors) {

		String table = "";
		// Any type other than "cartoon" maps to videoalbums. A null type throws
		// NullPointerException here.
		if (type.equals("cartoon")) {
			table = "cartoonalbums";
		} else {
			table = "videoalbums";
		}
		if (db.isOpen()) {
			db.beginTransaction();
			// The table is emptied and refilled from the nested lists. Null or empty inner lists
			// are skipped. A bad item is caught and skipped while the rest still commit, and
			// lasttime is written only when the map has it.
			db.delete(table, null, null);
			for (int i = 0; i < cursors.size(); i++) {
				if (cursors.get(i) != null && cursors.get(i).size() > 0) {
					for (int j = 0; j < cursors.get(i).size(); j++) {
						try {
							ContentValues cv = new ContentValues();
							cv.put("catwordid", cursors.get(i).get(j).get("CATWORDID").toString());
							cv.put("catid", cursors.get(i).get(j).get("CATID").toString());
							cv.put("desc", cursors.get(i).get(j).get("DESC").toString());
							cv.put("picurl", cursors.get(i).get(j).get("PICURL").toString());
							cv.put("name", cursors.get(i).get(j).get("NAME").toString());
							if (cursors.get(i).get(j).get("LASTTIME") != null) {
								cv.put("lasttime", cursors.get(i).get(j).get("LASTTIME").toString());
							}
							db.insert(table, null, cv);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/*
	 * 取出所有的漫画or视频信息
	 */
	public Cursor getAllAlumFromDb(String type) {
		Cursor c = null;
		String table = "";
		if (type.equals("cartoon")) {
			table = "cartoonalbums";
		} else {
			table = "videoalbums";
		}
		if (db.isOpen()) {
			// The table already holds only this type's albums, of every category. At most 200 rows
			// come back, newest lasttime first.
			c = db.query(table, new String[]{"catid", "catwordid", "name", "desc", "picurl", "lasttime"}, null, null, null,
					null, "lasttime desc", "200");
		}
		return c;
	}

	/**
	 * 取出某一条漫画或者视频信息
	 *
	 * @param type      图片或视频
	 * @param catwordid ID
	 * @return
	 */
	public Cursor getAlbumInfo(String type, String catwordid) {
		Cursor c = null;
		String table = "";
		if (type.equals("cartoon")) {
			table = "cartoonalbums";
		} else {
			table = "videoalbums";
		}
		if (db.isOpen()) {
			// Uses the same cartoon/video table choice as saveAlbumsInfo. Every row whose
			// catwordid matches is returned, in no set order.
			c = db.query(table, new String[]{"desc", "picurl", "name"}, "catwordid = ?", new String[]{catwordid}, null, null, null);
		}
		return c;
	}

	/**
	 * Initialized when the class is loaded, so GameApplication.mContext must already be set before
	 * this class is first used.
	 */
	public static SharedPreferences sp = GameApplication.mContext.getSharedPreferences("INFO_TAG", Context.MODE_PRIVATE);

	/**
	 * 取得已推荐记录
	 *
	 * @return
	 */
	public static Set<String> getRecommendSet() {
		Set<String> recommendSet = new HashSet<>();
		try {
			// Falls back to an empty set when nothing is stored or parsing fails. A stored value
			// of ["12","40"] parses to a set of those two IDs.
			String content = sp.getString("INFO_RECOMMAND_SET", null);
			if (content != null) {
				recommendSet = JSON.parseObject(content, Set.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recommendSet;
	}

	/**
	 * 设置或者取消推荐
	 *
	 * @param itemId
	 * @param recommand 1为设置，0为取消
	 */
	public static void setRecommendSet(String itemId, int recommand) {
		// Read-modify-write: the stored set is loaded, changed, and written back in full. Any
		// nonzero recommand adds the item, so 2 adds it just as 1 does. commit() writes the
		// preference synchronously.
		Set<String> recommendSet = getRecommendSet();
		try {
			if (recommand != 0) {
				recommendSet.add(itemId);
			} else {
				recommendSet.remove(itemId);
			}
			String content = JSON.toJSONString(recommendSet);
			sp.edit().putString("INFO_RECOMMAND_SET", content).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user's favourite items, as the favourites list last loaded them.
	 */
	public Cursor queryFavs(String userId) {
		// Has no isOpen check and no ordering, so rows come back in whatever order SQLite yields.
		return db.query("favs", new String[]{"infoid", "title", "desc", "picurl", "publishtime", "videourl"}, "userid = ?",
				new String[]{userId}, null, null, null);
	}

	/**
	 * Replaces the user's cached favourites with the given items (maps with ID, TITLE, DESC,
	 * PICURL, PUBLISHED and VIDEOURL).
	 */
	public void saveFavs(List<Map<String, Object>> favs, String userId) {
		// A null userId or a closed handle does nothing. Otherwise the user's rows are deleted and
		// the list inserted, so an empty list clears that user's cached favourites.
		if (db.isOpen() && userId != null) {
			db.beginTransaction();
			db.delete("favs", "userid = ?", new String[]{userId});
			for (Map<String, Object> fav : favs) {
				ContentValues cv = new ContentValues();
				cv.put("infoid", fav.get("ID").toString());
				cv.put("userid", userId);
				cv.put("title", fav.get("TITLE").toString());
				cv.put("desc", fav.get("DESC").toString());
				cv.put("picurl", fav.get("PICURL").toString());
				cv.put("publishtime", fav.get("PUBLISHED").toString());
				cv.put("videourl", fav.get("VIDEOURL").toString());
				db.insert("favs", null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}

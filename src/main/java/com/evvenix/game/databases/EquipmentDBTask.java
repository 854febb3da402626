/*
 * Reads equipment rows from the data.db SQLite database into EquipmentModel lists, and saves or
 * deletes a user's chosen equipment through ORMLite. queryEquipmentList builds a filtered, paged
 * query, and querySelectedEquipment picks one of several fixed SQL texts by filter and category;
 * both turn each row into a model through packageEquipmentModel. queryEquipmentListByEquipId reads
 * one row by id. The single instance keeps a static application Context, which the decodeString
 * and encodeString calls use, so getInstance must run before any query method.
 */
package com.evvenix.game.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.GlobalDefine;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.model.EquipmentModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.util.AnzoTool;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查询装备的数据库操作类
 */
public class EquipmentDBTask extends BaseDBTask {

	/**
	 * Lazily created singleton returned by getInstance; it is never reset.
	 */
	private static EquipmentDBTask instance = null;
	/**
	 * A name, quality or equipType equal to this literal adds no filter in queryEquipmentList.
	 */
	private static String ALL_QUERY = "全部";

	private final String DB_DIR_EXTERNAL = GlobalDefine.APP_PATH + "database/";
	/**
	 * Evaluated when the instance is constructed, so GameApplication.mContext must already be
	 * non-null by the first getInstance call.
	 */
	private final String DB_DIR_ROM = GameApplication.mContext.getFilesDir().getParent() + "/databases/";
	/**
	 * Base query that always filters on name; the other filters are appended after it with " and
	 * ".
	 */
	private static String QUERY_SQL = "select * from equipment where name like? ";

	/**
	 * The application context of the first Context passed is kept for every later call, and the
	 * Context arguments of later calls are ignored. The instance is created on first use, with no locking.
	 */
	public static EquipmentDBTask getInstance(Context c) {
		if (instance == null)
			instance = new EquipmentDBTask(c);
		return instance;
	}

	/**
	 * Static, so every caller shares it; the constructor sets it once, because the instance is
	 * only built once.
	 */
	private static Context mContext;

	private EquipmentDBTask(Context c) {
		mContext = c != null ? c.getApplicationContext() : null;
	}

	/**
	 * Each non-empty filter appends one "like?" clause and its bound value in the same order, so
	 * the placeholders and parameters always line up; the results are the rows of one 30-row page,
	 * ordered by level ascending and then roles descending.
	 */
	public List<QueryResultBaseModel> queryEquipmentList(String role, String name, String quality, String sj1, String sj2,
			String searchKey, String equipType, int page) {
		SQLiteDatabase readDB = getWsd("data.db");

		StringBuilder equipmentSQL = new StringBuilder(QUERY_SQL);
		Cursor cursor = null;
		List<QueryResultBaseModel> resultList = new ArrayList<QueryResultBaseModel>();
		try {
			ArrayList<String> parameters = new ArrayList<String>();
			// A null searchKey is concatenated as the text "null", giving the pattern %null%.
			parameters.add("%" + searchKey + "%");
			if (!TextUtils.isEmpty(name) && !ALL_QUERY.equals(name)) {
				String typeColumns = "cat1";
				equipmentSQL.append(" and ").append(typeColumns).append(" like? ");
				// The name filter applies to column cat1, and its value passes through
				// decodeString first; quality goes to rarity the same way, while equipType is
				// bound to cat2 as given.
				parameters.add("%" + AnzoTool.decodeString(mContext, name) + "%");
			}


			if (!TextUtils.isEmpty(quality) && !ALL_QUERY.equals(quality)) {
				String realQuality = AnzoTool.decodeString(mContext, quality);
				equipmentSQL.append(" and ").append("rarity").append(" like? ");
				parameters.add("%" + realQuality + "%");
			}
			if (!TextUtils.isEmpty(equipType) && !ALL_QUERY.equals(equipType)) {
				equipmentSQL.append(" and ").append("cat2").append(" like? ");
				parameters.add("%" + equipType + "%");
			}
			// Both level bounds are added only when sj1 and sj2 are both non-empty; CAST makes the
			// comparison numeric, so "9" sorts below "10".
			if (!TextUtils.isEmpty(sj1) && !TextUtils.isEmpty(sj2)) {
				equipmentSQL.append(" and ").append("level").append("  >= CAST(? AS NUMERIC) ");
				parameters.add(sj1);
			}
			if (!TextUtils.isEmpty(sj1) && !TextUtils.isEmpty(sj2)) {
				equipmentSQL.append(" and ").append("level").append("  <= CAST(? AS NUMERIC) ");
				parameters.add(sj2);
			}
			// role has no ALL_QUERY check, and rows whose roles column is exactly '0' match any
			// role.
			if (!TextUtils.isEmpty(role)) {
				equipmentSQL.append(" and ").append(" (roles = '0' or roles like ? ) ");
				parameters.add("%" + role + "%");
			}
			int startNum = 0;
			int limit = 30;
			// Page 1 starts at row 0 and page 3 at (3-1)*30 = 60; a page of 0 or below also starts
			// at 0.
			if (page >= 1) {
				startNum = (page - 1) * limit;
				limit = page * limit;
			}
			equipmentSQL.append(" order by level,roles desc ");

			// The row count is the literal 30, so page 3 gives "limit 60 , 30", which covers rows
			// 61 to 90.
			equipmentSQL.append(" limit  ").append(startNum).append(" , ").append(30);

			String[] selectionArgs = new String[parameters.size()];

			LogTool.e("sql:" + equipmentSQL.toString());
			selectionArgs = parameters.toArray(selectionArgs);
			if (readDB != null) {
				// Nothing is queried when getWsd returns null, and the result list is then empty.
				cursor = readDB.rawQuery(equipmentSQL.toString(), selectionArgs);
				LogTool.e("coursor.count" + cursor.getCount());
				while (cursor.moveToNext()) {
					// Rows are tagged TYPE_EQUMENT, while querySelectedEquipment tags its rows
					// TYPE_EQUMENT_SELECTED.
					resultList.add(packageEquipmentModel(cursor, QueryResultBaseModel.TYPE_EQUMENT));
				}
			}
		} catch (Exception e) {
			// the rows read so far are returned
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return resultList;
	}

	/**
	 * 通过id查到
	 * 
	 * @param id
	 * @return
	 */
	public List<QueryResultBaseModel> queryEquipmentListByEquipId(String id) {
		SQLiteDatabase readDB = getWsd("data.db");

		Cursor cursor = null;
		List<QueryResultBaseModel> resultList = new ArrayList<QueryResultBaseModel>();
		try {
			if (readDB != null) {
				cursor = readDB.rawQuery("Select * from equipment where id = ? ", new String[] { id });
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null) {
						cursor.close();
					}
					cursor = readDB.rawQuery("Select * from equipment where id = ? ", new String[] { id });
					cursor.moveToFirst();
				}
				if (cursor != null) {
					EquipmentModel model = new EquipmentModel();
					model.queryType = QueryResultBaseModel.TYPE_EQUMENT;
					model.cat1 = AnzoTool.decodeString(mContext, cursor.getString(cursor.getColumnIndex("cat1")));
					model.cat2 = (cursor.getString(cursor.getColumnIndex("cat2")));
					model.roles = (DbUtils.convertRoleString(cursor.getString(cursor.getColumnIndex("roles"))));
					model.level = (cursor.getString(cursor.getColumnIndex("level")));
					model.add_type = (cursor.getString(cursor.getColumnIndex("add_type")));
					model.rarity = AnzoTool.decodeString(mContext, cursor.getString(cursor.getColumnIndex("rarity")));
					model.weight = (cursor.getString(cursor.getColumnIndex("weight")));
					model.durability = (cursor.getString(cursor.getColumnIndex("durability")));
					model.price = (cursor.getString(cursor.getColumnIndex("price")));
					String fixedProp = cursor.getString(cursor.getColumnIndex("fixed_property"));
					fixedProp = AnzoTool.decodeString(mContext, fixedProp);
					// The decoded fixed_property text goes through parseJsonObject from BaseDBTask
					// and is cast to String.
					model.fixed_property = (String) parseJsonObject(fixedProp, String.class);
					model.memo = (cursor.getString(cursor.getColumnIndex("memo")));
					model.add_text = (cursor.getString(cursor.getColumnIndex("add_text")));
					model.name = (cursor.getString(cursor.getColumnIndex("name")));
					model.pic = (cursor.getString(cursor.getColumnIndex("pic")));
					model.from = (cursor.getString(cursor.getColumnIndex("from")));
					model.equip_set = (cursor.getString(cursor.getColumnIndex("equip_set")));
					model.id = (cursor.getString(cursor.getColumnIndex("id")));

					model.cat3 = (cursor.getString(cursor.getColumnIndex("cat3")));
					model.roles = (cursor.getString(cursor.getColumnIndex("roles")));
					resultList.add(model);
				}
			}
		} catch (Exception e) {
			// the rows read so far are returned
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return resultList;
	}

	/**
	 * Builds an EquipmentData from the model, stamped with the current time in epoch milliseconds
	 * as a string. It then inserts it, or deletes it when isSave is false. A model that is not an
	 * EquipmentModel, or whose level is not an integer, throws inside the try; the error is
	 * printed and nothing is stored. A null model does nothing.
	 */
	public void saveOrDelEquipment(Context ctx, QueryResultBaseModel model, boolean isSave) {
		if (model != null) {
			try {
				UserDatabaseHelper userDBHelper = UserDatabaseHelper.getHelper(ctx);
				Dao<EquipmentData, Integer> equipDao = userDBHelper.getEquipDao();
				String date = String.valueOf((new Date()).getTime());
				EquipmentModel equipment = (EquipmentModel) model;
				int level = Integer.parseInt(equipment.level);
				EquipmentData equipData = new EquipmentData(equipment.id, equipment.name, equipment.enname, equipment.pic, equipment.role_name_cs,
						equipment.roles, equipment.cat1, equipment.cat2, equipment.cat3, equipment.quality, equipment.durability, level,
						equipment.add_type, equipment.rarity, equipment.weight, equipment.price, equipment.fixed_property, equipment.memo,
						equipment.add_text, equipment.equip_set, equipment.from, date);
				if (isSave) {
					// ORMLite's createIfNotExists inserts only when no row with the same id
					// exists, so saving the same item twice keeps one row.
					equipDao.createIfNotExists(equipData);
				} else {
					// ORMLite's delete matches the stored row by the entity's id field, so the
					// other fields built above do not affect which row goes.
					equipDao.delete(equipData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Picks one fixed SQL text by whether the name and quality filters equal the ALL literal. When
	 * type is not that literal, i picks the category column. The quality filter matches rarity
	 * exactly with "=", while cat1, cat2 and cat3 use "like". A null type throws here before any
	 * query runs.
	 */
	public List<QueryResultBaseModel> querySelectedEquipment(String type, int i, String subType, int selRole, String name, String quality,
			String sj1, String sj2, String searchKey, int page) {
		String equipTypeEN = AnzoTool.encodeString(mContext, quality);
		String typeEN = AnzoTool.encodeString(mContext, name);
		// The role pattern is written into the SQL text, not bound, so the argument arrays below
		// hold values for the "?" placeholders only. For example, selRole 3 gives roles like
		// '%3%'.
		String role = "'%" + selRole + "%'";

		List<QueryResultBaseModel> queryResult = new ArrayList<QueryResultBaseModel>();

		String dbRomPath = DB_DIR_ROM + "equipment.db";
		if (!new File(dbRomPath).exists()) {
			String dbExternalPath = DB_DIR_EXTERNAL + "equipment.db";
		}

		int startNum = 0;
		int limit = 30;
		// limit stays 30 here, so page 2 gives "limit 30,30"; pages 0 and below start at row 0.
		if (page >= 1) {
			startNum = (page - 1) * limit;
		}
		if (type.equals("全部")) {
			try {
				SQLiteDatabase rdb = getWsd("data.db");

				Cursor c;
				// Both filters are compared in encoded form against the encoded literal, which
				// gives four cases: rarity only, cat1 only, neither, or both.
				if (typeEN.equals(AnzoTool.encodeString(mContext, "全部"))
						&& !equipTypeEN.equals(AnzoTool.encodeString(mContext, "全部"))) {
					String sql = "Select * from equipment where name like? and rarity = ?  and level >= CAST(? AS NUMERIC)"
							+ " and level <= CAST(? AS NUMERIC) and (roles = '0' or roles like " + role
							+ ") order by level,roles desc limit " + startNum + "," + limit;
					// The argument order matches the placeholders: name pattern, rarity, lower
					// level, upper level.
					c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", equipTypeEN, sj1, sj2 });
				} else if (!typeEN.equals(AnzoTool.encodeString(mContext, "全部"))
						&& equipTypeEN.equals(AnzoTool.encodeString(mContext, "全部"))) {
					String sql = "Select * from equipment where name like ? and cat1 like? and level >= CAST(? AS NUMERIC)"
							+ " and level <= CAST(? AS NUMERIC) and (roles = '0' or roles like " + role
							+ ") order by level,roles desc  limit " + startNum + "," + limit;
					c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", "%" + typeEN + "%", sj1, sj2 });
				} else if (typeEN.equals(AnzoTool.encodeString(mContext, "全部"))
						&& equipTypeEN.equals(AnzoTool.encodeString(mContext, "全部"))) {
					String sql = "Select * from equipment where name like? and level >= CAST(? AS NUMERIC)"
							+ " and level <= CAST(? AS NUMERIC) and (roles = '0' or roles like " + role
							+ ") order by level,roles desc  limit " + startNum + "," + limit;
					c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", sj1, sj2 });
				} else {
					String sql = "Select * from equipment where name like ? and rarity = ? and cat1 like ? and level >= "
							+ "CAST(? AS NUMERIC) and level <= CAST(? AS NUMERIC) and (roles = '0' or roles like " + role
							+ ") order by level,roles desc  limit " + startNum + "," + limit;
					c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", equipTypeEN, "%" + typeEN + "%", sj1, sj2 });
				}
				if (c != null) {
					while (c.moveToNext()) {
						queryResult.add(packageEquipmentModel(c, QueryResultBaseModel.TYPE_EQUMENT_SELECTED));
					}
					c.close();
				}
				// Runs only when every step above succeeds; an exception skips it and leaves the
				// handle open.
				rdb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				SQLiteDatabase rdb = getWsd("data.db");

				Cursor c = null;
				// When type is not the ALL literal, the outer test only decides whether a rarity
				// filter is added; the category clause comes from i.
				if (!typeEN.equals(AnzoTool.encodeString(mContext, "全部"))
						&& equipTypeEN.equals(AnzoTool.encodeString(mContext, "全部"))) {
					// i == 1 filters cat1 by the encoded name and cat2 by type, so subType is not
					// used in this case.
					if (i == 1) {
						String sql = "Select * from equipment where name like? and cat1 like?  and level >= "
								+ "CAST(? AS NUMERIC) and level <= CAST(? AS NUMERIC) and cat2 like ? and (roles = '0' or roles like " + role
								+ ") order by level,roles desc  limit " + startNum + "," + limit;
						c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", "%" + typeEN + "%", sj1, sj2, "%" + type + "%" });
					} else if (i == 2) {
						// For i == 2 subType matches cat2, and for any other i it matches cat3.
						String category = "cat2";
						String sql = "Select * from equipment where name like? and " + category
								+ " like?  and level >= CAST(? AS NUMERIC) and level <= CAST(? AS NUMERIC)"
								+ " and (roles = '0' or roles like " + role + ") order by level,roles desc  limit " + startNum
								+ "," + limit;
						c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", "%" + subType + "%", sj1, sj2 });
					} else {
						String category = "cat3";
						String sql = "Select * from equipment where name like? and " + category
								+ " like?  and level >= CAST(? AS NUMERIC) and level <= CAST(? AS NUMERIC)"
								+ " and (roles = '0' or roles like " + role + ") order by level,roles desc  limit " + startNum
								+ "," + limit;
						c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", "%" + subType + "%", sj1, sj2 });
					}
				} else {
					if (i == 1) {
						String sql = "Select * from equipment where name like? and rarity = ? and cat1 like? and level >= "
								+ "CAST(? AS NUMERIC) and level <= CAST(? AS NUMERIC) and cat2 like ? and (roles = '0' or roles like " + role
								+ ") order by level,roles desc  limit " + startNum + "," + limit;
						// With i == 1 and a quality filter, six values are bound, in the order
						// name, rarity, cat1, lower level, upper level, cat2.
						c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", equipTypeEN, "%" + typeEN + "%", sj1, sj2, "%" + type + "%" });
					} else if (i == 2) {
						String category = "cat2";
						String sql = "Select * from equipment where name like? and rarity = ? and " + category
								+ " like? and level >= CAST(? AS NUMERIC) and level <= CAST(? AS NUMERIC)"
								+ " and (roles = '0' or roles like " + role + ") order by level,roles desc  limit " + startNum
								+ "," + limit;
						c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", equipTypeEN, "%" + subType + "%", sj1, sj2 });
					} else {
						String category = "cat3";
						String sql = "Select * from equipment where name like? and rarity = ? and " + category
								+ " like? and level >= CAST(? AS NUMERIC) and level <= CAST(? AS NUMERIC)"
								+ " and (roles = '0' or roles like " + role + ") order by level,roles desc  limit " + startNum
								+ "," + limit;
						c = rdb.rawQuery(sql, new String[] { "%" + searchKey + "%", equipTypeEN, "%" + subType + "%", sj1, sj2 });
					}
				}
				if (c != null) {
					while (c.moveToNext()) {
						queryResult.add(packageEquipmentModel(c, QueryResultBaseModel.TYPE_EQUMENT_SELECTED));
					}
					c.close();
				}
				if (c != null) {
					c.close();
				}
				rdb.close();
			} catch (Exception e) {
				e.printStackTrace();
				// String.valueOf keeps Log.d from getting a null message when the exception has
				// none.
				Log.d("EQUIP_TAG", String.valueOf(e.getMessage()));
			}
		}

		return queryResult;
	}
	
	
	/**
	 * Reads the cursor's current row, so the caller must have moved it onto a row; every column
	 * named here must be present in the result. Only cat1, rarity and fixed_property go through
	 * decodeString, and the other columns are copied as stored.
	 */
	private EquipmentModel packageEquipmentModel(Cursor cursor, String type) {
		EquipmentModel resultModel = new EquipmentModel();
		resultModel.queryType = type;
		resultModel.cat1 = AnzoTool.decodeString(mContext, cursor.getString(cursor.getColumnIndex("cat1")));
		resultModel.cat2 = (cursor.getString(cursor.getColumnIndex("cat2")));
		resultModel.roles = (DbUtils.convertRoleString(cursor.getString(cursor.getColumnIndex("roles"))));
		resultModel.level = (cursor.getString(cursor.getColumnIndex("level")));
		resultModel.add_type = (cursor.getString(cursor.getColumnIndex("add_type")));
		resultModel.rarity = AnzoTool.decodeString(mContext, cursor.getString(cursor.getColumnIndex("rarity")));
		resultModel.weight = (cursor.getString(cursor.getColumnIndex("weight")));
		resultModel.durability = (cursor.getString(cursor.getColumnIndex("durability")));
		resultModel.price = (cursor.getString(cursor.getColumnIndex("price")));
		String fixedProp = cursor.getString(cursor.getColumnIndex("fixed_property"));
		fixedProp = AnzoTool.decodeString(mContext, fixedProp);
		// Same conversion as in queryEquipmentListByEquipId, so a change to the fixed_property
		// format must be made in both places.
		resultModel.fixed_property = (String) parseJsonObject(fixedProp, String.class);
		resultModel.memo = (cursor.getString(cursor.getColumnIndex("memo")));
		resultModel.add_text = (cursor.getString(cursor.getColumnIndex("add_text")));
		resultModel.name = (cursor.getString(cursor.getColumnIndex("name")));
		resultModel.pic = (cursor.getString(cursor.getColumnIndex("pic")));
		resultModel.from = (cursor.getString(cursor.getColumnIndex("from")));
		resultModel.equip_set = (cursor.getString(cursor.getColumnIndex("equip_set")));
		resultModel.id = (cursor.getString(cursor.getColumnIndex("id")));
		resultModel.cat3 = (cursor.getString(cursor.getColumnIndex("cat3")));
		// roles is assigned a second time, so the model ends with the raw column value, not the
		// convertRoleString result from above.
		resultModel.roles = (cursor.getString(cursor.getColumnIndex("roles")));
		return resultModel;
	}

}

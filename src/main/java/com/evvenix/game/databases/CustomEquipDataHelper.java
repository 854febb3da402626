/*
 * Stores custom equipment entries per role in a plain SQLite table, custom_equip, keyed by an
 * integer customID that SQLite assigns on insert. Each lookup and write method that opens a
 * database closes it before returning, so callers hold no connection between calls. Rows map
 * column by column onto CustomEquipModel fields. Lookups match by name and role id, or by role id
 * alone.
 */
package com.evvenix.game.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvenix.game.model.CustomEquipModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CustomEquipDataHelper extends SQLiteOpenHelper {
	private static final int DB_VER = 11;
	private static final String DB_NAME = "custom_equip.db";

	public CustomEquipDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because customID is declared integer primary key, it aliases the rowid, so save leaves
		// it out and SQLite assigns it.
		db.execSQL("create table custom_equip(customID  integer primary key,name varchar,roleid integer,ID varchar,desc varchar,reserve_id_1 varchar,reserve_remark_1 varchar,reserve_id_2 varchar,reserve_remark_2 varchar,reserve_id_3 varchar,reserve_remark_3 varchar)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is only recreated when it is missing or holds no rows
		boolean has = false;
		try {
			// A missing table throws here, which is caught and leaves has false, the same result
			// as an empty table.
			Cursor c = db.rawQuery("select * from custom_equip ", null);
			if (c != null) {
				has = c.moveToNext();
				c.close();
			}
		} catch (Exception e) {
		}
		// A table that holds rows is kept as it is across version changes, and no schema change is
		// applied to it.
		if (!has) {
			try {
				db.execSQL("DROP TABLE IF EXISTS custom_equip");
				onCreate(db);
			} catch (Exception e) {
				Log.e("TAG", "CustomEquipDataHelper:initDb() " + e.getMessage());
			}
		}

	}

	public boolean hasEquipName(String name, int roleid) {
		boolean has = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db
				.rawQuery("select customID from custom_equip where  name  = ? and roleid  = ?",
						new String[] { name, String.valueOf(roleid) });
		if (c != null) {
			// The loop only drains the cursor; any matching row makes the result true.
			while (c.moveToNext()) {
				has = true;
			}
		}
		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}

		return has;
	}

	/**
	 * Builds a WHERE clause that joins each map key with AND and binds the values as strings, in
	 * the map's iteration order. For example, {name=Sword, roleid=3} becomes "name =? AND roleid
	 * =? " with args ["Sword","3"]. A null map does nothing, while an empty map gives an empty
	 * clause, and SQLiteDatabase.delete then removes every row. Keys go into the SQL unescaped, so
	 * they must be column names.
	 */
	public void deleteByMap(Map<String, Object> where) {
		if (where != null) {
			Iterator<Map.Entry<String, Object>> whereSet = where.entrySet()
					.iterator();
			StringBuilder sb = new StringBuilder();
			String[] bindArgs = new String[where.size()];
			int index = 0;
			while (whereSet.hasNext()) {
				Map.Entry<String, Object> entry = whereSet.next();
				String key = entry.getKey();
				Object value = entry.getValue();
				if (index == 0) {
					sb.append(key).append(" =? ");
				} else {
					sb.append("AND ").append(key).append(" =? ");
				}
				// String.valueOf turns a null value into the text "null", so such an entry matches
				// only that literal string.
				bindArgs[index] = String.valueOf(value);
				index++;
			}
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("custom_equip", sb.toString(), bindArgs);
			db.close();
		}
	}

	public CustomEquipModel getRoleEquipByName(String name, int roleId) {
		CustomEquipModel data = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db
				.rawQuery(
						"select * from custom_equip where  name  = ? and roleid  = ?",
						new String[] { name, String.valueOf(roleId) });
		if (c != null) {
			// If several rows share the name and role, each one overwrites data, so the last row
			// read is returned; with no match the result is null.
			while (c.moveToNext()) {
				data = new CustomEquipModel();
				data.customID = c.getInt(c.getColumnIndex("customID"));
				data.name = c.getString(c.getColumnIndex("name"));
				data.roleid = c.getInt(c.getColumnIndex("roleid"));
				data.ID = c.getString(c.getColumnIndex("ID"));
				data.desc = c.getString(c.getColumnIndex("desc"));
				data.reserve_id_1 = c.getString(c
						.getColumnIndex("reserve_id_1"));
				data.reserve_remark_1 = c.getString(c
						.getColumnIndex("reserve_remark_1"));
				data.reserve_id_2 = c.getString(c
						.getColumnIndex("reserve_id_2"));
				data.reserve_remark_2 = c.getString(c
						.getColumnIndex("reserve_remark_2"));
				data.reserve_id_3 = c.getString(c
						.getColumnIndex("reserve_id_3"));
				data.reserve_remark_3 = c.getString(c
						.getColumnIndex("reserve_remark_3"));
			}
			c.close();
		}
		db.close();
		return data;
	}

	/**
	 * Inserts a new row without customID, so data.customID is neither read nor set to the id
	 * SQLite assigns.
	 */
	public void save(CustomEquipModel data) {
		ContentValues values = new ContentValues();
		values.put("name", data.name);
		values.put("roleid", data.roleid);
		values.put("ID", data.ID);
		values.put("desc", data.desc);
		values.put("reserve_id_1", data.reserve_id_1);
		values.put("reserve_remark_1", data.reserve_remark_1);
		values.put("reserve_id_2", data.reserve_id_2);
		values.put("reserve_remark_2", data.reserve_remark_2);
		values.put("reserve_id_3", data.reserve_id_3);
		values.put("reserve_remark_3", data.reserve_remark_3);
		SQLiteDatabase db = getReadableDatabase();
		db.insert("custom_equip", null, values);
		db.close();
	}

	/**
	 * Overwrites every column of the row whose customID equals data.customID; if no row matches,
	 * nothing changes.
	 */
	public void update(CustomEquipModel data) {
		ContentValues values = new ContentValues();
		values.put("name", data.name);
		values.put("roleid", data.roleid);
		values.put("ID", data.ID);
		values.put("desc", data.desc);
		values.put("reserve_id_1", data.reserve_id_1);
		values.put("reserve_remark_1", data.reserve_remark_1);
		values.put("reserve_id_2", data.reserve_id_2);
		values.put("reserve_remark_2", data.reserve_remark_2);
		values.put("reserve_id_3", data.reserve_id_3);
		values.put("reserve_remark_3", data.reserve_remark_3);
		SQLiteDatabase db = this.getReadableDatabase();
		db.update("custom_equip", values, "customID  = ?",
				new String[] { String.valueOf(data.customID) });
		db.close();

	}

	/**
	 * Returns every row for the role, in the order SQLite yields them, as a new list that is empty
	 * when none match.
	 */
	public ArrayList<CustomEquipModel> findByRoleid(int roleid) {
		ArrayList<CustomEquipModel> data = new ArrayList<CustomEquipModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from custom_equip where  roleid  = ?",
				new String[] { String.valueOf(roleid) });
		if (c != null) {
			while (c.moveToNext()) {
				CustomEquipModel customequip = new CustomEquipModel();
				customequip.customID = c.getInt(c.getColumnIndex("customID"));
				customequip.name = c.getString(c.getColumnIndex("name"));
				customequip.roleid = c.getInt(c.getColumnIndex("roleid"));
				customequip.ID = c.getString(c.getColumnIndex("ID"));
				customequip.desc = c.getString(c.getColumnIndex("desc"));
				customequip.reserve_id_1 = c.getString(c
						.getColumnIndex("reserve_id_1"));
				customequip.reserve_remark_1 = c.getString(c
						.getColumnIndex("reserve_remark_1"));
				customequip.reserve_id_2 = c.getString(c
						.getColumnIndex("reserve_id_2"));
				customequip.reserve_remark_2 = c.getString(c
						.getColumnIndex("reserve_remark_2"));
				customequip.reserve_id_3 = c.getString(c
						.getColumnIndex("reserve_id_3"));
				customequip.reserve_remark_3 = c.getString(c
						.getColumnIndex("reserve_remark_3"));
				data.add(customequip);
			}
			c.close();
		}
		db.close();
		return data;
	}

}

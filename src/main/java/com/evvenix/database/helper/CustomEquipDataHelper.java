/*
 * Wraps an xUtils database for custom equipment, stored in custom_equip.db, that opens lazily.
 * Each query method first calls initDb, which creates the DbUtils handle only when none is held.
 * close releases the handle and nulls it, so a later call reopens the database. isClose and
 * getSQLiteDb report the current state without opening it.
 */
package com.evvenix.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.model.CustomEquipModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CustomEquipDataHelper {
	private DbUtils customEquipDbUtil;
	private Context ctx;

	public CustomEquipDataHelper(Context context) {
		ctx = context;
	}

	private void initDb() {
		if (null == customEquipDbUtil) {
			DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(ctx);
			daoConfig.a("custom_equip.db");
			// When a stored database is older than version 10, the listener below tries to add the
			// desc column; if the column already exists the ALTER fails and the error is only
			// logged.
			daoConfig.setDbVersion(10);
			daoConfig.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					// older tables lack the desc column
					try {
						db.getDatabase().execSQL("ALTER TABLE custom_equip ADD COLUMN desc Text;");
					} catch (Exception e) {
						Log.e("TAG", "CustomEquipDataHelper:initDb() " + e.getMessage());
					}
				}
			});
			customEquipDbUtil = DbUtils.create(daoConfig);
		}
	}

	public boolean hasEquipName(String equipName, int roleid) throws DbException {
		initDb();
		CustomEquipModel ceModel = customEquipDbUtil.a(Selector.from(CustomEquipModel.class).a("name", "=", equipName)
				.b("roleid", "=", roleid));
		// True when the lookup by name and roleid returns a row.
		return null != ceModel;
	}

	public void deleteByMap(Map<String, Object> m) throws DbException {
		initDb();
		// A null map deletes nothing. Otherwise every entry becomes an equality condition, with
		// the first one starting the WhereBuilder and each later one chained onto it, in the map's
		// iteration order.
		if (null != m) {
			WhereBuilder w = null;
			Iterator<Entry<String, Object>> iter = m.entrySet().iterator();
			int idx = 1;
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				String k = entry.getKey();
				Object v = entry.getValue();
				if (1 == idx) {
					w = WhereBuilder.a(k, "=", v);
				} else {
					w = w.b(k, "=", v);
				}
				idx++;
			}
			customEquipDbUtil.a(CustomEquipModel.class, w);
		}
	}

	public CustomEquipModel getRoleEquipByName(String equipName, int roleid) throws DbException {
		initDb();
		CustomEquipModel ceModel = customEquipDbUtil.a(Selector.from(CustomEquipModel.class).a("name", "=", equipName)
				.b("roleid", "=", roleid));
		return ceModel;
	}

	public void save(CustomEquipModel cm) throws DbException {
		initDb();
		customEquipDbUtil.c(cm);
	}

	public void update(CustomEquipModel cm) throws DbException {
		initDb();
		customEquipDbUtil.update(cm, new String[0]);
	}

	public List<CustomEquipModel> findAll() throws DbException {
		initDb();
		List<CustomEquipModel> cmList = customEquipDbUtil.c(CustomEquipModel.class);
		return cmList;
	}

	public List<CustomEquipModel> findByRoleid(int roleid) throws DbException {
		initDb();
		List<CustomEquipModel> cmList = customEquipDbUtil.b(Selector.from(CustomEquipModel.class).a("roleid", "=", roleid));
		return cmList;
	}

	/**
	 * Returns null before the first query method runs or after close, since the handle only exists
	 * in between.
	 */
	public SQLiteDatabase getSQLiteDb() {
		if (null != customEquipDbUtil) {
			return customEquipDbUtil.getDatabase();
		}
		return null;
	}

	public boolean isClose() {
		return null == customEquipDbUtil;
	}

	public void close() {
		if (null != customEquipDbUtil) {
			customEquipDbUtil.d();
			customEquipDbUtil = null;
		}
	}

}

/*
 * Static helpers for database tasks: a page size of 30, writable or readable databases looked up
 * by name through the DatabaseHelper singleton, and fastjson parsing that returns null instead of
 * throwing.
 */
package com.evvenix.game.databases;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

public class BaseDBTask {
	public static final int PAGE_SIZE = 30;

	public static SQLiteDatabase getWsd(String dbName) {
		return DatabaseHelper.getInstance().getWriteDatabase(dbName);
	}

	public static SQLiteDatabase getRsd(String dbName) {
		return DatabaseHelper.getInstance().getReadDatabase(dbName);
	}

	public static Object parseJsonObject(String result, Class<?> class1) {
		Object object = null;
		try {
			object = JSON.parseObject(result, class1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}

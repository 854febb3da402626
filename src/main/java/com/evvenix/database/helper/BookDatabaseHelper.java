/*
 * Shares one reference-counted ORMLite helper for the book database, whose file path joins
 * ImageConfig.dataPath with book.db. Each getHelper call must be balanced by one close. Only the
 * close that brings the count to zero really closes the database and clears the shared instance
 * and its cached DAO, so the next getHelper builds a new one.
 */
package com.evvenix.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.base.ImageConfig;
import com.evvenix.database.data.BookData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BookDatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "book.db";
	private static final String DATABASE_FULL_PATH = ImageConfig.dataPath + DATABASE_NAME;
	private static final int DATABASE_VERSION = 2;
	private static BookDatabaseHelper helper = null;
	private final static AtomicInteger usageCounter = new AtomicInteger(0);
	private Dao<BookData, Integer> bookDao = null;

	private BookDatabaseHelper(Context context) {
		super(context, DATABASE_FULL_PATH, null, DATABASE_VERSION);
	}

	public static synchronized BookDatabaseHelper getHelper(Context context) {
		if (null == helper) {
			helper = new BookDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void close() {
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
			bookDao = null;
			helper = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.i(BookDatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTableIfNotExists(connectionSource, BookData.class);

		} catch (SQLException e) {
			Log.e(BookDatabaseHelper.class.getName(), "Can't create database", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(BookDatabaseHelper.class.getName(), "onUpgrade");
			// Any version change drops the book table, deleting all its rows, then recreates it
			// empty; the true flag keeps a missing table from throwing.
			TableUtils.dropTable(connectionSource, BookData.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(BookDatabaseHelper.class.getName(), "Can't drop databases", e);
		}
	}

	/**
	 * Created on the first call and cached until the last close.
	 */
	public Dao<BookData, Integer> getBookDataDao() throws SQLException {
		if (null == bookDao) {
			bookDao = getDao(BookData.class);
		}
		return bookDao;
	}
}

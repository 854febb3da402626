/*
 * Reference-counted ORMLite helper for book.db, stored under the app's book directory, that
 * creates and recreates the BookData table and hands out a cached DAO for it. Each getHelper call
 * increments the shared counter and each close decrements it. The database is closed and the
 * singleton and DAO are cleared only when the count returns to zero, so every getHelper needs a
 * matching close.
 */
package com.evvenix.game.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.game.AppConfig;
import com.evvenix.game.databases.data.BookData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BookDatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "book.db";
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_FULL_PATH = AppConfig.BOOK_DIR + DATABASE_NAME;
	private static BookDatabaseHelper helper = null;
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	private Dao<BookData, Integer> bookDao = null;

	public static synchronized BookDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			// The directory has to exist before the open helper can create the file at
			// DATABASE_FULL_PATH.
			new java.io.File(AppConfig.BOOK_DIR).mkdirs();
			helper = new BookDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	private BookDatabaseHelper(Context context) {
		super(context, DATABASE_FULL_PATH, null, DATABASE_VERSION);
	}

	@Override
	public void close() {
		synchronized (BookDatabaseHelper.class) {
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				bookDao = null;
				helper = null;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			Log.i(BookDatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTableIfNotExists(cs, BookData.class);

		} catch (SQLException e) {
			Log.e(BookDatabaseHelper.class.getName(), "Can't create database", e);

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		try {
			Log.i(BookDatabaseHelper.class.getName(), "onUpgrade");
			// Any version change discards all stored books: the table is dropped, with a missing
			// table ignored, and is rebuilt empty.
			TableUtils.dropTable(cs, BookData.class, true);
			onCreate(db, cs);
		} catch (SQLException e) {
			Log.e(BookDatabaseHelper.class.getName(), "Can't drop databases", e);

		}
	}

	public Dao<BookData, Integer> getBookDataDao() throws SQLException {
		// The DAO is created once per helper instance and is cleared by the last close, so the
		// next helper builds a fresh one.
		if (bookDao == null) {
			bookDao = getDao(BookData.class);
		}
		return bookDao;
	}

}

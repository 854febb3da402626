/*
 * Opens the recommend.db SQLite file through OrmLite and hands out the talent and
 * recommended-equipment DAOs. Callers share one reference-counted helper: each getHelper call must
 * be matched by exactly one close. loadDB runs AssetDatabaseLoader on the same file name with the
 * "recommend/" asset folder. onCreate and onUpgrade only log, so the tables come from the existing
 * file rather than from this class.
 */
package com.evvenix.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.game.databases.data.RecommendEquipData;
import com.evvenix.game.databases.data.TalentData;
import com.evvenix.corelib.GameApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class RecommendDatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "recommend.db";

	private static final int DATABASE_VERSION = 1;

	private static RecommendDatabaseHelper helper = null;

	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	private Dao<TalentData, Integer> talentDao = null;

	private Dao<RecommendEquipData, Integer> equipDao = null;

	private RecommendDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Counts every call, so n calls need n matching close calls. The context is used only when a
	 * new helper has to be built.
	 */
	public static synchronized RecommendDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new RecommendDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void close() {
		// Only the last release closes the database. It also clears the cached DAOs and the static
		// helper, so the next getHelper call builds a fresh helper.
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
			this.talentDao = null;
			this.equipDao = null;
			helper = null;
		}
	}

	/**
	 * If load throws an IOException, the stack trace is printed and the loader is still returned.
	 */
	public static AssetDatabaseLoader loadDB() {
		AssetDatabaseLoader loader = new AssetDatabaseLoader(GameApplication.appContext, DATABASE_NAME, "recommend/",
				false);
		try {
			loader.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return loader;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.i(RecommendDatabaseHelper.class.getName(), "onCreate");
		} catch (Exception e) {
			Log.e(RecommendDatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(RecommendDatabaseHelper.class.getName(), "onUpgrade");
			// A version change reruns onCreate, which only logs, so the existing schema stays as
			// it is.
			onCreate(database, connectionSource);
		} catch (Exception e) {
			Log.e(RecommendDatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * The DAO is built on first use and reused until the last close clears it.
	 */
	public Dao<TalentData, Integer> getTalentDao() throws SQLException {
		if (talentDao == null) {
			talentDao = getDao(TalentData.class);
		}
		return talentDao;
	}

	public Dao<RecommendEquipData, Integer> getEquipDao() throws SQLException {
		if (equipDao == null) {
			equipDao = getDao(RecommendEquipData.class);
		}
		return equipDao;
	}
}

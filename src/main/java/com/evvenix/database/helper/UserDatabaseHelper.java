/*
 * Opens the user.db SQLite file through OrmLite and hands out DAOs for talent, equipment and card
 * rows. Callers share one reference-counted helper: each getHelper call needs one matching close.
 * Both onCreate and onUpgrade only log, so no table is created or changed here.
 */
package com.evvenix.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.game.databases.data.CardData;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.databases.data.TalentData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "user.db";

	/**
	 * When the stored database has a lower version, the open helper calls onUpgrade. That method
	 * changes nothing, so the existing tables are kept.
	 */
	private static final int DATABASE_VERSION = 4;

	private static UserDatabaseHelper helper = null;

	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	private Dao<TalentData, Integer> talentDao = null;

	private Dao<EquipmentData, Integer> equipDao = null;

	private Dao<CardData, Integer> cardDao = null;

	private UserDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The context is used only when no helper exists. Every call adds one to the count that close
	 * decrements.
	 */
	public static synchronized UserDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new UserDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void close() {
		// Holds the same lock as the static synchronized getHelper, so the count check and the
		// reset of the static helper happen together with any new acquire.
		synchronized (UserDatabaseHelper.class) {
			// Only the last release closes the database. It also drops all three cached DAOs and
			// the static helper, so the next getHelper call starts fresh.
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				this.talentDao = null;
				this.equipDao = null;
				helper = null;
				this.cardDao = null;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.i(UserDatabaseHelper.class.getName(), "onCreate");
		} catch (Exception e) {
			Log.e(UserDatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(UserDatabaseHelper.class.getName(), "onUpgrade");
			// Rerunning onCreate only logs, so an upgrade leaves the schema untouched.
			onCreate(database, connectionSource);
		} catch (Exception e) {
			Log.e(UserDatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each DAO is built on first use and reused until the last close.
	 */
	public Dao<TalentData, Integer> getTalentDao() throws SQLException {
		if (talentDao == null) {
			talentDao = getDao(TalentData.class);
		}
		return talentDao;
	}

	public Dao<EquipmentData, Integer> getEquipDao() throws SQLException {
		if (equipDao == null) {
			equipDao = getDao(EquipmentData.class);
		}
		return equipDao;
	}

	public Dao<CardData, Integer> getCardDao() throws SQLException {
		if (cardDao == null) {
			cardDao = getDao(CardData.class);
		}
		return cardDao;
	}
}

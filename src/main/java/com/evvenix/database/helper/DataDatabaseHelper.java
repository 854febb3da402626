/*
 * Shares one reference-counted ORMLite helper for data.db and hands out lazily cached DAOs for
 * seven entity types. Each getHelper call increments the count and must be balanced by a close.
 * The close that reaches zero closes the database and clears every DAO and the shared instance.
 * onCreate and onUpgrade only log, so the DAOs work only against tables already in the file.
 * loadDB separately runs an AssetDatabaseLoader for the same file name with the application
 * context.
 */
package com.evvenix.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.game.databases.data.CardData;
import com.evvenix.database.data.DesignationData;
import com.evvenix.database.data.ExchangeData;
import com.evvenix.database.data.GoodwillData;
import com.evvenix.database.data.MaintaskData;
import com.evvenix.database.data.PetData;
import com.evvenix.database.data.PetEquipData;
import com.evvenix.corelib.GameApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DataDatabaseHelper extends OrmLiteSqliteOpenHelper {
	public static final String DATABASE_NAME = "data.db";
	private static final int DATABASE_VERSION = 1;
	private static DataDatabaseHelper helper = null;
	/**
	 * Static so the count spans every caller of the shared instance.
	 */
	private final static AtomicInteger usageCounter = new AtomicInteger(0);
	private Dao<DesignationData, Integer> designationDao = null;

	private Dao<CardData, Integer> cardDao = null;
	private Dao<GoodwillData, Integer> goodwillDao = null;
	private Dao<MaintaskData, Integer> maintaskDao = null;
	private Dao<PetData, Integer> petDao = null;
	private Dao<PetEquipData, Integer> petEquipDao = null;
	private Dao<ExchangeData, Integer> exchangeDao = null;

	private DataDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DataDatabaseHelper getHelper(Context context) {
		if (null == helper) {
			helper = new DataDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void close() {
		// Locks the class, the same monitor the static synchronized getHelper uses, so a teardown
		// cannot interleave with another caller obtaining the instance.
		synchronized (DataDatabaseHelper.class) {
			if (usageCounter.decrementAndGet() == 0) {
				super.close();

				designationDao = null;

				cardDao = null;
				goodwillDao = null;
				maintaskDao = null;
				petDao = null;
				petEquipDao = null;
				exchangeDao = null;
				// Clearing the static reference makes the next getHelper build a fresh helper
				// instead of returning a closed one.
				helper = null;

			}
		}
	}

	public static AssetDatabaseLoader loadDB() {
		AssetDatabaseLoader db = new AssetDatabaseLoader(GameApplication.appContext, "data.db", "data/", 0, false);
		// If load throws an IOException, the stack trace is printed and the same loader is still
		// returned to the caller.
		try {
			db.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// No tables are created here; the try only turns any exception from logging into a
		// RuntimeException.
		try {
			Log.i(DataDatabaseHelper.class.getName(), "onCreate");
		} catch (Exception e) {
			Log.e(DataDatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(DataDatabaseHelper.class.getName(), "onUpgrade");
			// With DATABASE_VERSION at 1, this runs only after the version is raised. Even then it
			// only logs through onCreate, leaving existing tables and rows in place.
			onCreate(database, connectionSource);
		} catch (Exception e) {
			Log.e(DataDatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each DAO getter builds its DAO on the first call and reuses it until the last close nulls
	 * it.
	 */
	public Dao<DesignationData, Integer> getDesignationDao() throws SQLException {
		if (null == designationDao) {
			designationDao = getDao(DesignationData.class);
		}
		return designationDao;
	}

	public Dao<CardData, Integer> getCardDao() throws SQLException {
		if (null == cardDao) {
			cardDao = getDao(CardData.class);
		}
		return cardDao;
	}

	public Dao<GoodwillData, Integer> getGoodwillDao() throws SQLException {
		if (null == goodwillDao) {
			goodwillDao = getDao(GoodwillData.class);
		}
		return goodwillDao;
	}

	public Dao<MaintaskData, Integer> getMaintaskDao() throws SQLException {
		if (null == maintaskDao) {
			maintaskDao = getDao(MaintaskData.class);
		}
		return maintaskDao;
	}

	public Dao<PetData, Integer> getPetDao() throws SQLException {
		if (null == petDao) {
			petDao = getDao(PetData.class);
		}
		return petDao;
	}

	public Dao<PetEquipData, Integer> getPetEquipDao() throws SQLException {
		if (null == petEquipDao) {
			petEquipDao = getDao(PetEquipData.class);
		}
		return petEquipDao;
	}

	public Dao<ExchangeData, Integer> getExchangeDao() throws SQLException {
		if (null == exchangeDao) {
			exchangeDao = getDao(ExchangeData.class);
		}
		return exchangeDao;
	}
}

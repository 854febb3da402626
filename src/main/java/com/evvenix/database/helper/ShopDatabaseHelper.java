/*
 * Opens a shop SQLite file through OrmLite and hands out DAOs for dress, gift, pet and prop rows.
 * The file name comes from the first getHelper call. Every later caller shares that one
 * reference-counted helper until the last close. loadDB runs AssetDatabaseLoader on the fixed name
 * "shop.db" with the "shop/" asset folder. onCreate and onUpgrade only log, so the tables come
 * from the existing file.
 */
package com.evvenix.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.database.data.ShopDressData;
import com.evvenix.database.data.ShopGiftData;
import com.evvenix.database.data.ShopPetData;
import com.evvenix.database.data.ShopPropData;
import com.evvenix.corelib.GameApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopDatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "shop.db";

	/**
	 * The name passed to the open helper. getHelper overwrites it before building a helper, so its
	 * starting value is used only if the constructor runs another way.
	 */
	public static String DATABASE_PATH = "shop.db";

	private static final int DATABASE_VERSION = 1;

	private static ShopDatabaseHelper helper = null;

	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	private Dao<ShopDressData, Integer> shopDressDao = null;

	private Dao<ShopGiftData, Integer> shopGiftDao = null;

	private Dao<ShopPetData, Integer> shopPetDao = null;

	private Dao<ShopPropData, Integer> shopPropDao = null;

	private ShopDatabaseHelper(Context context) {
		super(context, DATABASE_PATH, null, DATABASE_VERSION);
	}

	/**
	 * The city argument takes effect only when no helper exists. For example, getHelper(ctx,
	 * "a.db") opens a.db, and a later getHelper(ctx, "b.db") still returns the a.db helper until
	 * every user has closed it. Each call adds one to the count.
	 */
	public static synchronized ShopDatabaseHelper getHelper(Context context, String city) {
		if (helper == null) {
			DATABASE_PATH = city;
			helper = new ShopDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void close() {
		// Locks the same class monitor as the static synchronized getHelper, so a release and a
		// new acquire cannot interleave around the zero check.
		synchronized (ShopDatabaseHelper.class) {
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				this.shopDressDao = null;
				this.shopGiftDao = null;
				this.shopPetDao = null;
				this.shopPropDao = null;
				helper = null;
			}
		}
	}

	/**
	 * Uses the fixed DATABASE_NAME, not the per-call DATABASE_PATH. An IOException is printed and
	 * the loader is returned anyway.
	 */
	public static AssetDatabaseLoader loadDB() {
		AssetDatabaseLoader loader = new AssetDatabaseLoader(GameApplication.appContext, DATABASE_NAME, "shop/", 6,
				true);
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
			Log.i(ShopDatabaseHelper.class.getName(), "onCreate");
		} catch (Exception e) {
			Log.e(ShopDatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(ShopDatabaseHelper.class.getName(), "onUpgrade");
			// A version change reruns onCreate, which only logs, so the existing tables stay as
			// they are.
			onCreate(database, connectionSource);
		} catch (Exception e) {
			Log.e(ShopDatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each shop DAO is built on first use and cached until the last close clears it.
	 */
	public Dao<ShopDressData, Integer> getShopDressDao() throws SQLException {
		if (shopDressDao == null) {
			shopDressDao = getDao(ShopDressData.class);
		}
		return shopDressDao;
	}

	public Dao<ShopGiftData, Integer> getShopGiftDao() throws SQLException {
		if (shopGiftDao == null) {
			shopGiftDao = getDao(ShopGiftData.class);
		}
		return shopGiftDao;
	}

	public Dao<ShopPetData, Integer> getShopPetDao() throws SQLException {
		if (shopPetDao == null) {
			shopPetDao = getDao(ShopPetData.class);
		}
		return shopPetDao;
	}

	public Dao<ShopPropData, Integer> getShopPropDao() throws SQLException {
		if (shopPropDao == null) {
			shopPropDao = getDao(ShopPropData.class);
		}
		return shopPropDao;
	}
}

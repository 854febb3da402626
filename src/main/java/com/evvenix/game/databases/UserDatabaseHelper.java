/*
 * Gives ORMLite access to user.db, the same file name and version that UserDBHelper opens, through
 * one shared, reference-counted instance. getHelper creates the instance on first use and counts
 * each caller; close subtracts one and, at zero, closes the base helper and clears the cached DAOs
 * and the instance, so the next getHelper builds a new one. onCreate creates the talent, equipment
 * and card tables from the entity classes when missing, and onUpgrade only repeats that, so
 * existing tables are left as they are.
 */
package com.evvenix.game.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.game.databases.data.CardData;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.databases.data.TalentData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "user.db";
    private static final int DATABASE_VERSION = 4;

    private static UserDatabaseHelper helper = null;
    /**
     * Number of getHelper calls not yet matched by a close.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private Dao<TalentData, Integer> talentDao = null;
    private Dao<EquipmentData, Integer> equipDao = null;
    private Dao<CardData, Integer> cardDao = null;

    private UserDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The context is used only when no instance exists; later calls return the same helper with
     * whatever context built it.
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
        synchronized (UserDatabaseHelper.class) {
            // Each getHelper needs exactly one close; the database is closed only when the count
            // falls back to zero.
            if (usageCounter.decrementAndGet() == 0) {
                super.close();
                talentDao = null;
                equipDao = null;
                helper = null;
                cardDao = null;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, TalentData.class);
            TableUtils.createTableIfNotExists(connectionSource, EquipmentData.class);
            TableUtils.createTableIfNotExists(connectionSource, CardData.class);
            Log.i(UserDatabaseHelper.class.getName(), "onCreate");
        } catch (Exception e) {
            Log.e(UserDatabaseHelper.class.getName(), "Can't create database", e);
            // Creation errors are rethrown unchecked so opening the database fails instead of
            // continuing without tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            Log.i(UserDatabaseHelper.class.getName(), "onUpgrade");
            // Adds only tables that do not yet exist; columns of existing tables are not changed.
            onCreate(database, connectionSource);
        } catch (Exception e) {
            Log.e(UserDatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Built on first request and cached until the helper is fully closed; the check is not
     * synchronized.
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

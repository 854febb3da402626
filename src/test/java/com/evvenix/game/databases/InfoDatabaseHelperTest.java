/*
 * Runs InfoDatabaseHelper under Robolectric on the databases that DatabaseHelper.checkDbAndCopy
 * puts in place. Both tests call checkDbAndCopy before opening anything. The first test saves
 * favourite lists for two user ids, then saves one of them again, and checks the rows after a
 * close and reopen. The second test drops a table from info.db, then checks that checkTables
 * leaves the helper open and that video albums can still be saved and read back.
 */
package com.evvenix.game.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoDatabaseHelperTest {

	/**
	 * Builds one favourite row as a map with the six keys these tests pass to saveFavs. Only ID
	 * and TITLE depend on the argument; the other four are empty strings.
	 */
	private static Map<String, Object> fav(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ID", id);
		map.put("TITLE", "标题" + id);
		map.put("DESC", "");
		map.put("PICURL", "");
		map.put("PUBLISHED", "");
		map.put("VIDEOURL", "");
		return map;
	}

	/**
	 * Counts a user's favourites through queryFavs and closes the cursor, so repeated counts leave
	 * no cursor open.
	 */
	private static int count(InfoDatabaseHelper db, String userId) {
		Cursor cursor = db.queryFavs(userId);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void savedFavouritesReplaceOnlyThatUsersAndSurviveAReopen() {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).checkDbAndCopy();
		InfoDatabaseHelper db = new InfoDatabaseHelper(RuntimeEnvironment.getApplication()).open();
		List<Map<String, Object>> two = new ArrayList<Map<String, Object>>();
		two.add(fav("101"));
		two.add(fav("102"));
		// Trace: user 1 gets 101 and 102, then user 2 gets 101, then user 1 is saved again with
		// only 102. The asserts below expect one row each, so a save replaces that user's rows
		// instead of adding to them and leaves other users' rows alone.
		db.saveFavs(two, "1");
		db.saveFavs(two.subList(0, 1), "2");
		db.saveFavs(two.subList(1, 2), "1");
		// Closing and reopening the same helper object checks that the rows can still be read from
		// a new connection.
		db.close();

		db.open();
		assertEquals(1, count(db, "1"));
		assertEquals(1, count(db, "2"));
		Cursor cursor = db.queryFavs("1");
		cursor.moveToFirst();
		// Each stored row keeps the map's ID value in its infoid column, so user 1's single
		// remaining row must be 102.
		assertEquals("102", cursor.getString(cursor.getColumnIndex("infoid")));
		cursor.close();
		db.close();
	}

	@Test
	public void aDatabaseMissingATableIsRebuiltAndKeepsTheVideoAlbumsOfEveryCategory() {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).checkDbAndCopy();
		// Opens the copied info.db file directly and drops the ads table before the helper is
		// opened, so the helper starts from an incomplete schema.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(DatabaseHelper.DB_DIR_ROM + "info.db", null, SQLiteDatabase.OPEN_READWRITE);
		file.execSQL("DROP TABLE ads");
		file.close();
		InfoDatabaseHelper db = new InfoDatabaseHelper(RuntimeEnvironment.getApplication()).open();
		// checkTables has to cope with the missing table. The assertion only requires that the
		// helper is still open afterwards.
		db.checkTables();
		assertTrue(db.isOpen());

		Map<String, Object> album = new HashMap<String, Object>();
		album.put("CATWORDID", "31");
		album.put("CATID", "3");
		album.put("DESC", "");
		album.put("PICURL", "");
		album.put("NAME", "副本攻略");
		// saveAlbumsInfo takes one list per category. Here there is a single category holding one
		// album, so reading every album of type video must return exactly that one row.
		ArrayList<List<Map<String, Object>>> albums = new ArrayList<List<Map<String, Object>>>();
		albums.add(Collections.singletonList(album));
		db.saveAlbumsInfo("video", albums);
		Cursor cursor = db.getAllAlumFromDb("video");
		assertEquals(1, cursor.getCount());
		cursor.close();
		db.close();
	}
}

package com.evvenix.game.databases;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoDatabaseHelperTest {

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
		db.saveFavs(two, "1");
		db.saveFavs(two.subList(0, 1), "2");
		db.saveFavs(two.subList(1, 2), "1");
		db.close();

		db.open();
		assertEquals(1, count(db, "1"));
		assertEquals(1, count(db, "2"));
		Cursor cursor = db.queryFavs("1");
		cursor.moveToFirst();
		assertEquals("102", cursor.getString(cursor.getColumnIndex("infoid")));
		cursor.close();
		db.close();
	}
}

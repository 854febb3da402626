/*
 * Checks that ShopDBTask.queryShopSubTypeList names a dress category only once, after one more
 * shop_dress row is written straight into the copied data.db.
 */
package com.evvenix.game.databases;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShopDBTaskTest {

	@Test
	public void theDressKindsListEachCategoryOnceWhateverItsItemCount() {
		DatabaseHelper.getInstance().checkDbAndCopy();
		SQLiteDatabase db = BaseDBTask.getWsd("data.db");
		// The first column of the new row carries the category. With argument 1 the query must
		// still return exactly that one category in a one-element list.
		db.execSQL("INSERT INTO shop_dress VALUES ('鬼剑士', '下装', '高级时装', '稀有', '1', '夏日短裤', '体力 +10', '', '2000点券', 'dress/xiariku.png')");
		db.close();
		assertEquals(Collections.singletonList("鬼剑士"), new ShopDBTask(RuntimeEnvironment.getApplication()).queryShopSubTypeList(1));
	}
}

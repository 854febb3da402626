/*
 * Checks that a keyword search on EquipmentSearchListActivity finds items of the type passed in
 * the intent, and that a search with no match hides the list and shows the empty notice.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.rows;
import static com.evvenix.game.activity.QueryTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EquipmentSearchListActivityTest {

	@Test
	public void aKeywordFindsTheItemsOfTheChosenType() throws Exception {
		// The screen reads equipment.db, so it is copied from the assets first.
		new AssetDatabaseLoader(RuntimeEnvironment.getApplication(), "equipment.db", "equipment/db/", 11).load();
		// type 2 searches the second category: 光剑
		final EquipmentSearchListActivity activity = Robolectric.buildActivity(EquipmentSearchListActivity.class,
				new Intent().putExtra("EQUIP", "光剑").putExtra("TYPE", 2).putExtra("ROLE_ID", 10006)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.search_xlist);
		search(activity, "剑");
		// "剑" gives one row within this type.
		waitUntil(() -> rows(list) == 1);

		search(activity, "戒指");
		// With no match the empty notice is shown and the list is hidden.
		waitUntil(() -> activity.findViewById(R.id.noinfo_tx).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	/**
	 * Types the keyword and presses search.
	 */
	private static void search(EquipmentSearchListActivity activity, String keyword) {
		((EditText) activity.findViewById(R.id.keyword)).setText(keyword);
		activity.findViewById(R.id.keyword_search).performClick();
	}
}

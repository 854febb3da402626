/*
 * Checks following an item from the equipment list and unfollowing it, with the favourites screen
 * as the judge. The equipment database is copied from the assets, a keyword search yields one row,
 * and the follow toggle in that row's popup is clicked twice.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.latestPopup;
import static com.evvenix.game.activity.QueryTestHelper.rows;
import static com.evvenix.game.activity.QueryTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EquipmentFavListActivityTest {

	@Test
	public void aFollowedItemIsListedUntilItIsUnfollowed() throws Exception {
		// Copies equipment.db from the assets under version 11 before any screen reads it.
		new AssetDatabaseLoader(RuntimeEnvironment.getApplication(), "equipment.db", "equipment/db/", 11).load();
		Intent search = new Intent().putExtra("EQUIP", "全部").putExtra("LVLS", 0).putExtra("LVLE", 90)
				.putExtra("RARITY", "全部").putExtra("ROLE_ID", 0).putExtra("KEY_WORD", "星辰");
		EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class, search).setup().get();
		final ViewPager pager = (ViewPager) list.findViewById(R.id.vPager);
		// The pager builds its pages asynchronously, so the test waits for the first page and its
		// single row.
		waitUntil(() -> pager.getChildCount() > 0 && rows((ListView) pager.getChildAt(0)) == 1);
		ListView rowsList = (ListView) pager.getChildAt(0);
		rowsList.performItemClick(rowsList.getAdapter().getView(0, null, rowsList), 0, 0);
		View follow = latestPopup().findViewById(R.id.equip_fav_layout);
		// The first click on the toggle follows the item.
		follow.performClick();
		assertEquals(1, rows(favourites()));

		// The same toggle clicked again unfollows it.
		follow.performClick();
		assertEquals(0, rows(favourites()));
	}

	/**
	 * A new favourites screen is built for each check, so it reads the current favourites.
	 */
	private static ListView favourites() {
		EquipmentFavListActivity fav = Robolectric.buildActivity(EquipmentFavListActivity.class).setup().get();
		return (ListView) fav.findViewById(R.id.designation_listview);
	}
}

/*
 * Checks equipment search and paging on the equipment list. One test searches by keyword from the
 * search screen and reads the first row of the result list. The other adds twenty copies of one
 * weapon so the class has more than a page, visits the second tab, returns, and loads more on the
 * first tab. The copies are deleted in a finally block even when a check fails.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.next;
import static com.evvenix.game.activity.QueryTestHelper.rows;
import static com.evvenix.game.activity.QueryTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EquipmentListActivityTest {

	@Test
	public void theSearchListsTheMatchingEquipmentOfEquipmentDb() throws Exception {
		EquipmentActivity search = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
		// the screen copies equipment.db out of the assets first, behind its loading dialog
		waitUntil(() -> search.loadingDialog != null && !search.loadingDialog.isShowing());
		((EditText) search.findViewById(R.id.equipment_keyword)).setText("剑");
		// Submitting starts the list screen, which is built next from that intent.
		search.findViewById(R.id.submit).performClick();

		EquipmentListActivity list = next(search, EquipmentListActivity.class);
		final ViewPager pager = (ViewPager) list.findViewById(R.id.vPager);
		// Waits until the first page exists and has rows.
		waitUntil(() -> pager.getChildCount() > 0 && rows((ListView) pager.getChildAt(0)) > 0);
		ListView rowsList = (ListView) pager.getChildAt(0);
		// 无影剑 and 屠戮之巨剑, by level
		assertEquals(2, rows(rowsList));
		// The first row is 屠戮之巨剑, since rows are ordered by level.
		TextView name = (TextView) rowsList.getAdapter().getView(0, null, rowsList).findViewById(R.id.list_name);
		assertEquals("屠戮之巨剑", name.getText().toString());
	}

	@Test
	public void loadingMoreOnTheFirstTabAfterVisitingTheSecondShowsTheNextRows() throws Exception {
		new AssetDatabaseLoader(RuntimeEnvironment.getApplication(), "equipment.db", "equipment/db/", 11).load();
		// twenty more light swords, so that the weapons of the class fill more than the first 15 rows
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AssetDatabaseLoader.getDatabasePath("equipment.db"), null, SQLiteDatabase.OPEN_READWRITE);
		for (int i = 0; i < 20; i++) {
			// Each copy takes the columns of row 1001, with id "more" plus i and the name with i
			// appended, so ids stay unique.
			db.execSQL("insert into equipment select 'more' || ?, name || ?, enname, pic, role_name_cs, roles, cat1, cat2, cat3, quality, durability,"
					+ " level, add_type, rarity, weight, price, fixed_property, memo, add_text, equip_set, \"from\" from equipment where id = '1001'",
					new Object[] { i, i });
		}
		try {
			EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class, new Intent().putExtra("EQUIP", "武器")
					.putExtra("LVLS", 0).putExtra("LVLE", 100).putExtra("RARITY", "全部").putExtra("ROLE_ID", 10006).putExtra("KEY_WORD", ""))
					.setup().get();
			ViewPager pager = (ViewPager) list.findViewById(R.id.vPager);
			ViewGroup tabs = (ViewGroup) list.findViewById(R.id.linearLayoutMenu);
			// The first page shows 15 rows before more are loaded.
			waitUntil(() -> pager.getChildCount() > 1 && rows((ListView) pager.getChildAt(0)) == 15);
			ListView first = (ListView) pager.getChildAt(0);
			// Visiting the second tab and coming back checks that the first tab keeps its paging
			// state.
			tabs.getChildAt(1).performClick();
			waitUntil(() -> rows((ListView) pager.getChildAt(1)) > 0);
			tabs.getChildAt(0).performClick();
			// the list's last row loads more: all 22 weapons of the class
			HeaderViewListAdapter shown = (HeaderViewListAdapter) first.getAdapter();
			// The adapter's last view is the load-more row, and clicking it loads the rest.
			shown.getView(shown.getCount() - 1, null, first).performClick();
			// 22 is the 20 inserted copies plus 2 more weapons, with the footer left out of the
			// count.
			waitUntil(() -> first.getCount() - first.getFooterViewsCount() == 22);
		} finally {
			// The copies are removed so later tests that open the same database file do not see
			// them.
			db.execSQL("delete from equipment where id like 'more%'");
			db.close();
		}
	}
}

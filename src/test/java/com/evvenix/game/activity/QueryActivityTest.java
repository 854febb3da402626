/*
 * Checks the query screen for cards, main tasks and equipment against the bundled data. open
 * builds the screen for a type, lets its category selector appear and dismisses it, which runs the
 * first search; results idles the main looper and reads the list in the first fragment. Row counts
 * come from QueryTestHelper.rows, which leaves header and footer rows out.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.model.QueryHelperModel;
import com.evvenix.game.model.QueryResultBaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {

	@Test
	public void cardsAreFilteredByTheSelectorAndByATypedName() {
		QueryActivity query = open(QueryResultBaseModel.TYPE_CARD);
		// the selector opens with 全部 in each group: every card of data.db
		assertEquals(3, rows(results(query)));

		((EditText) query.findViewById(R.id.search_edit)).setText("哥布林");
		// A typed name narrows the cards: 哥布林 matches the one card 哥布林卡片, while a name with no
		// match leaves no rows.
		query.findViewById(R.id.search).performClick();
		ListView list = results(query);
		assertEquals(1, rows(list));
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		assertEquals("哥布林卡片", title.getText().toString());

		((EditText) query.findViewById(R.id.search_edit)).setText("没有这张卡");
		query.findViewById(R.id.search).performClick();
		assertEquals(0, rows(results(query)));
	}

	@Test
	public void mainTasksOfTheFirstLevelRangeAreListed() {
		// the first range of maintask_menu.json is level 1 to 20
		assertEquals(2, rows(results(open(QueryResultBaseModel.TYPE_MAINTASK))));
	}

	@Test
	public void anEquipmentRowListedUnderEveryClassOpensItsDetails() throws Exception {
		ListView list = results(open(QueryResultBaseModel.TYPE_EQUMENT));
		// Equipment rows load in the background, so the test polls for up to 30 seconds before
		// clicking.
		QueryTestHelper.waitUntil(() -> rows(list) > 0);
		// The first data row comes after the header rows, so its position is
		// getHeaderViewsCount().
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof EquipmentPop);
	}

	/** Opens the query of the type and closes its category selector, which runs the first search. */
	static QueryActivity open(String tag) {
		// The model carries the type tag; its id 0 and title are not checked.
		Intent intent = new Intent().putExtra(QueryActivity.KEY_QUERY_HELPER_MODEL, new QueryHelperModel(0, "查询", tag));
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
		// The first 100 ms let the selector become the latest popup window, and the 200 ms after
		// dismissing it let the search it starts finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return query;
	}

	static ListView results(QueryActivity query) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The results sit in the first fragment, so the list is looked up in that fragment's view.
		return (ListView) query.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.lv_query_result);
	}
}

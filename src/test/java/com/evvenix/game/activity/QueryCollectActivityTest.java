/*
 * Checks that a card marked as favourite from its detail popup shows up in the collection screen.
 * The card is found by searching 火焰 in the card query, its first row opens the popup, and the
 * collect button starts QueryCollectActivity, which is built from that intent and must list one
 * row.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.latestPopup;
import static com.evvenix.game.activity.QueryTestHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.game.R;
import com.evvenix.game.model.QueryResultBaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryCollectActivityTest {

	@Test
	public void aCardCollectedInItsPopupIsInTheCollection() {
		QueryActivity query = QueryActivityTest.open(QueryResultBaseModel.TYPE_CARD);
		((EditText) query.findViewById(R.id.search_edit)).setText("火焰");
		query.findViewById(R.id.search).performClick();
		// getChildAt(0) is the first row laid out, which the 火焰 search is expected to have filled.
		QueryActivityTest.results(query).getChildAt(0).performClick();
		latestPopup().findViewById(R.id.card_fav_pic).performClick();

		query.findViewById(R.id.collect).performClick();
		Intent next = shadowOf(query).getNextStartedActivity();
		QueryCollectActivity collect = Robolectric.buildActivity(QueryCollectActivity.class, next).setup().get();
		// The collection list fills after start-up, so the main looper is idled 200 ms before the
		// list is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		ListView list = (ListView) collect.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.lv_query_result);
		assertEquals(1, rows(list));
	}
}

/*
 * Checks the query helper menu: it lists five entries, the one at position 1 is 卡片查询, and clicking
 * it starts QueryActivity with a QueryHelperModel tagged TYPE_CARD. The model travels as a
 * serializable extra under KEY_QUERY_HELPER_MODEL, the key QueryActivityTest.open also uses.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.model.QueryHelperModel;
import com.evvenix.game.model.QueryResultBaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryHelperActivityTest {

	@Test
	public void anEntryOpensTheQueryOfItsType() {
		QueryHelperActivity helper = Robolectric.buildActivity(QueryHelperActivity.class).setup().get();
		ListView list = (ListView) helper.findViewById(R.id.lv_query_helper);
		assertEquals(5, list.getAdapter().getCount());
		// The row view the adapter returns is clicked directly, so the click handler set on that
		// view is what starts the query.
		android.view.View card = list.getAdapter().getView(1, null, list);
		assertEquals("卡片查询", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());

		card.performClick();
		Intent query = shadowOf(helper).getNextStartedActivity();
		assertEquals(QueryActivity.class.getName(), query.getComponent().getClassName());
		QueryHelperModel model = (QueryHelperModel) query.getSerializableExtra(QueryActivity.KEY_QUERY_HELPER_MODEL);
		assertEquals(QueryResultBaseModel.TYPE_CARD, model.getTag());
	}
}

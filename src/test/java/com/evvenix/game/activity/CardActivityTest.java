/*
 * Enters a keyword on the card search screen, follows the result screen it starts, and counts the
 * rows of the list on the result pager's first page. With the asset data, an empty keyword gives
 * three cards, "骑士" gives the one card named "暗黑骑士卡片", and an unknown name gives none.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.next;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

	@Test
	public void aSearchListsTheMatchingCards() {
		// An empty keyword filters nothing, so every card in the data is listed, three here.
		assertEquals(3, search("").getAdapter().getCount());

		ListView found = search("骑士");
		assertEquals(1, found.getAdapter().getCount());
		TextView name = (TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.list_name);
		assertEquals("暗黑骑士卡片", name.getText().toString());

		assertEquals(0, search("没有这张卡").getAdapter().getCount());
	}

	/**
	 * Builds a new search screen for each keyword, so no search sees state left by another. The
	 * result list is the first child of the result screen's pager.
	 */
	private static ListView search(String keyword) {
		CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
		((EditText) card.findViewById(R.id.equipment_keyword)).setText(keyword);
		card.findViewById(R.id.submit).performClick();
		CardResultActivity result = next(card, CardResultActivity.class);
		return (ListView) ((ViewPager) result.findViewById(R.id.vPager)).getChildAt(0);
	}
}

/*
 * Marks a purple card from the card data as a favourite through DataDBTask and checks that the
 * collection grid shows one card. Clicking that card opens a popup whose favourite button removes
 * it. A collection screen built after that leaves its grid without an adapter.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.latestPopup;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.evvenix.game.R;
import com.evvenix.game.databases.DataDBTask;
import com.evvenix.game.model.CardModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardCollectActivityTest {

	@Test
	public void aCollectedCardShowsUntilItIsUncollected() {
		CardModel card = (CardModel) DataDBTask.getInstance(RuntimeEnvironment.getApplication())
				.queryCardList("全部", "全部", "紫色", "", 1).get(0);
		DataDBTask.getInstance(RuntimeEnvironment.getApplication()).cardFav(RuntimeEnvironment.getApplication(), card, true);
		GridView grid = cards();
		assertEquals(1, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		latestPopup().findViewById(R.id.card_fav_layout).performClick();
		// A screen built again reads the stored favourites. With none left it sets no adapter at
		// all, so the check is for null and not for a count of zero.
		assertEquals(null, cards().getAdapter());
	}

	private static GridView cards() {
		CardCollectActivity collect = Robolectric.buildActivity(CardCollectActivity.class).setup().get();
		return (GridView) collect.findViewById(R.id.card_gv);
	}
}

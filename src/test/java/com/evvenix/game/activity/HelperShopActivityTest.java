/*
 * Walks the helper shop search. The category cell at index 3 is tapped, which fills the
 * sub-category grid with two kinds. The kind at index 1 is tapped, and search starts the result
 * activity, which QueryTestHelper.next returns. The first pager page of the result is a list with
 * one gift, and clicking it opens a popup whose price row shows while its memo row stays hidden.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.latestPopup;
import static com.evvenix.game.activity.QueryTestHelper.next;
import static com.evvenix.game.activity.QueryTestHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperShopActivityTest {

	@Test
	public void theGiftsOfTheChosenKindAreListedAndOneShowsItsSetFields() {
		HelperShopActivity shop = Robolectric.buildActivity(HelperShopActivity.class).setup().get();
		tap((GridView) shop.findViewById(R.id.cata_gridview), 3); // 推荐/礼包
		GridView kinds = (GridView) shop.findViewById(R.id.subcata_gridview);
		assertEquals(2, kinds.getAdapter().getCount());
		// tap returns the cell's text, so this line both selects the kind and checks that index 1
		// carries the expected label.
		assertEquals("推荐", tap(kinds, 1));
		shop.findViewById(R.id.designation_search).performClick();

		HelperShopResultActivity result = next(shop, HelperShopResultActivity.class);
		ListView gifts = (ListView) ((ViewPager) result.findViewById(R.id.vPager)).getChildAt(0);
		assertEquals(1, rows(gifts));
		// getHeaderViewsCount() is the adapter position of the first gift, because a ListView's
		// header rows come first in its adapter.
		TextView name = (TextView) gifts.getAdapter().getView(gifts.getHeaderViewsCount(), null, gifts).findViewById(R.id.list_name);
		assertEquals("新手礼包", name.getText().toString());

		// the gift has a price but no memo: only the memo's row is hidden
		gifts.performItemClick(null, gifts.getHeaderViewsCount(), 0);
		View popup = latestPopup();
		TextView price = (TextView) popup.findViewById(R.id.price);
		assertEquals("1000点券", price.getText().toString());
		assertTrue(price.isShown());
		assertFalse(popup.findViewById(R.id.memo).isShown());
	}

	/** Taps the cell's button and gives its text. */
	private static String tap(GridView grid, int position) {
		// Builds a fresh cell through the adapter with no recycled view and clicks its button, so
		// the click reaches whatever listener the adapter attached to it.
		Button cell = (Button) grid.getAdapter().getView(position, null, grid).findViewById(R.id.goodwill_area_name);
		cell.performClick();
		return cell.getText().toString();
	}
}

/*
 * Checks the pet search: submitting with the default choices opens the result list with three
 * pets, and a result screen opened directly with the 绝版 category lists one. next builds the result
 * activity from the intent the search screen started last.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PetActivityTest {

	@Test
	public void petsAreListedByTheirSaleState() {
		PetActivity search = Robolectric.buildActivity(PetActivity.class).setup().get();
		search.findViewById(R.id.submit).performClick();
		assertEquals(3, list(next(search, PetResultActivity.class)).getAdapter().getCount());

		PetResultActivity outOfSale = Robolectric.buildActivity(PetResultActivity.class,
				new Intent().putExtra("CATA", "绝版")).setup().get();
		// Opening the results without the search shows that the CATA extra alone narrows the list.
		assertEquals(1, list(outOfSale).getAdapter().getCount());
	}

	/**
	 * Both result screens read their list from the designation_listview id.
	 */
	private static ListView list(PetResultActivity activity) {
		return (ListView) activity.findViewById(R.id.designation_listview);
	}
}

/*
 * Checks that DesignationResultActivity lists the titles for a category and subcategory passed in
 * the intent, and that a subcategory with no titles gives an empty list.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesignationResultActivityTest {

	@Test
	public void theTitlesOfTheCategoryAndSubcategoryAreListed() {
		ListView found = results("活动", "节日");
		assertEquals(2, found.getAdapter().getCount());
		// Position 1 is the second of the two titles.
		TextView name = (TextView) found.getAdapter().getView(1, null, found).findViewById(R.id.designation_name);
		assertEquals("国庆的荣耀", name.getText().toString());

		// "礼包" under "活动" yields an empty adapter rather than an error.
		assertEquals(0, results("活动", "礼包").getAdapter().getCount());
	}

	/**
	 * Opens the screen for one category and subcategory and returns its list.
	 */
	private static ListView results(String cata, String subcata) {
		DesignationResultActivity activity = Robolectric.buildActivity(DesignationResultActivity.class,
				new Intent().putExtra("CATA", cata).putExtra("SUBCATA", subcata)).setup().get();
		return (ListView) activity.findViewById(R.id.designation_listview);
	}
}

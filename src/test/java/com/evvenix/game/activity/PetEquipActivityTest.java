/*
 * Checks the pet equipment search and its result filter by colour, passed as CATA, and grade,
 * passed as CATA2. The default search lists three pieces; opened directly, blue with 神器 gives one
 * piece and blue with 高级 gives none, so the two extras narrow the list together.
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
public class PetEquipActivityTest {

	@Test
	public void petEquipmentIsListedByColourAndGrade() {
		PetEquipActivity search = Robolectric.buildActivity(PetEquipActivity.class).setup().get();
		search.findViewById(R.id.submit).performClick();
		assertEquals(3, list(next(search, PetEquipResultActivity.class)).getAdapter().getCount());

		assertEquals(1, list(results("蓝色", "神器")).getAdapter().getCount());
		assertEquals(0, list(results("蓝色", "高级")).getAdapter().getCount());
	}

	/**
	 * Opens the result screen on its own, so its list depends only on the two extras passed here.
	 */
	private static PetEquipResultActivity results(String colour, String grade) {
		return Robolectric.buildActivity(PetEquipResultActivity.class,
				new Intent().putExtra("CATA", colour).putExtra("CATA2", grade)).setup().get();
	}

	private static ListView list(PetEquipResultActivity activity) {
		return (ListView) activity.findViewById(R.id.designation_listview);
	}
}

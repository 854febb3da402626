/*
 * Submits the main-task search with its default choices and checks that the result screen,
 * returned by QueryTestHelper.next, lists two tasks.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.next;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTaskActivityTest {

	@Test
	public void theTasksOfTheChosenLevelRangeAreListed() {
		MainTaskActivity search = Robolectric.buildActivity(MainTaskActivity.class).setup().get();
		// the defaults: 所有职业, 20级以前
		search.findViewById(R.id.submit).performClick();
		// next is given the search screen and the result class, and its return value is the result
		// screen checked below.
		MainTaskResultActivity result = next(search, MainTaskResultActivity.class);
		assertEquals(2, ((ListView) result.findViewById(R.id.designation_listview)).getAdapter().getCount());
	}
}

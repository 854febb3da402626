/*
 * Checks that tapping a city in the location list ends the screen with result code 100 and the
 * city name in the "city" extra.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationCityActivityTest {

	@Test
	public void pickedCityGoesBack() throws Exception {
		startServer();
		LocationCityActivity activity = Robolectric.buildActivity(LocationCityActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.locationlist);
		// After the located city come the cities in pinyin order: beijing first.
		list.performItemClick(null, 1, 1);
		// 100 is the result code the screen sets for a picked city; it is not RESULT_OK (-1).
		assertEquals(100, shadowOf(activity).getResultCode());
		assertEquals("北京", shadowOf(activity).getResultIntent().getStringExtra("city"));
	}
}

/*
 * Starts the server once for the class. The test copies the database, stores the role, and opens
 * the instance detail screen for instance 1 and sub-instance 11. It then checks the guides on the
 * first pager page, both before and after a filter is chosen. waitForRows polls the adapter count,
 * idling the main looper between tries.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class InstanceDetailActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Test
	public void listsTheGuidesOfTheSubInstanceAndFiltersThemByTheClass() throws Exception {
		DatabaseHelper.getInstance().checkDbAndCopy();
		RoleFunction.writeRoleInfo("魔法师-元素师");
		InstanceDetailActivity activity = Robolectric.buildActivity(InstanceDetailActivity.class,
				new Intent().putExtra("insid", "1").putExtra("subinsid", "11")).setup().get();
		ListView guides = (ListView) ((ViewPager) activity.findViewById(R.id.vPager)).getChildAt(0);
		// The list holds its refresh and load-more rows around the two guides.
		waitForRows(guides, 4);
		assertEquals("幽暗密林通关要点", ((Map<?, ?>) guides.getAdapter().getItem(1)).get("TITLE"));

		activity.findViewById(R.id.filiter_btn).performClick();
		// Idling the main looper runs the work posted by the filter click before the filter view
		// is looked up by tag 1.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.ll_filter).findViewWithTag(1).performClick();
		// The list is fetched from the pager again, because the filter may have put a different
		// list view on its first page.
		guides = (ListView) ((ViewPager) activity.findViewById(R.id.vPager)).getChildAt(0);
		// Only the guide for every class is left; the other one is for another class.
		waitForRows(guides, 3);
		assertEquals("幽暗密林通关要点", ((Map<?, ?>) guides.getAdapter().getItem(1)).get("TITLE"));
	}

	private static void waitForRows(ListView list, int rows) throws InterruptedException {
		// Runs up to 100 rounds of a 50 ms sleep plus a main-looper idle, about 5 seconds in all.
		// A null adapter counts as not ready, and the assert after the loop reports the last
		// count.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != rows); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(rows, list.getAdapter().getCount());
	}
}

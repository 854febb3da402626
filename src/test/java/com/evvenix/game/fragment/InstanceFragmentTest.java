/*
 * Shows the instance page of SlidingActivity and waits for two instances from MockServer. One test
 * checks that a sub-instance tile starts InstanceDetailActivity with the instance and sub-instance
 * ids. The other checks that only the currently open row shows its sub-instance grid, including
 * when row views are reused or rebuilt. settle polls with real sleeps and advances the main looper
 * clock between checks.
 */
package com.evvenix.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvenix.game.R;
import com.evvenix.game.activity.InstanceDetailActivity;
import com.evvenix.game.activity.SlidingActivity;
import com.evvenix.game.databases.DatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class InstanceFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	/**
	 * Up to 150 rounds of a 20 ms sleep and a 100 ms looper advance. The final assert reports a
	 * timeout directly.
	 */
	private static void settle(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	@Test
	public void listsTheServerInstancesAndOpensTheGuidesOfASubInstance() throws Exception {
		DatabaseHelper.getInstance().checkDbAndCopy();
		SlidingActivity activity = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		// showInstance switches to the instance page. The wait needs the list to exist, to have an
		// adapter, and to have that adapter report two instances.
		activity.showInstance();
		settle(() -> activity.findViewById(R.id.instancelist) != null
				&& ((ListView) activity.findViewById(R.id.instancelist)).getAdapter() != null
				&& ((ListView) activity.findViewById(R.id.instancelist)).getAdapter().getCount() == 2);
		ListView instances = (ListView) activity.findViewById(R.id.instancelist);
		// Row 0 and its first tile are built through the adapters with a null convertView, so
		// these views are not attached to the list.
		GridView subInstances = (GridView) instances.getAdapter().getView(0, null, instances).findViewById(R.id.instance_grid);
		View first = subInstances.getAdapter().getView(0, null, subInstances);
		// If the sliding menu is still showing, refreshMenuState is called before the tile is
		// clicked.
		if (activity.getSlidingMenu().isMenuShowing()) {
			activity.refreshMenuState();
		}
		first.findViewById(R.id.instance_subitem_layout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(InstanceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Both ids travel as strings: the instance is "1" and the sub-instance is "11".
		assertEquals("1", detail.getStringExtra("insid"));
		assertEquals("11", detail.getStringExtra("subinsid"));
	}

	@Test
	public void aRowsSubInstancesShowOnlyWhileItIsTheOpenRow() throws Exception {
		DatabaseHelper.getInstance().checkDbAndCopy();
		SlidingActivity activity = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		// the default page comes first and leaves the menu open
		settle(() -> activity.getSlidingMenu().isMenuShowing());
		activity.showInstance();
		// Waits for two laid-out child views, not just two adapter rows, because child 1 is
		// clicked below.
		settle(() -> activity.findViewById(R.id.instancelist) != null
				&& ((ListView) activity.findViewById(R.id.instancelist)).getChildCount() == 2);
		ListView instances = (ListView) activity.findViewById(R.id.instancelist);
		ListAdapter rows = instances.getAdapter();
		// the first row is opened, then scrolls off: its view leaves the list
		View first = rows.getView(0, null, instances);
		// Clicking the row header opens that row, so its grid becomes visible.
		first.findViewById(R.id.instance_layout).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.instance_grid).getVisibility());
		// another row is opened; the first row's view comes back at its place closed
		View second = instances.getChildAt(1);
		second.findViewById(R.id.instance_layout).performClick();
		// Passing the old view as convertView rebuilds row 0 into the same view object. After row
		// 1 was opened, row 0's grid must be gone.
		assertEquals(View.GONE, rows.getView(0, first, instances).findViewById(R.id.instance_grid).getVisibility());
		// the open row is closed again and stays closed when its row is built anew
		second.findViewById(R.id.instance_layout).performClick();
		assertEquals(View.GONE, second.findViewById(R.id.instance_grid).getVisibility());
		// A null convertView forces a new view for row 1, so the closed state cannot come from the
		// old view.
		assertEquals(View.GONE, rows.getView(1, null, instances).findViewById(R.id.instance_grid).getVisibility());
	}
}

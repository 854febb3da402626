/*
 * Opens the instance list after the server has started and polls until the list has an adapter. It
 * checks the second instance row: its name, its hidden sub-instance grid, and the tag on its
 * second sub-instance. Clicking that sub-instance must start the intro screen with subinsid 22,
 * and the intro's WebView URL must carry ins_id=22.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class InstanceListActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Test
	public void listsTheServerInstancesAndOpensTheIntroOfASubInstance() throws Exception {
		InstanceListActivity activity = Robolectric.buildActivity(InstanceListActivity.class).setup().get();
		ListView list = null;
		// Each round sleeps 50 ms and idles the main looper, for up to 100 rounds. list stays null
		// until the adapter is set, so the loop ends as soon as the adapter is there.
		for (int i = 0; i < 100 && list == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			list = (ListView) activity.findViewById(R.id.instancelist);
			list = list.getAdapter() == null ? null : list;
		}
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("天空之城", ((TextView) row.findViewById(R.id.instance_name)).getText().toString());
		GridView subInstances = (GridView) row.findViewById(R.id.instance_grid);
		// The grid is GONE in the row that getView builds, yet its adapter can still build the
		// sub-instance cells checked next.
		assertEquals(View.GONE, subInstances.getVisibility());

		View raid = subInstances.getAdapter().getView(1, null, subInstances);
		assertEquals(View.VISIBLE, raid.findViewById(R.id.instance_subitem_tag).getVisibility());
		raid.findViewById(R.id.instance_subitem_layout).performClick();
		Intent intro = shadowOf(activity).getNextStartedActivity();
		assertEquals(InstanceIntroActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("22", intro.getStringExtra("subinsid"));

		InstanceIntroActivity introActivity = Robolectric.buildActivity(InstanceIntroActivity.class, intro).setup().get();
		String url = shadowOf((WebView) introActivity.findViewById(R.id.instance_intro_webview)).getLastLoadedUrl();
		// The URL is passed as the assert message so that a failure shows it.
		assertTrue(url, url.contains("ins_id=22"));
	}
}

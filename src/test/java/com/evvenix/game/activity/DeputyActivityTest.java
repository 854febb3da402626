/*
 * Checks that the deputy guide screen builds its tabs and pages from what the mock server returns.
 * The server is started once for the class and the database is copied before the screen opens.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
public class DeputyActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class, before any test opens the screen.
		MockServer.start();
	}

	@Test
	public void showsTheDeputyGuidesOfTheServer() throws Exception {
		// The screen reads the database, so it is copied into place first.
		DatabaseHelper.getInstance().checkDbAndCopy();
		DeputyActivity activity = Robolectric.buildActivity(DeputyActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.linearLayoutMenu);
		// Polls up to 100 times at 50 ms, about five seconds, until the tabs appear.
		for (int i = 0; i < 100 && tabs.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, tabs.getChildCount());
		assertEquals("附魔师", ((TextView) tabs.getChildAt(0)).getText().toString());
		// A further idle lets the pager create its first page before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView first = (ListView) ((ViewPager) activity.findViewById(R.id.vPager)).getChildAt(0);
		// The item at adapter position 1 is read, and its TITLE entry is the first guide name.
		assertEquals("附魔师入门", ((Map<?, ?>) first.getAdapter().getItem(1)).get("TITLE"));
	}
}

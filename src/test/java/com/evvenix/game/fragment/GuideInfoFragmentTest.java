/*
 * Drives the guide entry of the SlidingActivity menu. Clicking it starts RoleChooseActivity for a
 * result, the returned result names a class, and the guide article list then fills from
 * MockServer. The second test removes the active network and taps the last list row, to check that
 * loading more keeps the cached articles without repeating them. Both tests wait through settle,
 * which advances the main looper's clock between polls.
 */
package com.evvenix.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.activity.RoleChooseActivity;
import com.evvenix.game.activity.SlidingActivity;
import com.evvenix.game.databases.DatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class GuideInfoFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	/**
	 * Polls up to 150 times. Each round sleeps 20 ms of real time for background threads and
	 * advances the main looper 100 ms so delayed posts can run. The final assert means a timeout
	 * fails here, not on a later null.
	 */
	private static void settle(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	@Test
	public void theChosenClassGuidePageListsItsArticlesFromTheServer() throws Exception {
		DatabaseHelper.getInstance().checkDbAndCopy();
		SlidingActivity activity = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		// Waits until the sliding menu is showing before clicking its guide entry.
		settle(() -> activity.getSlidingMenu().isMenuShowing());
		activity.findViewById(R.id.guide).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RoleChooseActivity.class.getName(), chooser.getComponent().getClassName());

		// receiveResult hands the chooser's intent back to the activity with RESULT_OK and the
		// role name extra, as if the chooser had finished.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("GAME_PREF_ROLE_NAME", "鬼剑士-剑魂"));
		// Waits for four adapter rows. Position 1 holds the named article, and position 3 is the
		// load-more row used in the second test.
		settle(() -> activity.findViewById(R.id.guide_info_listview) != null
				&& ((ListView) activity.findViewById(R.id.guide_info_listview)).getAdapter().getCount() == 4);
		ListView articles = (ListView) activity.findViewById(R.id.guide_info_listview);
		assertEquals("剑魂技能加点详解", ((Map<?, ?>) articles.getAdapter().getItem(1)).get("TITLE"));
	}

	@Test
	public void loadingMoreWithoutANetworkShowsTheCachedArticlesOnce() throws Exception {
		DatabaseHelper.getInstance().checkDbAndCopy();
		SlidingActivity activity = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		settle(() -> activity.getSlidingMenu().isMenuShowing());
		activity.findViewById(R.id.guide).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("GAME_PREF_ROLE_NAME", "鬼剑士-剑魂"));
		settle(() -> activity.findViewById(R.id.guide_info_listview) != null
				&& ((ListView) activity.findViewById(R.id.guide_info_listview)).getAdapter().getCount() == 4);
		ListView articles = (ListView) activity.findViewById(R.id.guide_info_listview);

		// With no active network info, the next load-more attempt finds no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Position 3, the last row, is built as a TextView, and clicking it starts a load-more
		// attempt.
		TextView more = (TextView) articles.getAdapter().getView(3, null, articles);
		more.performClick();
		// The label returning to its idle text marks the end of the attempt. The extra second lets
		// any remaining delayed posts run before the count is checked.
		settle(() -> "加载更多".equals(more.getText().toString()));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The count staying at 4, with the same article at position 1, shows the cached rows were
		// not appended a second time.
		assertEquals(4, articles.getAdapter().getCount());
		assertEquals("剑魂技能加点详解", ((Map<?, ?>) articles.getAdapter().getItem(1)).get("TITLE"));
	}
}

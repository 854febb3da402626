/*
 * Tests RoleChooseActivity against the mock server and the databases copied from assets. Clicking
 * a role in the first group's grid returns that role as the result and finishes the screen. The
 * parent class that is lucky on the current day shows its badge while another class keeps it
 * hidden. Opened with INTENT_ROLE_CHOOSED set to false, pressing back hides the back banner and
 * leaves the screen open.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class RoleChooseActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class, before any activity is built.
		MockServer.start();
	}

	@Before
	public void copyDatabases() {
		// Runs before every test so each new activity reads from the copied databases.
		DatabaseHelper.getInstance().checkDbAndCopy();
	}

	@Test
	public void choosingARoleReturnsItToTheCaller() {
		RoleChooseActivity activity = Robolectric.buildActivity(RoleChooseActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
		// No layout runs here, so the first group's first child row is built straight from the
		// adapter, and the role grid is taken from it.
		GridView roles = (GridView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.rolegrid);
		// Grid position 1 is expected to be "鬼剑士-狂战士"; the click goes to the inner ll view that
		// holds the row's click handler.
		roles.getAdapter().getView(1, null, roles).findViewById(R.id.ll).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("鬼剑士-狂战士", shadowOf(activity).getResultIntent().getStringExtra("GAME_PREF_ROLE_NAME"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theLuckyClassOfTheDayGetsItsBadge() throws Exception {
		RoleChooseActivity activity = Robolectric.buildActivity(RoleChooseActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		String[] parents = { "10006", "10009", "10010" };
		// The lucky id is picked by epoch day modulo 3 over the three parent ids; for example day
		// 19000 gives 19000 % 3 = 1, which picks "10009".
		String lucky = parents[(int) (java.time.LocalDate.now().toEpochDay() % 3)];
		View badge = null;
		// Polls for at most 100 rounds of 50 ms plus a looper idle, about 5 seconds, and rebuilds
		// the group view each round so it reflects the latest adapter state; the loop stops as
		// soon as the badge is visible.
		for (int i = 0; i < 100 && (badge == null || badge.getVisibility() != View.VISIBLE); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			badge = adapter.getGroupView(RoleChooseActivity.parentIds.indexOf(lucky), false, null, list).findViewById(R.id.lucky_badge);
		}
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Any id other than the lucky one will do: "10006" unless that is the lucky one, in which
		// case "10009".
		int other = RoleChooseActivity.parentIds.indexOf(lucky.equals("10006") ? "10009" : "10006");
		assertEquals(View.INVISIBLE, adapter.getGroupView(other, false, null, list).findViewById(R.id.lucky_badge).getVisibility());
	}

	@Test
	public void withoutAChosenRoleBackOnlyAsksForOne() {
		RoleChooseActivity activity = Robolectric.buildActivity(RoleChooseActivity.class,
				new android.content.Intent().putExtra(RoleChooseActivity.INTENT_ROLE_CHOOSED, false)).setup().get();
		activity.onBackPressed();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.banner_back).getVisibility());
		// Without a chosen role, back must not close the screen.
		assertTrue(!activity.isFinishing());
	}
}

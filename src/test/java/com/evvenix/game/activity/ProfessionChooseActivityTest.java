/*
 * Checks the three profile pickers, each of which answers with its own result code: 600 for the
 * main class, 400 for other classes and 500 for daily activities. Each test starts the server,
 * taps grid items by position, submits, and reads checkid and checkname from the result intent,
 * where a list is joined by commas.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three profession pickers of the profile: main class, other classes, daily activities. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionChooseActivityTest {

	@Test
	public void mainRoleIsPickedFromTheClasses() throws Exception {
		startServer();
		// Empty extras mean nothing is chosen yet, and position 0 is 10016, 鬼剑士-剑魂.
		Intent intent = new Intent().putExtra("checkid", "").putExtra("checkname", "");
		ProfessionMainRoleActivity activity = Robolectric.buildActivity(ProfessionMainRoleActivity.class, intent).setup().get();
		((GridView) activity.findViewById(R.id.choose_gv)).performItemClick(null, 0, 0);
		activity.findViewById(R.id.banner_submit).performClick();
		assertEquals(600, shadowOf(activity).getResultCode());
		assertEquals("10016", shadowOf(activity).getResultIntent().getStringExtra("checkid"));
		assertEquals("鬼剑士-剑魂", shadowOf(activity).getResultIntent().getStringExtra("checkname"));
	}

	@Test
	public void otherClassesToggleInOrder() throws Exception {
		startServer();
		// Starting from 10016 and 10017, the tap on position 0 removes 10016 and the tap on
		// position 2 adds 10030, so the answer is 10017,10030, with the names kept in the same
		// order.
		Intent intent = new Intent().putExtra("checkid", "10016,10017");
		ProfessionChooseActivity activity = Robolectric.buildActivity(ProfessionChooseActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.choose_gv);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		activity.findViewById(R.id.banner_submit).performClick();
		assertEquals(400, shadowOf(activity).getResultCode());
		assertEquals("10017,10030", shadowOf(activity).getResultIntent().getStringExtra("checkid"));
		assertEquals("鬼剑士-狂战士,魔法师-元素师", shadowOf(activity).getResultIntent().getStringExtra("checkname"));
	}

	@Test
	public void dailyActivitiesAreJoinedByComma() throws Exception {
		startServer();
		// Starting from 做每日, the tap on position 2 appends 撸深渊 after it.
		Intent intent = new Intent().putExtra("checkname", "做每日");
		ProfessionDailyActivity activity = Robolectric.buildActivity(ProfessionDailyActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.choose_gv);
		// Here the child view at that position is passed instead of null.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		activity.findViewById(R.id.banner_submit).performClick();
		assertEquals(500, shadowOf(activity).getResultCode());
		assertEquals("做每日,撸深渊", shadowOf(activity).getResultIntent().getStringExtra("checkname"));
	}
}

/*
 * Feeds role levels into the adventure-group simulator through its level input and add button. It
 * then reads back what the screen shows: group experience, group level, stat bonus, experience
 * still needed and the role level that would cover it. It also checks that a level below 40 adds
 * nothing and that reset brings the group level back to 0.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdventureGroupSimActivityTest {

	@Test
	public void rolesEnteredGiveTheGroupTotals() {
		AdventureGroupSimActivity activity = Robolectric.buildActivity(AdventureGroupSimActivity.class).setup().get();
		add(activity, "50");
		// A level 50 role brings 1375, exactly group level 1: +10 to all stats, 4050 to level 2.
		assertEquals("1375", text(activity, R.id.group_exp));
		assertEquals("1", text(activity, R.id.group_level));
		assertEquals("+10", text(activity, R.id.four_d_property));
		assertEquals("4050", text(activity, R.id.group_exp_need));

		// Adding a level 86 role raises the total from 1375 to 12160, so such a role brings 10785.
		add(activity, "86");
		// 12160 in all: level 3 (from 10850), 9540 short of level 4 (21700), which one level 83 role covers.
		assertEquals("12160", text(activity, R.id.group_exp));
		assertEquals("3", text(activity, R.id.group_level));
		assertEquals("9540", text(activity, R.id.group_exp_need));
		assertEquals("83", text(activity, R.id.group_levelup_need));

		add(activity, "30"); // below level 40: refused
		assertEquals("12160", text(activity, R.id.group_exp));
		// Reset clears the roles entered, so the group level shows 0 again.
		activity.findViewById(R.id.reset).performClick();
		assertEquals("0", text(activity, R.id.group_level));
	}

	/**
	 * Sets the level text and clicks add, the same two steps a user makes, so every value goes
	 * through the screen's own input handling.
	 */
	private static void add(AdventureGroupSimActivity activity, String level) {
		((EditText) activity.findViewById(R.id.level_input)).setText(level);
		activity.findViewById(R.id.add_role).performClick();
	}

	private static String text(AdventureGroupSimActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

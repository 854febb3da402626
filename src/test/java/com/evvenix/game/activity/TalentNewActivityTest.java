/*
 * Robolectric tests for the skill-point planner. A mock server starts once for the class; before
 * each test a role is written to shared preferences and the skill database is copied into place.
 * Each test opens TalentNewActivity through open, taps skill views found by tag to get their
 * function popup, presses plus, minus or max, and reads the result from the "SP: remaining/total"
 * label. The last test saves a plan, picks it in TalentListActivity and reopens the planner with
 * the extras that come back.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.SimulatorTestHelper.latestPopup;
import static com.evvenix.game.activity.SimulatorTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class TalentNewActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Before
	public void chooseRole() {
		Context app = RuntimeEnvironment.getApplication();
		// Writes the role into the preference file and keys RoleFunction defines, so every test
		// opens the planner for 鬼剑士-剑魂.
		app.getSharedPreferences(RoleFunction.GAME_PREF_ROLE, Context.MODE_PRIVATE).edit()
				.putInt(RoleFunction.GAME_PREF_ROLE_ZZID, 10016).putInt(RoleFunction.GAME_PREF_ROLE_CSID, 10006)
				.putString(RoleFunction.GAME_PREF_ROLE_NAME, "鬼剑士-剑魂").commit();
		// Resets the guide flag and count in TALENT_PLAN_NOTICE before each test, so every test
		// starts with the same notice state.
		app.getSharedPreferences("TALENT_PLAN_NOTICE", 0).edit().putBoolean("guide", true).putInt("COUNT", 3).commit();
		DatabaseHelper.getInstance().checkDbAndCopy(); // as the app's start does
	}

	@Test
	public void addingAndRemovingALevelChangesTheRemainingSp() throws Exception {
		TalentNewActivity activity = open(new Intent());
		View skill = activity.findViewById(R.id.talent_skill_view).findViewWithTag("上挑");
		// Nothing is spent yet, so remaining equals total: 870 of 870.
		assertEquals("SP: 870/870", points(activity));

		View func = tap(skill);
		func.findViewById(R.id.talent_func_plus).performClick();
		// One level of 上挑 costs 10 SP: 870 - 10 = 860, while the total stays 870.
		assertEquals("SP: 860/870", points(activity));
		// Child 1 of the skill view holds its level text, which goes from nothing to Lv 1 after
		// one plus.
		assertEquals("Lv 1", ((TextView) ((ViewGroup) skill).getChildAt(1)).getText().toString());
		func.findViewById(R.id.talent_func_minus).performClick();
		assertEquals("SP: 870/870", points(activity));
	}

	@Test
	public void levelCapPrerequisiteAndHeroLevelFollowTheRules() throws Exception {
		TalentNewActivity activity = open(new Intent());
		// Read right after opening, before any tap, so this is the popup the activity showed by
		// itself; later taps open newer popups, so the reference is kept here.
		View menu = latestPopup();
		View skills = activity.findViewById(R.id.talent_skill_view);

		// 鬼斩 needs 上挑 Lv.3 first.
		tap(skills.findViewWithTag("鬼斩")).findViewById(R.id.talent_func_plus).performClick();
		// Plus on 鬼斩 is refused while its prerequisite is unmet, so no SP is spent.
		assertEquals("SP: 870/870", points(activity));
		// At hero level 20, 上挑 (Lv n+1 needs hero level 3n + 1) stops at Lv 7.
		tap(skills.findViewWithTag("上挑")).findViewById(R.id.talent_func_max).performClick();
		// Seven levels at 10 SP each: 870 - 7 * 10 = 800. Lv 8 would need hero level 3 * 7 + 1 =
		// 22, which is above 20.
		assertEquals("SP: 800/870", points(activity));
		// Ten hero levels more add 10 * 90 SP to both counts.
		menu.findViewById(R.id.talent_level_plus_ten).performClick();
		// Both counts grow by 900: total 870 + 900 = 1770 and remaining 800 + 900 = 1700, so the
		// 70 already spent is kept.
		assertEquals("SP: 1700/1770", points(activity));
	}

	@Test
	public void aSavedPlanIsListedAndReopensWithItsPoints() throws Exception {
		TalentNewActivity activity = open(new Intent());
		View menu = latestPopup();
		tap(activity.findViewById(R.id.talent_skill_view).findViewWithTag("上挑"))
				.findViewById(R.id.talent_func_plus).performClick();
		menu.findViewById(R.id.talent_save_plan).performClick();
		// The save button opens a new popup, the plan-name dialog, which is now the latest one.
		View save = latestPopup();
		((EditText) save.findViewById(R.id.talent_popup_plan_name_et)).setText("刷图");
		save.findViewById(R.id.talent_popup_plan_ok).performClick();

		TalentListActivity list = Robolectric.buildActivity(TalentListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.talent_listview);
		// Without populateItems the ListView has no child rows in Robolectric, and getChildAt(0)
		// would return null.
		shadowOf(rows).populateItems();
		assertEquals("刷图", ((TextView) rows.getChildAt(0).findViewById(R.id.talent_list_item_name)).getText().toString());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent picked = shadowOf(list).getResultIntent();
		// The picked plan comes back in the result intent's extras with result code 1011.
		assertEquals(1011, shadowOf(list).getResultCode());

		// The extras are copied into a new intent, so the reopened planner loads the saved plan:
		// one 上挑 level, 860 of 870.
		TalentNewActivity reopened = open(new Intent().putExtras(picked));
		assertEquals("SP: 860/870", points(reopened));
	}

	private static TalentNewActivity open(Intent intent) throws Exception {
		final TalentNewActivity activity = Robolectric.buildActivity(TalentNewActivity.class, intent).setup().get();
		// Points fill in after setup, so an empty label means not ready; waiting for any text
		// keeps each test from reading the label too early.
		waitUntil(() -> points(activity).length() > 0);
		return activity;
	}

	private static String points(TalentNewActivity activity) {
		return ((TextView) activity.findViewById(R.id.talent_point_text)).getText().toString();
	}

	/** Taps a skill and returns its function popup. */
	private static View tap(View skill) {
		skill.performClick();
		// latestPopup returns whatever popup was shown last, so this relies on the click showing
		// its popup at once.
		return latestPopup();
	}
}

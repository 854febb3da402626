/*
 * Opening RoleGuideActivity with no stored role starts RoleChooseActivity for a result. When a
 * role name comes back, the guide shows that role's attack type and recommended weapon.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
public class RoleGuideActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Before
	public void copyDatabases() {
		DatabaseHelper.getInstance().checkDbAndCopy();
	}

	@Test
	public void withoutARoleTheChooserOpensAndItsChoiceIsShown() {
		Intent launch = new Intent().putExtra("VIEWTEMPLET_PARAM_TITLE", "职业攻略");
		RoleGuideActivity activity = Robolectric.buildActivity(RoleGuideActivity.class, launch).setup().get();
		// The chooser must be started for a result, because the guide needs the chosen role name
		// back.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RoleChooseActivity.class.getName(), chooser.getComponent().getClassName());

		// receiveResult hands the result to the guide as if the chooser had returned "魔法师-元素师".
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("GAME_PREF_ROLE_NAME", "魔法师-元素师"));
		// The role's details are applied through the main looper, so it is drained before the text
		// views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("攻击类型：魔法", ((TextView) activity.findViewById(R.id.role_type)).getText().toString());
		assertEquals("推荐武器：法杖", ((TextView) activity.findViewById(R.id.role_weapon)).getText().toString());
	}
}

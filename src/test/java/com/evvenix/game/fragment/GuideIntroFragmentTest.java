/*
 * Opens RoleGuideActivity for a chosen class with the class-guide title and switches to the intro
 * tab. It then checks the intro titles, the rating rows, and the second-awakening text read from
 * the copied databases.
 */
package com.evvenix.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.game.activity.RoleGuideActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class GuideIntroFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Before
	public void copyDatabases() {
		DatabaseHelper.getInstance().checkDbAndCopy();
	}

	@Test
	public void introducesTheClassWithItsRatingsAndAwakenings() {
		// The role is stored before the activity is built, so the guide opens for this class.
		RoleFunction.setRoleName("鬼剑士-狂战士");
		RoleFunction.writeRoleInfo("鬼剑士-狂战士");
		RoleGuideActivity activity = Robolectric.buildActivity(RoleGuideActivity.class,
				new Intent().putExtra("VIEWTEMPLET_PARAM_TITLE", "职业攻略")).setup().get();
		// After the tab click, a single main-looper idle is all the test allows before reading the
		// intro views. No polling or sleeping happens here.
		activity.findViewById(R.id.tab_intro).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// One title is built from the base class name and the other from the subclass name.
		assertEquals("鬼剑士介绍", ((TextView) activity.findViewById(R.id.intro_cszy_title)).getText().toString());
		assertEquals("狂战士背景故事", ((TextView) activity.findViewById(R.id.intro_zybg_title)).getText().toString());
		// attack 4.5: a label, four full icons and a half one; no PK rating, so its row hides.
		assertEquals(6, ((ViewGroup) activity.findViewById(R.id.attr_layout_attack)).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.attr_layout_pk).getVisibility());
		// The second-awakening line joins the awakening name and its level in one string.
		assertEquals("二次觉醒：血狱修罗 Lv.75", ((TextView) activity.findViewById(R.id.intro_zy_wake2)).getText().toString());
	}
}

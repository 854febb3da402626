/*
 * Opens RoleGuideActivity with the equipment-simulator title for a chosen class. It checks the
 * recommended equipment sets that arrive after background loading against MockServer. The server
 * is started once for the class, and the databases are copied before each test.
 */
package com.evvenix.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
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
public class GuideEquipmentFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Before
	public void copyDatabases() {
		DatabaseHelper.getInstance().checkDbAndCopy();
	}

	@Test
	public void showsTheRecommendedEquipmentSetsOfTheClass() throws Exception {
		// Both the role name and its role info are stored through RoleFunction before the activity
		// is built. The page is created with that class already chosen.
		RoleFunction.setRoleName("魔法师-元素师");
		RoleFunction.writeRoleInfo("魔法师-元素师");
		RoleGuideActivity activity = Robolectric.buildActivity(RoleGuideActivity.class,
				new Intent().putExtra("VIEWTEMPLET_PARAM_TITLE", "装备模拟")).setup().get();
		LinearLayout plans = null;
		// Polls up to 100 times with 50 ms sleeps, about five seconds in all. Each round drains
		// the main looper and looks up the plans layout again. The loop stops once that layout
		// exists and has at least one child. The real sleeps give background work time to post
		// results to the looper.
		for (int i = 0; i < 100 && (plans == null || plans.getChildCount() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			plans = (LinearLayout) activity.findViewById(R.id.guide_recommend_equip);
		}
		// Exactly one set is shown for this class, and the guide_tips view is hidden once sets are
		// present.
		assertEquals(1, plans.getChildCount());
		assertEquals("元素师魔攻套装", ((TextView) plans.getChildAt(0).findViewById(R.id.talent_tv)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.guide_tips).getVisibility());
	}
}

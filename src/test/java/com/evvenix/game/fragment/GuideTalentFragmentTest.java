/*
 * Inserts one saved skill plan into the user database, then opens the skill-simulator page of
 * RoleGuideActivity for the same class. It checks the recommended plans and the saved plans, then
 * deletes the saved plan through the long-press dialog and checks that the empty note appears.
 */
package com.evvenix.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.game.activity.RoleGuideActivity;
import com.evvenix.game.databases.UserDatabaseHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class GuideTalentFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Before
	public void copyDatabases() {
		DatabaseHelper.getInstance().checkDbAndCopy();
	}

	@Test
	public void listsTheClassPlansAndALongPressDeletesASavedOne() {
		RoleFunction.setRoleName("鬼剑士-剑魂");
		RoleFunction.writeRoleInfo("鬼剑士-剑魂");
		// The roleid 10016 is the id that GameBindInfoReceiverTest shows as this same class. The
		// plan content is an empty JSON object.
		UserDatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"insert into talent (name, content, roleid) values (?, ?, ?)", new Object[] { "我的剑魂", "{}", "10016" });
		RoleGuideActivity activity = Robolectric.buildActivity(RoleGuideActivity.class,
				new Intent().putExtra("VIEWTEMPLET_PARAM_TITLE", "技能模拟")).setup().get();
		// A single idle of the main looper is enough here for both plan lists to be filled.
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout recommended = (LinearLayout) activity.findViewById(R.id.guide_recommend_talent);
		// Two recommended plans are expected, and the first has the given title.
		assertEquals(2, recommended.getChildCount());
		assertEquals("剑魂刷图加点", ((TextView) recommended.getChildAt(0).findViewById(R.id.talent_tv)).getText().toString());
		LinearLayout mine = (LinearLayout) activity.findViewById(R.id.guide_my_talent);
		assertEquals(1, mine.getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.empty_my_talent).getVisibility());

		// The long press opens an AlertDialog, and pressing its positive button confirms the
		// delete. After an idle, the saved list must be empty and the empty note visible.
		mine.getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, mine.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_my_talent).getVisibility());
	}
}

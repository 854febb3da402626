/*
 * Checks that an outfit plan saved from the dress screen loads its picks back. The test picks a
 * hair item, saves under a name through the save popup, resets the hair, then hands the name back
 * as the plan list's result and checks that the earlier pick is restored.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.SimulatorTestHelper.latestPopup;
import static com.evvenix.game.activity.SimulatorTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DressActivityTest {

	@Test
	public void aSavedPlanLoadsItsPicksBack() throws Exception {
		// A user id and token are placed in the prefs before the screen starts.
		UserPrefs.put("userid", "1");
		UserPrefs.put("token", "t");
		DressActivity dress = Robolectric.buildActivity(DressActivity.class, new Intent().putExtra("ROLE_ID", 10016))
				.setup().get();
		final Spinner hair = (Spinner) dress.findViewById(R.id.spinner_hair);
		// A blank first, then the two hair items of the asset; the default one is picked.
		waitUntil(() -> hair.getAdapter() != null && hair.getAdapter().getCount() == 3);
		// The default hair item is the one at position 1, after the blank.
		assertEquals(1, hair.getSelectedItemPosition());
		pick(hair, 2);

		dress.findViewById(R.id.save).performClick();
		View popup = latestPopup();
		((EditText) popup.findViewById(R.id.talent_popup_plan_name_et)).setText("旧方案");
		popup.findViewById(R.id.talent_popup_plan_ok).performClick();

		// Resetting to the blank means only the load can bring position 2 back.
		pick(hair, 0);
		// Request code 102, result code 1021 and the plan name stand for a plan picked in the plan
		// list.
		dress.onActivityResult(102, 1021, new Intent().putExtra("INTENT_DRESS_PLAN_NAME", "旧方案"));
		// Loading the plan runs on the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((Spinner) dress.findViewById(R.id.spinner_hair)).getSelectedItemPosition());
	}

	/**
	 * Sets the selection and also calls the listener directly, so the screen handles the pick at
	 * once instead of waiting for a layout pass.
	 */
	private static void pick(Spinner spinner, int position) {
		spinner.setSelection(position);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}
}

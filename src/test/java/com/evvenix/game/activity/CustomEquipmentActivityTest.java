/*
 * Checks the equipment plan builder end to end and the slot chooser it uses for spares. The first
 * test opens the builder from the role guide, fills slots through a QueryActivity picker each,
 * adds a spare top by feeding back the chooser's result, saves, then reopens the plan from the
 * guide's list and checks name, slot tag and spare rows. The second test runs
 * EquipTypeSelectActivity alone and checks that a new type goes to the first empty slot while a
 * locked one stays.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.SimulatorTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomEquipmentActivityTest {

	@Test
	public void eachSlotIsFilledThroughThePickerAndThePlanIsSavedAndReopens() throws Exception {
		// The role name is set and its info written before the guide starts, since the guide and
		// pickers are opened for this class.
		RoleFunction.setRoleName("鬼剑士-剑魂");
		RoleFunction.writeRoleInfo("鬼剑士-剑魂");
		ActivityController<RoleGuideActivity> guidePage = Robolectric.buildActivity(RoleGuideActivity.class,
				new Intent().putExtra("VIEWTEMPLET_PARAM_TITLE", "装备模拟")).setup();
		RoleGuideActivity guide = guidePage.get();
		waitUntil(() -> guide.findViewById(R.id.add_custom_equip) != null);
		guide.findViewById(R.id.add_custom_equip).performClick();
		CustomEquipmentActivity builder = open(shadowOf(guide).getNextStartedActivity());
		// every slot but 魔法石 and 辅助装备, each from its picker
		for (int cell : new int[] { R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4, R.id.cell5, R.id.cell6, R.id.cell8,
				R.id.cell9, R.id.cell10 }) {
			builder.findViewById(cell).performClick();
			// Each cell click starts the picker for a result; its intent is rebuilt here as a real
			// QueryActivity.
			Intent picker = shadowOf(builder).getNextStartedActivityForResult().intent;
			QueryActivity query = Robolectric.buildActivity(QueryActivity.class, picker).setup().get();
			// Idling 100 ms lets the query screen finish loading, and it leaves a popup open that
			// is dismissed next so the list can be clicked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
			ListView rows = QueryActivityTest.results(query);
			// The first data row sits after the header views, so its position is the header count.
			rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
			// The picker's result goes back under request code 100, as if it had returned on its
			// own.
			shadowOf(builder).receiveResult(picker, 100, shadowOf(query).getResultIntent());
		}
		((EditText) builder.findViewById(R.id.plan_name)).setText("毕业");
		// What EquipTypeSelectActivity hands back: a spare top.
		builder.onActivityResult(1, 1, new Intent().putExtra("1", "0,上衣").putExtra("2", "").putExtra("3", ""));
		builder.findViewById(R.id.save).performClick();
		// Saving is expected to close the builder.
		assertTrue(builder.isFinishing());

		// Pausing and resuming the guide makes it rebuild its plan list so the saved plan shows
		// up.
		guidePage.pause().resume();
		LinearLayout plans = (LinearLayout) guide.findViewById(R.id.custom_equip_ll);
		waitUntil(() -> plans.getChildCount() == 1);
		plans.getChildAt(0).performClick();
		CustomEquipmentActivity reopened = open(shadowOf(guide).getNextStartedActivity());
		assertEquals("毕业", text(reopened, R.id.plan_name));
		// The cell's tag carries the item type and the item id picked for it, joined by a comma.
		assertEquals("上衣,1003", reopened.findViewById(R.id.cell2).getTag());
		assertEquals("上衣", text(reopened, R.id.reserve_name_1));
		// With only one spare filled, the second spare row is hidden.
		assertEquals(View.GONE, reopened.findViewById(R.id.reserve_2).getVisibility());
	}

	/**
	 * Builds the builder from an intent and waits until its root scroll view is visible, so the
	 * views are ready to read.
	 */
	private static CustomEquipmentActivity open(Intent intent) throws Exception {
		final CustomEquipmentActivity activity = Robolectric.buildActivity(CustomEquipmentActivity.class, intent)
				.setup().get();
		waitUntil(() -> activity.findViewById(R.id.root_scroll).getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void aTypePickedInTheGridFillsTheFirstFreeSlot() {
		EquipTypeSelectActivity select = Robolectric.buildActivity(EquipTypeSelectActivity.class,
				new Intent().putExtra("1", "0,上衣").putExtra("2", "").putExtra("3", "")).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.grid);
		grid.performItemClick(null, 0, 0); // 上衣 is locked by slot 1
		grid.performItemClick(null, 1, 1); // 下装
		// The operate button returns the three slots as the result.
		select.findViewById(R.id.operate).performClick();
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("0,上衣", result.getStringExtra("1"));
		// The picked type lands in slot 2, the first one that was empty, with the same "0," prefix
		// as slot 1.
		assertEquals("0,下装", result.getStringExtra("2"));
		assertEquals("", result.getStringExtra("3"));
	}

	private static String text(CustomEquipmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

package com.evvenix.game.activity;

import static com.evvenix.game.activity.SimulatorTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.CustomEquipDataHelper;
import com.evvenix.game.model.CustomEquipModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomEquipmentActivityTest {

	@Test
	public void aSavedPlanReopensWithItsSpareTypesAndTakesNewPicks() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(RoleFunction.GAME_PREF_ROLE, Context.MODE_PRIVATE).edit()
				.putInt(RoleFunction.GAME_PREF_ROLE_ZZID, 10016).putInt(RoleFunction.GAME_PREF_ROLE_CSID, 10006).commit();
		CustomEquipModel plan = new CustomEquipModel();
		plan.setName("毕业");
		plan.setRoleid(10016);
		plan.setDesc("刷图用");
		plan.setReserve_id_1("0,上衣");
		new CustomEquipDataHelper(app).save(plan);

		final CustomEquipmentActivity activity = Robolectric.buildActivity(CustomEquipmentActivity.class,
				new Intent().putExtra("type", 1).putExtra("name", "毕业")).setup().get();
		waitUntil(() -> activity.findViewById(R.id.root_scroll).getVisibility() == View.VISIBLE);
		assertEquals("毕业", text(activity, R.id.plan_name));
		assertEquals("刷图用", text(activity, R.id.equip_des));
		assertEquals("上衣", text(activity, R.id.reserve_name_1));

		activity.onActivityResult(1, 1, new Intent().putExtra("1", "0,上衣").putExtra("2", "0,下装").putExtra("3", ""));
		assertEquals("下装", text(activity, R.id.reserve_name_2));
		assertEquals(View.GONE, activity.findViewById(R.id.reserve_3).getVisibility());
	}

	@Test
	public void aTypePickedInTheGridFillsTheFirstFreeSlot() {
		EquipTypeSelectActivity select = Robolectric.buildActivity(EquipTypeSelectActivity.class,
				new Intent().putExtra("1", "0,上衣").putExtra("2", "").putExtra("3", "")).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.grid);
		grid.performItemClick(null, 0, 0); // 上衣 is locked by slot 1
		grid.performItemClick(null, 1, 1); // 下装
		select.findViewById(R.id.operate).performClick();
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("0,上衣", result.getStringExtra("1"));
		assertEquals("0,下装", result.getStringExtra("2"));
		assertEquals("", result.getStringExtra("3"));
	}

	private static String text(CustomEquipmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

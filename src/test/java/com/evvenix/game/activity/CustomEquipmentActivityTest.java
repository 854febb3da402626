package com.evvenix.game.activity;

import static com.evvenix.game.activity.SimulatorTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.game.databases.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomEquipmentActivityTest {

	@Test
	public void aPlanWithItsSpareTypeIsSavedAndReopens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(RoleFunction.GAME_PREF_ROLE, Context.MODE_PRIVATE).edit()
				.putInt(RoleFunction.GAME_PREF_ROLE_ZZID, 10016).putInt(RoleFunction.GAME_PREF_ROLE_CSID, 10006).commit();
		DatabaseHelper.getInstance().checkDbAndCopy(); // as the app's start does
		String ids = addEquipment(new String[][] { { "防具", "板甲", "上衣" }, { "防具", "板甲", "下装" },
				{ "防具", "板甲", "鞋" }, { "防具", "板甲", "头肩" }, { "防具", "板甲", "腰带" }, { "首饰", "手镯", "" },
				{ "首饰", "项链", "" }, { "首饰", "戒指", "" }, { "武器", "光剑", "光剑" } });

		CustomEquipmentActivity builder = open(new Intent().putExtra("type", 999));
		builder.onActivityResult(111, 100, new Intent().putExtra("id", ids));
		((EditText) builder.findViewById(R.id.plan_name)).setText("毕业");
		// What EquipTypeSelectActivity hands back: a spare top.
		builder.onActivityResult(1, 1, new Intent().putExtra("1", "0,上衣").putExtra("2", "").putExtra("3", ""));
		builder.findViewById(R.id.save).performClick();
		assertTrue(builder.isFinishing());

		CustomEquipmentActivity reopened = open(new Intent().putExtra("type", 1).putExtra("name", "毕业"));
		assertEquals("毕业", text(reopened, R.id.plan_name));
		assertEquals("上衣,9000", reopened.findViewById(R.id.cell2).getTag());
		assertEquals("上衣", text(reopened, R.id.reserve_name_1));
		assertEquals(View.GONE, reopened.findViewById(R.id.reserve_2).getVisibility());
	}

	/** Puts equipment rows of the given cat1, cat2 and cat3 into data.db; returns their ids, 9000 on. */
	private static String addEquipment(String[][] cats) {
		SQLiteDatabase db = BaseDBTask.getWsd("data.db");
		db.execSQL("CREATE TABLE IF NOT EXISTS equipment (id TEXT PRIMARY KEY, name TEXT, enname TEXT, pic TEXT,"
				+ " role_name_cs TEXT, roles TEXT, cat1 TEXT, cat2 TEXT, cat3 TEXT, quality TEXT, durability TEXT,"
				+ " level INTEGER, add_type TEXT, rarity TEXT, weight TEXT, price TEXT, fixed_property TEXT, memo TEXT,"
				+ " add_text TEXT, equip_set TEXT, \"from\" TEXT)");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < cats.length; i++) {
			db.execSQL("INSERT OR REPLACE INTO equipment (id, name, pic, roles, cat1, cat2, cat3, quality, rarity, level)"
					+ " VALUES (?, ?, 'e.png', '0', ?, ?, ?, '史诗', '史诗', 85)",
					new Object[] { String.valueOf(9000 + i), "装备" + i, cats[i][0], cats[i][1], cats[i][2] });
			ids.append(i == 0 ? "" : ",").append(9000 + i);
		}
		db.close();
		return ids.toString();
	}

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

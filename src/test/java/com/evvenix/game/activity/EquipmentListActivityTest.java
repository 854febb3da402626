package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.next;
import static com.evvenix.game.activity.QueryTestHelper.rows;
import static com.evvenix.game.activity.QueryTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquipmentListActivityTest {

	@Test
	public void theSearchListsTheMatchingEquipmentOfEquipmentDb() throws Exception {
		EquipmentActivity search = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
		// the screen copies equipment.db out of the assets first, behind its loading dialog
		waitUntil(() -> search.loadingDialog != null && !search.loadingDialog.isShowing());
		((EditText) search.findViewById(R.id.equipment_keyword)).setText("剑");
		search.findViewById(R.id.submit).performClick();

		EquipmentListActivity list = next(search, EquipmentListActivity.class);
		final ViewPager pager = (ViewPager) list.findViewById(R.id.vPager);
		waitUntil(() -> pager.getChildCount() > 0 && rows((ListView) pager.getChildAt(0)) > 0);
		ListView rowsList = (ListView) pager.getChildAt(0);
		// 无影剑 and 屠戮之巨剑, by level
		assertEquals(2, rows(rowsList));
		TextView name = (TextView) rowsList.getAdapter().getView(0, null, rowsList).findViewById(R.id.list_name);
		assertEquals("屠戮之巨剑", name.getText().toString());
	}
}

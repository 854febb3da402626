/*
 * Opens the designation query, clicks the first result row and checks the fields shown in the
 * popup it opens. The list comes from desigation_menu.json through QueryActivityTest.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.latestPopup;
import static com.evvenix.game.activity.QueryTestHelper.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.model.QueryResultBaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesignationPopTest {

	@Test
	public void aRowOpensThePopupWithItsFields() {
		// the first entries of desigation_menu.json: 活动 > 节日
		ListView list = QueryActivityTest.results(QueryActivityTest.open(QueryResultBaseModel.TYPE_DESIGATION));
		// The category and subcategory give two rows.
		assertEquals(2, rows(list));
		list.getChildAt(0).performClick();

		// The popup opened by the row click holds the name, condition and properties.
		View popup = latestPopup();
		assertEquals("春节的祝福", text(popup, R.id.name));
		assertEquals("参加春节活动获得", text(popup, R.id.condition));
		// the stored line break tag shows as a new line
		assertEquals("力量 +20\n智力 +20", text(popup, R.id.proper));
	}

	/**
	 * Reads the text of a TextView inside the popup.
	 */
	private static String text(View popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}
}

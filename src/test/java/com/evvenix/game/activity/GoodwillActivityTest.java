/*
 * Checks the goodwill lookup. A gift typed into the text box and submitted must leave one NPC in
 * the grid, and tapping that NPC's name cell must fill the content view with the liked gift and
 * the return gift.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodwillActivityTest {

	@Test
	public void aGiftFindsTheNpcThatLikesItAndItsText() {
		GoodwillActivity activity = Robolectric.buildActivity(GoodwillActivity.class).setup().get();
		EditText gift = (EditText) activity.findViewById(R.id.edittext);
		gift.setText("鲜花");
		// The submit click then runs with the text box as the activity's focused view, as it would
		// be after typing.
		shadowOf(activity).setCurrentFocus(gift);
		activity.findViewById(R.id.submit).performClick();

		GridView npcs = (GridView) activity.findViewById(R.id.goodwill_npc_gridview);
		assertEquals(1, npcs.getAdapter().getCount());
		View npc = npcs.getAdapter().getView(0, null, npcs);
		// The click goes to the name view inside the row built by getView, not to the row itself.
		npc.findViewById(R.id.goodwill_area_name).performClick();
		String content = ((TextView) activity.findViewById(R.id.goodwill_content)).getText().toString();
		assertEquals("喜欢的礼物：鲜花\n回礼：赛丽亚的信", content);
	}
}

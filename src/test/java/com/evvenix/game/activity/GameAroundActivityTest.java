/*
 * Checks the game-around menu: which entries it lists without remote switches, and which screens
 * two of them start.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evvenix.game.R;
import com.evvenix.game.model.GameAroundModel;
import com.evvenix.viewtemplet.ui.activity.RingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAroundActivityTest {

	@Test
	public void theEntriesOpenTheirScreens() throws Exception {
		AroundTestSupport.start();
		GameAroundActivity around = Robolectric.buildActivity(GameAroundActivity.class,
				new Intent().putExtra("VIEWTEMPLET_PARAM_TITLE", "")).setup().get();
		ListView list = (ListView) around.findViewById(R.id.list);
		// Without the remote switches only the fixed entries are listed.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("小说", ((GameAroundModel) list.getAdapter().getItem(2)).getName());
		list.performItemClick(null, 2, 0);
		// The entry at position 2 starts ShelvesActivity.
		assertEquals(ShelvesActivity.class.getName(), AroundTestSupport.nextStarted(around).getComponent().getClassName());
		list.performItemClick(null, 0, 0);
		Intent ring = AroundTestSupport.nextStarted(around);
		assertEquals(RingListActivity.class.getName(), ring.getComponent().getClassName());
		// The ring entry passes its title to RingListActivity.
		assertEquals("铃声", ring.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
	}
}

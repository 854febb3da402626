/*
 * Hosts an EquipmentFragment inside a SlidingActivity and clicks its two entries in turn. It
 * checks that the first entry starts EquipmentActivity and the second starts CardActivity, reading
 * each started intent from the host's shadow.
 */
package com.evvenix.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evvenix.game.R;
import com.evvenix.game.activity.CardActivity;
import com.evvenix.game.activity.EquipmentActivity;
import com.evvenix.game.activity.SlidingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquipmentFragmentTest {

	@Test
	public void itsEntriesOpenTheEquipmentAndCardQueries() {
		SlidingActivity host = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		EquipmentFragment page = new EquipmentFragment();
		// commitNow runs the transaction at once, so page.getView() is already non-null on the
		// next line.
		host.getSupportFragmentManager().beginTransaction().add(page, "equipment").commitNow();

		page.getView().findViewById(R.id.game_equip_equipment).performClick();
		// getNextStartedActivity removes the intent it returns, so the second assertion sees only
		// the intent from the card click.
		assertEquals(EquipmentActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		page.getView().findViewById(R.id.game_equip_card).performClick();
		assertEquals(CardActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}

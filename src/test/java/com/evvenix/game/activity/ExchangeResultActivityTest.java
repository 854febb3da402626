/*
 * Checks exchange lookups by NPC, by equipment and by material, counting the rows on the first
 * page of the result screen. The CATA extra selects the lookup kind and SUBCATA its value.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.QueryTestHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeResultActivityTest {

	@Test
	public void exchangesAreFoundByNpcAndByEquipment() {
		// 按NPC
		assertEquals(2, rows(results(new Intent().putExtra("CATA", 1).putExtra("SUBCATA", "泽丁·施奈德"))));
		// 按装备: weapons of the 史诗 grade
		assertEquals(1, rows(results(new Intent().putExtra("CATA", 0).putExtra("SUBCATA", "")
				.putExtra("EQUIP_TYPE", "武器").putExtra("EQUIP_RARITY", "史诗"))));
		// 按材料, a material nothing is exchanged for
		assertEquals(0, rows(results(new Intent().putExtra("CATA", 2).putExtra("SUBCATA", "混沌魔石"))));
	}

	private static ListView results(Intent intent) {
		ExchangeResultActivity activity = Robolectric.buildActivity(ExchangeResultActivity.class, intent).setup().get();
		// Idling 100 ms lets the screen fill its pages before the first one is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// The results are on the first page of the pager.
		return (ListView) ((ViewPager) activity.findViewById(R.id.vPager)).getChildAt(0);
	}
}

package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evvenix.game.databases.DatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class InstanceDetailActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Test
	public void listsTheGuidesOfTheSubInstance() throws Exception {
		DatabaseHelper.getInstance().checkDbAndCopy();
		InstanceDetailActivity activity = Robolectric.buildActivity(InstanceDetailActivity.class,
				new Intent().putExtra("insid", "1").putExtra("subinsid", "11")).setup().get();
		ListView guides = (ListView) ((ViewPager) activity.findViewById(com.evvenix.game.R.id.vPager)).getChildAt(0);
		for (int i = 0; i < 100 && (guides.getAdapter() == null || guides.getAdapter().getCount() < 4); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The list holds its refresh and load-more rows around the two guides.
		assertEquals(4, guides.getAdapter().getCount());
		assertEquals("幽暗密林通关要点", ((Map<?, ?>) guides.getAdapter().getItem(1)).get("TITLE"));
	}
}

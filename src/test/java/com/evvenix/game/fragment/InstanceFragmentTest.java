package com.evvenix.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evvenix.game.R;
import com.evvenix.game.activity.InstanceDetailActivity;
import com.evvenix.game.activity.SlidingActivity;
import com.evvenix.game.databases.DatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class InstanceFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	private static void settle(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	@Test
	public void listsTheServerInstancesAndOpensTheGuidesOfASubInstance() throws Exception {
		DatabaseHelper.getInstance().checkDbAndCopy();
		SlidingActivity activity = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		activity.showInstance();
		settle(() -> activity.findViewById(R.id.instancelist) != null
				&& ((ListView) activity.findViewById(R.id.instancelist)).getAdapter() != null
				&& ((ListView) activity.findViewById(R.id.instancelist)).getAdapter().getCount() == 2);
		ListView instances = (ListView) activity.findViewById(R.id.instancelist);
		GridView subInstances = (GridView) instances.getAdapter().getView(0, null, instances).findViewById(R.id.instance_grid);
		View first = subInstances.getAdapter().getView(0, null, subInstances);
		if (activity.getSlidingMenu().isMenuShowing()) {
			activity.refreshMenuState();
		}
		first.findViewById(R.id.instance_subitem_layout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(InstanceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("insid"));
		assertEquals("11", detail.getStringExtra("subinsid"));
	}
}

/*
 * Robolectric test of WallpaperActivity against the AroundTestSupport server. Once the pager has
 * an adapter and at least one child page, it must hold two pages, and the first page's
 * WallPaperFragment grid must show one tag. Clicking that tag must start WallPaperListActivity
 * with tag id w11.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.evvenix.game.R;
import com.evvenix.game.fragment.WallPaperFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.viewtemplet.ui.activity.WallPaperListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

	@Test
	public void aTagsChildTagOpensItsWallpapers() throws Exception {
		AroundTestSupport.start();
		WallpaperActivity wallpapers = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		ViewPager pager = (ViewPager) wallpapers.findViewById(R.id.vPager);
		// The child-count check makes sure the first fragment's view exists before it is read
		// through the fragment manager.
		await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(2, pager.getAdapter().getCount());
		WallPaperFragment first = (WallPaperFragment) wallpapers.getSupportFragmentManager().getFragments().get(0);
		// The inner GridView of PullToRefreshGridView is the one whose adapter holds the tags.
		GridView grid = ((PullToRefreshGridView) first.getView().findViewById(R.id.refresh_grid)).getRefreshableView();
		await(() -> grid.getAdapter().getCount() == 1);
		// Position 0 is the single tag; no row view is passed, only the position and id.
		grid.performItemClick(null, 0, 0);
		Intent open = AroundTestSupport.nextStarted(wallpapers);
		assertEquals(WallPaperListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("w11", open.getStringExtra("KEY_WALL_PAPER_TAG_ID"));
	}
}

/*
 * Robolectric test of SuperSubjectActivity against the server started by AroundTestSupport.start.
 * It opens a topic by template id and title, waits for the pager adapter, and expects two pages: a
 * CollectionVideoFragment, then a SingleVideoFragment. Clicking the single tag in the first page's
 * grid starts another SuperSubjectActivity. That activity is built from the started intent, and
 * its first grid must list one video titled 新职业实战演示.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.evvenix.game.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.video.fragment.CollectionVideoFragment;
import com.evvenix.video.fragment.SingleVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SuperSubjectActivityTest {

	@Test
	public void eachTagOfTheTopicGetsItsPageAndACollectionsTagOpensItsVideos() throws Exception {
		AroundTestSupport.start();
		Intent intent = new Intent().putExtra("VIEWTEMPLET_PARAM_ID", "subject_video").putExtra("VIEWTEMPLET_PARAM_TITLE", "视频专题");
		SuperSubjectActivity topic = Robolectric.buildActivity(SuperSubjectActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) topic.findViewById(R.id.vPager);
		// The adapter is not there right after setup, so await polls until it is set before the
		// page count is read.
		await(() -> pager.getAdapter() != null);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		assertEquals(2, pages.getCount());
		assertTrue(pages.getItem(0) instanceof CollectionVideoFragment);
		assertTrue(pages.getItem(1) instanceof SingleVideoFragment);

		GridView tags = grid(topic);
		await(() -> tags.getCount() == 1);
		tags.performItemClick(null, 0, 0);
		// The intent the tag click started is used as it is, so the extras the click put in decide
		// what the second screen loads.
		SuperSubjectActivity tag = Robolectric.buildActivity(SuperSubjectActivity.class, shadowOf(topic).getNextStartedActivity())
				.setup().get();
		await(() -> ((ViewPager) tag.findViewById(R.id.vPager)).getAdapter() != null);
		GridView videos = grid(tag);
		await(() -> videos.getCount() == 1);
		assertEquals("新职业实战演示", ((Map<?, ?>) videos.getItemAtPosition(0)).get("TITLE"));
	}

	/** The grid of the topic's first page. */
	private static GridView grid(SuperSubjectActivity topic) {
		// get(0) is taken to be the first page's fragment; its view must already be created, or
		// getView returns null and findViewById throws.
		View page = topic.getSupportFragmentManager().getFragments().get(0).getView();
		// PullToRefreshGridView wraps the real GridView, and getRefreshableView returns that inner
		// grid, whose count and items the test reads.
		return ((PullToRefreshGridView) page.findViewById(R.id.refresh_grid)).getRefreshableView();
	}
}

package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evvenix.game.R;
import com.evvenix.video.fragment.CollectionVideoFragment;
import com.evvenix.video.fragment.SingleVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperSubjectActivityTest {

	@Test
	public void eachTagOfTheTopicGetsItsPage() throws Exception {
		AroundTestSupport.start();
		Intent intent = new Intent().putExtra("VIEWTEMPLET_PARAM_ID", "subject_video").putExtra("VIEWTEMPLET_PARAM_TITLE", "视频专题");
		SuperSubjectActivity topic = Robolectric.buildActivity(SuperSubjectActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) topic.findViewById(R.id.vPager);
		await(() -> pager.getAdapter() != null);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		assertEquals(2, pages.getCount());
		assertTrue(pages.getItem(0) instanceof CollectionVideoFragment);
		assertTrue(pages.getItem(1) instanceof SingleVideoFragment);
	}
}

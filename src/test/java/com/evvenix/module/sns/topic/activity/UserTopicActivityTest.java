/*
 * Creates a user and publishes one topic through CommunityTestSupport. It then opens
 * UserTopicActivity for that user with type other_topic and waits until the list shows one row,
 * the new topic.
 */
package com.evvenix.module.sns.topic.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;


@RunWith(RobolectricTestRunner.class)
public class UserTopicActivityTest {

	@Test
	public void aUsersShowsAreListed() throws Exception {
		String[] author = user("author");
		publish(author, "我的话题");
		final UserTopicActivity activity = Robolectric.buildActivity(UserTopicActivity.class, new Intent()
				.putExtra("user_id", author[0]).putExtra("type", "other_topic")).setup().get();
		// userFragment's view is the ListView itself. waitFor repeats the check until it holds.
		waitFor(() -> ((ListView) activity.userFragment.getView()).getCount() == 1);
		// Only the end of the item's toString is checked, and it must be the published title.
		assertTrue(((ListView) activity.userFragment.getView()).getItemAtPosition(0).toString().endsWith("我的话题"));
	}
}

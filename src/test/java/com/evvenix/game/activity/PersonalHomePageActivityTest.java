/*
 * Checks that pressing the follow button on another user's home page twice first follows them and
 * then unfollows them. After each press the page's fan count is polled and both server lists are
 * compared, the followed user's fans and the follower's followed users: one entry each after the
 * first press, none after the second.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.net.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageActivityTest {

	@Test
	public void followingThenUnfollowingChangesBothLists() throws Exception {
		final String[] star = user("idol");
		String[] me = user("follower");
		signIn(me);
		PersonalHomePageActivity activity = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent().putExtra("userid", star[0])).setup().get();
		final TextView fans = (TextView) activity.findViewById(R.id.homepage_fan);
		final TextView button = (TextView) activity.findViewById(R.id.banner_attention);
		// The button reads 关注TA once the page has loaded the follow state, and pressing it earlier
		// could act on a page that is still loading.
		waitFor(() -> "关注TA".equals(button.getText().toString()));

		button.performClick();
		waitFor(() -> "1".equals(fans.getText().toString()));
		assertEquals(me[0], ApiClient.getFanList(star[0], "1").getData().getFanData().get(0).getUserid());
		assertEquals(star[0], ApiClient.getAttentionList(me[0], "1").getData().getAttentionData().get(0).getUserid());

		button.performClick();
		waitFor(() -> "0".equals(fans.getText().toString()));
		assertTrue(ApiClient.getFanList(star[0], "1").getData().getFanData().isEmpty());
		assertTrue(ApiClient.getAttentionList(me[0], "1").getData().getAttentionData().isEmpty());
	}
}

/*
 * Robolectric test that makes one user follow another through ApiClient, then opens
 * UserFanAndAttentionActivity twice. With isMyFans true and the followed user's id it lists fans;
 * with false and the follower's id it lists follows. It waits until each activity's listItems
 * field, read by the field helper, holds one entry, and checks that each entry is the other user.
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

import com.evvenix.model.UserFanListModel.UserItemModel;
import com.evvenix.net.ApiClient;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserFanAndAttentionActivityTest {

	@Test
	public void aUsersFansAndFollowsAreListed() throws Exception {
		String[] star = user("celeb");
		String[] me = user("watcher");
		// Index 0 of a user array is the user id, the value later compared with getUserid; index 1
		// is passed with it to the API calls.
		ApiClient.followUser(me[0], me[1], star[0]);
		final UserFanAndAttentionActivity fans = Robolectric.buildActivity(UserFanAndAttentionActivity.class,
				new Intent().putExtra("userid", star[0]).putExtra("isMyFans", true)).setup().get();
		final UserFanAndAttentionActivity follows = Robolectric.buildActivity(UserFanAndAttentionActivity.class,
				new Intent().putExtra("userid", me[0]).putExtra("isMyFans", false)).setup().get();
		// Both lists load after setup, so one waitFor covers the pair before any item is read;
		// each must hold exactly one user.
		waitFor(() -> ((List<?>) field(fans, "listItems")).size() == 1 && ((List<?>) field(follows, "listItems")).size() == 1);
		assertEquals(me[0], ((List<UserItemModel>) field(fans, "listItems")).get(0).getUserid());
		assertEquals(star[0], ((List<UserItemModel>) field(follows, "listItems")).get(0).getUserid());
	}
}

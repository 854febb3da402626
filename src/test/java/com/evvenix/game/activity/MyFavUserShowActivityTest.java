/*
 * Checks that a show another user published appears on the favourites screen of a user who marked
 * it with the fav degree through ApiClient. The show, the favourite and the sign-in are all done
 * before the activity is built, so its first load can already find the favourite.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evvenix.model.UserShowModel;
import com.evvenix.net.ApiClient;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFavUserShowActivityTest {

	@Test
	public void aShowKeptAsFavouriteIsListed() throws Exception {
		String showId = publish(user("star"), "收藏我");
		String[] me = user("keeper");
		ApiClient.postDegree(me[0], me[1], showId, "fav");
		signIn(me);
		final MyFavUserShowActivity activity = Robolectric.buildActivity(MyFavUserShowActivity.class).setup().get();
		// The list fills only after start-up, so the test polls the activity's shows field, read
		// through field by its name, until it holds exactly one show.
		waitFor(() -> ((List<?>) field(activity, "shows")).size() == 1);
		assertEquals("收藏我", ((List<UserShowModel>) field(activity, "shows")).get(0).getDesc());
	}
}

/*
 * Checks that a comment the signed-in user left on another user's show is listed on the screen of
 * their own show comments. The comment is sent through ApiClient under the user_show item type
 * before sign-in and before the activity is built.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evvenix.net.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class MyUserShowCommentActivityTest {

	@Test
	public void myCommentsOnShowsAreListed() throws Exception {
		String showId = publish(user("shower"), "点评区");
		String[] me = user("critic");
		ApiClient.sendItemComment("user_show", me[0], me[1], showId, "不错");
		signIn(me);
		final MyUserShowCommentActivity activity = Robolectric.buildActivity(MyUserShowCommentActivity.class).setup()
				.get();
		// Each entry of commentItems is a map keyed by CONTENT, ID and CREATE, and the test waits
		// until exactly one is there.
		waitFor(() -> activity.commentItems.size() == 1);
		assertEquals("不错", activity.commentItems.get(0).get("CONTENT"));
		// ID holds the id of the commented show, not an id of the comment itself.
		assertEquals(showId, activity.commentItems.get(0).get("ID"));
		// CREATE must be a date and time to the minute in the form yyyy-MM-dd HH:mm, so a value
		// made only of digits fails the match.
		assertTrue(String.valueOf(activity.commentItems.get(0).get("CREATE")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
	}
}

/*
 * Builds a reply chain through ApiClient: one user posts a show, a second comments on it, and a
 * third replies to that comment. Signed in as the commenter, the comment screen for user_show must
 * list that one reply with both texts, and a tap on the list's footer must start nothing.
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
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evvenix.game.R;

import com.evvenix.net.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	@Test
	public void repliesToMyCommentsAreListed() throws Exception {
		String[] me = user("asker");
		String showId = publish(user("poster"), "问答");
		ApiClient.sendItemComment("user_show", me[0], me[1], showId, "这是哪里");
		// The first comment on the show's first page is the one just sent, since the show has no
		// other comments.
		String mine = ApiClient.getShowComments(showId, 1).getData().get(0).getId();
		String[] other = user("answerer");
		ApiClient.replyItemComment("user_show", other[0], other[1], showId, "阿拉德", me[0], mine);
		signIn(me);
		final MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class,
				new Intent().putExtra("type", "user_show")).setup().get();
		waitFor(() -> activity.mentionItems.size() == 1);
		assertEquals("阿拉德", activity.mentionItems.get(0).getContent());
		assertEquals("这是哪里", activity.mentionItems.get(0).getMy_content());
		// the tap on the list's load-more footer, after the last mention, opens nothing
		ListView mentions = (ListView) ((ViewPager) activity.findViewById(R.id.comment_vPager)).getChildAt(0);
		// getCount() - 1 is the footer's position, since the ListView count includes its header
		// and footer rows.
		mentions.performItemClick(null, mentions.getCount() - 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

/*
 * Robolectric test in which one user publishes a show, and another signs in, opens
 * UserShowDetailActivity with the show id and comments on it. An empty send must show 请输入评论内容. A
 * send with text must add one comment on screen, store it in the server's comment list and show up
 * in the owner's mentions.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.net.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class UserShowDetailActivityTest {

	@Test
	public void aNewCommentIsStoredShownAndReachesTheShowsOwner() throws Exception {
		final String[] owner = user("owner");
		final String showId = publish(owner, "看我的新装备");
		String[] me = user("fan");
		signIn(me);
		final UserShowDetailActivity activity = Robolectric.buildActivity(UserShowDetailActivity.class,
				new Intent().putExtra("id", showId)).setup().get();
		// COMMENT_NOTICE is set to true up front, so both send taps below run with that flag
		// already set.
		activity.getSharedPreferences("COMMENT_TAG", 0).edit().putBoolean("COMMENT_NOTICE", true).commit();
		// The header is read only after commentAdapter is set, which the test takes as the detail
		// having loaded.
		waitFor(() -> activity.commentAdapter != null);
		View header = field(activity, "headerView");
		assertEquals("看我的新装备", ((TextView) header.findViewById(R.id.textView_desc)).getText().toString());

		EditText input = (EditText) activity.findViewById(R.id.comment);
		// Robolectric reports no focused view unless one is set, so the comment field is given
		// focus before sending.
		shadowOf(activity).setCurrentFocus(input);
		activity.findViewById(R.id.send_comment).performClick();
		// The input is still empty here, so the send is refused with a toast.
		assertEquals("请输入评论内容", toast());

		input.setText("好帅");
		activity.findViewById(R.id.send_comment).performClick();
		waitFor(() -> activity.comments.size() == 1);
		assertEquals("好帅", ApiClient.getShowComments(showId, 1).getData().get(0).getContent());
		// Mentions are read with the owner's id and credential, showing that the comment reached
		// the show's owner.
		assertEquals("好帅", ApiClient.getMentions("all", owner[0], owner[1], "1").getData().get(0).getContent());
	}
}

/*
 * A first user publishes a show and a second user comments on it through ApiClient. The first user
 * then signs in and opens the all-comments screen. The fragment whose arguments set isSendToMe
 * must list that one comment. A reply sent from its row must be stored under the show and reach
 * the guest among their mentions.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.evvenix.game.R;
import com.evvenix.game.fragment.CommentListFragment;
import com.evvenix.model.MentionModel.MentionMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.widget.XListView;

@RunWith(RobolectricTestRunner.class)
public class AllCommentsActivityTest {

	@Test
	public void commentsOnMyShowAreListedAsCommentsToMe() throws Exception {
		String[] me = user("host");
		String showId = publish(me, "评论我吧");
		String[] guest = user("guest");
		ApiClient.sendItemComment("user_show", guest[0], guest[1], showId, "来了");
		signIn(me);
		final AllCommentsActivity activity = Robolectric.buildActivity(AllCommentsActivity.class).setup().get();
		// The comments arrive through a background fetch whose result is posted to the main
		// looper, so the test runs the looper until the fragment exists and holds one item.
		waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()
				&& first(activity).items.size() == 1);
		assertEquals("来了", ((MentionMasterModel) first(activity).items.get(0)).getContent());

		// a reply from here goes with the show, and to the guest's comments to them
		XListView list = (XListView) first(activity).getView().findViewById(R.id.pull_refresh_list);
		// Adapter positions count the header rows too, so the first comment sits at
		// getHeaderViewsCount(). Its row is built through getView so that its reply button can be
		// clicked.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.mention_reply).performClick();
		((EditText) activity.findViewById(R.id.comment)).setText("谢谢");
		activity.findViewById(R.id.send_comment).performClick();
		// The show then has two comments: the guest's, and the reply sent from this screen.
		waitFor(() -> ApiClient.getShowComments(showId, 1).getData().size() == 2);
		// The reply reaches the guest as a mention, read with the guest's own userid and token.
		assertEquals("谢谢", ApiClient.getMentions("all", guest[0], guest[1], "1").getData().get(0).getContent());
	}

	/**
	 * Returns the fragment whose arguments set isSendToMe, or null when none does; each fragment
	 * must carry arguments, or getBoolean fails on null.
	 */
	private static CommentListFragment first(AllCommentsActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getArguments().getBoolean("isSendToMe")) {
				return (CommentListFragment) fragment;
			}
		}
		return null;
	}
}

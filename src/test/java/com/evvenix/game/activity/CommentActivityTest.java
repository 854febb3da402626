/*
 * Drives the comment screen of a news item against the server replacement. Each open builds the
 * screen with an ITEMID extra and waits until its loading dialog closes, so the list holds what
 * the server had at that moment. The tests post a comment and then a reply and check that the list
 * is newest first. They also check that an all-blank comment is refused and never sent, and that
 * voting for another user's comment through the row's tool popup raises its count on screen and on
 * the server.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.CommentModel.CommentMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	private CommentActivity open(String itemId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("ITEMID", itemId);
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		// Waiting for the loading dialog to close means rows() counts the loaded comments and not
		// a list that is still empty.
		await(() -> !activity.loadingDialog.isShowing());
		return activity;
	}

	private static void send(CommentActivity activity, String text) {
		EditText input = (EditText) activity.findViewById(R.id.comment);
		input.setText(text);
		// The send button is clicked with the input set as the activity's current focus, the state
		// it has when a user types.
		shadowOf(activity).setCurrentFocus(input);
		activity.findViewById(R.id.send_comment).performClick();
	}

	/** The row at index, counted without the list's own rows. */
	private static CommentMasterModel row(CommentActivity activity, int index) {
		XListView list = (XListView) activity.findViewById(R.id.comment_listview);
		// Header rows come before the data in the adapter, so the index is shifted by the header
		// count; with one header, index 0 reads adapter position 1.
		return (CommentMasterModel) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
	}

	private static int rows(CommentActivity activity) {
		XListView list = (XListView) activity.findViewById(R.id.comment_listview);
		ListAdapter adapter = list.getAdapter();
		// Header and footer rows are taken off the adapter count; for example 4 adapter items with
		// one header and one footer give 2 comments.
		return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens the tool popup of the first row and taps one of its buttons. */
	private static void tapTool(CommentActivity activity, int tool) {
		XListView list = (XListView) activity.findViewById(R.id.comment_listview);
		// Clicking the first data row opens its tool popup, which is then found as the latest
		// popup window of the whole application.
		list.performItemClick(list, list.getHeaderViewsCount(), 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(tool).performClick();
	}

	@Test
	public void aCommentAndAReplyAreStoredAndListNewestFirst() throws Exception {
		String nickname = NewsTestSupport.signIn("commenter9", "13900000611").getNickname();
		CommentActivity activity = open("105");
		send(activity, "第一条评论");
		await(() -> rows(activity) == 1);

		// a reply answers a comment as the server lists it
		CommentActivity second = open("105");
		tapTool(second, R.id.layout_tool_comment);
		send(second, "回复第一条");
		await(() -> rows(second) == 2);

		CommentActivity reopened = open("105");
		assertEquals(2, rows(reopened));
		assertEquals("回复第一条", row(reopened, 0).getContent());
		// The reply's getTo is the first comment, written by the same signed-in user, so it
		// carries that user's nickname.
		assertEquals(nickname, row(reopened, 0).getTo().getNickname());
		assertEquals("第一条评论", row(reopened, 1).getContent());
		// A top-level comment answers nothing, so its getTo is null.
		assertNull(row(reopened, 1).getTo());
	}

	@Test
	public void anEmptyCommentIsRefusedAndNothingIsSent() throws Exception {
		NewsTestSupport.signIn("commenter9b", "13900000612");
		CommentActivity activity = open("103");
		// Text of spaces only counts as empty.
		send(activity, "   ");
		assertEquals("请输入评论内容", NewsTestSupport.latestToast());
		// The server holds no comment for the item, so the refusal happened before anything was
		// sent.
		assertEquals(0, ApiClient.getComments("103", "1").getData().size());
	}

	@Test
	public void votingAnotherUsersCommentRaisesItsCount() throws Exception {
		NewsTestSupport.signIn("author9", "13900000613");
		// The comment is posted straight through ApiClient by the first user, and a second user
		// signs in afterwards, so the vote is cast on another user's comment.
		ApiClient.postComment(UserPrefs.getUserId(), UserPrefs.getToken(), "104", "值得一看");
		NewsTestSupport.signIn("voter9", "13900000614");
		CommentActivity activity = open("104");
		tapTool(activity, R.id.layout_tool_up);
		// The count on the row changes only after the background vote call returns, so the test
		// waits for it and then checks the server's copy.
		await(() -> "1".equals(row(activity, 0).getGood()));
		assertEquals("1", ApiClient.getComments("104", "1").getData().get(0).getGood());
	}
}

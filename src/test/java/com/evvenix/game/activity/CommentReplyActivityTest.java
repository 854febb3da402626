/*
 * Opens the reply screen with the item id, and in the first test with the answered comment's user,
 * nickname and id as extras. Sending must store the reply on the server and finish the screen with
 * result code 100. In the second test the screen has no userid or token, so sending starts
 * LoginActivity instead. Once the user is stored again between pause and resume, sending posts a
 * plain comment and finishes with result code 101.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.CommentModel.CommentMasterModel;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommentReplyActivityTest {

	@Test
	public void aReplyIsStoredAgainstTheCommentItAnswers() throws Exception {
		NewsTestSupport.signIn("author10", "13900000621");
		ApiClient.postComment(UserPrefs.getUserId(), UserPrefs.getToken(), "106", "求攻略");
		// Only one comment exists on item 106 at this point, so index 0 is the one just posted.
		CommentMasterModel comment = ApiClient.getComments("106", "1").getData().get(0);
		// The replier signs in after the comment is read, so the extras carry the replier's userid
		// and token while the target fields come from the author's comment.
		NewsTestSupport.signIn("replier10", "13900000622");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class)
				.putExtra("mItemId", "106").putExtra("userid", UserPrefs.getUserId())
				.putExtra("token", UserPrefs.getToken()).putExtra("touserid", comment.getUser_id())
				.putExtra("tonickname", comment.getNickname()).putExtra("tocommentid", comment.getId());
		CommentReplyActivity activity = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
		EditText input = (EditText) activity.findViewById(R.id.comment);
		input.setText("看置顶帖");
		shadowOf(activity).setCurrentFocus(input);
		activity.findViewById(R.id.send_comment).performClick();
		// The screen finishes once the server has accepted the reply, and await runs the looper
		// until then.
		await(activity::isFinishing);

		// Result code 100 marks a sent reply.
		assertEquals(100, shadowOf(activity).getResultCode());
		CommentMasterModel reply = ApiClient.getComments("106", "1").getData().get(0);
		assertEquals("看置顶帖", reply.getContent());
		// The newest comment is the reply, and its getTo holds the comment it answers.
		assertEquals("求攻略", reply.getTo().getContent());
	}

	@Test
	public void aCommentIsSentAfterSigningInFromTheScreen() throws Exception {
		LoginModel.LoginMasterModel user = NewsTestSupport.signIn("writer11", "13900000623");
		// Removing userid and token signs the device out while the user stays registered on the
		// server.
		UserPrefs.remove("userid");
		UserPrefs.remove("token");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class).putExtra("mItemId", "106");
		ActivityController<CommentReplyActivity> controller = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup();
		CommentReplyActivity activity = controller.get();
		EditText input = (EditText) activity.findViewById(R.id.comment);
		input.setText("第一次评论");
		shadowOf(activity).setCurrentFocus(input);
		activity.findViewById(R.id.send_comment).performClick();
		// Sending without a stored user opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// the login screen stores the user and closes
		controller.pause();
		UserPrefs.put("userid", user.getUserid());
		UserPrefs.put("token", user.getToken());
		// The values stored while the screen is paused are what it finds when it resumes, as after
		// a return from the login screen.
		controller.resume();
		activity.findViewById(R.id.send_comment).performClick();
		await(activity::isFinishing);
		// Result code 101 marks a new comment, as against 100 for a reply.
		assertEquals(101, shadowOf(activity).getResultCode());
		assertEquals("第一次评论", ApiClient.getComments("106", "1").getData().get(0).getContent());
	}
}

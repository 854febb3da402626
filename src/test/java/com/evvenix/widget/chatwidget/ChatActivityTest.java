/*
 * Checks message sending on the chat screen against the mock server, using the user, signIn, field
 * and waitFor helpers from CommunityTestSupport. A message sent to another user must reach send
 * status "0", be marked sent and show in the list, and the friend's inbox must contain it. A
 * message to one's own id must also reach status "0" but stay marked unsent.
 */
package com.evvenix.widget.chatwidget;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.game.R;
import com.evvenix.game.net.NetWork;
import com.evvenix.model.ChatMsgListModel.ChatMsgEntity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void aSentMessageShowsInTheConversationAndReachesTheOtherUser() throws Exception {
		// The first entry of the result is used as the user id and the second as the token.
		String[] friend = user("friend");
		signIn(user("talker"));
		final ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, new Intent()
				.putExtra("userid", friend[0]).putExtra("username", "friend")).setup().get();
		((EditText) activity.findViewById(R.id.comment)).setText("在吗");
		activity.findViewById(R.id.send_comment).performClick();
		// field reads the activity's private messages list by name. Sending finishes in the
		// background, so waitFor polls until the single message reports status "0".
		final List<ChatMsgEntity> messages = field(activity, "messages");
		waitFor(() -> messages.size() == 1 && "0".equals(messages.get(0).getSendStatus()));
		assertTrue(messages.get(0).isSend());
		assertEquals(1, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());

		// Reads the friend's new messages directly over HTTP with the friend's own id and token.
		// This shows the message reached the server and not only the local list; the \A delimiter
		// makes Scanner return the whole body as one token.
		java.net.URL inbox = new java.net.URL(NetWork.GET_NEW_MESSAGE_URL + "?userid=" + friend[0] + "&token=" + friend[1]);
		assertTrue(new java.util.Scanner(inbox.openStream(), "UTF-8").useDelimiter("\\A").next().contains("在吗"));
	}

	@Test
	public void aMessageToOneselfIsRefusedAndMarkedUnsent() throws Exception {
		String[] me = user("loner");
		signIn(me);
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userid", me[0])
				.putExtra("username", "me")).setup().get();
		((EditText) activity.findViewById(R.id.comment)).setText("喂");
		activity.findViewById(R.id.send_comment).performClick();
		final List<ChatMsgEntity> messages = field(activity, "messages");
		// Only the status is awaited here, because isSend is what tells the refused message apart
		// from a delivered one.
		waitFor(() -> "0".equals(messages.get(0).getSendStatus()));
		assertFalse(messages.get(0).isSend());
	}
}

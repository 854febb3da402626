/*
 * Publishes a show for a new user, signs in, and opens that user's community screen. Its fields
 * shows, listView and showAdapter are read through field(). Deleting the card and confirming the
 * dialog must empty the screen's list and remove the show both from the user's list and as a
 * detail on the server.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evvenix.game.R;
import com.evvenix.net.ApiClient;

import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCommunityActivityTest {

	@Test
	public void myShowIsListedAndDeletingItRemovesItEverywhere() throws Exception {
		final String[] me = user("mine");
		String showId = publish(me, "要删的真人秀");
		signIn(me);
		final MyCommunityActivity activity = Robolectric.buildActivity(MyCommunityActivity.class).setup().get();
		waitFor(() -> ((List<?>) field(activity, "shows")).size() == 1);

		ListView list = field(activity, "listView");
		BaseAdapter adapter = field(activity, "showAdapter");
		// The delete button is clicked on a row built by the adapter, not on one laid out in the
		// list.
		adapter.getView(0, null, list).findViewById(R.id.card_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((List<?>) field(activity, "shows")).isEmpty());
		assertTrue(ApiClient.getUserShowList(me[0], me[1], 1).getData().isEmpty());
		assertNull(ApiClient.getUserShowDetail(showId, me[0]).getData());
	}
}

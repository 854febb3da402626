/*
 * Robolectric tests for publishing a show. The picture arrives as the intent's data URI, and the
 * role binding is kept in UserPrefs under BIND_FN_1 and BIND_SUMMONER_NAME_1. With both set, the
 * show is stored, listed under the user's shows and first in the community list. With no picture
 * the screen refuses with 请上传照片. With the summoner name missing it refuses, clears BIND_FN_1 and
 * stores nothing.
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
import android.net.Uri;
import android.widget.EditText;

import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.UserShowModel;
import com.evvenix.net.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class UserShowPublishActivityTest {

	@Test
	public void aPublishedShowIsListedInTheCommunityAndUnderMyShows() throws Exception {
		final String[] me = user("pub");
		signIn(me);
		// The bound area and summoner name must both be present; the summoner name becomes the
		// stored show's summoner.
		UserPrefs.put("BIND_FN_1", "电信 广东1区");
		UserPrefs.put("BIND_SUMMONER_NAME_1", "阿拉德");
		// picture() gives a local file, and its file URI is the intent data the screen takes as
		// the show's picture.
		Intent intent = new Intent().setData(Uri.fromFile(picture()));
		UserShowPublishActivity activity = Robolectric.buildActivity(UserShowPublishActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.editText_desc)).setText("我的第一张真人秀");
		activity.findViewById(R.id.submit).performClick();
		// Publishing finishes after the tap, so the test polls the server until the user's first
		// page holds one show.
		waitFor(() -> ApiClient.getUserShowList(me[0], me[1], 1).getData().size() == 1);

		UserShowModel mine = ApiClient.getUserShowList(me[0], me[1], 1).getData().get(0);
		assertEquals("我的第一张真人秀", mine.getDesc());
		assertEquals("阿拉德", mine.getSummoner());
		// Page 0 of the all-shows list with empty filters must have this same show first.
		assertEquals(mine.getId(), ApiClient.getUserShowList(0, 1, "", "", 0).getData().get(0).getId());
	}

	@Test
	public void aShowWithoutAPictureIsRefusedByTheScreen() throws Exception {
		signIn(user("nopic"));
		UserShowPublishActivity activity = Robolectric.buildActivity(UserShowPublishActivity.class).setup().get();
		activity.findViewById(R.id.submit).performClick();
		// No intent data means no picture, so the tap is refused with a toast.
		assertEquals("请上传照片", toast());
	}

	@Test
	public void aShowWithoutABoundRoleIsRefusedAndTheStaleBindingDropped() throws Exception {
		final String[] me = user("unbound");
		signIn(me);
		UserPrefs.put("BIND_FN_1", "电信 广东1区");
		// Removing only the summoner name leaves the binding half set: area present, name missing.
		UserPrefs.remove("BIND_SUMMONER_NAME_1");
		UserShowPublishActivity activity = Robolectric.buildActivity(UserShowPublishActivity.class,
				new Intent().setData(Uri.fromFile(picture()))).setup().get();
		activity.findViewById(R.id.submit).performClick();
		// The cleared BIND_FN_1 is awaited first, so the refusal has fully run before the toast
		// and server are checked.
		waitFor(() -> UserPrefs.getString("BIND_FN_1") == null);
		assertEquals("绑定信息有误,请重新绑定", toast());
		// The refused show must not reach the server.
		assertTrue(ApiClient.getUserShowList(me[0], me[1], 1).getData().isEmpty());
	}
}

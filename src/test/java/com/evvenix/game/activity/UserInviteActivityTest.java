/*
 * Robolectric test that signs a user in, opens UserInviteActivity, taps invite to open a popup and
 * taps its copy-link row. The clipboard's first item must then start with the invite text and end
 * with pkgname=com.evvenix.game.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.PopupWindow;

import com.evvenix.game.R;


@RunWith(RobolectricTestRunner.class)
public class UserInviteActivityTest {

	@Test
	public void theInviteLinkIsCopied() throws Exception {
		signIn(user("inviter"));
		UserInviteActivity activity = Robolectric.buildActivity(UserInviteActivity.class).setup().get();
		activity.findViewById(R.id.invite_btn).performClick();
		// The invite button shows a PopupWindow, not a view inside the activity, so the copy row
		// is found through the application's latest popup.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.copy_link_layout).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the start and end are checked, so the middle of the invite text can change without
		// breaking the test.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("玩DNF必备的工具"));
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("pkgname=com.evvenix.game"));
	}
}

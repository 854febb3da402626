/*
 * Robolectric test of QQ sign-in. Tapping the QQ button on LoginActivity must start
 * ThirdLoginActivity with from set to QZone. That activity is built from the same intent and run
 * against the test server, and it must finish with QZone stored as third_login in UserPrefs and
 * the 登录成功 toast shown.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {

	@Test
	public void qzoneSignInLogsInThroughTheServer() throws Exception {
		startServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		// Work from the click may be posted to the main looper, so the looper is drained before
		// the started intent is read.
		shadowOf(login.getMainLooper()).idle();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ThirdLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("QZone", next.getStringExtra("from"));

		final ThirdLoginActivity third = Robolectric.buildActivity(ThirdLoginActivity.class, next).setup().get();
		// Polls until the activity has called finish, which the test takes as the end of the
		// sign-in before checking prefs and toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return third.isFinishing();
			}
		});
		assertEquals("QZone", UserPrefs.get("third_login"));
		assertEquals("登录成功", lastToast());
	}
}

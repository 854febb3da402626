/*
 * Runs the login screen against the started server. setUp builds a new LoginActivity before each
 * test, and login() types the account and password and taps the button. The tests cover a
 * registered user logging in, a wrong password, a blank password caught by the form, and backing
 * out of registration.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		startServer();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void login(String account, String password) {
		((EditText) activity.findViewById(R.id.accountInput)).setText(account);
		((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
		activity.findViewById(R.id.loginBtn).performClick();
	}

	@Test
	public void registeredUserLogsIn() throws Exception {
		register("阿拉德勇士", "13900000001", "secret1");
		login("阿拉德勇士", "secret1");
		// The activity finishes only after the server has answered, so the test polls
		// isFinishing() before reading what was stored.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals("阿拉德勇士", UserPrefs.get("nickname"));
		assertEquals("13900000001", UserPrefs.get(UserPrefs.KEY_PHONE));
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(UserPrefs.get("created")); // as the invite screen counts its days
		// Result code 100 is what a successful login hands back to its caller.
		assertEquals(100, shadowOf(activity).getResultCode());
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		register("阿拉德法师", "13900000002", "secret1");
		login("阿拉德法师", "secret2");
		waitFor(toastIs("用户名或密码错误"));
		assertTrue(UserPrefs.get("userid") == null);
	}

	@Test
	public void blankPasswordIsCheckedOnTheScreen() {
		login("阿拉德法师", "");
		// The form itself catches the blank password and sets the field's error during the click,
		// so no waiting is needed.
		assertEquals("请输入密码", ((EditText) activity.findViewById(R.id.passwordInput)).getError().toString());
	}

	@Test
	public void backingOutOfRegistrationStaysOnLogin() {
		activity.findViewById(R.id.regBtn).performClick();
		Intent registration = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), registration.getComponent().getClassName());
		// receiveResult delivers the cancelled result to the login screen, as if the user had
		// backed out of registration.
		shadowOf(activity).receiveResult(registration, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
	}
}

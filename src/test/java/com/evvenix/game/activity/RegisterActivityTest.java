/*
 * Registers a new user by phone through the register screen against the mock server. The test
 * requests an SMS code, reads the code the server recorded for that number, fills in the rest of
 * the form and submits. It then waits for the activity to finish and checks that the nickname and
 * phone were stored in UserPrefs.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioButton;

import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void newUserRegistersByPhone() throws Exception {
		startServer();
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phone_num)).setText("13900000011");
		activity.findViewById(R.id.send_msg).performClick();
		// The code is requested asynchronously, so the test polls until the mock server has
		// recorded one for this number before reading it back.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MockServer.codeSentTo("13900000011") != null;
			}
		});
		((EditText) activity.findViewById(R.id.vertifi_code)).setText(MockServer.codeSentTo("13900000011"));
		((EditText) activity.findViewById(R.id.usernameInput)).setText("新来的勇士");
		((EditText) activity.findViewById(R.id.passwordInput)).setText("secret1");
		((RadioButton) activity.findViewById(R.id.male_radio)).setChecked(true);
		activity.findViewById(R.id.registerBtn).performClick();
		// The screen finishing is the signal that registration went through, so the stored prefs
		// are asserted only after it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals("新来的勇士", UserPrefs.get("nickname"));
		assertEquals("13900000011", UserPrefs.get(UserPrefs.KEY_PHONE));
	}
}

/*
 * Checks the email password reset screen: a malformed address is flagged on the field, and an
 * unknown address gets the server's answer as a toast.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordByEmailActivityTest {

	@Test
	public void unknownMailGetsTheServersAnswer() throws Exception {
		// The mock server has to be running before the screen sends the request.
		startServer();
		FindPasswordByEmailActivity activity = Robolectric.buildActivity(FindPasswordByEmailActivity.class).setup().get();
		EditText email = (EditText) activity.findViewById(R.id.emailInput);
		email.setText("not-a-mail");
		activity.findViewById(R.id.registerBtn).performClick();
		// The error is set on the field right after the click, without waiting for the server.
		assertEquals("邮箱地址不合法", email.getError().toString());

		email.setText("nobody@example.com");
		activity.findViewById(R.id.registerBtn).performClick();
		// The server's reply arrives later, so the test waits for its toast.
		waitFor(toastIs("邮箱不存在，请检查后重试!"));
	}
}

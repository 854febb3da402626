/*
 * Signs in a user whose password is "secret1" and submits the change-password form twice. With a
 * wrong old password the screen shows the toast "原密码错误". With the right one the screen finishes,
 * and a login with the MD5 of the new password then gets code 200 from the server.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evvenix.base.AppUtils;
import com.evvenix.game.R;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@Test
	public void oldPasswordMustMatchBeforeTheChange() throws Exception {
		startServer();
		signIn("改密码的人", "13900000031");
		final ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.old_password)).setText("wrong11");
		((EditText) activity.findViewById(R.id.new_password)).setText("newpass1");
		((EditText) activity.findViewById(R.id.confirm_password)).setText("newpass1");
		activity.findViewById(R.id.submit).performClick();
		waitFor(toastIs("原密码错误"));

		((EditText) activity.findViewById(R.id.old_password)).setText("secret1");
		activity.findViewById(R.id.submit).performClick();
		// The screen finishing is the only sign on the screen that the server accepted the change,
		// so the test waits for it before it tries the login.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals("200", ApiClient.login("改密码的人", AppUtils.md5("newpass1")).getCode());
	}
}

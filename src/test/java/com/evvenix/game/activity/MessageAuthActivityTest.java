/*
 * Covers recovering a password by SMS. The find-password screen starts the code screen with
 * from=findPwd, and a code sent to the phone and read back from MockServer is accepted. The reset
 * screen then saves a new password, which the API must accept for login. A second test enters a
 * wrong code and waits for the refusal toast.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvenix.base.AppUtils;
import com.evvenix.game.R;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class MessageAuthActivityTest {

	@Test
	public void passwordIsFoundAgainBySmsCode() throws Exception {
		startServer();
		register("忘记密码的人", "13900000021", "secret1");
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		find.findViewById(R.id.find_by_phone).performClick();
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals("findPwd", next.getStringExtra("from"));

		final MessageAuthActivity auth = Robolectric.buildActivity(MessageAuthActivity.class, next).setup().get();
		((EditText) auth.findViewById(R.id.phone_num)).setText("13900000021");
		auth.findViewById(R.id.send_msg).performClick();
		waitFor(toastIs("验证码已发送"));
		((EditText) auth.findViewById(R.id.vertifi_code)).setText(MockServer.codeSentTo("13900000021"));
		auth.findViewById(R.id.bind).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return auth.isFinishing();
			}
		});
		// Once the code screen has finished, the intent it started must be for the reset screen,
		// which is then built from that same intent.
		Intent reset = shadowOf(auth).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), reset.getComponent().getClassName());

		final ResetPwdActivity resetPwd = Robolectric.buildActivity(ResetPwdActivity.class, reset).setup().get();
		((EditText) resetPwd.findViewById(R.id.new_password)).setText("newpass1");
		((EditText) resetPwd.findViewById(R.id.confirm_password)).setText("newpass1");
		resetPwd.findViewById(R.id.submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return resetPwd.isFinishing();
			}
		});
		// The login uses the md5 of the new password, and code "200" shows that the server
		// accepted it.
		assertEquals("200", ApiClient.login("13900000021", AppUtils.md5("newpass1")).getCode());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		startServer();
		Intent intent = new Intent().putExtra("from", "findPwd");
		MessageAuthActivity auth = Robolectric.buildActivity(MessageAuthActivity.class, intent).setup().get();
		((EditText) auth.findViewById(R.id.phone_num)).setText("13900000022");
		auth.findViewById(R.id.send_msg).performClick();
		waitFor(toastIs("验证码已发送"));
		((EditText) auth.findViewById(R.id.vertifi_code)).setText("000000");
		auth.findViewById(R.id.bind).performClick();
		waitFor(toastIs("验证码输入有误，请重新输入"));
	}
}

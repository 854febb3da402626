package com.evvenix.game.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evvenix.game.R;

import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

import server.MockServer;

/** Users and shows made through the app's ApiClient on the server replacement, for the community tests. */
public class CommunityTestSupport {

	private static int phones;

	/** Registers a user and answers { userid, token }. */
	public static String[] user(String name) throws Exception {
		MockServer.start();
		String phone = String.valueOf(13900070000L + (++phones));
		ApiClient.getVerifyCode(phone);
		ApiClient.register(name + phones, "pw", "1", phone, MockServer.codeSentTo(phone), "");
		LoginModel login = ApiClient.login(name + phones, "pw");
		return new String[] { login.getData().getUserid(), login.getData().getToken() };
	}

	/** Signs the user in on this device. */
	public static void signIn(String[] user) {
		UserPrefs.put("userid", user[0]);
		UserPrefs.put("token", user[1]);
		UserPrefs.put("nickname", "me");
	}

	public static File picture() throws Exception {
		File file = File.createTempFile("show", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		return file;
	}

	/** Publishes a show of the user and answers its id. */
	public static String publish(String[] user, String desc) throws Exception {
		ApiClient.postUserShow(user[0], user[1], picture().getPath(), "电信 广东1区", "阿拉德", desc);
		return ApiClient.getUserShowList(user[0], user[1], 1).getData().get(0).getId();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** The text of the toast shown last; ToastUtil reuses one toast and changes its text view. */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception {
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}
}

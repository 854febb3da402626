package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.game.databases.UserDBHelper;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.RegisterModel;
import com.evvenix.net.ApiClient;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.MockServer;

/** Helpers of the account screens' tests: the server replacement, users, waiting, toasts. */
class AccountTestSupport {

	/** What the start leaves behind: the server replacement, the asset databases, nobody signed in. */
	static void startServer() throws Exception {
		MockServer.start();
		DatabaseHelper.getInstance().checkDbAndCopy();
		UserDBHelper.sp.edit().clear().commit();
	}

	/** Registers a user on the server replacement by phone, as RegisterActivity does. */
	static RegisterModel.RegisterMasterModel register(String name, String phone, String password) {
		assertEquals("5", ApiClient.getVerifyCode(phone).getStatus());
		RegisterModel model = ApiClient.register(name, AppUtils.md5(password), "1", phone, MockServer.codeSentTo(phone), "");
		assertEquals("200", model.getCode());
		return model.getData();
	}

	/** Registers a user and stores it as the signed-in one. */
	static RegisterModel.RegisterMasterModel signIn(String name, String phone) {
		RegisterModel.RegisterMasterModel user = register(name, phone, "secret1");
		UserPrefs.put("userid", user.getUserid());
		UserPrefs.put("token", user.getToken());
		UserPrefs.put("nickname", user.getNickname());
		UserPrefs.put(UserPrefs.KEY_PHONE, phone);
		return user;
	}

	/** Runs the main looper until the condition holds; background tasks post their results there. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out, last toast: " + lastToast());
	}

	static String lastToast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		};
	}
}

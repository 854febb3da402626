package com.evvenix.game.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.MockServer;

/** Steps the news, comment and favourite tests share: the replacement, a signed-in user, waiting. */
public class NewsTestSupport {

	/** An item that the replacement ships. */
	public static final String ITEM_ID = "101";

	/** Starts the replacement, copies the asset databases as the start does, signs a new user in. */
	public static LoginModel.LoginMasterModel signIn(String name, String phone) throws Exception {
		MockServer.start();
		// the detail screen closes itself when it was the last one opened
		InfoDetailActivity.lastItemId = null;
		new DatabaseHelper(RuntimeEnvironment.getApplication()).checkDbAndCopy();
		ApiClient.getVerifyCode(phone);
		ApiClient.register(name, "pw", "1", phone, MockServer.codeSentTo(phone), "");
		LoginModel.LoginMasterModel user = ApiClient.login(name, "pw").getData();
		UserPrefs.put("userid", user.getUserid());
		UserPrefs.put("token", user.getToken());
		UserPrefs.put("nickname", user.getNickname());
		// the comment rules were confirmed once already
		RuntimeEnvironment.getApplication().getSharedPreferences("COMMENT_TAG", Context.MODE_PRIVATE).edit()
				.putBoolean("COMMENT_NOTICE", true).commit();
		return user;
	}

	/** Runs the main looper until the background tasks have made the condition true. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	public static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}

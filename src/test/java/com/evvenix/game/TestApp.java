package com.evvenix.game;

import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.game.databases.UserDBHelper;
import com.evvenix.game.databases.UserDatabaseHelper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import server.MockServer;

/**
 * The tests' application: the app's own App, with the server replacement started first, so that
 * NetWork's addresses point at it before any app code reads them, and with the asset databases in
 * place as the start screen leaves them (robolectric.properties names it).
 */
public class TestApp extends App {

	@Override
	public void onCreate() {
		try {
			MockServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
		// Each test is a new start of the app: the user values kept in a static field begin empty again.
		UserDBHelper.sp = getSharedPreferences("USER_TAG", MODE_PRIVATE);
		// No screen of an earlier test is open.
		com.evvenix.game.activity.BaseActivity.activities.clear();
		// Every screen is reached after the start screen has copied the asset databases.
		DatabaseHelper.getInstance().checkDbAndCopy();
		// The user.db helpers' singletons begin again too: else they keep reading the user.db of the
		// test that made them, while UserDBHelper writes the one of this test.
		for (Class<?> userHelper : new Class<?>[] { UserDatabaseHelper.class,
				com.evvenix.database.helper.UserDatabaseHelper.class }) {
			try {
				Field helper = userHelper.getDeclaredField("helper");
				helper.setAccessible(true);
				helper.set(null, null);
				Field usageCounter = userHelper.getDeclaredField("usageCounter");
				usageCounter.setAccessible(true);
				((AtomicInteger) usageCounter.get(null)).set(0);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// A lucky-role fetch whose end was still queued when the last test stopped leaves the
		// manager's static loading flag set, and would keep every later fetch from starting.
		try {
			Field loading = com.evvenix.game.util.manager.LuckyRoleManager.class.getDeclaredField("isLoading");
			loading.setAccessible(true);
			loading.set(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

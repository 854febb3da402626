package com.evvenix.game.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.MockServer;

/** What the video, ringtone, wallpaper, novel and goods tests share: the replacement, waiting. */
public class AroundTestSupport {

	/** Starts the replacement and copies the asset databases as the start does. */
	public static void start() throws Exception {
		MockServer.start();
		new DatabaseHelper(RuntimeEnvironment.getApplication()).checkDbAndCopy();
	}

	/** Runs the main looper, its clock too, until the background work has made the condition true. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** The text of the app's toast shown last. */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}

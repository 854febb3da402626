/*
 * Tests the splash advert flow under Robolectric against the local MockServer. One test drives
 * AdvertManager directly, waits for its callback with the loaded materials, and checks that the
 * show report reaches the server. The others start SplashAdvertActivity with no network, with a
 * one-second splash, and with a tapped download advert, and check that it opens MainActivity and
 * finishes. Waits poll with real sleeps, most of them also idling the main looper so results
 * posted there can run.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.callback.AdvertCallBack;
import com.evvenix.game.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import server.MockServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdvertActivityTest {

	@Test
	public void theServedAdvertIsLoadedAndItsShowIsReported() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final MaterialsDetailBean[] loaded = new MaterialsDetailBean[1];
		final String[] key = new String[1];
		AdvertManager manager = new AdvertManager(activity);
		manager.setAdvertCallBack(new AdvertCallBack() {
			public void onMaterialsLoaded(MaterialsDetailBean materials, String k) {
				loaded[0] = materials;
				key[0] = k;
			}

			public boolean handleAdvertEvent(String event) {
				return false;
			}

			public void onAdvertFailed(String reason) {
			}
		});
		manager.init();
		manager.requestAdvert();
		// Polls up to 50 times at 100 ms, about five seconds, idling the main looper each time so
		// the callback posted there can run.
		for (int i = 0; i < 50 && loaded[0] == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(loaded[0]);
		assertEquals(AdvertManager.MATERIAL_TYPE_IMAGE, loaded[0].getType());
		// The image URL has to point at the local server replacement.
		assertTrue(loaded[0].getImg().get(0).getUrl().startsWith("http://127.0.0.1:"));
		// The advert's detail is looked up by the key the callback returned.
		assertEquals("http://www.evvenix.example/event", manager.getAdvertDetail(key[0]).getTarget_content());

		manager.reportShow(key[0]);
		// This wait doesn't idle the main looper: it waits only for the server to count a show for
		// this key.
		for (int i = 0; i < 50 && MockServer.advertEvents(key[0], "show") == 0; i++) {
			Thread.sleep(100);
		}
		// Exactly one, so a report sent twice also fails the test.
		assertEquals(1, MockServer.advertEvents(key[0], "show"));
	}

	@Test
	public void withoutANetworkTheSplashGoesStraightToTheApp() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the device look offline before the splash is
		// created.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashAdvertActivity splash = Robolectric.buildActivity(SplashAdvertActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Starts the splash with the given online splash time and waits until its image has loaded. */
	private static SplashAdvertActivity loadedSplash(String splashTime) throws Exception {
		// The server has to run before the splash starts requesting its advert.
		MockServer.start();
		String settings = System.getProperty("umeng.config");
		File file = File.createTempFile("umeng", ".properties");
		file.deleteOnExit();
		Files.copy(new File(settings).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try (FileWriter out = new FileWriter(file, true)) {
			out.write("f_advert_splash_time=" + splashTime + "\n");
		}
		System.setProperty("umeng.config", file.getPath());
		try {
			SplashAdvertActivity splash = Robolectric.buildActivity(SplashAdvertActivity.class).setup().get();
			View label = splash.findViewById(com.evvenix.advert.R.id.advert_jump);
			// The jump label becoming visible is taken as the sign that the advert has loaded.
			for (int i = 0; i < 50 && label.getVisibility() != View.VISIBLE; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(View.VISIBLE, label.getVisibility());
			return splash;
		} finally {
			System.setProperty("umeng.config", settings);
		}
	}

	@Test
	public void aOneSecondSplashLeavesForTheAppAfterItsCount() throws Exception {
		SplashAdvertActivity splash = loadedSplash("1");
		// Moves the looper clock 100 ms per loop for up to four seconds, so a one-second countdown
		// has time to run out.
		for (int i = 0; i < 40 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingADownloadAdvertWithoutDownloadsOpensTheApp() throws Exception {
		SplashAdvertActivity splash = loadedSplash("3");
		// Reads the activity's private advertManager field to change the advert already loaded.
		AdvertManager manager = ReflectionHelpers.getField(splash, "advertManager");
		// The advert under key "1" is switched to a download target just before the tap, and the
		// test expects the tap to open MainActivity and finish the splash.
		manager.getAdvertDetail("1").setTarget_type(AdvertManager.TARGET_TYPE_DOWNLOAD);
		splash.findViewById(com.evvenix.advert.R.id.advert_content).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}

/*
 * Checks the app's start chain under Robolectric. The application object fills the static fields
 * the rest of the code reads. The launcher splash hands over to MainActivity after half a second.
 * MainActivity sends one broadcast and moves on to SlidingActivity after three seconds. Timed
 * steps are driven by moving the main looper's clock with ShadowLooper, so nothing waits in real
 * time.
 */
package com.evvenix.game;

import android.content.Intent;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.activity.MainActivity;
import com.evvenix.game.activity.SlidingActivity;
import com.evvenix.game.reminder.ReminderFunction;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	@Test
	public void theApplicationSetsUpTheAppOnceInTheMainProcess() {
		App app = (App) RuntimeEnvironment.getApplication();
		// The same application instance must be reachable through App.self and through
		// GameApplication.getInstance(), because code without a Context reads these statics.
		assertSame(app, App.self);
		assertSame(app, GameApplication.getInstance());
		assertSame(app.getApplicationContext(), GameApplication.mContext);
		// the stored no-image mode, off at a first start
		assertFalse(GameApplication.mainProcess);
		// The image loader has to be set up during the application's start, before any screen that
		// shows images is built.
		assertTrue(ImageLoader.getInstance().isInited());
		assertFalse(ReminderFunction.mTimeList.isEmpty());
	}

	@Test
	public void theSplashOpensTheMainScreenAfterHalfASecond() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		AppFlashActivity splash = Robolectric.buildActivity(AppFlashActivity.class, launch).setup().get();
		assertSame(AppFlashActivity.class, GameApplication.splashClass);
		// Nothing has been started before the clock moves, so the handover is delayed and not done
		// while the splash is created.
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// 500 ms of looper time are enough for the splash to start MainActivity and finish itself.
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theMainScreenMakesTheShortcutOnceAndHandsOnToTheMenuFrame() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		// 2900 ms stops just short of the handover, so nothing has been started yet.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(main).getNextStartedActivity());
		// The further 100 ms bring the clock to 3000 ms in all, and the delayed start of
		// SlidingActivity runs.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(SlidingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		Robolectric.buildActivity(MainActivity.class).setup();
		// The count stays at 1 after a second MainActivity start, so the second start sends no
		// further broadcast.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}
}

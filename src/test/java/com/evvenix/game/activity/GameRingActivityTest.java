package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvenix.game.AppConfig;
import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameRingActivityTest {

	@Test
	public void aPlayedRingIsDownloadedAndCanBeSet() throws Exception {
		AroundTestSupport.start();
		GameRingActivity rings = Robolectric.buildActivity(GameRingActivity.class).setup().get();
		await(() -> rings.findViewById(R.id.ringList) != null && ((ListView) rings.findViewById(R.id.ringList)).getAdapter() != null
				&& ((ListView) rings.findViewById(R.id.ringList)).getAdapter().getCount() == 3);
		ListView list = (ListView) rings.findViewById(R.id.ringList);
		View row = list.getAdapter().getView(0, null, list);
		View set = row.findViewById(R.id.set_ring_btn);
		row.findViewById(R.id.play_btn).performClick();
		await(() -> set.getVisibility() == View.VISIBLE);
		assertTrue(new File(AppConfig.AUDIO_DIR + "ring.mp3").isFile());

		set.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.set_ringtone).performClick();
		assertEquals("设置来电铃声成功！", ShadowToast.getTextOfLatestToast());
	}
}

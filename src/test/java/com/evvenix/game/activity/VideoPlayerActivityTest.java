/*
 * Robolectric test that opens VideoPlayerActivity with a URL and title, checks the title label,
 * waits until the Vitamio VideoView reports playing, and then expects the loading indicator to be
 * gone.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.vov.vitamio.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void theVideoPlaysOnceBuffered() throws Exception {
		Intent intent = new Intent().putExtra("INTENT_VIDEO_PLAYER_URL", "http://127.0.0.1/v.mp4")
				.putExtra("INTENT_VIDEO_PLAYER_TITLE", "决斗场集锦");
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		assertEquals("决斗场集锦", ((TextView) player.findViewById(R.id.episode_name)).getText().toString());
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		// Playback starts after setup, so isPlaying is polled; the loading view is checked only
		// once it turns true.
		await(() -> video.isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.wait_loading).getVisibility());
	}
}
